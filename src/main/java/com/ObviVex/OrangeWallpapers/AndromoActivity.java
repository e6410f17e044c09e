package com.ObviVex.OrangeWallpapers;

import android.app.Activity;
import android.content.Context;

/**
 * The base class of the app's activities.
 */
public abstract class AndromoActivity extends Activity {

	/**
	 * Whether the activity shows ads.
	 *
	 * @return true when ads are loaded.
	 */
	protected boolean isAdsEnabled() {
		return false;
	}

	/**
	 * Gets the class names of the app's activities.
	 *
	 * @return the class names.
	 */
	public String[] getActivityClassNames() {
		// The order of names follows the resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Gets the activity title.
	 *
	 * @return the title.
	 */
	protected abstract String getActivityTitle();

	/**
	 * Whether the activity's prompt was shown.
	 *
	 * @return true when it was shown.
	 */
	protected boolean isPromptShown() {
		return false;
	}

	/**
	 * Sets the content view.
	 */
	protected abstract void initLayout();

	/**
	 * Load the ads.
	 */
	public void loadAds() {
		// No ads by default.
	}

	/**
	 * Sets up the layout, the title and the ads.
	 */
	protected void setupActivity() {
		// The content view comes first, so subclasses' views exist before the title is set and ads
		// load.
		initLayout();
		setTitle(getActivityTitle());

		// Ads load only when a subclass turns them on.
		if (isAdsEnabled()) {
			loadAds();
		}
	}

	/**
	 * The prompt preferences.
	 */
	public static class PromptPrefs {

		/**
		 * Whether the named prompt was shown.
		 *
		 * @param context the context.
		 * @param prompt the prompt name.
		 * @return true when it was shown.
		 */
		public boolean isShown(Context context, String prompt) {
			// A prompt that was never recorded reads as not shown. The file is private to the app.
			return context.getSharedPreferences("prompts", Context.MODE_PRIVATE).getBoolean(prompt, false);
		}
	}
}
