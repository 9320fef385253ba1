/*
 * Seeds the app's SQLite database with three ready-made playlists of three items each.
 * createDefaultPlaylist opens the database named by SplashScreen.DB_NAME, builds the morning,
 * stress relief and bedtime playlists in turn, then closes it, so every private method here relies
 * on mydb being open. Each playlist method inserts a playlist row and keeps its new row id in
 * PLAYLIST_ID. Each item method then inserts a playlist item row that carries that id and the name
 * of its settings table, and passes the returned item id to a config method that writes the
 * matching settings row. Nothing here creates tables or checks for existing rows.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

public class DefaultPlaylist
{
	/**
	 * Open only between the open and close calls in createDefaultPlaylist; the helpers below use
	 * it without checking.
	 */
	private	SQLiteDatabase mydb;

	/**
	 * Stored in the PlaylistName column; the three playlists get OrderID 0, 1 and 2 in their
	 * create methods.
	 */
	private final String PLAYLIST_NAME_1 	="Morning Routine";
	private final String PLAYLIST_NAME_2 	="Stress Relief" ;
	private final String PLAYLIST_NAME_3	="Before Bed";
	
	/**
	 * Row id of the playlist inserted last; each create method overwrites it, so a playlist's
	 * items must be added before the next playlist is created. SQLiteDatabase.insert returns -1
	 * when a row cannot be written, and that value would then go into every item of the playlist.
	 */
	private long PLAYLIST_ID;
	
	/**
	 * One shared instance for every insert; each builder clears it first so columns from the
	 * previous row are not carried into the next.
	 */
	private ContentValues contentValue;
	
	Context context;
	
	/**
	 * Only keeps the context; no database work happens until createDefaultPlaylist is called.
	 */
	public DefaultPlaylist(Context context)
	{
		super();
		contentValue= new ContentValues();
		this.context =context;
	}
	
	
	
	public void createDefaultPlaylist()
	{
		// MODE_PRIVATE keeps the database file private to this app.
		mydb =context.openOrCreateDatabase(SplashScreen.DB_NAME, Context.MODE_PRIVATE, null);
		
		// The call order fixes the item OrderID values, because noOfPlaylists counts items of all
		// playlists: starting from an empty item table, morning items get 1 to 3, stress relief 4
		// to 6 and bedtime 7 to 9.
		createMorningPlaylist();
		createStressReliefPlaylist();		
		createBBPlaylist();
		
		
		// Closed only after all nine items are written; any helper called after this would work on
		// a closed database.
		mydb.close();
	}
	
	//*******************************************************************************************************************
	//                             *  Morning Playlist *
	//*******************************************************************************************************************
	private void createMorningPlaylist()
	{		
		contentValue.clear();
		contentValue.put("OrderID", 0);
		contentValue.put("PlaylistName", PLAYLIST_NAME_1);
		// insert returns the new row id, which every item of this playlist then references.
		PLAYLIST_ID=mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
		
		// Items get consecutive OrderID values in this call order, so wake up slowly plays first.
		addWSInPlaylist();			
		addSBInPlaylist();        
		addAwarenessInPlaylist();  
		
	}
	
	//ADD STAGED BREATHING 
	private void addSBInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// Durations in the item table are whole seconds, the same unit affiramationDuration
		// produces; 180 is three minutes.
		contentValue.put("Duration", 180);
		contentValue.put("ItemTable", SplashScreen.STAGED_BREATHING_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		// One more than the count of all item rows before this insert; with 3 rows already present
		// this item gets 4.
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to StagedBreathing table
		contentValue.clear();
		// The item id links the settings row to its playlist item through the ItemID column.
		addSBConfig(itemID);
	}
	private void addSBConfig(long itemID)
	{
		contentValue.clear();
		// Seven seconds per stage with the two, three and four stage flags all set to 1, and every
		// volume at 100.
		contentValue.put("SecPerStage", 7);
		contentValue.put("TwoStage", 1);
		contentValue.put("ThreeStage", 1);
		contentValue.put("FourStage", 1);
		contentValue.put("Chime", false);
		contentValue.put("InstrVol", 100);
		contentValue.put("BreathVol", 100);
		contentValue.put("MusicVol", 100);
		
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.STAGED_BREATHING_TABLE, null, contentValue);
		
	}
	//ADD WAKEUP SLOWLY 
	private void addWSInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// 327 is written both here and in the settings row below; changing one without the other
		// leaves the two rows disagreeing.
		contentValue.put("Duration", 327);
		contentValue.put("ItemTable", SplashScreen.WAKEUP_SLOW_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to WakeUpSlow table
		contentValue.clear();
		addWSConfig(itemID);
	}
	private void addWSConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 327);
		contentValue.put("Chime", false);
		contentValue.put("Volume", 100);
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.WAKEUP_SLOW_TABLE, null, contentValue);
		
	}	
	//ADD MORNING AWARENESS 
	private void addAwarenessInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// Like wake up slowly, the 393 second duration is repeated in the settings row.
		contentValue.put("Duration", 393);
		contentValue.put("ItemTable", SplashScreen.AWARENESS_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to Awareness table
		contentValue.clear();
		addAwarenessConfig(itemID);
	}
	private void addAwarenessConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 393);
		// Silence 0 with the chime on, unlike the other morning items.
		contentValue.put("Silence", 0);
		contentValue.put("Chime", true);
		contentValue.put("Volume", 100);
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.AWARENESS_TABLE, null, contentValue);
		
	}
	
	
	
	//*******************************************************************************************************************
	//                             * Stress Relief Playlist *
	//*******************************************************************************************************************
	private void createStressReliefPlaylist()
	{
		contentValue.clear();
		contentValue.put("OrderID", 1);
		contentValue.put("PlaylistName", PLAYLIST_NAME_2);
		// Replaces PLAYLIST_ID, so the items added next belong to this playlist.
		PLAYLIST_ID=mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
		
		addRelaxationInPlaylist();
		addQMInPlaylist();
		addAffirmationInPlaylist();
		
		
	}
	private void addRelaxationInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// 197 seconds, repeated in the relaxation settings row.
		contentValue.put("Duration", 197);
		contentValue.put("ItemTable", SplashScreen.RELAXATION_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to Relaxation table
		contentValue.clear();
		addRelaxationConfig(itemID);
	}	
	private void addRelaxationConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 197);
		contentValue.put("Chime", false);
		contentValue.put("Volume", 100);
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.RELAXATION_TABLE, null, contentValue);
		
	}
	private void addQMInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// 371 seconds, repeated in the settings row.
		contentValue.put("Duration", 371);
		contentValue.put("ItemTable", SplashScreen.QUITEMIND_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to QuiteMind table
		contentValue.clear();
		addQMConfig(itemID);
	}
	private void addQMConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 371);
		contentValue.put("Chime", false);
		contentValue.put("Volume", 100);
		
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.QUITEMIND_TABLE, null, contentValue);
		
	}
	private void addAffirmationInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// The only duration not fixed in code: it is measured from the bundled affirmation clip
		// each time the playlists are created.
		contentValue.put("Duration", affiramationDuration());
		contentValue.put("ItemTable", SplashScreen.AFFIRAMATION_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to Affirmation table
		contentValue.clear();
		addAffirmationConfig(itemID);
	}
	private void addAffirmationConfig(long itemID)
	{
		contentValue.clear();
		// Only the Earth flag is on; the chime is enabled, instructions play at full volume and
		// music is muted.
		contentValue.put("Earth", true);
		contentValue.put("Cosmic", false);
		contentValue.put("Pranic", false);
		contentValue.put("Heart", false);
		
		contentValue.put("Chime", true);
		
		contentValue.put("InstrVol", 100);
		contentValue.put("MusicVol", 0);
		
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.AFFIRAMATION_TABLE, null, contentValue);
		
	}	
	/**
	 * Loads the clip with MediaPlayer.create, reads its length in milliseconds and rounds it to
	 * whole seconds; for example 95,400 ms becomes 95.4 and rounds to 95, returned as a float.
	 */
	private float affiramationDuration()
	{
		MediaPlayer mp = null;
		float affTime = 0;
		int rawid = R.drawable.affirmation_equanimity; 
		mp = MediaPlayer.create(context, rawid);
		affTime = affTime + mp.getDuration();
		// Frees the native player right after reading the length, since it is only needed for
		// getDuration.
		mp.release();
		// milliseconds to whole seconds
		return Math.round(affTime/1000.0);
	}
	
	//*******************************************************************************************************************
	//                             * Before Bed Playlist *
	//*******************************************************************************************************************
	private void createBBPlaylist()
	{
		contentValue.clear();
		contentValue.put("OrderID", 2);
		contentValue.put("PlaylistName", PLAYLIST_NAME_3);
		// Replaces PLAYLIST_ID for the three bedtime items.
		PLAYLIST_ID=mydb.insert(SplashScreen.PLAYLIST_TABLE, null, contentValue);
		
		addBAOInPlaylist();		
		addMSMInPlaylist();				
		addIntoSleepInPlaylist();
		
	}
	private void addBAOInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		contentValue.put("Duration", 60);
		contentValue.put("ItemTable", SplashScreen.BREATH_AS_ONE_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		// Gets the next OrderID in the global sequence, 7 when the table held the six earlier
		// items.
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to Breath-As-One table
		contentValue.clear();
		addBAOConfig(itemID);
	}
	private void addBAOConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 0);
		contentValue.put("Chime", false);
		contentValue.put("InstrVol", 100);
		contentValue.put("BreathVol", 100);
		contentValue.put("MusicVol", 100);
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.BREATH_AS_ONE_TABLE, null, contentValue);
		
	}
	private void addMSMInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// 268 seconds, repeated in the self massage settings row.
		contentValue.put("Duration", 268);
		contentValue.put("ItemTable", SplashScreen.SELFMASSAGE_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to SelfMassage table
		contentValue.clear();
		addMSMConfig(itemID);
	}	
	private void addMSMConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 268);
		contentValue.put("Chime", false);
		contentValue.put("Volume", 100);
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.SELFMASSAGE_TABLE, null, contentValue);
		
	}
	private void addIntoSleepInPlaylist()
	{
		//Add item in PlaylistItem table
		contentValue.clear();
		// 540 seconds, nine minutes, the longest fixed item; repeated in the settings row.
		contentValue.put("Duration", 540);
		contentValue.put("ItemTable", SplashScreen.INTOSLEEP_TABLE);
		contentValue.put("PlaylistID ", PLAYLIST_ID);
		contentValue.put("OrderID ", noOfPlaylists()+1);
		long itemID=mydb.insert(SplashScreen.PLAYLIST_ITEM_TABLE, null, contentValue);

		
		//Add Item to IntoSleep table
		contentValue.clear();
		addIntoSleepConfig(itemID);
	}
	private void addIntoSleepConfig(long itemID)
	{
		contentValue.clear();
		contentValue.put("Duration", 540);
		contentValue.put("Chime", false);
		contentValue.put("Volume", 100);			
		
		contentValue.put("ItemID", itemID);
		mydb.insert(SplashScreen.INTOSLEEP_TABLE, null, contentValue);
		
	}
	// Counts every row of the playlist item table
	private int noOfPlaylists() 
	{
		// COUNT(ItemTable) skips rows whose ItemTable is NULL; every item row written here sets
		// it, so the count equals the item rows written so far.
		String query = "SELECT COUNT(ItemTable) AS RCount FROM "+SplashScreen.PLAYLIST_ITEM_TABLE;
		// longForQuery returns the single value of the result's first column, narrowed here to
		// int.
		int noOfRows=(int) DatabaseUtils.longForQuery(mydb, query, null);
		return noOfRows;
	}
	
	

}
