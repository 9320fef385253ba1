/*
 * Settings screen with a chime checkbox and a volume seek bar, whose values start from the
 * "MBWBDefaults" shared preferences. Its buttons save those values as defaults, start playback in
 * MBWBPlay, open MBWBAddToPlaylist inside SecondGroup's group, or show detailed instructions. The
 * play and add-to-playlist buttons copy the current widget values into config and pass it under
 * the "Config" extra.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class MBWBConfig extends PzActivity {

    /**
     * configItems has to run before setDefaults and before any click, because both read
     * chimeChekBox and volume.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbwb_config);
        Header();
        configItems();
        saveDefaults();
        setDefaults();
        beginNow();
        addPlaylist();
        showDetails();
    }

    void showDetails(){
        TextView textView = (TextView) findViewById(R.id.textView5);
        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        textView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
    }

    void addPlaylist(){
        ImageButton addPlaylistBtn = (ImageButton) findViewById(R.id.imageButton2);
        addPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Values are copied when the button is clicked, so config carries the widget state
                // of that moment.
                config.isChime = chimeChekBox.isChecked();
                config.volume = volume.getProgress();
                Intent intent = new Intent(MBWBConfig.this, MBWBAddToPlaylist.class);
                intent.putExtra("Config", config);
                intent.putExtra("PriviousActivity", "ConfigScreen");
                // Starts the activity through the group's LocalActivityManager with
                // FLAG_ACTIVITY_CLEAR_TOP and shows its decor view in place of the current one.
                // The "ConfigScreen" extra makes that screen step back after saving.
                View view = SecondGroup.group.getLocalActivityManager().startActivity("MBWBAddToPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                SecondGroup.group.replaceView(view);
            }
        });
    }

    void beginNow(){
        ImageButton beginBtn = (ImageButton) findViewById(R.id.imageButton1);
        beginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                config.isChime = chimeChekBox.isChecked();
                config.volume = volume.getProgress();
                MBWBPlay.MBWBCallerActivity activityName = MBWBPlay.MBWBCallerActivity.MBWBConfig;
                Intent intent = new Intent(MBWBConfig.this, MBWBPlay.class);
                intent.putExtra("Config", config);
                intent.putExtra("Caller", activityName);
                // Uses a plain startActivity, outside the group. The Caller enum tells MBWBPlay
                // which screen launched it.
                startActivity(intent);
            }
        });
    }

    void setDefaults(){
        try {
            SharedPreferences myPrefs = getSharedPreferences("MBWBDefaults", MODE_PRIVATE);
            // When no value is stored, volume defaults to 100 and chime to off.
            volume.setProgress(myPrefs.getInt("Volume", 100));
            chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
        } catch(Exception e){
            Log.w("Set Preferences", "SharedPreferences Empty");
        }
    }

    void saveDefaults(){
        Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
        saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences myPrefs = getSharedPreferences("MBWBDefaults", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
                prefsEditor.putInt("Volume", volume.getProgress());
                // commit writes to storage synchronously before the toast shows.
                prefsEditor.commit();
                Toast.makeText(MBWBConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void configItems(){
        chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
        volume = (SeekBar) findViewById(R.id.seekBar1);
    }

    /**
     * Used for both the instructions text and the image.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            DetailedInstructions.callerName activityName = DetailedInstructions.callerName.MindBodyWellBegin;
            Intent intent = new Intent(MBWBConfig.this, DetailedInstructions.class);
            intent.putExtra("ActivityDetail", activityName);
            View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            SecondGroup.group.replaceView(view);
        }
    };

    void Header(){
        Button button1 = (Button) findViewById(R.id.button01);
        Button button2 = (Button) findViewById(R.id.button02);
        Button button3 = (Button) findViewById(R.id.button03);
        TextView textView = (TextView) findViewById(R.id.textview01);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        textView.setText("Mind-Body Well-Being");
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Walks all descendants depth-first. Each TextView, which includes Button and CheckBox
     * subclasses, gets a normal sans-serif face and black text unless its tag is "useNormalFont".
     */
    private void fontizeForm(ViewGroup g) {
        int count = g.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont"))) {
                    tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    tv.setTextColor(Color.BLACK);
                }
            }
            if ((v instanceof ViewGroup)) {
                if (((ViewGroup)v).getChildCount() > 0)
                    fontizeForm((ViewGroup) v);
            }
        }
    }

    CheckBox chimeChekBox;
    SeekBar volume;
    MBWBConfigPass config = new MBWBConfigPass();

}
