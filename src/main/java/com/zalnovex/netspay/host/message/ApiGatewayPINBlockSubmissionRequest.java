/*
 * Adds no fields to the shared header, so its JSON carries only the base fields; toString prefixes
 * a label.
 */
package com.zalnovex.netspay.host.message;

public class ApiGatewayPINBlockSubmissionRequest extends ApiGatewayMessageBase {

    @Override
    public String  toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiGatewayPINBlockSubmissionRequest{}: ")
                .append(super.toString());

        return sb.toString();
    }



}
