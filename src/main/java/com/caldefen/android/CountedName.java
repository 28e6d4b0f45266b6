package com.caldefen.android;

/**
 * Holds a name together with a count.
 */
public final class CountedName {

  /**
   * Name paired with its count.
   */
  public String name;
  public int count;
}
