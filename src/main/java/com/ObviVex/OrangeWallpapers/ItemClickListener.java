package com.ObviVex.OrangeWallpapers;

/**
 * Listens for a click on an item.
 */
public interface ItemClickListener {

	/**
	 * Opens the detail page for the item at the specified index.
	 *
	 * @param index the index of the item.
	 */
	void openDetail(int index);
}
