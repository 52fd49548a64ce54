/*
 * Adapts Amazon's PurchasingManager to the engine's IAP helper interface. init wraps the engine
 * observer in an RCatAmazonPurchasingObserver and registers that wrapper with PurchasingManager,
 * so store responses reach the engine through it. Purchases and item data requests are started
 * directly on PurchasingManager, onDestroy unregisters the observers, and the lifecycle hooks,
 * verification setup and consumption do nothing here.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.Set;

public class RCatIAPHelperAmazon implements IRCatIAPHelper {

    private static final String TAG = "RCatIAPHelperAmazon";

    /**
     * Has to run before onDestroy and restoreTransactions, because both use the wrapper created
     * here.
     */
    @Override
    public void init(IRCatIAPObserver observer) {
        mRCatAmazonPurchasingObserver = new RCatAmazonPurchasingObserver();
        mRCatAmazonPurchasingObserver.registerObserver(observer);
        PurchasingManager.registerObserver(mRCatAmazonPurchasingObserver);
    }


    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        mRCatAmazonPurchasingObserver.unregisterAllObservers();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void buyProduct(RCatProductData.RCatProductInfo productData) {
        final String id = productData.getProductId();
        PurchasingManager.initiatePurchaseRequest(id);
    }

    @Override
    public void initVerificationServer(String serverURL) {
    }

    /**
     * Sends no request to the store; it calls the wrapper's onPurchaseRestored directly.
     */
    @Override
    public void restoreTransactions() {
        mRCatAmazonPurchasingObserver.onPurchaseRestored();
    }

    @Override
    public void requestProductsInfo(Set<String> productsIDs) {
        PurchasingManager.initiateItemDataRequest(productsIDs);
    }

    @Override
    public void consumeProduct(String productToken, String sku, boolean result) {
        //nothing for Amazon
    }


    private RCatAmazonPurchasingObserver mRCatAmazonPurchasingObserver = null;

}
