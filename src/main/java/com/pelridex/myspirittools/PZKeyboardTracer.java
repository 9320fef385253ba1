package com.pelridex.myspirittools;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Subclasses get onKyboardShown or onKeyboardHide on every layout pass. Call setViewForObserv
 * before registering, since onGlobalLayout reads observedView.
 */
public abstract class PZKeyboardTracer implements ViewTreeObserver.OnGlobalLayoutListener{
	
	 View observedView;
	
	public void setViewForObserv(View view) {
		observedView = view;
	}
	
	@Override
	  public void onGlobalLayout() {
	      Rect r = new Rect();
	      //r will be populated with the coordinates of your view that area still visible.
	      observedView.getWindowVisibleDisplayFrame(r);

	      // Root height minus visible frame height, e.g. 1920 - 1200 = 720 counts as shown; a gap
	      // of 100 pixels or less counts as hidden.
	      int heightDiff = observedView.getRootView().getHeight() - (r.bottom - r.top);
	      if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
	          Log.w("FR", "its probably a keyboard");
	          onKyboardShown();
	      } else
	      {
	          Log.w("FR", "keyboard hidden");
	          onKeyboardHide();
	      }
	   }
	
	public abstract void onKyboardShown();
	
	public abstract void onKeyboardHide();
}
