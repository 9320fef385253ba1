/*
 * Callback for seek bar progress changes, implemented by the play screen.
 */
package com.pelridex.myspirittools;

import android.widget.SeekBar;

public interface SeekBarImplementation {
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
}
