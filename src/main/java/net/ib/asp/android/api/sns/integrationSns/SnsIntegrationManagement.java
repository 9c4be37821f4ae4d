/*
 * Static entry points for posting, uploading images and reading lists on Twitter, Facebook and
 * Me2Day, each passing its arguments straight to the controller for that service. Overloads share
 * a name, so the service is chosen by how many arguments are given and of what type, not by any
 * flag.
 */
package net.ib.asp.android.api.sns.integrationSns;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import net.ib.asp.android.api.sns.facebook.FacebookController;
import net.ib.asp.android.api.sns.me2day.Me2DayController;
import net.ib.asp.android.api.sns.twitter.TwitterController;

import org.json.JSONObject;

public class SnsIntegrationManagement {
	
	/* 트위터 글쓰기 */
	public static JSONObject snsWriting(String postMessage, String consumer_key, String consumer_secret, String user_token, String user_secret) {
		// Five Strings select Twitter: the app's consumer key and secret, plus the user's token
		// and secret.
		return TwitterController.updateStatus(postMessage, consumer_key, consumer_secret, user_token, user_secret);
	}
	
	/* 페이스북 글쓰기 */
	public static JSONObject snsWriting(String postMessage, String accessToken) {
		// Two Strings select Facebook, which needs only an access token.
		return FacebookController.updateStatusMessage(postMessage, accessToken);
	}
	
	/* 미투데이 글쓰기 */
	public static JSONObject snsWriting(String postMessage, String user_id, String user_key, String me2Day_appkey) {
		// Four Strings select Me2Day: user id, user key and app key.
		return Me2DayController.post(postMessage, user_id, user_key, me2Day_appkey);
	}
	
	/* 페이스북 이미지 업로드 */
	public static JSONObject snsImageUpload(String postMessage, File uploadFile, String accessToken) {
		// Message, File and one String select Facebook.
		return FacebookController.updatePhoto(postMessage, uploadFile, accessToken);
	}
	
	/* 미투데이 이미지 업로드 */
	public static JSONObject snsImageUpload(String postMessage, String user_id, String user_key, File uploadFile, String me2Day_appkey) {
		
		// Two Strings, a File and the app key select Me2Day; it calls the same post method as
		// text-only posting, but with the file added.
		return Me2DayController.post(postMessage, user_id, user_key, uploadFile, me2Day_appkey);
	}
	
	/* 트위터 이미지 업로드 (파일) */
	public static JSONObject snsImageUpload(Context context, String consumer_key, String consumer_secret, File uploadFile, String status, String user_token, String user_secret) {
		// Twitter upload from a File; a Context comes first.
		return TwitterController.imageUploadWithMessage(context, consumer_key, consumer_secret, uploadFile, status, user_token, user_secret);
	}
	
	/* 트위터 이미지 업로드 (URI) */
	public static JSONObject snsImageUpload(Context context, String consumer_key, String consumer_secret, Uri uploadUri, String status, String user_token, String user_secret) {
		// Same as the File form, but the image is given as a Uri.
		return TwitterController.imageUploadWithMessage(context, consumer_key, consumer_secret, uploadUri, status, user_token, user_secret);
	}
	
	/* 트위터 친구 타임라인 가져오기 */
	public static String[] snsGetFriendsList(String consumer_key, String consumer_secret, String user_token, String user_secret) {
		// Four Strings, all Twitter credentials, give the friends timeline as an array.
		return TwitterController.getFriendsTimeline(consumer_key, consumer_secret, user_token, user_secret);
	}
	
	/* 트위터 타임라인 가져오기 */
	public static String[] snsGetList(String consumer_key, String consumer_secret, String user_token, String user_secret) {
		// Same credentials as the friends list, but for the home timeline.
		return TwitterController.getHomeTimeline(consumer_key, consumer_secret, user_token, user_secret);
	}
	
	/* 미투데이 사용자 포스팅 리스트 가져오기 */
	public static String snsGetList(String user_id, String getlist) {
		// Two Strings select Me2Day; it returns a single String rather than an array.
		return Me2DayController.getPosts(user_id, getlist);
	}
	
	/* 페이스북 notes 리스트 가져오기 */
	public static String snsGetList(String accessToken, String mode, String unused) {
		// The third String only sets this overload apart from the Me2Day one and is not passed on.
		return FacebookController.getNotesList(accessToken, mode);
	}
}
