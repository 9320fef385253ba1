package com.dorvorio.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width. The size from the layout is
 * the largest it uses.
 */
public class PZFontFitTextView extends TextView {
	float maxTextSize;

	public PZFontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	private void refitText(String text, int viewWidth) {
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		if (available <= 0)
			return;
		float size = maxTextSize;
		getPaint().setTextSize(size);
		while (size > 1 && getPaint().measureText(text) > available) {
			size--;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw)
			refitText(getText().toString(), w);
	}
}
