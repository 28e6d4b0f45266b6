/*
 * Hosts a payment page in a WebView, loaded by POST or GET from the URL, method and body in the
 * launching intent's extras. When a payment provider is given, the navigations the WebViewClient
 * intercepts go to handleRazerUrl. A URL containing RAZER_RETURN_URL finishes the activity with
 * its status and error_desc query values and a result code chosen from paymentMethod and
 * isNewCardPayment. For the "paynow" method, the toolbar menu saves a screenshot of the page after
 * a storage permission check, and going back stores the original request in KvCache and returns
 * RESULT_PAYNOW_DONE. Pop-up windows opened by the page each get their own WebView, added on top
 * inside contentLayout.
 */
package com.aldano.biztools.activity;

import android.Manifest;
import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;

import app.res.R;

import app.util.AppUtils;
import app.util.ImageHelper;
import app.util.LogUtils;

import app.json.KvCache;

@RouteNode(path = "/AldanoPayWebViewActivity", desc = "AldanoPayWebViewActivity")
public class AldanoPayWebViewActivity extends AldanoBaseActivity {

    /**
     * Result codes handed back to the caller; finishWithRazerResult sets 102, 103 or 105, and
     * handleBackNavigation sets 104 or, through saveRequestAndFinish, 106.
     */
    public static final int RESULT_RAZER_CARD = 102;
    public static final int RESULT_RAZER_NEW_CARD = 103;
    public static final int RESULT_PAYNOW = 104;
    public static final int RESULT_PAYNOW_RAZER = 105;
    public static final int RESULT_PAYNOW_DONE = 106;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission asked by
     * checkStoragePermission.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CODE_SAVE_QR = 10;
    /**
     * Matched with contains, so this path may appear anywhere in a navigated URL.
     */
    public static final String RAZER_RETURN_URL = "/payments/razerReturnUrl";

    public WebView webView;
    public RelativeLayout contentLayout;
    public ProgressBar progressBar;

    public TextView titleView;
    public ImageView menuImageView;

    /**
     * Filled from the extras in readIntentExtras. A non-empty paymentProvider turns URL checking
     * on, and a paymentMethod of "paynow" in any case changes the title, menu icon and back
     * behaviour.
     */
    public boolean isNewCardPayment;
    public String paymentProvider;
    public String paymentMethod;

    /**
     * INIT
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aldano_pay_web_view);

        // Must run before readIntentExtras, which uses titleView, menuImageView and webView.
        initViews();
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    public final void initViews() {
        progressBar = findViewById(R.id.webview_progress_bar);

        titleView = findViewById(R.id.app_bar_simple_title_textview);
        // Default title; updateTitleForPaymentMethod replaces it once the extras are read.
        titleView.setText(currentActivity.getString(R.string.payment_otp_title));

        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        navigationImageView.setOnClickListener(this::onNavigationClicked);

        menuImageView = findViewById(R.id.app_bar_simple_menu_imageview);
        menuImageView.setOnClickListener(this::onMenuClicked);

        webView = findViewById(R.id.aldano_pay_webview);
        configureWebView(webView); // Configure the web view
        contentLayout = findViewById(R.id.activity_webview_content_relativelayout);
        // Needs webView assigned first; contentLayout is read only later, when a pop-up opens.
        setupChromeClient(); // Set the web chrome client
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The method must be exactly "POST" or "GET", or loadPaymentUrl loads nothing.
            String url = bundle.getString("requestUrl");
            String requestMethod = bundle.getString("requestMethod");
            String requestData = bundle.getString("requestData");
            isNewCardPayment = bundle.getBoolean("isPaymentRequestByNewCard");
            paymentProvider = bundle.getString("paymentProvider");
            paymentMethod = bundle.getString("selectedPaymentMethod");

            updateTitleForPaymentMethod(paymentMethod);
            loadPaymentUrl(requestMethod, url, requestData);
        }
    }

    /**
     * ACTIONS
     */

    private void onNavigationClicked(View view) {
        // Routed through onBackPressed so the same result code is set as for the system back key.
        onBackPressed();
    }

    private void onMenuClicked(View view) {
        // The menu icon is shown only for the "paynow" method, see updateTitleForPaymentMethod.
        checkStoragePermission();
    }

    /**
     * UTILS
     */

    public final void releaseWebView() {
        if (webView != null) {
            // Clear history and stop any ongoing loading, JavaScript, etc.
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);
            // Removing the clients before destroy stops further page callbacks, such as
            // handleRazerUrl or progress updates, from reaching this activity.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Applied to the main view and to each pop-up view, so all of them share the same URL checks.
     */
    public final void configureWebView(WebView webView) {
        // Set up the web view settings
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Together with onCreateWindow in setupChromeClient, these let a page's window.open calls
        // create a new WebView.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Add a custom WebViewClient for handling loading events
        webView.setWebViewClient(createWebViewClient());
    }

    public final WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(paymentProvider)) {
                    handleRazerUrl(url);
                }
                return false;
            }
        };
    }

    public final void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shown on each progress update and hidden when the page reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                openNewWindow(resultMsg);
                // Returning true promises the new view through resultMsg, which openNewWindow
                // sends.
                return true;
            }

            public final void openNewWindow(Message resultMsg) {
                WebView newWebView = new WebView(AldanoPayWebViewActivity.this);
                configureWebView(newWebView);
                // Reuses this chrome client, so nested pop-ups also open as new views and drive
                // the same progress bar.
                newWebView.setWebChromeClient(this);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Placed below the progress bar; as a later child of the RelativeLayout it is
                // drawn over the main WebView.
                params.addRule(RelativeLayout.BELOW, R.id.webview_progress_bar);
                newWebView.setLayoutParams(params);

                contentLayout.addView(newWebView);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
            }
        });
    }

    public final void loadPaymentUrl(String method, String url, String requestData) {
        if (method.equals("POST")) {
            LogUtils.logDebugMessage("PAYMENTFLOW Url = " + url);
            LogUtils.logDebugMessage("PAYMENTFLOW requestData = " + requestData);
            // The body is sent as requestData's bytes in the platform default charset.
            webView.postUrl(url, requestData.getBytes());
        } else if (method.equals("GET")) {
            webView.loadUrl(url);
        }
    }

    /**
     * HANDLE RAZER
     */
    public final void handleRazerUrl(String url) {
        // Exact, case-sensitive match, unlike the case-insensitive check on paymentMethod.
        if (paymentProvider.equals("Razer")) {
            LogUtils.logDebugMessage("PAYMENTFLOW RazerUrl = " + url);
            boolean isPaynow = !TextUtils.isEmpty(paymentMethod) && paymentMethod.equalsIgnoreCase("paynow");
            finishWithRazerResult(url, RAZER_RETURN_URL, isPaynow);
        }
    }

    public final void finishWithRazerResult(String url, String targetUrl, boolean isPaynow) {
        Intent intent = new Intent();
        // URLs without the return path leave the activity open and set no result.
        if (url != null && url.contains(targetUrl)) {
            Uri uri = Uri.parse(url);
            // Either value is null when its parameter is missing from the URL, and the extra then
            // carries null.
            String status = uri.getQueryParameter("status");
            String error_desc = uri.getQueryParameter("error_desc");
            intent.putExtra("3DS_PAYMENT_RESULT", status);
            intent.putExtra("razer_response_message", error_desc);
            // Choice of code: "paynow" gives 105 whatever the card type; otherwise a new-card
            // payment gives 103 and a saved-card payment gives 102.
            if (isPaynow) {
                setResult(RESULT_PAYNOW_RAZER, intent);
            } else {
                if (isNewCardPayment) {
                    setResult(RESULT_RAZER_NEW_CARD, intent);
                } else {
                    setResult(RESULT_RAZER_CARD, intent);
                }
            }
            finish();
        }
    }

    /**
     * HANDLE PAYNOW
     */
    public final void updateTitleForPaymentMethod(String paymentMethod) {
        String title;
        // Case-insensitive, so "PayNow" and "PAYNOW" also switch to this title and show the save
        // icon.
        if (!TextUtils.isEmpty(paymentMethod) && paymentMethod.equalsIgnoreCase("paynow")) {
            title = currentActivity.getString(R.string.payment_title_paynow);
            menuImageView.setVisibility(View.VISIBLE);
            menuImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chopepaywebview_save_qr_icon));
        } else {
            title = currentActivity.getString(R.string.payment_otp_title);
        }
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super handles the back press.
        handleBackNavigation();
        super.onBackPressed();
    }

    public final void handleBackNavigation() {
        if (!TextUtils.isEmpty(paymentMethod) && paymentMethod
                .equalsIgnoreCase("paynow")) {
            saveRequestAndFinish();
        } else {
            // Any method other than "paynow" returns 104 with no data.
            setResult(RESULT_PAYNOW);
        }
    }

    public final void saveRequestAndFinish() {
        Intent rawIntent = getIntent();
        if (rawIntent != null) {
            Bundle bundle = rawIntent.getExtras();
            if (bundle != null) {
                String requestUrl = bundle.getString("requestUrl");
                String requestMethod = bundle.getString("requestMethod");
                String requestData = bundle.getString("requestData");
                String paynowOrderId = bundle.getString("paynow_order_id");

                isSavedRequestEmpty();
                KvCache prefs = KvCache.getDefault();
                // All four values are stored with the same time argument, 10 * 60 * 1000 = 600000,
                // under the keys that isSavedRequestEmpty reads back.
                prefs.putStringWithTime("request_data", requestData, 10 * 60 * 1000);
                prefs.putStringWithTime("request_method", requestMethod, 10 * 60 * 1000);
                prefs.putStringWithTime("request_url", requestUrl, 10 * 60 * 1000);
                prefs.putStringWithTime("request_order_id", paynowOrderId, 10 * 60 * 1000);
            }
        }

        // Set even when the intent or its extras are null and nothing was stored.
        setResult(RESULT_PAYNOW_DONE);
    }

    public final boolean isSavedRequestEmpty() {
        KvCache pref = KvCache.getDefault();
        // True only when all four saved keys are empty or missing.
        return TextUtils.isEmpty(pref.getStringSafe("request_data")) && TextUtils.isEmpty(pref.getStringSafe("request_method")) && TextUtils.isEmpty(pref.getStringSafe("request_url")) && TextUtils.isEmpty(pref.getStringSafe("request_order_id"));
    }

    /**
     * SAVE QR
     */

    public static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal and
            // shows the failure dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrImage();
            } else {
                showResultDialog(getString(R.string.chopepaywebview_paynow_qr_save_failure_title), getString(R.string.chopepaywebview_paynow_qr_save_failure_message));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers the system action started in saveQrImage; RESULT_OK retries the save. Any
        // request code arriving here is handled the same way.
        if (resultCode == RESULT_OK) {
            saveQrImage();
        } else {
            showResultDialog(getString(R.string.chopepaywebview_paynow_qr_save_failure_title), getString(R.string.chopepaywebview_paynow_qr_save_failure_message));
        }
    }

    public void checkStoragePermission() {
        // Below M the storage permission is granted at install, so the save runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                saveQrImage();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            saveQrImage();
        }
    }

    public final void saveQrImage() {
        try {
            // The success dialog shows only if the screenshot call throws nothing.
            ImageHelper.saveWebViewScreenshot(this, webView, "PayNowQr.png");
            showResultDialog(getString(R.string.chopepaywebview_paynow_qr_save_success_title), getString(R.string.chopepaywebview_paynow_qr_save_success_message));
        } catch (Exception e) {
            // On Q and later, a RecoverableSecurityException launches its system action so the
            // user can grant access, and onActivityResult then retries. Before Q any exception
            // shows the failure dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                    if (intentSender == null) return;
                    try {
                        // Request code 0, with no fill-in intent or flags.
                        startIntentSenderForResult(intentSender, 0, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException showException) {
                        showException.printStackTrace();
                    }
                }
            } else {
                showResultDialog(getString(R.string.chopepaywebview_paynow_qr_save_failure_title), getString(R.string.chopepaywebview_paynow_qr_save_failure_message));
            }
        }
    }

    public final void showResultDialog(String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(this.currentActivity);

        // Inflated with no parent; the dialog window's setLayout below sets its width.
        View dialogLayout = inflater.inflate(R.layout.activity_mini_program_payment_status_dialog_layout, null);
        TextView dialogTitleTxt = dialogLayout.findViewById(R.id.payment_status_dialog_title);
        TextView dialogResult = dialogLayout.findViewById(R.id.payment_status_dialog_result_tv);


        Button dialogOkBtn = dialogLayout.findViewById(R.id.payment_status_dialog_ok);

        AppUtils.setTypefaceForViews(this.currentActivity, AldanoConstant.notosansBoldFont, dialogTitleTxt);
        AppUtils.setTypefaceForViews(this.currentActivity, AldanoConstant.notosansRegularFont, dialogResult);
        AppUtils.setTypefaceForViews(this.currentActivity, AldanoConstant.notosansBoldFont, dialogOkBtn);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.phoneCcodeBottomDialog);
        AlertDialog alertDialog = builder.create();
        // Neither back nor an outside touch closes it, so only the OK button dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setView(dialogLayout);
        try {
            // A failure to show is logged rather than thrown, and the texts are still set
            // afterwards.
            alertDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        dialogTitleTxt.setText(title);
        dialogResult.setText(message);

        // Pins the dialog to the bottom edge at full width, with its height fitting the content.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The OK button dismisses this dialog instance through dismissDialog.
        dialogOkBtn.setOnClickListener(view -> dismissDialog(alertDialog, view));
    }

}
