/*
 * Writes plugin messages at info level under the tag "H1".
 */
package com.pridavo.h1.util;

import android.util.Log;

/**
 * The plugins' log, written to Android's log under one tag.
 */
public class Logger {

	static final String TAG = "H1";

	public static void Log(String msg) {
		Log.i(TAG, msg);
	}
}
