/*
 * Passes each AsyncTask step to a PzAsynctask. The platform runs onPreExecute and onPostExecute on
 * the UI thread and doInBackground on a worker thread.
 */
package com.dorvorio.classes;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask that hands each of its steps to a PzAsynctask.
 */
public class UiAsyncTask extends AsyncTask<Void, Void, Void>{

	Context context;
	PzAsynctask pzAsynctask;
	
	public UiAsyncTask(Context context,PzAsynctask pzAsynctask) {
		this.context=context;
		this.pzAsynctask=pzAsynctask;
	}
	@Override
	public void onPreExecute() {
			pzAsynctask.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... ev) {
		// The delegate's result is dropped, so onPostExecute always receives null.
		pzAsynctask.doInBackground(ev);
		return null;
		
	}

	@Override
	public void onPostExecute(Void result) {
		pzAsynctask.onPostExecute(result);
		
	}

	
}
