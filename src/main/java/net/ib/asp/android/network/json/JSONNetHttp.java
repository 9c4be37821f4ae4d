/*
 * Sends a GET or POST through the inherited NetHttp connection and turns the response body into a
 * JSONObject. A request runs connect, then write for POST only, then read and parse, then close.
 * Failures come back as error objects built from the inherited identifier names and an error code,
 * not as exceptions, so callers check the JSON for an error code.
 */
package net.ib.asp.android.network.json;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

import net.ib.asp.android.network.NetworkStatus;
import net.ib.asp.android.util.parser.JSONParser;
import net.ib.asp.network.NetHttp;

import org.json.JSONObject;

public class JSONNetHttp extends NetHttp {
	/**
	 * Zero or less means no timeout is passed to connect.
	 */
	private int timeout = -1;

	public JSONNetHttp() {
		super();
	}
	
	public JSONNetHttp(int timeout) {
		this();
		this.timeout = timeout;
	}

	public JSONNetHttp(String targetUrl, int timeout) {
		super(targetUrl);
		this.timeout = timeout;
	}

	public JSONNetHttp(String targetUrl, int timeout,
			String errorCodeIdentifier, String errorMessageIdetifier) {
		super(targetUrl, errorCodeIdentifier, errorMessageIdetifier);
		this.timeout = timeout;
	}

	/**
	 * Synchronized so requests on one instance do not interleave their connect, write, read and
	 * close steps.
	 */
	protected synchronized JSONObject getPostRes(Context context, Map<String, String> headerMap) {
		return getHttpRes(context, true, headerMap);
	}
	
	protected synchronized JSONObject getPostRes(Context context) {
		return getHttpRes(context, true, null);
	}

	protected synchronized JSONObject getGetRes(Context context) {
		return getHttpRes(context, false, null);
	}

	private JSONObject getHttpRes(Context context, boolean isPost, Map<String, String> headerMap) {
		int networkStatus = NetworkStatus.checkNetState(context);

		JSONObject result;
		// Only NET_NOT_CONN stops early; NET_UNCHECKED and NET_3G_ALERT still try the request.
		// This check also updates the state NetworkStatus remembers.
		if (networkStatus == NetworkStatus.NET_NOT_CONN) {
			result = JSONParser.createJSONErrorObject(
					super.getErrorCodeIdentifier(),
					super.getErrorMessageIdetifier(), ERROR_CODE_N110,
					super.getErrorMessage(ERROR_CODE_N110));
		} else {
			String method = isPost ? REQ_METHOD_POST : REQ_METHOD_GET;
			boolean connectResult;
			// Headers always use the three-argument connect, passing -1 when no timeout is set;
			// with neither, the one-argument form is used.
			if (this.timeout > 0) {
				connectResult = (headerMap != null) ? connect(this.timeout, method, headerMap): connect(this.timeout, method);
			} else {
				connectResult = (headerMap != null) ? connect(-1, method, headerMap): connect(method);
			} 
			
			boolean writeResult;
			// A GET skips write, so its outcome is the connect result alone.
			if ((connectResult) && (isPost)) {
				if (write()) {
					writeResult = true;
				} else {
					writeResult = false;
				}
			} else {
				writeResult = connectResult;
			}

			// A failure in any of connect, write or read gives the same N100 error.
			if (writeResult && read()) {
				result = parse(getReader());
			} else {
				result = JSONParser.createJSONErrorObject(
						super.getErrorCodeIdentifier(),
						super.getErrorMessageIdetifier(), ERROR_CODE_N100,
						super.getErrorMessage(ERROR_CODE_N100));
			}

			// close runs whether the response parsed or an error object was built.
			close();
		}
		return result;
	}

	/**
	 * Lines are joined without separators, so line breaks in the body are dropped before parsing.
	 */
	protected JSONObject parse(BufferedReader reader) {
		JSONObject result = null;
		if (reader != null) {
			StringBuilder sb = new StringBuilder();
			String line = null;
			String readData = null;

			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				if (sb.length() > 0)
					readData = sb.toString();
			} catch (IOException e) {
				result = JSONParser.createJSONErrorObject(
						super.getErrorCodeIdentifier(),
						super.getErrorMessageIdetifier(), ERROR_CODE_N101,
						super.getErrorMessage(ERROR_CODE_N101));
				e.printStackTrace();
			}

			if (readData != null && readData.length() > 0) {
				try {
					// An optional handler may rewrite the raw text first; an exception from it is
					// also reported as N102.
					if (super.getHandler() != null) {
						readData = super.getHandler().resultHandle(readData);
					}
					
					result = new JSONObject(readData);
				} catch (Exception e) {
					result = JSONParser.createJSONErrorObject(
							super.getErrorCodeIdentifier(),
							super.getErrorMessageIdetifier(), ERROR_CODE_N102,
							super.getErrorMessage(ERROR_CODE_N102));
					e.printStackTrace();
				}
			} else {
				result = JSONParser.createJSONErrorObject(
						super.getErrorCodeIdentifier(),
						super.getErrorMessageIdetifier(), ERROR_CODE_N105,
						super.getErrorMessage(ERROR_CODE_N105));
			}

		} else {
			result = JSONParser.createJSONErrorObject(
					super.getErrorCodeIdentifier(),
					super.getErrorMessageIdetifier(), ERROR_CODE_N103,
					super.getErrorMessage(ERROR_CODE_N103));
		}

		// Reached only if an error-object call above gave null, since new JSONObject never returns
		// null.
		if (result == null) {
			result = JSONParser.createJSONErrorObject(
					super.getErrorCodeIdentifier(),
					super.getErrorMessageIdetifier(), ERROR_CODE_N104,
					super.getErrorMessage(ERROR_CODE_N104));
		}

		return result;
	}
}
