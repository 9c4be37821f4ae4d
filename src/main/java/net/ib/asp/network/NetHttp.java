package net.ib.asp.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetHttp {

	private String targetUrl;
	private String errorCodeIdentifier = "errorCode";
	private String errorMessageIdetifier = "errorMsg";

	public static final String ERROR_CODE_N100 = "N100";
	public static final String ERROR_CODE_N101 = "N101";
	public static final String ERROR_CODE_N102 = "N102";
	public static final String ERROR_CODE_N103 = "N103";
	public static final String ERROR_CODE_N104 = "N104";
	public static final String ERROR_CODE_N105 = "N105";
	public static final String ERROR_CODE_N110 = "N110";
	public static final String ERROR_CODE_S100 = "S100";

	public static final String REQ_METHOD_GET = "GET";
	public static final String REQ_METHOD_POST = "POST";

	public static final String ALERT_MSG_3G = "무선 네트워크(3G)에 접속합니다. 가입하신 요금제에 따라 과금이 부과 될 수 있습니다.";

	private URL url;
	private URLConnection urlConnection;
	private HttpURLConnection httpConnection;
	private Map<String, String> errorMap;

	private OutputStreamWriter writer;
	private BufferedReader reader;

	/** 파라미터 정보를 저장할 Hashtable */
	private Hashtable<String, String> args = new Hashtable<String, String>();

	private NetHttpHandler handler;

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 */
	public NetHttp() {
		super();
		setDefaultErrorMessage();
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param target
	 *            접속 대상 URL
	 */
	public NetHttp(String target) {
		super();
		setDefaultErrorMessage();
		targetUrl = target;
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param target
	 *            접속 대상 URL
	 * @param errorCodeIdentifier
	 *            ERROR CODE에 대한 KEY 값
	 * @param errorMessageIdetifier
	 *            ERROR MESSAGE에 대한 KEY값
	 */
	public NetHttp(String target, String errorCodeIdentifier,
			String errorMessageIdetifier) {
		this(target);
		this.errorCodeIdentifier = errorCodeIdentifier;
		this.errorMessageIdetifier = errorMessageIdetifier;
	}

	/**
	 * <p>
	 * 기본 오류 메시지 정의
	 * </p>
	 * 
	 */
	private void setDefaultErrorMessage() {
		// Built per instance, so setErrorMessage changes only this object. An unknown code gives
		// null from getErrorMessage.
		errorMap = new HashMap<String, String>();

		errorMap.put(ERROR_CODE_N100,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N100]");
		errorMap.put(ERROR_CODE_N101,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N101]");
		errorMap.put(ERROR_CODE_N102,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N102]");
		errorMap.put(ERROR_CODE_N103,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N103]");
		errorMap.put(ERROR_CODE_N104,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N104]");
		errorMap.put(ERROR_CODE_N105,
				"서버 접속 오류입니다. 잠시 후 다시 시도해주시기 바랍니다.[N105]");
		errorMap.put(ERROR_CODE_N110, "네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.");

		errorMap.put(ERROR_CODE_S100, "개인정보 보호를 위해 로그 아웃 합니다. 다시 로그인 해 주십시오.");
	}

	/**
	 * <p>
	 * 사용자 오류 메시지 정의
	 * </p>
	 * 
	 * @param errorCode
	 *            오류 코드
	 * @param errorMessage
	 *            오류 메시지
	 */
	protected void setErrorMessage(String errorCode, String errorMessage) {
		errorMap.put(errorCode, errorMessage);
	}

	/**
	 * <p>
	 * 에러 코드에 해당하는 메시지 반환
	 * </p>
	 * 
	 * @param errorCode
	 *            오류 코드
	 * @return 오류 메시지
	 */
	protected String getErrorMessage(String errorCode) {
		return errorMap.get(errorCode);
	}

	/**
	 * <p>
	 * 접속 URL 정의
	 * </p>
	 * 
	 * @param target
	 *            접속 대상 URL
	 */
	protected void setUrl(String target) {
		targetUrl = target;
	}

	/**
	 * <p>
	 * 접속 처리를 수행 (POST, 접속 타임아웃 없음)
	 * </p>
	 * 
	 * @return 접속 성공 여부
	 */
	protected boolean connect() {
		return connect(-1, REQ_METHOD_POST, null);
	}

	/**
	 * <p>
	 * 접속 처리를 수행 (접속 타임아웃 없음)
	 * </p>
	 * 
	 * @param mehtod
	 *            GET/POST 여부
	 * @return 접속 성공 여부
	 */
	protected boolean connect(String mehtod) {
		return connect(-1, mehtod, null);
	}

	/**
	 * <p>
	 * 접속 처리를 수행 (POST)
	 * </p>
	 * 
	 * @param timeout
	 *            접속 타임아웃. 0을 넣을 경우 없음
	 * @return 접속 성공 여부
	 */
	protected boolean connect(int timeout) {
		return connect(timeout, REQ_METHOD_POST, null);
	}

	/**
	 * <p>
	 * 접속 처리를 수행
	 * </p>
	 * 
	 * @param timeout
	 *            접속 타임아웃. 0을 넣을 경우 없음
	 * @param method
	 *            GET/POST 여부
	 * @return 접속 성공 여부
	 */
	protected boolean connect(int timeout, String method) {
		return connect(timeout, method, null);
	}

	/**
	 * <p>
	 * 접속 처리를 수행
	 * </p>
	 * 
	 * @param timeout
	 *            접속 타임아웃. 0을 넣을 경우 없음
	 * @param method
	 *            GET/POST 여부
	 * @param header
	 *            헤더에 삽입할 정보(Content-type, Authorization 등)
	 * @return 접속 성공 여부
	 */
	protected boolean connect(int timeout, String method,
			Map<String, String> header) {
		boolean result = true;
		// A null or malformed targetUrl ends in MalformedURLException and a false result. With the
		// no-argument constructor, setUrl must be called first.
		try {
			// Http Connection 생성
			url = new URL(targetUrl);

			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				urlConnection = https;
			} else {
				urlConnection = url.openConnection();
			}

			// The timeout is in seconds and applies to both connect and read. For example, 10
			// becomes 10000 ms. A value of 0 or below, including the -1 passed by the shorter
			// overloads, leaves the connection's defaults.
			if (timeout > 0) {
				// Connection Timeout
				urlConnection.setConnectTimeout(timeout * 1000);
				// InputStream Timeout
				urlConnection.setReadTimeout(timeout * 1000);
			}

			// Only http and https URLs work with this cast. Any other scheme throws
			// ClassCastException out of this method, since only URL and IO exceptions are caught.
			// Nothing is sent yet; the request goes out in write() or read().
			httpConnection = (HttpURLConnection) urlConnection;
			httpConnection.setRequestMethod(method);
			if (REQ_METHOD_POST.equals(method)) {
				// write() depends on this. Without doOutput, getOutputStream throws and write()
				// returns false, so GET requests must not call write().
				httpConnection.setDoOutput(true);
			}

			httpConnection.setRequestProperty("Accept-Language",
					"ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");

			// Caller headers are set after Accept-Language, so a caller entry with the same key
			// replaces the default.
			if (header != null && header.size() > 0) {
				Iterator<String> ite = header.keySet().iterator();
				String key = null;
				while (ite.hasNext()) {
					key = ite.next();
					httpConnection.setRequestProperty(key, header.get(key));
				}
			}
		} catch (MalformedURLException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * 파라미터 입력
	 * </p>
	 * 
	 * @return 성공 여부
	 */
	protected boolean write() {
		boolean result = true;
		try {
			writer = new OutputStreamWriter(urlConnection.getOutputStream());
			writer.write(getParameter());
			writer.flush();

			// Asking for the response code completes the request. Any status other than 200 gives
			// false, even though the body was sent.
			if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result = false;
			}
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		// Parameters are cleared on success and on failure alike, so a retry must add them again.
		clearParameter();
		return result;
	}

	/**
	 * <p>
	 * 조회
	 * </p>
	 * 
	 * @return 성공 여부
	 */
	protected boolean read() {
		boolean result = true;
		try {
			// The body is decoded as UTF-8, and callers read it through getReader. A status that
			// makes getInputStream throw gives false.
			reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "UTF-8"));
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Http Header 정보 반환
	 * </p>
	 * 
	 * @param key
	 *            Key
	 * @return Header 정보
	 */
	protected String getHeaderField(String key) {
		String result = null;
		if (httpConnection != null) {
			// Stays null until connect() has created a connection.
			result = httpConnection.getHeaderField(key);
		}
		return result;
	}

	/**
	 * <p>
	 * 헤더 정보의 맵형식으로 반환
	 * </p>
	 * 
	 * @return Header의 MAP 형식
	 */
	protected Map<String, List<String>> getHeaderFields() {
		Map<String, List<String>> result = null;
		if (httpConnection != null) {
			result = httpConnection.getHeaderFields();
		}
		return result;
	}

	/**
	 * <p>
	 * Http Header에 값을 삽입
	 * </p>
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            Value
	 */
	protected void setReqProperty(String key, String value) {
		if (httpConnection != null) {
			httpConnection.setRequestProperty(key, value);
		}
	}

	/**
	 * <p>
	 * 정의된 파라미터에서 파라미터 정보를 추출
	 * </p>
	 * 
	 * @return 파라미터
	 */
	protected String getParameter() {
		String result;
		StringBuffer parameter = new StringBuffer();

		if (args != null) {
			String sep = "";
			Enumeration<String> enumeration = args.keys();
			while (enumeration.hasMoreElements()) {
				String name = enumeration.nextElement();
				String data = args.get(name);
				// Names and values are form-encoded as UTF-8, so "a b&c" is sent as "a+b%26c". Order
				// follows Hashtable enumeration, not insertion order: a=1 and b=2 may give
				// "b=2&a=1".
				try {
					parameter.append(sep + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(data, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sep = "&";
			}
		}

		if (handler != null) {
			// The handler's return value replaces the joined string and is what write() sends.
			result = handler.parameterHandle(parameter.toString());
		} else {
			result = parameter.toString();
		}
		return result;
	}

	/**
	 * <p>
	 * 파라미터 정의
	 * </p>
	 * 
	 * @param name
	 *            파라미터 명
	 * @param value
	 *            파라미터 값
	 */
	protected void addParameter(String name, String value) {
		// Hashtable throws NullPointerException for a null name or value.
		args.put(name, value);
	}

	/**
	 * <p>
	 * 파라미터 정의
	 * </p>
	 * 
	 * @param name
	 *            파라미터 명
	 * @param value
	 *            파라미터 값
	 */
	protected void addParameter(String name, int value) {
		args.put(name, String.valueOf(value));
	}

	/**
	 * <p>
	 * 파라미터 정의
	 * </p>
	 * 
	 * @param name
	 *            파라미터 명
	 * @param value
	 *            파라미터 값
	 */
	protected void addParameter(String name, boolean value) {
		args.put(name, String.valueOf(value));
	}

	/**
	 * <p>
	 * 파라미터 정의
	 * </p>
	 * 
	 * @param param
	 *            요청 파라미터
	 */
	protected void addParameters(Hashtable<String, String> param) {
		args.putAll(param);
	}

	/**
	 * <p>
	 * 파라미터 초기화
	 * </p>
	 * 
	 */
	protected void clearParameter() {
		args.clear();
	}

	/**
	 * <p>
	 * 종료
	 * </p>
	 * 
	 */
	protected void close() {
		try {
			if (writer != null) {
				writer.close();
			}

			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		urlConnection = null;
		url = null;
	}

	protected BufferedReader getReader() {
		return reader;
	}

	protected void setReader(BufferedReader reader) {
		this.reader = reader;
	}

	protected String getErrorCodeIdentifier() {
		return errorCodeIdentifier;
	}

	protected void setErrorCodeIdentifier(String errorCodeIdentifier) {
		this.errorCodeIdentifier = errorCodeIdentifier;
	}

	protected String getErrorMessageIdetifier() {
		return errorMessageIdetifier;
	}

	protected void setErrorMessageIdetifier(String errorMessageIdetifier) {
		this.errorMessageIdetifier = errorMessageIdetifier;
	}

	protected NetHttpHandler getHandler() {
		return handler;
	}

	protected void setHandler(NetHttpHandler handler) {
		this.handler = handler;
	}
}
