/*
 * Robolectric tests that start the whole app through AppHost against a StoryHost serving
 * stubs/story_data, then move through the GL screens by clicks, keys and frames. Each test checks
 * game fields such as Step_Game, Phone_Step and StepDownlaod, and moves page and object clocks
 * back instead of waiting in real time. A story pack is copied into the DataSNS_Supia folder on
 * external storage when a test needs that story on the device. The helpers toList, openStory and
 * settle fix the order most tests follow: list, cover, Play, then a page old enough to take
 * clicks.
 */
package VC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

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

/** The GL path's screens, from the logo and the shelf to reading, keys, links and pauses, run as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class GLPathTest
{
	/**
	 * Folder the host serves and openStory copies story packs from.
	 */
	static final File DATA = new File("stubs/story_data");
	Context context;
	StoryHost host;
	AppHost app;
	Game_Truyen game;
	STORY_BOOK book;
	/**
	 * Device folder where tests add or delete packs to choose between reading from the device and
	 * downloading.
	 */
	File supia;

	@Before
	public void setUp() throws IOException
	{
		context = RuntimeEnvironment.getApplication();
		host = new StoryHost(DATA);
		// The host is set before the app starts.
		AppHost.pointAt(context, host);
		supia = new File(Environment.getExternalStorageDirectory(), "DataSNS_Supia");
		app = new AppHost().start(context);
		game = app.game();
		book = game.m_Book;
	}

	@After
	public void tearDown()
	{
		// Stops the host after every test.
		host.stop();
	}

	void toList()
	{
		// Opens the menu and runs frames until StepDownlaod reaches 2000, with a limit of 20000,
		// which the tests take as the list being ready.
		app.toMenu();
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
	}

	/** From the list, the story n (1..6 on the first shelf) read from the device. */
	void openStory(int n) throws IOException
	{
		toList();
		// Copying storyN.pak to the device folder before the click makes the cover report that the
		// book is there.
		Files.copy(new File(DATA, "story" + n + ".pak").toPath(), new File(supia, "story" + n + ".pak").toPath());
		// Covers sit in a 3 by 2 grid at x 400, 600 or 800 and y 400 or 570; for n = 5, (5 - 1) %
		// 3 = 1 gives x 600, and n > 3 gives y 570.
		app.click(400 + (n - 1) % 3 * 200, n <= 3 ? 400 : 570);
		app.frames(1);
		assertTrue(game.Info_HaveBook);
		app.click(1000, 540); // Play
		app.frames(1);
		// Phone_Step 7 is the reading step the later tests start from.
		assertEquals(7, game.Phone_Step);
	}

	/** Page and object clocks moved on 600 ms, so the new page takes clicks. */
	void settle()
	{
		app.frames(1);
		// Moving the page start and each object start back 600 ms takes the new page past the 500
		// ms guard that blocks clicks right after a page starts.
		book.TickStartPage -= 600;
		for (int i = 0; i < book.Page.TongObject; i++)
			book.Page.Array_Object[i].Tick_MySTart -= 600;
		app.frames(1);
	}

	@Test
	public void logoShowsFor14SecondsThenTheMenuOpens()
	{
		assertEquals(TRUYEN_STEP.STEP_TRUYEN_LOGO, game.Step_Game);
		assertEquals(2, book.Page.TongObject);
		int before = app.gpu.drawCalls;
		// 13000 ms into the logo the logo page is still drawn; 1001 ms more, 14001 in all, moves
		// on to the menu.
		book.TickStartPage -= 13000;
		app.frames(1);
		assertTrue(app.gpu.drawCalls > before);
		assertEquals(TRUYEN_STEP.STEP_TRUYEN_LOGO, game.Step_Game);
		book.TickStartPage -= 1001;
		app.frames(1);
		assertEquals(TRUYEN_STEP.STEP_TRUYEN_MENU, game.Step_Game);
		assertEquals(2, game.Phone_Step); // one game step a frame
		app.frames(1);
		assertEquals(3, game.Phone_Step);
		// The menu page holds 20 objects, the count later tests use to tell that the menu is back.
		assertEquals(20, book.Page.TongObject);
	}

	@Test
	public void shelfPagesOnAndBackWithinItsBounds()
	{
		toList();
		app.click(1000, 470); // 10: next
		assertEquals(1, game.IndexStartList);
		app.click(1000, 470);
		assertEquals(1, game.IndexStartList); // 7 stories: 7 - 6
		app.click(280, 470); // 9: back
		assertEquals(0, game.IndexStartList);
		app.click(280, 470);
		assertEquals(0, game.IndexStartList);
	}

	@Test
	public void coverOpensItsSummaryThenTheButtonAndACornerReturns() throws IOException
	{
		toList();
		// (600,400) is the second cover, so Index_truyenRun is 1 and its summary opens in
		// Book_Tmp, while story2.pak is not on the device.
		app.click(600, 400);
		assertEquals(4, game.Phone_Step);
		assertEquals(1, game.Index_truyenRun);
		assertEquals(2, game.Book_Tmp.Page.TongObject);
		assertFalse(game.Info_HaveBook);
		int before = app.gpu.drawCalls;
		app.frames(1);
		int withoutButton = app.gpu.drawCalls - before;
		// Moving TickStartInfoButton back 2600 ms makes the next frame draw more than the one
		// before.
		game.TickStartInfoButton -= 2600;
		before = app.gpu.drawCalls;
		app.frames(1);
		assertTrue(app.gpu.drawCalls - before > withoutButton); // the Download button shows
		// The corner at (50,50) returns to the list, step 3.
		app.click(50, 50);
		assertEquals(3, game.Phone_Step);

		Files.copy(new File(DATA, "story3.pak").toPath(), new File(supia, "story3.pak").toPath());
		// With story3.pak copied, the third cover at (800,400) finds its book on the device.
		app.click(800, 400);
		app.frames(1);
		assertTrue(game.Info_HaveBook); // Play
	}

	@Test
	public void coverWithoutItsSummaryGoesToTheDownload()
	{
		toList();
		// Without info5.pak on the device, the fifth cover goes straight to the download.
		new File(supia, "info5.pak").delete();
		app.click(600, 570);
		assertEquals(4, game.Index_truyenRun);
		// Either step 5 or step 6 is accepted right after the click.
		assertTrue(game.Phone_Step == 5 || game.Phone_Step == 6);
		// Waits until reading starts and no next page is pending, then two more frames let the
		// first page of the downloaded story show its two objects.
		assertTrue(app.framesUntil(() -> game.Phone_Step == 7 && game.LoadNextPage == 0, 20000));
		app.frames(2);
		assertEquals(2, book.Page.TongObject);
	}

	@Test
	public void readingTheSampleStory() throws IOException
	{
		openStory(1);
		assertEquals(4, book.iTongPage); // the PageName line is not a page
		assertEquals(8, book.Page.TongObject);
		settle();

		// an object follows its position, rotation, fade, zoom and text actions
		STORY_OBJECT hero = book.Page.Array_Object[1];
		// At 1500 ms the hero is expected at x 500, angle 90, transparency 55, zoom 137 and text
		// "Hello", the values from story1's first page.
		hero.Tick_MySTart = Common.GetTickCount() - 1500;
		assertEquals(500, hero.Getinfo_XY().x);
		assertEquals(90f, hero.Getinfo_Rotate().GocQuay, 0.01);
		assertEquals(55, hero.Getinfo_Transparent());
		assertEquals(137, hero.GetInfoZoom().x);
		assertEquals("Hello", hero.GetInfo_Text("", 0).TextContent);

		// GIF and GIF2 frames move on after their delays
		BITMAP_ANIMATION gif = book.Page.Array_Object[2].bitAnimation;
		BITMAP_ANIMATION gif2 = book.Page.Array_Object[3].bitAnimation;
		assertEquals(3, gif.iCount);
		assertEquals(2, gif2.iCount);
		// Moving the GIF clocks back by 250 and 350 ms makes the next frame step each animation on
		// by exactly one, wrapping by its frame count.
		gif.lTickCoutStart -= 250;
		gif2.lTickCoutStart -= 350;
		int g = gif.iIndex, g2 = gif2.iIndex;
		app.frames(1);
		assertEquals((g + 1) % 3, gif.iIndex);
		assertEquals((g2 + 1) % 2, gif2.iIndex);

		// the page sound starts at its object's time
		STORY_OBJECT singer = book.Page.Array_Object[7];
		assertFalse(singer.Sound_Action.IsPlaying());
		// The singer's sound is expected to start once the object has run another 1100 ms.
		singer.Tick_MySTart -= 1100;
		app.frames(1);
		assertTrue(singer.Sound_Action.IsPlaying());

		// the button shows the star, hides the cloud and plays its click sound
		assertTrue(book.Page.Array_Object[5].bHiden);
		// (280,540) is object 4; one click shows object 5, hides object 6 and starts object 4's
		// click sound.
		app.click(280, 540);
		assertFalse(book.Page.Array_Object[5].bHiden);
		assertTrue(book.Page.Array_Object[6].bHiden);
		assertTrue(book.Page.Array_Object[4].Sound_Action_Click.IsPlaying());
	}

	@Test
	public void toolbarAndPageTurns() throws IOException
	{
		openStory(1);
		settle();
		app.click(50, 50); // autoplay
		assertFalse(book.AutoNextPage);
		app.click(1230, 50); // sound
		assertFalse(book.SOundON);
		app.click(1230, 670); // next
		assertEquals(1, game.m_indexPage);
		app.click(50, 670); // back
		assertEquals(0, game.m_indexPage);
		app.click(1230, 670);
		app.click(1230, 670);
		assertEquals(2, game.m_indexPage);
		assertFalse(game.ShowNextButton); // the page has a NextPage object
		// With the next button hidden, this click leaves page 2 in place.
		app.click(1230, 670);
		assertEquals(2, game.m_indexPage);
		settle();
		app.click(640, 360); // the NextPage object
		assertEquals(3, game.m_indexPage);
		app.frames(1); // page 3 loads
		app.click(150, 50); // replay
		assertEquals(0, game.m_indexPage);
		app.click(50, 50); // autoplay on again
		assertTrue(book.AutoNextPage);
		// 8001 is 1 ms past that PageTime of 8000 ms, so with autoplay on the page turns within
		// two frames.
		book.TickStartPage -= 8001; // page 1's PageTime
		app.frames(2);
		assertEquals(1, game.m_indexPage);
		app.click(250, 50); // home
		// Home returns to the list and reloads the 20-object menu page.
		assertEquals(3, game.Phone_Step);
		assertEquals(20, book.Page.TongObject);
	}

	@Test
	public void backKeyReturnsFromTheBookAndFromStoryInfo() throws IOException
	{
		openStory(2);
		// Back from a book returns to the list with the menu page loaded.
		app.key(KeyEvent.KEYCODE_BACK);
		app.frames(1);
		assertEquals(3, game.Phone_Step);
		assertEquals(20, book.Page.TongObject);
		// Moving the menu page's start back lets the next click pass its start guard.
		book.TickStartPage -= 1000;
		app.click(600, 400);
		app.frames(1);
		assertEquals(4, game.Phone_Step);
		// Back from the story info returns to the list with no extra frame and empties Book_Tmp.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(3, game.Phone_Step);
		assertEquals(0, game.Book_Tmp.Page.TongObject);
	}

	@Test
	public void menuLinksStartTheStoreTheBrowserAndTheExit()
	{
		toList();
		app.click(1075, 170); // 11 with no store app: nothing starts
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		Intent store = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.storypark"));
		// Registers an activity for the store link, so the same click now starts it.
		AppHost.handles(context, store, "com.android.vending", "com.android.vending.AssetBrowserActivity");
		app.click(1075, 170);
		Intent started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("com.android.vending", started.getComponent().getPackageName());

		app.click(1075, 270); // 19
		started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("com.android.browser", started.getComponent().getPackageName());
		// without that browser, another app that shows web pages opens the link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, started.getData());
		// Registers another activity for the same link data, which opens it once the named browser
		// is not found.
		AppHost.handles(context, web, "com.example.viewer", "WebViewer");
		app.click(1075, 270);
		started = shadowOf(app.activity).getNextStartedActivity();
		// The fallback intent names no component and carries the same link.
		assertNull(started.getComponent());
		assertEquals(web.getData(), started.getData());

		// Object 12's exit comes back from AppHost.exitOf as a throwable whose message is "exit
		// 0".
		assertEquals("exit 0", AppHost.exitOf(() -> app.click(1190, 660)).getMessage()); // 12
	}

	@Test
	public void volumeKeysStepTheMusicStreamBy2()
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// From 5, one press up gives 7 and one press down returns to 5, so each key moves the
		// music stream by 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		app.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseAndResumeMoveThePageClocksOnByThePause() throws IOException
	{
		openStory(1);
		STORY_OBJECT singer = book.Page.Array_Object[7];
		singer.Tick_MySTart -= 1100;
		app.frames(1);
		assertTrue(singer.Sound_Action.IsPlaying());
		// Pausing stops the sound that was playing.
		app.controller.pause();
		assertFalse(singer.Sound_Action.IsPlaying());
		long page = book.TickStartPage, object = singer.Tick_MySTart;
		// Moving TimePause back 3000 ms makes the pause last at least that long, so resume must
		// move both clocks on by at least 3000 ms and start the sound again.
		book.TimePause -= 3000;
		app.controller.resume();
		assertTrue(book.TickStartPage - page >= 3000);
		assertTrue(singer.Tick_MySTart - object >= 3000);
		assertTrue(singer.Sound_Action.IsPlaying());
		assertNotNull(app.phone());
	}
}

