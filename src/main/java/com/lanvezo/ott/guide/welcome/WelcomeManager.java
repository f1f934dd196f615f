/*
 * Decides whether the guide slideshow should appear, and launches it. needShowWelcome is true only
 * when FeatureVersionCheck.versionUpdated reports an update and R.array.guide_icon has entries.
 * gotoWelcomeActivity sets the FirstShow extra, which lets WelcomeActivity leave to the home
 * screen after the last image.
 */
package com.lanvezo.ott.guide.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.framework.utils.FeatureVersionCheck;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.R;

public class WelcomeManager {
	public static final String TAG = "WelcomeManager";
	public static final String KEY_FIRST_SHOW = "FirstShow";
	
	public static boolean needShowWelcome(Context context) {
		int[] bmpIds = context.getResources().getIntArray(R.array.guide_icon);
		return FeatureVersionCheck.versionUpdated(context)&&bmpIds!=null&&bmpIds.length>0;
	}

	public static void gotoWelcomeActivity(Activity activity) {
		Intent intent = new Intent(activity,
				WelcomeActivity.class);
		intent.putExtra(KEY_FIRST_SHOW, true);
		uiutils.startActivitySafely(activity,intent);
	}
}
