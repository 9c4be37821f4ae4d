/*
 * Sends status posts and photo uploads to the Graph API and fetches a profile's notes.
 * updateStatusMessage and updatePhoto only build the request body. They hand the request to post,
 * which runs it on a new DefaultHttpClient, parses the body with JSONParser and rewrites the
 * reply; createJsonResult builds the replacement object for failures. getNotesList does not
 * rewrite anything: it returns the raw reply text after EditUtil.unicodeToChar. The only state the
 * methods share is the constants.
 */
package net.ib.asp.android.api.sns.facebook;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.ib.asp.android.util.parser.JSONParser;
import net.ib.asp.util.EditUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the Graph API and turns the reply into a JSON object that always carries statusCode
 * and statusMessage, as the sibling controllers do.
 */
public class FacebookController {

	/** 페이스북 상태 정보 **/
	public static final String STATUS_CODE = "statusCode";
	public static final String STATUS_MESSAGE = "statusMessage";

	public static final int STATUS_CODE_OK = 0;
	/**
	 * Used for failures that produced no usable reply; HTTP status codes are positive, so -1
	 * cannot be mistaken for a server answer.
	 */
	public static final int STATUS_CODE_ETC_ERROR = -1;

	/**
	 * Success text that post puts on any reply carrying an id.
	 */
	public static final String STATUS_MESSAGE_OK = "SNS에 성공적으로 반영되었습니다.";
	/**
	 * Network-failure text, used with -1 and also with the HTTP status when an error reply has no
	 * error object.
	 */
	public static final String STATUS_MESSAGE_ETC_ERROR = "네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.";

	/** Graph API 주소 **/
	public static final String URL_FEED = "https://graph.facebook.com/me/feed";
	public static final String URL_PHOTOS = "https://graph.facebook.com/me/photos";
	/**
	 * %1$s is the profile ("me" or an id) and goes in unencoded; %2$s is the token, which
	 * getNotesList URL-encodes first, so a token "a|b" becomes access_token=a%7Cb.
	 */
	public static final String URL_NOTES = "https://graph.facebook.com/%1$s/notes?access_token=%2$s";

	/**
	 * Shared by the multipart text parts and the reader for the notes reply, so both sides use
	 * UTF-8.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/* 상태 메시지 글쓰기 */
	public static JSONObject updateStatusMessage(String message, String accessToken) {
		HttpPost httppost = new HttpPost(URL_FEED);
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("message", message));
			list.add(new BasicNameValuePair("access_token", accessToken));
			// A UTF-8 form encoding keeps non-ASCII message text, such as Korean, intact.
			httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return post(httppost);
	}

	/* 사진 업로드 */
	public static JSONObject updatePhoto(String message, File imageFile, String accessToken) {
		HttpPost httppost = new HttpPost(URL_PHOTOS);
		try {
			MultipartEntity entity = new MultipartEntity();
			// The photos endpoint reads the image from the source part; message and token travel
			// as UTF-8 text parts beside it.
			entity.addPart("source", new FileBody(imageFile));
			entity.addPart("message", new StringBody(message, UTF_8));
			entity.addPart("access_token", new StringBody(accessToken, UTF_8));
			httppost.setEntity(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return post(httppost);
	}

	/* notes 리스트 가져오기 : mode는 프로필("me" 또는 id) */
	public static String getNotesList(String accessToken, String mode) {
		String responseResult = "";
		try {
			HttpGet httpget = new HttpGet(String.format(URL_NOTES, mode, URLEncoder.encode(accessToken, "UTF-8")));
			HttpResponse response = new DefaultHttpClient().execute(httpget);
			BufferedReader input = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), UTF_8));
			String line;

			// Lines are joined with no separator, so line breaks in the reply are dropped; this
			// does not matter for the JSON text this call returns.
			while ((line = input.readLine()) != null) {
				responseResult += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If an IOException occurs, whatever was read before it is converted and returned, so
		// callers can get empty or partial text instead of an exception.
		return EditUtil.unicodeToChar(responseResult);
	}

	/**
	 * A reply with an id keeps its fields and gets statusCode 0. A Graph error reply gives its HTTP
	 * status and the error's message; no reply gives -1 with the network message.
	 */
	private static JSONObject post(HttpPost httppost) {
		JSONObject result;
		try {
			HttpResponse response = new DefaultHttpClient().execute(httppost);
			// JSONParser returns an empty object for a body that is not JSON. Such a body
			// therefore reaches the else branch with the HTTP status instead of the JSONException
			// catch.
			result = JSONParser.createJSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));

			// An id in the reply is the only sign of success. The reply's own fields are kept, so
			// callers can still read the new post's id.
			if (result.has("id")) {
				result.put(STATUS_CODE, STATUS_CODE_OK);
				result.put(STATUS_MESSAGE, STATUS_MESSAGE_OK);
			} else {
				// For example, a 400 reply {"error":{"message":"Invalid OAuth access token."}}
				// becomes {statusCode:400, statusMessage:"Invalid OAuth access token."}.
				JSONObject error = result.optJSONObject("error");
				result = createJsonResult(response.getStatusLine().getStatusCode(),
						(error != null) ? error.optString("message") : STATUS_MESSAGE_ETC_ERROR);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = createJsonResult(STATUS_CODE_ETC_ERROR, STATUS_MESSAGE_ETC_ERROR);
		} catch (JSONException e) {
			e.printStackTrace();
			// The put calls declare JSONException, so a failure while adding the status fields
			// also ends as -1.
			result = createJsonResult(STATUS_CODE_ETC_ERROR, STATUS_MESSAGE_ETC_ERROR);
		}
		return result;
	}

	private static JSONObject createJsonResult(int statusCode, String statusMessage) {
		JSONObject result = new JSONObject();
		try {
			result.put(STATUS_CODE, statusCode);
			result.put(STATUS_MESSAGE, statusMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
