/*
 * Classifies the active connection into a state code and remembers the last state, so a move onto
 * a mobile network is flagged once rather than on every check.
 */
package net.ib.asp.android.network;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.ib.asp.network.NetHttp;

public class NetworkStatus {
	public static final int NET_NOT_CONN = -1;
	public static final int NET_3G_ALERT = 100;
	public static final int NET_UNCHECKED = -2;
	/**
	 * Starts at -3, which matches no code, so the first check on a mobile connection returns
	 * NET_3G_ALERT.
	 */
	private static int netState = -3;

	public static int checkNetState(Context ctxt) {
		ConnectivityManager cm = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		int ret = NET_UNCHECKED;
		if (ni == null) {
			ret = NET_NOT_CONN;
		} else {
			if (ni.isConnected() && ni.isAvailable()) {
				ret = ni.getType();
				// Example: a wifi check then a mobile check gives NET_3G_ALERT, while a second
				// mobile check returns TYPE_MOBILE itself.
				if (ret == ConnectivityManager.TYPE_MOBILE && ret != netState) {
					netState = ret;
					ret = NET_3G_ALERT;
				} else {
					netState = ret;
				}
			}
		}
		// A negative result resets netState, so coming back onto mobile after a lost connection
		// alerts again.
		if (ret < 0)
			netState = ret;
		return ret;
	}

	public static boolean is3GNetworkStatus(Context ctxt) {
		boolean result = false;
		int state = checkNetState(ctxt);
		if (state == NET_3G_ALERT) {
			result = true;
		}
		return result;
	}
	
	public static int getNetState(Context ctxt) {
		int result = checkNetState(ctxt);
		AlertDialog.Builder ad = null;
		// Unchecked and no-connection share one message; any plain connection type returns without
		// a dialog.
		switch (result) {
		case NET_UNCHECKED:
		case NET_NOT_CONN:
			ad = new AlertDialog.Builder(ctxt);
			ad.setPositiveButton("확인", null);
			ad.setMessage("네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.").show();
			break;
		case NET_3G_ALERT:
			ad = new AlertDialog.Builder(ctxt);
			ad.setPositiveButton("확인", null);
			ad.setMessage(NetHttp.ALERT_MSG_3G).show();
			break;
		}
		return result;
	}
}
