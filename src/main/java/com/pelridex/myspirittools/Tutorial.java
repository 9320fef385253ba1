/*
 * Shows the tutorial screen inside the group that FourthGroup manages. On create it sets the
 * layout, hides the three header buttons and titles the heading "Tutorial". It then attaches a
 * touch listener to the video player area that opens VideoPlay. Back presses go to
 * FourthGroup.group.back(), so the group pops this screen.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class Tutorial extends PzActivity {
	
	final int layoutResID = R.layout.tutorial_screen;
	TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before header and initilizeItems, since both look up views by id in this
		// layout.
		setContentView(layoutResID);
		header();
		initilizeItems();
	}
	
	@Override
	protected void onResume() {
		Log.w("Tutorial", "resume");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.w("Tutorial", "destroy");
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Relies on FourthGroup.group having been set by a FourthGroup onCreate before this screen
		// handles back.
		FourthGroup.group.back();
	}
	
	private void header(){
		Button imageButtonIntro = (Button)findViewById(R.id.button01);
		Button imageButtonTools = (Button)findViewById(R.id.button02);
		Button imageButtonExercise = (Button)findViewById(R.id.button03);
		TextView headingTextView = (TextView)findViewById(R.id.textview01);
		
		imageButtonIntro.setVisibility(View.GONE);
		imageButtonTools.setVisibility(View.GONE);
		imageButtonExercise.setVisibility(View.GONE);
		
		headingTextView.setText("Tutorial");
		headingTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	

	private void initilizeItems() {
		textView = (TextView)findViewById(R.id.textView1);
		
		LinearLayout layoutVideoPlayer = (LinearLayout)findViewById(R.id.layoutVideoPlayer);
		layoutVideoPlayer.setOnTouchListener(onTouchListener);
	}
	// Touching the player area opens the video screen
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
            Log.w("VedioView", "View touched.");
            // VideoPlay is started with this activity's startActivity rather than through
            // FourthGroup.replaceView, so it opens outside the group's view stack.
            Intent intent = new Intent(Tutorial.this, VideoPlay.class);
            startActivity(intent);
			// Returning false leaves the event unconsumed, so the layout's own touch handling
			// still runs.
			return false;
		}
	};
	
	
}
