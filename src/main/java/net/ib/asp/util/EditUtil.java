package net.ib.asp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 문자열을 편집하는 함수 클래스 
 * */
public class EditUtil {
	
	/**
	 * 복수의 문자열을 연결하여 하나의 문자열로 반환한다.
	 * @param strs
	 * @return String 
	 * */
	public static String concatStr(String... strs){
		StringBuilder sb = new StringBuilder();
		for(String str: strs){
			sb.append(str);
		}
		return sb.toString();
	}
	/**
	 * 복수의 객체를 연결하여 하나의 문자열로 반환한다.
	 * @param objs
	 * @return String 
	 * */
	public static String concatObjToStr(Object... objs){
		StringBuilder sb = new StringBuilder();
		for(Object str: objs){
			sb.append(str);
		}
		return sb.toString();
	}
	
	/**
	 * Full-width punctuation recognised by toHalf. All of these are non-ASCII characters, so none
	 * needs escaping inside the character class.
	 */
	private static final String FULL_SIGN_PATTERN = "[！＃＄％＆（）＊＋，－．／：；＜＝＞？＠［］＾＿｛｜｝]";
	/**
	 * Offset between the full-width block U+FF01–U+FF5E and ASCII U+0021–U+007E (0xFEE0). For
	 * example, 'Ａ' (U+FF21) minus 65248 is 'A' (U+0041).
	 */
	private static final int DIFFERENCE = 65248;
	
	/**
	 * Unicode 전각문자를 반각문자로 변환하여 반환한다.
	 * @param 	str 변환 대상 문자열
	 * @return 	String
	 * */
	public static String toHalf(String str) {
		char[] cc = str.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : cc) {
			char newChar = c;
			// Only full-width letters, digits and the listed signs are shifted. The full-width
			// space and every other character pass through unchanged.
			if (('Ａ' <= c && c <= 'Ｚ') || ('ａ' <= c && c <= 'ｚ')
					|| ('０' <= c && c <= '９') || patternFind(FULL_SIGN_PATTERN, String.valueOf(c))) {
				newChar = (char) (c - DIFFERENCE); 
			}
			sb.append(newChar);
		}
		return sb.toString();
	}
	
	/**
	 * 대소문자 구분없이 패턴 찾기
	 * @param  	pattern 패턴문자열
	 * @param 	str 검색 대상 문자열
	 * @return 	boolean
	 * */
	public static boolean patternFind(String pattern, String str){
		// The pattern is compiled on every call. find() succeeds on a match anywhere in str, not
		// only on the whole string.
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		return m.find();
	}
	
	/**
	 * 문자열의 바이트 크기를 반환한다. 3바이트 문자는 2바이트로 계산한다.
	 * */
	public static int getConvertedUTF8ByteSize(String str)
	{
	    int result = 0;
	    char[] chs = str.toCharArray();
	    for(char ch : chs)
	    {
	        // getBytes() uses the platform default charset. Under UTF-8 a Hangul syllable encodes
	        // to 3 bytes and is counted as 2, so "가a" gives 3.
	        int length = Character.toString(ch).getBytes().length;
	        if(length == 3) {
	            length = 2;
	        }
	        result += length;
	    }
	    return result;
	}
	/**
	 * 문자열을 왼쪽 정렬한다
	 * @param 	source
	 * @param 	length: 만들 문자열 길이  
	 * @param	isEllipsis: 글자의 길이가 길어서 줄여야하는 경우 "..." 생략 표시유무
	 * @return String
	 * */
	public static String alignLeft(String source, int length, boolean isEllipsis){
		// Widths count chars, not bytes or display columns. A longer source is cut so the result
		// is exactly length chars: "abcdef" at 5 gives "ab..." with the ellipsis or "abcde"
		// without it. The ellipsis branch needs length of at least 3.
		if(source.length() <= length){
			StringBuilder temp = new StringBuilder(source);
			for(int i=0; i<length - source.length(); i++)
				temp.append(' ');
			return temp.toString();
		}else{
			if(isEllipsis){
				StringBuilder temp = new StringBuilder(length);
				temp.append(source.substring(0, length - 3));
				temp.append("...");
				return temp.toString();
			}else{
				return source.substring(0, length);
			}
		}
	}
	/**
	 * 문자열을 오른쪽 정렬한다
	 * @param 	source
	 * @param 	length: 만들 문자열 길이  
	 * @param	isEllipsis: 글자의 길이가 길어서 줄여야하는 경우 "..." 생략 표시유무
	 * @return String
	 * */
	public static String alignRight(String source, int length, boolean isEllipsis){
		if(source.length() <= length){
			StringBuilder temp = new StringBuilder(length);
			for(int i=0; i<length - source.length(); i++)
				temp.append(' ');
			temp.append(source);
			return temp.toString();
		}else{
			if(isEllipsis){
				StringBuilder temp = new StringBuilder(length);
				temp.append(source.substring(0, length - 3));
				temp.append("...");
				return temp.toString();
			}else{
				return source.substring(0, length);
			}
		}
	}
	
	/**
	 * 문자열을 가운데 정렬한다
	 * @param 	source
	 * @param 	length: 만들 문자열 길이  
	 * @param	isEllipsis: 글자의 길이가 길어서 줄여야하는 경우 "..." 생략 표시유무
	 * @return String
	 * */
	public static String alignCenter(String source, int length, boolean isEllipsis){
		if(source.length() <= length){
			StringBuilder temp = new StringBuilder(length);
			// An odd amount of padding puts the extra space on the right, so "ab" at width 7 gets
			// 2 spaces on the left and 3 on the right.
			int leftMargin = (length - source.length()) / 2;
			int rightMargin;
			if(leftMargin * 2 == length - source.length()){
				rightMargin = leftMargin;
			}else{
				rightMargin = leftMargin + 1;
			}
			for(int i=0; i<leftMargin; i++)
				temp.append(' ');
			temp.append(source);
			for(int i=0; i<rightMargin; i++)
				temp.append(' ');
			return temp.toString();
		}else{
			if(isEllipsis){
				StringBuilder temp = new StringBuilder(length);
				temp.append(source.substring(0, length - 3));
				temp.append("...");
				return temp.toString();
			}else{
				return source.substring(0, length);
			}
		}
		
	}
	
	/**
	 * 문자열의 앞글자만 대문자로 변경 나머지는 소문자로 변경한다.
	 * @param	source:	변환하고자 하는 문자열	
	 * @return	String
	 * */
	public static String capitalize(String source){
		String result = null;
		// null and the empty string are returned as given.
		if(source == null || source.equals("")){
			result = source;
		}else{
			result = source.substring(0, 1).toUpperCase() + source.substring(1).toLowerCase();
		}
		return result;
	}
	/**
	 * 객체배열내의 객체들을 지정된 구분자에 의해 하나의 문자열로 만들어 반환한다. <br/>
	 * @param 	objArray:객체 배열 	
	 * @param	separator:구분자	
	 * @return	String
	 * */
	public static String objArrayToStringWithSeparator(Object[] objArray, String separator)
	{
	  StringBuilder sb = new StringBuilder();
	  
	  // An empty array yields "". The separator goes only between elements, never before the first
	  // or after the last.
	  if (objArray.length > 0) {
	    sb.append(objArray[0].toString());
	  }

	  for (int i = 1; i < objArray.length; i++) {
	    sb.append(separator); sb.append(objArray[i].toString());
	  }
	  return sb.toString();
	}
	/**
	 * 유니코드 이스케이프(\\uXXXX) 문자열을 문자로 변환하여 반환한다.
	 * @param 	code 유니코드 문자열
	 * @return	String
	 * */
	public static String unicodeToChar(String code){
		StringBuffer tmp = new StringBuffer();
	    tmp.ensureCapacity(code.length());
	    int lastPos = 0;
	    while (lastPos < code.length()) {
	        int pos = code.indexOf('\\', lastPos);
	        if (pos == lastPos) {
	            if (pos + 6 <= code.length() && code.charAt(pos + 1) == 'u') {
	                char ch = (char) Integer.parseInt(code.substring(pos + 2, pos + 6), 16);
	                tmp.append(ch);
	                lastPos = pos + 6;
	            } else {
	                tmp.append('\\');
	                lastPos = pos + 1;
	            }
	        } else {
	            // With no backslash left, the remainder is copied and the loop ends. Otherwise
	            // text up to the next backslash is copied so the next pass starts on it.
	            if (pos == -1) {
	                tmp.append(code.substring(lastPos));
	                lastPos = code.length();
	            } else {
	                tmp.append(code.substring(lastPos, pos));
	                lastPos = pos;
	            }
	        }
	    }
	    return tmp.toString();
	}
	/**
	 * 전각공백을 반각공백으로 바꾼다.
	 * @param 	str 전각 공백 문자열
	 * @return	String
	 * */
	public static String convertFullSpcToHalfSpc(String str){
		// Replaces U+3000 ideographic space, which toHalf leaves untouched.
		return str.replace("　", " ");
	}
}
