/*
 * Starts the app's launcher activity under Robolectric from a plain main method, prints a text
 * outline of its visible views and saves a picture of its window. main runs the nested Start test
 * through JUnitCore, prints each failure's stack trace to standard error and exits with 0 when the
 * run succeeded, 1 otherwise. Start asks the package manager for the launch intent, builds that
 * activity through its lifecycle, drains the main looper, then walks the decor view depth first
 * and draws it into a bitmap written as PNG.
 */
package com.pelridex.myspirittools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: runs the manifest's launcher activity under Robolectric, prints its screen and saves target/screen.png. */
public class Launcher {

	public static void main(String[] args) {
		// Start carries its own @RunWith, so JUnitCore hands it to RobolectricTestRunner, which
		// supplies the Android runtime that start() needs.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode lets root.draw below paint real pixels into the bitmap.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Start {
		@Test
		public void start() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			// The intent comes from the manifest's launcher entry, so the activity shown follows
			// the manifest instead of a class named here.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Draining the looper runs work posted during setup before the view tree is read.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + launcher.getSimpleName());
			print(root);
			// Bitmap.createBitmap rejects a width or height of 0, which a window that has not been
			// laid out reports; Math.max turns that into a 1 by 1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target folder must already
			// exist there or the stream fails to open.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/screen.png");
		}

		/**
		 * A view that is not VISIBLE is skipped with all its children; TextViews print class,
		 * resource name, a check mark for CompoundButtons and their text, clickable ImageViews
		 * print a touch marker.
		 */
		private static void print(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			// View.NO_ID is -1, so views without an id print an empty name.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			if (view instanceof TextView) {
				String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
				System.out.println("  " + view.getClass().getSimpleName() + " " + id + state + ": " + ((TextView) view).getText());
			} else if (view instanceof ImageView && view.isClickable()) {
				System.out.println("  " + view.getClass().getSimpleName() + " " + id + " (touch)");
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
