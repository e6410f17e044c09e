package com.ObviVex.OrangeWallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	/** Half the spacing, in pixels, on each side of an item. */
	private final int halfSpacing;

	/**
	 * Instantiates a new grid spacing decoration.
	 *
	 * @param context the context.
	 * @param spacing the spacing in dp.
	 */
	public GridSpacingDecoration(Context context, float spacing) {
		// Each item gets half the spacing on every side, so two neighbours add up to the full gap.
		// For example, 8dp at density 2 is 16px, which gives 8px per side. Fractions are
		// truncated.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
