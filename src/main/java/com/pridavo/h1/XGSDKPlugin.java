/*
 * Registers the device with XGPushManager, with or without an account alias, and reports each
 * outcome to the game through UnityCallbackWrapper. Registration runs on UnityPlayerActivity's UI
 * thread and stores the application context in a static field, which the tag methods later reuse,
 * so SetTag and DeleteTag need a register call to have run first.
 */
package com.pridavo.h1;

import android.content.Context;

import com.pridavo.h1.util.Logger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class XGSDKPlugin {
	
	/**
	 * Stays null until a register runnable has run on the UI thread.
	 */
	static Context context;
	
	// 启用信鸽推送
	public static void RegisterPush(){
		Logger.Log("信鸽推送 注册");
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				context = UnityPlayerActivity.instance.getApplicationContext();
				
				XGPushManager.registerPush(context, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Logger.Log("注册成功，设备token为：" + data);
						UnityCallbackWrapper.OnXGRegisterResult(true);
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Logger.Log("注册失败，错误码：" + errCode +",错误信息：" + msg);
						UnityCallbackWrapper.OnXGRegisterResult(false);
					}
				});
			}
		});
	}
	
	// 启用信鸽推送带别名
	public static void RegisterPushWithAccount(final String account){
		Logger.Log("信鸽推送带别名 注册,别名:" + account);
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				context = UnityPlayerActivity.instance.getApplicationContext();
				// Same flow as RegisterPush, but it passes the account as the alias and reports
				// through the alias-specific callback.
				XGPushManager.registerPush(context,account, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Logger.Log("带别名注册成功,别名是:"+account+"设备token为：" + data);
						UnityCallbackWrapper.OnXGRegisterWithAccountResult(true);
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Logger.Log("带别名注册失败，别名是:"+account+"错误码：" + errCode +",错误信息：" + msg);
						UnityCallbackWrapper.OnXGRegisterWithAccountResult(false);
					}
				});
			}
			});
	}
	
	// 设置标签
	public static void SetTag(final String tagName){
		// Runs on the caller's thread, not posted, and uses whatever context the last registration
		// stored.
		XGPushManager.setTag(context, tagName);
    	Logger.Log("设置标签:"+tagName);
	}
	
	// 删除标签
	public static void DeleteTag(String tagName){
		XGPushManager.deleteTag(context, tagName);
    	Logger.Log("删除标签:"+tagName);
	}
}
