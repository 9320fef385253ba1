/*
 * Robolectric tests that drive the Alarm tab end to end through AppDriver: each test enters the
 * app at BottomTabs, opens tab 2, adds or edits alarms through the time picker and spinners, then
 * checks the AlarmsTable row, the alarm armed in the shadow AlarmManager, and the screens that
 * open when that alarm is fired by hand. The @Before step shares the shadow AlarmManager and the
 * tabs with every test, and the helpers at the bottom return whichever screen ThirdGroup or the
 * last started Intent shows next. A fired alarm only reaches a player through StartAlarm, the
 * night-stand screen, so most tests start it first.
 */
package com.pelridex.myspirittools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The Alarm tab: list, add, edit and delete alarms, the alarm going off, and a ringing phone. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Its peekNextScheduledAlarm gives the alarm the app armed, and fireAlarm delivers that
	 * alarm's PendingIntent as AlarmManager would.
	 */
	private ShadowAlarmManager alarmManager;
	private BottomTabs tabs;

	/**
	 * Runs before each test, so every test starts from a fresh shadow and a fresh BottomTabs.
	 */
	@Before
	public void enter() {
		alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		tabs = AppDriver.enter();
	}

	@Test
	public void listShowsAlarmsByTimeAfterTheOneTimeNotice() {
		AppDriver.tab(tabs, 2);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("To activate alarm, please press <Start Alarm>. For alarm to work, phone must be kept on this screen.",
				shadowOf(notice).getMessage().toString());
		AppDriver.click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
		// The later time is added first, so the list order checked below comes from sorting by
		// time and not from insertion order.
		addAlarm(21, 15);
		ListView list = addAlarm(6, 30).getListView();
		// After two round trips to the list, the newest dialog is still the last time picker, so
		// the notice was not shown a second time.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof TimePickerDialog);
		assertEquals("06:30 AM", text(list.getAdapter().getView(0, null, list)));
		assertEquals("09:15 PM", text(list.getAdapter().getView(1, null, list)));
		assertEquals("<New Alarm>", text(list.getAdapter().getView(2, null, list)));
	}

	@Test
	public void addWritesArmsAndShowsTheNightStand() throws InterruptedException {
		AddAlarmActivity add = openAdd();
		pickTime(add, 6, 45);
		((Spinner) add.findViewById(R.id.spinner1)).setSelection(2);
		((SeekBar) add.findViewById(R.id.seekBar1)).setProgress(60);
		// Choosing sound 3 opens a playlist list inside ThirdGroup; picking its row 1, Soft Piano,
		// stores PlaylistID 2 and returns to the same add screen.
		select(add.findViewById(R.id.spinner2), 3);
		ListView playlists = AppDriver.current(ThirdGroup.group).findViewById(R.id.listView1);
		assertEquals("Morning Songs", text(playlists.getAdapter().getView(0, null, playlists)));
		shadowOf(playlists).performItemClick(1);
		AppDriver.idle();
		assertEquals("Soft Piano selected for Alarm Playlist.", AppDriver.lastToast());
		assertSame(add, AppDriver.current(ThirdGroup.group));
		Spinner lead = add.findViewById(R.id.spinner3);
		lead.setSelection(1);
		AppDriver.click(add.findViewById(R.id.button1));

		// All columns are joined into one string, so a single failure shows the whole saved row.
		Cursor row = AppDriver.db().rawQuery("SELECT ID, Hour, Minutes, Fadein, Sound, Volume, PlaylistID, PlaylistName,"
				+ " LeadIntoPlaylistName, SeqEnable FROM AlarmsTable", null);
		row.moveToFirst();
		assertEquals("6 45 3 3 60 2 Soft Piano " + lead.getItemAtPosition(1) + " 1", row.getInt(1) + " " + row.getInt(2) + " "
				+ row.getInt(3) + " " + row.getInt(4) + " " + row.getInt(5) + " " + row.getInt(6) + " " + row.getString(7) + " "
				+ row.getString(8) + " " + row.getInt(9));
		// The armed PendingIntent is a broadcast to PhoneStateBroadcastReceiver whose AlarmID
		// matches the row ID, so firing it later finds this alarm.
		ShadowAlarmManager.ScheduledAlarm armed = alarmManager.peekNextScheduledAlarm();
		Intent broadcast = shadowOf(armed.operation).getSavedIntent();
		assertEquals(PhoneStateBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals(row.getInt(0), broadcast.getIntExtra("AlarmID", 0));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(armed.triggerAtTime);
		// Compared as minutes since midnight, 6 * 60 + 45 = 405, which ignores the day the alarm
		// falls on.
		assertEquals(6 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

		// Full brightness gives the dimmed screen a known level to fade back toward.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		StartAlarm clock = (StartAlarm) AppDriver.startNext(add);
		assertEquals("Alarm On - 06:45 AM", text(clock.findViewById(R.id.textView1)));
		// button2 starts the sleep player on the night-stand screen.
		AppDriver.click(clock.findViewById(R.id.button2));
		assertTrue(clock.playerIntoSleep.isPlaying());
		// A touch brings the brightness back over the fade's 2 s, not in a fifth of that.
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// 600 ms is past a fifth of the 2 s fade, so a fast fade would be done by now; a level
		// under half shows the slow one is still rising.
		Thread.sleep(600);
		AppDriver.idle();
		float brightness = clock.getWindow().getAttributes().screenBrightness;
		assertTrue(brightness > 0 && brightness < .5f);

		// A song of the playlist that cannot be read is skipped.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/Soft Piano 1.mp3"), new IOException());
		// Sound 3 with a playlist opens PlaySystemPlaylist, which is still playing after the
		// unreadable first song.
		assertTrue(((PlaySystemPlaylist) ring(clock)).mpObject.isPlaying());
	}

	@Test
	public void editKeepsTheLeadInReArmsAndDeleteDisarms() {
		AddAlarmActivity add = openAdd();
		pickTime(add, 7, 0);
		// Opening the picker again and cancelling it keeps the chosen time.
		AppDriver.click(add.findViewById(R.id.textView3));
		ShadowDialog.getLatestDialog().cancel();
		Spinner lead = add.findViewById(R.id.spinner3);
		lead.setSelection(2);
		Object leadName = lead.getSelectedItem();
		AppDriver.click(add.findViewById(R.id.button1));
		// The first playlist is deleted since, so playlist IDs no longer match list positions.
		AppDriver.db().delete(SplashScreen.PLAYLIST_TABLE, "ID = (SELECT MIN(ID) FROM Playlists)", null);
		AlarmActivity list = (AlarmActivity) AppDriver.current(ThirdGroup.group);
		// Tapping the first row of the list opens the saved alarm in EditAlarmActivity.
		shadowOf(list.getListView()).performItemClick(0);
		EditAlarmActivity edit = (EditAlarmActivity) AppDriver.current(ThirdGroup.group);
		assertEquals("07:00 AM", text(edit.findViewById(R.id.textView3)));
		// The lead-in is matched by its name, so it survives the shift in playlist IDs.
		assertEquals(leadName, ((Spinner) edit.findViewById(R.id.spinnerLeadPlaylist)).getSelectedItem());
		pickTime(edit, 8, 30);
		AppDriver.click(edit.findViewById(R.id.button2));
		list = (AlarmActivity) AppDriver.current(ThirdGroup.group);
		Cursor saved = AppDriver.db().rawQuery("SELECT SeqEnable FROM AlarmsTable", null);
		saved.moveToFirst();
		assertEquals(1, saved.getInt(0));
		ListView rows = list.getListView();
		assertEquals("08:30 AM", text(rows.getAdapter().getView(0, null, rows)));
		// Exactly one alarm is armed, so saving an edit replaces the earlier alarm rather than
		// adding a second.
		assertEquals(1, alarmManager.getScheduledAlarms().size());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarmManager.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(8 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

		// button02 and then the row's imageView1 delete the alarm; afterwards only the <New Alarm>
		// row is left and nothing is armed.
		AppDriver.click(list.findViewById(R.id.button02));
		AppDriver.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageView1));
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(alarmManager.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmRingsSnoozesAndBeginsTheLeadInPlaylist() throws InterruptedException {
		AddAlarmActivity add = openAdd();
		pickTime(add, 6, 0);
		((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
		((SeekBar) add.findViewById(R.id.seekBar1)).setProgress(40);
		Spinner lead = add.findViewById(R.id.spinner3);
		lead.setSelection(1);
		AppDriver.click(add.findViewById(R.id.button1));
		StartAlarm clock = (StartAlarm) AppDriver.startNext(add);

		PlaySystemPlaylist player = (PlaySystemPlaylist) ring(clock);
		assertEquals("Calm Music", text(player.findViewById(R.id.textView1)));
		assertEquals("Begin \n" + lead.getItemAtPosition(1), text(player.findViewById(R.id.alarm_button4)));
		assertTrue(player.mpObject.isPlaying());
		// Slider progress 40 becomes a player volume of 0.4.
		assertEquals(0.4f, shadowOf(player.mpObject).getLeftVolume(), 0.001f);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The music stream starts at 0, and the fade raises it from there.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A 1-minute fade raises the music volume one step every 4 s.
		Thread.sleep(5500);
		AppDriver.idle();
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

		// alarm_button3 snoozes; the new alarm is expected 9 minutes from now, within a second
		// either way.
		AppDriver.click(player.findViewById(R.id.alarm_button3));
		long snoozeAt = System.currentTimeMillis() + 9 * 60 * 1000;
		assertEquals(snoozeAt, alarmManager.peekNextScheduledAlarm().triggerAtTime, 1000);
		// The night-stand title moves to the snoozed time, formatted as hh:mm a.
		assertEquals("Alarm On - " + new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(snoozeAt)),
				text(clock.findViewById(R.id.textView1)));

		// The snoozed alarm is fired the same way and opens a fresh player.
		player = (PlaySystemPlaylist) ring(clock);
		AppDriver.click(player.findViewById(R.id.alarm_button4));
		Intent begin = shadowOf(player).getNextStartedActivity();
		assertEquals(BottomTabs.class.getName(), begin.getComponent().getClassName());
		assertEquals(1, begin.getIntExtra("TabID", 0));
		Cursor chosen = AppDriver.db().rawQuery("SELECT ID FROM Playlists WHERE PlaylistName = ?",
				new String[] { lead.getItemAtPosition(1).toString() });
		chosen.moveToFirst();
		// LeadPlaylist carries the playlist's ID looked up by name, not its spinner position.
		assertEquals(chosen.getInt(0), begin.getIntExtra("LeadPlaylist", 0));
		// The alarm's own time running out after Begin snoozes nothing.
		player.timerWithPause.onFinish();
		assertTrue(alarmManager.getScheduledAlarms().isEmpty());
	}

	@Test
	public void hiddenAppNotifiesAndStopReturnsToTheAlarmTab() {
		AddAlarmActivity add = openAdd();
		pickTime(add, 6, 0);
		// Sound 1 rings through BAOPlay, the screen reached below.
		select(add.findViewById(R.id.spinner2), 1);
		AppDriver.click(add.findViewById(R.id.button1));
		// The app was closed: no night-stand screen is showing.
		StartAlarm.isVisible = false;
		// A frame each second, so the breathing ball's endless animation lets the clock move on.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));

		alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
		AppDriver.idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app posts its alarm notice under notification ID 1.
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals("Alarm Time", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notice's content Intent reopens the app at TabForSplash; three further starts lead
		// from there to the player.
		Activity screen = Robolectric.buildActivity(TabForSplash.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		for (int i = 0; i < 3; i++)
			screen = AppDriver.startNext(screen);
		BAOPlay player = (BAOPlay) screen;
		assertEquals(View.VISIBLE, player.findViewById(R.id.alarm_view).getVisibility());
		assertTrue(player.breathPlayer.isPlaying());
		// alarm_button2 stops the alarm, starts BottomTabs with TabID 3 and leaves nothing armed.
		AppDriver.click(player.findViewById(R.id.alarm_button2));
		Intent stop = shadowOf(player).getNextStartedActivity();
		assertEquals(BottomTabs.class.getName(), stop.getComponent().getClassName());
		assertEquals(3, stop.getIntExtra("TabID", 0));
		assertTrue(alarmManager.getScheduledAlarms().isEmpty());
	}

	@Test
	public void ringingPhonePausesThePlayingModule() {
		AddAlarmActivity add = openAdd();
		pickTime(add, 6, 0);
		// Sound 0 rings through AffirmationPlay.
		select(add.findViewById(R.id.spinner2), 0);
		AppDriver.click(add.findViewById(R.id.button1));
		StartAlarm clock = (StartAlarm) AppDriver.startNext(add);
		AffirmationPlay player = (AffirmationPlay) ring(clock);
		assertEquals(View.VISIBLE, player.findViewById(R.id.alarm_view).getVisibility());
		// The instruction player starts only after about 2 s, so the clock is moved 2.1 s on
		// first.
		AppDriver.advance(2100);
		assertTrue(player.instrPlayer.isPlaying());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state and the broadcast together look like a real incoming call to the
		// app's receiver.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		AppDriver.idle();
		assertFalse(player.instrPlayer.isPlaying());

		// In the 2 s before the alarm's affirmation starts: play/pause, another app on top, then Snooze.
		player.snoozeAlarm(null);
		alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
		AppDriver.idle();
		// The snoozed ring starts a new AffirmationPlay from the Intent the clock started.
		ActivityController<AffirmationPlay> ringing = Robolectric.buildActivity(AffirmationPlay.class,
				shadowOf(clock).getNextStartedActivity()).setup();
		player = ringing.get();
		AppDriver.click(player.findViewById(R.id.button02));
		RunningTaskInfo browser = new RunningTaskInfo();
		browser.topActivity = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		// With another package's task on top, the pause below counts as the app going to the
		// background.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(browser));
		ringing.pause();
		player.snoozeAlarm(null);
		AppDriver.advance(2100);
		// After those steps and 2.1 s more, the instruction player was never created.
		assertNull(player.instrPlayer);
	}

	/** Opens the Alarm tab, answers the one-time notice and taps "<New Alarm>". */
	private AddAlarmActivity openAdd() {
		AppDriver.tab(tabs, 2);
		AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		return newAlarm();
	}

	private static AddAlarmActivity newAlarm() {
		ListView list = ((AlarmActivity) AppDriver.current(ThirdGroup.group)).getListView();
		// The last row of the list is always <New Alarm>.
		shadowOf(list).performItemClick(list.getCount() - 1);
		return (AddAlarmActivity) AppDriver.current(ThirdGroup.group);
	}

	/** Adds an alarm from the Alarm tab's list and returns the list it comes back to. */
	private static AlarmActivity addAlarm(int hour, int minute) {
		AddAlarmActivity add = newAlarm();
		pickTime(add, hour, minute);
		AppDriver.click(add.findViewById(R.id.button1));
		return (AlarmActivity) AppDriver.current(ThirdGroup.group);
	}

	/** Taps the waking time and sets it in the time picker. */
	private static void pickTime(Activity screen, int hour, int minute) {
		AppDriver.click(screen.findViewById(R.id.textView3));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		AppDriver.click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
	}

	/** Chooses a spinner item; the screen hears of it once the spinner is laid out again. */
	private static void select(Spinner spinner, int position) {
		// Passing false skips the animation; idling then lets the queued selection callback reach
		// the screen.
		spinner.setSelection(position, false);
		AppDriver.idle();
	}

	/** Delivers the armed alarm as AlarmManager does and returns the player the alarm opens. */
	private Activity ring(StartAlarm clock) {
		alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
		AppDriver.idle();
		// Returns the activity the night-stand screen started after the alarm arrived.
		return AppDriver.startNext(clock);
	}

	/** The text of a TextView, or of the textView1 inside a list row. */
	private static String text(View view) {
		// List rows are not TextViews themselves, so their textView1 child is read instead.
		TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.textView1);
		return text.getText().toString();
	}
}
