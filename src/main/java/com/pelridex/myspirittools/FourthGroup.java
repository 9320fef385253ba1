/*
 * Hosts the More tab the same way, as an ActivityGroup whose history and mIdList stacks hold each
 * child screen's view and id. MoreActivity is started as the root under the id More. The static
 * group field gives other code the current instance for replaceView and back.
 */
package com.pelridex.myspirittools;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class FourthGroup extends ActivityGroup
{
	public static FourthGroup group;

	private ArrayList<View> history;
	private ArrayList<String> mIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		mIdList = new ArrayList<String>();

		group = this;
		// Start the root activity within the group and get its view
		View view =
				getLocalActivityManager()
						.startActivity(
								"More",
								new Intent(this, MoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

		// Replace the view of this ActivityGroup
		replaceView(view, "More");
	}

	public void replaceView(View v, String activityId)
	{
		// Adds the view to the history stack
		history.add(v);
		mIdList.add(activityId);
		setContentView(v);
	}

	/**
	 * Pops only when more than one screen is stacked, so the root entry stays. The top child is
	 * destroyed with finish set to true, its entries are dropped, and the previous id is restarted
	 * with CLEAR_TOP and shown. At the root, back launches TabForSplash at tab 0 instead.
	 */
	public void back()
	{
		if (history.size() > 1)
		{
			// These Log.w calls print the id stack before and after the pop under the tag Last.
			Log.w("Last", mIdList.toString());
			getLocalActivityManager().destroyActivity(
					mIdList.get(history.size() - 1),
					true);
			history.remove(history.size() - 1);
			mIdList.remove(mIdList.size() - 1);
			Log.w("Last", mIdList.toString());
			if (history.size() > 0)
			{
				LocalActivityManager mLocalActivityManager = getLocalActivityManager();
				String id = mIdList.get(history.size() - 1);
				Log.w("Last", id);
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
		// Does nothing when only the root is stacked, so a root that is already showing is not
		// restarted.
		if (history.size() > 1)
		{
			history.clear();
			mIdList.clear();
			View view =
					getLocalActivityManager()
							.startActivity(
									"More",
									new Intent(this, MoreActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

			// Replace the view of this ActivityGroup
			replaceView(view, "More");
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
