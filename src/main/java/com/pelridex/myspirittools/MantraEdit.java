/*
 * Edits one stored mantra playlist item: it reads the row whose ItemID arrives as an intent extra
 * from the SQLite mantra table, shows its values on the same wheel, spinner and seek-bar controls
 * the config screen uses, and writes changes back to that row. onCreate builds the controls and
 * adapters first, then getModuleConfig fills the config holder from the database and
 * setModuleConfig moves the controls to those values, so the order of these calls matters. Save
 * updates the row and goes back in FirstGroup; cancel goes back without writing.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class MantraEdit extends PzActivity{
	//initialize layoutResID
	final int layoutResID=R.layout.mantra_edit_layout;

	//initialize holder
	WheelView wheel1,wheel2;
	Spinner spinNoOfMala;
	SeekBar barVolumeBead,barVolumeMusic;
	boolean scrolling=false;
	boolean  wheelScrolled=false;
	String[] wheelMenu1 = new String [] {""};
	String[] wheelMenu2 = new String [] {""};

	//Intialize local database
	SQLiteDatabase mydb;
	/**
	 * Reused for every save; updateItemConfig clears it first so no stale columns are sent.
	 */
	ContentValues contentValue=new ContentValues();

	//Instance of Mantra Config Holer
	MantraConfigHolder config=new MantraConfigHolder();

	@Override                                    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		//inflate a view
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View viewToLoad = inflater.inflate(layoutResID, null);       
		this.setContentView(viewToLoad);

		//initialize function
		Header();
		initilizeItems();
		// Needs wheelMenu1 from initilizeItems to turn the stored MantraID into a name.
		getModuleConfig();
		setModuleConfig();
		saveEdits();
		cancleEdits();
	}

	//header for the activity
	void Header(){
		//get all buttons
		Button homeButton=(Button)findViewById(R.id.button01);
		Button backbutton=(Button)findViewById(R.id.button02);
		Button Playbutton=(Button)findViewById(R.id.button03);
		TextView header=(TextView)findViewById(R.id.textview01);

		//remove the buttons
		homeButton.setVisibility(View.GONE);
		backbutton.setVisibility(View.GONE);
		Playbutton.setVisibility(View.GONE);
		header.setText("Mantras");
		header.setTypeface(Typeface.SANS_SERIF, 1);
	}

	//Initialize Items
	private void initilizeItems() {
		//get views
		wheel1=(WheelView)findViewById(R.id.wheel1);
		wheel2=(WheelView)findViewById(R.id.wheel2);
		spinNoOfMala=(Spinner)findViewById(R.id.spinner1);
		barVolumeBead=(SeekBar)findViewById(R.id.seekBar2);
		barVolumeMusic=(SeekBar)findViewById(R.id.seekBar3);

		//intialize wheel
		initWheel1();
		initWheel2();
		initNoOfMalas();
	}

	//initialize the Number of Mala Spin
	private void initNoOfMalas() {
		//fill the spin for mala no.
		ArrayList<String> listNoOfMalas = new ArrayList<String>();
		for(int x=0;x<9;x++){
			listNoOfMalas.add((x+1)+"");
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MantraEdit.this, android.R.layout.simple_spinner_item, listNoOfMalas);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinNoOfMala.setAdapter(spinnerArrayAdapter);
	}

	//initialize wheel 1 for mantra
	private void initWheel1() {
		wheelMenu1=getResources().getStringArray(R.array.name_of_mantra);
		ArrayWheelAdapter<String> adapter = new
				ArrayWheelAdapter<String>(this, wheelMenu1);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);
		wheel1.setViewAdapter(adapter);
		wheel1.setVisibleItems(2);
		// Position 0 is only a placeholder; setModuleConfig moves the wheel to the stored mantra.
		wheel1.setCurrentItem(0);
	}
	
	//initialize wheel 2 for Bead Count
	private void initWheel2() {
		ArrayList<String> menu2=new ArrayList<String>();
		// Same 11 to 216 range as the config screen, so wheel index i means i+11 beads.
		for(int x=11;x<217;x++){
			menu2.add(x+"");
		}
		wheelMenu2=menu2.toArray(new String[menu2.size()]);
		ArrayWheelAdapter<String> adapter = new
				ArrayWheelAdapter<String>(this, wheelMenu2);
		adapter.setTextSize(15);
		adapter.setTextCutLength(15);
		wheel2.setViewAdapter(adapter);
		wheel2.setCurrentItem(0);
	}

	//retrieve the module configuration
	void getModuleConfig() {
		Cursor cursor;
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE); //open local database
			// The ItemID extra is read as an int and concatenated into the query; getExtras must
			// be non-null or the exception is caught below and the holder keeps its defaults.
			cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.MANTRA_TABLE+" WHERE ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.isFirst()) {
					// Every matching row overwrites the same holder, so if several rows share the
					// ItemID the last one wins.
					do {
						//get and set all the values from query
						config.isChime = false;
						
						config.mantraID = cursor.getInt(cursor.getColumnIndex("MantraID"));
						config.mantraName = wheelMenu1[config.mantraID];
						config.noOfBeads = cursor.getInt(cursor.getColumnIndex("NoOfBead"));
						// The column stores the mala count written by updateItemConfig, so one is
						// subtracted to get a spinner position: a stored 3 selects position 2,
						// label "3".
						config.noOfMalas = cursor.getInt(cursor.getColumnIndex("NoOfMalas"))-1;
						Log.w("edit", ""+cursor.getInt(cursor.getColumnIndex("NoOfMalas")));
						config.volumeBead = cursor.getInt(cursor.getColumnIndex("BeadVolume"));
						config.volumeMusic = cursor.getInt(cursor.getColumnIndex("MusicVolume"));
					} while (cursor.moveToNext());
				}
			}
			cursor.close(); //clear the data and close
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//set the retrieved configuration	
	void setModuleConfig() {
		wheel1.setCurrentItem(config.mantraID);
		// Converts the stored bead count back to a wheel index: 108 beads becomes index 97.
		wheel2.setCurrentItem(config.noOfBeads-11);
		barVolumeBead.setProgress(config.volumeBead);
		barVolumeMusic.setProgress(config.volumeMusic);
		spinNoOfMala.setSelection(config.noOfMalas);
	}

	//save the edits button
	void saveEdits() {
		Button save=(Button)findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}
	View.OnClickListener saveEditsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateItemConfig();
		}
	};

	private int getDuration(){
		// One minute expressed in milliseconds (60 × 1000 = 60000).
		return 60*1000; //in millis
	}

	//save the changed in database
	void updateItemConfig() {
		// A fresh connection is opened for each save and closed right after the update.
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE); //open local database
		//clear the content value
		contentValue.clear();

		// MantraID is saved as the wheel index, while NoOfBead and NoOfMalas are saved as the
		// parsed label values, matching how getModuleConfig reads them back.
		contentValue.put("MantraID", wheel1.getCurrentItem());
		contentValue.put("NoOfBead", Integer.parseInt(wheelMenu2[wheel2.getCurrentItem()]));
		contentValue.put("BeadVolume", barVolumeBead.getProgress());
		contentValue.put("MusicVolume", barVolumeMusic.getProgress());
		contentValue.put("NoOfMalas",Integer.parseInt(spinNoOfMala.getSelectedItem().toString()));
		// Only rows whose ItemID equals the intent extra are changed; the toast is shown whether
		// or not a row matched.
		mydb.update(SplashScreen.MANTRA_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		// Returns to the previous screen held by FirstGroup after saving.
		FirstGroup.group.back();

	}

	//cancel button on the activity
	void cancleEdits() {
		Button cancel=(Button)findViewById(R.id.button2);
		cancel.setTextColor(Color.WHITE);
		cancel.setOnClickListener(cancleEditsListener);
	}
	View.OnClickListener cancleEditsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};
}
