package VC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import sns.supia.truyencotich.AppHost;
import standin.StoryHost;

/** J3, J4 and J7 on the GL path, with the stand-in story host. */
@RunWith(RobolectricTestRunner.class)
public class StoryHostTest
{
	static final File DATA = new File("stubs/story_data");
	Context context;
	StoryHost host;
	AppHost app;
	Game_Truyen game;
	File supia;

	@Before
	public void setUp() throws IOException
	{
		context = RuntimeEnvironment.getApplication();
		host = new StoryHost(DATA);
		AppHost.pointAt(context, host);
		supia = new File(Environment.getExternalStorageDirectory(), "DataSNS_Supia");
	}

	@After
	public void tearDown()
	{
		host.stop();
	}

	/** Starts the app and lets the logo's 14 s pass, so the menu opens. */
	void startAtMenu()
	{
		app = new AppHost().start(context);
		game = app.game();
		app.toMenu();
	}

	void offline()
	{
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void menuFetchesTheStoryListFromTheHost()
	{
		startAtMenu();
		assertEquals(3, game.Phone_Step);
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		assertEquals(7, game.ArrayStory_Cout);
		assertTrue(new File(supia, "info.txt").isFile());
		for (int n = 1; n <= 7; n++)
		{
			assertTrue(new File(supia, "cover" + n + ".png").isFile());
			assertTrue(new File(supia, "info" + n + ".pak").isFile());
		}
		assertNotNull(game.ArrayStore_Hbitmap[6].GetTextureCurrent());
	}

	@Test
	public void aMissingSummaryPackDoesNotStopTheRestOfTheList() throws IOException
	{
		File served = Files.createTempDirectory("story_data").toFile();
		for (File f : DATA.listFiles())
			if (!f.getName().equals("info5.pak"))
				Files.copy(f.toPath(), new File(served, f.getName()).toPath());
		host.stop();
		host = new StoryHost(served);
		AppHost.pointAt(context, host);
		startAtMenu();
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		assertEquals(7, game.ArrayStory_Cout);
		for (int n = 1; n <= 7; n++)
		{
			assertTrue(new File(supia, "cover" + n + ".png").isFile());
			assertEquals(n != 5, new File(supia, "info" + n + ".pak").isFile());
		}
	}

	@Test
	public void offlineWithACachedListShowsIt() throws IOException
	{
		supia.mkdirs();
		for (String name : new String[] { "info.txt", "cover1.png", "cover2.png" })
			Files.copy(new File(DATA, name).toPath(), new File(supia, name).toPath());
		offline();
		startAtMenu();
		app.frames(1);
		assertEquals(3, game.StepDownlaod);
		app.frames(1);
		assertEquals(2000, game.StepDownlaod);
		assertEquals(7, game.ArrayStory_Cout);
		assertEquals(7, game.PhoneDownload.mInfoCount);
		assertEquals("info7.pak", game.PhoneDownload.mInfoStory[6].mSummaryPackageName);
	}

	@Test
	public void offlineWithNoListShowsTheNetworkErrorAndRefusesTheShelf()
	{
		offline();
		startAtMenu();
		app.frames(2);
		assertEquals(1004, game.StepDownlaod);
		app.click(600, 400);
		assertEquals(3, game.Phone_Step);
		assertEquals(-1, game.Index_truyenRun);
	}

	void chooseStoryAndDownload()
	{
		startAtMenu();
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		app.click(600, 400); // second cover of the first row
		assertEquals(1, game.Index_truyenRun);
		assertEquals(4, game.Phone_Step);
		app.click(1000, 540); // the Download button
	}

	@Test
	public void downloadFetchesTheStoryAndOpensIt()
	{
		chooseStoryAndDownload();
		assertTrue(app.framesUntil(() -> game.Phone_Step == 7 && game.LoadNextPage == 0, 20000));
		assertTrue(new File(supia, "story2.pak").isFile());
		assertEquals(2, game.m_Book.iTongPage);
		assertEquals(0, game.m_indexPage);
		assertEquals(2, game.m_Book.Page.TongObject);
	}

	@Test
	public void downloadWithNoNetworkReturnsToTheListWithTheError()
	{
		startAtMenu();
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		offline();
		app.click(600, 400);
		app.click(1000, 540);
		app.frames(1);
		assertEquals(3, game.Phone_Step);
		assertTrue(game.LoiMang);
		assertEquals(1004, game.StepDownlaod);
		assertFalse(new File(supia, "story2.pak").exists());
	}
}
