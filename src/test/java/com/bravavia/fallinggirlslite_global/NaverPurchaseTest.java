package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravavia.fallinggirlslite_global.billing.naver.PaymentActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaverPurchaseTest {

	/** The game as built for the Naver store: it asks PaymentActivity for the item. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static UnityPlayerNativeActivity requestOnNaverStore(int shopIdx, String itemId, float price)
			throws ReflectiveOperationException {
		UnityPlayerNativeActivity activity = Start.launch().get();
		// The enum constant is looked up through the field's own type, so the test needs no name
		// for that enum; the raw Enum cast is why the warnings are suppressed.
		Field market = UnityPlayerNativeActivity.class.getDeclaredField("appliedMarket");
		market.set(activity, Enum.valueOf((Class<Enum>) market.getType(), "NaverStore"));
		// The market is set before the request, because requestBuyingCash picks the store from it.
		activity.requestBuyingCash(shopIdx, itemId, price);
		return activity;
	}

	/** PaymentActivity's answer to the request, after the store's answer and its next resume. */
	private static void answer(UnityPlayerNativeActivity activity, ActivityController<PaymentActivity> payment) {
		// PaymentActivity finishes on the resume that follows the store's answer, so a pause and
		// resume stands for coming back from the store's screen.
		payment.pause().resume();
		assertTrue(payment.get().isFinishing());
		// Hands PaymentActivity's result code and intent back under the request code it was
		// started with; idling then runs whatever the activity posted.
		shadowOf(activity).callOnActivityResult(1002, shadowOf(payment.get()).getResultCode(),
				shadowOf(payment.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anUnpaidPaymentIsCancelledAndToasted() throws ReflectiveOperationException {
		UnityPlayerNativeActivity activity = requestOnNaverStore(3, "cash_20_normal", 1.4f);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// 1002 and this action mark a Naver payment request, where Google Play uses 1001.
		assertEquals(1002, started.requestCode);
		Intent request = started.intent;
		assertEquals("ACTION_START_NAVER_IN_APP_BILLING", request.getAction());

		ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, request).setup();
		// The float price 1.4 reaches the store as the whole number 1.
		assertTrue(Logs.messages("NIAP").contains("requestPayment cash_20_normal price 1 for app YOUR_NAVER_IAP_APP_CODE"));

		answer(activity, payment);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment.get()).getResultCode());
		// A cancelled payment gives RESULT_CANCELED, which the activity reports with this toast.
		assertEquals("consuming failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidPaymentGivesUnityTheCash() throws ReflectiveOperationException {
		UnityPlayerNativeActivity activity = requestOnNaverStore(2, "cash_20_normal", 1.4f);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, request).setup();

		// Stands for the store's completion callback; the result JSON holds the receipt as a
		// nested JSON string whose productCode names the item.
		payment.get().onPaymentCompleted(new NIAPResult(NIAPResult.RequestType.PAYMENT,
				"{\"receipt\":\"{\\\"productCode\\\":\\\"cash_20_normal\\\"}\"}", "{}"));
		answer(activity, payment);

		assertEquals(Activity.RESULT_OK, shadowOf(payment.get()).getResultCode());
		// The shop index 2 from the request reaches Unity, as it does on Google Play.
		assertTrue(Logs.messages("UnityPlayer").contains("IAB_Manager.IncreaseCash(2)"));
	}

	@Test
	public void receivedReceiptsAndLicencesHaveTheirSignatureChecked() {
		// Built with the payment action but no item, so that only the callbacks are exercised.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
				new Intent("ACTION_START_NAVER_IN_APP_BILLING")).setup().get();

		// A signature that fails the check is reported to the user with a toast.
		payment.onReceivedReceipt(new NIAPResult(NIAPResult.RequestType.PAYMENT, "{\"productCode\":\"cash_20_normal\"}",
				"{\"signature\":\"c2lnbmVk\"}"));
		assertEquals("signature verifying failure", ShadowToast.getTextOfLatestToast());

		// Cleared so that the count below covers only the licence callbacks.
		ShadowToast.reset();
		// An empty signature, or extra data that is not JSON, is only logged under the Unity tag
		// and never shown as a toast.
		payment.onReceivedLicenses(new NIAPResult(NIAPResult.RequestType.PAYMENT, "{}", "{\"signature\":\"\"}"));
		payment.onReceivedLicenses(new NIAPResult(NIAPResult.RequestType.PAYMENT, "{}", "not json"));
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(Logs.messages("Unity").contains("empty signature data"));
		assertTrue(Logs.messages("Unity").contains("error has occred while parsing json!"));
	}
}
