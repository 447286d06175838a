package VC;

/**
 * One block of data with its length, type and sequence number. ID starts at -1.
 */
class MEMORYPACKET
{
	public byte[] Data;								//du lieu can gui
	public int    Len;								// chieu dai du lieu
	public int    Type;                             // kieu du lieu
	public int ID;									// so thu tu thoi
	public MEMORYPACKET()
	{
		Data = null;
		Len  = 0;
		ID=-1;
		Type=0;
	}
};
