/*
 * Looks up one manifest meta-data entry for the running app and returns it as text, or null when
 * it can't be read.
 */
package com.pridavo.h1;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidPlugin {

	/**
	 * The application's meta-data value for key as text, or null when the manifest has none. aapt
	 * keeps a number as an Integer, so the value is turned into text whatever its type.
	 */
	public static String getMetaDataBy(String key, Application application) {
		try {
			ApplicationInfo info = application.getPackageManager().getApplicationInfo(
					application.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// The bundle itself is null when the manifest declares no meta-data, so get is only
			// called on a real bundle.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
