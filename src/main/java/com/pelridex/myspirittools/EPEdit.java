/*
 * Edits the chime and volume settings of one playlist row, chosen by the "ItemID" intent extra, in
 * the SQLite database whose path comes from SplashScreen. onCreate hides the header buttons, binds
 * the widgets, loads the row into the config object, copies it into the widgets, then wires the
 * save and cancel buttons. Saving writes the widget values back to the same row, and both buttons
 * return through FirstGroup.group.back(). Widgets must be bound before setItemConfig, and
 * getPlaylistItems must fill config before it.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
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

public class EPEdit extends PzActivity{
	CheckBox chimeCheckBox;
	SeekBar volume;
	ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
	
	EPConfigPass config = new EPConfigPass();
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The inflater is taken from the parent activity rather than from this one.
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		final View MyView = (View) inflater.inflate(R.layout.ep_edit, null);
		setContentView(MyView);
		
		Header();
		initializeItems();
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();
	}
	
	void saveEdits(){
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setTextColor(Color.WHITE);
		button1.setOnClickListener(saveEditsListener);
	}
	OnClickListener saveEditsListener = new OnClickListener() {
		public void onClick(View view) {
			updateItemConfig();
		}
	};
	void updateItemConfig(){
		// A new connection is opened for each save and closed right after the update.
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		contentValue.clear();
		contentValue.put("Duration", 451);
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		// The row is matched by the same ItemID used when loading; if no row matches, nothing
		// changes but the toast still shows.
		mydb.update(SplashScreen.ETERNAL_PERSPECTIVE_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(EPEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}
	
	void cancleEdits(){
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setTextColor(Color.WHITE);
		button2.setOnClickListener(cancleEditsListener);
	}
	OnClickListener cancleEditsListener = new OnClickListener() {
		public void onClick(View view) {
			FirstGroup.group.back();
		}
	};
	void setItemConfig(){
		chimeCheckBox.setChecked(config.isChime);
		// The SeekBar clamps the value to its own range.
		volume.setProgress((int) config.volume);
	}
	void getPlaylistItems(){
		try{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor epCsr = (mydb.rawQuery("SELECT * FROM " + SplashScreen.ETERNAL_PERSPECTIVE_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null));			
			if(epCsr != null){
				epCsr.moveToFirst();
				// An empty result leaves isFirst false, so config keeps its initial values; if
				// several rows share the ItemID, the last one read wins.
				if(epCsr.isFirst()){
					do{
						config.isChime	= intToBool(epCsr.getInt(epCsr.getColumnIndex("Chime")));
						config.volume	= epCsr.getInt(epCsr.getColumnIndex("Volume"));
					}
					while(epCsr.moveToNext());
				}
			}
			epCsr.close();
			mydb.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Only 0 maps to false; 1, 2 or -1 all give true.
	 */
	boolean intToBool(int value){
		switch(value){
			case 1: 	return true;
			case 0: 	return false;
			default:	return true;
		}
	}
	void initializeItems(){
		chimeCheckBox	= (CheckBox) findViewById(R.id.checkBox1);
		volume 			= (SeekBar) findViewById(R.id.seekBar1);
	}
	void Header(){
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView titleTextView = (TextView) findViewById(R.id.textview01);
		
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		titleTextView.setText("Eternal Perspective");
		titleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	/**
	 * Walks the view tree recursively, giving every TextView a normal sans-serif black style
	 * unless its tag reads "useNormalFont".
	 */
	private void fontizeForm(ViewGroup parent) {
		// enumerate children of the page
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View m = parent.getChildAt(i);
			if (m instanceof TextView) {
				
				TextView tv = (TextView) m;
				if (tv.getTag() == null
						|| (tv.getTag() != null && !tv.getTag().toString()
								.equals("useNormalFont"))) {
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			} else if (m instanceof ViewGroup) {
				// Groups with no children are not descended into.
				if (((ViewGroup) m).getChildCount() > 0)
					fontizeForm((ViewGroup) m);
			}
		}
	}
}
