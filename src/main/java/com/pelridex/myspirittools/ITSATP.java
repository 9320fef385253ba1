/*
 * Lets the user pick a playlist and a position in it, then saves one Into Sleep item there.
 * Playlists and their items are read from SQLite into lists of rows, and each list starts with a
 * placeholder row ("(New Playlist)" or "(Play First)"). The two lists are shown on two wheels, and
 * moving the first wheel reloads the second. Choosing the placeholder on the first wheel opens a
 * dialog that creates a playlist. Saving shifts the OrderID of later items, inserts the playlist
 * item, then inserts its chime and volume row keyed by the new item's ID, using the settings
 * passed in the "Config" extra.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class ITSATP extends PzActivity{
	WheelView wheel1,wheel2;
	SQLiteDatabase mydb;	
	/**
	 * Row ID returned by the playlist item insert; addItemConfig reads it, so it must run after
	 * addPlaylistItem.
	 */
	long newItemId;

	boolean scrolling = false;
	/**
	 * Set by any wheel change and cleared once the create dialog is shown, so a single change
	 * shows that dialog only once.
	 */
	boolean isDialogShow = false;				
	/**
	 * Shared by every insert and update here; methods clear it first so keys from an earlier write
	 * are not carried into the next one.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	
	String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };	
	ITSConfigHolder config = new ITSConfigHolder();
	
	/**
	 * Each playlists row is [ID, PlaylistName, OrderID]; each playlistItems row is [ID, Duration,
	 * name, PlaylistID, OrderID]. Index 0 of both lists is a placeholder row.
	 */
	ArrayList <ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	ArrayList <ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.its_atp);
		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		// Replaces the default holder with the one passed by the caller; configStatus and
		// addItemConfig read it, so this must come before them.
		config = (ITSConfigHolder)getIntent().getSerializableExtra("Config");
		configStatus();
		Header();
		
		
				
		getPlaylists();
		// initWheel1 selects index 1, the first real playlist, so its items are loaded next.
		initWheel1();
		
		// With no real playlist, index 1 is out of range and the lookup throws; items are then
		// loaded for playlist ID 1.
		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		} catch (Exception e) {
			e.printStackTrace();
			getPlaylistItems(1);
		}
		initWheel2();
		
		
		// Shows the create dialog at once when the first wheel is on the placeholder and the
		// database holds no playlists.
		addPlaylistDialog();
		savePlaylistItems();

	}
		
	
	void Header()
	{
		
		Button menu = (Button) findViewById(R.id.button01);
		Button home = (Button) findViewById(R.id.button02);
		Button back = (Button) findViewById(R.id.button03);
		TextView pageName = (TextView) findViewById(R.id.textview01); 
		menu.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		pageName.setText("Add to Playlist");
		pageName.setTypeface( Typeface.SANS_SERIF , Typeface.BOLD);
		
	}
	
	
	void savePlaylistItems()
	{
		final Button saveModule = (Button) findViewById(R.id.button1);
		saveModule.setOnClickListener(new View.OnClickListener(){
		public void onClick(View arg0) {
			
			// Order matters: the shift uses the OrderIDs still held in playlistItems, and the
			// insert then takes the slot just freed. Example: the selected item has OrderID 3 and
			// the next two have 4 and 5; they become 5 and 6, and the new item gets 4. Selecting
			// "(Play First)" (OrderID 0) gives the new item 1 and shifts every real item.
			updateItemOrderID();
			addPlaylistItem();
			addItemConfig();
			
			// Reloads the chosen playlist so the second wheel shows the new item.
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
			initWheel2();
			
			 
			Toast.makeText(ITSATP.this, "Module saved in Playlist." , Toast.LENGTH_SHORT).show();
			// When opened from the play screen this closes the activity; otherwise it goes back
			// through the activity group that hosts it.
			if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")) 
			finish();
			else
			SecondGroup.group.back();	
			
		}
		});
	}
	
	
	void updateItemOrderID()
	{
		
		contentValue.clear();
		
		// Only items after the selected wheel2 position are shifted; with the last item selected
		// the loop does nothing.
		for (int i = wheel2.getCurrentItem()+1; i<playlistItems.size(); i++)
		{
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			// Each pass overwrites the same key, so only OrderID is written to that row.
			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+ItemID, null);
			mydb.close();
		}
		
	}
	
	
	void addPlaylistItem()
	{
		contentValue.clear();
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		// Duration 540 and ItemTable mark the row as an Into Sleep item whose settings live in
		// INTOSLEEP_TABLE.
		contentValue.put("Duration", 540);
		contentValue.put("ItemTable", SplashScreen.INTOSLEEP_TABLE);
		contentValue.put("PlaylistID " , (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		// Places the new item right after the one selected on the second wheel, in the gap opened
		// by updateItemOrderID.
		contentValue.put("OrderID " , (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4)+1);		
		
		// insert returns the new row ID, or -1 if the insert fails.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE ,null,contentValue);
		contentValue.clear();
		
		mydb.close();
	}
	
	void addItemConfig()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		contentValue.put("Duration", 540);
		// Chime and volume come from the passed-in settings; ItemID links this row to the playlist
		// item just inserted.
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		
		mydb.insert(SplashScreen.INTOSLEEP_TABLE,null,contentValue);		
		mydb.close();
		
	}
	
	
	private void initWheel1() {
		
		ArrayList<String> plalistsName = new ArrayList<String>();
			
		// Each label is the PlaylistName at index 1 of a row, placeholder included.
		for (int i = 0; i < playlists.size(); i++)
		plalistsName.add((String)playlists.get(i).get(1));
		
		wheelMenu1 = (String[]) plalistsName.toArray(new String[plalistsName.size()]);
					
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2); // Number of visible items
		// Index 1 is the first real playlist; index 0 is "(New Playlist)".
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// Only arms the dialog; addPlaylistDialog decides whether to show it when scrolling
			// ends.
			isDialogShow = true;
			
						
		}
	};
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		// Both wheels share this listener. Only the first wheel reloads items, but the dialog
		// check runs for either wheel, so stopping the second wheel while the first sits on the
		// placeholder can also show it.
		public void onScrollingFinished(WheelView wheel) {
			if (wheel.equals(wheel1))
			{
			wheelScrolled = false;
			// An out-of-range selection throws here and is only logged; the second wheel is then
			// rebuilt from the list as it stands.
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
	
	
	 void addPlaylistDialog()
	{
	// Index 0 is the "(New Playlist)" placeholder. With no playlists in the database the first
	// dialog is always shown. Otherwise the second dialog appears only if a wheel changed since it
	// was last shown, and the flag is cleared so it shows once.
	if (wheel1.getCurrentItem() == 0)
		{
		if (noOfPlaylists() == 0)
			alertDialogOne();
		else 
		{
		if (isDialogShow)
		{
		isDialogShow = false;
		alertDialogTwo();}
		}
		}
	}
	
	
	int noOfPlaylists()
	{
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		// COUNT over PlaylistName counts only rows whose name is not NULL.
		int noOfRows = (int)DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM "+ SplashScreen.PLAYLIST_TABLE , null);
		mydb.close();
		
		return noOfRows;
		
	}
	
		
	
	
	/**
	 * Create dialog for when no playlist exists; it has only Save and cannot be cancelled, so the
	 * user has to create one.
	 */
	void alertDialogOne(){
		
		// When this activity runs inside a group, the parent activity builds the dialog so it
		// attaches to a visible window.
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setHint("Playlist Title");
		
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		
		
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
			String value = input.getText().toString().trim();
			// An empty title is stored as "(null)".
			if (value.equals(""))
			value = "(null)";			
						
			
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			// OrderID 0, as this is the first playlist.
			contentValue.put("OrderID", 0);
			contentValue.put("PlaylistName", value);
			
			mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			mydb.close();
			
			
			getPlaylists();
			// Rebuilding the first wheel selects index 1, which is the playlist just created.
			initWheel1();
			
			
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard again after the forced show below.
			mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);}
		
		
			
		}).setCancelable(false).show();		
		
		
		// Forces the keyboard up so the title can be typed straight away.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    if (imm != null)
	    imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);		
	}
	
	
	
	/**
	 * Create dialog for adding another playlist; unlike alertDialogOne it has Cancel, which
	 * returns the first wheel to the first real playlist.
	 */
	void alertDialogTwo(){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);		
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		
				
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
			String value = input.getText().toString().trim();
			
			if (value.equals(""))
			value = "(null)";									
			
			
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			// The size counts the placeholder, so with two real playlists the new one gets OrderID
			// 3.
			contentValue.put("OrderID", playlists.size());
			contentValue.put("PlaylistName", value);
			
			mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			contentValue.clear();
			mydb.close();
			
			getPlaylists();
			initWheel1();						
			initWheel2();			
			// Moves the first wheel to the last row; the query orders by OrderID, so that row
			// holds the highest OrderID.
			wheel1.setCurrentItem (playlists.size()-1);
			
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}
					
		}); 
		
		
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Goes back to the first real playlist and loads its items; this dialog is reached
				// only when noOfPlaylists is above zero.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();			
				final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
			});
		
				
		alert.setCancelable(false).show();		
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    if (imm != null)
	    imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);				
	}
	
	
	private void initWheel2() {
		
		ArrayList<String> itemsName = new ArrayList<String>();
		
		
					
		// Labels come from index 2 of each row, the item name, starting with "(Play First)".
		for (int i = 0; i < playlistItems.size(); i++)
		itemsName.add((String)playlistItems.get(i).get(2));
		
		wheelMenu2 = (String[]) itemsName.toArray(new String[itemsName.size()]);
					
		ArrayWheelAdapter<String> wheelAdapter2 = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter2.setTextSize(15);
		wheelAdapter2.setTextCutLength(15);
		
		wheel2.setViewAdapter(wheelAdapter2);
		
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}
	
	/**
	 * Rebuilds playlistItems for one playlist: a "(Play First)" row of zeros, then one row per
	 * database item in OrderID order.
	 */
	void getPlaylistItems(int playlistID)
	{
		ArrayList<Object> itemRow = new ArrayList<Object>();
				
		// Values for all rows go into this flat list five at a time and are split into rows
		// afterwards.
		itemRow.clear();
		playlistItems.clear();
		
		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);
		
		
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC", null);
			
			int id, duration, playListID, orderID;
			String itemName;
			
			if (c != null ) {
				if  (c.moveToFirst()) {
					do {
						id = c.getInt(c.getColumnIndex("ID"));
						duration = c.getInt(c.getColumnIndex("Duration"));
						itemName = SplashScreen.getModuleName(c);
						playListID = c.getInt(c.getColumnIndex("PlaylistID"));
						orderID = c.getInt(c.getColumnIndex("OrderID"));
						
				
						itemRow.add(id);
						itemRow.add(duration);
						itemRow.add(itemName);
						itemRow.add(playListID);
						itemRow.add(orderID);
						
		           
					}while (c.moveToNext());
				   }
				  }

			c.close();
			mydb.close(); 
		} catch (Exception e) {
		 e.printStackTrace();
		}
		
				
		// Every five consecutive values form one item
		for (int j = 0, k = 0; j < itemRow.size()/5; j++)
		{
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int i = 0; i<5 ; i++) 
			{
			itemSet.add(itemRow.get(k));
			k++;
			}
			playlistItems.add(itemSet);
		}
		
		
		
			
	}
	
	
	
	
	/**
	 * Rebuilds playlists: a "(New Playlist)" row, then one row per database playlist in OrderID
	 * order, three values per row.
	 */
	void getPlaylists()
	{
		ArrayList<Object> playlistRow = new ArrayList<Object>();
				
		playlistRow.clear();
		playlists.clear();
		
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);
		
		
		
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+ SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor c = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);
			
			int id, orderid;
			String playlistName;
			
			if (c != null ) {
				if  (c.moveToFirst()) {
					do {
						id = c.getInt(c.getColumnIndex("ID"));
						playlistName = c.getString(c.getColumnIndex("PlaylistName"));						
						orderid = c.getInt(c.getColumnIndex("OrderID"));
						
				
						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
						
		           
					}while (c.moveToNext());
				   }
				  }

			c.close();
			mydb.close(); 
		} catch (Exception e) {
		 e.printStackTrace();
		}
		
		
		// Every three consecutive values form one playlist
		for (int j = 0, k = 0; j < playlistRow.size()/3; j++)
		{
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int i = 0; i<3 ; i++) 
			{
			rowSet.add(playlistRow.get(k));
			k++;
			}
			playlists.add(rowSet);
		}
		
		
	}

	
	void  configStatus()
	{
		final CheckBox chimeCheckBox = (CheckBox)findViewById(R.id.checkBox1);
		
		// Shows the chime setting passed in; saving reads config.isChime, not this box.
		chimeCheckBox.setChecked(config.isChime);	
	}
	
}
