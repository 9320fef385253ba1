/*
 * Dismisses its progress dialog on any message it handles.
 */
package com.dorvorio.classes;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class PZHandler extends Handler
{
	 ProgressDialog dialog;
	public PZHandler(ProgressDialog dialog)
	{
		this.dialog=dialog;
	}
	@Override
	public void handleMessage(Message msg) {
	dialog.dismiss();
	}
	
}
