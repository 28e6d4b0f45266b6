package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * Envelope of the open api answers, {"status":{"code":..,"msg":..},"result":..}; each subclass adds
 * its own result. Success codes are "0" and "200".
 */
public class AldanoOpenAPIBaseResponseBean implements Serializable {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public static class Status implements Serializable {
        private String code;
        private String msg;
        private String title;
        private String detail;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }
}
