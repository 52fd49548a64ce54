/* Stand-in for the native engine's RCatLocalization calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatLocalization;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatLocalization.class)
public class ShadowRCatLocalization {
	@Implementation
	protected static String nativeGetStringLocalized(String string) {
		NativeEngine.record("nativeGetStringLocalized", string);
		return string;
	}
}
