/*
 * Lets the user insert the current staged-breathing settings into a chosen playlist at a chosen
 * position, using two wheel pickers: wheel1 picks the playlist and wheel2 picks the item the new
 * entry should follow. Each wheel is built from a list of rows (playlists, playlistItems) loaded
 * from SQLite, and each list starts with a placeholder row at index 0. Picking "(New Playlist)" on
 * wheel1 opens a dialog that inserts a playlist and reloads both wheels. Pressing the save button
 * shifts the later items' OrderID values, inserts the playlist item, then inserts its settings row
 * linked by newItemId.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class SBAddToPlaylist extends PzActivity {
	/**
	 * Selects a playlist; index 0 is the "(New Playlist)" placeholder, so real playlists start at
	 * index 1.
	 */
	WheelView wheel1;
	/**
	 * Selects the item after which the new entry goes; index 0 is "(Play First)".
	 */
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel change and consumed by addPlaylistDialog, so the create dialog only opens
	 * after the user has actually moved a wheel.
	 */
	boolean isDialogShow = false; 
	/**
	 * Shared by every insert and update below; methods clear it before use so that columns from an
	 * earlier write do not leak into the next one.
	 */
	ContentValues contentValue = new ContentValues();
	SQLiteDatabase mydb;
	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};
	/**
	 * Replaced in onCreate by the serialized "Config" extra; all values shown and saved come from
	 * it.
	 */
	SBConfigClass config = new SBConfigClass();
	/**
	 * Each row is [ID, PlaylistName, OrderID]; row 0 is the placeholder [0, "(New Playlist)", 0].
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; row 0 is the placeholder [0,
	 * 0, "(Play First)", 0, 0].
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	boolean wheelScrolled = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sb_add_playlist);
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		// Must run before configStatus, which reads this config to fill in the stage labels.
		config = (SBConfigClass) getIntent().getSerializableExtra("Config");
		configStatus();
		Header();
		// Playlists must be loaded before initWheel1 builds its labels, and initWheel1 must run
		// before the selection below is read.
		getPlaylists();
		initWheel1();
		try {
		// Loads the items of the playlist at wheel1's selection (index 1 after initWheel1); if
		// that lookup or cast throws, the items of playlist ID 1 are loaded instead.
		getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		} catch(Exception e) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: "+e);
			getPlaylistItems(1);
		}
		initWheel2();
		// Opens a create dialog at once only when wheel1 sits on the placeholder, which
		// addPlaylistDialog checks.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	private void initWheel1()
	{
		ArrayList<String> plalistsName = new ArrayList<String>();
		for(int i=0; i<playlists.size(); i++)
		{
			plalistsName.add((String) playlists.get(i).get(1));
		}
		// Column 1 of each row is the name, so labels line up index for index with the rows in
		// playlists.
		wheelMenu1 = (String[]) plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter =  new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Starts on the first real playlist rather than the "(New Playlist)" placeholder.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
    }
	
	private void initWheel2()
	{
		ArrayList<String> itemsName = new ArrayList<String>();
		for(int i=0; i<playlistItems.size(); i++)
		{
			// Column 2 holds the module name that getModuleName returned for the row.
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = (String[]) itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter =  new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
    }
	
	/** WheelView listener */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        	// Only sets the flag; the dialog decision waits until scrolling stops.
	        	isDialogShow = true;
	        }
	};
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }
        public void onScrollingFinished(WheelView wheel) {
            // Only a wheel1 change alters the item list; a wheel2 scroll keeps the items and only
            // rechecks the dialog.
            if (wheel.equals(wheel1)){
            	
            	 wheelScrolled = false;
            	 try {
            	getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
            	} catch(Exception e)
            	{
            		// The message reads the same row that failed, so this line can throw again if
            		// the index was the cause.
            		Log.w("GetItem", "No Item Found of PlaylistID: "+(Integer) playlists.get(wheel1.getCurrentItem()).get(0));
            	}
            	initWheel2();
            	
            }
            addPlaylistDialog();
        }
	};
	
	void addPlaylistDialog()
	{
		// Acts only when the "(New Playlist)" placeholder is selected; with no stored playlists
		// the simple dialog opens every time, otherwise it opens once per wheel change.
		if(wheel1.getCurrentItem() == 0)
    	{
    		if(noOfPlaylists() == 0)
    		{
    			alertDialogOne();
    		} else if(isDialogShow) {
    			isDialogShow = false;
    			alertDialogTwo();
    		}
    	}
	}
	
	void Header()
	{	Button button = (Button)findViewById(R.id.button01); 
  		Button button2 = (Button)findViewById(R.id.button02);
  		Button button3 = (Button)findViewById(R.id.button03);
  		TextView textView = (TextView)findViewById(R.id.textview01);
    	
    	button.setVisibility(View.GONE);
    
    	button2.setVisibility(View.GONE);
    
    	button3.setVisibility(View.GONE);
    	textView.setText("Add to Playlist");
    	textView.setTypeface(android.graphics.Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	void configStatus()
	{
		TextView eachStage = (TextView) findViewById(R.id.textView5);
		TextView twoStage = (TextView) findViewById(R.id.textView6);
		TextView threeStage = (TextView) findViewById(R.id.textView7);
		TextView fourStage = (TextView) findViewById(R.id.textView8);
		eachStage.setText(config.countPerStage+" Sec");
		twoStage.setText(Math.round(config.twoStage)+" Min");
		threeStage.setText(Math.round(config.threeStage)+" Min");
		fourStage.setText(Math.round(config.fourStage)+" Min");
	}
	
	boolean intToBool(int value)
	{
		if(value==0)
		{
			return false;
		}
		else
			return true;
	}
	
	
	/**
	 * Creates the first playlist when the table is empty, so its OrderID is 0; it has no Cancel
	 * button and cannot be dismissed without saving.
	 */
	void alertDialogOne()
	{
		/* Create the Dialog here */
		final Activity parentActivity = getParent();
		AlertDialog.Builder alert;
		if (parentActivity == null)
			alert = new AlertDialog.Builder(this);
		else
			alert = new AlertDialog.Builder(parentActivity);
		
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  String value = input.getText().toString().trim();
			  if(value.equals("")) {
				  // A blank or whitespace-only title is stored as the text "(null)".
				  value = "(null)";
			  }
			  	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
			  	contentValue.put("OrderID", 0);
			  	contentValue.put("PlaylistName", value);
			  	mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			  	mydb.close();
			  	// Reloads the list and rebuilds wheel1 so the new playlist appears without
			  	// restarting the screen.
			  	getPlaylists();
			  	initWheel1();
			  	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  	// Toggles the soft keyboard that was forced open when the dialog was shown.
			  	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		  }
		})
		.setCancelable(false).show();
		// Forces the keyboard open so the title can be typed straight away.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	
	/**
	 * Creates a further playlist when at least one exists; Cancel returns wheel1 to the first real
	 * playlist.
	 */
	void alertDialogTwo()
	{
		/* Create the Dialog here */
		final Activity parentActivity = getParent();
		AlertDialog.Builder alert;
		if (parentActivity == null)
			alert = new AlertDialog.Builder(this);
		else
			alert = new AlertDialog.Builder(parentActivity);
		
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  String value = input.getText().toString().trim();
			  if(value.equals("")) {
				  value = "(null)";
			  }
			  mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
			  // playlists.size() counts the placeholder, so with two stored playlists the size is
			  // 3 and the new OrderID is 3, which is above the existing values.
			  contentValue.put("OrderID", playlists.size());
			  contentValue.put("PlaylistName", value);
			  mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			  // Cleared so that OrderID and PlaylistName do not carry into the next write.
			  contentValue.clear();
			  mydb.close();
			  getPlaylists();
			  initWheel1();
			  initWheel2();
			  // After the reload the new playlist sorts last by orderid, so size-1 selects it;
			  // with three stored playlists plus the placeholder the index is 3.
			  wheel1.setCurrentItem(playlists.size()-1);
			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		  }
		});
		
		 
		alert.setNegativeButton("Cancel",
		  new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		      dialog.cancel();
		      wheel1.setCurrentItem(1);
		      // Row 1 is the first real playlist; this assumes at least one exists, which holds
		      // because this dialog opens only when noOfPlaylists is not 0.
		      getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();
		      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		    }
		  }).setCancelable(false).show();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	int noOfPlaylists() {
		  mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
		  // COUNT(PlaylistName) counts only rows whose name is not NULL.
		  int noOfRows = (int) DatabaseUtils.longForQuery(mydb,"SELECT COUNT(PlaylistName) AS RCount FROM "+ SplashScreen.PLAYLIST_TABLE, null);
		  mydb.close();
		  return noOfRows; 
	  }
	
	int noOfPlaylistItems() {
		  mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
		  int noOfRows = (int) DatabaseUtils.longForQuery(mydb,"SELECT COUNT(OrderID) AS RCount FROM "+ SplashScreen.PLAYLIST_ITEM_TABLE, null);
		  mydb.close();
		  return noOfRows; 
	  }
	
	void getPlaylists() {
		// Builds a flat list of triples first, with the placeholder triple at the front, and
		// splits it into rows afterwards.
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			String query = "SELECT * FROM " + SplashScreen.PLAYLIST_TABLE +" ORDER BY orderid ASC";
			Cursor cursor = mydb.rawQuery(query, null);
	        
	        if ((cursor != null) ) {
	            cursor.moveToFirst();
	            // isFirst is false on an empty result, which skips the loop and leaves only the
	            // placeholder.
	            if (cursor.isFirst()) {
	            do {
	            	int id = cursor.getInt(cursor.getColumnIndex("ID"));
	                String playlistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
	                int orderid = cursor.getInt(cursor.getColumnIndex("OrderID"));
	                
	                playlistRow.add(id);
	                playlistRow.add(playlistName);
	                playlistRow.add(orderid);
	            } while (cursor.moveToNext());
	            
	            }
	        }
	        cursor.close();
	        mydb.close();
		} catch (Exception e) {
		 // On a failed open or query, the placeholder triple is still turned into a row below, so
		 // wheel1 always has at least one entry.
		 Log.w("getPlaylists", "Error in Reading PlaylistName: "+e);
		}
		
		int index = 0;
		// Groups the flat list three at a time; e.g. two stored playlists give 9 values and so 3
		// rows, placeholder included.
		for(int i=0; i<playlistRow.size()/3; i++)
		{
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for(int j=0; j<3; j++)
			{
				rowSet.add(playlistRow.get(index));
				index += 1;
			}
			playlists.add(rowSet);
		}
	}
	
	
	void getPlaylistItems(int playlistID) {
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// Only items of this playlist, in playback order; the placeholder stays first whatever
			// the stored OrderIDs are.
			String query = "SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '"+playlistID+"' ORDER BY orderid ASC";
			Cursor cursor = mydb.rawQuery(query, null);
	        
	        if ((cursor != null) ) {
	            cursor.moveToFirst();
	            if (cursor.isFirst()) {
	            do {
	            	int id = cursor.getInt(cursor.getColumnIndex("ID"));
	                int duration = cursor.getInt(cursor.getColumnIndex("Duration"));
	                String itemTableName = SplashScreen.getModuleName(cursor);
	                int playListID = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
	                int orderId = cursor.getInt(cursor.getColumnIndex("OrderID"));
	                itemRow.add(id);
	                itemRow.add(duration);
	                itemRow.add(itemTableName);
	                itemRow.add(playListID);
	                itemRow.add(orderId);
	            } while (cursor.moveToNext());

	          }
	        }
	        cursor.close();
	        mydb.close();
		} catch (Exception e) {
		 Log.w("GetPlaylistItems", "Error in Reading Playlist Items: "+e);
		}
		
		int index = 0;
		// Same grouping as getPlaylists but five at a time, e.g. 15 values give 3 rows.
		for(int i=0; i<itemRow.size()/5; i++)
		{
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for(int j=0; j<5; j++)
			{
				itemSet.add(itemRow.get(index));
				index += 1;	
			}
			playlistItems.add(itemSet);
		}
		
	}
	
	/**
	 * Makes room for the new item by raising the OrderID of every item after wheel2's selection by
	 * one. Example: selected OrderID 5 with later items at 6 and 7 gives 7 and 8, leaving 6 free
	 * for addPlaylistItem. It reads playlistItems, so it must run before the list is reloaded.
	 */
	void updateItemOrderID() {
		contentValue.clear();
		for(int i=wheel2.getCurrentItem()+1; i<playlistItems.size(); i++) {
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
			// Column 4 is OrderID and column 0 is the row ID used in the WHERE clause.
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+ItemID, null);
			mydb.close();
		}
	}
	
	void savePlaylistItems() {
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View arg0) 
            { 
            	
            	// Order matters: shift later items, insert the new item (which sets newItemId),
            	// insert its settings keyed by that ID, then reload wheel2 from the database.
            	updateItemOrderID();
            	addPlaylistItem();
            	addItemConfig();
            	getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
            	initWheel2();
                Toast.makeText(SBAddToPlaylist.this,"Module saved in Playlist.",Toast.LENGTH_SHORT).show();
                // Chooses how to leave: a "PlayScreen" caller is finished directly, otherwise the
                // activity group goes back one step.
                String activityName = getIntent().getExtras().getString("PriviousActivity");
                if(activityName.equals("PlayScreen"))
                {
                	finish();
                } 
                else
                {
                	SecondGroup.group.back();
                }
            }
        });
	}
	
	void addPlaylistItem() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
		// Stage values are minutes, so the sum is stored in seconds; e.g. 2, 3 and 4 minutes give
		// 540.
		contentValue.put("Duration", (config.twoStage*60 + config.threeStage*60 + config.fourStage*60));
		contentValue.put("ItemTable", SplashScreen.STAGED_BREATHING_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// One after the selected item's OrderID, the slot updateItemOrderID freed; choosing "(Play
		// First)" (OrderID 0) gives 1.
		contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
		// insert returns the new row ID, or -1 on failure; addItemConfig stores this value as the
		// link.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
	  	mydb.close();
	}
	
	/**
	 * Written by addPlaylistItem and read by addItemConfig, so the two must run in that order.
	 */
	long newItemId;
	/**
	 * Stores the full breathing configuration in its own table, with ItemID linking it to the
	 * playlist item just inserted.
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE ,null);
		contentValue.put("SecPerStage", config.countPerStage);
		contentValue.put("TwoStage", config.twoStage);
		contentValue.put("ThreeStage", config.threeStage);
		contentValue.put("FourStage", config.fourStage);
		contentValue.put("Chime", config.isChime);
		contentValue.put("InstrVol", config.instrVol);
		contentValue.put("BreathVol", config.breathVol);
		contentValue.put("MusicVol", config.musicVol);
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.STAGED_BREATHING_TABLE, null, contentValue);
	  	mydb.close();
	}
	
}
