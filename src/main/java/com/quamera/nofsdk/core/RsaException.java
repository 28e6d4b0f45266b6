/*
 * Checked error for an unparsable or wrongly sized RSA key, with a numbered message.
 */
package com.quamera.nofsdk.core;

public final class RsaException extends Exception {
  public static final long serialVersionUID = -2740153767582114766L;

  public RsaException(String pMessage) {
    super(pMessage);
  }
}
