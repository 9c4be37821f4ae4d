/*
 * Callback run once the mobile-network alert dialog is dismissed.
 */
package net.ib.asp.android.network;

public interface NetWorkHandler {
	public void on3GAlertConfirmClick();
}
