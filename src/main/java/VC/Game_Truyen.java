/*
 * Runs a picture-story app on an OpenGL surface: a logo page, a shelf of story covers built from a
 * host-supplied list, an info page for each story, download of a story package, and a page-by-page
 * reader with on-screen buttons. The host sets m_Context, gl and m_Book, calls Init_Game, then
 * calls PAINT_THREAD once per frame and the Mouse and Key handlers on input. Step_Game picks the
 * logo or the menu; inside the menu, Phone_Step picks the sub-screen and StepDownlaod tracks the
 * list download and the cover images. Input handlers mostly just set fields such as ButtonControl,
 * Phone_Step, LoadNextPage and Index_truyenRun, and the next paint frame acts on them. One
 * STORY_BOOK, m_Book, is shared by every screen and is reopened from a different pack whenever the
 * screen changes.
 */
package VC;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import sns.supia.truyencotich.R;

/**
 * Holds all screen state as plain fields, so the paint thread and the input handlers share it
 * directly.
 */
public class Game_Truyen {
	
	/**
	 * Elapsed ticks since m_TickStart, which Init_Game sets on every call.
	 */
	public long GetTimeRunning()
	{
		return Common.GetTickCount() - m_TickStart;
	}
	
	
	public Game_Truyen(){
		
	}
	
	/**
	 * m_Context, gl and m_Book must be assigned before Init_Game, which dereferences all three at
	 * once.
	 */
	public Context m_Context;
	public GL10 gl;
	public STORY_BOOK m_Book;
	/**
	 * Start time for GetTimeRunning, taken from Common.GetTickCount in Init_Game.
	 */
	public long m_TickStart = 0;
	public TRUYEN_STEP Step_Game;
	/**
	 * -1 means the current screen's pack still has to be opened; the screen's first frame loads it
	 * and sets 0. Setting -1 forces a reload on the next frame.
	 */
	public int Step_Level = -1;
	public MY_TEXT_OPEN_GL m_TextOpenGL = null;
	/**
	 * Returned from PAINT_THREAD to the host; it is set to 100 before the exit and before the
	 * web-link intent.
	 */
	public int ReturnPaint = 0;
	public boolean Loading = false;
	int y_run_Start = 0;
	int y_run_Start2 = 100;
	float m_run_sin = 0;
	long m_run_Tick = 0;
	long m_run_TickEnd = 250;
	int m_StepDoiToaDo = 0;
	My_TextFont m_TextFont = new My_TextFont();
	int y_set = 0;
	int y_sunSupia = 0;
	boolean ViewExit = false;
	int m_indexPage = 0;
	/**
	 * While this is above 0, every mouse event is dropped until RunStep7 has loaded m_indexPage
	 * and cleared it. The back button sets 2, but the shown code treats 2 the same as 1.
	 */
	int LoadNextPage = 0;  // 1 load next , 2 load back.
	boolean Info_HaveBook = false;
	
	/**
	 * Step 2 only lasts until the next frame: PAINT_THREAD forces the menu screen and the menu
	 * load turns it into 3.
	 */
	int Phone_Step = 0; // 2 menu, 3 menu list truyen, 4 xem thong tin, 5 hoi download, 6 downloading, 7 view book, 8 trang info
	/**
	 * -1 makes RunStep4 open the selected story's summary pack on its next frame.
	 */
	int StepInStep = -1;
	// danh rieng cho phan view thong tin.
	int x_buttonInfo = 940;
	/**
	 * Position of the download/play button on the info screen; ClickInfoBook builds its hit box
	 * around the same point.
	 */
	int y_buttonInfo = 490;
	
	MyPhoneDownload PhoneDownload = null; // chi duoc tao 1 lan
	MyPhoneDownload PhoneDownloadTemp = null; // bien trung gian dowload
	
	/**
	 * After Init_Game this is the storage folder with a trailing "/". Several methods rebuild it
	 * the same way before appending a package name.
	 */
	String PathGame ="";
	
	/**
	 * 0 before info.txt is read, then the status DownloadFromHost returns while polling. The local
	 * codes are 1001 (list ready, covers must be rebuilt), 1004 (no data and no network), 1005
	 * (info file could not be used) and 2000 (covers rebuilt, shelf shown).
	 */
	int StepDownlaod = 0;
	/**
	 * Index of the first story on the shelf; the shelf shows six from here, and the back and next
	 * buttons move it by one.
	 */
	int IndexStartList = 0;
	
	/**
	 * When 1, the next shelf frame resets the book timer to 100 and clears it.
	 */
	int StepLandau =0;
	
	// buffer Game
	
	BITMAP_ANIMATION[] ArrayStore_Hbitmap = null;
	/**
	 * Number of usable entries in ArrayStore_Hbitmap. It is kept at 0 while the array is refilled,
	 * so the loops over it never reach unfilled slots.
	 */
	int ArrayStory_Cout =0;
	
	
	/**
	 * Holds -1 when a click misses every cover; steps 4 to 6 index mInfoStory with it, so it must
	 * be valid before Phone_Step becomes 4 or 5.
	 */
	int Index_truyenRun = -1;  // index truyen dang duoc cllick
	
	// drawcho
	int xBit = 460 ;
	/**
	 * Screen position of the wait and error images; the loading indicator goes 100 to the right at
	 * y 550.
	 */
	int yBit = 380;
	
	boolean LoiMang = false;
	
	// boock info
	STORY_BOOK Book_Tmp = new STORY_BOOK();
	
	/**
	 * Time after which the info screen shows its button, set to 2500 ticks after the screen opens.
	 */
	long TickStartInfoButton = 0;
	int ButtonControl = 0; // button control: 1 autoplay, 2 sound, 3 back, 4 next,5 play lai, 6 ve menu
	
	//khu dat anh.
	BITMAP_ANIMATION image_dangtai = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_chochut = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_mangloi = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_Loading = new BITMAP_ANIMATION();
	long Tick_Step = 0;
	
	BITMAP_ANIMATION image_Book_Home = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_Book_Replay = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_Next = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_Back = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_soundon = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_soundoff = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_play = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_pause = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Close_true = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Close_false = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Play_true = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Play_false = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Download_true = new BITMAP_ANIMATION();
	BITMAP_ANIMATION image_ButtonInfo_Download_false = new BITMAP_ANIMATION();
	
	
	BITMAP_ANIMATION image_new = new BITMAP_ANIMATION();
	boolean ShowNextButton = true;  // an khi trang co doi tuong NextPage
	
	/**
	 * The first call, while PhoneDownload is still null, creates both downloaders, finds or
	 * creates the storage folder, uploads every button image with the current gl and starts at the
	 * logo. Later calls keep the textures and downloaders and only reset the timers, the screen
	 * state and the list download progress.
	 */
	public void Init_Game()
	{
		Loading = true;
		ReturnPaint = 0;
		
		// The book draws with the same GL handle as the rest of the screen.
		m_Book.gl = gl;
		
		if(PhoneDownload == null){
			
			// khoi tao bien
			PhoneDownload = new MyPhoneDownload(m_Context);
			
			if(PhoneDownloadTemp == null){
				
				PhoneDownloadTemp = new MyPhoneDownload(m_Context);
			}
			
			// Both branches end with PathGame set to the root plus "/DataSNS_Supia/".
			// PhoneDownloadTemp receives the folder without the trailing slash for packages, while
			// PhoneDownload gets it with the slash for info.txt and cover images.
			PathGame = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
					PathGame += "/"+"DataSNS_Supia";
					
			File file = new File(PathGame);
			// A missing folder is created through Common.CreateFolderTemp before any download
			// writes into it.
			if (!file.exists()) {
				Log.e("CheckFolder", "ChuaCO TAO MOI FOLDER: "+PathGame);
				PathGame = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				Common.CreateFolderTemp(PathGame, "DataSNS_Supia");
				PhoneDownloadTemp.mPathWantToSaveFilePackage = PathGame +"/"+ "DataSNS_Supia";
				
				PathGame += "/"+"DataSNS_Supia/";
				

			}
			else
			{
				PhoneDownloadTemp.mPathWantToSaveFilePackage = PathGame;
				PathGame += "/";
				Log.e("CheckFolder", "CO ROI FOLDER: "+PathGame);

			}
			PhoneDownload.mPathWantToSaveFileImage = PathGame;
			
			
			
			m_indexPage = 0;
			m_Book.Decat_X = 0;
			m_Book.Decat_Y = 0;
			m_Book.SoundLoadNow = false;
			
			ReturnPaint = 0;
			m_Book.ResetTime(0);
			m_StepDoiToaDo = 0;
			m_TickStart = Common.GetTickCount();
			Loading = false;
			Step_Level = -1;
			Step_Game = TRUYEN_STEP.STEP_TRUYEN_LOGO;
			
			image_dangtai.gl = gl;
			image_chochut.gl = gl;
			image_mangloi.gl = gl;
			image_Loading.gl = gl;
			
			image_Book_Home.gl = gl;
			image_Book_Replay.gl = gl;
			image_Next.gl = gl;
			image_Back.gl = gl;
			image_soundon.gl =gl;
			image_soundoff.gl =gl;
			image_play.gl=gl;
			image_pause.gl =gl;
			image_ButtonInfo_Close_true.gl =gl;
			image_ButtonInfo_Close_false.gl =gl;
			image_ButtonInfo_Play_true.gl =gl;
			image_ButtonInfo_Play_false.gl =gl;
			image_ButtonInfo_Download_true.gl =gl;
			image_ButtonInfo_Download_false.gl =gl;
			
			// Each raw resource is read into a byte array and passed to Open; the reference is
			// dropped right after so only one image buffer is held at a time.
			byte[] buffer = Common.GetBuffFromFileResource(m_Context, R.raw.image_chochut);			
			image_chochut.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.image_dangtai);			
			image_dangtai.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.image_mangbiloi);			
			image_mangloi.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.loading);			
			image_Loading.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.book_home);			
			image_Book_Home.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.book_replay);			
			image_Book_Replay.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.play);			
			image_play.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.newbook);			
			image_new.gl = gl;
			image_new.Open(buffer, 0,buffer.length,false);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.pause);			
			image_pause.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.soundoff);			
			image_soundoff.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.soundon);			
			image_soundon.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.next);			
			image_Next.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.back);			
			image_Back.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.button_info_close);			
			image_ButtonInfo_Close_true.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.button_info_play);			
			image_ButtonInfo_Play_true.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			buffer = Common.GetBuffFromFileResource(m_Context, R.raw.button_info_download);			
			image_ButtonInfo_Download_true.Open(buffer, 0,buffer.length,true);
			buffer = null;
			
			
			
			
			// Red text at size 50, used for the list download status and the package progress
			// line.
			m_TextFont.Init(gl, Color.RED , 50);

			Step_Game = TRUYEN_STEP.STEP_TRUYEN_MENU;
			Step_Game = TRUYEN_STEP.STEP_TRUYEN_LOGO;
			Step_Level = -1;
		
			
		}
		else
		{
			// Because StepDownlaod goes back to 0, the next shelf frame reads info.txt again and
			// polls the host again.
			ReturnPaint = 0;
			m_Book.ResetTime(0);
			m_StepDoiToaDo = 0;
			m_TickStart = Common.GetTickCount();
			Loading = false;
			Step_Level = -1;
			Step_Game = TRUYEN_STEP.STEP_TRUYEN_MENU;
			Step_Game = TRUYEN_STEP.STEP_TRUYEN_LOGO;
			//xong phan loading danh dau step;
			StepDownlaod = 0;
			LoiMang = false;
			
		}
	}
	
	/**
	 * Releases the book, every button texture and each cover texture below ArrayStory_Cout, then
	 * drops the cover array.
	 */
	void DeleteGame()
	{
		m_Book.Close();
		
		image_dangtai.Close();
		image_chochut.Close();
		image_mangloi.Close();
		
		image_Loading.Close();
		
		image_Book_Home.Close();
		image_Book_Replay.Close();
		image_Next.Close();
		image_Back.Close();
		image_soundon.Close();
		image_soundoff.Close();
		image_play.Close();
		image_pause.Close();	
		
		image_ButtonInfo_Close_true.Close();
		image_ButtonInfo_Close_false.Close();
		image_ButtonInfo_Play_true.Close();
		image_ButtonInfo_Play_false.Close();
		image_ButtonInfo_Download_true.Close();
		image_ButtonInfo_Download_false.Close();
		
		image_new.Close();
		
		
		// Only the first ArrayStory_Cout slots are closed; each slot is nulled even when it was
		// already null.
		if(ArrayStore_Hbitmap != null)
		{
			
			for(int i =0 ;i < ArrayStory_Cout ;i++)
			{
				if (ArrayStore_Hbitmap[i] != null){
					ArrayStore_Hbitmap[i].Close();
				}
				ArrayStore_Hbitmap[i] = null;
			}
		}
		
		ArrayStore_Hbitmap = null;
		
		
	}
	
	
	
	/**
	 * Called once per frame. It draws the current Step_Game screen and, for the menu, hands
	 * control to Xuly_Menu for the sub-screen.
	 */
	public int PAINT_THREAD()
	{
		// Clears any horizontal offset left by a drag so pages draw in place.
		m_Book.Decat_X = 0;
		
		// Every place in the code that sets Phone_Step to 2 also sets Step_Level to -1, so the
		// menu pack is reloaded here and Phone_Step becomes 3 in the same frame.
		if(Phone_Step == 2) // nay click quay tro lai se vo day,
		{
			Step_Game = TRUYEN_STEP.STEP_TRUYEN_MENU;
			m_indexPage = 0;
		}
		
		
		switch(Step_Game)
		{

		case STEP_TRUYEN_LOGO:
			// The logo pack is opened from a raw resource, its first page is loaded, and the pack
			// data is closed, so the page stays in memory without the pack buffer.
			if(Step_Level == -1)
			{
				Step_Level = 0;
				byte[] buffer =Common.GetBuffFromFileResource(m_Context, R.raw.page_logo);
				m_Book.OpenFromPackBuff(buffer, 0,buffer.length);
				buffer = null;
				m_Book.LoadPage(m_indexPage);
				m_Book.Pack_dataFile.Close(); // ok giai phong xong
			}
			m_Book.DrawPageGL(gl);
			// GetTimingPage counts from the last ResetTime, so the logo stays for 14000 ticks and
			// then hands over to the menu.
			long tick = m_Book.GetTimingPage();
			if(tick > 14000)
			{
				Step_Game = TRUYEN_STEP.STEP_TRUYEN_MENU;
				Step_Level = -1;
				Phone_Step = 2; // menu
			}
		break;
		
		
		// gom menu truyen
		case STEP_TRUYEN_MENU:
			// Loads the menu background page once, then shows the shelf by setting Phone_Step to
			// 3.
			if(Step_Level == -1)
			{
				Step_Level = 0;
				byte[] buffer =Common.GetBuffFromFileResource(m_Context, R.raw.page_menu);
				m_Book.OpenFromPackBuff(buffer, 0,buffer.length);
				buffer = null;
				m_Book.LoadPage(0);
				m_Book.Pack_dataFile.Close(); // ok giai phong xong
				
				Phone_Step = 3; // hien menu list truyen.
			}
			// The menu page is drawn first, and Xuly_Menu draws its sub-screen on top.
			m_Book.DrawPageGL(gl);
			Xuly_Menu();
			
			break;
		}
		
		
		// Normally 0; 100 after the exit or web-link buttons.
		return ReturnPaint;
	}
	
	
	/**
	 * Passes the touch to the book, then, in the reader, turns the position into a ButtonControl
	 * code. The code is acted on in the next RunStep7 frame, and MouseUp resets it to 0, so a
	 * press counts only if a frame runs between down and up.
	 */
	public void MouseDown(int x , int y)
	{
		if(LoadNextPage > 0) // dang loading
			return;
		
		m_Book.Mouse_Down(x, y);
		Log.e("GAME_TRUYEN", "x"+x +","+y);
		
		
		// 1 autoplay, 2 sound, 3 back, 4 next,5 play lai, 6 ve menu
		if(Phone_Step == 7) // view truyen
		{
			// kiem tra valao button khong.
			
			// autoplay
			if(x > 5 && x < 105)
			{
				// The left column, x from 6 to 104, holds autoplay at the top (y below 105) and
				// back at the bottom (y above 615).
				if(y < 105)
				{
					ButtonControl =1;
					return;
				}
				else if(y > 615)
				{
					ButtonControl =3;
					return;
				}
			}
			
			// The right edge, x above 1175, holds sound at the top and next at the bottom.
			if( x > 1175 )
			{
				if(y < 105)
				{
					ButtonControl =2;
					return;
				}
				else if(y > 615)
				{
					ButtonControl =4;
					return;
				}
			}
			
			// The top strip holds replay for x from 106 to 204 and home for 206 to 304. For
			// example (150, 50) gives 5; points exactly on 105 or 205 match no button.
			if(y < 105)
			{
				if(x > 105 && x < 205)
				{
					ButtonControl =5; //5, 6
					return;
				}
				else if(x > 205 && x < 305)
				{
					ButtonControl =6;
					return;
				}
			}
			Log.e("MouseDown", "PageMouse: "+x + ","+y);
		}
		
	}
	
	
	/**
	 * Builds a VIEW intent for a store-details URI and asks the package manager which activities
	 * can handle it. If one belongs to the app-store package named in the comparison, the intent
	 * is pinned to that activity and started in a new task; otherwise nothing is launched.
	 */
	public void LinkSupia(Context context)
	{
		Intent intent = new Intent("android.intent.action.VIEW", 
				Uri.parse("market://details?id=com.example.storypark"));     
				List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);     
				for (ResolveInfo otherApp: otherApps) {     
				  if (otherApp.activityInfo.applicationInfo.packageName     
				       .equals("com.android.vending")) {     
				    ActivityInfo otherAppActivity = otherApp.activityInfo;     
				    ComponentName componentName = new ComponentName(     
				      otherAppActivity.applicationInfo.packageName,     
				      otherAppActivity.name     
				      );     
				    // The launch context need not be an activity, so a new task is requested.
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);     
				    intent.setComponent(componentName);     
				    context.startActivity(intent);     
				    break;     
				  }     
				}
	}
	
	/**
	 * The book's Mouse_Up result is a status code; the shell reacts to it only on the info screen
	 * and on the shelf.
	 */
	public void MouseUp(int x , int y)
	{
		if(LoadNextPage > 0) // dang loading
			return;
		
		// Status values used here: 4 is a click on the cover area, 9 back, 10 next, 11 store link,
		// 12 exit and 19 web page.
		int status =  m_Book.Mouse_Up(x, y);
		

		
		// The info screen checks its own buttons regardless of status. Because the shelf block
		// follows, a click that ClickInfoBook turns into a return to the shelf is also checked
		// against the shelf in the same call.
		if(Phone_Step == 4) // xem infomation
		{
			ClickInfoBook(x, y);
		}
		
		
		
		// MENU CHA
		if(Phone_Step == 3)
		{
			// ClickMenuListTruyen maps the point to a cover and starts step 4 or 5.
			if(status == 4)
			{
				ClickMenuListTruyen(x, y);
				
				
				
			}
			
			
			// back
			if(status == 9 && IndexStartList>0 )
			{
				// Back stops at the first story.
				IndexStartList--;
			}
			
		
			
			// next
			if(status == 10 && IndexStartList + 6 < ArrayStory_Cout )
			{
				// Next moves only while stories remain past the six shown. With 8 stories the
				// start goes 0, 1, 2 and then stops, because 2 + 6 is not below 8, leaving indices
				// 2 to 7 on the shelf.
				IndexStartList++;
			}
			
			if(status == 11)
			{
				LinkSupia(m_Context);
				
				}else if(status == 12)
				{
					
					// Marks the exit for the host and then ends the process at once with
					// System.exit.
					ReturnPaint = 100;
					Runtime.getRuntime().freeMemory();
				System.gc();
				System.exit(0);
				
				
				}else if(status == 19)
				{
				ReturnPaint = 100;
				// First tries the named browser activity explicitly; the catch below retries
				// without a component.
				Uri uri = Uri.parse("http://studio.example");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				
				ComponentName comp = new ComponentName("com.android.browser",
				"com.android.browser.BrowserActivity");
				
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					m_Context.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					// without that browser, any app that shows web pages opens the link
					intent.setComponent(null);
					m_Context.startActivity(intent);
				}

				
			}
			
		}
		
		// Every release clears the pressed reader button, whatever screen is shown.
		ButtonControl = 0;
		
	}
	
	
	/**
	 * Forwards the drag to the book, then clears Decat_X so the page does not shift sideways.
	 */
	public void MouseMove(int x , int y)
	{
		if(LoadNextPage > 0) // dang loading
			return;
		
		m_Book.Mouse_Move(x, y);
		m_Book.Decat_X = 0;
		
		
	}
	
	
	
	public void KeyDown(int Keycode)
	{
		
	}
	
	/**
	 * The back key leaves the reader or the info page by reloading the menu, and leaves a story's
	 * info screen by returning to the shelf and closing Book_Tmp. ViewExit flips on every back
	 * press, whatever the screen.
	 */
	public void KeyUp(int Keycode)
	{
		
		if(Keycode == KeyEvent.KEYCODE_BACK)
		{
			
			// Step_Level -1 goes with Phone_Step 2 so PAINT_THREAD reloads the menu pack.
			if(Phone_Step == 7 || Phone_Step == 8) // view truyen
			{
				
				Phone_Step = 2; // xuong trang menu
				Step_Level = -1;
			}
			
			// xem thong tin
			if(Phone_Step == 4)
			{
				// Book_Tmp holds the summary pack opened by RunStep4.
				Phone_Step = 3; // xuong trang menu
				Book_Tmp.Close();
			}
			
			// Flips on each press.
			if(ViewExit)
			{
				ViewExit = false;
			}
			else
				ViewExit = true;
			
		}
		
		
		
	}
	
	
	
	
	/**
	 * Runs the sub-screen picked by Phone_Step; steps 4 to 8 draw their own screens. Any other
	 * step runs the shelf: it polls the story list download, rebuilds the covers when the list is
	 * final, and draws the shelf with wait or error images. IOExceptions from steps 6 to 8 are
	 * printed and the frame goes on.
	 */
	void Xuly_Menu()
	{
		
		if(Phone_Step == 4) // xem thong tin
		{
			RunStep4_ViewInfoTruyen();
			
			
		}      /// BUOC DOWNLOAD
		else if(Phone_Step == 5) // hoi dong y load map
		{
			RunStep5_CheckDownloadPlay();
			
		}
		else if(Phone_Step == 6) // downlado tool.
		{
			try {
				RunStep6_DownloadingTruyen();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(Phone_Step == 7) // view truyen
		{
			try {
				RunStep7_DrawTruyen();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(Phone_Step == 8) // trang info
		{
			try {
				RunStep8();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// ket noi host
			if(StepDownlaod < MyPhoneDownload.STATUS_COMPLETE){
			
			
				// While StepDownlaod is below STATUS_COMPLETE, each frame calls DownloadFromHost
				// and keeps the status it returns, so the download is polled one step per frame.
				try 
				{
					// On the first poll, the stored info.txt and its cover images are loaded, so
					// the shelf can show stored stories before the host answers.
					if(StepDownlaod == 0)
					{
						Log.e("CUSTUMVIEW", " 0 DUONG DAN INFO NE "+PhoneDownload.mPathWantToSaveFileImage);
						
						PhoneDownload.ReadInfoFromTextFile(PhoneDownload.mPathWantToSaveFileImage+"info.txt");
						
						Log.e("CUSTUMVIEW", "1 DUONG DAN INFO NE "+PhoneDownload.mPathWantToSaveFileImage+"return count: "+PhoneDownload.mInfoCount);						
						
						
						// Count stays 0 until every slot has a BITMAP_ANIMATION.
						ArrayStory_Cout = 0;
						
						ArrayStore_Hbitmap = new BITMAP_ANIMATION[PhoneDownload.mInfoCount];
						
						
						
						for(int i=0; i < PhoneDownload.mInfoCount;i++)
						{	
							// CLASS HBITMMAP
							ArrayStore_Hbitmap[i] = new BITMAP_ANIMATION();
							ArrayStore_Hbitmap[i].gl = gl;
							
					        String PathBitmap =PhoneDownload.mPathWantToSaveFileImage+PhoneDownload.mInfoStory[i].mStoryImageName;
					        
							// Opens the cover from its file path under the image folder.
							ArrayStore_Hbitmap[i].Open(PathBitmap, true);
							if(ArrayStore_Hbitmap[i] != null )
								Log.e("LoadInfo", PathBitmap+" Load ok.........");
							else
								Log.e("LoadInfo", PathBitmap+" Load error.............");
							
						}

						// Published only after the loop, so only filled slots are ever counted.
						ArrayStory_Cout = PhoneDownload.mInfoCount;
						Log.e("CUSTUMVIEW", "LOAD XONG INFO TRUOC KHI DONWLOAD");
						
					}
					
					// Any IOException is printed and StepDownlaod keeps its old value, so the next
					// frame polls again.
					StepDownlaod = PhoneDownload.DownloadFromHost();
					
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
			// The final host status becomes a local code: complete, or stored data while offline,
			// leads to 1001 (rebuild covers); no data while offline leads to 1004 (error image); a
			// bad info file leads to 1005 (shelf from the covers already loaded).
			if(StepDownlaod == MyPhoneDownload.STATUS_COMPLETE)
			{
				Log.e("DOWNLOAD HOST", "COMPLTED...............");
				

				for(int i=0;i<PhoneDownload.mInfoCount;i++)
				{
					Log.e("DOWNLOAD HOST" , "Truyen= "+PhoneDownload.mInfoStory[i].mStoryName+" TenPack"+
							PhoneDownload.mInfoStory[i].mStoryPackageName+" Picture ="+
							PhoneDownload.mInfoStory[i].mStoryImageName);
				}
				
				
				
				StepDownlaod = 1001;
			}
			
			
			else if(StepDownlaod == MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK)
			{
				Log.e("DOWNLOAD HOST", "COMPLTED......OFFLINE.........");
				StepDownlaod = 1001;
				for(int i=0;i<PhoneDownload.mInfoCount;i++)
				{
					Log.e("DOWNLOAD HOST" , "Truyen= "+PhoneDownload.mInfoStory[i].mStoryName+" TenPack"+
							PhoneDownload.mInfoStory[i].mStoryPackageName+" Picture ="+
							PhoneDownload.mInfoStory[i].mStoryImageName);
				}
			}
			
			if(StepDownlaod == MyPhoneDownload.STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK)
			{
				Log.e("DOWNLOAD HOST", "COMPLTED......NO FILE NO WIFI.........");
				StepDownlaod = 1004;
			}
			
			
			if(StepDownlaod == MyPhoneDownload.STATUS_NO_DATA_INFO)
			{
				Log.e("DOWNLOAD HOST", "... FILE IN FO BI LOI");
				StepDownlaod = 1005;
			}
			}
			

			// run dat.
			if(StepLandau == 1){
				m_Book.ResetTime(100);
				StepLandau = 0;
				
			}
			
			try
			{
				
			// Cleared on each shelf frame; RunStep5 sets it when a story is opened.
			m_Book.CheckButtonPlay = false;
			
			m_Book.DrawPageGL(gl);
			
			
			
			

			// With 1005 the shelf still shows whatever covers the first poll loaded.
			if(StepDownlaod == 1005 && ArrayStory_Cout >0){
				DrawKeSach();
			}
				// Runs once: moves to 2000, closes all old cover textures, then rebuilds the array
				// from the current mInfoCount, which may differ from the first read, and reopens
				// each cover from disk.
				if(StepDownlaod == 1001)
				{
					StepDownlaod = 2000; // DA LOAD XONG
					
					if(ArrayStore_Hbitmap != null)
					{
						
						for(int i =0 ;i < ArrayStory_Cout ;i++)
						{
							if (ArrayStore_Hbitmap[i] != null){
								ArrayStore_Hbitmap[i].Close();
							}
						}
					}
					
					if(ArrayStore_Hbitmap != null)
					{
						// The second pass covers the full array length and nulls each entry.
						int tong = ArrayStore_Hbitmap.length;
						for(int i = 0 ; i < tong; i++)
						{
							if(ArrayStore_Hbitmap[i] != null)
							{
								ArrayStore_Hbitmap[i].Close();
								ArrayStore_Hbitmap[i] = null;
							}
						}
					}
					
					
					ArrayStore_Hbitmap = new BITMAP_ANIMATION[PhoneDownload.mInfoCount];
					
					
					for(int i=0; i < PhoneDownload.mInfoCount;i++)
					{	
						// CLASS HBITMMAP
						ArrayStore_Hbitmap[i] = new BITMAP_ANIMATION();
						ArrayStore_Hbitmap[i].gl = gl;
						
				        String PathBitmap =PhoneDownload.mPathWantToSaveFileImage+PhoneDownload.mInfoStory[i].mStoryImageName;
				        
						ArrayStore_Hbitmap[i].Open(PathBitmap, true);
						Log.e("LoadInfo", PathBitmap);
					}
					
					// Published after the loop, so DrawKeSach sees the full new set next frame.
					ArrayStory_Cout = PhoneDownload.mInfoCount;
				}
				
				
				if(StepDownlaod == 2000)
				{
					DrawKeSach();
				}
				
				// Before the first poll result, the wait image and loading indicator are drawn.
				if(StepDownlaod == 0 && image_chochut != null)
				{
					Common.DrawTexture(image_chochut.GetTextureCurrent(), xBit, yBit, 1, 100, 0, 0, 0,0);
					Common.DrawTexture(image_Loading.GetTextureCurrent(), xBit+100, 550, 1, 100, 0, 0, 0,0);
				}
				
				
				if(StepDownlaod == MyPhoneDownload.STATUS_DOWNLOADING)
				{
					if(image_dangtai != null)
					{
						Common.DrawTexture(image_chochut.GetTextureCurrent(), xBit, yBit, 1, 100, 0, 0, 0,0);
						Common.DrawTexture(image_Loading.GetTextureCurrent(), xBit+100, 550, 1, 100, 0, 0, 0,0);
					}
					// StatusDownload is the downloader's own status text, drawn under the shelf at
					// half scale.
					m_TextFont.DrawText(PhoneDownload.StatusDownload, 325, 675,0.5f, 0);
					
					if(ArrayStory_Cout > 0)
						DrawKeSach();
					
				}
				// LoiMang comes from a failed package download in step 5. The network error image
				// shows over the shelf, which still takes clicks, until step 5 succeeds or Init_Game
				// resets it.
				if(StepDownlaod == MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK || StepDownlaod == 1004 || LoiMang)
				{
					if(image_mangloi != null)
						Common.DrawTexture(image_mangloi.GetTextureCurrent(), xBit, yBit, 1, 100, 0, 0, 0,0);
					
					
				}
				
			}
			catch(Exception e)
			{
				// Any failure while drawing the shelf is logged and the frame ends; the next frame
				// tries again.
				Log.e("Custumview", "ChuChoaBiLoiRoi "+e.getMessage()+" class "+e.getClass()
						.toString());
				
			}
			
			
		}

	}
	
	/**
	 * Draws up to six covers from IndexStartList in two rows of three: x 350, 550, 750, with the
	 * first row at y 320 and the second at 490. Stories flagged TextNewStory get the new badge
	 * drawn 15 left and 20 up at scale 1.2. For example, a start of 2 with 5 stories draws 2, 3
	 * and 4 on the first row only.
	 */
	void DrawKeSach()
	{
		
		int x_start = 350;
		int y_start = 320;
		int dem = 0;
		
		
		
		// dem counts covers drawn; the seventh ends the loop.
		for(int i=IndexStartList ; i < ArrayStory_Cout ;i++)
		{
			dem++;
			
			if(dem > 6)
				break;
			
			// The fourth cover starts the second row, 170 lower.
			if(dem == 4)
			{
				x_start = 350;
				y_start += 170;
			}
			
			// Relies on ArrayStore_Hbitmap holding at least ArrayStory_Cout entries.
			Common.DrawTexture(ArrayStore_Hbitmap[i].GetTextureCurrent(), x_start, y_start, 1, 100, 0, 0, 0,0);
			if(PhoneDownload != null && PhoneDownload.mInfoStory != null)
			{
				if(PhoneDownload.mInfoStory[i] != null)
				{
					if(PhoneDownload.mInfoStory[i].TextNewStory)
					{
						Common.DrawTexture(image_new.GetTextureCurrent(), x_start - 15, y_start-20, 1.2f, 100, 30, 0, 0,0);
					}
				}
			}
			
			x_start +=200;
		}
		
	}
	
	/**
	 * Handles clicks on the info screen: the top corners return to the shelf, and the button area
	 * either asks for a download (step 5) or opens the stored package straight into the reader.
	 */
	void ClickInfoBook(int x, int y)
	{
		
		
		String s= "Mouse ("+x+","+y+")";
		Log.e("ClickInfo",s);
		
		// Either top corner, x below 105 or above 1175 with y below 105, goes back to the shelf.
		if(y < 105 && (x<105 || x>1175 ) )
		{
			
			StepInStep = -1;
			Phone_Step = 3; // ve trang menu
			return;
		}
		
		// The hit box runs from 200 left of x_buttonInfo and 500 above y_buttonInfo to the
		// button's image size past them. It does not check whether the button has appeared yet.
		if(x > (x_buttonInfo - 200) && x < (x_buttonInfo+image_ButtonInfo_Download_true.nHeight) 
				&& y > (y_buttonInfo -500) && y < (y_buttonInfo+image_ButtonInfo_Download_true.nWidth))
		{
			// Info_HaveBook was set by RunStep4 from whether the story package exists.
			if(Info_HaveBook == false)
			{
				Phone_Step = 5;
			}
			else
			{
				// load truyen luon
				Phone_Step = 7;
				
				PathGame = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
						PathGame += "/"+"DataSNS_Supia/";
				
				s = PathGame + PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
				Log.e("LoadTruyen tu info",s);
				
				try {
					
					// On success the reader opens at page 0 and LoadNextPage makes RunStep7 load
					// it on the next frame; any exception returns to the menu.
					m_Book.OpenFromPackFile(s, false);
					Log.e("Custumview", "open pack xong");
					m_indexPage = 0;
					
					LoadNextPage = 1;
					
				}catch (Exception e) {
					
					Log.e("Custumview", "Load truyen bi loi nen ve menu");
					Phone_Step = 2;
					Step_Level = -1;
					
				}
			}
			
			
			return;
			
		}
		
		
	}
	
	/**
	 * Turns a shelf click into a story index. Clicks are ignored outside the cover area, while the
	 * list is not ready (0, 1004 or stored data offline), and while downloading with no covers
	 * loaded.
	 */
	void ClickMenuListTruyen(int x, int y)
	{
		if(x > 915)
			return;
		
		if(y > 620)
			return;
		// These states show wait or error images, not a usable shelf.
		if(StepDownlaod == MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK || StepDownlaod == 1004 || StepDownlaod == 0)
			return;
		
		// During the list download, clicks work only if covers were loaded from the stored list.
		if(StepDownlaod == MyPhoneDownload.STATUS_DOWNLOADING)
		{
			if(ArrayStory_Cout > 0)
			{
				
			}
			else
			{
				return;
			}
		}
		
		
		// Left of 325 is outside the first column.
		if(x < 325)
			return;
		
		// vi tri bat dau.
		int indexx = (x - 350)/200;
		// Column is (x - 350) / 200 and row is (y - 320) / 170. Java division truncates toward
		// zero, so x from 325 to 349 also lands in column 0.
		int indexy = (y - 320)/170;
		
		// Three covers per row: x 600, y 500 gives column 1 and row 1, so slot 4; with a start of
		// 2 that is story 6.
		int IndexSelect = indexx  + (indexy*3);
		
		// The bound is mInfoCount, so an empty cell past the last story gives -1 and the shelf
		// stays.
		Index_truyenRun = IndexStartList+IndexSelect;
		
		
		String s= "Click Menu list ( "+x+ ","+y+") IndexSelect:"+IndexSelect
				+" Willrun "+Index_truyenRun+" PhoneDownload.mInfoCount "+PhoneDownload.mInfoCount;
		Log.e("ClickList",s);
		
		// A valid index opens the info screen; if the summary pack is missing, or the check
		// throws, it goes straight to step 5, which opens or downloads the story package.
		if(Index_truyenRun >=0 && Index_truyenRun < PhoneDownload.mInfoCount)
		{
			Phone_Step = 4;
			StepInStep = -1;
			// bat dau load info.
			PathGame = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
					PathGame += "/"+"DataSNS_Supia/";
			
			 s = PathGame +PhoneDownload.mInfoStory[Index_truyenRun].mSummaryPackageName;
			
			Log.e("Open INfo truyen","Path="+s);
			
			try {
				
				// The summary pack is the info screen's content; without it the info screen is
				// skipped.
				if(!Common.IsFileExist(s))
				{
					Phone_Step = 5;
				}
			} catch (Exception e) {
				Phone_Step = 5;
			}
			
		}
		else
		{
			Index_truyenRun = -1;
		}
		
	}
	
	/**
	 * Shows a story's summary page over the menu page. The first frame opens the summary pack into
	 * Book_Tmp and checks whether the story package is stored. After 2500 ticks, later frames add
	 * a download or play button. Any exception is caught and the frame simply ends.
	 */
	void RunStep4_ViewInfoTruyen()
	{
		long tick = Common.GetTickCount();
		try
		{
			m_Book.DrawPageGL(gl);  
			// StepInStep -1 is set by ClickMenuListTruyen and ClickInfoBook, so the summary is
			// opened once per visit.
			if(StepInStep == -1)
			{
				// The button appears 2500 ticks after the screen opens.
				TickStartInfoButton =tick + 2500;
				
				
				StepInStep = 0;
				PathGame = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
						PathGame += "/"+"DataSNS_Supia/";
				String s = PathGame +PhoneDownload.mInfoStory[Index_truyenRun].mSummaryPackageName;
				
				Log.e("Open INfo truyen","Path="+s);
				
				
				Book_Tmp.gl = gl;
				// The page is kept after Pack_dataFile is closed, and the timer restarts so the
				// summary animates from its start.
				Book_Tmp.OpenFromPackFile(s, false);
				Book_Tmp.LoadPage(0);
				Book_Tmp.Pack_dataFile.Close(); // ok giai phong xong
				Book_Tmp.ResetTime(0);
				Info_HaveBook = false;
				s = PathGame +PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
				
				Log.e("CheckPackBook","Path="+s+" ok ");
				
				try
				{
					// Decides whether the button offers play (true) or download (false); a failing
					// check counts as not stored.
					Info_HaveBook = Common.IsFileExist(s);
					
				}
				catch(Exception e)
				{
					Info_HaveBook = false;
				}
				
				
				
			}
			else
			{
				Book_Tmp.DrawPageGL(gl);  
				// The button is drawn only once its delay has passed.
				if(tick > TickStartInfoButton)
				{
					if(Info_HaveBook == false)
					{
						Common.DrawTexture(image_ButtonInfo_Download_true.GetTextureCurrent(), x_buttonInfo, y_buttonInfo, 1, 90, 0, 0, 0,0);
					}
					else
					{
						Common.DrawTexture(image_ButtonInfo_Play_true.GetTextureCurrent(), x_buttonInfo, y_buttonInfo, 1, 90, 0, 0, 0,0);
					}
				}
				
			}

		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Runs for a single frame. If the story package is stored, it swaps m_Book to it and enters
	 * the reader; otherwise it starts the package download and moves to step 6. A failure with no
	 * network returns to the shelf with LoiMang set, and any exception reloads the menu.
	 */
	void RunStep5_CheckDownloadPlay(){
		
		
		// xem co download truyen chua.
		
		PathGame = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
				PathGame += "/"+"DataSNS_Supia/";
				
		String s = PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
		
		
		Log.i("LoadTruyen",s);
		
		// Step 6 is the default; the branches below change it when the package is stored or the
		// network fails.
		Phone_Step = 6;
		int StepDownload = 0;
		m_Book.CheckButtonPlay = true;
		String TruyenPack = PathGame+s;
		try
		{
			// The package path is the storage folder plus the story's package name.
			boolean ChekcIsFile = Common.IsFileExist(TruyenPack);
			if(ChekcIsFile)
			{
				// Sound objects on the current page are closed before the book itself is closed.
				for(int i = 0 ; i < m_Book.Page.TongObject ; i++)
				{
					if(m_Book.Page.Array_Object[i] != null)
					{
						if(m_Book.Page.Array_Object[i].Sound_Action != null)
							m_Book.Page.Array_Object[i].Sound_Action.Close();
					}
				}
				// The book is closed and reopened from the package with gl assigned again;
				// LoadNextPage makes RunStep7 load page 0.
				m_Book.Close();
				Log.e("Xem truyen","Thay pack: "+TruyenPack);
				m_Book.gl = gl;
				m_Book.OpenFromPackFile(TruyenPack, false);
				Log.e("Xem truyen","001 Thay pack: "+TruyenPack);
				Phone_Step = 7;
				Log.e("Xem truyen","002 Thay pack: "+TruyenPack);
				m_indexPage = 0;
				 
				LoadNextPage = 1;
				
			}
			else
			{
				Log.e("Xem truyen","0 Thay pack: "+TruyenPack +"Chuan bi downlado");
				// PhoneDownloadTemp downloads into a temporary path; RunStep6 renames it to
				// TruyenPack when done.
				StepDownload = PhoneDownloadTemp.DownloadPackageFile(PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName
						, TruyenPack);
				Log.e("Xem truyen","0 Thay pack: "+TruyenPack +"Chuan bi downlado vua goi xong downlado step "+StepDownload);
				
				
				// Only the no-network status leaves step 6; LoiMang makes the shelf draw the error
				// image.
				if(StepDownload == MyPhoneDownload.STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK)
				{
					Phone_Step = 3;
					LoiMang = true;
					Log.e("Xem truyen","Chuyen trang thay 0 downlado duoc");
				}
				else
				{
					LoiMang = false;
				}
			}
		}
		catch(Exception e)
		{
			Phone_Step = 2;
			Step_Level = -1;
			Log.e("Xem truyen","0 Thay pack: "+TruyenPack +" va truyen bi loi load lai menu");
		}
		
	}
	/**
	 * Draws the wait screen and progress each frame until the package download finishes. The
	 * finished temporary file is then renamed to the package name and opened in the reader. If the
	 * package is still missing, the download is started again and the menu reloads.
	 */
	void RunStep6_DownloadingTruyen() throws IOException
	{
		String PathTemp = "";
		Log.e("Xem truyen","downalding"+PhoneDownloadTemp.mPercentDownloaded_PackageFile);
		
		m_Book.DrawPageGL(gl);
		Common.DrawTexture(image_dangtai.GetTextureCurrent(), xBit, yBit, 1, 100, 0, 0, 0,0);
		Common.DrawTexture(image_Loading.GetTextureCurrent(), xBit+100, 550, 1, 100, 0, 0, 0,0);
	
			
			
		int Tong = PhoneDownloadTemp.mDownloadManager.mSizeOfFile;
		int IndexSize =PhoneDownloadTemp.mDownloadManager.mSizeDownloaded;
		
		String s= "Checking host...";
		// Before the size is known, Tong is 0, the text stays "Checking host..." and the division
		// is skipped. For example, 512 of 2048 gives "512/2048 (25 %  )".
		if(Tong > 0)
		{
			// tinh bang long de khong tran so voi file lon
			s = IndexSize+"/"+Tong+" ("+(IndexSize *100L/Tong)+" %  )";
		
		
		}
		
		m_TextFont.DrawText(s, 470, 500,0.5f, 0);
			
		// download xong chua
		if(PhoneDownloadTemp.mDownloadManager.IsDownloadFinish() == true)
		{
			
			
			PathGame = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
			PathGame += "/"+"DataSNS_Supia/";
			
			s = PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
			
			Log.e("Downlaod truyen","downlado xong");
			String TruyenPack = PathGame+s;
			
			PathTemp = PhoneDownloadTemp.mDownloadManager.PathTemp;
			// Renamed before the existence check, so the check confirms the rename produced the
			// package.
			Common.RenameFile(PathTemp, TruyenPack);
			PhoneDownloadTemp.Close();
			
			// On success the reader starts at page 0 with the timer and sound index reset, and
			// Book_Tmp, the summary, is released.
			if(Common.IsFileExist(TruyenPack))  // xem co hay ko
			{
				m_Book.OpenFromPackFile(TruyenPack, false);
				Phone_Step = 7;
				Tick_Step = 1;
				Log.e("Xem truyen","002 Thay pack Load Lun: "+TruyenPack);
				m_Book.ResetTime(0);
				Book_Tmp.Close();
				m_Book.PlaySoundIndex =0;

				m_indexPage = 0;
				LoadNextPage = 1;
				
			}
			else
			{
				// Returns to the menu and calls DownloadPackageFile again for the same package.
				Phone_Step = 2;
				Step_Level = -1;
				Log.e("Xem truyen","0 Thay pack: "+TruyenPack +"Chuan bi view lai menu");
				PhoneDownloadTemp.DownloadPackageFile(PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName
						, TruyenPack);
			}
		}
	}
	
	/**
	 * Runs one reader frame in a fixed order: book-requested page change, pending page load,
	 * drawing the page, drawing the buttons, acting on ButtonControl, a clicked NextPage object,
	 * then the autoplay timer. Forward moves clamp to the last page and, at the end, set no
	 * reload; back clamps to 0 but always reloads.
	 */
	void RunStep7_DrawTruyen() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{
		// StatusChangePage 1 is the book's own request to go forward.
		if(m_Book.StatusChangePage == 1)
		{
			m_Book.StatusChangePage = 0;
			m_indexPage ++;
			if(m_indexPage >= m_Book.iTongPage)
			{
				
				m_indexPage = m_Book.iTongPage-1;
			}
			else
			{
				LoadNextPage = 1;
			}
			ButtonControl = 0;
		}
		
		// The load happens at the start of the frame, before drawing, so the new page is drawn in
		// the same frame.
		if(LoadNextPage >0)  // khong change page duoc do dang loading
		{
			m_Book.PlaySoundIndex = 0;
			m_Book.LoadPage(m_indexPage);
			LoadNextPage = 0;
			m_Book.ResetTime(0); // reset time ve 0
			// A page with its own NextPage object hides the next button, which also blocks button
			// 4.
			if(m_Book.FindIndexObjectNameSSChuoiNgan("NextPage") == -1)
			{
				ShowNextButton = true;
				
			}
			else
			{
				ShowNextButton = false;
			}
		}
		
		
		
		
		m_Book.DrawPageGL(gl);
		
		// ve button
		int AlphaValue = 0;
		float Scale = 1.0f;
		
		// Each button is drawn at scale 1.5 and alpha 70 while pressed, and at scale 1 and alpha
		// 40 otherwise; replay and home use 85 pressed, and home uses 42 at rest.
		if(ButtonControl == 3)
		{
			AlphaValue = 70;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 40;
			Scale = 1.0f;
		}
		Common.DrawTexture(image_Back.GetTextureCurrent(), 5, 620, Scale, AlphaValue, 0, 0, 0,0);
		
		if(ButtonControl == 4)
		{
			AlphaValue = 70;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 40;
			Scale = 1.0f;
		}
		
		if(ShowNextButton == true)
		Common.DrawTexture(image_Next.GetTextureCurrent(), 1175, 620, Scale, AlphaValue, 0, 0, 0,0);
		
		
		if(ButtonControl == 1) // autoplay
		{
			AlphaValue = 70;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 40;
			Scale = 1.0f;
		}
		
		if(m_Book.AutoNextPage == true)
			Common.DrawTexture(image_pause.GetTextureCurrent(), 5, 5, Scale, AlphaValue, 0, 0, 0,0);
		else
			Common.DrawTexture(image_play.GetTextureCurrent(), 5, 5, Scale, AlphaValue, 0, 0, 0,0);
		
		if(ButtonControl == 2) // soundcontrol
		{
			AlphaValue = 70;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 40;
			Scale = 1.0f;
		}
		
		if(m_Book.SOundON == true)
			Common.DrawTexture(image_soundon.GetTextureCurrent(), 1175, 5, Scale, AlphaValue, 0, 0, 0,0);
		else
			Common.DrawTexture(image_soundoff.GetTextureCurrent(), 1175, 5, Scale, AlphaValue, 0, 0, 0,0);
		
		
		if(ButtonControl == 5) // view lai sach
		{
			AlphaValue = 85;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 40;
			Scale = 1.0f;
		}
		Common.DrawTexture(image_Book_Replay.GetTextureCurrent(), 105, 5, Scale, AlphaValue, 0, 0, 0,0);
		
		if(ButtonControl == 6) // trang menu
		{
			AlphaValue = 85;
			Scale = 1.5f;
		}
		else
		{
			AlphaValue = 42;
			Scale = 1.0f;
		}
		Common.DrawTexture(image_Book_Home.GetTextureCurrent(), 205, 5, Scale, AlphaValue, 0, 0, 0,0);
		
		
		
		// Actions run right after the highlight is drawn, so the pressed look lasts one frame;
		// each branch clears ButtonControl so it fires once.
		if(ButtonControl > 0 )
		{
			if(ButtonControl == 1)
			{
				m_Book.AutoNextPage = !m_Book.AutoNextPage; //1
				ButtonControl = 0;

			}
			
			if(ButtonControl == 2) // sound
			{
				m_Book.SOundON = !m_Book.SOundON;// 2
				ButtonControl = 0;
			}
			
			// Back sets LoadNextPage 2 even on page 0, which reloads page 0.
			if(ButtonControl == 3)
			{
				m_indexPage --;
				if(m_indexPage < 0)
				{
					
					m_indexPage = 0;
				}
				LoadNextPage = 2;
				ButtonControl = 0;
			}
			
			if(ButtonControl == 4)
			{
				
				// Next is ignored while the page shows its own NextPage object.
				if(ShowNextButton == true){
					m_indexPage ++;
					if(m_indexPage >= m_Book.iTongPage)
					{
						
						m_indexPage = m_Book.iTongPage-1;
					}
					else
					{
						LoadNextPage = 1;
					}
				}
				ButtonControl = 0;
			}
			
			if(ButtonControl == 5)
			{
				m_indexPage = 0;
				LoadNextPage = 1;
				ButtonControl = 0;
				
			}
			
			// Leaves the reader; ButtonControl stays 6 until MouseUp clears it.
			if(ButtonControl == 6)
			{
				Phone_Step = 2;
				Step_Level = -1;
			}
			
		}
		// ObjectMouseClick holds the index of the page object the book reports as clicked; an
		// object whose name matches "NextPage" advances the page, and the index is reset to -1 so
		// it is handled once.
		if(m_Book.ObjectMouseClick > -1)
		{
			
			 String Names = m_Book.Page.Array_Object[m_Book.ObjectMouseClick].FileName;
			
			if(Common.SoSanhChuoiNgan(Names, "NextPage"))
			{
				m_indexPage ++;
				if(m_indexPage >= m_Book.iTongPage)
				{
					
					m_indexPage = m_Book.iTongPage-1;
				}
				else
				{
					LoadNextPage = 1;
				}
				ButtonControl = 0;
			}
			
			Log.i("game_truyen","CLick Name "+Names);
			
			
			m_Book.ObjectMouseClick = -1;
		}
		
		/// dem thoi gian play, het trang thi tu chuyen trang.
		if(m_Book.AutoNextPage == true)
		{
			// In autoplay the page advances once its timer passes GetTimeEndPage. On the last page
			// the index clamps and no reload happens, so this check keeps passing without effect.
			long tick = m_Book.GetTimingPage();
			if(tick > m_Book.GetTimeEndPage())
			{
				m_indexPage ++;
				if(m_indexPage >= m_Book.iTongPage)
				{
					
					m_indexPage = m_Book.iTongPage-1;
				}
				else
				{
					LoadNextPage = 1;
				}
				ButtonControl = 0;
			}
		}
		
	}
	
	/**
	 * Shows the info page: the first frame opens the page_info raw pack into m_Book and loads page
	 * 0, and each frame draws it.
	 */
	void RunStep8() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
	{
		if(Step_Level == -1)
		{
			Log.i("GAME_TRUYEN" , "Step_Level "+Step_Level+" Loading infomation");
			Step_Level = 0;
			byte[] buffer =Common.GetBuffFromFileResource(m_Context, R.raw.page_info);
			m_Book.OpenFromPackBuff(buffer, 0,buffer.length);
			buffer = null;
			m_Book.LoadPage(0);
		}
		m_Book.DrawPageGL(gl);
		
	}

}
