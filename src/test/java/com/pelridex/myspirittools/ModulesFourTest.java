/*
 * Robolectric tests that drive four Exercises modules through the screens with AppDriver, then
 * check displayed text, toasts and rows in the app's SQLite database. Each test starts at
 * BottomTabs with the Choreographer paused and stepping one second per frame, so pass() advances
 * the clock and the animation together. Helpers chain: module() opens a Config screen inside
 * SecondGroup, addToPlaylist() saves it to the first playlist, and firstPlaylist(),
 * editFirstItem() and playFirstPlaylist() reach that item again from the Playlists tab through
 * FirstGroup. Database checks read the newest row of a module table or the Duration kept in the
 * playlist item table.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelridex.myspirittools.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Breathe as One, Conscious Breathing, Mantras and Chosen Prayers, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class ModulesFourTest {

	/**
	 * Set fresh in start() for every test; module() and the playlist helpers switch tabs through
	 * it.
	 */
	BottomTabs tabs;

	@Before
	public void start() {
		// Frames follow the clock, one a second, as on a device: the players animate without a break.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));
		// enter() comes after the Choreographer settings so SplashScreen and BottomTabs are
		// already built under them.
		tabs = enter();
	}

	/** Lets time pass a second at a time, so each second gets its frame and its timer ticks. */
	static void pass(long millis) {
		// Whole-second steps round up: pass(2500) runs three steps, at t = 0, 1000 and 2000, so
		// 3000 ms pass.
		for (long t = 0; t < millis; t += 1000) {
			advance(1000);
			// Idling after each step runs whatever the new frame or timer posted before the next
			// second begins.
			idle();
		}
	}

	/** Opens the Exercises tab and the module's button; returns its Config screen. */
	Activity module(int button) {
		// Index 1 is the Exercises tab; the Config screen is read from SecondGroup's static group,
		// which holds it once the button has been clicked.
		click(tab(tabs, 1).findViewById(button));
		return current(SecondGroup.group);
	}

	/** From a Config screen, Add to playlist, then Save on the first playlist's first place. */
	void addToPlaylist(Activity config) {
		click(config.findViewById(R.id.imageButton2));
		// button1 is Save on the add-to-playlist screen shown inside SecondGroup; the toast check
		// fails the test at once if the save did not happen.
		click(current(SecondGroup.group).findViewById(R.id.button1));
		assertEquals("Module saved in Playlist.", lastToast());
	}

	/** Playlists tab, the first playlist's expand button: its items, without playing them. */
	Activity firstPlaylist() {
		click(row(tab(tabs, 0), 0).findViewById(R.id.expand_btn));
		return current(FirstGroup.group);
	}

	/** The first item of the first playlist, opened for editing. */
	Activity editFirstItem() {
		// On the items list the row's expand button opens the item's edit screen, which FirstGroup
		// then shows.
		click(row(firstPlaylist(), 0).findViewById(R.id.expand_btn));
		return current(FirstGroup.group);
	}

	/** Begin on the first playlist: its first item's player. */
	Activity playFirstPlaylist() {
		Activity items = firstPlaylist();
		click(items.findViewById(R.id.btnBeginNow));
		// btnBeginNow starts the player as a separate activity, outside the group, so startNext
		// has to build it.
		return startNext(items);
	}

	static View row(Activity list, int position) {
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// With a null convertView the adapter builds a fresh row on each call, so clicks reach the
		// row's listeners, not a view inside the window.
		return view.getAdapter().getView(position, null, view);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	static int selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	/** The first row the query gives, as numbers. */
	static int[] row(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		// Passing the query as the message makes an empty result fail with the SQL that produced
		// it.
		assertTrue(sql, c.moveToFirst());
		int[] r = new int[c.getColumnCount()];
		// Every column is read as an int, so only numeric columns give meaningful values.
		for (int i = 0; i < r.length; i++) r[i] = c.getInt(i);
		c.close();
		return r;
	}

	/** The newest row of a module table. */
	static int[] newest(String columns, String table) {
		// rowid DESC puts the most recently inserted row first, and row() keeps only that one.
		return row("SELECT " + columns + " FROM " + table + " ORDER BY rowid DESC");
	}

	/** The length the playlist stores for the item of the given module table. */
	static int itemLength(String table) {
		// ID DESC picks the latest playlist item for the table; the table name is a bound argument
		// here, unlike the column list in newest().
		return row("SELECT Duration FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE ItemTable = ? ORDER BY ID DESC", table)[0];
	}

	@Test
	public void breatheAsOneKeepsDefaultsAndPlaysTwentyMinutes() {
		Activity config = module(R.id.BAO_Btn);
		// Spinner position 4 is the 20-minute choice: the player starts at 20:00, and a playlist
		// save stores 1200 s while the module row keeps the position 4.
		select(config, R.id.spinner1, 4);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		click(config.findViewById(R.id.imageButton1));
		Activity play = startNext(config);
		assertEquals("20:00", text(play, R.id.textView4));
		pass(30000);
		click(play.findViewById(R.id.button02));
		// The text read right after the pause is the reference: ten paused seconds must leave it
		// as is, five running seconds must change it.
		String paused = text(play, R.id.textView4);
		pass(10000);
		assertEquals(paused, text(play, R.id.textView4));
		click(play.findViewById(R.id.button02));
		pass(5000);
		assertNotEquals(paused, text(play, R.id.textView4));
		click(play.findViewById(R.id.button01));
		assertTrue(play.isFinishing());
		// Reopening the module shows the spinner at 4 only because button3 saved it as the
		// default.
		assertEquals(4, selected(module(R.id.BAO_Btn), R.id.spinner1));
	}

	@Test
	public void breatheAsOneOneMinuteSaysFinished() {
		Activity config = module(R.id.BAO_Btn);
		select(config, R.id.spinner1, 0);
		click(config.findViewById(R.id.checkBox1));
		click(config.findViewById(R.id.imageButton1));
		BAOPlay play = (BAOPlay) startNext(config);
		((SeekBar) play.findViewById(R.id.seekBar2)).setProgress(30);
		click(play.findViewById(R.id.button1));
		assertEquals("Volumes saved as Default", lastToast());
		// A progress of 30 on seekBar2 becomes a left volume of 0.3 on breathPlayer, so the bar's
		// 0 to 100 range maps onto 0 to 1.
		assertEquals(0.3f, shadowOf(play.breathPlayer).getLeftVolume(), 0.01f);
		// 150 s is left to pass so the shortest setting, position 0, can run out and close the
		// player on its own.
		pass(150000);
		assertEquals("Breathe as One finished", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void breatheAsOneAddedToPlaylistShowsTwentyMinutes() {
		Activity config = module(R.id.BAO_Btn);
		select(config, R.id.spinner1, 4);
		click(config.findViewById(R.id.imageButton2));
		Activity atp = current(SecondGroup.group);
		assertEquals("20Min", text(atp, R.id.textView2));
		click(atp.findViewById(R.id.button1));
		assertEquals(1200, itemLength(SplashScreen.BREATH_AS_ONE_TABLE));
		assertEquals(4, newest("Duration", SplashScreen.BREATH_AS_ONE_TABLE)[0]);
		View first = row(firstPlaylist(), 0);
		assertEquals("Breathe as One", text(first, R.id.title_text));
		// The list row formats the stored 1200 s as 20 minutes and 0 seconds.
		assertEquals("20m0s", text(first, R.id.duration_text));
	}

	@Test
	public void breatheAsOneFromPlaylistSavesVolumesToItsRow() {
		Activity config = module(R.id.BAO_Btn);
		select(config, R.id.spinner1, 4);
		addToPlaylist(config);
		Activity play = playFirstPlaylist();
		assertEquals("20:00", text(play, R.id.textView4));
		((SeekBar) play.findViewById(R.id.seekBar3)).setProgress(40);
		click(play.findViewById(R.id.button1));
		assertEquals("Saved to Current Playlist", lastToast());
		// Played from a playlist, the save writes seekBar3 into the item's own row as MusicVol
		// instead of the defaults.
		assertEquals(40, newest("MusicVol", SplashScreen.BREATH_AS_ONE_TABLE)[0]);
	}

	@Test
	public void breatheAsOneEditSavesOrCancels() {
		Activity config = module(R.id.BAO_Btn);
		select(config, R.id.spinner1, 4);
		addToPlaylist(config);
		Activity edit = editFirstItem();
		assertEquals(4, selected(edit, R.id.spinner1));
		select(edit, R.id.spinner1, 2);
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(300, itemLength(SplashScreen.BREATH_AS_ONE_TABLE));
		edit = editFirstItem();
		select(edit, R.id.spinner1, 6);
		// button2 cancels: position 6 is dropped and the row keeps position 2 from the earlier
		// save, whose length was 300 s.
		click(edit.findViewById(R.id.button2));
		assertEquals(2, newest("Duration", SplashScreen.BREATH_AS_ONE_TABLE)[0]);
	}

	@Test
	public void consciousBreathingRefusesAllStagesAtZeroThenPlays() {
		Activity config = module(R.id.sb_btn);
		for (int id : new int[] {R.id.spinner2, R.id.spinner3, R.id.spinner4}) select(config, id, 0);
		click(config.findViewById(R.id.imageButton1));
		assertEquals("All stages can't be of duration 0 Min.", lastToast());
		// A null next-started intent proves the refusal kept the player from launching.
		assertNull(shadowOf(config).getNextStartedActivity());
		select(config, R.id.spinner2, 1);
		click(config.findViewById(R.id.imageButton1));
		Activity play = startNext(config);
		assertEquals("7 Sec", text(play, R.id.textView5));
		assertEquals("0:56", text(play, R.id.textView6));
		pass(5000);
		assertEquals("Prepare to exhale in... 7", text(play, R.id.textView12));
		click(play.findViewById(R.id.button01));
		assertTrue(play.isFinishing());
	}

	@Test
	public void consciousBreathingAddedFromPlayerKeepsWholeMinutes() {
		Activity config = module(R.id.sb_btn);
		click(config.findViewById(R.id.imageButton1));
		Activity play = startNext(config);
		// button03 opens add-to-playlist as its own activity, which finishes after Save instead of
		// returning inside a group.
		click(play.findViewById(R.id.button03));
		Activity atp = startNext(play);
		assertEquals("1 Min", text(atp, R.id.textView6));
		click(atp.findViewById(R.id.button1));
		assertTrue(atp.isFinishing());
		// The defaults are 7 seconds per stage with each stage spinner at 1, and 1 + 1 + 1 minutes
		// gives the stored 180 s.
		assertArrayEquals(new int[] {7, 1, 1, 1}, newest("SecPerStage, TwoStage, ThreeStage, FourStage", SplashScreen.STAGED_BREATHING_TABLE));
		assertEquals(180, itemLength(SplashScreen.STAGED_BREATHING_TABLE));
	}

	@Test
	public void consciousBreathingEditShowsAndSavesStages() {
		addToPlaylist(module(R.id.sb_btn));
		Activity edit = editFirstItem();
		assertEquals(1, selected(edit, R.id.spinner4));
		select(edit, R.id.spinner4, 5);
		click(edit.findViewById(R.id.button1));
		assertEquals(20, newest("FourStage", SplashScreen.STAGED_BREATHING_TABLE)[0]);
		// Position 5 stores 20 for the fourth stage; with the other two at 1 minute the item holds
		// 1 + 1 + 20 = 22 minutes, 1320 s.
		assertEquals(22 * 60, itemLength(SplashScreen.STAGED_BREATHING_TABLE));
	}

	/** An upward swipe on the mala. */
	static void swipeUp(View v) {
		// All three events share the down time t; y falls from 300 to 100 at a fixed x, which the
		// mala reads as an upward swipe.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		// Four seconds after each swipe let the bead sound and the counters update before the next
		// check.
		pass(4000);
	}

	@Test
	public void mantraCountsBeadsAndChimesAtTheEndOfTheMala() {
		Activity config = module(R.id.button_mantra);
		((WheelView) config.findViewById(R.id.wheel1)).setCurrentItem(2);
		((WheelView) config.findViewById(R.id.wheel2)).setCurrentItem(0);
		click(config.findViewById(R.id.imageButton1));
		MantraPlay play = (MantraPlay) startNext(config);
		pass(1000);
		// Wheel index 2 is shown as Mantra 3, so the title counts from 1.
		assertEquals("Mantra 3", text(play, R.id.textView1));
		assertEquals("The words of Mantra 3.", text(play, R.id.textView6));
		View mala = play.findViewById(R.id.layout_gesture);
		swipeUp(mala);
		assertEquals("1 of 11 Beads", text(play, R.id.textView5));
		assertTrue(play.playerBead.isPlaying());
		// The next bead replays the sound, which a device refuses on a stopped player.
		shadowOf(play.playerBead).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		swipeUp(mala);
		assertTrue(play.playerBead.isPlaying());
		// Swipes 3 to 11 complete the eleven beads, which ends the mala, plays the chime and
		// closes the player.
		for (int i = 2; i < 11; i++) swipeUp(mala);
		assertEquals("1 of 1 Malas", text(play, R.id.textView3));
		assertTrue(play.playerChime.isPlaying());
		assertTrue(play.isFinishing());
	}

	@Test
	public void mantraFromPlaylistShowsItsName() {
		Activity config = module(R.id.button_mantra);
		((WheelView) config.findViewById(R.id.wheel1)).setCurrentItem(4);
		addToPlaylist(config);
		assertEquals(60000, itemLength(SplashScreen.MANTRA_TABLE));
		Activity play = playFirstPlaylist();
		assertEquals("Mantra 5", text(play, R.id.textView1));
		((SeekBar) play.findViewById(R.id.seekBar1)).setProgress(25);
		click(play.findViewById(R.id.button1));
		// The bead volume from seekBar1 is saved to the newest mantra row, the one the playlist
		// item was created with.
		assertEquals(25, newest("BeadVolume", SplashScreen.MANTRA_TABLE)[0]);
	}

	@Test
	public void prayerPlaysItsRecordingToTheEnd() {
		Activity config = module(R.id.button_prayer);
		((WheelView) config.findViewById(R.id.wheel1)).setCurrentItem(5);
		click(config.findViewById(R.id.imageButton1));
		PrayersPlay play = (PrayersPlay) startNext(config);
		// Wheel index 5 is the Hermes prayer; 31 s are then allowed for its recording to finish
		// and close the player.
		assertEquals("Hermes", text(play, R.id.textview01));
		pass(31000);
		assertTrue(play.isFinishing());
	}

	@Test
	public void prayerClosesWhenAnAlarmStopsIt() {
		Activity config = module(R.id.button_prayer);
		click(config.findViewById(R.id.imageButton1));
		PrayersPlay play = (PrayersPlay) startNext(config);
		// The receiver is called directly with an alarmReceived intent, so no broadcast has to be
		// sent or delivered.
		play.broadcastReceiver.onReceive(play, new Intent("alarmReceived"));
		assertTrue(play.isFinishing());
	}

	@Test
	public void prayerEditShowsTheChosenPrayersLength() {
		Activity config = module(R.id.button_prayer);
		((WheelView) config.findViewById(R.id.wheel1)).setCurrentItem(3);
		addToPlaylist(config);
		Activity edit = editFirstItem();
		WheelView wheel = (WheelView) edit.findViewById(R.id.wheel1);
		assertEquals(3, wheel.getCurrentItem());
		wheel.setCurrentItem(0);
		click(edit.findViewById(R.id.button1));
		assertEquals(0, newest("PrayerID", SplashScreen.PRAYERS_TABLE)[0]);
		// The saved length follows the recording, HostApp.SOUND_MS converted from milliseconds to
		// seconds, not a fixed figure per prayer.
		assertEquals(HostApp.SOUND_MS / 1000, itemLength(SplashScreen.PRAYERS_TABLE));
	}
}
