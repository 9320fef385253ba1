// Stand-in for the Facebook SDK's login dialog error: this stand-in never reports one.
package com.dorvorio.androidfacebook;

public class DialogError extends Exception {
}
