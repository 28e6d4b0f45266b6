/*
 * Forwards page lifecycle and error events to an optional wrapped WebViewClient and to the owning
 * AldanoWebView's mCallBack, and decides where clicked links go. Errors reach only mCallBack,
 * never the wrapped client. shouldOverrideUrlLoading gives the wrapped client the first say, then
 * processUrlLoading. That method turns email addresses into a mail chooser and "action:" links
 * into notifications, and sends everything else to a page load or a deep link. The static helpers
 * also serve plain TextViews: interceptHyperLink swaps their web link spans for NoUnderLineSpan.
 */
package com.aldano.gui.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.gui.model.AldanoDeepLinkModel;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.utils.AldanoFileDownloadHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AldanoWebViewClient extends WebViewClient {
    private static final String tag = "AldanoWebViewClient";
    private Context context;
    private AldanoWebView aldanoWebView;
    /**
     * Optional delegate, null with the two-argument constructor, which is how AldanoWebView builds
     * this client.
     */
    private WebViewClient client;

    public AldanoWebViewClient(Context context, @NonNull AldanoWebView aldanoWebView) {
        this(context, aldanoWebView, null);
    }

    public AldanoWebViewClient(Context context, @NonNull AldanoWebView aldanoWebView, @Nullable WebViewClient client) {
        this.context = context;
        this.aldanoWebView = aldanoWebView;
        this.client = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.e(tag, "onPageStarted:" + url);
        if (null != this.client) client.onPageStarted(view, url, favicon);
        if (null != this.aldanoWebView.mCallBack) this.aldanoWebView.mCallBack.onPageStarted(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.e(tag, "onReceivedError: errorCode:" + errorCode + "  url:" + failingUrl);
        if (null != this.aldanoWebView.mCallBack) this.aldanoWebView.mCallBack.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        LogUtils.e(tag, "onReceivedHttpError");
        if (null != this.aldanoWebView.mCallBack) this.aldanoWebView.mCallBack.onReceivedHttpError(view, request, errorResponse);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.e(tag, "onPageFinished:" + url);
        if (null != this.client) client.onPageFinished(view, url);
        if (null != this.aldanoWebView.mCallBack) this.aldanoWebView.mCallBack.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        LogUtils.e(tag, "shouldOverrideKeyEvent");
        return false;
    }

    /**
     * Always returns true, so WebView never loads the url by itself: either a handler consumed it,
     * or view.loadUrl below loads it here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            LogUtils.e(tag, "shouldOverrideUrlLoading : " + url);
            WebView tmpView = view;
            // In NORMAL_VIEW the delegate and processUrlLoading get a null view, which makes
            // inerceptorUrlForPdfDeepLink route the url as a deep link instead of loading it in
            // place.
            if (aldanoWebView != null && aldanoWebView.widget_type == AldanoWebView.WIDGET_TYPE.NORMAL_VIEW) tmpView = null;
            if (null != this.client && this.client.shouldOverrideUrlLoading(tmpView, url)) return true;
            if (processUrlLoading(context, tmpView, url)) return true;
        } catch (Exception e) {
            LogUtils.exception(tag, e);
        }
        // Reached when neither handler consumed the url or when one of them threw.
        view.loadUrl(url);
        return true;
    }

    /**
     * Returns true when the url was handled, and an empty url counts as handled and is dropped.
     * Checks run in order: email, then "action:" links, then the PDF and deep-link step, which
     * returns true for every non-empty url it gets.
     */
    public static boolean processUrlLoading(Context context, WebView view, String url) {
        if (TextUtils.isEmpty(url)) return true;
        String lowerUrl = url.toLowerCase();
        // The "mailto:" prefix is optional, so a bare address that passes isEmail is treated as
        // email too; lowercasing happens first, so the address in EXTRA_EMAIL is lowercased.
        if (AldanoUtils.isEmail(lowerUrl.replace("mailto:", ""))) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { lowerUrl.replace("mailto:", "") });
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(Intent.createChooser(intent, "Send Email"));
            return true;
        } else if (lowerUrl.contains("action:")) {
            String noti = AldanoNotificationModel.removeActionLinker(url);
            try {
                SocialNotificationBean bean = JsonUtils.fromJson(noti, SocialNotificationBean.class);
                AldanoNotificationModel.handleNotification(context, bean);
            } catch (JsonParseException e) {
                LogUtils.exception(url, e);
            }
            return true;
        } else if (inerceptorUrlForPdfDeepLink(context, view, url)) {
            return true;
        }
        return false;
    }

    private static boolean inerceptorUrlForPdfDeepLink(final Context context, @Nullable WebView view, String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.toLowerCase().endsWith(".pdf")) {
            if (AldanoUtils.isMainlandChina()) {
                final String finalUrl = url;
                // The download runs later on the main thread and only when context is an
                // AldanoBaseActivity; in either case the url counts as handled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof AldanoBaseActivity) {
                            AldanoFileDownloadHelper.getInstance().downloadMenuFile(finalUrl, ((AldanoBaseActivity) context), null);
                        }
                    }
                });
                return true;
            }
            // Removing the prefix first keeps an already wrapped url from getting the prefix
            // twice.
            String actUrl = url.replace(AldanoWebView.GOOGLE_PDF_VIEW, "");
            try {
                actUrl = URLEncoder.encode(actUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.exception(url, e);
            }
            url = AldanoWebView.GOOGLE_PDF_VIEW + actUrl;
        }
        if (null != view) {
            view.loadUrl(url);
        } else {
            // not a deep link: hand the url over as a notification of type "19"
            boolean deeplinkResult = AldanoDeepLinkModel.handleDeepLink(context, Uri.parse(url));
            if (!deeplinkResult) {
                AldanoNotificationModel.handleNotification(context, "19", url);
            }
        }
        return true;
    }

    public static void interceptHyperLink(Context context, TextView textView) {
        CharSequence text = textView.getText();
        int end = text.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, end, URLSpan.class);
        if (urlSpans.length == 0) return;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                NoUnderLineSpan underLineSpan = new NoUnderLineSpan(context, url);
                // Start and end are read before removeSpan below, because a removed span no longer
                // has a position.
                spannableStringBuilder.setSpan(underLineSpan, spannableStringBuilder.getSpanStart(urlSpan), spannableStringBuilder.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.removeSpan(urlSpan);
        }
        // The modified copy replaces the text; the original CharSequence is not changed in place.
        textView.setText(spannableStringBuilder);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }


}
