/*
 * Describes store products read from a JSON object keyed by product id, in the shape shown in the
 * scheme comment. fromJSON builds a plain RCatProductInfo, or for consumables an
 * RCatConsumableProductInfo that also carries a granted item id and count. setItemInfo can later
 * replace the displayed title, price and description together. getProductType maps each type to
 * "inapp" or "subs".
 */
package com.renvelio.engine;

import android.util.Log;

import org.json.JSONObject;

/*
 *  -- JSON scheme --
 *  {
 *      "Product_1" : {
 *          "Title" : "Product1",
 *          "Price" : "$1.99",
 *          "Description" : "Long description for product1",
 *          "Count" : 100,
 *          "Name" : "EssenceEffect"
 *      }
 *          
 *  }
 */

public class RCatProductData {

	private static final String ITEM_ID = "Name";
	private static final String TITLE = "Title";
	private static final String PRICE = "Price";
	private static final String COUNT = "Count";
	private static final String DESCRIPTION = "Description";

	/**
	 * Display details attached by setItemInfo. Once set, all three getters read from it instead of
	 * the values parsed from JSON.
	 */
	public static class RCatItemInfo {
		public String title;
		public String price;
		public String description;
	}

	public enum ProductType {
		CONSUMABLE, NONCONSUMABLE, SUBSCRIPTION
	}

	public static class RCatProductInfo {
		private ProductType type;
		private String productId;

		protected String title;
		protected String price;
		protected String description;
		private RCatItemInfo itemDetails = null;

		public RCatProductInfo(String productId, ProductType type, String title, String price, String description) {
			this.productId = productId;
			this.type = type;
			this.title = title;
			this.price = price;
			this.description = description;
		}

		public String getTitle() {
			// When itemDetails is set, its field is returned even if that field is null.
			return itemDetails == null ? title : itemDetails.title;
		}

		public String getPrice() {
			return itemDetails == null ? price : itemDetails.price;
		}

		public String getDescription() {
			return itemDetails == null ? description : itemDetails.description;
		}

		static public RCatProductInfo fromJSON(String key, ProductType type, JSONObject obj) {
			// optString gives "" for a missing key and optInt gives 0 for a missing Count, so
			// missing fields never throw.
			String title = obj.optString(TITLE);
			String price = obj.optString(PRICE);
			String description = obj.optString(DESCRIPTION);
			RCatProductInfo info;

			if (type == ProductType.CONSUMABLE) {
				String itemId = obj.optString(ITEM_ID);
				int count = obj.optInt(COUNT);
				info = new RCatConsumableProductInfo(key, itemId, count, title, price, description);
			} else {
				info = new RCatProductInfo(key, type, title, price, description);
			}
			return info;
		}

		public void setItemInfo(RCatItemInfo info) {
			itemDetails = info;
		}

		public String getProductId() {
			return productId;
		}

		/**
		 * Uses the product id as the item id. The consumable subclass overrides this. For example,
		 * "Product_1" in the scheme gives item id "EssenceEffect" and quantity 100.
		 */
		public String getItemId() {
			return productId;
		}

		public boolean isConsumable() {
			return type == ProductType.CONSUMABLE;
		}

		/**
		 * A non-consumable grants exactly one unit per purchase.
		 */
		public int getPurchasedQuantity() {
			return 1;
		}

		/**
		 * A null type also falls through to "inapp".
		 */
		public String getProductType() {
			if (type == ProductType.CONSUMABLE || type == ProductType.NONCONSUMABLE) {
				return "inapp";
			} else if (type == ProductType.SUBSCRIPTION) {
				return "subs";
			} else {
				return "inapp";
			}
		}

		public String getPayloadContents() {
			return "";
		}
	}

	public static class RCatConsumableProductInfo extends RCatProductInfo {

		private String consumableId;
		private int consumableCount;

		public int getPurchasedQuantity() {
			return consumableCount;
		}

		public String getItemId() {
			return consumableId;
		}

		public RCatConsumableProductInfo(String productId, String consumableId, int consumableCount, String title,
										 String price, String description) {
			super(productId, ProductType.CONSUMABLE, title, price, description);
			Log.v("IAP", "Create CONSUMABLE product: " + productId);
			this.consumableCount = consumableCount;
			this.consumableId = consumableId;
		}

	}

}
