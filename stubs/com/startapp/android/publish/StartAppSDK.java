package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it only records that the app
 * initialised it, and shows no ads.
 */
public class StartAppSDK
{
	public static boolean initialised = false;

	public static void init(Context context, String developerId, String appId, boolean returnAds)
	{
		initialised = true;
		Log.i("StartAppSDK", "stand-in init " + developerId + " " + appId);
	}
}
