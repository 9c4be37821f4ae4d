package net.ib.asp.android.util.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 문자열과 오류 객체를 만드는 함수 클래스
 * */
public class JSONParser {

	/**
	 * 문자열을 JSONObject로 변환한다. null이거나 JSON이 아니면 빈 JSONObject를 반환한다.
	 * @param 	str 변환 대상 문자열
	 * @return	JSONObject
	 * */
	public static JSONObject createJSONObject(String str) {
		if (str != null) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/**
	 * 오류 코드와 메시지를 담은 JSONObject를 반환한다.
	 * @param 	codeKey 	오류 코드 키
	 * @param 	messageKey 	오류 메시지 키
	 * @param 	code 		오류 코드
	 * @param 	message 	오류 메시지
	 * @return	JSONObject
	 * */
	public static JSONObject createJSONErrorObject(String codeKey, String messageKey, String code, String message) {
		JSONObject result = new JSONObject();
		try {
			result.put(codeKey, code);
			result.put(messageKey, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
