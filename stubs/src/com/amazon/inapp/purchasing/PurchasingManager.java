/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the request entry
 * point. No store is reachable and nothing is ever charged: no item data is known and every
 * purchase fails. Answers are posted to the registered observer on the main looper.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

	private static final String TAG = "PurchasingManager";
	private static final String PREFS = "amazon_iap_standin";
	private static final String KEY_USER_ID = "user_id";

	private static BasePurchasingObserver observer;
	private static String memoryUserId;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		Log.d(TAG, "observer registered, SDK available (sandbox false)");
		post(new Runnable() {
			public void run() {
				BasePurchasingObserver o = observer;
				if (o != null)
					o.onSdkAvailable(false);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = newRequestId();
		post(new Runnable() {
			public void run() {
				BasePurchasingObserver o = observer;
				if (o != null)
					o.onGetUserIdResponse(new GetUserIdResponse(requestId,
							GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId(o)));
			}
		});
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = newRequestId();
		final Set<String> unavailable = new HashSet<String>();
		if (skus != null)
			unavailable.addAll(skus);
		Log.d(TAG, "item data request " + requestId + " for " + unavailable + ": none available");
		post(new Runnable() {
			public void run() {
				BasePurchasingObserver o = observer;
				if (o == null)
					return;
				// A real store lists the SKUs it knows in itemData, but here every requested SKU
				// is reported unavailable. So {"gem"} gives SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
				// while an empty or null set gives SUCCESSFUL, and both come with no items.
				ItemDataResponse.ItemDataRequestStatus status = unavailable.isEmpty()
						? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
						: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
				o.onItemDataResponse(new ItemDataResponse(requestId, unavailable, status, new HashMap<String, Item>()));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = newRequestId();
		Log.d(TAG, "purchase request " + requestId + " for " + sku + ": no payment possible, failing");
		post(new Runnable() {
			public void run() {
				BasePurchasingObserver o = observer;
				if (o != null)
					o.onPurchaseResponse(new PurchaseResponse(requestId, userId(o),
							PurchaseResponse.PurchaseRequestStatus.FAILED, null));
			}
		});
		return requestId;
	}

	// One id per app: kept in the app's preferences, or in memory when there is no context.
	private static synchronized String userId(BasePurchasingObserver o) {
		// The real SDK reports the signed-in Amazon customer's id, but this id is a random UUID
		// made the first time one is needed.
		Context context = o.getContext();
		if (context == null) {
			if (memoryUserId == null)
				memoryUserId = UUID.randomUUID().toString();
			return memoryUserId;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_USER_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_USER_ID, id).apply();
		}
		return id;
	}

	private static String newRequestId() {
		return UUID.randomUUID().toString();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
