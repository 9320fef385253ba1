/*
 * Edits one saved Shaman's Journey item chosen by the "ItemID" extra. It loads that row into a
 * ShamanJourneyConfigHolder, shows it in the spinners and seek bars, and on save writes the widget
 * values back to the journey table. It then updates the matching playlist item's duration and
 * returns through FirstGroup. onCreate needs the order initilizeItems, Header, getConfiguration,
 * setConfiguration, since loading needs itemID and showing needs the loaded holder.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class ShamanJourneyEdit extends PzActivity implements View.OnClickListener {
	
	int layoutResID;
	

	/**
	 * itemID matches the ItemID column of the journey table and the ID column of the playlist item
	 * table.
	 */
	int itemID, drumDuration[], guideDuration[];
	Button buttonHeader1, buttonHeader2, buttonHeader3, buttonSaveEdits, buttonCancle;
	Spinner spinnerDrum, spinnerGuide;
	SeekBar barVoice, barDrum;
	TextView textViewHeader;
	/**
	 * Holds the loaded row. Only chime is written back from here, since the screen has no control
	 * for it.
	 */
	ShamanJourneyConfigHolder configHolder;

	ContentValues contentValue;
	SQLiteDatabase mydb;
	
	
	public ShamanJourneyEdit() {
		layoutResID = R.layout.shamanjourney_layout_edit;
	}
	
	private void initilizeItems(){
		
		spinnerDrum = (Spinner) findViewById(R.id.spinner1);
		spinnerGuide = (Spinner) findViewById(R.id.spinner2);
		
		// Here seekBar1 is the drum bar and seekBar2 the voice bar, the reverse of the
		// configuration screen's mapping.
		barDrum = (SeekBar) findViewById(R.id.seekBar1);
		barVoice = (SeekBar) findViewById(R.id.seekBar2);
		
		buttonSaveEdits = (Button) findViewById(R.id.button1);
		buttonCancle = (Button) findViewById(R.id.button2);
		
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		
	
		buttonSaveEdits.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		
		drumDuration = new int[]{11,14,17,20};
		guideDuration = new int[]{0,102,51};
		
		contentValue = new ContentValues();
		
		// Bundle.getInt gives 0 when the "ItemID" key is absent.
		itemID = getIntent().getExtras().getInt("ItemID");
		
		configHolder = new ShamanJourneyConfigHolder();
	}
	
	private void Header(){
		
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		textViewHeader.setText("Edit Details");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		
	}
	
	//getting configuration corresponding to item id
	private void getConfiguration(){
		
		// With no matching row, moveToFirst fails, isFirst is false, and the holder keeps its zero
		// defaults. With several rows, each pass overwrites the holder, so the last row wins. Any
		// exception is only logged.
		try{
			mydb =  SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME , null , SQLiteDatabase.OPEN_READWRITE);				
			Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.SHAMANS_JOURNEY_TABLE +
					" WHERE ItemID = " + itemID, null);
			
					if (cursor != null ) {
						
						cursor.moveToFirst();
						
						if  (cursor.isFirst()) {
							
							do{
								configHolder.drummingDuration = cursor.getInt(cursor.getColumnIndex("DrummingDuration"));
								configHolder.guideDuration = cursor.getInt(cursor.getColumnIndex("GuideDuration"));
							 	configHolder.voiceVolume = cursor.getInt(cursor.getColumnIndex("VoiceVolume"));
							 	configHolder.drumVolume = cursor.getInt(cursor.getColumnIndex("DrumVolume"));
							 	configHolder.chime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
								
							}while(cursor.moveToNext());
						}
					}
					
			cursor.close();
			mydb.close();
		}
		catch (Exception ex) {
			Log.w("GetPlaylistItemConfig" , "Error in Reading Playlist Item Config: " + ex);
		}
		
	}
	
	//setting configuration
	private void setConfiguration(){
		
		// Zero defaults from a failed load map to index 0 of both spinners and to zero volume on
		// both bars.
		spinnerDrum.setSelection(drumDurationIndex(configHolder.drummingDuration));
		spinnerGuide.setSelection(guideDurationIndex(configHolder.guideDuration));
		barVoice.setProgress(configHolder.voiceVolume);
		barDrum.setProgress(configHolder.drumVolume);
		
	}
	
	//cancelling update and going back
	private void cancleUpdate(){
		
		FirstGroup.group.back();
	}

	//update shamans journey table and playlist
	private void updateItem(){
		
		
		// Takes durations and volumes from the widgets, not from the holder, so the user's edits
		// are what gets saved; the row is chosen by ItemID.
		mydb =  SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME , null , SQLiteDatabase.OPEN_READWRITE);
		
		contentValue.clear();
		contentValue.put("DrummingDuration", drumDuration[spinnerDrum.getSelectedItemPosition()]);
		contentValue.put("GuideDuration", guideDuration[spinnerGuide.getSelectedItemPosition()]);
		contentValue.put("VoiceVolume", barVoice.getProgress());
		contentValue.put("DrumVolume", barDrum.getProgress());
		contentValue.put("Chime", configHolder.chime);
		
		mydb.update(SplashScreen.SHAMANS_JOURNEY_TABLE, contentValue, "ItemID = " + itemID, null);
		
		mydb.close();
		
		updatePlaylistItem();
	}

	//updating item in playlist
	private void updatePlaylistItem(){
		
		contentValue.clear();
		// The playlist row keeps only a total duration, so it is recomputed from the same spinner
		// positions just saved.
		contentValue.put("Duration", configDuration());
		
		// Opens the database by name through the context instead of by the full path used in
		// updateItem.
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + itemID, null);
		mydb.close();
		
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		// Returns only after both updates, so the previous screen is shown after the write.
		FirstGroup.group.back();
		
	}
	
	//getting duration of this shaman's journey configuration
	private int configDuration(){
		
		// Drum value times 60 plus the guide value, e.g. drum 17 and guide 102 give 17 * 60 + 102
		// = 1122.
		int duration = 0;
		duration = duration + (drumDuration[spinnerDrum.getSelectedItemPosition()] * 60) +
				(guideDuration[spinnerGuide.getSelectedItemPosition()]);
		
		return duration;
		
	}
	
	//getting drum duration index
		private int drumDurationIndex(int value){
			
			// Position of a stored drum value in drumDuration; unmatched values fall back to 0.
			for(int i=0; i<drumDuration.length; i++){
				if(value == drumDuration[i])
					return i;
			}
			return 0;
		}
	
	//getting guide duration index
	private int guideDurationIndex(int value){
		
		for(int i=0; i<guideDuration.length; i++){
			
			if(value == guideDuration[i])
				return i;
		}
		return 0;
	}

	//converting int to boolean
	private boolean intToBool(int value){
		// Any nonzero column value counts as true.
		return value != 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater LI = LayoutInflater.from(getParent());
		View viewToLoad = LI.inflate(layoutResID, null);
		
		this.setContentView(viewToLoad);
		
		initilizeItems();
		Header();
		getConfiguration();
		setConfiguration();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		
		// Save runs updateItem and cancel returns without writing.
		int buttonId = v.getId();
		
		if(buttonId == buttonSaveEdits.getId()){
			
			updateItem();
		}
		else if(buttonId == buttonCancle.getId()){
			
			cancleUpdate();
		}
	}

}
