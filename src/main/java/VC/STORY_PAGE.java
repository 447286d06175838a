/*
 * Builds one story page from a text script: a PageTime line sets how long the page lasts, and each
 * other line longer than three characters names an entry in PackFileData that is opened as a
 * STORY_OBJECT. The page's gl, PackFileData, SoundLoadNow and its two shared image and sound
 * registries are copied into every object, so they must be set before Open. OpenFromPackFile loads
 * the script itself from the pack and then records the NextPage object's index. DeleteAllObject
 * closes every object's animations and sounds, and PauseAllObject and RestoreAllObject stop and
 * resume sounds while shifting start ticks by the paused time.
 */
package VC;

import android.graphics.Point;
import android.util.Log;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class STORY_PAGE 
{
	GL10 gl=null;
	/**
	 * Count of parsed object lines and so of the Array_Object slots the loops visit; reset to 0 on
	 * delete and on a failed Open.
	 */
	public int TongObject=0;
	/**
	 * True makes Open allocate an array sized to the page and DeleteAllObject drop every object;
	 * false keeps the objects and a 200-slot array for reuse by the next Open.
	 */
	boolean NewMemory=true;
	public STORY_OBJECT[] Array_Object=null;
	public boolean SoundLoadNow=true;

	int Phone_DecatX=0;
	int Phone_DecatY=0;
	int Phone_Width=1280;
	int Phone_Height=720;
	int IndexLoading=0;
	/**
	 * Index of the page's NextPage object, or -1, set by OpenFromPackFile.
	 */
	public int m_index_nextButtonOBZ=-1;
	long TimePause=0;
	public String[] ListNameDelete;
	String NamePage;
	/**
	 * Page duration taken from the PageTime line.
	 */
	long Tick_EndPage;
	long Tick_Start_Page;


	 public int List_TongOBJdelete=0;
	 public int List_TongOBJdeleteMAX=0;
	 /**
	  * Set while DeleteAllObject runs so FindIndexObjectNameSSChuoiNgan returns -1 instead of
	  * reading objects being closed.
	  */
	 boolean Deleteing;
	Pack_Data_File PackFileData;
	public STORY_PAGE ()
	{
		TongObject=0;
		Array_Object=null;
	}
	/**
	 * Only the first List_TongOBJdelete names are searched, null slots are skipped and the match
	 * is exact.
	 */
	public int FindIndexNameDeleteObject(String NameFind)
	{
		int i=0;
		if (ListNameDelete!=null)
		{
			for (i=0;i<List_TongOBJdelete;i++)
			{
				if (ListNameDelete[i]!=null)
				{
					if (ListNameDelete[i].equals(NameFind))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Does nothing when TongObject is 0. Animations and sounds are closed and cleared even when
	 * NewMemory is false; the shared registries are emptied last.
	 */
	public void DeleteAllObject()
	{
		int i=0;
		int TongObj=0;
		if(TongObject!=0)
		{
			Deleteing=true;
			if (Array_Object!=null)
			{
				TongObj=Array_Object.length;
				for(i=0;i<TongObj;i++)
				{
					if (Array_Object[i]!=null)
					{
						if (Array_Object[i].bitAnimation!=null)
						{
							Array_Object[i].bitAnimation.Close();
							Array_Object[i].bitAnimation=null;
						}
						if (Array_Object[i].bitAnimation_Click!=null)
						{
							Array_Object[i].bitAnimation_Click.Close();
							Array_Object[i].bitAnimation_Click=null;
						}
						if (Array_Object[i].Sound_Action!=null)
						{
							Array_Object[i].Sound_Action.LoadNow=true;
							Array_Object[i].Sound_Action.Close();
							Array_Object[i].Sound_Action=null;
						}
						if (Array_Object[i].Sound_Action_Click!=null)
						{
							Array_Object[i].Sound_Action_Click.LoadNow=true;
							Array_Object[i].Sound_Action_Click.Close();
							Array_Object[i].Sound_Action_Click=null;
						}
						if(NewMemory)  Array_Object[i]=null;
					}
				}
				if(NewMemory) Array_Object=null;
			}
			if(NewMemory) Array_Object=null;
			TongObject=0;
			Deleteing=false;
			m_ArrayObjectImage.DeleteAll();
			m_ArrayObjectSound.DeleteAll();
		}
	}
	/**
	 * Only Sound_Action is paused, and RestoreAllObject resumes the same sounds.
	 */
	public void PauseAllObject()
	{
		int i=0;
		if (Array_Object!=null)
		{
			for(i=0;i<TongObject;i++)
			{
				if (Array_Object[i]!=null)
				{
					if (Array_Object[i].Sound_Action!=null)
					{
						Array_Object[i].Sound_Action.Pause();
					}
				}
			}
		}
	}
	/**
	 * Times is the paused span; a page started at tick 1000 and paused for 500 then behaves as if
	 * started at 1500, so the pause is not counted as elapsed.
	 */
	public void RestoreAllObject(long Times)
	{
		int i=0;
		Tick_Start_Page+=Times;
		if (Array_Object!=null)
		{
			for(i=0;i<TongObject;i++)
			{
				if (Array_Object[i]!=null)
				{
					Array_Object[i].Tick_MySTart+=Times;
					if (Array_Object[i].Sound_Action!=null)
					{
						Array_Object[i].Sound_Action.Play();
					}
				}
			}
		}
	}
	/**
	 * Closes each Sound_Action but keeps the references, unlike DeleteAllObject.
	 */
	public void  CloseSound()
	{
		for(int i=0;i<TongObject;i++)
		{
			if (Array_Object[i]!=null)
			{
				if (Array_Object[i].Sound_Action!=null)
				{
					Array_Object[i].Sound_Action.Close();
				}
			}
		}
	}
	/**
	 * Handed to every object of the page and emptied on delete and on each successful parse.
	 */
	MYOBJECT m_ArrayObjectImage=new MYOBJECT();
	MYOBJECT m_ArrayObjectSound=new MYOBJECT();

	/**
	 * Returns false when the file can't be read or the script has no PageTime line.
	 */
	boolean Open(String FileName) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{
		boolean ret=false;
		byte[] Buffer=Common.OpenFile(FileName);
		if(Buffer!=null)
		{
			ret=Open(Buffer,0,Buffer.length);
		}
		return ret;
	}
	boolean Open(byte[] buff, int OffsetStart, int len) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{
		boolean ret=false;
		DeleteAllObject();
		TongObject=0;
		Deleteing=false;
		int From=OffsetStart;
		int End=OffsetStart+len;
		int j=0;
		// A line longer than 499 bytes would index past s.
		byte[] s=new byte[500];
		boolean xl=false;
		int Delay;
		String s3;
		// At most 150 object lines fit.
		String[] MyList=new String[150];
		int i=0;
		Delay=0;
		for(i=From;i<End;i++)
		{
			xl=false;
			s[j]=buff[i];
			// The byte after a CR is skipped so a CR LF pair ends one line: in "A\r\nB" the CR
			// moves i to 2 and closes "A", then B at End-1 is kept by j++ and closes "B".
			if(s[j]==13)
			{
				i++;
				xl=true;
			}
			if(s[j]==10) 
			{
				xl=true;
			}
			// i only reaches End after a CR skip; a last line without a line break ends at the
			// last byte.
			if(i==End) 
			{
				xl=true;
			}
			else if(i==End-1 && xl==false)
			{
				j++;
				xl=true;
			}
			if(xl==true)
			{
				xl=false;
				// The 0 byte ends the line for Common.GetStringFromBuff, and j=0 restarts s for
				// the next line.
				s[j]=0;
				j=0;
				s3=Common.GetStringFromBuff(s);
				// The delay comes from Common.GetScriptCommand(s3, 2); a value of 0 becomes 1000.
				if(Common.SoSanhChuoiNgan(s3,"PageTime"))
				{
					Delay=Common.CharToInt(Common.GetScriptCommand(s3, 2));
					if(Delay==0)
					{
						Delay=1000;
					}
				}
				else if(	s3.length()>3)
				{
					MyList[TongObject]=s3;
					TongObject++;
				}
			}
			else j++;
		}
		TongObject=TongObject;
		// Objects are built only when a PageTime line was found; otherwise the page has none.
		if(Delay!=0)
		{
			String s1;
			Tick_EndPage=Delay;
			// With NewMemory there is one spare slot beyond TongObject; otherwise a kept array is
			// reused, so more than 200 objects would not fit.
			if (NewMemory) Array_Object=new STORY_OBJECT[TongObject+1]; else if(Array_Object==null) Array_Object=new STORY_OBJECT[200];
			IndexLoading=0;
			m_ArrayObjectImage.DeleteAll();
			m_ArrayObjectSound.DeleteAll();
			m_ArrayObjectImage.InitData("Image",1,200);
			m_ArrayObjectSound.InitData("Sound",1,200);
			for(i=0;i<TongObject;i++)
			{
				IndexLoading=i;
				// A kept object is reused when NewMemory is false.
				if (Array_Object[i]==null) Array_Object[i]=new STORY_OBJECT();
				Array_Object[i].gl=gl;
				Array_Object[i].m_ArrayObjectImage=m_ArrayObjectImage;
				Array_Object[i].m_ArrayObjectSound=m_ArrayObjectSound;
				
				s1=MyList[i];
				
				Array_Object[i].PackFileData = PackFileData;
				Array_Object[i].SoundLoadNow=SoundLoadNow;
				// An entry whose bytes can't be read leaves the slot null, while a missing name or
				// pack leaves an unopened object in it.
				if(PackFileData!=null)
				{
					int x=PackFileData.FindIndexFromName(s1);
					if(x>=0)
					{
						Array_Object[i].FileName=s1;
						
						
						byte[] bufftmp=PackFileData.GetBufferFileIndex(x);
						if(bufftmp!=null)
						{
							Array_Object[i].OpenFile(bufftmp,0,bufftmp.length);
							bufftmp=null;
						}
						else
						{
							Array_Object[i]=null;
							Log.e("STORY_PAGE","OpenFromPackBuff : new buff error");
						}
						
					}
					else
						Log.e("Load Pack File"," Not found Memory DataLoad ["+i+"] Name: "+s1+"****");
				}else Log.e("Load Pack File"," *** Not found Memory DataLoad ["+i+"] Name: "+s1+"****");
			}
			s=null; 
			int xx = MyList.length;
			for(i=0;i<xx; i++) 
			{
				if(MyList[i]!=null) MyList[i]=null;
			}
			MyList=null;
			ret=true;
			return ret;
		}
		TongObject=0;
		return ret;
	}
	/**
	 * Returns false when the pack, the entry or its bytes are missing or when Open throws.
	 */
	boolean OpenFromPackFile(String NameObject) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{ 
		boolean ret=false;
		if(PackFileData==null)
		{
			Log.e("OpenPack", "Khong thay File Pack");
			// Without a pack the NextPage index is still recomputed over the objects already
			// loaded.
			m_index_nextButtonOBZ = FindIndexObjectNameSSChuoiNgan("NextPage");
			for(int i=0;i<TongObject;i++)
			{
				if(Array_Object!=null)
				{
					if(Array_Object[i]!=null)
					{ 
					}
				}
			}
			return ret;
		}
		int x = PackFileData.FindIndexFromName(NameObject);
		if (x>-1)
		{
			Log.i("OpenFromPackFile","OpenFromPackFile 001 Zise "+PackFileData.Infomation[x].sizeData+" Name "+NameObject);
			byte[] bufftmp=PackFileData.GetBufferFileIndex(x);
			if(bufftmp!=null)
			{
				try{
					ret=Open(bufftmp,0,bufftmp.length);
					// Searched only after Open so it runs over the newly built objects.
					m_index_nextButtonOBZ = FindIndexObjectNameSSChuoiNgan("NextPage");
					bufftmp=null;
				}catch(Exception ex)
					{
						bufftmp=null;
						Log.e("STORY_PAGE","OPEN PAGE INDEX BI LOI");
						ex.printStackTrace();
						return false;
					}
			}
			else
			{
				Log.e("STORY_PAGE","OpenFromPackBuff : new buff error");
			}
		}
		return ret;
	}
	/**
	 * Returns the first object whose FileName Common.FIndIndexTextFromText locates Name in, or -1
	 * during deletion or with no match.
	 */
	public int FindIndexObjectNameSSChuoiNgan(String Name)
	{
		int l=0;
		int tong=0;
		if (!Deleteing)
		{
			tong=TongObject;
			for(int i=0;i<tong;i++)
			{
				if (Array_Object!=null)
				{
					if (Array_Object[i]!=null)
					{
						l=Common.FIndIndexTextFromText(Array_Object[i].FileName, Name);
						if (l>=0)
						{
							return i;
						}
					}
				}
			}
		}
		return -1;
	}
	public int CheckObjectDeleteMemory(Point Pos, Point zoom, int Object_Width, int Object_Height, int MAX_X, int MAX_Y)
	{
		int retn=0;
		// With a GL context set the object is kept without any check.
		if(gl!=null)
		{
			return retn;
		}
		// the screen bounds check below is switched off; objects are always kept
		int x=1;
		if(x==1) 
		{
			return retn;
		}
		int Phone_X1=Phone_DecatX;
		int Phone_X2=Phone_X1+Phone_Width;
		int Phone_Y1=Phone_DecatY;
		int Phone_Y2=Phone_Y1+Phone_Height;
		int Obj_X1=Pos.x;
		int Obj_Y1=Pos.y;
		int Obj_Width=Object_Width*zoom.x;
		int Obj_Height=Object_Height*zoom.x;
		Obj_Width/=100;
		Obj_Height/=100;
		if(zoom.y!=0)
		{
			Obj_X1-=Obj_Width/2;
			Obj_Y1-=Obj_Height/2;
		}
		int Obj_X2=Obj_X1+Obj_Width;
		int Obj_Y2=Obj_Y1+Obj_Height;
		if( Obj_X2<Phone_X1)
		{
			if(Phone_X1-Obj_X2>MAX_X)
			{
				return 1;
			}
			retn=-1;
		} 
		if(Obj_X1>Phone_X2)
		{
			if(Obj_X1-Phone_X2>MAX_X)
			{
				return 2;
			}
			retn=-2;
		}
		if( Obj_Y2 < Phone_Y1)
		{
			if(Phone_Y1-Obj_Y2>MAX_Y)
			{
				return 3;			
			}
			retn=-3;
		}
		if( Obj_Y1>Phone_Y2)
		{
			if(Obj_Y2-Obj_Y1>MAX_Y)
			{
				return 4;
			}
			retn=-4;
		}
		return retn;
		
	}
}
