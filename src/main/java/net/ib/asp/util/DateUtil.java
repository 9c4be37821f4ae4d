package net.ib.asp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static String convertDatePattern(String date, String inPattern, String outPattern){
		String _date = date;
		try {
			// Parses with inPattern and reformats with outPattern, so "20240115" read as yyyyMMdd
			// and written as yyyy-MM-dd gives "2024-01-15". If the text does not match inPattern,
			// the input is returned unchanged.
			_date = new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return _date;
	}
    /**
     * 현재일을 pattern 형태로 리턴
     */
    public static String getPresentDate(String pattern){
        Calendar cal = Calendar.getInstance();
        // A new SimpleDateFormat is made on every call because the class is not thread-safe and
        // these methods are static.
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }
    /**
     * 현재일로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param term   : '일'단위 계산수
     * @param pattern : 출력할 날짜 pattern
     */
    public static String getSpecficDayDateFromPresentDate(int term, String pattern){
        return getSpecficDateFromPresentDate(term, pattern, Calendar.DAY_OF_MONTH);
    }
    /**
     * 지정한 날짜로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param date   : term을 적용할 날짜
     * @param term   : '일'단위 계산수
     * @param pattern : 출력할 날짜 pattern
     */
    public static String getSpecficDayDateFromSpecficDate(String date, int term, String pattern){
        return getSpecficDateFromSpecficDate(date, term, pattern, Calendar.DAY_OF_MONTH);
    }

    /**
     * 현재일로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param term   : '월'단위 계산수
     * @param pattern : 출력할 날짜 pattern
     */
    public static String getSpecficMonthDateFromPresentDate(int term, String pattern){
        return getSpecficDateFromPresentDate(term, pattern, Calendar.MONTH);
    }

    /**
     * 지정한 날짜로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param date   : term을 적용할 날짜
     * @param term   : '월'단위 계산수
     * @param pattern : 출력할 날짜 pattern
     */
    public static String getSpecficMonthDateFromSpecficDate(String date, int term, String pattern){
        return getSpecficDateFromSpecficDate(date, term, pattern, Calendar.MONTH);
    }


    /**
     * 현재일로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param term   	: 계산수
     * @param pattern 	: 출력할 날짜 pattern
     * @param identifier: 계산대상
     */
    private static String getSpecficDateFromPresentDate(int term, String pattern, int identifier){
        Calendar cal = Calendar.getInstance();
        // 날짜 증감 값을 넣는다
        cal.add(identifier, term);
        // 지정된 날짜 형식의 문자열로 리턴한다
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    /**
     * 지정한 날짜로부터 term만큼 증가(-)시킨 날의 날짜를 pattern형태로 리턴
     *
     * @param date      : term을 적용할 날짜
     * @param term      : 계산수
     * @param pattern   : 출력할 날짜 pattern
     * @param identifier: 계산대상
     */
    private static String getSpecficDateFromSpecficDate(String date, int term, String pattern, int identifier){
        Date _date = null; // 지정할 날짜
        // 파라미터로 받은 날짜와 패턴을 Date 형식으로 파싱한다
        try {
            // The same pattern both parses the input and formats the result, so the input must
            // already be in the output format.
            _date = new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match the pattern gives null, as in strToDate.
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // 지정할 날짜 설정
        cal.setTime(_date);
        // 날짜 증감 값을 넣는다
        cal.add(identifier, term);
        // 지정된 날짜 형식의 문자열로 리턴한다
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }


    /**
     * 문자열 -> 날짜형 변환
     * @param date: 변환 대상 문자열
     * @param pattern: 변환할 패턴
     */
    public static Date strToDate(String date, String pattern){
    	Date _date = null;
    	SimpleDateFormat format = new SimpleDateFormat(pattern);
    	try {
			// Returns null when the text does not match the pattern. SimpleDateFormat is lenient
			// by default, so out-of-range fields such as month 13 roll over instead of failing.
			_date = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}    	
    	return _date;
    }
    
    /**
     * 년, 월, 일 값을 받아서 지정된 날짜 형태로 리턴
     *
     * @param year   : 년
     * @param month   : 월 (Calendar 기준, 0부터 시작)
     * @param day   : 일
     * @param pattern: 출력 pattern
     */
    public static String partionDateToPatterDate(int year, int month, int day, String pattern){
    	Calendar cal = Calendar.getInstance();
    	// Only year, month and day are set, so hour, minute and second keep the current time.
    	// Month is 0-based, and lenient rollover turns day 0 into the last day of the previous
    	// month.
    	cal.set(year, month, day);
    	return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    /**
     * 두 날짜를 비교하여 원본 날짜가 비교대상 날짜보다 이전이면 -1, 
     * 같으면 0, 
     * 원본 날짜가 비교대상 날짜보다 이후이면 1을 가르킨다
     * 
     * @param date: 비교의 기준이 되는 날짜 문자열
     * @param compareTargetDate: 비교 대상 날짜 문자열
     * @param pattern: date 형식 패턴
     * @param compareTargetPattern: compareTargetDate 형식 패턴
     */
    public static int compareDate(String date, String compareTargetDate, String pattern, String compareTargetPattern){
    	Calendar cal1 = Calendar.getInstance();
    	cal1.setTime(strToDate(date, pattern));
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(strToDate(compareTargetDate, compareTargetPattern));
    	// Compares full instants, so a time part present in only one pattern can make same-day
    	// dates unequal. Calendar.compareTo returns exactly -1, 0 or 1.
    	return cal1.compareTo(cal2);
    }
    /**
     * 인자로 받은 날짜의 년월과 현재 년월을 비교해서 같으면 true, 다르면 false 리턴
     * 
     * @param date: 비교할 날짜 문자열
     * @param pattern: date 형식 패턴
     */
    public static boolean isEquqlCurrentMonth(String date, String pattern){
    	boolean _return = false;
    	// Only year and month matter, because both sides are reduced to yyyyMM text. If date does
    	// not parse, it is compared as given, so it matches only if it already reads as the
    	// current yyyyMM.
    	String currentDate = getPresentDate("yyyyMM");
    	String _date = convertDatePattern(date, pattern, "yyyyMM");
    	if(currentDate.equals(_date))
    		_return = true;
    	return _return;
    }
    
}
