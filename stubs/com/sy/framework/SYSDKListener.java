/*
 * Stand-in for the channel SDK's listener interface (sign-in and billing service, not to be had
 * here): the SDK answers every request through onCallBack with a result code.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {

	void onCallBack(int code, Map<String, String> params);
}
