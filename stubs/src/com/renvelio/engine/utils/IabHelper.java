/*
 * Stand-in for the Google Play In-app Billing v3 helper (IabHelper). No billing service is bound
 * and nothing is ever charged: setup succeeds, the inventory is empty, every purchase flow ends
 * as cancelled and every consume fails as not owned. Results are posted to the main looper.
 */
package com.renvelio.engine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeSimpleFinishedListener {
		void onConsumeFinished(IabResult result);
	}

	protected final Context context;
	protected final String publicKey;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;
	private boolean disposed;

	/**
	 * The key is only stored; the sample helper checks purchase signatures with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		checkNotDisposed("enableDebugLogging");
		debug = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed("startSetup");
		logDebug("setup");
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Unlike the sample IabHelper, no call here checks that startSetup has run or that another
		// async operation is in progress; the sample throws IllegalStateException in both cases.
		checkNotDisposed("queryInventoryAsync");
		logDebug("query inventory (details " + querySkuDetails + ") for " + moreSkus + ": store lists none");
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onQueryInventoryFinished(
							new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed("launchPurchaseFlow");
		logDebug("purchase flow for " + sku + " (request " + requestCode + "): no payment possible, cancelling");
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onIabPurchaseFinished(
							new IabResult(IABHELPER_USER_CANCELLED, "User canceled purchase of " + sku), null);
			}
		});
	}

	/**
	 * Takes a token where the sample helper's consumeAsync takes a Purchase, and answers through a
	 * listener with no Purchase argument.
	 */
	public void consumeAsync(final String token, final OnConsumeSimpleFinishedListener listener) {
		checkNotDisposed("consumeAsync");
		logDebug("consume " + token + ": nothing owned");
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onConsumeFinished(
							new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned, token " + token));
			}
		});
	}

	// No purchase flow is ever left pending, so no activity result belongs to this helper.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		checkNotDisposed("handleActivityResult");
		return false;
	}

	public void dispose() {
		logDebug("dispose");
		disposed = true;
	}

	// Results still queued when the helper is disposed are dropped.
	protected void deliver(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed)
					r.run();
			}
		});
	}

	protected void checkNotDisposed(String operation) {
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed, cannot " + operation);
	}

	private void logDebug(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}
}
