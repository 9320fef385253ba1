/*
 * Shows the vision screen. After setting the layout, hiding the header buttons and titling the
 * heading, it turns each parenthesized part of textView2 into a clickable span. A click starts
 * FeatureRequest as a FourthGroup child under "FeatureScreen" and pushes its view with
 * replaceView, so back pops it. Back presses are delegated to FourthGroup.group.back().
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class Vision extends PzActivity {
	
	private final int layoutResID = R.layout.vision_layout; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		header();
		linkifyText();
	}
	private void header(){
		Button imageButtonIntro = (Button)findViewById(R.id.button01);
		Button imageButtonTools = (Button)findViewById(R.id.button02);
		Button imageButtonExercise = (Button)findViewById(R.id.button03);
		TextView headingTextView = (TextView)findViewById(R.id.textview01);
		
		imageButtonIntro.setVisibility(View.GONE);
		imageButtonTools.setVisibility(View.GONE);
		imageButtonExercise.setVisibility(View.GONE);
		
		headingTextView.setText("Vision");
		headingTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	private void linkifyText(){
		TextView textViewVision3 = (TextView)findViewById(R.id.textView2);
		// ClickableSpan.onClick is only reached when the TextView has LinkMovementMethod set.
		textViewVision3.setMovementMethod(LinkMovementMethod.getInstance());
		// Reads the text placed by the layout, wraps its parenthesized parts in spans and sets it
		// back as spannable.
		textViewVision3.setText(addClickablePart(textViewVision3.getText().toString()), TextView.BufferType.SPANNABLE);
	}
	
	// Makes every "(...)" part of the text a link to the feature request screen
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		// Example: for "ab (cd) ef (gh)", idx1 is 3 and idx2 is 7, so the span covers "(cd)". The
		// next search from 7 finds 11 and idx2 becomes 15. indexOf then returns -1 and the loop
		// ends.
		int idx1 = str.indexOf("(");
		int idx2 = 0;
		while (idx1 != -1) {
		    // The +1 turns the position of ")" into an exclusive end, so the closing parenthesis
		    // is inside the span.
		    idx2 = str.indexOf(")", idx1) + 1;

		    ClickableSpan clickableSpanSimple = new ClickableSpan() {
		        
		        public void onClick(View view) {
		          
		        	Intent intent = new Intent(Vision.this, FeatureRequest.class);
		    		// Started under the fixed id "FeatureScreen" with CLEAR_TOP, the same id that
		    		// replaceView records, so FourthGroup.back() can destroy it by that id.
		    		View v = FourthGroup.group.getLocalActivityManager().startActivity("FeatureScreen", 
		    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		    		 FourthGroup.group.replaceView(v,"FeatureScreen");
		        }
		    };
		    ssb.setSpan(clickableSpanSimple, idx1, idx2, 0);        
		    // Searching from idx2 skips past the span just set.
		    idx1 = str.indexOf("(", idx2);
		}
		return ssb;
	}
	
	@Override
	public void onBackPressed() {
		FourthGroup.group.back();
	}
	
	/**
	 * Recursively walks a view tree and sets black text on each TextView whose tag is not
	 * "useNormalFont". It descends only into groups that have children.
	 */
	private void fontizeForm(ViewGroup progressBar) {
	    int count = progressBar.getChildCount(); 
	    for ( int i = 0; i < count; i++ ) {
	        View view = progressBar.getChildAt(i);
	        
	            if ( view instanceof TextView ) {
	            	TextView tv = (TextView) view;
	            	// A null tag counts as not "useNormalFont", so untagged TextViews turn black.
	            	if(tv.getTag() == null || (tv.getTag() !=null && !tv.getTag().toString().equals("useNormalFont"))) {
	            		tv.setTextColor(Color.BLACK);
	            	}
	            }
	            if ( view instanceof ViewGroup && ((ViewGroup)view).getChildCount() > 0 ) {
	            	fontizeForm((ViewGroup)view);
	            }
	    }
	}  
}
