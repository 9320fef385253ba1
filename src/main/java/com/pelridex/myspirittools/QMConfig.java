/*
 * Quiet Mind settings screen with a chime checkbox and a volume seek bar, prefilled from the
 * "QMDefaults" shared preferences. Two buttons copy the current choices into a QMConfigHolder and
 * either start QMPlay directly or open QMATP inside SecondGroup to add the module to a playlist. A
 * third button saves the choices as new defaults. The info text and icon open the detailed
 * instructions inside SecondGroup.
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

public class QMConfig extends PzActivity {
	
	CheckBox chimeChekBox;
	SeekBar volume;
	
	QMConfigHolder config = new QMConfigHolder(); 
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quite_mind_config);
				
		Header();				
		// configItems must run before setDefaults, which writes to the two widgets right away; the
		// click handlers read them later.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();		
		showDetails();
	}// end onCreate	
	
	/**
	 * Shared by the info text and icon; replaces the SecondGroup view with DetailedInstructions
	 * for the Quiet Mind caller.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DetailedInstructions.callerName  activityName = DetailedInstructions.callerName.QuiteMind;
			Intent intent = new Intent(QMConfig.this, DetailedInstructions.class);			
	    	intent.putExtra("ActivityDetail", activityName);
	    	View view = SecondGroup.group.getLocalActivityManager()
	 				.startActivity("DetailedInstructions",
	 					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	 		SecondGroup.group.replaceView(view);		
			
		}
	};
	
	void showDetails(){
		  TextView showDetails = (TextView) findViewById(R.id.textView5);
		  ImageView infoI = (ImageView) findViewById(R.id.imageView1);
		showDetails.setOnClickListener(clickListener);
		infoI.setOnClickListener(clickListener);
	}
	void addPlaylist(){		
		
		ImageButton addPlaylistBtn =  (ImageButton) findViewById(R.id.imageButton2); 
			addPlaylistBtn.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View arg0) {
					//Saving configurations.
					config.isChime = chimeChekBox.isChecked(); 
					// SeekBar progress is an int and is widened into the float volume field.
					config.volume = volume.getProgress();								
					Intent intent = new Intent(QMConfig.this, QMATP.class);							
					intent.putExtra("Config", config);
					// Anything other than "PlayScreen" makes QMATP return through SecondGroup
					// after saving.
					intent.putExtra("PriviousActivity", "ConfigScreen");			
					View view = SecondGroup.group.getLocalActivityManager()
							.startActivity("SMATP",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					SecondGroup.group.replaceView(view);								
				}				
			});		
	}// end addPlaylist
	
	void beginNow(){
		
		ImageButton beginBtn =  (ImageButton) findViewById(R.id.imageButton1); 
		beginBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				//Saving configurations.
				config.isChime = chimeChekBox.isChecked(); 
				config.volume = volume.getProgress();					
				QMPlay.QMCallerActivity  activityName = QMPlay.QMCallerActivity.Config;			
				Intent intent = new Intent(QMConfig.this, QMPlay.class);				
				intent.putExtra("Config", config);
				intent.putExtra("Caller", activityName);						 				
				// Unlike addPlaylist, QMPlay is started as a normal activity rather than swapped
				// into SecondGroup.
				startActivity(intent);				
			}				
		});		
	}// end beginNow
	
	void setDefaults(){
		try {
			SharedPreferences myPrefs = this.getSharedPreferences("QMDefaults", MODE_PRIVATE);
			
			// Volume defaults to 100 and chime to off until defaults are saved.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));			
		}catch (Exception e) { e.printStackTrace();  }
	}//End setDefaults
	void saveDefaults()  {
		Button saveDefaults = (Button) findViewById(R.id.button3);
		saveDefaults.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences myPrefs = QMConfig.this.getSharedPreferences("QMDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				
				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());				
				prefsEditor.putInt("Volume", volume.getProgress());	
				// commit writes the preferences synchronously before the toast appears.
				prefsEditor.commit();
				Toast.makeText(QMConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();				
			}//End onClick 
		});//End saveDefaults
	}
	
	void configItems() {
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	void Header(){
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		textView.setText("Quiet Mind");
    	textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the view tree recursively and sets every TextView, including subclasses such as
	 * buttons and checkboxes, to normal sans-serif black unless its tag is "useNormalFont".
	 */
	private void fontizeForm(ViewGroup container) {
		TextView tx;
		View cField;
		for (int i = 0, count = container.getChildCount(); i < count; ++i) {
			cField = container.getChildAt(i);
			if (cField instanceof TextView) {
				tx = (TextView) cField;
				if (tx.getTag() == null || (tx.getTag() != null && !tx.getTag().toString().equals("useNormalFont"))) {					
					tx.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
					tx.setTextColor(Color.BLACK);
				}
			}// end if textView
			if (cField instanceof ViewGroup && ((ViewGroup)cField).getChildCount() > 0){
				fontizeForm((ViewGroup) cField);
			}
		}// end for each child		
	}// end fontized
	
}// end class
