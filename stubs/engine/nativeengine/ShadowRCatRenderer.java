/* Stand-in for the native engine's renderer calls: see NativeEngine. */
package nativeengine;

import com.renvelio.engine.RCatRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCatRenderer.class)
public class ShadowRCatRenderer {
	@Implementation
	protected static boolean nativeKeyDown(int keyCode) {
		NativeEngine.record("nativeKeyDown", keyCode);
		return true;
	}

	@Implementation
	protected static void nativeInsertText(String insertText) {
		NativeEngine.record("nativeInsertText", insertText);
		NativeEngine.contentText.append(insertText);
	}

	@Implementation
	protected static void nativeDeleteBackward() {
		NativeEngine.record("nativeDeleteBackward");
		if (NativeEngine.contentText.length() > 0)
			NativeEngine.contentText.setLength(NativeEngine.contentText.length() - 1);
	}

	@Implementation
	protected static String nativeGetContentText() {
		return NativeEngine.contentText.toString();
	}

	@Implementation
	protected static void nativeRender() {
		NativeEngine.record("nativeRender");
	}

	@Implementation
	protected static void nativeOnPause() {
		NativeEngine.record("nativeOnPause");
	}

	@Implementation
	protected static void nativeOnResume() {
		NativeEngine.record("nativeOnResume");
	}

	@Implementation
	protected static void nativeOnStart() {
		NativeEngine.record("nativeOnStart");
	}

	@Implementation
	protected static void nativeOnStop() {
		NativeEngine.record("nativeOnStop");
	}

	@Implementation
	protected static void nativeInit(int width, int height) {
		NativeEngine.record("nativeInit", width, height);
	}

	@Implementation
	protected static void nativeTouchesBegin(int[] id, float[] x, float[] y) {
		NativeEngine.record("nativeTouchesBegin", id, x, y);
	}

	@Implementation
	protected static void nativeTouchesEnd(int[] id, float[] x, float[] y) {
		NativeEngine.record("nativeTouchesEnd", id, x, y);
	}

	@Implementation
	protected static void nativeTouchesMove(int[] id, float[] x, float[] y) {
		NativeEngine.record("nativeTouchesMove", id, x, y);
	}

	@Implementation
	protected static void nativeTouchesCancel(int[] id, float[] x, float[] y) {
		NativeEngine.record("nativeTouchesCancel", id, x, y);
	}
}
