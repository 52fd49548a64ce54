/*
 * Stand-in for the game's native engine (libgame.so with libcrystax.so and libopenal.so), which is
 * not part of this project. The Shadow* classes beside it take the place of every native method
 * the Java side declares: each call is recorded here with its arguments, where the tests and the
 * start read it. Values handed back are plain: a localized string is its key, and the content text
 * is what was inserted and not deleted.
 */
package nativeengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeEngine {
	/** Every native call in order, as "name(arg, ...)"; arrays are written out. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static final StringBuilder contentText = new StringBuilder();

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof int[]) arg = Arrays.toString((int[]) arg);
			else if (arg instanceof float[]) arg = Arrays.toString((float[]) arg);
			else if (arg instanceof byte[]) arg = new String((byte[]) arg);
			call.append(i == 0 ? "" : ", ").append(arg);
		}
		calls.add(call.append(')').toString());
	}

	/** The recorded calls of one native method. */
	public static List<String> calls(String name) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls)
				if (call.startsWith(name + "("))
					found.add(call);
		}
		return found;
	}

	public static void reset() {
		calls.clear();
		contentText.setLength(0);
	}
}
