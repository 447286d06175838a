package VC;

/**
 * Transfer state for a buffer or a named file. Status and all sizes start at 0, and Data and
 * NameFile start as null.
 */
class MYBUFF
{
	int    Status;							// Trang thai
	byte[] Data;								//du lieu can gui
	
	int    SizeAll;							// kich thuoc tong
	int    SizeBuffSend;                    //kich thuoc gui hoac nhan
	String NameFile;
	int SizeRecieve;                    //kich thuoc gui hoac nhan
	public MYBUFF()
	{
		Data = null;
		Status=0;
		SizeAll=0;
		SizeBuffSend=0;
		SizeRecieve = 0;
	}

};
