// Stand-in for the ad service, which is not rebuilt here: it shows no ad.
package com.ObviVex.OrangeWallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Loads the banner ads.
 */
public final class AdManager {

	/**
	 * Loads a banner into the layout; this stand-in shows none.
	 *
	 * @param activity the activity.
	 * @param layout the ad layout.
	 */
	public static void loadBanner(Activity activity, LinearLayout layout) {
		// No ad.
	}
}
