/*
 * Bridges the native engine and a platform store helper taken from RCatGameActivity, as a lazily
 * built singleton. The static entry points fetch that singleton and either forward to the platform
 * helper or work on the shared RCatProductsInfo catalog. Store results come back through the
 * IRCatIAPObserver callbacks, which update the catalog where needed and then call the native
 * methods. A purchase passes validatePurchase, native verification and validateFinish, and ends in
 * buyProductOnComplete. The first getInstance call also asks the helper to restore transactions
 * until a stored preference flag says a restore has reported back.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

public class RCatIAPHelper implements IRCatIAPObserver {

    private static final String TAG = "RCatIAPHelper";

    public static final boolean SYNCHRONOUS_VERIFICATION = false;

    private static final String LOG_TEXT_KEY = "RCAT_IAP_HELPER_LOG_TEXT";

    //store restoration flag key
    private static final String DB_INITIALIZED = "db_initialized";

    /**
     * Created on the first getInstance call and then shared by every static entry point; it stays
     * null while RCatGameActivity offers no IAP helper.
     */
    private static RCatIAPHelper instance = null;

    /**
     * instance is assigned before restoreDatabase runs, so the getInstance call inside
     * restoreDatabase returns this same object instead of building a second one.
     */
    private static RCatIAPHelper getInstance() {

        if (instance == null) {
            IRCatIAPHelper helper = (IRCatIAPHelper) RCatGameActivity.getIAPHelper();
            if (helper != null) {
                instance = new RCatIAPHelper(helper);
                // restore transactions once if it has not been done yet
                instance.restoreDatabase();
            } else {
                Log.e(TAG, "IAP HELPER NOT SUPPORTED FOR THIS PLATFORM");
            }
        }

        return instance;
    }


    /**
     * Replaces the platform helper after construction; init is not called on the replacement here,
     * so it does not receive this observer through this method.
     */
    public void setInterface(IRCatIAPHelper iapHelperInterface) {
        Log.v("IAP", "Set interface");
        this.iapHelperInterface = iapHelperInterface;
    }

    private RCatProductsInfo mProductsInfo;


    private IRCatIAPHelper iapHelperInterface = null;

    private RCatIAPHelper(IRCatIAPHelper iapInterface) {
        init(iapInterface);
    }

    /**
     * mProductsInfo is created before iapHelperInterface.init(this), so observer callbacks
     * reaching this object after registration find the catalog already set.
     */
    private void init(IRCatIAPHelper iapInterface) {
        Log.v("IAP", "INIT HELPER " + iapInterface.toString());
        mProductsInfo = new RCatProductsInfo();

        iapHelperInterface = iapInterface;
        iapHelperInterface.init(this);
    }

    /**
     * Asks for a restore only while the DB_INITIALIZED preference is false; onPurchaseRestored
     * sets it, so once a restore has reported back, later launches skip this step.
     */
    private void restoreDatabase() {

        Activity activity = RCatGameActivity.getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);

        if (!initialized) {
            getInstance().iapHelperInterface.restoreTransactions();
        }

    }

    /**
     * commit writes synchronously, so the flag is stored before this callback returns.
     */
    @Override
    public void onPurchaseRestored() {
        Activity activity = RCatGameActivity.getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(DB_INITIALIZED, true);
        edit.commit();
    }


    public static void onCreate(Activity activity) {
        getInstance().iapHelperInterface.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        getInstance().iapHelperInterface.onStart(activity);
    }


    public static void onStop(Activity activity) {
        getInstance().iapHelperInterface.onStop(activity);
    }

    /**
     * Releases the catalog state first and then lets the platform helper tear down its own store
     * connection.
     */
    public static void onDestroy(Activity activity) {
        getInstance().mProductsInfo.onDestroy();
        getInstance().iapHelperInterface.onDestroy(activity);
    }

    /**
     * Returns the platform helper's answer unchanged; the Amazon helper always answers false.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return getInstance().iapHelperInterface.onActivityResult(requestCode, resultCode, data);
    }

    public static void buyProduct(String productId) {
        // An unknown id is only logged, so no purchase flow starts and no native callback fires
        // for it.
        RCatProductData.RCatProductInfo productData = RCatProductsInfo.getProductInfoById(productId);
        if (productData != null) {
            getInstance().iapHelperInterface.buyProduct(productData);
        } else {
            Log.d(TAG, "[buyProduct] productId: " + productId + "not found");
        }
    }

    public static void initStoreWithData(byte[] data) {
        Log.v("IAP", "Init store catalog");
        // The raw catalog bytes are passed on uninterpreted; the product info holder parses them.
        getInstance().mProductsInfo.initCatalog(data);
    }

    @Override
    public void onProductDataResponse(final Map<String, RCatProductData.RCatItemInfo> productsInfo) {

        Log.v("IAP", "Product data responce");
        
        // A null map means the store query failed and leads to the native failure callback; a
        // non-null map, even an empty one, updates the static catalog before native code is told
        // the data is complete.
        if (productsInfo == null) {
            updateProductDataOnFailed("error empty response");
        } else {
            RCatProductsInfo.onProductDataResponse(productsInfo);
            updateProductDataOnComplete();
        }
        
    
    }


    public static void initVerificationServer(String urlFolder) {
        getInstance().iapHelperInterface.initVerificationServer(urlFolder);
    }


    public static boolean isProductBought(final String productId)
    {
        return getInstance().mProductsInfo.isItemBought(productId);
    }

    public static void refreshStore() {
        Log.v("IAP", "Refresh store");
        // Local state is refreshed first, then the store is asked about every catalog id; the
        // answer arrives later through onProductDataResponse.
        getInstance().mProductsInfo.refresh();
        getInstance().iapHelperInterface.requestProductsInfo(RCatProductsInfo.getProductInfoIds());
    }


    public static Object getProductsInfo() {
        return RCatProductsInfo.getCatalog();
    }


    public static boolean consumeProduct(final String productId, final int quantity) {
        // Works on the local product info only and never calls the platform helper.
        return getInstance().mProductsInfo.consumeItem(productId, quantity);
    }

    //we need to specify product token only for consumables (Google Play)
    public static void validateFinish(String token, String sku, boolean result)
    {
        // Runs after native verification; the platform helper passes the result on to
        // buyProductOnComplete, and the Google Play helper also consumes the purchase by its
        // token.
        Log.v("IAP", "validate Finish");
        getInstance().iapHelperInterface.consumeProduct(token, sku, result);
    }

    public static int getNotProcessedConsumables(String productId) {

        Log.v(TAG, "getNotProcessedConsumables " + productId);

        return getInstance().mProductsInfo.getQuantity(productId);
    }


    @Override
    public void validatePurchase(
            String mOrderId, String mPackageName, String mSku,
            long mPurchaseTime, int mPurchaseState,
            String mDeveloperPayload, String mToken,
            String mOriginalJson, String mSignature) {
        Log.v("IAP", "validate Purchase");

        // Time and state are turned into decimal strings, for example 1500 becomes "1500", so
        // every field reaches native code as a String.
        nativeValidatePurchase(
                mOrderId, mPackageName, mSku,
                Long.toString(mPurchaseTime), Integer.toString(mPurchaseState),
                mDeveloperPayload, mToken,
                mOriginalJson, mSignature
        );
    }


    @Override
    public void buyProductOnComplete(String productId, boolean isProductPurchased) {
        Log.v("IAP", "Product info on COMPLETE" + isProductPurchased);
        // The product is recorded as bought only on success, yet the native callback fires in both
        // cases and carries only the id.
        if (isProductPurchased) {
            mProductsInfo.purchaseProduct(productId);
        }

        Log.v("IAP", "buyProductOnComplete NATIVE_CALL");
        nativeBuyProductOnComplete(productId);
    }

    @Override
    public void buyProductOnCancelled(String productId, boolean cancelled, String errorDescription) {
        Log.v("IAP", "Product info on CANCELLED");
        // Flags are passed through unchanged; the Google Play helper sets cancelled to false when
        // the store returned no purchase object and to true otherwise.
        nativeBuyProductOnCancelled(productId, cancelled, errorDescription);
    }


    // Product data request
    private static void updateProductDataOnComplete() {
        nativeUpdateProductDataOnComplete();
    }

    private static void updateProductDataOnFailed(String errorDescription) {
        nativeUpdateProductDataOnFailed(errorDescription);
    }


    // native methods to handover product info and validation data
    // to engine's processing

    private static native void nativeValidatePurchase(
            String orderId,
            String packageName,
            String sku,
            String purchaseTime,
            String purchaseState,
            String developerPayload,
            String token,
            String originalJson,
            String signature);

    // product data request responses
    // to be called via JNI
    private static native void nativeUpdateProductDataOnComplete();

    private static native void nativeUpdateProductDataOnFailed(String errorDescription);

    // generic purchase request responses
    // to be called via JNI
    private static native void nativeBuyProductOnComplete(String productId);

    private static native void nativeBuyProductOnCancelled(String productId, boolean cancelled, String errorDescription);

}
