package browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Lets a screen take part in its web view's page loading: see pages start and finish, take over a
 * link, or rewrite a URL before it loads. Each hook does nothing unless overridden.
 */
public interface ChopeClientDelegate {

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView view, String url) {
    }

    /** True when the screen has handled the link itself. */
    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    default String rewriteUrl(String url) {
        return url;
    }
}
