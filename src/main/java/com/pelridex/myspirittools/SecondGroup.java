package com.pelridex.myspirittools;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the Exercises tab's child activities in one window, rooted at Exercise. Children pass only
 * their view, so the history keeps views and back shows the previous view again.
 */
public class SecondGroup extends ActivityGroup
{
	public static SecondGroup group;

	private ArrayList<View> history;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();

		group = this;
		startRootActivity();
	}

	private void startRootActivity()
	{
		View view =
				getLocalActivityManager()
						.startActivity(
								"Exercise",
								new Intent(this, Exercise.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

		replaceView(view);
	}

	public void replaceView(View v)
	{
		// Adds the view to the history stack
		history.add(v);
		setContentView(v);
	}

	public void back()
	{
		// The root entry is never popped: with one entry left, back leaves for TabForSplash.
		if (history.size() > 1)
		{
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		}
		else
		{
			startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	/**
	 * Empties the history and starts a fresh Exercise root; with only the root shown, nothing
	 * happens.
	 */
	public void finishAllChilds()
	{
		if (history.size() > 1)
		{
			history.clear();
			startRootActivity();
		}
	}

	/**
	 * Delegates back navigation to the group's own history.
	 */
	@Override
	public void onBackPressed()
	{
		group.back();
	}
}
