/*
 * Exercises the Playlists tab and its item lists as a user would, going from the splash screen
 * through BottomTabs and reading screens from FirstGroup.group. Each test checks both what the
 * rows show and what the database holds afterwards. The tabs controller is kept in a field so that
 * starting a player can pause it and leaving one can resume it, the same lifecycle a full-screen
 * player gives the tabs. The helpers render the visible rows as "name length", comma-join the
 * first column of a query, answer the latest dialog, drag a row by its handle with synthetic
 * touches, and poll the main looper while PlaylistItems' loading thread runs.
 */
package com.pelridex.myspirittools;

import static com.pelridex.myspirittools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** The Playlists tab, through FirstGroup. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

	/**
	 * Set only by start; player and leave pause and resume it, so any test that uses them must
	 * call start first.
	 */
	ActivityController<BottomTabs> tabs;

	/** Enters the app from the splash screen and returns the Playlists screen. */
	ListActivity start() {
		// The splash's button2 leads into the tabs; BottomTabs is built from the intent the splash
		// started and run through setup, so it is created, started and resumed.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		click(splash.findViewById(R.id.button2));
		tabs = Robolectric.buildActivity(BottomTabs.class, shadowOf(splash).getNextStartedActivity()).setup();
		return shown();
	}

	/** The list screen FirstGroup shows now, laid out. */
	static ListActivity shown() {
		// Time is moved forward before reading, so the list has laid out its rows by the time a
		// test counts or touches them.
		advance(100);
		return (ListActivity) current(FirstGroup.group);
	}

	static View row(ListActivity screen, int i) {
		// Child indexes are positions among the visible rows, and they match list positions only
		// while every row fits on the screen.
		return screen.getListView().getChildAt(i);
	}

	/** The name and length each row shows. */
	static String rows(ListActivity screen) {
		ListView list = screen.getListView();
		StringBuilder s = new StringBuilder();
		// Rows are joined by commas, with one space between name and length, for example "Stress
		// Relief 9m58s,Before Bed 14m28s".
		for (int i = 0; i < list.getChildCount(); i++)
			s.append(i == 0 ? "" : ",").append(text(list.getChildAt(i), R.id.title_text)).append(" ").append(text(list.getChildAt(i), R.id.duration_text));
		return s.toString();
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	static String column(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		// A query that returns no rows gives an empty string; the cursor and the database are
		// closed before returning, so the app can keep using the file.
		while (c.moveToNext())
			s.append(c.getString(0)).append(c.isLast() ? "" : ",");
		c.close();
		db.close();
		return s.toString();
	}

	/** Types a name into the open dialog and presses one of its buttons. */
	static void answer(String name, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null name leaves the dialog as it is, as for delete confirmations; when a name is
		// given, the dialog's custom view must be an EditText or the cast fails.
		if (name != null)
			((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog.getButton(button));
		advance(100);
	}

	static void touch(View view, int action, int x, int y) {
		// Down time and event time both use the current uptime, so the list sees each touch as a
		// fresh gesture.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Drags row from by its handle onto row to. */
	static void drag(ListActivity screen, int from, int to) {
		ListView list = screen.getListView();
		View handle = list.getChildAt(from).findViewById(R.id.drag_image);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// The handle's drawing rect is mapped into the list's coordinates so the down lands on its
		// centre; the move and the up go one pixel below the target row's top, at the same x.
		list.offsetDescendantRectToMyCoords(handle, r);
		int y = list.getChildAt(to).getTop() + 1;
		touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(list, MotionEvent.ACTION_MOVE, r.centerX(), y);
		touch(list, MotionEvent.ACTION_UP, r.centerX(), y);
		advance(100);
	}

	/** Runs the main looper until PlaylistItems' loading thread has done what is looked for. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep and a looper run, about five seconds; on timeout it
		// returns without failing, so callers assert afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Shows the next player PlaylistItems starts over the tabs, as the system does. */
	Activity player(Activity items) throws InterruptedException {
		// Waits until PlaylistItems asks for its next player, then pauses the tabs as if the
		// player covered them before launching it.
		await(() -> shadowOf(items).peekNextStartedActivity() != null);
		tabs.pause();
		return startNext(items);
	}

	/** Closes a player with one of its header buttons; the tabs come back. */
	void leave(Activity player, int button) {
		click(player.findViewById(button));
		assertTrue(player.isFinishing());
		// Resuming the tabs and idling lets PlaylistItems react to the player closing and move on
		// to the next item.
		tabs.resume();
		idle();
	}

	@Test
	public void listShowsEachPlaylistWithItsLength() {
		ListActivity playlists = start();
		assertEquals("Morning Routine 15m0s,Stress Relief 9m58s,Before Bed 14m28s", rows(playlists));
		SQLiteDatabase db = db();
		// After this update the Before Bed total falls from 14m28s to 13m28s, that is 4m28s plus
		// 9m0s, and its Breathe as One row shows Continuous instead of a length; reopening tab 0
		// must reread the database to show this.
		db.execSQL("UPDATE PlaylistItems SET Duration = 60000 WHERE ItemTable = 'BreathAsOne'");
		db.close();
		playlists = (ListActivity) tab(tabs.get(), 0);
		advance(100);
		assertEquals("Morning Routine 15m0s,Stress Relief 9m58s,Before Bed 13m28s", rows(playlists));
		click(row(playlists, 2).findViewById(R.id.expand_btn));
		assertEquals("Breathe as One Continuous,5-Minute Self-Massage 4m28s,Into Sleep 9m0s", rows(shown()));
	}

	@Test
	public void createdPlaylistAppearsLastAndCancelAddsNothing() {
		ListActivity playlists = start();
		click(playlists.findViewById(R.id.button03));
		// A cancelled dialog adds nothing, and a new playlist sorts last with a 0m0s length.
		answer("Evening Calm", DialogInterface.BUTTON_POSITIVE);
		click(playlists.findViewById(R.id.button03));
		answer("Not Kept", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Morning Routine 15m0s,Stress Relief 9m58s,Before Bed 14m28s,Evening Calm 0m0s", rows(shown()));
		click(playlists.findViewById(R.id.button03));
		// An empty name with the positive button still adds a playlist; its stored name reads back
		// as "(null)".
		answer("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Morning Routine,Stress Relief,Before Bed,Evening Calm,(null)", column("SELECT PlaylistName FROM Playlists ORDER BY OrderID"));
	}

	@Test
	public void editModeRenamesAndDeletesPlaylists() {
		ListActivity playlists = start();
		// button02 toggles edit mode; in that mode frameLayout2 opens the rename dialog and
		// delete_btn asks for confirmation.
		click(playlists.findViewById(R.id.button02));
		advance(100);
		click(row(playlists, 0).findViewById(R.id.frameLayout2));
		answer("Sunrise", DialogInterface.BUTTON_POSITIVE);
		click(row(playlists, 2).findViewById(R.id.delete_btn));
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Playlist Deleted", lastToast());
		assertEquals("Sunrise 15m0s,Stress Relief 9m58s", rows(playlists));
		assertEquals("Sunrise,Stress Relief", column("SELECT PlaylistName FROM Playlists ORDER BY OrderID"));
		assertEquals("WakeupSlow,StagedBreathing,Awareness,Relaxation,QuiteMind,Affiramation",
				column("SELECT ItemTable FROM PlaylistItems ORDER BY OrderID"));
		// Deleting Before Bed must remove its three PlaylistItems rows and also empty the
		// BreathAsOne, SelfMassage and InToSleep tables, so the summed count is 0.
		assertEquals("0", column("SELECT (SELECT COUNT(*) FROM BreathAsOne) + (SELECT COUNT(*) FROM SelfMassage) + (SELECT COUNT(*) FROM InToSleep)"));
	}

	@Test
	public void draggedPlaylistOrderIsKept() {
		ListActivity playlists = start();
		click(playlists.findViewById(R.id.button02));
		advance(100);
		// Dragging row 0 onto row 2 moves Morning Routine to the end; leaving the tab and
		// returning rebuilds the list, so the new order must come from the database.
		drag(playlists, 0, 2);
		tab(tabs.get(), 1);
		tab(tabs.get(), 0);
		tab(tabs.get(), 0);
		assertEquals("Stress Relief 9m58s,Before Bed 14m28s,Morning Routine 15m0s", rows(shown()));
		// Playlists added later take OrderIDs past the count, so a drag renumbers every row.
		playlists = shown();
		for (String name : new String[] { "A", "C" }) {
			click(playlists.findViewById(R.id.button03));
			answer(name, DialogInterface.BUTTON_POSITIVE);
		}
		click(playlists.findViewById(R.id.button02));
		advance(100);
		// Deleting the top row three times leaves only A and C, so D is created after gaps have
		// opened in the OrderIDs.
		for (int i = 0; i < 3; i++) {
			click(row(playlists, 0).findViewById(R.id.delete_btn));
			answer(null, DialogInterface.BUTTON_POSITIVE);
		}
		click(playlists.findViewById(R.id.button03));
		answer("D", DialogInterface.BUTTON_POSITIVE);
		click(playlists.findViewById(R.id.button02));
		drag(shown(), 1, 2);
		assertEquals("D,C,A", column("SELECT PlaylistName FROM Playlists ORDER BY OrderID"));
	}

	@Test
	public void beginPlaysEachItemInTurnStopEndsAndEmptyPlaylistSaysSo() throws InterruptedException {
		ListActivity playlists = start();
		click(row(playlists, 1).findViewById(R.id.expand_btn));
		ListActivity items = shown();
		assertEquals("Relaxation 3m17s,Quiet Mind 6m11s,Affirmations 0m30s", rows(items));
		// Begin plays each item in turn: Relaxation, Quiet Mind, Affirmations. Closing each player
		// with button03 lets the next one start, and after the last a Playlist Complete toast
		// appears while the items screen stays current.
		click(items.findViewById(R.id.btnBeginNow));
		Activity first = player(items);
		assertTrue(first instanceof RelaxationPlay);
		leave(first, R.id.button03);
		Activity second = player(items);
		assertTrue(second instanceof QMPlay);
		leave(second, R.id.button03);
		Activity third = player(items);
		assertTrue(third instanceof AffirmationPlay);
		leave(third, R.id.button03);
		await(() -> "Playlist Complete".equals(lastToast()));
		assertEquals("Playlist Complete", lastToast());
		assertSame(items, current(FirstGroup.group));

		click(items.findViewById(R.id.btnBeginNow));
		// Closing the player with button01 instead ends the run, so no further player is
		// requested.
		leave(player(items), R.id.button01);
		assertNull(shadowOf(items).getNextStartedActivity());
		assertSame(items, current(FirstGroup.group));

		tab(tabs.get(), 0);
		playlists = shown();
		click(playlists.findViewById(R.id.button03));
		answer("Empty", DialogInterface.BUTTON_POSITIVE);
		// A playlist with no items shows a toast when tapped instead of opening anything.
		click(row(playlists, 3).findViewById(R.id.frameLayout2));
		assertEquals("Empty Playlist!\nTap the Exercises tab to add practices.", lastToast());
	}

	@Test
	public void tappedPlaylistShowsItsOwnItems() throws InterruptedException {
		ListActivity playlists = start();
		// Tapping a playlist row starts playing it at once; after leaving, tapping the third
		// playlist must list its own three items, not the previous playlist's.
		click(row(playlists, 1).findViewById(R.id.frameLayout2));
		leave(player(current(FirstGroup.group)), R.id.button01);
		click(row(shown(), 2).findViewById(R.id.frameLayout2));
		ListActivity items = shown();
		player(items);
		assertEquals("Breathe as One 1m0s,5-Minute Self-Massage 4m28s,Into Sleep 9m0s", rows(items));
	}

	@Test
	public void removedAndDraggedItemsPlayInTheOrderShown() {
		ListActivity playlists = start();
		click(row(playlists, 1).findViewById(R.id.expand_btn));
		ListActivity items = shown();
		click(items.findViewById(R.id.button02));
		advance(100);
		// Dragging row 1 onto row 2 swaps Quiet Mind and Affirmations both on screen and in their
		// OrderIDs for playlist 2.
		drag(items, 1, 2);
		assertEquals("Relaxation 3m17s,Affirmations 0m30s,Quiet Mind 6m11s", rows(items));
		assertEquals("Relaxation,Affiramation,QuiteMind", column("SELECT ItemTable FROM PlaylistItems WHERE PlaylistID = 2 ORDER BY OrderID"));
		// Deleting an item removes its PlaylistItems row and also empties its own Affiramation
		// table.
		click(row(items, 1).findViewById(R.id.delete_btn));
		assertEquals("Playlist Item Deleted", lastToast());
		assertEquals("Relaxation,QuiteMind", column("SELECT ItemTable FROM PlaylistItems WHERE PlaylistID = 2 ORDER BY OrderID"));
		assertEquals("0", column("SELECT COUNT(*) FROM Affiramation"));
		// Pressing button02 again leaves edit mode; there expand_btn opens the item's editor,
		// QMEdit for Quiet Mind.
		click(items.findViewById(R.id.button02));
		items = shown();
		assertEquals("Relaxation 3m17s,Quiet Mind 6m11s", rows(items));
		click(row(items, 1).findViewById(R.id.expand_btn));
		assertTrue(current(FirstGroup.group) instanceof QMEdit);
	}

	@Test
	public void tappedItemOpensItsEditorInTheTab() {
		ListActivity playlists = start();
		click(row(playlists, 1).findViewById(R.id.expand_btn));
		click(row(shown(), 0).findViewById(R.id.frameLayout2));
		Activity editor = current(FirstGroup.group);
		assertTrue(editor instanceof RelaxationEdit);
		// Tapping an item row opens its editor inside the tab, and the ItemID extra must equal
		// that item's ID in PlaylistItems; when the extra is missing the 0 default fails the
		// check.
		assertEquals(column("SELECT ID FROM PlaylistItems WHERE ItemTable = 'Relaxation'"), "" + editor.getIntent().getIntExtra("ItemID", 0));
	}
}
