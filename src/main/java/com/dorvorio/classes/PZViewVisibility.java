/*
 * Shows or hides one view with the platform fade animations. After a fade-in the view stays
 * visible. After a fade-out it becomes GONE or INVISIBLE, as chosen at construction. One shared
 * listener sets the final state, reading isFadeIn to know which fade ran.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PZViewVisibility {
	Context context;
	View view;
	pzViewStatus viewVisibility;
	boolean isFadeIn=false;
	public enum pzViewStatus{
		Gone,
		Invisible	;
	}
 
 public PZViewVisibility(Context context , View view , pzViewStatus viewVisibility) {
	this.context=context;
	this.view=view;
	this.viewVisibility=viewVisibility;
}
 public void startFadeIn()
 {
	 	isFadeIn=true;
		view.setVisibility(View.VISIBLE);
		Animation fadeAnimation = AnimationUtils.loadAnimation(context,android.R.anim.fade_in);
		view.startAnimation(fadeAnimation);
		fadeAnimation.setAnimationListener(animationListener);
 }
 
 public void startFadeOut()
 {
	 	isFadeIn=false;
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,android.R.anim.fade_out);
		view.startAnimation(fadeOutAnimation);
		fadeOutAnimation.setAnimationListener(animationListener);
 }
 
 Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// This makes the view visible at the start, so a fade-out of a hidden view can be
			// seen.
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag is read when the animation ends, so the most recent start call decides the
			// final state.
			if(isFadeIn)
			{
				view.setVisibility(View.VISIBLE);
			}
			else if(viewVisibility==pzViewStatus.Gone){
				view.setVisibility(View.GONE);
			}
			else if(viewVisibility==pzViewStatus.Invisible){
				view.setVisibility(View.INVISIBLE);
			}
		}

	};

}
