/*
 * Extends the shared header with a response code and a host timestamp, both @Expose strings whose
 * JSON keys are their field names; Gson reads the inherited base fields together with these two.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.Expose;

    public class ApiGatewayPINBlockSubmissionResponse extends ApiGatewayMessageBase {

        @Expose
        private String response_code;

        @Expose
        private String host_timestamp;

        /**
         * Prints the base fields first and this class's two fields after them, so this class's
         * label appears in the middle of the string.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(super.toString())
                    .append(" - ApiGatewayPINBlockSubmissionResponse{")
                    .append("response_code='")
                    .append(response_code)
                    .append('\'')
                    .append(", host_timestamp='")
                    .append(host_timestamp)
                    .append('\'')
                    .append('}');


            return sb.toString();
        }

        /**
         * Explicit no-arg constructor that Gson can call when it parses a response.
         */
        public ApiGatewayPINBlockSubmissionResponse() {
        }

        public String getHost_timestamp() {
            return host_timestamp;
        }

        public String getResponse_code() {
            return response_code;
        }

        public void setHost_timestamp(String host_timestamp){
            this.host_timestamp = host_timestamp;
        }

        public void setResponse_code(String response_code){
            this.response_code = response_code;
        }

    }
