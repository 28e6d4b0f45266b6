/*
 * Receives activity results routed to a dialog; data may be null.
 */
package com.aldano.component.basiclib.interfaces;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface IActivityResult {
    void onDialogActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
