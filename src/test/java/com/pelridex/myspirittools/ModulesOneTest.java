/*
 * Runs four UI tests for each row of modules(), a row giving the module's title, Exercises button,
 * database table, length in seconds, list label, preferences file and end toast. configureAndPlay
 * checks that stored defaults reach the Config screen and player and that both save new ones;
 * addToPlaylistFromConfigAndPlayer checks the PlaylistItems and module rows a save writes;
 * playFromPlaylist and editSavedItem insert an item with seedItem and check that the player and
 * edit screen read and update that row. Each database check opens its own connection through
 * AppDriver.db() and closes it.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.click;
import static com.pelridex.myspirittools.AppDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelridex.myspirittools.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Configure and play, add to a playlist, play from a playlist, edit the item; per module. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ModulesOneTest {

	/**
	 * The name pattern labels each run with the module title, the first value of its row.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> modules() {
		// Each label follows from the length: 273 s is 4 × 60 + 33, shown as 4m33s; a null end
		// toast skips that check.
		return Arrays.asList(new Object[][] {
			{"Reiki Love", R.id.ReikiLove_Btn, "ReikiLove", 273, "4m33s", "ReikiLoveDefaults", null},
			{"ChoKuRei - Reiki Power Symbol", R.id.ChoKuRei_Btn, "ChoKuRei", 327, "5m27s", "ChoKuReiDefaults", null},
			{"Evolutionary Chakra", R.id.EvoChakra_Btn, "EvolutionaryChakra", 1121, "18m41s", "EvoChakraDefaults", "Evolutionary Chakra Meditation finished"},
			{"Evolutionary Communion", R.id.EvoCommun_Btn, "EvolutionaryCommunion", 476, "7m56s", "EvoCommunDefaults", "Evolutionary communion finished"},
			{"Mind-Body Well-Being", R.id.Mind_Body_btn, "MindBodyWellBegin", 591, "9m51s", "MBWBDefaults", "Mind body well being finished"},
			{"Eternal Perspective", R.id.Eternal_Perspective_Btn, "EternalPerspective", 451, "7m31s", "EPDefaults", "Eternal Perspective finished"}});
	}

	private final String title, table, length, prefs, finished;
	private final int button, duration;
	private BottomTabs tabs;

	/**
	 * The parameters arrive in the order of the row values, so this order must match the arrays in
	 * modules().
	 */
	public ModulesOneTest(String title, int button, String table, int duration, String length, String prefs, String finished) {
		this.title = title;
		this.button = button;
		this.table = table;
		this.duration = duration;
		this.length = length;
		this.prefs = prefs;
		this.finished = finished;
	}

	@Test
	public void configureAndPlay() {
		// The preferences are written before config() so the Config screen loads the chime and
		// volume from them; commit writes them at once.
		RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
				.putBoolean("Chime", true).putInt("Volume", 40).commit();
		Activity config = config();
		assertTrue(((CheckBox) config.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(40, volume(config).getProgress());
		volume(config).setProgress(60);
		click(config.findViewById(R.id.button3));
		assertEquals("Settings saved as Default", lastToast());
		assertEquals(60, savedVolume());

		Activity player = begin(config);
		assertEquals(60, volume(player).getProgress());
		View pause = player.findViewById(R.id.button02);
		click(pause);
		// The pause button swaps its background, play_btn while paused and pause_btn while
		// running.
		assertEquals(R.drawable.play_btn, shadowOf(pause.getBackground()).getCreatedFromResId());
		click(pause);
		assertEquals(R.drawable.pause_btn, shadowOf(pause.getBackground()).getCreatedFromResId());
		volume(player).setProgress(70);
		click(player.findViewById(R.id.button1));
		assertEquals("Volumes saved as Default", lastToast());
		assertEquals(70, savedVolume());
		click(player.findViewById(R.id.button01));
		assertTrue(player.isFinishing());

		player = begin(config);
		// Moving the clock one second past the recording's length lets the player end by itself.
		AppDriver.advance(HostApp.SOUND_MS + 1000);
		assertTrue(player.isFinishing());
		if (finished != null) assertEquals(finished, lastToast());
	}

	@Test
	public void addToPlaylistFromConfigAndPlayer() {
		Activity config = config();
		click(config.findViewById(R.id.imageButton2));
		click(AppDriver.current(SecondGroup.group).findViewById(R.id.button1));
		assertEquals("Module saved in Playlist.", lastToast());
		// After Save, SecondGroup's content shows the Config screen's decor view again, so the
		// add-to-playlist screen hands control back to it.
		assertSame(config.getWindow().getDecorView(), ((ViewGroup) SecondGroup.group.findViewById(android.R.id.content)).getChildAt(0));
		SQLiteDatabase db = AppDriver.db();
		// The new item goes to OrderID 1 and playlist 1 then holds OrderIDs 1 to 4 with no gap or
		// duplicate.
		assertEquals("1,2,3,4", DatabaseUtils.stringForQuery(db, "SELECT group_concat(OrderID) FROM "
				+ "(SELECT OrderID FROM PlaylistItems WHERE PlaylistID = 1 ORDER BY OrderID)", null));
		assertEquals(duration, DatabaseUtils.longForQuery(db, "SELECT Duration FROM PlaylistItems "
				+ "WHERE PlaylistID = 1 AND OrderID = 1 AND ItemTable = ?", new String[] {table}));
		assertEquals(100, DatabaseUtils.longForQuery(db, "SELECT Volume FROM " + table
				+ " WHERE ItemID = (SELECT ID FROM PlaylistItems WHERE ItemTable = ?)", new String[] {table}));
		db.close();

		ListActivity items = openPlaylist();
		View row = items.getListView().getAdapter().getView(0, null, items.getListView());
		assertEquals(title, ((TextView) row.findViewById(R.id.title_text)).getText().toString());
		assertEquals(length, ((TextView) row.findViewById(R.id.duration_text)).getText().toString());

		Activity player = begin(config);
		click(player.findViewById(R.id.button03));
		Activity atp = AppDriver.startNext(player);
		click(atp.findViewById(R.id.button1));
		assertTrue(atp.isFinishing());
		// Two module rows: one from the Config save, one from the player's add-to-playlist save.
		assertEquals(2, rows());
	}

	@Test
	public void playFromPlaylist() {
		// OrderID 0 puts the seeded item ahead of the playlist's items, which start at 1, so it is
		// row 0 of the list.
		long id = seedItem();
		ListActivity items = openPlaylist();
		click(items.findViewById(R.id.btnBeginNow));
		Activity player = AppDriver.startNext(items);
		// 30 comes from the seeded row, which shows the player reads the item's row, not the
		// preferences.
		assertEquals(30, volume(player).getProgress());
		volume(player).setProgress(55);
		click(player.findViewById(R.id.button1));
		assertEquals("Saved to Current Playlist", lastToast());
		assertEquals(55, column("Volume", id));
	}

	@Test
	public void editSavedItem() {
		long id = seedItem();
		Activity edit = openEdit(openPlaylist());
		assertFalse(((CheckBox) edit.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(30, volume(edit).getProgress());
		volume(edit).setProgress(10);
		click(edit.findViewById(R.id.button2));
		// button2 cancels, so the seeded volume of 30 survives the change to 10.
		assertEquals(30, column("Volume", id));

		// After the cancel FirstGroup shows the items list again, which is why it can be cast and
		// reopened.
		edit = openEdit((ListActivity) AppDriver.current(FirstGroup.group));
		((CheckBox) edit.findViewById(R.id.checkBox1)).setChecked(true);
		volume(edit).setProgress(80);
		click(edit.findViewById(R.id.button1));
		assertEquals("Playlist item saved", lastToast());
		assertEquals(80, column("Volume", id));
		assertEquals(1, column("Chime", id));
		// Saving the edit leaves Duration at the seeded length.
		assertEquals(duration, column("Duration", id));
	}

	/** Exercises tab, then the module's button: its Config screen. */
	private Activity config() {
		tabs = AppDriver.enter();
		click(AppDriver.tab(tabs, 1).findViewById(button));
		return AppDriver.current(SecondGroup.group);
	}

	private static Activity begin(Activity config) {
		click(config.findViewById(R.id.imageButton1));
		return AppDriver.startNext(config);
	}

	/** Playlists tab, expand button of the first playlist: its items. */
	private ListActivity openPlaylist() {
		// seedItem has already entered the app; enter() runs again only when the test did not
		// seed.
		if (tabs == null) tabs = AppDriver.enter();
		ListView list = ((ListActivity) AppDriver.tab(tabs, 0)).getListView();
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.expand_btn));
		return (ListActivity) AppDriver.current(FirstGroup.group);
	}

	private static Activity openEdit(ListActivity items) {
		ListView list = items.getListView();
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.expand_btn));
		return AppDriver.current(FirstGroup.group);
	}

	/** Puts the module first in the first playlist, chime off and volume 30; returns its item id. */
	private long seedItem() {
		tabs = AppDriver.enter();
		SQLiteDatabase db = AppDriver.db();
		ContentValues item = new ContentValues();
		item.put("Duration", duration);
		item.put("ItemTable", table);
		item.put("PlaylistID", 1);
		item.put("OrderID", 0);
		// insert returns the new rowid, which the module row stores as ItemID to link itself to
		// this item.
		long id = db.insert("PlaylistItems", null, item);
		ContentValues row = new ContentValues();
		row.put("Duration", duration);
		row.put("Chime", 0);
		row.put("Volume", 30);
		row.put("ItemID", id);
		db.insert(table, null, row);
		db.close();
		return id;
	}

	private static SeekBar volume(Activity screen) {
		return (SeekBar) screen.findViewById(R.id.seekBar1);
	}

	private int savedVolume() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).getInt("Volume", 0);
	}

	private long rows() {
		SQLiteDatabase db = AppDriver.db();
		long n = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return n;
	}

	private long column(String name, long id) {
		SQLiteDatabase db = AppDriver.db();
		Cursor c = db.rawQuery("SELECT " + name + " FROM " + table + " WHERE ItemID = ?", new String[] {String.valueOf(id)});
		c.moveToFirst();
		long value = c.getLong(0);
		c.close();
		db.close();
		return value;
	}
}
