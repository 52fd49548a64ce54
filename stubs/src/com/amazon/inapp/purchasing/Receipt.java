/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): proof of a purchase. */
package com.amazon.inapp.purchasing;

public class Receipt {

	private final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() { return sku; }
}
