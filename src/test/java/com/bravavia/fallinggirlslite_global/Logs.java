package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the log; the Unity player's stand-in logs each call it gets. */
final class Logs {

	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Waits for work on the app's background threads, running what it posts to the main thread. */
	static void await(String tag, String message) throws InterruptedException {
		for (int i = 0; i < 500 && !messages(tag).contains(message); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(tag + ": " + message, messages(tag).contains(message));
	}
}
