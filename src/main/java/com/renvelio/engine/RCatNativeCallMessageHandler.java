/*
 * Offers static message-sending entry points that take a named parameter map, plus ReturnValue, a
 * mutable box through which a callee can hand a typed result back.
 */
package com.renvelio.engine;

import java.util.HashMap;

public class RCatNativeCallMessageHandler
{
	public static class ReturnValue<T>
	{
		public T value;

		public ReturnValue(T value)
		{
			this.value = value;
		}
	}

	public static final boolean ALLOW_NATIVE_CALLS = true;

	public static void sendMessage(String s, HashMap<String, Object> param)
	{
	}

	public static String getCurrentMethodName()
	{
		return "";
	}

	public static <T> void sendMessage(String s, HashMap<String, Object> param,
			ReturnValue<T> rv)
	{
	}
}
