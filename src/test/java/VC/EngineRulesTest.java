/*
 * Robolectric tests that drive the engine classes directly on bytes built by PackWriter, with no
 * screens in between. Most tests build a pack, book, page script or object record in memory, open
 * it with the class under test and check the public fields it fills in. Object timing is tested by
 * moving an object's start tick back, so each expected value reads as "this long after the object
 * started". Hit testing and clicks go through hitBook, which opens a one-page book and draws it
 * once on StandInGL before any mouse call.
 */
package VC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import sns.supia.truyencotich.AppHost;
import standin.PackWriter;
import standin.PackWriter.Obj;
import standin.StandInGL;
import standin.StoryHost;

/** The rules the screens rest on: file formats, action channels, hit testing, download steps. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	/**
	 * Opens an object record with empty image and sound holders and no pack, then moves
	 * Tick_MySTart back by runningMs, so every Getinfo call sees an object that has already run
	 * that long; runningMs 500 puts the object 500 ms into its timeline.
	 */
	static STORY_OBJECT object(Obj o, long runningMs) throws IOException
	{
		STORY_OBJECT so = new STORY_OBJECT();
		so.m_ArrayObjectImage = new MYOBJECT();
		so.m_ArrayObjectSound = new MYOBJECT();
		so.OpenFile(o.bytes(), 0, o.bytes().length);
		so.Tick_MySTart = Common.GetTickCount() - runningMs;
		return so;
	}

	/**
	 * Shortcut for the x coordinate an object reports after running t ms.
	 */
	static int x(Obj o, long t) throws IOException
	{
		return object(o, t).Getinfo_XY().x;
	}

	@Test
	public void packHeaderEntryOffsetsAndBothReadModes() throws IOException
	{
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		m.put("a.txt", "hello".getBytes());
		m.put("b.bin", new byte[] { 1, 2, 3 });
		byte[] pack = PackWriter.pack(m);
		Pack_Data_File p = new Pack_Data_File();
		assertTrue(p.Open(pack, 0, pack.length));
		assertEquals(2, p.GetTotalFile());
		// Name lookup ignores case, so "B.BIN" finds the entry stored as "b.bin", and an absent
		// name gives -1.
		assertEquals(1, p.FindIndexFromName("B.BIN"));
		assertEquals(-1, p.FindIndexFromName("c.bin"));
		// The second entry starts right after the first, so the two offsets differ by the 5 bytes
		// of "hello".
		assertEquals(p.GetOffsetFileIndex(0) + 5, p.GetOffsetFileIndex(1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, p.GetBufferFileIndex(1));

		File f = File.createTempFile("pack", ".pak");
		Files.write(f.toPath(), pack);
		// Opens the same file once in each read mode, and both must return identical entry bytes.
		for (boolean memory : new boolean[] { true, false })
		{
			Pack_Data_File q = new Pack_Data_File();
			assertTrue(q.Open(f.getPath(), memory));
			assertArrayEquals("hello".getBytes(), q.GetBufferFileIndex(0));
			assertArrayEquals(new byte[] { 1, 2, 3 }, q.GetBufferFileIndex(1));
		}

		Map<String, byte[]> big = new LinkedHashMap<String, byte[]>();
		// A zero-filled first entry of 1100000 bytes makes end.bin start beyond offset 1048576.
		big.put("fill.bin", new byte[1100000]);
		big.put("end.bin", new byte[] { 7, 8, 9 });
		Files.write(f.toPath(), PackWriter.pack(big));
		Pack_Data_File fromFile = new Pack_Data_File();
		fromFile.Open(f.getPath(), false);
		File saved = File.createTempFile("entry", ".bin");
		assertTrue(fromFile.SaveFileIndex(saved.getPath(), 1)); // past the megabyte held in memory
		assertArrayEquals(new byte[] { 7, 8, 9 }, Files.readAllBytes(saved.toPath()));
		f.delete();
		saved.delete();

		// Flipping the lowest bit of the first header byte must make Open return false with no
		// files counted.
		pack[0] ^= 1;
		Pack_Data_File bad = new Pack_Data_File();
		assertFalse(bad.Open(pack, 0, pack.length));
		assertEquals(0, bad.GetTotalFile());
	}

	@Test
	public void bookListAndPageScriptParsing() throws Exception
	{
		STORY_BOOK book = new STORY_BOOK();
		// The "ab" line is not counted, so three lines after the header give iTongPage 2, and
		// p2.txt lands in slot 1.
		byte[] ini = PackWriter.lines("PageName=Story", "p1.txt", "ab", "p2.txt");
		book.Open(ini, 0, ini.length);
		assertEquals(2, book.iTongPage);
		assertEquals("p2.txt", book.ListPageName[1]);

		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		m.put("one.obz", new Obj("").bytes());
		STORY_PAGE page = new STORY_PAGE();
		page.PackFileData = new Pack_Data_File();
		byte[] pack = PackWriter.pack(m);
		page.PackFileData.Open(pack, 0, pack.length);
		// PageTime=0 still gives an end tick of 1000, and the stray "abc" line builds no object,
		// while one.obz, present in the page's pack, builds the only one.
		byte[] script = PackWriter.lines("PageTime=0", "abc", "one.obz");
		page.Open(script, 0, script.length);
		assertEquals(1000, page.Tick_EndPage);
		assertEquals(1, page.TongObject);
		assertEquals("one.obz", page.Array_Object[0].FileName);

		// a last line with no line break still counts, in a page script and in BookName.ini
		byte[] noBreak = "PageTime=0\r\none.obz".getBytes();
		page.Open(noBreak, 0, noBreak.length);
		assertEquals(1, page.TongObject);
		byte[] iniNoBreak = "PageName=Story\r\np1.txt\r\np2.txt".getBytes();
		book.Open(iniNoBreak, 0, iniNoBreak.length);
		assertEquals(2, book.iTongPage);
		// object lines with no PageTime build no objects, so closing the page's sounds finds none
		byte[] noTime = PackWriter.lines("one.obz");
		// Reusing the same page object shows that Open brings TongObject back from the earlier 1
		// to 0.
		page.Open(noTime, 0, noTime.length);
		assertEquals(0, page.TongObject);
		page.CloseSound();

		// Sizes the delete list for two names before one is added.
		book.Set_CountListDeleteObject(2);
		book.Add_NameTextObjectDelete("cloud");
		// new String makes a separate instance, so the lookup has to match names by content, not
		// by reference; "cloud" is the first name added, so it is found at index 0.
		assertEquals(0, book.Page.FindIndexNameDeleteObject(new String("cloud")));
	}

	@Test
	public void objectRecordFieldsAndActions() throws IOException
	{
		Obj o = new Obj("img.png");
		o.clickX = 11;
		o.clickY = 22;
		// Sets every boolean flag in the record, so one open checks where each of them is stored;
		// bOverMouse_Move is left unset and must read false.
		o.hidden = o.keep = o.hideParentOnClick = o.deleteBackground = o.loopSound = true;
		o.startView = 333;
		o.endView = 4444;
		o.canClickNext = 555;
		o.nextObjects = "a,b";
		o.hiddenObjects = "c";
		// One text action with status 13, text "Hi", size 24, a colour, start tick 7, delay 300
		// and the points (1,2) and (3,4); the checks below read these back as TongPoint 2 and
		// ArrayPoint[1].y 4.
		o.text(13, "Hi", 24, 0x00FF00, 7, 300, 1, 2, 3, 4);
		STORY_OBJECT so = object(o, 0);
		assertEquals(22, so.PointClick.y);
		assertTrue(so.bHiden && so.bKeep && so.bClickCallObjectWillHidenOBZParent && so.bDeleteBackGround && so.bLoopSound);
		assertFalse(so.bOverMouse_Move);
		assertEquals(333, so.Tick_StartView);
		assertEquals(4444, so.Tick_EndView);
		assertEquals(555, so.Time_CanClickNextObject);
		assertEquals("a,b", so.Name_NextObject);
		assertEquals("c", so.NameOBZWillHidden);
		assertEquals(1, so.iAction_Cout);
		ACTION_ANIMATION a = so.Action_Array[0];
		assertEquals("Hi", a.Text);
		assertEquals(24, a.iSize);
		assertEquals(13, a.Status);
		assertEquals(7, a.TickCoutStart);
		assertEquals(300, a.Delay);
		assertEquals(2, a.TongPoint);
		assertEquals(4, a.ArrayPoint[1].y);
		assertNull(so.bitAnimation); // no pack holds its image
		so.iStatus = 1; // clicked, with no click image either
		assertNull(so.Getinfo_Hbitmap());

		// The main image is absent but the click image is in the pack, so no animation is built,
		// yet the object still takes its size from press.png.
		Obj onlyClick = new Obj("gone.png");
		onlyClick.clickImage = "press.png";
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		m.put("press.png", PackWriter.png(30, 20, 0x00FF00, "", false));
		byte[] pack = PackWriter.pack(m);
		STORY_OBJECT pressed = new STORY_OBJECT();
		pressed.m_ArrayObjectImage = new MYOBJECT();
		pressed.m_ArrayObjectSound = new MYOBJECT();
		pressed.PackFileData = new Pack_Data_File();
		pressed.PackFileData.Open(pack, 0, pack.length);
		pressed.OpenFile(onlyClick.bytes(), 0, onlyClick.bytes().length);
		assertNull(pressed.bitAnimation);
		assertEquals(30, pressed.Status_Width); // the click image's size
		assertEquals(20, pressed.Status_Height);
	}

	@Test
	public void positionStopsGoesBackAndForthAndWraps() throws IOException
	{
		// A stop action that moves x from 0 to 100 over 1000 ms gives 50 at 500 ms and holds 100
		// after it ends.
		Obj stop = new Obj("").action(0, 0, 1000, 0, 0, 100, 0);
		assertEquals(50, x(stop, 500));
		assertEquals(100, x(stop, 3000));
		// With a second point at 200, 2500 ms is 500 ms into the leg from 200 back toward 100, so
		// x is expected at 150.
		Obj bounce = new Obj("").action(1, 0, 1000, 0, 0, 100, 0, 200, 0);
		assertEquals(150, x(bounce, 2500));
		// The wrap action is expected at 50 at 3500 ms, the same value it gives 500 ms into its
		// first leg.
		Obj wrap = new Obj("").action(2, 0, 1000, 0, 0, 100, 0, 200, 0);
		assertEquals(50, x(wrap, 3500));
		// This action's start tick is 1000 ms, so at 500 ms x still has the value -5000.
		Obj late = new Obj("").action(0, 1000, 1000, 0, 0, 100, 0);
		assertEquals(-5000, x(late, 500)); // not started yet
	}

	@Test
	public void rotationTransparencyZoomAndTextFollowTheirActions() throws IOException
	{
		// Rotation from 0 to 90 over 1000 ms reads 45 at the midpoint and holds 90 long after the
		// end.
		assertEquals(45f, object(new Obj("").action(3, 0, 1000, 5, 5, 0, 0, 90, 0), 500).Getinfo_Rotate().GocQuay, 0.01);
		assertEquals(90f, object(new Obj("").action(3, 0, 1000, 5, 5, 0, 0, 90, 0), 5000).Getinfo_Rotate().GocQuay, 0.01);
		// Type 4 with a further angle of 180 reads 135 at 2500 ms, halfway between 90 and 180.
		assertEquals(135f, object(new Obj("").action(4, 0, 1000, 5, 5, 0, 0, 90, 0, 180, 0), 2500).Getinfo_Rotate().GocQuay, 0.01);
		// Tamy reads back the 6 passed as the fifth argument, and the angle for type 5 is expected
		// at 270.
		M_ROTATE r = object(new Obj("").action(5, 0, 1000, 5, 6, 0, 0, 90, 0, 180, 0), 2500).Getinfo_Rotate();
		assertEquals(270f, r.GocQuay, 0.01);
		assertEquals(6, r.Tamy);

		// An object with no actions reports full opacity, 100.
		assertEquals(100, object(new Obj(""), 500).Getinfo_Transparent());
		// Fade type 6 from 100 to 0 gives 50 at 500 ms and 0 once it has finished; types 7 and 8
		// are fixed at 20 for 1200 ms and 80 for 2200 ms.
		assertEquals(50, object(new Obj("").action(6, 0, 1000, 100, 0, 0, 0), 500).Getinfo_Transparent());
		assertEquals(0, object(new Obj("").action(6, 0, 1000, 100, 0, 0, 0), 5000).Getinfo_Transparent());
		assertEquals(20, object(new Obj("").action(7, 0, 1000, 100, 0, 0, 0), 1200).Getinfo_Transparent());
		assertEquals(80, object(new Obj("").action(8, 0, 1000, 100, 0, 0, 0), 2200).Getinfo_Transparent());

		// Zoom from 100 to 200 gives 150 at 500 ms, which Status_Zoom holds as the factor 1.5, and
		// Status_VeTam takes the flag passed as 1.
		STORY_OBJECT zoom = object(new Obj("").action(9, 0, 1000, 100, 1, 200, 1), 500);
		assertEquals(150, zoom.GetInfoZoom().x);
		assertEquals(1.5f, zoom.Status_Zoom, 0.001);
		assertEquals(1, zoom.Status_VeTam);
		// Types 10 and 11 are fixed at 180 for 1200 ms and 120 for 2200 ms.
		assertEquals(180, object(new Obj("").action(10, 0, 1000, 100, 0, 200, 0), 1200).GetInfoZoom().x);
		assertEquals(120, object(new Obj("").action(11, 0, 1000, 100, 0, 200, 0), 2200).GetInfoZoom().x);

		// The text moves from x 0 to 100 like a position action, so at 500 ms it sits at 50; the
		// colour 0x0000FF comes back with full alpha as 0xFF0000FF.
		TEXT_INFOMATION t = object(new Obj("").text(12, "Tale", 20, 0x0000FF, 0, 1000, 0, 0, 100, 0), 500).GetInfo_Text("", 0);
		assertEquals("Tale", t.TextContent);
		assertEquals(50, t.x);
		assertEquals(0xFF0000FF, t.TextColor);
		// A text action that starts at 1000 ms reports x -50 when read at 500 ms.
		assertEquals(-50, object(new Obj("").text(12, "Tale", 20, 0, 1000, 1000, 0, 0), 500).GetInfo_Text("", 0).x);
	}

	/** A page over a background: A and B overlap (B on top), C links to the hidden D. */
	static STORY_BOOK hitBook(StandInGL gpu)
	{
		// C names d as its next object and sets 2000 ms as the time it must run before a click on
		// it can show d.
		Obj c = new Obj("box.png").at(400, 100);
		c.nextObjects = "d";
		c.canClickNext = 2000;
		Obj d = new Obj("box.png").at(600, 100);
		d.hidden = true;
		// The page order bg, a, b, c, d gives the indices 0 to 4 that hit tests return; the 100 by
		// 100 red box image serves all four small objects.
		byte[] pack = new PackWriter.Book().page("p.txt", 5000, "bg.obz", new Obj("bg.png").at(0, 0),
				"a.obz", new Obj("box.png").at(100, 100), "b.obz", new Obj("box.png").at(150, 150),
				"c.obz", c, "d.obz", d)
				.file("bg.png", PackWriter.png(1280, 720, 0xFFFFFF, "", false))
				.file("box.png", PackWriter.png(100, 100, 0xFF0000, "", false)).bytes();
		STORY_BOOK book = new STORY_BOOK();
		book.gl = gpu.gl;
		book.OpenFromPackBuff(pack, 0, pack.length);
		book.LoadPage(0);
		for (STORY_OBJECT o : book.Page.Array_Object)
			if (o != null)
				o.Tick_MySTart -= 10;
		book.DrawPageGL(gpu.gl);
		return book;
	}

	@Test
	public void hitTestingTopObjectFirstAfterTheGuardOnOneObject()
	{
		STORY_BOOK book = hitBook(new StandInGL());
		assertEquals(0, book.Mouse_Down(175, 175)); // within 500 ms of the page start
		// Moving the page start back 1000 ms lifts that 500 ms guard.
		book.TickStartPage -= 1000;
		// At (175,175) a (100 to 200) and b (150 to 250) overlap, and b, listed later, wins with
		// index 2; (120,120) lies only in a.
		assertEquals(2, book.GetObjectFocus(175, 175));
		assertEquals(1, book.GetObjectFocus(120, 120));
		assertEquals(0, book.GetObjectFocus(101, 101)); // the image's transparent margin
		// A press on a and a release on c count as no click, so Mouse_Up gives -1 and
		// HaveClickButton stays -1.
		book.Mouse_Down(120, 120);
		assertEquals(-1, book.Mouse_Up(450, 150));
		assertEquals(-1, book.HaveClickButton);
		// Press and release both on c return its index 3 and record it in HaveClickButton.
		book.Mouse_Down(450, 150);
		assertEquals(3, book.Mouse_Up(450, 150));
		assertEquals(3, book.HaveClickButton);
	}

	@Test
	public void clickShowsTheLinkedObjectOnlyAfterItsDelay()
	{
		StandInGL gpu = new StandInGL();
		STORY_BOOK book = hitBook(gpu);
		book.TickStartPage -= 1000;
		// At this click c has run little more than its 10 ms head start, far short of 2000 ms, so
		// d stays hidden after the next draw.
		book.Mouse_Down(450, 150);
		book.Mouse_Up(450, 150);
		book.DrawPageGL(gpu.gl);
		assertTrue(book.Page.Array_Object[4].bHiden);
		// Another 2500 ms on c's clock takes it past 2000 ms, so the same click now shows d on the
		// next draw.
		book.Page.Array_Object[3].Tick_MySTart -= 2500;
		book.Mouse_Down(450, 150);
		book.Mouse_Up(450, 150);
		book.DrawPageGL(gpu.gl);
		assertFalse(book.Page.Array_Object[4].bHiden);
	}

	@Test
	public void infoReadersFromFileAndFromBuffer() throws IOException
	{
		MyPhoneDownload d = new MyPhoneDownload(RuntimeEnvironment.getApplication());
		File f = File.createTempFile("info", ".txt");
		// The first line puts '=' after the name and the second a comma; the file reader accepts
		// both and finds two entries.
		Files.write(f.toPath(), "A=a.pak,a.png,ai.pak\nB,b.pak,b.png,bi.pak\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(d.ReadInfoFromTextFile(f.getPath()));
		assertEquals(2, d.mInfoCount);
		assertEquals("a.pak", d.mInfoStory[0].mStoryPackageName);
		assertEquals("bi.pak", d.mInfoStory[1].mSummaryPackageName);
		// A missing file makes the reader return false.
		assertFalse(d.ReadInfoFromTextFile(f.getPath() + ".none"));

		// With CR LF line ends the buffer reader finds both entries; the LF-only buffer below
		// yields a single entry.
		assertTrue(d.ReadInfoFromTextBuff("A,a.pak,a.png,ai.pak\r\nB,b.pak,b.png,bi.pak\r\n".getBytes()));
		assertEquals(2, d.mInfoCount);
		assertEquals("b.png", d.mInfoStory[1].mStoryImageName);
		d.ReadInfoFromTextBuff("A,a.pak,a.png,ai.pak\nB,b.pak,b.png,bi.pak\n".getBytes());
		assertEquals(1, d.mInfoCount); // the offline reader splits at CR LF only
	}

	@Test
	public void listStepsEndInAnErrorWhenTheHostHasNoList() throws Exception
	{
		// An empty temporary folder, so the host has no story list to serve.
		File empty = Files.createTempDirectory("host").toFile();
		StoryHost host = new StoryHost(empty);
		try
		{
			MyPhoneDownload d = new MyPhoneDownload(RuntimeEnvironment.getApplication());
			d.mLinkDownloadFileOnHost = host.link();
			d.mPathWantToSaveFileImage = empty.getPath() + "/";
			// The test calls DownloadFromHost again every 20 ms, at most 200 times, for as long as
			// it reports STATUS_DOWNLOADING.
			int step = d.DownloadFromHost();
			for (int i = 0; step == MyPhoneDownload.STATUS_DOWNLOADING && i < 200; i++)
			{
				Thread.sleep(20);
				step = d.DownloadFromHost();
			}
			// The steps must end in STATUS_NO_DATA_INFO instead of downloading forever.
			assertEquals(MyPhoneDownload.STATUS_NO_DATA_INFO, step);
		}
		finally
		{
			// Stopping the host in finally frees it even when an assert fails.
			host.stop();
		}
	}

	@Test
	public void gif2FramesStepAfterTheirDelaysAndWrap()
	{
		byte[] red = PackWriter.png(10, 8, 0xFF0000, "", false), green = PackWriter.png(10, 8, 0x00FF00, "", false);
		// Two 10 by 8 frames, solid red then solid green, with delays of 100 and 200 ms.
		byte[] gif2 = PackWriter.gif2(new byte[][] { red, green }, new int[] { 100, 200 });
		BITMAP_ANIMATION anim = new BITMAP_ANIMATION();
		assertTrue(anim.Open(gif2, 0, gif2.length, false));
		assertEquals(2, anim.iCount);
		assertEquals(10, anim.nWidth);
		assertArrayEquals(new int[] { 100, 200 }, anim.iDelayArray);
		Bitmap first = anim.GetBitmapCurrent();
		assertEquals(0, anim.iIndex);
		// 150 ms is past frame 0's 100 ms delay, so the next call moves to frame 1, whose pixel at
		// (5,4) is green.
		anim.lTickCoutStart -= 150;
		assertEquals(first, anim.GetBitmapCurrent());
		assertEquals(0xFF00FF00, anim.GetBitmapCurrent().getPixel(5, 4));
		// Another 250 ms passes frame 1's 200 ms delay as well, so the index wraps back to 0.
		anim.lTickCoutStart -= 250;
		anim.GetBitmapCurrent();
		assertEquals(0, anim.iIndex);

		// Keeps only the first 8 bytes of the real data and leaves the other 12 at zero.
		byte[] broken = new byte[20];
		System.arraycopy(gif2, 0, broken, 0, 8); // two entries promised, none there
		BITMAP_ANIMATION none = new BITMAP_ANIMATION();
		none.OpenGif2(broken, 0, broken.length, false);
		assertNull(none.hbitmap_array);
	}

	@Test
	public void digitsFromAPackAreDrawnAndOtherCharactersSkipped()
	{
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		// Ten 20 by 30 images named 0.png to 9.png, one for each digit.
		for (int i = 0; i < 10; i++)
			m.put(i + ".png", PackWriter.png(20, 30, 0x000080, "" + i, false));
		byte[] pack = PackWriter.pack(m);
		Pack_Data_File p = new Pack_Data_File();
		p.Open(pack, 0, pack.length);
		StandInGL gpu = new StandInGL();
		MY_TEXT_OPEN_GL text = new MY_TEXT_OPEN_GL();
		text.Init(p, RuntimeEnvironment.getApplication(), gpu.gl);
		assertEquals(10, text.m_Tong);
		// "12a3" holds three digits, so the letter is skipped and exactly 3 draw calls reach the
		// GL.
		text.DrawText("12a3", 100, 100, 1, 1);
		assertEquals(3, gpu.drawCalls);
	}

	@Test
	public void textResourceAndRenameHelpersKeepToTheirData() throws IOException
	{
		// Position 5 is just past "name=", so the rest of the string, "abc", comes back.
		assertEquals("abc", Common.GetTextIndexFromText("name=abc", 5)); // no end mark before the text ends

		// The 50 bytes hold 0 to 49 in order, so a lost or repeated chunk would change the result.
		byte[] data = new byte[50];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		Context app = RuntimeEnvironment.getApplication();
		// The wrapper hands out a Resources whose openRawResource ignores the id and serves the 50
		// bytes.
		Context inPieces = new ContextWrapper(app)
		{
			@Override
			public Resources getResources()
			{
				Resources r = app.getResources();
				return new Resources(app.getAssets(), r.getDisplayMetrics(), r.getConfiguration())
				{
					@Override
					public InputStream openRawResource(int id)
					{
						return new FilterInputStream(new ByteArrayInputStream(data))
						{
							@Override
							public int read(byte[] b, int off, int len) throws IOException
							{
								return super.read(b, off, Math.min(len, 7)); // a stream that hands out 7 bytes a read
							}
						};
					}
				};
			}
		};
		// At 7 bytes a read, 50 bytes take 8 reads (7 × 7 = 49, then 1), so the helper has to keep
		// reading after short reads to return the whole array.
		assertArrayEquals(data, Common.GetBuffFromFileResource(inPieces, 1));

		File dir = Files.createTempDirectory("rename").toFile();
		File from = new File(dir, "from"), to = new File(dir, "to");
		// Renaming a file that does not exist returns false.
		assertFalse(Common.RenameFile(from.getPath(), to.getPath()));
		Files.write(from.toPath(), data);
		// Once the source exists, the rename succeeds and the target holds the same 50 bytes.
		assertTrue(Common.RenameFile(from.getPath(), to.getPath()));
		assertArrayEquals(data, Files.readAllBytes(to.toPath()));
	}

	@Test
	public void soundsStopReplaceTheirPlayerAndLoadTheirSourceLater() throws Exception
	{
		AppHost.giveMediaInfo();
		byte[] wav = PackWriter.wav(1600);
		MEDIA_PLAYER now = new MEDIA_PLAYER();
		now.filename = "now.wav";
		assertTrue(now.Open(wav));
		now.Play();
		assertTrue(now.IsPlaying());
		now.Stop();
		assertFalse(now.IsPlaying());

		// With LoadNow false, Open succeeds but builds no MediaPlayer yet; the first Play creates
		// one.
		MEDIA_PLAYER later = new MEDIA_PLAYER();
		later.filename = "later.wav";
		later.LoadNow = false;
		assertTrue(later.Open(wav));
		assertNull(later.media);
		later.Play();
		MediaPlayer first = later.media;
		// A second Play replaces the player, and the first one ends in the END state that
		// MediaPlayer enters after release.
		later.Play();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState()); // the first player is let go

		MEDIA_PLAYER source = new MEDIA_PLAYER();
		source.filename = "source.wav";
		source.LoadNow = false;
		source.Open(wav);
		// LoadDataSource builds the player on demand and turns LoadNow on.
		assertTrue(source.LoadDataSource());
		assertNotNull(source.media);
		assertTrue(source.LoadNow);
	}

	@Test
	public void softwareBookDrawsWithNoPagesAndTurnsPastAnEmptySlot() throws IOException
	{
		Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		Paint paint = new Paint();
		new STORY_BOOK().DrawBook(canvas, paint); // no page names read

		byte[] pack = new PackWriter.Book()
				.page("p1.txt", 5000, "a.obz", new Obj("box.png").at(100, 100), "b.obz", new Obj("box.png").at(300, 100))
				.page("p2.txt", 5000, "c.obz", new Obj("box.png").at(0, 0))
				.file("box.png", PackWriter.png(100, 100, 0xFF0000, "", false)).bytes();
		STORY_BOOK book = new STORY_BOOK();
		book.OpenFromPackBuff(pack, 0, pack.length);
		book.DrawBook(canvas, paint);
		book.DrawBook(canvas, paint);
		assertEquals(2, book.Page.TongObject);
		// Clearing slot 1 and asking for a page change checks that DrawBook steps over the null
		// object and still turns to page 1.
		book.Page.Array_Object[1] = null;
		book.StatusChangePage = 1;
		book.DrawBook(canvas, paint);
		assertEquals(1, book.iIndexPageCurrent);
	}
}
