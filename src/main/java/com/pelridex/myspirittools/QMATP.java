/*
 * Lets the user insert a Quiet Mind module into a chosen playlist at a chosen position, carrying
 * the chime and volume settings that arrive as a serialized QMConfigHolder. The first wheel lists
 * playlists and the second lists the selected playlist's items. Both lists are reloaded from
 * SQLite into the playlists and playlistItems fields, each headed by a placeholder row, and the
 * wheels are rebuilt from them. Picking the "(New Playlist)" placeholder opens a dialog that
 * creates a playlist. Saving shifts the OrderID of later items, inserts the item row, then inserts
 * its settings row keyed by the new item's ID.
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

public class QMATP extends PzActivity {
	
	WheelView wheel1;	
	WheelView wheel2;
	boolean scrolling = false;
	/**
	 * Armed by any wheel change and cleared when alertDialogTwo opens, so that dialog appears only
	 * after a change since it was last shown.
	 */
	boolean isDialogShow = false;
	SQLiteDatabase mydb;
	/**
	 * Reused by every insert and update in this class rather than allocated per statement.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;	
	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};
	
	QMConfigHolder config = new QMConfigHolder();	
	/**
	 * Each row is [ID, PlaylistName, OrderID]; index 0 is the placeholder (0, "(New Playlist)",
	 * 0), so wheel1 position n maps to playlists.get(n).
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; index 0 is the "(Play First)"
	 * placeholder with all numbers 0, so wheel2 position n maps to playlistItems.get(n).
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quite_mind_atp);
		
		wheel1 = (WheelView)findViewById(R.id.wheel1);
		wheel2 = (WheelView)findViewById(R.id.wheel2);		
		// The chime and volume chosen on the previous screen; these, not this screen's checkbox,
		// are written with the new item.
		config = (QMConfigHolder) this.getIntent().getSerializableExtra("Config");
		
		configStatus();
		Header();
		// Playlists must be loaded before initWheel1 builds names from them, and wheel1 must be
		// set up before its selection is used to load items.
		getPlaylists();
		initWheel1();
		
		try {
		// initWheel1 selects position 1, the first real playlist; if that lookup or load throws,
		// the items of playlist ID 1 are loaded instead.
		getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0) );
		}catch (Exception e) {e.printStackTrace();getPlaylistItems(1);   }		
		initWheel2();
		addPlaylistDialog();
		savePlaylistItems();
		
	}//end onCreate	
	
	void Header(){
		Button button01 = (Button) findViewById(R.id.button01);
		Button button02 = (Button) findViewById(R.id.button02);
		Button button03 = (Button) findViewById(R.id.button03);
		TextView textView = (TextView) findViewById(R.id.textview01);
		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		textView.setText("Add to Playlist");
    	textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	void savePlaylistItems(){		
		Button button1 = (Button) findViewById(R.id.button1);		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				// Order matters: later items are shifted first so the new OrderID slot is free,
				// and addItemConfig needs the newItemId that addPlaylistItem sets.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();		
				// Reloads the list so wheel2 shows the inserted item before the screen closes.
				getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0) );
				initWheel2();
				Toast.makeText(QMATP.this, "Module saved in Playlist." , Toast.LENGTH_SHORT).show();
				// From "PlayScreen" the activity just finishes; any other caller, such as
				// QMConfig's "ConfigScreen", is returned to through SecondGroup.
				if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen")){
					QMATP.this.finish();
				}else {
					SecondGroup.group.back();
				}								
			}
		});
	}//end savePlaylistItems
	
	/**
	 * Adds 1 to the OrderID of every item after the wheel2 selection, using the OrderIDs cached in
	 * playlistItems. Example: items at OrderIDs 1, 2, 3 with the second one selected (wheel2
	 * position 2, as position 0 is the placeholder) become 1, 2, 4, leaving 3 for the new item;
	 * selecting the placeholder shifts all of them.
	 */
	void updateItemOrderID(){		
		contentValue.clear();		
		for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++) {
			
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			
			contentValue.put("OrderID",  itemOrderID+1);		
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+ItemID, null);
			mydb.close();
		}
	}
	/**
	 * Row ID returned by the item insert, or -1 if SQLite rejected it; addItemConfig stores it as
	 * the settings row's ItemID.
	 */
	long newItemId;
	/**
	 * Inserts the item for the wheel1 playlist with OrderID one past the wheel2 selection, so the
	 * module lands right after the chosen item, or first when "(Play First)" is chosen.
	 */
	void addPlaylistItem(){
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		
		contentValue.put("Duration",  371);
		// ItemTable names the table holding this item's settings, which addItemConfig fills next.
		contentValue.put("ItemTable",  SplashScreen.QUITEMIND_TABLE);
		contentValue.put("PlaylistID ", (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		contentValue.put("OrderID ",(Integer)playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
		//Now inserting row to playlistItem
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();
		mydb.close();
	}// end addPlaylistItem	
	
	/**
	 * Writes the chime and volume from config into QUITEMIND_TABLE, linked to the item just
	 * inserted through ItemID; must follow addPlaylistItem in the same click.
	 */
	void addItemConfig() {
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		contentValue.put("Duration",  371);
		contentValue.put("Chime",  config.isChime);
		contentValue.put("Volume",  config.volume);
		contentValue.put("ItemID",  newItemId);
		mydb.insert(SplashScreen.QUITEMIND_TABLE, null, contentValue);
		mydb.close();
	}
	
	/**
	 * Rebuilds wheel1 from playlists, reading the name at row index 1, and selects position 1, the
	 * first playlist after the placeholder; the create dialogs call this again after inserting.
	 */
	private void initWheel1() {
		///get Names of all Playlists		
		ArrayList<String> plalistsName = new ArrayList<String>();		
		for (int i = 0; i < playlists.size(); i++) {		
		plalistsName.add((String) playlists.get(i).get(1));
		}
		this.wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);        
        wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(1);		
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);        
    }//end initWheel
	
	/**
	 * Shared by both wheels: any selection change arms isDialogShow for addPlaylistDialog.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;
		}// end onChanged
	};// end changedListener

	
	/**
	 * Shared by both wheels; only when wheel1 stops is the item list reloaded for the newly
	 * selected playlist and wheel2 rebuilt, but either wheel stopping runs the placeholder check.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			
			if (wheel.equals(wheel1)) {
				wheelScrolled = false;
			
				try {
				getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0) );
								
				}catch (Exception e) {e.printStackTrace();   }
				initWheel2();
				
			}
			addPlaylistDialog();
		}
	};// end scorlledListener
	
	/**
	 * Acts only when wheel1 rests on the "(New Playlist)" placeholder. With no playlists in the
	 * table, the non-cancelable alertDialogOne opens each time; otherwise alertDialogTwo opens
	 * once per armed change, since isDialogShow is cleared before showing it.
	 */
	void addPlaylistDialog(){
		if (wheel1.getCurrentItem() == 0) {
			if(noOfPlaylists() == 0){
				alertDialogOne();
			}else {		
				 if (isDialogShow) {
					isDialogShow = false;						
					alertDialogTwo();
				}// end if (isDialogShow)
			}
		}// end if wheel==0
	}//end addPlaylistDialog
	
	/**
	 * Counts rows with a non-null PlaylistName, since SQL COUNT of a column skips NULLs.
	 */
	int noOfPlaylists(){
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		long noOfRows = DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM "+SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return (int) noOfRows;		
	}
	
	/**
	 * Create-playlist dialog with only a Save button, used when no playlist exists yet. A blank
	 * title is stored as the text "(null)", and the new playlist gets OrderID 0.
	 */
	void alertDialogOne(){		
		AlertDialog.Builder alert = new AlertDialog.Builder(
		this.getParent() == null ? QMATP.this	: QMATP.this.getParent());
		final EditText input = new EditText(QMATP.this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {				
				String value = input.getText().toString();
				value = value.trim();
				if (value.equals("")) {
					value = "(null)";
				}
				mydb = QMATP.this.openOrCreateDatabase(SplashScreen.DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);					
				contentValue.put("OrderID", 0);
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();	
				getPlaylists();
				// initWheel1 reselects position 1, which after the reload is the playlist just
				// created, as it is the only one.
				initWheel1();			
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so this hides the keyboard forced open
				// when the dialog appeared.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);				
			}// end onClick
		}).// end positiveButton
		setCancelable(false).show();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Forces the keyboard open for the title field; the Save handler toggles it back.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

	}// end AlertDialogOne
	/**
	 * Same create dialog, shown when playlists already exist, with a Cancel that returns to the
	 * first playlist.
	 */
	void alertDialogTwo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this.getParent() == null ? QMATP.this	: QMATP.this.getParent());
		final EditText input = new EditText(QMATP.this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton("Save",	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int whichButton) {				
				String value = input.getText().toString();
				value = value.trim();
				if (value.equals("")) {
					value = "(null)";
				}
				mydb = QMATP.this.openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
				// playlists.size() includes the placeholder, so with two stored playlists the new
				// one gets OrderID 3.
				contentValue.put("OrderID", playlists.size());
				contentValue.put("PlaylistName", value);
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// Selects the last row, which is the new playlist when its OrderID sorts last.
				wheel1.setCurrentItem(playlists.size() - 1);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}// end onClick
		});// end positiveButton
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int whichButton) {
				dialog.cancel();
				// Moves off the placeholder to the first real playlist; at least one exists, as
				// this dialog only opens when noOfPlaylists() is non-zero.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer)playlists.get(1).get(0) );
				initWheel2();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}// end onClick
		}).setCancelable(false).show();// end NegativeButton
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

	}// end AlertDialogTwo
	
	/**
	 * Rebuilds wheel2 from playlistItems using the module name at row index 2, and attaches the
	 * shared listeners.
	 */
	private void initWheel2() {
		///get Names of all Items		
		ArrayList<String> itemsName = new ArrayList<String>();		
		for (int i = 0; i < playlistItems.size(); i++) {
		
		itemsName.add((String) playlistItems.get(i).get(2));		
		}
		this.wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
        wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);		
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);        
    }//end initWheel
	
	/**
	 * Replaces playlistItems with the placeholder followed by the given playlist's items in
	 * OrderID order. Fields are first appended to one flat list, five per row, then cut into
	 * five-element rows; e.g. the placeholder plus two stored items gives 15 values and 3 rows. If
	 * opening or querying throws, the error is printed and the list holds just the placeholder.
	 */
	void getPlaylistItems(int playlistID){	
		
		ArrayList<Object> itemRow = new ArrayList<Object>();			
		itemRow.clear();			
		playlistItems.clear();		
		
		itemRow.add(Integer.valueOf(0));//ID			
		itemRow.add(Integer.valueOf(0));//Duration
		itemRow.add("(Play First)");//modulename			
		itemRow.add(Integer.valueOf(0));//playlistID						
		itemRow.add(Integer.valueOf(0));//orderID			
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH	+ SplashScreen.DB_NAME,	null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cur = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = '"+playlistID+"' ORDER BY orderid ASC", null);		
				if (cur != null) {
					 // On an empty result isFirst stays false, so the do-while runs only when at
					 // least one row exists.
					 cur.moveToFirst();
					if (cur.isFirst()) {
						do {															
							int id 					= cur.getInt(cur.getColumnIndex("ID"));			
							int itemDuration 		= cur.getInt(cur.getColumnIndex("Duration"));
							// The display name is resolved by SplashScreen.getModuleName from the
							// current cursor row.
							String itemTableName 	= SplashScreen.getModuleName(cur);			
							int playListID 			= cur.getInt(cur.getColumnIndex("PlaylistID"));						
							int orderId 			= cur.getInt(cur.getColumnIndex("OrderID"));			
							itemRow.add(Integer.valueOf(id));			
							itemRow.add(Integer.valueOf(itemDuration));
							itemRow.add(itemTableName);
							itemRow.add(Integer.valueOf(playListID));						
							itemRow.add(Integer.valueOf(orderId));
							} while (cur.moveToNext());
						
						}// end if first
				}// end if cur!=null
			cur.close();					
			mydb.close();			
			}catch (Exception e) {e.printStackTrace();  }			
			
			int index = 0;
			for (int i = 0; i < itemRow.size()/5; i++) {
				ArrayList<Object> itemSet = new ArrayList<Object>();				 
				for(int j=0; j<5; j++){				
					itemSet.add(itemRow.get(index));
					index++;
				}// end j					
				playlistItems.add(itemSet);
			}// end i	
				
	}//end getPlaylistItems
	
	/**
	 * Same flat-then-chunk scheme as getPlaylistItems with three values per row (ID, PlaylistName,
	 * OrderID), headed by the "(New Playlist)" placeholder and ordered by OrderID.
	 */
	void getPlaylists(){
		
		ArrayList<Object> playlistRow = new ArrayList<Object>();		
		playlistRow.clear();			
		playlists.clear();		
		playlistRow.add(Integer.valueOf(0));
		playlistRow.add("(New Playlist)");//playlistName			
		playlistRow.add(Integer.valueOf(0));//orderID			
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME,	null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cur = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_TABLE+" ORDER BY orderid ASC", null);		
				if (cur != null) {
							 cur.moveToFirst();
							if (cur.isFirst()) {
								do {															
									int id 				= cur.getInt(cur.getColumnIndex("ID"));			
									String playlistName = cur.getString(cur.getColumnIndex("PlaylistName"));			
									int orderid 			= cur.getInt(cur.getColumnIndex("OrderID"));			
																
									playlistRow.add(Integer.valueOf(id));			
									playlistRow.add(playlistName);			
									playlistRow.add(Integer.valueOf(orderid));
									}// end do
								while (cur.moveToNext());						
								}// end if first						
				}// end if cur!=null				
				cur.close();					
				mydb.close();			
			}catch (Exception e) {e.printStackTrace();  }			
			int index = 0;
			for (int i = 0; i < playlistRow.size()/3; i++) {
				ArrayList<Object> rowSet = new ArrayList<Object>();
				for(int j=0; j<3; j++){				
					rowSet.add(playlistRow.get(index));
					index++;
				}// end j					
				playlists.add(rowSet);
			}// end i				
	}// end getPlaylist
	
	/**
	 * Shows the passed chime setting on the checkbox; saving does not read the box back.
	 */
	void configStatus(){		
		CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);				
		chimeCheckBox.setChecked(config.isChime); 
	}		

}
