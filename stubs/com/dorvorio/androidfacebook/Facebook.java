// Stand-in for the Facebook SDK: signs in on the device and keeps posts there; reaches no network.
package com.dorvorio.androidfacebook;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	String appId;
	String accessToken;
	/** Where the session lives; set by authorize and by SessionStore. */
	Context context;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * Signs in at once and reports success to listener.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		context = activity;
		accessToken = appId + ":" + System.currentTimeMillis();
		listener.onComplete(new Bundle());
	}

	/**
	 * "me" answers the signed-in user as JSON with the stored "name".
	 */
	public String request(String graphPath) {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * A POST is kept in the session's preferences under graphPath and answered as JSON with its
	 * parameters and an "id"; anything else answers the user's "name".
	 */
	String request(String graphPath, Bundle params, String httpMethod) {
		Map<String, String> answer = new HashMap<String, String>();
		if ("POST".equals(httpMethod)) {
			for (String key : params.keySet()) {
				answer.put(key, params.getString(key));
			}
			answer.put("id", "" + System.currentTimeMillis());
			String post = new JSONObject(answer).toString();
			SessionStore.prefs(context).edit().putString(graphPath, post).commit();
			return post;
		}
		answer.put("name", SessionStore.getName(context));
		return new JSONObject(answer).toString();
	}

	public void logout(Context context) {
		accessToken = null;
	}
}
