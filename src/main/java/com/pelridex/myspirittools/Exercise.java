/*
 * Shows the exercises screen. onCreate inflates the exercise layout, hides the three shared header
 * buttons and sets the title, then wires each exercise button to the one shared SelectExercises
 * listener. Every button method looks up its view by id and registers that same listener, so all
 * clicks on this screen are handled in one place. Each id must exist in R.layout.exercise, or
 * findViewById returns null and setOnClickListener throws. Back navigation leaves the screen by
 * relaunching TabForSplash at tab 0.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class Exercise extends PzActivity 
{
	/**
	 * A single listener instance serves every exercise button. It receives this activity as its
	 * constructor argument and is created with the field, before onCreate runs, so it already
	 * exists when the button methods register it.
	 */
	SelectExercises listener = new SelectExercises(this);
	int scrollX = 0;
	int scrollY = 0;
	
	 @Override
	    public void onCreate(Bundle icicle) 
	    {
	        super.onCreate(icicle);
	        // The layout must be set before any findViewById call below, because the lookups
	        // search this content view.
	        setContentView(R.layout.exercise);
	        // Header runs first, but the order of the button calls does not matter, since each one
	        // only attaches the shared listener to a different view.
	        Header();
	        GMeditationBtn();
	        BAOBtn();
	        SBBtn();
	        EvoChakraBtn();
	        EvoCommunBtn();
	        ReikiLoveBtn();
	        ChoKuReiBtn();
	        MBWBBtn();
	        AwarenessBtn();
	        GuidedOriginalBtn();
	        EternalPersPectiveBtn();
	        ShamansJourneyBtn();
	        SpaciousnessMeditationBtn();
	        WakeUpSlowBtn();
	        MantraBtn();
	        RelaxationBtn();
	        AffiramationBtn();
	        PrayersBtn();
	        MeditationTimerBtn();
	        IntoSleepBtn();
	        SelfMassageBtn();
	        QuiteMindBtn();
	        
	    }
	 
	 /**
	  * Adapts the shared header layout for this screen. The three header buttons are set to GONE
	  * so they take no space, and the title text is set in bold sans serif.
	  */
	 void Header()
	    {
	    	Button button1 = (Button) findViewById(R.id.button01);
	        button1.setVisibility(View.GONE);
	        Button button2 = (Button) findViewById(R.id.button02);
	        button2.setVisibility(View.GONE);
	        Button button3 = (Button) findViewById(R.id.button03);
	        button3.setVisibility(View.GONE);
	        TextView text = (TextView) findViewById(R.id.textview01);
	        text.setText("Exercises");
	        text.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
	       
	    }
	 
	 void GMeditationBtn()
	 {
		// The id GMeditaion_Btn must match the layout resource exactly, or the lookup returns
		// null.
		Button btn = (Button) findViewById(R.id.GMeditaion_Btn);
		btn.setOnClickListener(listener);
	 }
	 void BAOBtn()
	 {
		Button btn = (Button) findViewById(R.id.BAO_Btn);
		btn.setOnClickListener(listener);
	 }
	 void SBBtn()
	 {
		Button btn = (Button) findViewById(R.id.sb_btn);
		btn.setOnClickListener(listener);
	 }
	 
	 void EvoChakraBtn()
	 {
		Button btn = (Button) findViewById(R.id.EvoChakra_Btn);
		btn.setOnClickListener(listener);
	 }
	 
	 void EvoCommunBtn()
	 {
		Button btn = (Button) findViewById(R.id.EvoCommun_Btn);
		btn.setOnClickListener(listener);
	 }
	 void ReikiLoveBtn()
	 {
		Button btn = (Button) findViewById(R.id.ReikiLove_Btn);
		btn.setOnClickListener(listener);
	 }
	 void ChoKuReiBtn()
	 {
		Button btn = (Button) findViewById(R.id.ChoKuRei_Btn);
		btn.setOnClickListener(listener);
	 }
	 /**
	  * These private button methods work the same way as the package-private ones above, and only
	  * their visibility differs.
	  */
	 private void MBWBBtn()
	 {
		 Button btn = (Button) findViewById(R.id.Mind_Body_btn);
		 btn.setOnClickListener(listener);
	 }
	 private void AwarenessBtn()
	 {
		 Button btn = (Button) findViewById(R.id.Awareness_btn);
		 btn.setOnClickListener(listener);
	 }
	 private void GuidedOriginalBtn()
	 {
		 Button btn = (Button) findViewById(R.id.Guided_Original_Btn);
		 btn.setOnClickListener(listener);
	 }
	 private void EternalPersPectiveBtn()
	 {
		 Button btn = (Button) findViewById(R.id.Eternal_Perspective_Btn);
		 btn.setOnClickListener(listener);
	 }
	 private void ShamansJourneyBtn()
	 { 
		 Button btn = (Button) findViewById(R.id.button_shamansjourny);
		 btn.setOnClickListener(listener);
	 }
	 private void SpaciousnessMeditationBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_spaciousness_meditation);
		 btn.setOnClickListener(listener);
	 }
	 private void WakeUpSlowBtn()
	 {
		 Button btn = (Button) findViewById(R.id.Wakeupslow_btn);
		 btn.setOnClickListener(listener);
	 }
	 private void MantraBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_mantra);
		 btn.setOnClickListener(listener);
	 }
	 private void RelaxationBtn()
	 {
		 Button btn = (Button) findViewById(R.id.relaxation_btn);
		 btn.setOnClickListener(listener);
	 }
	 private void AffiramationBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_affiramation);
		 btn.setOnClickListener(listener);
	 }
	 private void PrayersBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_prayer);
		 btn.setOnClickListener(listener);
	 }
	 private void MeditationTimerBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_meditation_timer);
		 btn.setOnClickListener(listener);
	 }
	 private void IntoSleepBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_intosleep);
		 btn.setOnClickListener(listener);
	 }
	 private void SelfMassageBtn()
	 { 
		 Button btn = (Button) findViewById(R.id.button_selfmassage);
		 btn.setOnClickListener(listener);
	 }
	 private void QuiteMindBtn()
	 {
		 Button btn = (Button) findViewById(R.id.button_quitemind);
		 btn.setOnClickListener(listener);
	 }
	 
	 @Override
	 	public void onBackPressed()
	 {
		 // Brings TabForSplash forward with extra CT set to 0. CLEAR_TOP drops activities above an
		 // existing instance of it, and NEW_TASK lets it start from this context.
		 startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		 // super.onBackPressed then finishes this activity after the launch is requested, so the
		 // user lands on the tab screen rather than on the previous screen.
		 super.onBackPressed();
	 }
}
