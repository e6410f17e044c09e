package com.ObviVex.OrangeWallpapers;

/**
 * The app's feature flags.
 */
public final class FeatureFlags {

	/** Whether setting the wallpaper is disabled. */
	private static final boolean WALLPAPER_DISABLED = false;

	/**
	 * Whether setting the wallpaper is disabled.
	 *
	 * @return true when it is disabled.
	 */
	public static boolean isWallpaperDisabled() {
		// This is a compile-time constant, so callers' branches on it can be folded away.
		return WALLPAPER_DISABLED;
	}
}
