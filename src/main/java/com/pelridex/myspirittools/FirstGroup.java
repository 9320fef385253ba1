/*
 * Hosts the playlist tab as an ActivityGroup that shows child activities inside itself through the
 * LocalActivityManager. history and mIdList are parallel stacks of views and their activity ids.
 * The static group field lets other code reach the current instance to push screens with
 * replaceView or pop them with back. onCreate starts Playlists as the root and passes on the
 * isAlarm and LeadPlaylist extras.
 */
package com.pelridex.myspirittools;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class FirstGroup extends ActivityGroup
{
	public static FirstGroup group;

	private ArrayList<View> history;
	private ArrayList<String> mIdList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		history = new ArrayList<View>();
		mIdList = new ArrayList<String>();

		group = this;
		
		boolean isAlarm = false;
		int LeadPlaylist = 0;
		try
		{
			isAlarm = getIntent().getBooleanExtra("isAlarm", false);
			LeadPlaylist = getIntent().getIntExtra("LeadPlaylist", 0);
		}
		catch (Exception e) 
		{
			// If reading the extras throws, the group closes before any child is started.
			finish();
			return;
		}

		// Start the root activity within the group and get its view
		View view =
				getLocalActivityManager()
						.startActivity(
								"Playlist",
								new Intent(this, Playlists.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.putExtra("LeadPlaylist", LeadPlaylist)
								.putExtra("isAlarm", isAlarm)).getDecorView();

		// Replace the view of this ActivityGroup
		replaceView(view, "Playlist");
	}

	public void replaceView(View v, String activityId)
	{
		// Adds the view to the history stack
		history.add(v);
		mIdList.add(activityId);
		setContentView(v);
	}

	/**
	 * Pops the top entry and redisplays the one below by restarting its activity id with
	 * CLEAR_TOP. For example, with ids [Playlist, X], back shows Playlist again. When the pop
	 * empties the stack, or the stack was already empty, TabForSplash is launched at tab 0.
	 */
	public void back()
	{
		if (history.size() > 0)
		{
			history.remove(history.size() - 1);
			mIdList.remove(mIdList.size() - 1);
			
			if (history.size() > 0)
			{
				LocalActivityManager mLocalActivityManager = getLocalActivityManager();
				String id = mIdList.get(history.size() - 1);
				Window w = mLocalActivityManager.startActivity(
						id,
						mLocalActivityManager.getActivity(id)
								.getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				setContentView(w.getDecorView());
			}
			else
			{
				startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}
		else
		{
			startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	public void finishAllChilds()
	{
		group.restartRootActivity();
	}

	public void restartRootActivity()
	{
		history.clear();
		mIdList.clear();
		// Unlike onCreate, this restarts the root without the isAlarm and LeadPlaylist extras.
		View view =
				getLocalActivityManager()
						.startActivity(
								"Playlist",
								new Intent(this, Playlists.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

		// Replace the view of this ActivityGroup
		replaceView(view, "Playlist");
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
