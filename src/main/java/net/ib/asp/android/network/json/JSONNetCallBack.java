/*
 * Receives the stages of a JSONNetAsyncTask: before, during and after the request.
 */
package net.ib.asp.android.network.json;

import org.json.JSONObject;

public interface JSONNetCallBack {
	public abstract void netPreExecute();

	public abstract void netProgressUpdate(Integer... values);

	public abstract void netPostExecute(JSONObject param);
}
