/* Stand-in for the native engine's RCatFacebookHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatFacebookHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatFacebookHelper.class)
public class ShadowRCatFacebookHelper {
	@Implementation
	protected static void nativeDidCompleteInviteDialog(boolean succeeded) {
		NativeEngine.record("nativeDidCompleteInviteDialog", succeeded);
	}

	@Implementation
	protected static void nativeDidCompleteDialog(boolean succeeded) {
		NativeEngine.record("nativeDidCompleteDialog", succeeded);
	}

	@Implementation
	protected static void nativeOnRequestError(String errorDescription) {
		NativeEngine.record("nativeOnRequestError", errorDescription);
	}

	@Implementation
	protected static void nativeOnResponseReceived(String requestId, String jsonResponse) {
		NativeEngine.record("nativeOnResponseReceived", requestId, jsonResponse);
	}

	@Implementation
	protected static void nativeDidLogin() {
		NativeEngine.record("nativeDidLogin");
	}

	@Implementation
	protected static void nativeDidNotLogin(boolean cancelled) {
		NativeEngine.record("nativeDidNotLogin", cancelled);
	}

	@Implementation
	protected static void nativeDidLogout() {
		NativeEngine.record("nativeDidLogout");
	}

	@Implementation
	protected static void nativeDidCompleteSendRequestDialog(boolean succeeded) {
		NativeEngine.record("nativeDidCompleteSendRequestDialog", succeeded);
	}
}
