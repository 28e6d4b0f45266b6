/*
 * Runs the QR-code scan flow. The camera permission is checked first, then storage permission, and
 * only with both granted does it open the scanner route. handleScanResult reads the scanned text,
 * logs it, and sends it on by URI scheme. "mini" becomes a notification bean. http and https are
 * either decoded by Griver or opened as an app link or in the web view. Any other scheme shows a
 * dialog and logs an analytics event. Several paths cast the held context to Activity, so the
 * service needs an Activity context.
 */
package com.aldano.biztools.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.griver.api.callback.GriverDecodeUrlCallback;
import com.alibaba.griver.core.GriverDecodeUrl;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;

import app.res.R;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;
import app.json.PermissionUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;

import router.Router;

import java.util.HashMap;

public final class QRCodeService {
    public Context context;

    public QRCodeService(Context context) {
        this.context = context;
    }

    /**
     * Requests only one missing permission per call, camera first with request code 1001, then
     * storage with 1002. The caller must call again after a grant to reach the scanner. Casting
     * the context to Activity fails for any other context.
     */
    public void checkPermissionsAndScan(Fragment fragment) {
        if (!PermissionUtils.hasCameraPermission(context)) {
            PermissionUtils.requestCameraPermission((Activity) context, 1001);
        } else if (!PermissionUtils.hasStoragePermission(context)) {
            PermissionUtils.requestStoragePermission((Activity) context, 1002);
        } else {
            openScanner(fragment);
        }
    }

    public void handleScanResult(Intent data) {
        // Reads the text returned by the scanner under the "scanResult" extra.
        String string = data.getStringExtra("scanResult");

        // Runs before the empty check, so the success event is logged even for an empty result,
        // with no scanned_url entry in that case.
        trackScanSuccess(string);

        if (TextUtils.isEmpty(string)) {
            return;
        }
        Uri uri = Uri.parse(string);
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // A string without a scheme, such as plain text, shows the unable-to-process dialog
        // instead of being routed.
        if (TextUtils.isEmpty(scheme)) {
            showUnableToProcessDialog();
            return;
        }
        routeScanResult(scheme, string);
    }

    public final void routeScanResult(String scheme, String string) {
        // Schemes are compared ignoring case, so "MINI" and "HTTPS" take the same branches as
        // their lower-case forms.
        if (scheme.equalsIgnoreCase("mini")) {
            notifyMiniProgramScan(string);
        } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            // When Griver can decode the URL, its decoded content goes to the mini-program
            // notification. Otherwise the URL is treated as a web page.
            if (GriverDecodeUrl.canDecodeUrl(string)) {
                decodeUrlContent(string);
            } else {
                openWebPageOrShare(string);
            }
        } else {
            showUnableToProcessDialog();
            // The scheme passed here is never empty when the call comes from handleScanResult,
            // because an empty scheme returns there first.
            trackScanUrlNotHandled(scheme, string);
        }
    }

    public final void notifyMiniProgramScan(String result) {
        if (!TextUtils.isEmpty(result)) {
            SocialNotificationBean notificationBean = new SocialNotificationBean("74", result);
            notificationBean.setSource_type("scanner");
            // Dispatches the bean through the notification model, which carries the scanned
            // content and tags its source as the scanner.
            AldanoNotificationModel.dispatchBean(context, notificationBean);
        }
    }

    public final void showUnableToProcessDialog() {
        String message = context.getString(R.string.home_dialog_unable_process_qr_code_message);
        String okLabel = context.getString(R.string.ok);
        // The cast requires an Activity context. The OK button's listener does nothing, so tapping
        // it only closes the dialog.
        DialogUtils.createDefaultDialog((Activity) context, "", message, "", okLabel, null, (dialog, i) -> {
        }).show();
    }

    public final void openWebPageOrShare(String url) {
        // Only URLs starting with the app-link host, over http or https, go through the app-link
        // path, and only when the context is an Activity. All other URLs open the web view route
        // with a share bean carrying the URL.
        if (context instanceof Activity && (url.startsWith("http://aldano.app.link") || url.startsWith("https://aldano.app.link"))) {
            Activity activity = (Activity) this.context;
            tryOpenAppLink(activity, url);
        } else {
            AldanoShareBean shareBean = new AldanoShareBean();
            shareBean.setShareURLString(url);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_bean", shareBean);
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        }

        // The hosting Activity is finished after either branch, so the scan screen closes whether
        // the link was opened or not.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void openScanner(Fragment fragment) {
        // Opens the scanner route with request code 2001, so its result comes back to this
        // fragment.
        Router.getInstance().openUri(fragment, "DDComp://biztools/AldanoScannerActivity", new Bundle(), Integer.valueOf(2001));
    }

    public final boolean tryOpenAppLink(Activity activity, String uriStr) {
        try {
            // Parses the string as an intent URI. A malformed URI throws and is caught below,
            // which returns false.
            Intent intent = Intent.parseUri(uriStr, Intent.URI_ANDROID_APP_SCHEME);
            // True when no installed activity can handle the intent. In that case nothing is
            // started and the method returns false.
            boolean appLinkIntent = activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
            if (appLinkIntent) {
                return false;
            }
            // Adds the "branch_force_new_session" extra to the intent before the activity is
            // started.
            intent.putExtra("branch_force_new_session", true);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void trackScanSuccess(String url) {
        HashMap<String, Object> map = new HashMap<>();
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(url)) {
            map.put("scanned_url", url);
        }
        AnalyticsTracker.trackEvent("qr_scan_success", map);
    }

    public final void trackScanUrlNotHandled(String scheme, String url) {
        HashMap<String, Object> map = new HashMap<>();
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(scheme)) {
            map.put("scanned_url_scheme", scheme);
        } else {
            // A missing scheme is still reported, under the placeholder value "EMPTY_SCHEME", so
            // the event always has a scheme entry.
            map.put("scanned_url_scheme", "EMPTY_SCHEME");
        }
        if (!TextUtils.isEmpty(url)) {
            map.put("scanned_url", url);
        }
        AnalyticsTracker.trackEvent("qr_scan_url_not_handled", map);
    }

    public final void decodeUrlContent(String qrCodeUrl) {
        // Runs asynchronously. On failure the callback shows the provider's message as a short
        // toast. On success it sends the decoded URL through the same path as a "mini" scan.
        GriverDecodeUrl.decodeUrlContent(qrCodeUrl, new GriverDecodeUrlCallback() {
            @Override
            public void onDecodeFailed(int i, String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDecodeSuccess(String url) {
                notifyMiniProgramScan(url);
            }
        });
    }

}
