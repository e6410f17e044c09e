package com.ObviVex.OrangeWallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads the images with a memory cache.
 */
public final class ImageLoader {

	/** The instance. */
	private static ImageLoader instance = null;

	/** The memory cache, by asset path, sized in kilobytes. */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		// The limit is an eighth of the heap in KB; a 256 MB heap gives 32768. sizeOf must use the
		// same unit.
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	/**
	 * Gets the loader.
	 *
	 * @param context the context.
	 * @return the loader.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		// The context is unused. There is one loader per process, so every screen shares the
		// cache.
		if (instance == null) {
			instance = new ImageLoader();
		}

		return instance;
	}

	/**
	 * Gets the cached image, or runs the task off the main thread.
	 *
	 * @param path the asset path.
	 * @param task the task that loads it.
	 * @return the cached image, or null when the task runs.
	 */
	public BitmapDrawable loadImage(String path, ImageTask task) {
		BitmapDrawable drawable = cache.get(path);

		if (drawable == null) {
			// A second miss on the same path before the first decode ends starts another decode.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		return drawable;
	}

	/**
	 * Puts an image in the cache.
	 *
	 * @param path the asset path.
	 * @param drawable the image.
	 */
	void put(String path, BitmapDrawable drawable) {
		// This is called from pool threads; LruCache synchronizes its own access.
		cache.put(path, drawable);
	}
}
