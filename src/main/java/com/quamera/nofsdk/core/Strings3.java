package com.quamera.nofsdk.core;

/**
 * String helper.
 *
 */
public final class Strings3 {

	/**
	 * Appends s2 and s3 to s1.
	 * 
	 * @param s1
	 *            builder to append to.
	 * @param s2
	 *            first String.
	 * @param s3
	 *            second String.
	 * @return the builder's content as a string.
	 */
	public static String appendPair(StringBuilder s1, String s2, String s3) {
		// The builder is changed in place and the caller's s1 holds the appended text as well.
		return s1.append(s2).append(s3).toString();
	}

	/** Same as appendPair, under the name the SDK's callers use. */
	public static String concat(StringBuilder s1, String s2, String s3) {
		return appendPair(s1, s2, s3);
	}

	/** Appends the text and the number; see StringAppender.appendAndReturn. */
	public static String concat(StringBuilder s1, String s2, int number) {
		return StringAppender.appendAndReturn(s1, s2, number);
	}

}
