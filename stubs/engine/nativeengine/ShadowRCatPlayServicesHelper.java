/* Stand-in for the native engine's RCatPlayServicesHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatPlayServicesHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatPlayServicesHelper.class)
public class ShadowRCatPlayServicesHelper {
	@Implementation
	protected static void nativeDidLogin() {
		NativeEngine.record("nativeDidLogin");
	}

	@Implementation
	protected static void nativeDidNotLogin(boolean isFailed) {
		NativeEngine.record("nativeDidNotLogin", isFailed);
	}

	@Implementation
	protected static void nativeAccountChange(String accountId) {
		NativeEngine.record("nativeAccountChange", accountId);
	}

	@Implementation
	protected static void nativeDidLogout() {
		NativeEngine.record("nativeDidLogout");
	}

	@Implementation
	protected static void nativeOnQuestCompleted(String questId, String name, String description, String reward) {
		NativeEngine.record("nativeOnQuestCompleted", questId, name, description, reward);
	}
}
