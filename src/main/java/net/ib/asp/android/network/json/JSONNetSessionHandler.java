/*
 * Answers whether the current session has expired, taking no arguments.
 */
package net.ib.asp.android.network.json;

public interface JSONNetSessionHandler {
	public abstract boolean isSessionExpired();
}
