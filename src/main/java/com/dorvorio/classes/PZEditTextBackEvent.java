/*
 * Reports IME back, next and done events to optional listeners, passing the current text, and then
 * lets the platform handle the event as usual. Each listener is set through its setter, and a null
 * listener means no callback.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText that reports IME back, next and done events to its listeners.
 */
public class PZEditTextBackEvent extends EditText
{

	private PZEditTextImeBackListener	mOnImeBack;
	private PZEditTextImeNextListener	mOnImeNext;
	private PZEditTextImeDoneListner	mOnImeDone;
	private PZEditTextImeClickListner	mOnImeClick;

	public PZEditTextBackEvent(Context context)
	{
		super(context);
	}

	public PZEditTextBackEvent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PZEditTextBackEvent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Back arrives as both a down and an up event, so checking ACTION_UP gives one
			// callback per press.
			if (event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null)
			{
				Log.w("TAG", "Back");
				mOnImeBack.onImeBack(this, this.getText().toString());
			}
		}
		// The event goes on to dispatchKeyEvent whether or not a listener ran, and that result
		// says whether the event was consumed.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onEditorAction(int actionCode){
		// The listeners run before super.onEditorAction, so they see the text before the default
		// action for that code.
		if (actionCode == EditorInfo.IME_ACTION_NEXT && mOnImeNext != null)
		{
			Log.w("TAG", "Next");
			mOnImeNext.onImeNext(this, this.getText().toString());
		}
		if (actionCode == EditorInfo.IME_ACTION_DONE && mOnImeDone != null)
		{
			Log.w("TAG", "Done");
			mOnImeDone.onImeDone(this, this.getText().toString());
		}

		super.onEditorAction(actionCode);
	}

	public void setOnEditTextImeBackListener(PZEditTextImeBackListener listener)
	{
		mOnImeBack = listener;
	}

	public void setOnEditTextImeNextListner(PZEditTextImeNextListener listner)
	{
		mOnImeNext = listner;
	}

	public void setOnEditTextImeDoneListner(PZEditTextImeDoneListner listner)
	{
		mOnImeDone = listner;
	}

	public void setOnEditTextImeClickListner(PZEditTextImeClickListner listner)
	{
		mOnImeClick = listner;
	}
}
