package com.caldefen.android.secure.keyboard;

/**
 * Told when the secure keyboard shows, hides or fails to show.
 */
public interface OnVKSecureKeyboardListener {
    void onKeyboardDisplaySuccess();

    void onKeyboardDisplayError(String error);

    void onVKSecureKeyboardChanged(boolean shown, int width, int height);
}
