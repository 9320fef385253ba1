/*
 * Lets the user add an evolutionary chakra module, with the chime and volume settings from the
 * "Config" extra, to a chosen playlist at a chosen position. wheel1 lists playlists from the
 * database, with a "(New Playlist)" entry at index 0. wheel2 lists the selected playlist's items,
 * with a "(Play First)" entry at index 0. getPlaylists and getPlaylistItems rebuild the shared
 * lists playlists and playlistItems, and initWheel1 and initWheel2 render them, so each load must
 * run before its init. Saving first shifts the OrderID of every later item, then inserts the new
 * item just after the selected one, then inserts a settings row linked to it by the new row ID.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class EvoChakraAddToPlaylist extends PzActivity {
	
	/**
	 * Wheel position i maps directly to index i of playlists for wheel1 and of playlistItems for
	 * wheel2.
	 */
	WheelView wheel1;
	WheelView wheel2;

	SQLiteDatabase mydb;
	/**
	 * Row ID returned by the insert in addPlaylistItem and read by addItemConfig, so those two
	 * must run in that order.
	 */
	long newItemId;
	boolean scrolling = false;
	/**
	 * Set by any change on either wheel and cleared by addPlaylistDialog, so the second dialog
	 * appears once per change.
	 */
	boolean isDialogShow = false;
	/**
	 * One ContentValues shared by every insert and update here, so keys left in it carry into the
	 * next write unless it is cleared.
	 */
	ContentValues contentValue = new ContentValues();
	boolean wheelScrolled = false;
	
	String[] wheelMenu1 = { "" };
	String[] wheelMenu2 = { "" };
	
	EvoChakraConfigPass config = new EvoChakraConfigPass();
	/**
	 * Each entry is [ID, PlaylistName, OrderID]; entry 0 is the placeholder [0, "(New Playlist)",
	 * 0].
	 */
	ArrayList<ArrayList<Object>> playlists = new ArrayList<ArrayList<Object>>();
	/**
	 * Each entry is [ID, Duration, module name, PlaylistID, OrderID]; entry 0 is the "(Play
	 * First)" placeholder with zeros.
	 */
	ArrayList<ArrayList<Object>> playlistItems = new ArrayList<ArrayList<Object>>();
	
	//Interfaces
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() 
    {
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
        	isDialogShow = true;		}
    };
    
    //Interfaces
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() 
    {
        public void onScrollingStarted(WheelView wheel) 
        {
        	wheelScrolled = true;
        }

        // Only a stop on wheel1 reloads the item list, but a stop on either wheel may open the
        // new-playlist dialog.
        public void onScrollingFinished(WheelView wheel) 
        {
        	if (wheel.equals(wheel1))
    		{
	        	wheelScrolled = false;
	        	try {
					// Element 0 of the selected playlist is its database ID; the placeholder's ID
					// 0 is queried like any other.
					getPlaylistItems(((Integer) (playlists.get(wheel1.getCurrentItem())).get(0)));
				} catch (Exception e) {
					Log.w("GetItem" ,"No Item Found of PlaylistID: "+playlists.get(wheel1.getCurrentItem()).get(0));
				}
				initWheel2();
    		}
			addPlaylistDialog();
    	}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evo_chakra_add_playlist);
		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		
		config = (EvoChakraConfigPass) getIntent().getSerializableExtra("Config");
		
		configStatus();
		
		Header();
		
		getPlaylists();
		initWheel1();
		
		try {
			// On any exception the fallback loads the items of playlist ID 1 so wheel2 still gets
			// its placeholder.
			getPlaylistItems((int)playlists.get(wheel1.getCurrentItem()).get(0));
		} catch (Exception e) {
			Log.w("PlaylistItems" ,"Error in Reading PlaylistItems: " + e);
			getPlaylistItems(1);
		}
		initWheel2();
		
		// Asks for a first playlist right away when wheel1 sits on the placeholder and the
		// playlist table is empty.
		addPlaylistDialog();
		savePlaylistItems();
	}
	
	/**
	 * Header for top
	 */
	void Header()
	{
		// Hides the three shared header buttons and sets the bold title.
		Button btn01 = (Button) findViewById(R.id.button01);
		Button btn02 = (Button) findViewById(R.id.button02);
		Button btn03 = (Button) findViewById(R.id.button03);
		
		TextView txt = (TextView) findViewById(R.id.textview01);
		
		btn01.setVisibility(View.GONE);
		btn02.setVisibility(View.GONE);
		btn03.setVisibility(View.GONE);
		
		txt.setText("Add to Playlist");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	void savePlaylistItems()
	{
		Button btn = (Button) findViewById(R.id.button1);
		
		btn.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Example: items with OrderIDs 0, 1, 2, 3 and wheel2 on index 1 give the items at
				// indexes 2 and 3 the values 3 and 4, and the new item gets 2.
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				// Reloads the selected playlist so wheel2 shows the item just added.
				getPlaylistItems((int)playlists.get(wheel1.getCurrentItem()).get(0));
				initWheel2();
				
				Toast.makeText(EvoChakraAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
				// "PlayScreen" closes this activity; any other caller, such as "ConfigScreen", is
				// left through SecondGroup.group.back().
				if (getIntent().getExtras().getString("PriviousActivity").equals("PlayScreen"))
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
	
	void updateItemOrderID()
	{
		contentValue.clear();

		// Starts after the selected item, so items at or before it keep their OrderID; the
		// database is opened and closed once per row.
		for (int i = wheel2.getCurrentItem()+1; i < playlistItems.size(); i++)
		{
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			
			int itemOrderID = (int) playlistItems.get(i).get(4);
			int ItemID = (int) playlistItems.get(i).get(0);
			contentValue.put("OrderID", itemOrderID + 1); 
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue,"ID = " + ItemID , null);
			
			mydb.close();
		}
	}
	
	void addPlaylistItem()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		contentValue.put("Duration", 1121);
		contentValue.put("ItemTable", SplashScreen.EVOLUTIONARY_CHAKRA_TABLE);
		contentValue.put("PlaylistID ", (int) playlists.get(wheel1.getCurrentItem()).get(0));
		// One past the selected item's OrderID, which is the gap updateItemOrderID just opened;
		// with the placeholder selected this is 1.
		contentValue.put("OrderID ", (int) playlistItems.get(wheel2.getCurrentItem()).get(4) + 1);
		
		// insert returns the new row ID, or -1 on failure, and that value is stored either way.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);
		
		contentValue.clear();
		mydb.close();
	}
	
	void addItemConfig()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		contentValue.put("Duration", 1121);
		// ItemID ties this settings row to the playlist item just inserted.
		contentValue.put("Chime", config.isChime);
		contentValue.put("Volume", config.volume);
		contentValue.put("ItemID", newItemId);
		
		mydb.insert(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE, null, contentValue);
		mydb.close();
	}
	
	private void initWheel1() 
	{
		// Takes element 1, the name, from each playlist entry; the placeholder becomes the first
		// name.
		ArrayList<String> plalistsName = new ArrayList<String>();
		for (int i = 0; i < playlists.size(); i++)
		{
			plalistsName.add((String) playlists.get(i).get(1));
		}
		wheelMenu1 = (String[]) plalistsName.toArray(new String[plalistsName.size()]);

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu1);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel1.setViewAdapter(wheelAdapter);
		wheel1.setVisibleItems(2);
		// Starts on index 1, the first saved playlist, rather than on the placeholder.
		wheel1.setCurrentItem(1);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}
	
	void addPlaylistDialog()
	{
		// Nothing happens unless wheel1 is on the placeholder. With no saved playlists the dialog
		// that cannot be cancelled appears at once; otherwise a wheel change must have set
		// isDialogShow first.
		if (wheel1.getCurrentItem() == 0)
			{
				if (noOfPlaylists() == 0 ) 
				{
					alertDialogOne();
				}
				else if (isDialogShow) 
				{
					isDialogShow = false;
					alertDialogTwo();
				}
			}
	}
	
	int noOfPlaylists()
	{
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		// COUNT on a column skips rows where PlaylistName is NULL.
		int noOfRows = (int) DatabaseUtils.longForQuery(mydb, "SELECT COUNT(PlaylistName) AS RCount FROM " + SplashScreen.PLAYLIST_TABLE, null);
		mydb.close();
		return noOfRows;
	}
	
	void alertDialogOne()
	{
		// Uses the parent activity as the dialog context when this activity is embedded in
		// another.
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		
		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);

		alert.setTitle("Create New Playlist");
		alert.setPositiveButton(	"Save",
							new DialogInterface.OnClickListener() 
							{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				String value = input.getText().toString().trim(); 
				// An empty or whitespace-only title is stored as the literal text "(null)".
				value = (value.equals("")) ? "(null)" : value;
				
				mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
				
				contentValue.put("OrderID", 0); 
				contentValue.put("PlaylistName", value); 
				
				mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
				
				mydb.close();
				// Reloads and redraws wheel1 so the new playlist appears.
				getPlaylists();
				initWheel1();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		}).setCancelable(false).show();
		// Forces the soft keyboard open for the title field right after the dialog is shown.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if(imm!=null){
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	    }
		}
	
	void alertDialogTwo()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent() == null ? this : getParent());
		
		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setHint("Playlist Title");
		alert.setView(input);
		
		alert.setTitle("Create New Playlist");
		alert.setPositiveButton(	"Save",
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									String value = input.getText().toString().trim(); 
									value = (value.equals("")) ? "(null)" : value;
									
									mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
									
									// Counts the placeholder, so with two saved playlists the new
									// one gets OrderID 3.
									contentValue.put("OrderID", playlists.size()); 
									contentValue.put("PlaylistName", value); 
									mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
									contentValue.clear();
									mydb.close();
									
									getPlaylists();
									initWheel1();
									initWheel2();
									// Selects the last entry, where the new playlist sorts when
									// its OrderID is the largest.
									wheel1.setCurrentItem(playlists.size()-1);
									
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
										// Cancel moves back to the first saved playlist and loads
										// its items, so the placeholder is not left selected.
										wheel1.setCurrentItem(1);
										getPlaylistItems((int)playlists.get(1).get(0));
										initWheel2();
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
									}
								}).setCancelable(false).show();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if(imm!=null){
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	    }
		}
	
	private void initWheel2() 
	{
		ArrayList<String> itemsName = new ArrayList<String>();
		for (int i = 0; i < playlistItems.size(); i++)
		{
			// Element 2 of each item entry is its display name.
			itemsName.add((String) playlistItems.get(i).get(2));
		}
		wheelMenu2 = (String[]) itemsName.toArray(new String[itemsName.size()]);

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, wheelMenu2);
		wheelAdapter.setTextSize(15);
		wheelAdapter.setTextCutLength(15);
		wheel2.setViewAdapter(wheelAdapter);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}
	
	void getPlaylistItems(int playlistID)
	{
		// Collects five values per row in one flat list, placeholder first, then splits it into
		// entries; two rows give 15 values and three entries.
		ArrayList<Object> items = new ArrayList<Object>();
		items.clear();
		playlistItems.clear();
		
		items.add(0);
		items.add(0);
		items.add("(Play First)");
		items.add(0);
		items.add(0);
		
		try 
		{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor cursor = mydb.rawQuery("SELECT * FROM "
						+ SplashScreen.PLAYLIST_ITEM_TABLE + " WHERE PlaylistID = '" + playlistID + "'" + " ORDER BY orderid ASC", null);
			
			if (cursor != null) 
			{
				cursor.moveToFirst();
				// An empty cursor is not on a first row, so the loop is skipped and only the
				// placeholder remains.
				if (cursor.isFirst()) 
				{
					do 
					{
						int id, itemDuration, playListID, orderId;
						String itemTableName;
						
						id = cursor.getInt(cursor.getColumnIndex("ID"));
						itemDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
						// The display name comes from SplashScreen.getModuleName for the current
						// row.
						itemTableName = SplashScreen.getModuleName(cursor);
						playListID = cursor.getInt(cursor.getColumnIndex("PlaylistID"));
						orderId = cursor.getInt(cursor.getColumnIndex("OrderID"));
						
						items.add(id);
						items.add(itemDuration);
						items.add(itemTableName);
						items.add(playListID);
						items.add(orderId);
					} while (cursor.moveToNext());
				}
			}
			
			cursor.close();
			mydb.close();
			
		} catch (Exception e) 
		{
			// On failure, the placeholder and any rows read before the error are still split into
			// entries below.
			Log.w("GetPlaylistItems" ,"Error in Reading Playlist Items: " + e);
		}
		
		int r=0;
		// Integer division drops any partial group of fewer than five values.
		for (int i = 0; i < items.size()/5; i++)
		{
			ArrayList<Object> indItem = new ArrayList<Object>();
			for (int j = 0; j < 5; j++)
			{
				indItem.add(items.get(r));
				r++;
			}
			playlistItems.add(indItem);
		}
	}
		
	void getPlaylists()
	{
		// Three values per playlist row, placeholder first; one saved playlist gives six values
		// and two entries.
		ArrayList<Object> playlistName = new ArrayList<Object>();
		playlistName.clear();
		playlists.clear();
		
		playlistName.add(0);
		playlistName.add("(New Playlist)");
		playlistName.add(0);
		
		try 
		{
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor cursor = mydb.rawQuery("SELECT * FROM "
						+ SplashScreen.PLAYLIST_TABLE + " ORDER BY orderid ASC", null);
			
			if (cursor != null) 
			{
				cursor.moveToFirst();
				if (cursor.isFirst()) 
				{
					do 
					{
						int id, orderid;
						String playlistNameString;
						
						id = cursor.getInt(cursor.getColumnIndex("ID"));
						playlistNameString = cursor.getString(cursor.getColumnIndex("PlaylistName"));
						orderid = cursor.getInt(cursor.getColumnIndex("OrderID"));
						
						playlistName.add(id);
						playlistName.add(playlistNameString);
						playlistName.add(orderid);
					} while (cursor.moveToNext());
				}
			}
			
			cursor.close();
			mydb.close();
			
		} catch (Exception e) 
		{
			Log.w("getPlaylists" ,"Error in Reading PlaylistName: " + e);
		}
		
		int r=0;
		for (int i = 0; i < playlistName.size()/3; i++)
		{
			ArrayList<Object> indItem = new ArrayList<Object>();
			for (int j = 0; j < 3; j++)
			{
				indItem.add(playlistName.get(r));
				r++;
			}
			playlists.add(indItem);
		}
	}
	
	void configStatus()
	{
		CheckBox chk = (CheckBox) findViewById(R.id.checkBox1);
		
		// Must run after config is read from the intent.
		chk.setChecked(config.isChime);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Steps back through SecondGroup.group and still passes the key to the default
			// handling.
			SecondGroup.group.back();
		}
		return super.onKeyDown(keyCode, event);
	}

}
