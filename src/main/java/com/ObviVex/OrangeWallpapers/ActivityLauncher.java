package com.ObviVex.OrangeWallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities.
 */
public final class ActivityLauncher {

	/**
	 * Starts the activity.
	 *
	 * @param activity the calling activity.
	 * @param intent the intent.
	 */
	public static void launch(Activity activity, Intent intent) {
		// Throws ActivityNotFoundException when no installed activity matches the intent.
		activity.startActivity(intent);
	}
}
