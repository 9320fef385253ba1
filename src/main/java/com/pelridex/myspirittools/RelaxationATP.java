/*
 * Lets the user add the current relaxation settings (chime flag and volume, received as a
 * serialized holder in the "Config" extra) to a stored playlist at a chosen position. The first
 * wheel lists playlists read from the playlist table, led by a "(New Playlist)" placeholder row.
 * The second wheel lists the items of the selected playlist, led by a "(Play First)" placeholder
 * row. Scrolling the first wheel reloads the second, and resting on its placeholder opens a dialog
 * that creates a playlist. Saving shifts the OrderID of every later item up by one. It then
 * inserts a playlist-item row and a relaxation row linked to it by the new row id.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class RelaxationATP extends PzActivity {
	
	/**
	 * wheel1 picks the playlist, where index 0 is the "(New Playlist)" placeholder. wheel2 picks
	 * the item that the new module is inserted after, where index 0 is "(Play First)".
	 */
	WheelView wheel1, wheel2;
	
	/**
	 * isDialogShow is set by any wheel change and consumed by addPlaylistDialog, so the create
	 * dialog opens once per change rather than on every scroll end.
	 */
	boolean scrolling = false, isDialogShow = false;
	
	SQLiteDatabase mydb;
	/**
	 * One ContentValues is shared by every insert and update, so the save path clears it before
	 * reuse; keys left from an earlier statement would be written into the next row.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	
	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};	
	
	RelaxationConfigHolder config = new RelaxationConfigHolder();
	
	/**
	 * Each entry is [ID, PlaylistName, OrderID]; entry 0 is the placeholder [0, "(New Playlist)",
	 * 0].
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each entry is [ID, Duration, name, PlaylistID, OrderID]; entry 0 is the placeholder, whose
	 * OrderID is 0.
	 */
	ArrayList<ArrayList<Object>> playlistItems= new ArrayList<ArrayList<Object>>();
	
	/**
	 * Row id from the playlist-item insert; addItemConfig stores it as ItemID, so addPlaylistItem
	 * must run first.
	 */
	long newItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relaxation_atp);
		
		wheel1 = (WheelView) findViewById(R.id.wheel1); 		
		wheel2 = (WheelView) findViewById(R.id.wheel2); 
				
		//Config Values for RelaxationPlay from RelaxationConfig
		
		config = (RelaxationConfigHolder) getIntent().getSerializableExtra("Config");
		// Needs config already read from the intent, since the checkbox is set from
		// config.isChime.
		configStatus();
					
		Header();
		// getPlaylists must fill the playlists list before initWheel1 builds labels from it.
		// initWheel1 moves to index 1, the first saved playlist.
		getPlaylists();		
		initWheel1();	
		
		// Loads the items of the selected playlist. If that index does not exist, for example when
		// only the placeholder is present, get throws and the items of playlist id 1 are loaded
		// instead.
		try {getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));} 
		catch(Exception e) {e.printStackTrace();getPlaylistItems(1);}
		
		initWheel2();
		
		// Asks for a first playlist when wheel1 rests on the placeholder and the playlist table is
		// empty.
		addPlaylistDialog();
		savePlaylistItems();
		
	}

	void Header(){		
		Button button = (Button) findViewById(R.id.button01);
		Button button2 = (Button) findViewById(R.id.button02);
		Button button3 = (Button) findViewById(R.id.button03);		
		TextView textview = (TextView) findViewById(R.id.textview01);

		button.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);

		textview.setText("Add to Playlist");
		textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		
	}
	
	void savePlaylistItems() {
		
		Button button = (Button) findViewById(R.id.button1);
		
		button.setOnClickListener(new Button.OnClickListener()
		{
		
			public void onClick(View arg0) {		
				
				// The order matters. Later items are shifted before the insert so the new OrderID
				// is free. With items [placeholder 0, A 1, B 2, C 3] and A selected, B becomes 3,
				// C becomes 4, and the new item gets 2.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				
				// Reloads wheel2 so the inserted module shows at its new position.
				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));				
				initWheel2();
								
				Toast.makeText(RelaxationATP.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
				
				// How the screen closes depends on the "PriviousActivity" extra. "PlayScreen"
				// finishes this activity; any other value steps back in SecondGroup.
				if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")){finish();}
				else{SecondGroup.group.back();}
										
			}
		});
	}
	
	void updateItemOrderID() {
		
		contentValue.clear();
		
		// Starts just after the selected item. Selecting "(Play First)" at index 0 therefore
		// shifts every saved item. The new values come from the cached OrderIDs, not from a fresh
		// read.
		for(int i = wheel2.getCurrentItem() + 1; i < playlistItems.size(); i++) {
		
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			
			// Column 4 holds OrderID and column 0 holds the row ID.
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);						
			contentValue.put("OrderID", (itemOrderID + 1));
			
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + ItemID, null);
			
			mydb.close();
		}
	}
	
	void addPlaylistItem() {
				
		contentValue.clear();
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);		
				
		int duration = 197;								
		contentValue.put("Duration", duration);
		contentValue.put("ItemTable", SplashScreen.RELAXATION_TABLE);
		// PlaylistID is column 0 of the playlist selected on wheel1.
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// Places the item directly after the selected one. "(Play First)" has OrderID 0, so the
		// new item gets 1.
		contentValue.put("OrderID ", ((Integer)playlistItems.get(wheel2.getCurrentItem()).get(4)) + 1);
		
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);	
		
		contentValue.clear();
		mydb.close();
	}
	
	void addItemConfig() {
		
		contentValue.clear();
		
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);		
		
		
		int duration = 197;								
		contentValue.put("Duration", duration);
		
		// Chime and volume come from the holder passed in, not from the checkbox on this screen.
		contentValue.put("Chime", config.isChime);					
		contentValue.put("Volume", config.volume);
		
		// Links this relaxation row to the playlist-item row just inserted.
		contentValue.put("ItemID", newItemId);				
			
		mydb.insert(SplashScreen.RELAXATION_TABLE, null, contentValue);	
		mydb.close();
	}
	
	private void initWheel1() {			
		
		ArrayList<String> plalistsName = new ArrayList<String>();
		
		for(int i = 0; i < playlists.size(); i++) {
		
			plalistsName.add((String) playlists.get(i).get(1));			
		}
		
		// Labels come from column 1 of each playlist row, with the placeholder first.
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);		
		
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Index 1 skips the placeholder, so opening the screen does not open the create dialog
		// when playlists exist.
		wheel1.setCurrentItem(1);		
		
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
		
	}
	
	void addPlaylistDialog() {
		
		// Acts only on the placeholder. The first-playlist dialog ignores the flag. Otherwise the
		// dialog needs a change since the last check, and the flag is cleared so it shows once.
		if(wheel1.getCurrentItem() == 0) {
			
			if (noOfPlaylists() == 0) {alertDialogOne();}
			else if (isDialogShow) {
				isDialogShow = false;
				alertDialogTwo();
			}
		}
	}
	
	int noOfPlaylists() {		
			
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// Counts rows with a non-null PlaylistName in the playlist table.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		
		return noOfRows;
	}
	
	void alertDialogOne() {

		// Inside an activity group getParent is non-null and the dialog is built on the parent's
		// context; standalone, this activity is used.
		Context context = RelaxationATP.this.getParent() == null ? RelaxationATP.this : RelaxationATP.this.getParent();
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");		
		alert.setView(input);

		alert.setTitle("Create New Playlist");		

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				String value = input.getText().toString().trim();
				// A blank title is stored as the literal text "(null)".
				if(value.equals("")) {value = "(null)";}

				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);

				// The first playlist gets OrderID 0.
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);

				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);						

				mydb.close();
				
				// Reloads playlists and rebuilds wheel1 so the new playlist can be picked.
				getPlaylists();				
				initWheel1();
				
				InputMethodManager m = (InputMethodManager) RelaxationATP.this.getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});

		alert.setCancelable(false).show();

		InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles the soft keyboard as the dialog opens; the button handlers toggle it again.
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);	        
		}	     		
	}	
	
	void alertDialogTwo() {

		Context context = RelaxationATP.this.getParent() == null ? RelaxationATP.this : RelaxationATP.this.getParent();
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");		
		alert.setView(input);

		alert.setTitle("Create New Playlist");		

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				String value = input.getText().toString().trim();
				if(value.equals("")) {value = "(null)";} 

				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);

				// playlists.size() counts the placeholder, so with two saved playlists the new one
				// gets OrderID 3.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);

				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);						
				contentValue.clear();
				mydb.close();

				getPlaylists();
				initWheel1();
				// Rebuilds wheel2 from the current item list, which this handler does not reload.
				initWheel2();
				
				// The last index holds the new playlist when its OrderID sorts last.
				wheel1.setCurrentItem(playlists.size()-1);

				InputMethodManager m = (InputMethodManager) RelaxationATP.this.getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});

		alert.setNegativeButton("Cancel", 

				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.cancel();
				
				// Cancel leaves the placeholder for index 1, the first saved playlist, and loads
				// its items.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();				

				InputMethodManager m = (InputMethodManager) RelaxationATP.this.getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);	        
		}	     		
	}	
	
	private void initWheel2() {         
		
		ArrayList<String> itemsName = new ArrayList<String>();
		
		for(int i = 0; i < playlistItems.size(); i++) {
		
			// Labels come from column 2, the item name, with "(Play First)" first.
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		
		
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);		
		
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}


	/**
	 * Any change on either wheel arms the create dialog.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			isDialogShow = true;	               

		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {

			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {

			// Only wheel1 finishing reloads items. On the placeholder this queries playlist id 0,
			// and a failed lookup is only logged.
			if(wheel.equals(wheel1)) {

				wheelScrolled = false;				
				
				try {getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));}			
				catch(Exception e) {e.printStackTrace();}
				
				initWheel2();				
			}			

			// Runs after either wheel stops, but it only acts while wheel1 is on index 0.
			addPlaylistDialog();
		}
	};
	
	void getPlaylistItems(int playlistID) {
		
		// Values are collected flat, five per row, with the placeholder first, and split into rows
		// at the end.
		ArrayList<Object> itemRow = new ArrayList<Object>();
		
		itemRow.clear();		
		playlistItems.clear();
		
		//itemID
		itemRow.add(0); 
		//duration
		itemRow.add(0); 
		//name
		itemRow.add("(Play First)"); 
		// playlistID
		itemRow.add(0); 
		// orderID
		itemRow.add(0); 		
		
		try {
			
			// Any failure is only logged, which leaves playlistItems holding just the placeholder
			// row.
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	
			// Rows are sorted by OrderID, so wheel2's index follows play order.
			Cursor cursor1 = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "' ORDER BY orderid ASC", null);
	
			if (cursor1 != null ) {
	
				cursor1.moveToFirst();
	
				// isFirst is false on an empty result, which skips the loop.
				if (cursor1.isFirst())
					do {
	
						int itemID = cursor1.getInt(cursor1.getColumnIndex("ID"));					
						int itemDuration = cursor1.getInt(cursor1.getColumnIndex("Duration"));
						
						// The display name comes from SplashScreen.getModuleName for this row.
						String itemTableName = SplashScreen.getModuleName(cursor1);
						
						int itemPlaylistID = cursor1.getInt(cursor1.getColumnIndex("PlaylistID"));
						int orderID = cursor1.getInt(cursor1.getColumnIndex("OrderID"));						
						
						itemRow.add(itemID); 					// itemID
						itemRow.add(itemDuration); 				// itemDuration
						itemRow.add(itemTableName); 	// itemName
						itemRow.add(itemPlaylistID);				// itemPlaylistID
						itemRow.add(orderID);					// itemOrderID
						
					} while (cursor1.moveToNext());
							
			}
	
			cursor1.close();
			mydb.close();
			
		}
		catch (Exception e){e.printStackTrace();}		
				
		int iter1 = 0;
		
		// Splits the flat list into rows of five; for example, 15 values become 3 rows with the
		// placeholder first.
		for (int i = 0; i < itemRow.size() / 5; i++) {
			
			ArrayList<Object> itemSet = new ArrayList<Object>();
			
			for (int j = 0; j < 5 ; j++) {
			
				itemSet.add(itemRow.get(iter1));
				iter1++;
			}
				
			playlistItems.add(itemSet);
		}
	}
	
	void getPlaylists() {
		
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		

		playlistRow.clear();		
		playlists.clear();
		
		// The placeholder row [0, "(New Playlist)", 0] always comes first, even if the query
		// fails.
		playlistRow.add(0);				
		playlistRow.add("(New Playlist)"); 
		playlistRow.add(0);
		
		try {

			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			Cursor cursor1 = mydb.rawQuery("SELECT * FROM " + SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);

			if (cursor1 != null ) {

				cursor1.moveToFirst();

				if (cursor1.isFirst())
					do {

						int id = cursor1.getInt(cursor1.getColumnIndex("ID"));						
						String playlistName = cursor1.getString(cursor1.getColumnIndex("PlaylistName"));						
						int orderid = cursor1.getInt(cursor1.getColumnIndex("OrderID"));
						
						playlistRow.add(id); 					
						playlistRow.add(playlistName); 			
						playlistRow.add(orderid);							
					
					} while (cursor1.moveToNext());
							
			}

			cursor1.close();
			mydb.close();
		}
		catch (Exception e){e.printStackTrace();}
		
		int iter = 0;
		
		// Splits the flat list into rows of three, matching the ID, name and OrderID order above.
		for (int i = 0; i < playlistRow.size() / 3; i++) {
			
			ArrayList<Object> rowSet = new ArrayList<Object>();
			
			for (int j = 0; j < 3; j++) {
			
				rowSet.add(playlistRow.get(iter));
				iter++;
			}
				
			playlists.add(rowSet);
		}
						
	}
	
	void configStatus() {
		
		CheckBox chime = (CheckBox) findViewById(R.id.checkBox1);	
		
		// Only the chime flag is shown here; volume is carried through unchanged.
		chime.setChecked(config.isChime);
		
	}
}
