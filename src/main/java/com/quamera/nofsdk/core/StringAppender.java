package com.quamera.nofsdk.core;

/**
 * Joins text and a number in one builder.
 */
public final class StringAppender {
  /**
   * Appends the text and then the number to the builder and returns the
   * builder's content.
   */
  public static String appendAndReturn(StringBuilder pBuilder, String pData, int pLength) {
    pBuilder.append(pData);
    pBuilder.append(pLength);
    return pBuilder.toString();
  }

  /** Appends both texts to the builder and returns its content (Strings3.appendPair). */
  public static String concat(StringBuilder pBuilder, String pFirst, String pSecond) {
    return Strings3.appendPair(pBuilder, pFirst, pSecond);
  }

  /** Same as concat(StringBuilder, String, String). */
  public static String build(StringBuilder pBuilder, String pFirst, String pSecond) {
    return Strings3.appendPair(pBuilder, pFirst, pSecond);
  }
}
