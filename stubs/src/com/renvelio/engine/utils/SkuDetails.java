/* Stand-in for the Google Play In-app Billing v3 helper classes: store listing of one product. */
package com.renvelio.engine.utils;

public class SkuDetails {

	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	public SkuDetails(String sku, String title, String description, String price) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getSku() { return sku; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getPrice() { return price; }
}
