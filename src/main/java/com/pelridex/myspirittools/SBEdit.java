/*
 * Edits the settings of one saved playlist item, found by the "ItemID" extra. onCreate loads the
 * matching row of the staged breathing table into config, then maps each stored value back to a
 * spinner position through switch statements that invert the lookup arrays. Save writes the
 * translated values back to the same row, recomputes the item's duration in seconds into the
 * playlist item table, shows a toast and returns through FirstGroup; cancel only returns. The
 * ContentValues field is shared by both update methods and cleared before each use.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class SBEdit extends PzActivity {
	Spinner spinnerSecPerStage, 
			spinnerTwoStage, 
			spinnerThreeStage, 
			spinnerFourStage;
	
	CheckBox checkBoxChime;
	
	SeekBar seekBarInstr, 
			seekBarBreath, 
			seekBarMusic;
	
	/**
	 * Reassigned by each database method, which opens it and closes it again before finishing.
	 */
	SQLiteDatabase mydb;
	/**
	 * Cleared at the start of each update so columns from the staged breathing update do not carry
	 * into the Duration update.
	 */
	ContentValues contentValue = new ContentValues();
	
	SBConfigClass config = new SBConfigClass();
	
	/**
	 * Same position-to-value tables as the config screen; the spinner switch methods below must
	 * stay their exact inverse.
	 */
	int[] arrayEachStage = {5, 7, 10, 15};
	int[] arrayTwoStage = {0, 1, 3, 5, 10};
	int[] arrayThreeStage = {0, 1, 3, 5, 10};
	int[] arrayFourStage = {0, 1, 3, 5, 10, 20};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// inflate with the parent's context since this activity runs inside an ActivityGroup
		LayoutInflater layoutInflater = LayoutInflater.from(getParent());
		View viewToLoad = layoutInflater.inflate(R.layout.sb_edit, null);
		setContentView(viewToLoad);
		
		Header();
		initializeItems();
		// Must run before setItemConfig, which reads config; if nothing is loaded, config keeps
		// its zeros, so the stage spinners select position 0 and the count spinner matches no
		// case.
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();
	}
	
	void Header(){
		Button backButton = (Button)findViewById(R.id.button01);
		Button button2 = (Button)findViewById(R.id.button02);
		Button button3 = (Button)findViewById(R.id.button03);
		TextView head = (TextView)findViewById(R.id.textview01);
		
		backButton.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		
		head.setText("Conscious Breathing");
		head.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Initialize all view components
	 */
	void initializeItems(){
		spinnerSecPerStage = (Spinner) findViewById(R.id.spinner1);
		spinnerTwoStage = (Spinner) findViewById(R.id.spinner2);
		spinnerThreeStage = (Spinner) findViewById(R.id.spinner3);
		spinnerFourStage = (Spinner) findViewById(R.id.spinner4);
		
		checkBoxChime = (CheckBox) findViewById(R.id.checkBox1);
		
		seekBarInstr = (SeekBar) findViewById(R.id.seekBar1);
		seekBarBreath = (SeekBar) findViewById(R.id.seekBar2);
		seekBarMusic = (SeekBar) findViewById(R.id.seekBar3);
	}
	
	/**
	 * Get data from SQLite Database
	 */
	void getPlaylistItems(){
		
		// Any exception in this block, including a missing extras bundle, is logged and leaves
		// config with whatever it already held.
		try {
			
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor cur = mydb.rawQuery("SELECT * FROM " + SplashScreen.STAGED_BREATHING_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);

			if (cur != null) {
				// moveToFirst returns false on an empty result, isFirst is then false, and the
				// loop is skipped; if several rows match, each pass overwrites config, so the last
				// row wins.
				cur.moveToFirst(); //Move the object pointer to the begining
				if(cur.isFirst()){
					do{
						config.countPerStage = cur.getInt(cur.getColumnIndex("SecPerStage"));
						// Columns are read as int and widen to the float fields.
						config.twoStage = cur.getInt(cur.getColumnIndex("TwoStage"));
						config.threeStage = cur.getInt(cur.getColumnIndex("ThreeStage"));
						config.fourStage = cur.getInt(cur.getColumnIndex("FourStage"));
						// Chime is stored as an integer, and any nonzero value counts as checked.
						config.isChime = intToBool(cur.getInt(cur.getColumnIndex("Chime")));
						config.instrVol = cur.getInt(cur.getColumnIndex("InstrVol"));
						config.breathVol = cur.getInt(cur.getColumnIndex("BreathVol"));
						config.musicVol = cur.getInt(cur.getColumnIndex("MusicVol"));
						
					}while(cur.moveToNext());
				}
			}
			cur.close();
			mydb.close(); //Close the databse again
		} catch (Exception e) {
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: "+e);
		}
	}
	
	/**
	 * Set item config to components
	 */
	void setItemConfig(){
		// The float fields are cast back to int for the switch matching; whole-number values
		// survive unchanged.
		eachStageSpinner(config.countPerStage);
		twoStageSpinner((int)config.twoStage);
		threeStageSpinner((int)config.threeStage);
		fourStageSpinner((int)config.fourStage);
		
		checkBoxChime.setChecked(config.isChime);
		
		seekBarInstr.setProgress((int)config.instrVol);
		seekBarBreath.setProgress((int)config.breathVol);
		seekBarMusic.setProgress((int)config.musicVol);
		
	}
	
	/**
	 * Set item spinner accordingly from databse value
	 */
	void eachStageSpinner(int countPerStage){
		// Inverse of arrayEachStage, e.g. 10 gives position 2; a value not in the array matches no
		// case, and the spinner keeps its current selection.
		switch(countPerStage){
			case 5:
				spinnerSecPerStage.setSelection(0);
				break;
			case 7:
				spinnerSecPerStage.setSelection(1);
				break;
			case 10:
				spinnerSecPerStage.setSelection(2);
				break;
			case 15:
				spinnerSecPerStage.setSelection(3);
				break;
		}
	}
	
	/**
	 * Set item spinner accordingly from databse value
	 */
	void twoStageSpinner(int twoStage){
		// Inverse of arrayTwoStage, e.g. 3 minutes gives position 2.
		switch(twoStage){
			case 0:
				spinnerTwoStage.setSelection(0);
				break;
			case 1:
				spinnerTwoStage.setSelection(1);
				break;
			case 3:
				spinnerTwoStage.setSelection(2);
				break;
			case 5:
				spinnerTwoStage.setSelection(3);
				break;
			case 10:
				spinnerTwoStage.setSelection(4);
				break;
		}
	}
	
	/**
	 * Set item spinner accordingly from databse value
	 */
	void threeStageSpinner(int threeStage){
		// Inverse of arrayThreeStage, same mapping as the two-stage spinner.
		switch(threeStage){
		case 0:
			spinnerThreeStage.setSelection(0);
			break;
		case 1:
			spinnerThreeStage.setSelection(1);
			break;
		case 3:
			spinnerThreeStage.setSelection(2);
			break;
		case 5:
			spinnerThreeStage.setSelection(3);
			break;
		case 10:
			spinnerThreeStage.setSelection(4);
			break;
	}
	}
	
	/**
	 * Set item spinner accordingly from databse value
	 */
	void fourStageSpinner(int fourStage){
		// Inverse of arrayFourStage, which alone has 20 minutes at position 5.
		switch(fourStage){
		case 0:
			spinnerFourStage.setSelection(0);
			break;
		case 1:
			spinnerFourStage.setSelection(1);
			break;
		case 3:
			spinnerFourStage.setSelection(2);
			break;
		case 5:
			spinnerFourStage.setSelection(3);
			break;
		case 10:
			spinnerFourStage.setSelection(4);
			break;
		case 20:
			spinnerFourStage.setSelection(5);
			break;
	}
	}
	
	boolean intToBool(int intValue){
		return (intValue != 0);
	}
	
	View.OnClickListener saveEditsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			updateItemConfig();
		}
	};
	
	/**
	 * Save the changes made to item in playlist
	 */
	void saveEdits(){
		Button btn = (Button)findViewById(R.id.button1);
		btn.setTextColor(Color.WHITE);
		btn.setOnClickListener(saveEditsListener);
	}
	
	View.OnClickListener cancleEditsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// This screen lives in FirstGroup, so going back returns to the screen shown before it
			// there.
			FirstGroup.group.back();
		}
	};
	
	/**
	 * Cancel edit
	 */
	void cancleEdits(){
		Button btn = (Button)findViewById(R.id.button2);
		btn.setTextColor(Color.WHITE);
		btn.setOnClickListener(cancleEditsListener);
	}
	
	/**
	 * Update config parameters of the selected playlist item
	 */
	void updateItemConfig(){
		
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		contentValue.clear();
		// Stores values rather than spinner positions, in the form getPlaylistItems and the switch
		// methods expect.
		contentValue.put("SecPerStage", arrayEachStage[spinnerSecPerStage.getSelectedItemPosition()]);
		contentValue.put("TwoStage", arrayTwoStage[spinnerTwoStage.getSelectedItemPosition()]);
		contentValue.put("ThreeStage", arrayThreeStage[spinnerThreeStage.getSelectedItemPosition()]);
		contentValue.put("FourStage", arrayFourStage[spinnerFourStage.getSelectedItemPosition()]);
		// Written as a Boolean and read back through intToBool.
		contentValue.put("Chime", checkBoxChime.isChecked());
		contentValue.put("InstrVol", seekBarInstr.getProgress());
		contentValue.put("BreathVol", seekBarBreath.getProgress());
		contentValue.put("MusicVol", seekBarMusic.getProgress());
		mydb.update(SplashScreen.STAGED_BREATHING_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		
		mydb.close();
		
		// Duration in seconds counts only the three stages: e.g. positions 1, 2, 3 give 1 + 3 + 5
		// = 9 minutes, so 540; the count per stage is not included.
		int duration = arrayTwoStage[spinnerTwoStage.getSelectedItemPosition()] * 60 +
				arrayThreeStage[spinnerThreeStage.getSelectedItemPosition()] * 60 +
				arrayFourStage[spinnerFourStage.getSelectedItemPosition()] * 60;
		
		updatePlaylistItem(duration);

		Toast.makeText(SBEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		
		// Returns to the previous screen only after both tables are updated and closed.
		FirstGroup.group.back();
	}
	
	/**
	 * Update the selected playlist item time length
	 */
	void updatePlaylistItem(float duration){
		// Reuses the shared ContentValues, so the clear drops the staged breathing columns before
		// Duration is set; the playlist row is matched by its ID column against the same ItemID
		// extra.
		contentValue.clear();
		contentValue.put("Duration", duration);

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
	}
	
	/**
	 * Same depth-first restyling as on the config screen: non-empty groups are recursed into, and
	 * every TextView, Buttons included, becomes normal sans-serif black unless its tag reads
	 * "useNormalFont".
	 */
	private void fontizeForm(ViewGroup parent) {
        // traverse all views in this view
        final int N = parent.getChildCount();
    	for (int i = 0; i < N; i++) {
            View view = parent.getChildAt(i);
            
            // recursively fontize any ViewGroup
            if (view instanceof ViewGroup && ((ViewGroup)view).getChildCount() > 0) {
            	fontizeForm((ViewGroup)view);
            }

            // set typeface if it is a TextView
            if (view instanceof TextView) {
            	TextView tv = (TextView)view;
            	// TextViews tagged "useNormalFont" keep their own font
            	if (tv.getTag() == null || 
            		(tv.getTag() != null && !(tv.getTag().toString()).equals("useNormalFont"))) {
            		tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            		tv.setTextColor(Color.BLACK);
            	}
            }
        }
    }
}
