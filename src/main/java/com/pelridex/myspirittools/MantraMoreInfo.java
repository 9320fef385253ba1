/*
 * Shows descriptive text for the mantra chosen on the config screen: the "Config" holder extra
 * supplies both the header title and the mantraID that picks one of fifteen detail strings.
 * initilizeItems must run before showMantra and header because both read the holder it loads.
 * Afterwards fontizeForm walks the scroll view's view tree and sets the text colour.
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

public class MantraMoreInfo extends PzActivity {

	//layout id
	final int layoutResID=R.layout.mantra_more_layout;

	//intialize
	TextView viewMantra;
	MantraConfigHolder config=new MantraConfigHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout is set directly by resource id here rather than inflated through the parent
		// activity as on the config screens.
		setContentView(layoutResID);

		//initialize function
		initilizeItems();
		showMantra();
		ViewGroup background =(ViewGroup)findViewById(R.id.scrollView1);
		fontizeForm(background);
		header();
	}

	//initialize all the items
	private void initilizeItems() {
		viewMantra=(TextView)findViewById(R.id.textView1);
		// Replaces the empty holder created at field initialization with the one sent by the
		// launching screen.
		config = (MantraConfigHolder) getIntent().getSerializableExtra("Config");
	}

	//header of this activity
	private void header(){
		//get all buttons
		Button homeButton=(Button)findViewById(R.id.button01);
		Button backbutton=(Button)findViewById(R.id.button02);
		Button Playbutton=(Button)findViewById(R.id.button03);
		TextView header=(TextView)findViewById(R.id.textview01);

		//remove the buttons
		homeButton.setVisibility(View.GONE);
		backbutton.setVisibility(View.GONE);
		Playbutton.setVisibility(View.GONE);
		header.setText(config.mantraName);
		header.setTypeface(Typeface.SANS_SERIF, 1);
	}

	//setting selected Mantra on the textview to show
	private void showMantra(){
		// IDs 0 to 14 each select MantraDetails0 to MantraDetails14; any other ID leaves the text
		// view as laid out.
		switch(config.mantraID){

		case 0: viewMantra.setText(R.string.MantraDetails0);
		break;

		case 1: viewMantra.setText(R.string.MantraDetails1);
		break;

		case 2: viewMantra.setText(R.string.MantraDetails2);
		break;

		case 3: viewMantra.setText(R.string.MantraDetails3);
		break;

		case 4: viewMantra.setText(R.string.MantraDetails4);
		break;

		case 5: viewMantra.setText(R.string.MantraDetails5);
		break;

		case 6: viewMantra.setText(R.string.MantraDetails6);
		break;

		case 7: viewMantra.setText(R.string.MantraDetails7);
		break;

		case 8: viewMantra.setText(R.string.MantraDetails8);
		break;

		case 9: viewMantra.setText(R.string.MantraDetails9);
		break;

		case 10: viewMantra.setText(R.string.MantraDetails10);
		break;

		case 11: viewMantra.setText(R.string.MantraDetails11);
		break;

		case 12: viewMantra.setText(R.string.MantraDetails12);
		break;

		case 13: viewMantra.setText(R.string.MantraDetails13);
		break;

		case 14: viewMantra.setText(R.string.MantraDetails14);
		break;
		}
	}

	//adjust the fonts
	private void fontizeForm(ViewGroup background) {
		int count=background.getChildCount();
		View view;

		for(int i=0;i<count;i++){
			view=background.getChildAt(i);
			if(view instanceof TextView){
				TextView tv=(TextView)view;
				// A TextView (buttons included, as Button extends TextView) turns black unless its
				// tag is exactly "useNormalFont", which keeps its colour.
				if(tv.getTag()==null){
					tv.setTextColor(Color.BLACK);
				}else{
					if(!tv.getTag().toString().equals("useNormalFont")){
						tv.setTextColor(Color.BLACK);
					}
				}
			}
			if(view instanceof ViewGroup && ((ViewGroup)view).getChildCount()>0){
				fontizeForm((ViewGroup)view);
			}
		}
	}

}
