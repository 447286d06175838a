package VC;

/**
 * One 62-byte frame entry read by OpenGif2: three 4-byte ints and a 50-byte name.
 */
public class GIF2_INFO {
	public int Offset;      //vi tri bat dau
	public int Size;     // kich thuoc anh~
	public int Delay;    //thoi gian delay
	public String Name; // ten anh!
	
	public GIF2_INFO()
	{
		Offset = 0;
		Size = 0;
		Delay =0;
		Name="";
	}

}
