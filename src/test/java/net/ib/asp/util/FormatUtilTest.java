/*
 * Tests FormatUtil's Korean spelling of amounts and its comma pattern formatting.
 */
package net.ib.asp.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormatUtilTest {

	@Test
	public void spellsLargeAmountsInKorean() {
		assertEquals("1억2천3백4십5만6천7백8십9", FormatUtil.convertKorAmout("123,456,789"));
		assertEquals("1,234,567", FormatUtil.changeMoneyPattern("1234567", "#,###"));
	}

	@Test
	public void unitsDigitAndZeroGroups() {
		assertEquals("1억1", FormatUtil.convertKorAmout("100000001"));
		// Zero digits are dropped, but a non-empty 만 group keeps its unit.
		assertEquals("1억2천만5", FormatUtil.convertKorAmout("120000005"));
		assertEquals("1억", FormatUtil.convertKorAmout("100000000"));
		assertEquals("1조5만", FormatUtil.convertKorAmout("1000000050000"));
	}

	@Test
	public void shortAndNegativeAmountsStayNumeric() {
		// An eight-digit amount and a negative one stay comma-grouped.
		assertEquals("12,345,678", FormatUtil.convertKorAmout("12345678"));
		assertEquals("-1,234,567,890", FormatUtil.convertKorAmout("-1234567890"));
		assertEquals("", FormatUtil.convertKorAmout("12a45"));
	}
}
