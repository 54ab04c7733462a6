/*
 * Gets a registration id for push messages and reports it to the given handler. checkRegistration
 * answers at once with an id saved in the preferences; otherwise it hands RegistrationTask to the
 * activity's shared executor, which registers the sender id, saves the id and reports it. The gcm
 * field may start null and is then filled by the task on the worker thread.
 */
package com.bravavia.fallinggirlslite_global.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravavia.fallinggirlslite_global.UnityPlayerNativeActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCM_Helper {

	private static final String TAG = "Unity";

	private static final String PROPERTY_REG_ID = "registration_id";

	private Context context;
	private Handler handler;
	private SharedPreferences preferences;
	private GoogleCloudMessaging gcm;
	private String senderId;

	public GCM_Helper(Context context, Handler handler,
			SharedPreferences preferences, GoogleCloudMessaging gcm,
			String senderId) {
		this.context = context;
		this.handler = handler;
		this.preferences = preferences;
		this.gcm = gcm;
		this.senderId = senderId;
	}

	public void checkRegistration() {
		// A missing key gives the empty default, so an empty stored id counts as none and starts a
		// new registration.
		String registrationId = preferences.getString(PROPERTY_REG_ID, "");

		if (registrationId.length() > 0) {
			Log.i(TAG, "registration id found : " + registrationId);
			sendRegistrationResult(UnityPlayerNativeActivity.SUCCESS, registrationId);
		} else {
			UnityPlayerNativeActivity.executorService.execute(new RegistrationTask());
		}
	}

	private void sendRegistrationResult(int result, String registrationId) {
		// arg1 marks the message as a registration answer, arg2 holds SUCCESS or FAILURE, and obj
		// holds the id, or null on failure.
		Message msg = handler.obtainMessage(0,
				UnityPlayerNativeActivity.ARGUMENT_REGISTRATION, result,
				registrationId);
		msg.sendToTarget();
	}

	class RegistrationTask implements Runnable {

		@Override
		public void run() {
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				String registrationId = gcm.register(senderId);
				Log.i(TAG, "registered to gcm : " + registrationId);

				// commit writes synchronously, so the id is saved before success is reported and
				// the next check finds it.
				preferences.edit().putString(PROPERTY_REG_ID, registrationId).commit();
				sendRegistrationResult(UnityPlayerNativeActivity.SUCCESS, registrationId);
			} catch (IOException e) {
				Log.e(TAG, "gcm registration error : " + e.getMessage());
				sendRegistrationResult(UnityPlayerNativeActivity.FAILURE, null);
			}
		}
	}
}
