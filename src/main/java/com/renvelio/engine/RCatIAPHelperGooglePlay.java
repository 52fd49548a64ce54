/*
 * Drives Google Play billing through IabHelper for the engine. onCreate starts billing setup, and
 * the setup callback sets isServiceBind; until it is true, buyProduct, requestProductsInfo and
 * consumeProduct do nothing. A purchase goes from launchPurchaseFlow to purchaseFinishedListener_,
 * which hands it to the observer for validation; after the engine's verdict, consumeProduct
 * reports the result and consumes the token. Inventory queries return item details and also
 * resubmit unconsumed purchases for validation. helper_ and observer_ are static, so every
 * instance shares them.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.renvelio.engine.utils.IabHelper;
import com.renvelio.engine.utils.IabResult;
import com.renvelio.engine.utils.Inventory;
import com.renvelio.engine.utils.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RCatIAPHelperGooglePlay implements IRCatIAPHelper {

    private static final String TAG = "RCatIAPHelperGooglePlay";

    /**
     * Created in onCreate and cleared in onDestroy; every billing call goes through it.
     */
    static IabHelper helper_;

    static IRCatIAPObserver observer_;

    /**
     * Set only inside the asynchronous setup callback, so calls made right after onCreate can
     * still see false and be dropped.
     */
    private boolean isServiceBind = false;

    @Override
    public void init(IRCatIAPObserver observer) {
        Log.v("RCatIAPHelperGooglePlay", "Init Google Play helper");
        observer_ = observer;
    }

    @Override
    public void onCreate(Activity activity) {
        helper_ = new IabHelper(RCatGameActivity.getContext(), "fake");
        helper_.enableDebugLogging(true);

        // Connection helper
        helper_.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.v(TAG, "Problem setting up In-app Billing: " + result);
                    isServiceBind = false;
                } else {
                    Log.v(TAG, "Bind in-app billing to activity");
                    isServiceBind = true;
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        Log.v(TAG, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.v(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Disposing the helper and dropping the reference means a later onCreate builds a fresh
        // connection.
        Log.v(TAG, "onDestroy");

        // Close helper Connection
        if (helper_ != null) {
            helper_.dispose();
        }
        helper_ = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
        // IabHelper's answer is passed up through RCatIAPHelper.onActivityResult.
        return helper_.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void buyProduct(RCatProductData.RCatProductInfo productData) {
        Log.v(TAG, "Buy product " + productData.getProductId());

        // If setup has not succeeded, the purchase is silently dropped and no observer callback
        // fires; otherwise the outcome arrives in purchaseFinishedListener_.
        if (isServiceBind)
            helper_.launchPurchaseFlow(RCatGameActivity.getActivity(), productData.getProductId(),
                    100001, purchaseFinishedListener_, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    }

    @Override
    public void initVerificationServer(String serverURL) {

    }

    @Override
    public void restoreTransactions() {

    }

    @Override
    public void consumeProduct(String productToken, String sku, boolean result) {
        Log.v(TAG, "Consume product " + productToken + " " + sku + " " + result);
        // The engine's verdict is reported to the observer first, then the token is consumed so
        // the item can be bought again; consumption happens even when result is false.
        if (isServiceBind) {
            observer_.buyProductOnComplete(sku, result);
            helper_.consumeAsync(productToken, consumeFinishedListener_);
        }
    }

    @Override
    public void requestProductsInfo(Set<String> productsIDs) {

        // The ids are copied into a list for the query; without a bound service nothing is
        // requested, and onProductDataResponse is never called.
        List<String> skusList = new ArrayList<String>(productsIDs);

        Log.v(TAG, "Request products info " + skusList.toString());

        if (isServiceBind)
            helper_.queryInventoryAsync(true, skusList, inventoryListener_);
    }

    IabHelper.QueryInventoryFinishedListener inventoryListener_ =
            new IabHelper.QueryInventoryFinishedListener() {

                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                    // A failed query sends null, which RCatIAPHelper turns into the native failure
                    // callback.
                    if (result.isFailure()) {
                        // handle error
                        Log.v(TAG, "Error in request product info");
                        observer_.onProductDataResponse(null);
                    } else {
                        Log.v(TAG, "Request product info SUCCESS " + result.getResponse() + " " + result.getMessage());

                        Log.v(TAG, "Product ids " + RCatProductsInfo.getProductInfoIds().toString());

                        // convert store details to engine format
                        Map<String, RCatProductData.RCatItemInfo> products = new HashMap<String, RCatProductData.RCatItemInfo>();

                        // collect Item data for the Observer
                        for (String sku : new ArrayList<String>(RCatProductsInfo.getProductInfoIds())) {
                            // The loop walks a copy of the catalog ids, so only catalog products
                            // are examined, and ids without store details are left out of the map.
                            Log.v(TAG, "Update product info " + sku);
                            if (inv.hasDetails(sku)) {
                                RCatProductData.RCatItemInfo info = new RCatProductData.RCatItemInfo();
                                info.title = inv.getSkuDetails(sku).getTitle();
                                info.description = inv.getSkuDetails(sku).getDescription();
                                info.price = inv.getSkuDetails(sku).getPrice();
                                products.put(sku, info);
                                Log.v(TAG, "Responce product info " + sku + " " + info.title + " " + info.description + " " + info.price);
                            }

                            // look for not finished transactions
                            if (inv.hasPurchase(sku)) {
                                // A purchase still listed in the inventory has not been consumed,
                                // so it is sent for validation again before the product map is
                                // delivered.
                                Purchase info = inv.getPurchase(sku);
                                observer_.validatePurchase(info.getOrderId(), info.getPackageName(), info.getSku(),
                                        info.getPurchaseTime(), info.getPurchaseState(), info.getDeveloperPayload(),
                                        info.getToken(), info.getOriginalJson(), info.getSignature());
                            }
                        }

                        Log.v(TAG, "Responce product info map" + products.toString());
                        // Delivered only after every pending purchase found above has gone to
                        // validatePurchase.
                        observer_.onProductDataResponse(products);

                    }

                }
            };

    IabHelper.OnConsumeSimpleFinishedListener consumeFinishedListener_ = new IabHelper.OnConsumeSimpleFinishedListener() {

        @Override
        public void onConsumeFinished(IabResult result) {
            // Only logs the outcome; neither success nor failure is reported to the observer.
            if (result.isSuccess()) {
                Log.v(TAG, "Consume product SUCCESS ");

            } else {
                // handle error
                Log.v(TAG, "Consume product ERROR ");
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener_ = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase info) {
            if (result.isFailure()) {
                // Handle error
                Log.v(TAG, "Error purchasing: " + result + " " + info);

                // Without a purchase object the placeholder id "sku is null" is sent with
                // cancelled false; with one, its sku is sent with cancelled true.
                if (info == null) {
                    observer_.buyProductOnCancelled("sku is null", false, result.toString());
                } else {

                    observer_.buyProductOnCancelled(info.getSku(), true, result.toString());
                }

            } else {

                Log.v(TAG, "Purchase SUCCESS");

                // Success is not recorded here; the purchase waits for native validation and
                // validateFinish.
                observer_.validatePurchase(info.getOrderId(), info.getPackageName(), info.getSku(),
                        info.getPurchaseTime(), info.getPurchaseState(), info.getDeveloperPayload(),
                        info.getToken(), info.getOriginalJson(), info.getSignature());
            }
        }

    };

}
