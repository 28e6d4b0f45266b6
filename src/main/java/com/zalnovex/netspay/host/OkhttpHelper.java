package com.zalnovex.netspay.host;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Thin wrapper over a shared OkHttpClient for GET, form POST and JSON POST requests. Request
 * builders return null for URLs that HttpUrl cannot parse.
 */
public class OkhttpHelper {
    private static final String TAG = OkhttpHelper.class.getName();
    private OkHttpClient client;

    public OkhttpHelper(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * Generate a {@link Request} from a url that is sent via the http get method and with parameters attached
     *
     * @param url         the URL (without parameters)
     * @param queryParams a {@link Map} containing a list of key-value pairs that is attached to the URL as the
     *                    list of parameters
     * @return the Request object derived from the params, or null if the URL cannot be parsed
     */
    private Request generateGetRequest(@NonNull String url, @Nullable Map<String, String> queryParams)  {
        // HttpUrl.parse returns null for a malformed or non-http(s) URL; callers turn that into an
        // IOException.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        } else {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (queryParams != null) {
                for (String key : queryParams.keySet()) {
                    String value = queryParams.get(key);
                    // Null map values are sent as empty strings, so a key is never dropped; {"a":
                    // null} becomes "?a=".
                    if (value == null) {
                        value = "";
                    }
                    // addQueryParameter percent-encodes the key and value and appends them after
                    // any query already in the URL.
                    builder.addQueryParameter(key, value);
                }
            }
            httpUrl = builder.build();

            return new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
        }
    }

    /**
     * Generate a post request from a url string and a list of parameters (in the form of a {@link Map}).
     * This particular request uses a form-url encoded body.
     *
     * @param url         the url
     * @param queryParams   the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param formParams a {@link Map} containing a list of key-value pairs that is attached to the request body following
     *                   the HTTP form-url encoded specs
     * @return the {@link Request} object with the provided parameters, or null if the URL cannot be parsed
     */
    private Request generatePostRequest(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable Map<String, String> formParams) {

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        } else {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (queryParams != null) {
                for (String key : queryParams.keySet()) {
                    String value = queryParams.get(key);
                    if (value == null) {
                        value = "";
                    }
                    builder.addQueryParameter(key, value);
                }
            }
            httpUrl = builder.build();

            // An empty or null formParams still produces a POST with an empty form body.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (formParams != null) {
                for (String key : formParams.keySet()) {
                    String value = formParams.get(key);
                    if (value == null) {
                        value = "";
                    }
                    formBodyBuilder.add(key, value);
                }
            }
            FormBody formBody = formBodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value == null) {
                        value = "";
                    }
                    // addHeader appends rather than replaces, so a header already set elsewhere
                    // may be sent twice.
                    requestBuilder.addHeader(key, value);
                }
            }

            return requestBuilder
                    .url(httpUrl)
                    .post(formBody)
                    .build();

        }
    }

    /**
     * Generate a post request from a url string and a list of parameters (in the form of a {@link Map}).
     * This particular request uses a JSON body.
     *
     * @param url         the url
     * @param queryParams   the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param json the JSON payload of the HTTP request
     * @return the {@link Request} object with the provided parameters, or null if the URL cannot be parsed
     */
    private Request generatePostRequest(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable String json) {

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        } else {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (queryParams != null) {
                for (String key : queryParams.keySet()) {
                    String value = queryParams.get(key);
                    if (value == null) {
                        value = "";
                    }
                    builder.addQueryParameter(key, value);
                }
            }
            httpUrl = builder.build();

            // A null payload becomes an empty body, so the request is still a POST carrying the
            // JSON content type.
            if (json == null) {
                json = "";
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            Request.Builder requestBuilder = new Request.Builder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value == null) {
                        value = "";
                    }
                    requestBuilder.addHeader(key, value);
                }
            }

            return requestBuilder
                    .url(httpUrl)
                    .post(body)
                    .build();
        }


    }

    /**
     * Builds a multi-line text description of a request for logging; returns null for a null
     * request.
     */
    private String getRequestDetails(Request request) {

        if (request == null) {
            return null;
        }

        StringBuilder requestDetails = new StringBuilder();

        requestDetails.append("Url: ").append(request.url()).append("\n");
        requestDetails.append("Is Https: ").append(request.isHttps()).append("\n");
        requestDetails.append("Method: ").append(request.method()).append("\n");
        requestDetails.append("Headers:\n");
        Headers headers = request.headers();
        for (String headerName : headers.names()) {
            // headers.get returns only the last value for a repeated header name.
            requestDetails.append("    ").append(headerName).append(": ").append(headers.get(headerName)).append("\n");
        }
        requestDetails.append("Body:\n");
        try {
            Buffer buffer = new Buffer();
            // body() is null for a GET, which throws a NullPointerException here rather than an
            // IOException, so the catch below does not handle it.
            request.body().writeTo(buffer);
            String encoded = buffer.readUtf8();
            MediaType mediaType = request.body().contentType();
            String mediaTypeString = null;
            if (mediaType != null) {
                mediaTypeString = mediaType.toString();
            }
            requestDetails.append("    ").append("Type: ").append(mediaTypeString).append("\n");
            requestDetails.append("    ").append("Encoded Body: ").append(encoded).append("\n");
            // Only form bodies are shown URL-decoded; for example "a=1%202" is shown as "a=1 2".
            if ("application/x-www-form-urlencoded".equalsIgnoreCase(mediaTypeString)){
                String decoded = URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
                requestDetails.append("    ").append("Decoded Body: ").append(decoded).append("\n");
            }

        } catch (IOException e) {
            requestDetails.append("Body was null or not readable");
        }

        return requestDetails.toString();

    }

    /**
     * Sends an asynchronous GET request with the given url and parameters
     * <p>
     * The callback are handled in a particular manner. The {@link Callback#onFailure(okhttp3.Call, IOException)} is invoked
     * when there is difficulties connecting to the remote server. On the other hand, any error response ({@code n >= 300})
     * will trigger a {@link Callback#onResponse(okhttp3.Call, Response)} callback instead.
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @param callback the {@link Callback} that will receive the response from the client
     */
    public void sendGetRequestAsync(@NonNull String url, @Nullable Map<String, String> queryParams, @NonNull Callback callback)  {
        LogHelper.log("Sending async get request to: ", url , TAG);

        Request request = generateGetRequest(url, queryParams);

        if (request == null) {
            // The callback runs on the caller's thread with a null Call, so implementations must
            // handle a null call argument.
            callback.onFailure(null, new IOException("Unable to parse URL"));
        } else {
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * Sends a synchronous GET request with the given url and parameters
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @return the {@link Response} returned by the server
     * @throws IOException if the URL cannot be parsed or the request fails
     */
    public Response sendGetRequestSynchronous(@NonNull String url, @Nullable Map<String, String> queryParams) throws IOException {
        // The log text says "post" although this sends a GET.
        LogHelper.log("Sending synchronous post request to: ", url , TAG);
        Request request = generateGetRequest(url, queryParams);

        if (request == null) {
            throw new IOException("Unable to parse URL");
        } else {
            return client.newCall(request).execute();
        }
    }

    /**
     * Sends an asynchronous form-url encoded POST request with the given url and parameters
     * <p>
     * The callback are handled in a particular manner. The {@link Callback#onFailure(okhttp3.Call, IOException)} is invoked
     * when there is difficulties connecting to the remote server. On the other hand, any error response ({@code n >= 300})
     * will trigger a {@link Callback#onResponse(okhttp3.Call, Response)} callback instead.
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param formParams a {@link Map} containing a list of key-value pairs that is attached to the request body following
     *                   the HTTP form-url encoded specs
     * @param callback the {@link Callback} that will receive the response from the client
     */
    public void sendPostRequestAsync(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable Map<String, String> formParams, @NonNull Callback callback) {
        // The URL is logged after the request is built, so an unparseable URL is logged before the
        // failure callback runs.
        Request request = generatePostRequest(url, queryParams, headers, formParams);
        LogHelper.log("Sending async post request to: ", url , TAG);
        if (request == null) {
            callback.onFailure(null, new IOException("Unable to parse URL"));
        } else {
            // Request.toString includes the URL and any query parameters in the debug log.
            Logger2.logDebug(TAG, "Request: : " + request.toString());
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * Sends a synchronous form-url encoded POST request with the given url and parameters
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param formParams a {@link Map} containing a list of key-value pairs that is attached to the request body following
     *                   the HTTP form-url encoded specs
     * @return the {@link Response} that is returned by the server
     * @throws IOException if the URL cannot be parsed or the request fails
     */
    public Response sendPostRequestSynchronous(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable Map<String, String> formParams) throws IOException {
        LogHelper.log("Sending synchronous post request to: ", url , TAG);
        Request request = generatePostRequest(url, queryParams, headers, formParams);
        if (request == null) {
            throw new IOException("Unable to parse URL");
        } else {
            // The caller owns the returned Response and must close it to release the connection.
            return client.newCall(request).execute();
        }
    }

    /**
     * Sends a synchronous JSON POST request with the given url and parameters
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param json the JSON payload of the HTTP request
     * @return the {@link Response} that is returned by the server
     * @throws IOException if the URL cannot be parsed or the request fails
     */
    public Response sendPostRequestSynchronous(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable String json) throws IOException {
        LogHelper.log("Sending synchronous post request to: ", url , TAG);
        okhttp3.Request request = generatePostRequest(url, queryParams, headers, json);
        if (request == null) {
            throw new IOException("Unable to parse URL");
        } else {
            return client.newCall(request).execute();
        }
    }

    /**
     * Sends an asynchronous JSON POST request with the given url and parameters
     * <p>
     * The callback are handled in a particular manner. The {@link Callback#onFailure(okhttp3.Call, IOException)} is invoked
     * when there is difficulties connecting to the remote server. On the other hand, any error response ({@code n >= 300})
     * will trigger a {@link Callback#onResponse(okhttp3.Call, Response)} callback instead.
     *
     * @param url      the url
     * @param queryParams a {@link Map} containing the list of key-value pair that is used as the HTTP get parameters
     * @param headers  a {@link Map} containing a list of key-value pairs that is attached to the HTTP headers
     * @param json the JSON payload of the HTTP request
     * @param callback the {@link Callback} that will receive the response from the client
     */
    public void sendPostRequestAsync(@NonNull String url, @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers, @Nullable String json, @NonNull Callback callback) {

        Request request = generatePostRequest(url, queryParams, headers, json);
        LogHelper.log("Sending async post request to: ", url , TAG);
        if (request == null) {
            callback.onFailure(null, new IOException("Unable to parse URL"));
        } else {
            Logger2.logDebug(TAG, "Request: : " + request.toString());
            client.newCall(request).enqueue(callback);
        }

    }
}
