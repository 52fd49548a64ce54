/* Stand-in for the native engine's RCatInputDialogHelper calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatInputDialogHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatInputDialogHelper.class)
public class ShadowRCatInputDialogHelper {
	@Implementation
	protected static void nativeOnEnteredText(String text) {
		NativeEngine.record("nativeOnEnteredText", text);
	}
}
