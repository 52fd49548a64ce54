/* Stand-in for the native engine's RCatIAPHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatIAPHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatIAPHelper.class)
public class ShadowRCatIAPHelper {
	@Implementation
	protected static void nativeValidatePurchase(String orderId, String packageName, String sku, String purchaseTime, String purchaseState, String developerPayload, String token, String originalJson, String signature) {
		NativeEngine.record("nativeValidatePurchase", orderId, packageName, sku, purchaseTime, purchaseState, developerPayload, token, originalJson, signature);
	}

	@Implementation
	protected static void nativeUpdateProductDataOnComplete() {
		NativeEngine.record("nativeUpdateProductDataOnComplete");
	}

	@Implementation
	protected static void nativeUpdateProductDataOnFailed(String errorDescription) {
		NativeEngine.record("nativeUpdateProductDataOnFailed", errorDescription);
	}

	@Implementation
	protected static void nativeBuyProductOnComplete(String productId) {
		NativeEngine.record("nativeBuyProductOnComplete", productId);
	}

	@Implementation
	protected static void nativeBuyProductOnCancelled(String productId, boolean cancelledNotByUser, String errorDescription) {
		NativeEngine.record("nativeBuyProductOnCancelled", productId, cancelledNotByUser, errorDescription);
	}
}
