/*
 * Stand-in for the Unity engine's player (the host that loads this plug-in is not rebuilt here).
 * UnitySendMessage writes each message that reaches Unity to Android's log, one line each, under
 * the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// This stub only logs the call, unlike Unity, which invokes the named method on the named
		// game object.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
