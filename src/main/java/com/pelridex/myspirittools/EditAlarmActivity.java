/*
 * Lets the user edit one stored alarm row, picked by the "ItemID" extra, from inside the
 * ThirdGroup.group activity group, whose parent activity is the context for dialogs, toasts and
 * the time picker. onCreate reads the row into alarmConfig, builds the lead-playlist spinner from
 * the playlist table, then copies the stored values into the spinners, seek bar and time picker.
 * onResume rebuilds the playlist spinner. Pressing back or the save button writes the widget state
 * back through updateAlarm, and save then also hands the alarm to SplashScreen.checkAlarm and
 * opens StartAlarm. The static aPlaylistID and playlistName carry the sound playlist chosen in
 * MusicPlaylists in through onActivityResult.
 */
package com.pelridex.myspirittools;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;
import com.dorvorio.classes.PzAsynctask;
import com.dorvorio.classes.UiAsyncTask;
import com.dorvorio.classes.UiTimePicker;
import com.dorvorio.classes.UiToast;

import java.util.ArrayList;

public class EditAlarmActivity extends PzActivity implements PzAsynctask{
	
	/**
	 * Request code that onActivityResult checks; results arriving with any other code leave the
	 * playlist statics untouched.
	 */
	public static final int REQ_CODE = 7919;

	/**
	 * Static, so both onActivityResult and setConfig (from alarmConfig index 9) can set it;
	 * initilizeItems resets it to 0, and updateAlarm writes it to the PlaylistID column.
	 */
	public static int aPlaylistID;
	public static String playlistName;
	
	Spinner spinnerFadeIn, spinnerSound, spinnerLeadPlaylist;
	TextView wakingTime, detailText;
	SeekBar seekBarVolume;
	SQLiteDatabase mydb;
	/**
	 * Index layout after loading: 0 ID, 1 SeqEnable, 2 Hour, 3 Minutes, 4 Fadein, 5 Sound, 6
	 * Volume, 7 LeadPlaylist, 8 UUID, 9 PlaylistID; 7 and 8 are in the opposite order to the
	 * column reads.
	 */
	ArrayList<Object> alarmConfig;
	ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * Rows of [id, name, orderid]. Row 0 is always the "None" entry with id 0, and spinner
	 * position i shows row i.
	 */
	ArrayList<ArrayList<Object>> playlists;
	/**
	 * Shared by every save; updateAlarm clears it first so values from an earlier save are not
	 * carried over.
	 */
	ContentValues contentValue = new ContentValues();
	UiToast uiToast;
	UiTimePicker uiTimePicker;
	UiAsyncTask uiAsyncTask;
	ProgressDialog progressDialog;
	ImageView detailView;
	
	/**
	 * Taken from the "ItemID" extra; used in every WHERE clause and passed to checkAlarm.
	 */
	int itemID;
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The time text and its arrow both open the time picker, and the detail text and its
			// image both open the instructions.
			switch (v.getId()) {
			case R.id.textView3:{
				showDialog(wakingTime);
				}
				break;
			
			case R.id.textView1:{
				showDetails();
			}
			break;
			case R.id.imageView1:{
				showDetails();
			}
			break;
			case R.id.button2:{
				if(updateAlarm())
					startAlarm();
				}
				break;
				
			case R.id.imageView2:
			{
				
				showDialog(wakingTime);
			}
			break;
			
			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		
		Log.w("Edit", "Back Press");
		// Saves the edits before leaving, so back keeps changes but does not start the alarm.
		updateAlarm();
		super.onBackPressed();
		
	}
	
	private void startAlarm() {
		
		SplashScreen.checkAlarm.offAllAlarm();
		SplashScreen.checkAlarm.onCurrentAlarm(itemID);
		// checkAlarm gets this itemID and the picker's timeInMills value; the group then navigates
		// back before StartAlarm opens with the formatted time in the "Time" extra.
		SplashScreen.checkAlarm.setAlarmNotification(itemID, uiTimePicker.timeInMills());
		
		ThirdGroup.group.back();
		startActivity(new Intent(EditAlarmActivity.this , StartAlarm.class).putExtra("Time", uiTimePicker.setTimeFormet()));
		
	}
	
	private void setCurrentAlarmRemind() {
		
		Intent intent = new Intent(getApplicationContext(), PhoneStateBroadcastReceiver.class);
		intent.putExtra("BroadCastType", 2);
		intent.putExtra("AlarmID", itemID);
		
		// The alarm's UUID (index 8) is the request code, so each alarm gets its own
		// PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of one already registered
		// under that code.
		int uuID = (Integer)alarmConfig.get(8);
		
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uuID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// RTC fires on wall-clock time but does not wake a sleeping device.
		alarmManager.set(AlarmManager.RTC,  uiTimePicker.timeInMills(), pendingIntent);
		
	}
	
	@Override
	protected void onDestroy() {
		Log.w("EditAlarm", "Screen distroyed...");
		super.onDestroy();
		
	}
	
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// The first selection after an adapter is attached is ignored
		Adapter arrayAdap = null;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// arrayAdap starts null, so the first callback only records the adapter; later
			// callbacks for the same adapter count as user choices.
			if(arrayAdap!=parent.getAdapter()){
				arrayAdap = parent.getAdapter();
			}else{
				// Sound position 3 opens MusicPlaylists inside the group with Caller set to Edit,
				// replacing this view instead of starting a separate activity.
				if(position==3){
				MusicPlaylists.ActivityName flag = MusicPlaylists.ActivityName.Edit;
				final Intent intent = new Intent(EditAlarmActivity.this, MusicPlaylists.class);
				intent.putExtra("Caller", flag);
				View v = ThirdGroup.group.getLocalActivityManager()
						.startActivity("MusicPlaylists", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView();
				ThirdGroup.group.replaceView(v, "MusicPlaylists");
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("TAG", "AAya");
		
		if(requestCode==REQ_CODE && resultCode==RESULT_OK){
		
			// If "PlaylistID" is absent, the ID falls back to 0.
			aPlaylistID = data.getIntExtra("PlaylistID", 0);
			playlistName = data.getStringExtra("PlaylistName");
			
			uiToast.showToast(playlistName + " select for alarm sound", Toast.LENGTH_SHORT);
		}
		
	}
	
	public void showDialog(View v) {
		uiTimePicker.showDialog(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated with the parent as context because this activity runs embedded in the group.
		View viewToLoad = LayoutInflater.from(this.getParent())
				.inflate(R.layout.alarm_edit, null);
		this.setContentView(viewToLoad);

		initilizeItems();
		
		Header();
		// Order matters: alarmConfig must be filled before getAppPlaylist falls back to index 7
		// and before setConfig reads indexes 2 to 9.
		getAlarmConfiguration(itemID);
		getAppPlaylist();
		setConfig();
	}
	
	@Override
	protected void onPause() {
		
		Log.w("Edit", "Pause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.w("Edit", "Resume");
		
		// Rebuilds the spinner on every return so playlists changed in MusicPlaylists appear;
		// after onCreate this runs a second time.
		getAppPlaylist();
		super.onResume();
	}
	
	void Header() {
		Button backbt =  (Button) findViewById(R.id.button01);
		Button homebt = (Button) findViewById(R.id.button02);
		Button infobt = (Button) findViewById(R.id.button03);
		TextView textview =  (TextView) findViewById(R.id.textview01);
		
		backbt.setVisibility(View.GONE);
		homebt.setVisibility(View.GONE);
		infobt.setVisibility(View.GONE);
		textview.setText("Gentle-Rise Alarm");
		textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

	}
	
	private void initilizeItems() {
		uiTimePicker = new UiTimePicker(EditAlarmActivity.this.getParent());
		uiToast = new UiToast(EditAlarmActivity.this.getParent());
		uiAsyncTask = new UiAsyncTask(EditAlarmActivity.this.getParent(), this);
		aPlaylistID = 0;
		itemID = getIntent().getExtras().getInt("ItemID");

		spinnerFadeIn = (Spinner) findViewById(R.id.spinner1);
		spinnerSound = (Spinner) findViewById(R.id.spinner2);
		spinnerLeadPlaylist = (Spinner) findViewById(R.id.spinnerLeadPlaylist);
		seekBarVolume = (SeekBar) findViewById(R.id.seekBar1);
		wakingTime = (TextView) findViewById(R.id.textView3);

		spinnerSound.setOnItemSelectedListener(itemSelectedListener);
		playlists = new ArrayList<ArrayList<Object>>();
		alarmConfig = new ArrayList<Object>();

		ImageView wakingTimeArrow = (ImageView) findViewById(R.id.imageView2);
		wakingTime.setOnClickListener(clickListener);
		wakingTimeArrow.setOnClickListener(clickListener);
		
		Button saveBt = (Button) findViewById(R.id.button2);
		saveBt.setOnClickListener(clickListener);
		
		detailText = (TextView) findViewById(R.id.textView1);
		detailView = (ImageView) findViewById(R.id.imageView1);
		
		detailText.setOnClickListener(clickListener);
		detailView.setOnClickListener(clickListener);
	}


	private void getAppPlaylist() {
		// Keeps the current, possibly unsaved, choice when the spinner is rebuilt.
		int selected = spinnerLeadPlaylist.getSelectedItemPosition();
		// Example: with position 2 selected and row 2 holding id 15, leadID is 15; if that
		// playlist has moved to row 4 after reloading, row 4 gets selected. On the first build
		// nothing is selected (-1), so the stored LeadPlaylist is used.
		Object leadID = (selected >= 0 && selected < playlists.size()) ? playlists.get(selected).get(0) : alarmConfig.get(7);
		getPlaylistName();
		ArrayList<String> pName = new ArrayList<String>();

		for (int i = 0; i < playlists.size(); i++) {
			pName.add(playlists.get(i).get(1).toString());
		}

		spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pName);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLeadPlaylist.setAdapter(spinnerArrayAdapter);
		// The current choice, or else the stored LeadPlaylist (index 7), is a playlist ID, so the row holding that ID is selected.
		for (int i = 0; i < playlists.size(); i++) {
			// Both sides are boxed Integers, so equals compares the values; if no row matches, the
			// adapter's default selection stays.
			if (playlists.get(i).get(0).equals(leadID))
				spinnerLeadPlaylist.setSelection(i);
		}
	}
	
	
	public void showDetails() {
		DetailedInstructions.callerName flag = DetailedInstructions.callerName.Alarm;

		final Intent intent = new Intent(EditAlarmActivity.this, DetailedInstructions.class);
		intent.putExtra("ActivityDetail", flag);
		View v = ThirdGroup.group.getLocalActivityManager()
				.startActivity("DetailedInstructions",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		ThirdGroup.group.replaceView(v, "DetailedInstructions");
	}
	

	void getAlarmConfiguration(int itemID) {
		

		// Cleared so that a repeated read replaces the list instead of appending; each row read
		// adds ten values.
		alarmConfig.clear();
		int id,seqEnable,hour,mins,fadeIn,sound,volume,uuid,leadPlaylist,appPlaylistID;
		try {
			String selectQuery = "SELECT * FROM " + SplashScreen.ALARM_TABLE
					+ " WHERE ID = " + itemID;

			mydb = SQLiteDatabase.openDatabase(
					SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty result isFirst is false and nothing is added. Any exception is
				// logged and ignored, leaving alarmConfig as far as it got.
				if (cursor.isFirst()) {

					do {

						id = cursor.getInt(cursor.getColumnIndex("ID"));
						seqEnable = cursor.getInt(cursor.getColumnIndex("SeqEnable"));
						hour = cursor.getInt(cursor.getColumnIndex("Hour"));
						mins = cursor.getInt(cursor.getColumnIndex("Minutes"));
						fadeIn = cursor.getInt(cursor.getColumnIndex("Fadein"));
						sound = cursor.getInt(cursor.getColumnIndex("Sound"));
						volume = cursor.getInt(cursor.getColumnIndex("Volume"));
						uuid = cursor.getInt(cursor.getColumnIndex("UUID"));
						leadPlaylist = cursor.getInt(cursor.getColumnIndex("LeadPlaylist"));
						appPlaylistID	 = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						// Overwrites the static playlistName with the stored one, so updateAlarm
						// writes it back unchanged unless a new playlist is chosen.
						playlistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						
						alarmConfig.add(id);
						alarmConfig.add(seqEnable);
						alarmConfig.add(hour);
						alarmConfig.add(mins);
						alarmConfig.add(fadeIn);
						alarmConfig.add(sound);
						alarmConfig.add(volume);
						alarmConfig.add(leadPlaylist);
						alarmConfig.add(uuid);
						alarmConfig.add(appPlaylistID);
						
						Log.w("Lead", "" + leadPlaylist);
						
					} while (cursor.moveToNext());
				}
			}

			cursor.close();
			mydb.close();
		} catch (Exception exception) {
			Log.w("AlarmConfig", "Error in Reading Alarm Config: " + exception);
		}
	}
	
	void getPlaylistName() {
		// Flat list of (id, name, order) triples, starting with the "None" entry
		ArrayList<Object> _playlists = new ArrayList<Object>();
		_playlists.clear();
		playlists.clear();
		// The "None" entry has id 0 so that spinner position 0 lines up with the 0 updateAlarm
		// stores for no lead playlist.
		_playlists.add(0);
		_playlists.add("None");
		_playlists.add(0);
		try {
			String selectQuery = "SELECT * FROM " + SplashScreen.PLAYLIST_TABLE
					+ " ORDER BY orderid ASC";

			mydb = SQLiteDatabase.openDatabase(
					SplashScreen.DB_PATH + SplashScreen.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.isFirst()) {
					do {

						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String playlistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor.getColumnIndex("OrderID"));

						
						_playlists.add(id);
						_playlists.add(playlistName);
						_playlists.add(orderid);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception exception) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + exception);
		}
		
		int index=0;
		
		// Regroups the flat list into triples: with "None" plus two playlists there are 9 values,
		// giving 3 rows as index runs from 0 to 8.
		for (int i = 0; i <_playlists.size()/3; i++) {
			ArrayList<Object> row = new ArrayList<Object>();
			for(int j=0; j<3; j++){
				row.add(_playlists.get(index));
				index++;
				}
			playlists.add(row);
		} 

	}
	
	void setConfig(){
		
		// Fade-in minutes, indexed by spinner position
		int[] fadeIn = {0,1,3,7,10,15,30};

		// Turns the stored minutes into a spinner position: 10 becomes position 4. A value not in
		// the table stays as the raw minutes and is used as the position.
		int fadeInTime = (Integer)alarmConfig.get(4);
		int fadeInValue=fadeInTime;
		
		for (int i = 0; i < fadeIn.length; i++) {
			if(fadeInTime==fadeIn[i]){
				fadeInValue=i;
				break;
			}
		}
		
		aPlaylistID=(Integer)alarmConfig.get(9);
		fadeInTime = fadeInValue;
		int sound = (Integer)alarmConfig.get(5);
		int volume = (Integer)alarmConfig.get(6);
		
		int mHour = (Integer)alarmConfig.get(2);
		int mMinute =  (Integer)alarmConfig.get(3);

	
		spinnerFadeIn.setSelection(fadeInTime);
		// Sound is stored as the spinner position itself, since updateAlarm saves
		// getSelectedItemPosition.
		spinnerSound.setSelection(sound);
		seekBarVolume.setProgress(volume);
		
		uiTimePicker.setTime(mHour, mMinute, wakingTime);
	
	}
	
	/**
	 * Any nonzero value gives true; 0 gives false.
	 */
	boolean intToBool(int value) {
		boolean state = false;
		if (value != 0) {
			state = true;
		}
		return state;
	}
	
	@SuppressWarnings("deprecation")
	public void showAleart(String message) {
		// Built on the parent context because this activity runs embedded in the group.
		new AlertDialog.Builder(EditAlarmActivity.this.getParent())
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setNegativeButton("OK", null).show();
	}
	
	private boolean updateAlarm(){
		
		// Fade-in minutes, indexed by spinner position
		int[] fadeIn = {0,1,3,7,10,15,30}; 
		int leadPlaylist; 
		
		contentValue.clear();
		
		contentValue.put("Hour", uiTimePicker.mHour);
		contentValue.put("Minutes",uiTimePicker.mMinute);
		// The reverse of setConfig's mapping: position 4 is saved as 10 minutes.
		contentValue.put("Fadein", fadeIn[spinnerFadeIn.getSelectedItemPosition()]);
		contentValue.put("Sound", spinnerSound.getSelectedItemPosition());
		contentValue.put("Volume", seekBarVolume.getProgress());
		contentValue.put("PlaylistID", aPlaylistID);
		contentValue.put("PlaylistName", playlistName);
		
		// Position 0 is the "None" row, so 0 is stored; any other position stores that row's
		// playlist id.
		if(spinnerLeadPlaylist.getSelectedItemPosition()>0){
			leadPlaylist = (Integer)playlists.get(spinnerLeadPlaylist.getSelectedItemPosition()).get(0);
		}else{
			leadPlaylist = 0;
		}
		contentValue.put("LeadPlaylist", leadPlaylist);
		
		// Stores the displayed name, "None" at position 0.
		contentValue.put("LeadIntoPlaylistName", spinnerLeadPlaylist.getSelectedItem().toString());
		
		Log.w("Edit", contentValue.toString());
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		// Updates only the row whose ID equals itemID and returns true whatever the number of rows
		// affected, so callers always go on to startAlarm.
		mydb.update(SplashScreen.ALARM_TABLE, contentValue, "ID = " + itemID, null);
		mydb.close();
		return true;
	}

	@Override
	public void onPreExecute() {
		Log.w("Asynctask", "Pre");
		// Created on the parent context and dismissed in onPostExecute.
		progressDialog = new ProgressDialog(EditAlarmActivity.this.getParent());
		progressDialog.setMessage("Loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public Void doInBackground(Void... arg0) {
		
		Log.w("Asynctask", "back");
		
		// The same save-then-start path the save button uses.
		if(updateAlarm())
			startAlarm();
		
		return null;
		
	}

	@Override
	public void onPostExecute(Void result) {
		Log.w("Asynctask", "post");
		progressDialog.dismiss();
	}

	
}
