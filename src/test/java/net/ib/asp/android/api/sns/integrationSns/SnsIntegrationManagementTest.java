/*
 * Tests SnsIntegrationManagement's static posting and listing overloads for Twitter, Facebook and
 * me2day, using tokens from SnsApprovedControllerTest.signIn. Each test posts text unique to the
 * run and checks the statusCode and statusMessage of the returned JSON. It then reads the post
 * back through the list calls. Failure cases use an unknown token or a wrong key and expect the
 * matching code and message. Posts persist on the server between calls, so the order of steps
 * within a test matters.
 */
package net.ib.asp.android.api.sns.integrationSns;

import static net.ib.asp.android.api.sns.integrationSns.SnsApprovedControllerTest.*;
import static net.ib.asp.android.api.sns.integrationSns.SnsIntegrationManagement.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import net.ib.asp.android.api.sns.me2day.Me2DayController;
import net.ib.asp.android.api.sns.me2day.Me2DayParser;
import net.ib.asp.android.api.sns.twitter.TwitterController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posting and lists against the SNS stand-in server (stubs/sns-server), with tokens from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SnsIntegrationManagementTest {
	/**
	 * The context's content resolver is what the Uri overload of snsImageUpload reads image bytes
	 * through.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * System.nanoTime makes each run's text distinct, so list checks find this run's post and only
	 * the immediate repeat counts as a duplicate.
	 */
	final String unique = "글 " + System.nanoTime();

	static void assertStatus(int code, String message, JSONObject result) throws Exception {
		assertEquals(code, result.getInt("statusCode"));
		assertEquals(message, result.getString("statusMessage"));
	}

	static File image() throws Exception {
		File file = File.createTempFile("image", ".png");
		// Writes only the four PNG signature bytes, which is why the me2day photo size comes back
		// as 4.
		Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		return file;
	}

	@Test
	public void twitterPostsAndLists() throws Exception {
		String[] t = signIn(SnsApprovedController.TWITTER, "alice");
		assertStatus(0, TwitterController.STATUS_MESSAGE_OK, snsWriting(unique, KEY, SECRET, t[0], t[1]));
		// Posting identical text a second time is refused with 403.
		assertStatus(403, TwitterController.STATUS_MESSAGE_FOBIDDEN, snsWriting(unique, KEY, SECRET, t[0], t[1]));
		assertStatus(401, TwitterController.STATUS_MESSAGE_UNAUTHORIZED, snsWriting("x", KEY, SECRET, "99-never", "x"));
		// List entries read "display name : text", with the newest post first.
		assertEquals("Alice Kim : " + unique, snsGetList(KEY, SECRET, t[0], t[1])[0]);
		assertArrayEquals(new String[] {"Bob Lee", "박소라"}, snsGetFriendsList(KEY, SECRET, t[0], t[1]));
	}

	@Test
	public void twitterImageUploadKeepsTheUrlWhole() throws Exception {
		String[] t = signIn(SnsApprovedController.TWITTER, "alice");
		String prefix = "Alice Kim : ";
		String message = unique + "x".repeat(140);
		assertStatus(0, TwitterController.STATUS_MESSAGE_OK, snsImageUpload(context, KEY, SECRET, image(), message, t[0], t[1]));
		String posted = snsGetList(KEY, SECRET, t[0], t[1])[0];
		// The posted text after the 12-character name prefix is exactly 140 characters: the long
		// message is shortened so that text, a space and the link fill 140, and the link stays
		// whole.
		assertEquals(prefix.length() + 140, posted.length());
		assertTrue(posted, posted.matches(prefix + unique + "x+ http://twitpic\\.com/\\w+"));

		Uri uri = Uri.parse("content://media/external/images/media/1");
		// Registers two bytes for a content Uri so the Uri overload has something to upload
		// without a real media store.
		shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2}));
		assertStatus(0, TwitterController.STATUS_MESSAGE_OK, snsImageUpload(context, KEY, SECRET, uri, unique, t[0], t[1]));
		assertTrue(snsGetList(KEY, SECRET, t[0], t[1])[0].matches(prefix + unique + " http://twitpic\\.com/\\w+"));

		assertStatus(401, TwitterController.STATUS_MESSAGE_UNAUTHORIZED, snsImageUpload(context, KEY, SECRET, image(), "x", "99-never", "x"));
	}

	@Test
	public void facebookPostsAndNotes() throws Exception {
		String token = signIn(SnsApprovedController.FACEBOOK, "alice")[0];
		JSONObject result = snsWriting(unique, token);
		// Facebook success is checked against Me2DayController's OK message, so the two constants
		// must hold the same text.
		assertStatus(0, Me2DayController.STATUS_MESSAGE_OK, result);
		// The reply's own id field survives next to the status fields; it starts with the user id
		// 12.
		assertTrue(result.getString("id").startsWith("12_"));
		assertStatus(0, Me2DayController.STATUS_MESSAGE_OK, snsImageUpload(unique, image(), token));
		// The notes come back as text, not parsed, so key order and the unescaped Korean must
		// match character for character.
		assertEquals("{\"data\":[{\"id\":\"1\",\"from\":{\"name\":\"Alice Kim\",\"id\":\"12\"},\"subject\":\"첫 노트\",\"message\":\"안녕하세요 SNS\"}]}",
				snsGetList(token, "me", null));
		assertTrue(snsGetList(token, "13", null).contains("Hello from Bob"));
		// A rejected token yields the HTTP status 400 and the Graph error's own message instead of
		// the generic network text.
		assertStatus(400, "Invalid OAuth access token.", snsWriting(unique, "bad-token"));
	}

	@Test
	public void me2dayPostsAndLists() throws Exception {
		assertTrue(Me2DayParser.getAuthURL(AKEY).startsWith("https://me2day.net/api/start_auth?token="));
		// An unknown app key gives an empty URL, not an exception.
		assertEquals("", Me2DayParser.getAuthURL("unknown-key"));
		String[] k = signIn(SnsApprovedController.ME2DAY, "carol");
		JSONObject result = snsWriting(unique, k[0], k[1], AKEY);
		assertStatus(0, Me2DayController.STATUS_MESSAGE_OK, result);
		assertEquals(unique, result.getString("body"));
		result = snsImageUpload(unique + " 사진", k[0], k[1], image(), AKEY);
		assertStatus(0, Me2DayController.STATUS_MESSAGE_OK, result);
		assertEquals(4, result.getJSONObject("photo").getInt("size"));
		// A wrong user key gives me2day's code 1001 with its message.
		assertStatus(1001, Me2DayController.STATUS_MESSAGE_1001, snsWriting(unique, k[0], "wrongkey", AKEY));
		String posts = snsGetList("carol", Me2DayController.URL_STATUS_GETPOSTS);
		// The photo post, made last, appears before the text post, so the list is newest first.
		assertTrue(posts, posts.indexOf(unique + " 사진") < posts.indexOf("\"body\":\"" + unique + "\""));
		assertEquals("{\"friends\":[{\"id\":\"bob\",\"nickname\":\"Bob Lee\"},{\"id\":\"carol\",\"nickname\":\"박소라\"}]}",
				snsGetList("alice", Me2DayController.URL_STATUS_GETFRIENDS));
	}
}
