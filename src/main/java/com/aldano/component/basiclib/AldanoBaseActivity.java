/*
 * Base activity that the module screens extend. onCreate sets the self-references and a
 * main-thread uiHandler and pushes the activity onto ActivityStack, and onDestroy undoes both;
 * attachBaseContext applies the stored locale before anything else is set up. One reusable
 * progress dialog is opened through showProgress and closed by a delayed post on uiHandler or by
 * dismissProgress, so uiHandler must exist first. A dial-code bottom dialog parses the country
 * list from assets, builds a sectioned list with pinned entries, filters it as the user types, and
 * writes the picked code into a TextView. Most other methods are alternate names that forward to
 * the caches, the error notifier, the toast and the progress calls.
 */
package com.aldano.component.basiclib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldano.component.basiclib.bean.AldanoPhoneCcodeBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.AldanoContentProviderInterface;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.component.wigets.adapter.AldanoPhoneCcodeDialogAdapter;
import com.aldano.framework.utils.ActivityUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import menu.DialogHelper;
import app.json.JsonUtils;
import lifecycle.LifecycleDispatcher;
import app.network.ErrorNotifier;
import share.ShareHelper;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

public class AldanoBaseActivity extends RxAppCompatActivity implements AldanoContentProviderInterface {

    /**
     * Set to this in onCreate; getActivity, getContext, reportPage and showNetworkError all use
     * it, so before onCreate they see null.
     */
    public AldanoBaseActivity currentActivity;

    /**
     * Built on the first showProgress call and reused after that; onDestroy drops it only if it is
     * still showing.
     */
    public AlertDialog progressDialog;

    /**
     * Filled lazily by getInflater.
     */
    public LayoutInflater inflater;

    /**
     * Main-looper handler made in onCreate; it carries the progress auto-dismiss posts, and
     * onDestroy empties it.
     */
    public Handler uiHandler;

    public final String className = this.getClass().getName();

    /**
     * Built at field initialisation with this as both arguments; onCreate and onResume forward
     * create and resume to it.
     */
    public LifecycleDispatcher lifecycleDelegate = new LifecycleDispatcher(this, this);

    /**
     * Replaced by a new adapter each time initPhoneCcodeDialogView runs, so it always belongs to
     * the newest dial-code dialog.
     */
    public AldanoPhoneCcodeDialogAdapter countryCodeAdapter;

    /**
     * The full list shown while the search box is empty: a "*" header, the pinned countries, then
     * every country under its first-letter header.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> sectionedCcodeList;

    /**
     * Parsed country list in asset order, without headers; the search filters this list.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> phoneCcodeList;

    /**
     * Latest search hits, led by a header entry; rebuilt on every text change.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> searchResultList;

    // The same host under the other names the module screens use; set in onCreate.
    public Context context, mContext, activityContext;

    /**
     * Same object as currentActivity once onCreate has run.
     */
    public AldanoBaseActivity activity, mActivity;

    /**
     * Alias of uiHandler, assigned in onCreate.
     */
    public Handler handler;

    /**
     * Shows the network error dialog on currentActivity; the showNoNetwork variants route here.
     */
    public void reportPage() {
        DialogHelper.showNetworkErrorDialog(currentActivity);
    }


    public void showToast(String message, int duration) {
        ToastUtils.showToast(message, duration);
    }

    /**
     * Only reapplies the locale held in ConfigurationCache to this activity.
     */
    public void registerLifecycle() {
        AppUtils.applyLocale(getPrefs(), this);
    }

    public AldanoBaseActivity getActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return currentActivity;
    }

    public CityCache getCityCache() {
        return CityCache.getInstance();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like back; returning true marks the event handled.
        onBackPressed();
        return true;
    }

    public ConfigurationCache getPrefs() {
        return ConfigurationCache.getInstance();
    }

    public ApiResponseCache getApiResponseCache() {
        return ApiResponseCache.getInstance();
    }

    public UserCache getUserCache() {
        return UserCache.getInstance();
    }

    /**
     * Default does nothing; screens that receive data override it.
     */
    @Override
    public void onDataReceive(Bundle bundle) {

    }

    @Override
    public Bundle onDataProvide() {
        // Null tells callers there is nothing to provide.
        return null;
    }

    public void showNetworkError(AldanoNetworkError e) {
        // ErrorNotifier decides how the error is shown, with currentActivity as host.
        ErrorNotifier.handleThrowable(currentActivity, e);
    }

    public void share(AldanoShareBean data) {
        ShareHelper.share(data, currentActivity);
    }

    public void showAlert(String title, String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener positiveListener) {

        // positiveListener is passed before clickListener in this call.
        DialogUtils.showOkCancelDialog(this, title, message, positiveListener, clickListener);
    }

    public void showConfirm(String title, String message, String cancelStr, String RightStr, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener positiveListener) {

        // A button's text is passed only when its listener is non-null, so leaving a listener null
        // also drops that button's label.
        DialogUtils.showCancelableDialog(this, title, message, positiveListener == null ? null : RightStr, clickListener == null ? null : cancelStr, positiveListener, clickListener);
    }

    public void showDefaultProgress() {
        // Passes no dismiss listener, so any listener set by an earlier call stays on the reused
        // dialog.
        showProgress(null);
    }

    /**
     * 显示加载进度条
     */
    public void showProgress(DialogInterface.OnDismissListener onDismissListener) {

        // Returns early when ActivityUtils reports the activity as not alive, because showing a
        // dialog on a dead window fails.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        if (progressDialog == null) {
            // Inflated with a null root because the dialog supplies the parent.
            progressDialog = DialogUtils.createViewDialog(this, getInflater().inflate(R.layout.custom_progressbar_layout, null), true, true);
        }
        // A null listener leaves the existing one in place rather than clearing it.
        if (null != onDismissListener) {
            progressDialog.setOnDismissListener(onDismissListener);
        }
        try {
            progressDialog.show();
            // Each successful show posts its own dismiss three seconds later; posts from earlier
            // calls stay queued until they fire or onDestroy clears them.
            if (progressDialog.isShowing()) {
                // auto-dismiss after 3 seconds
                uiHandler.postDelayed(this::dismissProgress, 3000);
            }
        } catch (Exception e) {
            // Any exception from show or from the post is logged and swallowed.
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * 關閉加载进度条
     */
    public void dismissProgress() {
        // Does nothing when the dialog was never built or is already hidden, so the delayed post
        // and an explicit call can both arrive.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtils.dismissDialog(AldanoBaseActivity.this.progressDialog);
        }
    }

    /**
     * Builds a fresh bottom dialog on each call; the chosen code is written to textView as "+"
     * followed by the dial code, for example "+65".
     */
    public void showPhoneCcodeDialog(TextView textView) {

        Dialog phoneCcodeBottomDialog = new Dialog(this, R.style.phoneCcodeBottomDialog);
        View phoneCcodeBottomDialogView = LayoutInflater.from(this).inflate(R.layout.phone_ccode_bottom_dialog_layout, null);
        phoneCcodeBottomDialog.setContentView(phoneCcodeBottomDialogView);
        EditText searchEditText = phoneCcodeBottomDialogView.findViewById(R.id.dialog_country_code_search_edit_text);
        AppUtils.setTypefaceForViews(this, AldanoConstant.opensansSemiboldFont, searchEditText);
        ImageView clearSearchEditText = phoneCcodeBottomDialogView.findViewById(R.id.dialog_country_code_search_bar_clear_icon);
        // Must run before the next two lines, since it creates countryCodeAdapter and the lists
        // that setupSearch and the click listener read.
        initPhoneCcodeDialogView(phoneCcodeBottomDialogView);
        setupSearch(searchEditText, clearSearchEditText);
        countryCodeAdapter.setOnItemClickListener((v, position) -> onDialCodeSelected(searchEditText, textView, phoneCcodeBottomDialog, v, position));

        // Read after setContentView, which gives the inflated view layout params; inflated with a
        // null root, it had none.
        ViewGroup.LayoutParams params = phoneCcodeBottomDialogView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;

        phoneCcodeBottomDialogView.setLayoutParams(params);
        // 设置弹出效果

        phoneCcodeBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        phoneCcodeBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = phoneCcodeBottomDialog.getWindow().getAttributes();
        // 70% of the display height, truncated: a 2340 px display gives 1638 px.
        layoutParams.height = (int) (display.getHeight() * 0.7);
        phoneCcodeBottomDialog.getWindow().setAttributes(layoutParams);
        // Resize lets the list shrink above the keyboard, and the keyboard starts hidden until the
        // search box is tapped.
        phoneCcodeBottomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // A failed show is logged instead of crashing the screen.
            phoneCcodeBottomDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the create event after the framework's own onCreate has run.
        lifecycleDelegate.dispatchCreate();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoWhite), true);
        // A handler that is already assigned is kept.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        currentActivity = this;
        // Every alias points at this same activity.
        context = mContext = activityContext = activity = mActivity = this;
        handler = uiHandler;
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // Applied to the incoming context and to the application before wrapping, so resources
        // read from either use the stored locale; AldanoBaseApplication.instance is set in
        // Application.onCreate, which runs before any activity attaches.
        AppUtils.applyLocale(getPrefs(), newBase);
        AppUtils.applyLocale(getPrefs(), AldanoBaseApplication.instance);
        // Captured after applyLocale, so it holds the stored locale.
        final Configuration baseContext = newBase.getResources().getConfiguration();
        super.attachBaseContext(new ContextThemeWrapper(newBase, R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    // Any override configuration is overwritten wholesale with the base one, so an
                    // override passed in by AppCompat cannot bring back a different locale or
                    // other settings.
                    overrideConfiguration.setTo(baseContext);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

    @Override
    public void onResume() {
        try {
            // An exception from super.onResume is logged and swallowed so that dispatchResume
            // below still runs.
            super.onResume();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        lifecycleDelegate.dispatchResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // A hidden dialog is left referenced; only a showing one is dismissed and nulled.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }
        if (uiHandler != null) {
            // A null token removes every pending callback, including queued progress
            // auto-dismisses, so none of them runs after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public LayoutInflater getInflater() {
        if (inflater == null) {
            // getContext returns currentActivity, so this needs onCreate to have run first.
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the level on so Glide can shrink its memory caches.
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Clearing after super empties what the framework just saved, so on recreation neither
            // the activity nor its fragments get saved state back.
            outState.clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide clears its memory caches here.
        Glide.get(this).onLowMemory();
    }

    public void initPhoneCcodeDialogView(View phoneCcodeBottomDialogView){
        // Reparses the asset JSON and rebuilds both lists and the adapter on every call.
        AldanoPhoneCcodeBean phoneCcodeBean = JsonUtils.fromJson(AppUtils.readAssetCountryCodes(getContext()), AldanoPhoneCcodeBean.class);
        List<AldanoPhoneCcodeBean.CcodesDataBean> languageRankingList = new ArrayList<>();
        phoneCcodeList = phoneCcodeBean.getPhoneCcodeList();
        sectionedCcodeList = new ArrayList<>();
        // An empty start forces a header before the first country.
        String lastFirstLetter = "";

        for (int i = 0; i < phoneCcodeList.size(); i++) {
            AldanoPhoneCcodeBean.CcodesDataBean ccodesData = phoneCcodeList.get(i);
            String countryName = ccodesData.getName();
            // Each name must be non-empty, since charAt(0) is read.
            String firstLetterStr = NumberUtils.valueToString(countryName.charAt(0));

            // a section header whenever the first letter changes
            if (!firstLetterStr.equals(lastFirstLetter)) {
                // Relies on the asset listing countries grouped by initial; for example Albania,
                // Algeria, Bahamas yields [A, Albania, Algeria, B, Bahamas].
                AldanoPhoneCcodeBean.CcodesDataBean newCcodesDateBean = new AldanoPhoneCcodeBean.CcodesDataBean();
                newCcodesDateBean.setSectionType(firstLetterStr);
                sectionedCcodeList.add(newCcodesDateBean);
                lastFirstLetter = firstLetterStr;
            }

            sectionedCcodeList.add(ccodesData);

            // Matching ignores case; the matches keep asset order and also stay in their letter
            // section, so they appear twice in the list.
            if ("China".equalsIgnoreCase(countryName)
                    || "Singapore".equalsIgnoreCase(countryName)
                    || "Hong Kong(China)".equalsIgnoreCase(countryName)
                    || "Indonesia".equalsIgnoreCase(countryName)
                    || "Thailand".equalsIgnoreCase(countryName)) {
                languageRankingList.add(ccodesData);
            }
        }

        // popular countries are pinned to the top under a "*" header
        sectionedCcodeList.addAll(0, languageRankingList);
        // With the pinned entries already at the front, inserting this header at index 0 gives
        // ["*", pinned..., A, ...].
        AldanoPhoneCcodeBean.CcodesDataBean ccodesData = new AldanoPhoneCcodeBean.CcodesDataBean();
        ccodesData.setSectionType("*");
        sectionedCcodeList.add(0, ccodesData);

        RecyclerView phoneCcodeRecyclerView = phoneCcodeBottomDialogView.findViewById(R.id.dialog_country_code_search_recycler_view);

        phoneCcodeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard.
                AppUtils.hideKeyboard(null, phoneCcodeBottomDialogView);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Starts on the full sectioned list; setupSearch swaps its data later.
        countryCodeAdapter = new AldanoPhoneCcodeDialogAdapter(this, sectionedCcodeList);
        phoneCcodeRecyclerView.setLayoutManager(linearLayoutManager);
        phoneCcodeRecyclerView.setAdapter(countryCodeAdapter);

    }

    private void setupSearch(EditText searchEditText, ImageView clearSearchEditText) {

        // Clearing sets empty text, which runs afterTextChanged below and so restores the full
        // list and hides the icon.
        clearSearchEditText.setOnClickListener(v -> clearSearchText(searchEditText, v));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased here, and each name and dial code is lowercased in the test, so case
                // is ignored.
                String keyword = NumberUtils.valueToString(searchEditText.getText()).toLowerCase();
                searchResultList = new ArrayList<>();
                for (int i = 0; i < phoneCcodeList.size(); i++) {
                    final AldanoPhoneCcodeBean.CcodesDataBean item = phoneCcodeList.get(i);
                    // Names must start with the keyword while dial codes only need to contain it:
                    // "in" matches "India" but not "China", and "44" matches any dial code
                    // containing "44".
                    if (item.getName().toLowerCase().startsWith(keyword) ||
                            item.getDial_code().toLowerCase().contains(keyword)) {
                        searchResultList.add(item);
                    }
                }
                AldanoPhoneCcodeBean.CcodesDataBean ccodesData = new AldanoPhoneCcodeBean.CcodesDataBean();
                ccodesData.setSectionType(getResources().getString(R.string.activity_new_search_top_matches_section));

                // The header at index 0 keeps adapter positions equal to the list indexes that
                // onDialCodeSelected reads.
                searchResultList.add(0, ccodesData);
                // An empty keyword shows the full list again; the hit list is still rebuilt but
                // not shown.
                if (TextUtils.isEmpty(keyword)) {
                    countryCodeAdapter.setData(sectionedCcodeList);
                } else {
                    countryCodeAdapter.setData(searchResultList);
                }

                if (TextUtils.isEmpty(s.toString())) {
                    // INVISIBLE rather than GONE, so the search bar layout does not shift.
                    clearSearchEditText.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchEditText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void clearSearchText(EditText searchEditText, View v) {
        searchEditText.setText("");
        AppUtils.hideKeyboard(null, searchEditText);
    }

    /**
     * Picks a list by the same empty-text test the watcher uses, so position indexes the list the
     * adapter is showing.
     */
    private void onDialCodeSelected(EditText searchEditText, TextView dialCode, Dialog phoneCcodeBottomDialog, View v, int position) {
        if (TextUtils.isEmpty(searchEditText.getText())) {
            // Positions past the list end are ignored, but the dialog still closes.
            if(sectionedCcodeList != null && position < sectionedCcodeList.size()) {
                dialCode.setText(String.format("+%s", sectionedCcodeList.get(position).getDial_code()));
            }
        } else {
            if(searchResultList != null && position < searchResultList.size()) {
                dialCode.setText(String.format("+%s", searchResultList.get(position).getDial_code()));
            }
        }
        // Closes whether or not a code was written.
        DialogUtils.dismissDialog(phoneCcodeBottomDialog);
    }

    /**
     * showLoading and showLoadingDialog both open the default progress dialog.
     */
    public void showLoading() {
        showDefaultProgress();
    }

    public void showLoadingDialog() {
        showDefaultProgress();
    }

    /**
     * These three all close the shared progress dialog.
     */
    public void dismissLoading() {
        dismissProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void loadingDialogsDismiss() {
        dismissProgress();
    }

    /**
     * These three return this directly, unlike getActivity and getContext, which return
     * currentActivity and give null before onCreate.
     */
    public AldanoBaseActivity getActivityContext() {
        return this;
    }

    public AldanoBaseActivity getHostActivity() {
        return this;
    }

    public Context getHostContext() {
        return this;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * getAppConfig and getRegionConfig both return the CityCache singleton.
     */
    public CityCache getAppConfig() {
        return CityCache.getInstance();
    }

    public CityCache getRegionConfig() {
        return CityCache.getInstance();
    }

    public ApiResponseCache getCacheManager() {
        return ApiResponseCache.getInstance();
    }

    /**
     * Four alternate names here all return the UserCache singleton.
     */
    public UserCache getUserPreferences() {
        return UserCache.getInstance();
    }

    public UserCache getUserInfoStore() {
        return UserCache.getInstance();
    }

    public UserCache getLoginHelper() {
        return UserCache.getInstance();
    }

    public UserCache getLockManager() {
        return UserCache.getInstance();
    }

    /**
     * Five names all route to showNetworkError.
     */
    public void handleRequestError(AldanoNetworkError e) {
        showNetworkError(e);
    }

    public void handleRequestFailure(AldanoNetworkError e) {
        showNetworkError(e);
    }

    public void handleError(AldanoNetworkError e) {
        showNetworkError(e);
    }

    public void handleVolleyError(AldanoNetworkError e) {
        showNetworkError(e);
    }

    public void showVolleyError(AldanoNetworkError e) {
        showNetworkError(e);
    }

    /**
     * Three names route to reportPage's dialog, while showNoNetworkToast below shows a toast
     * instead.
     */
    public void showNetworkUnavailable() {
        reportPage();
    }

    public void showNoNetwork() {
        reportPage();
    }

    public void showNoNetworkPrompt() {
        reportPage();
    }

    public void showNoNetworkToast() {
        // Uses ToastUtils.show with the network_error string rather than the duration variant used
        // by showToast.
        ToastUtils.show(getString(R.string.network_error));
    }

    /**
     * A dialog with one or two buttons; a button shows only when its text is given.
     */
    public void showAlertDialog(String title, String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        DialogUtils.showCancelableDialog(this, title, message, negativeText, positiveText, negativeListener, positiveListener);
    }
}
