package com.aldano.component.network;

import app.network.ErrorNotifier;

/**
 * Callback for the outcome of one HTTP request.
 */
public interface AldanoHTTPRequestListener {

    void onSuccess(String apiName, String resultData);

    void onFailure(String apiName, AldanoNetworkError error);

    /**
     * A listener that does not handle cancellation reports it through ErrorNotifier.
     */
    default void onCancel(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }
}
