/* Stand-in for the native engine's RCatAlertHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatAlertHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatAlertHelper.class)
public class ShadowRCatAlertHelper {
	@Implementation
	protected static void nativeOnClickedButtonAtIndex(int tag, int buttonIndex) {
		NativeEngine.record("nativeOnClickedButtonAtIndex", tag, buttonIndex);
	}
}
