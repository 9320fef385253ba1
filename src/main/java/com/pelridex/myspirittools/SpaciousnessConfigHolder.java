package com.pelridex.myspirittools;

import java.io.Serializable;

/**
 * Serializable volume and chime pair that the Spaciousness screens pass between each other as the
 * "Config" intent extra.
 */
public class SpaciousnessConfigHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	int volume;
	boolean chime;
	
	public SpaciousnessConfigHolder() {}

	public SpaciousnessConfigHolder(int volume, boolean chime) {
	   this.volume= volume;
	   this.chime= chime;
	}
	
}
