/*
 * These Robolectric tests drive six exercise modules through the app's own screens: each module is
 * configured on its Config screen, played, added to the "Morning Routine" playlist from Config or
 * from the player, played from the playlist, and edited there. Screens are reached through the tab
 * hosts: SecondGroup holds the Exercises screens and FirstGroup holds the Playlists screens, and
 * each helper returns whichever activity its group now shows. Results are read back from the last
 * toast, from shared preferences, and directly from the app's SQLite tables. Play time is moved on
 * with advance(), in steps of HostApp.SOUND_MS wherever a sound is expected to end.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelridex.myspirittools.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Modules III (Grounding, Affirmations, Mindfulness, Guided Original Prayer, Spaciousness, Shaman's Journey), from the Exercises and Playlists tabs. */
@RunWith(RobolectricTestRunner.class)
public class ModulesThreeTest {

	/**
	 * Set only by config(); playFirst() and editFirst() read it, so they work only after config()
	 * has run in the same test.
	 */
	BottomTabs tabs;

	/** Exercises tab, then the module's button: its Config screen. */
	Activity config(int button) {
		tabs = enter();
		// Tab index 1 is the Exercises tab; the module's Config screen then becomes the current
		// child of SecondGroup.
		click(tab(tabs, 1).findViewById(button));
		return current(SecondGroup.group);
	}

	static Activity begin(Activity config) {
		// imageButton1 is Begin; the tests cast the activity that startNext returns to the
		// module's player class.
		click(config.findViewById(R.id.imageButton1));
		return startNext(config);
	}

	/** Add to playlist from the Config screen: "Morning Routine" on the first wheel, after item at on the second, Save. */
	static void addFromConfig(Activity config, int at) {
		// imageButton2 opens the add-to-playlist screen inside SecondGroup; its first wheel is
		// left where it starts.
		click(config.findViewById(R.id.imageButton2));
		Activity atp = current(SecondGroup.group);
		((WheelView) atp.findViewById(R.id.wheel2)).setCurrentItem(at);
		// The second wheel's position becomes the item's place: at 0 it plays first, and at 3 on
		// the three-item list it goes last.
		click(atp.findViewById(R.id.button1));
		assertEquals("Module saved in Playlist.", lastToast());
	}

	/** Add to playlist from the player: Save puts it first in "Morning Routine" and closes the screen. */
	static void addFromPlayer(Activity play) {
		// From a player, button03 starts the add-to-playlist screen as a separate activity rather
		// than inside a group, so Save finishes that activity.
		click(play.findViewById(R.id.button03));
		Activity atp = startNext(play);
		click(atp.findViewById(R.id.button1));
		assertTrue(atp.isFinishing());
	}

	/** Playlists tab, tap "Morning Routine": the player of its first item, started as the system does. */
	ActivityController<? extends Activity> playFirst() throws Exception {
		// Row 0 of the Playlists tab is Morning Routine; its frameLayout2 opens the items screen
		// in FirstGroup, which then starts the first item's player.
		click(row((ListActivity) tab(tabs, 0), 0).findViewById(R.id.frameLayout2));
		Activity items = current(FirstGroup.group);
		// Polls for at most 500 × 10 ms = 5 s, because the player's start may arrive after the
		// click returns; if none arrives, getNextStartedActivity gives null and the next line
		// fails.
		for (int i = 0; i < 500 && shadowOf(items).peekNextStartedActivity() == null; i++)
			Thread.sleep(10);
		Intent intent = shadowOf(items).getNextStartedActivity();
		// Builds the exact class named in the intent and runs it through setup(); the controller
		// is returned so a caller can drive pause, stop and destroy itself.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Playlists tab, expand "Morning Routine", tap its first item: the item's editor. */
	Activity editFirst() {
		// On the Playlists tab, expand_btn lists the playlist's items, whereas frameLayout2 on the
		// same row plays them.
		click(row((ListActivity) tab(tabs, 0), 0).findViewById(R.id.expand_btn));
		return tapFirstItem();
	}

	static Activity tapFirstItem() {
		// On an item row, frameLayout2 opens that item's editor, which replaces the item list as
		// FirstGroup's current screen.
		click(row((ListActivity) current(FirstGroup.group), 0).findViewById(R.id.frameLayout2));
		return current(FirstGroup.group);
	}

	static View row(ListActivity list, int position) {
		// Builds a fresh row view from the adapter without a recycled view; it is not the row on
		// screen, but its buttons are what the tests click.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/** The items of "Morning Routine" in play order, as "table seconds". */
	static List<String> items() {
		List<String> items = new ArrayList<>();
		SQLiteDatabase db = db();
		// PlaylistID 1 is Morning Routine, and OrderID gives the play order; each row becomes, for
		// example, "GMeditation 60".
		Cursor c = db.rawQuery("SELECT ItemTable, Duration FROM PlaylistItems WHERE PlaylistID = 1 ORDER BY OrderID", null);
		while (c.moveToNext())
			items.add(c.getString(0) + " " + c.getInt(1));
		db.close();
		return items;
	}

	static String first() {
		// Throws if Morning Routine has no items.
		return items().get(0);
	}

	static int value(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		// Only the first row counts, which is why some queries order by ID DESC to read the newest
		// module row; an empty result makes getInt throw.
		c.moveToFirst();
		int value = c.getInt(0);
		db.close();
		return value;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags a wheel down by dy pixels, as a finger does. */
	static void drag(View wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share x = 10: DOWN at y = 10, then MOVE and UP at 10 + dy, half a
		// second apart in event time.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
		// Advances the clock so the wheel can finish scrolling before the test reads what it did.
		advance(1000);
	}

	static SeekBar seek(Activity a, int id) {
		return a.findViewById(id);
	}

	static CheckBox box(Activity a, int id) {
		return a.findViewById(id);
	}

	static Spinner spinner(Activity a, int id) {
		return a.findViewById(id);
	}

	static float volume(MediaPlayer player) {
		// Reads the left channel that the shadow recorded from setVolume; the tests compare it
		// with what the app derived from the sliders, for example 40 → 0.4.
		return shadowOf(player).getLeftVolume();
	}

	static int pref(Activity a, String file, String key) {
		// Mode 0 is MODE_PRIVATE; -1 means the key was never saved.
		return a.getSharedPreferences(file, 0).getInt(key, -1);
	}

	/** Header button02 twice: pause, then play on. */
	static void pauseAndResume(Activity play, MediaPlayer player) {
		// button02 toggles between pause and play.
		click(play.findViewById(R.id.button02));
		assertFalse(player.isPlaying());
		click(play.findViewById(R.id.button02));
		assertTrue(player.isPlaying());
	}

	static void saveVolumes(Activity play, String toast) {
		// button1 on a player saves the volumes; the toast tells where they went: "Volumes saved
		// as Default" for a player started from Config, "Saved to Current Playlist" for one
		// started from a playlist.
		click(play.findViewById(R.id.button1));
		assertEquals(toast, lastToast());
	}

	/** Stop in a player started from a playlist ends the playlist. */
	static void stopPlaylist(Activity play) {
		click(play.findViewById(R.id.button01));
		assertEquals("Playlist Stoped!", lastToast());
		// stopPlaying is a static flag, so it still holds after the player has finished.
		assertTrue(PlaylistItems.stopPlaying);
		assertTrue(play.isFinishing());
	}

	@Test
	public void groundingConfigureAndPlay() {
		Activity config = config(R.id.GMeditaion_Btn);
		assertTrue(box(config, R.id.checkBox1).isChecked());
		assertEquals(20, seek(config, R.id.seekBar2).getProgress());
		// Unchecks the only exercise that is checked by default, so Begin below must be refused
		// with a dialog and start nothing.
		click(config.findViewById(R.id.checkBox1));
		click(config.findViewById(R.id.imageButton1));
		assertEquals("You must have to select at least one exercise.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(config).peekNextStartedActivity());
		click(config.findViewById(R.id.checkBox2));
		// button3 saves the Config choices as defaults; the Cosmic preference shows that checkBox2
		// stands for that exercise.
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertTrue(config.getSharedPreferences("GroundingDefaults", 0).getBoolean("Cosmic", false));
		GroundingPlay play = (GroundingPlay) begin(config);
		assertEquals(asList("OFF", "ON"), asList(text(play, R.id.textView6), text(play, R.id.textView7)));
		assertTrue(play.instrPlayer.isPlaying() && play.musicPlayer.isPlaying());
		assertEquals(1f, volume(play.instrPlayer), 0);
		// Music starts from seekBar2's default of 20, which the app turns into 0.04.
		assertEquals(.04f, volume(play.musicPlayer), 1e-6);
		pauseAndResume(play, play.instrPlayer);
		seek(play, R.id.seekBar2).setProgress(50);
		saveVolumes(play, "Volumes saved as Default");
		assertEquals(50, pref(play, "GroundingDefaults", "musicVol"));
		// One sound length is enough to finish, because only one exercise is selected.
		advance(HostApp.SOUND_MS);
		assertEquals("Grounding meditation finished", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void groundingAddToPlaylist() {
		Activity config = config(R.id.GMeditaion_Btn);
		click(config.findViewById(R.id.checkBox2));
		// Position 1 puts the item second: WakeupSlow, then the new item, then the list's other
		// two items.
		addFromConfig(config, 1);
		assertEquals(asList("WakeupSlow 327", "GMeditation 60", "StagedBreathing 180", "Awareness 393"), items());
		assertEquals(1, value("SELECT Cosmic FROM GMeditation"));
		// Adding from the player puts a second copy at the front, which pushes the first copy to
		// row 2.
		addFromPlayer(begin(config));
		assertEquals("GMeditation 60", first());
		click(config.findViewById(R.id.imageButton2));
		Activity atp = current(SecondGroup.group);
		// Dragging the first wheel down by 500 px brings up a dialog whose view is an EditText for
		// a new playlist's name.
		drag(atp.findViewById(R.id.wheel1), 500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Evening");
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// Save now files the item under the new "Evening" playlist instead of Morning Routine.
		click(atp.findViewById(R.id.button1));
		assertEquals(1, value("SELECT COUNT(*) FROM PlaylistItems i JOIN Playlists p ON p.ID = i.PlaylistID WHERE PlaylistName = 'Evening' AND ItemTable = 'GMeditation'"));
		click(row((ListActivity) tab(tabs, 0), 0).findViewById(R.id.expand_btn));
		// Row 2 is the copy added at position 1, moved down by the later front insert; its 60 s
		// shows as "1m0s".
		View row = row((ListActivity) current(FirstGroup.group), 2);
		assertEquals("Grounding Meditation 1m0s", text(row, R.id.title_text) + " " + text(row, R.id.duration_text));
	}

	@Test
	public void groundingFromPlaylist() throws Exception {
		Activity config = config(R.id.GMeditaion_Btn);
		// The instruction volume set before adding is stored with the item, so the playlist's
		// player starts at 40, that is 0.4.
		seek(config, R.id.seekBar1).setProgress(40);
		addFromConfig(config, 0);
		GroundingPlay play = (GroundingPlay) playFirst().get();
		assertEquals(40, seek(play, R.id.seekBar1).getProgress());
		assertEquals(.4f, volume(play.instrPlayer), 1e-6);
		seek(play, R.id.seekBar1).setProgress(70);
		saveVolumes(play, "Saved to Current Playlist");
		// From a playlist, the volumes go into the item's own row rather than into preferences.
		assertEquals(70, value("SELECT InstrVol FROM GMeditation"));
		stopPlaylist(play);
	}

	@Test
	public void groundingEdit() {
		Activity config = config(R.id.GMeditaion_Btn);
		// Checks the second exercise as well as the first, which is on by default.
		click(config.findViewById(R.id.checkBox2));
		addFromConfig(config, 0);
		Activity edit = editFirst();
		assertTrue(box(edit, R.id.checkBox1).isChecked() && box(edit, R.id.checkBox2).isChecked());
		click(edit.findViewById(R.id.checkBox1));
		// button2 leaves the editor without saving, so Earth stays 1.
		click(edit.findViewById(R.id.button2));
		assertEquals(1, value("SELECT Earth FROM GMeditation"));
		edit = tapFirstItem();
		click(edit.findViewById(R.id.checkBox1));
		// button1 saves; the item's Earth column drops to 0, and its listed length changes as
		// well.
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(0, value("SELECT Earth FROM GMeditation"));
		assertEquals("GMeditation 30", first());
	}

	@Test
	public void affirmationsConfigureAndPlay() {
		Activity config = config(R.id.button_affiramation);
		assertTrue(box(config, R.id.checkBox1).isChecked());
		assertEquals(0, seek(config, R.id.seekBar2).getProgress());
		// With checkBox1 on by default and checkBox4 added, the player shows ON, OFF, OFF, ON.
		click(config.findViewById(R.id.checkBox4));
		seek(config, R.id.seekBar1).setProgress(60);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(60, pref(config, "AffirmationDefaults", "instrVol"));
		AffirmationPlay play = (AffirmationPlay) begin(config);
		assertEquals(asList("ON", "OFF", "OFF", "ON"), asList(text(play, R.id.textView6), text(play, R.id.textView7), text(play, R.id.textView8), text(play, R.id.textView9)));
		assertEquals(.6f, volume(play.instrPlayer), 1e-6);
		pauseAndResume(play, play.instrPlayer);
		saveVolumes(play, "Volumes saved as Default");
		// Keeps the first part's player, because the field is replaced when the second part
		// starts.
		MediaPlayer earth = play.instrPlayer;
		// After one sound length the first part's player is ended and the field now holds a
		// playing one; a second length ends the whole module.
		advance(HostApp.SOUND_MS);
		assertFalse(play.isFinishing());
		assertTrue(play.instrPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(earth).getState());
		advance(HostApp.SOUND_MS);
		assertEquals("Affirmation finished", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void affirmationsAddToPlaylist() {
		Activity config = config(R.id.button_affiramation);
		click(config.findViewById(R.id.checkBox2));
		// Position 3 on the three-item list appends the item at the end.
		addFromConfig(config, 3);
		assertEquals(asList("WakeupSlow 327", "StagedBreathing 180", "Awareness 393", "Affiramation 60"), items());
		addFromPlayer(begin(config));
		assertEquals("Affiramation 60", first());
		// Two rows, one per addition, have both exercises on: checkBox1, which is on by default,
		// and checkBox2.
		assertEquals(2, value("SELECT COUNT(*) FROM Affiramation WHERE Cosmic = 1 AND Earth = 1"));
		click(config.findViewById(R.id.imageButton2));
		drag(current(SecondGroup.group).findViewById(R.id.wheel1), 500);
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		// Back is pressed on the dialog itself, not on the add-to-playlist screen.
		create.onBackPressed();
		// Back keeps the new-playlist dialog up, so Save cannot file the item under no playlist.
		assertTrue(create.isShowing());
	}

	@Test
	public void affirmationsFromPlaylist() throws Exception {
		Activity config = config(R.id.button_affiramation);
		// Only this test checks checkBox3, so Pranic = 1 below singles out its row.
		click(config.findViewById(R.id.checkBox3));
		addFromConfig(config, 0);
		AffirmationPlay play = (AffirmationPlay) playFirst().get();
		assertEquals("ON", text(play, R.id.textView8));
		// seekBar2 is the music slider; it is saved into the item's MusicVol column.
		seek(play, R.id.seekBar2).setProgress(30);
		saveVolumes(play, "Saved to Current Playlist");
		assertEquals(30, value("SELECT MusicVol FROM Affiramation WHERE Pranic = 1"));
		stopPlaylist(play);
	}

	/** The editor keeps the Grounding part (Heart) of the saved item. */
	@Test
	public void affirmationsEdit() {
		Activity config = config(R.id.button_affiramation);
		click(config.findViewById(R.id.checkBox4));
		addFromConfig(config, 0);
		assertEquals("Affiramation 60", first());
		Activity edit = editFirst();
		assertTrue(box(edit, R.id.checkBox1).isChecked() && box(edit, R.id.checkBox4).isChecked());
		// checkBox5 is the chime; it starts unchecked here, and button2 then drops the change, so
		// Chime stays 0.
		click(edit.findViewById(R.id.checkBox5));
		click(edit.findViewById(R.id.button2));
		assertEquals(0, value("SELECT Chime FROM Affiramation ORDER BY ID DESC"));
		edit = tapFirstItem();
		// Unchecked again on reopening, so this click sets the chime; the save keeps Heart at 1
		// and the length at 60.
		click(edit.findViewById(R.id.checkBox5));
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(1, value("SELECT Heart FROM Affiramation ORDER BY ID DESC"));
		assertEquals(1, value("SELECT Chime FROM Affiramation ORDER BY ID DESC"));
		assertEquals("Affiramation 60", first());
	}

	@Test
	public void mindfulnessConfigureAndPlay() {
		Activity config = config(R.id.Awareness_btn);
		assertEquals(0, spinner(config, R.id.spinner1).getSelectedItemPosition());
		// Spinner index 1 is saved as Silence 1 and shows "1:00" on the player.
		spinner(config, R.id.spinner1).setSelection(1);
		seek(config, R.id.seekBar1).setProgress(80);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(1, pref(config, "AwarenessDefaults", "Silence"));
		AwarenessPlay play = (AwarenessPlay) begin(config);
		assertEquals("1:00", text(play, R.id.textView3));
		assertEquals(.8f, volume(play.AwarenessPlayer1), 1e-6);
		pauseAndResume(play, play.AwarenessPlayer1);
		saveVolumes(play, "Volumes saved as Default");
		// One sound length plus one second ends the spoken part and lets the silence countdown
		// tick once, from 1:00 to 0:59.
		advance(HostApp.SOUND_MS + 1000);
		assertEquals("Silence CountDown:", text(play, R.id.textView1));
		assertEquals("0:59", text(play, R.id.textView3));
		// The rest of the minute's silence ends the module.
		advance(60000);
		assertEquals("Awareness finished", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void mindfulnessAddToPlaylist() {
		Activity config = config(R.id.Awareness_btn);
		spinner(config, R.id.spinner1).setSelection(2);
		addFromConfig(config, 1);
		// The new item goes in at index 1 with the same 393 s as the Awareness item already at the
		// end of the list.
		assertEquals(asList("WakeupSlow 327", "Awareness 393", "StagedBreathing 180", "Awareness 393"), items());
		addFromPlayer(begin(config));
		assertEquals("Awareness 393", first());
		// Only the two new rows have Silence 2, one from Config and one from the player.
		assertEquals(2, value("SELECT COUNT(*) FROM Awareness WHERE Silence = 2"));
	}

	@Test
	public void mindfulnessFromPlaylist() throws Exception {
		Activity config = config(R.id.Awareness_btn);
		// Index 3 shows "5:00" on the player.
		spinner(config, R.id.spinner1).setSelection(3);
		addFromConfig(config, 0);
		AwarenessPlay play = (AwarenessPlay) playFirst().get();
		assertEquals("5:00", text(play, R.id.textView3));
		seek(play, R.id.seekBar1).setProgress(55);
		saveVolumes(play, "Saved to Current Playlist");
		assertEquals(55, value("SELECT Volume FROM Awareness WHERE Silence = 3"));
		stopPlaylist(play);
	}

	@Test
	public void mindfulnessEdit() {
		Activity config = config(R.id.Awareness_btn);
		spinner(config, R.id.spinner1).setSelection(4);
		addFromConfig(config, 0);
		Activity edit = editFirst();
		assertEquals(4, spinner(edit, R.id.spinner1).getSelectedItemPosition());
		spinner(edit, R.id.spinner1).setSelection(5);
		// button2 cancels, so the saved Silence stays 4.
		click(edit.findViewById(R.id.button2));
		assertEquals(1, value("SELECT COUNT(*) FROM Awareness WHERE Silence = 4"));
		edit = tapFirstItem();
		spinner(edit, R.id.spinner1).setSelection(5);
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		// Exactly one row now has Silence 5, so the save updated the existing row instead of
		// adding a new one.
		assertEquals(1, value("SELECT COUNT(*) FROM Awareness WHERE Silence = 5"));
		assertEquals("Awareness 393", first());
	}

	@Test
	public void guidedConfigureAndPlay() {
		Activity config = config(R.id.Guided_Original_Btn);
		// The Guided spinner starts at index 2, unlike Mindfulness, which starts at 0.
		assertEquals(2, spinner(config, R.id.spinner1).getSelectedItemPosition());
		spinner(config, R.id.spinner1).setSelection(1);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(1, pref(config, "GuidedDefaults", "Silence"));
		GuidedPlay play = (GuidedPlay) begin(config);
		assertEquals(1f, volume(play.guidedPlayer1), 0);
		pauseAndResume(play, play.guidedPlayer1);
		saveVolumes(play, "Volumes saved as Default");
		// As on a device, the first part's player refuses calls once it is released.
		shadowOf(play.guidedPlayer1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The first part ends, then one second of the one-minute silence passes.
		advance(HostApp.SOUND_MS + 1000);
		assertEquals("0:59", text(play, R.id.textView3));
		// Pausing and resuming inside the silence must not reach the released first player.
		click(play.findViewById(R.id.button02));
		click(play.findViewById(R.id.button02));
		// When the silence ends the second part plays; one more sound length then finishes the
		// module.
		advance(60000);
		assertTrue(play.guidedPlayer2.isPlaying());
		advance(HostApp.SOUND_MS);
		assertTrue(play.isFinishing());
	}

	@Test
	public void guidedWithoutSilencePlaysBothParts() {
		Activity config = config(R.id.Guided_Original_Btn);
		// Index 0 has no silence, so the second part follows straight after the first.
		spinner(config, R.id.spinner1).setSelection(0);
		GuidedPlay play = (GuidedPlay) begin(config);
		advance(HostApp.SOUND_MS + 1000);
		assertTrue(play.guidedPlayer2.isPlaying());
		assertFalse(play.isFinishing());
	}

	@Test
	public void guidedAddToPlaylist() {
		Activity config = config(R.id.Guided_Original_Btn);
		addFromConfig(config, 1);
		assertEquals(asList("WakeupSlow 327", "GuidedOriginal 474", "StagedBreathing 180", "Awareness 393"), items());
		addFromPlayer(begin(config));
		assertEquals("GuidedOriginal 474", first());
		// Both new rows keep the default Silence 2.
		assertEquals(2, value("SELECT COUNT(*) FROM GuidedOriginal WHERE Silence = 2"));
	}

	@Test
	public void guidedFromPlaylist() throws Exception {
		Activity config = config(R.id.Guided_Original_Btn);
		addFromConfig(config, 0);
		GuidedPlay play = (GuidedPlay) playFirst().get();
		// The default index 2 shows "3:00".
		assertEquals("3:00", text(play, R.id.textView3));
		seek(play, R.id.seekBar1).setProgress(45);
		saveVolumes(play, "Saved to Current Playlist");
		assertEquals(45, value("SELECT Volume FROM GuidedOriginal"));
		stopPlaylist(play);
	}

	@Test
	public void guidedEdit() {
		addFromConfig(config(R.id.Guided_Original_Btn), 0);
		Activity edit = editFirst();
		assertEquals(2, spinner(edit, R.id.spinner1).getSelectedItemPosition());
		click(edit.findViewById(R.id.button2));
		edit = tapFirstItem();
		spinner(edit, R.id.spinner1).setSelection(5);
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(5, value("SELECT Silence FROM GuidedOriginal"));
		// The item's length moves with the silence: 474 s at index 2 (3:00) becomes 894 s at index
		// 5, 420 s more.
		assertEquals("GuidedOriginal 894", first());
	}

	@Test
	public void spaciousnessConfigureAndPlay() {
		Activity config = config(R.id.button_spaciousness_meditation);
		// The Spaciousness volume starts at 100, and checkBox1, its chime, starts unchecked.
		assertEquals(100, seek(config, R.id.seekBar1).getProgress());
		seek(config, R.id.seekBar1).setProgress(90);
		click(config.findViewById(R.id.checkBox1));
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(90, pref(config, "SpaciousnessConfiguration", "Volume"));
		SpaciousnessPlay play = (SpaciousnessPlay) begin(config);
		assertEquals(.9f, volume(play.playerSpecious), 1e-6);
		pauseAndResume(play, play.playerSpecious);
		saveVolumes(play, "Volumes saved as Default");
		// Once the first sound ends, the player stays silent for a time; 24 s later it plays
		// again.
		advance(HostApp.SOUND_MS + 1000);
		assertFalse(play.playerSpecious.isPlaying());
		advance(24000);
		assertTrue(play.playerSpecious.isPlaying());
		// Twenty more minutes are enough to reach the finish toast.
		advance(20 * 60000);
		assertEquals("Spaciousness Meditation Finished.", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void spaciousnessAddToPlaylist() {
		Activity config = config(R.id.button_spaciousness_meditation);
		click(config.findViewById(R.id.checkBox1));
		addFromConfig(config, 1);
		assertEquals(asList("WakeupSlow 327", "SpaciousnessMeditation 1023", "StagedBreathing 180", "Awareness 393"), items());
		addFromPlayer(begin(config));
		assertEquals("SpaciousnessMeditation 1023", first());
		// Both rows store Chime 1, the option that was checked before either addition.
		assertEquals(2, value("SELECT COUNT(*) FROM SpaciousnessMeditation WHERE Chime = 1"));
	}

	/** A finished player no longer reacts to later broadcasts. */
	@Test
	public void spaciousnessFromPlaylist() throws Exception {
		Activity config = config(R.id.button_spaciousness_meditation);
		seek(config, R.id.seekBar1).setProgress(35);
		addFromConfig(config, 0);
		ActivityController<? extends Activity> controller = playFirst();
		SpaciousnessPlay play = (SpaciousnessPlay) controller.get();
		assertEquals(35, seek(play, R.id.seekBar1).getProgress());
		seek(play, R.id.seekBar1).setProgress(65);
		saveVolumes(play, "Saved to Current Playlist");
		assertEquals(65, value("SELECT Volume FROM SpaciousnessMeditation"));
		// In a player started from a playlist, button03 finishes the screen rather than opening
		// add-to-playlist.
		click(play.findViewById(R.id.button03));
		assertTrue(play.isFinishing());
		// Runs the remaining lifecycle callbacks, which finish() alone does not trigger under
		// Robolectric.
		controller.pause().stop().destroy();
		LocalBroadcastManager.getInstance(play).sendBroadcast(new Intent("phoneRingingEvent"));
		// Lets the main looper deliver the broadcast before the flag is checked.
		idle();
		assertFalse(play.isModualPaused);
	}

	@Test
	public void spaciousnessEdit() {
		addFromConfig(config(R.id.button_spaciousness_meditation), 0);
		Activity edit = editFirst();
		// The chime was left off in Config, so the editor shows it off, with the volume at its
		// default of 100.
		assertFalse(box(edit, R.id.checkBox1).isChecked());
		assertEquals(100, seek(edit, R.id.seekBar1).getProgress());
		click(edit.findViewById(R.id.checkBox1));
		click(edit.findViewById(R.id.button2));
		edit = tapFirstItem();
		// After the cancel the editor still shows the chime off; the save below stores it on.
		assertFalse(box(edit, R.id.checkBox1).isChecked());
		click(edit.findViewById(R.id.checkBox1));
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(1, value("SELECT Chime FROM SpaciousnessMeditation"));
		assertEquals("SpaciousnessMeditation 1023", first());
	}

	@Test
	public void shamansJourneyConfigureAndPlay() {
		Activity config = config(R.id.button_shamansjourny);
		// The journey's spinners start at indexes 0 and 1.
		assertEquals(asList(0, 1), asList(spinner(config, R.id.spinner1).getSelectedItemPosition(), spinner(config, R.id.spinner2).getSelectedItemPosition()));
		seek(config, R.id.seekBar2).setProgress(70);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(102, pref(config, "ShamanJourneyConfiguration", "GuideDuration"));
		ShamanJourneyPlay play = (ShamanJourneyPlay) begin(config);
		// seekBar2 drives the drum loop: 70 becomes 0.7.
		assertEquals(.7f, volume(play.playerDrumLoop1), 1e-6);
		// The lower-world guide plays first, so that is the player paused and resumed.
		pauseAndResume(play, play.playerLowerGuided1);
		saveVolumes(play, "Volumes saved as Default");
		// Three sound lengths in, the drum loop is playing; ten more lengths finish the journey.
		advance(3 * HostApp.SOUND_MS);
		assertTrue(play.playerDrumLoop1.isPlaying());
		advance(10 * HostApp.SOUND_MS);
		assertEquals("Shamans Journey Finished.", lastToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void shamansJourneyPauseKeepsTheGuidesCue() {
		Activity config = config(R.id.button_shamansjourny);
		spinner(config, R.id.spinner2).setSelection(2);
		ShamanJourneyPlay play = (ShamanJourneyPlay) begin(config);
		// The pause falls 10 s into the journey, and a whole sound length passes before the
		// resume.
		advance(10000);
		click(play.findViewById(R.id.button02));
		advance(HostApp.SOUND_MS);
		click(play.findViewById(R.id.button02));
		advance(40000);
		// The drum loop must still start after the resume, and the journey must still finish.
		assertTrue(play.playerDrumLoop1.isPlaying());
		advance(10 * HostApp.SOUND_MS);
		assertEquals("Shamans Journey Finished.", lastToast());
	}

	@Test
	public void shamansJourneyAddToPlaylist() {
		Activity config = config(R.id.button_shamansjourny);
		spinner(config, R.id.spinner1).setSelection(3);
		click(config.findViewById(R.id.imageButton2));
		Activity atp = current(SecondGroup.group);
		// Index 3 of spinner1 is shown on the add screen as "20Min Lower world guide" and saved as
		// 1302 s.
		assertEquals("20Min Lower world guide", text(atp, R.id.textView3) + " " + text(atp, R.id.textView4));
		click(atp.findViewById(R.id.button1));
		assertEquals("ShamansJourney 1302", first());
		spinner(config, R.id.spinner2).setSelection(2);
		addFromPlayer(begin(config));
		// Changing spinner2 to index 2 gives the next item 1251 s instead.
		assertEquals("ShamansJourney 1251", first());
	}

	@Test
	public void shamansJourneyFromPlaylist() throws Exception {
		Activity config = config(R.id.button_shamansjourny);
		seek(config, R.id.seekBar1).setProgress(20);
		addFromConfig(config, 0);
		ShamanJourneyPlay play = (ShamanJourneyPlay) playFirst().get();
		assertEquals(20, seek(play, R.id.seekBar1).getProgress());
		// seekBar1 drives the lower-world guide: 20 becomes 0.2, and seekBar2 is saved as
		// DrumVolume.
		assertEquals(.2f, volume(play.playerLowerGuided1), 1e-6);
		seek(play, R.id.seekBar2).setProgress(60);
		saveVolumes(play, "Saved to Current Playlist");
		assertEquals(60, value("SELECT DrumVolume FROM ShamansJourney"));
		stopPlaylist(play);
	}

	@Test
	public void shamansJourneyEdit() {
		addFromConfig(config(R.id.button_shamansjourny), 0);
		Activity edit = editFirst();
		assertEquals(asList(0, 1), asList(spinner(edit, R.id.spinner1).getSelectedItemPosition(), spinner(edit, R.id.spinner2).getSelectedItemPosition()));
		click(edit.findViewById(R.id.button2));
		edit = tapFirstItem();
		spinner(edit, R.id.spinner1).setSelection(1);
		spinner(edit, R.id.spinner2).setSelection(0);
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(14, value("SELECT DrummingDuration FROM ShamansJourney"));
		// Saving with spinner1 at 1 and spinner2 at 0 stores DrummingDuration 14 and an item
		// length of 840 s.
		assertEquals("ShamansJourney 840", first());
	}
}
