/*
 * Reads a pack archive held as bytes: a header of six little-endian ints, then an entry list of
 * name length, data size and name bytes, then every entry's data laid back to back. Open loads the
 * bytes, either the whole file or, without memory mode, only a first block, and READDATA parses
 * the header and entry table, setting isOpen only when the version code matches. Lookups by name
 * go through FindIndexFromName to the index accessors, which return 0, null or -1 while closed or
 * out of range. Entry bytes are copied from arrayData in memory mode and reread from PathPackFile
 * otherwise. Close drops the buffers and clears isOpen.
 */
package VC;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Pack_Data_File 
{
	/**
	 * READDATA fills these from the ints at byte offsets 0, 4, 8, 12, 16 and 20; total bounds
	 * every index check below.
	 */
	public class PACK_FILE_HEADER{
		int codeVersion;
		int keyFile;
		int sizeALL;
		int total;
		int offset_StartList;
		int offset_StartData;
	}
	/**
	 * startOffsetData is not read from the pack but summed from the sizes of the entries before
	 * it.
	 */
	public class INFO_PACK_OBJECT{ 
		 int lenText;
		 int sizeData;
		 String name;
		 int startOffsetData;
	}
	
	/**
	 * True copies entry bytes out of arrayData; false rereads them from PathPackFile.
	 */
	boolean UseMemory=true;
	String  PathPackFile="";
	File File_file=null;
	FileInputStream File_out=null;
	PACK_FILE_HEADER  Header =new PACK_FILE_HEADER();
	INFO_PACK_OBJECT[]  Infomation=null;
	byte[] arrayData=null;
	boolean isOpen=false;
	boolean OpenHeader()
	{
		return false;
	}
	/**
	 * Returns true whenever bytes were read, even if READDATA rejected the header, so isOpen or
	 * GetTotalFile shows whether entries are usable.
	 */
	boolean Open(String Filename, boolean m_memory) 
	{ 
		arrayData=null;
		boolean ret=false;
		UseMemory=m_memory;
		PathPackFile=Filename;
		if(UseMemory)
		{
			Log.e("Pack_data_File", "Filename open to memory"+Filename); 
			arrayData=Common.OpenFile(Filename);
		}
		else
		{
			Log.e("Pack_data_File", "Filename open no memory"+Filename); 
			// Offset 0 and length 1*1024*1024 are passed, so the header and the whole entry list
			// must lie in the first megabyte.
			arrayData=Common.OpenFile2(Filename,0,1*1024*1024);
		}
		if (arrayData!=null) 
		{
			
			READDATA();
			ret=true;
		}
		return ret;
	}
	/**
	 * Keeps Buffer itself as arrayData and parses from its index 0; the result is isOpen, so a
	 * wrong version code gives false.
	 */
	public boolean Open(byte[] Buffer, int Start, int Size) 
	{ 
		UseMemory=true;
		if(arrayData!=null) arrayData=null;
		arrayData=Buffer;
		if(arrayData!=null) 
		{
			READDATA();
		}
		return isOpen;
	}
	/**
	 * Returns false in every case; afterwards the accessors return 0, null or -1 until Open
	 * succeeds again.
	 */
	public boolean Close()
	{
		if(arrayData!=null)														
		{
			arrayData=null;
		}
		if(Infomation!=null)
		{
			Infomation=null;
		}
		
		if(File_out!=null) 
		{
			try {
				File_out.close();
			} catch (Exception e) {
				Log.e("Pack_data_File", "File_out Close error."); 
			}
		}
		if(File_file!=null) File_file=null; 
		System.gc();
		isOpen=false;
		return false;
	}

	int  GetTotalFile()
	{
		if(!isOpen) return 0;
		return Header.total;
	}

	/**
	 * A missing name gives index -1, which the range check turns into 0.
	 */
	int GetSizeFileName(String FileName)
	{
		int Index=FindIndexFromName(FileName);
		return GetSizeFileIndex(Index);
	}
	int GetSizeFileIndex(int Index)
	{
		int Return=0;
		if(isOpen && Index>=0 && Index<Header.total)
		{
			Return=Infomation[Index].sizeData;
		}
		return Return;
	}
	String GetNameFileIndex(int Index)
	{
		String Return=null;
		if(isOpen && Index>=0 && Index<Header.total)
		{
			Return=Infomation[Index].name;
		}
		return Return;
	}
	int GetOffsetFileIndex(int Index)
	{
		int Return=0;
		if(isOpen && Index>=0 && Index<Header.total) 
		{
			Return=Infomation[Index].startOffsetData;
		}
		return Return;
	}
	int GetOffsetFileName(String Name)
	{
		int Index=FindIndexFromName(Name);
		return GetOffsetFileIndex(Index);
	}

	
	public byte[] GetBufferFileIndex(int Index)
	{
		byte[] Return=null;
		if(isOpen && Index>=0 && Index<Header.total) 
		{
			if(UseMemory)
			{
				Return=new byte[Infomation[Index].sizeData];
				memcpy(Return,arrayData, Infomation[Index].startOffsetData, Infomation[Index].sizeData);
			}
			else
			{
				Return=Common.OpenFile2(PathPackFile,Infomation[Index].startOffsetData,Infomation[Index].sizeData);
			}
		}
		return Return;
	}
	/**
	 * Linear scan returning the first entry Common.SoSanhChuoi matches, or -1 when closed or
	 * nothing matches.
	 */
	public int FindIndexFromName(String NameinPackage)
	{
		int Return=-1;
		if(isOpen)
		{
			for(int i=0;i<Header.total;i++)
			{
				if (Common.SoSanhChuoi(NameinPackage,Infomation[i].name))
				{
					Return=i;
					break;
				}
			}
		}

		return Return;
	}
	/**
	 * Entries must be read in order because each list position depends on the previous name
	 * length: an entry at list offset L with lenText 5 and sizeData 100 takes its name from L+8 to
	 * L+12, the next entry starts at L+13, and the next data begins 100 bytes after this one's.
	 */
	void READDATA()
	{	
		if(arrayData!=null)
		{
				isOpen=false; // set again below only when this header is right
				int  offsetStart=0; 
				Header.codeVersion=GetIntFromBuff(arrayData,0);
				Header.keyFile=GetIntFromBuff(arrayData,4);
				Header.sizeALL=GetIntFromBuff(arrayData,8);
				Header.total=GetIntFromBuff(arrayData,12);
				Header.offset_StartList=GetIntFromBuff(arrayData,16);
				Header.offset_StartData=GetIntFromBuff(arrayData,20);
				Log.i("[READ HEADER DATA]", "CodeVersion="+Header.codeVersion+" KeyFile="+Header.keyFile
						+" SizeALL="+Header.sizeALL+" ToTal="+Header.total+" Offset_StartList="+Header.offset_StartList
						+" Offset_StartData="+ Header.offset_StartData);
				// On a mismatch Infomation is not built and isOpen stays false.
				if (Header.codeVersion!=538183425) 
				{	
					Log.i("Pack_data_File", "Wrong code Pack file");
				}
				else
				{	
					Infomation=new INFO_PACK_OBJECT[Header.total];
					for(int j=0;j<Header.total;j++)
					{
						Infomation[j]=new INFO_PACK_OBJECT();
					}
					Log.i("[HEADER TOTAL FILE]", ""+Header.total);
					if(Infomation!=null)
					{
						isOpen=true;
						offsetStart=Header.offset_StartList;
						int  StartOffset=Header.offset_StartData;

							int i=0;
							while (i<Header.total)
							{
								// each entry: name length, data size, then the name bytes
								int X=offsetStart;
								Infomation[i].lenText=GetIntFromBuff(arrayData,X);
								Infomation[i].sizeData=GetIntFromBuff(arrayData,X+4);
												Infomation[i].name=null;
												// The name bytes are decoded with the platform
												// default charset.
												Infomation[i].name=new String(arrayData,X+8, Infomation[i].lenText);
									offsetStart=X+8+Infomation[i].lenText;
									Infomation[i].startOffsetData=StartOffset;
									StartOffset+=Infomation[i].sizeData;
													
							i++;
						}
					}
				} 
		}
	}

	/**
	 * Returns false for a closed pack, a bad index, an entry that does not fit in arrayData or a
	 * failed write.
	 */
	boolean SaveFileIndex(String FileDes, int index)
	{
		boolean ok=false;
		if(isOpen && index>=0 && index<Header.total) 	
		{
			byte[] DataA=new byte[Infomation[index].sizeData];
			
			// without memory mode arrayData holds only the first megabyte, so the entry is read from the file
			if(!UseMemory) DataA=Common.OpenFile2(PathPackFile,Infomation[index].startOffsetData,Infomation[index].sizeData);
			else
			try{System.arraycopy(arrayData,
                    Infomation[index].startOffsetData, DataA, 0,
                    Infomation[index].sizeData);
			}catch(Exception ex){
				ex.printStackTrace();
				return false;
			}
			ok=writeData(FileDes, DataA);

		}
		return ok;
	}

	    /**
	     * createNewFile leaves an existing file in place and the FileOutputStream then overwrites
	     * it from the start; any exception gives false.
	     */
	    boolean writeData(String fileName, byte[] data)
	    {
	        File file = new File(fileName);
	        try
	        {
	            file.createNewFile();
	            FileOutputStream outStream = new FileOutputStream(file);
	            outStream.write(data);
	            outStream.close();
	            return true;
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            return false;
	        }
	    }

		/**
		 * Bytes 01 02 00 00 at index give 513; the fifth byte of arr stays 0 and is never read.
		 */
		int  GetIntFromBuff(byte[] buff,int index)
		{
			byte[] arr=new byte[5];
			memcpy(arr,buff, index, 4);
			ByteBuffer bb = ByteBuffer.wrap(arr);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			int num =bb.getInt(0);
			return num;
		}
		 /**
		  * Copies lencopy bytes of buffcha from indexstart into buffcon from 0.
		  */
		 void memcpy(byte[] buffcon,byte[] buffcha,int indexstart,int lencopy)
		 {
			int ii=0;
			for (int i=indexstart;i<indexstart+lencopy;i++)
			{
				buffcon[ii]=buffcha[i];
				ii++;
			}
		 }
		/**
		 * Copies buffcha from 0 into buffcon from indexCopyTo, the reverse of the overload above.
		 */
		void memcpy(byte[] buffcon,int indexCopyTo,byte[] buffcha,int lencopy)
		{
			int ii=0;
			for (int i=indexCopyTo;i<indexCopyTo+lencopy;i++)
			{
				buffcon[i]=buffcha[ii];
				ii++;
			}
		 }

}
