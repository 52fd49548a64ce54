package com.renvelio.engine;

import java.util.Map;

/**
 * Receives what a store's IRCatIAPHelper learns: RCatIAPHelper passes it on to the engine.
 */
public interface IRCatIAPObserver {
	void onPurchaseRestored();

	void onProductDataResponse(Map<String, RCatProductData.RCatItemInfo> productsInfo);

	void validatePurchase(String mOrderId, String mPackageName, String mSku,
			long mPurchaseTime, int mPurchaseState,
			String mDeveloperPayload, String mToken,
			String mOriginalJson, String mSignature);

	void buyProductOnComplete(String productId, boolean isProductPurchased);

	void buyProductOnCancelled(String productId, boolean cancelled, String errorDescription);
}
