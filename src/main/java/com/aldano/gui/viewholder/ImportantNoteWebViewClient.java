/*
 * Reports a tracking event whenever its WebView asks whether to override a URL load.
 */
package com.aldano.gui.viewholder;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldano.gui.mixpanel.Tracking;

class ImportantNoteWebViewClient extends WebViewClient{

    final AldanoBookingProcessViewHolder viewHolder;

    ImportantNoteWebViewClient(AldanoBookingProcessViewHolder viewHolder){
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Tracking.report("Booking_Process_Important_Note_Link_Click");
        // Returning false lets the WebView load the link itself.
        return false;
    }
}
