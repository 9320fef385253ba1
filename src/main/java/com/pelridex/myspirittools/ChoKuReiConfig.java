/*
 * Shows the ChoKuRei settings screen: a chime check box and a volume seek bar, preloaded from
 * saved defaults. Buttons save the current values as defaults, start playback in ChoKuReiPlay, or
 * open ChoKuReiAddToPlaylist inside the SecondGroup host. The last two copy the widget values into
 * config and send it as the "Config" extra. onCreate must look up the widgets before anything
 * reads them.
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

import java.io.Serializable;

public class ChoKuReiConfig extends PzActivity {
	CheckBox chimeChekBox;
	SeekBar volume;
	ChoKuReiConfigPass config = new ChoKuReiConfigPass();
	/**
	 * Shared by the detail link and the info icon; it replaces the group's current view with
	 * DetailedInstructions rather than starting a separate activity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ChoKuReiConfig.this, DetailedInstructions.class);
			intent.putExtra("ActivityDetail", DetailedInstructions.callerName.ReikiLove);
			View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(view);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chokurei_config);
		Header();
		// configItems must come first because setDefaults and the click handlers read chimeChekBox
		// and volume; if they were null, setDefaults' catch would swallow the failure and only log
		// it.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
	}
	
	void showDetails() {
		TextView detailLink = (TextView)findViewById(R.id.textView5);
		ImageView infoIcon = (ImageView)findViewById(R.id.imageView1);
		detailLink.setOnClickListener(clickListener);
		infoIcon.setOnClickListener(clickListener);
	}

	void addPlaylist() {
		ImageButton addPlaylistBtn = (ImageButton) findViewById(R.id.imageButton2);
		addPlaylistBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				Intent intent = new Intent(ChoKuReiConfig.this, ChoKuReiAddToPlaylist.class);
				intent.putExtra("Config", (Serializable) config);
				// The add-to-playlist screen checks this value; anything but "PlayScreen" makes it
				// navigate back through SecondGroup after saving.
				intent.putExtra("PriviousActivity", "ConfigScreen");
				View view = SecondGroup.group.getLocalActivityManager().startActivity("ChoKuReiAddToPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				SecondGroup.group.replaceView(view);
			}
		});
	}

	void beginNow() {
		ImageButton playBtn = (ImageButton) findViewById(R.id.imageButton1);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				ChoKuReiPlay.ChoKuReiCallerActivity activityName = ChoKuReiPlay.ChoKuReiCallerActivity.ChoKuReiConfig;
				Intent intent = new Intent(ChoKuReiConfig.this, ChoKuReiPlay.class);
				intent.putExtra("Config", (Serializable) config);
				// Tells the play screen which activity launched it.
				intent.putExtra("Caller", (Serializable) activityName);
				startActivity(intent);
			}
		});
	}

	void setDefaults() {
		SharedPreferences myPrefs = null;
		try {
			myPrefs = getSharedPreferences("ChoKuReiDefaults", MODE_PRIVATE );
			// Falls back to volume 100 and chime off when no defaults have been saved.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
		}
		catch (Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
	}

	void saveDefaults() {
		Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences myPrefs = ChoKuReiConfig.this.getSharedPreferences("ChoKuReiDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();

				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume",volume.getProgress());
				// commit writes synchronously, so the values are stored before the toast appears.
				prefsEditor.commit();
				Toast.makeText(ChoKuReiConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	void configItems() {
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	void Header() {
		Button previous = (Button) findViewById(R.id.button01);
		Button home = (Button) findViewById(R.id.button02);
		Button share = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		previous.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		textView.setText("ChoKuRei - Reiki Power Symbol");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Recursively walks the view tree and sets every TextView, including subclasses such as Button
	 * and EditText, to normal sans-serif black unless its tag is "useNormalFont". Groups without
	 * children are not entered.
	 */
	private void fontizeForm(ViewGroup view){
        int count = view.getChildCount();
        View v;
        TextView t;
        for(int i=0; i < count; i++){
            v =  (View) view.getChildAt(i);
            if(v instanceof TextView)
            {
                t = (TextView)v;
                if( t.getTag() == null || ( t.getTag() != null && !t.getTag().toString().equals("useNormalFont") ) ){
                    t.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL); // Change this to your default font.
                    t.setTextColor(Color.BLACK);
                }
            }
            if(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
            {
                fontizeForm((ViewGroup)v); // Recursively tweak if the view is a child container.
            }
        }
    }
}
