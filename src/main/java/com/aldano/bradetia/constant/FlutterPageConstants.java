package com.aldano.bradetia.constant;

import com.aldano.component.flutter.FlutterConstant;

/**
 * Contains names of flutter pages that are opened from android.
 */

public interface FlutterPageConstants extends FlutterConstant {
    /**
     * Must match the page name registered on the Flutter side, or the page will not open.
     */
    String myGroupBuyVouchersPage = "MyGroupBuyVouchersPage";
}
