/*
 * Lets the user set up a Breathe as One session: a duration choice, a chime toggle and three
 * volume bars for instructions, breathing and music. onCreate binds the controls first, fills them
 * from the defaults saved in the "BAODefaults" preferences, and then wires the buttons. Starting a
 * session and adding to a playlist both send the same five-integer snapshot of the controls, to
 * BAOPlay and BAOAddPlaylist. The add-to-playlist and details screens open inside SecondGroup's
 * activity group, and the back key is passed to that group as well.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import java.util.ArrayList;

public class BAOConfig extends PzActivity {

	SeekBar seekInstr, seekBreath, seekMusic;
	CheckBox chime;
	Spinner spinner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the parent activity's context, so this screen expects to run
		// inside a parent activity.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.bao_config, null);
		this.setContentView(viewToLoad);
		Header();
		// configItems must run before setDefaults, because setDefaults writes straight into the
		// spinner, checkbox and seek bar fields and they stay null until they are bound.
		configItems();
		saveDefaults();
		setDefaults();
		beginNow();
		addPlaylist();
		showDetails();
		
	}

	
	
	void beginNow(){
		ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The snapshot order is duration position, chime as 1 or 0, instruction volume,
				// breath volume, music volume. For example, position 2 with the chime on and all
				// bars at 100 gives [2, 1, 100, 100, 100].
				ArrayList<Integer> itemConfig = new ArrayList<Integer>();
				itemConfig.add(spinner.getSelectedItemPosition());
				itemConfig.add(boolToInt(chime.isChecked()));
				itemConfig.add(seekInstr.getProgress());
				itemConfig.add(seekBreath.getProgress());
				itemConfig.add(seekMusic.getProgress());
				// The caller value travels with the intent so BAOPlay can tell that it was started
				// from this screen.
				BAOPlay.BAOPlayCaller caller = BAOPlay.BAOPlayCaller.BAOConfig;
				Intent intent = new Intent(BAOConfig.this,BAOPlay.class);
				intent.putIntegerArrayListExtra("Config", itemConfig);
				intent.putExtra("Caller", caller);
				// Unlike the playlist and details screens, the player is started as a normal
				// activity, not through SecondGroup's local activity manager.
				startActivity(intent);
				
			}
		});
	}
	int boolToInt(boolean status){
		if(status)
			return 1;
		else
			return 0;
	}

	void addPlaylist(){
		ImageButton button = (ImageButton) findViewById(R.id.imageButton2);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Integer> itemConfig = new ArrayList<Integer>();
				itemConfig.add(spinner.getSelectedItemPosition());
				itemConfig.add(boolToInt(chime.isChecked()));
				itemConfig.add(seekInstr.getProgress());
				itemConfig.add(seekBreath.getProgress());
				itemConfig.add(seekMusic.getProgress());
				Intent intent = new Intent(BAOConfig.this,BAOAddPlaylist.class);
				intent.putIntegerArrayListExtra("Config", itemConfig);
				intent.putExtra("PriviousActivity", "ConfigScreen");
				// The child activity is started under the id "BAOAddPlaylist" with
				// FLAG_ACTIVITY_CLEAR_TOP, and its decor view then replaces the view the group
				// shows.
				View view = SecondGroup.group.getLocalActivityManager().startActivity("BAOAddPlaylist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				SecondGroup.group.replaceView(view);
			}
		});
		}

	/************************************* DETAILS **************************************************/
	View.OnClickListener detailListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the details text and its icon share this one listener, which opens
			// DetailedInstructions for the Breathe as One topic inside SecondGroup.
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.BreathAsOne;
			Intent intent = new Intent(BAOConfig.this, DetailedInstructions.class); 
			intent.putExtra("ActivityDetail", activityName); 
			View view  = SecondGroup.group.getLocalActivityManager()
					.startActivity("DetailedInstructions",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
			SecondGroup.group.replaceView(view); 
		}
	};
	void showDetails(){
		TextView detailText = (TextView) findViewById(R.id.textView6);
		ImageView detailIcon = (ImageView) findViewById(R.id.imageView1);
		detailText.setOnClickListener(detailListner);
		detailIcon.setOnClickListener(detailListner);
		
	}
	
	/***************************** END DETAILS************************************************/

	/***************************** SETTINGS AND DEFAULTS************************************************/
	void configItems(){
		spinner = (Spinner) findViewById(R.id.spinner1);
		chime = (CheckBox) findViewById(R.id.checkBox1);
		seekInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekBreath = (SeekBar) findViewById(R.id.seekBar2);
		seekMusic = (SeekBar) findViewById(R.id.seekBar3);
		
	}
	
	void setDefaults(){
	 try{ 
		 SharedPreferences myPrefs = this.getSharedPreferences("BAODefaults", MODE_PRIVATE);
		
		 	// Each getter falls back when nothing has been saved. With empty preferences the
		 	// spinner goes to position 0, the chime is unchecked, and all three bars show 100.
		 	spinner.setSelection(myPrefs.getInt("Duration", 0));
		 	chime.setChecked(myPrefs.getBoolean("Chime", false));
		 	seekInstr.setProgress(myPrefs.getInt("InstrVol", 100));
		 	seekBreath.setProgress(myPrefs.getInt("BreathVol", 100));
		 	seekMusic.setProgress(myPrefs.getInt("MusicVol", 100));
	 }
	 catch(Exception ex){
		 // Any failure while reading, such as a key stored with a different type, is only logged,
		 // and the controls keep whatever values they already had.
		 Log.w("Set Preferences", "SharedPreferences Empty");
	 }
		
		
		
	}
	
	void saveDefaults(){

		Button saveDefaultsBtn = (Button) findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same file and keys as setDefaults are used, so values saved here are what
				// the next onCreate loads.
				SharedPreferences myPrefs = getSharedPreferences("BAODefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("Duration", spinner.getSelectedItemPosition());
				prefsEditor.putBoolean("Chime", chime.isChecked());
				prefsEditor.putInt("InstrVol", seekInstr.getProgress());
				prefsEditor.putInt("BreathVol", seekBreath.getProgress());
				prefsEditor.putInt("MusicVol", seekMusic.getProgress());
				// commit writes the preferences synchronously before the toast confirms the save.
				prefsEditor.commit();
				Toast.makeText(BAOConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	
	/***************************** END SETTINGS AND DEFAULTS ************************************************/
	void Header(){
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		
		button01.setVisibility (View.GONE);
		button02.setVisibility (View.GONE);
		button03.setVisibility (View.GONE);
		textView.setText("Breathe as One");
		textView.setTypeface (Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	private void fontizeForm(ViewGroup form) {
		int childCount = form.getChildCount();
		for(int x = 0; x < childCount; x++) {
			View v = form.getChildAt(x);
			if (v instanceof TextView) {
				TextView tv = ((TextView)v);
				if(tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont"))) {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
				fontizeForm((ViewGroup) v);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The group goes back first, and the key is still passed on to the superclass, whose
			// return value is returned.
			SecondGroup.group.back();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
