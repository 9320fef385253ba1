/*
 * A single click callback that HeaderButtonClickListener forwards each click to.
 */
package com.pelridex.myspirittools;

import android.view.View;

public interface HeaderButtonImplementation {

	public void onClick(View v);
}
