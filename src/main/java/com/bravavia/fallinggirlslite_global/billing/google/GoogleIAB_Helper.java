/*
 * Binds to the Play Store in-app billing service (API version 3), starts one-time purchases
 * through a pending intent, and consumes purchased items so they can be bought again. initService
 * must run first, because iabService is only set in the IAB_ServiceConnection callback and every
 * billing call goes through that field. As soon as the service connects, any items already owned
 * are consumed. Consumption and SKU lookups run on a shared two-thread pool, and consumption
 * outcomes go back as messages to the Handler passed to the constructor.
 */
package com.bravavia.fallinggirlslite_global.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.bravavia.fallinggirlslite_global.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIAB_Helper {

	private static final String TAG = "Unity";

	/**
	 * Response code the billing service returns for success; the support log in onServiceConnected
	 * compares against the literal 0 instead.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final String PURCHASE_TYPE_INAPP = "inapp";

	/**
	 * The activity that launched the purchase flow receives this code together with the purchase
	 * result in its activity result.
	 */
	private static final int PURCHASE_REQUEST_CODE = 1001;

	/**
	 * Static, so every helper instance shares it; at most two tasks run at once and any others
	 * wait in the queue.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(2);

	private Activity activity;
	private IInAppBillingService iabService;
	private ServiceConnection iabServiceConnection;
	/**
	 * Consume tasks run on pool threads, so posting messages to this handler is how their outcome
	 * reaches the handler's thread.
	 */
	private Handler handler;

	public GoogleIAB_Helper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Binding is asynchronous: bindService returns before onServiceConnected sets iabService, so
	 * isServiceConnected stays false until then. Setting the package limits the intent to the Play
	 * Store app.
	 */
	public void initService() {
		iabServiceConnection = new IAB_ServiceConnection(activity);
		Intent iabIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		iabIntent.setPackage("com.android.vending");
		activity.bindService(iabIntent, iabServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds only while iabService is set; after a disconnect, or before the connection
	 * completes, nothing is unbound.
	 */
	public void destroyService() {
		if (iabService != null) {
			activity.unbindService(iabServiceConnection);
		}
	}

	public boolean isServiceConnected() {
		return iabService != null;
	}

	/**
	 * Returns the service's response for inapp billing at API version 3, where 0 means supported,
	 * or -1 when not connected or when the remote call throws.
	 */
	public int isBillingSupported() {
		try {
			if (iabService != null) {

				String packageName = activity.getPackageName();

				int response = iabService.isBillingSupported(3, packageName, PURCHASE_TYPE_INAPP);
				return response;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void requestBuyingCash(String IAB_ID) {
		Log.i(TAG,"selected buying item id : " + IAB_ID);
		requestItemPurchase(IAB_ID);
	}

	/**
	 * Queues the SKU detail lookup and then, without waiting for it, asks for a buy intent for
	 * itemId; the lookup only logs prices, so the purchase does not depend on it.
	 */
	private void requestItemPurchase(String itemId) {

		ArrayList<String> skuList = new ArrayList<String> ();
		skuList.add("cash_20_normal");
		skuList.add("cash_250_normal");
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);        

		EXECUTOR_SERVICE.execute(new SkuDetailsTask(querySkus));

		try {
			Log.i(TAG,"selected purchasing item id : " + itemId);
			// The final argument is the developer payload, sent empty.
			Bundle buyIntentBundle = iabService.getBuyIntent(3, activity.getPackageName(), itemId, PURCHASE_TYPE_INAPP, "");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

			try {
				// Opens the purchase screen; the outcome comes back to the activity under
				// PURCHASE_REQUEST_CODE.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the intent returned by the purchase flow, reads productId and purchaseToken from its
	 * purchase JSON and queues consumption; if the JSON is malformed, the exception is logged and
	 * nothing is consumed.
	 */
	public void consumePurchasedItem(Intent sentIntent) {

		int responseCode = sentIntent.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = sentIntent.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = sentIntent.getStringExtra("INAPP_DATA_SIGNATURE");

		try {
			JSONObject jo = new JSONObject(purchaseData);
			String itemId = jo.getString("productId");
			String purchaseToken = jo.getString("purchaseToken");

			EXECUTOR_SERVICE.execute( new ConsumePurchasedItemTask(itemId, purchaseToken) );

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}    

	/**
	 * Consumes one purchase by its token on a pool thread, which keeps the blocking remote call
	 * off the caller's thread, and then posts the outcome.
	 */
	class ConsumePurchasedItemTask implements Runnable {
		private String itemId;
		private String purchaseToken;

		public ConsumePurchasedItemTask(String itemId, String purchaseToken) {
			this.itemId = itemId;
			this.purchaseToken = purchaseToken; 
		}

		public void run() {

			try {
				int result = iabService.consumePurchase(3, activity.getPackageName(), purchaseToken);

				if( result == BILLING_RESPONSE_RESULT_OK )
				{
					// The message has what 0, arg1 set to ARGUMENT_CONSUMING and arg2 set to
					// SUCCESS or FAILURE, depending on the response code.
					Message consumeMsg = handler.obtainMessage(0, UnityPlayerNativeActivity.ARGUMENT_CONSUMING, UnityPlayerNativeActivity.SUCCESS);
					consumeMsg.setTarget(handler);
					consumeMsg.sendToTarget();
				}
				else
				{
					Message consumeMsg = handler.obtainMessage(0, UnityPlayerNativeActivity.ARGUMENT_CONSUMING, UnityPlayerNativeActivity.FAILURE);
					consumeMsg.setTarget(handler);
					consumeMsg.sendToTarget();
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}      
	}

	class IAB_ServiceConnection implements ServiceConnection {

		private Activity activity;

		public IAB_ServiceConnection(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This assignment is what makes the other billing methods usable.
			iabService = IInAppBillingService.Stub.asInterface(service);

			try {
				String packageName = activity.getPackageName();
				Log.i(TAG,"in app billing available ? " + (iabService.isBillingSupported(3, packageName, PURCHASE_TYPE_INAPP) == 0 ? "supported" : "unsupported"));

				int response = iabService.isBillingSupported(3, packageName, PURCHASE_TYPE_INAPP);
				// A null continuation token requests the first page of owned items.
				Bundle ownedItems = iabService.getPurchases(3, packageName, PURCHASE_TYPE_INAPP, null);
				response = ownedItems.getInt("RESPONSE_CODE");

				// Every owned item is consumed at connect time, so a purchase left unconsumed
				// earlier is consumed now and reported to the handler like a new one.
				if (response == BILLING_RESPONSE_RESULT_OK) {
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

					for (String purchaseData : purchaseDataList) {

						JSONObject jsonObject = new JSONObject(purchaseData);
						String itemId = jsonObject.getString("productId");
						String purchaseToken = jsonObject.getString("purchaseToken");

						Log.i(TAG,"Item : " + itemId);
						EXECUTOR_SERVICE.execute( new ConsumePurchasedItemTask(itemId, purchaseToken) );
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes isServiceConnected false and isBillingSupported return
			// -1 until the service connects again.
			iabService = null;
		}
	}

	/**
	 * Queries details for the SKUs in the bundle and only logs each productId and price.
	 */
	class SkuDetailsTask implements Runnable {

		private Bundle skusBundle;

		public SkuDetailsTask(Bundle skusBundle) {
			this.skusBundle = skusBundle;
		}

		@Override
		public void run() {

			try {
				Bundle skuDetails = iabService.getSkuDetails(3, activity.getPackageName(), PURCHASE_TYPE_INAPP, skusBundle);

				int responseCode = skuDetails.getInt("RESPONSE_CODE");

				if (responseCode == BILLING_RESPONSE_RESULT_OK) {

					Log.i(TAG,"skuDetails Response Result OK!!");

					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					Log.i(TAG,responseList.size() + "");
					for( String thisResponse : responseList )
					{
						try {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");

							Log.i(TAG,"id : " + sku + ", price : " + price);

						} catch (JSONException e) {
							// A malformed entry is skipped and the remaining entries are still
							// logged.
							e.printStackTrace();
						}
					}

				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
	}    
}
