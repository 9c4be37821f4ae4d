/*
 * Holds the background work whose JSON result JSONNetAsyncTask delivers.
 */
package net.ib.asp.android.network.json;

import org.json.JSONObject;

public abstract class JSONNetExecuteTask {
	public abstract JSONObject task();
}
