/*
 * Wraps the result of a third-party check in the base response bean; the result carries a user, a
 * message and a third-party id, all as strings.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;

public class ThirdPartyCheckResponse extends AldanoOpenAPIBaseResponseBean{
    /**
     * Null until setResult is called, and each nested Result field is likewise null until set, so
     * callers should check each.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        private String user;
        private String message;
        private String third_party_id;

        public String getMessage() {
            return message;
        }

        public String getThird_party_id() {
            return third_party_id;
        }

        public String getUser() {
            return user;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setThird_party_id(String third_party_id) {
            this.third_party_id = third_party_id;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
