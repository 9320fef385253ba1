/*
 * Covers the app shell: the database that the splash screen creates on start, the four bottom tabs
 * and their root screens, back from a tab root to the welcome tabs, and the detailed instructions
 * reached from each exercise's config screen. Database checks go through rows, which comma-joins
 * the first column of a query and closes the cursor and the database each time, so queries can run
 * between UI steps.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first run, the tabs, and "Tell me more". */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	static String rows(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getString(0)).append(c.isLast() ? "" : ",");
		c.close();
		db.close();
		return s.toString();
	}

	@Test
	public void firstRunCreatesTheDatabaseAndDefaultPlaylists() {
		// Starting the splash twice checks that setup can run again: the second start must add no
		// tables and must not duplicate the three default playlists or their nine items.
		for (int run = 0; run < 2; run++) {
			Robolectric.buildActivity(SplashScreen.class).setup();
			// The count leaves out android_metadata and sqlite_sequence, which Android and SQLite
			// create on their own.
			assertEquals("25", rows("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')"));
			assertEquals("Morning Routine,Stress Relief,Before Bed", rows("SELECT PlaylistName FROM Playlists ORDER BY OrderID"));
			assertEquals("WakeupSlow,StagedBreathing,Awareness,Relaxation,QuiteMind,Affiramation,BreathAsOne,SelfMassage,InToSleep",
					rows("SELECT ItemTable FROM PlaylistItems ORDER BY OrderID"));
		}
	}

	@Test
	public void tabsOpenTheirRootsAndBackLeadsToTheWelcomeTabs() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		long t = SystemClock.uptimeMillis();
		// A single touch down on the splash image is what leads into the tabs.
		splash.findViewById(R.id.imageView1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		BottomTabs tabs = (BottomTabs) startNext(splash);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(current(FirstGroup.group) instanceof Playlists);
		assertTrue(tab(tabs, 1) instanceof Exercise);
		assertTrue(tab(tabs, 2) instanceof AlarmActivity);
		assertTrue(tab(tabs, 3) instanceof MoreActivity);

		Playlists playlists = (Playlists) tab(tabs, 0);
		advance(100);
		// Opening a playlist's items and then touching tab 0 again must bring back the Playlists
		// root.
		click(playlists.getListView().getChildAt(0).findViewById(R.id.expand_btn));
		assertTrue(current(FirstGroup.group) instanceof PlaylistItems);
		tab(tabs, 0);
		assertTrue(current(FirstGroup.group) instanceof Playlists);

		// Back on a tab root leaves the tabs for TabForSplash, which opens at tab 0 with
		// SplashScreen, and touching its third tab starts a screen carrying TabID 2.
		current(FirstGroup.group).onBackPressed();
		TabForSplash welcome = (TabForSplash) startNext(tabs);
		assertEquals(0, welcome.getTabHost().getCurrentTab());
		assertTrue(welcome.getCurrentActivity() instanceof SplashScreen);
		click(welcome.getTabWidget().getChildTabViewAt(2));
		assertEquals(2, shadowOf((Activity) welcome).getNextStartedActivity().getIntExtra("TabID", 0));
	}

	@Test
	public void tellMeMoreShowsEachModulesTextAndBackReturns() {
		// buttons and texts are parallel arrays, and each button's details must contain the text
		// at the same index; ReikiLove_Btn and ChoKuRei_Btn both expect Reiki Love.
		int[] buttons = { R.id.GMeditaion_Btn, R.id.BAO_Btn, R.id.sb_btn, R.id.EvoChakra_Btn, R.id.EvoCommun_Btn,
				R.id.ReikiLove_Btn, R.id.ChoKuRei_Btn, R.id.Mind_Body_btn, R.id.Awareness_btn, R.id.Guided_Original_Btn,
				R.id.Eternal_Perspective_Btn, R.id.button_shamansjourny, R.id.button_spaciousness_meditation,
				R.id.Wakeupslow_btn, R.id.button_mantra, R.id.relaxation_btn, R.id.button_affiramation,
				R.id.button_prayer, R.id.button_meditation_timer, R.id.button_intosleep, R.id.button_selfmassage,
				R.id.button_quitemind };
		String[] texts = { "Grounding", "Breathe as One", "Conscious Breathing", "Chakra", "Communion", "Reiki Love",
				"Reiki Love", "Mind-Body", "Mindfulness", "Guided Original", "Eternal Perspective", "Shaman",
				"Spaciousness", "Wake Up Slow", "Mantras", "Relaxation", "Affirmations", "Chosen Prayers",
				"Meditation Timer", "Into Sleep", "Self-Massage", "Quiet Mind" };
		BottomTabs tabs = enter();
		for (int i = 0; i < buttons.length; i++) {
			// The Exercises tab is touched again on each round, so every button is clicked from
			// the menu.
			Activity menu = tab(tabs, 1);
			click(menu.findViewById(buttons[i]));
			Activity config = current(SecondGroup.group);
			click(config.findViewById(R.id.imageView1));
			Activity details = current(SecondGroup.group);
			assertTrue(details instanceof DetailedInstructions);
			assertTrue(texts[i], ((TextView) details.findViewById(R.id.textView1)).getText().toString().contains(texts[i]));
			// Back within SecondGroup must show the config screen's own decor view again as the
			// content's first child, not a new one.
			SecondGroup.group.onBackPressed();
			ViewGroup shown = SecondGroup.group.findViewById(android.R.id.content);
			assertSame(config.getWindow().getDecorView(), shown.getChildAt(0));
		}
	}
}
