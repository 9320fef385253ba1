/*
 * Schedules alarms with AlarmManager as broadcasts to PhoneStateBroadcastReceiver, and when one
 * fires, loads its row from the alarm table and starts the player activity chosen by its Sound
 * column under a volume fade. Firing enters through the local "alarmReceived" broadcast or
 * fireAlarmViaNotification; both run readAlarmData, which fills the shared alarm list before
 * fireAlarms reads it. fireAlarms sets fadeTime and alarmTotalSeconds, and fadeInProgress and
 * fadeCompleted then count elapsed seconds and ring the chime. snoozeAlarm schedules a second
 * pending intent under newAlarmID and sets isSnooze, which later fires and stopAlarm both check.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorvorio.classes.PZFadeAudio;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckAlarm {

	/**
	 * alarmElapsedSeconds is advanced only by fadeInProgress and reset in fireAlarms;
	 * alarmTotalSeconds is the alarm's full length in seconds, set in fireAlarms.
	 */
	int alarmID, fadeTime, moduleDuration, aPlaylistID, leadPlaylist = 0,
			newAlarmID = 0, snoozeTime, alarmElapsedSeconds;
	/**
	 * Filled by readAlarmData in column order: 0 fade minutes, 1 sound type, 2 volume, 3 lead
	 * playlist, 4 playlist ID, 5 lead-into playlist name.
	 */
	ArrayList<Object> alarm;
	Context context;
	MediaPlayer dingPlayer;
	SQLiteDatabase mydb;
	Activity activity;
	String playlistName;
	PZFadeAudio pzFadeAudio;
	boolean isSnooze = false;
	long alarmTotalSeconds;
	ContentValues contentValue = new ContentValues();
	Cursor songsWithingAPlayList;
	String TAG = "CheckAlarm";

	public CheckAlarm(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		this.moduleDuration = 60;
		// moduleDuration is in minutes and snoozeTime in milliseconds: 9 * 60 * 1000 = 540000 ms.
		this.snoozeTime = 9 * 60 * 1000;
	}

	/**
	 * Receives only between registerdReciver and unRegisterReceiver; the intent must carry an
	 * Integer "AlarmID" extra for the cast to succeed.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StartAlarm.startAlarm.stopIntoSleep();
			alarmID = (Integer) intent.getExtras().get("AlarmID");
			readAlarmData(alarmID, false);
		}
	};

	private void fireAlarms(int resultCode, int volume,
			boolean fireAlarmFromSnooze) {
		// A snoozed alarm always fades over one minute; otherwise the Fadein column counts
		// minutes. Example: Fadein 5 gives 300000 ms, so alarmTotalSeconds = 3600 + 300 = 3900.
		if (isSnooze)
			fadeTime = 60 * 1000;
		else
			fadeTime = ((Integer) alarm.get(0)).intValue() * 1000 * 60;
		alarmTotalSeconds = (moduleDuration * 60) + (fadeTime / 1000);
		alarmElapsedSeconds = 0;
		if (BAOPlay.isVisible)
			clearGroupStack();

		// A new fade is built on every firing; stopPZFadeAudio cancels its timer.
		pzFadeAudio = new PZFadeAudio(context, null, fadeTime);
		pzFadeAudio.startFade();
		ArrayList<Integer> itemConfig = new ArrayList<Integer>();
		// resultCode is the alarm's Sound column: 0 affirmation, 1 breath-as-one, 2 and 3 both
		// open PlaySystemPlaylist with playlist ID 0 or aPlaylistID; any other value starts
		// nothing, though the fade has already begun.
		switch (resultCode) {
		case 0: // affirmation
			itemConfig.clear();
			itemConfig = AffiramationDefaults(volume);
			AffirmationPlay.AffirmationPC caller = AffirmationPlay.AffirmationPC.Alarm;
			context.startActivity(new Intent(context, AffirmationPlay.class)
					.putIntegerArrayListExtra("Config", itemConfig)
					.putExtra("Caller", caller)
					.putExtra("PlaylistName", playlistName)
					.putExtra("leandIntoPlaylistName",
							alarm.get(5).toString())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 1: // breath as one
			itemConfig.clear();
			itemConfig = breathAsOneDefaults(volume);
			BAOPlay.BAOPlayCaller breathCaller = BAOPlay.BAOPlayCaller.Alarm;
			context.startActivity(new Intent(context, BAOPlay.class)
					.putIntegerArrayListExtra("Config", itemConfig)
					.putExtra("Caller", breathCaller)
					.putExtra("PlaylistName", playlistName)
					.putExtra("leandIntoPlaylistName",
							alarm.get(5).toString())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 2:
			activity.startActivity(new Intent(context, PlaySystemPlaylist.class)
					.putExtra("Volume", volume)
					.putExtra("PlaylistName", playlistName)
					.putExtra("leandIntoPlaylistName",
							alarm.get(5).toString())
					.putExtra("AlarmDuration", alarmTotalSeconds)
					.putExtra("playListID", 0));
			break;
		case 3:
			activity.startActivity(new Intent(context, PlaySystemPlaylist.class)
					.putExtra("Volume", volume)
					.putExtra("PlaylistName", playlistName)
					.putExtra("leandIntoPlaylistName",
							alarm.get(5).toString())
					.putExtra("AlarmDuration", alarmTotalSeconds)
					.putExtra("playListID", aPlaylistID));
			break;
		default:
			break;
		}
	}

	// called to get the total duration of the selected playlist for the alarm
	// duration
	private int getAPlaylistDuration() {
		int total = 0;
		int duration  = 0;
		final String[] ARG_STRING = { MediaStore.Audio.Playlists.Members._ID,
				MediaStore.Audio.Playlists.Members.DURATION };
		final Uri membersUri = MediaStore.Audio.Playlists.Members
				.getContentUri("external", Long.parseLong(String
						.valueOf(aPlaylistID)));
		songsWithingAPlayList = activity.managedQuery(membersUri, ARG_STRING,
				null, null, null);
		if (songsWithingAPlayList != null) {
			songsWithingAPlayList.moveToFirst();
			do {
				try {
					duration = songsWithingAPlayList.getInt(1) / 1000; 
				} catch (Exception e) {
					Log.w("Exception", e);
					closeCursor();
					return total;
				}
				total = total + duration; 
			} while (songsWithingAPlayList.moveToNext());
		}
		closeCursor();
		return total;
	}

	/**
	 * Checks for null and for an already closed cursor, so it can run both on the early return and
	 * at the end.
	 */
	private void closeCursor() {
		if (songsWithingAPlayList != null) {
			if (!songsWithingAPlayList.isClosed()) {
				songsWithingAPlayList.close();
			}
		}
	}

	public void stopPZFadeAudio() {
		if (pzFadeAudio != null)
			pzFadeAudio.cancleTimer();
	}

	/**
	 * List order is total seconds, a fixed 0, then instruction, breath and music volumes from
	 * "BAODefaults", each defaulting to the alarm's volume. fadeTime must already be set, as
	 * fireAlarms does before calling this.
	 */
	private ArrayList<Integer> breathAsOneDefaults(int volume) {
		ArrayList<Integer> itemConfig = new ArrayList<Integer>();
		try {
			SharedPreferences myPrefs = context.getSharedPreferences(
					"BAODefaults", Context.MODE_PRIVATE);
			itemConfig.add(fadeTime / 1000 + (moduleDuration * 60));
			itemConfig.add(0);
			itemConfig.add(myPrefs.getInt("InstrVol", volume));
			itemConfig.add(myPrefs.getInt("BreathVol", volume));
			itemConfig.add(myPrefs.getInt("MusicVol", volume));
		} catch (Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
		return itemConfig;
	}

	/**
	 * List order is five 0/1 flags (only Earth defaults to on), instruction volume defaulting to
	 * the alarm volume, music volume defaulting to 0, and total seconds last. If an exception
	 * interrupts, the shorter list built so far is returned.
	 */
	private ArrayList<Integer> AffiramationDefaults(int volume) {
		ArrayList<Integer> itemConfig = new ArrayList<Integer>();
		try {
			SharedPreferences myPrefs = context.getSharedPreferences(
					"AffirmationDefaults", Context.MODE_PRIVATE);
			itemConfig.add(boolToInt(myPrefs.getBoolean("Earth", true)));
			itemConfig.add(boolToInt(myPrefs.getBoolean("Cosmic", false)));
			itemConfig.add(boolToInt(myPrefs.getBoolean("Pranic", false)));
			itemConfig.add(boolToInt(myPrefs.getBoolean("Heart", false)));
			itemConfig.add(boolToInt(myPrefs.getBoolean("Chime", false)));
			itemConfig.add(myPrefs.getInt("instrVol", volume));
			itemConfig.add(myPrefs.getInt("musicVol", 0));
			itemConfig.add(fadeTime / 1000 + (moduleDuration * 60));
		} catch (Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
		return itemConfig;
	}

	int boolToInt(boolean value) {
		return (value == true) ? 1 : 0;
	}

	/**
	 * A result of -1 means no alarm and does nothing. Every row matching the ID appends six
	 * entries, but only the first six are read; if the query fails, the list stays empty and
	 * nothing fires.
	 */
	private void readAlarmData(int result, boolean fireAlarmFromSnooze) {
		if (result != -1) {
			alarm = new ArrayList<Object>();
			alarm.clear();
			try {
				mydb = SQLiteDatabase
						.openDatabase(
								SplashScreen.DB_PATH + SplashScreen.DB_NAME,
								null, SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor = mydb.rawQuery("SELECT * FROM "
						+ SplashScreen.ALARM_TABLE + " WHERE ID = " + result,
						null);
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.isFirst()) {
						do {
							int fade = cursor.getInt(cursor
									.getColumnIndex("Fadein"));
							int sound = cursor.getInt(cursor
									.getColumnIndex("Sound"));
							int volume = cursor.getInt(cursor
									.getColumnIndex("Volume"));
							// This local shadows the field of the same name; the field is set from
							// the list further down.
							int leadPlaylist = cursor.getInt(cursor
									.getColumnIndex("LeadPlaylist"));
							int playlistID = cursor.getInt(cursor
									.getColumnIndex("PlaylistID"));
							playlistName = cursor.getString(cursor
									.getColumnIndex("PlaylistName"));
							String leandIntoPlaylistName = cursor
									.getString(cursor
											.getColumnIndex("LeadIntoPlaylistName"));
							alarm.add(Integer.valueOf(fade));
							alarm.add(Integer.valueOf(sound));
							alarm.add(Integer.valueOf(volume));
							alarm.add(Integer.valueOf(leadPlaylist));
							alarm.add(Integer.valueOf(playlistID));
							alarm.add(leandIntoPlaylistName);
							Log.w("PName", "" + playlistName);
							Log.w("PName", "" + leandIntoPlaylistName);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
				mydb.close();
			} catch (Exception e) {
				Log.w("Error", e);
			}

			// Fires only when a row was found.
			if (!alarm.isEmpty()) {
				aPlaylistID = (Integer) alarm.get(4);
				int soungID = (Integer) alarm.get(1);
				int volume = (Integer) alarm.get(2);
				leadPlaylist = (Integer) alarm.get(3);
				fireAlarms(soungID, volume, fireAlarmFromSnooze);
			}
		}
	}

	/**
	 * Creates a new MediaPlayer on each call, so callers run stopDing first to release the
	 * previous one.
	 */
	private void playDing() {
		dingPlayer = MediaPlayer.create(context, R.drawable.chime_sound);
		dingPlayer.start();
	}

	private void stopDing() {
		if (dingPlayer != null) {
			try {
				dingPlayer.stop();
			} catch (Exception e) {
				Log.w("CheckAlarm", "Unable to stop ding player. " + e);
			}
			dingPlayer.release();
		}
	}

	/**
	 * Each call adds one; fadeCompleted compares this count against alarmTotalSeconds as seconds.
	 */
	public void fadeInProgress() {
		alarmElapsedSeconds++;
	}

	/**
	 * In the alarm's last 60 seconds, rings when the clock second is a multiple of 5 (0, 5, … 55);
	 * before that, rings once a minute at second 3. Example: total 3900 and elapsed 3850 leave 50
	 * ≤ 60, so it rings every five seconds.
	 */
	public void fadeCompleted() {
		Date dat = new Date();
		Calendar cNow = Calendar.getInstance();
		cNow.setTime(dat);
		int currentSecond = cNow.get(Calendar.SECOND);
		if (alarmTotalSeconds - alarmElapsedSeconds <= 60) {
			if (currentSecond % 5 == 0) {
				stopDing();
				playDing();
			}
		} else if (currentSecond == 3) {
			stopDing();
			playDing();
		}
	}

	/**
	 * Turn off all alarms
	 */
	public void offAllAlarm() {
		// The null where clause disables SeqEnable on every row of the alarm table.
		contentValue.clear();
		contentValue.put("SeqEnable", false);
		mydb = activity.openOrCreateDatabase(SplashScreen.DB_NAME,
				Context.MODE_PRIVATE, null);
		mydb.update(SplashScreen.ALARM_TABLE, contentValue, null, null);
		mydb.close();
	}

	/**
	 * Re-enables SeqEnable only for the row whose ID equals id.
	 */
	public void onCurrentAlarm(int id) {
		contentValue.clear();
		contentValue.put("SeqEnable", true);
		mydb = activity.openOrCreateDatabase(SplashScreen.DB_NAME,
				Context.MODE_PRIVATE, null);
		Log.w("alarm", "current alarm id is: " + id);
		mydb.update(SplashScreen.ALARM_TABLE, contentValue, "ID = " + id,
				null);
		mydb.close();
	}

	/**
	 * Stops the alarm and fade before opening tab 1 of BottomTabs with the alarm's lead playlist.
	 */
	public void beginPlaylist() {
		stopAlarm();
		stopPZFadeAudio();
		Intent intent = new Intent(context, BottomTabs.class);
		intent.putExtra("TabID", 1);
		intent.putExtra("isAlarm", true);
		intent.putExtra("LeadPlaylist", leadPlaylist);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Stop the current alarm
	 */
	public void stopAlarm() {
		Log.w("Log", "alarm stoping");

		// The chime stops and all alarms are disabled first; then the snoozed pending intent
		// (newAlarmID) or the original one (alarmID) is cancelled, depending on isSnooze.
		stopDing();
		offAllAlarm();
		if (isSnooze) {
			cancleNewAlarm();
		} else {
			cancleAlarmNotification();
		}

		Log.w("Log", "alarm stoped");

	}

	/**
	 * Set new alarm
	 * 
	 * @param mills
	 */
	public void setAlarmNotification(int alarmId, long mills) {
		alarmID = alarmId;
		Intent intent = new Intent(context, PhoneStateBroadcastReceiver.class);
		intent.putExtra("BroadCastType", 2);// alarm base intent type
		intent.putExtra("AlarmID", alarmId);
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, mills, sender);
	}

	/**
	 * Cancel the current alarm
	 */
	public void cancleAlarmNotification() {
		// PendingIntent matching ignores extras, so this extra-less intent with the same target
		// and request code matches the one scheduled by setAlarmNotification.
		Intent intent = new Intent(context, PhoneStateBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmID, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Clears isSnooze so the next firing uses the alarm's own fade time.
	 */
	public void cancleNewAlarm() {
		Log.w("Log", "new alarm cancled");
		isSnooze = false;
		Intent intent = new Intent(context, PhoneStateBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				newAlarmID, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Cancels only when id is the alarm currently held; isSnooze is left unchanged.
	 */
	public void removeSnoozeAlarm(int id) {
		if (alarmID == id) {
			Intent intent = new Intent(context,
					PhoneStateBroadcastReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					newAlarmID, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Snooze the current alarm for the snooze time
	 */
	public void snoozeAlarm() {
		// Both earlier pending intents are cancelled before the new one is set. The new request
		// code is the current time truncated to int, while the AlarmID extra stays the original,
		// so the snoozed firing reloads the same alarm row. isSnooze is set last so that firing
		// uses the one-minute fade.
		stopDing();
		cancleNewAlarm();
		cancleAlarmNotification();
		StartAlarm.startAlarm.snoozeAlarm(System.currentTimeMillis()
				+ snoozeTime);
		newAlarmID = (int) System.currentTimeMillis();
		Intent intent = new Intent(context, PhoneStateBroadcastReceiver.class);
		intent.putExtra("BroadCastType", 2);// alarm base intent type
		intent.putExtra("AlarmID", alarmID);
		PendingIntent sender = PendingIntent.getBroadcast(context, newAlarmID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + snoozeTime,
				sender);
		isSnooze = true;

	}

	/**
	 * Exceptions from finishing the group, such as when it has not been created, are only logged.
	 */
	public void clearGroupStack() {
		try {
			FirstGroup.group.finishAllChilds();
		} catch (Exception e) {
			Log.w(TAG, "unable to stop second group of activites.");
		}
	}

	public void registerdReciver() {
		// Register broadcastReceiver to receive messages.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				broadcastReceiver, new IntentFilter("alarmReceived"));
	}

	public void unRegisterReceiver() {
		// unregister broadcastReceiver from receiving messages.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				broadcastReceiver);
	}

	/**
	 * Follows the same path as the local broadcast receiver but takes the alarm ID directly
	 * instead of from an intent extra.
	 */
	public void fireAlarmViaNotification(int alarmID) {
		StartAlarm.startAlarm.stopIntoSleep();
		this.alarmID = alarmID;
		readAlarmData(alarmID, false);
	}

}
