/*
 * Edits the chime and volume settings of one playlist item, chosen by the "ItemID" intent extra.
 * onCreate sets up the header, finds the check box and seek bar, loads the saved Chime and Volume
 * into config, copies them into the widgets, then attaches the save and cancel listeners.
 * getPlaylistItems must run after initializeItems and before setItemConfig. Saving writes the
 * widget values and a fixed Duration to two tables through the shared mydb and contentValue
 * fields, then goes back through FirstGroup.group.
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

public class QMEdit extends PzActivity{

	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();

	QMConfigHolder config = new QMConfigHolder();

	SeekBar volume;
	CheckBox chimeCheckBox;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent activity as its context, not with this activity.
		View viewToLoad = LayoutInflater.from(
				this.getParent()).inflate(
						R.layout.quite_mind_edit,
						null);

		this.setContentView(viewToLoad);

		Header();
		initializeItems();
		getPlaylistItems();
		setItemConfig();
		saveEdits();
		cancleEdits();
	}


	void saveEdits(){

		Button save = (Button)findViewById(R.id.button1);
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(saveEditsListener);
	}


	OnClickListener saveEditsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			updateItemConfig();
		}
	};

	void updateItemConfig(){

		mydb =  SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

		// contentValue is a field shared with updatePlaylistItem, so it is cleared before each
		// update to drop earlier keys.
		contentValue.clear();
		contentValue.put("Duration", 371);		
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		// Only rows whose ItemID equals the intent extra are updated. The handle is closed here
		// because updatePlaylistItem reopens mydb in a different way.
		mydb.update(SplashScreen.QUITEMIND_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		updatePlaylistItem();
	}
	private void updatePlaylistItem(){

		contentValue.clear();
		contentValue.put("Duration", 371);		

		//updateDb
		mydb =openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// The same ItemID extra is matched against the ID column of the playlist item table.
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		// Navigation back happens only after both tables have been written.
		FirstGroup.group.back();
	}
	void cancleEdits(){

		Button canlce = (Button)findViewById(R.id.button2);
		canlce.setTextColor(Color.WHITE);
		canlce.setOnClickListener(cancleEditsListener);
	}

	OnClickListener cancleEditsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FirstGroup.group.back();
		}
	};




	/**
	 * Relies on getPlaylistItems having filled config. If no row matched, the widgets show
	 * config's initial values.
	 */
	void setItemConfig(){
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int)config.volume);
	}


	void getPlaylistItems(){
		try{

			mydb =  SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cur = mydb.rawQuery("SELECT * FROM " + SplashScreen.QUITEMIND_TABLE + " WHERE ItemID = "+getIntent().getExtras().getInt("ItemID"), null);

			if(cur!=null){
				cur.moveToFirst();

				// isFirst is false when the cursor is empty, so config stays untouched. If several
				// rows match, the last one's values win.
				if (cur .isFirst()) {
					do {
						config.isChime = intToBool(cur.getInt(cur.getColumnIndex("Chime")));
						config.volume = cur.getInt(cur.getColumnIndex("Volume"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
			mydb.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	boolean intToBool(int b){
		// Chime is stored as an integer, so any nonzero value means checked: 1 gives true and 0
		// gives false.
		return b != 0;
	}


	void initializeItems(){

		chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);
		volume = (SeekBar)findViewById(R.id.seekBar1);
	}

	/*//////////////
	 * Header
	 */

	void Header(){

		Button home=(Button)findViewById(R.id.button01);
		Button edit=(Button)findViewById(R.id.button02);
		Button option=(Button)findViewById(R.id.button03);
		TextView pageTitle = (TextView)findViewById(R.id.textview01);
		// The three header buttons are hidden, so only the title is shown on this screen.
		home.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		option.setVisibility(View.GONE);
		pageTitle.setText("Quiet Mind");
		pageTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}


	/*
	 * Change all textviews to body text, except those tagged "useNormalFont"
	 */
	private void fontizeForm(ViewGroup parent) {
		int totalChildren = parent.getChildCount();

		for (int i = 0; i < totalChildren; i++) {        	
			View v = parent.getChildAt(i);

			if(v instanceof TextView){
				TextView tv = (TextView)v;

				if(tv.getTag()!=null){

					// Views tagged "useNormalFont" keep their own typeface and colour. Untagged or
					// differently tagged views get black sans-serif.
					if(tv.getTag().toString().equals("useNormalFont")){
						//doNothing
					}else{
						tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
						tv.setTextColor(Color.BLACK);
					}
				}else{
					tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
				}
			}

			if (v instanceof ViewGroup) {

				ViewGroup vg = (ViewGroup)v;

				// Recurses into nested groups so that TextViews at any depth are restyled.
				if(vg.getChildCount()>0){
					fontizeForm((ViewGroup)v);
				}
			}
		}
	}

}
