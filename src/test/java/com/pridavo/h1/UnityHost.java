/*
 * Replays a script of plugin calls in one Robolectric run: each line is echoed with "> ",
 * dispatched by reflection to a public static method in com.pridavo.h1, and followed by "= " and
 * the result, or "! " and the error. The main looper is drained after every line, so the SDK
 * answers, written to stdout through ShadowLog, print right under the call that caused them. A
 * failing line doesn't stop the script; the run ends by reporting whether the activity is
 * finishing.
 */
package com.pridavo.h1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, run only by the README's command with -Dcalls=FILE: launches the app as
 * Android does, then carries out the file's calls, one a line, "Class.Method" and its arguments
 * separated by tabs, and lets the SDKs answer after each.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		// Sends every Android log line, including the Unity messages, to stdout, interleaved with
		// the echoed calls.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// The activity is built from the manifest's launch intent, so it starts as Android would
		// start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();

		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line.replace('\t', ' '));
			try {
				// Limit -1 keeps trailing empty fields, so a line ending in a tab passes an empty
				// string as its last argument.
				call(line.split("\t", -1));
			} catch (InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			// Runs the queued SDK answers before the next line is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("UnityPlayerActivity finishing: " + activity.isFinishing());
	}

	/** Calls the public static method by name and argument count, as Unity's CallStatic does. */
	private static void call(String[] fields) throws Exception {
		// A first field without a dot leaves name[1] out of range; the exception is caught by run
		// and printed as an error line.
		String[] name = fields[0].split("\\.");
		int count = fields.length - 1;
		for (Method method : Class.forName("com.pridavo.h1." + name[0]).getMethods()) {
			// Only the name and the argument count are matched, so with two overloads of equal
			// count the first one getMethods returns wins.
			if (method.getName().equals(name[1]) && method.getParameterCount() == count
					&& Modifier.isStatic(method.getModifiers())) {
				Class<?>[] types = method.getParameterTypes();
				Object[] args = new Object[count];
				for (int i = 0; i < count; i++) {
					String text = fields[i + 1];
					// Only int and boolean parameters are converted: "TRUE" gives true, any other
					// text but "true" gives false, and a non-number for int throws
					// NumberFormatException.
					args[i] = types[i] == int.class ? Integer.parseInt(text)
							: types[i] == boolean.class ? Boolean.parseBoolean(text) : text;
				}
				Object result = method.invoke(null, args);
				// void methods print nothing; any other prints its result, null included.
				if (method.getReturnType() != void.class) {
					System.out.println("= " + result);
				}
				return;
			}
		}
		throw new NoSuchMethodException(fields[0] + " with " + count + " arguments");
	}
}
