package com.quamera.nofsdk.core;

/**
 * String Builder Separator Appender.
 *
 */
public final class SeparatorAppender {

	/**
	 * Appends strings to string builder with a separator char, and returns reference of string builder.
	 * 
	 * @param sb
	 *            StringBuilder reference.
	 * @param str1
	 *            String to append.
	 * @param separator
	 *            separator.
	 * @param str2
	 *            String to append.
	 * @return StringBuilder builder.
	 */
	public static StringBuilder appendWithSeparator(StringBuilder sb, String str1, char separator, String str2) {
		// Returns the same builder it was given, so calls can be chained.
		return sb.append(str1).append(separator).append(str2);
	}

}
