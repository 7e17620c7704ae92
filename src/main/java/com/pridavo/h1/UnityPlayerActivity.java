/*
 * Exposes the launched activity through a static field for static plugin calls.
 */
package com.pridavo.h1;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's launcher activity. The plugins reach it through instance, set when it is created.
 */
public class UnityPlayerActivity extends Activity {

	public static UnityPlayerActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance stays null until the first onCreate, and a later activity replaces it.
		instance = this;
	}
}
