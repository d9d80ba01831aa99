package com.Sytelor.Floating;

/**
 * Fills a message's one placeholder, %s, with a value. A message without one comes back unchanged.
 */
public class Utils {

	private static final String PLACEHOLDER = "%s";

	public static String insertString(String s1, String s2) {
		int index = s1.indexOf(PLACEHOLDER);
		if (index == -1) {
			return s1;
		}
		return s1.substring(0, index) + s2 + s1.substring(index + PLACEHOLDER.length());
	}

	public static String insertNumber(String s1, long n) {
		return insertString(s1, Long.toString(n));
	}

	/**
	 * For 0 the text of resZero goes in place of the number, when resZero is given.
	 */
	public static String insertNumber(String s1, long n, int resZero) {
		if (n == 0 && resZero != 0) {
			return insertString(s1, AndroidSupport.getResourceString(resZero));
		}
		return insertNumber(s1, n);
	}
}
