/* Stand-in for the native engine's RCatHttpHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatHttpHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatHttpHelper.class)
public class ShadowRCatHttpHelper {
	@Implementation
	protected static void nativeRetrieveResponseData(int requestId, int responseStatusCode, boolean isSyncRequest, int length, byte[] data) {
		NativeEngine.record("nativeRetrieveResponseData", requestId, responseStatusCode, isSyncRequest, length, data);
	}

	@Implementation
	protected static void nativeRetrieveResponseError(int requestId, int responseStatusCode, boolean isSyncRequest, String errorDescription) {
		NativeEngine.record("nativeRetrieveResponseError", requestId, responseStatusCode, isSyncRequest, errorDescription);
	}
}
