/*
 * Callbacks for the three steps that UiAsyncTask runs.
 */
package com.dorvorio.classes;

public interface PzAsynctask {
	public abstract void onPreExecute();
	public abstract Void doInBackground(Void... arg0) ;
	public abstract void onPostExecute(Void result);
}
