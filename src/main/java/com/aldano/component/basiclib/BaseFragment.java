package com.aldano.component.basiclib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.trello.rxlifecycle3.components.support.RxFragment;

import app.network.ErrorNotifier;
import lifecycle.LifecycleDispatcher;
import router.Router;
import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ShopCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.json.ClickGuard;

/**
 * Base fragment that provides common functionality for all Aldano fragments.
 * <p>
 * This abstract class serves as the base fragment for various app features,
 * handling shared behaviors such as UI setup, user interactions, network requests,
 * and lifecycle management.
 */
public abstract class BaseFragment extends RxFragment implements Observer, AldanoHTTPRequestListener {

    public BaseActivity activity;
    public AldanoBaseActivity aldanoActivity;
    public View rootView;
    public Handler handler;
    public Context context;
    public LifecycleDispatcher lifecycleDispatcher;

    /**
     * Primary constructor for the BaseFragment.
     * <p>
     * Use this constructor when the fragment does not require arguments.
     */
    public BaseFragment() {}

    /**
     * Initializes the fragment's data.
     * <p>
     * Custom initialization logic should be implemented in subclasses.
     */
    public abstract void initData();

    /**
     * Handles click events.
     * <p>
     * Subclasses should implement specific click handling logic.
     *
     * @param viewId The ID of the clicked view.
     */
    public abstract void onViewClicked(int viewId);

    /**
     * Initializes the fragment's view components.
     * <p>
     * Subclasses should override this method to initialize UI elements.
     */
    public abstract void initView();

    /**
     * Provides the layout resource ID for the fragment.
     *
     * @return The layout resource ID.
     */
    public abstract int getLayoutId();

    /**
     * Attaches the fragment to a context.
     * <p>
     * Identifies the parent activity and initializes necessary dependencies.
     *
     * @param context The context to which the fragment is being attached.
     */
    @Override
    public void onAttach(Context context) {
        // A BaseActivity host gets the application context, while a AldanoBaseActivity host keeps
        // the activity itself as the context.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            this.context = AldanoBaseApplication.instance;
        } else if (context instanceof AldanoBaseActivity) {
            this.aldanoActivity = (AldanoBaseActivity) context;
            this.context = context;
        }
        // The dispatcher is built before super.onAttach, so it exists when onCreate calls
        // dispatchCreate. With any other host type, both activity fields stay null and the context
        // is null.
        lifecycleDispatcher = new LifecycleDispatcher(this, this.context);
        super.onAttach(context);
    }

    /**
     * Called when the fragment is created.
     * <p>
     * Sets up the option menu and dispatches lifecycle callbacks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass takes part in the options menu by default.
        this.setHasOptionsMenu(true);
        lifecycleDispatcher.dispatchCreate();
    }

    /**
     * Inflates and initializes the fragment's view hierarchy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // initView and initData then run against rootView, in that order.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    /**
     * Called when the fragment is destroyed; dismisses the parent activity's progress dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the host's shared progress dialog, so a spinner started by this fragment does not
        // outlive it. The dialog is shared by the whole activity.
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    /**
     * Called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleDispatcher.dispatchResume();
    }


    /**
     * Called when the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles click event binding.
     * <p>
     * This implementation intercepts rapid clicks and delegates handling to subclasses.
     */
    public View.OnClickListener clickListener = view -> {
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        onViewClicked(view.getId());
    };

    /**
     * Binds click events to multiple views.
     *
     * @param ids Resource IDs of views to attach click listeners.
     */
    public void bindClickIds(int... ids) {
        for (int id : ids) {
            // Views are looked up in rootView, so this works only after onCreateView and only for
            // ids inside the fragment's layout.
            rootView.findViewById(id).setOnClickListener(clickListener);
        }
    }

    /**
     * Binds click events to multiple view instances.
     *
     * @param views Views to attach click listeners.
     */
    public void bindClickViews(final View... views) {
        for (final View view : views) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Displays a default progress indicator.
     * <p>
     * Delegates to either the parent activity or aldano activity.
     */
    public void showProgressDialog() {
        if (activity != null) {
            activity.showDefaultProgress();
        } else if (aldanoActivity != null) {
            aldanoActivity.showDefaultProgress();
        }
    }

    /**
     * Displays a progress dialog with a dismiss listener.
     *
     * @param listener Listener to handle dismiss events.
     */
    public void showProgressDialogWithListener(final DialogInterface.OnDismissListener listener) {
        if (activity != null) {
            activity.showProgressDialog(listener);
        } else if (aldanoActivity != null) {
            aldanoActivity.showProgress(listener);
        }
    }

    /**
     * Displays a network error dialog.
     * <p>
     * Delegates the action to either the parent activity or the aldano activity.
     */
    public void showNetworkErrorDialog() {
        if (activity != null) {
            activity.showNetworkErrorDialog();
        } else if (aldanoActivity != null) {
            // A AldanoBaseActivity host gets reportPage() rather than a network error dialog.
            aldanoActivity.reportPage();
        }
    }

    /**
     * Dismisses the progress dialog.
     * <p>
     * Delegates the action to either the parent activity or the aldano activity.
     */
    public void dismissProgressDialog() {
        if (activity != null) {
            activity.dismissProgressDialog();
        } else if (aldanoActivity != null) {
            aldanoActivity.dismissProgress();
        }
    }

    /**
     * Provides a LayoutInflater instance.
     * <p>
     * Retrieves the appropriate instance based on the associated activity type.
     *
     * @return A LayoutInflater instance.
     */
    public LayoutInflater obtainLayoutInflater() {
        if (activity != null) {
            return activity.obtainLayoutInflater();
        } else if (aldanoActivity != null) {
            // With no host activity, the inflater falls back to the application context, which
            // carries no activity theme.
            return LayoutInflater.from(aldanoActivity);
        }
        return LayoutInflater.from(AldanoBaseApplication.instance);
    }

    /**
     * Retrieves an appropriate Handler instance.
     * <p>
     * Determines the handler based on the hosting activity type.
     *
     * @return A Handler instance.
     */
    public Handler obtainHandler() {
        if (activity != null) {
            handler = activity.obtainMainHandler();
        } else if (aldanoActivity != null) {
            // The field is overwritten on each call; with no host, the last stored handler (or
            // null) is returned.
            handler = aldanoActivity.uiHandler;
        }
        return handler;
    }

    /**
     * Handles network errors encountered during fragment operations.
     * <p>
     * Delegates error handling to the appropriate activity.
     *
     * @param aldanoNetworkError The network error.
     */
    public void handleNetworkError(AldanoNetworkError aldanoNetworkError) {
        if (activity != null) {
            activity.handleNetworkError(aldanoNetworkError);
        } else if (aldanoActivity != null) {
            aldanoActivity.showNetworkError(aldanoNetworkError);
        }
    }

    /**
     * Opens a given path using the parent activity.
     * <p>
     * This method delegates the handling of the path to the activity that this fragment is attached to.
     *
     * @param path The path to be opened.
     */
    public void openPath(String path) {
        // Delegates the open path operation to the attached activity.
        if (activity != null) {
            activity.openPath(path);
        } else if (aldanoActivity != null) {
            Router.getInstance().openUri(aldanoActivity, path, null, 0);
        }
    }

    /**
     * Opens a new path with specific flags using the parent activity.
     * <p>
     * The flags can be used to modify the behavior of the path opening operation.
     *
     * @param path The path to be opened.
     * @param flag The flag to modify the opening behavior.
     */
    public void openPathWithFlags(String path, int flag) {
        // Delegates the open path with flags operation to the attached activity.
        if (activity != null) {
            activity.openPathWithFlags(path, flag);
        } else if (aldanoActivity != null) {
            Router.getInstance().openUri(aldanoActivity, path, null, flag);
        }
    }

    /**
     * Opens a new path with a bundle of extras using the parent activity.
     * <p>
     * The bundle can contain extra data that needs to be passed to the new path.
     *
     * @param path  The path to be opened.
     * @param bundle The bundle containing extra data.
     */
    public void openPathWithBundle(String path, Bundle bundle) {
        // Delegates the open path with bundle operation to the attached activity.
        if (activity != null) {
            activity.openPathWithBundle(path, bundle);
        } else if (aldanoActivity != null) {
            Router.getInstance().openUri(aldanoActivity, path, bundle, 0);
        }
    }

    /**
     * Opens a new path with both a bundle of extras and specific flags using the parent activity.
     * <p>
     * The bundle can contain extra data, and the flags can modify the opening behavior.
     *
     * @param path  The path to be opened.
     * @param bundle The bundle containing extra data.
     * @param flag  The flag to modify the opening behavior.
     */
    public void openPathWithBundleAndFlags(String path, Bundle bundle, int flag) {
        // Delegates the open path with bundle and flags operation to the attached activity.
        if (activity != null) {
            activity.openPathWithBundleAndFlags(path, bundle, flag);
        } else if (aldanoActivity != null) {
            Router.getInstance().openUri(aldanoActivity, path, bundle, flag);
        }
    }

    public void onExtraData(int extraDataType, Bundle bundle) {

    }

    /**
     * Called when the HTTP request is canceled.
     *
     * <p>Passes the failure details to the error notifier.</p>
     *
     * @param key      The request identifier.
     * @param aldanoNetworkError The error details.
     */
    @Override
    public void onCancel(String key, AldanoNetworkError aldanoNetworkError) {
        // Notify the error notifier with the failure details.
        ErrorNotifier.notifyError(this, key, aldanoNetworkError);
    }


    /**
     * Called when an HTTP request succeeds.
     *
     * <p>The default implementation does nothing.</p>
     *
     * @param path            The request identifier.
     * @param response        The response from the server.
     */
    @Override
    public void onSuccess(String path, String response) {
        // Optionally, handle response or update UI based on success
    }

    /**
     * Called when an HTTP request fails.
     *
     * <p>The default implementation does nothing.</p>
     *
     * @param path            The request identifier.
     * @param aldanoNetworkError The error details.
     */
    @Override
    public void onFailure(String path, AldanoNetworkError aldanoNetworkError) {
        // Optionally, handle failure by showing error messages or logging the error details
    }

    /**
     * These accessors return the same shared singletons that the activity's accessors return.
     */
    public CityCache getCityCache() {
        return CityCache.getInstance();
    }

    public ConfigurationCache getConfigurationCache() {
        return ConfigurationCache.getInstance();
    }

    public ApiResponseCache getApiResponseCache() {
        return ApiResponseCache.getInstance();
    }

    public ShopCache getShopCache() {
        return ShopCache.getInstance();
    }

    public ShopSettingsCache getShopSettingsCache() {
        return ShopSettingsCache.getInstance();
    }

    public UserCache getUserCache() {
        return UserCache.getInstance();
    }

    public Handler getHandler() {
        return obtainHandler();
    }

    public CityCache getCountryInfo() {
        return CityCache.getInstance();
    }

    public void handleError(AldanoNetworkError e) {
        handleNetworkError(e);
    }
}
