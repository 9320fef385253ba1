/*
 * Callback for the IME done action, given the field and its text.
 */
package com.dorvorio.classes;

public interface PZEditTextImeDoneListner
{

	public abstract void onImeDone(PZEditTextBackEvent PZEdtTextBackEvent, String text);

}
