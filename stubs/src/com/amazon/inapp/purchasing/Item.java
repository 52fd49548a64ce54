/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): product details as the store lists them. */
package com.amazon.inapp.purchasing;

public class Item {

	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	public Item(String sku, String title, String description, String price) {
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
