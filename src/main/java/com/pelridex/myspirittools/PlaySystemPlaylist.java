/*
 * Full-screen alarm that rings when an alarm fires, showing a seconds clock updated by a
 * background thread. Playlist ID 0 loops the bundled calm track; any other ID reads that
 * MediaStore playlist into a cursor and plays its tracks in order, wrapping to the first after the
 * last. A countdown snoozes the alarm when the duration runs out. The stop, snooze and begin
 * buttons, the countdown and a failed playlist read all share one teardown: mark the alarm ended,
 * stop the shared alarm, release the player and close the cursor.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PZFadeBrightness;
import com.dorvorio.classes.PzActivity;

import java.util.Calendar;

public class PlaySystemPlaylist extends PzActivity {
	
	MediaPlayer mpObject;
	float volume;
	String playlistName;
	TextView currentModual;
	long alarmDuration;
	PZAvoidAutoLock pzAvoidAutoLock;
	Calendar mCalendar;
	PZFadeBrightness pzFadeBrightness;
	CountDownTimerWithPause timerWithPause;
	int playListID;
	int hour;
	int minute;
	int second;
	int amPm;
	String TAG = "PlayPlaylist";
	int songID;
	Cursor songsWithingAPlayList;
	int theSongIDIwantToPlay;
	int failedSongs;
	/**
	 * Volatile so the clock thread sees onDestroy setting it false and leaves its loop.
	 */
	volatile boolean clockRunning = true;
	/**
	 * Set by every exit path so the countdown's onFinish does not snooze an alarm that has already
	 * ended.
	 */
	boolean alarmEnded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_play_playlist);

		songID = 0;

		// A missing extra gives -1, which is not 0 and so goes down the playlist path.
		playListID = getIntent().getIntExtra("playListID", -1);
		// The alarm volume is 0-100 and MediaPlayer.setVolume takes 0.0-1.0.
		volume = getIntent().getIntExtra("Volume", 100) / 100f;
		playlistName = getIntent().getStringExtra("PlaylistName");
		alarmDuration = getIntent().getLongExtra("AlarmDuration", 60000);

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		pzAvoidAutoLock.avoidBrightScreenLock();

		digitalClock();

		if (playListID == 0) {
			playCalmMusic();
		} else {
			readingAPlaylist(playListID);
		}

		currentModual = (TextView) findViewById(R.id.textView1);
		if (playListID == 0) {
			currentModual.setText("Calm Music");
		} else {
			currentModual.setText(playlistName);
		}

		Button btnBPlaylist = (Button) findViewById(R.id.alarm_button4);
		btnBPlaylist.setText("Begin \n"+ getIntent().getStringExtra("leandIntoPlaylistName"));

		// The button that moves into a follow-up playlist is shown only when the shared alarm has
		// one set.
		if (SplashScreen.checkAlarm.leadPlaylist == 0) {
			btnBPlaylist.setVisibility(View.GONE);
		} else {
			btnBPlaylist.setVisibility(View.VISIBLE);
		}

	}

	// starting Digital Clock
	public void digitalClock() {

		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		Typeface tf = Typeface.createFromAsset(getAssets(), "DOTLRG__.TTF");

		final TextView viewHH = (TextView) findViewById(R.id.hh);
		final TextView viewMM = (TextView) findViewById(R.id.mm);
		final TextView viewSS = (TextView) findViewById(R.id.ss);
		final TextView viewAA = (TextView) findViewById(R.id.aa);

		viewHH.setTypeface(tf);
		viewMM.setTypeface(tf);
		viewSS.setTypeface(tf);
		viewAA.setTypeface(tf);

		// The thread writes hour, minute, second and amPm into fields, then posts a Runnable that
		// formats them on the UI thread, once per second.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (clockRunning) {

					mCalendar.setTimeInMillis(System.currentTimeMillis());

					hour = mCalendar.get(Calendar.HOUR);
					minute = mCalendar.get(Calendar.MINUTE);
					second = mCalendar.get(Calendar.SECOND);
					amPm = mCalendar.get(Calendar.AM_PM);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (hour > 12) {
								hour = hour - 12;
							}

							// Calendar.HOUR reports noon and midnight as 0
							if (hour == 0) {
								hour = 12;
							}

							viewHH.setText(String.format("%02d", hour) + ":");
							viewMM.setText(String.format("%02d", minute) + ":");
							viewSS.setText(String.format("%02d", second));

							// Calendar.AM_PM is 1 for PM and 0 for AM.
							viewAA.setText(amPm == 1 ? " PM" : " AM");
							
						}
					});

					try {

						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		t.start();
	}

	private void playCalmMusic() {

		// The bundled track loops, so it plays until the countdown or a button ends it; no cursor
		// exists on this path.
		mpObject = MediaPlayer.create(this, R.drawable.wind_child);

		try {
			mpObject.setVolume(volume, volume);
			mpObject.setLooping(true);
			mpObject.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		startCountDown();
	}

	private void startCountDown() {
		timerWithPause = new CountDownTimerWithPause(alarmDuration * 1000,
				1000, true) {
			@Override
			public void onFinish() {
				// Skips the snooze when a button or a failed read has already ended the alarm
				// before the timer expired.
				if (!alarmEnded) {
					snoozeAlarm(null);
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {

			}
		}.create();
	}

	public void stopPlaylist(View veiw) {
		alarmEnded = true;

		SplashScreen.checkAlarm.stopAlarm();

		if (mpObject != null) {
			mpObject.stop();
			mpObject.release();
		}

		// Only the playlist path opened a cursor, so only it needs closing.
		if (playListID != 0) {
			closeCursor();
		}

		Intent intent = new Intent(PlaySystemPlaylist.this, BottomTabs.class);
		intent.putExtra("TabID", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		SplashScreen.checkAlarm.stopPZFadeAudio();
	}

	public void snoozeAlarm(View veiw) {
		alarmEnded = true;

		
		SplashScreen.checkAlarm.stopAlarm();
		if (mpObject != null) {
			mpObject.stop();
			mpObject.release();
		}
		if (playListID != 0) {
			closeCursor();
		}

		SplashScreen.checkAlarm.snoozeAlarm();
		finish();
		SplashScreen.checkAlarm.stopPZFadeAudio();
	}

	public void beginPlaylist(View view) {
		alarmEnded = true;

		SplashScreen.checkAlarm.stopAlarm();

		if (mpObject != null) {
			mpObject.stop();
			mpObject.release();
		}

		if (playListID != 0) {
			closeCursor();
		}

		SplashScreen.checkAlarm.beginPlaylist();
		SplashScreen.checkAlarm.stopPZFadeAudio();
	}

	// closing the open cursor
	private void closeCursor() {
		if (songsWithingAPlayList != null && !songsWithingAPlayList.isClosed()) {
			songsWithingAPlayList.close();
		}
	}

	// play music
	private void PlayMusic(String DataStream) {

		// Each track gets a new player. A null path leaves it unstarted, so the playlist stops
		// advancing. A song that cannot be played is skipped, until every song has failed.
		if (mpObject != null) {
			mpObject.release();
		}
		mpObject = new MediaPlayer();
		if (DataStream != null) {
			try {
				mpObject.setDataSource(DataStream);
				mpObject.prepare();
				mpObject.start();
				failedSongs = 0;
				mpObject.setVolume(volume, volume);
				
				mpObject.setOnCompletionListener(listener);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Counts consecutive failures and moves to the next track until failures reach the
				// playlist size. For example, with 3 tracks that all fail, the counts run 1, 2, 3,
				// and at 3 it stops. A track that starts resets the count to 0.
				if (++failedSongs < songsWithingAPlayList.getCount()) {
					listener.onCompletion(mpObject);
				}
			}
		}
		
	}
	
	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			// Completion advances only on the playlist path, since the calm track loops.
			if(playListID != 0){
				songID = songID + 1;
				// The cursor sits on the current track, so moveToNext fails after the last one.
				// For example, with 3 tracks, finishing position 2 sets songID to 3, moveToNext
				// fails, and playback restarts at position 0.
				if(songsWithingAPlayList.moveToNext()){
					playAPlaylist(songID);
				}else {
					songID = 0;
					playAPlaylist(songID);
				}
			}
		}
	};

	// reading the selected playlist form database
	public void readingAPlaylist(int playListID) {
		String[] ARG_STRING = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION };

		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListID);
		// managedQuery lets the activity manage the cursor across its lifecycle. The first track
		// is started before the countdown is created.
		songsWithingAPlayList = managedQuery(membersUri, ARG_STRING, null, null,
				null);
		playAPlaylist(songID);
		startCountDown();
	}

	// playing the playlist from specific song
	public void playAPlaylist(int songID) {
		theSongIDIwantToPlay = songID;
		if (songsWithingAPlayList != null) {
			// Column 4 is the second DATA entry in the projection, the track's file path.
			songsWithingAPlayList.moveToPosition(theSongIDIwantToPlay);

			try {
				// On an empty or deleted playlist there is no row at this position, so getString
				// throws. The catch below then treats the playlist as gone, ends the alarm like
				// the buttons do, and explains the problem in a dialog.
				String DataStream = songsWithingAPlayList.getString(4);
				PlayMusic(DataStream);
			} catch (Exception ex) {

				Log.w("Exception", ex);
				closeCursor();
				alarmEnded = true;
				SplashScreen.checkAlarm.stopAlarm();
				if (mpObject != null) {
					mpObject.stop();
					mpObject.release();
				}
				SplashScreen.checkAlarm.stopPZFadeAudio();
				showAleart("Playlist Deleted",
						"The playlist selected for the Alarm has been deleted from the Music app. Please update the alarm and select a new playlist. Also make sure once you select a playlist for the alarm, please do not delete untill the alarm uses it.",true);
			}
		
		}
	}

	// showing aleart
	private void showAleart(String title, String message, final boolean isActionPerform) {
		AlertDialog.Builder alert = new AlertDialog.Builder(PlaySystemPlaylist.this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only when isActionPerform is set does OK return to the tabs on tab 3; otherwise
				// the dialog just closes.
				if(isActionPerform){
					startActivity(new Intent(PlaySystemPlaylist.this,
							BottomTabs.class).putExtra("TabID", 3).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		// Ends the clock loop and releases the screen-lock hold taken in onCreate before the
		// activity goes away.
		clockRunning = false;
		pzAvoidAutoLock.cancleAvoidLock();
		super.onDestroy();
	}

	// back stops the playlist and returns to the tabs
	@Override
	public void onBackPressed() {

		stopPlaylist(null);
	}
}
