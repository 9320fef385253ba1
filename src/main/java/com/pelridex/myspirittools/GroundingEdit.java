/*
 * Edits one stored grounding playlist item, whose key arrives as the "ItemID" intent extra.
 * onCreate reads that row into itemConfig, copies it into the checkboxes and seek bars, and
 * records the total instruction length of the stored selection. Save checks the selection, updates
 * the meditation row, recomputes the length and writes it to the playlist item row with the same
 * ID, then returns through FirstGroup. mydb and contentValue are shared by both updates and
 * reopened or cleared before each use.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

import java.util.ArrayList;

public class GroundingEdit extends PzActivity
{
	SQLiteDatabase mydb;
	CheckBox chime,heart,pranic,cosmic,earth;
	SeekBar seekInstr,seekMusic;
	/**
	 * Total instruction length in whole seconds of the selection as loaded, taken before any
	 * edits.
	 */
	float previousDuraiton = 0;
	/**
	 * Reused for both table updates; each use clears it first so columns from one update do not
	 * carry into the other.
	 */
	ContentValues contentValue = new ContentValues();
	/**
	 * Eight values per matching row: 0 ID, 1 Cosmic, 2 Earth, 3 Heart, 4 Pranic, 5 Chime, 6
	 * InstrVol, 7 MusicVol.
	 */
	ArrayList<Integer> itemConfig = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Inflated with the parent activity's context rather than this activity's.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.grounding_edit, null);

		this.setContentView(viewToLoad);		
		
		Header();
		configItems();
		setDurationText();
		getPlaylistItems();
		// Must follow getPlaylistItems; configDuration comes after it so the length reflects the
		// stored selection rather than the layout's initial state.
		setItemConfig();
		previousDuraiton = configDuration();
		saveEdits();
		cancleEdits();
	}
	
	void setDurationText(){
		TextView cosmicDuration = (TextView)findViewById(R.id.textView2);
		configDuration(cosmicDuration,R.drawable.instr_ground_earth);
		TextView earthDuration = (TextView)findViewById(R.id.textView3);
		configDuration(earthDuration,R.drawable.instr_ground_cosmic);
		TextView prasnicDuration = (TextView)findViewById(R.id.textView4);
		configDuration(prasnicDuration,R.drawable.instr_ground_earth);
		TextView heartDuration = (TextView)findViewById(R.id.textView5);
		configDuration(heartDuration,R.drawable.instr_ground_earth);		
	}

	/**
	 * Same rounding as the config screen: for example, 61600 ms rounds to 62 s and appends "(1m
	 * 2s)" to the label.
	 */
	String configDuration(TextView text,Integer mediaID){
		MediaPlayer mp;
		double duration;

		mp= MediaPlayer.create(this, mediaID);

		duration=Math.round(mp.getDuration()/1000.0);
		int min=(int)duration/60;
		int sec=(int)duration%60;
		String Duration = "("+min+"m "+sec+"s)";

		text.setText(text.getText()+" "+Duration);
		mp.release();

		return Duration;
	}
	
	void Header()
	{
		Button b1=(Button)findViewById(R.id.button01);
		Button b2=(Button)findViewById(R.id.button02);
		Button b3=(Button)findViewById(R.id.button03);
		TextView txt=(TextView)findViewById(R.id.textview01);

		b1.setVisibility(View.GONE);
		b2.setVisibility(View.GONE);
		b3.setVisibility(View.GONE);

		txt.setText("Grounding Meditation");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}


	
	void getPlaylistItems()
	{
		// Cleared so a second load does not append after old values.
		itemConfig.clear();
		
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		try 
		{
			// If the intent has no extras, getExtras returns null and the exception is caught
			// below, leaving itemConfig empty.
			Cursor surCur = mydb.rawQuery("SELECT * FROM " + SplashScreen.G_MEDITATION_TABLE + " WHERE ItemID = " + this.getIntent().getExtras().getInt("ItemID"), null);
			
			if (surCur != null) 
			{ 
				// On an empty result moveToFirst fails and isFirst is false, so the loop is
				// skipped. Each matching row appends eight values, but setItemConfig reads only
				// the first eight.
				surCur.moveToFirst(); 
				
				if (surCur.isFirst()) 
				{
					do 
					{
						int ID = surCur.getInt(surCur.getColumnIndex("ID"));
						int Cosmic = surCur.getInt(surCur.getColumnIndex("Cosmic"));
						int Earth = surCur.getInt(surCur.getColumnIndex("Earth"));
						int Heart = surCur.getInt(surCur.getColumnIndex("Heart"));
						int Pranic = surCur.getInt(surCur.getColumnIndex("Pranic"));
						int Chime = surCur.getInt(surCur.getColumnIndex("Chime"));
						int InstrVol = surCur.getInt(surCur.getColumnIndex("InstrVol"));
						int MusicVol = surCur.getInt(surCur.getColumnIndex("MusicVol"));
						
						itemConfig.add(ID);
						itemConfig.add(Cosmic);
						itemConfig.add(Earth);
						itemConfig.add(Heart);
						itemConfig.add(Pranic);
						itemConfig.add(Chime);
						itemConfig.add(InstrVol);
						itemConfig.add(MusicVol);
					} 
					while (surCur.moveToNext());
				} 
			}

            surCur.close();
            mydb.close();
		} 
		catch (Exception ex) 
		{
			Log.w("GetPlaylistItemConfig", "Error in Reading Playlist Item Config: " + ex);
		}	
	}
	
	void setItemConfig()
	{
		// With no row loaded, the controls keep the layout's initial state.
		if (itemConfig.size() > 0) 
		{
			cosmic.setChecked(intToBool(itemConfig.get(1)));
			earth.setChecked(intToBool(itemConfig.get(2)));
			heart.setChecked(intToBool(itemConfig.get(3)));
			pranic.setChecked(intToBool(itemConfig.get(4)));
			chime.setChecked(intToBool(itemConfig.get(5)));
			seekInstr.setProgress(itemConfig.get(6));
			seekMusic.setProgress(itemConfig.get(7));
		}
	}
	
	/**
	 * Any nonzero stored value counts as checked, not only 1.
	 */
	boolean intToBool(int val)
	{
		boolean isTrue = false;
		
		if (val != 0) isTrue = true;
		
		return isTrue;
	}
	
	void saveEdits()
	{
		Button saveBtn = (Button)findViewById(R.id.button1);
		
		saveBtn.setOnClickListener(saveEditsListener);
	}
	
	/**
	 * Created with the activity and attached later by saveEdits.
	 */
	OnClickListener saveEditsListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			updateItemConfig();
		}	
	};
	
	void cancleEdits()
	{
		Button cancleBtn = (Button)findViewById(R.id.button2);
		
		cancleBtn.setOnClickListener(cancleEditsListener);
	}
	
	OnClickListener cancleEditsListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Returns without writing anything.
			FirstGroup.group.back();
		}	
	};	

	void configItems()
	{
		cosmic = (CheckBox)findViewById(R.id.checkBox2);
		earth = (CheckBox)findViewById(R.id.checkBox1);
		heart = (CheckBox)findViewById(R.id.checkBox4);
		pranic = (CheckBox)findViewById(R.id.checkBox3);
		chime = (CheckBox)findViewById(R.id.checkBox5);
		seekInstr = (SeekBar)findViewById(R.id.seekBar1);
		seekMusic = (SeekBar)findViewById(R.id.seekBar2);
	}

	void updateItemConfig()
	{
		// Chime is not an instruction here, so chime alone is rejected.
		if (cosmic.isChecked() == false && earth.isChecked() == false && heart.isChecked() == false && pranic.isChecked() == false)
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

	    	}).show();
		}
		else
		{
			mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
			contentValue.clear();
		
			contentValue.put("Cosmic", cosmic.isChecked());
			contentValue.put("Earth", earth.isChecked());
			contentValue.put("Heart", heart.isChecked());
			contentValue.put("Pranic", pranic.isChecked());
			contentValue.put("Chime", chime.isChecked());
			contentValue.put("InstrVol", seekInstr.getProgress());
			contentValue.put("MusicVol", seekMusic.getProgress());
		
			// Updates only the meditation row whose ItemID matches the extra; ID is left
			// unchanged.
			mydb.update(SplashScreen.G_MEDITATION_TABLE, contentValue, "ItemID = " + this.getIntent().getExtras().getInt("ItemID"), null);
		
			mydb.close();
		
			float currentDuration = configDuration();
		
			if (previousDuraiton > currentDuration) 
			{
				currentDuration = previousDuraiton - (previousDuraiton - currentDuration);
			}
		
			// Written to the playlist item table, where the same extra is matched against the ID
			// column.
			updatePlaylistItem(currentDuration);	

			Toast.makeText(this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		
			FirstGroup.group.back();	
		}
	}
	
	void updatePlaylistItem(float duration)
	{
		// Clears the meditation columns so that Duration is the only column written to the
		// playlist item.
		contentValue.clear();
		
		contentValue.put("Duration", duration);
		
		mydb = this.openOrCreateDatabase(SplashScreen.DB_NAME, MODE_PRIVATE, null);
		
		mydb.update(SplashScreen.PLAYLIST_ITEM_TABLE, contentValue, "ID = " + this.getIntent().getExtras().getInt("ItemID"), null);	
		
		mydb.close();
	}
	
	/**
	 * Adds the lengths of the four instruction boxes that are checked; chime and the volumes add
	 * nothing. The starting empty player gives the first release and the final release something
	 * to free. The sum is rounded to whole seconds: 90000 + 60500 ms gives 150.5, which rounds to
	 * 151. With nothing checked the result is 0.
	 */
	float configDuration(){
		MediaPlayer mp= new MediaPlayer();
		float duration = 0;

		if(cosmic.isChecked()){
			mp.release();
			mp= MediaPlayer.create(this, R.drawable.instr_ground_cosmic);
			duration +=mp.getDuration();
	
		}
		if(earth.isChecked()){
			mp.release();
			mp= MediaPlayer.create(this, R.drawable.instr_ground_earth);
			duration +=mp.getDuration();
		}
		if(heart.isChecked()){
			mp.release();
			mp= MediaPlayer.create(this, R.drawable.instr_ground_earth);
			duration +=mp.getDuration();
		}
		if(pranic.isChecked()){
			mp.release();
			mp= MediaPlayer.create(this, R.drawable.instr_ground_earth);
			duration +=mp.getDuration();
		} 

		mp.release();
	
		return (float) Math.round(duration/1000.0);
	}

}
