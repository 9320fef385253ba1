/*
 * Shows the opening screen, reads the stay-awake preference, installs a fresh alarm receiver, and
 * on first launch builds the SQLite database that holds playlists, their items and the settings
 * for each module. onCreate calls createDataBase, which runs its table builders through the shared
 * mydb handle and then hands seeding to DefaultPlaylist. Touching the image or pressing the second
 * button opens BottomTabs on tab 1. The static table-name constants link the pieces: a
 * PlaylistItems row names, in ItemTable, the module table that holds its settings, and
 * getModuleName turns that name into a display title.
 */
package com.pelridex.myspirittools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvorio.classes.PzActivity;

import java.io.File;

public class SplashScreen extends PzActivity{

	public static String DB_PATH = "/data/data/com.pelridex.myspirittools/databases/";
	/**
	 * createDataBase checks for the literal "Spirit.db" but opens the file through this constant,
	 * so the two must stay equal or the existence check and the created file drift apart.
	 */
	public static String DB_NAME = "Spirit.db";
	/**
	 * Parent table of PlaylistItems; each item's PlaylistID points at an ID here.
	 */
	public static String PLAYLIST_TABLE = "Playlists";
	/**
	 * Each row's ItemTable column holds one of the module table names below, and that module
	 * table's row points back through its ItemID column.
	 */
	public static String PLAYLIST_ITEM_TABLE = "PlaylistItems";
	
	/**
	 * Module settings tables follow; the strings are used both as SQL table names and as the
	 * ItemTable values that getModuleName matches, so renaming one breaks lookups of rows already
	 * stored.
	 */
	public static String G_MEDITATION_TABLE = "GMeditation";
	public static String BREATH_AS_ONE_TABLE = "BreathAsOne";
	public static String STAGED_BREATHING_TABLE = "StagedBreathing";
	public static String EVOLUTIONARY_CHAKRA_TABLE = "EvolutionaryChakra";
	public static String EVOLUTIONARY_COMMUNION_TABLE = "EvolutionaryCommunion";
	public static String REIKI_LOVE_TABLE = "ReikiLove";
	public static String CHO_KU_REI_TABLE = "ChoKuRei";
	public static String MBWB_TABLE = "MindBodyWellBegin";
	public static String AWARENESS_TABLE = "Awareness";
	public static String GUIDED_ORIGINAL_TABLE = "GuidedOriginal";
	public static String ETERNAL_PERSPECTIVE_TABLE = "EternalPerspective";
	/**
	 * Alarm rows reference Playlists rather than PlaylistItems, and getModuleName has no branch
	 * for this name, so it yields an empty title.
	 */
	public static String ALARM_TABLE = "AlarmsTable";
	public static String SHAMANS_JOURNEY_TABLE = "ShamansJourney";
	public static String SPACIOUSNESS_MEDITATION_TABLE = "SpaciousnessMeditation";
	public static String WAKEUP_SLOW_TABLE = "WakeupSlow";
	
	public static String MANTRA_TABLE = "MantraTable";
	public static String RELAXATION_TABLE = "Relaxation";
	public static String AFFIRAMATION_TABLE = "Affiramation";
	public static String PRAYERS_TABLE = "Prayers";
	
	public static String MEDITATION_TIMER_TABLE = "MeditationTimer";
	public static String INTOSLEEP_TABLE = "InToSleep";
	public static String SELFMASSAGE_TABLE = "SelfMassage";
	public static String QUITEMIND_TABLE = "QuiteMind";
	
	
	/**
	 * Open only inside createDataBase; every table builder below writes through it and needs it
	 * open.
	 */
	SQLiteDatabase mydb;
	/**
	 * Set by tellMeMoreBtnClick and dismissed by dialogBtnClick; the dialog buttons only get that
	 * listener after this field is assigned, so it is non-null when they fire.
	 */
	Dialog dialog;
	/**
	 * Static so other screens can read it; onCreate reloads it from preferences, falling back to
	 * true when the key is absent.
	 */
	public static boolean isStayAwake = true;
	/**
	 * Static so it outlives a single SplashScreen instance; the next onCreate uses it to remove
	 * the old registration.
	 */
	public static CheckAlarm checkAlarm;
	
	/**
	 * Only calls super, so the static checkAlarm stays registered after this activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Read before the layout is set, so the value is current by the time any later code
			// checks it.
			isStayAwake = getSharedPreferences("MoreDefaults", MODE_PRIVATE).getBoolean("IsStayAwake", true);
			setContentView(R.layout.splash_screen);
			// The alarm receiver is set up before the database exists on first run. The previous
			// instance's receiver is removed, so only the static checkAlarm answers an alarm.
			if (checkAlarm != null)
				checkAlarm.unRegisterReceiver();
			checkAlarm = new CheckAlarm(getApplicationContext(),this);
			checkAlarm.registerdReciver();
			createDataBase();
			
			// These lookups need setContentView above to have run; before it, findViewById returns
			// null and the listener calls would throw.
			ImageView imgView = (ImageView)findViewById(R.id.imageView1);
			Button button1 = (Button)findViewById(R.id.button1);
			Button button2 = (Button)findViewById(R.id.button2);
			button1.setOnClickListener(clickListener);
			button2.setOnClickListener(clickListener);
			imgView.setOnTouchListener(listener);
	}
	
	/**
	 * Any touch event, including the first ACTION_DOWN, starts BottomTabs, so one tap can launch
	 * it more than once if further events of the gesture reach this listener.
	 */
	View.OnTouchListener listener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Intent intent = new Intent(SplashScreen.this,BottomTabs.class);
			intent.putExtra("TabID", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Returning false leaves the event unconsumed, so the image's own touch handling still
			// runs.
			return false;
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Clicks on button1 do nothing here; any other view using this listener, which in
			// onCreate means button2, goes on to beginBtnClik.
			if(v.getId()!=R.id.button1)
			{
				beginBtnClik();
			}
		}
	};
	
	/**
	 * CLEAR_TOP finishes activities above an existing BottomTabs in the task instead of stacking a
	 * new copy, and TabID 1 picks the tab it opens on.
	 */
	void beginBtnClik() {
		
		Intent intent = new Intent(this,BottomTabs.class);
		intent.putExtra("TabID", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	View.OnClickListener dialogBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag must be a String holding an integer; a missing or non-numeric tag makes
			// parseInt throw. Only tag 2 acts, and every other tag is ignored.
			switch (Integer.parseInt((String)v.getTag())) {
			case 2:
				// The dialog is dismissed before the new screen starts, so it is gone when the
				// user comes back.
				dialog.dismiss();
				Intent intent = new Intent(SplashScreen.this,DetailedInstructions.class);
				intent.putExtra("Title", "Our Vision");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * All five dialog buttons share dialogBtnClick and are told apart only by their view tags, so
	 * each needs a numeric tag in custom_dialog_layout.
	 */
	void tellMeMoreBtnClick()
	{
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_layout);
		dialog.setTitle("Tell me more...");
		Button btn1 = (Button)dialog.findViewById(R.id.button1);
		Button btn2 = (Button)dialog.findViewById(R.id.button2);
		Button btn3 = (Button)dialog.findViewById(R.id.button3);
		Button btn4 = (Button)dialog.findViewById(R.id.button4);
		Button btn5 = (Button)dialog.findViewById(R.id.button5);
		btn1.setOnClickListener(dialogBtnClick);
		btn2.setOnClickListener(dialogBtnClick);
		btn3.setOnClickListener(dialogBtnClick);
		btn4.setOnClickListener(dialogBtnClick);
		btn5.setOnClickListener(dialogBtnClick);
		dialog.show();
	}

	
	/**
	 * Reads the ItemTable column of the cursor's current row, so the cursor must sit on a row that
	 * has that column; getColumnIndex returns -1 otherwise and getString then fails. For example,
	 * "StagedBreathing" yields "Conscious Breathing".
	 */
	public static String getModuleName(Cursor cursor)
	{
		String moduleName = "";
		// The column is read again in every branch; a null value would throw on equals, but
		// PlaylistItems declares ItemTable NOT NULL.
		if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.G_MEDITATION_TABLE))
		{
			moduleName = "Grounding Meditation";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.BREATH_AS_ONE_TABLE))
		{
			moduleName = "Breathe as One";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.STAGED_BREATHING_TABLE))
		{
			moduleName = "Conscious Breathing";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.EVOLUTIONARY_CHAKRA_TABLE))
		{
			moduleName = "Evolutionary Chakra";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.EVOLUTIONARY_COMMUNION_TABLE))
		{
			moduleName = "Evolutionary Communion";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.REIKI_LOVE_TABLE))
		{
			moduleName = "Reiki Love";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.CHO_KU_REI_TABLE))
		{
			moduleName = "ChoKuRei - Reiki Power Symbol";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.MBWB_TABLE))
		{
			moduleName = "Mind-Body Well-Being";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.AWARENESS_TABLE))
		{
			moduleName = "Mindfulness Meditation";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.GUIDED_ORIGINAL_TABLE))
		{
			moduleName = "Guided Original";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.ETERNAL_PERSPECTIVE_TABLE))
		{
			moduleName = "Eternal Perspective";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.SHAMANS_JOURNEY_TABLE))
		{
			moduleName = "Shaman's Journey";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.SPACIOUSNESS_MEDITATION_TABLE))
		{
			moduleName = "Spaciousness";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.WAKEUP_SLOW_TABLE))
		{
			moduleName = "Wake Up Slow";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.MANTRA_TABLE))
		{
			moduleName = "Mantras";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.RELAXATION_TABLE))
		{
			moduleName = "Relaxation";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.AFFIRAMATION_TABLE))
		{
			moduleName = "Affirmations";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.PRAYERS_TABLE))
		{
			moduleName = "Chosen Prayers";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.MEDITATION_TIMER_TABLE))
		{
			moduleName = "Meditation Timer";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.INTOSLEEP_TABLE))
		{
			moduleName = "Into Sleep";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.SELFMASSAGE_TABLE))
		{
			moduleName = "5-Minute Self-Massage";
		}
		else if(cursor.getString(cursor.getColumnIndex("ItemTable")).equals(SplashScreen.QUITEMIND_TABLE))
		{
			moduleName = "Quiet Mind";
		}
		// Stays empty for any name without a branch, such as AlarmsTable or an unknown string.
		return moduleName;
	}
	/**
	 * Runs only when the database file is missing. On a device where Spirit.db already exists, a
	 * table builder added later is never run, because this whole block is skipped.
	 */
	void createDataBase()
	{
		Context context = this.getApplicationContext();
		// getDatabasePath resolves the name against the app's own databases directory, so the
		// check looks where openOrCreateDatabase will write.
		File databasePath = context.getDatabasePath("Spirit.db");
		if(!databasePath.exists())
		{
			// Creates the file as a side effect, so if any builder below throws, the next launch
			// sees an existing file and does not retry the missing tables.
			mydb = this.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);
			// Playlists comes first, then PlaylistItems, then the module tables, matching the
			// order of their foreign key references.
			PlaylistsTable();
			ItemTable();
			GMeditaionTable();
			BAOTable();
			SBTable();
			EChakraTable();
			ECommunionTable();
			ReikiLoveTable();
			ChoKuReiTable();
			MBWBTable();
			AwarenessTable();
			GuidedOriginalTable();
			EternalPerspectiveTable();
			AlarmTable();
			ShamansTable();
			SpaciousnessTable();
			WakeupSlowTable();
			MantraTable();
			RelaxationTable();
			AffiramationTable();
			PrayersTable();
			MeditationTable();
			InToSleepTable();
			SelfMassageTable();
			QuiteMindTable();
			// Closed before DefaultPlaylist runs, so seeding starts only after all tables exist
			// and does not depend on this handle.
			mydb.close();
			
			DefaultPlaylist defaultPlayList = new DefaultPlaylist(this);
			defaultPlayList.createDefaultPlaylist();
		}
	}
	
	void PlaylistsTable()
	{
		// OrderID records a playlist's position separately from its ID key.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+PLAYLIST_TABLE+
					" (ID INTEGER PRIMARY KEY, OrderID INTEGER NOT NULL, PlaylistName TEXT NOT NULL)");
		
	}
	
	void ItemTable()
	{
		// Duration and OrderID are stored for each item, so the same module can sit in several
		// playlists with different lengths and positions.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+PLAYLIST_ITEM_TABLE+
					" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, ItemTable TEXT NOT NULL, " +
					"PlaylistID INTEGER NOT NULL, OrderID INTEGER NOT NULL, FOREIGN KEY(PlaylistID) REFERENCES " +
					PLAYLIST_TABLE+"(ID))");
	}
	
	void GMeditaionTable()
	{
		// Unlike most module tables, the four focus columns, Chime and MusicVol here allow NULL;
		// only InstrVol and ItemID are required.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+G_MEDITATION_TABLE+
					" (ID INTEGER PRIMARY KEY, Cosmic INTEGER , Earth INTEGER , Heart INTEGER , " +
					"Pranic INTEGER , Chime INTEGER, InstrVol INTEGER NOT NULL, MusicVol INTEGER, ItemID INTEGER NOT NULL," +
					" FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void BAOTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+BREATH_AS_ONE_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, InstrVol INTEGER NOT NULL, BreathVol INTEGER NOT NULL, " +
				"MusicVol INTEGER NOT NULL, ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void SBTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+STAGED_BREATHING_TABLE+
				" (ID INTEGER PRIMARY KEY, " +
				"SecPerStage INTEGER NOT NULL, TwoStage INTEGER NOT NULL, ThreeStage INTEGER NOT NULL, FourStage INTEGER NOT NULL," +
				" Chime INTEGER NOT NULL, InstrVol INTEGER NOT NULL, " +
				"BreathVol INTEGER NOT NULL, " +
				"MusicVol INTEGER NOT NULL, ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
	void EChakraTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+EVOLUTIONARY_CHAKRA_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	void ECommunionTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+EVOLUTIONARY_COMMUNION_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	void ReikiLoveTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+REIKI_LOVE_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	void ChoKuReiTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+CHO_KU_REI_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void MBWBTable()
	{
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+MBWB_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
	/**
	 * Adds a Silence column to the Duration, Chime and Volume set used by the simpler modules.
	 */
	void AwarenessTable() {
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+AWARENESS_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Silence INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	void GuidedOriginalTable() {
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+GUIDED_ORIGINAL_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Silence INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	void EternalPerspectiveTable() {
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+ETERNAL_PERSPECTIVE_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, " +
				"FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void AlarmTable() {
		
		// LeadPlaylist carries the foreign key while PlaylistID does not. Under SQLite affinity
		// rules, the STRING columns get NUMERIC affinity, so a name made only of digits is stored
		// as a number.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+ALARM_TABLE+
				" (ID INTEGER PRIMARY KEY, SeqEnable INTEGER NOT NULL, Hour INTEGER NOT NULL, " +
				"Minutes INTEGER NOT NULL, Fadein INTEGER NOT NULL, Sound INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, UUID INTEGER NOT NULL, LeadPlaylist INTEGER NOT NULL, " +
				"PlaylistID INTEGER NOT NULL, PlaylistName STRING, LeadIntoPlaylistName STRING, " +
				"FOREIGN KEY(LeadPlaylist) REFERENCES "+PLAYLIST_TABLE+"(ID))");
	}
	
	void ShamansTable() {
		
		// Stores two separate durations, for drumming and for the guide, instead of the single
		// Duration most modules use.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+SHAMANS_JOURNEY_TABLE+
				" (ID INTEGER PRIMARY KEY, DrummingDuration INTEGER NOT NULL, GuideDuration INTEGER NOT NULL, " +
				"VoiceVolume INTEGER NOT NULL, DrumVolume INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void SpaciousnessTable() {
		
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+SPACIOUSNESS_MEDITATION_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void WakeupSlowTable() {
		
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+WAKEUP_SLOW_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"Chime INTEGER NOT NULL, Volume INTEGER NOT NULL, " +
				"ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void MantraTable() {
		
		// Beside the usual Duration, it stores the chosen mantra, the bead count, the mala count
		// and separate bead and music volumes.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+MANTRA_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, " +
				"MantraID INTEGER NOT NULL, NoOfBead INTEGER NOT NULL, " +
				"BeadVolume INTEGER NOT NULL, MusicVolume INTEGER NOT NULL, "+
				"NoOfMalas INTEGER NOT NULL, "+
				"ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void RelaxationTable() {
		
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+RELAXATION_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void AffiramationTable() {
		
		// Has the same column set as GMeditation, including the nullable focus columns.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+AFFIRAMATION_TABLE+
				" (ID INTEGER PRIMARY KEY, Cosmic INTEGER , Earth INTEGER , Heart INTEGER , " +
				"Pranic INTEGER , Chime INTEGER, InstrVol INTEGER NOT NULL, MusicVol INTEGER, ItemID INTEGER NOT NULL," +
				" FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void PrayersTable() {
		
		// Duration, Chime and PrayerID allow NULL here; only Volume and ItemID are required.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+PRAYERS_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER , Chime INTEGER , PrayerID INTEGER, " +
				"Volume INTEGER NOT NULL, ItemID INTEGER NOT NULL," +
				" FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	void MeditationTable()
	{
		// Has no volume column, and every column except ItemID accepts NULL.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+MEDITATION_TIMER_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER , Hours INTEGER , Minutes INTEGER, " +
				"Chime INTEGER, ItemID INTEGER NOT NULL," +
				" FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
	void InToSleepTable() {
		
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+INTOSLEEP_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
	void SelfMassageTable() {
		
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+SELFMASSAGE_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
	void QuiteMindTable() {
		
		// Uses the same Duration, Chime, Volume and ItemID layout as Relaxation, InToSleep and
		// SelfMassage.
		mydb.execSQL("CREATE TABLE IF NOT EXISTS "+QUITEMIND_TABLE+
				" (ID INTEGER PRIMARY KEY, Duration INTEGER NOT NULL, Chime INTEGER NOT NULL, " +
				"Volume INTEGER NOT NULL, ItemID INTEGER NOT NULL, FOREIGN KEY(ItemID) REFERENCES "+PLAYLIST_ITEM_TABLE+"(ID))");
	}
	
	
}
