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
	 * @param first
	 *            String to append.
	 * @param separator
	 *            separator.
	 * @param second
	 *            String to append.
	 * @return StringBuilder builder.
	 */
	public static StringBuilder appendWithSeparator(StringBuilder sb, String first, char separator, String second) {
		// Returns the same builder it was given, so calls can be chained.
		return sb.append(first).append(separator).append(second);
	}

}
