/*
 * Holds the GL path's app state: a STORY_BOOK, a Game_Truyen and the current stage. The first
 * PAINT_GL moves from STEP_0 to STEP_TRUYEN and wires gl, the book and the context into m_truyen.
 * The next step calls Init_Game once, and every frame then calls PAINT_THREAD. Touch and key-up
 * events go to m_truyen, and pause and resume go to the book.
 */
package sns.supia.truyencotich;

import VC.Common;
import VC.Game_Truyen;
import VC.STORY_BOOK;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.startapp.android.publish.StartAppAd;

import javax.microedition.khronos.opengles.GL10;

public class PHONE 
{
	public 	int Width;
	public 	int Height;
	public 	long DelayFrame;
	public long Tick_Current;
	public GL10 gl;
	STEP_APP m_Phone_Step = STEP_APP.STEP_0;
	public STORY_BOOK m_Book = new STORY_BOOK();
	Game_Truyen m_truyen =new Game_Truyen();

	int m_Phone_Level = -1;
	Context m_Context;
	StartAppAd startAppAd;
	
	float m_fRatioX;
	float m_fRatioY;
    String PathConfig;
 
    public PHONE(Context mContext)
    {
    	m_Context = mContext;
    }
    
    void Init(int m_Width, int m_Height, int m_Delay_frame)
    {
    	Width = m_Width;
    	Height = m_Height;
    	DelayFrame = m_Delay_frame;
    	// Both divisions are integer divisions; with the 1280 and 720 the renderer passes, each
    	// gives 1.
    	m_fRatioX = Width/1280;
    	m_fRatioX = Height/720;
    
    	// Creates a DataSNS folder under external storage and keeps its path in PathConfig.
    	String PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
	    
        Common.CreateFolderTempEmpty(PathGame, "DataSNS");
        PathConfig = PathGame+"/"+"DataSNS";
    }
	public void ResumeGL(GL10 gl)
	{
		Log.i("PHOOOOOOOOOOOOO", "Open GL Resume ok okokokokok");
		m_Book.Resume();
	}
	public void Pause()
	{
		Log.i("PHOOOOOOOOOOOOO", "Open GL Pause okokokokokok");
		m_Book.Pause();
	}
	public void PAINT_GL()
	{
		if(m_Phone_Step	 == STEP_APP.STEP_0)
		{
		
			m_Phone_Step = STEP_APP.STEP_TRUYEN;
			m_Phone_Level = -1;
			PhoneInit();
		}
		switch(m_Phone_Step){

			case STEP_TRUYEN:
			{
				if(m_Phone_Level == -1)
				{
					m_Phone_Level = 0;
					m_truyen.Init_Game();
				}
				
				m_truyen.PAINT_THREAD();
			}
			break;
			
		}
		// Sets white as the clear colour, so the next onDrawFrame clear fills white rather than
		// the black set at surface creation.
		gl.glClearColor(1,1,1,1);
	}
	void PhoneInit()
	{
		// m_truyen keeps the GL object from this first frame; it is not refreshed on later frames.
		m_truyen.gl = gl;
		m_truyen.m_Book = m_Book;
        m_truyen.m_Context = m_Context;
		m_truyen.Step_Level = -1;
	}
	public void MouseDown(int x, int y)
	{
		m_truyen.MouseDown(x,y);
	}
	
	public void MouseUp(int x, int y)
	{
		m_truyen.MouseUp(x,y);
	}
	
	public void MouseMove(int x, int y)
	{
		m_truyen.MouseMove(x,y);
	}
	
	public void KeyUp(int keycode)
	{
		m_truyen.KeyUp(keycode);
	}
	
	/**
	 * Key downs stop here and are not passed to m_truyen.
	 */
	public void KeyDown(int keycode)
	{
	}
}
