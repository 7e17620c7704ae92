/*
 * Stand-in for the push service client's callback interface (the push service can't be reached
 * here).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
