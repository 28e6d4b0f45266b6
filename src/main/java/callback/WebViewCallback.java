package callback;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * What the app's web view tells its screen: page progress and title, load events and errors,
 * links to open outside, and what the web page reports (payment, order, login, logout). Every
 * hook has an empty default; the web view's names lead to the screen-facing ones (a finished
 * page hides the loading view, an overridden URL is an external link, a login hands on its token).
 */
public abstract class WebViewCallback {

    public int onProgressChanged(WebView view, int progress) {
        return progress;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
        onHideLoading();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onHideLoading();
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onUrlOverride(WebView view, String url) {
        onOpenExternalUrl(view, url);
    }

    public void onOpenExternalUrl(WebView view, String url) {
    }

    public void onHideLoading() {
    }

    public void onPaymentSuccess(String orderId) {
    }

    public void onOrderCreated(String data) {
    }

    public void onWebsiteLogOut() {
    }

    public void onWebsiteLogin(String token) {
        onReceivedUserToken(token);
    }

    public void onReceivedUserToken(String token) {
    }
}
