package com.aldano.component.basiclib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.aldano.component.basiclib.interfaces.AldanoContentReceiver;
import com.aldano.component.basiclib.interfaces.MainObserver;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.FragmentUtils;
import app.util.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.network.ErrorNotifier;
import app.network.ErrorNotifier;
import lifecycle.LifecycleDispatcher;
import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ShopCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.util.AppUtils;
import util.CommonUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.StatusBarUtils;
import app.analytics2.AnalyticsTracker;
import app.json.ClickGuard;
import router.Router;

/**
 * Base activity that handles common functionality for all Aldano activities.
 * <p>
 * This class implements core UI features, including network handling, fragment management,
 * observer pattern support, click event handling, and dialog management. It also initializes
 * common UI components and provides utility methods for views and interactions.
 *
 */
public abstract class BaseActivity extends RxAppCompatActivity implements AldanoHTTPRequestListener, MainObserver, AldanoContentReceiver {

    public List<Observer> observers = new ArrayList<>();
    public Context appContext;
    public BaseActivity activity;
    public Context context;
    public List<Fragment> fragments;
    public AlertDialog progressDialog;
    public AlertDialog networkErrorDialog;
    public FragmentManager fragmentManager;
    public LayoutInflater layoutInflater;
    public Handler mainHandler;
    public LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(this, this);

    /**
     * Attaches the base context with locale settings.
     * <p>
     * Ensures the app applies the correct language settings before activity creation.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is applied to both the new base context and the application instance, so
        // resources loaded from either one use the same language.
        AppUtils.applyLocale(getConfigurationCache(), newBase);
        AppUtils.applyLocale(getConfigurationCache(), AldanoBaseApplication.instance);

        final Configuration configuration = newBase.getResources().getConfiguration();
        // The wrapper pins any override configuration to the locale-applied configuration taken
        // from newBase, so a later override cannot swap the locale set above back out.
        super.attachBaseContext(new ContextThemeWrapper(newBase, R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                // A null override is passed through unchanged; only a non-null one is overwritten
                // with the captured configuration.
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(configuration);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

    /**
     * Called when the activity is first created.
     * <p>
     * Sets the status bar color, initializes UI components and registers event handling.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleDispatcher.dispatchCreate();

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoWhite), true);
        // The layout has to be set before initView, because subclasses look up views there with
        // findViewById.
        setContentView(getLayoutId());

        this.appContext = getApplicationContext();
        this.activity = this;
        this.context = this;

        // The activity is pushed onto the shared stack here and removed in onDestroy, so every
        // create is paired with one removal.
        ActivityStack.getInstance().pushActivity(this);
        // initView runs before onRegisterEvents, so event handlers can already use the views it
        // sets up.
        initView();
        onRegisterEvents();
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleDispatcher.dispatchResume();
    }

    /**
     * Initializes UI components.
     * Must be implemented by subclasses.
     */
    public abstract void initView();

    /**
     * Registers event handling.
     * Must be implemented by subclasses.
     */
    public abstract void onRegisterEvents();

    /**
     * Returns the layout resource ID for this activity.
     */
    public abstract int getLayoutId();

    /**
     * Called when a UI element is clicked.
     */
    public abstract void onViewClicked(int viewId);

    /**
     * Sets up event bus registration.
     */
    public void registerEventBus() {
        // Registers this activity with the default EventBus; the matching unregister call is made
        // in onDestroy.
        EventBus.getDefault().register(this);
    }
    /**
     * Called when the system is low on memory.
     * <p>
     * Clears Glide image cache to free up resources.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).onLowMemory();
    }

    /**
     * Called during memory trimming.
     * <p>
     * Helps optimize memory usage for Glide.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }

    /**
     * Releases resources and clears UI components when the activity is destroyed.
     * <p>
     * Ensures no memory leaks by clearing fragments, observers, and event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);

        // Dismiss the progress dialog if it is still showing
        if (progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Clear the fragment list to prevent the fragments from being retained
        if (fragments != null) {
            fragments.clear();
        }

        // Remove all registered observers
        deleteAllObserver();

        // Remove all pending callbacks from the main handler
        if (mainHandler!= null) {
            // A null token clears every pending callback, including the delayed auto-dismiss
            // posted by showProgressDialog, so none of them runs after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Unregister from the EventBus to prevent memory leaks
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a URI path with a bundle and flags.
     * <p>
     * Allows navigation within the app using the Router.
     */
    public void openPathWithBundleAndFlags(String path, Bundle bundle, int flag) {
        Router.getInstance().openUri(this, path, bundle, flag);
    }

    /**
     * Sets up click event listener for UI elements.
     * <p>
     * Prevents rapid clicks and tracks user interactions.
     */
    public View.OnClickListener clickListener = view -> {
        // Rapid repeat clicks are dropped before dispatch and before the analytics event, so a
        // skipped click is neither handled nor tracked.
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        onViewClicked(view.getId());

        // The view id is tracked after the subclass has handled the click; if onViewClicked
        // throws, no event is recorded.
        HashMap<String, Object> traceAttribute = new HashMap<>();
        traceAttribute.put("user_click_view_id", view.getId());
        AnalyticsTracker.trackEvent("user_click_event", traceAttribute);
    };

    /**
     * Binds click events to multiple views.
     *
     * @param ids Resource IDs of views to attach click listeners.
     */
    public void bindClickIds(int... ids) {
        for (int id : ids) {
            // Every id must resolve in the current layout; a missing id makes findViewById return
            // null and setOnClickListener throw.
            findViewById(id).setOnClickListener(clickListener);
        }
    }

    /**
     * Binds click events to multiple view instances.
     *
     * @param views Views to attach click listeners.
     */
    public void bindClickViews(View... views) {
        for (final View view : views) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Displays a progress dialog, dismissing it automatically after three seconds.
     *
     * @param listener Listener to handle dialog dismissal.
     */
    public void showProgressDialog(final DialogInterface.OnDismissListener listener) {
        // Returns at once when the activity is no longer alive, so no dialog is built or shown on
        // a closing window.
        if (!ActivityUtils.isActivityAlive(this))return;

        // The dialog is built once and reused, so a listener set by an earlier call stays on it
        // when this call passes null.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createViewDialog(this, obtainLayoutInflater().inflate(R.layout.custom_progressbar_layout, null), true, true);
        }

        if (listener != null) {
            progressDialog.setOnDismissListener(listener);
        }

        // show() can throw if the window is no longer usable; the exception is logged rather than
        // rethrown.
        try {
            progressDialog.show();
            if (progressDialog.isShowing()) {
                // The delayed dismiss is posted only when the dialog is actually showing, closing
                // it 3000 ms (3 seconds) after it appears. Each call posts its own timer.
                obtainMainHandler().postDelayed(this::dismissProgressDialog, 3000L);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Handles network request cancellation, notifying the error notifier.
     *
     * @param requestId   The ID of the cancelled request.
     * @param aldanoNetworkError The error containing error details.
     */
    @Override
    public void onCancel(String requestId, AldanoNetworkError aldanoNetworkError) {
        ErrorNotifier.notifyError(this, requestId, aldanoNetworkError);
    }

    /**
     * Handles extra data; empty by default and meant to be overridden by subclasses.
     */
    public void onExtraData(int type, Bundle bundle) {

    }

    /**
     * Sets up and displays a two-button dialog with the specified actions.
     *
     * @param title               The title of the dialog.
     * @param message             The message content displayed in the dialog.
     * @param okListener          The click listener for the positive button.
     * @param cancelListener      The click listener for the negative button.
     */
    public void showTwoButtonDialog(String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // DialogUtils takes the cancel listener before the ok listener, so the two are passed here
        // in reverse order.
        DialogUtils.showOkCancelDialog(this, title, message, cancelListener, okListener);
    }

    /**
     * Sets up and displays a two-button dialog with specified button texts and actions.
     * A button text is only used when its listener is set.
     *
     * @param title               The title of the dialog.
     * @param message             The message content displayed in the dialog.
     * @param positiveBtnText     The text for the positive (OK) button.
     * @param negativeBtnText     The text for the negative (Cancel) button.
     * @param okListener          The click listener for the positive button.
     * @param cancelListener      The click listener for the negative button.
     */
    public void showTwoButtonDialog(String title, String message, String positiveBtnText, String negativeBtnText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        // A button text is passed only when its listener is non-null; otherwise null is passed,
        // and that button presumably does not appear.
        DialogUtils.showCancelableDialog(this, title, message, cancelListener!= null? negativeBtnText : null, okListener!= null? positiveBtnText : null, cancelListener, okListener);
    }


    /**
     * Displays a default progress dialog without additional listeners.
     */
    public void showDefaultProgress() {
        showProgressDialog(null);
    }

    /**
     * Displays a toast message with the given text.
     *
     * @param message The message to display in the toast.
     */
    public void showToast(String message) {

        // Show a toast message with the given text.
        ToastUtils.show(message);
    }

    /**
     * Runs the shared common utility task.
     */
    public void executeCommonTask() {
        CommonUtils.execute();
    }

    /**
     * Returns the shared {@link CityCache} instance.
     *
     * @return The cache instance.
     */
    public CityCache getCityCache() {

        return CityCache.getInstance();
    }

    /**
     * Returns the shared {@link ConfigurationCache} instance.
     *
     * @return The cache instance.
     */
    public ConfigurationCache getConfigurationCache() {

        return ConfigurationCache.getInstance();
    }

    /**
     * Returns the shared {@link ApiResponseCache} instance.
     *
     * @return The cache instance.
     */
    public ApiResponseCache getApiResponseCache() {

        return ApiResponseCache.getInstance();
    }

    /**
     * Returns the shared {@link ShopCache} instance.
     *
     * @return The cache instance.
     */
    public ShopCache getShopCache() {

        return ShopCache.getInstance();
    }

    /**
     * Returns the shared {@link ShopSettingsCache} instance.
     *
     * @return The cache instance.
     */
    public ShopSettingsCache getShopSettingsCache() {

        return ShopSettingsCache.getInstance();
    }

    /**
     * Returns the shared {@link UserCache} instance.
     *
     * @return The cache instance.
     */
    public UserCache getUserCache() {

        return UserCache.getInstance();
    }

    /**
     * Handles received data.
     *
     * <p>The default implementation does nothing.</p>
     *
     * @param requestId The identifier of the received data.
     * @param bundle The content of the data received.
     */
    @Override
    public void onDataReceive(int requestId, Bundle bundle) {

        // Default empty implementation, meant to be overridden by subclasses.
    }

    /**
     * Displays a network error dialog if one is not already showing.
     *
     * <p>If the dialog is already being displayed, this method does nothing.</p>
     */
    public void showNetworkErrorDialog() {
        // The dialog is created lazily and reused; the isShowing check below keeps repeated
        // network errors from stacking a second copy.
        if (networkErrorDialog == null) {
            networkErrorDialog = DialogUtils.createDefaultDialog(
                    this,
                    getString(R.string.failure),
                    getString(R.string.network_error),
                    null,
                    getString(R.string.ok),
                    null,
                    null
            );
        }
        if (networkErrorDialog.isShowing()) {
            return;
        }
        networkErrorDialog.show();
    }

    /**
     * Removes the specified fragment from the list of managed fragments.
     *
     * @param aldanoBaseFragment The fragment to be removed.
     */
    public void removeFragment(BaseFragment aldanoBaseFragment) {
        if (fragments != null) {
            FragmentUtils.remove(aldanoBaseFragment, fragments);
        }
        deleteObserver(aldanoBaseFragment);
    }

    /**
     * Checks whether the specified fragment is part of the managed list of fragments.
     * <p>
     * This method checks if the fragment is already added to the {@link #fragments} list.
     *
     * @param fragment The fragment to check for existence.
     * @return {@code true} if the fragment exists in the list; {@code false} otherwise.
     */
    public final boolean containsFragment(BaseFragment fragment) {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                // Compares by reference, so two distinct fragments of the same class are counted
                // as different entries.
                if (fragment == fragments.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add an observer to the current activity.
     * If the observers list is null, a new list is created.
     *
     * @param observer the observer to be added
     */
    @Override
    public void addObserver(Observer observer) {

        // Check if the observers list is null. If it is, create a new list.
        if (observers == null) {

            // Create a new list to store observers
            observers = new ArrayList<>();
        }

        // Add the observer to the list
        observers.add(observer);
    }


    /**
     * Removes all observers from the current screen.
     *
     */
    @Override
    public void deleteAllObserver() {
        // Check if the observers list is null
        if (observers == null) {
            return;
        }

        // Clear all observers from the list
        observers.clear();
    }


    /**
     * Deletes an observer from the current screen
     *
     * @param observer The observer instance to be removed
     */
    @Override
    public void deleteObserver(Observer observer) {

        // Check if the observers list is null and return without making changes
        if (observers == null) {
            return;
        }

        // Remove the observer from the list of observers
        observers.remove(observer);
    }

    /**
     * Handles network errors by delegating them to {@link ErrorNotifier}.
     *
     * @param aldanoNetworkError The error containing information about the encountered error.
     */
    public void handleNetworkError(AldanoNetworkError aldanoNetworkError) {
        ErrorNotifier.handleThrowable(this, aldanoNetworkError);
    }

    /**
     * Adds a fragment to the specified container and manages its lifecycle.
     *
     * @param fragment   The fragment to be added.
     * @param layoutResId The resource ID of the layout to add the fragment to.
     */
    public void addFragment(@NonNull BaseFragment fragment, int layoutResId) {
        // The fragment transaction always runs, but the list and observer entries are added only
        // once per instance, so repeated adds do not produce duplicate notifications.
        FragmentUtils.add(obtainFragmentManager(), fragment, layoutResId);
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (!containsFragment(fragment)) {
            fragments.add(fragment);
            addObserver(fragment);
        }
    }

    /**
     * Dismisses the currently displayed progress dialog, if it exists.
     *
     * <p>This method first checks if the progress dialog is not null and is currently showing,
     * then it attempts to dismiss the dialog. If the dialog is already dismissed or it is null,
     * no action is taken.</p>
     */
    public void dismissProgressDialog() {
        // Check if the progress dialog is not null and is currently displayed.
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismiss the progress dialog.
            DialogUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Obtains the FragmentManager instance associated with this object.
     *
     * <p>If the FragmentManager is not yet initialized, it will be initialized with the
     * support fragment manager from the current context.</p>
     *
     * @return The FragmentManager instance.
     */
    public FragmentManager obtainFragmentManager() {
        // If the FragmentManager is not initialized, initialize it.
        if (this.fragmentManager == null) {
            // Initialize the FragmentManager with the support fragment manager.
            this.fragmentManager = getSupportFragmentManager();
        }
        return this.fragmentManager;
    }

    /**
     * Obtains the LayoutInflater instance associated with this object.
     *
     * <p>If the LayoutInflater is not yet initialized, it will be initialized with the
     * context of the current activity.</p>
     *
     * @return The LayoutInflater instance.
     */
    public LayoutInflater obtainLayoutInflater() {
        // If the LayoutInflater is not initialized, initialize it.
        if (this.layoutInflater == null) {
            // Initialize the LayoutInflater with the context of the current activity.
            this.layoutInflater = LayoutInflater.from(this);
        }
        return this.layoutInflater;
    }

    /**
     * Obtains (and creates if necessary) the main thread Handler.
     *
     * <p>If the mainHandler field is null, it creates a new Handler associated with the main thread's Looper.
     * This handler is used to post runnables to be executed on the main thread.</p>
     *
     * @return The Handler instance associated with the main thread.
     */
    public Handler obtainMainHandler() {
        // The handler is bound to the main looper whatever thread first calls this, so posted
        // runnables always run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Notifies all registered observers about an update.
     *
     * @param tag    An identifier for the update.
     * @param intent The Intent containing any relevant data.
     */
    @Override
    public void notifyObserver(String tag, Intent intent) {
        // Uses a for-each iterator, so an observer that adds or removes observers during update
        // causes a ConcurrentModificationException. A null list throws here.
        for (Observer observer : observers) {
            observer.update(tag, intent);
        }
    }

    /**
     * Opens the given path.
     *
     * @param path The path to be opened.
     */
    public void openPath(String path) {
        // A null bundle and a flag of 0 are passed to the router.
        openPathWithBundleAndFlags(path, null, 0);
    }

    /**
     * Opens the given path with a flag.
     *
     * @param path The path to be opened.
     * @param flag The flag passed to the router.
     */
    public void openPathWithFlags(String path, int flag) {
        openPathWithBundleAndFlags(path, null, flag);
    }

    /**
     * Opens the given path with a bundle of extras.
     *
     * @param path   The path to be opened.
     * @param bundle The bundle containing extra data.
     */
    public void openPathWithBundle(String path, Bundle bundle) {
        openPathWithBundleAndFlags(path, bundle, 0);
    }

    public Handler getHandler() {
        return obtainMainHandler();
    }

    public void showLoading() {
        showDefaultProgress();
    }

    public void showLoadingDialog() {
        showDefaultProgress();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    /** Told by a picker dialog before it closes; a host that keeps state for the picker overrides it. */
    public void onDialogDismiss() {
    }

    public CityCache getAppConfig() {
        return CityCache.getInstance();
    }

    public CityCache getRegionConfig() {
        return CityCache.getInstance();
    }

    public void handleVolleyError(AldanoNetworkError e) {
        handleNetworkError(e);
    }

    public void showVolleyError(AldanoNetworkError e) {
        handleNetworkError(e);
    }

    /**
     * The given view closes the screen as the system back key does.
     */
    public void setupBackButton(View backView) {
        backView.setOnClickListener(v -> onBackPressed());
    }

    /**
     * A dialog with one or two buttons; a button shows only when its text is given.
     */
    public void showAlertDialog(String title, String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        DialogUtils.showCancelableDialog(this, title, message, negativeText, positiveText, negativeListener, positiveListener);
    }
}
