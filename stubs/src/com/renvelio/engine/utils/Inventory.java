/* Stand-in for the Google Play In-app Billing v3 helper classes: product details and owned purchases by sku. */
package com.renvelio.engine.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public void addSkuDetails(SkuDetails d) {
		details.put(d.getSku(), d);
	}

	public void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
