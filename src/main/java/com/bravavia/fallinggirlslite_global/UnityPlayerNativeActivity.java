/*
 * Hosts the Unity player inside a native activity and passes it lifecycle, configuration, focus,
 * key and touch events. It also connects the player to in-app billing, Google Play Games and GCM
 * registration. Purchase and registration outcomes arrive as Messages on iabHandler and
 * gcmHandler: arg1 picks the operation and arg2 carries SUCCESS or FAILURE, and the handlers then
 * show a toast or call UnityPlayer.UnitySendMessage. Purchase results come back through
 * onActivityResult, keyed by request code. The shop index saved by requestBuyingCash is what later
 * reaches Unity when a consume succeeds. Play Games calls either do nothing or start sign-in when
 * ggHelper is not signed in.
 */
package com.bravavia.fallinggirlslite_global;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;
import com.bravavia.fallinggirlslite_global.billing.google.GoogleIAB_Helper;
import com.bravavia.fallinggirlslite_global.billing.naver.PaymentActivity;
import com.bravavia.fallinggirlslite_global.gcm.GCM_Helper;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnityPlayerNativeActivity extends NativeActivity {

	// Unity Player
	protected UnityPlayer mUnityPlayer;

	/**
	 * Static and shared, so it lives for the whole process rather than per activity instance; it
	 * creates threads on demand and reuses idle ones.
	 */
	public static final ExecutorService executorService = Executors
			.newCachedThreadPool();

	private static final String TAG = "Unity";

	/**
	 * FAILURE and SUCCESS travel in Message.arg2 and the ARGUMENT_* codes in arg1, so
	 * ARGUMENT_BUYING and SUCCESS both being 1 does not clash.
	 */
	public static final int FAILURE = 0;
	public static final int SUCCESS = 1;
	public static final int ARGUMENT_BUYING = 1;
	public static final int ARGUMENT_CONSUMING = 2;

	private static final String EXTRA_IAB_RESULT = "EXTRA_IAB_RESULT";
	private static final String ACTION_START_NAVER_IN_APP_BILLING = "ACTION_START_NAVER_IN_APP_BILLING";

	/**
	 * Request codes that route onActivityResult; any other code, including REQUEST_ACHIEVEMENT and
	 * REQUEST_LEADERBOARD, is handed to ggHelper.
	 */
	private static final int GOOGLE_PURCHASE_REQUEST_CODE = 1001;

	private static final int NAVER_PURCHASE_REQUEST_CODE = 1002;

	private static final int REQUEST_ACHIEVEMENT = 98;
	private static final int REQUEST_LEADERBOARD = 99;

	/**
	 * Created in onCreate only when appliedMarket is GooglePlayStore.
	 */
	private GoogleIAB_Helper iabHelper;

	private enum MarketInfo {
		GooglePlayStore, AppleAppStore, NaverStore, TStore, KTStore, LGStore, SamsungStore
	}

	/**
	 * Fixed at GooglePlayStore here; it decides which billing setup onCreate performs and which
	 * branch requestBuyingCash takes.
	 */
	MarketInfo appliedMarket = MarketInfo.GooglePlayStore;

	// GCM........................

	public static final int ARGUMENT_REGISTRATION = 3;

	private Context context;

	private String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private GCM_Helper gcmHelper;
	private GoogleCloudMessaging gcm;
	private SharedPreferences preferences;

	private GameHelper ggHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title Var 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The window feature request above has to come before any content is set, and
		// setContentView runs further down.
		super.onCreate(savedInstanceState);

		// Passing null takes the drawing surface away from NativeActivity, so the UnityPlayer view
		// set below can render into the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		// Uses a 16-bit surface format.
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this); //<--Unity Player를 불러오기
		// Fullscreen is applied unless the Unity settings set hide_status_bar to false; a missing
		// key counts as true.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			//셋팅...window Mgr 사용
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//컨텐츠 설정*Unity..
		setContentView(mUnityPlayer);
		//포커스 설정*! 
		mUnityPlayer.requestFocus();

		try {
			Log.i(TAG,
					"version code : "
							+ getPackageManager().getPackageInfo(
									getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(TAG, appliedMarket.toString());
		// Only GooglePlayStore gets a billing helper; AppleAppStore logs an error, and every other
		// market leaves iabHelper null.
		switch (appliedMarket) {
		case GooglePlayStore:
			iabHelper = new GoogleIAB_Helper(this, iabHandler);
			iabHelper.initService();
			break;
		case AppleAppStore:
			Log.e(TAG, "Apple App Store is selected!! This is android");
			break;
		default:
			break;
		}

		context = getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// GCM_Helper reports registration results through gcmHandler; preferences is the default
		// shared preference file.
		gcmHelper = new GCM_Helper(this, gcmHandler, preferences, gcm,
				SENDER_ID);

		ggHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		ggHelper.enableDebugLog(true);

		GameHelperListener listener = new GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
				Log.i(TAG, "Sign in succeeded");
			}

			@Override
			public void onSignInFailed() {
				Log.i(TAG, "Sign in failed");
			}
		};

		// Sign-in outcomes are only logged; nothing else here reacts to them.
		ggHelper.setup(listener);

	}

	@Override
	protected void onDestroy() {
		// Unity is shut down before the framework's own destroy work runs.
		mUnityPlayer.quit();
		super.onDestroy();
		iabHelper.destroyService();
	}

	// Pause Unity Player
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume UnityPlayer
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	// GGPlay Helpler
	@Override
	protected void onStart() {
		super.onStart();
		// Set before ggHelper.onStart so the flag is already in place when that runs; sign-in is
		// started from requestGGPlayLogin and the open* methods.
		ggHelper.setConnectOnStart(false);
		ggHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ggHelper.onStop();
	}

	// This ensures that layout changes, rotation changes etc. are propagated
	// to the UnityPlayer
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. The rest take normal dispatch, which
		// reaches the onKeyDown and onKeyUp overrides that also inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/* API12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Index of the last shop item requested; it stays -1 until requestBuyingCash runs and is the
	 * value successConsumingCash sends to Unity.
	 */
	private int shopInfoIdx_saved = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On an OK result, iabHelper first consumes the purchase from the returned data, then
		// BUYING/SUCCESS is posted so the player sees a toast; any other result posts
		// BUYING/FAILURE.
		if (requestCode == GOOGLE_PURCHASE_REQUEST_CODE) {
			Log.i(TAG, "onActivityResult result ok");

			if (resultCode == RESULT_OK) {
				iabHelper.consumePurchasedItem(data);
				// In obtainMessage(what, arg1, arg2), what is ignored by iabHandler, arg1 names
				// the operation and arg2 the outcome.
				Message msg = iabHandler.obtainMessage(0, ARGUMENT_BUYING,
						SUCCESS);
				msg.setTarget(iabHandler);
				msg.sendToTarget();

			} else {
				Log.i(TAG, "onActivityResult result not ok google : "
						+ resultCode);
				Message msg = iabHandler.obtainMessage(0, ARGUMENT_BUYING,
						FAILURE);
				msg.setTarget(iabHandler);
				msg.sendToTarget();
			}
		} else if (requestCode == NAVER_PURCHASE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "onActivityResult result ok naver");
				// With RESULT_OK, a message is posted only when the EXTRA_IAB_RESULT extra is
				// present (not -1); otherwise nothing follows, so there is no toast and no Unity
				// call.
				int iabResult = data.getIntExtra(EXTRA_IAB_RESULT, -1);
				if (iabResult != -1)
					{
						Message msg = iabHandler.obtainMessage(0,
								ARGUMENT_CONSUMING, SUCCESS);
						msg.setTarget(iabHandler);
						msg.sendToTarget();
					}
			} else {
				Log.i(TAG, "onActivityResult result not ok naver");
				Message msg = iabHandler.obtainMessage(0, ARGUMENT_CONSUMING,
						FAILURE);
				msg.setTarget(iabHandler);
				msg.sendToTarget();
			}

		} else {
			// Leaderboard, achievement and sign-in results all fall through to here.
			ggHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	Handler iabHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i(TAG, "entered iabHandler");
			// Messages whose arg1 or arg2 match none of the constants are logged and otherwise
			// ignored.
			if (msg.arg1 == ARGUMENT_BUYING) {
				Log.i(TAG, "argment buying");
				if (msg.arg2 == SUCCESS) {
					Log.i(TAG, "buying success");
					successBuyingCash();
				} else if (msg.arg2 == FAILURE) {
					Log.i(TAG, "buying failure");
					failureBuyingCash();
				}
			} else if (msg.arg1 == ARGUMENT_CONSUMING) {
				Log.i(TAG, "argment consuming");
				if (msg.arg2 == SUCCESS) {
					Log.i(TAG, "consuming success");
					successConsumingCash();
				} else if (msg.arg2 == FAILURE) {
					Log.i(TAG, "consuming failure");
					failureConsumingCash();
				}
			}
		}
	};

	Handler gcmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "entered gcmHandler");
			if (msg.arg1 == ARGUMENT_REGISTRATION) {
				Log.i(TAG, "argument registration");
				if (msg.arg2 == SUCCESS) {
					Log.i(TAG, "registration success");
					// On success, obj carries the registration id string, which is forwarded to
					// Unity.
					registrationIdAcquired((String) msg.obj);

				} else if (msg.arg2 == FAILURE) {
					Log.i(TAG, "registration failure");
				}
			}

		}
	};

	public void requestBuyingCash(int shopInfoIdx, String IAB_ID,
			float cashPrice) {
		// Saved before the market switch, so it is overwritten even when the current market has no
		// branch below.
		shopInfoIdx_saved = shopInfoIdx;
		switch (appliedMarket) {
		case GooglePlayStore:
			iabHelper.requestBuyingCash(IAB_ID);
			break;
		// The Naver purchase runs in PaymentActivity, and its result returns through
		// onActivityResult under NAVER_PURCHASE_REQUEST_CODE.
		case NaverStore:
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("EXTRA_IAB_ID", IAB_ID);
			intent.putExtra("EXTRA_CASH_PRICE", cashPrice);

			intent.setAction(ACTION_START_NAVER_IN_APP_BILLING);

			startActivityForResult(intent, NAVER_PURCHASE_REQUEST_CODE);
			break;
		}
	}

	// GGPlay
	// 리더보드 스코어 전송 요청

	private String LB_ID = "YOUR_LEADERBOARD_ID";

	public void requestSubmitScore(int score) {
		Log.i(TAG, "Try to submit score : " + score);

		// Scores are dropped silently when the user is not signed in; nothing queues them for
		// later.
		if (!ggHelper.isSignedIn())
			return;

		Games.Leaderboards.submitScore(ggHelper.getApiClient(), LB_ID, score);
	}

	// 1st param : Achievement ID
	public void requestUnlockAchievement(String achievement_id) {

		Log.i(TAG, "Try to Unlock Achievement : " + achievement_id);

		if (!ggHelper.isSignedIn())
			return;

		Games.Achievements.unlock(ggHelper.getApiClient(), achievement_id);
	}

	public void requestGGPlayLogin() {
		ggHelper.beginUserInitiatedSignIn();
	}

	public void openLeaderboard() {
		Log.i(TAG, "Open Leader Board");

		// When not signed in, this starts sign-in instead of showing the board, so the board opens
		// only on a later call.
		if (!ggHelper.isSignedIn()) {
			ggHelper.beginUserInitiatedSignIn();
		} else {
			try {
				startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(ggHelper.getApiClient(), LB_ID),
						REQUEST_LEADERBOARD);
			} catch (Exception e) {
				// Any exception while building or launching the intent drops the connection and
				// restarts sign-in.
				ggHelper.disconnect();
				ggHelper.beginUserInitiatedSignIn();
			}
		}
	}

	public void openAchievement() {
		Log.i(TAG, "Open Achievement");

		if (!ggHelper.isSignedIn()) {
			ggHelper.beginUserInitiatedSignIn();
		} else {
			try {
				startActivityForResult(Games.Achievements
						.getAchievementsIntent(ggHelper.getApiClient()),
						REQUEST_ACHIEVEMENT);
			} catch (Exception e) {
				// Uses the same recovery as openLeaderboard.
				ggHelper.disconnect();
				ggHelper.beginUserInitiatedSignIn();
			}
		}
	}

	/**
	 * UnityPlayer와 연결
	 * 
	 */
	// GCM

	public void checkGcmRegistration() {
		Log.i(TAG, "checking gcm registration...");
		gcmHelper.checkRegistration();
	}

	public void successBuyingCash() {
		Log.i(TAG, "unity bought cash.");
		Toast.makeText(this, "Thank You", Toast.LENGTH_SHORT).show();
	}

	public void successConsumingCash() {
		Log.i(TAG, "unity comsumed cash " + shopInfoIdx_saved);
		// Sends the saved shop index as text to the IAB_Manager object's IncreaseCash method; with
		// no earlier request the text is "-1".
		UnityPlayer.UnitySendMessage("IAB_Manager", "IncreaseCash",
				String.valueOf(shopInfoIdx_saved));

	}

	public void failureBuyingCash() {
		Log.i(TAG, "unity buying failure");
		Toast.makeText(this, "buying failure", Toast.LENGTH_SHORT).show();
	}

	public void failureConsumingCash() {
		Log.i(TAG, "unity consuming failure");
		Toast.makeText(this, "consuming failure", Toast.LENGTH_SHORT).show();
	}

	/**
	 * GCM Method Area
	 * 
	 */
	public void registrationIdAcquired(String GCM_RegistrationId) {
		Log.i(TAG, "sending registration id to our server");
		// The id goes only to GcmRegistrationIdAcquired on Unity's GCM_Manager object; this method
		// makes no network call itself.
		UnityPlayer.UnitySendMessage("GCM_Manager",
				"GcmRegistrationIdAcquired", GCM_RegistrationId);
	}
}
