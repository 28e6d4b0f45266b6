// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.proxy.common;

public class HttpProxyResponseInfo {
    public boolean isSuccess;
    public String proxyResponseData;
    public String proxyResponseHeader;
    public String errorCode;
    public String errorMessage;
}
