/*
 * A plain stand-in for the Play Games sign-in helper: with no sign-in service here, a
 * sign-in the user starts succeeds at once and tells the listener.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 0x01;

	private static final String TAG = "GameHelper";

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean connectOnStart = true;
	private boolean debugLog;

	/**
	 * Ignores both arguments, which the real helper keeps to build its API client.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void onStart(Activity activity) {
		if (connectOnStart)
			connect();
	}

	public void onStop() {
		disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("onActivityResult " + requestCode + " " + responseCode);
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void beginUserInitiatedSignIn() {
		connect();
	}

	public void disconnect() {
		debugLog("disconnect");
		apiClient.disconnect();
	}

	private void connect() {
		debugLog("connect");
		apiClient.connect();
		// Succeeds synchronously, whereas the real helper connects asynchronously and can call
		// onSignInFailed.
		listener.onSignInSucceeded();
	}

	private void debugLog(String message) {
		if (debugLog)
			Log.d(TAG, message);
	}

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}
}
