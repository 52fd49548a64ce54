/* Stand-in for the native engine's RCatTapJoyHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatTapJoyHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatTapJoyHelper.class)
public class ShadowRCatTapJoyHelper {
	@Implementation
	protected static void nativeOfferWallClosed() {
		NativeEngine.record("nativeOfferWallClosed");
	}

	@Implementation
	protected static void nativeUpdateOnComplete(int pointTotal) {
		NativeEngine.record("nativeUpdateOnComplete", pointTotal);
	}

	@Implementation
	protected static void nativeOnFailed(String error) {
		NativeEngine.record("nativeOnFailed", error);
	}

	@Implementation
	protected static void nativeSpendOnComplete(int pointTotal) {
		NativeEngine.record("nativeSpendOnComplete", pointTotal);
	}
}
