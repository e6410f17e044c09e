package com.ObviVex.OrangeWallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, writes its screen to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {

	/** Starts the activity that the manifest names as launcher. */
	static Activity launch() throws Exception {
		// As in a new process, the image cache starts empty.
		Field loader = ImageLoader.class.getDeclaredField("instance");
		// The field is private, so it is reached by reflection. Setting it to null makes the next
		// getInstance build an empty cache.
		loader.setAccessible(true);
		loader.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		// The launcher is resolved through the manifest, so the test follows whichever activity
		// the manifest names.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Runs the main looper until every thumbnail shows its image; returns their count. */
	static int loadThumbnails(Activity activity) throws Exception {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Decodes run on pool threads and report back through the main looper. That is why each
		// try idles the looper and then sleeps. 500 tries of 10 ms cap the sleeping at about 5 s.
		for (int tries = 0; tries < 500; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			int loaded = 0;
			for (int i = 0; i < recycler.getChildCount(); i++) {
				loaded += ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null ? 1 : 0;
			}
			// Only attached children count. With none attached, this returns 0 at once.
			if (loaded == recycler.getChildCount()) {
				return loaded;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("thumbnails not loaded");
	}

	/** Draws the activity's window, action bar included. */
	static Bitmap screen(Activity activity) {
		View window = activity.getWindow().getDecorView();
		// The window must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		int thumbnails = loadThumbnails(activity);
		Bitmap bitmap = screen(activity);
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title: " + activity.getTitle() + "; thumbnails shown: " + thumbnails);
	}
}
