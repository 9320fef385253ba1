/*
 * Callback for an IME click, given the field and its text.
 */
package com.dorvorio.classes;

public interface PZEditTextImeClickListner
{

	public abstract void onImeClick(PZEditTextBackEvent PZEdtTextBackEvent, String text);

}
