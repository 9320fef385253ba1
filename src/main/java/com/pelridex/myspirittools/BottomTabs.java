/*
 * Builds the app's four bottom tabs: Playlists, Exercises, Alarm and More, each hosting an
 * activity group (FirstGroup to FourthGroup) as its content. Launch extras choose the opening tab
 * and pass playlist and alarm values to the first and third groups. A custom click listener on
 * each tab indicator either switches tabs or, when the tab is tapped again, asks that tab's group
 * to finish all its child activities. The selected tab is marked with a translucent dark
 * background whenever the tab changes.
 */
package com.pelridex.myspirittools;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class BottomTabs extends TabActivity implements
		android.widget.TabHost.OnTabChangeListener {
	TabHost tabHost;
	TabHost.TabSpec Playlists, Excersies, Alarm, More;
	/**
	 * Set at the end of onCreate, so other screens can reach this instance, for example to call
	 * hideTabBar or showTabBar.
	 */
	public static BottomTabs bottomTabs;
	boolean isClickedAgain;

	/**
	 * Hold the 1-based tags of the last two tapped indicators. Comparing them is how a repeated
	 * tap on the same tab is detected.
	 */
	int clickedTabTag, priviouseTabTag;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_tabs);
		createBottomTabs();
		reloadTab();
		bottomTabs = this;
	}

	private void reloadTab() {
		// This replaces the default click handling on every indicator, so it must run after
		// createBottomTabs has added all four tabs.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setOnClickListener(onClickListenerForTab);
		}
	}

	View.OnClickListener onClickListenerForTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Example: launched with TabID 2, clickedTabTag starts at 2, so a first tap on
			// Exercises finds both tags equal and finishes SecondGroup's children instead of
			// switching. With TabID 0, the first tap on Playlists counts as new and just selects
			// tab 0.
			priviouseTabTag = clickedTabTag;
			clickedTabTag = Integer.parseInt(v.getTag().toString());
			if (priviouseTabTag == clickedTabTag) {
				isClickedAgain = true;
			}
			switch (clickedTabTag) {
			case 1:

				if (isClickedAgain) {
					FirstGroup.group.finishAllChilds();
					isClickedAgain = false;
				} else
					tabHost.setCurrentTab(0);

				break;
			case 2:
				if (isClickedAgain) {
					SecondGroup.group.finishAllChilds();
					isClickedAgain = false;
				} else
					tabHost.setCurrentTab(1);

				break;
			case 3:
				if (isClickedAgain) {
					ThirdGroup.group.finishAllChilds();
					isClickedAgain = false;
				} else
					tabHost.setCurrentTab(2);

				break;
			case 4:
				if (isClickedAgain) {
					FourthGroup.group.finishAllChilds();
					isClickedAgain = false;
				} else
					tabHost.setCurrentTab(3);

				break;
			default:

			}
		}
	};

	@SuppressWarnings("deprecation")
	void createBottomTabs() {
		int curentTab = getIntent().getIntExtra("TabID", 0);
		boolean isAlarm = getIntent().getBooleanExtra("isAlarm", false);
		int leadPlaylist = getIntent().getIntExtra("LeadPlaylist", 0);
		int id = getIntent().getIntExtra("id", 0); 
		int alarmid = getIntent().getIntExtra("AlarmID", 0);
		// Seeding the click tracker with the launch tab lets the very first tap on that same tab
		// count as a repeat.
		clickedTabTag = curentTab;
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		tabHost = getTabHost();
		tabHost.setup(this.getLocalActivityManager());

	
		
		// A single params object with a quarter of the screen width and weight 1 is shared by all
		// four indicators, so they share the bar equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/4,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		
		View first = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(),
				false);
		TextView tv = (TextView)first.findViewById(R.id.title);
		tv.setText("Playlists");
		ImageView iv = (ImageView) first.findViewById(R.id.icon);
		iv.setImageResource(R.drawable.playlist_tab);
		first.setTag(1);
		first.setLayoutParams(params);
		Intent intentBao = new Intent().setClass(this, FirstGroup.class);
		intentBao.putExtra("LeadPlaylist", leadPlaylist);
		intentBao.putExtra("isAlarm", isAlarm);
		Playlists = tabHost.newTabSpec("SecondGroup")
				.setIndicator(first).setContent(intentBao);

		tabHost.addTab(Playlists);
		
		
		View second = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(),
				false);
		TextView tv2 = (TextView)second.findViewById(R.id.title);
		tv2.setText("Exercises");
		ImageView iv2 = (ImageView) second.findViewById(R.id.icon);
		iv2.setImageResource(R.drawable.exercise_tab);
		second.setTag(2);
		second.setLayoutParams(params);
		Intent intentConfig = new Intent().setClass(this, SecondGroup.class);
		Excersies = tabHost
				.newTabSpec("FirstGroup")
				.setIndicator(second)
				.setContent(intentConfig);

		tabHost.addTab(Excersies);
		
		View third = LayoutInflater.from(this).inflate(R.layout.tab_indicator, 
				tabHost.getTabWidget(),
				false);
		TextView tv3 = (TextView)third.findViewById(R.id.title);
		tv3.setText("Alarm ");
		ImageView iv3 = (ImageView) third.findViewById(R.id.icon);
		iv3.setImageResource(R.drawable.alarm);
		third.setTag(3);
		third.setLayoutParams(params);
		Intent intentAlarm= new Intent().setClass(this,
				ThirdGroup.class);
		intentAlarm.putExtra("id", id);
		intentAlarm.putExtra("AlarmID", alarmid);
		Alarm = tabHost
				.newTabSpec("ThirdGroup")
				.setIndicator(third)
				.setContent(intentAlarm);

		tabHost.addTab(Alarm);
		
		View fourth = LayoutInflater.from(this).inflate(R.layout.tab_indicator, 
				tabHost.getTabWidget(),
				false);
		TextView tv4 = (TextView)fourth.findViewById(R.id.title);
		tv4.setText("More");
		ImageView iv4 = (ImageView) fourth.findViewById(R.id.icon);
		iv4.setImageResource(R.drawable.lo);
		fourth.setTag(4);
		fourth.setLayoutParams(params);
		
		Intent intentMore = new Intent().setClass(this, FourthGroup.class);
		More = tabHost
				.newTabSpec("FourthGroup")
				.setIndicator(fourth)
				.setContent(intentMore);
		tabHost.addTab(More);

		tabHost.setOnTabChangedListener(this);
		setCurentTab(curentTab);
	}

	void setCurentTab(int curentTab) {
		// Tab extras are 1-based and TabHost indexes are 0-based. Any value outside 1 to 4,
		// including the default 0, opens Playlists.
		switch (curentTab) {
		case 1:
			tabHost.setCurrentTab(0);
			break;
		case 2:
			tabHost.setCurrentTab(1);
			break;
		case 3:
			tabHost.setCurrentTab(2);
			break;
		case 4:
			tabHost.setCurrentTab(3);
			break;
		default:
			tabHost.setCurrentTab(0);
		}
		setTabColor();
	}

	public void hideTabBar() {
		getTabHost().getTabWidget().setVisibility(View.GONE);

	}

	public void showTabBar() {
		getTabHost().getTabWidget().setVisibility(View.VISIBLE);
	}

	public void setTabColor() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);
		}
		// First every indicator is made transparent, then only the current one gets the
		// translucent black color, so exactly one tab stays highlighted.
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundColor(Color.parseColor("#50000000"));
	}

	@Override
	public void onTabChanged(String tabId) {
		setTabColor();
	}

	@Override
	public void onBackPressed() {


		super.onBackPressed();
	}

}
