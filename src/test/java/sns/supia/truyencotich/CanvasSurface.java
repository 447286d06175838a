package sns.supia.truyencotich;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for a SurfaceView that Robolectric gives no surface: its holder hands out a
 * Canvas over a 1280x720 Bitmap and counts the frames posted.
 */
@Implements(SurfaceView.class)
public class CanvasSurface extends ShadowSurfaceView
{
	public static class Holder extends FakeSurfaceHolder
	{
		public final Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		public volatile int posted = 0;

		@Override
		public Canvas lockCanvas()
		{
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			posted++;
		}
	}

	final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder()
	{
		return holder;
	}
}
