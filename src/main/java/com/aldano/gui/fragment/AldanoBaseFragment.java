package com.aldano.gui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoResponseCache;
import com.aldano.gui.cache.AldanoUserLoginCache;

/**
 * Base for app fragments. Dialogs, error handling and the action bar are forwarded to the hosting
 * AldanoBaseActivity. Those calls assume the host is a AldanoBaseActivity, otherwise mContext stays
 * null.
 */
public class AldanoBaseFragment extends Fragment {

    public AldanoBaseActivity mContext;
    public Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass takes part in the options menu unless it turns this off after calling
        // super.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host reference is kept only when the activity is a AldanoBaseActivity. Any other host
        // leaves mContext null.
        if (context != null && context instanceof AldanoBaseActivity) {
            mContext = (AldanoBaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AldanoBaseActivity) {
            mContext = (AldanoBaseActivity) activity;
            // Reuses the decor view's handler, which is null until the view is attached. The
            // fallback below covers that case.
            mHandler = mContext.getWindow().getDecorView().getHandler();
        }

        if (mHandler == null) {
            // Ensures mHandler always posts to the main thread once onCreateView has run.
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Returns null from the support Fragment. Subclasses call this for the setup above and
        // inflate their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog left open by this fragment. This requires mContext to be set, so
        // onAttach must have found a AldanoBaseActivity.
        mContext.dismissBaseDialog();
    }

    public AldanoBaseActivity getAldanoBaseActivity() {
        return mContext;
    }



    /**
     * 显示dialog
     */
    public void showDialogWithMessage(String message) {
       mContext.showDialogWithMessage(message);
    }

    /**
     * dismiss dialog
     */
    public void dismissBaseProgressDialog() {
        mContext.dismissBaseDialog();
    }

    /**
     * handle http request failure ,such as time out,no network,server error
     */
    public void handleRequestFailure(VolleyError error) {
        mContext.handleRequestFailure(error);
    }

    /**
     * return current  fragment holding activity
     *
     * @return Activity
     */
    public com.mixpanel.android.mpmetrics.MixpanelAPI getMixpanelAPI() {
        return app.analytics2.AnalyticsTracker.getMixpanel();
    }

    public com.google.gson.Gson getGson() {
        return app.json.JsonUtils.gson;
    }

    public LayoutInflater getAldanoBaseLayoutInflater() {
        return mContext.getAldanoBaseLayoutInflater();
    }

    public AldanoBaseActivity getAldanoBaseContext() {
        return mContext;
    }

    /**
     * get city cache object
     *
     */
    public AldanoCityCache getAldanoCityCache() {
        return AldanoCityCache.getInstance(AldanoApplication.mApplication);
    }

    /**
     * get cache object
     */
    public AldanoCache getAldanoCache() {
        return AldanoCache.getInstance(AldanoApplication.mApplication);
    }

    /**
     * get user login cache object
     */
    public AldanoUserLoginCache getUserLoginCache() {
        return AldanoUserLoginCache.getInstance(AldanoApplication.mApplication);
    }

    public AldanoResponseCache getResponseCache() {
        return AldanoResponseCache.getInstance(AldanoApplication.mApplication);
    }

    /**
     * get extends AldanoBaseActivity support actionBar
     *
     * @return ActionBar
     */
    public ActionBar getAldanoSupportActionBar() {
        return mContext.getAldanoSupportActionBar();
    }

}
