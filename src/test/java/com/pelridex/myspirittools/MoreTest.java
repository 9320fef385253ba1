/*
 * Drives the More tab the way a user would, through AppDriver, starting each test from the app's
 * entry and switching to tab index 3. It then checks what the Robolectric shadows record: started
 * intents, the latest alert dialog, toasts, wake locks and shared preferences. Screens opened
 * inside the tab are read from FourthGroup.group, so each check after a click looks at whatever
 * that group displays at that moment. The helpers at the bottom shrink the default display to
 * stand for the soft keyboard, open the share chooser, and poll for toasts that are posted from
 * another thread.
 */
package com.pelridex.myspirittools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The More tab, reached from the start as a person does. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Each call enters the app afresh and switches to tab 3, so no test inherits screens from
	 * another; the cast holds only while that tab's root is MoreActivity, which ShellTest also
	 * asserts.
	 */
	private static MoreActivity more() {
		return (MoreActivity) AppDriver.tab(AppDriver.enter(), 3);
	}

	/**
	 * Screens opened from the More tab are shown inside FourthGroup rather than started as new
	 * activities, so this is where a test finds them after a click.
	 */
	private static Activity shown() {
		return AppDriver.current(FourthGroup.group);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The box starts checked, so one click turns keep-awake off; the true default in getBoolean
	 * makes the assertion fail if nothing was written under IsStayAwake.
	 */
	@Test
	public void keepAwakeIsSavedAndPlayersFollowItAfterARestart() {
		CheckBox box = (CheckBox) more().findViewById(R.id.checkBox1);
		assertTrue(box.isChecked());
		AppDriver.click(box);
		assertFalse(box.getContext().getSharedPreferences("MoreDefaults", 0).getBoolean("IsStayAwake", true));
		// A new process starts with the field's first value; the saved choice must win.
		SplashScreen.isStayAwake = true;
		// Re-enters the app and starts a Reiki Love session from the Exercises tab, index 1; with
		// keep-awake saved as off, the player must acquire no wake lock at all, so the latest one
		// stays null.
		Activity exercises = AppDriver.tab(AppDriver.enter(), 1);
		AppDriver.click(exercises.findViewById(R.id.ReikiLove_Btn));
		Activity config = AppDriver.current(SecondGroup.group);
		AppDriver.click(config.findViewById(R.id.imageButton1));
		// startNext launches the activity that the config screen asked for, and the test checks
		// that it is ReikiPlay.
		assertTrue(AppDriver.startNext(config) instanceof ReikiPlay);
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void tutorialOpensTheVideoAndBackReturns() {
		AppDriver.click(more().findViewById(R.id.button1));
		Tutorial tutorial = (Tutorial) shown();
		assertEquals(tutorial.getString(R.string.TutorialText1), text(tutorial, R.id.textView1));
		// A lone ACTION_DOWN at (10, 10) on the video area is enough to request VideoPlay; the
		// intent is only read, not launched.
		tutorial.findViewById(R.id.layoutVideoPlayer).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(VideoPlay.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		// Back must put MoreActivity in front again with its window reattached, not merely leave
		// it as the group's current entry.
		tutorial.onBackPressed();
		assertTrue(shown() instanceof MoreActivity);
		assertTrue(shown().getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void visionLinksOpenTheFeatureRequest() {
		AppDriver.click(more().findViewById(R.id.button2));
		Activity vision = shown();
		TextView view = (TextView) vision.findViewById(R.id.textView2);
		assertEquals(vision.getString(R.string.VisionText3), view.getText().toString());
		Spanned text = (Spanned) view.getText();
		// VisionText3 carries exactly two clickable spans; the second covers "(report a bug)", and
		// clicking it must show FeatureRequest in the same group.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		assertEquals("(report a bug)", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
		links[1].onClick(view);
		assertTrue(shown() instanceof FeatureRequest);
	}

	@Test
	public void featureRequestMailsTheFormWithTheDevice() {
		AppDriver.click(more().findViewById(R.id.button3));
		Activity form = shown();
		View tabBar = BottomTabs.bottomTabs.getTabWidget();
		// With a 300 px keyboard the form hides the bottom tab bar, and at height 0 it shows the
		// bar again.
		keyboard(form, 300);
		assertEquals(View.GONE, tabBar.getVisibility());
		keyboard(form, 0);
		assertEquals(View.VISIBLE, tabBar.getVisibility());
		((TextView) form.findViewById(R.id.editText1)).setText("Ann");
		((TextView) form.findViewById(R.id.editText2)).setText("ann@example.com");
		((TextView) form.findViewById(R.id.editText3)).setText("More sounds");
		// Sending wraps an ACTION_SEND intent of type message/rfc822 in a chooser; the body starts
		// with the name and email lines, carries the device model, and ends with the comments
		// after a blank line.
		AppDriver.click(form.findViewById(R.id.button03));
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("Name: Ann\nEmail: ann@example.com\n"));
		assertTrue(body, body.contains("Model: " + Build.MODEL + "\n"));
		assertTrue(body, body.endsWith("\n\nComments: More sounds"));
	}

	@Test
	public void rateItNowOpensTheStorePage() {
		MoreActivity more = more();
		AppDriver.click(more.findViewById(R.id.button4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.RateAppText), shadowOf(dialog).getMessage().toString());
		// The positive button of the rating dialog must start an intent whose data is the store
		// details URI for this package.
		AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.pelridex.myspirittools",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareOffersFourWaysAndEachSends() throws InterruptedException {
		MoreActivity more = more();
		// Passing -1 opens the chooser without picking anything, so its items can be compared with
		// Constants.actionSheetOptions.
		assertArrayEquals(Constants.actionSheetOptions, share(more, -1).getItems());
		share(more, 2);
		// Item 2 starts a chooser that wraps the mail intent, so the subject and text are read
		// from its EXTRA_INTENT; item 3 starts the SMS intent directly.
		Intent mail = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Constants.EMAIL_SUBJECT, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Constants.EMAIL_TEXT_SHARE, mail.getStringExtra(Intent.EXTRA_TEXT));
		share(more, 3);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals("sms:" + Constants.MESSAGE_SEND_TO, sms.getDataString());
		assertEquals(Constants.MESSAGE_TEXT_SHARE, sms.getStringExtra("sms_body"));
		// Items 0 and 1 post their work off the main thread, so they are confirmed only by the
		// toasts they raise.
		share(more, 0);
		awaitToast("Posted to Facebook");
		share(more, 1);
		awaitToast("Posted to Twitter");
	}

	/** The keyboard takes the given height off the window's visible frame; the form's layout pass follows. */
	private static void keyboard(Activity form, int height) {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// Height 0 sets the display back to the decor view's own height, which is how the keyboard
		// is closed again.
		display.setHeight(form.getWindow().getDecorView().getRootView().getHeight() - height);
		// The global layout is fired by hand so that the form's layout listener reacts at once,
		// without waiting for a real pass.
		form.findViewById(R.id.parentScrollView).getViewTreeObserver().dispatchOnGlobalLayout();
	}

	/** Touches Share and, unless item is -1, the chooser's item. */
	private static ShadowAlertDialog share(MoreActivity more, int item) {
		AppDriver.click(more.findViewById(R.id.button5));
		// Share is clicked afresh on every call, so the latest alert dialog is always the chooser
		// that this call opened.
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		if (item >= 0) {
			chooser.clickOnItem(item);
			// Idling runs the main looper so that work posted by the item click finishes before
			// the caller inspects intents.
			AppDriver.idle();
		}
		return chooser;
	}

	/** Posting runs on its own thread; waits up to two seconds for its toast. */
	private static void awaitToast(String text) throws InterruptedException {
		// Each round sleeps so the posting thread can make progress, then idles the main looper so
		// a toast it posted there gets shown; the loop exits as soon as the toast is seen, and the
		// final assert names the missing text.
		for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
			Thread.sleep(10);
			AppDriver.idle();
		}
		assertTrue(text, ShadowToast.showedToast(text));
	}
}
