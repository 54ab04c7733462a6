package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.bravavia.fallinggirlslite_global.gcm.GCM_Helper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	private static List<String> sentToUnity() {
		// The UnityPlayer tag also logs lifecycle calls, so only calls to the GCM_Manager object
		// are kept.
		return Logs.messages("UnityPlayer").stream().filter(m -> m.startsWith("GCM_Manager.")).toList();
	}

	@Test
	public void aRegistrationIdIsAcquiredOnceAndThenTakenFromThePreferences() throws InterruptedException {
		UnityPlayerNativeActivity activity = Start.launch().get();

		activity.checkGcmRegistration();
		Logs.await("Unity", "registration success");
		List<String> sent = sentToUnity();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("GCM_Manager.GcmRegistrationIdAcquired(com.bravavia.fallinggirlslite_global:"));

		activity.checkGcmRegistration();
		// The second check reads the saved id and answers on the main looper, so idling is enough;
		// a fresh registration would carry a different id.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(sent.get(0), sent.get(0)), sentToUnity());
	}

	@Test
	public void aFailedRegistrationSendsFailure() throws InterruptedException {
		UnityPlayerNativeActivity activity = Start.launch().get();

		new GCM_Helper(activity, activity.gcmHandler,
				PreferenceManager.getDefaultSharedPreferences(activity), null, "").checkRegistration();

		Logs.await("Unity", "registration failure");
	}
}
