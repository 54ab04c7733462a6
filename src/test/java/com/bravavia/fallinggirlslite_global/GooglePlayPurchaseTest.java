package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {

	/** The Play Store of a user who paid: it owns the purchases the test gives it until they are consumed. */
	static class PaidPlayStore extends PlayStoreBilling {
		/**
		 * Keyed by purchase token, in the order own added them, which is the order getPurchases
		 * lists them.
		 */
		final Map<String, String> owned = new LinkedHashMap<String, String>();

		PaidPlayStore(Context context) {
			super(context);
		}

		void own(String productId, String purchaseToken) {
			// The JSON is built by concatenation, so the ids must hold no quotes or backslashes;
			// own("cash_250_normal", "token-1") stores
			// {"productId":"cash_250_normal","purchaseToken":"token-1"}.
			owned.put(purchaseToken, "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}");
		}

		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// The parent's answer already sets RESPONSE_CODE to OK; only its empty list is
			// replaced.
			Bundle purchases = super.getPurchases(apiVersion, packageName, type, continuationToken);
			purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
			return purchases;
		}

		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// 0 is the OK code. A token that is not owned, including one already consumed, falls
			// through to the parent's item-not-owned answer.
			return owned.remove(purchaseToken) != null ? 0 : super.consumePurchase(apiVersion, packageName, purchaseToken);
		}
	}

	@Test
	public void aCancelledPurchaseToastsAFailure() {
		UnityPlayerNativeActivity activity = Start.launch().get();

		// The arguments are the shop index, the product id and the price; the shop index is what
		// IncreaseCash later reports.
		activity.requestBuyingCash(1, "cash_250_normal", 2.99f);
		ShadowActivity.IntentSenderRequest purchaseScreen = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(1001, purchaseScreen.requestCode);

		// RESPONSE_CODE 1 is the user cancelling; idling runs what the activity posted before the
		// toast is read.
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("buying failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidPurchaseIsConsumedAndUnityGetsTheCash() throws InterruptedException {
		PaidPlayStore store = new PaidPlayStore(RuntimeEnvironment.getApplication());
		UnityPlayerNativeActivity activity = Start.launch(store).get();

		activity.requestBuyingCash(1, "cash_250_normal", 2.99f);
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		store.own("cash_250_normal", "token-1");
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", store.owned.get("token-1")).putExtra("INAPP_DATA_SIGNATURE", ""));

		// Consuming happens off the main thread, so the test polls for Unity's call instead of
		// idling once.
		Logs.await("UnityPlayer", "IAB_Manager.IncreaseCash(1)");
		assertTrue(store.owned.isEmpty());
		assertTrue(ShadowToast.showedToast("Thank You"));
	}

	@Test
	public void aPurchaseStillOwnedWhenBillingConnectsIsConsumed() throws InterruptedException {
		PaidPlayStore store = new PaidPlayStore(RuntimeEnvironment.getApplication());
		store.own("cash_20_normal", "token-2");

		Start.launch(store);

		// A purchase found when billing connects reaches Unity with shop index -1, since no
		// request from this run names it.
		Logs.await("UnityPlayer", "IAB_Manager.IncreaseCash(-1)");
		assertTrue(store.owned.isEmpty());
	}
}
