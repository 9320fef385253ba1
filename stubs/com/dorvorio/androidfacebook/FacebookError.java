// Stand-in for the Facebook SDK's login error: this stand-in never reports one.
package com.dorvorio.androidfacebook;

public class FacebookError extends RuntimeException {
}
