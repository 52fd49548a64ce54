/* Stand-in for the native engine's RCatAccelerometer calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatAccelerometer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatAccelerometer.class)
public class ShadowRCatAccelerometer {
	@Implementation
	protected static void nativeOnSensorChanged(float x, float y, float z, long timestamp) {
		NativeEngine.record("nativeOnSensorChanged", x, y, z, timestamp);
	}
}
