package com.ObviVex.OrangeWallpapers;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image for a view.
 */
public class ImageTask extends AsyncTask<Void, Void, BitmapDrawable> {

	/** The view. */
	private final ImageView view;

	/** The asset path. */
	private final String path;

	/**
	 * Instantiates a new image task.
	 *
	 * @param view the view.
	 * @param path the asset path.
	 */
	public ImageTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		// This runs on a pool thread, so it reads resources only and sets nothing on the view.
		Resources resources = view.getResources();

		try (InputStream in = resources.getAssets().open(path)) {
			BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
			// The image is cached even when the view has moved on, so a later bind hits the cache.
			ImageLoader.getInstance(view.getContext()).put(path, drawable);
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			// A null result leaves the view as it was.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A recycled view waits for another path by now.
		if (drawable != null && path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// With the tag cleared, a later task for the same path finds no match and sets
			// nothing.
			view.setTag(null);
		}
	}
}
