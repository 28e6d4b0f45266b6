/*
 * Adds no fields to the shared header; its JSON holds only the base fields, and toString puts a
 * fixed label in front of them.
 */
package com.zalnovex.netspay.host.message;

public class ApiGatewayPublicKeyRequest extends ApiGatewayMessageBase {

    @Override
    public String  toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiGatewayPINBlockSubmissionRequest{}: ")
                .append(super.toString());

        return sb.toString();
    }
}
