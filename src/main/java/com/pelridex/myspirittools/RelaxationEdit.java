/*
 * Lets the user edit one relaxation playlist row, chosen by the "ItemID" int extra of the
 * launching intent. onCreate hides the shared header buttons and binds the chime checkbox and
 * volume seek bar. It then reads the row's Chime and Volume into config and copies config into
 * those widgets, so binding must come before both steps. The save button writes the widget state
 * back to the same row, while cancel only calls FirstGroup.group.back(). Each database use opens
 * and closes its own connection.
 */
package com.pelridex.myspirittools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class RelaxationEdit extends PzActivity {
	
	CheckBox chimeCheckBox;
	SeekBar volume;
	
	//SQLite Stuff
	SQLiteDatabase mydb;
	/**
	 * Reused for every save and cleared first, so no column from an earlier save leaks into the
	 * next update.
	 */
	ContentValues contentValue = new ContentValues();
	
	//Class to hold values for this interface
	RelaxationConfigHolder config = new RelaxationConfigHolder();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflates using the parent activity as the context, so this screen expects to be hosted
		// inside another activity.
		View viewToLoad = LayoutInflater.from(this.getParent())
        .inflate(R.layout.relaxation_edit, null);
		this.setContentView(viewToLoad);
		
		Header();
		initializeItems();
		getPlaylistItems();
		// Must run after getPlaylistItems, or the widgets show config's initial values instead of
		// the stored row.
		setItemConfig();
		
		saveEdits();
		cancleEdits();
	}
	
	void saveEdits() {
		Button saveEditsButton = (Button) findViewById(R.id.button1);
		saveEditsButton.setTextColor(Color.WHITE);
        saveEditsButton.setOnClickListener(saveEditsListener);
	}
	
    View.OnClickListener saveEditsListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
        	updateItemConfig();
        }   	
    };
    
    void updateItemConfig() {
		mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		contentValue.clear();
		// Duration is always written as 197, whatever is on screen; Chime is stored as a boolean
		// and Volume as the seek bar's current progress.
		contentValue.put("Duration", 197);
		contentValue.put("Chime", chimeCheckBox.isChecked());
		contentValue.put("Volume", volume.getProgress());
		// Matches on the same ItemID extra used when loading, so the update lands on the row that
		// was shown.
		mydb.update(SplashScreen.RELAXATION_TABLE, contentValue, "ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
		mydb.close();
		Toast.makeText(RelaxationEdit.this, "Playlist item saved", Toast.LENGTH_SHORT).show();
		FirstGroup.group.back();
	}
    
    void cancleEdits() {
		Button cancleEditsButton = (Button) findViewById(R.id.button2);
		cancleEditsButton.setTextColor(Color.WHITE);
        cancleEditsButton.setOnClickListener(cancleEditsListener);
	}
	
    View.OnClickListener cancleEditsListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
        	FirstGroup.group.back();
        }
    };
	
	void setItemConfig() {
		chimeCheckBox.setChecked(config.isChime);
		volume.setProgress((int) config.volume);
	}
	
	void getPlaylistItems() {
		try {
			mydb = SQLiteDatabase.openDatabase(SplashScreen.DB_PATH + SplashScreen.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
			Cursor cursor;
			cursor = mydb.rawQuery("SELECT * FROM " 
		    					   + SplashScreen.RELAXATION_TABLE
		    					   + " WHERE ItemID = " + getIntent().getExtras().getInt("ItemID"), null);
			 
			if(cursor != null ) {
				// If several rows match, the last one wins. If none match, config keeps its
				// initial values and setItemConfig shows those.
				if  (cursor.moveToFirst()) {
				    do {
						// Chime is stored as an integer, so it is turned into a boolean here.
						config.isChime = intToBool(cursor.getInt(cursor.getColumnIndex("Chime")));
						config.volume = cursor.getInt(cursor.getColumnIndex("Volume"));
				    } while (cursor.moveToNext()); 
				}	 
			 
			}
			cursor.close(); 
			mydb.close();
			
    	} catch(Exception e) {
			// Any failure here is only printed, so the screen still opens with config's initial
			// values.
			e.printStackTrace();
		}
	}
	
	/**
	 * Only 0 maps to false; any other value, for example 1 or -1, maps to true.
	 */
	boolean intToBool(int integer) {
    	if(integer == 0) {
    		return false;
    	}
    	else {
        	return true;    		
    	}
    }
	
	void initializeItems() {
		chimeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}
	
	void Header() {
		Button eraseButton;
		Button saveButton;
		Button backButton;
		TextView screenName;
		
		eraseButton = (Button) findViewById(R.id.button01);
		saveButton = (Button) findViewById(R.id.button02);
		backButton = (Button) findViewById(R.id.button03);
		screenName = (TextView) findViewById(R.id.textview01);
		
		// The shared header layout carries erase, save and back buttons; this screen hides all
		// three and relies on its own save and cancel buttons.
		eraseButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		
		screenName.setText("Relaxation");
		screenName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
	
	/**
	 * Walks the layout tree depth first. Each TextView, including Buttons since they extend
	 * TextView, gets a normal sans-serif black style unless its tag reads "useNormalFont". The
	 * walk recurses into every ViewGroup that has children.
	 */
	private void fontizeForm(ViewGroup formLayout) {
		int count = formLayout.getChildCount();
		
		   for(int i = 0; i < count; i++) {
		       View view = formLayout.getChildAt(i);

		       if(view instanceof TextView) {
		    	   //see if there is a tag containing "useNormalFont";
		    	   //if found do not change TextView object
		    	   TextView tv = (TextView) view;
		    	   if (tv.getTag() == null || (tv.getTag() != null && !tv.getTag().toString().equals("useNormalFont"))) {
		    		   tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		    		   tv.setTextColor(Color.BLACK);
		    	   }
		    	   
		       }
		       if(view instanceof ViewGroup) {
		    	   //look for any child tags
		    	   if (((ViewGroup) view).getChildCount() > 0) {
		    		   fontizeForm((ViewGroup)view);
		    	   }
		       }
		   }
	}
}
