/*
 * Exercises JSONNetAsyncTask with a callback that logs "pre" and "post" and a task that records
 * its thread and returns {"r":1}. run() waits for the background result, then idles the main
 * looper so posted callbacks run. Tests cover the progress dialog, the callback-only constructor,
 * a response predicate that skips post, and cancelling on the first mobile connection.
 */
package net.ib.asp.android.network.json;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import net.ib.asp.android.network.NetworkStatus;
import net.ib.asp.android.util.parser.JSONParser;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JSONNetAsyncTaskTest {
	Context ctx = RuntimeEnvironment.getApplication();
	List<String> log = new ArrayList<>();
	Thread bg;
	JSONNetCallBack cb = new JSONNetCallBack() {
		public void netPreExecute() { log.add("pre"); }
		public void netProgressUpdate(Integer... v) {}
		public void netPostExecute(JSONObject p) { log.add("post " + p); }
	};
	JSONNetExecuteTask task = new JSONNetExecuteTask() {
		// bg stays null when the task never runs, which the cancel test checks.
		public JSONObject task() { bg = Thread.currentThread(); return JSONParser.createJSONObject("{\"r\":1}"); }
	};

	void net(int type) {
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, true));
	}

	void run(JSONNetAsyncTask t) throws Exception {
		t.execute(task).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void runsTaskInBackgroundWithProgressDialog() throws Exception {
		net(TYPE_WIFI);
		JSONNetAsyncTask t = new JSONNetAsyncTask(ctx, "wait", false, cb);
		// The dialog and netPreExecute come during execute(), before any background work finishes.
		t.execute(task);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("[pre]", log.toString());
		t.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[pre, post {\"r\":1}]", log.toString());
		assertNotSame(Looper.getMainLooper().getThread(), bg);
		assertFalse(d.isShowing());
	}

	@Test
	public void callbackOnlyRunsAndSessionTimeoutSkipsPost() throws Exception {
		run(new JSONNetAsyncTask(cb));
		// The predicate is true for {"r":1}, so this run logs only "pre": a true result skips
		// netPostExecute.
		run(new JSONNetAsyncTask(ctx, null, false, j -> j.has("r"), cb));
		assertEquals("[pre, post {\"r\":1}, pre]", log.toString());
	}

	@Test
	public void firstMobileCancelsAndAlerts() {
		net(TYPE_WIFI);
		// Priming with Wi-Fi makes the next mobile check the first one, which raises the 3G alert.
		NetworkStatus.checkNetState(ctx);
		net(TYPE_MOBILE);
		JSONNetAsyncTask t = new JSONNetAsyncTask(ctx, "wait", false, () -> log.add("3g"), cb);
		t.execute(task);
		assertTrue(t.isCancelled());
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(a.isShowing());
		a.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// After dismissal the log holds only the lambda's entry: neither netPreExecute nor the
		// task ran.
		assertEquals("[3g]", log.toString());
		assertNull(bg);
	}
}
