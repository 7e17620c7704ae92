/*
 * Stand-in for the channel SDK's entry point (sign-in and billing service, not to be had here).
 * init answers through the listener set on SYSDKPlatform: 1 when the game is named ("name" and
 * "shortName"), else 2. release ends the SDK's session.
 */
package com.sy.framework;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

public class SYSDK {

	private static final SYSDK instance = new SYSDK();

	private boolean debug;

	public static SYSDK getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void init(Activity activity, Map<String, String> appInfo) {
		Log.i(SYSDKPlatform.TAG, "init " + appInfo + " debug=" + debug);
		boolean named = appInfo.get("name") != null && appInfo.get("shortName") != null;
		SYSDKPlatform.getInstance().answer(named ? 1 : 2, null);
	}

	public void release() {
		SYSDKPlatform.getInstance().signOut();
		Log.i(SYSDKPlatform.TAG, "released");
	}
}
