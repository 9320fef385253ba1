/*
 * Shows the stored alarms as a list read from the SQLite alarm table, with a footer row for adding
 * a new alarm and a header whose Edit button switches the list into edit mode. Each resume reloads
 * the rows into the alarms list, which the LazyAdapter displays. Taps on a row or the footer swap
 * in the edit or add screen through ThirdGroup.group. removeAlarm deletes a row, removes its
 * snooze alarm and cancels its broadcast PendingIntent, all keyed by the row ID.
 */
package com.pelridex.myspirittools;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AlarmActivity extends ListActivity {
	
	/**
	 * Each inner list holds ID, Hour, Minutes, a drawable ID and UUID in that order, as getAlarms
	 * builds it; goToEdit and removeAlarm read index 0 as the row ID. The adapter holds this same
	 * list object, so it is cleared and refilled in place, never reassigned.
	 */
	ArrayList<ArrayList<Object>> alarms = new ArrayList<ArrayList<Object>>();
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	ListView list;
	LazyAdapter adapter;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_layout);
        
        
		// The preference file and key must match the ones showDialog writes; the default of true
		// keeps the dialog appearing on each start until OK is pressed once.
		SharedPreferences boolCheckApp = getSharedPreferences("FistStart", MODE_PRIVATE);
		boolean firstStart = boolCheckApp.getBoolean("isFirstLaunch", true);

		if (firstStart) {
			showDialog("Important:", "To activate alarm, please press <Start Alarm>. For alarm to work, phone must be kept on this screen.");
		}
		
		list = getListView();
		
		//Add footer with message "new alarm".
		View footer = getLayoutInflater().inflate(R.layout.alarm_footer, list, false);
		TextView tview = (TextView) footer.findViewById(R.id.textView1);
		tview.setText("<New Alarm>");
	    list.addFooterView(footer);
	    
	    //Get Title
	    Header();
	    
	    adapter = new LazyAdapter(this, alarms);
	    list.setAdapter(adapter);
	    // ========== Click each alarm to edit ======================
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits after the rows, so its position equals alarms.size(): with 3
				// alarms, positions 0 to 2 are rows and 3 is the footer.
				if (position==alarms.size()) {
					goToAdd();
				}
				else {
					goToEdit(position);
				} 
				}
	    });
	    try {
	    	// An AlarmID of 0 means none was passed, and any other value opens the alarm screen at
	    	// once. It is removed so that a return to this list does not open it again.
	    	int alarmID = getIntent().getIntExtra("AlarmID", 0);
	    	getIntent().removeExtra("AlarmID");
		    if (alarmID!=0) {
				startActivity(new Intent(this, StartAlarm.class).putExtra("AlarmID", alarmID));
		    	
		    }
	    }
	    catch (Exception e) {
	    	
	    }
    }
    
    private void showDialog(String message, String text) {
    	// The builder takes getParent() as its context, so this activity is expected to run inside
    	// a parent activity.
    	AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
    	alert.setTitle(message); 
    	alert.setMessage(text)
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			SharedPreferences boolCheckApp = getSharedPreferences("FistStart", MODE_PRIVATE);
    			SharedPreferences.Editor editor = boolCheckApp.edit();
    			editor.putBoolean("isFirstLaunch", false);
    			editor.commit();
    		}
    	})
    	.show();

    }
    
    private void goToAdd() {
    	Intent intent = new Intent(AlarmActivity.this, AddAlarmActivity.class);
        @SuppressWarnings("deprecation")
		final Window w = ThirdGroup.group.getLocalActivityManager().startActivity("AddAlarmActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));

        final View view = w.getDecorView();
        ThirdGroup.group.replaceView(view, "AddAlarmActivity");
    }
    
    private View.OnClickListener listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button01:
					// Start and Edit do nothing while no alarms are loaded; Edit flips
					// adapter.isEdit and redraws the rows so they are shown in the other mode.
					if (!alarms.isEmpty()) {
						startActivity(new Intent(AlarmActivity.this, StartAlarm.class));
					}
					break;
				case R.id.button02:
					if (!alarms.isEmpty()){								
					if (adapter.isEdit) {adapter.isEdit=false;}
					else {adapter.isEdit=true;}
						try {
							adapter.notifyDataSetChanged();
							list.invalidateViews();
						}
						catch (Exception e) {
							Log.w("Error", e);
						}
					}
					else {
						Log.w("alarm","empty alarm");
					}
					break;
				case R.id.button03:
					Intent addAlarm = new Intent(AlarmActivity.this, AddAlarmActivity.class);
					startActivity(addAlarm);
					break;
			}
		}
	};
	
	public void goToEdit(int position) {
    	Intent intent = new Intent(AlarmActivity.this, EditAlarmActivity.class);
    	// The row ID at index 0 is passed as "ItemID" so the edit screen knows which alarm to
    	// load.
    	intent.putExtra("ItemID", (Integer) alarms.get(position).get(0));
        @SuppressWarnings("deprecation")
		final Window w = ThirdGroup.group.getLocalActivityManager().startActivity("EditAlarmActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
    
        final View view = w.getDecorView();
        ThirdGroup.group.replaceView(view, "EditAlarmActivity"); 
    }
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Reloading on every resume picks up rows that the add and edit screens changed, before
    	// the adapter is told to redraw.
    	getAlarms();
    	try {
			adapter.notifyDataSetChanged();
			list.invalidateViews();
		}
		catch (Exception e) {
			Log.w("Error", e);
		}
    }
    
    void getAlarms() {
    	// Values are first gathered flat, five per database row, and grouped into rows after the
    	// cursor is closed.
    	ArrayList<Object> data = new ArrayList<Object> ();
    	data.clear();
    	alarms.clear();
    	try {
    		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT ID, Hour, Minutes, UUID FROM "+ SplashScreen.ALARM_TABLE+" ORDER BY Hour, Minutes", null);
			if (cursor != null) {
				cursor.moveToFirst();
	
			// After moveToFirst on an empty result, isFirst is false, so the loop is skipped and
			// no rows are read.
			if (cursor.isFirst()) {
				do {
					int itemID = cursor.getInt(cursor.getColumnIndex("ID"));
					int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
					int min = cursor.getInt(cursor.getColumnIndex("Minutes"));
					int img = R.drawable.expand_btn;
					int uuid = cursor.getInt(cursor.getColumnIndex("UUID"));
					data.add(itemID);
					data.add(hour);
					data.add(min);
					data.add(img);
					data.add(uuid);
	
				}while (cursor.moveToNext());
				}
			}
			cursor.close();
			mydb.close();
    	}
    	catch (Exception e) {
    		// A failure is only logged; any values read before it are still grouped below, so the
    		// list may come out partial.
    		Log.w("getAlarms", "Error in Reading Alarms: "+e);
    	}
		
		// Group the flat list into rows of five values each.
		int k=0;
		// With 10 values this makes 2 rows; the integer division drops any incomplete group at the
		// end.
		for (int i=0; i < data.size()/5;i++) {
 			ArrayList<Object> apt = new ArrayList<Object>();
 			for (int j=0; j<5;j++) {
 				apt.add(data.get(k));
 				k++;
 			}
 			alarms.add(apt);
 		}		
    }

    void Header () {
    	Button btn1 = (Button) findViewById(R.id.button01);
    	Button btn2 = (Button) findViewById(R.id.button02);
    	Button btn3 = (Button) findViewById(R.id.button03);
    	TextView textview = (TextView) findViewById(R.id.textview01);
    	
    	//Configure buttons.
    	//Start Alarm Button
    	btn1.setBackgroundResource(R.drawable.edit_btn_back);
    	btn1.setTextColor(0xffffffff);
    	btn1.setText("Start Alarm");
    	btn1.setOnClickListener(listner);
    	// The Start and Add buttons are hidden, leaving Edit as the only visible header button;
    	// adding goes through the footer row.
    	btn1.setVisibility(Button.GONE);
    	
    	//Edit button
    	btn2.setBackgroundResource(R.drawable.edit_btn_back);
    	btn2.setTextColor(0xffffffff);
    	btn2.setText("Edit");
    	btn2.setOnClickListener(listner);

    	//Add button
    	btn3.setBackgroundResource(R.drawable.add_to_playlist_btn);
    	btn3.setOnClickListener(listner);
    	btn3.setVisibility(Button.GONE);
    	
    	//Title
    	textview.setText("Gentle-Rise Alarm");
    	textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    	
    }
    
    public void removeAlarm(int pos) {
    		Log.w("remove", "alarm removeing");
    		// The row ID is read before the row is removed because it is the request code that
    		// CheckAlarm.setAlarmNotification gave this alarm's PendingIntent.
    		int alarmID = (Integer) alarms.get(pos).get(0);
    		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// The same row ID drives the database delete, the snooze removal and the PendingIntent
			// request code below.
			mydb.delete(SplashScreen.ALARM_TABLE, "ID = " +  (Integer) alarms.get(pos).get(0), null);
			mydb.close();
			SplashScreen.checkAlarm.removeSnoozeAlarm((Integer) alarms.get(pos).get(0));
			// The in-memory row is removed as well, so the adapter can redraw without reloading
			// from the database.
			alarms.remove(pos);
    	
    	Intent myIntent = new Intent(AlarmActivity.this, PhoneStateBroadcastReceiver.class);
    	// The PendingIntent is built with the same receiver class and request code that were used
    	// to set it, so that AlarmManager can match it and cancel it.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, alarmID, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		try {
			adapter.notifyDataSetChanged();
			list.invalidateViews();
		}
		catch (Exception e) {
			Log.w("Error", e);
		}
		// Edit mode stays on after a deletion so further rows can be removed, and switches off
		// once the list is empty.
		if (alarms.isEmpty()) {
			adapter.isEdit=false;
		}
		else {
			adapter.isEdit=true;
		}
    }
    
    public void onBackPressed() {
    	// Back opens TabForSplash with CT set to 0, as a new task with the activities above it
    	// cleared, and then finishes this screen.
    	startActivity(new Intent(AlarmActivity.this, TabForSplash.class)
    			.putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    	super.onBackPressed();
    }
}
