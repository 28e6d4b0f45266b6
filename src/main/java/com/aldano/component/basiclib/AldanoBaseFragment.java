/*
 * Base fragment for module screens that leans on its host activity. onAttach stores the context
 * under two names and, when the host is an AldanoBaseActivity, keeps it and dispatches create to a
 * new LifecycleDispatcher; onResume forwards resume to it. onCreateView picks a handler from the
 * host's decor view or falls back to the main looper. Progress, network errors and the prefs,
 * API-cache and user-cache getters go through activity, so they need an AldanoBaseActivity host;
 * the other cache getters read the singletons directly.
 */
package com.aldano.component.basiclib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.aldano.component.basiclib.interfaces.AldanoContentProviderInterface;
import com.aldano.component.network.AldanoNetworkError;
import com.trello.rxlifecycle3.components.support.RxFragment;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import lifecycle.LifecycleDispatcher;

public class AldanoBaseFragment extends RxFragment implements AldanoContentProviderInterface {

    /**
     * Set in onAttach, and again in onCreateView, when the host is an AldanoBaseActivity; it stays
     * null for other hosts.
     */
    public AldanoBaseActivity activity;

    public LifecycleDispatcher lifecycleHelper;

    /**
     * Both hold the one handler chosen in onCreateView.
     */
    public Handler handler, uiHandler;

    // The host context under the names the module screens use; set in onAttach.
    public Context context, mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = this.mContext = context;
        // Only a AldanoBaseActivity host gets a dispatcher; otherwise lifecycleHelper stays null
        // and onResume skips the dispatch.
        if (context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
            lifecycleHelper = new LifecycleDispatcher(this, activity);
            lifecycleHelper.dispatchCreate();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the host's shared progress dialog, whoever opened it; needs activity to be set.
        activity.dismissProgress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof AldanoBaseActivity) {
            this.activity = (AldanoBaseActivity) fragmentActivity;
            // The decor view gives null while it is not attached to a window; the fallback below
            // covers that.
            handler = this.activity.getWindow().getDecorView().getHandler();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        uiHandler = handler;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers hosts that are not an AldanoBaseActivity.
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchResume();
        }
    }

    public void dismissProgress() {
        // Forwards to the host's dialog, so activity must be set.
        activity.dismissProgress();
    }


    /**
     * 显示加载进度条
     */
    public void showDefaultProgress() {

        // The host's three-second auto-dismiss applies here too.
        activity.showDefaultProgress();
    }


    @Override
    public Bundle onDataProvide() {
        // Null means nothing to provide.
        return null;
    }

    @Override
    public void onDataReceive(Bundle bundle) {

    }

    public AldanoBaseActivity getBaseActivity() {
        return activity;
    }

    public AldanoBaseActivity getHostActivity() {
        return activity;
    }

    public CityCache getCityCache() {
        // Reads the singleton directly, so it works without a host.
        return CityCache.getInstance();
    }

    /**
     * These getters go through the host, unlike getCityCache, so they need activity to be set.
     */
    public ConfigurationCache getPrefs() {
        return activity.getPrefs();
    }

    public ApiResponseCache getApiResponseCache() {
        return activity.getApiResponseCache();
    }

    public UserCache getUserCache() {
        return activity.getUserCache();
    }

    public void showNetworkError(AldanoNetworkError e) {
        activity.showNetworkError(e);
    }

    public void showLoading() {
        showDefaultProgress();
    }

    public void dismissLoadingDialog() {
        dismissProgress();
    }

    /**
     * Both return the context from onAttach, which may be any host, not only an
     * AldanoBaseActivity.
     */
    public Context getActivityContext() {
        return context;
    }

    public Context getHostContext() {
        return context;
    }

    /**
     * These cache getters read the singletons directly and need no host.
     */
    public ConfigurationCache getAppSettings() {
        return ConfigurationCache.getInstance();
    }

    public ConfigurationCache getConfigurationCache() {
        return ConfigurationCache.getInstance();
    }

    public ApiResponseCache getCacheManager() {
        return ApiResponseCache.getInstance();
    }

    public CityCache getCityManager() {
        return CityCache.getInstance();
    }

    public CityCache getCountryManager() {
        return CityCache.getInstance();
    }

    public UserCache getUserInfo() {
        return UserCache.getInstance();
    }

    public UserCache getUserPreferences() {
        return UserCache.getInstance();
    }

    public void handleRequestError(AldanoNetworkError e) {
        // Same routing as showNetworkError, through the host.
        showNetworkError(e);
    }
}
