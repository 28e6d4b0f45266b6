/*
 * Holds a user-info response as a code, a message and a data block that wraps a status string and
 * an AldanoLoginBean.UserInfo; the Gson @SerializedName annotations bind the upper-case keys CODE,
 * DATA and MESSAGE to the lower-case fields.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获得用户登录信息的bean
 */
public class AldanoUserInfoBean implements Serializable {
    /**
     * Gson uses the annotated key, not the field name, so renaming this field or its getter leaves
     * the wire format unchanged.
     */
    @SerializedName("CODE")
    private String code;
    @SerializedName("DATA")
    private UserInfoData data;
    @SerializedName("MESSAGE")
    private String message;

    public String getCODE() {
        return this.code;
    }

    public UserInfoData getDATA() {
        return this.data;
    }

    public String getMESSAGE() {
        return this.message;
    }

    public void setCODE(String code) {
        this.code = code;
    }

    public void setDATA(UserInfoData data) {
        this.data = data;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * AldanoUserInfoBean.
     */
    public class UserInfoData implements Serializable{
        /**
         * Typed as AldanoLoginBean.UserInfo, so this response reuses that bean's user shape
         * instead of defining its own.
         */
        private AldanoLoginBean.UserInfo info;
        private String status;

        public AldanoLoginBean.UserInfo getInfo() {
            return info;
        }

        public String getStatus() {
            return status;
        }

        public void setInfo(AldanoLoginBean.UserInfo info) {
            this.info = info;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
