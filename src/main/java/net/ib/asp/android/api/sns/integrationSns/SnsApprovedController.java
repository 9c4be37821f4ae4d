/*
 * Drives a WebView through the sign-in step of Twitter, Me2Day or Facebook and turns the redirect
 * URL into login keys. A constructor records the chosen service in a static field and calls
 * initSettingSns. That method opens the service's sign-in page and installs a page listener. On
 * each page start, the listener exchanges the URL for keys on a worker thread, stores them in the
 * service's static array and passes them to tokenReturnHandler on the UI thread. The static
 * getters read those arrays, so they reflect the most recently constructed instance's service.
 */
package net.ib.asp.android.api.sns.integrationSns;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.ib.asp.android.api.sns.me2day.Me2DayParser;
import net.ib.asp.android.webkit.CustomWebView;

import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class SnsApprovedController extends CustomWebView {
	
	/**
	 * Called on the UI thread after every exchange; it is used without a null check, so it must be
	 * set before any page starts loading.
	 */
	public TokenReturnHandler tokenReturnHandler;
	public boolean isCheckAccessToken = false;
	
	public interface TokenReturnHandler {
		void tokenReturn(String[] token);
	}
	
	/**
	 * Static, so every instance and the static getAccessToken share it, and the last constructor
	 * to run decides which service all of them use.
	 */
	private static int selectSns = 0;	
	public static final int TWITTER = 0;
	public static final int ME2DAY = 1;
	public static final int FACEBOOK = 2;
	
	/**
	 * For Facebook this key is the client_id, and callback_url is the redirect_uri.
	 */
	private String consumer_key = "";
	private String consumer_secret = "";
	private String callback_url = "";
	private String me2Day_appkey;
	
	/** Network steps run on their own threads; their results reach the WebView through this. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/* twitter 변수 시작 */
	private static final String REQUEST_TOKEN_URL = "https://twitter.com/oauth/request_token";
	private static final String ACCESS_TOKEN_URL = "https://twitter.com/oauth/access_token";
	private static final String AUTHORIZE_URL = "https://twitter.com/oauth/authorize";
	
	/**
	 * The Twitter request token obtained in twitterGetOAuthUrl stays inside this consumer, so the
	 * access-token step must use this same instance.
	 */
	private CommonsHttpOAuthConsumer oauthConsumer;
	private DefaultOAuthProvider oauthProvider;
	
	/* twitter 변수 끝 */
	
	/* facebook 변수 시작 */
	public static final String URL_OAUTH_GET_CODE = "https://graph.facebook.com/oauth/authorize?scope=publish_stream,offline_access&client_id=%1$s&redirect_uri=%2$s&display=%3$s";
	/**
	 * The placeholders are, in order: client id, redirect URI, client secret and the code from the
	 * redirect.
	 */
	public static final String URL_OAUTH_GET_ACCESS_TOKEN = "https://graph.facebook.com/oauth/access_token?client_id=%1$s&redirect_uri=%2$s&client_secret=%3$s&code=%4$s";
	public static final String URL_REDIRECT = "http://apps.facebook.com/sampleapp/";
	/* facebook 변수 끝 */
	
	public static String[] facebook_loginkey;
	/**
	 * Twitter and Me2Day hold two entries, Facebook one; each stays null until its exchange has
	 * run.
	 */
	public static String[] twitter_loginkey;
	public static String[] me2Day_loginkey;
	
	/**
	 * Me2Day form: it needs only the app key and starts with an empty URL.
	 */
	public SnsApprovedController(int sns_name, Context context, String catchUrl, String me2Day_appkey) {
		super(context, "", catchUrl);
		selectSns = sns_name;
		this.me2Day_appkey = me2Day_appkey;
		initSettingSns();
	}
	
	/**
	 * Twitter or Facebook form, which needs a consumer key, a secret and a callback URL.
	 */
	public SnsApprovedController(int sns_name, Context context, String urlString, String catchUrl, String consumerKey, String consumerSecret, String callbackUrl) {
		super(context, urlString, catchUrl);
		selectSns = sns_name;
		consumer_key = consumerKey;
		consumer_secret = consumerSecret;
		callback_url = callbackUrl;
		initSettingSns();
	}
	
	public SnsApprovedController(int sns_name, Context context, boolean navigationBarHidden, boolean cookieDeleteEnable, boolean javaScriptEnable, boolean zoomEnable, int zoomDensityVal, String catchUrl, String me2Day_appkey) {
		super(context, cookieDeleteEnable, javaScriptEnable, zoomEnable, zoomDensityVal, "", catchUrl);
		selectSns = sns_name;
		this.me2Day_appkey = me2Day_appkey;
		initSettingSns();
	}
	
	public SnsApprovedController(int sns_name, Context context, boolean navigationBarHidden, boolean cookieDeleteEnable, boolean javaScriptEnable, boolean zoomEnable, int zoomDensityVal, String urlString, String catchUrl, String consumerKey, String consumerSecret, String callbackUrl) {
		super(context, cookieDeleteEnable, javaScriptEnable, zoomEnable, zoomDensityVal, urlString, catchUrl);
		selectSns = sns_name;
		consumer_key = consumerKey;
		consumer_secret = consumerSecret;
		callback_url = callbackUrl;
		initSettingSns();
	}
	
	/**
	 * Starts the sign-in load first and installs the listener afterwards; for Twitter and Me2Day
	 * the page URL arrives later from a worker thread.
	 */
	public void initSettingSns() {
		switch (selectSns) {
		case TWITTER:
			twitterAccess();
			break;
			
		case ME2DAY:
			me2DayAccess();
			break;
			
		case FACEBOOK:
			facebookAccess();
			break;
	
		default:
			break;
		}
		
		setWebClientHandler(new WebClientHandler() {
			
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				// The token exchange uses the network, which the UI thread may not; the handler is
				// told on the UI thread.
				new Thread() {
					// This runs for every page start, whatever its URL, so redirects inside the
					// sign-in flow also trigger an exchange attempt.
					public void run() {
						setAccessToken(url);
						// Set once the exchange returns, even when the resulting array holds only
						// nulls.
						isCheckAccessToken = true;
						
						mainHandler.post(new Runnable() {
							public void run() {
								tokenReturnHandler.tokenReturn(getAccessToken());
							}
						});
					}
				}.start();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
			
			@Override
			public void onCatchUrl(WebView view, String url) {
				
			}
		});
	}
	
	public TokenReturnHandler getTokenReturnHandler() {
		return tokenReturnHandler;
	}
	
	public void setTokenReturnHandler(TokenReturnHandler returnHandler) {
		tokenReturnHandler = returnHandler;
	}
	
	public boolean getisCheckAccessToken() {
		return isCheckAccessToken;
	}
	
	public void setAccessToken(String callbackUrl) {
		switch (selectSns) {
		case TWITTER:
			setTwitterAccessToken(callbackUrl);
			break;
			
		case ME2DAY:
			setMe2DayAccessToken(callbackUrl);
			break;
			
		case FACEBOOK:
			setFacebookAccessToken(callbackUrl);
			break;
	
		default:
			break;
		}
	}
	
	private void setMe2DayAccessToken(String callbackUrl) {
		me2Day_loginkey = me2DayUrlGetToken(callbackUrl);
	}
	
	private void setFacebookAccessToken(String callbackUrl) {
		facebook_loginkey = facebookUrlGetToken(callbackUrl);
	}
	
	private void setTwitterAccessToken(String callbackUrl) {
		twitter_loginkey = twitterUrlGetToken(callbackUrl);
	}
	
	/**
	 * With an unknown service it returns {null, null}; otherwise it returns the stored array
	 * itself, which is null before any exchange.
	 */
	public static String[] getAccessToken() {
		String[] accessToken = new String[2];
		
		switch (selectSns) {
		case TWITTER:
			accessToken = getTwitterAccessToken();
			break;
			
		case ME2DAY:
			accessToken = getMe2DayAccessToken();
			break;
			
		case FACEBOOK:
			accessToken = getFacebookAccessToken();
			break;
	
		default:
			break;
		}
		
		return accessToken;
	}

	public static String[] getTwitterAccessToken() {
		return twitter_loginkey;
	}
	
	public static String[] getFacebookAccessToken() {
		return facebook_loginkey;
	}
	
	public static String[] getMe2DayAccessToken() {
		return me2Day_loginkey;
	}
	
	/**
	 * Fetching the request token uses the network, so it runs on a new thread, and the resulting
	 * authorize URL is loaded on the UI thread.
	 */
	public void twitterAccess() {
		oauthConsumer = new CommonsHttpOAuthConsumer(consumer_key, consumer_secret);
		oauthProvider = new DefaultOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
		new Thread() {
			public void run() {
				loadPageOnUiThread(twitterGetOAuthUrl());
			}
		}.start();
	}
	
	private void loadPageOnUiThread(final String url) {
		mainHandler.post(new Runnable() {
			public void run() {
				loadPage(url);
			}
		});
	}
	
	/**
	 * Returns null when the request-token call throws, and that null is what gets passed to
	 * loadPage.
	 */
	public String twitterGetOAuthUrl() {
		String authUrl = null;
		
		try {
			authUrl = oauthProvider.retrieveRequestToken(oauthConsumer, callback_url);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return authUrl;
	}
	
	public String[] twitterUrlGetToken(String url) {
		String[] token_tokenSecret = new String[2];

		// The verifier comes from the callback's query; with none present, null is passed to the
		// provider.
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		
		try {
			// Exchanges the request token held in oauthConsumer for an access token, which the
			// consumer then holds; on any OAuth exception the array stays {null, null}.
			oauthProvider.retrieveAccessToken(oauthConsumer, verifier);
			
			token_tokenSecret[0] = oauthConsumer.getToken();
			token_tokenSecret[1] = oauthConsumer.getTokenSecret();
			
		} catch (OAuthMessageSignerException e) {
			e.printStackTrace();
		} catch (OAuthNotAuthorizedException e) {
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} catch (OAuthCommunicationException e) {
			e.printStackTrace();
		}
		
		return token_tokenSecret;
	}
	
	public void me2DayAccess() {
		new Thread() {
			public void run() {
				String urlString = Me2DayParser.getAuthURL(me2Day_appkey);
				loadPageOnUiThread(urlString);
			}
		}.start();
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case, and false for null. For example,
	 * "?result=true&user_id=a&user_key=b" gives {"a", "b"}, while "result=false" or a missing
	 * result gives {null, null}.
	 */
	public String[] me2DayUrlGetToken(String url) {
		String[] id_key = new String[2];
		
		Uri uri = Uri.parse(url);
		String result = uri.getQueryParameter("result");
		
		if(Boolean.valueOf(result)) {
			// 인증 성공
			id_key[0] = uri.getQueryParameter("user_id");
			id_key[1] = uri.getQueryParameter("user_key");
		}
		return id_key;
	}
	
	/**
	 * Loads the page straight away on the calling thread; no background fetch is needed because
	 * the URL is built locally, with display set to "touch".
	 */
	public void facebookAccess() {
		String url = String.format(URL_OAUTH_GET_CODE, consumer_key, callback_url, "touch");
		loadPage(url);	
	}
	
	public String[] facebookUrlGetToken(String callbackUrl) {
		String code = Uri.parse(callbackUrl).getQueryParameter("code");
		return facebookGetAccessToken(code);
	}
	
	public String[] facebookGetAccessToken(String code) {
		// One slot only: the access token.
		String[] accessToken = new String[1];
		
		String OAuth_Get_Access_URL = String.format(URL_OAUTH_GET_ACCESS_TOKEN, consumer_key, callback_url, consumer_secret, code);

		try {
			URL url = new URL(OAuth_Get_Access_URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			BufferedReader urlreader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String response;
			// Takes the text after the first '=' on any line containing access_token, up to the
			// first '&' if one exists. For example, "access_token=abc&expires=3600" gives "abc"
			// and "access_token=abc" gives "abc". A later matching line overwrites an earlier one.
			while((response = urlreader.readLine()) != null) {
				if(response.contains("access_token")){
					if(response.contains("&")){
						accessToken[0] = (response.substring(response.indexOf("=")+1, response.indexOf("&")));
					} else {
						accessToken[0] = (response.substring(response.indexOf("=")+1, response.length()));
					}
				}
			}
			urlreader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// On a failed connection or read, the single slot is still null.
		return accessToken;
	}


}
