package com.aldano.component.network;

import app.network.ErrorNotifier;

/**
 * Callback for the outcome of one HTTP request.
 */
public interface AldanoHTTPRequestListener {

    /**
     * Success is keyed by url, while failure and cancel are keyed by apiName.
     */
    void onSuccess(String resultData, String url);

    void onFailure(String apiName, AldanoNetworkError error);

    /**
     * A listener that does not handle cancellation reports it through ErrorNotifier.
     */
    default void onCancel(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }
}
