/*
 * Named slot pairing an integer type tag with any object; the name starts empty, not null.
 */
package VC;

class M_DATA
{
	public String Name;
	public int Type;
	public Object Data;
	M_DATA()
	{
		Name="";
	}
	
}
