/*
 * Hosts a stack of child activities inside one window. Each child is started through the
 * LocalActivityManager, and its decor view becomes this group's content. The group starts with
 * AlarmActivity under the id "Alarm" and passes on the incoming "id" and "AlarmID" extras. back()
 * destroys the top child and restarts the one beneath it. When only one entry is left, back()
 * launches TabForSplash with CT 0 instead. The static group field lets children reach the latest
 * instance.
 */
package com.pelridex.myspirittools;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class ThirdGroup extends ActivityGroup {

	/**
	 * Decor views in display order, newest last. Kept the same length as mIdList, so an index into
	 * one list is valid in the other.
	 */
	private ArrayList<View> history;
	private ArrayList<String> mIdList;
	/**
	 * Assigned in onCreate, so it points to the most recently created instance; finishAllChilds
	 * and onBackPressed go through it rather than this.
	 */
	public static ThirdGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.history = new ArrayList<View>();
	    this.mIdList = new ArrayList<String>();
	    group=this;
		int id= 0;
		int alarmid =0;
		try {
			// A missing extra yields the default 0.
			id=getIntent().getIntExtra("id", 0);
			alarmid=getIntent().getIntExtra("AlarmID", 0);
			} catch(Exception e) {}  
		 final String ID = "Alarm";
		   Intent intent= new Intent(this,AlarmActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				   .putExtra("id", id).putExtra("AlarmID", alarmid);
		   Window window = getLocalActivityManager().startActivity(ID, intent);
		   View view = window.getDecorView();
		    replaceView(view, ID);
	}
	/**
	 * Pushes the view and its id together and then shows the view. Other screens call this to move
	 * forward inside the group.
	 */
	public void replaceView(View v, String id) {
		   history.add(v);
		   this.mIdList.add(id);	
		    setContentView(v);
		 }
	
	 public void back() {
		 
		  // Pops only when something lies beneath the top entry. With a single entry, the outer
		  // else leaves the group for TabForSplash.
		  if(history.size() > 1) {
			  // history.size()-1 also indexes the top id in mIdList, because both lists grow and
			  // shrink together.
			  this.getLocalActivityManager().destroyActivity(mIdList.get(history.size() - 1), true);
		   history.remove(history.size()-1);
		   this.mIdList.remove(this.mIdList.size() - 1);
		  if (history.size() > 0) {
		   LocalActivityManager manager = getLocalActivityManager();
		   String id = this.mIdList.get(this.history.size() - 1);
		   // Restarts the new top child with its own stored intent plus CLEAR_TOP. Nothing is
		   // pushed again, since that entry is still in history.
		   Window w = manager.startActivity(id, manager.getActivity(id).getIntent()
		     .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		    setContentView(w.getDecorView());
		   
		  } else {
				startActivity(new Intent(this,TabForSplash.class).putExtra("CT", 0).addFlags
						(Intent.FLAG_ACTIVITY_NEW_TASK 
	             | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		  }
		  }else
	  {
			startActivity(new Intent(this,TabForSplash.class).putExtra("CT", 0).addFlags
					(Intent.FLAG_ACTIVITY_NEW_TASK 
             | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	  }
		}
	 
	 public void finishAllChilds() {
		   group.restartRootActivity();
		  }
	 public void restartRootActivity() {
		 // With one or no entries, nothing happens. Otherwise both lists are emptied and
		 // AlarmActivity restarts without the id and AlarmID extras, leaving a single entry.
		 if (history.size() > 1) {
			  history.clear();
			   this.mIdList.clear();
			   
			   final String ID = "Alarm";
			   Intent intent= new Intent(this,AlarmActivity.class)
					   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   Window window = getLocalActivityManager().startActivity(ID, intent);
			   View view = window.getDecorView();
			    replaceView(view, ID);
		 }
		 }
	 
		public void onBackPressed() {
			   group.back();
			 }

}
