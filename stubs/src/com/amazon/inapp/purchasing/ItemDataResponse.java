/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): answer to a product data request. */
package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Keeps read-only views of the passed set and map; a null one throws NullPointerException.
 */
public class ItemDataResponse {

	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final String requestId;
	private final Set<String> unavailableSkus;
	private final ItemDataRequestStatus status;
	private final Map<String, Item> itemData;

	public ItemDataResponse(String requestId, Set<String> unavailableSkus, ItemDataRequestStatus status,
			Map<String, Item> itemData) {
		this.requestId = requestId;
		this.unavailableSkus = Collections.unmodifiableSet(unavailableSkus);
		this.status = status;
		this.itemData = Collections.unmodifiableMap(itemData);
	}

	public String getRequestId() { return requestId; }
	public Set<String> getUnavailableSkus() { return unavailableSkus; }
	public ItemDataRequestStatus getItemDataRequestStatus() { return status; }
	public Map<String, Item> getItemData() { return itemData; }
}
