/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): observer base class with no-op callbacks. */
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {

	private final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public Context getContext() { return context; }

	public void onSdkAvailable(boolean isSandboxMode) { }
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) { }
	public void onItemDataResponse(ItemDataResponse itemDataResponse) { }
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) { }
}
