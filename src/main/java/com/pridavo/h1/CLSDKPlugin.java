/*
 * Static entry points called from the game side. They forward login, logout, role, payment,
 * user-center and exit requests to SYSDKPlatform, and most of them post the work onto
 * UnityPlayerActivity's UI thread. Setup must run first: it installs a single listener that turns
 * the numeric SDK result codes into UnityCallbackWrapper calls, then starts SDK initialization
 * with an app-info map. Init and that listener share InitFlag and needInitCallback under the class
 * lock, so the game gets its OnInit answer whether initialization ends before or after Init is
 * called.
 */
package com.pridavo.h1;

import android.util.Log;

import com.pridavo.h1.util.Logger;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CLSDKPlugin {

	/**
	 * Initialization state: -1 while unknown, 0 after listener code 1 and 1 after listener code 2;
	 * Init reads it to answer at once.
	 */
	private static int InitFlag = -1;
	
	/**
	 * Set only after the listener is installed and init is requested, so later Setup calls do
	 * nothing.
	 */
	private static boolean HasSetup = false;
	
	/**
	 * Set by Init while InitFlag is still -1; the listener clears it when it sends OnInit, so a
	 * pending request is answered once.
	 */
	private static boolean needInitCallback = false;
	
	/**
	 * Delimiters and the short name used to build the login session string; shortname is also sent
	 * as appInfo's shortName.
	 */
	static final String demiSplit = "DEMISPLITER", pfidSplit = "PLATFORMID", shortname = "xlsj";
	
	public static void Setup(){
		if( !HasSetup ){
			
			SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
				
				@Override
				public void onCallBack(int code, Map<String, String> paramMap) {
					String msg = null;
					// The sign-in answer carries the token and user id, so only its keys are logged.
					Object result = paramMap != null && code == 3 ? paramMap.keySet() : paramMap;
					
					if(paramMap!=null){
						Logger.Log(result.toString());
					}
					
					switch(code){
					case 1:
						//初始化成功回调
						synchronized (CLSDKPlugin.class) {
							// This block takes the class lock, the same lock as the synchronized
							// Init. Init therefore can't see -1 and set needInitCallback after
							// this branch has already checked the flag.
							InitFlag = 0;
							// Init() was called before the SDK finished initializing
							if (needInitCallback) {
								needInitCallback = false;
								UnityCallbackWrapper.OnInit(true);
							}
						}
						break;
					case 2:
						//初始化失败回调
						synchronized (CLSDKPlugin.class) {
							InitFlag =1;
							if (needInitCallback) {
								needInitCallback = false;
								UnityCallbackWrapper.OnInit(false);
							}
						}
						break;
					case 3://登录成功
						String token = paramMap.get("token");
						String userid = paramMap.get("userId");
						String platformId = paramMap.get("platformId");
						// For userId "u1", token "t9" and platformId "7", this gives
						// "u1DEMISPLITERt9DEMISPLITERxlsjPLATFORMID7"; no DEMISPLITER comes before
						// PLATFORMID.
						String sid = userid + demiSplit + token +demiSplit+ shortname + pfidSplit+platformId;
						CLSDKPlugin.showToast("登录成功");
						UnityCallbackWrapper.OnLoginSuccess(sid);
						// The anti-addiction query starts right after the login has been reported
						// to the game.
						SYSDKPlatform.getInstance().doAntiAddictionQuery();
						
						break;
					case 4://登录失败
						UnityCallbackWrapper.OnLoginFail();
						break;
					case 5://账号注销成功回调
						msg = "账号注销成功回调";
						// Codes 5 and 6 both go to OnLoginOut, with true for 5 and false for 6.
						UnityCallbackWrapper.OnLoginOut(true);
						break;
					case 6://账号切换失败回调
						msg = "帐号切换失败回调";
						UnityCallbackWrapper.OnLoginOut(false);
						break;
					case 7: //支付成功回调
						
						msg = "支付成功回调";
						showToast(msg);
						break;
					case 8: //支付失败回调
						
						// Code 8 sends nothing to the game; it only shows up in the log line after
						// the switch.
						msg = "支付失败回调";
	
						break;
					case 9://第三方平台退出
						msg = "第三方平台退出，请直接退出游戏";
						// Codes 9 and 10 both go to OnExit, with false for 9 and true for 10.
						UnityCallbackWrapper.OnExit(false);
						showToast(msg);
	
						break;
					case 10://游戏自己退出
						msg = "游戏自己退出，请调起自己的退出框";
						UnityCallbackWrapper.OnExit(true);
						showToast(msg);
	
						break;
					case 13: // 防沉迷查询成功回调
						msg = "防沉迷查询成功回调";
						showToast(msg);
						break;
					case 14: //防沉迷查询失败回调
						msg = "防沉迷查询失败回调";
						showToast(msg);
						break;
	
					}
					
					// msg stays null for codes 1 to 4 and for codes with no case, so this prints
					// "msg:null".
					Logger.Log("msg:" + msg + "\t result:" + result);
				}
	
			});
					
			//设置游戏信息和游戏方向
			Map<String, String> appInfo = new HashMap<String, String>();
			appInfo.put("name", "仙灵世界");
			appInfo.put("shortName", shortname);
			appInfo.put("direction", "0");			
			SYSDK.getInstance().setDebug(false);
			// Init takes UnityPlayerActivity.instance, so the activity must exist before Setup is
			// called.
			SYSDK.getInstance().init(UnityPlayerActivity.instance, appInfo);
			
			Logger.Log("Call Setup");
			
			HasSetup = true;
		}
	}
	
	/**
	 * Answers the game's init request from InitFlag. While it is -1, this only records the
	 * request, and the listener answers when code 1 or 2 arrives.
	 */
	public static synchronized void Init(){

		Logger.Log("Call Init");
		
		if (InitFlag == -1) {
			needInitCallback = true;
		} else if (InitFlag == 0) {
			Logger.Log("init ok");
			UnityCallbackWrapper.OnInit(true);
		} else if (InitFlag == 1) {
			Logger.Log("init fail");
			UnityCallbackWrapper.OnInit(false);
		}
	}
	
	public static void Login(){
		Logger.Log("Call Login");
		// The login outcome comes back through the listener as code 3 or 4, not as a return value.
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doLogin();
			}
		});
	}
	
	public static boolean IsSupportLogout(){
		Logger.Log("Call IsSupportLogout");
		return true;
	}
	
	public static void Logout(){
		Logger.Log("Call logout");
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Logout works through the account switch call, and its outcome returns to the
				// listener.
				SYSDKPlatform.getInstance().doAccountSwitch();
			}
		});
	}
	
	public static void Regster(String account, String uid){
		
	}
	
	public static void UpdateUserInfo(String uid){

		Logger.Log("Call UpdateUserInfo");
	}
	
	/**
	 * Builds the role map on the caller's thread; partyName is always empty and balance is always
	 * "0".
	 */
	public static void SubmitRoleData(String uid, boolean newRole, final String playerId, final String name, final String level, final String serverId, final String serverName, String vipLv){
		
		Logger.Log("Call SubmitRoleData");
		
		final Map<String, String> roleInfo = new HashMap<String, String>();
		roleInfo.put("roleId", playerId);
		roleInfo.put("roleName", name);
        roleInfo.put("zoneId", serverId);
        roleInfo.put("zoneName", serverName);
        roleInfo.put("partyName", "");
        roleInfo.put("roleLevel", level);
        roleInfo.put("roleVipLevel", vipLv);
        roleInfo.put("balance", "0");
		
        
        // The SDK gets the new-role flag as the string "1" or "0".
        final String isNewRole = newRole ? "1" : "0";
        roleInfo.put("isNewRole", isNewRole);
        
        Logger.Log("SubmitRoleData isNewRole:"+isNewRole);
        
        UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.Log("SubmitRoleData setRoleInfo : roleid: " + playerId);
				SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
			}
		});
	}
	
	public static void SubmitUpgradeData(int type, String serverId, String serverName, String playerId, String playerName, String playerLv, String playerPower){

		// The level is parsed on the caller's thread, so a non-numeric playerLv throws
		// NumberFormatException to the caller and nothing is posted.
		final int lv = Integer.parseInt(playerLv);
		
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDKPlatform.getInstance().onRoleLevelUpgrade(lv);
			}
		});
	}
	
	public static String GetChannelId(){
		// Reads the application meta-data entry "DemiChannelId" through AndroidPlugin.
		String currentChannelId = AndroidPlugin.getMetaDataBy("DemiChannelId", UnityPlayerActivity.instance.getApplication());
		Log.e("xxx", "Call GetChannelId =" + currentChannelId);
		return currentChannelId;
	}	
	
	public static String GetSubChannelId(){
		String currentChannelId = AndroidPlugin.getMetaDataBy("DemiSubChannelId", UnityPlayerActivity.instance.getApplication());
		Log.e("xxx", "Call GetSubChannelId =" + currentChannelId);
		return currentChannelId;
	}	
	
	public static boolean IsSupportUserCenter(){
		Logger.Log("Call IsSupportUserCenter");
		return SYSDKPlatform.getInstance().hasPlatformUserCenter();
	}
	
	public static void EnterUserCenter(){
		Logger.Log("Call EnterUserCenter");
		
		// doEnterPlatform is posted only when the SDK reports a user center.
		if (IsSupportUserCenter()) {
			UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SYSDKPlatform.getInstance().doEnterPlatform();
				}
			});
		}
	}
	
	public static boolean IsSupportBBS(){
		Logger.Log("Call IsSupportBBS");
		return false;
	}
	
	public static void EnterSdkBBS(){
		Logger.Log("Call EnterSdkBBS");
	}
	
	public static boolean IsSupportShowOrHideToolbar()
	{
		Logger.Log("Call IsSupportShowOrHideToolbar");
		return true;
	}
	
	public static void ShowFloatToolBar(){
		Logger.Log("Call ShowFloatToolBar");
	}
	
	public static void HideFloatToolBar(){
		Logger.Log("Call HideFloatToolBar");		
	}
	
	static Map<String, String> _payInfo = null;
	public static void DoPay(String json){
		Logger.Log("Call DoPay " + json);
		try {
			// A malformed string, or any get() on a missing key, throws JSONException, which is
			// caught below. A non-numeric price, level or ingot throws NumberFormatException,
			// which is not caught.
			final JSONObject payJson = new JSONObject(json);
			if(payJson != null ){
				int price = Integer.parseInt(payJson.get("productPrice").toString());
				String ProductId = payJson.get("productId").toString();
				String ProductName = payJson.get("productName").toString();
				String ProductDesc = payJson.get("productDes").toString();
				String RoleId = payJson.get("roleId").toString();
				int RoleLevel = Integer.parseInt(payJson.get("roleLv").toString());
				int ingot = Integer.parseInt(payJson.get("ingot").toString());
				String productType = payJson.get("productType").toString();
				String coinRate = payJson.get("coinRate").toString();
				String productCount = payJson.get("productCount").toString();
				String RoleName = payJson.get("roleName").toString();
				String ServerId = payJson.get("serverId").toString();
				String ServerName = payJson.get("serverName").toString();
				String appOrderId = payJson.get("appOrderId").toString();
				String VIPLevel = payJson.get("vipLevel").toString();
				
				// 支付参数
				final Map<String, String> payInfo = new HashMap<String, String>();
				// 道具参数
				payInfo.put("productId", ProductId);
				payInfo.put("productName", ProductName);
				payInfo.put("productDesc", ProductDesc);
				// Integer division drops the remainder, so a productPrice of 600 and one of 650
				// both give "6".
				payInfo.put("productPrice", String.valueOf(price / 100));
				payInfo.put("productCount", productCount);
				payInfo.put("productType", productType);
				// 货币参数
				payInfo.put("coinName", "元宝");
				payInfo.put("coinRate", coinRate);
				// 回调参数
				payInfo.put("extendInfo", appOrderId);
				// 角色参数
				payInfo.put("roleId", RoleId);
				payInfo.put("roleName", RoleName);
				payInfo.put("zoneId", ServerId);
				payInfo.put("zoneName", ServerName);
				payInfo.put("partyName", "");
				payInfo.put("roleLevel", String.valueOf(RoleLevel));
				payInfo.put("roleVipLevel", VIPLevel);
				// The balance field carries the ingot count from the JSON.
				payInfo.put("balance", String.valueOf(ingot));
						
				// _payInfo holds the latest order; the runnable pays its own map, so a second DoPay
				// before it runs can't replace it.
				_payInfo = payInfo;
						
				UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								SYSDKPlatform.getInstance().doPay(payInfo);
							}
				});	
			}			
		}
		catch (JSONException e) {
			// On a parse error, nothing is sent to the game; the error is only logged.
			Logger.Log("Call DoPay , parse remote version error: " + e.getMessage());
		}
	}
	
	public static void DoPay(String orderSerial, String productId, String productName, String productPrice, String productCount, String serverId, String payNotifyUrl, String payKey, String channelOrderSerial){
		
	}

	
	public static void DoExiter(){
		Logger.Log("Call DoExiter");
		
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doExit();
			}
		});
	}
	
	public static void Exit(){
		
		Logger.Log("Call Exit");
		
		UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The SDK is released before the activity finishes, all within the same UI-thread
				// task.
				SYSDK.getInstance().release();
				UnityPlayerActivity.instance.finish();
			}
		});
	}
	
    private static void showToast(final String text) {
        // Only writes to logcat; no on-screen message is shown.
        Log.e("zsy_debug", "demo " + text);
    }
}
