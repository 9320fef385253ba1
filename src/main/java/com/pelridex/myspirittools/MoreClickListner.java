/*
 * Maps clicks on button1 through button5 to five abstract callbacks that MoreActivity implements.
 */
package com.pelridex.myspirittools;

import android.view.View;

/* listener class for handle button events */

public abstract class MoreClickListner implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Any other view id falls through without calling a callback.
		switch (v.getId()) {
		case R.id.button1:
			onClickTutorial();

			break;
		case R.id.button2:
			onClickVision();

			break;
		case R.id.button3:
			onClickFRB();

			break;
		case R.id.button4:
			onClickRateApp();

			break;
		case R.id.button5:
			onClickShare();

			break;
		}
	}
	

	public abstract void onClickVision();

	public abstract void onClickTutorial();

	public abstract void onClickFRB();

	public abstract void onClickRateApp();

	public abstract void onClickShare();

}
