/*
 * Robolectric tests that drive CLSDKPlugin's static entry points the way Unity would, then check
 * what reached Unity (log tag "Unity"), what the SDK stub recorded ("SYSDK") and the plugin's own
 * log ("H1"). The stub platform answers on the main looper, so after each request a test calls
 * idle before it checks the answer. setUp resets the plugin's static fields by reflection,
 * releases the SDK, turns paid answers off and sets the sign-in account through system properties,
 * then launches the activity and only then calls Setup, so every test starts from the same state.
 */
package com.pridavo.h1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CLSDKPluginTest {

	/**
	 * A pay request in the JSON form DoPay parses; the pay tests derive the expected SDK values
	 * from it.
	 */
	private static final String ORDER = "{\"productPrice\":650,\"productId\":\"gem60\",\"productName\":\"60 gems\","
			+ "\"productDes\":\"gems\",\"roleId\":\"p1\",\"roleLv\":13,\"ingot\":5,\"productType\":\"1\","
			+ "\"coinRate\":\"10\",\"productCount\":\"1\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
			+ "\"serverName\":\"One\",\"appOrderId\":\"order-1\",\"vipLevel\":\"3\"}";

	/**
	 * The activity launched in setUp; tests hand it to the SDK or check whether it is finishing.
	 */
	private UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		// The plugin's state lives for the process, as it does in the game: start each test anew.
		reset("HasSetup", false);
		reset("needInitCallback", false);
		reset("InitFlag", -1);
		// release signs the stub's user out, so no sign-in carries over from an earlier test.
		SYSDK.getInstance().release();
		// With this off, every payment is answered with code 8 (not paid).
		SYSDKPlatform.getInstance().setPaidForTest(false);
		// The stub's doLogin reads these; userId 42 and platformId 7 reappear in the sid the
		// sign-in test expects.
		System.setProperty("sy.userId", "42");
		System.setProperty("sy.platformId", "7");
		// setup runs onCreate, which sets UnityPlayerActivity.instance; Setup comes after it so
		// the plugin can reach the activity.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		CLSDKPlugin.Setup();
	}

	@After
	public void tearDown() {
		// Cleared so the account can't leak into later tests that run in the same JVM.
		System.clearProperty("sy.userId");
		System.clearProperty("sy.platformId");
	}

	/**
	 * The name must match CLSDKPlugin's field exactly, or getDeclaredField throws
	 * NoSuchFieldException, and the boxed value must suit the field's type, or set throws.
	 */
	private static void reset(String name, Object value) throws Exception {
		Field field = CLSDKPlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void idle() {
		// Runs every task posted to the main looper, where the stubs deliver their answers;
		// without it no callback fires during the test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void initBeforeTheSdkAnswersWaitsForItAndAfterItAnswersAtOnce() {
		CLSDKPlugin.Init();
		// Before idle the SDK's init answer is still queued, so Init must not report yet.
		assertEquals(List.of(), logs("Unity"));
		idle();
		assertEquals(List.of("SDKCallback.OnInit(true)"), logs("Unity"));

		// Once the answer is in, the plugin is expected to remember it and report a second Init at
		// once, with no idle.
		CLSDKPlugin.Init();
		assertEquals(List.of("SDKCallback.OnInit(true)", "SDKCallback.OnInit(true)"), logs("Unity"));
	}

	@Test
	public void failedInitReachesUnityAsFalse() {
		// A map without "name" and "shortName" makes the stub answer code 2, which is expected to
		// reach Unity as false.
		SYSDK.getInstance().init(activity, new HashMap<String, String>());
		idle();
		CLSDKPlugin.Init();
		assertEquals(List.of("SDKCallback.OnInit(false)"), logs("Unity"));
	}

	@Test
	public void signInSendsTheSidThenQueriesAntiAddiction() {
		CLSDKPlugin.Login();
		idle();
		List<String> unity = logs("Unity");
		assertEquals(1, unity.size());
		// The sid joins userId, the 32-hex-digit token (the stub's UUID without dashes) and
		// platformId with the literal separators shown, e.g.
		// 42DEMISPLITER<token>DEMISPLITERxlsjPLATFORMID7.
		assertTrue(unity.get(0), unity.get(0).matches(
				"SDKCallback\\.OnLoginSuccess\\(42DEMISPLITER[0-9a-f]{32}DEMISPLITERxlsjPLATFORMID7\\)"));
		// Element 1 of the split is the token.
		String token = unity.get(0).split("DEMISPLITER")[1];
		// The token may reach Unity only: no line under any other tag may contain it.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> !log.tag.equals("Unity") && log.msg.contains(token)));
		// After sign-in an anti-addiction query is expected; the stub answers 13 because a user is
		// signed in, and the demo logs the success under zsy_debug.
		assertTrue(logs("zsy_debug").contains("demo 防沉迷查询成功回调"));
	}

	@Test
	public void signInWithNoAccountFails() {
		// With no userId the stub answers code 4, which is expected to reach Unity as OnLoginFail
		// with an empty message.
		System.clearProperty("sy.userId");
		CLSDKPlugin.Login();
		idle();
		assertEquals(List.of("SDKCallback.OnLoginFail()"), logs("Unity"));
	}

	@Test
	public void signOutSucceedsOnlyAfterASignIn() {
		assertTrue(CLSDKPlugin.IsSupportLogout());
		CLSDKPlugin.Logout();
		idle();
		CLSDKPlugin.Login();
		idle();
		CLSDKPlugin.Logout();
		idle();
		List<String> unity = logs("Unity");
		// Element 1 is the sign-in's OnLoginSuccess, so the two logout answers sit at 0 (no user
		// yet, false) and 2 (true).
		assertEquals("SDKCallback.OnLoginOut(false)", unity.get(0));
		assertEquals("SDKCallback.OnLoginOut(true)", unity.get(2));
	}

	@Test
	public void roleDataAndLevelReachTheSdk() {
		// The role map is expected to carry isNewRole true as isNewRole=1 and the level text "12"
		// as roleLevel=12.
		CLSDKPlugin.SubmitRoleData("u1", true, "p1", "Hero", "12", "s1", "One", "3");
		CLSDKPlugin.SubmitUpgradeData(1, "s1", "One", "p1", "Hero", "13", "900");
		idle();
		List<String> sdk = logs("SYSDK");
		// The role map and the level upgrade are the last two SYSDK lines, in call order.
		String roleInfo = sdk.get(sdk.size() - 2);
		for (String entry : new String[] {"roleId=p1", "roleName=Hero", "roleLevel=12", "zoneName=One", "isNewRole=1"}) {
			assertTrue(roleInfo, roleInfo.contains(entry));
		}
		assertEquals("onRoleLevelUpgrade 13", sdk.get(sdk.size() - 1));

		// Level text that isn't a number throws back to the caller, and the unchanged SYSDK log
		// checked below shows nothing reached the SDK.
		assertThrows(NumberFormatException.class,
				() -> CLSDKPlugin.SubmitUpgradeData(1, "s1", "One", "p1", "Hero", "13a", "900"));
		idle();
		assertEquals(sdk, logs("SYSDK"));
	}

	@Test
	public void channelIdsComeFromTheManifest() {
		assertEquals("1001", CLSDKPlugin.GetChannelId());
		assertEquals("2001", CLSDKPlugin.GetSubChannelId());
	}

	@Test
	public void userCenterOpens() {
		assertTrue(CLSDKPlugin.IsSupportUserCenter());
		CLSDKPlugin.EnterUserCenter();
		// No idle precedes this check, so the user center is expected to open synchronously, not
		// through the looper.
		assertTrue(logs("SYSDK").contains("user center opened"));
	}

	@Test
	public void payHandsTheSdkThePayMapAndLogsItsAnswer() {
		CLSDKPlugin.DoPay(ORDER);
		idle();
		String payInfo = logs("SYSDK").get(logs("SYSDK").size() - 1);
		// Traced from ORDER: productPrice 650 is expected as 6 (whole units, rounded down),
		// appOrderId as extendInfo, ingot 5 as balance, roleLv 13 as roleLevel, with a fixed coin
		// name.
		for (String entry : new String[] {"productPrice=6,", "coinName=元宝", "extendInfo=order-1", "balance=5", "roleLevel=13"}) {
			assertTrue(payInfo, payInfo.contains(entry));
		}
		// With paid off the stub answers 8, which is expected in the H1 log as the failure
		// callback.
		assertTrue(logs("H1").stream().anyMatch(msg -> msg.startsWith("msg:支付失败回调")));

		SYSDKPlatform.getInstance().setPaidForTest(true);
		// Price 99 is expected as productPrice=0, since 99 holds no whole unit; with paid on the
		// stub answers 7 and the demo logs success.
		CLSDKPlugin.DoPay(ORDER.replace("650", "99"));
		idle();
		assertTrue(logs("SYSDK").get(logs("SYSDK").size() - 1).contains("productPrice=0,"));
		assertTrue(logs("zsy_debug").contains("demo 支付成功回调"));
	}

	@Test
	public void twoPaysFromUnitysThreadEachPayTheirOwnOrder() throws Exception {
		// Both calls come from a thread other than the main one, as Unity's do; each order must
		// still reach the SDK with its own appOrderId.
		Thread unity = new Thread(() -> {
			CLSDKPlugin.DoPay(ORDER);
			CLSDKPlugin.DoPay(ORDER.replace("order-1", "order-2"));
		});
		unity.start();
		// join makes sure both calls have posted their work before idle runs it.
		unity.join();
		idle();
		List<String> sdk = logs("SYSDK");
		assertTrue(sdk.get(sdk.size() - 2).contains("extendInfo=order-1"));
		assertTrue(sdk.get(sdk.size() - 1).contains("extendInfo=order-2"));
	}

	@Test
	public void payWithAMissingKeyIsLoggedAndStartsNoPayment() {
		int before = logs("SYSDK").size();
		// Renaming appOrderId leaves the request without that key: the JSON error is expected in
		// the H1 log and no doPay line under SYSDK.
		CLSDKPlugin.DoPay(ORDER.replace("\"appOrderId\"", "\"orderId\""));
		idle();
		assertTrue(logs("H1").contains("Call DoPay , parse remote version error: No value for appOrderId"));
		assertEquals(before, logs("SYSDK").size());
	}

	@Test
	public void exitThroughTheSdkLeavesItToTheGame() {
		// After idle, Unity is expected to get OnExit(true) and nothing else.
		CLSDKPlugin.DoExiter();
		idle();
		assertEquals(List.of("SDKCallback.OnExit(true)"), logs("Unity"));
	}

	@Test
	public void exitReleasesTheSdkAndFinishesTheActivity() {
		CLSDKPlugin.Login();
		idle();
		// Exit is expected to release the SDK and finish the activity, so the Logout after it
		// finds no user and reports false.
		CLSDKPlugin.Exit();
		idle();
		assertTrue(activity.isFinishing());
		CLSDKPlugin.Logout();
		idle();
		List<String> unity = logs("Unity");
		assertEquals("SDKCallback.OnLoginOut(false)", unity.get(unity.size() - 1));
	}

	@Test
	public void channelOffersNoBbsAndAToolbar() {
		// This channel is expected to report no forum and a toolbar.
		assertFalse(CLSDKPlugin.IsSupportBBS());
		assertTrue(CLSDKPlugin.IsSupportShowOrHideToolbar());
	}
}
