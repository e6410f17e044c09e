/*
 * Shows one gallery photo at full size. onCreate first builds the layout through setupActivity,
 * then decodes the asset chosen by the index_position extra into the ImageView that initLayout
 * created.
 */
package com.ObviVex.OrangeWallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of Gallery179244 full size.
 */
public class Gallery179244_Content extends AndromoActivity {

	/** The photo view. */
	private ImageView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the photo loads, because initLayout, called from here, creates
		// photoView.
		setupActivity();

		// With no extra, index 0, the first photo, is shown.
		int index = getIntent().getIntExtra("index_position", 0);
		String filePath = "Gallery179244" + "/" + "gallery_871832_772962_179244" + "/" + getResources().getStringArray(R.array.Gallery179244_photo_files)[index];

		try (InputStream in = getAssets().open(filePath)) {
			photoView.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// When the asset cannot be opened, the view stays empty and the activity stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery179244_activity_title);
	}

	@Override
	protected final void initLayout() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}
}
