/*
 * Edits the silence, chime and volume settings of one guided prayer playlist item, picked by the
 * intent's "ItemID" extra. onCreate reads that item's row from the guided table into a
 * GuidedConfigPass, copies it into the spinner, checkbox and seek bar, then wires the save and
 * cancel buttons. Saving writes the controls back to the guided table, recomputes the item's
 * duration in the playlist table and returns through FirstGroup.group.back(). The mydb and
 * contentValue fields are shared by both updates, so each update clears the values and opens its
 * own connection.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class GuidedEdit extends PzActivity {

	//Playlist Item Config
	Spinner Silence;
	/**
	 * Maps spinner position to minutes of silence; the database keeps the position itself, and
	 * this table is used only to compute the duration, so position 2 means 3 minutes.
	 */
	int[] silenceArray = {0,1,3,5,7,10};
	
	CheckBox chimeCheckBox;
	
	SeekBar volume;
	
	SQLiteDatabase mydb;
	
	//Content Values for DB updates.
	ContentValues contentValue = new ContentValues();
	
	GuidedConfigPass config = new GuidedConfigPass();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the parent activity as the inflation context.
		View guidedEditLayout = LayoutInflater.from(getParent()).inflate(R.layout.guided_edit, null);
		setContentView(guidedEditLayout);
		Header();
		// The control fields must be looked up before setItemConfig uses them, and the row must be
		// read first; if reading fails, config keeps its initial values.
		initializeItems();
		getPlaylistItems(); //Set Playlist item's stats/config
		setItemConfig(); //Set view values with item config
		saveEdits();
		cancleEdits();
	}
	
	OnClickListener saveEditsListener = new OnClickListener() {
		public void onClick(View v) {
			updateItemConfig();
		}
	};
	
	void saveEdits() {
		Button saveEdit = (Button)findViewById(R.id.button1);
	        saveEdit.setTextColor(Color.WHITE);
	        saveEdit.setOnClickListener(saveEditsListener);
	}
	
	void updateItemConfig() {
 		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
 		contentValue.clear();
 		contentValue.put("Duration", 294);
 		// Saves the spinner index, not the minutes, matching how setItemConfig restores the
 		// selection.
 		contentValue.put("Silence", Silence.getSelectedItemPosition());
 		contentValue.put("Chime", chimeCheckBox.isChecked());
 		contentValue.put("Volume", volume.getProgress());
 		// Only rows whose ItemID equals the intent extra are changed; no match updates nothing.
 		mydb.update(SplashScreen.GUIDED_ORIGINAL_TABLE, contentValue, "ItemID = " + this.getIntent().getExtras().getInt("ItemID"), null);
     	mydb.close();
     	//Total duration: fixed prayer length plus the selected silence in minutes.
     	updatePlaylistItem(294 + (silenceArray[Silence.getSelectedItemPosition()] * 60));
        Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
        // Returns to the previous screen only after both updates and the toast.
        FirstGroup.group.back();
 	}
	
	/**
	 * The argument is in seconds, since minutes are multiplied by 60 and added to the fixed 294;
	 * for example, position 3 gives 294 + 5 * 60 = 594.
	 */
	private void updatePlaylistItem(int duration) {
 		Log.w("Duration", "" + duration);
 		contentValue.clear();
 		contentValue.put("Duration", duration);
 		// Opens the database by name in the app's private database directory.
 		mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
 		//Update the item's duration in the playlist.
 		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + this.getIntent().getExtras().getInt("ItemID"), null);
     	mydb.close();
 	}
	
	OnClickListener cancleEditsListener = new OnClickListener() {
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	}; 
	
	void cancleEdits() {
		Button saveEdit = (Button)findViewById(R.id.button2);
	        saveEdit.setTextColor(Color.WHITE);
	        saveEdit.setOnClickListener(cancleEditsListener);
	}
	
	/**
	 * The spinner gets the stored position directly, and the volume is cast to int for the seek
	 * bar.
	 */
	void setItemConfig() {
 		Silence.setSelection(config.silence);
 		chimeCheckBox.setChecked(config.isChime);
 		volume.setProgress((int) config.volume);
 	}
	
	void getPlaylistItems() {
		try{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM " +  SplashScreen.GUIDED_ORIGINAL_TABLE + " WHERE ItemID = " 
			+ this.getIntent().getExtras().getInt("ItemID"), null);
			if(cursor!=null){
				
				//Set the cursor to the start of the table.
				cursor.moveToFirst();
				
				//starting from the first record, read the item config from each matching row.
				if(cursor.isFirst()){
					// Each matching row overwrites config, so the last row read wins; with no
					// rows, isFirst is false and config is untouched.
					do{
						//Reading config options from DB and copying to config class
						config.silence = cursor.getInt(cursor.getColumnIndex("Silence"));
						config.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
						config.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
					}while(cursor.moveToNext());
				}
			}
			cursor.close();
 		   	mydb.close();
		} catch(Exception e) {
			// Any failure while opening or reading is only logged, so the screen still opens with
			// the default config.
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: " + e);
		}
	}
	
	/**
	 * Any nonzero value, such as 1, 2 or -1, counts as true.
	 */
	boolean intToBool(int num) {
		if (num == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	void initializeItems() {
 		Silence = (Spinner)findViewById(R.id.spinner1);
 		chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);
 		volume = (SeekBar)findViewById(R.id.seekBar1);
 	}
	
	//Set the header buttons
	void Header() {
		//Getting views
		TextView textview01 = (TextView)findViewById(R.id.textview01);
		Button Button01 = (Button)findViewById(R.id.button01);
		Button Button02 = (Button)findViewById(R.id.button02);
		Button Button03 = (Button)findViewById(R.id.button03);
		
		//Setting views
		Button01.setVisibility(View.GONE);
		Button02.setVisibility(View.GONE);
		Button03.setVisibility(View.GONE);
		textview01.setText("Guided Original Prayer");
		textview01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the view tree recursively, setting every TextView, including subclasses such as
	 * Button, to black sans-serif normal text unless its tag is "useNormalFont". It only descends
	 * into ViewGroups that have children.
	 */
	private void fontizeForm(ViewGroup v) {
    	int count = v.getChildCount();
        for (int i = 0; i<count; i++) {
            View child = v.getChildAt(i);
             if (child instanceof TextView) {
                if(((TextView) child).getTag() == null || ((((TextView) child).getTag() != null) && !((TextView) child).getTag().toString().equals("useNormalFont"))){
                                ((TextView) child).setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                ((TextView) child).setTextColor(Color.BLACK);
                                       
                }
                   
             }
             if (child instanceof ViewGroup&&((ViewGroup) child).getChildCount()>0) {
                          fontizeForm((ViewGroup) child);
             }
        }
    }

}
