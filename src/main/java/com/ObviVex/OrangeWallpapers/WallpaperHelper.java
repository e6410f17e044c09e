package com.ObviVex.OrangeWallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Helps to set the wallpaper.
 */
public final class WallpaperHelper {

	/**
	 * Whether a wallpaper chooser exists below Android 2.3.
	 *
	 * @return false, there is none there.
	 */
	public static boolean hasWallpaperChooser() {
		// This is fixed at false, whatever the platform version.
		return false;
	}

	/**
	 * Whether a fallback app sets the wallpaper when no app takes the chooser.
	 *
	 * @return false, the app sets the photo itself.
	 */
	public static boolean isFallbackAvailable() {
		// This is fixed at false.
		return false;
	}

	/**
	 * Opens the platform's wallpaper picker.
	 *
	 * @param activity the activity.
	 */
	public static void launchFallback(Activity activity) {
		// Throws when no activity handles ACTION_SET_WALLPAPER.
		ActivityLauncher.launch(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
