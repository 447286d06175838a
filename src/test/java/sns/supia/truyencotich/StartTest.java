package sns.supia.truyencotich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.startapp.android.publish.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
		assertEquals(2, phone.m_Book.Page.TongObject);
		assertNotNull(phone.m_Book.Page.Array_Object[1].bitAnimation);
		assertTrue(host.gpu.drawCalls > 0);
	}
}
