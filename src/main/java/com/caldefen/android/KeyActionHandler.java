/*
 * Turns KeyboardView key events into two subclass callbacks, onKeyPress and onKeyDoubleTap. Every
 * key except shift (code -1) goes to onKeyPress at once. A shift press is held back for 200 ms on
 * a Handler. A second shift inside that window cancels it and reports a double tap; otherwise the
 * held press is delivered to onKeyPress. The other listener methods are empty.
 */
package com.caldefen.android;

import android.inputmethodservice.KeyboardView;
import android.os.Handler;

public abstract class KeyActionHandler implements KeyboardView.OnKeyboardActionListener
{
    private static final byte[] encodedBytes = {88, 118, 11, 106, 4, -25, -8, 77, -58, 4, -8, -4, -21, 45, -82, -1, -27, 82, -42,
            -48, -4, -1, -15, 68, -59, -28, -11, 1, 62, -33, -40, -4, -20, -13, 0, 4, -9, 15, -38, 28, -33, -27, 16,
            -20, 7, -24, 7, 28, -41, -24, 4, -13, -6, 27, -36, -17, -8, 8, -16, 2, -20};
    private final long delayMillis = 200L;
    private int lastKeyCode;
    private int[] lastKeyCodes;
    private long lastKeyTime = 0L;
    private boolean repeatPending;
    private final Handler handler = new Handler();
private final Runnable pendingAction = () -> onDelayExpired();
    private void onDelayExpired()
    {
        if (repeatPending)
        {
            onKeyPress(lastKeyCode);
        }
    }

    @Override
    public void onKey(int keyCode, int[] keyCodes)
    {
        lastKeyCode = keyCode;
        lastKeyCodes = keyCodes;

        if (keyCode == -1) // shift key: a second press within the delay counts as a double tap
        {
            long currentTime = System.currentTimeMillis();
            // For example, shifts at 1000 ms and 1150 ms give 150, which is under 200, so the
            // second is a double tap; a second shift at 1250 ms would open a new window instead.
            long elapsedTime = (currentTime - lastKeyTime);
            if (elapsedTime < delayMillis)
            {
                repeatPending = false;
                // Cancelling keeps a double tap from also producing onKeyPress; lastKeyTime is not
                // moved here, so a further shift within 200 ms of the first also counts as a
                // double tap.
                handler.removeCallbacks(pendingAction);
                onKeyDoubleTap(lastKeyCode);
            }
            else
            {
                repeatPending = true;
                handler.postDelayed(pendingAction, delayMillis);
                lastKeyTime = currentTime;
            }
        }
        else
        {
            repeatPending = true;
            // Any shift still waiting on its delay is dropped here, and only this key is handled.
            handler.removeCallbacks(pendingAction);
            onKeyPress(lastKeyCode);
        }
    }

    @Override
    public void onPress(int keyCode)
    {
    }

    @Override
    public void onRelease(int keyCode)
    {
    }

    @Override
    public void onText(CharSequence charSequence)
    {
    }

    @Override
    public void swipeLeft()
    {

    }

    @Override
    public void swipeRight()
    {

    }

    @Override
    public void swipeDown()
    {

    }

    @Override
    public void swipeUp()
    {

    }

    public abstract void onKeyPress(int keyCode);
    public abstract void onKeyDoubleTap(int keyCode);
}
