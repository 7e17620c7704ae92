/*
 * Stand-in for the channel SDK's platform (sign-in and billing service, not to be had here). It
 * answers each request later on the main looper through the listener, with the SDK's codes:
 * 3/4 sign-in, 5/6 account switch, 7/8 payment, 10 exit, 13/14 anti-addiction query. Sign-in
 * takes the account that the system properties sy.userId and sy.platformId name. Payment always
 * answers 8 (not paid) unless a test calls setPaidForTest.
 */
package com.sy.framework.platform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {

	public static final String TAG = "SYSDK";

	private static final SYSDKPlatform instance = new SYSDKPlatform();

	private SYSDKListener listener;

	/** The signed-in user's userId, platformId and token, or null. */
	private Map<String, String> user;

	private boolean paid;

	public static SYSDKPlatform getInstance() {
		return instance;
	}

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
	}

	public void answer(final int code, final Map<String, String> params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCallBack(code, params);
			}
		});
	}

	public void signOut() {
		user = null;
	}

	public void doLogin() {
		String userId = System.getProperty("sy.userId");
		String platformId = System.getProperty("sy.platformId");
		if (userId == null || userId.isEmpty() || platformId == null || platformId.isEmpty()) {
			answer(4, null);
			return;
		}
		user = new HashMap<String, String>();
		user.put("userId", userId);
		user.put("platformId", platformId);
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		answer(3, new HashMap<String, String>(user));
	}

	public void doAccountSwitch() {
		boolean signedIn = user != null;
		signOut();
		answer(signedIn ? 5 : 6, null);
	}

	public void doAntiAddictionQuery() {
		answer(user != null ? 13 : 14, null);
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		Log.i(TAG, "setRoleInfo " + roleInfo);
	}

	public void onRoleLevelUpgrade(int level) {
		Log.i(TAG, "onRoleLevelUpgrade " + level);
	}

	public boolean hasPlatformUserCenter() {
		return true;
	}

	public void doEnterPlatform() {
		Log.i(TAG, "user center opened");
	}

	/** For tests only: whether the next payments are answered as paid. */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public void doPay(Map<String, String> payInfo) {
		Log.i(TAG, "doPay " + payInfo);
		answer(paid ? 7 : 8, payInfo);
	}

	public void doExit() {
		answer(10, null);
	}
}
