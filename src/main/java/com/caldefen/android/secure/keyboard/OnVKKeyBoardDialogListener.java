package com.caldefen.android.secure.keyboard;

/**
 * Told when the secure keyboard's window opens (with its height) or closes.
 */
public interface OnVKKeyBoardDialogListener {
    void onVKKeyBoardDialogChanged(boolean shown, int height);
}
