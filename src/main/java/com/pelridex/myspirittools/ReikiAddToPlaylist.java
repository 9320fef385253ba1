/*
 * Lets the user insert the configured Reiki Love module into a playlist at a chosen position,
 * using two wheels: wheel1 shows playlists and wheel2 shows the selected playlist's items.
 * getPlaylists and getPlaylistItems fill the shared lists playlists and playlistItems, each headed
 * by a placeholder row. initWheel1 and initWheel2 turn those lists into wheel labels, so a reload
 * has to come before each wheel rebuild. Picking the placeholder in wheel1 opens a dialog that
 * inserts a new playlist. The Save button shifts the OrderID of later items, inserts the item and
 * its config row, reloads, then leaves the screen.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class ReikiAddToPlaylist extends PzActivity{

	WheelView wheel1,wheel2;
	/**
	 * Row ID returned by the playlist item insert; addItemConfig stores it as ItemID, so it only
	 * holds the right value after addPlaylistItem has run.
	 */
	long newItemId;
	SQLiteDatabase mydb;
	boolean scrolling = false;
	/**
	 * Set by any wheel change and cleared by addPlaylistDialog, so the second create dialog
	 * appears only after the user has moved a wheel, not on first load.
	 */
	boolean isDialogShow = false;
	/**
	 * Shared by every insert and update in this class; columns stay in it until it is cleared,
	 * which is why the writers clear it before filling it.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	String[] wheelMenu1 = new String[]{""};
	String[] wheelMenu2 = new String[]{""};
	ReikiConfigPass config = new ReikiConfigPass();

	/**
	 * Each row is [ID, PlaylistName, OrderID]; index 0 is the "(New Playlist)" placeholder, so
	 * wheel1 positions match list indices.
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each row is [ID, Duration, module name, PlaylistID, OrderID]; index 0 is the "(Play First)"
	 * placeholder with OrderID 0.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();

	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			isDialogShow = true;			
		}
	};
	/**
	 * When scrolling stops on wheel1, reloads the newly selected playlist's items and rebuilds
	 * wheel2; for either wheel it then checks whether a create dialog is due.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			if (wheel.equals(wheel1))
			{
				wheelScrolled = false;
				try
				{
					// Column 0 is the playlist ID; if the lookup fails, the error is logged and
					// wheel2 is rebuilt from whatever playlistItems already holds.
					getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
				}
				catch(Exception e)
				{
					Log.w("GetItem","No Item Found of PlaylistID: "+playlists.get(wheel1.getCurrentItem()).get(0));    				
				}	
				//Playlist wheel scrolled - update item wheel (wheel2)
				initWheel2();
				
			}		
			addPlaylistDialog();
		}
	};
	/**
	 * The order matters: config has to be read before configStatus, playlists loaded before
	 * initWheel1, and items loaded before initWheel2.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reiki_add_playlist);		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);	
		config = (ReikiConfigPass) getIntent().getSerializableExtra("Config");
		configStatus();	
		Header();
		getPlaylists();
		initWheel1(); 
		try
		{
			getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));
		}
		catch(Exception e)
		{
			// initWheel1 selects index 1, which is out of range when only the placeholder exists,
			// so this falls back to playlist ID 1; if nothing matches, only "(Play First)"
			// remains.
			getPlaylistItems(1); // No Playlist Exist, Create First
		}
		
		initWheel2();
		// Shows a dialog only if wheel1 is on the placeholder at index 0.
		addPlaylistDialog();
		savePlaylistItems();
	}
	void Header()
	{
		final Button btnHome = (Button) findViewById(R.id.button01);
		final Button btnPlaylist = (Button) findViewById(R.id.button02);
		final Button btnConfig = (Button) findViewById(R.id.button03);
		final TextView tvHeading = (TextView) findViewById(R.id.textview01);
		btnHome.setVisibility(View.GONE);
		btnPlaylist.setVisibility(View.GONE);
		btnConfig.setVisibility(View.GONE);
		tvHeading.setText("Add to Playlist");
		tvHeading.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
	}

	void savePlaylistItems()
	{
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new OnClickListener() {

			// updateItemOrderID has to run before the insert so that the new item's OrderID is
			// freed first, and addPlaylistItem has to precede addItemConfig because that sets
			// newItemId.
			public void onClick(View arg0) 
			{
				updateItemOrderID();
				addPlaylistItem();	
				addItemConfig();
				getPlaylistItems((Integer) playlists.get(wheel1.getCurrentItem()).get(0));	   
				initWheel2();
				
				Toast.makeText(ReikiAddToPlaylist.this,"Module saved in Playlist." , Toast.LENGTH_SHORT).show();
				// "PlayScreen" finishes this activity; any other value returns through
				// SecondGroup, and ReikiConfig sends "ConfigScreen".
				if(getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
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
	/**
	 * Adds 1 to the OrderID of every item after the selected one, using the in-memory values.
	 * Example: OrderIDs [0, 1, 2, 3] with index 1 selected become [0, 1, 3, 4], which leaves 2
	 * free.
	 */
	void updateItemOrderID()
	{				
		contentValue.clear();							
		for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++)
		{
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);										
			int itemOrderID = Integer.parseInt(playlistItems.get(i).get(4).toString());
			int ItemID = Integer.parseInt(playlistItems.get(i).get(0).toString());
			contentValue.put("OrderID", itemOrderID+1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+ ItemID, null);			
			mydb.close();
		}
	}
	/**
	 * Stores the new item in the selected playlist with the selected row's OrderID + 1, which
	 * places it right after that row; choosing "(Play First)" gives OrderID 1.
	 */
	void addPlaylistItem()
	{			
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);							
		contentValue.put("Duration", 273);
		contentValue.put("ItemTable", SplashScreen.REIKI_LOVE_TABLE);
		contentValue.put("PlaylistID ", Integer.parseInt(playlists.get(wheel1.getCurrentItem()).get(0).toString()));
		contentValue.put("OrderID ", Integer.parseInt(playlistItems.get(wheel2.getCurrentItem()).get(4).toString())+1);		
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);	
		contentValue.clear();
		mydb.close();			
	}
	/**
	 * Writes the chime and volume settings into the Reiki Love table, linked to the playlist item
	 * through newItemId.
	 */
	void addItemConfig()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);							
		contentValue.put("Duration", 273);
		contentValue.put("Chime",config.isChime);
		contentValue.put("Volume",config.volume);
		contentValue.put("ItemID",newItemId);
		mydb.insert(SplashScreen.REIKI_LOVE_TABLE, null, contentValue);
		mydb.close();
	}
   
	/**
	 * Labels come from column 1 and are cut to 15 characters; setCurrentItem(1) skips the
	 * placeholder so the first real playlist is selected.
	 */
	private void initWheel1() {

		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); ++i) {
			plalistsName.add((String) playlists.get(i).get(1));		
		}
		wheelMenu1= plalistsName.toArray(new String[plalistsName.size()]); 
		ArrayWheelAdapter<String> wheelAdapter =
			new ArrayWheelAdapter<String>(ReikiAddToPlaylist.this, wheelMenu1);
		wheelAdapter.setTextSize(15);		
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}
	
	/**
	 * At index 0 with no stored playlists, the first-playlist dialog opens at once; with playlists
	 * present, the second dialog opens only after a wheel change.
	 */
	void addPlaylistDialog()
	{
		if(wheel1.getCurrentItem()==0)
		{
			if(noOfPlaylists()==0)
			{
				alertDialogOne();
			}
			else
			{
				if(isDialogShow == true)
				{
					isDialogShow=false;
					alertDialogTwo();
				}
			}
		}
	}
	int noOfPlaylists()
	{
		int plCount;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// COUNT on a column skips NULL names; the placeholder is never stored, so it is not
		// counted.
		plCount = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM "+SplashScreen.PLAYLIST_TABLE , null);
		mydb.close();
		return plCount;
	}
    /**
     * Creates the first playlist with OrderID 0; the dialog cannot be cancelled, and an empty
     * title is saved as "(null)".
     */
    void alertDialogOne()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
    	final EditText input = new EditText(this);
    	input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	input.setHint("Playlist Title");
    	alert.setView(input);
    	alert.setTitle("Create New Playlist"); 
    	alert.setPositiveButton("Save", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			String value = input.getText().toString().trim();
    			if(value.equals(""))
    			{
    				value = "(null)";
    			}
    			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);   			
    			contentValue.put("OrderID", 0);
    			contentValue.put("PlaylistName", value);  
    			mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);	
    			mydb.close();
    			getPlaylists();
    			initWheel1();  	
    			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    			}
    		}).setCancelable(false).show();
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		if(imm!=null)
    			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);  
    	}
    
    /**
     * The new playlist gets OrderID = playlists.size(), which counts the placeholder: with two
     * real playlists, size 3 gives OrderID 3. Sorting by orderid then puts it last, so after the
     * reload the code selects size()-1.
     */
    void alertDialogTwo()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
    	final EditText input = new EditText(this);
    	input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	input.setHint("Playlist Title");
    	alert.setView(input);
    	alert.setTitle("Create New Playlist");
    	alert.setPositiveButton("Save", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			String value = input.getText().toString().trim();
    			if(value.equals(""))
    			{
    				value = "(null)";
    			}
    			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
    			contentValue.put("OrderID", playlists.size());
    			contentValue.put("PlaylistName", value);  
    			mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);	
    			contentValue.clear();	
    			mydb.close();
    			getPlaylists();
    			initWheel1();  				
    			initWheel2();
    			wheel1.setCurrentItem(playlists.size()-1);
    			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    		}
    	});
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int whichButton) {
    			dialog.cancel();          	         	
    			// Cancel moves wheel1 back to the first real playlist and reloads its items.
    			wheel1.setCurrentItem(1);
    			getPlaylistItems((Integer) playlists.get(1).get(0));
    			initWheel2();
    			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);  
    		}
    	}).setCancelable(false).show();
    	// Forces the soft keyboard open so the title field can be typed into at once; Save toggles
    	// it again afterwards.
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm!=null)
    		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);  
    }	
	/**
	 * Labels come from column 2, the module name.
	 */
	private void initWheel2()
	{ 
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); ++i) {
			itemsName.add((String) playlistItems.get(i).get(2));		
		}
		wheelMenu2= itemsName.toArray(new String[itemsName.size()]); 

		ArrayWheelAdapter<String> wheelAdapter =
			new ArrayWheelAdapter<String>(ReikiAddToPlaylist.this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);		

	}
	/**
	 * Reads rows into one flat list of five values each, headed by the placeholder, then splits it
	 * into playlistItems. If reading fails, the error is logged and rows already read are kept.
	 */
	void getPlaylistItems(int playlistID)
	{
		ArrayList<Object> itemRow = new ArrayList<Object>();
		itemRow.clear();
		playlistItems.clear();
		itemRow.add(0);//ID
		itemRow.add(0);//Duration
		itemRow.add("(Play First)");//Module Name
		itemRow.add(0);//PlaylistID
		itemRow.add(0);//OrderID
		try
		{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			// Rows are sorted by orderid so that list positions follow playlist order, which
			// updateItemOrderID and addPlaylistItem depend on.
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = '"+playlistID+"' ORDER BY orderid ASC", null);
			if (cursor != null) 
			{
				cursor.moveToFirst();
				if (cursor.isFirst()==true) 
				{
					do 
					{
						int ID = cursor.getInt(cursor.getColumnIndex("ID"));
						int Duration = cursor.getInt(cursor.getColumnIndex("Duration"));
						String ModuleName = SplashScreen.getModuleName(cursor);
						int PlaylistID = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						int OrderID = cursor.getInt(cursor.getColumnIndex("OrderID"));			
						itemRow.add(ID);
						itemRow.add(Duration);
						itemRow.add(ModuleName);
						itemRow.add(PlaylistID);
						itemRow.add(OrderID);
					}
					while (cursor.moveToNext());                			
				}
			}
			cursor.close();
			mydb.close();			
		}
		catch(Exception e)
		{
			Log.w("GetPlaylistItems","Error in Reading Playlist Items: "+e);    		
		}
		// Group the flat row list into sets of 5 fields per item
		int index = 0;
		// Example: placeholder plus two rows gives 15 values, so 15/5 = 3 item sets.
		for (int i = 0; i < itemRow.size()/5; ++i) 
		{
			ArrayList<Object> itemSet = new ArrayList<Object>();
			for (int j = 0; j < 5; ++j) 
			{
				itemSet.add(itemRow.get(index));
				index += 1;
			}   			
			playlistItems.add(itemSet);   			
		} 
	}
	/**
	 * Works the same way as getPlaylistItems but with three values per row: the placeholder plus
	 * two playlists gives 9 values, so 3 rows.
	 */
	void getPlaylists()
	{
		ArrayList<Object> playlistRow = new ArrayList<Object>();
		playlistRow.clear();
		playlists.clear();
		playlistRow.add(0);//ID
		playlistRow.add("(New Playlist)");//NAME
		playlistRow.add(0);//OrderID
		try
		{   			
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_TABLE+" ORDER BY orderid ASC", null);
			if (cursor!= null) 
			{
				cursor.moveToFirst();
				if (cursor.isFirst()) 
				{
					do 
					{
						int ID = cursor.getInt(cursor.getColumnIndex("ID"));
						String PlaylistName = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						int OrderID = cursor.getInt(cursor.getColumnIndex("OrderID"));			
						playlistRow.add(ID);
						playlistRow.add(PlaylistName);
						playlistRow.add(OrderID);
					}
					while (cursor.moveToNext());                			
				}
			}
			cursor.close();
			mydb.close();			
		}
		catch(Exception e)
		{
			Log.w("getPlaylists","Error in Reading PlaylistName: "+e);
		}
		int index = 0;
		for (int i = 0; i < playlistRow.size()/3; ++i) 
		{
			ArrayList<Object> rowSet = new ArrayList<Object>();
			for (int j = 0; j < 3; ++j) 
			{
				rowSet.add(playlistRow.get(index));
				index += 1;
			}   			
			playlists.add(rowSet);   			
		} 
	}
	/**
	 * Shows the chime setting passed in from the previous screen.
	 */
	void configStatus()
	{
		final CheckBox chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		chimeCheckBox.setChecked(config.isChime);
	}
}
