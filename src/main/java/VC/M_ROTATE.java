/*
 * Holds a rotation angle and integer centre, all zero at start; DaoGOC negates the angle.
 */
package VC;

public class M_ROTATE 
{
	public float GocQuay;
	public M_ROTATE()
	{
		GocQuay=0;
		Tamx=0;
		Tamy=0;
	}
	public void DaoGOC()
	{
		GocQuay*=-1;
	}
	int Tamx;
	int Tamy;
}
