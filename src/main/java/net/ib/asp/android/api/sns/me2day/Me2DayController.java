/*
 * Posts to me2day through Me2API, with or without an image, and turns each outcome into a
 * JSONObject that carries statusCode and statusMessage; it also fetches a user's friend or post
 * list as raw JSON text over HTTP. Both post overloads give the API the user name, user key and
 * application key before posting, then read the API's last result. A "code" field in that result
 * counts as an error and goes to createJsonResult, which maps known codes to their messages and
 * any other code to the generic error. Exceptions thrown while posting become the generic -1
 * result instead of propagating.
 */
package net.ib.asp.android.api.sns.me2day;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import net.ib.asp.android.api.sns.integrationSns.SnsUtil;
import net.ib.asp.android.util.parser.JSONParser;
import net.ib.asp.util.EditUtil;
import net.me2day.Me2API;
import net.me2day.VirtualFile;
import net.me2day.entity.Post;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Me2DayController {

	/** 미투데이 상태 정보 **/
	public static final String STATUS_CODE = "statusCode";
	public static final String STATUS_MESSAGE = "statusMessage";

	/**
	 * 0 marks success; -1 covers exceptions during posting and any code that createJsonResult does
	 * not recognize.
	 */
	public static final int STATUS_CODE_OK = 0;
	public static final int STATUS_CODE_ETC_ERROR = -1;

	/**
	 * Error codes that createJsonResult recognizes, each paired with the STATUS_MESSAGE constant
	 * of the same suffix.
	 */
	public static final int STATUS_CODE_1001 = 1001;
	public static final int STATUS_CODE_1004 = 1004;
	public static final int STATUS_CODE_1005 = 1005;
	public static final int STATUS_CODE_1006 = 1006;
	public static final int STATUS_CODE_1010 = 1010;
	public static final int STATUS_CODE_1017 = 1017;
	public static final int STATUS_CODE_1019 = 1019;
	public static final int STATUS_CODE_1021 = 1021;

	public static final String STATUS_MESSAGE_OK = "SNS에 성공적으로 반영되었습니다.";
	public static final String STATUS_MESSAGE_1001 = "권한이 없습니다.";
	public static final String STATUS_MESSAGE_1004 = "파라미터가 올바르지 않습니다.";
	public static final String STATUS_MESSAGE_1005 = "올바르지 않은 조작입니다.";
	public static final String STATUS_MESSAGE_1006 = "애플리케이션 오류입니다.";
	public static final String STATUS_MESSAGE_1010 = "접근할 수 없는 회원입니다.";
	public static final String STATUS_MESSAGE_1017 = "이용하실 수 없습니다.";
	public static final String STATUS_MESSAGE_1019 = "애플리케이션를 알 수 없습니다.";
	public static final String STATUS_MESSAGE_1021 = "이용하실 수 없습니다.";

	public static final String STATUS_MESSAGE_ETC_ERROR = "네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.";

	/** me2day 기본 정보 **/

	// 로그인, 인증 관련
	public static final String URL_GET_AUTH = "https://me2day.net/api/get_auth_url/codian?akey=";
	public static final String VERIFIER_TOKEN = "token";
	public static final String VERIFIER_RESULT = "result";
	public static final String VERIFIER_USER_ID = "user_id";
	public static final String VERIFIER_USER_KEY = "user_key";

	// 상태 가져오기 관련
	public static final String URL_STATUS_GETFRIENDS = "https://me2day.net/api/get_friends/%1$s.json";
	/**
	 * Like the friends URL above, this is a format pattern whose %1$s placeholder receives the
	 * user id in getPosts.
	 */
	public static final String URL_STATUS_GETPOSTS = "https://me2day.net/api/get_posts/%1$s.json";

	/**
	 * Posts a text-only message with icon index 3. It returns either the API's parsed result with
	 * success status added, or a new status-only object on error.
	 */
	public static JSONObject post(String postMessage, String userName, String userKey, String me2Day_appkey) {

		Me2API api = null;

		try {
			api = new Me2API();

			api.setUsername(userName);
			api.setUserKey(userKey);
			api.setApplicationKey(me2Day_appkey);

			api.post(postMessage, 3);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return createJsonResult(STATUS_CODE_ETC_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			return createJsonResult(STATUS_CODE_ETC_ERROR);
		}

		// Reached only when posting threw nothing; the response text is parsed as JSON, and the
		// presence of its "code" field decides between error and success.
		String strResult = api.getLastResult();

		JSONObject result = JSONParser.createJSONObject(strResult);

		if(result.has("code")){	//오류가 있으면
			int errorCode = SnsUtil.getJsInteger(result ,"code");
			// The server's body is dropped here: code 1004 yields statusCode 1004 with the 1004
			// message, while an unknown code such as 9999 yields -1 with the generic error
			// message.
			result = createJsonResult(errorCode);
		} else {
			try {
				// On success the server's fields are kept and the two status keys are added next
				// to them.
				result.put(STATUS_CODE, STATUS_CODE_OK);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_OK);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Same flow as the text-only post, but it builds a Post with the message body, icon index 3
	 * and the image file wrapped as a VirtualFile attachment.
	 */
	public static JSONObject post(String postMessage, String userName,String userKey, File imageFile, String me2Day_appkey) {

		Me2API api = null;

		try {
			api = new Me2API();

			api.setUsername(userName);
			api.setUserKey(userKey);
			api.setApplicationKey(me2Day_appkey);

			Post post = new Post();
			post.setIconIndex(3);
			post.setBody(postMessage);

			VirtualFile virtual = VirtualFile.create(imageFile);
			post.setAttachment(virtual);
			api.post(post);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return createJsonResult(STATUS_CODE_ETC_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			return createJsonResult(STATUS_CODE_ETC_ERROR);
		}

		String strResult = api.getLastResult();

		JSONObject result = JSONParser.createJSONObject(strResult);

		if(result.has("code")){	//오류가 있으면
			int errorCode = SnsUtil.getJsInteger(result ,"code");
			result = createJsonResult(errorCode);
		} else {
			try {
				result.put(STATUS_CODE, STATUS_CODE_OK);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_OK);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Fills getlist, a pattern such as URL_STATUS_GETFRIENDS, with userid, sends an empty form
	 * POST and joins the response lines with no separators. On a protocol or I/O error, the text
	 * read so far, possibly empty, is still converted and returned, so callers cannot tell a
	 * failure from an empty body.
	 */
	public static String getPosts(String userid, String getlist) {
		String responseResult = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(String.format(getlist, userid));

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The empty parameter list still gives the POST a form-encoded entity.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list);

			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader input = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;

			while ((line = input.readLine()) != null) {
				responseResult += line;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting the client down also closes the response stream.
			httpclient.getConnectionManager().shutdown();
		}
		return EditUtil.unicodeToChar(responseResult);
	}

	/**
	 * Builds a new object holding only the two status keys. Each recognized code stores itself and
	 * its matching message, and every other value, including 0, falls to the generic -1 pair.
	 */
	private static JSONObject createJsonResult(int statusCode) {
		JSONObject result = new JSONObject();

		try {
			switch (statusCode) {
			case STATUS_CODE_1001:
				result.put(STATUS_CODE, STATUS_CODE_1001);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1001);
				break;
			case STATUS_CODE_1004:
				result.put(STATUS_CODE, STATUS_CODE_1004);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1004);
				break;
			case STATUS_CODE_1005:
				result.put(STATUS_CODE, STATUS_CODE_1005);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1005);
				break;
			case STATUS_CODE_1006:
				result.put(STATUS_CODE, STATUS_CODE_1006);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1006);
				break;
			case STATUS_CODE_1010:
				result.put(STATUS_CODE, STATUS_CODE_1010);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1010);
				break;
			case STATUS_CODE_1017:
				result.put(STATUS_CODE, STATUS_CODE_1017);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1017);
				break;
			case STATUS_CODE_1019:
				result.put(STATUS_CODE, STATUS_CODE_1019);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1019);
				break;
			case STATUS_CODE_1021:
				result.put(STATUS_CODE, STATUS_CODE_1021);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_1021);
				break;
			default:
				result.put(STATUS_CODE, STATUS_CODE_ETC_ERROR);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_ETC_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
