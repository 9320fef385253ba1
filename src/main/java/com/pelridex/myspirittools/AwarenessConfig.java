/*
 * Configuration screen for an awareness module, with a spinner for silence, a check box for chime
 * and a seek bar for volume. configItems must find these widgets before setDefaults fills them
 * from the "AwarenessDefaults" preferences and before any button handler reads them. The two
 * action buttons copy the current widget values into the shared config object: one starts playback
 * as a normal activity, the other opens the add-to-playlist screen inside the activity group with
 * config as a serializable extra. Tapping the details text or image opens the instructions screen
 * inside the same group.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class AwarenessConfig extends PzActivity {

	Spinner silence;
	CheckBox chimeChekBox;
	SeekBar volume;
	AwarenessConfigPass config = new AwarenessConfigPass();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the parent activity's context, so this screen expects to run inside a
		// parent activity.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.awareness_config, null);
		this.setContentView(viewToLoad);

		Header();
		// configItems must come before setDefaults, which writes into the widgets it finds;
		// saveDefaults only attaches a listener.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
	}
	
	void showDetails(){
		TextView myTV = (TextView) findViewById(R.id.textView5);
		ImageView myImageView = (ImageView) findViewById(R.id.imageView1);
		myTV.setOnClickListener(clickListener);
		myImageView.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		public void onClick(View v) {
			Intent myIntent;
			// Always asks the instructions screen for the MindfulnessMeditation text.
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.MindfulnessMeditation;
			myIntent = new Intent(AwarenessConfig.this, DetailedInstructions.class);
			myIntent.putExtra("ActivityDetail", activityName);
			// Starts the screen in the group's local activity manager and swaps its window into
			// the group, so it stays inside the group.
			View view = SecondGroup.group.getLocalActivityManager()
					.startActivity("DetailedInstructions", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			SecondGroup.group.replaceView(view);
		}
		
	};

	void addPlaylist(){
		ImageButton mindfulnessBtn = (ImageButton) findViewById(R.id.imageButton2);
		mindfulnessBtn.setOnClickListener(new View.OnClickListener() {
          public void onClick(View arg0) {
        	  // Values are read at click time, so unsaved changes still apply; the int progress is
        	  // stored in a float field.
        	  config.silence=silence.getSelectedItemPosition();
        	  config.isChime=chimeChekBox.isChecked();
        	  config.volume=volume.getProgress();
          	  Intent myIntent = new Intent(AwarenessConfig.this, AwarenessAddToPlaylist.class);				
				myIntent.putExtra("Config", config);
				// Tells the add screen to step back through the group rather than finish.
				myIntent.putExtra("PriviousActivity", "ConfigScreen");
				View view = SecondGroup.group.getLocalActivityManager()
						.startActivity("AwarenessAddToPlaylist", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				SecondGroup.group.replaceView(view);				
		        }
		    });
		
	}
	
	void beginNow(){
		ImageButton mindfulnessBtn = (ImageButton) findViewById(R.id.imageButton1);
		mindfulnessBtn.setOnClickListener(new View.OnClickListener() {
          public void onClick(View arg0) {
        	  config.silence=silence.getSelectedItemPosition();
        	  config.isChime=chimeChekBox.isChecked();
        	  config.volume=volume.getProgress();
        	  AwarenessPlay.AwarenessCallerActivity activityName = AwarenessPlay.AwarenessCallerActivity.AwarenessConfig;
        	  Intent myIntent = new Intent(AwarenessConfig.this, AwarenessPlay.class);
				myIntent.putExtra("Config", config);
				myIntent.putExtra("Caller", activityName);
				// Playback starts as a normal activity, outside the group, with the Caller value
				// naming this screen.
				startActivity(myIntent);	
		        }
		    });
	}
	void setDefaults(){
		try{
			SharedPreferences myPrefs = getSharedPreferences("AwarenessDefaults", MODE_PRIVATE);
			// Missing keys fall back to silence index 0, volume 100 and chime off.
			silence.setSelection(myPrefs.getInt("Silence", 0));
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));		
		}
		catch(Exception e){
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
	}
	
	void saveDefaults(){
		Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  SharedPreferences myPrefs = getSharedPreferences("AwarenessDefaults", MODE_PRIVATE);
      		  SharedPreferences.Editor prefsEditor = myPrefs.edit();
      		  prefsEditor.putInt("Silence", silence.getSelectedItemPosition());
      		  prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
      		  prefsEditor.putInt("Volume", volume.getProgress());
      		  // commit writes the preferences synchronously before the toast shows.
      		  prefsEditor.commit(); 
      		  Toast.makeText(AwarenessConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
        	  
		        }
		    });
	}
	
	void configItems() {		
		silence = (Spinner) findViewById(R.id.spinner1);
		chimeChekBox = (CheckBox)findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	// Activity's Header
	void Header() {
		Button button1 = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		textView.setText("Mindfulness Meditation");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);	
	}
	
	/**
	 * Walks the view tree recursively; TextViews that are untagged, or tagged with anything but
	 * "useNormalFont", get normal sans-serif black text, while "useNormalFont" ones are left
	 * unchanged.
	 */
	private void fontizeForm(ViewGroup p) {
		int p_elmntcnt = 0;   
		p_elmntcnt=p.getChildCount();
		for( int i=0; i < p_elmntcnt; i++ ) {
			View p_v = p.getChildAt( i );
			if( p_v instanceof TextView ) {
				TextView p_tv = ((TextView) p_v);
				if(p_tv.getTag() == null)
				{
					// untagged text views get the default font and color
					p_tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
					p_tv.setTextColor( Color.BLACK);
					continue;
				}
				// if the skip tag is not set, default to normal font
				if(p_tv.getTag() != null && (p_tv.getTag() != null && !p_tv.getTag().toString().equals("useNormalFont")))
				{
					p_tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
					p_tv.setTextColor( Color.BLACK);
				}
			}
			if( p_v instanceof ViewGroup && ((ViewGroup) p_v).getChildCount( ) > 0 )
				fontizeForm((ViewGroup) p_v );        
		}   
	}

}
