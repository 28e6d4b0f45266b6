/*
 * Builds the settings screen. initView looks up the rows, hides the debug and environment-switch
 * rows and the tip text, and builds a bottom-sheet language picker from the cached language keys
 * and values. It then wires the clicks and calls refreshTexts to fill every label for the current
 * locale and login state. Clicks arrive in onViewClicked, which routes each row id to a helper
 * that opens another screen, a dialog or a web page. Login state is shared through the user cache
 * and the event bus: this screen registers in onRegisterEvents, unregisters in onDestroy, posts
 * logout and language_changed messages, and updates the login row when login_success arrives.
 * Picking a new language stores it, clears one cached response, re-applies the locale and
 * refreshes the texts in place.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.gui.adapter.AldanoSettingLanguageChangeListAdapter;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.share.FlutterRouter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import launcher.BookingLauncher;

import app.util.ToastUtils;
import app.util.FirebaseTokenManager;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import zenrira.R;

import router.Router;

@RouteNode(path = "/AldanoSettingsActivity", desc = "设置界面")
public class AldanoSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public TextView profileTitle;
    public TextView accountAndPasswordView;
    public TextView paymentInfoView;
    public TextView emailNotificationView;
    public TextView pushNotificationView;
    public TextView privacyPolicyView;
    public TextView termsConditionsView;
    public TextView personalRecommendView;
    public TextView versionNameView;
    public TextView languageTitle;
    public TextView changeLanguageView;
    public TextView aboutUsView;
    public TextView loginButton;
    public TextView appBarTitleView;
    public TextView notificationTextView;
    public TextView accountDeleteView;

    /**
     * Built once in initView and reused for every opening; showLanguageDialog and dismissDialog
     * both check it for null.
     */
    public BottomSheetDialog languageDialog;
    /**
     * Created only when both cached arrays are non-empty, and this activity becomes the list's
     * click listener only in that same case, so onItemClick is reached only when the adapter
     * exists.
     */
    public AldanoSettingLanguageChangeListAdapter languageAdapter;

    /**
     * Left empty: the one request this screen sends, the logout call, passes a null listener, and
     * no response is handled on this screen.
     */
    @Override
    public void onSuccess(String requestTag, String response) {

    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError e) {

    }

    /**
     * Pairs with the unregister in onDestroy; this registration is what lets onEventMessage
     * receive login_success messages.
     */
    @Override
    public void onRegisterEvents() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

        profileTitle = findViewById(R.id.fragment_setting_profile_title);
        accountAndPasswordView = findViewById(R.id.fragment_setting_account_and_password);
        paymentInfoView = findViewById(R.id.fragment_setting_payment_info);
        emailNotificationView = findViewById(R.id.fragment_setting_email_notification);
        pushNotificationView = findViewById(R.id.fragment_setting_push_notification);
        View mixpanelLayout = findViewById(R.id.mixpanel_ab_layout);
        View envSwitchLayout = findViewById(R.id.env_switch_layout);

        // Both rows are hidden at once but are still bound to click handlers below, so they
        // respond only if something makes them visible again.
        mixpanelLayout.setVisibility(View.GONE);
        envSwitchLayout.setVisibility(View.GONE);

        privacyPolicyView = findViewById(R.id.fragment_setting_privacy_policy);
        termsConditionsView = findViewById(R.id.fragment_setting_terms_conditions);
        personalRecommendView = findViewById(R.id.fragment_setting_personal_recommend);
        RelativeLayout personalRecommendLayout = findViewById(R.id.rl_personal_recommend);
        View recommendLine = findViewById(R.id.view_personal_recommend_line);
        versionNameView = findViewById(R.id.fragment_setting_version_name);
        languageTitle = findViewById(R.id.fragment_setting_select_language_title);
        changeLanguageView = findViewById(R.id.fragment_setting_change_language);
        aboutUsView = findViewById(R.id.fragment_setting_about_us);
        loginButton = findViewById(R.id.fragment_setting_login);
        accountDeleteView = findViewById(R.id.fragment_setting_account_delete);
        notificationTextView = findViewById(R.id.fragment_settings_notification_textview);

        // Stays hidden until onActivityResult shows it through showNotificationTip.
        notificationTextView.setVisibility(View.GONE);

        languageDialog = new BottomSheetDialog(activity);
        languageDialog.setContentView(R.layout.zenrira_fragment_setting_language_change_dialog);
        // The dialog's views are looked up in its own content and may be absent, hence the null
        // checks before wiring them.
        TextView cancelTextView = languageDialog.findViewById(R.id.fragment_setting_change_language_dialog_head_cancel_textview);
        if (cancelTextView != null) {
            cancelTextView.setOnClickListener(view -> {
                dismissDialog(view);
            });
        }
        ListView listView = languageDialog.findViewById(R.id.fragment_setting_change_language_dialog_listview);
        if (listView != null) {
            // Names and codes are parallel arrays: list position i shows name i and selects code
            // i.
            String[] languageName = getConfigurationCache().getLanguageValues();
            String[] code = getConfigurationCache().getLanguageKeys();
            if (languageName != null && languageName.length > 0 && code != null && code.length > 0) {
                List<String> languageNameList = Arrays.asList(languageName);
                List<String> codeList = Arrays.asList(code);
                languageAdapter = new AldanoSettingLanguageChangeListAdapter(appContext, codeList, languageNameList);
                listView.setAdapter(languageAdapter);
                listView.setOnItemClickListener(this);
            }
        }

        // The ids handled in onViewClicked match these views, plus the app-bar close icon that
        // initAppBar binds.
        bindClickViews(accountAndPasswordView, paymentInfoView, emailNotificationView,
                pushNotificationView, mixpanelLayout, envSwitchLayout,
                privacyPolicyView, termsConditionsView, personalRecommendView,
                changeLanguageView, aboutUsView, loginButton,
                accountDeleteView);

        initAppBar(appContext.getString(R.string.fragment_setting_app_bar_title));

        // The payment row's container is made visible only when the city cache allows payment;
        // otherwise it keeps the visibility set in the layout.
        if (getCityCache().isShowPayment()) {
            findViewById(R.id.fragment_setting_payment_info_layout).setVisibility(View.VISIBLE);
        }

        // Builds from the googlePlay store channel hide the personal recommendation row together
        // with its divider line.
        String channel = AppUtils.getStoreChannel(this);
        if (TextUtils.equals(channel, "googlePlay")) {
            personalRecommendLayout.setVisibility(View.GONE);
            recommendLine.setVisibility(View.GONE);
        }
        // Must run after initAppBar, because refreshTexts writes appBarTitleView, which initAppBar
        // assigns.
        refreshTexts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_activity_setting;
    }


    @Override
    public void onViewClicked(int id) {
        // The token is read on every click but used only by the account-and-password branch, where
        // an empty or null token counts as logged out.
        String token = getUserCache().getLoginToken();
        if (id == R.id.fragment_setting_account_and_password) {
            openAccountPassword(token);

        } else if (id == R.id.fragment_setting_payment_info) {
            // Payment info is opened through the notification model's index dispatch rather than a
            // route URI.
            AldanoNotificationModel.dispatchIndex(activity, "51");

        } else if (id == R.id.fragment_setting_change_language) {
            showLanguageDialog();

        } else if (id == R.id.fragment_setting_about_us) {
            openAboutUs();

        } else if (id == R.id.fragment_setting_login) {
            onLoginClick();

        } else if (id == R.id.fragment_setting_email_notification) {
            openEmailNotification();

        } else if (id == R.id.fragment_setting_privacy_policy) {
            openPrivacyPolicy();

        } else if (id == R.id.fragment_setting_terms_conditions) {
            openPrivacyPolicy();

        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();

        } else if (id == R.id.fragment_setting_push_notification) {
            // Opens the system notification settings for this app rather than an in-app page.
            AppUtils.openNotificationSettings(this);

        } else if (id == R.id.mixpanel_ab_layout) {
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoDebugMixpanelActivity", null);

        } else if (id == R.id.env_switch_layout) {
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoNetworkEnvSwitchActivity", null);

        } else if (id == R.id.fragment_setting_account_delete) {
            // Example: with base URL B and city code C, the page is B/C/feedback.
            // buildUrlWithParams appends the common request params plus ctype=user_destory, and
            // the result is dispatched as web content under index 19.
            String baseUrl = AppUtils.getBaseUrl();
            String deleteUrl = baseUrl + "/" + getCityCache().getCityCode() + "/feedback";
            HashMap<String, String> commonParams = RequestParams.getCommonParams(this);
            commonParams.put("ctype", "user_destory");
            String webUrl = RequestParams.buildUrlWithParams(deleteUrl, commonParams);
            AldanoNotificationModel.dispatchIndexWithContent(activity, "19", webUrl);
        } else if (id == R.id.fragment_setting_personal_recommend) {
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoPersonalRecommendActivity", null);
        }
    }

    /**
     * Checks connectivity first; when offline it shows the network error dialog instead of
     * navigating.
     */
    public final void openAboutUs() {
        if (AppUtils.isNetworkAvailable(appContext)) {
            AldanoNotificationModel.dispatchIndex(appContext, "18");
        } else {
            showNetworkErrorDialog();
        }
    }

    /**
     * Logged-out users are sent to the login screen instead of the email notification page,
     * without a request code, unlike the account and login rows.
     */
    public final void openEmailNotification() {
        boolean isLoggedIn = getUserCache().isLoggedIn();
        if (isLoggedIn) {
            FlutterRouter.open(this, "EmailNotificationPage");
        } else {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null);
        }
    }

    /**
     * Login state here comes from the token string, not from isLoggedIn; a missing token opens
     * login with request code 1.
     */
    public final void openAccountPassword(String token) {
        boolean loggedOut = TextUtils.isEmpty(token);
        if (loggedOut) {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null, Integer.valueOf(1));
        } else {
            BookingLauncher.openAccountAndPassword(this);
        }
    }

    /**
     * Any exception thrown by show is logged instead of being allowed to propagate.
     */
    public final void showLanguageDialog() {
        if (languageDialog != null) {
            try {
                languageDialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Same connectivity guard as openAboutUs, then dispatches a bean carrying index 62.
     */
    public final void openPrivacyPolicy() {
        if (AppUtils.isNetworkAvailable(appContext)) {
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean();
            socialNotificationBean.setIndex("62");
            AldanoNotificationModel.dispatchBean(appContext, socialNotificationBean);
        } else {
            showNetworkErrorDialog();
        }
    }

    /**
     * Returns an empty string when there is no version name, so the version row is blanked rather
     * than showing an unfilled format string.
     */
    public final String getVersionText() {
        String versionName = AppUtils.getVersionName(this);
        if (!TextUtils.isEmpty(versionName)) {
            return String.format(appContext.getString(R.string.aldano_setting_activity_version_name), versionName);
        }
        return "";
    }


    /**
     * Binding the close icon sends its id to onViewClicked, which finishes the activity.
     */
    public final void initAppBar(String title) {
        ImageView closeImageView = findViewById(R.id.app_bar_simple_navigation_imageview);

        appBarTitleView = findViewById(R.id.app_bar_simple_title_textview);

        bindClickViews(closeImageView);
        appBarTitleView.setText(title);
    }

    /**
     * Reloads all texts of the page, e.g. after the language was changed.
     */
    public final void refreshTexts() {
        // The progress indicator spans the whole refresh and is dismissed on the last line.
        showDefaultProgress();
        profileTitle.setText(appContext.getString(R.string.general));
        accountAndPasswordView.setText(appContext.getString(R.string.activity_account_and_password_title));
        paymentInfoView.setText(appContext.getString(R.string.activity_setting_payment));
        emailNotificationView.setText(appContext.getString(R.string.activity_email_notification_title));
        pushNotificationView.setText(appContext.getString(R.string.activity_push_notification_title));
        aboutUsView.setText(appContext.getString(R.string.activity_setting_about));
        privacyPolicyView.setText(appContext.getString(R.string.privacy_policy));
        termsConditionsView.setText(appContext.getString(R.string.terms_conditions));
        personalRecommendView.setText(appContext.getString(R.string.personal_recommend_title));
        languageTitle.setText(appContext.getString(R.string.setting_language_title));
        loginButton.setText(appContext.getString(R.string.setting_login));
        accountDeleteView.setText(appContext.getString(R.string.request_account_deletion));
        versionNameView.setText(getVersionText());
        ((TextView) findViewById(R.id.fragment_mixpanel_ab_debug)).setText("MixpanelABDebug");
        ((TextView) findViewById(R.id.env_switch_title)).setText("EnvSwitch");

        // Replaces the language row text with the name that matches the stored code; with no data,
        // the row keeps its previous text.
        updateLanguageLabel();

        // Logged in shows logout in red and reveals the account-deletion row; logged out shows
        // login in black and hides that row.
        boolean loginStatus = getUserCache().isLoggedIn();
        if (loginStatus) {
            loginButton.setText(appContext.getString(R.string.setting_logout));
            loginButton.setTextColor(ContextCompat.getColor(appContext, R.color.aldanoErrorRed));
            accountDeleteView.setVisibility(View.VISIBLE);
        } else {
            loginButton.setText(appContext.getString(R.string.setting_login));
            loginButton.setTextColor(ContextCompat.getColor(appContext, R.color.aldanoBlack));
            accountDeleteView.setVisibility(View.GONE);
        }

        // Set again here so the app-bar title follows a language change; initAppBar sets it only
        // once.
        appBarTitleView.setText(appContext.getString(R.string.fragment_setting_app_bar_title));
        dismissProgressDialog();
    }

    /**
     * Logged-in users get a confirmation dialog; everyone else opens login with request code 1.
     */
    public final void onLoginClick() {
        boolean isUserLogin = getUserCache().isLoggedIn();
        if (isUserLogin) {
            showLogoutConfirm();
        } else {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null, Integer.valueOf(1));
        }
    }

    public final void showLogoutConfirm() {
        showTwoButtonDialog(appContext.getString(R.string.setting_logout),
                appContext.getString(R.string.setting_logout_tip),
                appContext.getString(R.string.setting_confirm), appContext.getString(R.string.cancel),
                this::onLogoutConfirmed,
                (dialogInterface, i) -> onCancelClicked(dialogInterface, i));
    }

    /**
     * Static so it can serve as a plain dialog listener; it only cancels the dialog.
     */
    public static void onCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Updates the login row directly instead of calling refreshTexts. The logout message is posted
     * after the user cache is cleared, so subscribers that query the cache see the logged-out
     * state.
     */
    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        requestLogout();
        loginButton.setText(appContext.getString(R.string.setting_login));
        loginButton.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
        accountDeleteView.setVisibility(View.GONE);
        getUserCache().logout();
        EventBus.getDefault().post(new EventBusMessageEvent("logout"));
        ToastUtils.show(appContext.getString(R.string.login_logout));
    }

    /**
     * Each push id is added only when non-empty, so the server receives just the ids this device
     * holds; with the null listener the reply is not handled.
     */
    public final void requestLogout() {
        Map<String, String> params = RequestParams.getCommonParams(activity);
        String xiaoMiPushId = getConfigurationCache().getXiaomiId();
        String gcmPushId = getConfigurationCache().getFirebaseMessageToken();
        if (!TextUtils.isEmpty(xiaoMiPushId)) {
            params.put("xiaomi_push_id", xiaoMiPushId);
        }
        if (!TextUtils.isEmpty(gcmPushId)) {
            params.put("google_device_token", gcmPushId);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Logout", params, null);
    }

    public final void updateLanguageLabel() {
        String[] code = getConfigurationCache().getLanguageKeys();
        String[] languageName = getConfigurationCache().getLanguageValues();
        String currentLanguage = getConfigurationCache().getLanguageCode();

        // Returns early, leaving the row unchanged, when either array is null or empty or no
        // language code is stored.
        if (code == null || code.length <= 0 || languageName == null || languageName.length <= 0 || TextUtils.isEmpty(currentLanguage)) {
            return;
        }

        // The loop keeps the last key that is a prefix of the current code and falls back to index
        // 0 when none matches. Example: with keys [en, zh, zh-TW] and current code zh-TW, indexes
        // 1 and 2 both match and 2 wins; a current code of fr matches nothing and shows name 0.
        int index = 0;
        for (int i = 0; i < code.length; i++) {
            if (currentLanguage.startsWith(code[i])) {
                index = i;
            }
        }
        if (index < code.length) {
            String language = languageName[index];
            if (!TextUtils.isEmpty(language)) {
                changeLanguageView.setText(language);
            }
        }
    }

    /**
     * Fades the tip from opaque to transparent over 3000 ms; fillAfter keeps it transparent
     * afterwards even though it stays VISIBLE.
     */
    public final void showNotificationTip() {
        notificationTextView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        notificationTextView.startAnimation(alphaAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: 201, 202 and 203 show the password-changed,
        // profile-changed and cuisine-preference-changed messages, and any other code shows
        // nothing.
        switch (resultCode) {
            case 201:
                notificationTextView.setText(appContext.getString(R.string.edit_password_has_been_changed));
                showNotificationTip();
                break;
            case 202:
                notificationTextView.setText(appContext.getString(R.string.edit_profile_has_been_changed));
                showNotificationTip();
                break;
            case 203:
                notificationTextView.setText(appContext.getString(R.string.activity_cuisine_preference_edit_has_been_changed));
                showNotificationTip();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Only login_success is handled, and only
     * when the cache confirms the login; unlike refreshTexts, it leaves the text color unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("login_success".equals(event.getMessageAction())) {
            if (getUserCache().isLoggedIn()) {
                loginButton.setText(appContext.getString(R.string.setting_logout));
                accountDeleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dismissDialog(View view) {
        if (languageDialog != null) {
            DialogUtils.dismissSafely(languageDialog);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dismisses first, then returns when the chosen code equals the stored one, so picking the
        // current language again does nothing, not even analytics.
        DialogUtils.dismissSafely(languageDialog);
        String item = languageAdapter.getItem(position);
        String currentLanguage = getConfigurationCache().getLanguageCode();

        if (TextUtils.equals(currentLanguage, item)) {
            return;
        }


        Map<String, Object> data = new HashMap<>();
        // Read before setLanguageCode below, so change_from holds the old code.
        data.put("change_from", getConfigurationCache().getLanguageCode());
        data.put("change_to", item);
        AnalyticsTracker.addLocationToMap(data);
        AnalyticsTracker.trackEvent("Select_Language", data);

        if (!TextUtils.isEmpty(item)) {
            getConfigurationCache().setLanguageCode(item);
            // Removes the cached entry-API response so later reads do not reuse one stored under
            // the previous language.
            getApiResponseCache().removeResponse("api_Restaurants_Api_entry");
            FirebaseTokenManager.getInstance(AldanoSettingsActivity.this).updateLanguageTopic(item);
            // The application locale, the language_changed broadcast and the text refresh happen
            // only if applying the locale to this activity reports success; otherwise the new code
            // is stored but the screen keeps its old texts.
            boolean localeApplied = AppUtils.applyLocale(getConfigurationCache(), activity);
            if (localeApplied) {
                AppUtils.applyLocale(getConfigurationCache(), AldanoBaseApplication.instance);
                EventBus.getDefault().post(new EventBusMessageEvent("language_changed"));
                refreshTexts();
            }
        }
    }
}
