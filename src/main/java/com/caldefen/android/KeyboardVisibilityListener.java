/*
 * Listens for global layout changes and then attaches or detaches the overlay service's overlays
 * depending on whether the keyboard appears to be shown. Each layout change schedules a check 100
 * ms later. The check compares the activity's visible display frame with the screen height. If the
 * frame ends above the screen bottom, the overlays are detached; otherwise they are attached. No
 * check is made while the service has no activity.
 */
package com.caldefen.android;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.caldefen.android.secure.overlay.OverlayService;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final byte[] encodedStrings = {105, 116, 67, 27, -83, -11, 13, -17, 2, 7, -28, 31, -23, 0, -22, 83, -83, -3, 35, -41, -7, 9, -3, -15, 28, -25, -28, 6, -10, -3, 80, -77, -14, 33, -23, -23, 7, -17, 13, -10, 2, -24, -1, 3, 10, -21, 10, 13, -25, -11, -12, 57, -83, -11, 13, -17, 2, 7, -28, 31, -23, 0, -22, 83, -47, -30, -24, 19, -17, 10, -21, 10, 9, -22, -7, -4, 32, -37, 1, -5, 39, -43, 13, -17, 2, 7, -28, 34, -22, -17, -8, 9, 2, -6};
    private OverlayService overlayService;

    private void checkKeyboardVisibility() {
        OverlayService.isKeyboardVisible(this.overlayService);
        if (OverlayService.getActivity(this.overlayService) != null) {
            View decorView = OverlayService.getActivity(this.overlayService).getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = OverlayService.getScreenHeight(this.overlayService, OverlayService.getActivity(this.overlayService));
            // With a screen height of 2000 and rect.bottom of 1200, the gap is 800, so the
            // overlays are detached; with rect.bottom of 2000 the gap is 0, so they are attached.
            if (screenHeight - rect.bottom > 0) {
                OverlayService.detachOverlays(this.overlayService);
            } else {
                OverlayService.attachOverlays(this.overlayService);
            }
        }
    }

    public KeyboardVisibilityListener(OverlayService overlayService2) {
        this.overlayService = overlayService2;
    }

    @Override
    public final void onGlobalLayout() {
        // The Handler binds to the looper of the thread delivering the callback, and each layout
        // pass posts its own check, so several checks can be queued at once.
        new Handler().postDelayed(() -> checkKeyboardVisibility(), 100L);
    }
}
