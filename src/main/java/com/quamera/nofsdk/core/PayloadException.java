/*
 * Checked error raised while building the RSA payload, carrying a numbered message.
 */
package com.quamera.nofsdk.core;

public final class PayloadException extends Exception {
  public static final long serialVersionUID = -2740153767582114766L;

  public PayloadException(String pMessage) {
    super(pMessage);
  }
}
