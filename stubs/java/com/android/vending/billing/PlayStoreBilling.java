/*
 * A plain stand-in for the Play Store's in-app billing service, as a device without a paid
 * purchase answers: billing is supported, nothing is owned, and nothing can be consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PlayStoreBilling extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;

	public PlayStoreBilling(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		// Ignores the requested SKUs and lists no details, unlike Play, which returns details for
		// each requested product.
		return emptyList("DETAILS_LIST");
	}

	// the store's purchase screen for the item
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("ITEM_ID", sku).putExtra("ITEM_TYPE", type).putExtra("PACKAGE_NAME", packageName);
		Bundle buyIntent = new Bundle();
		buyIntent.putInt("RESPONSE_CODE", RESULT_OK);
		buyIntent.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return buyIntent;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		return emptyList("INAPP_PURCHASE_DATA_LIST");
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// Answers item not owned for every token, where Play consumes an owned purchase and
		// answers 0.
		return RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle emptyList(String key) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList(key, new ArrayList<String>());
		return answer;
	}
}
