/*
 * Screen for setting the Wake Up Slow options, a chime checkbox and a volume seek bar. At start
 * the controls are filled from the "WakeUpSlowDefaults" preferences, and a button writes the
 * current values back there. The start and add-to-playlist buttons copy the control values into
 * config and pass it as the "Config" extra, either to WakeUpSlowPlay as a normal activity or to
 * WakeUpSlowAddToPlaylist, whose view replaces this one inside SecondGroup.group.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class WakeUpSlowConfig extends PzActivity {

SeekBar volume;
CheckBox chimeChekBox;
WakeUpSlowConfigPass config = new WakeUpSlowConfigPass();

	/**
	 * configItems must run before setDefaults and before any handler that reads volume or
	 * chimeChekBox; saveDefaults only attaches a listener, so calling it first writes nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.wakeupslow_config);
		
		Header();
		configItems();
		
		saveDefaults();
		setDefaults();
		
		beginNow();
		addPlaylist();
		
		showDetails();
	}
	/**
	 * Both the text and the image open DetailedInstructions with the WakeUpSlow caller, shown
	 * inside SecondGroup.group.
	 */
	void showDetails(){
		TextView textView5;
		ImageView imageView1;
		
		textView5 = (TextView) findViewById(R.id.textView5);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		
		textView5.setOnClickListener(clickListener);
		imageView1.setOnClickListener(clickListener);	
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.WakeUpSlow;
			 
			Intent intent = new Intent(WakeUpSlowConfig.this, DetailedInstructions.class);
			intent.putExtra("ActivityDetail", activityName);

			View view = SecondGroup.group.getLocalActivityManager()
					.startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			SecondGroup.group.replaceView(view);			
		}
	};	
	
	
	
	/**
	 * "PriviousActivity" set to "ConfigScreen" makes the playlist screen return through
	 * SecondGroup.group.back() instead of finish() after saving.
	 */
	void addPlaylist(){
		
		ImageButton button;
		button = (ImageButton) findViewById(R.id.imageButton2);		
				
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				config.isChime = chimeChekBox.isChecked();
				// The int progress is widened into the float volume field.
				config.volume = volume.getProgress();

				Intent intent = new Intent(WakeUpSlowConfig.this, WakeUpSlowAddToPlaylist.class);
				intent.putExtra("Config", config);
				intent.putExtra("PriviousActivity" , "ConfigScreen");
					
					View view = SecondGroup.group.getLocalActivityManager()
							.startActivity("WakeupSlowAddToPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					SecondGroup.group.replaceView(view);			
				}
		});
	}
				
	/**
	 * Unlike addPlaylist, this starts the player as a separate activity rather than replacing the
	 * view in the group, and tells it which screen called it.
	 */
	void beginNow(){
		
		ImageButton button;
		button = (ImageButton) findViewById(R.id.imageButton1);		

		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				WakeUpSlowPlay.WakeUpSlowCallerActivity callerIndicatior = WakeUpSlowPlay.WakeUpSlowCallerActivity.WakeUpSlowConfig;
								
				Intent intent = new Intent(WakeUpSlowConfig.this, WakeUpSlowPlay.class);							
				intent.putExtra("Config", config);
				intent.putExtra("Caller" , callerIndicatior);
				startActivity(intent);		

			}
		});				
	}
	
	/**
	 * If nothing is saved yet, volume starts at 100 and the chime is off; errors are only printed.
	 */
	void setDefaults() {
		try {
			SharedPreferences myPrefs = getSharedPreferences("WakeUpSlowDefaults", MODE_PRIVATE);
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	void saveDefaults() {
		
		final Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
		
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// save the setting
				SharedPreferences myPrefs = getSharedPreferences("WakeUpSlowDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();

				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());
				// commit() writes synchronously, so the next setDefaults reads these values.
				prefsEditor.commit();

				// give toast to user to let them know
				Toast.makeText(WakeUpSlowConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			
			}
		});		
		
	
		
	}
	void configItems() {
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);		
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
		
	void Header(){
		
		Button button1, button2, button3;
		TextView textView;
		button1 = (Button) findViewById(R.id.button01);
		button2 = (Button) findViewById(R.id.button02);
		button3 = (Button) findViewById(R.id.button03);
		
		textView = (TextView) findViewById(R.id.textview01);
						
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		
		textView.setText("Wake Up Slow");
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);		
	}
	
	
	
	
    /**
     * Walks every descendant, recursing into non-empty groups, and gives each TextView (including
     * subclasses such as Button) plain sans-serif black text unless its tag is "useNormalFont".
     */
    private void fontizeForm(final ViewGroup _containerView) {
		int count = _containerView.getChildCount();
		
		View v;
		
        for (int i = 0; i < count; i++) {
           v = _containerView.getChildAt(i);
            if ( v instanceof TextView) {
                final TextView tv = (TextView) v;
				if( tv.getTag() == null || ( tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont") ) ){
	                tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);                
				}
            }
            if ( v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ) {
                fontizeForm((ViewGroup) v);
            }
        }
	}	
    
}
