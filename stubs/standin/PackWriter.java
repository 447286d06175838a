package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the authoring tool that wrote the app's packs. It writes only what the app's
 * readers read: the pack (Pack_Data_File), BookName.ini (STORY_BOOK.Open), page scripts
 * (STORY_PAGE.Open), object records with their actions (STORY_OBJECT.ReadBuff, ACTION_ANIMATION)
 * and GIF2 frame containers (BITMAP_ANIMATION.OpenGif2), plus plain placeholder art.
 * Its main rewrites the committed res/raw files and the story host's sample data:
 *   java -cp target/classes standin.PackWriter [project folder]
 */
public class PackWriter
{
	public static final int PACK_CODE = 538183425;
	public static final int GIF2_CODE = 638613249;

	/** A pack of named entries, in the order they were added. */
	public static byte[] pack(Map<String, byte[]> entries)
	{
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (Map.Entry<String, byte[]> e : entries.entrySet())
		{
			byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
			list.writeBytes(ints(name.length, e.getValue().length));
			list.writeBytes(name);
			data.writeBytes(e.getValue());
		}
		int startData = 24 + list.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ints(PACK_CODE, 0, startData + data.size(), entries.size(), 24, startData));
		out.writeBytes(list.toByteArray());
		out.writeBytes(data.toByteArray());
		return out.toByteArray();
	}

	/** Lines joined with CR LF, each line ended by one. */
	public static byte[] lines(String... lines)
	{
		StringBuilder b = new StringBuilder();
		for (String l : lines)
			b.append(l).append("\r\n");
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A GIF2 container of encoded frames with their delays in ms. */
	public static byte[] gif2(byte[][] frames, int[] delays)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ints(GIF2_CODE, frames.length));
		int offset = 0;
		for (int i = 0; i < frames.length; i++)
		{
			out.writeBytes(ints(offset, frames[i].length, delays[i]));
			out.writeBytes(fixed("frame" + i, 50));
			offset += frames[i].length;
		}
		for (byte[] f : frames)
			out.writeBytes(f);
		return out.toByteArray();
	}

	/** One object record as STORY_OBJECT.ReadBuff reads it. */
	public static class Obj
	{
		public int clickX, clickY;
		public boolean hidden, overMouse, keep, hideParentOnClick, deleteBackground, loopSound;
		public int startView, endView, canClickNext;
		public String nextObjects = "", image = "", clickImage = "", hiddenObjects = "";
		public String sound = "", clickSound = "";
		List<byte[]> actions = new ArrayList<byte[]>();

		public Obj(String image)
		{
			this.image = image;
		}

		/** Status 0-2 position, 3-5 rotation, 6-8 transparency, 9-11 zoom; points as x,y pairs. */
		public Obj action(int status, int start, int delay, int... xy)
		{
			actions.add(actionRecord(status, start, delay, "", 0, 0, xy));
			return this;
		}

		/** Status 12-14: a text shown at points relative to the object. */
		public Obj text(int status, String text, int size, int color, int start, int delay, int... xy)
		{
			actions.add(actionRecord(status, start, delay, text, size, color, xy));
			return this;
		}

		/** A position action holding one point. */
		public Obj at(int x, int y)
		{
			return action(0, 0, 1000, x, y);
		}

		public byte[] bytes()
		{
			ByteBuffer b = ByteBuffer.allocate(736).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(4, clickX).putInt(8, clickY);
			b.put(12, flag(hidden)).put(13, flag(overMouse)).put(14, flag(keep)).put(15, flag(hideParentOnClick));
			b.putInt(16, startView).putInt(20, endView).putInt(24, canClickNext);
			b.put(32, fixed(nextObjects, 100)).put(132, fixed(image, 50)).put(182, fixed(clickImage, 50));
			b.put(232, flag(deleteBackground)).put(332, fixed(hiddenObjects, 100));
			b.put(432, fixed(sound, 50)).put(482, fixed(clickSound, 50)).put(532, flag(loopSound));
			b.putInt(732, actions.size());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(b.array());
			for (byte[] a : actions)
				out.writeBytes(a);
			return out.toByteArray();
		}
	}

	static byte[] actionRecord(int status, int start, int delay, String text, int size, int color, int[] xy)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fixed("action", 50));
		out.writeBytes(fixed(text, 200));
		out.writeBytes(fixed("", 100));
		out.writeBytes(ints(size, color, status, start, delay, xy.length / 2));
		out.writeBytes(ints(xy));
		return out.toByteArray();
	}

	static byte flag(boolean b)
	{
		return (byte) (b ? 1 : 0);
	}

	static byte[] fixed(String s, int size)
	{
		byte[] b = new byte[size];
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, b, 0, Math.min(t.length, size - 1));
		return b;
	}

	static byte[] ints(int... values)
	{
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	/**
	 * A book pack: BookName.ini listing the pages, then each page script ("PageTime=ms" and its
	 * object entry names), each object record and each named file.
	 */
	public static class Book
	{
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		List<String> pages = new ArrayList<String>();

		public Book page(String name, int pageTime, Object... namesAndObjects)
		{
			pages.add(name);
			List<String> script = new ArrayList<String>();
			script.add("PageTime=" + pageTime);
			for (int i = 0; i < namesAndObjects.length; i += 2)
			{
				String objName = (String) namesAndObjects[i];
				script.add(objName);
				entries.put(objName, ((Obj) namesAndObjects[i + 1]).bytes());
			}
			entries.put(name, lines(script.toArray(new String[0])));
			return this;
		}

		public Book file(String name, byte[] data)
		{
			entries.put(name, data);
			return this;
		}

		public byte[] bytes()
		{
			Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
			List<String> ini = new ArrayList<String>();
			ini.add("PageName");
			ini.addAll(pages);
			all.put("BookName.ini", lines(ini.toArray(new String[0])));
			all.putAll(entries);
			return pack(all);
		}
	}

	// ---------------------------------------------------------------- placeholder art

	/** One solid shape with a word, on a transparent margin (the top-left pixel is background). */
	public static byte[] png(int w, int h, int rgb, String word, boolean round)
	{
		return encode(draw(w, h, rgb, word, round), "png");
	}

	static BufferedImage draw(int w, int h, int rgb, String word, boolean round)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(rgb));
		if (round)
			g.fillOval(2, 2, w - 4, h - 4);
		else
			g.fillRoundRect(2, 2, w - 4, h - 4, 16, 16);
		if (word != null && word.length() > 0)
		{
			Color c = new Color(rgb);
			boolean light = c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 140000;
			g.setColor(light ? new Color(0x202020) : Color.WHITE);
			int size = Math.min(h / 3, 40);
			Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
			FontMetrics m = g.getFontMetrics(font);
			while (m.stringWidth(word) > w - 12 && size > 8)
				m = g.getFontMetrics(font = font.deriveFont((float) --size));
			g.setFont(font);
			g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
		}
		g.dispose();
		return img;
	}

	static byte[] encode(BufferedImage img, String format)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, format, out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * An animated GIF: each frame a filled box of one colour moving right on a transparent
	 * screen; disposal 2 (restore to background) between frames.
	 */
	public static byte[] gif(int w, int h, int[] colors, int delayMs)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
			ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < colors.length; i++)
			{
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(colors[i]));
				g.fillRect(i * w / (colors.length + 1) + 1, h / 4, w / (colors.length + 1), h / 2);
				g.setStroke(new BasicStroke(1));
				g.dispose();
				ImageTypeSpecifier type = ImageTypeSpecifier.createFromRenderedImage(img);
				IIOMetadata meta = writer.getDefaultImageMetadata(type, null);
				String format = meta.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
				IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
				gce.setAttribute("disposalMethod", "restoreToBackgroundColor");
				gce.setAttribute("delayTime", Integer.toString(delayMs / 10));
				meta.setFromTree(format, root);
				writer.writeToSequence(new IIOImage(img, null, meta), null);
			}
			writer.endWriteSequence();
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A short silent WAV (8 kHz, 8-bit mono), over the 100 bytes MEDIA_PLAYER asks for. */
	public static byte[] wav(int samples)
	{
		ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes());
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000);
		b.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++)
			b.put((byte) 128);
		return b.array();
	}

	// ---------------------------------------------------------------- the committed files

	static Obj background(String image)
	{
		return new Obj(image).at(0, 0);
	}

	static byte[] onePage(String page, String word, int rgb)
	{
		return new Book().page(page, 13000, "bg.obz", background("bg.png"),
				"sign.obz", new Obj("sign.png").at(440, 260))
				.file("bg.png", png(1280, 720, 0xFFF8E7, "", false))
				.file("sign.png", png(400, 200, rgb, word, false)).bytes();
	}

	/** The menu page: objects sit at the indices that the menu's click handling reads. */
	static byte[] menu()
	{
		Book b = new Book();
		Object[] objs = new Object[40];
		for (int i = 0; i < 20; i++)
		{
			objs[2 * i] = "deco" + i + ".obz";
			objs[2 * i + 1] = new Obj("deco.png").at(350 + (i % 10) * 60, i < 10 ? 670 : 20);
		}
		objs[0] = "bg.obz";
		objs[1] = background("menubg.png");
		objs[2] = "title.obz";
		objs[3] = new Obj("title.png").at(350, 150);
		objs[8] = "shelf.obz";
		objs[9] = new Obj("shelf.png").at(349, 319);
		objs[18] = "listback.obz";
		objs[19] = new Obj("listback.png").at(230, 420);
		objs[20] = "listnext.obz";
		objs[21] = new Obj("listnext.png").at(950, 420);
		objs[22] = "link.obz";
		objs[23] = new Obj("link.png").at(1000, 130);
		objs[24] = "exit.obz";
		objs[25] = new Obj("exit.png").at(1130, 620);
		objs[38] = "web.obz";
		objs[39] = new Obj("web.png").at(1000, 230);
		b.page("menu.txt", 100000, objs);
		return b.file("menubg.png", png(1280, 720, 0xDCEEFF, "", false))
				.file("deco.png", png(40, 40, 0xFFD700, "", true))
				.file("title.png", png(565, 100, 0x3F51B5, "STORIES", false))
				.file("shelf.png", png(567, 302, 0xC8A165, "", false))
				.file("listback.png", png(100, 100, 0x009688, "<", true))
				.file("listnext.png", png(100, 100, 0x009688, ">", true))
				.file("link.png", png(150, 80, 0x8E24AA, "MORE", false))
				.file("exit.png", png(120, 80, 0xC62828, "EXIT", false))
				.file("web.png", png(150, 80, 0x1565C0, "WEB", false)).bytes();
	}

	/** The sample story that shows every part of reading a book. */
	static byte[] richStory()
	{
		Obj hero = new Obj("hero.png").action(0, 0, 1000, 200, 300, 400, 300, 600, 300)
				.action(3, 0, 1000, 60, 60, 0, 0, 90, 0)
				.action(6, 0, 2000, 100, 0, 40, 0)
				.action(9, 0, 2000, 100, 0, 150, 0)
				.text(12, "Hello", 30, 0xFF0000, 0, 1000, 0, -10);
		Obj button = new Obj("button.png").at(200, 500);
		button.nextObjects = "star";
		button.hiddenObjects = "cloud";
		button.clickSound = "click.wav";
		Obj star = new Obj("star.png").at(420, 500);
		star.hidden = true;
		Obj singer = new Obj("note.png").at(1000, 550);
		singer.sound = "song.wav";
		singer.startView = 1000;
		byte[] f0 = png(120, 120, 0x43A047, "1", true), f1 = png(120, 120, 0xFB8C00, "2", true);
		return new Book()
				.page("page1.txt", 8000, "bg1.obz", background("bg1.png"), "hero.obz", hero,
						"gif.obz", new Obj("anim.gif").at(800, 150),
						"gif2.obz", new Obj("anim.gf2").at(800, 350), "button.obz", button,
						"star.obz", star, "cloud.obz", new Obj("cloud.png").at(600, 500),
						"singer.obz", singer)
				.page("page2.txt", 4000, "bg2.obz", background("bg2.png"),
						"title2.obz", new Obj("title2.png").at(440, 260))
				.page("page3.txt", 4000, "bg3.obz", background("bg3.png"),
						"NextPage.obz", new Obj("nextpage.png").at(540, 260))
				.page("page4.txt", 4000, "bg4.obz", background("bg4.png"),
						"end.obz", new Obj("end.png").at(440, 260))
				.file("bg1.png", png(1280, 720, 0xFFF3E0, "", false))
				.file("bg2.png", png(1280, 720, 0xE8F5E9, "", false))
				.file("bg3.png", png(1280, 720, 0xE3F2FD, "", false))
				.file("bg4.png", png(1280, 720, 0xFCE4EC, "", false))
				.file("hero.png", png(120, 120, 0xE53935, "HERO", true))
				.file("anim.gif", gif(160, 100, new int[] { 0xE53935, 0x1E88E5, 0x43A047 }, 200))
				.file("anim.gf2", gif2(new byte[][] { f0, f1 }, new int[] { 300, 300 }))
				.file("button.png", png(160, 80, 0x6D4C41, "PRESS", false))
				.file("star.png", png(100, 100, 0xFDD835, "STAR", true))
				.file("cloud.png", png(160, 100, 0x90A4AE, "CLOUD", true))
				.file("note.png", png(100, 100, 0x7E57C2, "SING", true))
				.file("title2.png", png(400, 200, 0x00897B, "PAGE 2", false))
				.file("nextpage.png", png(200, 200, 0xF4511E, "TURN", true))
				.file("end.png", png(400, 200, 0x5E35B1, "THE END", false))
				.file("click.wav", wav(800)).file("song.wav", wav(1600)).bytes();
	}

	static final int[] STORY_COLOURS = { 0xE53935, 0x8E24AA, 0x3949AB, 0x00897B, 0x7CB342, 0xFB8C00, 0x6D4C41 };

	public static void main(String[] args) throws IOException
	{
		System.setProperty("java.awt.headless", "true");
		File top = new File(args.length > 0 ? args[0] : ".");
		File raw = new File(top, "res/raw");
		File data = new File(top, "stubs/story_data");
		raw.mkdirs();
		data.mkdirs();
		Object[][] images = { { "play", 0x43A047, "PLAY" }, { "pause", 0xFB8C00, "PAUSE" },
				{ "soundon", 0x1E88E5, "SOUND ON" }, { "soundoff", 0x757575, "SOUND OFF" },
				{ "next", 0x00897B, "NEXT" }, { "back", 0x5E35B1, "BACK" }, { "book_home", 0x6D4C41, "HOME" },
				{ "book_replay", 0xD81B60, "REPLAY" }, { "button_info_close", 0xC62828, "CLOSE" },
				{ "button_info_play", 0x2E7D32, "PLAY" }, { "button_info_download", 0x1565C0, "DOWNLOAD" },
				{ "image_chochut", 0xF9A825, "WAIT" }, { "image_dangtai", 0x0277BD, "DOWNLOADING" },
				{ "image_mangbiloi", 0xB71C1C, "NETWORK ERROR" }, { "loading", 0x00838F, "LOADING" },
				{ "newbook", 0xFF1744, "NEW" } };
		for (Object[] i : images)
		{
			String name = (String) i[0];
			boolean small = !name.startsWith("image_") && !name.startsWith("button_");
			write(new File(raw, name + ".png"), png(small ? 100 : 300, 100, (Integer) i[1], (String) i[2], false));
		}
		write(new File(raw, "page_logo.pak"), onePage("logo.txt", "LOGO", 0xEF6C00));
		write(new File(raw, "page_info.pak"), onePage("info.txt", "INFO", 0x283593));
		write(new File(raw, "page_tmp.pak"), onePage("tmp.txt", "", 0xFFF8E7));
		write(new File(raw, "page_menu.pak"), menu());

		StringBuilder info = new StringBuilder();
		for (int n = 1; n <= 7; n++)
		{
			String name = "Story " + n;
			info.append(name + ",story" + n + ".pak,cover" + n + ".png,info" + n + ".pak\r\n");
			write(new File(data, "cover" + n + ".png"), png(180, 150, STORY_COLOURS[n - 1], name.toUpperCase(), false));
			write(new File(data, "info" + n + ".pak"), onePage("summary.txt", name.toUpperCase(), STORY_COLOURS[n - 1]));
			write(new File(data, "story" + n + ".pak"), n == 1 ? richStory()
					: new Book().page("page1.txt", 4000, "bg.obz", background("bg.png"),
							"title.obz", new Obj("title.png").at(440, 260))
							.page("page2.txt", 4000, "bg.obz", background("bg.png"))
							.file("bg.png", png(1280, 720, 0xFFFDE7, "", false))
							.file("title.png", png(400, 200, STORY_COLOURS[n - 1], name.toUpperCase(), false)).bytes());
		}
		write(new File(data, "info.txt"), info.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void write(File f, byte[] b) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(b);
		}
	}
}
