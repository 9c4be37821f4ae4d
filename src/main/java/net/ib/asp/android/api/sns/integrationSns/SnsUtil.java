package net.ib.asp.android.api.sns.integrationSns;

import org.json.JSONObject;

public class SnsUtil {

	/**
	 * key의 정수 값을 반환한다. 값이 없거나 숫자가 아니면 -1을 반환한다.
	 * @param 	json 	대상 JSONObject
	 * @param 	key 	키
	 * @return	int
	 * */
	public static int getJsInteger(JSONObject json, String key) {
		return json.optInt(key, -1);
	}
}
