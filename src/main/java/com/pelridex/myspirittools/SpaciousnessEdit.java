/*
 * Lets the user edit the volume and chime settings of one stored spaciousness meditation item and
 * save them back to the database. onCreate binds the views and reads the item's key from the
 * intent. It then loads that row's Volume and Chime values into a SpaciousnessConfigHolder and
 * copies them onto the seek bar and check box. Saving writes both settings to the meditation
 * table, writes a Duration to the playlist item table row with the same key, and then navigates
 * back through FirstGroup.group. Cancel only navigates back.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class SpaciousnessEdit extends PzActivity implements View.OnClickListener{
	
	int layoutResID = R.layout.spaciousness_layout_edit;
	
	CheckBox checkBoxChime;
	SeekBar barVolume;
	Button buttonSaveEdits, buttonCancle, buttonHeader1, 
		buttonHeader2, buttonHeader3;
	TextView textViewHeader;
	
	int silenceDuration, itemID;
	
	SQLiteDatabase mydb;
	ContentValues contentValue;
	
	SpaciousnessConfigHolder configHolder;
	
	/**
	 * Must run after setContentView so that findViewById can find the views. The "ItemID" extra
	 * read here is the row key that both the load and the save use.
	 */
	private void initilizeItems(){
		checkBoxChime = (CheckBox) findViewById(R.id.checkBox1);
		barVolume = (SeekBar) findViewById(R.id.seekBar1);
		buttonSaveEdits = (Button) findViewById(R.id.button1);
		buttonCancle = (Button) findViewById(R.id.button2);
		buttonHeader1 = (Button) findViewById(R.id.button01);
		buttonHeader2 = (Button) findViewById(R.id.button02);
		buttonHeader3 = (Button) findViewById(R.id.button03);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		
		buttonSaveEdits.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		
		// initialize content values
		contentValue = new ContentValues();
		
		Bundle bundle = getIntent().getExtras();
		itemID = bundle.getInt("ItemID");
		
		configHolder = new SpaciousnessConfigHolder();
	}
	
	/**
	 * Hides all three header buttons and sets the header title text in bold sans-serif.
	 */
	private void Header(){
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		
		textViewHeader.setText("Add to Playlist");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	
	
	/**
	 * Loops over every row that matches itemID, so if several rows match, the last one's values
	 * stay in configHolder. Any exception is printed, and the holder keeps whatever values it
	 * already had.
	 */
	private void getConfiguration(){
		try{
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		Cursor cursor = mydb.rawQuery("SELECT * FROM " + SplashScreen.SPACIOUSNESS_MEDITATION_TABLE + 
				" WHERE ItemID = " + itemID, null); 
		if(cursor!= null){
			cursor.moveToFirst();
			
			if(cursor.isFirst()){
				do{
					configHolder.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
					configHolder.chime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
				}while(cursor.moveToNext());
			}
			
		}
		cursor.close();
		mydb.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Must follow getConfiguration so the widgets show the loaded values rather than the holder's
	 * initial ones.
	 */
	private void setConfiguration(){
		barVolume.setProgress(configHolder.volume);
		checkBoxChime.setChecked(configHolder.chime);
	}
	
	private void cancleUpdate(){
		FirstGroup.group.back();
	}
	
	private void updateItem(){
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		// contentValue is shared with updatePlaylistItem, so it is cleared before each use to keep
		// one table's columns out of the other table's update.
		contentValue.clear();
		contentValue.put("Volume", barVolume.getProgress());
		// The Boolean is stored as 1 or 0, which intToBool turns back into the checkbox state on
		// the next load.
		contentValue.put("Chime", checkBoxChime.isChecked());
		
		mydb.update(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE, contentValue, "ItemID = " + itemID, null);
		mydb.close();
		// Runs only after the meditation row has been written and its handle closed, because it
		// reassigns mydb.
		updatePlaylistItem();
	}
	
	private void updatePlaylistItem(){
		contentValue.clear();
		contentValue.put("Duration", configDuration());
		
		// Opens the database by name in the app's private database directory, not by the full path
		// used above.
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + itemID, null);
		mydb.close();
		
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}
	
	private int configDuration(){
		int duration = 1023;
		
		return duration;
	}
	
	
	/**
	 * Any nonzero value counts as checked: 1 or -1 give true, and only 0 gives false.
	 */
	private boolean intToBool(int i){
		if (i != 0) {
			return true;
		} else {
			return false;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Matches the clicked view's ID against the two buttons that have this listener. Any other ID
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == buttonSaveEdits.getId()){
			updateItem();
		}else if(id == buttonCancle.getId()){
			cancleUpdate();
		}
	}

}
