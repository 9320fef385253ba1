/*
 * Serializable carrier for the chime flag and volume passed between Quiet Mind screens in the
 * "Config" intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class QMConfigHolder implements Serializable {
	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;
	
	public QMConfigHolder(boolean isChimeTemp, float volumeTemp){		
		isChime = isChimeTemp;
		volume = volumeTemp;
	}//end initialize
	
	public  QMConfigHolder() {
	}//end initialize
}//end config holder
