/*
 * Adapts SeekBar change events to SeekBarImplementation: it remembers the latest progress and
 * forwards each change to the callback given to the constructor, while touch start and stop are
 * ignored.
 */
package com.pelridex.myspirittools;

import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
	int progress;
	SeekBarImplementation childActivity; 

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progress = progress;
		childActivity.onProgressChanged(seekBar, progress, fromUser);
	}
	
	public SeekBarListener(SeekBarImplementation activity) {
		childActivity = activity;
	}
	public SeekBarListener(){
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	

}
