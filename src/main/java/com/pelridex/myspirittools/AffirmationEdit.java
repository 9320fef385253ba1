/*
 * Edits one stored affirmation playlist item chosen by the "ItemID" intent extra. onCreate binds
 * the widgets, reads the item's row into itemConfig, shows it on the widgets, and records the
 * duration of the loaded selection in previousDuraiton. Save requires at least one of the four
 * track boxes to be on. It then writes the flags and volumes back to the affirmation table, stores
 * a recomputed duration in seconds on the playlist item row, and goes back through
 * FirstGroup.group. The mydb and contentValue fields are shared by both writes, so each write
 * reopens or clears them first.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class AffirmationEdit extends PzActivity
{

	/**
	 * Reassigned on every open and closed after each use; it holds no connection between calls.
	 */
	SQLiteDatabase mydb;
	
	CheckBox checkVision, checkEquanimity, checkMBWB, heart, chime;
	SeekBar seekInstr, seekMusic;
	
	/**
	 * Holds eight values per row read, in the column order listed in setItemConfig.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer> ();
	/**
	 * Duration in seconds of the selection as first loaded, used as the baseline when saving.
	 */
	float previousDuraiton = 0;
	ContentValues contentValue = new ContentValues();
	
	
	 @Override
    public void onCreate(Bundle savedInstanceState) 
	 {
	       super.onCreate(savedInstanceState);
	       
	       // The inflater comes from the parent activity, and the same parent hosts the validation
	       // dialog, so this screen expects to run inside an activity group.
	       LayoutInflater inflator = LayoutInflater.from(getParent());
	       final View viewToLoad = inflator.inflate(R.layout.affirmations_edit, null);
	       setContentView(viewToLoad);

	       Header();
           configItems();
	       getPlaylistItems();
	       setItemConfig();
	       // Must follow setItemConfig so the duration reflects the loaded checkboxes rather than
	       // the layout defaults.
	       previousDuraiton = configDuration();
	        
	       saveEdits();
	       cancleEdits();   
	         

		}
	 
	 /**
	  * Appends each track's length to its label; each call adds another suffix.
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
		 * Rounds milliseconds to seconds before splitting them. For example, 60,000 ms gives " (1m
		 * 0s)". The player is released after reading.
		 */
		String  configDuration(TextView txt, Integer instr)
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
	 * The ItemID extra is concatenated into the query as an integer. Each matching row appends
	 * eight values, but setItemConfig reads only indices 1 to 7, which belong to the first row.
	 */
	void getPlaylistItems()
	{
		itemConfig.clear();
		
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH+SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		try
		{
			Cursor cursor = mydb.rawQuery
					("SELECT * FROM "+ SplashScreen.AFFIRAMATION_TABLE + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);

			if(cursor != null)
			{
			 	// On an empty result moveToFirst fails, isFirst is false and the loop is skipped,
			 	// leaving itemConfig empty.
			 	cursor.moveToFirst();
			
				if(cursor.isFirst())
				{
					do
					{
						int ID = cursor.getInt(cursor.getColumnIndex("ID"));
						int Cosmic = cursor.getInt(cursor.getColumnIndex("Cosmic"));
						int Earth = cursor.getInt(cursor.getColumnIndex("Earth"));
						int Heart = cursor.getInt(cursor.getColumnIndex("Heart"));
						int Pranic = cursor.getInt(cursor.getColumnIndex("Pranic"));
						int Chime = cursor.getInt(cursor.getColumnIndex("Chime"));
						int InstrVol = cursor.getInt(cursor.getColumnIndex("InstrVol"));
						int MusicVol = cursor.getInt(cursor.getColumnIndex("MusicVol"));	
						
						itemConfig.add(ID);
						itemConfig.add(Cosmic);
						itemConfig.add(Earth);
						itemConfig.add(Heart);
						itemConfig.add(Pranic);
						itemConfig.add(Chime);
						itemConfig.add(InstrVol);
						itemConfig.add(MusicVol);
						
							
					}
					while(cursor.moveToNext());
				}
			}
			
		    cursor.close();
			mydb.close();
				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Leaves the widgets at their layout values when no row was loaded.
	 */
	void setItemConfig()
	{
		 //ID, Cosmic, Earth, Heart, Pranic, Chime, InstrVol, MusicVol
        
      if(itemConfig.size()>0)
      {
         // Column to checkbox mapping: Cosmic to Vision, Earth to Equanimity, Pranic to MBWB.
         checkVision.setChecked(intToBool(itemConfig.get(1)));
         checkEquanimity.setChecked(intToBool(itemConfig.get(2)));
         heart.setChecked(intToBool(itemConfig.get(3)));
         checkMBWB.setChecked(intToBool(itemConfig.get(4)));
         chime.setChecked(intToBool(itemConfig.get(5)));
         
		 // Stored volumes are applied directly; SeekBar limits them to its own range.
		 seekInstr.setProgress(itemConfig.get(6));
		 seekMusic.setProgress(itemConfig.get(7));
      }

	}
	
    /**
     * Any non-zero column value counts as checked.
     */
    boolean intToBool (int intVal)
    {       
		return (intVal != 0) ? true : false;
    }
    
    
	View.OnClickListener saveEditsListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{
			updateItemConfig();
		}
	};
	
	
	void saveEdits()
	{
		Button saveEditsBtn = (Button)findViewById(R.id.button1);
		saveEditsBtn.setOnClickListener(saveEditsListener);
	}
	
	void cancleEdits()
	{
		Button cancleEditsBtn = (Button)findViewById(R.id.button2);
		cancleEditsBtn.setOnClickListener(cancleEditsListener);
	}
	
	/**
	 * Discards unsaved widget changes by returning to the previous view in FirstGroup.group.
	 */
	View.OnClickListener cancleEditsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{	
			FirstGroup.group.back();
		}
	};
	
	
	/**
	 * Chime uses checkBox5 here, and the other four boxes use checkBox1 to checkBox4.
	 */
	void configItems()
	{
		checkVision = (CheckBox)findViewById(R.id.checkBox2);
		 checkEquanimity = (CheckBox)findViewById(R.id.checkBox1);
		 heart = (CheckBox)findViewById(R.id.checkBox4);
		 checkMBWB = (CheckBox)findViewById(R.id.checkBox3);
		 chime = (CheckBox)findViewById(R.id.checkBox5);
		
		 seekInstr = (SeekBar)findViewById(R.id.seekBar1);
		 seekMusic = (SeekBar)findViewById(R.id.seekBar2);	
	}
		
	/**
	 * Chime is left out of the validity check, since it adds nothing to the duration.
	 */
	void updateItemConfig ()
	{
		
		if(!checkVision.isChecked() && !checkEquanimity.isChecked() && !heart.isChecked() && !checkMBWB.isChecked() )
		{
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
	   		 
	        alert.setTitle("Invalid Configuration");
	        alert.setMessage("Please Set At least One Instruction on before continue");
	         
	        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        {
	              public void onClick(DialogInterface dialog, int whichButton)
	              { 
		   			  dialog.cancel();  
	            } 
	         });   
	       
	        alert.show();
		}
		else
		{
		
			mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
			
			contentValue.clear();
			
			// Booleans put into ContentValues are stored by SQLite as 1 or 0, the form intToBool
			// reads back.
			contentValue.put("Cosmic", checkVision.isChecked());
			contentValue.put("Earth", checkEquanimity.isChecked());
			contentValue.put("Heart", heart.isChecked());
			contentValue.put("Pranic", checkMBWB.isChecked());
			contentValue.put("Chime", chime.isChecked());
			
			contentValue.put("InstrVol", seekInstr.getProgress());
			contentValue.put("MusicVol", seekMusic.getProgress());	
			
			
			// The affirmation row is matched on its ItemID column.
			mydb.update(SplashScreen.AFFIRAMATION_TABLE, contentValue, "ItemID = "+getIntent().getExtras().getInt("ItemID"), null);		
			mydb.close();
			
			// Recomputed from the checkboxes now on screen, after the row update.
			float currentDuration = configDuration();
			
			if(previousDuraiton>currentDuration)
				currentDuration = previousDuraiton - (previousDuraiton - currentDuration);
			
			updatePlaylistItem(currentDuration);
			
			Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();	
			// Returns only after both rows are written and the toast is shown.
			FirstGroup.group.back();
		}

	}
	
	/**
	 * Matches the playlist item row on its ID column, using the same ItemID extra that the
	 * affirmation update uses.
	 */
	void updatePlaylistItem(float newDuration)
	{
		contentValue.clear();		
		contentValue.put("Duration", newDuration);		
			
		mydb = openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = "+getIntent().getExtras().getInt("ItemID"), null);		
		mydb.close();
		
	}
	
	/**
	 * Sums the lengths of the checked Equanimity, Vision, MBWB and Heart tracks and rounds to
	 * seconds. Chime adds nothing. Example: 60,000 + 95,400 ms gives 155 s. With nothing checked
	 * it returns 0.
	 */
	float configDuration()
	{
		float duration = 0;
		// Starts from an unprepared player so each branch can release the previous one
		// unconditionally; the final release frees whichever player is left.
		MediaPlayer mp = new MediaPlayer();
		
		if(checkEquanimity.isChecked())
		{	
			mp.release();
			mp =  MediaPlayer.create(this, R.drawable.affirmation_equanimity);
			duration = duration + (float)mp.getDuration();
		}
		
		if(checkVision.isChecked())
		{
			mp.release();
			mp =  MediaPlayer.create(this, R.drawable.affirmation_vision);
			duration = duration + (float)mp.getDuration();
		}
		if(checkMBWB.isChecked())
		{
			mp.release();
			mp =  MediaPlayer.create(this, R.drawable.affirmation_mbwb);
			duration = duration + (float)mp.getDuration();
		}
		if(heart.isChecked())
		{
			mp.release();
			mp =  MediaPlayer.create(this, R.drawable.instr_ground_earth);
			duration = duration + (float)mp.getDuration();
		}

		mp.release();
		return (float)Math.round(duration/1000.0); //this returns seconds
	}
}
