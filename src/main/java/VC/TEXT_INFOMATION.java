/*
 * Holds one text string with its font, size, position and colour.
 */
package VC;

class TEXT_INFOMATION
{
    public TEXT_INFOMATION()
    {
    }
    String TextContent;
    String TextFontName;
    int TextFontSize;
    int x;
    int y;
    int TextColor;
}
