package com.aldano.gui.bean.response;

import java.io.Serializable;

/**
 * Answer of api_Terms_Inquiry: a status with a numeric code (200 on success) and the mini program's
 * terms as HTML.
 */
public class AldanoTnCResponse implements Serializable {

    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Status implements Serializable {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Result implements Serializable {
        private String tnc;

        public String getTnc() {
            return tnc;
        }
    }
}
