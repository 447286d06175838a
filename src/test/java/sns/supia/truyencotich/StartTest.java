package sns.supia.truyencotich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;

import com.startapp.android.publish.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startBuildsPhoneAndGameOnTheFirstFrame()
	{
		AppHost host = new AppHost().start(RuntimeEnvironment.getApplication());
		assertTrue(StartAppSDK.initialised);
		PHONE phone = host.phone();
		assertNotNull(phone);
		File storage = Environment.getExternalStorageDirectory();
		assertTrue(new File(storage, "DataSNS").isDirectory());
		assertTrue(new File(storage, "DataSNS_Supia").isDirectory());
		// 16 status and button images, the text font's 256 glyphs, and the logo page's objects
		assertTrue(host.gpu.nextTextureId > 16 + 256);
		// The logo pack holds two objects, a background and a sign.
		assertEquals(2, phone.m_Book.Page.TongObject);
		assertNotNull(phone.m_Book.Page.Array_Object[1].bitAnimation);
		assertTrue(host.gpu.drawCalls > 0);
	}

	@Test
	public void theRendererPausesBeforeItsSurfaceAndResetsItsProjectionOnEachSize()
	{
		AppHost.reportGles20(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().resume(); // the GL thread has made no surface yet
		MyGLRenderer renderer = ((MyGLSurfaceView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).mGLRenderer;

		List<String> calls = new ArrayList<String>();
		// The proxy answers every GL10 call with null and records its name, so the order of the
		// calls can be checked without a GL context.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		renderer.onSurfaceChanged(gl, 1280, 720);
		// The calls from the first size are cleared, so only those made for the turned size are
		// compared.
		calls.clear();
		renderer.onSurfaceChanged(gl, 720, 1280); // turned
		assertEquals(Arrays.asList("glMatrixMode", "glLoadIdentity", "glFrustumf"), calls.subList(0, 3));
	}
}
