/*
 * Tests CustomWebView in a Robolectric activity through ShadowWebView. The first test builds one
 * view with a home URL and catch URL and checks loading, cookie removal, settings, catch-URL
 * interception, forwarded page events, JavaScript alerts and history moves; the second reads the
 * same options from layout attributes. The handler logs events as strings so their order is
 * asserted at once.
 */
package net.ib.asp.android.webkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.ArrayList;
import java.util.List;
import net.ib.asp.android.smcard.mo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
	Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	List<String> events = new ArrayList<String>();
	CustomWebView.WebClientHandler handler = new CustomWebView.WebClientHandler() {
		public void onPageFinished(WebView v, String url) { events.add("finished " + url); }
		public void onPageStarted(WebView v, String url, Bitmap f) { events.add("started " + url); }
		public void onCatchUrl(WebView v, String url) { events.add("catch " + url); }
	};

	@Test
	public void loadsHomeCatchesUrlsReportsPagesAndShowsAlerts() {
		// Set before construction to see whether the constructor clears cookies: it does by
		// default, but not with isCookieDelete false.
		CookieManager.getInstance().setCookie("http://h.test/", "a=b");
		CustomWebView cwv = new CustomWebView(act, "http://h.test/", "app://done");
		cwv.setWebClientHandler(handler);
		WebView wv = cwv.getWebview();
		ShadowWebView sw = shadowOf(wv);
		// Each constructor form is expected to add exactly one child view.
		assertEquals(1, cwv.getChildCount());
		assertEquals(1, new CustomWebView(act, "http://h.test/").getChildCount());
		assertEquals(1, new CustomWebView(act).getChildCount());
		assertEquals("http://h.test/", sw.getLastLoadedUrl());
		assertNull(CookieManager.getInstance().getCookie("http://h.test/"));
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(wv.getSettings().getBuiltInZoomControls());

		WebViewClient client = sw.getWebViewClient();
		// A URL beginning with the catch URL is consumed (true) and reported through onCatchUrl;
		// other URLs return false so the WebView loads them itself.
		assertTrue(client.shouldOverrideUrlLoading(wv, "app://done?token=1"));
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://h.test/next"));
		sw.performSuccessfulPageLoadClientCallbacks();
		cwv.setUrl("http://h.test/2");
		ShadowLooper.idleMainLooper();
		// After idling, one started/finished pair is expected, for the URL passed to setUrl.
		assertEquals("[catch app://done?token=1, started http://h.test/2, finished http://h.test/2]", events.toString());

		final boolean[] done = {false};
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) { done[0] = true; }
		});
		// Returning true means the view handles the alert; the JsResult stays open until the
		// positive button confirms it.
		assertTrue(sw.getWebChromeClient().onJsAlert(wv, "http://h.test/", "hello", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", shadowOf(dialog).getMessage());
		assertFalse(done[0]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(done[0] && result.getResult());

		sw.pushEntryToHistory("http://h.test/");
		sw.pushEntryToHistory("http://h.test/2");
		// onReviewButton goes back and onNextButton forward in the pushed history.
		cwv.onReviewButton();
		assertEquals("http://h.test/", wv.getUrl());
		cwv.onNextButton();
		assertEquals("http://h.test/2", wv.getUrl());
		assertEquals("http://h.test/2", cwv.getUrl());
	}

	@Test
	public void readsLayoutAttributes() {
		CookieManager.getInstance().setCookie("http://h.test/", "a=b");
		CustomWebView cwv = new CustomWebView(act, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.homeUrl, "http://h.test/a")
				.addAttribute(R.attr.catchUrl, "app://x")
				.addAttribute(R.attr.isCookieDelete, "false")
				.addAttribute(R.attr.isJavaScript, "false")
				.addAttribute(R.attr.isZoom, "false").build());
		cwv.setWebClientHandler(handler);
		WebView wv = cwv.getWebview();
		assertEquals("http://h.test/a", shadowOf(wv).getLastLoadedUrl());
		assertEquals("a=b", CookieManager.getInstance().getCookie("http://h.test/"));
		assertFalse(wv.getSettings().getJavaScriptEnabled());
		assertFalse(wv.getSettings().getBuiltInZoomControls());
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "app://x/1"));
		assertEquals("[catch app://x/1]", events.toString());
	}
}
