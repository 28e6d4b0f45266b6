/*
 * Holds the string key under which the required payment methods are passed.
 */
package com.aldano.biztools.constant;

public interface ToolsRequestConstant {

    String requiredPaymentMethods = "requiredPaymentMethods";
}
