/*
 * Activity that starts the StartApp SDK and then shows one of two views, picked by RunOpenGL. One
 * is a CustomView filled with page buffers and images read from raw resources. The other is a
 * MyGLSurfaceView, used only when the device reports OpenGL ES 2.0. Lifecycle calls are passed to
 * whichever view exists, and m_Pause makes sure the renderer is resumed only after a real pause.
 * In the CustomView path, the back key moves ctv.Phone_Step back and closes page sounds; the back
 * key is always consumed, so the default back handling never runs.
 */
package sns.supia.truyencotich;

import VC.Common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity
{
	boolean RunOpenGL = true;
    CustomView ctv;
    private MyGLSurfaceView mGLView;
    private StartAppAd startAppAd ;
    /**
     * reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower 16,
     * so 0x20000 means 2.0; a device reporting 3.1 (0x30001) passes.
     */
    private boolean HasGLES20()
    {
    	ActivityManager am =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	  ConfigurationInfo info = am.getDeviceConfigurationInfo();
    	  return info.reqGlEsVersion >= 0x20000;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        if(RunOpenGL == false)
        {
	  
	        // Path taken only when RunOpenGL is false: the view's buffers and images are filled
	        // before it becomes the content view.
	        ctv= new CustomView(this);
	        // Any exception ends loading at that resource; items loaded before it stay, the error
	        // is logged, and the view is still installed.
	        try
	        {
	        	// b is reused for each resource. Logo, menu and info stay as raw buffers; every
	        	// other buffer is opened over its full length, with the last argument true for
	        	// each except image_new.
	        	byte[] b;
	        	ctv.Buff_Logo = Common.GetBuffFromFileResource(this, R.raw.page_logo);
	        	ctv.Buff_Menu = Common.GetBuffFromFileResource(this, R.raw.page_menu);
	        	ctv.Buff_Info = Common.GetBuffFromFileResource(this, R.raw.page_info);
				b = Common.GetBuffFromFileResource(this, R.raw.page_tmp);
	        	ctv.Book_Tmp.OpenFromPackBuff(b, 0, b.length);
	        	b = Common.GetBuffFromFileResource(this, R.raw.image_chochut);
	        	ctv.image_chochut.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.image_dangtai);
	        	ctv.image_dangtai.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.image_mangbiloi);
	        	ctv.image_mangloi.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.loading);
	        	ctv.image_Loading.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.book_home);
	        	ctv.image_Book_Home.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.book_replay);
	        	ctv.image_Book_Replay.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.play);
	        	ctv.image_play.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.pause);
	        	ctv.image_pause.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.soundoff);
	        	ctv.image_soundoff.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.soundon);
	        	ctv.image_soundon.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.next);
	        	ctv.image_Next.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.back);
	        	ctv.image_Back.Open(b, 0, b.length, true);
	        	
	        	b = Common.GetBuffFromFileResource(this, R.raw.button_info_close);
	        	ctv.image_ButtonInfo_Close_true.Open(b, 0, b.length, true);
	        	
	        	b = Common.GetBuffFromFileResource(this, R.raw.button_info_play);
	        	ctv.image_ButtonInfo_Play_true.Open(b, 0, b.length, true);
	        	
	        	b = Common.GetBuffFromFileResource(this, R.raw.button_info_download);
	        	ctv.image_ButtonInfo_Download_true.Open(b, 0, b.length, true);
	        	b = Common.GetBuffFromFileResource(this, R.raw.newbook);
	        	ctv.image_new.Open(b, 0, b.length, false);
	        }
	        catch(Exception Ex)
	        {
	        	Log.e("INIT EEOR", "Err= "+Ex.getMessage());
	        }
	        ctv.Main = this;
	        setContentView(ctv);	
        }
        else
        {
        	// Without GLES 2.0 no content view is set and mGLView stays null, which is why later
        	// code checks mGLView for null.
        	if (HasGLES20())
        	{
        		
        		mGLView = new MyGLSurfaceView(this);
        		setContentView(mGLView);
        		
        	}
	        else 
        	{
        	    Log.i("CreateActivi", "[onCreate] OpenGL 2.0 not supported on this device");
        	}
        }
        // The ad object is created in both paths but handed to the GL view only when that view
        // exists.
        startAppAd = new StartAppAd(this);
        StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        if(RunOpenGL && mGLView != null)
        {
        	mGLView.startAppAd=startAppAd;
        }
    }

    public synchronized long setMinimumHeapSize(long size) {
        return 0;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Set by onPause and cleared by onResume, so the first onResume after onCreate skips the
	 * renderer's Resume.
	 */
	boolean m_Pause = false;
   @Override
   public void onResume() {
      // Ideally a game should implement onResume() and onPause()
      //   to take appropriate action when the activity looses focus
      super.onResume();
      Log.i("onResume", "onResumeeeeeeeeeeeeeee");
      if(ctv!=null)
    	  ctv.onResume();
      // The renderer is resumed straight through mGLView.mGLRenderer; its Resume does nothing
      // until a surface has created mPhone.
      if((m_Pause)&&(mGLView!=null))
      {
    	  if(mGLView.mGLRenderer!=null)
      	 	mGLView.mGLRenderer.Resume();
      }
      m_Pause = false;
   }

   @Override
   public void onPause() {
      // Ideally a game should implement onResume() and onPause()
      //   to take appropriate action when the activity looses focus
      super.onPause();
      m_Pause = true;
      Log.i("onPause", "onPausessssssssssssssssss");
      if(ctv!=null)
    	  ctv.onPause();
      // mGLRenderer is created in the MyGLSurfaceView constructor, so it exists whenever mGLView
      // does.
      if(mGLView!=null)
    	  mGLView.mGLRenderer.Pause();
      
   }
   

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean ret = true;
	// Any key press clears Book_view.LoadingFiles while the CustomView is active.
	if(ctv!=null)
	{
		Log.e("onPause", "keydown Code:"+keyCode+" Step: "+ctv.Phone_Step+"Loading "+ctv.Book_view.LoadingFiles);
		ctv.Book_view.LoadingFiles=false;
	}
	
	if((ctv!=null)&&(keyCode==KeyEvent.KEYCODE_BACK))
	{
		// These checks run in order and can chain: from step 7, page sounds are closed, the step
		// becomes 2, and because 2 < 3 the logo sounds are closed as well.
		if((ctv.Phone_Step == 7)||(ctv.Phone_Step == 1)||(ctv.Phone_Step == 8))
		{
		
			for (int i = 0; i < ctv.Book_view.Page.TongObject; i++){
				if(ctv.Book_view.Page.Array_Object[i]!=null){
					if(ctv.Book_view.Page.Array_Object[i].Sound_Action!=null){
						ctv.Book_view.Page.Array_Object[i].Sound_Action.Close();
					}
				}
			}
			ctv.Phone_Step=2;
		}
		// Step 4 goes back to 3 and closes Book_Tmp; 3 is not below 3, so logo sounds stay open.
		if((ctv.Phone_Step == 4))
		{
			ctv.Phone_Step=3;
			ctv.Book_Tmp.Close();
		}
		if(ctv.Phone_Step < 3)
		{
			for (int i = 0; i < ctv.Book_Logo.Page.TongObject; i++){
				if(ctv.Book_Logo.Page.Array_Object[i]!=null){
					if(ctv.Book_Logo.Page.Array_Object[i].Sound_Action!=null){
						ctv.Book_Logo.Page.Array_Object[i].Sound_Action.Close();
					}
				}
			}
		}
	}
	// Back returns true without calling super, so the activity is never finished this way; every
	// other key goes to the default handling.
	if(keyCode==KeyEvent.KEYCODE_BACK)
   {
	   Log.i("onPause","keydown");
   }
   else
   {
	   ret = super.onKeyDown(keyCode, event);
   }
	return ret;
}
   
}
