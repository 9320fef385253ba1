// Stand-in for the Facebook SDK's background request runner: reaches no network; a post to a feed
// keeps its message on the device.
package com.dorvorio.androidfacebook;

import android.os.Bundle;

public class AsyncFacebookRunner {
	Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Runs the request off the calling thread and gives its answer to listener there.
	 */
	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final BaseRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(facebook.request(graphPath, params, httpMethod));
			}
		}.start();
	}
}
