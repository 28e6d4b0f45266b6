/*
 * Layout-change listener that calls its VKSecureEditText's onLayout with the observed view's new
 * bounds, but only while that edit text is inside a dialog.
 */
package com.caldefen.android;

import android.annotation.SuppressLint;
import android.view.View;

import com.caldefen.android.secure.keyboard.VKSecureEditText;

public final class LayoutRelayoutListener implements View.OnLayoutChangeListener
{
    private VKSecureEditText editText;

    public LayoutRelayoutListener(VKSecureEditText editTextView)
    {
        editText = editTextView;
    }

    /**
     * Lint's WrongCall check flags direct onLayout calls, which this listener makes to push the
     * new bounds into the edit text.
     */
    @SuppressLint("WrongCall")
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        VKSecureEditText.isInDialog(editText);
        boolean isInDiaglog = VKSecureEditText.isInDialog(editText);
        if (isInDiaglog)
            editText.onLayout(true, left, top, right, bottom);
    }

    private static final byte[] encodedBytes = { 37 , -66 , 11 , -84 , 26 , 15 , 5 , -19 , 10 , -25 , 1 , 0 , -33 , 22 , 25 , -9 , 7 , 0 , -48 , 38 , -6 , 14 , -6 , -1 , -68 , 80 , -11 , 1 , 19 , -2 , -81 , 74 , 11 , -46 , 38 , -7 , 12 , 4 , -7 , -70 };
}
