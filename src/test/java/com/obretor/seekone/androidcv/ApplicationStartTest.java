/*
 * Checks that the manifest's application is ProductCVApplication, then launches MainActivity with
 * the MAIN/LAUNCHER intent and lets it settle. It checks that the navigation graph's start
 * destination is on the back stack and draws the decor view into a bitmap written as PNG. NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.obretor.seekone.androidcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does: the manifest's application, then the launcher activity
 * from a MAIN/LAUNCHER intent. Saves a PNG of the screen to the path of the system property
 * "screenshot" (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationStartTest
{
	@Test
	public void startsOnTheMediaSelector() throws Exception
	{
		// RuntimeEnvironment's application is the one Robolectric built from the manifest, so this
		// shows the manifest names ProductCVApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ProductCVApplication);

		// makeMainActivity sets ACTION_MAIN and CATEGORY_LAUNCHER on an intent for MainActivity.
		Intent launcher = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
		// visible() attaches the window, so the decor view is laid out with a non-zero size for
		// the bitmap below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
		// Fifty rounds of idling plus a 20 ms sleep give background work about a second to post
		// its results to the main looper.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		// The first start opens the news on top of the media selector, as after an update.
		NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
		// getBackStackEntry throws when the start destination is not on the back stack, so the
		// check relies on that lookup succeeding even with the news screen on top.
		assertEquals(navController.getGraph().getStartDestination(),
				navController.getBackStackEntry(navController.getGraph().getStartDestination()).getDestination().getId());

		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, which happens if the window was never
		// made visible.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path comes from the screenshot system property, or target/screen.png when none is
		// set; mkdirs creates any missing parent directories.
		File file = new File(System.getProperty("screenshot", "target/screen.png"));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
