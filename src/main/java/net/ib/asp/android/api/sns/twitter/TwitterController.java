/*
 * Posts text and Twitpic images to Twitter through twitter4j and reads the user's home timeline
 * and friends list. Each call rebuilds OAuth credentials from its four key strings, so no state is
 * shared between calls. The posting methods report back in a JSONObject holding a numeric code and
 * a user-facing message; createJsonResult builds it and folds the HTTP status from a
 * TwitterException into a small set of codes. The message-with-image methods first call an
 * imageUpload overload. Only when it returns code 0 do they append the returned picture URL to the
 * text, fit it to 140 characters and pass it to updateStatus.
 */
package net.ib.asp.android.api.sns.twitter;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;
import twitter4j.util.ImageUpload;

public class TwitterController {

	 /**
	  * JSON keys of the result object; callers read STATUS_CODE to decide success and TWIPIC_URL
	  * to get the uploaded picture address.
	  */
	 public static final String STATUS_CODE = "statusCode";
	 public static final String STATUS_MESSAGE = "statusMessage";
	 public static final String TWIPIC_URL = "twipicURL";
	 
	 /**
	  * HTTP status values that TwitterException.getStatusCode can carry; each one is kept as-is in
	  * the result instead of being collapsed to STATUS_CODE_NOT_ETC.
	  */
	 public static final int STATUS_CODE_BAD_REQUEST = 400;
	 public static final int STATUS_CODE_UNAUTHORIZED = 401;
	 public static final int STATUS_CODE_FOBIDDEN = 403;
	 public static final int STATUS_CODE_NOT_FOUND = 404;
	 public static final int STATUS_CODE_NOT_ACCEPATABLE = 406;
	 public static final int STATUS_CODE_NOT_MODIFIED = 304;
	 public static final int STATUS_CODE_NOT_ENHANCED_YOUR_CALM = 420;
	 
	 public static final int STATUS_CODE_NOT_INTERNAL_SERVER_ERROR = 500;
	 public static final int STATUS_CODE_NOT_INTERNAL_BAD_GATEWAY = 502;
	 public static final int STATUS_CODE_NOT_INTERNAL_SERVICE_UNAVAILABLE = 503;
	 
	 /**
	  * Codes local to this class: 0 means the post succeeded, -1 keeps its own case, and -100 is
	  * the catch-all for anything createJsonResult does not list.
	  */
	 public static final int STATUS_CODE_HOST_UNRESOLVED = -1;
	 public static final int STATUS_CODE_NOT_ETC = -100;
	 public static final int STATUS_CODE_OK = 0;
	 
	 /**
	  * Only OK, UNAUTHORIZED and FOBIDDEN get their own text; every other code, success aside,
	  * shows the network-failure message.
	  */
	 public static final String STATUS_MESSAGE_OK = "SNS에 성공적으로 반영되었습니다.";
	 public static final String STATUS_MESSAGE_UNAUTHORIZED = "등록된 트위터 계정이 없습니다. 계정을 등록합니다.";
	 public static final String STATUS_MESSAGE_FOBIDDEN = "동일한 내용을 중복으로 작성 할 수 없습니다.";
	 public static final String STATUS_MESSAGE_NETWORK_UNRESOLVED = "죄송합니다. 네트워크 장애 및 계정 이상의 이유로 실패하였습니다.";
	 
	 /******************************************************************************************
	  * 함수 설명 : jSon Object 생성
	  * @param status_code:
	  * @return JSONObject :
	 ******************************************************************************************/
	 private static JSONObject createJsonResult(final int status_code) {
		 // Builds a fresh two-key result for a code; any code without a case, for example 429, is
		 // stored as -100 with the network-failure message.
		 JSONObject result = new JSONObject();
		 
		try {
			 	// Every case writes the input code unchanged, so only 0, 401 and 403 differ from
			 	// the network-failure cases in their message text.
			 	switch(status_code) {
			 	case STATUS_CODE_OK : 
					result.put(STATUS_CODE, status_code);
			 		result.put(STATUS_MESSAGE, STATUS_MESSAGE_OK);
			 		break;
			 	case STATUS_CODE_HOST_UNRESOLVED : 
					result.put(STATUS_CODE, status_code);
			 		result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_BAD_REQUEST :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_UNAUTHORIZED :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_UNAUTHORIZED);
			 		break;
			 	case STATUS_CODE_FOBIDDEN :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_FOBIDDEN );
			 		break;
			 	case STATUS_CODE_NOT_FOUND :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_MODIFIED :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_ACCEPATABLE :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_ENHANCED_YOUR_CALM :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_INTERNAL_BAD_GATEWAY :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_INTERNAL_SERVER_ERROR :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	case STATUS_CODE_NOT_INTERNAL_SERVICE_UNAVAILABLE :
					result.put(STATUS_CODE, status_code);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	// An input of -100 also lands here and comes out as -100, so passing
			 	// STATUS_CODE_NOT_ETC works as a plain failure request.
			 	default :
					result.put(STATUS_CODE, STATUS_CODE_NOT_ETC);
					result.put(STATUS_MESSAGE, STATUS_MESSAGE_NETWORK_UNRESOLVED);
			 		break;
			 	}
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned rather than null.
			e.printStackTrace();
		}
		
		return result;
	 }
	 
	
	 /******************************************************************************************
	  * 함수 설명 : 상태 업데이트
	  * @param twtMessage: 업데이트 하고자하는 트위터 메세지
	  * @param consumer_key : 사용자키
	  * @param consumer_secret : 시크릿 키
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿 토큰
	  * @return JSONObject :
	 ******************************************************************************************/
	public static JSONObject updateStatus(final String twtMessage, final String consumer_key, final String consumer_secret, 
								final String token, final String tokenSecret) {  
		JSONObject result = null;
		// A new Twitter instance per call, given the app consumer pair and then the user's access
		// token, so concurrent calls do not share credentials.
		Twitter twitter = new TwitterFactory().getInstance();  
		twitter.setOAuthConsumer(consumer_key, consumer_secret);
		AccessToken accessToken = new AccessToken(token, tokenSecret);
		twitter.setOAuthAccessToken(accessToken);

		try {
			// A non-null Status from twitter4j counts as success; a null return maps to -100.
			if(twitter.updateStatus(twtMessage) != null){
				result = createJsonResult(STATUS_CODE_OK);
			}else {
				result = createJsonResult(STATUS_CODE_NOT_ETC);
			}
		} catch (TwitterException e) {
			// The HTTP status of the failed request becomes the result code, so 403 (the
			// duplicate-text message) or 401 reach the caller unchanged.
			result = createJsonResult(e.getStatusCode());
			e.printStackTrace();
		}
		
		return result; 
	}
	
	/**
	 * Twitpic API key handed to every upload together with the user's OAuth authorization.
	 */
	public static final String TWITPIC_KEY = "YOUR_TWITPIC_API_KEY";
		
	 /******************************************************************************************
	  * 함수 설명 : 파일이미지를 업로드한다. 
	  * @param uploadFile : 업로드할 파일
	  * @param consumer_key : 사용자 키
	  * @param consumer_secret : 시크릿 키 
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿토큰
	  * @return JSONObject : 성공/실패 여부에 따른 결과를 담는다.:
	 ******************************************************************************************/
	public static JSONObject imageUpload(final File uploadFile, final String consumer_key, 
			final String consumer_secret, final String token, final String tokenSecret) {
		
		JSONObject result = null;
		// Default twitter4j configuration; the OAuthAuthorization built from it signs the Twitpic
		// request with the same four credential strings used for posting.
		Configuration conf = new ConfigurationBuilder().build();
		OAuthAuthorization auth = new OAuthAuthorization(conf, consumer_key, consumer_secret, new AccessToken(token, tokenSecret));

		ImageUpload imageUpload = ImageUpload.getTwitpicUploader(TWITPIC_KEY, auth);
		try {
			String  image = imageUpload.upload(uploadFile);
			
			// Twitpic's reply is treated as a picture URL only when it begins with "http"; any
			// other text is reported as -100 with no URL.
			if(image.startsWith("http")) {
				result = createJsonResult(STATUS_CODE_OK);
				// TWIPIC_URL is added only on success, so callers must check STATUS_CODE before
				// reading it.
				result.put(TWIPIC_URL, image);
			} else {
				result = createJsonResult(STATUS_CODE_NOT_ETC);
			}
		} catch (TwitterException e) {
			// Upload failures report the HTTP status of the failed request, with the same mapping
			// as updateStatus.
			result = createJsonResult(e.getStatusCode());
			e.printStackTrace();
		} catch (JSONException e) {
			result = createJsonResult(STATUS_CODE_NOT_ETC);
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	
	 /******************************************************************************************
	  * 함수 설명 : 리소스경로로 파일이미지를 업로드힌다. 
	  * @param context : 컨텍스트
	  * @param consumer_key : 사용자 키
	  * @param consumer_secret : 시크릿 키 
	  * @param imageUri : 업로드할 파일 resource 경로
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿토큰
	  * @return JSONObject : 성공/실패 여부에 따른 결과를 담는다.
	 ******************************************************************************************/
	public static JSONObject imageUpload(final Context context, final String consumer_key, 
							final String consumer_secret, final Uri imageUri, final String token, final String tokenSecret) {
		
		JSONObject result = null;
		Configuration conf = new ConfigurationBuilder().build();
		OAuthAuthorization auth = new OAuthAuthorization(conf, consumer_key, consumer_secret, new AccessToken(token, tokenSecret));

		ImageUpload imageUpload = ImageUpload.getTwitpicUploader(TWITPIC_KEY, auth);
		try {
			// Reads the image bytes from the content resolver, so imageUri may be a content or
			// file URI; the literal "null" is passed as the upload file name.
			String  image = imageUpload.upload("null", context.getContentResolver().openInputStream(imageUri));
			
			if(image.startsWith("http")) {
				result = createJsonResult(STATUS_CODE_OK);
				result.put(TWIPIC_URL, image);
			} else {
				result = createJsonResult(STATUS_CODE_NOT_ETC);
			}
		} catch (FileNotFoundException e) {
			// A URI the resolver cannot open is reported as a plain -100 failure, and nothing is
			// sent to Twitpic.
			result = createJsonResult(STATUS_CODE_NOT_ETC);
			e.printStackTrace();
		} catch (TwitterException e) {
			result = createJsonResult(e.getStatusCode());
			e.printStackTrace();
		} catch (JSONException e) {
			result = createJsonResult(STATUS_CODE_NOT_ETC);
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	
	 /******************************************************************************************
	  * 함수 설명 : 파일이미지를 업로드한다. 
	  * @param context : 컨텍스트
	  * @param consumer_key : 사용자 키
	  * @param consumer_secret : 시크릿 키 
	  * @param imageUri : 업로드할 파일 resource 경로
	  * @param message : 함께 보내고자하는 메세지
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿토큰
	  * @return JSONObject :
	 ******************************************************************************************/ 
	public static JSONObject imageUploadWithMessage(final Context context, final String consumer_key, 
			final String consumer_secret, final Uri imageUri, final String message, final String token, final String tokenSecret) {
		 
		// Uploads first; the tweet is sent only after a picture URL exists to put in it.
		JSONObject imageUploadResult = imageUpload(context, consumer_key, consumer_secret, imageUri, token, tokenSecret);
		JSONObject result = null;
		
		try {
			// Any failure from the upload, including 401, is returned unchanged and no tweet is
			// attempted.
			if((imageUploadResult != null) && (imageUploadResult.getInt(STATUS_CODE) == STATUS_CODE_OK)){
				// The text is the message, one space, then the picture URL.
				String twtMessage = new StringBuffer(message).append(" ").append(imageUploadResult.getString(TWIPIC_URL)).toString();
		    	// Fits the tweet to 140 characters by cutting only the message, never the URL.
		    	// Example: a 130-character message with a 25-character URL gives 156, so 16
		    	// characters are removed, leaving 114 + 1 + 25 = 140.
		    	if((twtMessage != null) && (twtMessage.length() > 140)) {
		    			int twtMsgDeleteLength = twtMessage.length() - 140;
		    			String modifiedMessage = message.substring(0, message.length() - twtMsgDeleteLength);
						twtMessage = new StringBuffer(modifiedMessage).append(" ").append(imageUploadResult.getString(TWIPIC_URL)).toString();	
		    	}
		    	
			    // The final result is the tweet result, so a tweet failure is reported even though
			    // the image is already on Twitpic.
			    result = updateStatus(twtMessage, consumer_key, consumer_secret, token, tokenSecret);
			} else {
				result = imageUploadResult;
			}

		} catch (JSONException e) {
			result = createJsonResult(STATUS_CODE_NOT_ETC);
			e.printStackTrace();
		}
		
		return result;
	}
	
	 /******************************************************************************************
	  * 함수 설명 : 파일이미지를 업로드한다. 
	  * @param context : 컨텍스트
	  * @param consumer_key : 사용자 키
	  * @param consumer_secret : 시크릿 키 
	  * @param uploadFile : 업로드할 파일
	  * @param message : 함께 보내고자하는 메세지
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿토큰
	  * @return JSONObject :
	 ******************************************************************************************/
	public static JSONObject imageUploadWithMessage(final Context context, final String consumer_key, 
			final String consumer_secret, final File uploadFile, final String message, final String token, final String tokenSecret) {
		 
		// Same flow as the Uri variant, but the image is read from the given File.
		JSONObject imageUploadResult = imageUpload(uploadFile, consumer_key, consumer_secret, token, tokenSecret);
		JSONObject result = null;
		
		try {
			if((imageUploadResult != null) && (imageUploadResult.getInt(STATUS_CODE) == STATUS_CODE_OK)){
				String twtMessage = new StringBuffer(message).append(" ").append(imageUploadResult.getString(TWIPIC_URL)).toString();
		    	// Same 140-character fit as the Uri variant: the excess is cut from the end of the
		    	// message and the URL stays whole.
		    	if((twtMessage != null) && (twtMessage.length() > 140)) {
		    		int twtMsgDeleteLength = twtMessage.length() - 140;
		    		String modifiedMessage = message.substring(0, message.length() - twtMsgDeleteLength);
		    		twtMessage = new StringBuffer(modifiedMessage).append(" ").append(imageUploadResult.getString(TWIPIC_URL)).toString();	
		    	}
		    	
			    result = updateStatus(twtMessage, consumer_key, consumer_secret, token, tokenSecret);
			} else {
				// The upload result, including its failure code, is passed back as-is.
				result = imageUploadResult;
			}

		} catch (JSONException e) {
			result = createJsonResult(STATUS_CODE_NOT_ETC);
			e.printStackTrace();
		}
		
		return result;
	}
	
	 /******************************************************************************************
	  * 함수 설명 : 자신의 home 타임라인을 가져온다.
	  * @param consumer_key : 사용자키
	  * @param consumer_secret : 시크릿 키
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿 토큰
	  * @return String[] : 사용자의 트위터 homeline list 형태로 내용을 가져온다.
	 ******************************************************************************************/
	public static String[] getHomeTimeline(final String consumer_key, final String consumer_secret, final String token, final String tokenSecret) {
		// Next free slot in strResult; it advances once per status, so the array ends up full.
		int count = 0;
		String [] strResult = null;
		
		Twitter twitter;
		try {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(consumer_key, consumer_secret);
			twitter.setOAuthAccessToken(token, tokenSecret);
			
			// Fetches only the single page twitter4j returns by default, and the array is sized to
			// exactly that many entries.
			List<twitter4j.Status> statuses = twitter.getHomeTimeline();
			strResult = new String [statuses.size()];
			
			for (twitter4j.Status status : statuses) {
				// Each entry reads "author display name : tweet text"; String.valueOf turns a null
				// name into "null" rather than throwing.
				strResult[count] = new StringBuilder(String.valueOf(status.getUser().getName())).append(" : ")
						.append(status.getText()).toString();
					
			     count++;
			}
		} catch (TwitterException e) {
		}
		
		// Stays null when the request throws, since the exception is swallowed; otherwise holds
		// one line per status, in the order returned.
		return strResult;
	}
	
	 /******************************************************************************************
	  * 함수 설명 : 자신의 친구 타임라인을 가져온다.
	  * @param consumer_key : 사용자키
	  * @param consumer_secret : 시크릿 키
	  * @param token : 토큰
	  * @param tokenSecret : 시크릿 토큰
	  * @return String[] : 사용자의 트위터 친구 타임라인을 list형태로 가져온다.
	 ******************************************************************************************/
	public static String[] getFriendsTimeline(final String consumer_key, final String consumer_secret, final String token, final String tokenSecret){
		int count = 0;
		String strResult [] = null;
		// Credentials are set outside the try, the same way updateStatus does it, with the token
		// pair passed directly instead of as an AccessToken.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumer_key, consumer_secret);
		twitter.setOAuthAccessToken(token, tokenSecret);
		try {
			// Despite the method name, this lists the followed users and keeps only their display
			// names, not any timeline text.
			List<User> friends = twitter.getFriendsStatuses();
			strResult = new String [friends.size()];
			
			for (User friend : friends) {
				strResult[count] = friend.getName();
			    count++;
			}	
		} catch (TwitterException e) {	
			e.printStackTrace();
		}
		// Null when the request failed, otherwise one display name per followed user in the order
		// twitter4j returned them.
		return strResult;
	 }
}
