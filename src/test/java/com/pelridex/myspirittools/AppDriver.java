package com.pelridex.myspirittools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives the app as a person does, for the tests: start, tabs, the screen a group shows, clicks. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the launcher, SplashScreen, and presses its button into BottomTabs. */
	public static BottomTabs enter() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		click(splash.findViewById(R.id.button2));
		return (BottomTabs) startNext(splash);
	}

	/** Builds and shows the activity that the given one started last, as the system would. */
	public static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Touches tab indicator i (0 Playlists, 1 Exercises, 2 Alarm, 3 More) and returns the screen its group shows. */
	public static Activity tab(BottomTabs tabs, int i) {
		TabWidget widget = tabs.getTabHost().getTabWidget();
		click(widget.getChildTabViewAt(i));
		return current((ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity());
	}

	/** The screen a tab's group shows now. */
	public static Activity current(ActivityGroup group) {
		idle();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper's clock. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
