package com.aldano.component.network;

/**
 * Callback for the outcome of one HTTP request.
 */
public interface AldanoHTTPRequestListener {

    /**
     * Success is keyed by url, while failure and cancel are keyed by apiName.
     */
    void onSuccess(String resultData, String url);

    void onFailure(String apiName, AldanoNetworkError error);

    void onCancel(String apiName, AldanoNetworkError error);
}
