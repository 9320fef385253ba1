// Stand-in for the Facebook SDK's request listener: gets the answer of a request made on the device.
package com.dorvorio.androidfacebook;

public abstract class BaseRequestListener {
	public abstract void onComplete(String response);
}
