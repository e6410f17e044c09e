/*
 * Robolectric tests that drive the launcher gallery through its thumbnail grid. Each test gets a
 * freshly started launcher activity, long-presses or taps one thumbnail, and checks the result:
 * the context menu, wallpaper copies handed to a chooser, the storage permission flow, a wallpaper
 * set directly, the full-size view, or a share through the provider. Helpers pick rows of the
 * context menu and read assets, so written or shared bytes can be compared with the originals.
 */
package com.ObviVex.OrangeWallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * The asset folder of the photos, the same path that Gallery179244_Content builds; asset(name)
	 * prefixes it.
	 */
	private static final String PHOTOS = "Gallery179244/gallery_871832_772962_179244/";

	private final Activity activity;

	public GalleryTest() throws Exception {
		// JUnit builds a new instance for each test, so every test starts with its own activity
		// and with the image cache that launch resets.
		activity = StartGallery.launch();
	}

	/** Long-presses the thumbnail at the position and returns the context menu's dialog. */
	private AlertDialog contextMenu(int position) {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// The test fails at once if the long press is not consumed; the menu then shows as the
		// latest dialog.
		assertTrue(recycler.getChildAt(position).performLongClick());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Chooses a row of the thumbnail's context menu: 0 sets it as wallpaper, 1 shares it. */
	private void choose(int position, int row) {
		contextMenu(position).getListView().performItemClick(null, row, 0);
		// Idling the main looper runs the work the click posted, so its effects can be checked
		// right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File wallpaperFile(String name) {
		// The folder under the public Pictures directory where copies for the wallpaper chooser
		// are expected.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Orange Wallpapers/" + name);
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = activity.getAssets().open(PHOTOS + name)) {
			return in.readAllBytes();
		}
	}

	private void grantStorage() {
		// Without this grant, the app finds write access not granted, which the permission test
		// relies on.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void galleryShowsItsTitleAndEveryThumbnailInFourColumns() throws Exception {
		assertEquals("Orange Wallpapers", activity.getTitle().toString());
		assertEquals(5, StartGallery.loadThumbnails(activity));
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPhoto() {
		AlertDialog menu = contextMenu(2);
		assertTrue(shadowOf(menu).getTitle().toString().contains(activity.getString(R.string.photo_context_menu_title)));
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		MenuItem wallpaper = (MenuItem) items.getItem(0), share = (MenuItem) items.getItem(1);
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle().toString());
		// Both rows carry item id 2; only their group ids differ, 1 for wallpaper and 3 for share.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(3, share.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersItToTheChooser() throws Exception {
		grantStorage();
		// Picking twice gives a worked case: the first copy takes wallpaper.jpg, so the fourth
		// photo, at position 3, must go to wallpaper1.jpg rather than overwrite it.
		choose(1, 0);
		choose(3, 0);
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
		assertArrayEquals(asset("photo_4.jpg"), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));

		// getNextStartedActivity returns the earliest started intent not yet read, which is the
		// chooser from the first pick.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The photo reaches the chooser as a content Uri, not as a file path.
		assertEquals("content", attach.getData().getScheme());
	}

	@Test
	public void missingPermissionIsRequestedAndGrantingResumesThatPhoto() throws Exception {
		// Storage is not granted here, so picking the third photo asks for it with request code 2
		// and writes nothing yet.
		choose(2, 0);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertFalse(wallpaperFile("wallpaper.jpg").exists());

		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(wallpaperFile("wallpaper.jpg").exists());

		grantStorage();
		// The grant comes before the result, so the pending pick at position 2 must now be copied,
		// matching photo_3.jpg.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
	}

	@Test
	public void explanationComesFirstWhereThePlatformAsksForOne() {
		// When the platform asks for a rationale, the explanation dialog must come before any
		// permission request.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		choose(0, 0);
		assertNull(shadowOf(activity).getLastRequestedPermission());
		AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(explanation).getMessage().toString());

		// The neutral button closes the dialog without asking; only the positive button sends the
		// request, again with code 2.
		explanation.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	/** The device's wallpaper service: Robolectric's own shadow of it needs a class that SDK 35 lacks. */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * These fields are static because Robolectric creates the shadow instance itself; the test
		 * reads them after the pick.
		 */
		static byte[] wallpaper;
		static InputStream stream;

		@Implementation
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
			stream = data;
			// The whole stream is read so its bytes can be compared with the asset, and 1 is
			// returned as the new wallpaper's id.
			wallpaper = data.readAllBytes();
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void withoutAChooserAppThePhotoIsSetDirectlyAndTheChangeShowsTheToast() throws Exception {
		grantStorage();
		// With checkActivities on, starting an intent that no activity handles throws, so the
		// chooser cannot open and the app sets the photo itself.
		shadowOf(activity.getApplication()).checkActivities(true);
		choose(4, 0);
		assertArrayEquals(asset("photo_5.jpg"), WallpaperService.wallpaper);
		// Reading the captured stream must throw, which shows the app closed it after setting the
		// wallpaper.
		assertThrows(RuntimeException.class, WallpaperService.stream::read);
		// No toast yet: it waits for the wallpaper-changed broadcast rather than for setStream to
		// return.
		assertNull(ShadowToast.getLatestToast());

		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

		// The toast is owed once: a later change made elsewhere shows none.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tapOpensThatPhotoFullSize() {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Tapping the second thumbnail must open the full-size activity with its zero-based index,
		// 1, in index_position.
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery179244_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));

		// The captured intent is replayed into a real build of the content activity to check what
		// it draws.
		Activity content = Robolectric.buildActivity(Gallery179244_Content.class, intent).setup().get();
		Bitmap screen = StartGallery.screen(content);
		// The second photo is a blue square on dark grey; its centre lies in the content, under the title bar.
		int pixel = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
		// A delta of 8 lets each colour channel differ by up to 8 from the expected value.
		assertEquals(0x1E, Color.red(pixel), 8);
		assertEquals(0x88, Color.green(pixel), 8);
		assertEquals(0xE5, Color.blue(pixel), 8);
	}

	@Test
	public void shareHandsThatPhotosBytesThroughTheProvider() throws Exception {
		// Row 1 of the fourth thumbnail's menu is share.
		choose(3, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider derives image/jpeg from the Uri's .jpg extension, and reading the Uri must
		// give the asset's exact bytes.
		assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset("photo_4.jpg"), in.readAllBytes());
		}
	}
}
