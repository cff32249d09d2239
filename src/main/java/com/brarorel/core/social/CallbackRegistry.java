package com.brarorel.core.social;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners that a sign-in has succeeded. fireStart runs them on the calling
 * thread.
 */
public class CallbackRegistry {

	/**
	 * Told of a successful sign-in.
	 */
	public interface AuthListener {
		void onAuthSucceed();
	}

	private static final List<AuthListener> listeners = new ArrayList<AuthListener>();

	public static void addListener(AuthListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public static void removeListener(AuthListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static void fireStart() {
		List<AuthListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<AuthListener>(listeners);
		}
		for (AuthListener listener : copy)
			listener.onAuthSucceed();
	}
}
