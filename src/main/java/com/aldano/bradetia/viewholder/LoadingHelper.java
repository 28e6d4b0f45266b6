package com.aldano.bradetia.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.aldano.component.basiclib.BaseActivity;

import app.util.LoadingDialogs;

/**
 * Loading state of a screen that fetches its content first: the content stays hidden behind a
 * loading indicator until the reply is shown. A reply that has not come within NET_TIMEOUT_MILLIS
 * ends the loading and shows the network error dialog.
 */
public class LoadingHelper {
    public static final long NET_TIMEOUT_MILLIS = 30000L;

    private final BaseActivity activity;
    private final Runnable netTimeout = this::onNetTimeout;

    public LoadingHelper(BaseActivity activity) {
        this.activity = activity;
    }

    private View contentLayout() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        return root == null || root.getChildCount() == 0 ? null : root.getChildAt(0);
    }

    public void showLoadingLayout() {
        View content = contentLayout();
        if (content != null) {
            content.setVisibility(View.INVISIBLE);
        }
        LoadingDialogs.showLoadingWithParams(activity, null, true, 0L);
        activity.getHandler().removeCallbacks(netTimeout);
        activity.getHandler().postDelayed(netTimeout, NET_TIMEOUT_MILLIS);
    }

    public void cancelNetTimeoutMessage() {
        activity.getHandler().removeCallbacks(netTimeout);
    }

    public void hideLoadingView() {
        LoadingDialogs.dismissLoading(activity);
    }

    public void showContentLayout() {
        View content = contentLayout();
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    /** Ends the loading state once the content is shown; these screens have no pull-to-refresh. */
    public void stopRefreshing() {
        cancelNetTimeoutMessage();
        hideLoadingView();
    }

    private void onNetTimeout() {
        hideLoadingView();
        showContentLayout();
        activity.showNetworkErrorDialog();
    }
}
