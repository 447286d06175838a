/*
 * Loads one timed story element from a fixed-layout binary record and works out its drawing state
 * from elapsed time on each call. ReadBuff reads header flags, the names of a main image, a click
 * image, a main sound and a click sound, and then a list of ACTION_ANIMATION entries. It finds
 * each asset in the shared caches m_ArrayObjectImage and m_ArrayObjectSound or in PackFileData,
 * then calls ResetTime. The Getinfo_ methods each scan the actions whose Status falls in one range
 * (0–2 position, 3–5 rotation, 6–8 transparency, 9–11 zoom, 12–14 text) and interpolate between
 * key points. Each one measures time from Tick_MySTart, less the action's start and
 * Tick_StartView, and splits it by Delay.
 */
package VC;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Each instance holds one element's flags, its assets and its keyframed actions. Images and sounds
 * are looked up by file name in shared caches, so one loaded asset can serve several objects that
 * name the same file.
 */
public class STORY_OBJECT {
	/**
	 * Main image. After ReadBuff it is the cached instance for its file name, a newly opened one,
	 * or null. It is null when the name has 3 characters or fewer, is not in the pack, or no pack
	 * is set.
	 */
	public  BITMAP_ANIMATION bitAnimation;
	/**
	 * Click sound. ReadBuff loads it only from PackFileData, never from the sound cache, and
	 * leaves it null when it cannot be found.
	 */
	MEDIA_PLAYER Sound_Action_Click;
	/**
	 * Click image, used instead of the main image while iStatus is 1. It is null after ReadBuff
	 * when the pack has no matching entry.
	 */
	BITMAP_ANIMATION bitAnimation_Click;
	public  MEDIA_PLAYER Sound_Action;//am thanh khi do 1 cai g do
	
	/**
	 * ReadBuff allocates iAction_Cout + 5 slots, or 5 when the count is zero or negative, but
	 * fills only the first iAction_Cout. Every scan stops at iAction_Cout, so the spare slots are
	 * never read.
	 */
	ACTION_ANIMATION[] Action_Array;
	/**
	 * Read from the 100-byte field at offset 32 of the record.
	 */
	String Name_NextObject;
	int iAction_Cout;
	/**
	 * Base time from Common.GetTickCount. Every Getinfo_ method measures elapsed time from here,
	 * and ResetTime moves it to now.
	 */
	long Tick_MySTart;
	/**
	 * Added to each action's TickCoutStart to decide when that action begins. ResetTime also
	 * passes it to the animations, but only when it lies strictly between 100 and 1000000.
	 */
	long Tick_StartView;
	long Tick_EndView;
	boolean bKeep;
	boolean bHiden;
	boolean bDeleteBackGround;
	boolean bLoopSound;
	/**
	 * Read from the 100-byte field at offset 332 of the record.
	 */
	String NameOBZWillHidden;
	int Unknown;
	public boolean bOverMouse_Move;
	boolean bClickCallObjectWillHidenOBZParent;
	/**
	 * Read from offsets 4 and 8 of the record; outDetail logs it.
	 */
	Point PointClick;
	long Time_CanClickNextObject;	
	/**
	 * Together with the next field, holds the position last returned by Getinfo_XY, which stores
	 * it as a side effect.
	 */
	int Status_Mouse_X;
	int Status_Mouse_Y;
	int Status_Mouse;
	public String FileName;
	int Status_Width;
	int Status_Height;
	/**
	 * GetInfoZoom's x divided by 100, so a stored 150 becomes 1.5.
	 */
	float Status_Zoom;
	/**
	 * GetInfoZoom's y value, copied unchanged.
	 */
	int Status_VeTam;
	public MYOBJECT m_ArrayObjectImage = null;//danh sach cac man hinh anh
	public MYOBJECT m_ArrayObjectSound = null;//danh sach cac am thanh
	/**
	 * ReadBuff sets it back to 0. Getinfo_Texture and Getinfo_Hbitmap choose the click image only
	 * when it is 1.
	 */
	int iStatus;//0-binh thuong, 1-da click vao no
	public long ClickMouseTick = 0;
	
	/**
	 * Source of asset bytes, looked up by name. When it is null, ReadBuff keeps only assets found
	 * in a cache, and both click assets always end up null.
	 */
	Pack_Data_File PackFileData;
	GL10 gl = null;
    
    /**
     * Restarts this object's clock. When Tick_StartView is 101 to 999999, each animation restarts
     * with it as the offset; otherwise each gets ResetTimes. For example, 500 gives
     * ResetTime(500), while 0 or 2000000 gives ResetTimes.
     */
    public void ResetTime(){    	
    	Tick_MySTart = Common.GetTickCount();
    	
    	if(bitAnimation != null) 
	    	{
	    	if(Tick_StartView > 100 && Tick_StartView < 1000000)
	    		bitAnimation.ResetTime((int)Tick_StartView);
	    	else
	    		bitAnimation.ResetTimes();
	    		
	    	}//end if
    	
	    		
    		if(bitAnimation_Click != null)
    		{
    			if(Tick_StartView > 100 && Tick_StartView < 1000000)
    	    		bitAnimation_Click.ResetTime((int)Tick_StartView);
    	    	else
    	    		bitAnimation_Click.ResetTimes();
    			
    		}//end if
			
    			
    		PlaySoundActionStart = false;
    }
    /**
     * Returns the milliseconds since Tick_MySTart, less Tick_StartView when that value lies in 101
     * to 99999. An object started 1000 ms ago with Tick_StartView 300 gives 700; with
     * Tick_StartView 50 it gives 1000.
     */
    long GetTIMEObjectRunning()
    {
    	long Tick = Common.GetTickCount();
    	Tick -= Tick_MySTart; 
    	if(Tick_StartView > 100 && Tick_StartView < 100000)
    		Tick  -= Tick_StartView;
    	return Tick;
    }
    /**
     * Cleared by ResetTime and by ReadBuff.
     */
    boolean PlaySoundActionStart = false;
    /**
     * ReadBuff copies this to the click sound's LoadNow both before closing the old player and
     * before opening the new one.
     */
    public boolean SoundLoadNow = true;
	/**
	 * Parses one fixed-layout record, resolves the assets it names, restarts the clock, and
	 * returns true whenever it completes. Offsets: 4 and 8 the click point, 12 to 15 four flags,
	 * 16 Tick_StartView, 20 Tick_EndView, 24 Time_CanClickNextObject, 28 Unknown, 32 a 100-byte
	 * name, 132 and 182 the two 50-byte image names, 232 the background flag, 332 a 100-byte name,
	 * 432 and 482 the two sound names, 532 the loop flag, 732 the action count, and 736 the first
	 * action. m_ArrayObjectImage and m_ArrayObjectSound must be set first, because they are used
	 * without a null check.
	 */
	public boolean ReadBuff(byte buffin[])throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
		int index = 0;
		iStatus = 0;
		ClickMouseTick = 0;
		// The first four bytes of the record are skipped unread.
		index += 4;
    	byte buff[] = buffin;
    	// Scratch buffer reused for every fixed-width string field; no single copy is longer than
    	// 100 bytes.
    	byte buff_tmp[] = new byte[500];
    	PointClick = new Point();
    	
    	//[0]
    	PointClick.x = Common.GetIntFromBuff(buff, index);
    	index += 4;
    	PointClick.y = Common.GetIntFromBuff(buff, index);
    	index += 4; 
    	
    	//[1]
    	bHiden = buff[index]==0?false:true; index++;
    	// Each flag is one byte, and any nonzero value reads as true.
    	bOverMouse_Move = buff[index]==0?false:true; index++;
    	bKeep = buff[index]==0?false:true; index++;
    	bClickCallObjectWillHidenOBZParent = buff[index]==0?false:true; index++;
    	// The clock starts here, but the ResetTime call at the end of this method sets it again
    	// once loading is done.
    	Tick_MySTart = Common.GetTickCount();
    	Tick_StartView = Common.GetIntFromBuff(buff, index); index+=4;
    	Tick_EndView = Common.GetIntFromBuff(buff, index); index+=4;
    	Time_CanClickNextObject = Common.GetIntFromBuff(buff, index); index+=4;
    	Unknown = Common.GetIntFromBuff(buff, index); index+=4;
    	
    	//[2]
    	Common.memcpy(buff_tmp, buff, index, 100);
    	index+=100;
    
    	Name_NextObject = Common.GetStringFromBuff(buff_tmp);
    	
    	//[3]
    	if(bitAnimation != null) bitAnimation.Close();
    	// Together with the lines around it, closes the assets from any earlier load before new
    	// ones replace them, so ReadBuff can be called again on the same object.
    	if(bitAnimation_Click != null) bitAnimation_Click.Close();
    	if(Sound_Action != null) Sound_Action.Close();
    	if(Sound_Action_Click != null) {Sound_Action_Click.LoadNow=SoundLoadNow; Sound_Action_Click.Close(); }
    	
    	// The new animations hold only a file name at this point. The block after the action list
    	// opens them or swaps them for cached ones.
    	bitAnimation = new BITMAP_ANIMATION();
    	Common.memcpy(buff_tmp, buff, index, 50);
    	bitAnimation.sNameFile = Common.GetStringFromBuff(buff_tmp);
    	bitAnimation.gl = gl;
    	
    	bitAnimation_Click = new BITMAP_ANIMATION();
    	bitAnimation_Click.gl = gl;
    	index+=50;
    	Common.memcpy(buff_tmp, buff, index, 50);
    	bitAnimation_Click.sNameFile = Common.GetStringFromBuff(buff_tmp);
    	index+=50;
    	
    	bDeleteBackGround = buff[index]==0?false:true; index++;
    	bitAnimation.Set_UsingMemory(false);
    	bitAnimation_Click.Set_UsingMemory(false);
    	
    	// Skips the 99 bytes after the background flag, which brings the index to 332.
    	index += 99;//-------ko hieu   	
    	
    	//[4]
    	Common.memcpy(buff_tmp, buff, index, 100);
    	NameOBZWillHidden = Common.GetStringFromBuff(buff_tmp);
    	index+=100;
    	
    	//[5]
    	Sound_Action = new MEDIA_PLAYER();
    	Common.memcpy(buff_tmp, buff, index, 50);
    	Sound_Action.pathFile = Common.GetStringFromBuff(buff_tmp);
    	
    	Sound_Action_Click = new MEDIA_PLAYER();
    	index+=50;
    	Common.memcpy(buff_tmp, buff, index, 50);
    	Sound_Action_Click.pathFile = Common.GetStringFromBuff(buff_tmp);
    	index+=50;
    	
    	bLoopSound = buff[index]==0?false:true; index++;
    	// Together with the next line, skips 199 bytes after the loop flag, landing on the action
    	// count at 732.
    	index+=99;//--------ko hieu
    	index+=100;//ko hieu
    	
    	//[6]
    	iAction_Cout = Common.GetIntFromBuff(buff, index); index+=4;
    	// The count read here is trusted as is; a negative value allocates 5 slots and loads no
    	// actions.
    	if(iAction_Cout > 0)
    		Action_Array = new ACTION_ANIMATION[iAction_Cout+5];
    	else
    		Action_Array = new ACTION_ANIMATION[5];
    	
    	for(int i=0; i<iAction_Cout; i++)
    	{
    		Action_Array[i] = new ACTION_ANIMATION();
    		// Actions must be parsed in order, because each call returns the offset just past its
    		// own data, where the next action starts.
    		index = Action_Array[i].LoadDataFromBuff(buff, index);
    	}
    	
    	{
	    	String s = this.bitAnimation.sNameFile;
	    	// Looks up the image by file name. On a hit, the new unopened animation is closed and
	    	// the cached one is used along with its size. On a miss, the image is opened from the
	    	// pack and added to the cache under kind 1; sounds use kind 2.
	    	Object m_object = this.m_ArrayObjectImage.GetDataName(s,0);    		    	
	    	int x;
	    	byte[] bufftmp;
	    	if(m_object != null){
	    		this.bitAnimation.Close(); 
	    		this.bitAnimation = null;
	    		
	    		this.bitAnimation = (BITMAP_ANIMATION)m_object;
	    		this.Status_Width = bitAnimation.nWidth;
	    		this.Status_Height = bitAnimation.nHeight;    
	    	}else{
	    		if(this.PackFileData != null){
	    			// A name of 3 characters or fewer counts as absent and is never looked up.
	    			if(bitAnimation.sNameFile.length() > 3) x = this.PackFileData.FindIndexFromName(bitAnimation.sNameFile);
	    			else x = -1;
	    			if(x >= 0)
	    			{
	    				bufftmp = this.PackFileData.GetBufferFileIndex(x);	    	    			
	    				if(bufftmp != null){
	    					this.bitAnimation.Set_UsingMemory(false);
	    					this.bitAnimation.Open(bufftmp, 0, bufftmp.length, this.bDeleteBackGround);
	    					
	    					bufftmp = null;
	    				}else
	    					Log.e("STORY_OBJECT","OpenFromPackBuff IMAGE1 : new buff error");
		    			
	    				// The size is read from the animation even when the pack returned no
	    				// buffer and Open was skipped.
	    				this.Status_Width = bitAnimation.nWidth;
			    		this.Status_Height = bitAnimation.nHeight;  		
			    		
			    		// Cached so that later objects naming the same file reuse this animation
			    		// instead of opening it again.
			    		m_ArrayObjectImage.AddData(s, 1, bitAnimation);
	    			}else{
	    				this.bitAnimation.Close(); 
	    	    		this.bitAnimation = null;
	    			}	    			
	    		}else{
    				this.bitAnimation.Close(); 
    	    		this.bitAnimation = null;
    			}
	    	}
	    	
	    	// the click image is never taken from the cache, it is always loaded from the pack
	    	if(this.PackFileData != null){
	    		if(this.bitAnimation_Click.sNameFile.length() > 3) x = this.PackFileData.FindIndexFromName(this.bitAnimation_Click.sNameFile);
	    		else x = -1;
	    		
	    		if(x >= 0)
	    		{
	    			bufftmp = this.PackFileData.GetBufferFileIndex(x);
	    			if(bufftmp != null){
	    				this.bitAnimation_Click.Set_UsingMemory(false);
	    				this.bitAnimation_Click.Open(bufftmp, 0, bufftmp.length, this.bDeleteBackGround);
	    				bufftmp = null;
	    			}else
	    				Log.e("STORY_OBJECT","OpenFromPackBuff IMAGE2 : new buff error");
	    			
	    			// When a click image loads, its size overwrites the size taken from the main
	    			// image. Status_Width and Status_Height then describe the click image.
	    			this.Status_Width = bitAnimation_Click.nWidth;
		    		this.Status_Height = bitAnimation_Click.nHeight;    		
	    		}else{	    				
	    	    	this.bitAnimation_Click.Close(); 
	    	    	this.bitAnimation_Click = null;
	    		}	    				    			
	    	}else{
				this.bitAnimation_Click.Close(); 
	    	    this.bitAnimation_Click = null;
			}
	    	
	    	
	    	s = this.Sound_Action.pathFile; 
	    	PlaySoundActionStart = false;
	    	// The main sound follows the same cache-then-pack path as the main image. On a hit,
	    	// the newly made player is closed and the cached one is used.
	    	Object m_object1 = this.m_ArrayObjectSound.GetDataName(s,0);
    		
	    	if(m_object1 != null)
	    	{
	    		this.Sound_Action.Close();
	    		this.Sound_Action = null; 
	    		
	    		this.Sound_Action = (MEDIA_PLAYER)m_object1;
	    	}
	    	else{
	    		if(this.PackFileData != null){    			
	    			if(this.Sound_Action.pathFile.length() > 3) x = this.PackFileData.FindIndexFromName(this.Sound_Action.pathFile);
	    			else x = -1;
	    			if(x >= 0)
	    			{
	    				// filename and bLoop are set before Open; bLoopSound applies to both
	    				// sounds.
	    				this.Sound_Action.filename = this.Sound_Action.pathFile;
	    				this.Sound_Action.bLoop = this.bLoopSound;
	    				
	    				bufftmp = this.PackFileData.GetBufferFileIndex(x);
	    				if(bufftmp != null){
	    					this.Sound_Action.Open(bufftmp, 0, bufftmp.length);
	    					bufftmp = null;
	    				}else
	    					Log.e("STORY_OBJECT","OpenFromPackBuff SOUND1: new buff error");
	    				
	    				// Cached under kind 2 so that later objects with the same path reuse this
	    				// player.
	    				m_ArrayObjectSound.AddData(s, 2, this.Sound_Action);	    			
	    			}else{
	    				// bLoop is cleared before a player that found no data is closed and
	    				// dropped.
	    				this.Sound_Action.bLoop = false;
	    				this.Sound_Action.Close();
	    				this.Sound_Action = null; 	    	    	
	    	    	}	    			
	    		}else{
    				this.Sound_Action.bLoop = false;
    				this.Sound_Action.Close();
    				this.Sound_Action = null; 	    	    	
    	    	}
	    	}
	    	
	    	// the click sound is never taken from the cache, it is always loaded from the pack
	    	if(this.PackFileData != null){    			
	    		if(this.Sound_Action_Click.pathFile.length() > 3) x = this.PackFileData.FindIndexFromName(this.Sound_Action_Click.pathFile);
	    		else x = -1;
	    		
	    		if(x >= 0)
	    		{
	    			// The click sound gets LoadNow before Open; the main sound does not get it in
	    			// this method.
	    			this.Sound_Action_Click.LoadNow = SoundLoadNow;
	    			this.Sound_Action_Click.filename = this.Sound_Action_Click.pathFile;
	    			this.Sound_Action_Click.bLoop = this.bLoopSound;    	    		
	    			
	    			bufftmp = this.PackFileData.GetBufferFileIndex(x);
	    			if(bufftmp != null){
	    				this.Sound_Action_Click.Open(bufftmp, 0, bufftmp.length);
	    				bufftmp = null;
	    			}else
	    				Log.e("STORY_OBJECT","OpenFromPackBuff SOUND2: new buff error");
	    	    }else{
	    	    	this.Sound_Action_Click.bLoop = false;
	    	    	this.Sound_Action_Click.Close();
	    	    	this.Sound_Action_Click = null; 	    	    	
	    	    }	    		
	    	}else{
	    		this.Sound_Action_Click.bLoop = false;
	    		this.Sound_Action_Click.Close();
	    		this.Sound_Action_Click = null; 	    	    	
	    	}
    	}
    	// The clock restarts only after all assets are loaded, so time spent reading files does
    	// not count toward any action.
    	ResetTime();
    	return true;
	}
	
	/**
	 * Logs the parsed header and every action with its key points at error level. It reads
	 * PointClick, Name_NextObject, bitAnimation and Sound_Action without null checks, so it needs
	 * a ReadBuff that left both the main image and the main sound set.
	 */
	public void outDetail(){
		ACTION_ANIMATION Action;
		
		
		//[0]
		String s = "PointClick [" + PointClick.x +","+PointClick.y+ "] bShow=" +(bHiden?1:0)+ "  bOverMouse_Move=" + (bOverMouse_Move?1:0);
		Log.e("Story header", s);
		s = "  bKeep=" + (bKeep?1:0) + "  bClickCallObject=" + (bClickCallObjectWillHidenOBZParent?1:0);
		Log.e("Story header", s);
		
		//[1]
		s = "len=" + this.Name_NextObject.length() + " Name_NextObject=" + Name_NextObject;
		Log.e("Story header", s);
		
		s = "len=" + this.bitAnimation.sNameFile.length() + " bitAnimation.sNameFile=" + bitAnimation.sNameFile;
		Log.e("Story header", s);
		s = "len=" + this.Sound_Action.pathFile.length() + " Sound_Action.pathFile=" + Sound_Action.pathFile;
		Log.e("Story header", s);
		
		//[2]
		s = "Action count=" + this.iAction_Cout;
		Log.e("Story header", s);
		
		for(int i=0; i<iAction_Cout; i++)
		{
			Action = this.Action_Array[i];
			s = "-------------Action[" + i + "] name="+Action.NameAction;
			Log.e("Story header", s);

			s = "text=" + Action.Text + " Font=" + Action.cFont + " Size=" + Action.iSize + " Color=" + Action.iColor;
			Log.e("Story header", s);

			s = "Delay=" + Action.Delay + " Status=" + Action.Status +" TickCoutStart="+ Action.TickCoutStart;
			Log.e("Story header", s);

			s = "++++Tong Point=" + Action.TongPoint;
			Log.e("Story header", s);
			for(int j=0; j<Action.TongPoint; j++)
			{
				s = "Point[" + j + "]=[" + Action.ArrayPoint[j].x+","+Action.ArrayPoint[j].y+"]";
				Log.e("Story header", s);
			}
		}
	}
	//======================================================================================
	public MY_TEXTURE Getinfo_Texture()
    {
		// Returns null before any ReadBuff, since Action_Array is null then, or when no main image
		// was found. While iStatus is 1 it takes the click image's current texture and falls back
		// to the main image's when that gives null.
		MY_TEXTURE h = null;
		
		if(Action_Array == null || bitAnimation== null)
		{
			h = null;
		}else
		{
			if(iStatus == 1)//click long
			{
				if(bitAnimation_Click != null) h = bitAnimation_Click.GetTextureCurrent();
				if(h == null) h = bitAnimation.GetTextureCurrent();
			}else
				h = bitAnimation.GetTextureCurrent();
									
		}
		return h;			
    }
	
	/**
	 * Chooses the image the same way as Getinfo_Texture but returns a Bitmap. A missing main image
	 * gives null here only when the click image is also missing or not in use.
	 */
	public Bitmap Getinfo_Hbitmap()
    {
    	Bitmap h = null;
    		
		if(Action_Array == null)
		{
			h = null;
		}else
		{
			if(iStatus == 1)//click long
			{    		
				if(bitAnimation_Click != null) h = bitAnimation_Click.GetBitmapCurrent();				
				if(h == null && bitAnimation != null) h = bitAnimation.GetBitmapCurrent();
			}else
				if(bitAnimation != null) h = bitAnimation.GetBitmapCurrent();
									
		}
		
		return h;			
    }
	//===========================================================
    public Point Getinfo_XY()//get vi tri DL 
    {
    	// Returns (0,0) when no action has Status 0, 1 or 2. Once one is found, the result starts
    	// at (-5000,-5000) and stays there until some action begins. Each started action
    	// overwrites p, so the last one in the list wins. Example: with Delay 200 and 700 ms since
    	// an action began, iFrame is 3 and ThoiGianLe is 100.
    	Point p = new Point();
    	Point A, B;
    	int i;
    	if(Action_Array == null)
    		return p;
    	
    	long Tick = Common.GetTickCount();
		long TickCurent = Tick - this.Tick_MySTart;
		float Percent_d; 
		
		A = new Point();
		B = new Point();
		// Set to -1 only on the return half of a Status 1 action.
		int ChieuAm = 1;
		long iFrame ;
		
		int landau = 1;
		for(i=0; i<iAction_Cout; i++)
		{
			if(Action_Array[i].Status != 0 && Action_Array[i].Status != 1 && Action_Array[i].Status != 2) continue;
			
			if(landau == 1)
			{
				landau = 0;
				
				p.x = -5000;
				p.y = -5000;
			}
			
			// An action begins once the object's elapsed time passes its TickCoutStart plus
			// Tick_StartView. Before that it leaves p unchanged.
			if(TickCurent > Action_Array[i].TickCoutStart + this.Tick_StartView)
			{
				iFrame = TickCurent - Action_Array[i].TickCoutStart - this.Tick_StartView;
				// A zero Delay becomes 500 inside the action itself, so the change persists for
				// later calls.
				if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
				
				// A started action with no key points is skipped.
				if(Action_Array[i].TongPoint == 0) continue ;
				
				long ThoiGianLe = iFrame % Action_Array[i].Delay;
				iFrame /= Action_Array[i].Delay;
				
				// Status 0 plays once. After the last segment, iFrame stays at the last point, and
				// A and B are the same, so the object stays there.
				if(Action_Array[i].Status == 0)
				{
					ChieuAm = 1;
					
					if (iFrame >= Action_Array[i].TongPoint ) iFrame = Action_Array[i].TongPoint-1;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}				
				// Status 1 goes back and forth. With TongPoint 4, dFrame is 6 and d2Fram is 3. An
				// iFrame of 5 folds to 1 with ChieuAm -1, giving A as point 1 and B as point 0, so
				// the object moves back toward the start.
				if(Action_Array[i].Status == 1)
				{
					ChieuAm = 1;
					
					int dFrame = Action_Array[i].TongPoint * 2 - 2;
					int d2Fram = dFrame/2;
					
					// Keeps the modulo below defined when an action has a single key point.
					if(dFrame == 0) dFrame = 1;
					iFrame %= dFrame;
					
					if(iFrame > d2Fram )
					{
						iFrame = dFrame - iFrame;
						ChieuAm = -1;
					}
					
					if(ChieuAm == 1)
					{
						A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
						A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 1)
						{
							if(Action_Array[i].TongPoint == 1)
							{
								B.x = Action_Array[i].ArrayPoint[0].x;
								B.y = Action_Array[i].ArrayPoint[0].y;
							}else
							{
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
							}				
						}
					}
					else
					{
						if(iFrame == 0) iFrame  = 1;
						
						A.x   = Action_Array[i].ArrayPoint[(int)(iFrame)].x;
						A.y   = Action_Array[i].ArrayPoint[(int)(iFrame)].y;				
										
						if(iFrame == 0)
						{
							B.x = A.x;
							B.y = A.y;
							
							A.x = Action_Array[i].ArrayPoint[1].x;
							A.y = Action_Array[i].ArrayPoint[1].y;
						}else
						{
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
						}
					}			
					
				}			
				// Status 2 loops: iFrame wraps modulo TongPoint. On the last point, A and B are
				// the same until the wrap.
				if(Action_Array[i].Status == 2)
				{
					iFrame %= Action_Array[i].TongPoint ;
					ChieuAm = 1;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}
					
				// The key point is used as is when the distance worked out below is 1 or less.
				p.x = Action_Array[i].ArrayPoint[(int)iFrame].x;
				p.y = Action_Array[i].ArrayPoint[(int)iFrame].y;
				
				if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
				float deltaA = Common.KhoangCachAB(A,B);
				
				// This is a distance along A to B, not a fraction. ThoiGianLe 100, Delay 200 and a
				// distance of 40 give 20. On the way back A is the later point and B the earlier
				// one, so the same distance moves the object back.
				Percent_d = (float)ThoiGianLe*deltaA / (float)Action_Array[i].Delay;
								
				if(Percent_d > 1) 
				{
					p = Common.GetPoint_C_From_AB(A,B,Percent_d);			
				}
			}
		}//end for
		
		Status_Mouse_X = p.x;
		Status_Mouse_Y = p.y;  
		return p;
    }
	
	/**
	 * Returns rotation from actions with Status 3, 4 or 5. ArrayPoint[0] is the centre (Tamx,
	 * Tamy), and the x values of the later points are angles, so an action needs at least two
	 * points. The angle is A.x plus the remainder's share of B.x minus A.x: A 90, B 180, Delay
	 * 1000 and remainder 250 give 112.5. With no started action, the default M_ROTATE is returned.
	 */
	public M_ROTATE Getinfo_Rotate()//get goc xoay
	{
			Point p = new Point();
	    	Point A, B;
	    	int i;
	    	M_ROTATE rotate = new M_ROTATE();
	    	if(Action_Array == null)
	    		return rotate;
	    	
	    	long Tick = Common.GetTickCount();
			long TickCurent = Tick - this.Tick_MySTart;
			float Percent_d; 
			
			A = new Point();
			B = new Point();
			int ChieuAm = 1;
			long iFrame ;
				
			int landau = 1;
			boolean LanDau = false;
			for(i=0; i<iAction_Cout; i++)
			{
				if(Action_Array[i].Status == 3 || Action_Array[i].Status == 4 || Action_Array[i].Status == 5){}
				else continue;
				if(landau == 1)
				{
					landau = 0;
					
					p.x = -50;
					p.y = -50;
				}
				if(LanDau == false)
				{
					LanDau = true;
				}
				
				if(TickCurent > Action_Array[i].TickCoutStart + this.Tick_StartView)
				{
					
					
					// A zero Delay becomes 1 here, before the 500 default below is checked, so in
					// this method a zero Delay ends up as 1.
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 1;
					
					iFrame = TickCurent - Action_Array[i].TickCoutStart - this.Tick_StartView;
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
					
					if(Action_Array[i].TongPoint < 2) continue ;
					
					long ThoiGianLe = iFrame % Action_Array[i].Delay;
					iFrame /= Action_Array[i].Delay;
					
					// Status 3 plays once over angle points 1 to TongPoint-1. With TongPoint 4,
					// iFrame is capped at 2, and A and B both take point 3, holding the final
					// angle.
					if(Action_Array[i].Status == 3)
					{
						if (iFrame >= Action_Array[i].TongPoint-2) 
						{ 
							iFrame = Action_Array[i].TongPoint-2;
							
							A.x   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
							A.y   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;				
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;
							
						}
						else
						{						
						
							A.x   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
							A.y   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;				
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame+2)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame+2)].y;	
						}
					}
					
					// Status 4 goes back and forth over the angle points. With TongPoint 4, dFrame
					// is 4 and d2Fram is 2. An iFrame of 3 folds to 1 with ChieuAm 2, giving A as
					// point 2 and B as point 1.
					if(Action_Array[i].Status == 4)
					{
						int dFrame = (Action_Array[i].TongPoint-1) * 2 - 2;
						int d2Fram = dFrame/2;
						
						if(dFrame == 0) dFrame = 1;
						iFrame %= dFrame;
						ChieuAm = 1;
						
						if(iFrame >= d2Fram )
						{
							iFrame = dFrame - iFrame;
							ChieuAm = 2;
						}
						
						if(ChieuAm == 1)
						{
							A.x   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
							A.y   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;
													
							if(iFrame == Action_Array[i].TongPoint-2) 
							{
								B.x = Action_Array[i].ArrayPoint[(int)(0+iFrame)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(0+iFrame)].y;
							}else
							{
								B.x = Action_Array[i].ArrayPoint[(int)(2+iFrame)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(2+iFrame)].y;
							}				
							
						}
						else
						{
														
							if(iFrame == 0)
							{
								A.x   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
								A.y   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame+2)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame+2)].y;
							}else
							{
								A.x   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
								A.y   = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame+0)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame+0)].y;
							}
							
						}			
						
					}	
					
					// Status 5 loops over the angle points. On the last segment, B is point 1's
					// angle plus 360, so with angles 0, 90, 180 and 270 the turn goes on from 270
					// to 360 instead of swinging back to 0.
					if(Action_Array[i].Status == 5)
					{
						iFrame %= (Action_Array[i].TongPoint -1);
						ChieuAm = 1;
						
						A.x   = Action_Array[i].ArrayPoint[(int)(1+iFrame)].x;
						A.y   = Action_Array[i].ArrayPoint[(int)(1+iFrame)].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(2+iFrame)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(2+iFrame)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 2)
						{
							B.x = Action_Array[i].ArrayPoint[1].x + 360;
						}
					}
					
					// The centre always comes from the first key point of the last started
					// rotation action.
					rotate.Tamx = Action_Array[i].ArrayPoint[0].x;
					rotate.Tamy = Action_Array[i].ArrayPoint[0].y;
					
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 1;
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
					
					float goc = B.x - A.x;
					Percent_d = ThoiGianLe*goc / Action_Array[i].Delay;
					
					Percent_d = A.x + Percent_d;
					p.x = (int) Percent_d;
					// The unrounded angle goes into GocQuay.
					rotate.GocQuay = Percent_d;
									
				}
				
			}//end for
			
			return  rotate;	
	}
	
	/**
	 * Returns transparency from actions with Status 6, 7 or 8, interpolating only the x of the key
	 * points. With no such action it returns 100; once one is found, it returns 1 until an action
	 * begins. Points with x 100 and 0, Delay 1000 and remainder 250 give 75. Status 6 plays once,
	 * 7 goes back and forth and 8 loops, the same way as in Getinfo_XY.
	 */
	public int Getinfo_Transparent()//do trong suot
    {
	    	Point A, B;
	    	float Percent_d;
	    	int i;
	    	int x = 100;
	    	
	    	boolean LanDau = false;
	    	
	    	long Tick = Common.GetTickCount();
			long TickCurent = Tick - this.Tick_MySTart;
			
			A = new Point();
			B = new Point();
			
			if(Action_Array == null)
	    		return 100;
			
			for(i=0; i<iAction_Cout; i++)
			{
				if(Action_Array[i].Status == 6 || Action_Array[i].Status==8 || Action_Array[i].Status==7 ){}
				else continue;
				if(LanDau == false)
				{
					LanDau = true;
					x = 1;
				}
				
				if(TickCurent > Action_Array[i].TickCoutStart + this.Tick_StartView)
				{
					long iFrame = TickCurent - Action_Array[i].TickCoutStart - this.Tick_StartView;
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
					
					if(Action_Array[i].TongPoint == 0) continue ;
					
					long ThoiGianLe = iFrame % Action_Array[i].Delay;
					iFrame /= Action_Array[i].Delay;
					
					if(Action_Array[i].Status == 6)
					{
						if (iFrame >= Action_Array[i].TongPoint ) iFrame = Action_Array[i].TongPoint -1;
						
						A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
						A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 1)
						{
							B.x = A.x;
							B.y = A.y;
						}
					}				
					if(Action_Array[i].Status == 7)
					{
						int dFrame = Action_Array[i].TongPoint * 2 - 2;
						int d2Fram = dFrame/2;
						
						if(dFrame == 0) dFrame = 1;
						iFrame %= dFrame;
						int ChieuAm = 1;
						
						if(iFrame > d2Fram )
						{
							iFrame = dFrame - iFrame;
							ChieuAm = 2;
						}
						
						if(ChieuAm == 1)
						{
							A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
							A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
							
							if(iFrame == Action_Array[i].TongPoint - 1)
							{
								if(Action_Array[i].TongPoint == 1)
								{
									B.x = Action_Array[i].ArrayPoint[0].x;
									B.y = Action_Array[i].ArrayPoint[0].y;
								}else
								{
									B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
									B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
								}				
							}
						}
						else
						{
							A.x   = Action_Array[i].ArrayPoint[(int)(iFrame)].x;
							A.y   = Action_Array[i].ArrayPoint[(int)(iFrame)].y;				
							
							if(iFrame == 0)
							{
								B.x = A.x;
								B.y = A.y;
								
								A.x = Action_Array[i].ArrayPoint[1].x;
								A.y = Action_Array[i].ArrayPoint[1].y;
							}else
							{
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
							}
						}			
						
					}		
					if(Action_Array[i].Status == 8)
					{
						iFrame %= Action_Array[i].TongPoint ;
						
						A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
						A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 1)
						{
							B.x = A.x;
							B.y = A.y;
						}
					}
					
					float deltaA = B.x - A.x;
					
					if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;		
					
					Percent_d = (float)ThoiGianLe*deltaA / (float)Action_Array[i].Delay*1;
									
					// The interpolated share is truncated toward zero before it is added to A.x.
					x = A.x +(int)Percent_d;		
				}//end if(tick > start
				
			}//end for
			return x;
	}
	
	/**
	 * Returns zoom from actions with Status 9, 10 or 11. x is a percentage, and y is passed
	 * through to Status_VeTam; the defaults are (100, 0). The first matching action sets the
	 * result to its first key point, or to x 1 when it has none, even before it begins. Only x is
	 * interpolated; y comes from key point iFrame.
	 */
	public Point GetInfoZoom()
    {
		Point p = new Point();
    	Point A, B;
    	float Percent_d;
    	int i;
    	p.x = 100;
    	p.y = 0;//ve tam hinh;
    	if(Action_Array == null)
    		return p;
    			
    	long Tick = Common.GetTickCount();
		long TickCurent = Tick - this.Tick_MySTart;
		
		boolean LanDau = false;
		A = new Point();
		B = new Point();
		for(i=0; i<iAction_Cout; i++)
		{
			if(Action_Array[i].Status == 9 || Action_Array[i].Status == 10 || Action_Array[i].Status == 11){}
			else continue;
			
			if(LanDau == false)
			{
				LanDau = true;
				p.x = 1;
				if(Action_Array[i].TongPoint > 0)
				{
					p.x = Action_Array[i].ArrayPoint[0].x;
					p.y = Action_Array[i].ArrayPoint[0].y;
				}
			}
			
			if(TickCurent > Action_Array[i].TickCoutStart + this.Tick_StartView)
			{
				long iFrame = TickCurent - Action_Array[i].TickCoutStart - this.Tick_StartView;
				if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
				
				if(Action_Array[i].TongPoint == 0) continue ;
				
				long ThoiGianLe = iFrame % Action_Array[i].Delay;
				iFrame /= Action_Array[i].Delay;
				
				if(Action_Array[i].Status == 9)
				{
					if (iFrame >= Action_Array[i].TongPoint ) iFrame = Action_Array[i].TongPoint -1;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}				
				if(Action_Array[i].Status == 10)
				{
					int dFrame = Action_Array[i].TongPoint * 2 - 2;
					int d2Fram = dFrame/2;
					
					if(dFrame == 0) dFrame = 1;
					iFrame %= dFrame;
					int ChieuAm = 1;
					
					if(iFrame > d2Fram )
					{
						iFrame = dFrame - iFrame;
						ChieuAm = 2;
					}
					
					if(ChieuAm == 1)
					{
						A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
						A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 1)
						{
							if(Action_Array[i].TongPoint == 1)
							{
								B.x = Action_Array[i].ArrayPoint[0].x;
								B.y = Action_Array[i].ArrayPoint[0].y;
							}else
							{
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
							}				
						}
					}
					else
					{
						A.x   = Action_Array[i].ArrayPoint[(int)(iFrame)].x;
						A.y   = Action_Array[i].ArrayPoint[(int)(iFrame)].y;				
						
						if(iFrame == 0)
						{
							B.x = A.x;
							B.y = A.y;
							
							A.x = Action_Array[i].ArrayPoint[1].x;
							A.y = Action_Array[i].ArrayPoint[1].y;
						}else
						{
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
						}
					}			
					
				}		
				if(Action_Array[i].Status == 11)
				{
					iFrame %= Action_Array[i].TongPoint ;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}
															
				p.x = Action_Array[i].ArrayPoint[(int)iFrame].x;
				p.y = Action_Array[i].ArrayPoint[(int)iFrame].y;
				
				float deltaA = B.x - A.x;	
				// When both points have the same x there is nothing to interpolate, and the key
				// point is used as is.
				if(deltaA != 0)
				{
					// A negative Delay skips the interpolation; a zero Delay was already changed
					// to 500 above.
					if(Action_Array[i].Delay <= 0) continue;
					Percent_d = (float)ThoiGianLe*deltaA / (float)Action_Array[i].Delay*1;
										
					p.x = A.x +(int)Percent_d;		
				}//end if != 0
				
			}//if tick > start
		}//end for
		
		// Assigning before dividing makes this a float division, so 150 gives 1.5 rather than 1.
		Status_Zoom = p.x;
		Status_Zoom /= 100;
		
		Status_VeTam = p.y;//ve tam sang bien
		
		return p;			
    }
	
	/**
	 * Returns text placement from actions with Status 12, 13 or 14, scanning from indexStart. It
	 * returns as soon as the first matching action has begun, with that action's position, colour,
	 * size, font and text. If none has begun, it returns the defaults at (-50, -50). The position
	 * is worked out the same way as in Getinfo_XY.
	 */
	public TEXT_INFOMATION GetInfo_Text(String TextOut, int indexStart)
    {
		TEXT_INFOMATION tInfo = new TEXT_INFOMATION();
		tInfo.x = -50;
		tInfo.y = -50;		
				
    	Point p = new Point();
    	Point A, B;
    	Point pp;
    	int i;
    	
    	if(Action_Array == null)
    		return tInfo;
    	
    	
    	long Tick = Common.GetTickCount();
		long TickCurent = Tick - this.Tick_MySTart;
		float Percent_d; 
		
		A = new Point();
		B = new Point();
		int ChieuAm = 1;
		long iFrame ;		
		
		boolean LanDau = false;
		for(i=indexStart; i<iAction_Cout; i++)
		{
			if(Action_Array[i].Status != 12 && Action_Array[i].Status != 13 && Action_Array[i].Status != 14) continue;
			
			if(LanDau == false)
			{
				LanDau = true;
				p.x = -50;
				p.y = -50;
			}
			
			if(TickCurent > Action_Array[i].TickCoutStart + this.Tick_StartView)
			{
				iFrame = TickCurent - Action_Array[i].TickCoutStart - this.Tick_StartView;
				if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
				
				if(Action_Array[i].TongPoint == 0) continue ;
				
				long ThoiGianLe = iFrame % Action_Array[i].Delay;
				iFrame /= Action_Array[i].Delay;
				
				if(Action_Array[i].Status == 12)
				{
					if (iFrame >= Action_Array[i].TongPoint ) iFrame = Action_Array[i].TongPoint -1;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}				
				if(Action_Array[i].Status == 13)
				{
					int dFrame = Action_Array[i].TongPoint * 2 - 2;
					int d2Fram = dFrame/2;
					
					if(dFrame == 0) dFrame = 1;
					iFrame %= dFrame;
					ChieuAm = 1;
					
					if(iFrame > d2Fram )
					{
						iFrame = dFrame - iFrame;
						ChieuAm = 2;
					}
					
					if(ChieuAm == 1)
					{
						A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
						A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
						B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
						B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
						
						if(iFrame == Action_Array[i].TongPoint - 1)
						{
							if(Action_Array[i].TongPoint == 1)
							{
								B.x = Action_Array[i].ArrayPoint[0].x;
								B.y = Action_Array[i].ArrayPoint[0].y;
							}else
							{
								B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
								B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
							}				
						}
					}
					else
					{
														
						A.x   = Action_Array[i].ArrayPoint[(int)(iFrame)].x;
						A.y   = Action_Array[i].ArrayPoint[(int)(iFrame)].y;				
										
						if(iFrame == 0)
						{
							B.x = A.x;
							B.y = A.y;
							
							A.x = Action_Array[i].ArrayPoint[1].x;
							A.y = Action_Array[i].ArrayPoint[1].y;
						}else
						{
							B.x = Action_Array[i].ArrayPoint[(int)(iFrame-1)].x;
							B.y = Action_Array[i].ArrayPoint[(int)(iFrame-1)].y;
						}
					}			
					
				}		
				if(Action_Array[i].Status == 14)
				{
					iFrame %= Action_Array[i].TongPoint ;
					
					A.x   = Action_Array[i].ArrayPoint[(int)iFrame].x;
					A.y   = Action_Array[i].ArrayPoint[(int)iFrame].y;				
					B.x = Action_Array[i].ArrayPoint[(int)(iFrame+1)].x;
					B.y = Action_Array[i].ArrayPoint[(int)(iFrame+1)].y;			
					
					if(iFrame == Action_Array[i].TongPoint - 1)
					{
						B.x = A.x;
						B.y = A.y;
					}
				}
						
				p.x = Action_Array[i].ArrayPoint[(int)iFrame].x;
				p.y = Action_Array[i].ArrayPoint[(int)iFrame].y;
				
				if(Action_Array[i].Delay == 0) Action_Array[i].Delay = 500;
				float deltaA = Common.KhoangCachAB(A,B);
				
				Percent_d = (float)ThoiGianLe*deltaA / (float)Action_Array[i].Delay;
								
				if(Percent_d > 1) 
				{
					pp = new Point();
					pp = Common.GetPoint_C_From_AB(A,B,Percent_d);			
					
					p.x = pp.x;
					p.y = pp.y;
				}
								
				// Forces full alpha and writes the colour back into the action. For example,
				// 0x00FF0000 becomes 0xFFFF0000, while red, green and blue keep their values.
				Action_Array[i].iColor = (255<<24) |
			   			((Color.red(Action_Array[i].iColor)) << 16) |
			   			((Color.green(Action_Array[i].iColor)) << 8) |
			   			(Color.blue(Action_Array[i].iColor));
				
				tInfo.x = p.x;
				tInfo.y = p.y;
				tInfo.TextColor = Action_Array[i].iColor;
				tInfo.TextFontSize = Action_Array[i].iSize;
				tInfo.TextFontName = Action_Array[i].cFont;
				tInfo.TextContent = Action_Array[i].Text;
				
				return tInfo;	
			}
		}
		
		return tInfo;
    }
	
	/**
	 * Reads the whole file through Common.OpenFile and parses it with ReadBuff; returns false when
	 * no bytes come back.
	 */
	public  boolean  OpenFile(String pathFile)throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
    	byte buff[] = Common.OpenFile(pathFile);//doc file luon
    	
    	if(buff != null)
    	{        		
    		return ReadBuff(buff);
    	}	
    	
     	return false;
    }    
    /**
     * Parses len bytes starting at start. They are copied into a new array of len + 10, so ten
     * zero bytes follow the data. ReadBuff then skips the copy's first four bytes, so the header
     * is read from buff[start + 4]. Returns false for a null buffer.
     */
    public  boolean  OpenFile(byte[] buff,int start, int len)throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{
		Status_Mouse = 0;
		
		byte buffout[] = null;

		if(buff == null){Log.e("open file", "Data Buff loi roi ma");return false;}

		buffout = new byte[len + 10];

		Common.memcpy(buffout, buff, start, len);
    	
    	boolean bxx= ReadBuff(buffout); 
    	
    	buffout = null;
    	return bxx;
	}
	
}
