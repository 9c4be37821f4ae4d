/*
 * Stand-in for me2day's Java client (not served by any registry), written from Me2DayController's
 * calls: posts to https://me2day.net/api/create_post/<username>.json with the user name, user key
 * and application key, and keeps the reply's body as the last result. See STAND-INS.md and the README.
 */
package net.me2day;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;

import net.me2day.entity.Post;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Me2API {
	public static final String URL_CREATE_POST = "https://me2day.net/api/create_post/%1$s.json";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private String username;
	private String userKey;
	private String applicationKey;
	private String lastResult;

	/** The real client builds its XML parser here; the stand-in keeps the signature. */
	public Me2API() throws ParserConfigurationException {
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public String getLastResult() {
		return lastResult;
	}

	public void post(String body, int iconIndex) throws IOException {
		Post post = new Post();
		post.setBody(body);
		post.setIconIndex(iconIndex);
		post(post);
	}

	/** Sends the post; with no reply at all, throws IOException and keeps an error result whose code no caller lists. */
	public void post(Post post) throws IOException {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("post[body]", new StringBody(String.valueOf(post.getBody()), UTF_8));
		entity.addPart("post[icon]", new StringBody(String.valueOf(post.getIconIndex()), UTF_8));
		entity.addPart("uid", new StringBody(String.valueOf(username), UTF_8));
		entity.addPart("ukey", new StringBody(String.valueOf(userKey), UTF_8));
		entity.addPart("akey", new StringBody(String.valueOf(applicationKey), UTF_8));
		if (post.getAttachment() != null) {
			entity.addPart("attachment", new FileBody(post.getAttachment().getFile()));
		}
		HttpPost request = new HttpPost(String.format(URL_CREATE_POST, username));
		request.setEntity(entity);
		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			lastResult = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			lastResult = "{\"code\":0,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
			throw e;
		}
	}
}
