/*
 * Hosts five bottom tabs. The first tab (Welcome) embeds SplashScreen and its indicator is hidden;
 * the other four show a "Loading..." placeholder from createTabContent. Selecting a tab triggers
 * onTabChanged, which tints that tab's indicator and starts BottomTabs with its TabID. The id and
 * AlarmID from the launch intent are sent once, on the first selection of the Alarm tab, and then
 * reset to 0. onCreate must call createBottomTabs before any use of tabHost, since that is where
 * it is assigned.
 */
package com.pelridex.myspirittools;

import android.app.TabActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class TabForSplash extends TabActivity implements
		TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	TabHost tabHost;
	SQLiteDatabase mydb;
	/**
	 * Read from the launch intent in onCreate and sent to BottomTabs on the first Alarm tab
	 * selection, then zeroed.
	 */
	int id,alarmid;
	TabHost.TabSpec Welcome;
	TabHost.TabSpec Playlists;
	TabHost.TabSpec Excersies;
	TabHost.TabSpec Alarm;
	TabHost.TabSpec More;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_tabs);
		// The extras are removed after reading, so only these fields carry them; any exception
		// leaves the defaults of 0.
		try {
			id=getIntent().getIntExtra("id", 0);
			alarmid=getIntent().getIntExtra("AlarmID", 0);
			getIntent().removeExtra("id");
			getIntent().removeExtra("AlarmID");
		} catch (Exception e) {
		}
		createBottomTabs();
		// Hides only the Welcome indicator; that tab stays at index 0 and can still be selected in
		// code.
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		// A nonzero AlarmID switches to tab 3, which fires onTabChanged and forwards the alarm ids
		// to BottomTabs.
		if (alarmid!=0) {
			setCurentTab(3);
		}
	}
	
	/*
	 * 
	 * Creating and setting properties of all tabs 
	 * 
	 */
	void createBottomTabs() {
		//##################  Screen ID : 0  ########################################
		tabHost = getTabHost();
		// Setup with the local activity manager is needed because the Welcome tab's content is an
		// Intent.
		tabHost.setup(this.getLocalActivityManager());
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		 // Each indicator gets a quarter of the display width, with weight 1, to fit the four
		 // visible tabs.
		 LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width/4, LinearLayout.LayoutParams.WRAP_CONTENT);
		 params.weight=1;
		// Welcome Tab 
		 View customTab=LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		 ((TextView)customTab.findViewById(R.id.title)).setText("Welcome");
		 ((ImageView)customTab.findViewById(R.id.icon)).setImageResource(R.drawable.ic_launcher);
		 customTab.setTag(0);
		 customTab.setLayoutParams(params);
		 // Tab Menu
		Intent add_CatIntent = new Intent(this,SplashScreen.class);
		Welcome = tabHost
				.newTabSpec("Welcome")
				.setIndicator(customTab)
				.setContent(add_CatIntent);
		tabHost.addTab(Welcome);
		
		//##################  Screen ID : 1  ########################################
		
		// Playlists Tab 
				 View customTab1=LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				 ((TextView)customTab1.findViewById(R.id.title)).setText("Playlists");
				 ((ImageView)customTab1.findViewById(R.id.icon)).setImageResource(R.drawable.playlist_tab);
				 customTab1.setTag(1);
				 customTab1.setLayoutParams(params);
		// Tab Menu
		add_CatIntent = new Intent(this,BottomTabs.class);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Passing this makes createTabContent supply the tab's view.
		Playlists = tabHost
				.newTabSpec("FirstGroup")
				.setIndicator(customTab1)
				.setContent(this);
		tabHost.addTab(Playlists);
		//##################  Screen ID : 2  ########################################
		// Exercises Tab 
		View customTab2=LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		 ((TextView)customTab2.findViewById(R.id.title)).setText("Exercises");
		 ((ImageView)customTab2.findViewById(R.id.icon)).setImageResource(R.drawable.exercise_tab);
		 customTab2.setTag(2);
		 customTab2.setLayoutParams(params);
		// Tab Menu
		add_CatIntent = new Intent(this,BottomTabs.class);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Excersies = tabHost
				.newTabSpec("SecondGroup")
				.setIndicator(customTab2)
				.setContent(this);
		tabHost.addTab(Excersies);
		//##################  Screen ID : 3  ########################################
		// Alarm Tab 
				View customTab3=LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				 ((TextView)customTab3.findViewById(R.id.title)).setText("   Alarm   ");
				 ((ImageView)customTab3.findViewById(R.id.icon)).setImageResource(R.drawable.alarm);
				 customTab3.setTag(3);
				 customTab3.setLayoutParams(params);
		// Tab Menu
		add_CatIntent = new Intent(this,BottomTabs.class);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Alarm = tabHost
				.newTabSpec("ThirdGroup")
				.setIndicator(customTab3)
				.setContent(this);
		tabHost.addTab(Alarm);
		//##################  Screen ID : 4  ########################################
		// More Tab 
		View customTab4=LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		 ((TextView)customTab4.findViewById(R.id.title)).setText("   More   ");
		 ((ImageView)customTab4.findViewById(R.id.icon)).setImageResource(R.drawable.lo);
		 customTab4.setTag(4);
		 customTab4.setLayoutParams(params);
		// Tab Menu
		add_CatIntent = new Intent(this,BottomTabs.class);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		add_CatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		More = tabHost
				.newTabSpec("FourthGroup")
				.setIndicator(customTab4)
				.setContent(this);
		tabHost.addTab(More);
		// Registered after all tabs are added, so adding them does not trigger BottomTabs
		// launches.
		tabHost.setOnTabChangedListener(this);
	}
	
	/*
	 * 
	 * Method for setting selected tab  
	 * 
	 * @param curentTab = Current selected tab 
	 * 
	 */
	
void setCurentTab(int curentTab) {
	// Indices 0 to 4 pass through unchanged; any other value, such as 7, falls back to tab 0.
	switch (curentTab) {
	case 0:
		tabHost.setCurrentTab(0);
		break;

	case 1:
		tabHost.setCurrentTab(1);
		break;

	case 2:
		tabHost.setCurrentTab(2);
		break;

	case 3:
		tabHost.setCurrentTab(3);
		break;

	case 4:
		tabHost.setCurrentTab(4);
		break;

	default:
		tabHost.setCurrentTab(0);
		break;
	}
	
}

//Highlight the selected tab
public void setTabColor() {
	// Clears every indicator first so that only the current tab keeps the tint.
	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		tabHost.getTabWidget().getChildAt(i)
				.setBackgroundColor(Color.TRANSPARENT); // unselected
	}
	tabHost.getTabWidget()
			.getChildAt(tabHost.getCurrentTab())
			.setBackgroundColor(Color.parseColor("#50000000")); // selected
}


	@Override
	

	 public void onTabChanged(String tabId) { 
		 setTabColor(); 
		 	// Every tab change starts BottomTabs; only the TabID and, for ThirdGroup, the alarm
		 	// extras vary.
		 	Intent intent = new Intent(this,BottomTabs.class); 
		 	if (tabId.equals("Welcome")) { 
		 		
                intent.putExtra("TabID", 0); 
             
		 	}else if (tabId.equals("FirstGroup")) { 
		 		 intent.putExtra("TabID", 1);
		 		 
		 	}else if (tabId.equals("SecondGroup")) {
                 intent.putExtra("TabID", 2);
                 
             }else if (tabId.equals("ThirdGroup")) {
             	 intent.putExtra("TabID", 3);
                 intent.putExtra("id", id);
                 intent.putExtra("AlarmID", alarmid);
                 // Zeroing the fields means later Alarm selections send 0 for both ids.
                 id=0;
                 alarmid=0;
                 
             }else if (tabId.equals("FourthGroup")) {
            	 intent.putExtra("TabID", 4);
            	 
             }
		 	
		 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		 	Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent); 
	 }
	
	
	@Override
	public void onResume() {
		int c=0;
		super.onResume();
		tabHost.setVisibility(View.VISIBLE);
		// The CT extra defaults to 1; only an explicit 0 forces the Welcome tab, and the extra is
		// removed so this happens once.
		c=getIntent().getIntExtra("CT", 1);
		if (c==0) {
			tabHost.setCurrentTab(0);
			getIntent().removeExtra("CT");
		}
		
	}

	@Override
	public View createTabContent(String tag) {
		// The same black, centred "Loading..." view is built for each of the four tabs whose
		// content is this factory.
		final TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		tv.setBackgroundColor(Color.BLACK);
		tv.setText("Loading...");
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

}
