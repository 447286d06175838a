package sns.supia.truyencotich;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import VC.Game_Truyen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInGL;
import standin.StoryHost;

/**
 * Does the host's part for the tests: a device reporting GLES 2.0, MediaPlayer given media info,
 * MainActivity started, and the GL thread's calls made with the GL10 stand-in.
 */
public class AppHost
{
	public final StandInGL gpu = new StandInGL();
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public MyGLSurfaceView view;

	public static void reportGles20(Context context)
	{
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		ShadowActivityManager am = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		am.setDeviceConfigurationInfo(info);
	}

	public static void giveMediaInfo()
	{
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the activity, and the GL surface with its first frame. */
	public AppHost start(Context context)
	{
		reportGles20(context);
		giveMediaInfo();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = (MyGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.mGLRenderer.onSurfaceCreated(gpu.gl, null);
		view.mGLRenderer.onSurfaceChanged(gpu.gl, 1280, 720);
		frames(1);
		return this;
	}

	public PHONE phone()
	{
		return view.mGLRenderer.mPhone;
	}

	public Game_Truyen game()
	{
		return phone().m_truyen;
	}

	/** Lets the logo's 14 s pass, so the menu opens, then the 500 ms before it takes clicks. */
	public void toMenu()
	{
		phone().m_Book.TickStartPage -= 14001;
		frames(2); // one game step a frame: the logo ends, then the menu opens
		phone().m_Book.TickStartPage -= 1000;
	}

	/** Installs, for the tests, an app whose activity handles the intent. */
	public static void handles(Context context, Intent intent, String packageName, String activityName)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activityName;
		info.activityInfo.packageName = packageName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** Points the app's story host setting at the stand-in host. */
	public static void pointAt(Context context, StoryHost host)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("mLinkDownloadFileOnHost", host.link()).commit();
	}

	/** Draws frames about 30 a second until the condition holds; false after ms. */
	public boolean framesUntil(BooleanSupplier done, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			frames(1);
			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				return false;
			}
		}
		return true;
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
			view.mGLRenderer.onDrawFrame(gpu.gl);
	}

	/**
	 * Runs what should end the app under a SecurityManager that refuses the exit; returns that
	 * refusal, or null when the app did not try to end.
	 */
	public static SecurityException exitOf(Runnable action)
	{
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			action.run();
			return null;
		}
		catch (SecurityException e)
		{
			return e;
		}
		finally
		{
			System.setSecurityManager(previous);
		}
	}

	/** A key pressed and released through the activity's key dispatch. */
	public void key(int code)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A touch in screen pixels: press, one frame, release, one frame. */
	public void click(int x, int y)
	{
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}
}
