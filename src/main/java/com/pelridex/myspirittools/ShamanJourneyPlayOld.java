/*
 * Plays a guided shamanic journey: a drum track repeated a configured number of times, optionally
 * opened by a lower- or upper-world voice guide, and closed by a drum callback, after which the
 * screen finishes. onCreate builds the views and seven media players, loads settings from the
 * intent, the playlist database or the holder made at start-up depending on the caller enum, and
 * then starts playback. Sequencing comes from two sources: pausable countdown timers that watch a
 * player's position or remaining time and start the next clip, and onCompletion, which counts
 * finished drum loops and moves on to the callback or ends the module. The buttons, the back key,
 * two local broadcasts and onPause all act on the shared players, timers and isModualPaused flag.
 * Seek bars set live voice and drum volumes, which can be saved as defaults or into the current
 * playlist row.
 */
package com.pelridex.myspirittools;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click, completion and seek bar callback target for its own buttons, players and
 * bars.
 */
public class ShamanJourneyPlayOld extends PzActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBarImplementation {

	int layoutResID = R.layout.shamanjourney_layout_play;

	Button buttonHeader1, buttonHeader2, buttonHeader3, buttonSaveVolumes;

	SeekBar barVoice, barDrum;

	/**
	 * Read from the Caller extra; it decides how settings load, which icon the third header button
	 * shows, and what the save and third buttons do.
	 */
	public ShamanJourneyPlayEnum ShamansPlayCallerClass;

	/**
	 * guideDuration picks the journey mode (0 drum only, 102 lower-world guide, 51 upper-world
	 * guide) and drummingDuration picks the loop count.
	 */
	ShamanJourneyConfigHolder configHolder;

	MediaPlayer playerLowerGuided1, playerLowerGuided2, playerUperGuided1, playerUperGuided2;

	/**
	 * Both loop players load the same drum clip, so one can start while the other is still
	 * finishing; the callback player holds the closing drum clip.
	 */
	MediaPlayer playerDrumLoop1, playerDrumLoop2, playerDrumCallback;

	/**
	 * countPlayerDrumLoop counts completed drum loops across both loop players; reaching
	 * totalCountPlayerDrumLoop triggers the callback.
	 */
	int countPlayerDrumLoop, totalCountPlayerDrumLoop;

	SeekBarListener barListener;

	TextView textViewHeader;

	int itemID;

	String playlsitName;

	ImageView imageView;

	WebView webView;

	int mImageAlpha = 200, roundCorner = 15;

	SQLiteDatabase mydb;

	ContentValues contentValue;

	/**
	 * Holds only the players that were actually playing at the last pause, so resume restarts just
	 * those.
	 */
	ArrayList<MediaPlayer> pausePlayers;
	/**
	 * Every player in a fixed order, so stop and pause can iterate without naming each one.
	 */
	MediaPlayer[] players;
	/**
	 * True while playback is paused or being stopped; buttonPlayClick flips it, and onPause acts
	 * only when it is false.
	 */
	boolean isModualPaused;
	ArrayList<CountDownTimerWithPause> pauseTimers;
	/**
	 * timerWithPause1 watches the guide or callback clip, timerWithPause2 the first drum loop and
	 * timerWithPause3 the second; pause and stop act on all three.
	 */
	CountDownTimerWithPause timerWithPause1, timerWithPause2, timerWithPause3;

	ScrollView parentScrollView;
	LinearLayout tellMeMoreContainor;

	/**
	 * Keeps the screen awake when SplashScreen.isStayAwake is set; onDestroy cancels it.
	 */
	PZAvoidAutoLock pzAvoidAutoLock;

	/**
	 * Toggles pause on the local phoneRingingEvent broadcast, exactly like the pause button, so a
	 * second ring resumes.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonPlayClick();
		}
	};

	/**
	 * Runs the full stop path on the local alarmReceived broadcast, which also closes the screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonStopClick();
		}
	};

	/**
	 * Must run after setContentView because it looks up views. It creates all seven players, wires
	 * listeners, sizes the instruction web view, and reads the item id and playlist name from the
	 * intent.
	 */
	private void initilization() {
		barVoice = (SeekBar) findViewById(R.id.seekBar1);
		barDrum = (SeekBar) findViewById(R.id.seekBar2);
		buttonSaveVolumes = (Button) findViewById(R.id.button1);

		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);

		textViewHeader = (TextView) findViewById(R.id.textview01);

		imageView = (ImageView) findViewById(R.id.imageView2);

		ShamansPlayCallerClass = (ShamanJourneyPlayEnum) this.getIntent().getExtras().get("Caller");
		configHolder = new ShamanJourneyConfigHolder();

		// MediaPlayer.create returns an already prepared player, so start can be called later
		// without a prepare step.
		playerLowerGuided1 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_lower_guided_1);
		playerLowerGuided2 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_lower_guided_2);

		playerUperGuided1 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_upper_guided_1);
		playerUperGuided2 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_upper_guided_2);

		playerDrumLoop1 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_drum_loop_1);
		playerDrumLoop2 = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_drum_loop_1);

		playerDrumCallback = MediaPlayer.create(ShamanJourneyPlayOld.this, R.drawable.shaman_drum_callback_1);

		barListener = new SeekBarListener(this);
		contentValue = new ContentValues();
		parentScrollView = (ScrollView) findViewById(R.id.parentScrollView);
		webView = (WebView) findViewById(R.id.webView1);
		tellMeMoreContainor = (LinearLayout) findViewById(R.id.tellMeMoreContainor);
		String description = getResources().getString(R.string.ShamanInstruction);
		// Gives the instruction text a fixed colour, since the web view's own background is set
		// transparent below.
		String title = "<div style=\"color:#f8f0d0;\">" + description + "</div>";

		String mimeType = "text/html";
		String encoding = "utf-8";
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		WebSettings wSettings = myWebView.getSettings();
		wSettings.setJavaScriptEnabled(true);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		// With a null base URL and the html mime type, the wrapped string renders as markup rather
		// than plain text.
		myWebView.loadDataWithBaseURL(null, title, mimeType, encoding, null);
		myWebView.setOnTouchListener(childScroll);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("TAG", url);
				if (url != null && url.startsWith("http://")) {

					showAleart("Close My Spirit Tools?", "This link will open the Browser. Whould you link to continue?", url, view);

					return true;
				} else {
					return false;
				}
			}
		});

		// The parent clears the disallow flag on its touches and the web view sets it on its own,
		// so each keeps gestures that begin on it.
		parentScrollView.setOnTouchListener(parentScroll);
		myWebView.setOnTouchListener(childScroll);

		buttonHeader1.setOnClickListener(this);
		buttonHeader2.setOnClickListener(this);
		buttonHeader3.setOnClickListener(this);
		buttonSaveVolumes.setOnClickListener(this);

		// The activity is the single completion listener for all seven players; onCompletion tells
		// them apart by identity.
		playerLowerGuided1.setOnCompletionListener(this);
		playerLowerGuided2.setOnCompletionListener(this);
		playerUperGuided1.setOnCompletionListener(this);
		playerUperGuided2.setOnCompletionListener(this);
		playerDrumLoop1.setOnCompletionListener(this);
		playerDrumLoop2.setOnCompletionListener(this);
		playerDrumCallback.setOnCompletionListener(this);

		barDrum.setOnSeekBarChangeListener(barListener);
		barVoice.setOnSeekBarChangeListener(barListener);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_shamans_journey);
		bitmap = ImageHelper.roundCorner(bitmap, roundCorner, mImageAlpha);

		imageView.setImageBitmap(bitmap);

		// The web view gets the image's height plus its vertical margins. For example, a 300 px
		// bitmap with 10 px top and bottom margins gives a 320 px tall web view.
		if (bitmap != null) {

			LayoutParams lp = imageView.getLayoutParams();
			int imageWidth = bitmap.getWidth() + ((FrameLayout.LayoutParams) lp).leftMargin + ((FrameLayout.LayoutParams) lp).rightMargin;
			int imageHeight = bitmap.getHeight() + ((FrameLayout.LayoutParams) lp).bottomMargin + ((FrameLayout.LayoutParams) lp).topMargin;

			LinearLayout.LayoutParams myparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);

			webView.setLayoutParams(myparams);
		}

		pausePlayers = new ArrayList<MediaPlayer>();
		players = new MediaPlayer[] { playerLowerGuided1,
				playerLowerGuided2,
				playerUperGuided1,
				playerUperGuided2,
				playerDrumLoop1,
				playerDrumLoop2,
				playerDrumCallback };

		pauseTimers = new ArrayList<CountDownTimerWithPause>();

		// ItemID defaults to 0 when absent; it selects the playlist row that is read and updated
		// in the database.
		itemID = this.getIntent().getIntExtra("ItemID", 0);
		playlsitName = formateTitleText(this.getIntent().getExtras().getString("PlaylistName"));
		countPlayerDrumLoop = 0;
	}

	/**
	 * Yes sends an ACTION_VIEW intent for the URL through the tapped view's context; No only
	 * dismisses the dialog.
	 */
	private void showAleart(String title, String message, final String url, final View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(message);

		alert.setNegativeButton("No", null);
		alert
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

					}
				})
				.show();
	}

	/**
	 * Must follow modualConfiguration so the bars show the loaded volumes; startPlayers later
	 * reads these bars for the starting volume.
	 */
	private void setConfiguration() {
		barDrum.setProgress(configHolder.drumVolume);
		barVoice.setProgress(configHolder.voiceVolume);
	}

	/**
	 * Shows the stop, pause and third buttons. In playlist mode the third is skip and the header
	 * shows the shortened playlist name; otherwise it offers add-to-playlist.
	 */
	private void Header() {
		buttonHeader1.setVisibility(View.VISIBLE);
		buttonHeader2.setVisibility(View.VISIBLE);
		buttonHeader3.setVisibility(View.VISIBLE);

		buttonHeader1.setBackgroundResource(R.drawable.stop_btn);
		buttonHeader2.setBackgroundResource(R.drawable.pause_btn);

		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Playlists) {

			buttonHeader3.setBackgroundResource(R.drawable.skip_btn);
			textViewHeader.setText(playlsitName);
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		} else {

			buttonHeader3.setBackgroundResource(R.drawable.add_to_playlist_btn);
			textViewHeader.setText("Shaman's Journey");
			textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
	}

	/**
	 * Null gives an empty string. A name longer than 17 characters keeps its first 17 and gains
	 * three dots, so a 20-character name comes out as 17 characters plus "...".
	 */
	private String formateTitleText(String s) {
		if (s == null)
			return "";
		else if (s.length() > 17)
			return s.toString().substring(0, 17) + "...";
		else
			return s;
	}

	/**
	 * Configuration mode takes the holder passed in the Config extra and Playlists mode reads it
	 * from the database; Alarm mode keeps the holder created in initilization.
	 */
	private void modualConfiguration() {
		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Configuration)
			configHolder = (ShamanJourneyConfigHolder) this.getIntent().getExtras().get("Config");
		else if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Playlists)
			getConfiguration();
		else if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Alarm)
			;
	}

	/**
	 * Copies the row whose ItemID matches itemID into configHolder; if several rows match, the
	 * last one's values remain. Any failure is only logged, and fields already set stay as they
	 * are.
	 */
	private void getConfiguration() {
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cur = mydb.rawQuery("SELECT * FROM " + SplashScreen.SHAMANS_JOURNEY_TABLE + " WHERE ItemID = " + itemID, null);
			if (cur != null) {

				cur.moveToFirst();
				if (cur.isFirst()) {
					do {
						configHolder.drummingDuration = cur.getInt(cur.getColumnIndex("DrummingDuration"));
						configHolder.guideDuration = cur.getInt(cur.getColumnIndex("GuideDuration"));
						configHolder.voiceVolume = cur.getInt(cur.getColumnIndex("VoiceVolume"));
						configHolder.drumVolume = cur.getInt(cur.getColumnIndex("DrumVolume"));
						configHolder.chime = intToBool(cur.getInt(cur.getColumnIndex("Chime")));
					} while (cur.moveToNext());
				}

			}
			cur.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any non-zero stored value counts as true.
	 */
	private boolean intToBool(int a) {
		if (a == 0)
			return false;
		else
			return true;
	}

	/**
	 * Stops and releases every non-null player; the array still holds the released references
	 * afterwards.
	 */
	private void stopPlayers() {
		for (MediaPlayer player : players) {
			if (player != null) {
				stopReleasePlayer(player);
			}
		}
	}

	/**
	 * Clears the previous list, then pauses and records only the players currently playing; an
	 * exception from one player is logged and the loop continues.
	 */
	private void pausePlayers() {
		pausePlayers.clear();
		for (MediaPlayer player : players) {
			if (player != null) {
				try {
					if (player.isPlaying()) {
						player.pause();
						pausePlayers.add(player);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	private void resumePlayers() {
		for (MediaPlayer player : pausePlayers) {
			if (player != null) {
				try {
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each running timer is paused and appended to pauseTimers, which resumeTimers later walks.
	 */
	private void pauseTimers() {
		if (timerWithPause1 != null && timerWithPause1.isRunning()) {
			pauseTimers.add(timerWithPause1);
			timerWithPause1.pause();
		}

		if (timerWithPause2 != null && timerWithPause2.isRunning()) {
			pauseTimers.add(timerWithPause2);
			timerWithPause2.pause();
		}
		if (timerWithPause3 != null && timerWithPause3.isRunning()) {
			pauseTimers.add(timerWithPause3);
			timerWithPause3.pause();
		}
	}

	/**
	 * Resume failures are swallowed so one timer cannot stop the others resuming.
	 */
	private void resumeTimers() {
		for (CountDownTimerWithPause timer : pauseTimers) {
			if (timer != null) {
				try {
					timer.resume();
				} catch (Exception e) {

				}
			}
		}
	}

	/*
	 * Drumming duration in minutes maps to drum loops:
	 * 20 Minutes - 6 Loops, 17 Minutes - 5 Loops, 14 Minutes - 4 Loops, 11 Minutes - 3 Loops
	 */

	private void startPlayers() {
		// Any guideDuration other than 0, 102 or 51 starts no player at all.
		if (configHolder.guideDuration == 0) {
			playDrumOnly1();

		} else if (configHolder.guideDuration == 102) {
			playDrumWithLowerWorldGuide1();

		} else if (configHolder.guideDuration == 51) {
			playDrumWithUperWorldGuide1();

		}
	}

	/**
	 * Starts the first drum loop at the drum bar's volume, plus a timer over the clip's length
	 * whose onTick hands over to the second loop near the end.
	 */
	private void playDrumOnly1() {

		Log.w("Loop", "Drum 1");
		// Bar progress divided by 100 gives the player volume; for example, progress 80 sets both
		// channels to 0.8.
		playerDrumLoop1.setVolume((float) barDrum.getProgress() / 100, (float) barDrum.getProgress() / 100);

		playerDrumLoop1.start();
		// Worked example with a target of 4. Loop 1 nears its end with count 0, and 0+1<4, so loop
		// 2 starts. Each completion raises the count in onCompletion. When loop 2 nears its end
		// with count 3, 3+1<4 fails, so no loop starts. Its completion then makes the count 4,
		// which starts the callback. The seconds check holds while 1000 to 1999 ms remain.
		timerWithPause2 = new CountDownTimerWithPause(playerDrumLoop1.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				Log.w("tag", "" + millisUntilFinished / 1000);
				Log.w("tag float", "" + (double) ((double) millisUntilFinished / 1000));
				// Start the other drum loop one second before this one ends
				if (millisUntilFinished / 1000 == 1 && countPlayerDrumLoop + 1 < totalCountPlayerDrumLoop) {
					playDrumOnly2();

				}

			}

			@Override
			public void onFinish() {

			}
		}.create();
	}

	/**
	 * Mirrors playDrumOnly1 for the second loop player and timerWithPause3, handing back to the
	 * first loop so the two alternate.
	 */
	private void playDrumOnly2() {

		Log.w("Loop", "Drum 2");
		playerDrumLoop2.setVolume((float) barDrum.getProgress() / 100, (float) barDrum.getProgress() / 100);
		playerDrumLoop2.start();
		timerWithPause3 = new CountDownTimerWithPause(playerDrumLoop2.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				Log.w("tag", "" + millisUntilFinished / 1000);
				Log.w("tag float", "" + (double) ((double) millisUntilFinished / 1000));
				// Start the other drum loop one second before this one ends
				if (millisUntilFinished / 1000 == 1 && countPlayerDrumLoop + 1 < totalCountPlayerDrumLoop) {
					playDrumOnly1();

				}

			}

			@Override
			public void onFinish() {

			}
		}.create();
	}

	/**
	 * Plays the first lower-world guide at the voice bar's volume. When its position reaches 63 s,
	 * the watcher cancels itself and drumming starts while the guide keeps playing.
	 */
	private void playDrumWithLowerWorldGuide1() {

		playerLowerGuided1.setVolume((float) barVoice.getProgress() / 100, (float) barVoice.getProgress() / 100);
		playerLowerGuided1.start();
		timerWithPause1 = new CountDownTimerWithPause(playerLowerGuided1.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Position is compared in whole seconds, so the match holds anywhere from 63000 to
				// 63999 ms.
				if (playerLowerGuided1.getCurrentPosition() / 1000 == 63) {
					timerWithPause1.cancel();
					playDrumOnly1();
				}

			}

			@Override
			public void onFinish() {

			}
		}.create();

	}

	/**
	 * Same as the lower-world opening, but with the upper-world guide and a hand-off to drumming
	 * at 46 s.
	 */
	private void playDrumWithUperWorldGuide1() {

		playerUperGuided1.setVolume((float) barVoice.getProgress() / 100, (float) barVoice.getProgress() / 100);
		playerUperGuided1.start();
		timerWithPause1 = new CountDownTimerWithPause(playerUperGuided1.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (playerUperGuided1.getCurrentPosition() / 1000 == 46) {
					timerWithPause1.cancel();
					playDrumOnly1();
				}

			}

			@Override
			public void onFinish() {

			}
		}.create();

	}

	/**
	 * Called from onCompletion once the loop target is reached; the same guideDuration values
	 * choose how the ending plays.
	 */
	private void startCallBack() {
		if (configHolder.guideDuration == 0) {
			playCallbackInDrumOnly();

		} else if (configHolder.guideDuration == 102) {
			playCallbackInLowerWorldGuide();

		} else if (configHolder.guideDuration == 51) {
			playCallbackInUperWorldGuide();

		}
	}

	/**
	 * In drum-only mode the callback clip alone ends the journey, and its completion finishes the
	 * module.
	 */
	private void playCallbackInDrumOnly() {

		playerDrumCallback.start();

	}

	/**
	 * Starts the callback and, 16 s into it, the second lower-world guide. That guide's completion
	 * ends the module, while the callback's completion only releases its player.
	 */
	private void playCallbackInLowerWorldGuide() {
		playCallbackInDrumOnly();
		timerWithPause1 = new CountDownTimerWithPause(playerDrumCallback.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (playerDrumCallback.getCurrentPosition() / 1000 == 16) {
					timerWithPause1.cancel();
					playLowerWorldGuide2();
				}

			}

			@Override
			public void onFinish() {

			}
		}.create();

	}

	/**
	 * Same as the lower-world ending, but the second upper-world guide starts 39 s into the
	 * callback.
	 */
	private void playCallbackInUperWorldGuide() {
		playCallbackInDrumOnly();
		timerWithPause1 = new CountDownTimerWithPause(playerDrumCallback.getDuration(), 1000, true) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (playerDrumCallback.getCurrentPosition() / 1000 == 39) {
					timerWithPause1.cancel();
					playUperWorldGuide2();
				}

			}

			@Override
			public void onFinish() {

			}
		}.create();

	}

	private void playLowerWorldGuide2() {
		playerLowerGuided2.start();
	}

	private void playUperWorldGuide2() {

		playerUperGuided2.start();
	}

	/**
	 * Must run before startPlayers so the first loop's timer already knows whether to chain
	 * another loop.
	 */
	private void setPlayerDrumLoop() {

		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Configuration) {

			totalCountPlayerDrumLoop = getNoOfDrumLoopInConfiguration();

		} else {
			totalCountPlayerDrumLoop = getNoOfDrumLoopInConfiguration();

		}
	}

	/**
	 * Any drumming duration outside the listed set yields 0. The first loop then plays once, and
	 * its completion (count 1 >= 0) goes straight to the callback.
	 */
	private int getNoOfDrumLoopInConfiguration() {
		if (configHolder.drummingDuration == 11) {
			return 3;
		} else if (configHolder.drummingDuration == 14) {
			return 4;
		} else if (configHolder.drummingDuration == 17) {
			return 5;
		} else if (configHolder.drummingDuration == 20) {
			return 6;
		} else {
			return 0;
		}

	}

	/**
	 * Setting the flag first means the onPause that follows finish skips its pause-and-go-home
	 * branch. In playlist mode PlaylistItems.stopPlaying is set before closing.
	 */
	private void buttonStopClick() {
		isModualPaused = true;
		stopPlayers();
		if (timerWithPause1 != null)
			timerWithPause1.cancel();

		if (timerWithPause2 != null)
			timerWithPause2.cancel();

		if (timerWithPause3 != null)
			timerWithPause3.cancel();

		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Playlists) {
			PlaylistItems.stopPlaying = true;
			Toast.makeText(ShamanJourneyPlayOld.this, "Playlist Stoped!", Toast.LENGTH_SHORT).show();

		}
		finish();
	}

	/**
	 * Pausing swaps the icon to play and records what was running; resuming restarts only those
	 * players and timers.
	 */
	private void buttonPlayClick() {

		if (!isModualPaused) {

			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			pauseTimers();
			isModualPaused = true;
		} else {
			buttonHeader2.setBackgroundResource(R.drawable.pause_btn);
			resumePlayers();
			resumeTimers();
			isModualPaused = false;

		}

	}

	/**
	 * In playlist mode the third button is skip: it stops players and timers and closes without
	 * setting PlaylistItems.stopPlaying, unlike stop. In configuration mode it opens the
	 * add-to-playlist screen with the current settings.
	 */
	private void buttonAddToPlaylistClick() {
		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Configuration) {
			Intent i = new Intent(ShamanJourneyPlayOld.this, ShamanJourneyAddToPlaylist.class);
			i.putExtra("Config", updatedModualConfiguration()).putExtra("PriviousActivity", "PlayScreen");
			startActivity(i);
		} else if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Playlists) {
			stopPlayers();

			if (timerWithPause1 != null)
				timerWithPause1.cancel();

			if (timerWithPause2 != null)
				timerWithPause2.cancel();

			if (timerWithPause3 != null)
				timerWithPause3.cancel();

			finish();
		}
	}

	/**
	 * Copies the durations but takes the volumes from the bars, so changes made during playback
	 * are what gets added; chime is always false.
	 */
	private ShamanJourneyConfigHolder updatedModualConfiguration() {
		ShamanJourneyConfigHolder configHolderUpdated = new ShamanJourneyConfigHolder();
		configHolderUpdated.drummingDuration = configHolder.drummingDuration;
		configHolderUpdated.guideDuration = configHolder.guideDuration;
		configHolderUpdated.drumVolume = barDrum.getProgress();
		configHolderUpdated.voiceVolume = barVoice.getProgress();
		configHolderUpdated.chime = false;

		return configHolderUpdated;
	}

	/**
	 * Configuration mode stores the volumes as defaults in the ShamanJourneyConfiguration
	 * preferences, and playlist mode writes them to this item's row; Alarm mode saves nothing.
	 */
	private void buttonSaveVolumesClick() {
		if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Configuration) {
			SharedPreferences myPrefs = this.getSharedPreferences("ShamanJourneyConfiguration", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("DrumVolume", barDrum.getProgress());
			prefsEditor.putInt("VoiceVolume", barVoice.getProgress());
			prefsEditor.putBoolean("Chime", false);

			prefsEditor.commit();
			Toast.makeText(ShamanJourneyPlayOld.this, "Volumes saved as Default", Toast.LENGTH_SHORT).show();
		} else if (ShamansPlayCallerClass == ShamanJourneyPlayEnum.Playlists) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			contentValue.clear();
			contentValue.put("VoiceVolume", barVoice.getProgress());
			contentValue.put("DrumVolume", barDrum.getProgress());

			mydb.update(SplashScreen.SHAMANS_JOURNEY_TABLE, contentValue, "ItemID = " + itemID, null);
			mydb.close();
			Toast.makeText(ShamanJourneyPlayOld.this, "Saved to Current Playlist", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Release happens even when stop throws; the player cannot be started again afterwards.
	 */
	private void stopReleasePlayer(MediaPlayer player) {
		if (player != null) {

			try {
				if (player.isPlaying())
					player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
		}
	}

	/**
	 * Reached from onCompletion when the last clip of the active mode ends.
	 */
	private void finishModule() {
		Toast.makeText(ShamanJourneyPlayOld.this, "Shamans Journey Finished.", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Errors from setVolume are logged, so one failing player does not stop the others being
	 * updated.
	 */
	private void udatePlayerVolume(MediaPlayer player, float volume) {
		try {
			player.setVolume(volume, volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping either the text or the icon toggles the tell-me-more panel.
	 */
	void showDetails() {
		TextView textView = (TextView) findViewById(R.id.textView13);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		textView.setOnClickListener(detailListner);
		imageView.setOnClickListener(detailListner);

	}

	View.OnClickListener detailListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// isShown also requires every ancestor to be visible; INVISIBLE keeps the panel's
			// space in the layout.
			if (tellMeMoreContainor.isShown()) {

				tellMeMoreContainor.setVisibility(View.INVISIBLE);
			} else {
				tellMeMoreContainor.setVisibility(View.VISIBLE);

			}
		}
	};

	/**
	 * The order matters. Views exist only after setContentView, Header needs the playlist name
	 * from initilization, settings must load before the bars are set, and the loop target and bar
	 * volumes must be set before startPlayers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("phoneRingingEvent"));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("alarmReceived"));

		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);

		pzAvoidAutoLock = new PZAvoidAutoLock(this);
		if (SplashScreen.isStayAwake)
			pzAvoidAutoLock.avoidBrightScreenLock();
		// Setting Layout
		setContentView(layoutResID);

		initilization();

		Header();

		modualConfiguration();

		setConfiguration();

		setPlayerDrumLoop();

		startPlayers();
		showDetails();
	}

	/**
	 * Unregisters both broadcasts and releases the players, even when the screen closes without
	 * stop being pressed.
	 */
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		EasyTracker.getInstance().activityStop(this);
		pzAvoidAutoLock.cancleAvoidLock();
		stopPlayers();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	};

	/**
	 * When another app's activity is on top and playback is running, pauses everything, marks the
	 * module paused and sends the user to the home screen.
	 */
	protected void onPause() {

		if (isApplicationBroughtToBackground() && !isModualPaused) {
			buttonHeader2.setBackgroundResource(R.drawable.play_btn);
			pausePlayers();
			pauseTimers();
			isModualPaused = true;
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		}

		super.onPause();
	}

	/**
	 * Routes the four buttons by view id; the third one's meaning depends on the caller.
	 */
	public void onClick(View v) {

		int id = v.getId();

		if (id == buttonHeader1.getId()) {

			buttonStopClick();

		} else if (id == buttonHeader2.getId()) {

			buttonPlayClick();

		} else if (id == buttonHeader3.getId()) {

			buttonAddToPlaylistClick();
		} else if (id == buttonSaveVolumes.getId()) {

			buttonSaveVolumesClick();
		}

	}

	/**
	 * A drum loop completion counts toward the target; on reaching it, that loop player is
	 * released and the callback starts. The final clip of the active mode releases its player and
	 * finishes the module. Any other finished clip, such as the first guide or the callback in
	 * guided modes, is stopped and released.
	 */
	public void onCompletion(MediaPlayer mp) {

		if (mp.equals(playerDrumLoop1)) {

			countPlayerDrumLoop++;
			if (countPlayerDrumLoop >= totalCountPlayerDrumLoop) {
				stopReleasePlayer(mp);
				startCallBack();
			}
		} else if (mp.equals(playerDrumLoop2)) {
			countPlayerDrumLoop++;
			if (countPlayerDrumLoop >= totalCountPlayerDrumLoop) {
				stopReleasePlayer(mp);
				startCallBack();
			}
		}

		else if (mp.equals(playerDrumCallback) && configHolder.guideDuration == 0) {
			stopReleasePlayer(mp);
			finishModule();

		} else if (mp.equals(playerLowerGuided2) && configHolder.guideDuration == 102) {
			stopReleasePlayer(mp);
			finishModule();

		} else if (mp.equals(playerUperGuided2) && configHolder.guideDuration == 51) {
			stopReleasePlayer(mp);
			finishModule();

		} else {
			mp.stop();
			mp.release();
		}
	}

	/**
	 * Drum bar changes apply to both loops and the callback, and voice bar changes to all four
	 * guide players, each at progress divided by 100.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();

		if (id == barDrum.getId()) {
			if (playerDrumLoop1 != null)
				udatePlayerVolume(playerDrumLoop1, ((float) progress / 100));
			if (playerDrumLoop2 != null)
				udatePlayerVolume(playerDrumLoop2, ((float) progress / 100));
			if (playerDrumCallback != null)
				udatePlayerVolume(playerDrumCallback, ((float) progress / 100));
		} else if (id == barVoice.getId()) {

			if (playerLowerGuided1 != null)
				udatePlayerVolume(playerLowerGuided1, ((float) progress / 100));
			if (playerLowerGuided2 != null)
				udatePlayerVolume(playerLowerGuided2, ((float) progress / 100));
			if (playerUperGuided1 != null)
				udatePlayerVolume(playerUperGuided1, ((float) progress / 100));
			if (playerUperGuided2 != null)
				udatePlayerVolume(playerUperGuided2, ((float) progress / 100));
		}

	}

	/**
	 * Touches on the scroll view allow it to intercept again, undoing the web view's request.
	 */
	View.OnTouchListener parentScroll = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			WebView webview_actLout = (WebView) findViewById(R.id.webView1);//find the webview
			webview_actLout.getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}
	};

	// Lets the web view scroll on its own inside the parent scroll view
	View.OnTouchListener childScroll = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the web view's normal handling.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	};

	/**
	 * True when the top activity of the top running task belongs to another package; an empty task
	 * list gives false.
	 */
	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the full stop path, which also finishes the activity, before the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			buttonStopClick();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Identifies which screen launched the player; passed in as the Caller extra.
	 */
	enum ShamanJourneyPlayEnum {
		Configuration, Playlists, Alarm
	};
}
