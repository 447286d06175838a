/*
 * Runs an interactive picture book whose pages, images and sounds come from a pack data file.
 * OpenFromPackFile or OpenFromPackBuff reads the page list from "BookName.ini" through
 * Open(byte[]), and the next DrawBook or LoadPage fills Page with one page's objects. Touch
 * handlers add the scroll offset Decat_X/Decat_Y and find the topmost object whose pixel is hit.
 * Draw calls then act on what the handlers recorded: they play click sounds, show or hide chained
 * objects and change pages. DrawBook follows iStatusPage: -1 loads a page, 1 or 2 runs the
 * page-turn fade, 0 draws normally. LoadingFiles and Deleteing make touch, lookup and draw calls
 * return early while a book is loading or closing.
 */
package VC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * The public fields are shared between the touch handlers and the per-frame draw calls. A handler
 * only records what it saw, and the next DrawBook or DrawPageGL call acts on it.
 */
public class STORY_BOOK {
	/**
	 * When this is non-null, hit tests read texture pixels and draw calls go through the texture
	 * routines instead of the Bitmap ones.
	 */
	public GL10 gl =null;
	boolean Test=false;
	public STORY_PAGE Page = new STORY_PAGE();
	/**
	 * Filled by Open(byte[]) with one entry per accepted line, in file order. iTongPage counts the
	 * entries used.
	 */
	String[] ListPageName=new String[150];
	/**
	 * DrawBook loads this page whenever iStatusPage is -1, and moves it by one when
	 * StatusChangePage asks.
	 */
	public int iIndexPageCurrent;// luu lai index page hien tai
	public Pack_Data_File Pack_dataFile= new Pack_Data_File();
	public long  TickMouseLick=0;
	/**
	 * Set by LoadPage. NextPageGL and BackPageGL step from it.
	 */
	public int	 m_indexPageCurrent;			//luu lai trang hien tai
	MEDIA_PLAYER m_media = null; 
	public boolean SoundLoadNow= true;
	/**
	 * Horizontal scroll offset. It is added to touch coordinates and subtracted from object
	 * positions when drawing. Mouse_Move keeps it within 0..6400.
	 */
	public int Decat_X = 0;		///xac dinh toa do X decat set
	public int Decat_Y = 0;
	String cFileName;
	public int x_MouseDown;
	public int y_MouseDown;
	public boolean WillExit = false;
	public int Width=1280;
	public int Hight=720;
	/**
	 * Snapshot of the outgoing page. DrawBook creates it when a page change starts, and
	 * DrawChuyenTrang draws it and then recycles it.
	 */
	Bitmap h_page01;		//man hinh truoc khi Chuyen trang
	Bitmap h_page02;		//man hinh sau khi chuyen trang
	int iTongPage;
	public long 		TickStartPage;
	long				Tick_StartChuyenTrang=0;
	long				Tick_StatusAm=0;
	float setZoomCLick =0.2f;	// do phong to khi click chuot vao mot doi tuong
	/**
	 * Only requests a change. DrawBook carries it out and clears it, and GetObjectFocus ignores
	 * touches while it is non-zero.
	 */
	public int StatusChangePage = 0;//1 sang ben phai ; 2 sang ben trai
	public int ChieuChuyenTrang=1;// Chieu lat ,mac dinh la lat sang ben phai 1
	public boolean AutoNextPage = true;
	public boolean SOundON =true;
	/**
	 * Index of an object clicked in Mouse_Up. The next draw call runs XL_NEXTOBJ on it and resets
	 * it to -1.
	 */
	public int  HaveClickButton= 0;// button do chua bien click neu co click se dua vo day
	/**
	 * Set by GetObjectFocus to 1..4 for the four corner buttons, or to 0.
	 */
	public int  ButtonFocus= 0;
	public int ObjectSelect=0;
	public int ObjectMouseDown=-1;// xac dinh doi tuong mousedown
	public int ObjectMouseClick=-1;// xac danh doi tuong clickmouse
	 public boolean   CheckButtonPlay=false;
	 /**
	  * Index of the pressed object, whose click sound the next draw call plays before it resets
	  * this to 0.
	  */
	 public int PlaySoundIndex=0; //Dùng roi phat Therad sound
	/**
	 * Extra zoom in percent for a pressed object that has bOverMouse_Move. For example, 10 adds
	 * 0.10 to ZoomX and ZoomY.
	 */
	int ZoomOver=10;
	int m_CountNextObject=0;	// dem xem action do bao nheu lan roi
	/**
	 * Pause stores the clock here, and Resume shifts every start tick by the time passed since
	 * then.
	 */
	long TimePause= Common.GetTickCount();
	public long TickRunning=  Common.GetTickCount();	//Get thoi gian chay rieng hiutn cho truyen
	public long TickTimerSound=TickRunning;
	public boolean	 LoadingFiles=false;
	/**
	 * -1 means DrawBook must load iIndexPageCurrent. 1 or 2 means the page-turn fade runs until
	 * DrawChuyenTrang reports it is done, and then the value becomes 0. -2 turns into -1 on the
	 * next DrawBook call.
	 */
	int iStatusPage=-1;
	String PageName="";
	/**
	 * While this is true, the touch handlers and name lookups return -1 at once.
	 */
	boolean Deleteing = false;
	long Tick_StartBook=0;			//Bo dem thoi gian cua toan bo Trang sach
	
	/**
	 * Reads a named file from the open pack. If no pack is open, it reads the name as a path
	 * through Common.OpenFile. A name missing from an open pack is logged and gives null.
	 */
	byte[] LoadBuffFile(String NameFileInStoreOrPackDataOfBook)
	{
		byte[] data = null;
		if (this.Pack_dataFile != null) {
			if (Pack_dataFile.isOpen) {
				int fileIndex = Pack_dataFile.FindIndexFromName(NameFileInStoreOrPackDataOfBook);
				if (fileIndex > -1) 
				{
					data = Pack_dataFile.GetBufferFileIndex(fileIndex);
				}
				else
					Log.i("STORE_BOOK","LoadBuffFile: File Not Found "+NameFileInStoreOrPackDataOfBook);
			}
			else
				data = Common.OpenFile(NameFileInStoreOrPackDataOfBook);
		}
		else
			data = Common.OpenFile(NameFileInStoreOrPackDataOfBook);
		return data;
	}
	/**
	 * Loads or frees one object's animation pixels according to Page.CheckObjectDeleteMemory for
	 * its view rectangle, with a 200 by 200 margin. A result of 0 reloads the animations, a
	 * positive result frees them, and a negative result does nothing. Get_UsingMemory() true marks
	 * an animation whose pixels were closed here.
	 */
	public void CheckObjectDelete(OBJECT_INFOMATION Info,int index)
	{
		Point ViewPoint= new Point();
		ViewPoint.x=Info.x;
		ViewPoint.y = Info.y;
		Point ViewZoom = new Point();
		// Zoom goes as a percentage in the x slot, so ZoomX 1.5 becomes 150. VeTuTam rides in the
		// y slot.
		ViewZoom.x = (int)(Info.ZoomX *100);
		ViewZoom.y = Info.VeTuTam;
		int XetDelete =  Page.CheckObjectDeleteMemory(ViewPoint,ViewZoom, Info.Width, Info.Height , 200, 200 );
		// Reload only the animations that were closed before. load records whether there was any.
		if(XetDelete==0)
		{
			int  load=0;
			if(Page.Array_Object[index].bitAnimation.Get_UsingMemory() == true)
			{
				Page.Array_Object[index].bitAnimation.Set_UsingMemory(false);
				
				load =1;
			}
			if(Page.Array_Object[index].bitAnimation_Click.Get_UsingMemory() ==true)
			{
				Page.Array_Object[index].bitAnimation_Click.Set_UsingMemory(false);
				load =1;
			}
			if(load==1)
			if(Page.Array_Object[index].PackFileData !=null)
			{//Mo file len
			// Each animation is reopened from the pack by its own file name, with the object's
			// bDeleteBackGround setting.
			int x = Page.Array_Object[index].PackFileData.FindIndexFromName(Page.Array_Object[index].bitAnimation.sNameFile );
			if(x>=0)
			{
				byte[] bufftmp=Pack_dataFile.GetBufferFileIndex(x);
				if(bufftmp !=null)
				{	
					Page.Array_Object[index].bitAnimation.Open(bufftmp,0,bufftmp.length,Page.Array_Object[index].bDeleteBackGround);
					bufftmp = null;
					Log.i("STORY_BOOK","GL Load bitmap "+Page.Array_Object[index].bitAnimation.sNameFile);
				}
			}
			x = Page.Array_Object[index].PackFileData.FindIndexFromName(Page.Array_Object[index].bitAnimation_Click.sNameFile );
			if(x>=0)
			{
				byte[] bufftmp=Pack_dataFile.GetBufferFileIndex(x);
				if(bufftmp !=null)
					Page.Array_Object[index].bitAnimation_Click.Open(bufftmp,0,bufftmp.length,Page.Array_Object[index].bDeleteBackGround);
			}
			}
		}else
		{
			// Closing an animation that is already marked would close it twice, so only unmarked
			// ones are closed and then marked.
			if(XetDelete>0)
			{
				if(!Page.Array_Object[index].bitAnimation.Get_UsingMemory() ==true)
				{
					Log.i("STORY_BOOK","GL Delete OBJ: "+ Page.Array_Object[index].FileName);
					Page.Array_Object[index].bitAnimation.Close();
					Page.Array_Object[index].bitAnimation.Set_UsingMemory(true);
				}
				if(!Page.Array_Object[index].bitAnimation_Click.Get_UsingMemory() ==true)
				{	Page.Array_Object[index].bitAnimation_Click.Close();
					Page.Array_Object[index].bitAnimation_Click.Set_UsingMemory(true);
				}
			}
		}
	}
	/**
	 * Drops the old delete-name list and allocates a new one holding CountSet names, with the used
	 * count back at 0.
	 */
	public void Set_CountListDeleteObject(int CountSet)
	{
		if(Page.List_TongOBJdelete>0 && Page.ListNameDelete!=null)
		{
			Log.i("Story_Book","DeleteArrayListDeleteBitmap");
			for(int i=0;i<Page.List_TongOBJdeleteMAX;i++)
			{
				if(Page.ListNameDelete!=null)
					Page.ListNameDelete[i]=null;
			}
		}
		Page.List_TongOBJdeleteMAX = CountSet;
		Page.ListNameDelete = new String[CountSet];
		Page.List_TongOBJdelete = 0;
	}
	/**
	 * Appends while there is room and silently drops names beyond the capacity. With a capacity of
	 * 3, slots 0..2 are filled and the fourth name is ignored.
	 */
	public void Add_NameTextObjectDelete(String Text)
	{
		int max = Page.List_TongOBJdeleteMAX-1;
		if(Page.ListNameDelete!=null && Page.List_TongOBJdelete <= max)
		{
			Page.ListNameDelete[Page.List_TongOBJdelete]=Text;
			Page.List_TongOBJdelete++;
		}
	}
	public void SetZoomOverMouse(int value)
	{ZoomOver=value;}
	
	/**
	 * Stamps the request time. DrawBook advances the page on its next frame.
	 */
	public void NextPage()
	{
		TickMouseLick = Common.GetTickCount();
		StatusChangePage=1;
	}
	public void BackPage()
	{
		TickMouseLick = Common.GetTickCount();
		StatusChangePage=2;
	}
	public STORY_BOOK()
	{
		CheckButtonPlay=false;
		Tick_StartBook=Common.GetTickCount();
	}

	/**
	 * Stops each object's action sound. The click sound is stopped only for objects that also have
	 * an action sound. Clearing PlaySoundActionStart lets PlaySoundPage start the sound again.
	 */
	public void ResetSound()
	{
		Log.i("STORYBOOK","ResetSOund");
		for(int i=0;i<GetTongObject();i++)
		{
			if(Page.Array_Object==null)continue;
			if(Page.Array_Object[i]==null)continue;			
			Page.Array_Object[i].PlaySoundActionStart =false;
			if(Page.Array_Object[i].Sound_Action !=null)
			{
				Page.Array_Object[i].Sound_Action.Stop();
				if(Page.Array_Object[i].Sound_Action_Click!=null)
					Page.Array_Object[i].Sound_Action_Click.Stop();
			}
		}
	}
	/**
	 * Restarts page and object timing at now plus Time, so a positive Time holds everything back
	 * by that many milliseconds. Clearing the played flags lets PlaySoundPage and the click sounds
	 * fire again from the start.
	 */
	public void ResetTime(long Time)
	{
		long Tick =Common.GetTickCount()+ Time;	
		//dat lai thoi gian sau khi no click lam tang trang
		TickStartPage = Tick;
		Tick_StartBook = Tick;
		Page.Tick_Start_Page = Tick;	
		for(int i=0;i<Page.TongObject;i++)
		{
			if(Page.Array_Object==null)continue;
			if(Page.Array_Object[i]==null)continue;			
			Page.Array_Object[i].PlaySoundActionStart =false;
			{
			Page.Array_Object[i].Tick_MySTart= Tick;
			if(Page.Array_Object[i].Tick_MySTart<0)
			{
			}
			Page.Array_Object[i].ResetTime();
			if(Page.Array_Object[i].Sound_Action !=null)
						Page.Array_Object[i].Sound_Action.bPlayed =false;
					if(Page.Array_Object[i].Sound_Action_Click!=null)
						Page.Array_Object[i].Sound_Action_Click.bPlayed =false;
			}			
		}
	}
	/**
	 * Returns the index of the topmost object whose pixel lies under (x, y), or 0 for nothing.
	 * Index 0 is never returned as a hit, so the first object acts as background. Touches while a
	 * page change is pending, or within 500 ms after TickStartPage, are ignored.
	 */
	public int  GetObjectFocus(int x  , int y)
	{
		if(StatusChangePage !=0) {ButtonFocus=0 ; return 0;}	//dang chuyen trang thi thoat ngay
		int Tong = Page.TongObject;
		if (Tong<=0)return 0;
		if (Tong>2000)return 0;
		if(Common.GetTickCount()-TickStartPage<500)
			{ButtonFocus=0; return 0;}
		// With CheckButtonPlay, the corners are buttons 1 top-left, 2 top-right, 3 bottom-left and
		// 4 bottom-right. They set ButtonFocus and report no object. With Width 1280, x from 1176
		// to 1279 and y from 6 to 104 give button 2.
		if(this.CheckButtonPlay==true)
		{
			if(x>5 && x< 105)
			{
				if(y>5 && y <105)
					{this.ButtonFocus=1;return 0;}
				if(y> Hight -105 && y < Hight)
					{this.ButtonFocus=3;return 0;}			
			}
		}	
		if(this.CheckButtonPlay==true)
		{
			if(x>  Width-105 && x < Width)
			{
				if(y>5 && y <105)
					{this.ButtonFocus=2;return 0;}
				if( this.CheckButtonPlay==true && y> Hight -105 && y < Hight)
					{this.ButtonFocus=4;return 0;}			
			}
		}	
		ButtonFocus=0;
		if(Tong>=2)
		for(int i=Tong-1;i>0;i--)
		{
			int step=0;
			try {
				if (Page.Array_Object[i] ==null)continue;
				step=10;
				if (Page.Array_Object!=null)
				if(Page.Array_Object[i].bHiden) continue;	//Hien tai thi bo qua
				
				{
					step=1;
				int XCent= Page.Array_Object[i].Status_Mouse_X+Page.Array_Object[i].Status_Width/2;
				int YCent= Page.Array_Object[i].Status_Mouse_Y+Page.Array_Object[i].Status_Height/2;
						step=2;
						float nX1=0,nX2=0,nY1=0,nY2=0;
						
						// A non-zero Status_VeTam makes Status_Mouse_X/Y the centre, and otherwise
						// it is the top-left corner. For a top-left X of 200, width 100 and zoom
						// 1.5, the centre is 250 and the box spans 175..325.
						if(Page.Array_Object[i].Status_VeTam!=0)
						{
							XCent = Page.Array_Object[i].Status_Mouse_X;
							YCent = Page.Array_Object[i].Status_Mouse_Y;
							nX1 = XCent- Page.Array_Object[i].Status_Width * Page.Array_Object[i].Status_Zoom / 2.0f;
							nX2 = XCent+ Page.Array_Object[i].Status_Width * Page.Array_Object[i].Status_Zoom / 2.0f;
							nY1 = YCent- Page.Array_Object[i].Status_Height * Page.Array_Object[i].Status_Zoom / 2.0f;
							nY2 = YCent+ Page.Array_Object[i].Status_Height * Page.Array_Object[i].Status_Zoom / 2.0f;
						}
						else
						{
							XCent = Page.Array_Object[i].Status_Mouse_X + Page.Array_Object[i].Status_Width /2;
							YCent = Page.Array_Object[i].Status_Mouse_Y + Page.Array_Object[i].Status_Height /2 ;
							nX1 = XCent- Page.Array_Object[i].Status_Width * Page.Array_Object[i].Status_Zoom / 2.0f;
							nX2 = XCent+ Page.Array_Object[i].Status_Width * Page.Array_Object[i].Status_Zoom / 2.0f;
							nY1 = YCent- Page.Array_Object[i].Status_Height * Page.Array_Object[i].Status_Zoom / 2.0f;
							nY2 = YCent+ Page.Array_Object[i].Status_Height * Page.Array_Object[i].Status_Zoom / 2.0f;
						}
						step=4;
					
						if(x>nX1 &&x<nX2 && y>nY1 &&y<nY2 )
						{  
							if(gl==null){step=5;
							Bitmap hiBitmap= Page.Array_Object[i].Getinfo_Hbitmap();
							if(hiBitmap !=null)
							{
								int mau1=hiBitmap.getPixel(0,0);
								//doi toa do ve goc cua hinh
								int px= (int)((x-nX1)/Page.Array_Object[i].Status_Zoom);
								int py= (int)((y-nY1)/Page.Array_Object[i].Status_Zoom);
								int mau2=hiBitmap.getPixel(px,py);
								hiBitmap= null;
								// Pixel (0,0) is taken as the background colour, so a pixel that
								// matches it does not count as a hit.
								if(mau1!=mau2)
								{
								return i;
								}
							}
						}
							else
							{//gl co truoc
								step=6;
								MY_TEXTURE info= Page.Array_Object[i].Getinfo_Texture();
								//doi toa do ve goc cua hinh
								int px= (int)((x-nX1)/Page.Array_Object[i].Status_Zoom);
								int py= (int)((y-nY1)/Page.Array_Object[i].Status_Zoom);
								step=7;
								
								int mau2=info.GetPixel(px, py);
								
								// On the texture path, a pixel value of 0 counts as empty.
								if(mau2!=0)
								{
									return i;
								}
							}
						}
				}
			}catch (Exception e) {
				Log.e("error move", "Loi focus i= "+i+" step "+step); 
				break;
			}
		}
		return 0;
	}

	
	/**
	 * Records the pressed object for Mouse_Move and Mouse_Up. Setting PlaySoundIndex makes the
	 * next draw call play its click sound. Coordinates are turned into page space first.
	 */
	public int Mouse_Down(int x  , int y)
	{
		
		if(Deleteing==true) return -1;				//Neu tam dang load thi bo qua
		//Setup lai toa do Trong
		x =x+Decat_X;
		y =y+Decat_Y;
		
		
		Common.GetTickCount();
		ObjectMouseDown=GetObjectFocus(x, y);
		ObjectSelect = ObjectMouseDown;
		PlaySoundIndex= ObjectMouseDown;
		ObjectMouseClick=-1;
		x_MouseDown=x;
		y_MouseDown=y;
		if(Page.Array_Object!=null)
		if(Page.Array_Object[ObjectMouseDown]!=null)
		Log.i("STORY_BOOK","ObjectMouseDown "+this.ObjectMouseDown+" name "+Page.Array_Object[ObjectMouseDown].FileName);
		return ObjectMouseDown;
	}

	/**
	 * Scrolls only when the press began on index 0 or 1. A press is active while x_MouseDown is
	 * positive, and Mouse_Up sets it to -99999. With a press at 500, no offset and a move to 450,
	 * m_vx is 50 and Decat_X becomes 50. The shift is returned.
	 */
	public int Mouse_Move(int x  , int y)
	{
		if(Deleteing==true) return -1;				//Neu tam dang load thi bo qua
		int m_vx=0;
		x =x+Decat_X;
		y =y+Decat_Y;
		Common.GetTickCount();
		{
			if(ObjectMouseDown==0 || ObjectMouseDown==1)
			{
			if(x_MouseDown>0&& y_MouseDown>0)
			{
				m_vx=-x+x_MouseDown;
				Decat_X=m_vx+Decat_X;		//setup lai toa do decat
				if(Decat_X<0)Decat_X=0;
				if(Decat_X> 6400)Decat_X= 6400;
			}
			}
		}
		return m_vx;
	}
	/**
	 * Carries out a click on object i. Each name in Name_NextObject (items 1 to 19 from
	 * Common.GetScriptCommand) has its object restarted and shown. Each name in NameOBZWillHidden
	 * has its object hidden. An object running below 0 or above 9,000,000 ms is skipped.
	 */
	void  XL_NEXTOBJ(int i)
	{
		if(Deleteing==true) return;				//Neu tam dang load thi bo qua
		if(LoadingFiles==true) return;
		int m_Xet=0;
			if(i> 0)
			{
				long TimeRun=Page.Array_Object[i].GetTIMEObjectRunning();
				if(TimeRun>9*1000000)return;
				if(TimeRun<0)return;
				if(Page.Array_Object==null)return;
				if(Page.Array_Object[i]==null)return;
				if(Page.Array_Object[i].bHiden==true)return;
				for(int so = 1;so<20 ; so++)
				{
					String NameFind = Common.GetScriptCommand(Page.Array_Object[i].Name_NextObject, so);
					if(NameFind == null)break;
					if(NameFind.length() >=1)
					{
						
						int IndexNexy = FindIndexObjectName(NameFind);		//tra ve chi so Object dua vao ten
					if(IndexNexy>-1)
					{
						 m_Xet=1;
						// A Time_CanClickNextObject between 50 and 1,000,000 ms makes the click
						// wait for the clicked object's run time. For example, 2000 with TimeRun
						// 1500 shows nothing.
						if(Page.Array_Object[i].Time_CanClickNextObject>50 && Page.Array_Object[i].Time_CanClickNextObject <1000000)
						{
							m_Xet=0;
							
						
							if (TimeRun > Page.Array_Object[i].Time_CanClickNextObject) m_Xet=1;
						}
						if(m_Xet==1)
						{

							// The clicked object can hide itself and pause its own sounds while
							// the next object appears.
							if(Page.Array_Object[i].bClickCallObjectWillHidenOBZParent==true)
							{//dua vao tilu la obj vang cha ,khi click thif se an di
								Page.Array_Object[i].bHiden=true;
								//Quan tru phan tat sound
								Page.Array_Object[i].PlaySoundActionStart = false;
								if(Page.Array_Object[i].Sound_Action!=null)
									Page.Array_Object[i].Sound_Action.Pause();
								if(Page.Array_Object[i].Sound_Action_Click!=null)
									Page.Array_Object[i].Sound_Action_Click.Pause();
								
							}
							ResetTimeObject(IndexNexy);
							Page.Array_Object[IndexNexy].bHiden =false;	
						}
					}
				}
				}
				for(int so = 1;so<20 ; so++)
				{
					String NameFind = Common.GetScriptCommand(Page.Array_Object[i].NameOBZWillHidden, so);
					if(NameFind == null)break;
					if(NameFind.length() >=1)
					{
							
						int IndexNexy = FindIndexObjectName(NameFind);
					if(IndexNexy>-1)
					{
						m_Xet=1;
						if(Page.Array_Object[i].Time_CanClickNextObject>50 && Page.Array_Object[i].Time_CanClickNextObject <1000000)
						{
							m_Xet=0;
							
							if ( TimeRun > Page.Array_Object[i].Time_CanClickNextObject) m_Xet=1;
						}
						if(m_Xet==1)
						{
							Page.Array_Object[IndexNexy].bHiden =true;
						}
					}
				}
				}
			}
		
	}
	/**
	 * Counts a click only when the finger lifts over the same object it pressed. That index goes
	 * to HaveClickButton and is returned. Lifting over a different object gives -1. The down point
	 * is reset to -99999 so Mouse_Move stops scrolling.
	 */
	public int Mouse_Up(int x  , int y)
	{
		if(Deleteing==true) return -1;				//Neu tam dang load thi bo qua
		x =x+Decat_X;
		y =y+Decat_Y;
		ObjectMouseClick=-1;
		Common.GetTickCount();
		int i=GetObjectFocus(x, y);
		
		if(i>0)
		{
			if(i==ObjectMouseDown)
			{			
				ObjectMouseClick=i;
				ObjectMouseDown=-1;
				HaveClickButton =i;
			}
			else
			{
				//Neu cu clickdown ,this thi isnexy= 0 ,co nghia la Down 2 noi khac nhau
				ObjectMouseClick=-1;
				HaveClickButton =-1;
			}
		}
		ObjectSelect =-1;
		if(i==0)
			Log.i("STORE_BOOK","MouseClick [0]= "+x+","+y);
		y_MouseDown=-99999;
		x_MouseDown=-99999;
		
		return ObjectMouseClick;
	}
	
	/**
	 * Opens a pack held in memory and reads its page list from "BookName.ini". LoadingFiles keeps
	 * the draw calls out meanwhile. iStatusPage -1 makes the next DrawBook load the first page.
	 * Returns what the pack Open reported.
	 */
	public boolean OpenFromPackBuff( byte[] Buffer,int Start,int Size) {
		Runtime.getRuntime().freeMemory();
		System.gc();
		Page.gl =gl;
		StatusChangePage=0;
		LoadingFiles = true;
		m_media = null;
		boolean ret = false;
		// Closes a pack that is already open before the new one replaces it.
		if(Pack_dataFile .isOpen ==true)Pack_dataFile.Close();
    	 ret= Pack_dataFile.Open(Buffer, Start, Size);
    	
		if(Pack_dataFile.isOpen ==true)
		{
			int x= Pack_dataFile.FindIndexFromName("BookName.ini");
			if(x>-1)
			{
				byte[] bufftmp=Pack_dataFile.GetBufferFileIndex(x);
				if(bufftmp !=null)
				{
					Open(bufftmp,0,bufftmp.length);
					bufftmp = null;
					Log.i("STORY_BOOK","iStatusPage=-1  001 OpenFromPackBuff");
					this.iStatusPage = -1;	//Tai htoi diem nay moi cho -1
				}else
				Log.e("STORY_BOOK","OpenFromPackBuff : new buff error");
		}		
	}
		LoadingFiles = false;
		Page.SoundLoadNow = this.SoundLoadNow;
		System.gc();
		return ret;
	}
	/**
	 * Reads the whole file into memory, then parses it as a page list.
	 */
	public boolean Open(String path)
	{
		byte buff[] =Common.OpenFile(path);
		Log.e("BookOpen","Chuan bi read buff len "+buff.length);
		
		return Open(buff, 0,buff.length);
	}
	/**
	 * Parses a page list and resets the page cursor to 0 without loading a page. Callers set
	 * iStatusPage afterwards. Always returns true.
	 */
	public boolean Open(byte[] buff,int OffsetStart,int len)
	{
		Page.gl=gl;
		PlaySoundIndex =-1;
		h_page01 =null;
		h_page02 =null;
		Deleteing = false;
		//xu ly lay so trang
		int End = OffsetStart+len;
		int j=0;
		byte[]	s = new byte[1024];	
		iTongPage=0;
		HaveClickButton =-1;
		// A line ends at LF, or at CR, in which case the byte after it is skipped as its LF, or at
		// the end of the text. Each page name must fit in 1023 bytes. At most 150 names fit
		// ListPageName.
		for(int i=OffsetStart;i<End;i++)
		{
			boolean xl=false;
			{
			s[j]=buff[i];
			// After CR, the increment makes the loop's own increment step past the LF. "P1\r\nP2"
			// therefore yields "P1" and then "P2".
			if(s[j] ==13){i++;xl=true;}
			if(s[j] ==10)xl=true;
			if(i == End)xl=true;
			else if(!xl && i == End-1){j++;xl=true;}
			if(xl)
			{
				s[j]=0;
				j=0;
				String sTmp= Common.GetStringFromBuff(s);				
				// A line becomes a page name only when it is longer than 2 characters and
				// Common.SoSanhChuoiNgan with "PageName" is false.
				if (!Common.SoSanhChuoiNgan(sTmp,"PageName") && sTmp.length()>2) 
				{
						ListPageName[iTongPage]=sTmp;		
						iTongPage++;
				}			
			}
			else j++;
		}
		}
		iIndexPageCurrent=0;
		for(int i=0;i<iTongPage;i++)
		{
			String s1 ="----->BookData ["+i+"]."+iTongPage+" = "+ListPageName[i]+" OpenMem= "+ Pack_dataFile.isOpen;
			Log.e("story_book",s1);
		}
		Tick_StartBook = Common.GetTickCount();	//Thoi gian bat dau mo sach
		return true;
	}

	/**
	 * Only raises WillExit. Nothing is closed here.
	 */
	public void CloseByThread()
	{
		WillExit=true;
	}
	/**
	 * Sets LoadNow on each sound before closing it and drops the reference. Then it deletes the
	 * page objects and closes the pack. LoadingFiles is held true while the sounds are closed.
	 */
	public void Close() {	
		LoadingFiles = true;
		this.PageName =null;
		Deleteing = false;
		for(int i=0;i<Page.TongObject;i++)
		{
			if(Page.Array_Object[i]==null)continue;
			if(Page.Array_Object[i].Sound_Action !=null)
			{				
				Page.Array_Object[i].Sound_Action.LoadNow =true;
				Page.Array_Object[i].Sound_Action.Close();
				Page.Array_Object[i].Sound_Action = null;
			}
			if(Page.Array_Object[i].Sound_Action_Click !=null)
			{
				Page.Array_Object[i].Sound_Action_Click.LoadNow =true;
				Page.Array_Object[i].Sound_Action_Click.Close();
				Page.Array_Object[i].Sound_Action_Click = null;
			}
		}
		LoadingFiles = false;
		Page.DeleteAllObject();
		Pack_dataFile.Close();
		System.gc();
	}
	

	/**
	 * Pause and Resume work as a pair. A pause from 10000 to 13000 ms moves the start ticks
	 * forward by 3000, so timed objects carry on where they stopped.
	 */
	public void Pause()
	{
		TimePause= Common.GetTickCount();
		Page.PauseAllObject();
	}
	public void Resume()
	{
		long Tick_Cout = Common.GetTickCount();
		long time=Tick_Cout - TimePause;
		TickStartPage  += time;
		Tick_StartBook  += time;
		Page.RestoreAllObject(time);
	}
	/**
	 * Draws one frame of the 600 ms page-turn fade and returns true when it has finished or cannot
	 * draw. The old page snapshot goes down first, and the new page is drawn over it with rising
	 * opacity. Both directions draw the same way.
	 */
	public  boolean DrawChuyenTrang(Canvas hdc)
	{
		TickMouseLick = Common.GetTickCount();
		if(hdc==null && gl==null)return true;
		if(h_page01==null && gl==null) {
			return true;
		}
		int DelayMax =600;
		this.StatusChangePage=0;
		long Tick = Common.GetTickCount()-Tick_StartChuyenTrang;
		TickStartPage = Common.GetTickCount();
		int y;
		y=0;
		// Fade progress: pos is how far the fade is across the screen width, and m_Transparent
		// turns it into percent. At 300 ms with Width 1280, pos is 640 and m_Transparent is 50.
		int pos = (int)(this.Width*Tick/DelayMax);		//thoi gian /thoi gian da dinh *chieu rong
		Paint paint= new Paint();

		int m_Transparent= pos*100/Width;
		if(this.ChieuChuyenTrang==2)
		{
			if(hdc!=null)
			{
			Common.DrawBitmapEX(hdc,h_page01,0,y,1.0f,100,0,0,0,0);
			DrawObject(hdc,paint,0,0,m_Transparent);
			}else
			{
				Log.i("STORY_BOOK","GL Draw chuyen trang 2");
			}
		}
		else
		{
			if(hdc!=null)
			{
			Common.DrawBitmapEX(hdc,h_page01,0,y,1.0f,100,0,0,0,0);
			DrawObject(hdc,paint,0,0,m_Transparent);
			}
			else if(gl !=null)
			{
				long tt = Common.GetTickCount()-Tick_StartChuyenTrang;
				Log.i("STORY_BOOK","??? GL Draw chuyen trang 1 cur "+tt+" DelayMax "+DelayMax+"iIndexPageCurrent "+this.iIndexPageCurrent+" ststus"+iStatusPage);
			}
		}
		if((iIndexPageCurrent ==0)&(this.iStatusPage==2)&(h_page01==null))
		{
			Log.i("STORY_BOOK","Draw chuyen trang xong bo qua");
			return true;
		}
		
		// Once the time is over, the snapshot is recycled. Until then, ResetTime(0) runs every
		// frame, so the new page's timers start only when the fade ends.
		if(Common.GetTickCount()-Tick_StartChuyenTrang > DelayMax)
		{
			if(h_page01!=null)h_page01.recycle();
			if(gl !=null)
			{
				Log.i("STORY_BOOK","GL Draw chuyen trang xong");
			}
			return true;
		}
		else
		{
			ResetTime(0);
			if(gl !=null)
		{
			long tt = Common.GetTickCount()-Tick_StartChuyenTrang;
			Log.i("STORY_BOOK","GL Draw chuyen trang  cur "+tt+" > DelayMax "+DelayMax);
		}
		return false;
		}
	}
	public int GetTongObject()
	{
		int x=Page.TongObject;
		return x;
	}
	/**
	 * Builds a drawing snapshot of one object with scroll-adjusted position, zoom as a factor and
	 * the click state. It returns null for an index out of range or an object without an
	 * animation.
	 */
	public OBJECT_INFOMATION	GetInfomationObject( int Index)
	{
		OBJECT_INFOMATION info=null;

		int i=Index;
		if(i<0)return info;
		if(i<GetTongObject())
		{
			if(Page.Array_Object[i].bitAnimation==null)return info;
		}
		else return info;
		info=new OBJECT_INFOMATION();
		Point View_Point= new Point();
		Point View_Zoom= new Point();
		if(Page.Array_Object[i]!=null)
		{
			View_Point=Page.Array_Object[i].Getinfo_XY();
			View_Zoom=Page.Array_Object[i].GetInfoZoom();
		
			info.NameOBject=Page.Array_Object[i].FileName;
			info.View_Transparent= Page.Array_Object[i].Getinfo_Transparent(); 	//Do trong suot
			info.GocQuay= Page.Array_Object[i].Getinfo_Rotate();
			info.x=View_Point.x-Decat_X;
			info.y=View_Point.y-Decat_Y;
			info.z=0;
			info.Height = Page.Array_Object[i].bitAnimation.Get_Height();
			info.Width = Page.Array_Object[i].bitAnimation.Get_Width();
			info.VeTuTam= View_Zoom.y;
			// Zoom comes as a percentage, so 150 gives 1.5. ZoomY also uses the x value.
			info.ZoomX= (float) View_Zoom.x/100;
			info.ZoomY= (float) View_Zoom.x/100;
			info.ZoomZ= 1.0f;
			 int LoadHinhClick =0;
			 
			 // The object counts as clicked while it is pressed. It also counts as clicked while
			 // its click sound is still playing. When the sound has ended, the click sound is
			 // rewound and the click animation reset, and iStatus returns to 0.
			 if(i>0) if(i==this.ObjectSelect && ObjectMouseDown>0)
		        {
		        	LoadHinhClick =1;
		            Page.Array_Object[i].ClickMouseTick=Common.GetTickCount();		//lay thoi gian click vao no
		            if(Page.Array_Object[i].bOverMouse_Move)
		            {//Phong to no ra
		            	
		            	 info.ZoomX +=ZoomOver/100f;
		            	 info.ZoomY +=ZoomOver/100f;
		            }
		        }
		        if(LoadHinhClick ==0)
		        if (Page.Array_Object[i].Sound_Action_Click != null)
		        { //neu co click moi dua vo
		            if (LoadHinhClick == 0)
		                if (Page.Array_Object[i].ClickMouseTick > 0)
		                { //neu co loi click moi xet tiep
	
		                    if (Page.Array_Object[i].Sound_Action_Click.IsPlaying()==true)
		                    {//bit dang chay click moi bat sound_action
		                        LoadHinhClick =1;
		                    }
		                    else {//Neu khong thi xet tiep
		                        Page.Array_Object[i].ClickMouseTick =0;
		                        Page.Array_Object[i].Sound_Action_Click.GoHome();
		                        if(Page.Array_Object[i].bitAnimation_Click!=null)
		                        	Page.Array_Object[i].bitAnimation_Click.ResetTime(1);
		                        if(Page.Array_Object[i].bitAnimation_Click!=null)
		                        	Page.Array_Object[i].bitAnimation_Click.ResetTime(1);
		                    }
		                }
		        }
	        Page.Array_Object[i].iStatus =LoadHinhClick;   
			info.hbitmap 		= Page.Array_Object[i].Getinfo_Hbitmap();
			info.TextureInfo 	= Page.Array_Object[i].Getinfo_Texture();
		}
		return info;
	}
	/**
	 * Draws through the texture routine when gl is set and through the Bitmap routine when a
	 * Canvas is given. It draws through both if both are present.
	 */
	public void DrawObjectInfomation(Canvas hdc,OBJECT_INFOMATION Object)
	{
		if(Object==null)return;
		if(gl!=null)
		{
			Common.DrawTextureEX(Object.TextureInfo.gl,Object.TextureInfo,Object.x,Object.y,Object.ZoomX,Object.ZoomY,
					Object.View_Transparent,0,0,
					Object.GocQuay.GocQuay ,Object.GocQuay.Tamx,Object.GocQuay.Tamy,Object.VeTuTam);
		}
		if(hdc!=null)
			Common.DrawBitmapEX(hdc,Object.hbitmap,
				Object.x,Object.y, Object.ZoomX,Object.View_Transparent,
				Object.GocQuay.GocQuay,	Object.GocQuay.Tamx,Object.GocQuay.Tamy ,Object.VeTuTam);
	}
	/**
	 * Like ResetTime, but with an absolute start tick. It also rewinds both animations to frame 0
	 * with the first frame delay, or 100 when there is no delay array.
	 */
	public void SetTime(long Tick)
	{
		TickStartPage = Tick;
		Tick_StartBook = Tick;
		Page.Tick_Start_Page = Tick;
		
		for(int i=0;i<Page.TongObject;i++)
		{
			if(Page.Array_Object==null)continue;
			if(Page.Array_Object[i]==null)continue;			
			{
				Page.Array_Object[i].Tick_MySTart= Tick;
				{
					if(Page.Array_Object[i].bitAnimation!=null)
					{
						Page.Array_Object[i].bitAnimation.lTickCoutStart=Tick;
						Page.Array_Object[i].bitAnimation.iIndex=0;
						Page.Array_Object[i].bitAnimation.iDelay=100;
						if(Page.Array_Object[i].bitAnimation.iDelayArray!=null)
							Page.Array_Object[i].bitAnimation.iDelay =Page.Array_Object[i].bitAnimation.iDelayArray[0];
					}
					if(Page.Array_Object[i].bitAnimation_Click !=null)
					{
						Page.Array_Object[i].bitAnimation_Click.lTickCoutStart=Tick;
						Page.Array_Object[i].bitAnimation_Click.iIndex=0;
						Page.Array_Object[i].bitAnimation_Click.iDelay=100;
						if(Page.Array_Object[i].bitAnimation_Click.iDelayArray !=null)
						Page.Array_Object[i].bitAnimation_Click.iDelay =Page.Array_Object[i].bitAnimation_Click.iDelayArray[0];
					}
					if(Page.Array_Object[i].Sound_Action !=null)
						Page.Array_Object[i].Sound_Action.bPlayed =false;
					if(Page.Array_Object[i].Sound_Action_Click!=null)
						Page.Array_Object[i].Sound_Action_Click.bPlayed =false;
				}
			}
		}

	}
	
	/**
	 * Draws a frame on the texture path. Objects that are hidden, past Tick_EndView or not yet
	 * started are skipped. Objects whose horizontal extent lies beyond 0..1280 are skipped too.
	 * Afterwards it plays due page sounds and the pending click sound, and it runs a pending
	 * click's follow-up.
	 */
	public void DrawPageGL(GL10 gl)
	{
		int Decat=Decat_X;
			//---ve tu phai qua tren neu doi tuong doi thu tu phai qua trai
			int TongObj= GetTongObject();
			if(TongObj==0)return;
			
			for(int i=0;i<TongObj;i++)
			{
				if(Page.Array_Object[i]==null)continue;
				if(Page.Array_Object[i].bHiden) continue;		//ma hien di
				if(Page.Array_Object[i].Tick_EndView > 100)
				{
					if(Page.Array_Object[i].GetTIMEObjectRunning()>Page.Array_Object[i].Tick_EndView)
							continue;
				}
				if(Page.Array_Object[i].Tick_StartView > 100)	
				{
					if(Page.Array_Object[i].GetTIMEObjectRunning()<0)
						continue;
				}
				Decat_X=Decat;
				{
					OBJECT_INFOMATION a= GetInfomationObject( i);
					if(a==null)continue;
					if((a.x -a.Width*a.ZoomX)>1280)continue;
					if((a.x + a.Width*a.ZoomX) <0)continue;	//ngoai man hinh thi khong ve
	        // The selected object grows by setZoomCLick on top of any ZoomOver already added.
	        if(i>0) if(i==this.ObjectSelect )
	        {
	        	if(	Page.Array_Object[i].bOverMouse_Move==true){
	        		a.ZoomX += setZoomCLick;
	        		a.ZoomY += setZoomCLick;
	        	}
	        }
	        if(a.TextureInfo !=null)
	        {
	        	a.TextureInfo.gl= gl;
	        	this.DrawObjectInfomation(null, a);
	        	a.Delete();
	        }
				}
			}
			PlaySoundPage();
			PlaySoundClicking();
			if(this.HaveClickButton>0)
			{
				XL_NEXTOBJ(HaveClickButton);
				HaveClickButton=-1;
				m_CountNextObject++;
			}
	}
	
	public int Get_Count_ClickNextAction()
	{
		return this.m_CountNextObject;
	}
	/**
	 * Loads the next page at once, with no fade. Nothing happens on the last page. BackPageGL
	 * likewise does nothing on page 0.
	 */
	public void NextPageGL()
	{

		int k= m_indexPageCurrent+1;
		if(k<iTongPage)
		{ PlaySoundIndex = 0;
			LoadPage(k);
			ResetTime(0);
		}
	}
	public void BackPageGL()
	{
		int k= m_indexPageCurrent;
		 if(k>0 && k<iTongPage)
		 {
			 k= k-1;
			 PlaySoundIndex = 0;
			 LoadPage(k);
				ResetTime(0);
		 }
	}
	
/**
 * Replaces the page's objects with those of page Index and restarts all page timing. An Index
 * outside 0..iTongPage-1, or an empty list, leaves the current page as it is. Failures are logged
 * and clear LoadingFiles.
 */
public void LoadPage(int Index)
{

	if(this.iTongPage==0)return;

	Page.PackFileData= Pack_dataFile;
	if(Index>=iTongPage)return;
	if(Index<0)return;
	Page.DeleteAllObject();
	Page.SoundLoadNow= SoundLoadNow;
	m_CountNextObject=0;
	ObjectMouseClick=-1; // a click on the old page names none of the new page's objects
	m_indexPageCurrent=Index;
	try
	{
		if(Page.PackFileData!=null)
		{
			Page.OpenFromPackFile(this.ListPageName[Index]);
		}	else
		{
			Page.OpenFromPackFile(this.ListPageName[Index]);
		}
		TickStartPage = Common.GetTickCount();		//dat lai thoi gian
		this.TickRunning =0;
		Page.Tick_Start_Page = Common.GetTickCount();
		Tick_StartChuyenTrang=Common.GetTickCount();
		Log.e("CALL LoadPage","  iTongPage "+iTongPage);
		iIndexPageCurrent= Index;
		
		ResetTime(0);
	}catch (Exception e) 
	{
	LoadingFiles = false;
	Log.e("STORE_BOOK","Load Page bi loi");
	e.printStackTrace();
	}
}
/**
 * Draws one frame on the Canvas path and moves iStatusPage along. A page marked -1 is loaded.
 * While the fade runs, only DrawChuyenTrang draws. Otherwise it handles page-change requests,
 * draws visible objects with their texts, and plays sounds and click follow-ups.
 */
public  void DrawBook(Canvas hdc,Paint paint) 
throws IllegalArgumentException,
SecurityException,
IllegalStateException,
IOException
{
	Canvas hdc2=null;
	Page.Phone_DecatX = this.Decat_X;
	Page.Phone_DecatY = this.Decat_Y;
	long TickCout=Common.GetTickCount();	
	long TickRun= TickCout-TickStartPage;
	if(LoadingFiles==true)
	{
		return;				//Neu tam dang load thi bo qua
	}

if(iStatusPage==-1)
{				//chua khoi tao lan nao,mo ko thanh cong,mo lai bao loi
			Log.e("iStatusPage=-1","iIndexPageCurrent "+iIndexPageCurrent+" iTongPage "+iTongPage);
			// Clamps the page cursor into 0..iTongPage-1 before loading. An empty list loads
			// nothing.
			if(iIndexPageCurrent<0)iIndexPageCurrent = 0;
			if( iIndexPageCurrent >= iTongPage)
				iIndexPageCurrent =iTongPage -1;
	if(iIndexPageCurrent>=0 && iIndexPageCurrent<iTongPage)
	{
	Page.PackFileData= Pack_dataFile;
	Log.e("DrawBook","01 ListPageName[iIndexPageCurrent]= "+ListPageName[iIndexPageCurrent]);
	Page.DeleteAllObject();
	Page.OpenFromPackFile(this.ListPageName[iIndexPageCurrent]);
	Log.e("DrawBook","02 ListPageName[iIndexPageCurrent]= "+ListPageName[iIndexPageCurrent]+" xong");
	iStatusPage=2;
	TickStartPage = Common.GetTickCount();
	TickRunning =0;
	Page.Tick_Start_Page = Common.GetTickCount();
	Tick_StartChuyenTrang=Common.GetTickCount();
	if(Page.TongObject>0)
		h_page02=Page.Array_Object[0].Getinfo_Hbitmap();
		else h_page02=null;
	
	Tick_StartChuyenTrang=Common.GetTickCount();
	
	ResetTime(0);
		}
		
}

if(iStatusPage==-2)
{
	iStatusPage=-1;
	Log.i("STORY_BOOK","iStatusPage=-1  002 chuyen -2 sang -1");
}

	if( iStatusPage==1 || iStatusPage==2 ) 
	{
		//dang chuyen trang
		if(DrawChuyenTrang(hdc))
		{
			TickStartPage = Common.GetTickCount();	//dua gio bat dau chuyen trang
			Page.Tick_Start_Page = Common.GetTickCount();
			iStatusPage =0;				//Lam xong roi
		}
		return;
	}
		long Tick= TickRun;
				TickRunning = Tick;
		if(iIndexPageCurrent>iTongPage) iIndexPageCurrent= iTongPage-1;	
	if(Page.TongObject>0)
	{
		Tick= Common.GetTickCount()-Page.Tick_Start_Page;
		// Auto-advance asks for the next page once the page has run past Tick_EndPage, when that
		// is above 1000 ms. For example, 8000 triggers after 8001 ms.
		if(  AutoNextPage== true)
			if(Page.Tick_EndPage >1000)
				if( Tick > Page.Tick_EndPage )
					this.StatusChangePage = 1;													
		
		if(StatusChangePage==1 )
		{		
				this.StatusChangePage=0;
				ChieuChuyenTrang=1;
				Tick_StatusAm=Common.GetTickCount();
				// On the last page, a next request is cleared and nothing happens.
				if(iIndexPageCurrent<iTongPage-1)
				{
				iIndexPageCurrent++;				
				iStatusPage=-1;				//Ban dau chua co gi ca
				Log.i("STORY_BOOK","iStatusPage=-1  003 Tang trang");
				// Closes the action sounds of visible objects so that they stop with the old page.
				for(int i=0;i<Page.TongObject;i++)
				{

					if(Page.Array_Object[i]!=null && Page.Array_Object[i].bHiden==false){
					if(Page.Array_Object[i]!=null)
					{
						if(Page.Array_Object[i].Sound_Action!=null)
						{
							Page.Array_Object[i].Sound_Action.Close();
							Log.i("ChuyenTrang","Tick_MySTart["+i+"]="+Page.Array_Object[i].Tick_MySTart);
						}
					}
					}
				}
				Log.i("ChuyenTrang","Page.TongObject= "+iIndexPageCurrent+" . "+Page.TongObject);
				h_page01=null;
	             // Every object drawn for the rest of this frame also goes onto hdc2, so h_page01
	             // holds the old page for the fade to start from.
	             h_page01 = Bitmap.createBitmap(Width, Hight, Bitmap.Config.ARGB_8888);
	             hdc2= new Canvas(h_page01);
				Tick_StartChuyenTrang=Common.GetTickCount();
				}
		}
		if(this.StatusChangePage==2)
		{
			this.StatusChangePage=0;
			Tick_StatusAm=Common.GetTickCount();
			{
				if(iIndexPageCurrent>0)
				{
				iIndexPageCurrent--;				
				iStatusPage=-1;				//Ban dau chua co gi ca
				Log.i("STORY_BOOK","iStatusPage=-1  004 giam trang");
				
				for(int i=0;i<Page.TongObject;i++)
				{
					if(Page.Array_Object[i]!=null && Page.Array_Object[i].bHiden==false){
					if(Page.Array_Object[i]!=null)
						if(Page.Array_Object[i].Sound_Action!=null)
							Page.Array_Object[i].Sound_Action.Close();
					}
				}
				h_page01=null;
	             h_page01 = Bitmap.createBitmap(Width, Hight, Bitmap.Config.ARGB_8888);
	             hdc2= new Canvas(h_page01);
				Tick_StartChuyenTrang=Common.GetTickCount();
				ChieuChuyenTrang=2;
				}
			}		
		}	
		if(this.Page.TongObject>0)
		{
			if(paint != null )
				paint.setColor( Color.WHITE );
			if(hdc != null )
				hdc.drawRect( 0, 0, this.Width, this.Hight, paint );
		}
				
			for(int i=0;i<Page.TongObject;i++)
			{
				if(Page.Deleteing==true) break;				//Neu tam dang load thi bo qua
				if(Page.Array_Object[i]==null)continue;			
				if(Page.Array_Object[i].bHiden) continue;		//ma hien di
				if(Page.Array_Object[i].Tick_EndView > 100)
				{
					if(Page.Array_Object[i].GetTIMEObjectRunning()>Page.Array_Object[i].Tick_EndView)
							continue;
				}
				{			
				Point View_Point=Page.Array_Object[i].Getinfo_XY();
				M_ROTATE View_GocQuay=Page.Array_Object[i].Getinfo_Rotate();
				int View_Transparent=Page.Array_Object[i].Getinfo_Transparent(); 	//Do trong suot
				Point View_Zoom=Page.Array_Object[i].GetInfoZoom();
				int LoadHinhClick =0;
		        if(i>0) if(i==this.ObjectSelect && this.ObjectMouseDown>0)
		        {
		        	LoadHinhClick =1;
		        	Page.Array_Object[i].ClickMouseTick=Common.GetTickCount();		//lay thoi gian click vao no
		            if(Page.Array_Object[i].bOverMouse_Move)
		            {//Phong to no ra
		            	// A pressed object with bOverMouse_Move is drawn 10 percent larger.
		            	View_Zoom.x +=10;
		            }
		        }
		        if(LoadHinhClick ==0)
		        if (Page.Array_Object[i].Sound_Action_Click != null)
		        { //neu co click moi dua vo
		            if (LoadHinhClick == 0)
		                if (Page.Array_Object[i].ClickMouseTick > 0)
		                { //neu co loi click moi xet tiep
	
		                    if (Page.Array_Object[i].Sound_Action_Click.IsPlaying()==true)
		                    {//bit dang chay click moi bat sound_action
		                        LoadHinhClick =1;
		                    }
		                    else {//Neu khong thi xet tiep
		                        Page.Array_Object[i].ClickMouseTick =0;
		                        Page.Array_Object[i].Sound_Action_Click.GoHome();
		                    }
		                }
		        }
		        Page.Array_Object[i].iStatus =LoadHinhClick;
		        
				
			View_Point.x=View_Point.x-Decat_X;
			View_Point.y=View_Point.y-Decat_Y;	
			
			Bitmap bitmap=Page.Array_Object[i].Getinfo_Hbitmap();
			if(bitmap!= null || gl !=null)
			{
				MY_TEXTURE h_Texture= Page.Array_Object[i].Getinfo_Texture();
				if(gl!=null)
				{
					Common.DrawTexture(h_Texture,View_Point.x,View_Point.y,(float)View_Zoom.x/100,View_Transparent, View_GocQuay.GocQuay ,
						View_GocQuay.Tamx,View_GocQuay.Tamy,View_Zoom.y);
				}
				if(hdc!=null)
				Common.DrawBitmapEX(hdc,bitmap,View_Point.x,View_Point.y, (float)View_Zoom.x/100,View_Transparent, View_GocQuay.GocQuay ,
						View_GocQuay.Tamx,View_GocQuay.Tamy,View_Zoom.y);
				if(hdc2!=null)
                      Common.DrawBitmapEX(hdc2,bitmap,View_Point.x,View_Point.y, (float)View_Zoom.x/100,View_Transparent, View_GocQuay.GocQuay ,
						View_GocQuay.Tamx,View_GocQuay.Tamy,View_Zoom.y);

			for(int k=0;k<Page.Array_Object[i].iAction_Cout;k++)
			if(Page.Array_Object[i]!=null)
			{
				{
				String outstr=""; 
                TEXT_INFOMATION infom = Page.Array_Object[i].GetInfo_Text(outstr, k);
                outstr = infom.TextContent;
                // An x of -50 marks the end of the object's texts.
                if(infom.x==-50){break;}
                int textSIZE=infom.TextFontSize;
                paint.setTextSize(textSIZE);
                paint.setColor(infom.TextColor);
                if(hdc!=null){
                	hdc.drawText(outstr,View_Point.x+infom.x,View_Point.y+infom.y,paint);}
                if(hdc2!=null)
    				hdc2.drawText(outstr,View_Point.x+infom.x,View_Point.y+infom.y,paint);
				}
			}
			}//hinh
			}
			}//danh page
	}
			PlaySoundPage();
			if(this.HaveClickButton>0 )
			{
				XL_NEXTOBJ(HaveClickButton);
				HaveClickButton=-1;
				m_CountNextObject++;
			}
				
			// Plays the click sound of the object pressed in Mouse_Down once, then clears the
			// request.
			if(this.PlaySoundIndex>0)
			{
				Log.e("SOUNDLICK","Play sound index "+PlaySoundIndex);
				{
					if(Page.Array_Object[PlaySoundIndex].Sound_Action_Click !=null )
					{
						Page.Array_Object[PlaySoundIndex].Sound_Action_Click.Replay();
					}
				}
				Log.e("SOUNDLICK","Play sound index "+PlaySoundIndex+" xong");
				PlaySoundIndex =0;
			}

}




/**
 * Plays the click sound of the pressed object on the texture path, then clears the request.
 */
public void PlaySoundClicking()
{

	if(this.LoadingFiles==true) return;				//Neu tam dang load thi bo qua
	if(this.Deleteing==true) return;				//Neu tam dang load thi bo qua
	PlaySoundSelect(PlaySoundIndex);
	PlaySoundIndex = 0;
}

public long GetTimingPage()
{
	long TickCout=Common.GetTickCount();	
	long TimePageRun= TickCout-TickStartPage;
	return TimePageRun;
}
public long GetTimeEndPage()
{
	return Page.Tick_EndPage;
}

/**
 * Index must lie between 1 and the object count minus 1. With SoundLoadNow, the preloaded click
 * sound is replayed. Otherwise the sound played last is closed, this one is kept in m_media and
 * played with LoadNow off, so only one such sound plays at a time.
 */
public void PlaySoundSelect(int Index)
	{
if(this.LoadingFiles==true) return;				//Neu tam dang load thi bo qua
if(Index<GetTongObject())
if(Index>0)
if (Page.Array_Object[Index] != null)	
if(Page.Array_Object[Index].Sound_Action_Click !=null) 
	{
	{
		Log.e("SOUNDLICK","Play sound index:"+SoundLoadNow+PlaySoundIndex+" "+Page.Array_Object[Index].FileName);
		if(SoundLoadNow == true)
		{
			Page.Array_Object[Index].Sound_Action_Click.Replay();
		}	
		else
		{
			if(m_media!=null)
				m_media.Close();
			m_media =  Page.Array_Object[Index].Sound_Action_Click; 
			m_media.LoadNow=false;
			Log.e("SOUNDLICK","Play sound "+m_media.pathFile +" loadnow "+m_media.LoadNow);
			m_media.Play();
		}
	}
	}
}

/**
 * Draws the page as the fade overlay at offset (DX, DY), without the scroll offset. Each object's
 * opacity becomes its own value plus m_Transparent minus 100, clamped to 0..100. At m_Transparent
 * 50, an object at 80 is drawn at 30.
 */
public void DrawObject(Canvas hdc,Paint paint,int DX,int DY,int m_Transparent)
{
	if(hdc==null)return;
	Point View_Point= new Point();
	M_ROTATE View_GocQuay=new M_ROTATE();
    Point	 View_Zoom= new Point();
    long TickCout=Common.GetTickCount();	
	long TickRun= TickCout-this.Tick_StartBook;
	TickRunning = TickRun;
	
	for(int i=0;i<Page.TongObject;i++)
	{
		if(Page.Deleteing==true) break;				//Neu tam dang load thi bo qua
		if(Page.Array_Object[i] == null)continue;
		if(Page.Array_Object[i].bHiden==true)continue;
				{			
				Bitmap bitmap=Page.Array_Object[i].Getinfo_Hbitmap();
				if(bitmap== null ) continue;
				View_Point=Page.Array_Object[i].Getinfo_XY();
				View_GocQuay=Page.Array_Object[i].Getinfo_Rotate();
				int transperen=Page.Array_Object[i].Getinfo_Transparent(); 	//Do trong suot
				View_Zoom=Page.Array_Object[i].GetInfoZoom();
		        // The selected object without a hover effect is drawn 10 percent larger and 10
		        // points more transparent.
		        if(i>0) if(i==this.ObjectSelect)
		        {
		            if(Page.Array_Object[i].bOverMouse_Move==false){
		            	View_Zoom.x +=10;
		            	if(transperen>10)
		            	transperen -=10;		//giam do trong suot
		            }
		        }
		        transperen = transperen- 100 +m_Transparent;
		        if(transperen > 100) transperen =100;
		        if(transperen < 0) transperen =0;
			Common.DrawBitmapEX(hdc,bitmap,View_Point.x + DX,DY + View_Point.y, (float)View_Zoom.x/100,transperen, View_GocQuay.GocQuay ,
						View_GocQuay.Tamx,View_GocQuay.Tamy,View_Zoom.y);
			
			for(int k=0;k<Page.Array_Object[i].iAction_Cout;k++)
			if(Page.Array_Object[i]!=null)
			{
				{
				String outstr=""; 
                TEXT_INFOMATION infom = Page.Array_Object[i].GetInfo_Text(outstr, k);
                outstr = infom.TextContent;
                if(infom.x==-50)break;
                int textSIZE=infom.TextFontSize;
                paint.setTextSize(textSIZE);
                paint.setColor(infom.TextColor);
                 if(hdc!=null)
                	hdc.drawText(outstr,View_Point.x+infom.x + DX,DY+View_Point.y+infom.y,paint);
               
				}
			}
			}//hinh
			}
	
}



/**
 * Starts each visible object's action sound once its own run time passes Tick_StartView, when that
 * is above 50. PlaySoundActionStart keeps it from restarting until ResetTime clears it. No sound
 * starts when sound is off, while Tick_StartBook still lies ahead, or after the page end.
 */
public void PlaySoundPage()
{
	if(SOundON==false) return;
	long TickCout=Common.GetTickCount();	
	// Calls arriving while the clock is below TickTimerSound return at once. Each call that passes
	// sets it to the current time.
	if(TickCout<this.TickTimerSound)return;
	TickTimerSound=TickCout;
	if(Tick_StartBook> TickCout)	return;
	
	TickRunning =this.GetTimingPage();

	if(Page.Tick_EndPage > 1000)
		if( TickRunning > Page.Tick_EndPage )
			return;
	for(int i=0;i<Page.TongObject;i++)			
		{
			if(Page.Deleteing==true) break;				
			
			if(Page.Array_Object[i]==null)continue;	
			if(Page.Array_Object[i].bHiden ==true) continue;	// do mac dinh la an roi
			if(Page.Array_Object[i].Sound_Action==null) continue;	
			
			{
				TickRunning =TickCout-Page.Array_Object[i].Tick_MySTart;
				if(Page.Array_Object[i].Tick_StartView > 50 )
					if(	TickRunning <Page.Array_Object[i].Tick_StartView)
						continue;
			
			//CHAY AM
			if(Page.Array_Object[i].Sound_Action!=null)
			{
				if(Page.Array_Object[i].PlaySoundActionStart==false)
				{
					Log.i("ThreadPlaySound","-----i= "+i+" Tong= "+Page.TongObject+"ObjName: " +Page.Array_Object[i].FileName);
					Log.i("ThreadPlaySound","--Time: "+TickRunning+" Start "+Page.Array_Object[i].Tick_StartView);
					Page.Array_Object[i].PlaySoundActionStart=true;
					Page.Array_Object[i].Sound_Action.bPlayed=true;
					Page.Array_Object[i].Sound_Action.Replay();
				}
			}
			}
		}
	
}

/**
 * Same as OpenFromPackBuff, but the pack is opened from a file name. m_memory is passed on to the
 * pack's Open.
 */
public boolean OpenFromPackFile(String FileName,boolean m_memory) {

		Runtime.getRuntime().freeMemory();
		System.gc();
		Page.gl =gl;
		
		LoadingFiles = true;
		Log.i("PACKFILE","Load file "+FileName);
		if(Pack_dataFile .isOpen ==true)
			Pack_dataFile.Close();
		boolean ret = Pack_dataFile.Open(FileName,m_memory);
		m_media = null;
		if(Pack_dataFile.isOpen ==true)
		{
			Log.e("PACKFILE","Load file 003 ");
			int x= Pack_dataFile.FindIndexFromName("BookName.ini");
			if(x>-1)
			{
				byte[] bufftmp=Pack_dataFile.GetBufferFileIndex(x);
				if(bufftmp !=null)
				{
					Open(bufftmp,0,bufftmp.length);
					bufftmp = null;
					Log.e("STORY_BOOK","Load book ini xong roi");
					this.iStatusPage = -1;	//Tai htoi diem nay moi cho -1
				}else
				Log.e("STORY_BOOK","OpenFromPackBuff : new buff error");
			}else Log.e("PACKFILE","no name Book ");
		}
		
	LoadingFiles = false;
		Page.SoundLoadNow = this.SoundLoadNow;
		Log.e("STORY_BOOK","chuan bi free xong roi");
		return ret;
	}

/**
 * Pauses each action sound and seeks it back to 0. It stops each click sound. Both get their
 * played flag cleared so that they can play again.
 */
public void StopAllSound()
{
	if(Page.Array_Object == null)return;
	for(int i=0;i<Page.TongObject;i++)
	{
		if(Page.TongObject==0)break;
		if(Page.Array_Object[i]!=null)
		{		
			if(Page.Array_Object[i].Sound_Action !=null)
			{
				if(Page.Array_Object[i].Sound_Action !=null)
					if(Page.Array_Object[i].Sound_Action.media !=null)							
					{
					Page.Array_Object[i].Sound_Action.media.pause();
					Page.Array_Object[i].Sound_Action.media.seekTo(0);
					Page.Array_Object[i].Sound_Action.bPlayed=false;
					}
				
			}
			if(Page.Array_Object[i].Sound_Action_Click !=null)
			{
						Page.Array_Object[i].Sound_Action_Click.Stop();			
						Page.Array_Object[i].Sound_Action_Click.bPlayed=false;
			}
		}
	}
}
	
	/**
	 * Clamps an index above the range to the last object, so with 5 objects, 9 becomes 4. A
	 * negative index is ignored.
	 */
	public void ResetTimeObject(int Index)
	{
		if(Page.TongObject>0)
		{
			if(Index>Page.TongObject-1)
			{
				Index = Page.TongObject-1;
			}
			if(Index>-1){
			Page.Array_Object[Index].ResetTime();
			}
		}
	}
	//tra ve chi so doi tuong dua vao ten
		public int FindIndexObjectName(String Name)
		{
			if(	LoadingFiles==true) return -1;				//Neu tam dang load thi bo qua
			if(Deleteing==true) return -1;				//Neu tam dang load thi bo qua
			int tong= Page.TongObject;
			if(Common.FIndIndexTextFromText(Name, ".")==-1)
			Name=Name+".obz";
			for(int i=0;i<tong;i++)
			{if(Page.Array_Object!=null ){
				if(Page.Array_Object[i]!=null)
					if( Name.equalsIgnoreCase(Page.Array_Object[i].FileName))
					{
						return i;
					}
			}
			}
				return -1;
		}
		/**
		 * Returns the first object whose FileName contains strName according to
		 * Common.FIndIndexTextFromText, or -1.
		 */
		public int FindIndexObjectNameSSChuoiNgan(String strName)
		{
			if(	LoadingFiles==true) return -1;				//Neu tam dang load thi bo qua
			if(Deleteing==true) return -1;				//Neu tam dang load thi bo qua
			int tong= Page.TongObject;
			for(int i=0;i<tong;i++)
			{if(Page.Array_Object!=null )
				if(Page.Array_Object[i]!=null){
					int Index = Common.FIndIndexTextFromText(Page.Array_Object[i].FileName, strName);
					if(Index>=0)
					{
						return i;
					}	
				}
			}
				return -1;
		}
}
