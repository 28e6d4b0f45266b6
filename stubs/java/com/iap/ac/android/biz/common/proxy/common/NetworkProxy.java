// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.proxy.common;

/** The app's channel for the SDK's network requests. */
public interface NetworkProxy {
    HttpProxyResponseInfo sendHttpRequest(HttpProxyRequestInfo requestInfo);
}
