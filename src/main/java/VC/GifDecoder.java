package VC;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) held in memory into frames for BITMAP_ANIMATION. read parses the
 * blocks, advance moves to the next frame (the first call reaches frame 0) and getNextFrame
 * composes the current frame on the logical screen, honouring the colour tables, the transparency
 * index, the disposal methods and interlacing. Data that is not a GIF gives frameCount 0.
 */
public class GifDecoder
{
	public int frameCount = 0;
	public ByteBuffer rawData = ByteBuffer.allocate(0);

	int Width;
	int Height;
	int[] GlobalTable = null;
	ArrayList<GifFrame> Frames = new ArrayList<GifFrame>();
	int FrameIndex = -1;

	// logical screen as composed up to FrameDrawn
	int[] Screen = null;
	int[] ScreenBefore = null;
	int FrameDrawn = -1;

	class GifFrame
	{
		int x, y, w, h;
		boolean Interlace;
		int[] Table;
		int Dispose;
		boolean Transparent;
		int TransIndex;
		int Delay;
		int CodeSize;
		byte[] Data;
	}

	public void read(byte[] data, int start, int size)
	{
		frameCount = 0;
		Frames.clear();
		FrameIndex = -1;
		FrameDrawn = -1;
		rawData = ByteBuffer.wrap(data, start, size).slice();
		rawData.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			ReadBlocks();
		}
		catch (RuntimeException e)
		{
			// a cut or broken GIF keeps the frames read before the fault
		}
		frameCount = Frames.size();
	}

	void ReadBlocks()
	{
		if (rawData.remaining() < 13)
			return;
		byte[] sign = new byte[6];
		rawData.get(sign);
		String s = new String(sign);
		if (!s.equals("GIF87a") && !s.equals("GIF89a"))
			return;
		Width = rawData.getShort() & 0xffff;
		Height = rawData.getShort() & 0xffff;
		int packed = rawData.get() & 0xff;
		rawData.get(); // background colour index
		rawData.get(); // aspect ratio
		if ((packed & 0x80) != 0)
			GlobalTable = ReadTable(2 << (packed & 7));

		int dispose = 0;
		boolean transparent = false;
		int transIndex = 0;
		int delay = 0;
		while (rawData.hasRemaining())
		{
			int code = rawData.get() & 0xff;
			if (code == 0x21)
			{
				int label = rawData.get() & 0xff;
				if (label == 0xF9)
				{
					rawData.get(); // block size, always 4
					int flags = rawData.get() & 0xff;
					dispose = (flags >> 2) & 7;
					transparent = (flags & 1) != 0;
					delay = (rawData.getShort() & 0xffff) * 10;
					transIndex = rawData.get() & 0xff;
					rawData.get(); // block terminator
				}
				else
					ReadSubBlocks();
			}
			else if (code == 0x2C)
			{
				GifFrame f = new GifFrame();
				f.x = rawData.getShort() & 0xffff;
				f.y = rawData.getShort() & 0xffff;
				f.w = rawData.getShort() & 0xffff;
				f.h = rawData.getShort() & 0xffff;
				int flags = rawData.get() & 0xff;
				f.Interlace = (flags & 0x40) != 0;
				f.Table = (flags & 0x80) != 0 ? ReadTable(2 << (flags & 7)) : GlobalTable;
				f.Dispose = dispose;
				f.Transparent = transparent;
				f.TransIndex = transIndex;
				f.Delay = delay;
				f.CodeSize = rawData.get() & 0xff;
				f.Data = ReadSubBlocks();
				if (f.Table != null)
					Frames.add(f);
				dispose = 0;
				transparent = false;
				delay = 0;
			}
			else
				break; // 0x3B trailer, or anything unknown
		}
	}

	int[] ReadTable(int count)
	{
		int[] table = new int[256];
		for (int i = 0; i < count; i++)
		{
			int r = rawData.get() & 0xff;
			int g = rawData.get() & 0xff;
			int b = rawData.get() & 0xff;
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	byte[] ReadSubBlocks()
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int len;
		while ((len = rawData.get() & 0xff) > 0)
		{
			byte[] b = new byte[len];
			rawData.get(b);
			out.write(b, 0, len);
		}
		return out.toByteArray();
	}

	public void advance()
	{
		if (frameCount > 0)
			FrameIndex = (FrameIndex + 1) % frameCount;
	}

	/**
	 * Delay of frame n in milliseconds, 0 when it has none or n is out of range.
	 */
	public int getDelay(int n)
	{
		if (n < 0 || n >= frameCount)
			return 0;
		return Frames.get(n).Delay;
	}

	public Bitmap getNextFrame()
	{
		if (FrameIndex < 0 || FrameIndex >= frameCount || Width <= 0 || Height <= 0)
			return null;
		if (Screen == null || FrameIndex <= FrameDrawn)
		{
			Screen = new int[Width * Height];
			FrameDrawn = -1;
		}
		while (FrameDrawn < FrameIndex)
		{
			if (FrameDrawn >= 0)
				Dispose(Frames.get(FrameDrawn));
			FrameDrawn++;
			GifFrame f = Frames.get(FrameDrawn);
			ScreenBefore = f.Dispose == 3 ? Screen.clone() : null;
			DrawFrame(f);
		}
		return Bitmap.createBitmap(Screen, Width, Height, Bitmap.Config.ARGB_8888);
	}

	void Dispose(GifFrame f)
	{
		if (f.Dispose == 2)
		{
			for (int y = f.y; y < f.y + f.h && y < Height; y++)
				for (int x = f.x; x < f.x + f.w && x < Width; x++)
					Screen[y * Width + x] = 0;
		}
		else if (f.Dispose == 3 && ScreenBefore != null)
			Screen = ScreenBefore;
	}

	void DrawFrame(GifFrame f)
	{
		byte[] pixels = Decode(f);
		int pass = 0, step = 8, row = 0;
		for (int i = 0; i < f.h; i++)
		{
			int line = i;
			if (f.Interlace)
			{
				// rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2,
				// every 2nd from 1
				while (row >= f.h && pass < 3)
				{
					pass++;
					row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int y = f.y + line;
			if (y >= Height)
				continue;
			for (int j = 0; j < f.w; j++)
			{
				int x = f.x + j;
				if (x >= Width)
					break;
				int index = pixels[i * f.w + j] & 0xff;
				if (f.Transparent && index == f.TransIndex)
					continue;
				Screen[y * Width + x] = f.Table[index];
			}
		}
	}

	/**
	 * LZW-decodes the frame's colour indices; a stream that ends early leaves the rest at 0.
	 */
	byte[] Decode(GifFrame f)
	{
		int total = f.w * f.h;
		byte[] pixels = new byte[total];
		int clear = 1 << f.CodeSize;
		int end = clear + 1;
		int codeSize = f.CodeSize + 1;
		int next = clear + 2;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear && i < 4096; i++)
			suffix[i] = (byte) i;
		int datum = 0, bits = 0, pos = 0, out = 0, old = -1;
		byte first = 0;
		while (out < total)
		{
			while (bits < codeSize && pos < f.Data.length)
			{
				datum |= (f.Data[pos++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize)
				break;
			int code = datum & ((1 << codeSize) - 1);
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear)
			{
				codeSize = f.CodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			if (old == -1)
			{
				if (code >= clear)
					break;
				first = suffix[code];
				pixels[out++] = first;
				old = code;
				continue;
			}
			int in = code;
			int sp = 0;
			if (code >= next)
			{
				if (code > next)
					break;
				stack[sp++] = first;
				code = old;
			}
			while (code >= clear)
			{
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[sp++] = first;
			if (next < 4096)
			{
				prefix[next] = (short) old;
				suffix[next] = first;
				next++;
				if (next == (1 << codeSize) && codeSize < 12)
					codeSize++;
			}
			old = in;
			while (sp > 0 && out < total)
				pixels[out++] = stack[--sp];
		}
		return pixels;
	}
}
