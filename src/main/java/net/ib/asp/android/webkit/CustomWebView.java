package net.ib.asp.android.webkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import net.ib.asp.android.smcard.mo.R;

public class CustomWebView extends RelativeLayout {
	
	private WebView 		webview;
	private Context 		context;
	private String			catchUrl;
	private String 			goUrl;
	private String 			homeUrl;
	private boolean 		isCookieDelete;
	private boolean 		isJavaScript;
	private boolean 		isZoom;
	private int				intScale;
	private WebClientHandler handler;
	
	/**
	 * CustomWebView 생성자를 이용하여  attributes를 설정
	 * @param context
	 * @param attrs
	 */
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray tArr = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
		
		// Defaults: cookies deleted, JavaScript and zoom on, scale 100.
		isCookieDelete = tArr.getBoolean(R.styleable.CustomWebView_isCookieDelete, true);
		
		isJavaScript = tArr.getBoolean(R.styleable.CustomWebView_isJavaScript, true);
		isZoom = tArr.getBoolean(R.styleable.CustomWebView_isZoom, true);
		intScale = tArr.getInteger(R.styleable.CustomWebView_intScale, 100);
		if (tArr.hasValue(R.styleable.CustomWebView_homeUrl)) {
			homeUrl = tArr.getString(R.styleable.CustomWebView_homeUrl);
		}
		if (tArr.hasValue(R.styleable.CustomWebView_catchUrl)) {
			catchUrl = tArr.getString(R.styleable.CustomWebView_catchUrl);
		}
		tArr.recycle();
		
		System.out.println("homeUrl ==>" + homeUrl);
		// setElements creates the WebView and loads homeUrl, so every field must be set before it.
		this.setElements();
	}

	/**
	 * whole variable constructor
	 * @param context
	 * @param isCookieDelete
	 * @param isJavaScript
	 * @param isZoom
	 * @param intScale
	 * @param homeUrl
	 * @param catchUrl
	 */
	public CustomWebView(Context context, boolean isCookieDelete, boolean isJavaScript, boolean isZoom, int intScale, String homeUrl, String catchUrl) {
		super(context);
		this.context = context;
		this.isCookieDelete = isCookieDelete;
		this.homeUrl 		= homeUrl;
		this.catchUrl 		= catchUrl;
		this.isJavaScript 	= isJavaScript;
		this.isZoom 		= isZoom;
		this.intScale 		= intScale;
		this.setElements();
	}

	/**
	 * CustomWebView Constructor
	 * @param context
	 * @param homeUrl
	 * @param catchUrl
	 */
	public CustomWebView(Context context, String homeUrl, String catchUrl) {
		this(context, true, true, true, 100, homeUrl, catchUrl);
	}
	
	/**
	 * CustomWebView Constructor
	 * @param context
	 * @param homeUrl
	 */
	public CustomWebView(Context context, String homeUrl) {
		this(context, true, true, true, 100, homeUrl, null);
	}
	
	/**
	 * CustomWebView Constructor
	 * @param context
	 */
	public CustomWebView(Context context) {
		this(context, true, true, true, 100, null, null);
	}
	
	/**
	 * set init elements
	 */
	private void setElements() {
		// Creates and adds the one WebView of this view; every constructor calls this once.
		webview = new WebView(context);
		webview.setWebViewClient(new MyWebClient());
		webview.setHorizontalScrollBarEnabled(true); 
		webview.setHorizontalScrollbarOverlay(true); 
		webview.setVerticalScrollBarEnabled(true); 
		webview.setVerticalScrollbarOverlay(true); 
		webview.setScrollbarFadingEnabled(true);
		 
		// Cookies are cleared before the first load, so homeUrl is requested without stored
		// cookies.
		this.selectDeleteCookies();
		
		// These act on the current webview, so they must follow its creation.
		this.setJavaScript(isJavaScript);
		this.setSupportZoom(isZoom);
		this.setInitialScale(intScale);
		
		addView(webview);
		initPage();
	}

	/**
	 * set initPage 
	 */
	private void initPage() {
		// goUrl changes only here and in setUrl; links followed inside the page do not update it.
		goUrl = homeUrl;
		this.loadPage();
	}
	
	/**
	 * loadPage with goUrl
	 */
	public void loadPage() {
		webview.loadUrl(goUrl);
	}
	
	/**
	 * loadPage with Url
	 * @param url
	 */
	public void loadPage(String url) {
		webview.loadUrl(url);
	}
	
	/**
	 * get current goUrl
	 * @return Url of String
	 */
	public String getUrl() {
		return goUrl;
	}
	
	/**
	 * set method with parameter goUrl
	 * @param setUrl
	 */
	public void setUrl(String setUrl) {
		goUrl = setUrl;
		this.loadPage(goUrl);
	}
	
	/**
	 * 뒤로 가기
	 */
	public void onReviewButton() {
		if(webview.canGoBack()) {
			webview.goBack();
		}
	}
	
	/**
	 * 앞으로 가기
	 */
	public void onNextButton() {
		if(webview.canGoForward()){
			webview.goForward();
		}
	}
	 
	/**
	 * set JavaScript type
	 * @param setbool
	 */
	public void setJavaScript(boolean setbool) {
		webview.getSettings().setJavaScriptEnabled(setbool);
		// Also replaces the chrome client so page alerts go to alertShow. Returning true makes the
		// page wait until the result is confirmed.
		webview.setWebChromeClient(
			     new WebChromeClient(){
			      		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			      			alertShow(message, result);
			      		    return true;
			      		}
		});
	}
	
	/**
	 * set Zoom control
	 * @param setbool
	 */
	public void setSupportZoom(boolean setbool) {
		webview.getSettings().setSupportZoom(setbool);
		webview.getSettings().setBuiltInZoomControls(setbool);
	}
	
	/**
	 * set Initial Scale
	 * @param setint
	 */
	public void setInitialScale(int setint) {
		// Value in percent: 100 means no scaling, and 0 leaves the WebView default.
		webview.setInitialScale(setint);
	}
	
	/**
	 * delete Cookies
	 */
	public void selectDeleteCookies() {
		if(isCookieDelete) {
			removeCookies(context);
		}
	}
	
	/**
	 * 쿠키 삭제 메소드
	 * @param context
	 */
	public static void removeCookies(Context context) {
		// CookieSyncManager has to exist before CookieManager is used on older Android versions.
		CookieSyncManager.createInstance(context);
        
		CookieManager cm = CookieManager.getInstance();
		cm.removeExpiredCookie();
		cm.removeSessionCookie();
        // Clears every cookie, which includes the ones the two calls above removed.
        cm.removeAllCookie();
	}
	
	/**
	 * 자바스크립트 alert 메시지 표시
	 * @param message
	 * @param result
	 */
	public void alertShow(String message, final JsResult result) {
		// The dialog cannot be cancelled, so the page stays blocked until OK confirms the result.
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setPositiveButton("확인", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
		});
		ad.setMessage(message).setCancelable(false).create().show();
	}

	/**
	 * Web Client Handler
	 * @param handler
	 */
	public void setWebClientHandler(WebClientHandler handler) {
		// Constructors already start loading homeUrl, so events from that first load can arrive
		// before a handler is set.
		this.handler = handler;
	}
	
	/**
	 * Web View
	 * @return
	 */
	public WebView getWebview() {
		return webview;
	}
	
	/**
	 * CustomWebView에 View를 추가
	 * @param view
	 */
	public void addViewIntoRelativeLayout(View view) {
		// Added on top of the WebView within the RelativeLayout.
		this.addView(view);
	}
	
    /**
     * 기본 웹 클라이언트 클래스 지정
     * catchUrl로 시작하는 url은 handler의 onCatchUrl로 전달
     */
    class MyWebClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			if(handler != null) {
				handler.onPageFinished(view, url);
			}
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(handler != null) {
				handler.onPageStarted(view, url, favicon);
			}
			super.onPageStarted(view, url, favicon);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean returnBool = false;
			// Only URLs starting with catchUrl go to the handler, and only when a handler is set.
			// Returning true keeps the WebView from loading them.
			if(handler != null && url != null && catchUrl != null && url.startsWith(catchUrl)) {
				handler.onCatchUrl(view, url);
				returnBool = true;
			} else {
				returnBool = super.shouldOverrideUrlLoading(view, url);
			}
			return returnBool;
		}
    }

    /**
     * Receives page events from MyWebClient; each call comes before the default WebViewClient
     * processing.
     */
    public interface WebClientHandler {
    	
    	public void onPageFinished(WebView view, String url);
    	
    	public void onPageStarted(WebView view, String url, Bitmap favicon);
    	
    	public void onCatchUrl(WebView view, String url);
    }
}
