/*
 * Tests five modules that share the same view ids (checkBox1 chime, seekBar1 volume, button1 save,
 * button02 pause and button01 stop); each test runs the same steps over the MODULES table and
 * checks each module's classes, texts and stored values. The Meditation Timer uses hour and minute
 * wheels instead, and has its own tests. State carries from one loop pass to the next: each pass
 * puts a new item at the front of Morning Routine, and helpers re-enter tabs through home() so
 * every pass starts from a tab's first screen. Stored values are read with first(), which follows
 * the front item into its module's own table, and clashes(), which checks that OrderIDs stay
 * unique.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Wake Up Slow, Relaxation, Into Sleep, 5-Minute Self-Massage and Quiet Mind take one
 * path, so each job runs over all five; the Meditation Timer's wheels take their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTwoTest {

	/** A chime-and-volume module: its Exercises button, screens, table, titles and length. */
	static class Module {
		final int button;
		/**
		 * The screens the module must open, checked by exact class.
		 */
		final Class<?> config, play, atp, edit;
		/**
		 * title is the player's header (it may be cut short, as "5-Minute Self-M..."), finished is
		 * the end toast, and listed is the title in the playlist row.
		 */
		final String table, title, finished, listed;
		/**
		 * The Duration stored for the item, independent of the chime and volume.
		 */
		final int seconds;

		Module(int button, Class<?> config, Class<?> play, Class<?> atp, Class<?> edit, String table, String title, String finished, String listed, int seconds) {
			this.button = button;
			this.config = config;
			this.play = play;
			this.atp = atp;
			this.edit = edit;
			this.table = table;
			this.title = title;
			this.finished = finished;
			this.listed = listed;
			this.seconds = seconds;
		}
	}

	/**
	 * seconds shows in the playlist as minutes and seconds, for example 312 → "5m12s" and 540 →
	 * "9m0s".
	 */
	static final Module[] MODULES = {
			new Module(R.id.Wakeupslow_btn, WakeUpSlowConfig.class, WakeUpSlowPlay.class, WakeUpSlowAddToPlaylist.class, WakeUpSlowEdit.class, "WakeupSlow", "Wake Up Slow", "WakeUpSlow", "Wake Up Slow", 312),
			new Module(R.id.relaxation_btn, RelaxationConfig.class, RelaxationPlay.class, RelaxationATP.class, RelaxationEdit.class, "Relaxation", "Relaxation", "Relaxation", "Relaxation", 197),
			new Module(R.id.button_intosleep, ITSConfig.class, ITSPlay.class, ITSATP.class, ITSEdit.class, "InToSleep", "Into Sleep", "Into Sleep finished", "Into Sleep", 540),
			new Module(R.id.button_selfmassage, SMConfig.class, SMPlay.class, SMATP.class, SMEdit.class, "SelfMassage", "5-Minute Self-M...", "5-Minute Self-Massage finished", "5-Minute Self-Massage", 268),
			new Module(R.id.button_quitemind, QMConfig.class, QMPlay.class, QMATP.class, QMEdit.class, "QuiteMind", "Quiet Mind", "Quiet Mind finished", "Quiet Mind", 371) };

	@Test
	public void configureAndPlay() {
		BottomTabs tabs = enter();
		for (Module m : MODULES) {
			Activity config = open(tabs, m.button);
			set(config, true, 40);
			// Saves the chime and volume 40 as defaults; the Config screen is opened again so they
			// are read back.
			click(config.findViewById(R.id.button3));
			assertEquals("Settings saved as Default", lastToast());
			config = open(tabs, m.button);
			assertEquals(m.config, config.getClass());
			assertTrue(chime(config).isChecked());
			click(config.findViewById(R.id.imageButton1));
			Activity play = startNext(config);
			assertEquals(m.play, play.getClass());
			assertEquals(m.title, text(play, R.id.textview01));
			assertEquals(40, volume(play).getProgress());
			click(play.findViewById(R.id.button02));
			// While paused, button02 shows the play drawable.
			assertEquals(R.drawable.play_btn, shadowOf(play.findViewById(R.id.button02).getBackground()).getCreatedFromResId());
			// A minute spent paused must not finish the module.
			advance(60000);
			assertFalse(play.isFinishing());
			click(play.findViewById(R.id.button02));
			volume(play).setProgress(70);
			click(play.findViewById(R.id.button1));
			assertEquals("Volumes saved as Default", lastToast());
			// After the resume, 41 s more of play reaches each module's end toast.
			advance(41000);
			assertEquals(m.finished, lastToast());
			assertTrue(play.isFinishing());
			config = open(tabs, m.button);
			// The volume of 70 saved from the player is now the Config default.
			assertEquals(70, volume(config).getProgress());
			click(config.findViewById(R.id.imageButton1));
			play = startNext(config);
			click(play.findViewById(R.id.button01));
			assertTrue(play.isFinishing());
		}
	}

	@Test
	public void addToPlaylistFromConfigAndPlayer() {
		BottomTabs tabs = enter();
		for (Module m : MODULES) {
			Activity config = open(tabs, m.button);
			set(config, true, 30);
			click(config.findViewById(R.id.imageButton2));
			Activity atp = current(SecondGroup.group);
			assertEquals(m.atp, atp.getClass());
			click(atp.findViewById(R.id.button1));
			assertEquals("Module saved in Playlist.", lastToast());
			// After Save, SecondGroup shows the Config screen again.
			assertTrue(shows(SecondGroup.group, config));
			// For Wake Up Slow this reads "WakeupSlow 312 30 1": table, length, volume, chime.
			assertEquals(m.table + " " + m.seconds + " 30 1", first("Volume", "Chime"));
			// Putting an item at the front must move every later OrderID down, or two items would
			// share one.
			assertEquals(0, clashes());

			set(config, false, 20);
			click(config.findViewById(R.id.imageButton1));
			Activity play = startNext(config);
			click(play.findViewById(R.id.button03));
			atp = startNext(play);
			assertEquals(m.atp, atp.getClass());
			click(atp.findViewById(R.id.button1));
			assertTrue(atp.isFinishing());
			// The player's copy is now first, with volume 20 and the chime off.
			assertEquals(m.table + " " + m.seconds + " 20 0", first("Volume", "Chime"));
			assertEquals(0, clashes());

			View row = row(playlist(tabs), 0);
			assertEquals(m.listed, text(row, R.id.title_text));
			assertEquals(m.seconds / 60 + "m" + m.seconds % 60 + "s", text(row, R.id.duration_text));
		}
	}

	@Test
	public void playFromPlaylist() {
		BottomTabs tabs = enter();
		for (Module m : MODULES) {
			addFirst(tabs, m.button, 30);
			PlaylistItems items = playlist(tabs);
			// btnBeginNow starts the first item, the one just added.
			click(items.findViewById(R.id.btnBeginNow));
			Activity play = startNext(items);
			assertEquals(m.play, play.getClass());
			// A player started from a playlist shows the playlist's name instead of the module
			// title.
			assertEquals("Morning Routine", text(play, R.id.textview01));
			assertEquals(30, volume(play).getProgress());
			volume(play).setProgress(80);
			click(play.findViewById(R.id.button1));
			assertEquals("Saved to Current Playlist", lastToast());
			assertEquals(m.table + " " + m.seconds + " 80", first("Volume"));
			click(play.findViewById(R.id.button01));
			// The stop flag is static and is never reset here, so each pass sees it set again by
			// its own stop.
			assertTrue(PlaylistItems.stopPlaying);
		}
	}

	@Test
	public void editSavedItem() {
		BottomTabs tabs = enter();
		for (Module m : MODULES) {
			addFirst(tabs, m.button, 30);
			Activity edit = editFirst(tabs);
			assertEquals(m.edit, edit.getClass());
			assertTrue(chime(edit).isChecked());
			assertEquals(30, volume(edit).getProgress());
			set(edit, false, 60);
			// button1 saves and returns to the item list.
			click(edit.findViewById(R.id.button1));
			assertEquals("Playlist item saved", lastToast());
			assertTrue(current(FirstGroup.group) instanceof PlaylistItems);
			assertEquals(m.table + " " + m.seconds + " 60 0", first("Volume", "Chime"));

			edit = editFirst(tabs);
			set(edit, true, 10);
			// button2 discards the changes: the values stay at 60 and 0.
			click(edit.findViewById(R.id.button2));
			assertTrue(current(FirstGroup.group) instanceof PlaylistItems);
			assertEquals(m.table + " " + m.seconds + " 60 0", first("Volume", "Chime"));
		}
	}

	@Test
	public void timerRefusesNoTimeAndChimesAtTheEnd() {
		BottomTabs tabs = enter();
		Activity config = open(tabs, R.id.button_meditation_timer);
		setTime(config, 0, 0);
		click(config.findViewById(R.id.imageButton1));
		assertEquals("Time cannot be 0 hour and 0 minute", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refusal must start no player.
		assertNull(shadowOf(config).getNextStartedActivity());
		setTime(config, 0, 2);
		chime(config).setChecked(true);
		click(config.findViewById(R.id.button3));
		config = open(tabs, R.id.button_meditation_timer);
		// The saved minutes come back as wheel2's position 2.
		assertEquals(2, ((WheelView) config.findViewById(R.id.wheel2)).getCurrentItem());
		click(config.findViewById(R.id.imageButton1));
		Activity play = startNext(config);
		advance(1000);
		String left = text(play, R.id.fontfit_textview);
		// One second into two minutes the countdown reads 01:5x.
		assertTrue(left, left.startsWith("01:5"));
		click(play.findViewById(R.id.button02));
		advance(600000);
		// Ten paused minutes leave the countdown unchanged.
		assertEquals(left, text(play, R.id.fontfit_textview));
		click(play.findViewById(R.id.button02));
		advance(120000);
		assertEquals("Meditation Timer finished", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void timerAddToPlaylist() {
		BottomTabs tabs = enter();
		Activity config = addTimer(tabs, 1, 5);
		// 1 h 5 m is stored as 3600 + 300 = 3900 s, alongside the hours, minutes and chime.
		assertEquals("MeditationTimer 3900 1 5 1", first("Hours", "Minutes", "Chime"));
		assertEquals(0, clashes());
		setTime(config, 0, 45);
		click(config.findViewById(R.id.imageButton1));
		Activity play = startNext(config);
		click(play.findViewById(R.id.button03));
		Activity atp = startNext(play);
		assertEquals("0h 45m", text(atp, R.id.textView3));
		click(atp.findViewById(R.id.button1));
		assertTrue(atp.isFinishing());
		View row = row(playlist(tabs), 0);
		assertEquals("Meditation Timer", text(row, R.id.title_text));
		// 45 minutes is stored as 2700 s and listed as "45m0s".
		assertEquals("45m0s", text(row, R.id.duration_text));
	}

	@Test
	public void timerPlaysFromPlaylist() {
		BottomTabs tabs = enter();
		addTimer(tabs, 1, 5);
		PlaylistItems items = playlist(tabs);
		click(items.findViewById(R.id.btnBeginNow));
		Activity play = startNext(items);
		assertEquals("Morning Routine", text(play, R.id.textview01));
		advance(1000);
		// One second into 1 h 5 m the display reads 01:04:5x.
		assertTrue(text(play, R.id.fontfit_textview).startsWith("01:04:5"));
		// From a playlist, button03 finishes the player.
		click(play.findViewById(R.id.button03));
		assertTrue(play.isFinishing());
	}

	@Test
	public void timerEditsSavedItem() {
		BottomTabs tabs = enter();
		addTimer(tabs, 1, 5);
		Activity edit = editFirst(tabs);
		assertEquals(1, ((WheelView) edit.findViewById(R.id.wheel1)).getCurrentItem());
		assertEquals(5, ((WheelView) edit.findViewById(R.id.wheel2)).getCurrentItem());
		setTime(edit, 0, 0);
		click(edit.findViewById(R.id.button1));
		// The editor refuses zero time with the same dialog as Config.
		assertEquals("Time cannot be 0 hour and 0 minute", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		setTime(edit, 0, 30);
		click(edit.findViewById(R.id.button1));
		assertTrue(current(FirstGroup.group) instanceof PlaylistItems);
		// Thirty minutes is stored as 1800 s.
		assertEquals("MeditationTimer 1800 0 30", first("Hours", "Minutes"));
		edit = editFirst(tabs);
		setTime(edit, 2, 0);
		click(edit.findViewById(R.id.button2));
		// button2 discards the two hours.
		assertEquals("MeditationTimer 1800 0 30", first("Hours", "Minutes"));
	}

	/** Exercises tab, then the module's button: its Config screen. */
	static Activity open(BottomTabs tabs, int button) {
		click(home(tabs, 1).findViewById(button));
		return current(SecondGroup.group);
	}

	/** Adds the module with chime on and this volume to the front of Morning Routine. */
	static void addFirst(BottomTabs tabs, int button, int volume) {
		Activity config = open(tabs, button);
		set(config, true, volume);
		click(config.findViewById(R.id.imageButton2));
		click(current(SecondGroup.group).findViewById(R.id.button1));
	}

	/** Adds a timer of h hours and m minutes with chime to the front of Morning Routine; returns its Config screen. */
	static Activity addTimer(BottomTabs tabs, int h, int m) {
		Activity config = open(tabs, R.id.button_meditation_timer);
		setTime(config, h, m);
		chime(config).setChecked(true);
		click(config.findViewById(R.id.imageButton2));
		Activity atp = current(SecondGroup.group);
		assertEquals(h + "h " + m + "m", text(atp, R.id.textView3));
		click(atp.findViewById(R.id.button1));
		return config;
	}

	/** Tab i touched twice, as a person returns to its first screen whatever it showed. */
	static Activity home(BottomTabs tabs, int i) {
		tab(tabs, i);
		return tab(tabs, i);
	}

	/** Playlists tab, then Morning Routine's expand button: its items. */
	static PlaylistItems playlist(BottomTabs tabs) {
		// Row 0 of the Playlists tab is Morning Routine.
		click(row((ListActivity) home(tabs, 0), 0).findViewById(R.id.expand_btn));
		return (PlaylistItems) current(FirstGroup.group);
	}

	/** The editor of Morning Routine's first item, opened by its expand button. */
	static Activity editFirst(BottomTabs tabs) {
		// expand_btn on an item row opens that item's editor in FirstGroup.
		click(row(playlist(tabs), 0).findViewById(R.id.expand_btn));
		return current(FirstGroup.group);
	}

	static View row(ListActivity list, int i) {
		return list.getListAdapter().getView(i, null, list.getListView());
	}

	static boolean shows(Activity group, Activity child) {
		// The group shows a child by placing the child's decor view as the first child of its
		// content view.
		return ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0) == child.getWindow().getDecorView();
	}

	static void set(Activity a, boolean chime, int volume) {
		chime(a).setChecked(chime);
		volume(a).setProgress(volume);
	}

	static void setTime(Activity a, int h, int m) {
		((WheelView) a.findViewById(R.id.wheel1)).setCurrentItem(h);
		((WheelView) a.findViewById(R.id.wheel2)).setCurrentItem(m);
	}

	static CheckBox chime(Activity a) {
		return (CheckBox) a.findViewById(R.id.checkBox1);
	}

	static SeekBar volume(Activity a) {
		return (SeekBar) a.findViewById(R.id.seekBar1);
	}

	static String text(Activity a, int id) {
		// Searches the whole decor view, so the header's text is found as well.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Morning Routine's first item: its table and length, then the given columns of its module row. */
	static String first(String... columns) {
		SQLiteDatabase db = db();
		// The item's ID is what the module's own table refers to as ItemID.
		Cursor item = db.rawQuery("SELECT ItemTable, Duration, ID FROM PlaylistItems WHERE PlaylistID = 1 ORDER BY OrderID LIMIT 1", null);
		item.moveToFirst();
		String s = item.getString(0) + " " + item.getInt(1);
		// The table name comes from the item itself; first("Volume", "Chime") on a Wake Up Slow
		// item builds "SELECT Volume, Chime FROM WakeupSlow WHERE ItemID = ?".
		Cursor row = db.rawQuery("SELECT " + TextUtils.join(", ", columns) + " FROM " + item.getString(0) + " WHERE ItemID = ?", new String[] { item.getString(2) });
		row.moveToFirst();
		for (int i = 0; i < columns.length; i++)
			s += " " + row.getInt(i);
		item.close();
		row.close();
		db.close();
		return s;
	}

	/** How many of Morning Routine's items share an OrderID with another (0 once later items moved down). */
	static long clashes() {
		SQLiteDatabase db = db();
		// Counts the surplus rows: OrderIDs 1, 1, 2 give 3 − 2 = 1.
		long n = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) - COUNT(DISTINCT OrderID) FROM PlaylistItems WHERE PlaylistID = 1", null);
		db.close();
		return n;
	}
}
