/*
 * Drives SnsApprovedController's sign-in for Twitter, me2day and Facebook under Robolectric, with
 * the test acting as the browser. open builds a controller and waits until its WebView has loaded
 * an https page. signIn requests that page directly as a named user and feeds the 302 Location
 * back through the WebViewClient's onPageStarted. start then waits for the token handler. The
 * helpers are static so that SnsIntegrationManagementTest can reuse them to get tokens.
 */
package net.ib.asp.android.api.sns.integrationSns;

import static net.ib.asp.android.api.sns.integrationSns.SnsApprovedController.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in against the SNS stand-in server (stubs/sns-server), the test playing the WebView. */
@RunWith(RobolectricTestRunner.class)
public class SnsApprovedControllerTest {
	/**
	 * KEY and SECRET go to the Twitter and Facebook constructor and AKEY to me2day's; a Facebook
	 * token is expected to begin with KEY followed by "|".
	 */
	static final String KEY = "consumer-key", SECRET = "consumer-secret", AKEY = "akey-test";

	/** Lets the controller's network threads finish and runs what they hand to the UI thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The loop stops after at most 1000 rounds of 10 ms, about 10 seconds, and returns without
		// failing; the caller's assertions then report the missing result.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Idling the main looper runs callbacks that the controller's worker threads posted
			// there; without it the handler would never fire.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static SnsApprovedController open(int sns) throws InterruptedException {
		// me2day's constructor takes only the app key, while the other two take the consumer key,
		// secret and URL_REDIRECT.
		SnsApprovedController c = sns == ME2DAY ? new SnsApprovedController(sns, RuntimeEnvironment.getApplication(), null, AKEY)
				: new SnsApprovedController(sns, RuntimeEnvironment.getApplication(), "", null, KEY, SECRET, URL_REDIRECT);
		await(() -> shadowOf(c.getWebview()).getLastLoadedUrl().startsWith("https:"));
		return c;
	}

	static String[] start(SnsApprovedController c, String url) throws InterruptedException {
		// A one-element array lets the lambda store the tokens, because captured locals must be
		// effectively final.
		String[][] got = {null};
		c.setTokenReturnHandler(t -> got[0] = t);
		shadowOf(c.getWebview()).getWebViewClient().onPageStarted(c.getWebview(), url, null);
		await(() -> got[0] != null);
		return got[0];
	}

	/** Opens the controller's page as the named account and hands its redirect to the controller. */
	static String[] signIn(int sns, String user) throws Exception {
		SnsApprovedController c = open(sns);
		WebView web = c.getWebview();
		// The array is indexed by the sns constant, so the three query names must stay in the
		// order of those constants' values.
		String who = new String[] {"&screen_name=", "&user_id=", "&user="}[sns];
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + who + user).openConnection();
		// Redirects are not followed, so the callback URL in Location can be handed to the
		// controller instead of being fetched here.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return start(c, page.getHeaderField("Location"));
	}

	@Test
	public void tokensReachTheHandler() throws Exception {
		String[] twitter = signIn(TWITTER, "alice");
		assertTrue(twitter[0].startsWith("12-"));
		assertNotNull(twitter[1]);
		String[] me2day = signIn(ME2DAY, "bob");
		assertEquals("bob", me2day[0]);
		assertEquals(8, me2day[1].length());
		String[] facebook = signIn(FACEBOOK, "alice");
		assertEquals(1, facebook.length);
		assertTrue(facebook[0].startsWith(KEY + "|"));
	}

	@Test
	public void refusedCallbacksGiveNoTokens() throws Exception {
		// Refused callbacks still give arrays of the normal length, filled with nulls: two slots
		// for Twitter and me2day, one for Facebook.
		assertArrayEquals(new String[2], start(open(TWITTER), URL_REDIRECT + "?oauth_token=t&oauth_verifier=wrong"));
		assertArrayEquals(new String[2], start(open(ME2DAY), "http://localhost/me2day/callback?result=false&user_id=bob"));
		assertArrayEquals(new String[1], start(open(FACEBOOK), URL_REDIRECT + "?code=wrong"));
	}
}
