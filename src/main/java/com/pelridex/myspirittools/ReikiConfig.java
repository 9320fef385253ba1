/*
 * Shows the Reiki Love settings, a chime checkbox and a volume seek bar, starting from values
 * saved in the ReikiLoveDefaults preferences. Each button handler copies the current widget values
 * into the shared config object before passing it on, either to ReikiPlay through startActivity or
 * to ReikiAddToPlaylist hosted inside SecondGroup. configItems must run first in onCreate because
 * setDefaults and the handlers read chimeChekBox and volume.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class ReikiConfig extends PzActivity{
	
	CheckBox chimeChekBox;
	SeekBar  volume;
	/**
	 * Reused on every click; both fields are overwritten from the widgets just before each send.
	 */
	ReikiConfigPass config = new ReikiConfigPass();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reiki_config);
        Header();
        configItems();  
        saveDefaults();
        setDefaults();
        beginNow();        
        addPlaylist();
        showDetails();
    }
    void showDetails()
    {
    	TextView  tv = (TextView) this.findViewById(R.id.textView5);
    	ImageView iv = (ImageView) this.findViewById(R.id.imageView1);
    	tv.setOnClickListener(clickListener);
    	iv.setOnClickListener(clickListener);
    }
    /**
     * Opens DetailedInstructions for Reiki Love inside SecondGroup's local activity manager and
     * swaps the group's view, so it stays within the group.
     */
    OnClickListener clickListener = new OnClickListener()
    {
    public void onClick(View v)
    {
    	DetailedInstructions.callerName activityName = DetailedInstructions.callerName.ReikiLove;
        Intent intent =  new Intent (ReikiConfig.this, DetailedInstructions.class);
        intent.putExtra("ActivityDetail", activityName);
        View view = SecondGroup.group.getLocalActivityManager().startActivity("DetailedInstructions", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		SecondGroup.group.replaceView(view);  
    }
    };
    void addPlaylist()
    {
    	ImageButton button = (ImageButton) findViewById(R.id.imageButton2);
    	button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
				
				Intent intent =  new Intent (ReikiConfig.this ,ReikiAddToPlaylist.class);   
				intent.putExtra("Config", config);
				// "ConfigScreen" makes ReikiAddToPlaylist return through SecondGroup.group.back()
				// after saving instead of finishing.
				intent.putExtra("PriviousActivity", "ConfigScreen"); 
				View view = SecondGroup.group.getLocalActivityManager().startActivity("ReikiAddToPlaylistt", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				SecondGroup.group.replaceView(view);
			}
		});
    }
    /**
     * Starts ReikiPlay as a normal activity and tags the caller as ReikiLoveConfig.
     */
    void beginNow()
    {
    	ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
    	button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();
								
				ReikiPlay.ReikiCallerActivity activityName = ReikiPlay.ReikiCallerActivity.ReikiLoveConfig;
				//Start Reiki Play Screen			
				Intent intent =  new Intent (ReikiConfig.this ,ReikiPlay.class);						
				intent.putExtra("Config", config);
				intent.putExtra("Caller",activityName);
				startActivity(intent);
			}
		});
    }
    /**
     * Missing keys fall back to volume 100 and chime off; any exception is logged, and the widgets
     * keep their values.
     */
    void setDefaults()
    {
    	
    	try
    	{
    		SharedPreferences myPrefs = getSharedPreferences("ReikiLoveDefaults",MODE_PRIVATE);
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked( myPrefs.getBoolean("Chime", false));
		
		}
    	catch(Exception e)
    	{
			Log.w("Set Preferences","SharedPreferences Empty");    		
		}
    }
    /**
     * commit writes the preferences synchronously, so setDefaults reads these values the next time
     * the screen opens.
     */
    void saveDefaults()
    {
    	Button saveDefaultsBtn = (Button) this.findViewById(R.id.button3);
    	saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				SharedPreferences myPrefs = getSharedPreferences("ReikiLoveDefaults",MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());
				prefsEditor.commit();
				Toast.makeText(ReikiConfig.this,"Settings saved as Default", Toast.LENGTH_SHORT).show();
			}
		});
    }
    void configItems()
    {
    	chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
    	volume = (SeekBar) findViewById(R.id.seekBar1);
    }
    
    void Header()
    {
    	final Button btnHome = (Button) findViewById(R.id.button01);
    	final Button btnPlays = (Button) findViewById(R.id.button02);
    	final Button btnConfig = (Button) findViewById(R.id.button03);
    	final TextView tvHeading = (TextView) findViewById(R.id.textview01);
    	btnHome.setVisibility(View.GONE);
    	btnPlays.setVisibility(View.GONE);
    	btnConfig.setVisibility(View.GONE);
    	tvHeading.setText("Reiki Love");
    	tvHeading.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
    	
    }  
    /**
     * Walks the view tree recursively and sets every TextView to normal sans-serif black text,
     * except those tagged "useNormalFont", which are left as they are.
     */
    private void fontizeForm(ViewGroup parent) 
	{   
	    int mCount = parent.getChildCount();
	    for (int i = 0; i < mCount; i++)
	    {
	        View mView = parent.getChildAt(i);
	        if (mView instanceof TextView)
	        {
	            TextView mTv = (TextView) mView;
	            if (mTv.getTag() == null)
	            {
	                mTv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);  
	                mTv.setTextColor(Color.BLACK);
	            }
	            else
	            {
	                if (mTv.getTag() != null && !mTv.getTag().toString().equals("useNormalFont"))
	                {
	                    mTv.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL); 
	                    mTv.setTextColor(Color.BLACK);
	                }
	            }
	        }
	        if (mView instanceof ViewGroup) // This is where the recursion occurs.    
	            if (((ViewGroup) mView).getChildCount() > 0)
	                fontizeForm((ViewGroup)mView);   
	    }
	}
   
}
