package VC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.PackWriter;
import standin.PackWriter.Obj;
import standin.StandInGL;
import standin.StoryHost;

/** The rules the jobs rest on: file formats, action channels, hit testing, download steps. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	static STORY_OBJECT object(Obj o, long runningMs) throws IOException
	{
		STORY_OBJECT so = new STORY_OBJECT();
		so.m_ArrayObjectImage = new MYOBJECT();
		so.m_ArrayObjectSound = new MYOBJECT();
		so.OpenFile(o.bytes(), 0, o.bytes().length);
		so.Tick_MySTart = Common.GetTickCount() - runningMs;
		return so;
	}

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
		assertEquals(1, p.FindIndexFromName("B.BIN"));
		assertEquals(-1, p.FindIndexFromName("c.bin"));
		assertEquals(p.GetOffsetFileIndex(0) + 5, p.GetOffsetFileIndex(1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, p.GetBufferFileIndex(1));

		File f = File.createTempFile("pack", ".pak");
		Files.write(f.toPath(), pack);
		for (boolean memory : new boolean[] { true, false })
		{
			Pack_Data_File q = new Pack_Data_File();
			assertTrue(q.Open(f.getPath(), memory));
			assertArrayEquals("hello".getBytes(), q.GetBufferFileIndex(0));
			assertArrayEquals(new byte[] { 1, 2, 3 }, q.GetBufferFileIndex(1));
		}

		pack[0] ^= 1;
		Pack_Data_File bad = new Pack_Data_File();
		assertFalse(bad.Open(pack, 0, pack.length));
		assertEquals(0, bad.GetTotalFile());
	}

	@Test
	public void bookListAndPageScriptParsing() throws Exception
	{
		STORY_BOOK book = new STORY_BOOK();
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
		byte[] script = PackWriter.lines("PageTime=0", "abc", "one.obz");
		page.Open(script, 0, script.length);
		assertEquals(1000, page.Tick_EndPage);
		assertEquals(1, page.TongObject);
		assertEquals("one.obz", page.Array_Object[0].FileName);
	}

	@Test
	public void objectRecordFieldsAndActions() throws IOException
	{
		Obj o = new Obj("img.png");
		o.clickX = 11;
		o.clickY = 22;
		o.hidden = o.keep = o.hideParentOnClick = o.deleteBackground = o.loopSound = true;
		o.startView = 333;
		o.endView = 4444;
		o.canClickNext = 555;
		o.nextObjects = "a,b";
		o.hiddenObjects = "c";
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
	}

	@Test
	public void positionStopsGoesBackAndForthAndWraps() throws IOException
	{
		Obj stop = new Obj("").action(0, 0, 1000, 0, 0, 100, 0);
		assertEquals(50, x(stop, 500));
		assertEquals(100, x(stop, 3000));
		Obj bounce = new Obj("").action(1, 0, 1000, 0, 0, 100, 0, 200, 0);
		assertEquals(150, x(bounce, 2500));
		Obj wrap = new Obj("").action(2, 0, 1000, 0, 0, 100, 0, 200, 0);
		assertEquals(50, x(wrap, 3500));
		Obj late = new Obj("").action(0, 1000, 1000, 0, 0, 100, 0);
		assertEquals(-5000, x(late, 500)); // not started yet
	}

	@Test
	public void rotationTransparencyZoomAndTextFollowTheirActions() throws IOException
	{
		assertEquals(45f, object(new Obj("").action(3, 0, 1000, 5, 5, 0, 0, 90, 0), 500).Getinfo_Rotate().GocQuay, 0.01);
		assertEquals(90f, object(new Obj("").action(3, 0, 1000, 5, 5, 0, 0, 90, 0), 5000).Getinfo_Rotate().GocQuay, 0.01);
		assertEquals(135f, object(new Obj("").action(4, 0, 1000, 5, 5, 0, 0, 90, 0, 180, 0), 2500).Getinfo_Rotate().GocQuay, 0.01);
		M_ROTATE r = object(new Obj("").action(5, 0, 1000, 5, 6, 0, 0, 90, 0, 180, 0), 2500).Getinfo_Rotate();
		assertEquals(270f, r.GocQuay, 0.01);
		assertEquals(6, r.Tamy);

		assertEquals(100, object(new Obj(""), 500).Getinfo_Transparent());
		assertEquals(50, object(new Obj("").action(6, 0, 1000, 100, 0, 0, 0), 500).Getinfo_Transparent());
		assertEquals(0, object(new Obj("").action(6, 0, 1000, 100, 0, 0, 0), 5000).Getinfo_Transparent());
		assertEquals(20, object(new Obj("").action(7, 0, 1000, 100, 0, 0, 0), 1200).Getinfo_Transparent());
		assertEquals(80, object(new Obj("").action(8, 0, 1000, 100, 0, 0, 0), 2200).Getinfo_Transparent());

		STORY_OBJECT zoom = object(new Obj("").action(9, 0, 1000, 100, 1, 200, 1), 500);
		assertEquals(150, zoom.GetInfoZoom().x);
		assertEquals(1.5f, zoom.Status_Zoom, 0.001);
		assertEquals(1, zoom.Status_VeTam);
		assertEquals(180, object(new Obj("").action(10, 0, 1000, 100, 0, 200, 0), 1200).GetInfoZoom().x);
		assertEquals(120, object(new Obj("").action(11, 0, 1000, 100, 0, 200, 0), 2200).GetInfoZoom().x);

		TEXT_INFOMATION t = object(new Obj("").text(12, "Tale", 20, 0x0000FF, 0, 1000, 0, 0, 100, 0), 500).GetInfo_Text("", 0);
		assertEquals("Tale", t.TextContent);
		assertEquals(50, t.x);
		assertEquals(0xFF0000FF, t.TextColor);
		assertEquals(-50, object(new Obj("").text(12, "Tale", 20, 0, 1000, 1000, 0, 0), 500).GetInfo_Text("", 0).x);
	}

	/** A page over a background: A and B overlap (B on top), C links to the hidden D. */
	static STORY_BOOK hitBook(StandInGL gpu)
	{
		Obj c = new Obj("box.png").at(400, 100);
		c.nextObjects = "d";
		c.canClickNext = 2000;
		Obj d = new Obj("box.png").at(600, 100);
		d.hidden = true;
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
		book.TickStartPage -= 1000;
		assertEquals(2, book.GetObjectFocus(175, 175));
		assertEquals(1, book.GetObjectFocus(120, 120));
		assertEquals(0, book.GetObjectFocus(101, 101)); // the image's transparent margin
		book.Mouse_Down(120, 120);
		assertEquals(-1, book.Mouse_Up(450, 150));
		assertEquals(-1, book.HaveClickButton);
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
		book.Mouse_Down(450, 150);
		book.Mouse_Up(450, 150);
		book.DrawPageGL(gpu.gl);
		assertTrue(book.Page.Array_Object[4].bHiden);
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
		Files.write(f.toPath(), "A=a.pak,a.png,ai.pak\nB,b.pak,b.png,bi.pak\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(d.ReadInfoFromTextFile(f.getPath()));
		assertEquals(2, d.mInfoCount);
		assertEquals("a.pak", d.mInfoStory[0].mStoryPackageName);
		assertEquals("bi.pak", d.mInfoStory[1].mSummaryPackageName);
		assertFalse(d.ReadInfoFromTextFile(f.getPath() + ".none"));

		assertTrue(d.ReadInfoFromTextBuff("A,a.pak,a.png,ai.pak\r\nB,b.pak,b.png,bi.pak\r\n".getBytes()));
		assertEquals(2, d.mInfoCount);
		assertEquals("b.png", d.mInfoStory[1].mStoryImageName);
		d.ReadInfoFromTextBuff("A,a.pak,a.png,ai.pak\nB,b.pak,b.png,bi.pak\n".getBytes());
		assertEquals(1, d.mInfoCount); // the offline reader splits at CR LF only
	}

	@Test
	public void listStepsEndInAnErrorWhenTheHostHasNoList() throws Exception
	{
		File empty = Files.createTempDirectory("host").toFile();
		StoryHost host = new StoryHost(empty);
		try
		{
			MyPhoneDownload d = new MyPhoneDownload(RuntimeEnvironment.getApplication());
			d.mLinkDownloadFileOnHost = host.link();
			d.mPathWantToSaveFileImage = empty.getPath() + "/";
			int step = d.DownloadFromHost();
			for (int i = 0; step == MyPhoneDownload.STATUS_DOWNLOADING && i < 200; i++)
			{
				Thread.sleep(20);
				step = d.DownloadFromHost();
			}
			assertEquals(MyPhoneDownload.STATUS_NO_DATA_INFO, step);
		}
		finally
		{
			host.stop();
		}
	}

	@Test
	public void gif2FramesStepAfterTheirDelaysAndWrap()
	{
		byte[] red = PackWriter.png(10, 8, 0xFF0000, "", false), green = PackWriter.png(10, 8, 0x00FF00, "", false);
		byte[] gif2 = PackWriter.gif2(new byte[][] { red, green }, new int[] { 100, 200 });
		BITMAP_ANIMATION anim = new BITMAP_ANIMATION();
		anim.Open(gif2, 0, gif2.length, false);
		assertEquals(2, anim.iCount);
		assertEquals(10, anim.nWidth);
		assertArrayEquals(new int[] { 100, 200 }, anim.iDelayArray);
		Bitmap first = anim.GetBitmapCurrent();
		assertEquals(0, anim.iIndex);
		anim.lTickCoutStart -= 150;
		assertEquals(first, anim.GetBitmapCurrent());
		assertEquals(0xFF00FF00, anim.GetBitmapCurrent().getPixel(5, 4));
		anim.lTickCoutStart -= 250;
		anim.GetBitmapCurrent();
		assertEquals(0, anim.iIndex);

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
		for (int i = 0; i < 10; i++)
			m.put(i + ".png", PackWriter.png(20, 30, 0x000080, "" + i, false));
		byte[] pack = PackWriter.pack(m);
		Pack_Data_File p = new Pack_Data_File();
		p.Open(pack, 0, pack.length);
		StandInGL gpu = new StandInGL();
		MY_TEXT_OPEN_GL text = new MY_TEXT_OPEN_GL();
		text.Init(p, RuntimeEnvironment.getApplication(), gpu.gl);
		assertEquals(10, text.m_Tong);
		text.DrawText("12a3", 100, 100, 1, 1);
		assertEquals(3, gpu.drawCalls);
	}
}
