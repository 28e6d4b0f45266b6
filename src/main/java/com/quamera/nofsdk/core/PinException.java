/*
 * Checked error for a null, wrongly sized or non-alphanumeric PIN, with a numbered message.
 */
package com.quamera.nofsdk.core;

public final class PinException extends Exception {
  public static final long serialVersionUID = -2740153767582114766L;

  public PinException(String pMessage) {
    super(pMessage);
  }
}
