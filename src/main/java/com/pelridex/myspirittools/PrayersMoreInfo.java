/*
 * Shows the full text of one prayer chosen on another screen, read from the serialized "Config"
 * holder in the intent. The holder's prayerID picks one of eight detail strings, and its
 * prayerName becomes the header title, so the holder must be loaded before either step. Every
 * TextView inside the scroll view is then recolored black.
 */
package com.pelridex.myspirittools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class PrayersMoreInfo extends PzActivity {
	
	final int layoutResID = R.layout.prayers_more_info;
	TextView viewPrayer;
	PrayersConfigHolder config = new PrayersConfigHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prayers_more_info);
		
		initilizeItems();
		showPrayers();
		//Apply custom text color to text in the scroll view
		ViewGroup group = (ViewGroup)findViewById(R.id.scrollView1);
		fontizeForm(group);
		header();
	}
	
	private void initilizeItems(){
		viewPrayer = (TextView)findViewById(R.id.textView1);
		config = (PrayersConfigHolder)getIntent().getSerializableExtra("Config");
	}
	
	private void header(){
		//Initialize header items
		Button bdefault = (Button)findViewById(R.id.button01);
		Button bsave = (Button)findViewById(R.id.button02);
		Button bcancle = (Button)findViewById(R.id.button03);
		TextView heading = (TextView)findViewById(R.id.textview01);
	
		//Hide un-necessary headers items
		bdefault.setVisibility(View.GONE);
		bsave.setVisibility(View.GONE);
		bcancle.setVisibility(View.GONE);
	
		
		heading.setText(config.prayerName);
		heading.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * prayerID values 0 to 7 map to PrayerDetails0 to PrayerDetails7; any other id leaves the text
	 * view with its layout text.
	 */
	private void showPrayers(){
		switch (config.prayerID) {
		case  0:
			viewPrayer.setText(R.string.PrayerDetails0);
			break;

		case 1:
			viewPrayer.setText(R.string.PrayerDetails1);
			break;	
			
		case 2:
			viewPrayer.setText(R.string.PrayerDetails2);
			break;
			
		case 3:
			viewPrayer.setText(R.string.PrayerDetails3);
			break;
			
		case 4:
			viewPrayer.setText(R.string.PrayerDetails4);
			break;
			
		case 5:
			viewPrayer.setText(R.string.PrayerDetails5);
			break;
			
		case 6:
			viewPrayer.setText(R.string.PrayerDetails6);
			break;
			
		case 7:
			viewPrayer.setText(R.string.PrayerDetails7);
			break;
		}
	}
	/**
	 * Walks the view tree depth-first and recolors each TextView black unless its tag's string is
	 * "useNormalFont". Because Button extends TextView, buttons in the group are recolored too.
	 * The walk only descends into groups that have children.
	 */
	private void fontizeForm(ViewGroup group) {
	    int n = group.getChildCount();
	    for (int i = 0; i < n; i++) {
	        View v = group.getChildAt(i);
	        
	        if (v instanceof TextView) {
	            TextView tv = (TextView) v;
	            if(tv.getTag()==null){
	            	tv.setTextColor(Color.BLACK);
	            }
	            else if(tv.getTag()!=null && !tv.getTag().toString().equals("useNormalFont")){
	            	tv.setTextColor(Color.BLACK);
	            }
	        }
	
	        if (v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0)
	            fontizeForm((ViewGroup)v);
	    }
	}
}
