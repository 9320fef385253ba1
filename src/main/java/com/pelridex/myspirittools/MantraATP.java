/*
 * Lets the user add the mantra configuration passed in the launching intent to a playlist stored
 * in SQLite. Playlists and their items are read into lists of rows and shown on two wheels: wheel1
 * picks the playlist, and wheel2 picks the item after which the new module goes. Index 0 of each
 * list is a made-up row that is not in the database ("(New Playlist)" and "(Play First)"). Saving
 * shifts later items' OrderID, then inserts a playlist item row, then a mantra row linked to it
 * through newItemId, so these three steps must run in that order. The methods share the mydb
 * handle and the contentValue builder.
 */
package com.pelridex.myspirittools;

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

public class MantraATP extends PzActivity {
	final int layoutResID = R.layout.mantra_atp_layout;

	
	/**
	 * Shows the playlist names, with the "(New Playlist)" entry at index 0.
	 */
	WheelView wheel1;
	/**
	 * Shows the items of the playlist selected on wheel1, with "(Play First)" at index 0.
	 */
	WheelView wheel2;
	
	
	boolean scrolling = false;
	/**
	 * Set by any wheel change and cleared by addPlaylistDialog, so alertDialogTwo opens at most
	 * once per change.
	 */
	boolean isDialogShow = false;
	
	/**
	 * Reassigned by every method that opens the database, and closed by that method after use.
	 */
	SQLiteDatabase mydb;
	ContentValues contentValue = new ContentValues();
	
	/**
	 * True while a scroll is in progress; only a finished scroll on wheel1 resets it.
	 */
	boolean wheelScrolled = false;
	String wheelMenu1[] = {""};
	String wheelMenu2[] = {""};

	MantraConfigHolder config = new MantraConfigHolder();
    /**
     * Each row is [ID, PlaylistName, OrderID], in the order the database returns by OrderID, after
     * the made-up row (0, "(New Playlist)", 0).
     */
    ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
    /**
     * Each row is [ID, Duration, module name, PlaylistID, OrderID], after the made-up row (0, 0,
     * "(Play First)", 0, 0).
     */
    ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
    /**
     * Row id that insert returned in addPlaylistItem; addItemConfig stores it as ItemID
     * (SQLiteDatabase.insert returns -1 on failure).
     */
    long newItemId;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutResID);

		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);

		
		// Replaces the default holder with the one sent by the caller under "Config".
		config = (MantraConfigHolder)getIntent().getSerializableExtra("Config");
		 
		Header();
		
		showConfiguration();
		
		// The playlists must be loaded before initWheel1, which builds the wheel from them and
		// moves it to index 1.
		getPlaylists();
		initWheel1();

		
		try 
		{
			// If only the made-up row exists, get(1) throws and the items of playlist ID 1 are
			// loaded instead.
			getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		} catch (Exception e) {
			e.printStackTrace();
			getPlaylistItems(1);
		}
		
		initWheel2();
		// Offers to create a playlist at startup if wheel1 rests on the "(New Playlist)" entry.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	void Header(){
		Button back = (Button) findViewById(R.id.button01);
		Button home = (Button) findViewById(R.id.button02);
		Button btn3 = (Button) findViewById(R.id.button03);
		TextView TitleText = (TextView) findViewById(R.id.textview01);
		back.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		
		TitleText.setText("Add to Playlist");
		TitleText.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
	}
	private void showConfiguration() {
		TextView viewMantra = (TextView) findViewById(R.id.textView3);
		TextView viewNBeads = (TextView) findViewById(R.id.textView6);
		TextView viewNMalas = (TextView) findViewById(R.id.textView5);
		viewMantra.setText(config.mantraName);
		viewNBeads.setText(config.noOfBeads + " Beads");
		viewNMalas.setText(config.noOfMalas + " Malas");
	}

	void savePlaylistItems()
	{
        Button addItem = (Button) findViewById(R.id.button1); 
        
        addItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Later items are shifted first, so the new item can take OrderID selected+1
            	// without a clash.
            	updateItemOrderID();
            	addPlaylistItem();
				addItemConfig();
				
				// Reloads and redraws wheel2 so it includes the item just added.
				getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
				
		       	initWheel2();
		       	Toast.makeText(MantraATP.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
		       	
		       	// The "PriviousActivity" extra picks how to leave: finish when opened from
		       	// "PlayScreen", otherwise step back through SecondGroup.group.
		       	if(	getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")){
		       		finish();
		       	}else{
		       		SecondGroup.group.back();
		       	}
            }
          });
    }
	
	
	void updateItemOrderID()
	{
		contentValue.clear();
		
	
       	// Example: items with OrderID 0 (Play First), 1, 2 and 3, with wheel2 on index 1. Indexes
       	// 2 and 3 become OrderID 3 and 4, so 2 is free for the new item. The values come from the
       	// cached list, not a fresh query.
       	for(int i=(wheel2.getCurrentItem()+1); i<playlistItems.size(); i++){
       		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
				
			int itemOrderID = (Integer)playlistItems.get(i).get(4); 
			int ItemID = (Integer)playlistItems.get(i).get(0); 
			           
			contentValue.put("OrderID", itemOrderID+1);
       		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
        	mydb.close();
       	}
	}
	
	private int getDuration() {
		// One minute in milliseconds, stored as Duration on both the item row and the mantra row.
		return 60 * 1000;
	}
	
	
	void addPlaylistItem()
	{
		contentValue.clear();
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		
		contentValue.put("Duration", getDuration());
		contentValue.put("ItemTable", SplashScreen.MANTRA_TABLE);
		contentValue.put("PlaylistID ", (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		// Places the item right after the one selected on wheel2. Choosing "(Play First)" (OrderID
		// 0) gives 1.
		contentValue.put("OrderID ", (Integer)playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
		
		
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}

	void addItemConfig()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		contentValue.put("Duration", getDuration());
		contentValue.put("MantraID", config.mantraID);
		contentValue.put("NoOfBead", config.noOfBeads);
		contentValue.put("BeadVolume", config.volumeBead);
		contentValue.put("MusicVolume", config.volumeMusic);
		contentValue.put("NoOfMalas", config.noOfMalas);
		Log.w("atp", config.noOfMalas+"");
		// Links the mantra settings to the playlist item row inserted just before.
		contentValue.put("ItemID", newItemId);
		
		mydb.insert(SplashScreen.MANTRA_TABLE, null, contentValue);
		mydb.close();
	}

	private void initWheel1() 
	{
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++) {
			plalistsName.add((String) playlists.get(i).get(1));
		}
		// Rebuilt on every call, so the wheel always matches the current playlists list.
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		
		ArrayWheelAdapter<String> wheelAdapter =
		new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Starts on the first real playlist rather than the "(New Playlist)" entry.
		wheel1.setCurrentItem(1);
		
		// Add listeners
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);

	}

	
	private final OnWheelChangedListener changedListener =
	new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Both wheels register this listener, so a change on either one arms the dialog.
			isDialogShow = true;
		}
	};

	
	OnWheelScrollListener scrolledListener =
	new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
	
		public void onScrollingFinished(WheelView wheel) {
			
			// Only a scroll of wheel1 reloads items. A scroll of wheel2 still calls
			// addPlaylistDialog, which looks only at wheel1's position.
			if(wheel.equals(wheel1)){
				wheelScrolled = false;
				try {
					getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				initWheel2();
			}
			addPlaylistDialog();
		}
	};
	
	/**
	* Offers to create a playlist when the "(New Playlist)" entry is selected.
	*/
	void addPlaylistDialog() {

		// Index 0 is the "(New Playlist)" entry.
		if (wheel1.getCurrentItem() == 0) {
		
			// With no playlists saved, the dialog that has only Save is shown every time.
			// Otherwise alertDialogTwo opens only when a wheel change armed it.
			if (noOfPlaylists() == 0) {
				alertDialogOne();
			} else {
		
				if (isDialogShow == true) {
					isDialogShow = false;
					alertDialogTwo();
				}
			}
		}
	}

	int noOfPlaylists() {
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		// COUNT(PlaylistName) counts rows whose name is not null.
		int noOfRows = (int)DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		
		return noOfRows;
	}
	                  	
	void alertDialogOne() {
		// Builds the dialog on the parent activity when this one is embedded in another.
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent() == null ? this: this.getParent());
                      	
		final EditText input = new EditText(this);
		
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				// An empty or blank title is stored as "(null)".
				if (value.equals("")) {
					value = "(null)";
				}
				
                      	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                  
				// The first playlist gets OrderID 0.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
                  
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
                  
				getPlaylists();
				initWheel1();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Toggles the keyboard after it was forced open when the dialog appeared.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0); 
			}
		}).setCancelable(false).show();
                      	
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm != null) {
			// Opens the keyboard so the title can be typed at once.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent() == null ? this: this.getParent());
                      	
		final EditText input = new EditText(this);
		
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if (value.equals("")) {
					value = "(null)";
				}
				
                      	mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                  	
				// The size counts the made-up row too: with 2 real playlists, size is 3, so the
				// new one gets OrderID 3.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
                  	
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
                      	
				getPlaylists();
				initWheel1();
				initWheel2();
				// Selects the last entry, which is the new playlist when its OrderID is the
				// largest.
				wheel1.setCurrentItem(playlists.size()-1);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// On cancel, moves back to the first real playlist and shows its items.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer)playlists.get(1).get(0));
				initWheel2();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();
                      	
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
	private void initWheel2() 
	{
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++) {
			// Column 2 holds the module name shown on the wheel.
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		
		// Add listeners
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);

	}

	
	void getPlaylistItems(int playlistID)
	{
		ArrayList<Object> itemRow = new ArrayList<Object>();
		// Values are collected flat, five per item, and split into rows at the end.
		itemRow.clear();
		playlistItems.clear();
		
		// The made-up first row has OrderID 0, so inserting after it gives the new item OrderID 1.
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);
		
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			final String getPlaylist = "SELECT * FROM " +
				 					   SplashScreen.PLAYLIST_ITEM_TABLE +
				 					   " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC";
			Cursor cursor = mydb.rawQuery(getPlaylist, null);
		    	
		    if(cursor != null) 
		    {
				// moveToFirst fails on an empty result and isFirst is then false, so no row is
				// read.
				cursor.moveToFirst();
				
				if(cursor.isFirst() == true) 
				{
					do
					{
						int itemID = cursor.getInt(cursor.getColumnIndex("ID"));
						int itemDuration = cursor.getInt(cursor.getColumnIndex("Duration"));    		
						// The module name comes from SplashScreen.getModuleName rather than from a
						// single column.
						String itemTableName = SplashScreen.getModuleName(cursor);
						int playListID = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						int orderId = cursor.getInt(cursor.getColumnIndex("OrderID"));

						itemRow.add(itemID);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);
					} while(cursor.moveToNext());
				}
			}
		    			
		    cursor.close();
		    mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// formating the row as column
		int k = 0; 
		// Example: 15 flat values give 3 rows of 5. Integer division drops any incomplete tail.
		for (int i=0; i<itemRow.size()/5; i++){
			
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j=0; j<5; j++){
				
				itemSet.add(itemRow.get(k)); 
				k++;
			}
			playlistItems.add(itemSet);
		}			
	}
		
		
	void getPlaylists()
	{
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		
		// The made-up row (0, "(New Playlist)", 0) always takes index 0.
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
        
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			
			final String getPlaylist = "SELECT * FROM " +
			 			   SplashScreen.PLAYLIST_TABLE +
			 			   " ORDER BY orderid ASC";
			Cursor cursor = mydb.rawQuery(getPlaylist, null);

			if(cursor != null) 
			{
				cursor.moveToFirst();
				
				// Skips the loop when the table has no rows, leaving only the made-up row.
				if(cursor.isFirst() == true) 
				{
					do 
					{ 
						int id = cursor.getInt(cursor.getColumnIndex("ID"));
						String playlistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						int orderid = cursor.getInt(cursor.getColumnIndex("OrderID"));
						
						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
					} while(cursor.moveToNext());
				}
			}
			    	
			cursor.close();
			mydb.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// formating the row as column
		int k = 0; 
		// Splits the flat values into rows of three: ID, name and OrderID.
		for (int i=0; i<playlistRow.size()/3; i++){
			
			ArrayList<Object> rowSet = new ArrayList<Object>();
			//columns per row
			for (int j=0; j<3; j++){
				
				rowSet.add(playlistRow.get(k)); 
				k++;
			}
			playlists.add(rowSet);
		}
	}
	
}
