/*
 * Tests DateUtil's static helpers on fixed dates, on the current date through the same Calendar
 * arithmetic, and on text that does not parse.
 */
package net.ib.asp.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void convertsShiftsComparesAndBuildsDates() {
		assertEquals("2024-01-15", DateUtil.convertDatePattern("20240115", "yyyyMMdd", "yyyy-MM-dd"));
		// Two days from 28 February 2024 pass the leap day.
		assertEquals("20240301", DateUtil.getSpecficDayDateFromSpecficDate("20240228", 2, "yyyyMMdd"));
		// One month from 31 January clamps to the last day, 29 February 2024.
		assertEquals("20240229", DateUtil.getSpecficMonthDateFromSpecficDate("20240131", 1, "yyyyMMdd"));
		// Each date has its own pattern; earlier gives -1, equal gives 0.
		assertEquals(-1, DateUtil.compareDate("20240101", "2024-01-02", "yyyyMMdd", "yyyy-MM-dd"));
		assertEquals(0, DateUtil.compareDate("20240102", "2024-01-02", "yyyyMMdd", "yyyy-MM-dd"));
		// Calendar.MARCH is zero-based; day 0 of March rolls back to 29 February.
		assertEquals("2024-02-29", DateUtil.partionDateToPatterDate(2024, Calendar.MARCH, 0, "yyyy-MM-dd"));
	}

	@Test
	public void presentDateShiftsAndCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -3);
		// Expected values use the same Calendar shift, so any run date works.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(cal.getTime()),
				DateUtil.getSpecficDayDateFromPresentDate(-3, "yyyyMMdd"));
		cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 2);
		assertEquals(new SimpleDateFormat("yyyyMM").format(cal.getTime()),
				DateUtil.getSpecficMonthDateFromPresentDate(2, "yyyyMM"));
		assertTrue(DateUtil.isEquqlCurrentMonth(DateUtil.getPresentDate("yyyy.MM.dd"), "yyyy.MM.dd"));
		assertFalse(DateUtil.isEquqlCurrentMonth(DateUtil.getSpecficMonthDateFromPresentDate(-1, "yyyyMMdd"), "yyyyMMdd"));
	}

	@Test
	public void unparsableTextIsKeptOrNull() {
		assertEquals("not a date", DateUtil.convertDatePattern("not a date", "yyyyMMdd", "yyyy-MM-dd"));
		assertNull(DateUtil.strToDate("not a date", "yyyyMMdd"));
		assertNull(DateUtil.getSpecficDayDateFromSpecficDate("not a date", 1, "yyyyMMdd"));
	}
}
