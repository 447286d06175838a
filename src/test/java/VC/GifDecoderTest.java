package VC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PackWriter;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest
{
	@Test
	public void twoFramesWithDelaysColoursTransparencyAndDisposal()
	{
		// 90x60: frame 0 a red box at x 1..30, frame 1 a blue box at x 31..60, on transparency;
		// each frame is disposed to background before the next
		byte[] gif = PackWriter.gif(90, 60, new int[] { 0xFF0000, 0x0000FF }, 250);
		byte[] data = new byte[gif.length + 3];
		System.arraycopy(gif, 0, data, 3, gif.length);
		GifDecoder d = new GifDecoder();
		d.read(data, 3, gif.length);
		assertEquals(2, d.frameCount);
		assertEquals(250, d.getDelay(0));
		assertEquals(250, d.getDelay(1));

		d.advance();
		Bitmap f0 = d.getNextFrame();
		assertEquals(90, f0.getWidth());
		assertEquals(0xFFFF0000, f0.getPixel(10, 30));
		assertEquals(0, f0.getPixel(0, 0) >>> 24);
		assertEquals(0, f0.getPixel(45, 30) >>> 24);
		// the writer interlaces: the box's rows 15..44 land in place
		assertEquals(0xFFFF0000, f0.getPixel(10, 15));
		assertEquals(0xFFFF0000, f0.getPixel(10, 44));
		assertEquals(0, f0.getPixel(10, 14) >>> 24);
		assertEquals(0, f0.getPixel(10, 45) >>> 24);

		d.advance();
		Bitmap f1 = d.getNextFrame();
		assertEquals(0xFF0000FF, f1.getPixel(45, 30));
		// frame 0's box was disposed, and frame 1's transparent pixels show the cleared screen
		assertEquals(0, f1.getPixel(10, 30) >>> 24);

		d.advance();
		assertEquals(0xFFFF0000, d.getNextFrame().getPixel(10, 30));
	}

	@Test
	public void dataThatIsNotAGifGivesNoFrames()
	{
		byte[] png = PackWriter.png(20, 20, 0x00FF00, "", false);
		GifDecoder d = new GifDecoder();
		d.read(png, 0, png.length);
		assertEquals(0, d.frameCount);
		assertNotNull(d.rawData);

		BITMAP_ANIMATION single = new BITMAP_ANIMATION();
		single.Open(png, 0, png.length, false);
		assertEquals(1, single.iCount);
		assertEquals(20, single.nWidth);
	}
}
