/*
 * Tests EditUtil's string helpers: width conversion, padding and cutting, escape decoding, joining
 * and edge inputs.
 */
package net.ib.asp.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class EditUtilTest {

	@Test
	public void editsStrings() {
		// Full-width ASCII forms map to their ASCII characters.
		assertEquals("Ab1-2!", EditUtil.toHalf("Ａｂ１－２！"));
		assertEquals("ab   ", EditUtil.alignLeft("ab", 5, true));
		assertEquals("   ab", EditUtil.alignRight("ab", 5, false));
		// Width 7 leaves five spaces: two before and three after.
		assertEquals("  ab   ", EditUtil.alignCenter("ab", 7, false));
		assertEquals("한글 A", EditUtil.unicodeToChar("\\ud55c\\uae00 A"));
		assertEquals("Hello", EditUtil.capitalize("hELLO"));
		assertEquals(3, EditUtil.getConvertedUTF8ByteSize("가a"));
		assertEquals("ab1", EditUtil.concatStr("a", "b", "1"));
		assertEquals("a1true", EditUtil.concatObjToStr("a", 1, true));
		assertEquals("1, 2", EditUtil.objArrayToStringWithSeparator(new Object[] { 1, 2 }, ", "));
		assertEquals("a b", EditUtil.convertFullSpcToHalfSpc("a\u3000b"));
	}

	@Test
	public void toHalfShiftsOnlyListedCharacters() {
		// U+2212 (minus sign) and the full-width space are not full-width ASCII forms.
		assertEquals("1\u22122\u3000", EditUtil.toHalf("１\u2212２\u3000"));
		assertEquals("#(*)", EditUtil.toHalf("＃（＊）"));
	}

	@Test
	public void longTextIsCutWithOrWithoutEllipsis() {
		// With the ellipsis, width 5 keeps two characters plus "..."; without it, the first five
		// characters remain.
		assertEquals("ab...", EditUtil.alignLeft("abcdef", 5, true));
		assertEquals("abcde", EditUtil.alignRight("abcdef", 5, false));
		assertEquals("ab...", EditUtil.alignCenter("abcdef", 5, true));
	}

	@Test
	public void edgeInputsPassThrough() {
		assertNull(EditUtil.capitalize(null));
		assertEquals("", EditUtil.objArrayToStringWithSeparator(new Object[0], ","));
		assertEquals("a\\b", EditUtil.unicodeToChar("a\\b"));
	}
}
