/*
 * Callback for the back key, given the field and its text.
 */
package com.dorvorio.classes;

public interface PZEditTextImeBackListener
{
	public abstract void onImeBack(PZEditTextBackEvent PZEdtTextBackEvent, String text);
}
