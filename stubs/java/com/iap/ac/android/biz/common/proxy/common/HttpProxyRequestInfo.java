// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.proxy.common;

public class HttpProxyRequestInfo {
    private final String requestHeader;
    private final String proxyRequestData;

    public HttpProxyRequestInfo(String requestHeader, String proxyRequestData) {
        this.requestHeader = requestHeader;
        this.proxyRequestData = proxyRequestData;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public String getProxyRequestData() {
        return proxyRequestData;
    }
}
