/*
 * The start: under Robolectric this plays the phone. It sends the log to standard output,
 * registers the Play Store's billing service as the installed Play Store would, and launches
 * the game's activity as Android does. Run it with: mvn -B test -Dtest=Start
 */
package com.bravavia.fallinggirlslite_global;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Launches the app on a phone whose Play Store answers as for a user who paid nothing. */
	public static ActivityController<UnityPlayerNativeActivity> launch() {
		return launch(new PlayStoreBilling(RuntimeEnvironment.getApplication()));
	}

	public static ActivityController<UnityPlayerNativeActivity> launch(IBinder playStoreBilling) {
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				playStoreBilling);
		ActivityController<UnityPlayerNativeActivity> controller = Robolectric
				.buildActivity(UnityPlayerNativeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		launch();
	}
}
