/*
 * Serializable holder for one staged breathing setup, passed between screens as an Intent extra;
 * stage times and volumes are floats though callers fill them from ints, and the empty constructor
 * leaves every field at zero or false.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class SBConfigClass implements Serializable{
	private static final long serialVersionUID = 1L;
	
	int countPerStage;
	float twoStage;
	float threeStage;
	float fourStage; 
	boolean isChime;
	float instrVol; 
	float breathVol; 
	float musicVol;
	
	public SBConfigClass(int countPerStage, float twoStage,
			float threeStage, float fourStage, boolean isChime,
			float instrVol, float breathVol, float musicVol){
		this.countPerStage = countPerStage; 
		this.twoStage = twoStage;
		this.threeStage = threeStage; 
		this.fourStage = fourStage;
		this.isChime = isChime;
		this.instrVol = instrVol; 
		this.breathVol = breathVol; 
		this.musicVol = musicVol;
	}
	
	public SBConfigClass(){
		
	}
}
