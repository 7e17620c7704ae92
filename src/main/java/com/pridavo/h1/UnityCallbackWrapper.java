/*
 * Turns each SDK outcome into one UnitySendMessage call on a single fixed game object, with
 * booleans sent as the text "true" or "false".
 */
package com.pridavo.h1;

import com.unity3d.player.UnityPlayer;

/**
 * Hands each SDK result to Unity: the game object's method of the same name gets the result as
 * text.
 */
public class UnityCallbackWrapper {

	/**
	 * Unity finds the receiver by this name, so the scene needs a game object named exactly so for
	 * any callback to arrive.
	 */
	static final String GAME_OBJECT = "SDKCallback";

	private static void send(String method, String text) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, text);
	}

	public static void OnInit(boolean success) {
		send("OnInit", String.valueOf(success));
	}

	public static void OnLoginSuccess(String sid) {
		send("OnLoginSuccess", sid);
	}

	public static void OnLoginFail() {
		// A Unity message always carries a string, so a failure with no detail is sent as the
		// empty string.
		send("OnLoginFail", "");
	}

	public static void OnLoginOut(boolean success) {
		send("OnLoginOut", String.valueOf(success));
	}

	public static void OnExit(boolean success) {
		send("OnExit", String.valueOf(success));
	}

	public static void OnXGRegisterResult(boolean success) {
		send("OnXGRegisterResult", String.valueOf(success));
	}

	public static void OnXGRegisterWithAccountResult(boolean success) {
		send("OnXGRegisterWithAccountResult", String.valueOf(success));
	}
}
