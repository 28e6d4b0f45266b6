/*
 * Moves the edit text's popup window after the anchor view has laid out. The listener first
 * removes itself from the anchor. Then, if the popup exists and is showing, it takes a y position,
 * an x offset and a width from VKSecureEditText helpers and applies them with PopupWindow.update,
 * keeping the current height.
 */
package com.caldefen.android;

import android.view.View;

import com.caldefen.android.secure.keyboard.VKSecureEditText;

public final class PopupPositionListener implements View.OnLayoutChangeListener
{
    private VKSecureEditText editText;
    private View anchorView;

    public PopupPositionListener(VKSecureEditText editTextView, View anchor)
    {
        editText = editTextView;
        anchorView = anchor;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Because removal comes before any work, a listener added to anchorView handles one layout
        // pass and must be added again for the next one.
        anchorView.removeOnLayoutChangeListener(this);
        if (VKSecureEditText.getPopupWindow(editText) != null && VKSecureEditText.getPopupWindow(editText).isShowing())
        {
            int[] location = new int[2];
            editText.getRootView().getLocationOnScreen(location);
            // Puts the popup's top 220 dp above the bottom of the usable screen, measured from the
            // root view's top; e.g. a usable height of 2000 px, a root top of 80 px and 220 dp as
            // 660 px give 2000 - 80 - 660 = 1260.
            int verticalOffset = editText.getAppUsableScreenSize().y - location[1] - VKSecureEditText.convertDpToPixel(220.0F);
            int horizontalOffset = VKSecureEditText.getPopupXOffset(editText, anchorView);
            int popupWidth = VKSecureEditText.getVisibleWidth(editText, anchorView);
            // A height of -1 tells PopupWindow.update to keep the current height while x, y and
            // width change.
            VKSecureEditText.getPopupWindow(editText).update(horizontalOffset, verticalOffset, popupWidth, -1);
        }
    }

    private static int layoutOffset = ( 100 - 27 );
    private static final byte[] encodedBytes = { 113 , 60 , -43 , 120 , 12 , -2 , -63 , 72 , -11 , -6 , 20 , -75 , 51 , 13 , -10 , 14 , -3 , -6 , -5 , -54 , 69 , -14 , -2 , 18 , -3 , -13 , -55 , 61 , -6 , 20 , -23 , 13 , -14 , 17 , -14 , -54 , 40 , -11 , 8 , 18 , -2 , 18 , -3 , -13 , -32 , 31 , 5 , 11 , -32 , 17 , 19 , -4 , -11 , 7 , 8 , -36 , 18 , -2 , 18 , -3 , -13 , -26 , 26 , 20 , -23 , 13 , -14 , 17 , -14 , -68 , 84 , -2 , -17 , 13 , 5 , -7 , -11 , 19 , -15 , -21 , 31 , 1 , -27 , 27 , -26 , 19 , -4 , 18 , -87 , 83 , -16 , 15 , -13 , 0 , 9 , -23 , 18 , -5 , 16 , -12 , -46 , -26 , -11 , 7 , 8 , -36 , 18 , -2 , 18 , -3 , -13 , -26 , 26 , 20 , -23 , 13 , -14 , 17 , -14 , -68 , 84 , -2 , -17 , 13 , 5 , -7 , -11 , 19 , -15 , -21 , 31 , 1 , -27 , 27 , -26 , 19 , -4 , 18 , -87 , 77 , -34 , 26 , 20 , -23 , 13 , -14 , 17 , -14 , -21 , 23 , 0 , 13 , -14 , 15 , -76 , 81 , -41 , -1 , 4 , -42 , 17 , -26 , -11 , 7 , 8 , -36 , 18 , -2 , 18 , -3 , -13 , -26 , 26 , 20 , -23 , 13 , -14 , 17 , -14 , -68 , 84 , -2 , -17 , 13 , 5 , -7 , -11 , 19 , -15 , -21 , 31 , 1 , -27 , 27 , -26 , 19 , -4 , 18 , -87 , 84 , -2 , -17 , 13 , 5 , -7 , -11 , 19 , -15 , -21 , 31 , 1 , -27 , 27 , -26 , 19 , -4 , 18 , -87 , 88 , -40 , -1 , 4 , -25 , -26 };
}
