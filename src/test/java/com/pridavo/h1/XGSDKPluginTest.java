/*
 * Robolectric tests of XGSDKPlugin's push calls, checking what reaches Unity and, through the push
 * stub's log, which tags are kept. setUp clears the plugin's static context and launches the
 * activity, so each test starts unregistered.
 */
package com.pridavo.h1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XGSDKPluginTest {

	@Before
	public void setUp() {
		XGSDKPlugin.context = null;
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
				.collect(Collectors.toList());
	}

	@Test
	public void registerPushKeepsTheDeviceToken() {
		XGSDKPlugin.RegisterPush();
		idle();
		// The stub keeps the token in SharedPreferences, so the second registration must reuse it
		// and both success lines show the same token.
		XGSDKPlugin.RegisterPush();
		idle();
		assertEquals(List.of("SDKCallback.OnXGRegisterResult(true)", "SDKCallback.OnXGRegisterResult(true)"),
				logs("Unity", ""));
		List<String> tokens = logs("H1", "注册成功");
		assertEquals(2, tokens.size());
		assertEquals(tokens.get(0), tokens.get(1));
	}

	@Test
	public void registerWithAccountRefusesAnEmptyOne() {
		XGSDKPlugin.RegisterPushWithAccount("player42");
		idle();
		// An empty account makes the stub fail, which is expected to reach Unity as false.
		XGSDKPlugin.RegisterPushWithAccount("");
		idle();
		assertEquals(List.of("SDKCallback.OnXGRegisterWithAccountResult(true)",
				"SDKCallback.OnXGRegisterWithAccountResult(false)"), logs("Unity", ""));
	}

	@Test
	public void tagsChangeOnlyAfterARegistration() {
		// The plugin has no context before RegisterPush, so the stub only warns and no tags line
		// is logged.
		XGSDKPlugin.SetTag("early");
		XGSDKPlugin.RegisterPush();
		idle();
		XGSDKPlugin.SetTag("vip");
		XGSDKPlugin.SetTag("gold");
		XGSDKPlugin.DeleteTag("vip");
		// Tags are kept in a sorted set, so adding vip then gold logs [gold, vip].
		assertEquals(List.of("tags [vip]", "tags [gold, vip]", "tags [gold]"), logs("XGPush", "tags"));
	}
}
