/*
 * An edit screen for one self-massage playlist item. On creation it hides the header buttons,
 * loads the chime and volume settings from the self-massage row whose ItemID matches the intent
 * extra, and shows them in the check box and seek bar. Save writes those settings back, sets that
 * ID's playlist item duration, shows a toast and steps back through FirstGroup.group. Cancel steps
 * back without writing.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class SMEdit extends PzActivity{
	
	CheckBox chimeCheckBox;
	SeekBar volume;
	ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
	
	SMConfigHolder config = new SMConfigHolder();
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

		// The layout is inflated with the parent activity as context and then set as this screen's
		// content.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.self_massage_edit, null);
		this.setContentView(viewToLoad);

        Header();//Set the Header
        
        // This must run before setItemConfig, which uses chimeCheckBox and volume.
        initializeItems();
        
        //Retrieve playlist item to edit
        getPlaylistItems();
        
        // If no row was found or the query failed, config keeps its SMConfigHolder defaults.
        setItemConfig();
        
       
        saveEdits();
        cancleEdits();

	}
	
	//This will save the edits made to the current item
	void saveEdits(){
		Button saveButton = (Button) findViewById(R.id.button1);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setOnClickListener(saveEditsListener);
	}
	
	OnClickListener saveEditsListener = new OnClickListener() {
		public void onClick(View v) {
			
			updateItemConfig();
			
		}
	};
	
	//This updates the config table and the playlist_item table
	void updateItemConfig(){
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    	
		// contentValue is a shared field used by both updates, so clearing it stops keys from an
		// earlier write being sent again.
		contentValue.clear();
		contentValue.put("Duration", 268);
		// The boolean is stored as 1 or 0, which intToBool converts back when loading.
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		
		// If the ItemID extra is absent, getInt returns 0, so the row matched is ItemID = 0.
		mydb.update(SplashScreen.SELFMASSAGE_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID") , null);
		
		mydb.close();
		
		// This runs only after the first database handle is closed, because it reuses the mydb
		// field.
		updatePlaylistItem();
	}
	
	private void updatePlaylistItem(){
		contentValue.clear();
		
		contentValue.put("Duration", 268);

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+getIntent().getExtras().getInt("ItemID") , null);
		
		mydb.close();
		
		Toast.makeText(SMEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		
		// Going back happens only after both tables are written.
		FirstGroup.group.back();
	}
	
	//This sets up the cancel button to go back without saving
	void cancleEdits(){
		Button cancelButton = (Button) findViewById(R.id.button2);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setOnClickListener(cancleEditsListener);
	}
	
	OnClickListener cancleEditsListener = new OnClickListener() {
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};
	
	//This sets the config for the item 
	void setItemConfig(){
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int) config.volume);
	}
	
	//This gets all the configs for the item 
	void getPlaylistItems(){
		
		Cursor cur = null;
		try {
			
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			cur = mydb.rawQuery("SELECT * FROM " + SplashScreen.SELFMASSAGE_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null) ;

			if ( cur != null ) {
				// Each matching row overwrites config, so if two rows share an ItemID, the last
				// one read wins.
				cur.moveToFirst();
				if (cur.isFirst()) {
					do {
												
						config.isChime = intToBool(cur.getInt(
								cur.getColumnIndex("Chime")));

						config.volume = cur.getInt(cur.getColumnIndex("Volume"));
												
					} while (cur.moveToNext());
				}
			}
			
			cur.close();
			mydb.close();
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	boolean intToBool(int bool){
		// Any nonzero value counts as true: a stored 1 gives true and 0 gives false.
		return (bool != 0);
	}
	
	//This initializes the screen items
	void initializeItems(){
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	//Set the Header
    void Header() {
    	
    	Button backButton = (Button) findViewById(R.id.button01);
    	Button renameButton = (Button) findViewById(R.id.button02);
    	Button deleteButton = (Button) findViewById(R.id.button03);
    	TextView title = (TextView) findViewById(R.id.textview01);
    	
    	// These header buttons are hidden because this screen uses its own Save and Cancel
    	// buttons.
    	backButton.setVisibility(View.GONE);
		renameButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		
		title.setText("5-Minute Self-Massage");
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
    
    //This sets the font for screen items recursively
	private void fontizeForm(ViewGroup container) {
    	for(int i = 0; i < container.getChildCount(); i++){
    		View v = container.getChildAt(i);
    		
    		if(v instanceof TextView){
    			TextView hasFont = (TextView) v;

    			// TextViews tagged "useNormalFont" keep their styling. All others become black
    			// sans-serif normal, and since Button extends TextView, buttons are restyled too.
    			if(hasFont.getTag() == null || (hasFont.getTag() != null 
    					&& !hasFont.getTag().toString().equals("useNormalFont"))){
    				hasFont.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    				hasFont.setTextColor(Color.BLACK);
    			}
    			
    		}
    		
    		// Recursion reaches TextViews nested at any depth, and empty groups are skipped.
    		if(v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0 ){
    			fontizeForm((ViewGroup)v);
    		}
    	}
    }

}
