package com.zalnovex.netspay.api;

/**
 * Told when a card face has been downloaded, or why it could not be.
 */
public interface CardFaceDownloadedCallback {

    void refreshDisplay(String cardText);

    void cardfaceError(String code, String message);
}
