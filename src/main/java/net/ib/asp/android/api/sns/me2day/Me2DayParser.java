/*
 * Fetches the me2day auth-URL response for an application key and pulls out the text of its url
 * element with an XML pull parser. getParser opens a stream on URL_GET_AUTH plus the key and
 * returns a parser reading it. getAuthURL then walks that parser's events to the end of the
 * document.
 */
package net.ib.asp.android.api.sns.me2day;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * xml parser
 * 
 */
public class Me2DayParser {

	public static final String TAG_URL = "url";

	/**
	 * Returns the text of the last url element seen, or an empty string if none is found or
	 * parsing fails before one is reached.
	 */
	public static String getAuthURL(String me2Day_appkey) {

		String authUrl = "";
		XmlPullParser parser = getParser(me2Day_appkey);

		try {
			int parseEvent = parser.getEventType();

			while (parseEvent != XmlPullParser.END_DOCUMENT) {
				if (parseEvent == XmlPullParser.START_TAG) {

					String tag = parser.getName();
					if (TAG_URL.equals(tag)) {
						authUrl = parser.nextText();
					}
				}
				parseEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return authUrl;
	}

	/**
	 * Failures are printed and swallowed. The result is null only if building the URL or the
	 * parser fails; if opening the stream fails, the parser is returned without input.
	 */
	private static XmlPullParser getParser(String me2Day_appkey) {

		URL searchUrl = null;
		XmlPullParser parser = null;

		try {
			searchUrl = new URL(Me2DayController.URL_GET_AUTH + me2Day_appkey);
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream itself.
			parser.setInput(searchUrl.openStream(), null);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}
}
