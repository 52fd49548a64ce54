/* Stand-in for the Google Play In-app Billing v3 helper classes: one owned purchase. */
package com.renvelio.engine.utils;

public class Purchase {

	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;
	private final String originalJson;
	private final String signature;

	/**
	 * The sample helper builds a Purchase by parsing its JSON; here every field is passed in and
	 * originalJson is kept unparsed.
	 */
	public Purchase(String orderId, String packageName, String sku, long purchaseTime, int purchaseState,
			String developerPayload, String token, String originalJson, String signature) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
		this.token = token;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOrderId() { return orderId; }
	public String getPackageName() { return packageName; }
	public String getSku() { return sku; }
	public long getPurchaseTime() { return purchaseTime; }
	public int getPurchaseState() { return purchaseState; }
	public String getDeveloperPayload() { return developerPayload; }
	public String getToken() { return token; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
}
