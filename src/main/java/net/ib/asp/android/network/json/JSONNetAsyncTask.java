/*
 * Runs one JSONNetExecuteTask off the UI thread and reports through a JSONNetCallBack, with an
 * optional progress dialog, mobile-network check and session-timeout check. When the work goes
 * ahead, the callback gets netPreExecute, then any progress updates, then netPostExecute with the
 * JSON unless the session handler reports a timeout. Dismissing the progress dialog cancels the
 * task.
 */
package net.ib.asp.android.network.json;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import net.ib.asp.android.network.NetWorkHandler;
import net.ib.asp.android.network.NetworkStatus;
import net.ib.asp.android.network.SessionHandler;
import net.ib.asp.android.widget.SimpleAlert;
import net.ib.asp.network.NetHttp;

import org.json.JSONObject;

public class JSONNetAsyncTask extends
		AsyncTask<JSONNetExecuteTask, Integer, JSONObject> {
	private Context context;
	private ProgressDialog dialog;
	private JSONNetCallBack callback;
	private SessionHandler sessionHandler;
	private NetWorkHandler netHandler;

	/**
	 * Callback-only form with no context: no progress dialog, network check or session check.
	 */
	public JSONNetAsyncTask(JSONNetCallBack callback) {
		this.callback = callback;
	}

	public JSONNetAsyncTask(Context context, String dialogMsg,
			boolean dialogCancelable, JSONNetCallBack callback) {
		this(callback);
		this.context = context;
		// A null message means no progress dialog is created.
		if (dialogMsg != null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(dialogMsg);
			dialog.setCancelable(dialogCancelable);
			// The user cancelling the dialog, when it is cancelable, dismisses it and so
			// interrupts the background work.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					cancel(true);
				}
			});
		}
	}

	public JSONNetAsyncTask(Context context, String dialogMsg,
			boolean dialogCancelable, SessionHandler sessionHandler,
			JSONNetCallBack callback) {
		this(context, dialogMsg, dialogCancelable, callback);
		this.sessionHandler = sessionHandler;
	}

	public JSONNetAsyncTask(Context context, String dialogMsg,
			boolean dialogCancelable, NetWorkHandler netHandler,
			SessionHandler sessionHandler, JSONNetCallBack callback) {
		this(context, dialogMsg, dialogCancelable, sessionHandler, callback);
		this.netHandler = netHandler;
	}

	public JSONNetAsyncTask(Context context, String dialogMsg,
			boolean dialogCancelable, NetWorkHandler netHandler,
			JSONNetCallBack callback) {
		this(context, dialogMsg, dialogCancelable, callback);
		this.netHandler = netHandler;
	}


	@Override
	protected void onPreExecute() {
		// The network is checked only with a netHandler. On a switch to mobile the task is cancelled
		// before doInBackground runs, and the handler is told once the alert closes.
		if (netHandler != null && NetworkStatus.checkNetState(context) == NetworkStatus.NET_3G_ALERT) {
			// Because the task is cancelled, netPreExecute and netPostExecute are not called and
			// the progress dialog is never shown.
			cancel(true);
			SimpleAlert alert = new SimpleAlert(context, "확인", NetHttp.ALERT_MSG_3G);
			AlertDialog ad = alert.show();
			ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					netHandler.on3GAlertConfirmClick();
				}
			});
		} else {
			if (this.callback != null)
				callback.netPreExecute();

			if (dialog != null)
				dialog.show();
		}
	}

	@Override
	protected JSONObject doInBackground(JSONNetExecuteTask... task) {
		JSONObject jsonObject = null;
		// Only the first task is run; with none, null reaches onPostExecute.
		if (task.length > 0) {
			jsonObject = task[0].task();
		}
		return jsonObject;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (this.callback != null)
			callback.netProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(JSONObject param) {
		boolean isSessionTimeOut = false;
		// Without a session handler every result, null included, goes to the callback.
		if (this.sessionHandler != null) {
			isSessionTimeOut = sessionHandler.isSessionTimeOut(param);
		}

		if (!isSessionTimeOut) {
			if (this.callback != null)
				callback.netPostExecute(param);
		}

		// The dialog closes after the callback, so netPostExecute runs while it is still on
		// screen.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
