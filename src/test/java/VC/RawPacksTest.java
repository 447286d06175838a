package VC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sns.supia.truyencotich.R;
import standin.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class RawPacksTest
{
	@Test
	public void menuPackHasItsButtonsWhereTheClickHandlingLooks()
	{
		byte[] b = Common.GetBuffFromFileResource(RuntimeEnvironment.getApplication(), R.raw.page_menu);
		STORY_BOOK book = new STORY_BOOK();
		book.gl = new StandInGL().gl;
		assertTrue(book.OpenFromPackBuff(b, 0, b.length));
		book.LoadPage(0);
		STORY_OBJECT[] o = book.Page.Array_Object;
		for (int i : new int[] { 4, 9, 10, 11, 12, 19 })
		{
			assertNotNull("object " + i, o[i].bitAnimation);
			o[i].Tick_MySTart -= 10; // positions apply once the object clock has run
			Point p = o[i].Getinfo_XY();
			int w = o[i].bitAnimation.nWidth, h = o[i].bitAnimation.nHeight;
			// The spans are tested as half-open, so an object that only touches an edge counts as
			// outside; for example, p.x 915 gives p.x < 915 false.
			boolean inShelf = p.x < 915 && p.x + w > 350 && p.y < 620 && p.y + h > 320;
			boolean inCorner = p.y < 105 && (p.x < 105 || p.x + w > 1175);
			if (i == 4)
				assertTrue(p.x <= 350 && p.x + w >= 915 && p.y <= 320 && p.y + h >= 620);
			else
				assertTrue("object " + i, !inShelf && !inCorner);
		}
	}
}
