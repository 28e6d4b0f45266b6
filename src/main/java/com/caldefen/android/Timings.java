package com.caldefen.android;

/**
 * Holds timing values.
 */
public final class Timings {

  /**
   * Plain holder; nothing here ties elapsed to end - start.
   */
  public long start;
  public long elapsed;
  public long end;
}
