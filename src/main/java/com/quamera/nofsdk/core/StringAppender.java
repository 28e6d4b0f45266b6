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
}
