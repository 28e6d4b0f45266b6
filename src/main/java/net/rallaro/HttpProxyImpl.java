/*
 * Relays requests that the SDK hands to its NetworkProxy hook through the app's own server.
 * sendHttpRequest packs the SDK's header and data strings, plus the cached login token, into a
 * JSON object. It POSTs that synchronously through OkHttp, wrapped by FirebasePerfOkHttpClient, to
 * an endpoint looked up in CityCache. parseProxyResponse then copies the reply into the SDK's
 * response info. The result starts as a failure and becomes a success only when the server's
 * result code is SUCCESS.
 */
package net.rallaro;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyRequestInfo;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyResponseInfo;
import com.iap.ac.android.biz.common.proxy.common.NetworkProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.cache.CityCache;
import app.cache.UserCache;
import app.json.JsonUtils;

/**
 * NetworkProxy 实现：SDK 的网络请求通过客户端的 OkHttpClient 转发到服务端。
 */

public class HttpProxyImpl implements NetworkProxy {
    /**
     * One client per proxy instance. execute() is synchronous, so sendHttpRequest blocks the
     * calling thread until the server answers or OkHttp fails.
     */
    public OkHttpClient httpClient = new OkHttpClient();

    /**
     * Content type of the POST body; the charset makes OkHttp encode the JSON string as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * 将 SDK 的请求头和请求数据连同登录凭证以 JSON 形式 POST 到转发接口。
     *
     * @param httpProxyRequestInfo SDK 提供的请求参数
     * @return 代理结果，请求成功时填充 proxyResponseData
     */
    @Override
    public HttpProxyResponseInfo sendHttpRequest(HttpProxyRequestInfo httpProxyRequestInfo) {
        HttpProxyResponseInfo httpProxyResponseInfo = new HttpProxyResponseInfo();
        // Failure is the default. Each early return below hands back this object with no error
        // code or message set; these cover a missing token, null request info, a missing URL, or
        // an IOException.
        httpProxyResponseInfo.isSuccess = false;
        String loginToken = UserCache.getInstance().getLoginToken();
        if (TextUtils.isEmpty(loginToken)) {
            return httpProxyResponseInfo;
        }
        if (httpProxyRequestInfo != null) {
            String headerString = httpProxyRequestInfo.getRequestHeader();
            String proxyRequestString = httpProxyRequestInfo.getProxyRequestData();
            Map<String, String> params = new HashMap<>();
            // Empty header or data strings are left out instead of being sent as empty values,
            // while loginToken is always present. For example, header "h" with empty data gives a
            // body with only the proxyRequestHeader and loginToken keys.
            if (!TextUtils.isEmpty(headerString)) {
                params.put("proxyRequestHeader", headerString);
            }
            if (!TextUtils.isEmpty(proxyRequestString)) {
                params.put("proxyRequestData", proxyRequestString);
            }
            params.put("loginToken", loginToken);
            // The target URL comes from the cached city configuration under this key. Without it,
            // no network call is made.
            String targetApi = CityCache.getInstance().getApiUrl("oauth_platform_message_subscribe");
            if (TextUtils.isEmpty(targetApi)) {
                return httpProxyResponseInfo;
            }
            // The header and data values are added as plain JSON string fields, escaped by
            // JSONObject, not as nested objects.
            JSONObject jsonObject = new JSONObject(params);
            String jsonData = jsonObject.toString();
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonData);
            Request request = new Request.Builder()
                    .url(targetApi)
                    .post(body)
                    .build();
            try {
                // Success is decided from the JSON body alone, whatever the HTTP status. A null
                // body becomes "", which parseProxyResponse ignores.
                Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
                String responseBodyString = "";
                if (response.body() != null) {
                    responseBodyString = response.body().string();
                }
                parseProxyResponse(responseBodyString, httpProxyResponseInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return httpProxyResponseInfo;
    }

    /**
     * Fills httpProxyResponseInfo in place. An empty body, an unparseable body, or a missing or
     * empty result code leaves it untouched. A code equal to SUCCESS in any letter case (for
     * example "success") sets isSuccess and copies the data and header only when they are
     * non-empty. Any other code is stored as errorCode, with errorMessage taken from detail.
     */
    public final void parseProxyResponse(String proxyData, HttpProxyResponseInfo httpProxyResponseInfo) {
        if (!TextUtils.isEmpty(proxyData)) {
            ProxyResponse proxyResponse = JsonUtils.fromJsonOrNull(proxyData, ProxyResponse.class);
            // If the body does not parse, proxyResponse may be null and the result stays a failure.
            if (proxyResponse == null) {
                return;
            }
            ProxyResponse.ResultStatus status = proxyResponse.getResult();
            if ((status != null) && !TextUtils.isEmpty(status.getCode())) {
                String resultCode = status.getCode();
                if (resultCode.equalsIgnoreCase("SUCCESS")) {
                    httpProxyResponseInfo.isSuccess = true;
                    if (!TextUtils.isEmpty(proxyResponse.getProxyResponseData())) {
                        httpProxyResponseInfo.proxyResponseData = proxyResponse.getProxyResponseData();
                    }
                    if (!TextUtils.isEmpty(proxyResponse.getProxyResponseHeader())) {
                        httpProxyResponseInfo.proxyResponseHeader = proxyResponse.getProxyResponseHeader();
                    }
                } else {
                    httpProxyResponseInfo.errorCode = resultCode;
                    if (!TextUtils.isEmpty(status.getDetail())) {
                        httpProxyResponseInfo.errorMessage = status.getDetail();
                    }
                }
            }
        }
    }
}
