/*
 * GLSurfaceView renderer that owns the PHONE object driving the app. The first surface creation
 * builds PHONE at 1280x720. Later surface creations keep it and call ResumeGL. Each frame clears
 * the screen, hands PHONE the current GL object to paint with, and updates a frames-per-second
 * count. onSurfaceChanged sets the ratios MyGLSurfaceView uses to scale touches, plus a
 * fixed-aspect perspective. Input and pause/resume are passed on to PHONE.
 */
package sns.supia.truyencotich;

import VC.Common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Input methods assume onSurfaceCreated has run, since mPhone is created there.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {
    Context mContext;
    
    private float[] mfaModelMaxtrix = new float[16];
    private float[] mfaViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float [16];
    private float[] mModelViewProjectiontMatrix = new float [16];
    
    private float mfScreenWidth;
    private float mfScreenHeight;
    
    static private final float DEFAULT_SCREEN_WIDTH = 1280;
    static private final float DEFAULT_SCREEN_HEIGHT = 720;

    
    public float mfRatioX;
    public float mfRatioY;
    
    private final float mEyeX = 1.0f;
    private final float mEyeY = 1.0f;
    private final float mEyeZ = 4.0f;
    private final float mLookX = 1.0f;
    private final float mLookY = 1.0f;
    private final float mLookZ = 5.0f;
    private final float mUpX = 1.0f;
    private final float mUpY = 2.0f;
    private final float mUpZ = 6.0f;
    
    public PHONE mPhone;
    /**
     * Frame_Tick is the end time of the current one-second window, and Frame_Cout counts frames
     * within it.
     */
    long Tick_Current = 0;
    long Frame_Tick = 0;
    int Frame_Tong = 0;
    int Frame_Cout = 0;
    
    int Step_Phone = -1;
    int Step_level = -1;
    
    public MyGLRenderer(Context context) {
    	mContext =context;
		Log.i("RESUME", "INIT");
	}
  
  public void onDrawFrame(GL10 gl) 
  {
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    
	    // The GL object is refreshed every frame, so PHONE draws with the one for the current
	    // frame.
	    mPhone.gl = gl;
	    mPhone.PAINT_GL();
      
    // Frame counter: Frame_Tong holds the frames drawn during the last second
    Tick_Current = Common.GetTickCount();
    // On the first frame Frame_Tick is 0, so a window opens at once and Frame_Tong stays 0 until a
    // full second has passed.
    if(Tick_Current > Frame_Tick)
    {
    	Frame_Tick = Tick_Current + 1000;
    	Frame_Tong = Frame_Cout;
    	Frame_Cout = 0;
    }
    Frame_Cout++; 
  }
  public void onSurfaceChanged(GL10 gl, int width, int height) 
  {
	  if (height == 0) 
	  {                       //Prevent A Divide By Zero By
	      height = 1;                   //Making Height Equal One
	  }
	  
	  mfScreenWidth = width;
	  mfScreenHeight= height;
	  
	  // Example: a 1920x1080 surface gives mfRatioX and mfRatioY of 1.5; touch coordinates are
	  // divided by these.
	  mfRatioX = mfScreenWidth  / DEFAULT_SCREEN_WIDTH;
	  mfRatioY = mfScreenHeight / DEFAULT_SCREEN_HEIGHT;
	  
	 // The projection aspect stays at 1280/720, about 1.778, whatever the surface proportions.
	 float ratio = DEFAULT_SCREEN_WIDTH / DEFAULT_SCREEN_HEIGHT;
	
	 // Perspective with a 45-degree field of view and clip planes at 0.1 and 100. The modelview is
	 // then moved 5 units along -z, so geometry at z = 0 sits 5 units in front of the eye.
	 gl.glMatrixMode(GL10.GL_PROJECTION);
	 gl.glLoadIdentity();
	  GLU.gluPerspective(gl, 45.0f, ratio, 0.1f, 100.0f);
	
    gl.glMatrixMode(GL10.GL_MODELVIEW);
	 gl.glLoadIdentity();
	 gl.glTranslatef(0f, 0f, -5f);
  }
  
  
  /**
   * Surface creation can happen again after the GL context is lost. Only the first call builds
   * PHONE, storing gl in m_Book before Init. Later calls keep PHONE and its book state, log
   * whether the GL object changed, and call ResumeGL.
   */
  public void MySurfaceCreated(GL10 gl)
  {
	  if(mPhone == null)
	  {
		  mPhone = new PHONE(mContext);
		  mPhone.m_Book.gl = gl;
		  mPhone.Init(1280, 720, 1);
	  }
	  else
	  {
		 if(gl != mPhone.m_Book.gl)
		  {
			  Log.i("Create", "Resume gl khac nhau");
		  }
		 else
		 {
			 Log.i("Create", "Resume gl jong nhau"); 
		 }
		 mPhone.ResumeGL(gl);
	  }
  }
  
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
	  // set the color to clear screen
       gl.glClearColor(0, 0, 0, 0);
       
       gl.glClearDepthf(1.0f);
       gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
       gl.glShadeModel(GL10.GL_SMOOTH);
       
       // disable some existing OpenGL flags which may interfere with this example
       gl.glDisable(GL10.GL_DITHER);
       // This second hint replaces the GL_NICEST hint set above.
       gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
       
       // mPhone exists from this call on, so the m_Context assignment at the end can reach it.
       MySurfaceCreated(gl);
       gl.glEnable   (GL10.GL_BLEND);
       // With ONE and ONE_MINUS_SRC_ALPHA, source colours are expected to be premultiplied by
       // their alpha.
       gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
       
       // With depth testing off, draw order alone decides what covers what.
       GLES20.glDisable  (GLES20.GL_CULL_FACE);
       GLES20.glDisable  (GLES20.GL_DEPTH_TEST);

       gl.glEnable(GL10.GL_TEXTURE_2D);
       
       mPhone.m_Context = mContext;
  }
  
  public void MouseDown(int x, int y)
  {
	  mPhone.MouseDown(x,y);
  }
  
  public void MouseUp(int x, int y)
  {
	  Log.i("MyGlGendever", "MousceUp");
	  mPhone.MouseUp(x,y);
  }
  
  public void MouseMove(int x, int y)
  {
	  mPhone.MouseMove(x,y);
  }
  
  public void KeyUp(int keycode)
  {
	  mPhone.KeyUp(keycode);
  }
  
  public void KeyDown(int keycode)
  {
	  mPhone.KeyDown(keycode);
  }
  public void Pause()
  {
	  if(mPhone != null) // no surface has been created yet
		  mPhone.Pause();
  }
  /**
   * Goes through ResumeGL with null; PHONE.ResumeGL ignores its argument and resumes the book.
   */
  public void Resume()
  {
	  if(mPhone != null)
		  mPhone.ResumeGL(null);
  }
}
