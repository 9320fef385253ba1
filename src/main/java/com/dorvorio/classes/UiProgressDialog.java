/*
 * ProgressDialog that shows a separate dialog. It starts a thread that at once messages a Handler
 * made on the calling thread, and that Handler dismisses the dialog when it handles the message.
 */
package com.dorvorio.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class UiProgressDialog extends ProgressDialog {
	Context context;
	UiToast uiToast;

	public UiProgressDialog(Context context) {
		super(context);
		this.context = context;
		uiToast = new UiToast(this.context);
	}

	public void showProgressDialog(String title, String message) {
		final ProgressDialog dialog = ProgressDialog.show(context, title, message);
		// Messages are handled on the thread that made this Handler, so the dismiss runs on that
		// thread.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
			 dialog.dismiss();
			 
			}
		};
		new Thread() {
			public void run() {
					handler.sendEmptyMessage(0);
				}
		}.start();
		
	}
	}
