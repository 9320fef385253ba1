/*
 * Serializable value object that carries one mantra session's settings between screens as the
 * intent extra "Config"; its package-private fields are written directly by the config and edit
 * screens, and noOfMalas holds the count there but count minus one as a spinner position in
 * MantraEdit.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class MantraConfigHolder implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	boolean isChime;
	int mantraID;
	String mantraName;
	int noOfBeads;
	int noOfMalas;
	int volumeBead;
	int volumeMusic;
	
	public MantraConfigHolder(boolean isChime,int mantraID,String  mantraName,
								int noOfBeads,int noOfMalas,int volumeBead, final int volumeMusic) {
		this.isChime				=	isChime;		
		this.mantraID				=	mantraID;
		this.mantraName				=	mantraName;
		this.noOfBeads				=	noOfBeads;
		this.noOfMalas				=	noOfMalas;
		this.volumeBead				=	volumeBead;
		this.volumeMusic			=	volumeMusic;
	}
	
	public MantraConfigHolder() {
	}
}
