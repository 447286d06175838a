/*
 * Four named steps: logo, menu, view info and view book.
 */
package VC;

enum TRUYEN_STEP
{
        STEP_TRUYEN_LOGO,
        STEP_TRUYEN_MENU,
        STEP_TRUYEN_VIEW_INFO,
        STEP_TRUYEN_VIEW_BOOK
}
