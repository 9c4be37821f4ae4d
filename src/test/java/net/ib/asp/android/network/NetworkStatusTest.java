/*
 * Checks NetworkStatus against Robolectric's shadow ConnectivityManager, where net() installs an
 * active network of a given type and a negative type means none. checkNetState remembers earlier
 * results, so each test starts with a Wi-Fi check and the order of calls matters. getNetState is
 * also expected to show alert dialogs.
 */
package net.ib.asp.android.network;

import static android.net.ConnectivityManager.*;
import static net.ib.asp.android.network.NetworkStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
	Context ctx = RuntimeEnvironment.getApplication();

	void net(int type, boolean connected) {
		// The connected flag sets the state and both availability flags together.
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
						: DetailedState.DISCONNECTED, type, 0, connected, connected));
	}

	int check(int type) {
		net(type, true);
		return checkNetState(ctx);
	}

	@Test
	public void mobileAlertsOnceAfterWifi() {
		assertEquals(TYPE_WIFI, check(TYPE_WIFI));
		// The first mobile result after Wi-Fi, or after no network, gives NET_3G_ALERT; a repeated
		// mobile check returns TYPE_MOBILE.
		assertEquals(NET_3G_ALERT, check(TYPE_MOBILE));
		assertEquals(TYPE_MOBILE, check(TYPE_MOBILE));
		assertEquals(NET_NOT_CONN, check(-1));
		assertEquals(NET_3G_ALERT, check(TYPE_MOBILE));
	}

	@Test
	public void getNetStateDialogs() {
		String[] msg = new String[3];
		check(TYPE_WIFI);
		net(TYPE_MOBILE, true);
		assertEquals(NET_3G_ALERT, getNetState(ctx));
		msg[0] = "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		net(-1, true);
		assertEquals(NET_NOT_CONN, getNetState(ctx));
		msg[1] = "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		// Wi-Fi that is not connected gives NET_UNCHECKED with the same message as no network.
		net(TYPE_WIFI, false);
		assertEquals(NET_UNCHECKED, getNetState(ctx));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		msg[2] = "" + shadowOf(last).getMessage();
		net(TYPE_WIFI, true);
		assertEquals(TYPE_WIFI, getNetState(ctx));
		// Connected Wi-Fi shows no new dialog.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(msg[0].startsWith("무선 네트워크(3G)"));
		assertEquals("네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.", msg[1]);
		assertEquals(msg[1], msg[2]);
	}
}
