/*
 * Clickable span that draws its text in the aldanoBlue color with no underline. On click it passes
 * its stored url to routeUrl on the AldanoWebViewClient imported from the component package, with
 * a null WebView and the label "web".
 */
package com.aldano.gui.view.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.gui.R;

public class NoUnderLineSpan extends ClickableSpan {
    private String url;
    private Context context;

    public NoUnderLineSpan(Context ctx, String url) {
        this.url = url;
        this.context = ctx;
    }

    @Override
    public void onClick(View widget) {
        AldanoWebViewClient.routeUrl(context, null, url, "web");
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.aldanoBlue));
        ds.setUnderlineText(false);
    }
}
