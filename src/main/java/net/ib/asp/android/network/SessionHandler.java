/*
 * Decides from a JSON response whether the session has timed out.
 */
package net.ib.asp.android.network;

import org.json.JSONObject;

public interface SessionHandler {
	public boolean isSessionTimeOut(JSONObject json);
}
