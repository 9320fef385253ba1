/*
 * Runs a meditation countdown screen that shows the remaining time, lets the user pause, resume or
 * stop it, and optionally plays a chime when it ends. onCreate registers two local broadcast
 * receivers. It then reads the timer settings either from a serialized extra or from a database
 * row, depending on the "Caller" extra. Next it builds a pausable countdown from those hours and
 * minutes, and finally wires the header buttons. The order matters: getConfig must fill config
 * before prepairPlayer computes the duration, and both it and header switch on callerClassName.
 * The isPaused flag and the play button's background together track pause state across the play
 * button, the phone-ringing receiver and onPause.
 */
package com.pelridex.myspirittools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorvorio.classes.PZAvoidAutoLock;
import com.dorvorio.classes.PZFontFitTextView;
import com.dorvorio.classes.PzActivity;

import java.util.List;

public class MTPlay extends PzActivity {
    /**
     * Tells which screen opened this one; it is read from the "Caller" extra and picks both where
     * settings come from and how the third header button behaves.
     */
    enum MTCallerActivity {
        Config, Playlist
    };

    PZFontFitTextView viewTime;
    CountDownTimerWithPause countDown;
    public MTCallerActivity callerClassName;
    /**
     * Passed with roundCorner to ImageHelper.roundCorner when the header image is prepared.
     */
    int mImageAlpha = 200;
    int roundCorner = 15;
    ContentValues contentValue = new ContentValues();
    SQLiteDatabase mydb;
    MTConfigHolder config = new MTConfigHolder();
    MTConfigHolder configCopy = new MTConfigHolder();
    Button playBtn;
    /**
     * True while the countdown is paused and also set just before stopping, so the play button's
     * next tap resumes rather than pauses.
     */
    boolean isPaused;
    PZAvoidAutoLock pzAvoidAutoLock;

    MediaPlayer.OnCompletionListener mediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {
        // Stops and releases the chime player once its sound ends; failures are swallowed because
        // the activity may already be finishing.
        public void onCompletion(MediaPlayer mp) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Cancels the countdown and, for playlist runs, sets the static PlaylistItems.stopPlaying
     * flag; it does not finish the activity.
     */
    public void stop() {
        stopPlayer();
        if (callerClassName == MTCallerActivity.Playlist) {
            PlaylistItems.stopPlaying = true;
        }
    }

    @Override
    protected void onPause() {
        // Acts only when another package's activity is on top and the timer is not already paused,
        // so a second pause is never applied.
        if (isApplicationBroughtToBackground() && !isPaused) {
            playBtn.setBackgroundResource(R.drawable.play_btn);
            countDown.pause();
            isPaused = true;
            // Sends the user to the home screen after pausing.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("phoneRingingEvent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter("alarmReceived"));

        EasyTracker.getInstance().setContext(this);
        EasyTracker.getInstance().activityStart(this);
        pzAvoidAutoLock = new PZAvoidAutoLock(this);
        if (SplashScreen.isStayAwake) {
            pzAvoidAutoLock.avoidBrightScreenLock();
        }
        this.setContentView(R.layout.mt_play);

        // Both getExtras() and the "Caller" value are required; the switches below assume the
        // value is Config or Playlist.
        this.callerClassName = (MTCallerActivity) getIntent().getExtras()
                .get("Caller");
        initilizeItems();

        getConfig();
        prepairPlayer();
        header();
    }

    private void initilizeItems() {
        this.viewTime = (PZFontFitTextView) findViewById(R.id.fontfit_textview);
    }

    /**
     * Each onTick splits the remaining milliseconds into hours, minutes and seconds; for example,
     * 3,725,000 gives 1 h, 125,000 left, then 2 min, then 5 s, shown as "01:02:05".
     */
    void evoCommunCountDown(long durationTimer) {
        countDown = new CountDownTimerWithPause(durationTimer, 1000, true) {
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                // Hours wrap at 24, so a duration of a day or more shows only the remainder.
                int hours = (int) ((millis / (1 * 60 * 60000)) % 24);
                long temp = millis - ((hours * 60) * 60000);

                int minutes = (int) ((temp / 60000) % 60);
                temp = (temp - (minutes * 60000)) / 1000;

                int seconds = (int) (temp % 60);

                // Under one hour the hours field is dropped; 125,000 ms shows as "02:05".
                if (hours == 0) {
                    viewTime.setText(String.format("%02d", minutes) + ":"
                            + String.format("%02d", seconds));
                } else {
                    viewTime.setText(String.format("%02d", hours) + ":"
                            + String.format("%02d", minutes) + ":"
                            + String.format("%02d", seconds));
                }
            }

            public void onFinish() {
                // Reaching zero always ends the screen, either with or without the chime.
                chimePlayer();
            }
        }.create();
    }

    void chimePlayer() {
        if (config.isChime) {
                // finish() follows immediately, so the chime keeps playing after the screen closes
                // and is released by mediaPlayerCompleted.
                final MediaPlayer chimePlayer = MediaPlayer.create(this,
                        R.drawable.chime_sound);
                chimePlayer.start();

                chimePlayer.setOnCompletionListener(mediaPlayerCompleted);

                Toast.makeText(MTPlay.this, "Meditation Timer finished",
                        Toast.LENGTH_SHORT).show();
                finish();
        } else {
            finish();
        }
    }

    void prepairPlayer() {
        Bitmap bit = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.meditation_timer_image);
        bit = ImageHelper.roundCorner(bit, roundCorner, mImageAlpha);
        ImageView mImageView = (ImageView) findViewById(R.id.imageView1);
        mImageView.setImageBitmap(bit);

        // Both config and configCopy point to the same holder after getConfig, so 1 hour and 30
        // minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms.
        evoCommunCountDown((((config.hours * 60) * 60000) + (configCopy.minutes * 60000)));
    }

    /**
     * Walks the view tree recursively and gives every TextView (buttons included) a black
     * sans-serif face, unless its tag is "useNormalFont".
     */
    private void fontizeForm(ViewGroup v) {
        int cCount = v.getChildCount();

        for (int i = 0; i < cCount; i++) {
            View c = v.getChildAt(i);

            if (c instanceof TextView) {

                TextView tv = (TextView) c;

                if (tv.getTag() == null) {
                    tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    tv.setTextColor(Color.BLACK);

                } else {

                    if ((tv.getTag() == null)
                            || ((!tv.getTag().toString()
                            .equals("useNormalFont")))) {
                        tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        tv.setTextColor(Color.BLACK);
                    }
                }
            }
            if (c instanceof ViewGroup) {
                if (((ViewGroup) c).getChildCount() > 0) {
                    fontizeForm((ViewGroup) c);
                }
            }

        }
    }

    // ON back pressed stop button should work
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the stop button: it marks the timer paused, cancels it, flags a
        // playlist stop and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPaused = true;
            stopPlayer();
            if (callerClassName == MTCallerActivity.Playlist) {
                PlaylistItems.stopPlaying = true;
                Toast.makeText(MTPlay.this, "Playlist Stoped!",
                        Toast.LENGTH_SHORT).show();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The null check covers a stop arriving before evoCommunCountDown has built the timer.
     */
    void stopPlayer() {
        if (countDown != null) {
            countDown.cancel();
        }
    }

    void header() {
        Button stopBtn = (Button) findViewById(R.id.button01);
        stopBtn.setVisibility(View.VISIBLE);
        stopBtn.setBackgroundResource(R.drawable.stop_btn);
        stopBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                stopPlayer();
                if (callerClassName == MTCallerActivity.Playlist) {
                    PlaylistItems.stopPlaying = true;
                    Toast.makeText(MTPlay.this, "Playlist Stoped!",
                            Toast.LENGTH_SHORT).show();
                }
                MTPlay.this.finish();
            }
        });

        playBtn = (Button) findViewById(R.id.button02);
        playBtn.setVisibility(View.VISIBLE);
        // The pause icon is shown first because the countdown is running when the screen opens.
        playBtn.setBackgroundResource(R.drawable.pause_btn);

        playBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View arg0) {
                // Toggles between pause and resume, keeping isPaused and the button icon in step.
                if (!isPaused) {
                    playBtn.setBackgroundResource(R.drawable.play_btn);
                    countDown.pause();
                    isPaused = true;
                } else {
                    playBtn.setBackgroundResource(R.drawable.pause_btn);
                    countDown.resume();
                    isPaused = false;
                }

            }
        });

        TextView textView01 = (TextView) findViewById(R.id.textview01);

        Button skipBtn = (Button) findViewById(R.id.button03);
        skipBtn.setVisibility(View.VISIBLE);

        // The third button adds to a playlist when opened from Config and skips when opened from
        // Playlist.
        switch (this.callerClassName) {
            case Config:
                textView01.setText(formateTitleText("Meditation Timer"));
                skipBtn.setBackgroundResource(R.drawable.add_to_playlist_btn);
                headerButton03(skipBtn);
                break;
            case Playlist:
                textView01.setText(getIntent().getExtras().getString(
                        "PlaylistName"));
                skipBtn.setBackgroundResource(R.drawable.skip_btn);
                headerButton03(skipBtn);
                break;
        }

    }

    String formateTitleText(String text) {
        String catText = "";
        // Titles longer than 17 characters are cut to 17 plus "..."; "Meditation Timer" has 16 and
        // is kept whole.
        if (text.length() > 17) {
            catText = text.toString().substring(0, 17) + "...";
        } else
            catText = text;
        return catText;
    }

    void headerButton03(Button arlamBtn) {
        switch (this.callerClassName) {
            case Config:
                arlamBtn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // Passes the current settings to MTATP, marked as coming from the play
                        // screen.
                        final Intent i = new Intent(MTPlay.this, MTATP.class);
                        i.putExtra("Config", configCopy);
                        i.putExtra("PriviousActivity", "PlayScreen");
                        startActivity(i);
                    }
                });
                break;
            case Playlist:
                arlamBtn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // Skipping stops the service named by this activity's own intent and
                        // closes the screen, without setting PlaylistItems.stopPlaying as stop
                        // does.
                        MTPlay.this.stopService(getIntent());
                        stopPlayer();
                        finish();
                    }
                });
                break;
        }

    }


    void getConfig() {

        switch (this.callerClassName) {
            case Config:
                // In this case the whole settings holder arrives serialized in the intent.
                this.configCopy = (MTConfigHolder) getIntent().getSerializableExtra(
                        "Config");
                break;
            case Playlist:
                mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
                        MODE_PRIVATE, null);
                // Looks up the playlist item by the "ItemID" extra in the meditation timer table.
                Cursor c = mydb.rawQuery("SELECT * FROM "
                        + SplashScreen.MEDITATION_TIMER_TABLE
                        + " WHERE itemId = '"
                        + getIntent().getExtras().getInt("ItemID") + "'", null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        c.moveToFirst();
                        if (c.isFirst()) {
                            // If several rows match, the last row's values win; if none match,
                            // configCopy keeps its default values.
                            do {
                                configCopy.isChime = this.intToBool(c.getInt(c.getColumnIndex("Chime")));
                                configCopy.hours = c.getInt(c.getColumnIndex("Hours"));
                                configCopy.minutes = c.getInt(c.getColumnIndex("Minutes"));
                            } while (c.moveToNext());
                        }
                    }
                }
                c.close();
                this.mydb.close();
                break;
        }

        // From here config and configCopy are the same object, so changes through either are seen
        // by both.
        this.config = configCopy;
    }

    /**
     * Maps the integer Chime column to a flag: 0 is false and any other value, e.g. 1, is true.
     */
    boolean intToBool(int i) {
        if (i == 0) {
            return false;
        }
        return true;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On "phoneRingingEvent" the timer is paused and the play icon shown, so the user
            // resumes it by hand.
            countDown.pause();
            isPaused = true;
            playBtn.setBackgroundResource(R.drawable.play_btn);
        }
    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On "alarmReceived" the countdown is cancelled but the screen stays open.
            stop();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in onCreate, so they do not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                broadcastReceiver);
        EasyTracker.getInstance().activityStop(MTPlay.this);
        // Releases the screen-awake hold taken in onCreate and cancels any running countdown.
        pzAvoidAutoLock.cancleAvoidLock();
        stopPlayer();
        super.onDestroy();
    }

    /** Check application goes to background or not **/
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        // Only the most recent task is inspected; the app counts as backgrounded when that task's
        // top activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
