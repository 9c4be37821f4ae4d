package net.ib.asp.util;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 숫자형식을 편집하는 함수 클래스 
 * */
public class FormatUtil {

	
	/**
	 * 금액을 한글 금액 형태로 변환하여 금액 문자열을 리턴한다
	 * @param 	amount 변환 대상 문자열
	 * @return	String
	 * */
	public static String convertKorAmout(String amount) {
		String _amount = "";
		StringBuilder result = new StringBuilder();
		// 현재 4자리 단위 안에서 0이 아닌 값 누적
		String unitTemp = "";
		// 자리 단위와 4자리 단위
		String[] price_unit1 = { "", "십", "백", "천" };
		String[] price_unit2 = { "", "만", "억", "조", "경", "해", "시", "양", "구", "간", "정" };
		try {
			_amount = amount.replace(",", "").trim();
			if(_amount.contains("-")){
				// Every minus sign is stripped and the amount is only comma-grouped, never spelled
				// out in Korean units.
				return "-" + changeMoneyPattern(_amount.replace("-", ""), "#,###");
			}	
			// Amounts of up to 8 digits stay numeric, so "12345678" gives "12,345,678".
			if (_amount.length() <= 8) {
				return changeMoneyPattern(_amount, "#,###");
			} else {
				int length = _amount.length();
				// i is the power of ten of the current digit: i % 4 picks 십/백/천 and i / 4 picks
				// 만/억/…. "123456789" gives "1억2천3백4십5만6천7백8십9", and "100000000" gives "1억" with
				// the all-zero 만 group dropped.
				for (int i = length - 1; i >= 0; i--) {
					String temp = _amount.substring(length - 1 - i, length - i);
					// 4자리 단위로 0002(만), 4213(억)등도 처리!
					if (i >= 0 && !temp.equals("0") && !temp.equals("")) {
						temp += price_unit1[i % 4]; // 값 단위
						unitTemp += temp;
					}
					// 4자리 단위마다 '만', '억', '조' 등을 붙인다
					if (i % 4 == 0)
						temp += price_unit2[i / 4];
					temp = temp.replace("0", ""); // 영(0)은 무시
					if (!temp.equals("0") && !temp.equals("")) {
						if (i % 4 != 0 || !unitTemp.equals("")) // 값 없이 단위만 남은 4자리는 무시
							result.append(temp);
						if (i % 4 == 0)
							unitTemp = ""; // 다음 4자리를 위해 체킹변수 초기화
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}
	/**
	 * 문자열을 지정된 금액 표시 형태로 바꾼다.
	 * @param amount 			금액 문자열
	 * @param pattern			정수 형태 표시할 형태(예,#,###.00)
	 * @return	String
	 * */
	public static String changeMoneyPattern(String amount, String pattern){
		DecimalFormat formatter1 = new DecimalFormat(pattern);
		// BigInteger keeps amounts beyond the long range exact. Input must be plain digits,
		// optionally signed, or NumberFormatException is thrown.
		BigInteger bi = new BigInteger(amount);
		return formatter1.format(bi);
	}
}
