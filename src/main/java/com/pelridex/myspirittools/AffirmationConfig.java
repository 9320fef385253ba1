/*
 * Lets the user pick which affirmation tracks to play and set two volume levels, then either start
 * playback or hand the choice on to be added to a playlist. onCreate looks up the widgets into
 * fields first, because every later step reads those fields. setDefaults then fills the widgets
 * from the "AffirmationDefaults" preferences, which the save button writes back. The begin and add
 * buttons both pack the same seven-integer list, and the add and details actions swap the view
 * shown inside SecondGroup.group instead of starting a separate screen.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class AffirmationConfig extends PzActivity
{

	/**
	 * Checkbox fields are null until configItems binds them to the layout.
	 */
	CheckBox cosmic;
	CheckBox earth;
	CheckBox pranic;
	CheckBox chime;
	CheckBox heart;
	
	SeekBar seekInstr, seekMusic;	

	SeekBarListener instrSeekListner = new SeekBarListener();
	SeekBarListener musicSeekListner = new SeekBarListener();


    /**
     * configItems must run before setDefaults; otherwise the fields are still null and the
     * resulting exception is caught and printed inside setDefaults, leaving the widgets at their
     * layout values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.affirmations_config);       

        Header();
        configItems();
        
        saveDefaults();
        setDefaults();
        beginNow();
        addPlaylist();
        showDetails();

	}
    

    
	/**
	 * Starts DetailedInstructions through SecondGroup.group's local activity manager under the id
	 * "DetailedInstructions" with FLAG_ACTIVITY_CLEAR_TOP, passing the Affiramation caller
	 * constant as "ActivityDetail", then puts its decor view in place of the current one.
	 */
	View.OnClickListener detailListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.Affiramation;
    		Intent i = new Intent(AffirmationConfig.this, DetailedInstructions.class);
    		i.putExtra("ActivityDetail", activityName);
    		View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		SecondGroup.group.replaceView(view);	
		}
	};
	
	/**
	 * The label and the icon share one listener, so tapping either opens the same details view.
	 */
	void showDetails()
	{
		TextView radText = (TextView)findViewById(R.id.textView8);
		ImageView radIcon = (ImageView)findViewById(R.id.imageView1);
		
		radText.setOnClickListener(detailListner);
		radIcon.setOnClickListener(detailListner);
	}
	
    void beginNow()
    {
    	ImageButton beginBtn = (ImageButton)findViewById(R.id.imageButton1);    	
    	beginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{	

				// Fixed order: earth, cosmic, pranic, heart and chime flags as 0 or 1, then
				// instruction progress, then music progress. For example, only earth checked with
				// volumes 100 and 0 gives [1,0,0,0,0,100,0].
				ArrayList<Integer> itemConfig = new ArrayList<Integer> ();
				
				itemConfig.add(boolToInt(earth.isChecked()));
				itemConfig.add(boolToInt(cosmic.isChecked()));
				itemConfig.add(boolToInt(pranic.isChecked()));
				itemConfig.add(boolToInt(heart.isChecked()));
				itemConfig.add(boolToInt(chime.isChecked()));
				itemConfig.add(seekInstr.getProgress());
				itemConfig.add(seekMusic.getProgress());
				
				Log.w("Prog", seekInstr.getProgress() +"");
				
		   		// The Config constant under "Caller" and the list under "Config" travel together
		   		// in one intent, which is started as a normal activity rather than inside the
		   		// group.
		   		AffirmationPlay.AffirmationPC pcCaller = AffirmationPlay.AffirmationPC.Config;
				Intent instr = new Intent(AffirmationConfig.this, AffirmationPlay.class);
	    		instr.putIntegerArrayListExtra("Config", itemConfig);
	    		instr.putExtra("Caller", pcCaller);
	    		startActivity(instr);

			}
		});
    }
    
    /**
     * Encodes a checkbox state as 1 for checked and 0 otherwise, which is the form the "Config"
     * list carries.
     */
    int boolToInt (boolean boolVal)
    {
		return (boolVal) ? 1 : 0;
    }
    
    void addPlaylist()
    {
    	ImageButton addBtn = (ImageButton)findViewById(R.id.imageButton2);
    	addBtn.setOnClickListener(new View.OnClickListener() 
    	{			
			@Override
			public void onClick(View arg0) 
			{
				// Built exactly as in beginNow so that both receivers get the same seven-value
				// layout.
				ArrayList<Integer> itemConfig = new ArrayList<Integer> ();
				
				itemConfig.add(boolToInt(earth.isChecked()));
				itemConfig.add(boolToInt(cosmic.isChecked()));
				itemConfig.add(boolToInt(pranic.isChecked()));
				itemConfig.add(boolToInt(heart.isChecked()));
				itemConfig.add(boolToInt(chime.isChecked()));
				itemConfig.add(seekInstr.getProgress());
				itemConfig.add(seekMusic.getProgress());
				
				Intent addPlaylst = new Intent(AffirmationConfig.this, AffirmationATP.class);
				addPlaylst.putIntegerArrayListExtra("Config", itemConfig);
				// "PriviousActivity" is set to "ConfigScreen" so the receiving screen gets a
				// marker of where the request came from.
				addPlaylst.putExtra("PriviousActivity", "ConfigScreen");
				
	    		View view = SecondGroup.group.getLocalActivityManager().startActivity("AffirmationATP", addPlaylst.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    		SecondGroup.group.replaceView(view);

			}
		});
    }
    
   
	/**
	 * Layout ids to fields: checkBox1 is earth, checkBox2 cosmic, checkBox3 pranic, checkBox4
	 * heart, and the chime box has its own id.
	 */
	void configItems()
	{
		cosmic = (CheckBox)findViewById(R.id.checkBox2);
		earth = (CheckBox)findViewById(R.id.checkBox1);
		heart = (CheckBox)findViewById(R.id.checkBox4);
		pranic = (CheckBox)findViewById(R.id.checkBox3);
		chime = (CheckBox)findViewById(R.id.chime);
		 
		seekInstr = (SeekBar)findViewById(R.id.seekBar1);
		seekMusic = (SeekBar)findViewById(R.id.seekBar2);	


	}
	
	/**
	 * Appends each track's length to the matching label; because configDuration appends rather
	 * than replaces, a second call would add a second suffix.
	 */
	void setDurationText()
	{
		TextView equaDur = (TextView)findViewById(R.id.textView2);
		configDuration(equaDur, R.drawable.affirmation_equanimity);
		
		TextView visDur = (TextView)findViewById(R.id.textView3);
		configDuration(visDur, R.drawable.affirmation_vision);
		
		TextView mbwbDur = (TextView)findViewById(R.id.textView4);
		configDuration(mbwbDur, R.drawable.affirmation_mbwb);
		
		TextView groundDur = (TextView)findViewById(R.id.textView5);
		configDuration(groundDur, R.drawable.instr_ground_earth);
		
		
	}
	
	/**
	 * Reads the resource's length in milliseconds and rounds it to whole seconds. For example,
	 * 125,400 ms gives 125 s, then 2 minutes and 5 seconds, and the label gains " (2m 5s)". The
	 * player is released once the length is read.
	 */
	String configDuration(TextView txt, Integer instr)
	{
		MediaPlayer mp;
		mp =  MediaPlayer.create(this, instr);
		int duration = (int)mp.getDuration();
		int seconds = (int)Math.round(duration/1000.0); //this returns seconds
            
		int dispMins = seconds/60;
		int dispSec = seconds%60;
		String txtDur = "("+dispMins+"m "+dispSec+"s)";
		txt.setText(txt.getText() + " " + txtDur);
		
		mp.release();
		
		return txtDur;
	}
	
	
	/**
	 * When a key is absent, earth is checked, the other boxes are unchecked, instruction volume is
	 * 100 and music volume is 0.
	 */
	void setDefaults()
	{
		try
		{
	      SharedPreferences myPrefs = getSharedPreferences("AffirmationDefaults", MODE_PRIVATE);
	      
	      earth.setChecked(myPrefs.getBoolean("Earth", true));
	      cosmic.setChecked(myPrefs.getBoolean("Cosmic", false));
	      pranic.setChecked(myPrefs.getBoolean("Pranic", false));
	      heart.setChecked(myPrefs.getBoolean("Heart", false));
	      chime.setChecked(myPrefs.getBoolean("Chime", false));
	      seekInstr.setProgress(myPrefs.getInt("instrVol", 100));
	      seekMusic.setProgress(myPrefs.getInt("musicVol", 0));

		} catch (Exception e) {
		     e.printStackTrace();
		}
	}
	
	/**
	 * The keys written here match the keys setDefaults reads; commit writes synchronously before
	 * the toast appears.
	 */
	void saveDefaults()
	{
		Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
		saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				SharedPreferences myPrefs = getSharedPreferences("AffirmationDefaults", MODE_PRIVATE);
			    
			    SharedPreferences.Editor prefsEditor = myPrefs.edit();
			    prefsEditor.putBoolean("Cosmic", cosmic.isChecked());
			    prefsEditor.putBoolean("Earth", earth.isChecked());
			    prefsEditor.putBoolean("Heart", heart.isChecked());
			    prefsEditor.putBoolean("Pranic", pranic.isChecked());
			    prefsEditor.putBoolean("Chime", chime.isChecked());			    
			    prefsEditor.putInt("instrVol", seekInstr.getProgress());			    
			    prefsEditor.putInt("musicVol", seekMusic.getProgress());
			    
			    prefsEditor.commit();
			    Toast.makeText(AffirmationConfig.this, "Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Hides the three shared header buttons and sets the title, so the header shows text only.
	 */
	void Header()
	{
		Button headerBtn1 = (Button)findViewById(R.id.button01);
		Button headerBtn2 = (Button)findViewById(R.id.button02);
		Button headerBtn3 = (Button)findViewById(R.id.button03);
		TextView headerText = (TextView)findViewById(R.id.textview01);
		
		headerBtn1.setVisibility(Button.GONE);
		headerBtn2.setVisibility(Button.GONE);
		headerBtn3.setVisibility(Button.GONE);
		
		headerText.setText("Affirmations");
		headerText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	  /**
	   * Walks the view tree depth first. Every TextView, including buttons and checkboxes since
	   * they extend TextView, gets sans-serif normal text in a light colour unless its tag is
	   * "useNormalFont". Only non-empty groups are recursed into.
	   */
	  private void fontizeForm(ViewGroup vg){
	        int nkids = vg.getChildCount();

	        for (int ii = 0; ii < nkids; ++ii)
	        {
	            View v = vg.getChildAt(ii);

	            if (v instanceof TextView)
	            {
	               TextView tv = (TextView)v;

	               if (tv.getTag() == null ||
	                    (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont")))
	               {
	               		tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	               		tv.setTextColor(Color.rgb(248, 232, 200));
	               }
	            }

	            if (v instanceof ViewGroup && (((ViewGroup)v).getChildCount() > 0))
	            {
	                fontizeForm((ViewGroup)v);
	            }
	        }
	    }
	
}
