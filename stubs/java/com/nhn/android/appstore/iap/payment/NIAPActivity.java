/*
 * A plain stand-in for the Naver store's in-app purchase SDK: the activity that asks the store
 * for a payment. It answers as a store where nothing is paid: each payment is cancelled.
 */
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.util.Log;

import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {

	private static final String TAG = "NIAP";

	private String appCode;

	protected void initialize(String appCode, String iapKey) {
		this.appCode = appCode;
		Log.i(TAG, "initialized for app " + appCode);
	}

	protected void requestPayment(String productCode, int price, String extra) {
		Log.i(TAG, "requestPayment " + productCode + " price " + price + " for app " + appCode);
		try {
			JSONObject canceled = new JSONObject().put("code", "PAYMENT_CANCELED")
					.put("message", "the payment was cancelled").put("productCode", productCode);
			onPaymentCanceled(new NIAPResult(NIAPResult.RequestType.PAYMENT, canceled.toString(),
					new JSONObject().put("extra", extra).toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract void onPaymentCanceled(NIAPResult result);
}
