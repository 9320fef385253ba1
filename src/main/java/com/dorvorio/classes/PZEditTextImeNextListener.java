/*
 * Callback for the IME next action, given the field and its text.
 */
package com.dorvorio.classes;

public interface PZEditTextImeNextListener
{

	public abstract void onImeNext(PZEditTextBackEvent PZEdtTextBackEvent, String text);

}
