/*
 * Drives the settings screen: it inflates the layout, sends every row to one click handler, and
 * keeps the labels and the login/logout text in line with the login cache and the chosen language.
 * Account rows check the cached login token and open the login activity when it is empty, and
 * results returned through onActivityResult show a short fading notice. Choosing a language in the
 * bottom sheet stores the key in the cache, applies the locale, broadcasts "language_changed" and
 * relabels the screen through refreshUI. A receiver registered in onCreateView and unregistered in
 * onDestroy switches the button to logout on "login_success", while logout itself runs from a
 * confirmation dialog that clears the login and shopping bill caches.
 */
package com.aldano.gui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoCuisinePreferenceActivity;
import com.aldano.gui.activity.AldanoDinerDetailsActivity;
import com.aldano.zenrira.activity.AldanoEditPasswordActivity;
import com.aldano.zenrira.activity.AldanoEditProfileActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.activity.AldanoPaymentInfoActivity;
import com.aldano.gui.activity.AldanoPrivacyActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.adapter.AldanoSettingLanguageChangeListAdapter;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.utils.AldanoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment - 設定
 */
public class AldanoSettingFragment extends AldanoBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // layout頂端半鈦幕的提示
    private TextView settingNotificationTextView;

    // 設定 - 修改
    private TextView settingProfileTitle, settingEditPersonalDetail,
            settingEditPassword;

    // 設定 - 私人
    private TextView settingDinerManagement, settingPaymentInformation,
            settingPrivacy, cuisinePreference;

    // 配合信用卡款使用
    private View settingPaymentInformationView;

    // 設定 - 多語文
    private TextView settingChangeLanguageTitle, settingChangeLanguage;

    // 設定 - 約我們
    private TextView settingAboutUs;

    // 修改語言的Dialog - Layout
    private BottomSheetDialog languageChangeDialog;

    // 設定 - 登入登出
    private TextView settingLogin;

    // 修改語言的Dialog - List Adapter
    private AldanoSettingLanguageChangeListAdapter languageChangeAdapter;

    // BroadcastReceiver for Login
    private SettingBroadcastReceiver settingBroadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The action bar may be absent, so the title is only set when one exists; refreshUI sets
        // it again from the current locale's string.
        ActionBar actionBar = getAldanoSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.fragment_setting_app_bar_title);
        }

        View view = inflater.inflate(R.layout.fragment_setting, container,
                false);

        // initView assigns every view field and builds the language dialog, and the payment
        // visibility toggle, refreshUI and the click handlers all use those fields, so this call
        // has to come first.
        initView(view);

        // 若城市內可使用信用卡功能，則顯示地約相關元件
        if (getAldanoCityCache().isCityVoucherAvailable()) {

            // The payment row and its companion view keep whatever visibility the layout gives
            // them unless the city cache reports isCityVoucherAvailable as true; nothing in this
            // class hides them again.
            settingPaymentInformation.setVisibility(View.VISIBLE);

            settingPaymentInformationView.setVisibility(View.VISIBLE);
        }

        // Fills every label from resources and picks the login or logout text from the current
        // login state.
        refreshUI();

        // 註冊廣播，接收登入結果
        settingBroadcastReceiver = new SettingBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();

        // Only "login_success" is listened for; after a logout, displayLogoutDialog updates the
        // button itself, so the receiver needs no logout action.
        intentFilter.addAction("login_success");

        // Registered on the base context, not tied to the fragment's lifecycle, so it has to be
        // unregistered in onDestroy; the field is kept for that purpose.
        getAldanoBaseContext().registerReceiver(settingBroadcastReceiver,
                intentFilter);

        // MixPanel
        getMixpanelAPI().track("Setting_View");

        return view;
    }

    /**
     * Starts the Mixpanel timer for "View_Setting"; the track call with the same name in onStop
     * reports the elapsed time, so the two event names must stay identical.
     */
    @Override
    public void onStart() {
        super.onStart();

        // 計算Fragment所持續時間
        getMixpanelAPI().timeEvent("View_Setting");
    }

    @Override
    public void onStop() {
        super.onStop();

        // 計算Fragment所持續時間
        getMixpanelAPI().track("View_Setting");
    }

    /**
     * Only delegates to the base class; labels are refreshed from onCreateView, the language
     * choice and the login receiver, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is only created in onCreateView, so the check covers a fragment destroyed
        // before its view was ever built.
        if (settingBroadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(settingBroadcastReceiver);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // The home button does not navigate back; it broadcasts "broadcast_drawer_layout_clicked"
        // and leaves the handling to whoever receives it, returning true either way so the event
        // is consumed even when the fragment has no activity and nothing is sent.
        case android.R.id.home:

            FragmentActivity fragmentActivity = getActivity();

            if (fragmentActivity != null) {

                fragmentActivity.sendBroadcast(new Intent(
                        "broadcast_drawer_layout_clicked"));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single handler for every row given this fragment as listener in initView, keyed on the view
     * id. The login token is read once before the switch and shared by all account rows.
     */
    @Override
    public void onClick(View view) {

        // 使用者登入Token
        final String loginToken = getUserLoginCache().getLoginToken();

        // 那個View被點選
        switch (view.getId()) {

        // 多語言更換
        case R.id.fragment_setting_change_language: {

            // MixPanel
            getMixpanelAPI().track("Setting_Language_Click");

            // The dialog is built in initView, so it exists once the view does; the check only
            // guards a tap that arrives earlier.
            if (languageChangeDialog != null) {

                languageChangeDialog.show();
            }
        }
            break;

        // 登入或登出
        case R.id.fragment_setting_login: {

            // The "Type" property records which branch ran, decided by isLogin at the moment of
            // the tap, and the event is sent after the dialog or login screen has been launched.
            Map<String, Object> mixpanelMap = new HashMap<String, Object>();

            if (getUserLoginCache().isLogin()) {

                mixpanelMap.put("Type", "Logout");

                // Logging out waits for confirmation in the dialog; nothing is cleared by this tap
                // itself.
                displayLogoutDialog();

            } else {

                mixpanelMap.put("Type", "Login");

                // 跳至登入畫面
                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                // Request code 0 is used by every launch in this class; onActivityResult tells the
                // outcomes apart by result code instead.
                startActivityForResult(intent, 0);
            }

            // MixPanel
            getMixpanelAPI().trackMap("Setting_Login_Click", mixpanelMap);
        }
            break;

        // 修改個人資料 - Edit Personal Details
        case R.id.fragment_setting_edit_personal_details: {

            // MixPanel
            getMixpanelAPI().track("Setting_Edit_Personal_Details_Click");

            // Same gate as the password, payment, diner and privacy rows: TextUtils.isEmpty treats
            // a null or empty token as logged out, so the login screen opens in place of the
            // target screen.
            if (TextUtils.isEmpty(loginToken)) {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                startActivityForResult(intent, 0);

            } else {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoEditProfileActivity.class);

                startActivityForResult(intent, 0);
            }
        }
            break;

        // 修改密碼 - Edit Password
        case R.id.fragment_setting_edit_password: {

            // MixPanel
            getMixpanelAPI().track("Setting_Edit_Password_Click");

            if (TextUtils.isEmpty(loginToken)) {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                startActivityForResult(intent, 0);

            } else {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoEditPasswordActivity.class);

                startActivityForResult(intent, 0);
            }
        }
            break;

        // 付款資料 - 信用卡
        case R.id.fragment_setting_payment_info: {

            // MixPanel
            getMixpanelAPI().track("Setting_Payment_Info_Click");

            if (TextUtils.isEmpty(loginToken)) {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                startActivityForResult(intent, 0);

            } else {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoPaymentInfoActivity.class);
                startActivityForResult(intent, 0);
            }
        }
            break;

        // Diner Management
        case R.id.fragment_setting_diner_management: {

            // MixPanel
            getMixpanelAPI().track("Settings_Diner_Management_Click");

            if (TextUtils.isEmpty(loginToken)) {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                startActivityForResult(intent, 0);

            } else {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoDinerDetailsActivity.class);
                // Started without a result, so returning from diner details never shows a notice
                // in onActivityResult; the privacy and about us screens are started the same way.
                startActivity(intent);
            }
        }
            break;

        // Cuisine Preference
        case R.id.fragment_setting_cuisine_preference: {

            // 跳至Cuisine的介面
            Intent intent = new Intent(getAldanoBaseContext(),
                    AldanoCuisinePreferenceActivity.class);
            // Unlike the other account rows this one has no login check and sends no Mixpanel
            // event before launching.
            startActivityForResult(intent, 0);
        }
            break;

        // 隱私權政策
        case R.id.fragment_setting_privacy: {

            getMixpanelAPI().track("Setting_Privacy_Click");

            if (TextUtils.isEmpty(loginToken)) {

                Intent intent = new Intent(getAldanoBaseContext(),
                        AldanoLoginActivity.class);

                startActivityForResult(intent, 0);
            } else {

                Intent intent = new Intent(getActivity(),
                        AldanoPrivacyActivity.class);

                startActivity(intent);
            }

        }
            break;

        // 關於我們
        case R.id.fragment_setting_about_us: {

            // MixPanel
            getMixpanelAPI().track("Setting_About_Click");

            // Offline, the user only gets the no-network dialog; online, the page opens only if
            // all four values checked below are non-empty, and otherwise the tap does nothing.
            if (AldanoUtils.isOnline(getAldanoBaseContext())) {

                AldanoCache aldanoCache = new AldanoCache(getAldanoBaseContext());

                // App Version
                final String appVersion = AldanoUtils
                        .getVersionName(getAldanoBaseContext());

                // 是否有擁有對應資料
                if (!TextUtils.isEmpty(appVersion)
                        && !TextUtils.isEmpty(getAldanoCityCache().getCityCode())
                        && !TextUtils.isEmpty(aldanoCache.getDeviceId())
                        && !TextUtils.isEmpty(aldanoCache.getI18Language())) {

                    // The country URL segment is lowercased and the other values go in as they
                    // are, in format order: city code as country_code, app version, device id and
                    // language, with source fixed to android. For example a segment "XY", city
                    // code "C1" and language "L" give a path starting /xy/about with
                    // country_code=C1 and ending lang=L.
                    final String url = String
                            .format("http://www.dining-app.example/%s/about?country_code=%s&appVersionInfo=%s&deviceInfo=%s&source=android&lang=%s",
                                    getAldanoCityCache().getCityCountryURL()
                                            .toLowerCase(), getAldanoCityCache()
                                            .getCityCode(), appVersion,
                                    aldanoCache.getDeviceId(), aldanoCache
                                            .getI18Language());

                    // 建立intent
                    Intent intent = new Intent(getAldanoBaseContext(),
                            AldanoWebViewActivity.class);

                    // 網址和Title
                    AldanoShareBean shareBean = new AldanoShareBean();

                    // The bean carries the URL and the about-us title to AldanoWebViewActivity
                    // under the "share_bean" extra, so that key has to match the one the web view
                    // screen reads.
                    shareBean.setShareBrowserURLString(url);

                    shareBean.setShareBrowserTitleString(getAldanoBaseContext()
                            .getString(R.string.about_us_app_bar));

                    // 將資料設置到Intent
                    intent.putExtra("share_bean", shareBean);

                    // 跳轉
                    startActivity(intent);
                }

            } else {

                // The base activity supplies the no-network dialog; no page is opened on this
                // path.
                getAldanoBaseActivity().showNoNetworkAlertDialog();
            }
        }
            break;
        default:
            break;
        }

    }

    /**
     * Set as item listener only when initView built the adapter, so languageChangeAdapter is
     * non-null whenever this runs. The dialog is dismissed before any check, so tapping the
     * current language just closes the sheet.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Cancel the Dialog
        languageChangeDialog.dismiss();

        // 取得選擇是那個Language
        String languageKey = languageChangeAdapter.getItem(position);

        // 重複值
        if (TextUtils.equals(getAldanoCache().getI18Language(), languageKey)) {

            // Picking the language already stored ends here, with no event, no locale change and
            // no broadcast.
            return;
        }

        // 是否是正常的值
        if (!TextUtils.isEmpty(languageKey)) {

            // Reached only for a new, non-empty key. The key is saved before setLocale runs, and
            // the "language_changed" broadcast and refreshUI follow only when setLocale returns
            // true; if it returns false the new key stays saved while this screen keeps its old
            // labels.
            Map<String, Object> mixpanelMap = new HashMap<String, Object>();

            mixpanelMap.put("Language_Name", languageKey);

            // MixPanel
            getMixpanelAPI().trackMap("Setting_Language_Changed", mixpanelMap);

            // 儲存更改的值
            getAldanoCache().setI18Language(languageKey);

            WebView webView = new WebView(getAldanoBaseActivity());

            // 釋放
            webView.destroy();

            // Set the Locale
            if (AldanoUtils.setLocale(getAldanoCache(), getAldanoBaseContext())) {

                // Refresh the UI
                getAldanoBaseContext().sendBroadcast(
                        new Intent("language_changed"));

                // Refresh Main UI
                refreshUI();
            }
        }
    }

    /**
     * Branches on resultCode, not requestCode: every launch here uses request code 0, so the code
     * the child activity returns picks the message, 201 for password, 202 for profile and 203 for
     * cuisine. Any other result, a cancel included, shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {

        // 修改個人資料
        case 202: {

            settingNotificationTextView.setText(getAldanoBaseContext()
                    .getString(R.string.edit_profile_has_been_changed));

            settingNotificationTextView.setVisibility(View.VISIBLE);

            // Despite the name, alpha runs from 1 to 0, so the notice appears fully opaque and
            // fades out over 3000 ms; setFillAfter keeps it transparent while its visibility stays
            // VISIBLE, and the next notice replaces the text and restarts from opaque.
            AlphaAnimation fadeIn = new AlphaAnimation(1, 0);

            fadeIn.setDuration(3000);

            fadeIn.setFillAfter(true);

            settingNotificationTextView.startAnimation(fadeIn);
        }
            break;

        // 修改Cuisine Preference
        case 203: {

            settingNotificationTextView.setText(getAldanoBaseContext().getString(
                    R.string.activity_cuisine_preference_edit_has_been_changed));

            settingNotificationTextView.setVisibility(View.VISIBLE);

            AlphaAnimation fadeIn = new AlphaAnimation(1, 0);

            fadeIn.setDuration(3000);

            fadeIn.setFillAfter(true);

            settingNotificationTextView.startAnimation(fadeIn);
        }
            break;

        // 修改密碼
        case 201: {

            // Same fade sequence as the profile and cuisine cases, with the password message.
            settingNotificationTextView.setText(getAldanoBaseContext()
                    .getString(R.string.edit_password_has_been_changed));

            settingNotificationTextView.setVisibility(View.VISIBLE);

            AlphaAnimation fadeIn = new AlphaAnimation(1, 0);

            fadeIn.setDuration(3000);

            fadeIn.setFillAfter(true);

            settingNotificationTextView.startAnimation(fadeIn);
        }
            break;

        default:
            break;
        }

    }

    /**
     * Looks up each row, applies its font and, for tappable rows, makes this fragment the click
     * listener; the two section titles, the notice and the payment companion view get none. It
     * also builds the language bottom sheet once, so the dialog and its adapter last as long as
     * this view.
     */
    private void initView(View view) {

        // Setting - 修改個人資料
        settingProfileTitle = (TextView) view
                .findViewById(R.id.fragment_setting_profile_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingProfileTitle,
                "OpenSans-Bold.ttf");

        settingEditPersonalDetail = (TextView) view
                .findViewById(R.id.fragment_setting_edit_personal_details);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingEditPersonalDetail,
                "OpenSans-Regular.ttf");
        settingEditPersonalDetail.setOnClickListener(this);

        settingEditPassword = (TextView) view
                .findViewById(R.id.fragment_setting_edit_password);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingEditPassword,
                "OpenSans-Regular.ttf");
        settingEditPassword.setOnClickListener(this);

        settingDinerManagement = (TextView) view
                .findViewById(R.id.fragment_setting_diner_management);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingDinerManagement,
                "OpenSans-Regular.ttf");
        settingDinerManagement.setOnClickListener(this);

        settingPaymentInformation = (TextView) view
                .findViewById(R.id.fragment_setting_payment_info);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingPaymentInformation,
                "OpenSans-Regular.ttf");
        settingPaymentInformation.setOnClickListener(this);

        // Plain view with no font or listener; onCreateView only toggles its visibility together
        // with the payment row.
        settingPaymentInformationView = view
                .findViewById(R.id.fragment_setting_payment_info_view);

        cuisinePreference = (TextView) view
                .findViewById(R.id.fragment_setting_cuisine_preference);
        AldanoUtils.applyFont(getAldanoBaseContext(), cuisinePreference,
                "OpenSans-Regular.ttf");
        cuisinePreference.setOnClickListener(this);

        settingPrivacy = (TextView) view
                .findViewById(R.id.fragment_setting_privacy);

        AldanoUtils.applyFont(getAldanoBaseContext(), settingPrivacy,
                "OpenSans-Regular.ttf");
        settingPrivacy.setOnClickListener(this);

        // Setting - 語言更換
        settingChangeLanguageTitle = (TextView) view
                .findViewById(R.id.fragment_setting_select_language_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingChangeLanguageTitle,
                "OpenSans-Bold.ttf");

        settingChangeLanguage = (TextView) view
                .findViewById(R.id.fragment_setting_change_language);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingChangeLanguage,
                "OpenSans-Regular.ttf");
        settingChangeLanguage.setOnClickListener(this);

        // 關於我們
        settingAboutUs = (TextView) view
                .findViewById(R.id.fragment_setting_about_us);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingAboutUs,
                "OpenSans-Regular.ttf");
        settingAboutUs.setOnClickListener(this);

        // 登入登出
        settingLogin = (TextView) view.findViewById(R.id.fragment_setting_login);
        settingLogin.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingLogin,
                "OpenSans-Regular.ttf");

        // 半透明提示的layout
        settingNotificationTextView = (TextView) view
                .findViewById(R.id.fragment_settings_notification_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(),
                settingNotificationTextView,
                "OpenSans-Semibold.ttf");
        // Starts hidden; onActivityResult makes it visible for a change notice.
        settingNotificationTextView.setVisibility(View.GONE);

        // 建立多語言的BottomSheetDialog（下層抽出式）
        languageChangeDialog = new BottomSheetDialog(getAldanoBaseActivity());
        // The sheet's child views exist only after setContentView, which is why the lookups below
        // go through languageChangeDialog and not through the fragment view.
        languageChangeDialog
                .setContentView(R.layout.fragment_setting_language_change_dialog);

        // 修改語言的Dialog - Head - 取消按鈕
        TextView fragmentSettingChangeLanguageDialogHeadCancelTextView = (TextView) languageChangeDialog
                .findViewById(R.id.fragment_setting_change_language_dialog_head_cancel_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(),
                fragmentSettingChangeLanguageDialogHeadCancelTextView,
                "OpenSans-Bold.ttf");

        // The cancel text only dismisses the sheet and changes no language.
        if (fragmentSettingChangeLanguageDialogHeadCancelTextView != null) {

            fragmentSettingChangeLanguageDialogHeadCancelTextView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Cancel the Dialog
                            if (languageChangeDialog != null) {

                                languageChangeDialog.dismiss();
                            }
                        }
                    });
        }

        // 修改語言的Dialog - Head - 標題
        TextView fragmentSettingChangeLanguageDialogHeadTitleTextView = (TextView) languageChangeDialog
                .findViewById(R.id.fragment_setting_change_language_dialog_head_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(),
                fragmentSettingChangeLanguageDialogHeadTitleTextView,
                "OpenSans-Bold.ttf");

        // 支援的語言列表
        ListView fragmentSettingChangeLanguageDialogListView = (ListView) languageChangeDialog
                .findViewById(R.id.fragment_setting_change_language_dialog_listview);

        if (fragmentSettingChangeLanguageDialogListView != null) {

            // 多語言的Key以及Value資料
            String[] languageValuesArray = getAldanoCache()
                    .getLanguageValuesArray();

            String[] languageKeysArray = getAldanoCache().getLanguageKeysArray();

            // The list gets an adapter and item listener only when both arrays are non-empty;
            // otherwise the sheet opens with an empty list and onItemClick never fires.
            if (languageValuesArray != null && languageValuesArray.length > 0
                    && languageKeysArray != null && languageKeysArray.length > 0) {

                // Arrays.asList wraps each array as a fixed-size list; keys and values are passed
                // as parallel lists, so position i pairs key i with display name i, and
                // getItem(position) is used as the language key.
                List<String> languageValuesList = Arrays.asList(getAldanoCache()
                        .getLanguageValuesArray());
                List<String> languageKeysList = Arrays.asList(getAldanoCache()
                        .getLanguageKeysArray());

                // Adapter
                languageChangeAdapter = new AldanoSettingLanguageChangeListAdapter(
                        getAldanoBaseContext(), languageKeysList, languageValuesList);

                // 放入Adapter
                fragmentSettingChangeLanguageDialogListView
                        .setAdapter(languageChangeAdapter);

                // Listener
                fragmentSettingChangeLanguageDialogListView
                        .setOnItemClickListener(this);
            }
        }
    }

    /**
     * Rewrites every label from the current locale's resources, which is what makes a language
     * change show on this screen without recreating it. The work runs between the loading dialog
     * shown first and dismissed last, and is called from onCreateView and after a successful
     * locale change.
     */
    private void refreshUI() {

        // Progressbar
        showDialogWithMessage(getString(R.string.loading));

        // 個人資料
        settingProfileTitle.setText(getAldanoBaseContext().getString(
                R.string.setting_profile_title));

        settingEditPersonalDetail.setText(getAldanoBaseContext().getString(
                R.string.setting_edit_personal_details));

        settingEditPassword.setText(getAldanoBaseContext().getString(
                R.string.setting_edit_password));

        settingDinerManagement.setText(getAldanoBaseContext().getString(
                R.string.setting_diner_management));

        settingPaymentInformation.setText(getAldanoBaseContext().getString(
                R.string.setting_payment_information));

        cuisinePreference.setText(getAldanoBaseContext().getString(
                R.string.fragment_setting_cuisine_preference_title));

        settingPrivacy.setText(getAldanoBaseContext().getString(
                R.string.setting_privacy));

        // 語言
        settingChangeLanguageTitle.setText(getAldanoBaseContext().getString(
                R.string.setting_language_title));

        settingAboutUs.setText(getAldanoBaseContext().getString(
                R.string.setting_about_us));

        // This login text is overwritten just below, so the final text always follows the login
        // cache.
        settingLogin.setText(getAldanoBaseContext().getString(
                R.string.setting_login));

        // 目前使用的語言
        setSettingCurrentLanguageDisplay();

        // 重設登入登出按鈕的文字
        if (getUserLoginCache().isLogin()) {

            settingLogin.setText(getAldanoBaseContext().getString(
                    R.string.setting_logout));

        } else {

            settingLogin.setText(getAldanoBaseContext().getString(
                    R.string.setting_login));
        }

        // AppBar Title
        ActionBar actionBar = getAldanoSupportActionBar();

        if (actionBar != null) {

            actionBar.setTitle(getAldanoBaseContext().getString(
                    R.string.fragment_setting_app_bar_title));
        }

        // Progressbar
        dismissBaseProgressDialog();
    }

    // 顯示登出確認的Dialog
    private void displayLogoutDialog() {

        new AlertDialog.Builder(getAldanoBaseActivity())
                .setTitle(
                        getAldanoBaseContext().getString(R.string.setting_logout))
                .setMessage(
                        getAldanoBaseContext().getString(
                                R.string.setting_logout_tip))
                .setNegativeButton(
                        getAldanoBaseContext().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            // Cancel has an empty listener, so it only closes the dialog and
                            // leaves the login state as it was.
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        })
                .setPositiveButton(
                        getAldanoBaseContext().getString(R.string.setting_confirm),
                        new DialogInterface.OnClickListener() {

                            // Confirm runs the logout steps in order: the button text goes back to
                            // login at once, since the receiver here only handles login_success; a
                            // "logout" broadcast goes out; then the login cache is cleared and the
                            // shopping bill cache is set to an empty string before the toast.
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // 設定手動修改UI
                                settingLogin.setText(getAldanoBaseContext()
                                        .getString(R.string.setting_login));

                                // Broadcast for Logout
                                getAldanoBaseContext().sendBroadcast(
                                        new Intent("logout"));

                                // 刪除登入的快取資料
                                getUserLoginCache().logout();
                                getAldanoShopCache().setShoppingBillCache("");

                                // 登出 Toast
                                Toast.makeText(
                                        getAldanoBaseContext(),
                                        getAldanoBaseContext().getString(
                                                R.string.login_logout),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }).create().show();
    }

    // 更改目前使用的語言
    private void setSettingCurrentLanguageDisplay() {

        // 多語言的Key以及Value資料
        String[] languageKeysArray = getAldanoCache().getLanguageKeysArray();
        // Resolves the display name of the stored language; if either array or the current key is
        // empty, the language label keeps its existing text.
        String[] languageValuesArray = getAldanoCache().getLanguageValuesArray();

        String currentLanguage = getAldanoCache().getI18Language();

        if (languageKeysArray != null && languageKeysArray.length > 0
                && languageValuesArray != null && languageValuesArray.length > 0
                && !TextUtils.isEmpty(currentLanguage)) {

            // Starting at 0 means the first display name is used when no key matches the current
            // language.
            int index = 0;

            // Find the position where are the same in the keys and Values
            // Array.
            for (int i = 0; i < languageKeysArray.length; i++) {

                // Matching is by prefix and the loop does not stop at a hit, so the last matching
                // key wins; for keys ["en", "zh"] and current language "zh_TW", only i=1 matches
                // and index becomes 1.
                if (currentLanguage.startsWith(languageKeysArray[i])) {

                    index = i;
                }
            }

            // Set the Text Display.
            if (index < languageKeysArray.length) {

                // Reads the value at the key's index, relying on the values array keeping the same
                // order as the keys.
                String currentLanguageDisplay = languageValuesArray[index];

                // Value Display.
                if (!TextUtils.isEmpty(currentLanguageDisplay)) {

                    // Set current Language Text for Display.
                    settingChangeLanguage.setText(currentLanguageDisplay);
                }
            }
        }
    }

    /**
     * Inner class, so it reaches the fragment's caches and settingLogin directly.
     */
    private class SettingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Null or empty actions are ignored and the action is compared case-insensitively; the
            // button only switches to logout when the login cache confirms the login, and this
            // receiver never switches it back.
            String action = intent.getAction();

            // Intent is True.
            if (!TextUtils.isEmpty(action)) {

                // Login Success
                if (action.equalsIgnoreCase("login_success")) {

                    // 判斷是否有登入
                    if (getUserLoginCache().isLogin()) {

                        // 設定按鈕為登出
                        settingLogin.setText(getAldanoBaseContext().getString(
                                R.string.setting_logout));
                    }
                }
            }
        }
    }

}
