/*
 * Saves the journey configuration passed in the "Config" extra as a new item of a playlist stored
 * in SQLite. onCreate loads the playlists into the first wheel, with a built-in "(New Playlist)"
 * row at index 0. It then loads the selected playlist's items into the second wheel, with a
 * built-in "(Play First)" row at index 0. Scrolling the first wheel reloads the second, and
 * landing on index 0 opens a create-playlist dialog. The save button shifts later items' OrderID,
 * inserts the item row, then inserts the config row keyed by the new item's row id, so those three
 * steps must run in that order.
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

public class ShamanJourneyAddToPlaylist extends PzActivity {
	

	Button buttonHeader1;
	Button buttonHeader2;
	Button buttonHeader3;
	
	TextView textViewHeader;
	TextView textViewDrumming;
	TextView textViewGuid; 
	 
	
	WheelView wheel1;
	WheelView wheel2;
	boolean wheelScrolled; 
	
	/**
	 * Taken from the launching intent's "Config" extra; supplies the durations, volumes and chime
	 * that are shown and saved.
	 */
	ShamanJourneyConfigHolder configHolder; 
	
	/**
	 * Each entry is [ID, PlaylistName, OrderID]; entry 0 is always the built-in (0, "(New
	 * Playlist)", 0) row, so real playlists start at index 1.
	 */
	ArrayList<ArrayList<Object>> playlists;
	/**
	 * Each entry is [ID, Duration, module name, PlaylistID, OrderID]; entry 0 is the built-in (0,
	 * 0, "(Play First)", 0, 0) row, so inserting after it gives OrderID 1.
	 */
	ArrayList<ArrayList<Object>> playlistItems;
	int layoutResID = R.layout.shamanjourney_layout_addtoplaylist; // Calling Layout Page
	
	SQLiteDatabase mydb;
	/**
	 * Reused by every insert and update; updateItemOrderID, addPlaylistItem and addItemConfig
	 * clear it before filling it.
	 */
	ContentValues contentValue;
	
	Button buttonSaveToPlaylist;
	String wheelMenu1[];
	String wheelMenu2[];
	
	/**
	 * Set by any wheel change and reset when alertDialogTwo opens, so that dialog appears once per
	 * change rather than on every scroll finish.
	 */
	boolean isDialogShow;
	boolean scrolling;
	/**
	 * Row id returned by addPlaylistItem's insert and written as ItemID by addItemConfig; insert
	 * returns -1 on failure.
	 */
	long    newItemId;
	
   /**
    * Registered on both wheels; only a scroll of wheel1 reloads the item list.
    */
   OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
	   
       public void onScrollingStarted(WheelView wheel) {
    			wheelScrolled = true;
            	}
       public void onScrollingFinished(WheelView wheel) {
    			if(wheel.equals(wheel1))
    			{	
    				wheelScrolled = false;

    			
    				try {
   					 // Column 0 of the selected playlist row is its ID, used to reload the items
   					 // before wheel2 is rebuilt.
   					 getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
   					  }
   					  catch (Exception e)
   					  {
   						  Log.w("GetItem", "No Item Found of PlaylistID: " + (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
   					  }
    				initWheel2();
    			}
    			// Runs for either wheel, but addPlaylistDialog acts only when wheel1 rests on
    			// index 0.
    			addPlaylistDialog();
            }
        }; 

		/**
		 * Marks that a selection changed, which arms alertDialogTwo for the next scroll finish.
		 */
		private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel,int oldValue,int newValue) {

		    isDialogShow = true;
			}
			
			};		
	
	private void initilizeItems()
	{
		buttonSaveToPlaylist = (Button) findViewById(R.id.button1);
		buttonHeader1  = (Button) findViewById(R.id.button01);
		buttonHeader2  = (Button) findViewById(R.id.button02);
		buttonHeader3  = (Button) findViewById(R.id.button03);
		textViewDrumming = (TextView) findViewById(R.id.textView3);
		textViewGuid = (TextView) findViewById(R.id.textView4);
		textViewHeader = (TextView) findViewById(R.id.textview01);
		configHolder = new ShamanJourneyConfigHolder();
		// Replaces the holder created on the line above; getExtras() returning null here would
		// throw, so the intent must carry extras.
		configHolder = (ShamanJourneyConfigHolder)getIntent().getExtras().get("Config");
		contentValue = new ContentValues();
		wheelMenu1 = new String[]{""};
		wheelMenu2 = new String[]{""};
		wheel1 = (WheelView)findViewById(R.id.wheel1);
		wheel2 = (WheelView)findViewById(R.id.wheel2);
		
		playlists = new ArrayList<ArrayList<Object>>();
		playlistItems = new ArrayList<ArrayList<Object>>();
		 
		
	}
	
	private void setModuleConfiguration()
	{
		// Shows the drumming duration in minutes with the "Min" suffix appended directly.
		textViewDrumming.setText(configHolder.drummingDuration + "Min");
		String[] guideDuration = getResources().getStringArray(R.array.ShamanJourney_Guide);
		textViewGuid.setText(guideDuration[guideDurationIndex(configHolder.guideDuration)]);
		
	}
	
	/**
	 * Maps a stored guide duration to its index in the ShamanJourney_Guide array: 0 gives 0, 102
	 * gives 1, 51 gives 2, and any other value falls back to 0.
	 */
	private int guideDurationIndex(int value)
	{
		int[] array={0,102,51}; 
		for(int i=0 ; i<array.length;i++)
		{
			if(value==array[i])
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Hides the three shared header buttons and sets a bold title for this screen.
	 */
	private void Header()
	{
		buttonHeader1.setVisibility(View.GONE);
		buttonHeader2.setVisibility(View.GONE);
		buttonHeader3.setVisibility(View.GONE);
		
		textViewHeader.setText("Add to Playlist");
		textViewHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Fills the first wheel with the playlist names
	 */
	
	private void initWheel1()
	{
		

		ArrayList<String> plalistsName = new ArrayList<String>();
		for(int i = 0;i<playlists.size();i++)
		{
			// Column 1 of each playlist row is its name.
			plalistsName.add((String)playlists.get(i).get(1));
		}
		wheelMenu1 = plalistsName.toArray(new String[plalistsName.size()]);
		
		ArrayWheelAdapter<String> wheelAdapter =
	        new ArrayWheelAdapter<String>(ShamanJourneyAddToPlaylist.this, wheelMenu1);
	        wheelAdapter.setTextSize(15);
	        wheelAdapter.setTextCutLength(15);
	        wheel1.setViewAdapter(wheelAdapter);
	        wheel1.setVisibleItems(2);
	        // Index 1 is the first stored playlist, since index 0 is the built-in "(New Playlist)"
	        // row.
	        wheel1.setCurrentItem(1);
	        wheel1.addChangingListener(changedListener);
	        wheel1.addScrollingListener(scrolledListener);
	        
	       
	}
	
	/**
	 * Fills the second wheel with the items of the selected playlist
	 */
	
	private void initWheel2()
	{
		
		ArrayList<String> itemsName = new ArrayList<String>();
		for(int i = 0;i<playlistItems.size();i++)
		{

			// Column 2 of each item row is its module name.
			itemsName.add((String)playlistItems.get(i).get(2));
		}
	
		wheelMenu2 = itemsName.toArray(new String[itemsName.size()]);
		
		ArrayWheelAdapter<String> wheelAdapter =
	        new ArrayWheelAdapter<String>(ShamanJourneyAddToPlaylist.this, wheelMenu2);
	        wheelAdapter.setTextSize(15);
	        wheelAdapter.setTextCutLength(15);
	        wheel2.setViewAdapter(wheelAdapter);
	        wheel2.addChangingListener(changedListener);
	        wheel2.addScrollingListener(scrolledListener);
	        
	         
	}

	/**
	 * Add to playlist dialog box
	 */
	
	private void addPlaylistDialog()
	{
		// Index 0 is "(New Playlist)". With no stored playlists, the dialog without a cancel
		// option is shown. Otherwise alertDialogTwo opens only if a wheel changed since the last
		// time it opened.
		int currentPlaylist = wheel1.getCurrentItem();
		if(currentPlaylist == 0)
		{
		if(noOfPlaylists() == 0)
		{
			alertDialogOne();
		}
		else
		{
			 if(isDialogShow)
			 {
				 isDialogShow = false;
				 alertDialogTwo();
			 }
		}
		
		}
	}
	
	private void alertDialogOne()
	{
		// Builds on the parent activity when hosted inside one, otherwise on this activity.
		AlertDialog.Builder alert = 
			    new AlertDialog.Builder(getParent() == null?
			    this:
			    getParent());
		final EditText input = new EditText(this);
		  input.setInputType(  InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		  input.setHint("Playlist Title");
			    alert.setView(input);
			    alert.setTitle("Create New Playlist");
			    alert.setPositiveButton("Save",
			      new DialogInterface.OnClickListener()
			                    {
			                public void onClick(
			                              DialogInterface dialog,
			                              int whichButton)
			                {
			                	String textToSave = input.getText().toString().trim();
			                	if(textToSave.equals(""))
			                	{
			                		// A blank title is stored literally as the text "(null)".
			                		textToSave = "(null)";
			                	}
			              	  mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			                	// OrderID 0 suits this path because it only runs when no playlist
			                	// exists yet.
			                	contentValue.put("OrderID", 0);
			  	              contentValue.put("PlaylistName", textToSave);
			  	              mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			  	              mydb.close();
			  	  	       getPlaylists();
			  	  	        // Rebuilds wheel1 from the reloaded list so the new playlist becomes
			  	  	        // selectable.
			  	  	        initWheel1();
			  	  	        InputMethodManager toggle = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				  	  	        // Toggles off the keyboard that was forced open after the dialog
				  	  	        // was shown.
				  	  	        toggle.toggleSoftInput(1, 0);
			         }
			              }).setCancelable(false).show();
		   		 InputMethodManager toggle = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		   		
		         if(toggle != null)
		         {
		        	 // Forces the keyboard open so the title field can be typed into right away.
		        	 toggle.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		         }
	}
	
	private void alertDialogTwo()
	{
		AlertDialog.Builder alert = 
			    new AlertDialog.Builder(getParent() == null?
			    this:
			    getParent());
		final EditText input = new EditText(this);
		  input.setInputType(  InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		  input.setHint("Playlist Title");
			    alert.setView(input);
			    alert.setTitle("Create New Playlist");
			    alert.setPositiveButton("Save",
			      new DialogInterface.OnClickListener()
			                    {
			                public void onClick(
			                              DialogInterface dialog,
			                              int whichButton)
			                {
			                	 
			                	String textToSave = input.getText().toString().trim();
			                	if(textToSave.equals(""))
			                	{
			                		textToSave = "(null)";
			                	}
			                	 
			                	   mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			                	   // The size includes the built-in row, so with 2 stored
			                	   // playlists size is 3 and the new playlist gets OrderID 3.
			                	   contentValue.put("OrderID", playlists.size());
			  	               contentValue.put("PlaylistName", textToSave);
			  	               mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
			  	               contentValue.clear();
			  	               mydb.close();
			  	               getPlaylists();
			  	       	       initWheel1();
			  	  	        initWheel2();
			  	               // After the reload the new playlist is the last entry when its
			  	               // OrderID is the largest, so this selects it.
			  	               wheel1.setCurrentItem(playlists.size()-1);
			  	               InputMethodManager toggle = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			  	 	       toggle.toggleSoftInput(1, 0);
			                }
			              });
			   
			    alert.setNegativeButton("Cancel",
			      new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int whichButton) {
			        	 
			    		        //Canceled.
			        	    
			              dialog.cancel();
			              // Returns wheel1 to the first stored playlist. playlists.get(1) exists
			              // because this dialog only opens when noOfPlaylists() is above zero.
			              wheel1.setCurrentItem(1);
	  	 	        getPlaylistItems((Integer)playlists.get(1).get(0));
	  	 	        initWheel2();
	  	 	       InputMethodManager toggle = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	  	 	       toggle.toggleSoftInput(1, 0);
			         }
			    }).show();
			    
			    
		   		 InputMethodManager toggle = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		   		
		         if(toggle != null)
		         {
		        	 toggle.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		         }

	}
	/**
	 * playlists Number
	 * 
	 */
	
	private int noOfPlaylists()
	{
		int noOfRows;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);
		noOfRows=(int)DatabaseUtils.longForQuery(mydb,"SELECT COUNT(PlaylistName) AS RCount FROM "+SplashScreen.PLAYLIST_TABLE,null);
		mydb.close();
		return noOfRows;
	}
	
	/**
	 * playlist Items Number
	 */
	private int noOfPlaylistItems()
	{
		int noOfRows;
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);
		noOfRows=(int)DatabaseUtils.longForQuery(mydb,"SELECT COUNT(OrderID) AS RCount FROM "+SplashScreen.PLAYLIST_ITEM_TABLE,null);
		mydb.close();
		return noOfRows;
	}
	

	/**
	 * Reads rows into one flat list of triples seeded with the built-in row, then cuts it into
	 * 3-element lists. For example, 2 table rows give a flat size of 9 and 3 entries in playlists.
	 */
	@SuppressWarnings("null")
	private void getPlaylists()
	{
		
		ArrayList<Object> arrayPlaylistTable = new ArrayList<Object>();
		arrayPlaylistTable.clear();
		playlists.clear();
		
		 
		arrayPlaylistTable.add(0);
		arrayPlaylistTable.add("(New Playlist)");
		arrayPlaylistTable.add(0);
		
		int id,orderid;
		String playlistName;
		try{
		
			// Opens by full path with OPEN_READWRITE, unlike the openOrCreateDatabase calls
			// elsewhere. A failure is caught below and leaves only the rows read so far.
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME,null,SQLiteDatabase.OPEN_READWRITE);
			Cursor cr= mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_TABLE+" ORDER BY orderid ASC",null);
			if (cr != null){
				cr.moveToFirst();
				// On an empty cursor moveToFirst fails and isFirst is false, so the loop is
				// skipped and only the built-in row remains.
				if (cr.isFirst()){
					do{
				
						id = cr.getInt(cr.getColumnIndex("ID"));
						playlistName = cr.getString(cr.getColumnIndex("PlaylistName"));
						orderid = cr.getInt(cr.getColumnIndex("OrderID"));
						arrayPlaylistTable.add(id);
						arrayPlaylistTable.add(playlistName);
						arrayPlaylistTable.add(orderid);
					}while(cr.moveToNext());
					
				}
			}
			cr.close();
			mydb.close();
		}
		catch(Exception e)
		{
			Log.w("getPlaylists", "Error in Reading PlaylistName: " + e);
		}
		int n = 0;
		// Each record adds exactly three values, so the flat size is always a multiple of three.
		for(int i = 0;i<(arrayPlaylistTable.size()/3);i++)
		{
			ArrayList<Object> temp = new ArrayList<Object>();
			for(int j =0;j<3;j++)
			{
				temp.add(arrayPlaylistTable.get(n));
				n++;
			}
			playlists.add(temp);
		}
	}
	
	/**
	 * Get items from playlist items table
	 * 
	 */
	
	@SuppressWarnings({ "null"})
	private void getPlaylistItems( int playlistID)
	{
		
		int id,duration,orderid,playListID;
		String itemTableName;

		ArrayList<Object> arrayItemTable = new ArrayList<Object>();
        arrayItemTable.clear();
        playlistItems.clear();
        
        arrayItemTable.add(0);
        arrayItemTable.add(0);
        arrayItemTable.add("(Play First)");
        arrayItemTable.add(0);
        arrayItemTable.add(0);
        try{
        	
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME,null,SQLiteDatabase.OPEN_READWRITE);
			// The id is concatenated as a quoted literal into the WHERE clause.
			Cursor cr= mydb.rawQuery("SELECT * FROM "+SplashScreen.PLAYLIST_ITEM_TABLE+" WHERE PlaylistID = '"+  playlistID + "' ORDER BY orderid ASC" ,null);
			if (cr != null){
				cr.moveToFirst();
				if (cr.isFirst()){
					do{
				
						id = (int)cr.getInt(cr.getColumnIndex("ID"));
						duration = cr.getInt(cr.getColumnIndex("Duration"));
						// The module name is derived from the cursor row by
						// SplashScreen.getModuleName rather than read from a single column.
						itemTableName = SplashScreen.getModuleName(cr);
						playListID = cr.getInt(cr.getColumnIndex("PlaylistID"));
						orderid = cr.getInt(cr.getColumnIndex("OrderID"));
						arrayItemTable.add(id);
						arrayItemTable.add(duration);
						arrayItemTable.add(itemTableName);
						arrayItemTable.add(playListID);
						arrayItemTable.add(orderid);
						 
						
					}while(cr.moveToNext());
					
				}
			}
			cr.close();
			mydb.close();
		}
		catch(Exception e)
		{
			Log.w("GetPlaylistItems", "Error in Reading Playlist Items: " + e);
		}
	
		
		int n = 0;
		for(int i = 0;i<(arrayItemTable.size()/5);i++)
		{
			ArrayList<Object> temp = new ArrayList<Object>();
			for(int j =0;j<5;j++)
			{
				temp.add(arrayItemTable.get(n));
				n++;
			}
			playlistItems.add(temp);
		}
	}

	/**
	 * Shifts the order ID of every item after the selected one by one
	 */
	
	private void updateItemOrderID() 
	{
		contentValue.clear();
		for(int i = wheel2.getCurrentItem() + 1;i<playlistItems.size();i++)
		{
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);
			int itemOrderID = (Integer) playlistItems.get(i).get(4);
			int ItemID = (Integer) playlistItems.get(i).get(0);
			contentValue.put("OrderID", itemOrderID + 1);
			mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE,contentValue, "ID = " + ItemID, null);
			mydb.close();
		}
		
	}
	
	/**
	 * Add to playlist on button click
	 */
	
	 private void savePlaylistItems()
	{
		 
		Button buttonSave = (Button)findViewById(R.id.button1);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(wheel1.getCurrentItem() == 0)
				{
					Toast.makeText(ShamanJourneyAddToPlaylist.this, "Please select a playlist.", Toast.LENGTH_SHORT).show();
					return;
				}
				updateItemOrderID();
				addPlaylistItem();
				addItemConfig();
				getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
				initWheel2();
				Toast.makeText(ShamanJourneyAddToPlaylist.this, "Module saved in Playlist.", Toast.LENGTH_SHORT).show();
				// When opened from "PlayScreen" the activity simply finishes; otherwise it steps
				// back through SecondGroup.group.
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
	 * Add module after the selected item of the selected playlist
	 */
	
	private void addPlaylistItem()
	{
		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);
		contentValue.put("Duration",configDuration() );
		contentValue.put("ItemTable",SplashScreen.SHAMANS_JOURNEY_TABLE);
		contentValue.put("PlaylistID ", (Integer)playlists.get(wheel1.getCurrentItem()).get(0));
		// The new item follows the selected one, so its OrderID is the selected OrderID plus one;
		// after "(Play First)" that is 1.
		contentValue.put("OrderID ", (Integer)playlistItems.get(wheel2.getCurrentItem()).get(4) +1);
		
		// The returned row id links the config row inserted next.
		newItemId = mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE,null,contentValue);
		contentValue.clear();

		mydb.close();
	}
	
	/**
	 * Add module configuration to add module config table
	 */
	private void addItemConfig()
	{

		contentValue.clear();
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME,MODE_PRIVATE,null);
		contentValue.put("DrummingDuration",configHolder.drummingDuration);
		contentValue.put("GuideDuration", configHolder.guideDuration);
		contentValue.put("VoiceVolume", configHolder.voiceVolume);
		contentValue.put("DrumVolume", configHolder.drumVolume);
		contentValue.put("Chime", configHolder.chime);
		// Ties the config row to the playlist item just inserted.
		contentValue.put("ItemID", newItemId);
		mydb.insert(SplashScreen.SHAMANS_JOURNEY_TABLE,null,contentValue);
		mydb.close();
		
	}
	/**
	 * Calculated Module duration - in secs
	 */
	
	private int configDuration()
	{
		// The total is in seconds: drumming minutes times 60 plus guideDuration. For example, 20
		// minutes and a guide value of 51 give 1251.
		int totalTime = 0;
		totalTime += ((configHolder.drummingDuration*60) + configHolder.guideDuration);
		return totalTime;
	}
 
	/**
	 * Views are bound before anything reads them, and playlists load before wheel1 is built. The
	 * item load needs wheel1's selection; on failure it falls back to playlist ID 1.
	 * addPlaylistDialog runs at start so an empty database prompts for a first playlist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(layoutResID);
		
		initilizeItems();
		Header();
		setModuleConfiguration();
		getPlaylists();
        initWheel1();
        try{
        	getPlaylistItems((Integer)playlists.get(wheel1.getCurrentItem()).get(0));
        }
        catch(Exception e) {Log.w("PlaylistItems", "Error in Reading PlaylistItems: " + e);getPlaylistItems(1);}
        initWheel2();
        addPlaylistDialog();
	    savePlaylistItems();
	}
	
	protected void onDestroy() {
	    super.onDestroy();
	}
	protected void onResume()
	{
		super.onResume();
		
	}

	 

}
