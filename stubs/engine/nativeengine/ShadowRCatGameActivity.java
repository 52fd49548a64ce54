/* Stand-in for the native engine's activity calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatGameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(RCatGameActivity.class)
public class ShadowRCatGameActivity extends ShadowActivity {
	@Implementation
	protected static String nativeGetRelativeUserResourcePath() {
		NativeEngine.record("nativeGetRelativeUserResourcePath");
		return "";
	}

	@Implementation
	protected static void onExitDialogConfirm() {
		NativeEngine.record("onExitDialogConfirm");
	}

	@Implementation
	protected static void onBackButtonPressed() {
		NativeEngine.record("onBackButtonPressed");
	}
}
