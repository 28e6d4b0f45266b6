package com.zalnovex.nets.hcesdk.model;

/**
 * The outcome of a transaction log upload.
 */
public class TransUploadResponse {
    private String respCode;
    private String error;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
