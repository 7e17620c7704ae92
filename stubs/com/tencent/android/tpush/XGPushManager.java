/*
 * Stand-in for the push service client (the push service can't be reached here). It does the
 * device's side: registering makes this install's device token once and keeps it, with the
 * account as the device's alias when one is given, in SharedPreferences, and answers later on the
 * main looper; tags are kept as a set there too.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class XGPushManager {

	static final String TAG = "XGPush";

	static final int ERROR_EMPTY_ACCOUNT = 10001;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).apply();
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(deviceToken, 0);
			}
		});
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		if (account == null || account.isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFail(null, ERROR_EMPTY_ACCOUNT, "account is empty");
				}
			});
			return;
		}
		prefs(context).edit().putString("alias", account).apply();
		registerPush(context, callback);
	}

	public static void setTag(Context context, String tag) {
		changeTags(context, tag, true);
	}

	public static void deleteTag(Context context, String tag) {
		changeTags(context, tag, false);
	}

	private static void changeTags(Context context, String tag, boolean add) {
		if (context == null) {
			Log.w(TAG, "no context: register first; tags unchanged");
			return;
		}
		SharedPreferences prefs = prefs(context);
		Set<String> tags = new TreeSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
		if (add) {
			tags.add(tag);
		} else {
			tags.remove(tag);
		}
		prefs.edit().putStringSet("tags", tags).apply();
		Log.i(TAG, "tags " + tags);
	}
}
