package com.quamera.nofsdk.core;

import java.util.Arrays;

/**
 * String pad utilities.
 *
 */
public final class StringPadder {

	/**
	 * Repeat a String {@code repeat} times to form a new String.
	 * 
	 * @param c
	 *            character to be padded.
	 * @param repeat
	 *            number of times to repeat char.
	 * @return String pad String
	 */
	public static String repeat(char c, int repeat) {
		// A negative count gives null, not an exception.
		if (repeat < 0) {
			return null;
		}

		if (repeat == 0) {
			return "";
		}

		char[] buf = new char[repeat];
		Arrays.fill(buf, c);
		return new String(buf);
	}

	/**
	 * Fixes a string length to 15.
	 * 
	 * @param s
	 *            string to be fixed.
	 * @return 15 padded string.
	 */
	public static String fixTo15(String s) {
		return fixLength(s, 15, ' ');
	}

	/**
	 * Fixes string length to {@code n}.
	 * 
	 * @param s
	 *            string to be fixed.
	 * @param n
	 *            length of string to be fixed.
	 * @param c
	 *            char to fix.
	 * @return String fixLength String
	 */
	public static String fixLength(String s, int n, char c) {
		if (s == null) {
			return null;
		} else if (s.length() > n) {
			// Longer strings are cut to n, and shorter ones are padded on the right with c.
			return s.substring(0, n);
		} else {
			return padRight(s, n, c);
		}
	}

	/**
	 * Returns a 20 char length blank string.
	 * 
	 * @return String
	 */
	public static String blank20() {
		// Padding one space out to 20 characters gives 20 spaces.
		return padRight(" ", 20, ' ');
	}

	/**
	 * Pads right (at the end) str string.
	 * 
	 * @param s
	 *            to be padded.
	 * @param n
	 *            length of padding.
	 * @param paddingChar
	 *            char to pad.
	 * @return String padder.
	 */
	public static String padRight(String s, int n, char paddingChar) {
		if (s == null) {
			return null;
		}

		int add = n - s.length();
		if (add > 0) {
			// Gaps over 8192 characters are sent to padRightWith. That method sends
			// single-character pads of up to 8192 back here, so the two never call each other in a
			// loop.
			if (add > 8192) { // no more than 8K heap
				// use padRightWith() instead
				return padRightWith(s, n, String.valueOf(paddingChar));
			}

			if (add < 0)
				throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + add);
			final char[] chars = new char[add];
			for (int i = 0; i < add; i++) {
				chars[i] = paddingChar;
			}
			// When add <= 0 the string comes back as it is, with no trimming.
			s = s.concat(new String(chars));
		}
		return s;
	}

	/**
	 * Pads how many times str after add string.
	 * 
	 * @param str
	 *            string to be padded.
	 * @param n
	 *            length of padding.
	 * @param padWith
	 *            String to pad with.
	 * @return String
	 */
	public static String padRightWith(String str, int n, String padWith) {

		if (str == null) {
			return null;
		}

		if (isNullOrEmpty(padWith)) {
			padWith = " ";
		}
		int padWithLen = padWith.length();
		int add = n - str.length();
		if (add > 0) {
			if (padWithLen == 1 && add <= 8192) { // no more than 8K heap
				// use padRight() instead
				return padRight(str, n, padWith.charAt(0));
			}

			// A multi-character pad repeats cyclically and is cut to fit, e.g. "ab" padded with
			// "xyz" to 7 gives "abxyzxy".
			if (add == padWithLen) {
				str = str.concat(padWith);
			} else if (add < padWithLen) {
				str = str.concat(padWith.substring(0, add));
			} else {
				final char[] chars = new char[add];
				final char[] padCharSeq = padWith.toCharArray();
				for (int i = 0; i < add; i++) {
					chars[i] = padCharSeq[i % padWithLen];
				}
				str = str.concat(new String(chars));
			}
		}
		return str;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Returns an empty string in place of null.
	 * 
	 * @param str
	 *            string to check.
	 * @return str, or "" if it is null.
	 */
	public static String emptyIfNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Pads s on the left with c up to n characters; longer strings are returned unchanged.
	 */
	public static String padLeft(String s, int n, char c) {
		return s.length() >= n ? s : repeat(c, n - s.length()) + s;
	}
}
