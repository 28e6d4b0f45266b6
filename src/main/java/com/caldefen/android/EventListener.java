/*
 * Callback contract that receives a message string on success, failure, progress, cancellation and
 * completion.
 */
package com.caldefen.android;

public interface EventListener {
    void onSuccess(String message);

    void onFailure(String message);

    void onProgress(String message);

    void onCancel(String message);

    void onComplete(String message);
}
