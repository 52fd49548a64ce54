/*
 * Billing operations of one store behind a single interface, so callers need not know which store
 * is active. init is given the observer that later receives product data, purchase results and
 * restores, and the lifecycle methods follow the hosting activity.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

/**
 * A store's billing, as RCatIAPHelper drives it: RCatIAPHelperGooglePlay and RCatIAPHelperAmazon.
 */
public interface IRCatIAPHelper {
	void init(IRCatIAPObserver observer);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void buyProduct(RCatProductData.RCatProductInfo productData);

	void initVerificationServer(String serverURL);

	void restoreTransactions();

	void requestProductsInfo(Set<String> productsIDs);

	void consumeProduct(String productToken, String sku, boolean result);
}
