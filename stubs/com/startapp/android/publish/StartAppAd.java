package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad object: it is created and initialised as the app asks, and shows
 * no ads.
 */
public class StartAppAd
{
	Context context;

	public StartAppAd(Context context)
	{
		this.context = context;
	}

	public static void init(Context context, String developerId, String appId)
	{
	}
}
