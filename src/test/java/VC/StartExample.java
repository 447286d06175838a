package VC;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import sns.supia.truyencotich.AppHost;
import standin.StoryHost;

/**
 * Starts the app the way its host runs it, and does the host's part and no more: Robolectric
 * launches MainActivity on a device reporting GLES 2.0, the GL thread's calls are made with the
 * GL10 stand-in at about 30 frames a second for example.seconds (default 30), and the stand-in
 * story host serves the sample stories. The app's own log goes to stdout. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		StoryHost host = new StoryHost(new File("stubs/story_data"));
		AppHost.pointAt(context, host);
		AppHost app = new AppHost().start(context);
		long seconds = Long.parseLong(System.getProperty("example.seconds", "30"));
		app.framesUntil(() -> false, seconds * 1000);
		Game_Truyen game = app.game();
		System.out.println("After " + seconds + " s: Phone_Step " + game.Phone_Step + ", StepDownlaod "
				+ game.StepDownlaod + ", stories on the shelf " + game.ArrayStory_Cout
				+ ", frames drawn " + app.gpu.drawCalls + " quads");
		host.stop();
	}
}
