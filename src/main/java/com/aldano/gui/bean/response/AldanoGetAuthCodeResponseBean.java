package com.aldano.gui.bean.response;

import java.io.Serializable;

/**
 * Answer of oauth_Get_Auth_Code: a status with its code ("200" on success) and a result holding the
 * auth code handed to the mini program.
 */
public class AldanoGetAuthCodeResponseBean implements Serializable {

    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Status implements Serializable {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Result implements Serializable {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}
