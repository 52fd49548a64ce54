/* Stand-in for the Facebook SDK 3.x (com.facebook): the states a local Session goes through. */
package com.facebook;

public enum SessionState {
	CREATED(false, false), OPENED(true, false), OPENED_TOKEN_UPDATED(true, false), CLOSED(false, true);

	private final boolean opened;
	private final boolean closed;

	SessionState(boolean opened, boolean closed) {
		this.opened = opened;
		this.closed = closed;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isClosed() {
		return closed;
	}
}
