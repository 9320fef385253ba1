/*
 * Chime flag and volume passed between activities as the serializable Config intent extra.
 */
package com.pelridex.myspirittools;

import java.io.Serializable;

public class EPConfigPass implements Serializable {

	private static final long serialVersionUID = 1L;
	boolean isChime;
	float volume;  
	  public EPConfigPass(boolean isChime, float volume) 
	  {  
	      this.isChime =isChime;  
	      this.volume=volume;  
	  }  

	public EPConfigPass(){
	}
}
