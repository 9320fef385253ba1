/*
 * Configuration screen for the Eternal Perspective module: it binds a chime checkbox and a volume
 * seek bar, fills them from the EPDefaults preferences, and can save them back as defaults. Its
 * buttons copy the current widget values into an EPConfigPass and either start EPPlay directly or
 * open EPAddToPlaylist or DetailedInstructions inside the SecondGroup host. configItems must run
 * before setDefaults and before any button is pressed, because those read the widget fields it
 * sets.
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

public class EPConfig extends PzActivity {
	
	CheckBox chimeChekBox;
	SeekBar volume;
	/**
	 * Reused for each launch; its fields are overwritten from the widgets just before sending.
	 */
	EPConfigPass config = new EPConfigPass();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ep_config);
		Header();
		// Must run before setDefaults, which writes into the widgets this binds.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();

		
	}

    void showDetails(){
    	TextView sdetails = (TextView)findViewById(R.id.textView5);
    	ImageView sdetailsImg = (ImageView)findViewById(R.id.imageView1);
    	sdetails.setOnClickListener(clickListener);
    	sdetailsImg.setOnClickListener(clickListener);
    }
    
    /**
     * Shared by the label and its icon, so either one opens the instructions for this module.
     */
    View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			 DetailedInstructions.callerName activityName =  DetailedInstructions.callerName.EternalPerspective;	
			 Intent intent = new Intent(EPConfig.this, DetailedInstructions.class);
			 intent.putExtra("ActivityDetail", activityName);
				// Starts the instructions as a child of SecondGroup and swaps its view in, so
				// navigation stays inside that host.
				View view = SecondGroup.group.getLocalActivityManager()
						.startActivity("DetailedInstructions",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				SecondGroup.group.replaceView(view);
			
		}
	};
    
    
	void addPlaylist(){
		ImageButton add_to_playlist = (ImageButton) findViewById(R.id.imageButton2);
		add_to_playlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the widgets at click time, so unsaved changes are carried along; the int
				// progress widens to the float volume field.
				config.isChime = chimeChekBox.isChecked();
				config.volume= volume.getProgress();
				Intent addToPlaylist = new Intent(EPConfig.this, EPAddToPlaylist.class);
				addToPlaylist.putExtra("Config", config);
				// Tells EPAddToPlaylist to step back through SecondGroup after saving instead of
				// finishing.
				addToPlaylist.putExtra("PriviousActivity", "ConfigScreen");

				View view = SecondGroup.group.getLocalActivityManager()
						.startActivity("EPAddToPlaylist",
								addToPlaylist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				SecondGroup.group.replaceView(view);
				
			}
		});
	}
	
	
	void beginNow(){
		ImageButton start_now = (ImageButton) findViewById(R.id.imageButton1);
		start_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				config.isChime = chimeChekBox.isChecked();
				config.volume= volume.getProgress();
				EPPlay.EPCallerActivity activityName = EPPlay.EPCallerActivity.EPConfig;	
				Intent intent = new Intent(EPConfig.this, EPPlay.class);
				intent.putExtra("Config", config);
				intent.putExtra("Caller", activityName);

				// EPPlay starts as a normal activity, not inside SecondGroup; the Caller extra
				// identifies this screen.
				startActivity(intent);	
				
			}
		});
	}
	
	

	
	
	void setDefaults(){
		
		try{
			SharedPreferences  myPrefs = getSharedPreferences("EPDefaults", MODE_PRIVATE);
			// With no stored values, volume starts at 100 and chime unchecked. Any exception in
			// this block is logged as empty preferences and leaves the widgets unchanged.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));
		}catch (Exception e) {
			Log.w("Set Preferences", "SharedPreferences Empty");
		}
		
		
	}
	

	
	
	void saveDefaults(){
		
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences  myPrefs = getSharedPreferences("EPDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());
				// commit writes synchronously, so the values are stored before the toast confirms.
				prefsEditor.commit();
				
				Toast.makeText(EPConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
	

	
	void configItems(){
		
		chimeChekBox  = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar)findViewById(R.id.seekBar1);
		
	}

	
    void Header(){
		
		TextView textview01 = (TextView)findViewById(R.id.textview01);
		Button button01 = (Button)findViewById(R.id.button01);
		Button button02 = (Button)findViewById(R.id.button02);
		Button button03 = (Button)findViewById(R.id.button03);
		
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		
		textview01.setText("Eternal Perspective");
		textview01.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
	}
    
    
    /**
     * Recursively gives every TextView, including subclasses such as Button, normal sans-serif
     * text in black unless its tag is useNormalFont; child groups are descended only when they
     * have children.
     */
    private void fontizeForm(ViewGroup v)
	{
		
		int count = v.getChildCount();
	
		for (int i = 0; i < count; i++)
		{
	    View view = v.getChildAt(i);
	
		if (view instanceof TextView)
		{
		TextView tv = (TextView) view;
	
		if (tv.getTag() == null || !tv.getTag().toString().equals("useNormalFont"))
		{
		tv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
		tv.setTextColor(Color.BLACK);
		}
	
		}
		if (view instanceof ViewGroup && (((ViewGroup)view).getChildCount() > 0))
		fontizeForm((ViewGroup) view);
		}
	
		}    

}
