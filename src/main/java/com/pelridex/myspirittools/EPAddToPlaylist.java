/*
 * Lets the user insert the current module, with the chime and volume settings passed in as the
 * "Config" extra, into a chosen playlist at a chosen position. Two wheels drive it: the first
 * lists playlists behind a "(New Playlist)" entry at index 0, and the second lists the selected
 * playlist's items behind a "(Play First)" entry. Scrolling the first wheel reloads the second.
 * Both lists are rebuilt from the SQLite playlist tables into the shared playlists and
 * playlistItems fields, which the save button and the dialogs index by wheel position. Saving
 * shifts the OrderID of later items, inserts the item row, then inserts its config row keyed by
 * the new item's ID.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class EPAddToPlaylist extends PzActivity {

	/**
	 * Each database method assigns a fresh handle here and closes it on its normal path.
	 */
	SQLiteDatabase mydb;
	long newItemId;
	WheelView wheel1,wheel2;
	boolean scrolling = false;
	/**
	 * Set by any wheel change and consumed by addPlaylistDialog, so the add dialog opens once per
	 * move onto (New Playlist) rather than on every scroll finish.
	 */
	boolean isDialogShow = false;
	/**
	 * Shared row for inserts and updates; updateItemOrderID, addPlaylistItem and addItemConfig
	 * clear it first so keys from an earlier statement do not reach theirs.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;

	String[] wheelMenu1 = {""};
	String[] wheelMenu2 = {""};
	EPConfigPass config = new EPConfigPass(); 

	/**
	 * Each entry is [ID, PlaylistName, OrderID], with a synthetic (New Playlist) row at index 0 so
	 * list indices match wheel1 positions.
	 */
	ArrayList<ArrayList<Object>> playlists= new ArrayList<ArrayList<Object>>();
	/**
	 * Each entry is [ID, Duration, module name, PlaylistID, OrderID]; index 0 is a synthetic (Play
	 * First) row with OrderID 0, so list indices match wheel2 positions.
	 */
	ArrayList<ArrayList<Object>> playlistItems= new ArrayList<ArrayList<Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ep_add_playlist);
		wheel1= (WheelView) findViewById(R.id.wheel1);
		wheel2= (WheelView) findViewById(R.id.wheel2);
		// Replaces the default instance with the caller's settings, which configStatus and
		// addItemConfig read.
		config = (EPConfigPass) getIntent().getSerializableExtra("Config");
		configStatus();
		Header();
		getPlaylists();
		// initWheel1 selects index 1, the first stored playlist, so the lookup below reads that
		// playlist's ID.
		initWheel1();

		// If the lookup throws, items for playlist ID 1 are loaded instead so wheel2 still has
		// content.
		try {
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		}catch (Exception e) {
			Log.w("PlaylistItems", "Error in Reading PlaylistItems: "+e);
			getPlaylistItems(1);
		}

		initWheel2();
		addPlaylistDialog();
		savePlaylistItems();


	}


	void Header(){
		Button button01 =(Button)findViewById(R.id.button01);
		Button button02 =(Button)findViewById(R.id.button02);
		Button button03 =(Button)findViewById(R.id.button03);
		TextView button04 =(TextView)findViewById(R.id.textview01);

		button01.setVisibility(View.GONE);
		button02.setVisibility(View.GONE);
		button03.setVisibility(View.GONE);
		button04.setText("Add to Playlist");
		button04.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);

	}






	void savePlaylistItems(){
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Order matters: later items are shifted before the insert so the new OrderID is
				// free, and addItemConfig needs the newItemId that addPlaylistItem sets.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				initWheel2();
				Toast.makeText(EPAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
			    // A PriviousActivity of PlayScreen closes this activity; any other value, such as
			    // ConfigScreen from EPConfig, steps back in the SecondGroup host.
			    if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
			    	finish();
			    else
			    SecondGroup.group.back();


			}
		});
	}

	void updateItemOrderID(){
		contentValue.clear();
		// Bumps OrderID by one for every item after the wheel2 selection. Example: OrderIDs 0
		// (Play First), 1, 2, 3 with index 1 selected become 0, 1, 3, 4, leaving 2 for the new
		// item.
		for (int i=wheel2.getCurrentItem()+1; i<playlistItems.size();i++ ){

			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			// Uses the OrderID held in memory from the last load, not a fresh read.
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);

			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE,contentValue, "ID = "+ ItemID, null);
			mydb.close();

		}
	}




	void addPlaylistItem(){
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);	  
		contentValue.put("Duration",451);
		contentValue.put("ItemTable",SplashScreen.ETERNAL_PERSPECTIVE_TABLE);
		contentValue.put("PlaylistID ", (Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		// Places the item right after the selected wheel2 entry; choosing (Play First), OrderID 0,
		// gives OrderID 1, ahead of the shifted items.
		contentValue.put("OrderID ", (Integer) playlistItems.get(wheel2.getCurrentItem()).get(4)+1);
		// insert returns -1 on failure; the value is kept for addItemConfig to link the config
		// row.
		newItemId = mydb.insert( SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		contentValue.clear();

		mydb.close();
	}

	void addItemConfig(){
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);	  
		contentValue.put("Duration",451);
		contentValue.put("Chime",config.isChime);
		contentValue.put("Volume",config.volume);
		// Ties this config row to the playlist item inserted just before; that item's ItemTable
		// column names this table.
		contentValue.put("ItemID", newItemId);
		mydb.insert( SplashScreen.ETERNAL_PERSPECTIVE_TABLE, null, contentValue);
		mydb.close();


	}



	//Fill in Wheel 1
	private void initWheel1() {

		// Builds wheel1 labels from column 1 of each playlists row, so (New Playlist) comes first.
		ArrayList<String> plalistsName =new ArrayList<String>();
		for(int i =0; i<playlists.size();i++){

			plalistsName.add((String)playlists.get(i).get(1));

		}

		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter2 = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter2.setTextSize(15);
		wheelAdapter2.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter2);
		wheel1.setVisibleItems(2);

		// Starts on the first stored playlist rather than the (New Playlist) entry.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);

	}
	//AddPlaylist Dialog
	void addPlaylistDialog(){
		// Acts only when wheel1 rests on (New Playlist). With no stored playlists the
		// first-playlist dialog opens; otherwise the add dialog opens only if a wheel changed
		// since it was last shown, and the flag is reset so it does not reopen.
		if(wheel1.getCurrentItem()==0){
			if(noOfPlaylists()==0){
				alertDialogOne();
			}else if(isDialogShow){
				isDialogShow = false;
				alertDialogTwo();
			}



		}
	}
	//Getting NO of Rows in Database
	int noOfPlaylists(){
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		// COUNT of a column skips NULLs, so zero means no row has a PlaylistName.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM "+SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows;
	}

	//First Dialog Alert

	void alertDialogOne(){

		AlertDialog.Builder alert;
		// When this activity is embedded in a parent, the dialog is built on the parent's context.
		if (getParent() == null) {
			alert = new AlertDialog.Builder(this);
		}else{
			alert = new AlertDialog.Builder(getParent());
		}
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");

		// There is no Cancel button and the dialog cannot be dismissed, so the user must create a
		// playlist here.
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = (input.getText()).toString().trim();
				// A blank title is stored as the text (null).
				if(value.equals("")) value = "(null)";	
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);	  
				// The first playlist gets OrderID 0; the reload then shows it at wheel1 index 1.
				contentValue.put("OrderID",0);
				contentValue.put("PlaylistName",value);	  		
				mydb.insert( SplashScreen.PLAYLIST_TABLE, null, contentValue);
				mydb.close();
				getPlaylists();
				initWheel1();
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				imm.toggleSoftInput( InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

			}
		}).setCancelable(false).show();

		// Forces the keyboard up for the title field; the Save handler toggles it back down.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
		}

	}



	//Second Dialog Alert
	void alertDialogTwo(){

		AlertDialog.Builder alert;
		if (getParent() == null) {
			alert = new AlertDialog.Builder(this);
		}else{
			alert = new AlertDialog.Builder(getParent());
		}
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");		
		alert.setView(input);

		alert.setTitle("Create New Playlist");

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = (input.getText()).toString().trim();
				if(value.equals("")) value = "(null)";	
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);	  
				// playlists.size() also counts the (New Playlist) row, so with three stored
				// playlists the new one gets OrderID 4.
				contentValue.put("OrderID",playlists.size());
				contentValue.put("PlaylistName",value);	  		
				mydb.insert( SplashScreen.PLAYLIST_TABLE, null, contentValue);
				contentValue.clear();
				mydb.close();
				getPlaylists();
				initWheel1();
				initWheel2();
				// Selects the last wheel1 entry, which is the new playlist when its OrderID sorts
				// after the others.
				wheel1.setCurrentItem(playlists.size()-1);
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				imm.toggleSoftInput( InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				dialog.cancel();
				// Cancel returns to the first stored playlist and reloads its items so wheel2
				// matches.
				wheel1.setCurrentItem(1);
				getPlaylistItems((Integer) playlists.get(1).get(0));
				initWheel2();
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				imm.toggleSoftInput( InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		}).setCancelable(false).show();

		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
		}
	}










	//Fill in Wheel 2
	private void initWheel2() {

		ArrayList<String> itemsName =new ArrayList<String>();
		for(int i =0; i<playlistItems.size();i++){

			// Labels come from column 2, the module name, with (Play First) first.
			itemsName.add((String)playlistItems.get(i).get(2));

		}

		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		ArrayWheelAdapter<String> wheelAdapter2 = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter2.setTextSize(15);
		wheelAdapter2.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter2);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}


	//Getting Playlist Items from Database
	void getPlaylistItems(int playlistID){
		// Reads rows into one flat list, five values per row, then splits them into five-element
		// lists.
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();


		itemRow.add(0);
		itemRow.add(0);
		itemRow.add("(Play First)");
		itemRow.add(0);
		itemRow.add(0);

		try{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);	
			Cursor cur = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = '" +playlistID+"' ORDER BY orderid ASC", null);
			if(cur != null){
				// On an empty result, moveToFirst fails and isFirst is false, so only the seed row
				// remains.
				cur.moveToFirst();
				if (cur.isFirst()) {
					do{

						int id = cur.getInt(cur.getColumnIndex("ID"));
						int itemDuration = cur.getInt(cur.getColumnIndex("Duration"));
						String itemTableName = SplashScreen.getModuleName(cur);
						int playListID = cur.getInt(cur.getColumnIndex("PlaylistID"));	
						int orderId = cur.getInt(cur.getColumnIndex("OrderID"));
						// Values are added only after all five reads succeed, so an exception
						// never leaves a partial row and the grouping below stays aligned.
						itemRow.add(id);
						itemRow.add(itemDuration);
						itemRow.add(itemTableName);
						itemRow.add(playListID);
						itemRow.add(orderId);
					}while (cur.moveToNext());
				}



			}

			cur.close();
			mydb.close();
		}catch (Exception e) {
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: "+e);
		}

		int index = 0;
		// Integer division sets the row count: for example, 15 values become three rows, the seed
		// plus two items.
		for(int i=0; i<itemRow.size()/5;i++ ){
			ArrayList<Object> itemSet = new ArrayList<Object>();

			for(int j=0; j<5; j++){

				itemSet.add(itemRow.get(index));
				index++;

			}

			playlistItems.add(itemSet);
		}

	}

	//Getting Playlist Names
	void getPlaylists(){
		// Uses the same flat-then-group approach as getPlaylistItems, with three values per row.
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();

		// The seed row goes in before the query results, which keeps (New Playlist) at index 0.
		playlistRow.add(0);
		playlistRow.add("(New Playlist)");
		playlistRow.add(0);

		try{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);	
			Cursor cur = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_TABLE+" ORDER BY orderid ASC", null);
			if(cur != null){
				cur.moveToFirst();
				if (cur.isFirst()) {
					do{

						int id = cur.getInt(cur.getColumnIndex("ID"));
						String playlistName = cur.getString(cur.getColumnIndex("PlaylistName"));
						int orderid = cur.getInt(cur.getColumnIndex("OrderID"));
						playlistRow.add(id);
						playlistRow.add(playlistName);
						playlistRow.add(orderid);
					}while (cur.moveToNext());
				}



			}

			cur.close();
			mydb.close();
		}catch (Exception e) {
			Log.w("getPlaylists", "Error in Reading PlaylistName: "+e);
		}

		int index = 0;
		for(int i=0; i<playlistRow.size()/3;i++ ){
			ArrayList<Object> rowSet = new ArrayList<Object>();

			for(int j=0; j<3; j++){

				rowSet.add(playlistRow.get(index));
				index++;

			}

			playlists.add(rowSet);
		}

	}
	// Wheel scrolled listener 
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			// Marks a scroll in progress; only wheel1 stopping clears it.
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			// Wheel1 
			if(wheel.equals(wheel1)){
				// Only wheel1 stopping reloads items for the playlist at its new index; a failed
				// lookup is logged, and wheel2 is rebuilt from whatever was loaded.
				wheelScrolled = false;
				try{
					getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));					

				}catch (Exception e) {
					Log.w("GetItem", "No Item Found of PlaylistID: "+playlists.get(wheel1.getCurrentItem()).get(0));
				}
				initWheel2();
			}             
			// Runs for either wheel, but addPlaylistDialog acts only when wheel1 is on index 0.
			addPlaylistDialog();
		}
	};

	// Wheel changed listener 
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		//marks that a wheel selection was changed
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Arms the add dialog so that the next scroll finish on (New Playlist) opens it.
			isDialogShow =true;

		}
	};

	/**
	 * Shows the passed-in chime setting on the checkbox; volume has no widget here and is carried
	 * through as is.
	 */
	void configStatus(){
		CheckBox chimeCheckBox  = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
	}



}
