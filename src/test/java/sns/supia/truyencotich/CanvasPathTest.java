package sns.supia.truyencotich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StoryHost;

/** MainActivity with RunOpenGL false runs the screens on CustomView's Canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurface.class)
public class CanvasPathTest
{
	Context context;
	StoryHost host;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	CustomView view;
	CanvasSurface.Holder holder;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		host = new StoryHost(new File("stubs/story_data"));
		AppHost.pointAt(context, host);
		AppHost.giveMediaInfo();
		controller = Robolectric.buildActivity(MainActivity.class);
		activity = controller.get();
		activity.RunOpenGL = false;
		controller.setup();
		view = activity.ctv;
		holder = ((CanvasSurface) Shadow.extract(view)).holder;
		// the surface comes as the system would bring it
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 1280, 720);
	}

	@After
	public void tearDown()
	{
		controller.pause();
		stopped();
		host.stop();
	}

	/** Waits until no frame has been posted for 200 ms. */
	void stopped()
	{
		int seen;
		do
		{
			seen = holder.posted;
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		while (seen != holder.posted);
	}

	static boolean waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.yield();
		}
		return true;
	}

	/** Waits for n more frames to be posted. */
	void frames(int n)
	{
		int target = holder.posted + n;
		assertTrue(waitFor(() -> holder.posted >= target));
	}

	void click(int x, int y)
	{
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** STORY_BOOK's page state: 0 once a page turn has finished. */
	int statusPage()
	{
		try
		{
			java.lang.reflect.Field f = view.Book_view.getClass().getDeclaredField("iStatusPage");
			f.setAccessible(true);
			return f.getInt(view.Book_view);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits for the book to reach the page and finish its turn. */
	void turnedTo(int page)
	{
		assertTrue(waitFor(() -> view.Book_view.iIndexPageCurrent == page));
		frames(2); // the frame that changed the index has ended
		assertTrue(waitFor(() -> statusPage() == 0));
	}

	/** Logo, then the menu and the story list from the host. */
	void toList()
	{
		assertTrue(waitFor(() -> view.Phone_Step == 1));
		int frames = holder.posted;
		assertTrue(waitFor(() -> holder.posted > frames + 5));
		assertEquals(1, view.Phone_Step); // the logo holds for 13 s
		view.Tick_Step -= 13000;
		assertTrue(waitFor(() -> view.StepDownlaod == 2000 && view.ArrayStory_Cout == 7));
		assertEquals(3, view.Phone_Step);
		view.Book_view.TickStartPage -= 1000;
	}

	@Test
	public void coverDownloadAndReadingWithTheToolbar() throws Exception
	{
		toList();
		// a download that fails before its size is known goes back to the list
		view.PhoneDownloadTemp.mLinkDownloadFileOnHost = "http://127.0.0.1:1/";
		click(800, 400);
		assertEquals(4, view.Phone_Step);
		assertTrue(waitFor(() -> view.StepInStep == 0));
		click(1000, 540);
		assertTrue(waitFor(() -> view.Phone_Step == 3 && view.Book_view.Page.TongObject == 20));
		assertFalse(new File(view.PhoneDownload.mPathWantToSaveFileImage, "story3.pak").exists());
		view.PhoneDownloadTemp.mLinkDownloadFileOnHost = host.link();
		frames(3);
		view.Book_view.TickStartPage -= 1000;

		click(600, 400);
		assertEquals(4, view.Phone_Step);
		assertTrue(waitFor(() -> view.StepInStep == 0));
		click(1000, 540); // Download
		assertTrue(waitFor(() -> view.Phone_Step == 7));
		assertTrue(new File(view.PhoneDownload.mPathWantToSaveFileImage, "story2.pak").isFile());
		assertTrue(waitFor(() -> view.Book_view.Page.TongObject == 2));

		frames(3);
		click(1230, 670); // next, with the page turn (a click during a turn is dropped)
		turnedTo(1);
		click(50, 670); // back
		turnedTo(0);
		boolean sound = view.Book_view.SOundON, auto = view.Book_view.AutoNextPage;
		click(1230, 50);
		assertEquals(!sound, view.Book_view.SOundON);
		click(50, 50);
		assertEquals(!auto, view.Book_view.AutoNextPage);
		click(1230, 670);
		turnedTo(1);
		click(150, 50); // replay
		assertTrue(waitFor(() -> view.Book_view.iIndexPageCurrent == 0));
		click(250, 50); // home
		assertTrue(waitFor(() -> view.Phone_Step == 3 && view.Book_view.Page.TongObject == 20));
	}

	@Test
	public void drawingGoesOnAfterAPauseAndResume()
	{
		toList();
		controller.pause();
		stopped();
		controller.resume();
		frames(3);
	}

	@Test
	public void infoPageBackKeyWebAndExit()
	{
		toList();
		click(1075, 170); // 11: the info page
		assertEquals(8, view.Phone_Step);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(waitFor(() -> view.Phone_Step == 3 && view.Book_view.Page.TongObject == 20));
		frames(3);
		view.Book_view.TickStartPage -= 1000;

		click(1075, 270); // 19
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.browser", started.getComponent().getPackageName());
		// without that browser, another app that shows web pages opens the link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, started.getData());
		AppHost.handles(context, web, "com.example.viewer", "WebViewer");
		frames(3);
		view.Book_view.TickStartPage -= 1000;
		click(1075, 270);
		started = shadowOf(activity).getNextStartedActivity();
		assertNull(started.getComponent());
		assertEquals(web.getData(), started.getData());

		assertEquals("exit 0", AppHost.exitOf(() -> click(1190, 660)).getMessage()); // 12
		assertFalse(activity.isFinishing());
	}
}
