/*
 * Runs a purchase inside an activity built on the NIAP payment library, then hands the outcome
 * back to the launching activity with setResult. The action of the launching intent drives
 * onResume. A start action requests payment for the product code and price in the extras. The
 * completion and cancel callbacks switch the action to a success or failure value, so a later
 * onResume finishes the activity with RESULT_OK or RESULT_CANCELED. Receipt and license callbacks
 * check the signature and only show a toast; the other callbacks just log.
 */
package com.bravavia.fallinggirlslite_global.billing.naver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.util.AppstoreSecurity;
import com.bravavia.fallinggirlslite_global.UnityPlayerNativeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 시 화면 처리 Activity
 *
 */
public class PaymentActivity extends NIAPActivity {
	private static final String TAG = "Unity";

	/**
	 * onResume branches on these actions: the launcher sets the start action, and the payment
	 * callbacks set the two end actions.
	 */
	private static final String ACTION_START_NAVER_IN_APP_BILLING = "ACTION_START_NAVER_IN_APP_BILLING";
	private static final String ACTION_END_NAVER_IN_APP_BILLING_FOR_SUCCESS = "ACTION_END_NAVER_IN_APP_BILLING_FOR_SUCCESS";
	private static final String ACTION_END_NAVER_IN_APP_BILLING_FOR_FAILURE = "ACTION_END_NAVER_IN_APP_BILLING_FOR_FAILURE";

	/**
	 * Extras the launcher supplies with the start action: the product code, and the price as a
	 * float.
	 */
	private static final String EXTRA_IAB_ID = "EXTRA_IAB_ID";
	private static final String EXTRA_CASH_PRICE = "EXTRA_CASH_PRICE";

	private static final String APP_CODE = "YOUR_NAVER_IAP_APP_CODE";
	private static final String IAP_KEY = "YOUR_NAVER_IAP_KEY";
	private static final String PUBLIC_KEY = "YOUR_NAVER_IAP_PUBLIC_KEY";

	private NIAPResult niapResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The library must be initialized before requestPayment runs in onResume, and Android
		// always calls onCreate before onResume.
		initialize(APP_CODE, IAP_KEY);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not passed to setIntent, so getIntent in onResume still returns the
		// original intent and its action.
		super.onNewIntent(intent);
		Log.i(TAG, "payment activity onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent() != null) {
			// The intent must carry an action, since getAction is dereferenced without a null
			// check.
			if(getIntent().getAction().equals(ACTION_START_NAVER_IN_APP_BILLING)) {
				Log.i(TAG, "payment activity onCreate : " + getIntent().getAction());

				String productCode = getIntent().getStringExtra(EXTRA_IAB_ID);
				// The price defaults to 0 when absent and is rounded to a whole number, so 1.5
				// becomes 2 and 2.4 becomes 2.
				float productPrice = getIntent().getFloatExtra(EXTRA_CASH_PRICE, 0f);

				// The third argument is an extra payload, sent empty.
				requestPayment(productCode, Math.round(productPrice), "");
			}
			else if (getIntent().getAction().equals(ACTION_END_NAVER_IN_APP_BILLING_FOR_SUCCESS)) {
				Log.i(TAG, ACTION_END_NAVER_IN_APP_BILLING_FOR_SUCCESS);
				try {
					Log.i(TAG, "try catch..");
					// onPaymentCompleted stores niapResult before it switches the action, so the
					// completion JSON is set here; its receipt field is itself a JSON string that
					// needs a second parse.
					JSONObject jsonObjectResult = new JSONObject(niapResult.getResult());
					Log.i(TAG, "get json result");
					JSONObject jsonObjectReceipt = new JSONObject(jsonObjectResult.getString("receipt"));
					Log.i(TAG, "get json receipt");
					String productCode = jsonObjectReceipt.getString("productCode");
					Log.i(TAG, "get product code : " + productCode);

					Intent returnIntent = new Intent(this, UnityPlayerNativeActivity.class);
					// The caller only receives 0 under EXTRA_IAB_RESULT; the parsed productCode is
					// only logged.
					returnIntent.putExtra("EXTRA_IAB_RESULT", 0);
					setResult(RESULT_OK, returnIntent);

					Log.i(TAG, "setResult..");
					finish();
				} catch (JSONException e) {
					// If parsing fails, neither setResult nor finish runs, so the activity stays
					// open.
					e.printStackTrace();
				}
			}
			else if (getIntent().getAction().equals(ACTION_END_NAVER_IN_APP_BILLING_FOR_FAILURE)) {
				Log.i(TAG, ACTION_END_NAVER_IN_APP_BILLING_FOR_FAILURE);

				Intent returnIntent = new Intent(this, UnityPlayerNativeActivity.class);
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}

		}
	}

	/**
	 * Stores the result and only switches the intent action; the activity finishes in the next
	 * onResume.
	 */
	public void onPaymentCompleted(NIAPResult result) {
		printResult("call onPaymentCompleted", result);
		niapResult = result;
		getIntent().setAction(ACTION_END_NAVER_IN_APP_BILLING_FOR_SUCCESS);
	}

	public void onReceivedProductInfos(NIAPResult result) {
		printResult("call onReceivedProductInfos", result);
	}

	public void onReceivedPaymentSeq(NIAPResult result) {
		printResult("call onReceivedPaymentSeq", result);
	}

	/**
	 * The outcome of the signature check is only shown as a toast and does not change the payment
	 * flow.
	 */
	public void onReceivedReceipt(NIAPResult result) {
		printResult("call onReceivedReceipt", result);
		verifySignature(result);
	}

	public void onPaymentCanceled(NIAPResult result) {
		printResult("call onPaymentCanceled", result);
		niapResult = result;
		getIntent().setAction(ACTION_END_NAVER_IN_APP_BILLING_FOR_FAILURE);
	}

	public void onReceivedLicenses(NIAPResult result) {
		printResult("call onReceivedLicenses", result);
		verifySignature(result);
	}

	/**
	 * Checks result.getResult() against the signature field of the extra-value JSON using
	 * PUBLIC_KEY; if that JSON cannot be parsed, it logs and returns without a toast.
	 */
	private void verifySignature(NIAPResult result) {
		String signedData = result.getResult();
		String signature;
		try {
			signature = new JSONObject(result.getExtraValue()).getString("signature");
		} catch (JSONException e) {
			Log.e(TAG, "error has occred while parsing json!");
			return;
		}

		// An empty signature is logged as an error and no toast is shown.
		if (TextUtils.isEmpty(signature)) {
			Log.e(TAG, "empty signature data");
		} else {
			// 시그니쳐 검증
			boolean isValidSignature = AppstoreSecurity.verify(PUBLIC_KEY, signedData, signature);
			if (isValidSignature) {
				Toast.makeText(this, "signature verifying success", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "signature verifying failure", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onError(NIAPResult result) {
		printErrorResult(result);
	}

	/**
	 * Logs nothing when result is null.
	 */
	private void printResult(String text, NIAPResult result) {
		if(result != null){
			String inputMsg = "[ " + text + " ]";
			String inputRequestType = "Request Type : " + result.getRequestType().getDesc();
			String inputResult = "Result Detail : " + result.getResult();
			String inputExtraValue = "Extra Value : " + result.getExtraValue();

			Log.i(TAG, inputMsg + "\n" +
					inputRequestType + "\n" +
					inputResult + "\n" +
					inputExtraValue);
		}
	}

	/**
	 * Falls back to code ERS999 when the result body is not JSON with code and message fields.
	 * With a null result, no toast appears and the log shows empty fields.
	 */
	private void printErrorResult(NIAPResult result){
		String errCode = "";
		String errDesc = "";
		String requestType = "";

		if(result != null){
			requestType = result.getRequestType().getDesc();

			try {
				JSONObject errorResult = new JSONObject(result.getResult());
				errCode = errorResult.getString("code");
				errDesc = errorResult.getString("message");
			} catch (Exception e) {
				errCode = "ERS999";
				errDesc = "unknown error has occured";
			}

			Toast.makeText(this, errDesc, Toast.LENGTH_SHORT).show();
		}

		Log.i(TAG, "Request Type : " + requestType + ",\n" +
				"Error Code : " + errCode + ",\n" +
				"Error Description " + errDesc);
	}
}
