/*
 * Edits one stored playlist prayer item identified by the "ItemID" intent extra. On creation it
 * reads that item's PrayerID and Volume from the prayers table into config and shows them on the
 * wheel and the volume bar. Saving writes the chosen prayer, the volume and the clip length in
 * seconds back to that row. It then writes the same length to the playlist item row whose ID
 * equals ItemID and returns through FirstGroup; cancelling only returns.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class PrayersEdit extends PzActivity {
	
	final int layoutResID = R.layout.prayers_edit;
	WheelView  wheel1;
	SeekBar barVolume;
	boolean scrolling = false;
	boolean wheelScrolled = false;
	String [] wheelMenu1={""};
	SQLiteDatabase mydb;
	/**
	 * Reused by both table updates; each use clears it first, so the PrayerID and Volume columns
	 * meant for the prayers table are not sent to the playlist table.
	 */
	ContentValues contentValue = new ContentValues();
	
	PrayersConfigHolder config = new PrayersConfigHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(getParent());
        View viewToLoad = factory.inflate(layoutResID, null);
        setContentView(viewToLoad);
        
		Header();
		initilizeItems();
		// Must follow initilizeItems, because loading the row indexes wheelMenu1 to fill
		// prayerName, and must precede setModuleConfig, which pushes the loaded values onto the
		// controls.
		getModuleConfig();
		setModuleConfig();
		saveEdits();
		cancleEdits();
	}
	
	void Header(){
		//Initialize header items
		Button bdefault = (Button)findViewById(R.id.button01);
		Button bsave = (Button)findViewById(R.id.button02);
		Button bcancle = (Button)findViewById(R.id.button03);
		TextView heading = (TextView)findViewById(R.id.textview01);

		bdefault.setVisibility(View.GONE);
		bsave.setVisibility(View.GONE);
		bcancle.setVisibility(View.GONE);

		heading.setText("Chosen Prayers");
		heading.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	private void initilizeItems(){
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		barVolume = (SeekBar)findViewById(R.id.seekBar1);	
		initWheel1();
	}
	
	private void initWheel1() {
		wheelMenu1 = getResources().getStringArray(R.array.name_of_prayers);
		ArrayWheelAdapter<String> wheelAdapter1 = new ArrayWheelAdapter<String>(this, wheelMenu1);		
		wheelAdapter1.setTextSize(20);
		wheel1.setViewAdapter(wheelAdapter1);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(0);
	}
	/**
	 * If no row matches, config keeps the Java defaults of the no-argument constructor (prayerID
	 * 0, volume 0, no name), so the screen shows the first prayer at zero volume. When several
	 * rows match, the last one read wins. Any exception, including one from a missing extra, is
	 * printed and also leaves those defaults.
	 */
	void getModuleConfig(){
		try{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			String sql = "SELECT * FROM " + SplashScreen.PRAYERS_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID");
			
			Cursor c = mydb.rawQuery(sql, null);
			if(c != null){
				c.moveToFirst();
				// isFirst is false on an empty cursor, so the do-while body runs only when at
				// least one row exists.
				if(c.isFirst()){
					do{
						config.isChime = false;
						config.prayerID = c.getInt(c.getColumnIndex("PrayerID"));
						config.prayerName = wheelMenu1[config.prayerID];
						config.volume = c.getInt(c.getColumnIndex("Volume"));
					}while(c.moveToNext());
				}
			}
		
			c.close();
			mydb.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void setModuleConfig(){
		wheel1.setCurrentItem(config.prayerID);
		barVolume.setProgress(config.volume);
	}
	
	
	View.OnClickListener saveEditsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateItemConfig();
		}
	};
	void saveEdits(){
		Button buttonSave = (Button)findViewById(R.id.button1);
		buttonSave.setTextColor(Color.WHITE);
		buttonSave.setOnClickListener(saveEditsListener);
	}
	
	/**
	 * Returns the clip length in whole seconds, e.g. 95400 ms gives 95. id is the 0-based
	 * PrayerID; ids without a case return 0.
	 */
	private int getDuration(int id) {
		MediaPlayer mp = null;
		int totalDuration = 0;
		
		// Shifts the 0-based id to the 1-based case labels: PrayerID 2 selects case 3.
		switch (id + 1) {
		case 1:
			mp = MediaPlayer.create(this, R.drawable.prayer_loving_kindness);
			totalDuration += mp.getDuration();
			break;
		case 2:
			mp = MediaPlayer.create(this, R.drawable.prayer_cherokee_blessing);
			totalDuration += mp.getDuration();
			break;
		case 3:
			mp = MediaPlayer.create(this, R.drawable.prayer_peace);
			totalDuration += mp.getDuration();
			break;
		case 4:
			mp = MediaPlayer.create(this, R.drawable.prayer_gift_of_today);
			totalDuration += mp.getDuration();
			break;
		case 5:
			mp = MediaPlayer.create(this, R.drawable.prayer_rig_veda);
			totalDuration += mp.getDuration();
			break;
		case 6:
			mp = MediaPlayer.create(this, R.drawable.prayer_hermes);
			totalDuration += mp.getDuration();
			break;
		case 7:
			mp = MediaPlayer.create(this, R.drawable.prayer_laurel);
			totalDuration += mp.getDuration();
			break;
		case 8:
			mp = MediaPlayer.create(this, R.drawable.prayer_olove);
			totalDuration += mp.getDuration();
			break;
			
		}
		// Each call creates at most one player, which is released here after its length is read;
		// an id with no case leaves mp null and skips the release.
		if (mp != null) {
			mp.release();
		}
		return (totalDuration / 1000);
	}
	
	/**
	 * The prayers row is matched on its ItemID column and the playlist row on its ID column, both
	 * with the same extra value, and both get the length in seconds.
	 */
	void updateItemConfig(){
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		contentValue.clear();
        contentValue.put("Duration", (getDuration(wheel1.getCurrentItem())));
		contentValue.put("PrayerID", wheel1.getCurrentItem());
		contentValue.put("Volume", barVolume.getProgress());
		
		mydb.update(SplashScreen.PRAYERS_TABLE, contentValue,"ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		
		mydb.close();
		
		updatePlaylistItem(getDuration(wheel1.getCurrentItem()));
		
		Toast.makeText(PrayersEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	
	}
	
	private void updatePlaylistItem(int duration){
		Log.w("Duration",""+duration);
		contentValue.clear();
		contentValue.put("Duration", duration);
		
		// Opens the database by name through the context, in the app's private database directory,
		// instead of the DB_PATH-prefixed path used by updateItemConfig.
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue,"ID = " + getIntent().getExtras().getInt("ItemID"), null);
		
		mydb.close();
	}
	
	View.OnClickListener cancleEditsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns without writing anything, so the stored row keeps its earlier values.
			FirstGroup.group.back();
		}
	};
	void cancleEdits(){
		Button buttonCancle = (Button)findViewById(R.id.button2);
		buttonCancle.setTextColor(Color.WHITE);
		buttonCancle.setOnClickListener(cancleEditsListener);
	}
}
