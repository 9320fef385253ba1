/*
 * Edits one row of the wake-up-slow playlist table, chosen by the "ItemID" intent extra. onCreate
 * sets up the header, binds the checkbox and seek bar, reads Chime and Volume from SQLite into the
 * config holder, copies them into the widgets, then attaches the save and cancel listeners. That
 * order matters: the widgets must be bound and the row loaded before setItemConfig runs. Save
 * writes the widget states back and returns through FirstGroup.group.back(); cancel only returns.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class WakeUpSlowEdit extends PzActivity {

	/**
	 * Bound in initializeItems; read by setItemConfig and updateItemConfig.
	 */
	CheckBox chimeCheckBox;
	SeekBar volume;
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	/**
	 * Carries the loaded Chime and Volume values from getPlaylistItems to setItemConfig.
	 */
	ChoKuReiConfigPass config = new ChoKuReiConfigPass();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates through the parent activity's context rather than this activity's.
		LayoutInflater inflater=LayoutInflater.from(getParent());
		View viewToLoad = inflater.inflate(R.layout.wakeupslow_edit, null);
		this.setContentView(viewToLoad);

		Header();

		initializeItems();

		getPlaylistItems();

		setItemConfig();

		saveEdits();

		cancleEdits();
	}

	View.OnClickListener saveEditsListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			updateItemConfig();			
		}
	};

	void saveEdits() {
		Button savePlaylistItem = (Button)findViewById(R.id.button1);

		savePlaylistItem.setTextColor(Color.WHITE);
		savePlaylistItem.setOnClickListener(saveEditsListener);		
	}

	void updateItemConfig() {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		contentValue.clear();
		// Writes a fixed 312 (5 × 60 + 12) on every save, whatever duration the row held.
		contentValue.put("Duration", 60 * 5 + 12);
		// Stored as a boolean; getPlaylistItems reads it back as an int through intToBool.
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		// Only rows whose ItemID equals the extra change; if none match, nothing is updated but
		// the toast still shows.
		mydb.update(SplashScreen.WAKEUP_SLOW_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}

	View.OnClickListener cancleEditsListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};

	void cancleEdits() {
		Button cancleChanges = (Button)findViewById(R.id.button2);

		cancleChanges.setTextColor(Color.WHITE);
		cancleChanges.setOnClickListener(cancleEditsListener);		
	}

	void setItemConfig() {
		chimeCheckBox.setChecked(config.isChime);
		// The seek bar takes int progress, so config.volume is cast; with no row loaded, the
		// holder's initial values appear.
		volume.setProgress((int)config.volume);
	}

	void getPlaylistItems() {

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor c1 = mydb.rawQuery("SELECT * FROM " + SplashScreen.WAKEUP_SLOW_TABLE + 
					" WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);

			if (c1 != null ) {
				// If several rows match, the last one's values win; with no rows, config keeps its
				// initial values.
				if  (c1.moveToFirst()) {
					do {
						config.isChime = intToBool(c1.getInt(c1.getColumnIndex("Chime")));
						config.volume = c1.getInt(c1.getColumnIndex("Volume"));
					}while (c1.moveToNext());
				}
			}

			c1.close();
			mydb.close();
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Maps the stored column to a flag: 0 gives false, while 1 or any other nonzero value gives
	 * true.
	 */
	boolean intToBool(int i) {
		return i != 0;
	}

	void initializeItems() {
		chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);
		volume = (SeekBar)findViewById(R.id.seekBar1);
	}

	void Header() {

		Button buttonMoreOptions = (Button)findViewById(R.id.button01);
		Button buttonMainMenu = (Button)findViewById(R.id.button02);
		Button buttonPlayAudio = (Button)findViewById(R.id.button03);
		TextView headerTextView = (TextView)findViewById(R.id.textview01);

		buttonMoreOptions.setVisibility(View.GONE);
		buttonMainMenu.setVisibility(View.GONE);
		buttonPlayAudio.setVisibility(View.GONE);

		headerTextView.setText("Wake Up Slow");
		headerTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	// Applies the normal sans-serif font and black text to every TextView in the tree,
	// except those tagged "useNormalFont".
	private void fontizeForm(ViewGroup v) {
		int i, count;
		Typeface typeface;
		View child;
		count=v.getChildCount();

		for (i=0;i<count;i++) {
			child=v.getChildAt(i);

			if (child instanceof TextView) {
				TextView tView =((TextView)child);
				// Restyles a TextView when it has no tag, or when its tag's text differs from
				// "useNormalFont".
				if (tView.getTag()==null || ( (tView.getTag()!=null && (!tView.getTag().toString().equals("useNormalFont"))))) {
					typeface=Typeface.SANS_SERIF;
					tView.setTypeface(typeface,Typeface.NORMAL);
					tView.setTextColor(Color.BLACK);
				}
			}

			if ( child instanceof ViewGroup ) {
				ViewGroup tempC = ((ViewGroup) child);
				// Recurses only into groups that have children, so nested TextViews at any depth
				// are reached.
				if (tempC.getChildCount()>0) fontizeForm((ViewGroup)child);
			}
		}      
	}       		
}
