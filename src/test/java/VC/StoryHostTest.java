package VC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import sns.supia.truyencotich.AppHost;
import standin.StoryHost;

/** The story list, its covers and summaries, and story downloads on the GL path, with the stand-in story host. */
@RunWith(RobolectricTestRunner.class)
public class StoryHostTest
{
	/**
	 * Sample data read by both StoryHost and droppingHost, relative to the working directory.
	 */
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
		// Only a File handle is made here; offlineWithACachedListShowsIt creates the folder itself
		// to seed a cached list.
		supia = new File(Environment.getExternalStorageDirectory(), "DataSNS_Supia");
	}

	@After
	public void tearDown()
	{
		// JUnit runs this after every test, including a failed one, so the host started in setUp
		// does not outlive its test.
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
		// A null active network makes getActiveNetworkInfo return null, which these tests use as
		// having no network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void menuFetchesTheStoryListFromTheHost()
	{
		startAtMenu();
		assertEquals(3, game.Phone_Step);
		// The list comes over a real socket while frames are drawn, so the wait is by wall clock,
		// up to 20 s.
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		assertEquals(7, game.ArrayStory_Cout);
		assertTrue(new File(supia, "info.txt").isFile());
		for (int n = 1; n <= 7; n++)
		{
			assertTrue(new File(supia, "cover" + n + ".png").isFile());
			assertTrue(new File(supia, "info" + n + ".pak").isFile());
		}
		// Index 6 is the seventh story, so the last cover of the list has a texture.
		assertNotNull(game.ArrayStore_Hbitmap[6].GetTextureCurrent());
	}

	/**
	 * Serves stubs/story_data like the host, except that a missing name gets 404 and the
	 * connection is dropped half way through each cut name.
	 */
	static ServerSocket droppingHost(String missing, String... cut) throws IOException
	{
		// Port 0 lets the system choose a free port, which is read back with getLocalPort; only
		// the loopback address is bound.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!server.isClosed())
				try (Socket s = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Takes the path from the request line, so "GET /Data_truyen/info5.pak
					// HTTP/1.1" gives /Data_truyen/info5.pak, then skips the headers up to the
					// blank line.
					String path = in.readLine().split(" ")[1];
					while (!in.readLine().isEmpty())
						;
					String name = path.substring(path.lastIndexOf('/') + 1);
					OutputStream out = s.getOutputStream();
					if (name.equals(missing))
					{
						out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
						// try-with-resources closes the socket before the next accept, so the 404
						// ends this exchange.
						continue;
					}
					byte[] body = Files.readAllBytes(new File(DATA, name).toPath());
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
					boolean drop = Arrays.asList(cut).contains(name);
					// Content-Length still gives the full size, so the client gets a short body:
					// for a 10000-byte file only 5000 bytes are sent.
					out.write(body, 0, drop ? body.length / 2 : body.length);
					out.flush();
					if (drop)
					{
						Thread.sleep(300); // the first half is read, then the connection is reset
						// Linger on with a zero timeout makes the close at the end of
						// try-with-resources send a reset rather than a normal end of stream.
						s.setSoLinger(true, 0);
					}
				}
				catch (Exception e)
				{
				}
		});
		// A daemon thread does not keep the JVM alive; closing the server makes accept throw, and
		// the loop then ends on isClosed.
		t.setDaemon(true);
		t.start();
		return server;
	}

	@Test
	public void failedDownloadsAreNotKeptAndDoNotStopTheRestOfTheList() throws IOException
	{
		// info5.pak gets a 404, and cover3.png and info6.pak are cut half way.
		try (ServerSocket server = droppingHost("info5.pak", "cover3.png", "info6.pak"))
		{
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("mLinkDownloadFileOnHost", "http://127.0.0.1:" + server.getLocalPort() + "/Data_truyen/").commit();
			startAtMenu();
			assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		}
		// Checked after the server is closed: all seven entries reach the shelf even though three
		// of their files failed.
		assertEquals(7, game.ArrayStory_Cout);
		for (int n = 1; n <= 7; n++)
		{
			// Only the three failed files are absent, so neither a refused file nor a
			// half-received one is left under its name.
			assertEquals(n != 3, new File(supia, "cover" + n + ".png").isFile());
			assertEquals(n != 5 && n != 6, new File(supia, "info" + n + ".pak").isFile());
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
		app.frames(2); // one step of the list a frame
		assertEquals(3, game.StepDownlaod);
		app.frames(1);
		assertEquals(2000, game.StepDownlaod);
		assertEquals(7, game.ArrayStory_Cout);
		assertEquals(7, game.PhoneDownload.mInfoCount);
		// The entries keep the cached info.txt's order, so the seventh line's summary pack is
		// info7.pak.
		assertEquals("info7.pak", game.PhoneDownload.mInfoStory[6].mSummaryPackageName);
	}

	@Test
	public void offlineWithNoListShowsTheNetworkErrorAndRefusesTheShelf()
	{
		offline();
		startAtMenu();
		app.frames(2);
		// With no cached list and no network the list stops at 1004, and a click on the shelf then
		// chooses no story (-1) and stays at step 3.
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
		// The click at x 600 selects index 1, which is story2.
		assertEquals(1, game.Index_truyenRun);
		assertEquals(4, game.Phone_Step);
		app.click(1000, 540); // the Download button
	}

	@Test
	public void downloadFetchesTheStoryAndOpensIt()
	{
		chooseStoryAndDownload();
		// Phone_Step 7 together with LoadNextPage 0 marks the downloaded book as open with its
		// first page loaded.
		assertTrue(app.framesUntil(() -> game.Phone_Step == 7 && game.LoadNextPage == 0, 20000));
		assertTrue(new File(supia, "story2.pak").isFile());
		// story2.pak from the sample data has two pages, and its first page has two objects, a
		// background and a title.
		assertEquals(2, game.m_Book.iTongPage);
		assertEquals(0, game.m_indexPage);
		assertEquals(2, game.m_Book.Page.TongObject);
	}

	@Test
	public void downloadWithNoNetworkReturnsToTheListWithTheError()
	{
		startAtMenu();
		assertTrue(app.framesUntil(() -> game.StepDownlaod == 2000, 20000));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored later in this test.
		NetworkInfo network = cm.getActiveNetworkInfo();
		offline();
		app.click(600, 400);
		app.click(1000, 540);
		// A single frame after the Download click is enough for the app to refuse the download and
		// return to the list.
		app.frames(1);
		assertEquals(3, game.Phone_Step);
		assertTrue(game.LoiMang);
		assertFalse(new File(supia, "story2.pak").exists());
		// the shelf still takes the cover, and the download is tried again
		shadowOf(cm).setActiveNetworkInfo(network);
		app.click(600, 400);
		assertEquals(4, game.Phone_Step);
		app.click(1000, 540);
		assertTrue(app.framesUntil(() -> game.Phone_Step == 7 && game.LoadNextPage == 0, 20000));
		assertFalse(game.LoiMang);
		// The later, successful download clears LoiMang and leaves the list at step 2000.
		assertEquals(2000, game.StepDownlaod);
	}
}
