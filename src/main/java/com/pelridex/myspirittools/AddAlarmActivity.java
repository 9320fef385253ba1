/*
 * Creates one alarm from a form embedded in a ThirdGroup tab. onCreate inflates the layout, wires
 * the views, loads the playlist spinner from SQLite and applies default selections. The time
 * picker stores the chosen time in mHour and mMinute. The save button runs saveAlarm, which
 * inserts a row and keeps its id in alarmID, and then startAlarm, which makes that id the only
 * active alarm and moves on to StartAlarm. Because startAlarm reads alarmID and the chosen time,
 * it must run after saveAlarm. onResume rebuilds the playlist spinner but keeps the playlist
 * already chosen.
 */
package com.pelridex.myspirittools;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvorio.classes.PzActivity;
import com.dorvorio.classes.UiToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddAlarmActivity extends PzActivity {
	SQLiteDatabase mydb;
	int mHour;
	int mMinute;
	/**
	 * Stays -1 until saveAlarm stores the row id returned by insert.
	 */
	int alarmID = -1;
	TextView wakingTime;
	ImageView detailView;
	TextView detailText;
	public static final int REQ_CODE = 7919;
	ContentValues contentValue = new ContentValues();
	Spinner spinnerFadeTime;
	Spinner spinnerSound;
	Spinner spinnerLeadPlaylist;
	/**
	 * Each inner list is [id, name, order]; index 0 is always the "None" row with id 0, so spinner
	 * positions line up with these rows.
	 */
	ArrayList<ArrayList<Object>> playlists;
	SeekBar seekVolume;
	UiToast uiToast;
	/**
	 * Public and static; onCreate resets playlistID to 0, and saveAlarm writes both fields into
	 * the new row as they stand.
	 */
	public static int playlistID;
	public static String playlistName;
	int uuid;

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.textView3:
				showDialog(wakingTime);
				break;
			case R.id.textView1:
				showDetails();
				break;
			case R.id.imageView1:
				showDetails();
				break;
			case R.id.imageView2:
				showDialog(wakingTime);
				break;
			case R.id.button1:
				// Saving requires a time from the picker, so the label must no longer hold the
				// exact "--:--" text.
				if (wakingTime.getText().equals("--:--")) {
					showAleart("Please select waking bagins time before continue.");
				} else {
					saveAlarm();
					startAlarm();
					break;
				}

			default:
				break;
			}
		}
	};

	private void startAlarm() {
		// Every alarm is switched off first, so the alarm saved here ends up the only one enabled.
		SplashScreen.checkAlarm.offAllAlarm();
		SplashScreen.checkAlarm.onCurrentAlarm(alarmID);
		// timeInMills gives the next occurrence of the chosen time, today or tomorrow.
		SplashScreen.checkAlarm.setAlarmNotification(alarmID,
				timeInMills(mHour, mMinute));

		ThirdGroup.group
				.back();
		startActivity(new Intent(AddAlarmActivity.this, StartAlarm.class)
				.putExtra("Time", setTimeFormet(mHour, mMinute)));
	}

	private void setCurrentAlarmRemind() {
		Intent intent_broadcast = new Intent(getApplicationContext(),
				PhoneStateBroadcastReceiver.class);
		intent_broadcast.putExtra("BroadCastType", 2);
		intent_broadcast.putExtra("AlarmID", alarmID);

		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), uuid, intent_broadcast,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, timeInMills(mHour, mMinute), sender);
	}

	public void showDialog(View view) {
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		// These only seed the picker. The chosen time is kept when the user sets a time.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The dialog is built on the parent activity because this screen runs inside the group;
		// false requests a 12-hour picker.
		TimePickerDialog d = new TimePickerDialog(getParent(),
				mTimeSetListener, hour, minute, false);
		d.show();
	}

	// the callback received when the user "sets" the time in the dialog
	TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The 24-hour values are kept for saving and scheduling, and only the label gets the
			// 12-hour text.
			mHour = hourOfDay;
			mMinute = minute;
			if (wakingTime != null)
				wakingTime.setText(setTimeFormet(hourOfDay, minute));
		}
	};

	/**
	 * Builds zero-padded 12-hour text from a 24-hour time: 13:05 gives "01:05 PM", 12:30 gives
	 * "12:30 PM", 0:07 gives "12:07 AM" and 9:00 gives "09:00 AM".
	 */
	private String setTimeFormet(int hourOfDay, int minute) {
		String dislayTime="";
		if (hourOfDay > 12) {
			dislayTime= (""
					+( new StringBuilder( String.format( "%02d", hourOfDay-12)).toString())
					+ ":"
					+ (new StringBuilder( String.format("%02d", minute))
							.toString() + " PM"));
		} else if (hourOfDay==12) {
			dislayTime=(12
					+ ":"
					+ (new StringBuilder( String.format("%02d", minute))
							.toString() + " PM"));
		}
		else if (hourOfDay < 12) {
			if (hourOfDay == 0) {
				dislayTime= (( new StringBuilder( String.format( "%02d", 12))).toString())
						+ ":"
						+ (new StringBuilder( String.format("%02d", minute))
								.toString() + " AM");

			} else {
				dislayTime= (""
						+ ( new StringBuilder( String.format( "%02d", hourOfDay))).toString())
						+ ":"
						+ (new StringBuilder( String.format("%02d", minute))
								.toString() + " AM");

			}
		}
		return dislayTime;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View localView;
		// The layout is inflated with the parent's inflater, as the other dialogs here use the
		// parent too.
		LayoutInflater local_Inflater = LayoutInflater.from(getParent());
		localView = local_Inflater.inflate(R.layout.alarm_add, null);
		setContentView(localView);
		playlistID = 0;
		// initilizeItems must run first, because getAppPlaylist needs the playlist list and
		// spinner it creates, and setDefaults needs the other spinners.
		initilizeItems();
		Header();
		getAppPlaylist();
		setDefaults();
	}

	@Override
	protected void onDestroy() {
		 Log.w("TAG", "Add distory");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.w("Add", "Resume");
		 // Rebuilds the spinner when the screen comes back, so playlists changed on another screen
		 // appear, while getAppPlaylist keeps the current choice.
		 getAppPlaylist();

		super.onResume();
	}

	void Header() {
		Button homeButton = (Button) this.findViewById(R.id.button01);
		Button addButton = (Button) this.findViewById(R.id.button02);
		Button saveButton = (Button) this.findViewById(R.id.button03);
		TextView headerTv = (TextView) this.findViewById(R.id.textview01);
		// All three header buttons are hidden, so only the "Alarms" title shows.
		homeButton.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		headerTv.setText("Alarms");
		headerTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

	}

	private void initilizeItems() {
		playlists = new ArrayList<ArrayList<Object>>();
		spinnerSound = (Spinner) findViewById(R.id.spinner2);
		spinnerLeadPlaylist = (Spinner) findViewById(R.id.spinner3);
		spinnerFadeTime = (Spinner) findViewById(R.id.spinner1);
		seekVolume = (SeekBar) findViewById(R.id.seekBar1);
		// Only the sound spinner has a listener; choosing its fourth entry opens the playlist
		// screen.
		spinnerSound.setOnItemSelectedListener(itemSelectedListener);
		wakingTime = (TextView) findViewById(R.id.textView3);
		ImageView wakingTimeArrow = (ImageView) findViewById(R.id.imageView2);
		wakingTime.setOnClickListener(clickListener);
		wakingTimeArrow.setOnClickListener(clickListener);
		uiToast = new UiToast(this);

		Button save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(clickListener);
		detailText = (TextView) findViewById(R.id.textView1);
		detailView = (ImageView) findViewById(R.id.imageView1);

		detailText.setOnClickListener(clickListener);
		detailView.setOnClickListener(clickListener);
	}

	private void getAppPlaylist() {
		// Keeps the current, possibly unsaved, choice when the spinner is rebuilt.
		int selected = spinnerLeadPlaylist.getSelectedItemPosition();
		// The choice is remembered by playlist id, not by position; when nothing is selected yet,
		// the position is out of range and the id is null.
		Object leadID = (selected >= 0 && selected < playlists.size()) ? playlists.get(selected).get(0) : null;
		getPlaylistName();
		ArrayList<String> pName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			pName.add(playlists.get(i).get(1).toString());
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, pName);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLeadPlaylist.setAdapter(spinnerArrayAdapter);
		// Matching by id lets the selection follow a playlist whose position changed. If no row
		// matches, the spinner keeps the adapter's default first row, "None".
		for (int i = 0; i < playlists.size(); i++) {
			if (playlists.get(i).get(0).equals(leadID))
				spinnerLeadPlaylist.setSelection(i);
		}
	}

	private void showDetails() {
		Intent go;
		DetailedInstructions.callerName type = DetailedInstructions.callerName.Alarm;
		go = new Intent(this, DetailedInstructions.class);
		go.putExtra("ActivityDetail", type);
		// Shows the instructions in place of this view within the same group, passing Alarm as the
		// caller.
		View view = ThirdGroup.group.getLocalActivityManager()
				.startActivity("DetailedInstructions",
						go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		ThirdGroup.group.replaceView(view, "DetailedInstructions");

	}

	private void setDefaults() {
		// Positions are fixed: fade position 4 becomes a value of 10 through the table in
		// saveAlarm.
		spinnerSound.setSelection(2);
		spinnerFadeTime.setSelection(4);
		seekVolume.setProgress(100);
	}

	void getPlaylistName() {
		// Rows are gathered flat in threes and split into three-item lists at the end; for
		// example, "None" plus two database rows gives nine values and three rows.
		ArrayList<Object> playlistRow = new ArrayList<Object>();

		playlistRow.clear();
		playlists.clear();

		playlistRow.add(0);
		playlistRow.add("None");
		playlistRow.add(0);

		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH
					+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor mCur = mydb.rawQuery("SELECT * FROM "
					+ SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC",
					null);
			if (mCur != null) {
				mCur.moveToFirst();
				// isFirst is false when the query returns no rows, so the loop is skipped and only
				// "None" remains.
				if (mCur.isFirst()) {
					do {
						int cid = mCur.getInt(mCur.getColumnIndex("ID"));
						String cls = mCur.getString(mCur
								.getColumnIndex("PlaylistName"));
						int corder = mCur
								.getInt(mCur.getColumnIndex("OrderID"));

						playlistRow.add(cid);
						playlistRow.add(cls);
						playlistRow.add(corder);

					} while (mCur.moveToNext());
				}
			}
			mCur.close();
			mydb.close();
		} catch (Exception e) {
			// On any error the rows read so far are kept, so the list still starts with "None".
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}

		int index = 0;
		// Integer division drops any incomplete trailing triple.
		for (int k = 0; k < playlistRow.size() / 3; k++) {
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int m = 0; m < 3; m++) {
				rowSet.add(playlistRow.get(index));
				index++;
			}
			playlists.add(rowSet);
		}

	}

	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View selectedView, int position,
				long id) {
			// Position 3 is checked on every selection, including the one Android reports when
			// setDefaults first sets the spinner.
			if (position == 3) {

				MusicPlaylists.ActivityName type = MusicPlaylists.ActivityName.Add;
				Intent go = new Intent(AddAlarmActivity.this,
						MusicPlaylists.class);
				go.putExtra("Caller", type);

				View view = ThirdGroup.group.getLocalActivityManager()
						.startActivity("MusicPlaylists",
								go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				ThirdGroup.group.replaceView(view, "MusicPlaylists");
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			int selectedIndex = parent.getSelectedItemPosition();
			if (selectedIndex == 3) {

				MusicPlaylists.ActivityName type = MusicPlaylists.ActivityName.Add;
				Intent go = new Intent(AddAlarmActivity.this,
						MusicPlaylists.class);
				go.putExtra("Caller", type);

				View view = ThirdGroup.group.getLocalActivityManager()
						.startActivity("MusicPlaylists",
								go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				ThirdGroup.group.replaceView(view, "MusicPlaylists");
			}
		}

	};

	private void showAleart(String message) {
		new AlertDialog.Builder(getParent()).setTitle("Error")
				.setMessage(message).setNegativeButton("OK", null).show();

	}

	void saveAlarm() {
		contentValue.clear();
		// The current time in milliseconds is cut to an int, keeping only its low 32 bits, and is
		// stored as the row's UUID.
		uuid = (int) System.currentTimeMillis();

		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);

		contentValue.put("SeqEnable", false);

		contentValue.put("Hour", mHour);
		contentValue.put("Minutes", mMinute);

		// Maps the fade spinner position to the stored value, so position 0 gives 0 and position 6
		// gives 30; a position past 6 would throw.
		int[] fadeinArray = { 0, 1, 3, 7, 10, 15, 30 };
		contentValue.put("Fadein",
				fadeinArray[spinnerFadeTime.getSelectedItemPosition()]);
		contentValue.put("Sound", spinnerSound.getSelectedItemPosition());
		contentValue.put("Volume", seekVolume.getProgress());
		contentValue.put("UUID", uuid);

		int leadPlaylistId = 0;
		// Position 0 is the "None" row and stores 0; any other position stores that playlist's
		// database id.
		if (spinnerLeadPlaylist.getSelectedItemPosition() > 0) {
			leadPlaylistId = (Integer) (playlists.get(spinnerLeadPlaylist
					.getSelectedItemPosition()).get(0));
		}
		contentValue.put("LeadPlaylist", leadPlaylistId);
		contentValue.put("PlaylistID", playlistID);
		contentValue.put("PlaylistName", playlistName);

		// Stores the text shown in the spinner, which is "None" when no playlist is chosen.
		contentValue.put("LeadIntoPlaylistName",
				spinnerLeadPlaylist.getSelectedItem().toString());

		// insert returns -1 on failure, and that value then flows into startAlarm.
		alarmID = (int) mydb.insert(SplashScreen.ALARM_TABLE, null,
				contentValue);
		Log.w("Add", contentValue.toString());
		contentValue.clear();

		mydb.close();
	}

	private long timeInMills(int hour, int minute) {
		Date dat = new Date();
		Calendar cal_alarm = Calendar.getInstance();
		Calendar cal_now = Calendar.getInstance();
		cal_now.setTime(dat);
		cal_alarm.setTime(dat);
		cal_alarm.set(Calendar.HOUR_OF_DAY, hour);
		cal_alarm.set(Calendar.MINUTE, minute);
		cal_alarm.set(Calendar.SECOND, 0);
		// a time already passed today is scheduled for tomorrow
		if (cal_alarm.before(cal_now)) {
			cal_alarm.add(Calendar.DATE, 1);
		}
		return cal_alarm.getTimeInMillis();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
