/*
 * Bridges responses from the Amazon in-app purchasing SDK to a set of registered IRCatIAPObserver
 * listeners. When the SDK becomes available, a user id request is started. Item data is turned
 * into RCatProductData.RCatItemInfo records keyed by the response's map keys, and purchase results
 * become complete or cancelled callbacks. Observers live in a HashSet, so a listener registered
 * twice is notified once and the notification order is not defined.
 */
package com.renvelio.engine;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RCatAmazonPurchasingObserver extends BasePurchasingObserver {

	private static final String TAG = "RCatAmazonPurchasingObserver";
	
	private static final boolean ALLOW_BUY_IN_SANDBOX = true;
	private boolean allowPurchaseItem = true;
	private Set<IRCatIAPObserver> mIAPObservers;
	
	public RCatAmazonPurchasingObserver() {
		// The SDK base observer is built with whatever RCatGameActivity.getActivity() returns at
		// construction time.
		super(RCatGameActivity.getActivity());
		
		mIAPObservers = new HashSet<IRCatIAPObserver>();
	}

	public void registerObserver(IRCatIAPObserver observer) {
		mIAPObservers.add(observer);
	}
	
	public void unregisterObserver(IRCatIAPObserver observer) {
		mIAPObservers.remove(observer);
	}	

	public void unregisterAllObservers() {
		mIAPObservers.clear();
	}
	
	/**
	 * No SDK callback here calls this; it relays a restore to every registered observer.
	 */
	public void onPurchaseRestored() {
		for (IRCatIAPObserver observer : mIAPObservers) {
			observer.onPurchaseRestored();
		}	
	}
	
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		// Only the user id request is started, and its response handler below does nothing with
		// the result.
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {

	}

	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		// Title, description and price are copied for each item. The whole map, possibly empty,
		// then goes to every observer in a single call.
		HashMap<String, RCatProductData.RCatItemInfo> productsInfo = new HashMap<String, RCatProductData.RCatItemInfo>();
		for (Map.Entry<String, Item> entry : itemDataResponse.getItemData().entrySet()) {
			Item item = entry.getValue();
			
			RCatProductData.RCatItemInfo productInfo = new RCatProductData.RCatItemInfo();
			productInfo.title = item.getTitle();
			productInfo.description = item.getDescription();
			productInfo.price = item.getPrice();
			
			productsInfo.put(entry.getKey(), productInfo);
		}	
		for (IRCatIAPObserver observer : mIAPObservers) {
			observer.onProductDataResponse(productsInfo);
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		final Receipt receipt = purchaseResponse.getReceipt();
		PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
		
		for (IRCatIAPObserver observer : mIAPObservers) {
			// The sandbox flag and ALLOW_BUY_IN_SANDBOX play no part here. With allowPurchaseItem
			// true, a SUCCESSFUL status reports completion with the receipt's SKU; any status
			// other than SUCCESSFUL, FAILED or INVALID_SKU produces no callback at all.
			if ((allowPurchaseItem && status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)) {
				observer.buyProductOnComplete(receipt.getSku(), true);
			} else if ((status == PurchaseResponse.PurchaseRequestStatus.FAILED) || (status == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) || (!allowPurchaseItem)) {
				// A failed response may carry no receipt, so the item id falls back to an empty
				// string.
				String itemId = "";
				if (receipt != null)
					itemId = receipt.getSku();
				// The cancel message carries the item id, the request id and the status name.
				observer.buyProductOnCancelled(itemId, false, " Item id: " + itemId + "Failed purchase for " + purchaseResponse.getRequestId() + "with " + status.toString());
			}
		}
	}
}
