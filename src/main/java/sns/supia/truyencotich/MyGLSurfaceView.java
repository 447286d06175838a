/*
 * GLSurfaceView that asks for RGBA 8888 with a 16-bit depth buffer and a translucent surface, then
 * installs MyGLRenderer. Touches are scaled into the 1280x720 space and passed to the renderer as
 * mouse events. Keys go to the renderer as well. Volume keys change the music volume by 2 on
 * release. The back key is never passed to the default handling.
 */
package sns.supia.truyencotich;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.startapp.android.publish.StartAppAd;

public class MyGLSurfaceView extends GLSurfaceView{
	MyGLRenderer mGLRenderer = null;
    Context m_Context;
    StartAppAd startAppAd;
    public MyGLSurfaceView(Context context) {
        super(context);
        
        m_Context = context;
        /** -----------------------------------------------------------------------------------------------------------------------
         * EGL Configuration Chooser to set RGBA 8 bits each and Depth buffer 16 bits
         * -----------------------------------------------------------------------------------------------------------------------
         */
        setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );
        
        setFocusableInTouchMode(true);
        setFocusable(true);
	    
	    // A TRANSPARENT format, together with the 8-bit alpha config, lets whatever is behind the
	    // surface show through where alpha is below 1.
	    this.getHolder().setFormat(PixelFormat.TRANSPARENT);
	    Log.i("MyGLsurfaceview","Khoi tao su kien view");
        // Create the OpenGL Renderer
        mGLRenderer = new MyGLRenderer(context);
        
        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(mGLRenderer);
    }
    
    /**
     * mfRatioX and mfRatioY are 0 until onSurfaceChanged runs, and dividing by 0 then gives a
     * non-finite result. Actions other than down, up and move are ignored, and true is always
     * returned so the rest of the gesture keeps arriving.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Example: x = 960 on a 1920-wide surface becomes 640.
    	int nTouch_X = (int)((event.getX()) / mGLRenderer.mfRatioX) ;
    	int nTouch_Y = (int)((event.getY()) / mGLRenderer.mfRatioY) ;
    	switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mGLRenderer.MouseDown(nTouch_X, nTouch_Y);
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				mGLRenderer.MouseUp(nTouch_X, nTouch_Y);
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				mGLRenderer.MouseMove(nTouch_X, nTouch_Y);
			}
			break;
		}
    	return true;
    }
    /**
     * Every key down reaches the renderer first; back is then consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	mGLRenderer.KeyDown(keyCode);
        if(keyCode != KeyEvent.KEYCODE_BACK)
    	{
    		super.onKeyDown(keyCode, event);
    	}
    	return true;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	 // The volume changes on key up, by 16/8 = 2 steps per press.
    	 // FLAG_REMOVE_SOUND_AND_VIBRATE stops the change from playing a sound or vibrating.
    	 if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
    	 {
    	        AudioManager m_amAudioManager;
    	        m_amAudioManager = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
    	        int x = m_amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	        
    	        x -= (16/8);
    	        m_amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, x, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    	 }
    	 if(keyCode == KeyEvent.KEYCODE_VOLUME_UP )
    	 {
    		 AudioManager m_amAudioManager;
    	        m_amAudioManager = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
    	        int x = m_amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	        
    	        x += (16/8);
    	        m_amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, x, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    	 }
    	mGLRenderer.KeyUp(keyCode);
    	if(keyCode != KeyEvent.KEYCODE_BACK)
    	{
    		super.onKeyUp(keyCode, event);
    	}
    	return true;
    }
    /**
     * Pauses the renderer's PHONE before GLSurfaceView stops its render thread.
     */
    public void  onPause() {
    	Log.i("aaaaaaaaa","aaaaaaaaaaaaa");
    	mGLRenderer.Pause();
    	super.onPause();
    }
    public void  onResume() {
    	mGLRenderer.Resume();
    	super.onResume();
    }
    
}
