/*
 * Runs the app's main tabbed screen and drives start-up. It records install or upgrade state,
 * fetches the API entry configuration, then sends out home, user, cart, product, version and popup
 * requests. Every result comes back through onSuccess or onFailure, keyed by request tag. Location
 * results pick or confirm a city. A city change makes an EventBus round trip
 * (trigger_selected_city, then switchCity, then selected_city) that clears caches and re-requests
 * data. Boolean fields such as firstOpen, popupShown, cityChangePending and appUpdatedFlag
 * coordinate these paths across lifecycle callbacks and responses, so each place that sets one
 * must stay paired with the place that resets it.
 */
package com.aldano.gui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.analytics2.AnalyticsTracker;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ProductCache;
import app.cache.ProductCacheHelper;
import app.cache.ShopCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;

import com.aldano.component.basiclib.BaseMainActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoDeeplinkBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.profile.ProfileModuleService;
import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;
import com.aldano.component.basiclib.interfaces.search.SearchModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.wigets.bean.StylesConfigBean;
import com.aldano.component.wigets.view.RatingBarView;
import com.aldano.component.wigets.view.dialog.FirstSelectCityDialog;
import com.aldano.component.wigets.view.dialog.PermissionPromptDialog;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.Utils;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AppActivePopInfoBean;
import com.aldano.gui.bean.response.AppForceUpdateBean;
import com.aldano.gui.bean.response.AldanoNoticeVersionResponseBean;
import com.aldano.gui.bean.response.RedirectLinkBean;
import com.aldano.gui.bean.response.ShoppingCartDataBean;
import com.aldano.gui.bean.response.UserCardDetectBean;
import com.aldano.gui.update.AldanoVersionUpdateDialog;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.moengage.core.analytics.MoEAnalyticsHelper;
import com.moengage.core.model.AppStatus;
import com.moengage.inapp.MoEInAppHelper;

import app.share.FlutterRouter;

import app.booking.AldanoCommonUtils;
import app.booking.DeepLinkRouter;
import com.aldano.component.basiclib.AldanoBaseApplication;
import app.booking.PhoneVerifyHelper;
import app.booking.UserProfileManager;

import inappaction.InAppAction;
import inappaction.InAppDeepLinkAction;
import inappaction.InAppUrlAction;

import inappdata.InAppEvent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import launcher.BookingLauncher;

import branch.AnalyticsReporter;
import location.LocationHelper;
import manager.ReservationNoticeManager;

import org.greenrobot.eventbus.EventBus;

import app.abtest.RemoteConfigManager;

import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.RequestParams;

import router.Router;

import app.module.ServiceManager;

import session.UserSessionHelper;

import app.font.StyleManager;

import app.util.ApiEntryManager;
import app.util.AppUtils;
import tools.BehaviorTracker;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.PushRegistry;

import upgrade.ForceUpgradeDialog;

import app.json.JsonUtils;
import app.json.PermissionUtils;

/**
 * 主界面
 */
@RouteNode(path = "/MainActivity", desc = "主界面")
public class MainActivity extends BaseMainActivity implements AldanoHTTPRequestListener, AldanoLocationResultListener {

    /**
     * One-shot flag consumed by notifyCityCacheUpdated after the API entry succeeds. It is set by
     * onLanguageChanged and restored as true from the saved state after any recreation, because
     * onSaveInstanceState always writes true.
     */
    public boolean cityCacheUpdatePending = false;

    /**
     * Current non-Play version update dialog. showVersionUpdateDialog checks it so only one is
     * created while it is showing, and onDestroy dismisses it.
     */
    public AldanoVersionUpdateDialog content;
    /**
     * Created lazily and reused. Both the result code 1100 path and the user-info response with
     * is_bind_mobile "0" show its phone update dialog.
     */
    public PhoneVerifyHelper bindMobileDialog;
    /**
     * Set in onCreate when the stored app version differs from the running one. refreshOnStart
     * then refetches the API entry even when a cached entry exists, and clears the flag.
     */
    public boolean appUpdatedFlag = false;
    /**
     * True from switchCity until the user-info request succeeds or fails. The response handlers
     * then post selected_city and reset it. While it is true, refreshOnStart does not send its own
     * user, cart and order requests.
     */
    public boolean cityChangePending = false;
    /**
     * Rating data taken from the latest user-info response. showRatingDialog, openRateActivity and
     * submitRating read it.
     */
    public AldanoLoginBean.RatingBean ratingBean;
    /**
     * Reservation id of the last rating prompt shown by this instance, so repeated user-info
     * responses for the same reservation do not show the dialog again.
     */
    public String ratingReservationId;
    /**
     * True only on the very first launch, when no last app version is stored. It suppresses the
     * delayed notification prompt and the homepage popup request.
     */
    public boolean firstOpen = false;
    /**
     * Set once any popup (notification dialog, campaign popup, review prompt) has been shown. It
     * blocks the notification permission prompt.
     */
    public boolean popupShown = false;
    /**
     * Set by the open_third_plat_from_branch event and copied into the next login result intent.
     * buildLoginResultIntent then clears it.
     */
    public boolean openThirdPlatFromBranch = false;
    public String thirdPlatLinkUrl = null;
    /**
     * Mirrors the home page's "show top icon" event. It decides both the home tab icon and whether
     * tapping home again scrolls the feed to the top.
     */
    public boolean homeTopIconVisible;
    /**
     * Created in onRegisterEvents and used for permission results with request code 1003 and for
     * location requests. onDestroy releases it.
     */
    public LocationHelper locationPermissionHelper;

    /**
     * Only created on the Play channel when the daily prompt window allows it, so it may stay
     * null. onDestroy checks it before unregistering.
     */
    public AppUpdateManager appUpdateManager;

    public InstallStateUpdatedListener installStateListener;

    /**
     * Lazily created horizontal progress dialog for the self-hosted update download. It is reused
     * across progress events and dismissed on complete, on failure and in onDestroy.
     */
    public ProgressDialog downloadProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any saved state means this is a recreation (for example after a language change). The
        // restored flag makes the next API entry success notify observers that the city cache was
        // updated.
        if (savedInstanceState != null) {
            cityCacheUpdatePending = savedInstanceState.getBoolean("is_select_language", false);
        }
        // Install and upgrade bookkeeping runs only on a fresh launch, not on recreation. An
        // existing stored version therefore never marks a rotation or a language restart as an
        // update.
        if (savedInstanceState == null) {
            // Clears stored affiliate tracking values at each fresh launch. onDestroy clears them
            // again.
            ConfigurationCache.getInstance().saveAffTrack(null, null, null);
            String firstOpenVersion = getConfigurationCache().getLastAppVersion();
            if (TextUtils.isEmpty(firstOpenVersion)) {// 首次打开
                firstOpen = true;
                AnalyticsTracker.trackEvent("App First Open", null);
                MoEAnalyticsHelper.INSTANCE.setAppStatus(Utils.getApp(), AppStatus.INSTALL);
                getConfigurationCache().setLastAppVersion(AppUtils.getVersionName(Utils.getApp()));
            } else {
                String versionName = AppUtils.getVersionName(Utils.getApp());
                // A version change resets the three shop timestamps to 0.
                // refreshProductInfoIfStale then treats the product data as missing and does a
                // full fetch from the fixed start time.
                if (!TextUtils.equals(firstOpenVersion, versionName)) {
                    firstOpen = false;
                    ShopCache.getInstance().setLatestListTimestamp(0L);
                    ShopCache.getInstance().setSearchRequestTimestamp(0L);
                    ShopCache.getInstance().setS3ListRequestTimestamp(0L);
                    getConfigurationCache().setLastAppVersion(AppUtils.getVersionName(Utils.getApp()));
                    appUpdatedFlag = true;
                    MoEAnalyticsHelper.INSTANCE.setAppStatus(Utils.getApp(), AppStatus.UPDATE);
                }
            }
            // 定位权限及埋点统计
            if (PermissionUtils.hasLocationPermission(Utils.getApp())) {
                AnalyticsTracker.addPeopleProperty("enable_location", 1);
            } else {
                AnalyticsTracker.addPeopleProperty("enable_location", 0);
            }

            // 每次重启APP都要检验
            getConfigurationCache().setLocationChecked(false);
            // The notification permission prompt is delayed by 4000 ms. By then a first-open flag
            // or an early popup can already have set the fields that
            // showNotificationPermissionPrompt checks.
            obtainMainHandler().postDelayed(this::showNotificationPermissionPrompt, 4000);

            setupGoogleUpdate();
        }
        // The fields above are set before super.onCreate, so they already hold their launch values
        // when the base class starts its work.
        super.onCreate(savedInstanceState);

        checkPrivacyPolicy();

        // Remote config is fetched without blocking. The outcome, success flag plus any exception,
        // is only reported to the experiment manager.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> RemoteConfigManager.getInstance().reportExperiment(task.isSuccessful(), task.getException()));
        trackAppOpen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending analytics events are flushed before the helpers below are released.
        AnalyticsTracker.flush();

        if (locationPermissionHelper != null) {
            locationPermissionHelper.release();
        }

        ConfigurationCache.getInstance().saveAffTrack(null, null, null);

        dismissDownloadProgressDialog();

        dismissUpdateDialog();

        if (forceUpgradeDialog != null) {
            forceUpgradeDialog.release();
        }

        // stop get last commit screenshot
        ScreenShotListenManager.getInstance().stopListening();
        PushRegistry.stopMiPush();
        // The install listener was registered in setupGoogleUpdate. It is removed only if both
        // objects exist, which holds only on the Play channel when the check ran.
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    @Override
    public void onRegisterEvents() {
        super.onRegisterEvents();
        BehaviorTracker.getInstance(activity).init();
        // When the app lock is required, the launch intent is not handled here. A copy goes to the
        // lock activity, which becomes responsible for it.
        if (AldanoBaseApplication.lockRequired) {
            // The lock screen takes over the launch intent and handles it once the lock is passed.
            startActivity(new Intent(getIntent()).setClassName(this, "com.aldano.biztools.activity.AldanoGesturesLockActivity"));
        } else {
            handleIncomingIntent(getIntent());
        }
        // start get last commit screenshot
        ScreenShotListenManager.getInstance().startListening();
        // The start-up data requests need the cached API entry (it supplies endpoints). On a cold
        // install they are skipped here, and the entry success path in onSuccess starts the home
        // data instead.
        if (!TextUtils.isEmpty(getApiResponseCache().getRaw("api_Restaurants_Api_entry"))) {
            requestPendingOrders();
            requestHomeData();
            uploadDeviceToken();
            requestHomepageConfig();
            requestPopInfo();
            requestStripeDetect();
        }
        // Created after the requests above but before any location request.
        // checkLocationPermission only runs from later callbacks (onStart and the entry response).
        locationPermissionHelper = new LocationHelper();
        // 统计新会话
        trackNewSession();
        // 注册app前后台状态监听
        registerAppStatusListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1100 is handled. The request code is ignored, so any child activity
        // returning 1100 opens the phone update dialog.
        if (resultCode == 1100) {
            if (bindMobileDialog == null) {
                bindMobileDialog = new PhoneVerifyHelper(this);
            }
            bindMobileDialog.showPhoneUpdateDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so getIntent() returns the new intent in trackAppOpen and in the
        // deep link session start below.
        setIntent(intent);
        super.onNewIntent(intent);
        LogUtils.debug("BRANCHIO = onNewIntent");
        // Resets the "already dispatched" marker before routing. handleIncomingIntent sets it
        // again if it dispatches an index/content deep link.
        AnalyticsReporter.getInstance().setNotificationSent(false);
        handleIncomingIntent(intent);
        AnalyticsReporter.getInstance().startSession(this);

        // 推送打开APP事件
        trackAppOpen();
    }

    /**
     * Only on API 33 and later, where POST_NOTIFICATIONS is a runtime permission. It asks only
     * while the permission is not granted and uses request code 1001. That code is shared with the
     * camera request, and onRequestPermissionsResult tells them apart by the permission name.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1001);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so denied users are asked again each time the activity comes to the
        // foreground, until the system stops showing the request.
        requestNotificationPermission();

        if (AppUtils.isNetworkAvailable(activity)) {
            // A missing entry response means start-up has not completed. A blocking progress is
            // shown, and onSuccess for the entry tag dismisses it.
            if (TextUtils.isEmpty(getApiResponseCache().getResponse("api_Restaurants_Api_entry"))) {
                showDefaultProgress();
                // 初始化请求接口
                startApiEntry();
            } else {
                // Entry already cached: the start-time refreshes run (location, user, cart,
                // product delta), and the cached or fetched version notice is checked.
                refreshOnStart();

                requestIosVersionNotice();
            }
        } else {
            showNetworkErrorDialog();
        }

        AnalyticsTracker.initializeAsync();

        // 统计深度链接打开App事件
        AnalyticsReporter.getInstance().startSessionWithUri(this, getIntent()!=null?getIntent().getData():null);
        MoEInAppHelper.getInstance().showInApp(Utils.getApp());
        // The in-app click listener is installed on every start and cleared in onStop, so in-app
        // messages route through this activity only while it is visible.
        MoEInAppHelper.getInstance().setClickActionListener(inAppEvent -> handleInAppMessageAction(inAppEvent));
    }

    @Override
    public void locationResultSuccess(String result, boolean isError, String area_id, String area_parent_id, int place_id) {
        handleLocationResult(result, area_id, area_parent_id);
    }

    public final void handleLocationResult(String result, String lat, String lng) {
        AldanoCityBean city = null;
        // Both values must be non-empty and numeric before parsing. Otherwise city stays null,
        // which leads to the manual city dialog when no city is set, and to no prompt when one is.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && AppUtils.isNumeric(lat) && AppUtils.isNumeric(lng)) {
            city = findCityByLocation(Double.parseDouble(lat), Double.parseDouble(lng));
        }
        String currentCity = getCityCache().getCityCode();
        // No city chosen yet: the located city is applied directly. With a city already chosen,
        // the user is only asked to confirm a change.
        if (TextUtils.isEmpty(currentCity)) {
            applyLocatedCity(city);
        } else {
            checkCityChange(city, currentCity);
        }
    }

    @Override
    public void locationResultError(boolean is_error, int place_id, int sdk_error_code) {
        showFirstCitySelectDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        MoEInAppHelper.getInstance().setClickActionListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1001 serves both the notification and camera requests. A POST_NOTIFICATIONS
            // first entry means the notification request, and a grant uploads the push token.
            // Anything else is treated as the camera result.
            case 1001:
                if (permissions.length > 0 && Manifest.permission.POST_NOTIFICATIONS.equals(permissions[0])) {
                    if (PermissionUtils.isAllGranted(grantResults)) {
                        uploadDeviceToken();
                    }
                    break;
                }
                onCameraPermissionResult(grantResults);
                break;

            // The storage request issued from onCameraPermissionResult.
            case 1002:

                onStoragePermissionResult(grantResults);
                break;
            case 1003:
                // The helper decides whether location was granted. On success the location fetch
                // starts and observers are told. On denial, the city must be picked manually.
                if (locationPermissionHelper.onPermissionResult(this, permissions, grantResults)) {
                    startLocationRequest();
                    notifyObserver("location_permission_request_success", null);
                } else {
                    // 展示选择城市自动弹框
                    showFirstCitySelectDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera and storage are chained. A camera grant asks for storage if it is missing, and a
     * storage grant asks for camera if it is missing. Observers are notified only once both are
     * held. For example, camera granted without storage requests 1002, and that result then
     * notifies sdcard_permission_request_success.
     */
    public final void onCameraPermissionResult(int[] grantResults) {
        if (PermissionUtils.isAllGranted(grantResults)) {
            if (!PermissionUtils.hasStoragePermission(activity)) {
                PermissionUtils.requestStoragePermission(activity, 1002);
            } else {
                notifyObserver("camera_permission_request_success", null);
            }
        }
    }

    public final void onStoragePermissionResult(int[] grantResults) {
        if (PermissionUtils.isAllGranted(grantResults)) {
            if (!PermissionUtils.hasCameraPermission(activity)) {
                // Re-requests camera under code 1001. Its result then enters the 1001 case and,
                // not being POST_NOTIFICATIONS, reaches onCameraPermissionResult.
                PermissionUtils.requestCameraPermission(activity, 1001);
            } else {
                notifyObserver("sdcard_permission_request_success", null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves which tab was showing as a code: "1" home, "2" book, "4" profile. Other fragments
        // save nothing. The restored value is read outside this class.
        if (TextUtils.equals(currentFragment.getClass().getName(), "com.aldano.bizreservation.home.AldanoHomeFragment")) {
            outState.putString("last_show_fragment", "1");
        } else if (TextUtils.equals(currentFragment.getClass().getName(), "com.aldano.bizsearch.fragment.AldanoBookFragment")) {
            outState.putString("last_show_fragment", "2");
        }
        if (TextUtils.equals(currentFragment.getClass().getName(), "com.aldano.zenrira.fragment.AldanoProfileFragment")) {
            outState.putString("last_show_fragment", "4");
        }
        // Always true, so every recreation restores cityCacheUpdatePending as true in onCreate.
        outState.putBoolean("is_select_language", true);
    }

    @Override
    public void onEventMessage(EventBusMessageEvent event) {
        super.onEventMessage(event);
        switch (event.getMessageAction()) {
            case "login_success":
                // The login refresh runs first (token, user info, cart, card check). Then
                // observers are notified, and the analytics unique id is set from the cached uid.
                onLoginSuccess();
                notifyObserver(event.getMessageAction(), null);
                MoEAnalyticsHelper.INSTANCE.setUniqueId(Utils.getApp(), UserCache.getInstance().getUid());
                break;
            case "logout":
                onLogout();
                notifyObserver(event.getMessageAction(), null);
                UserSessionHelper.INSTANCE.logout(Utils.getApp());
                break;
            case "language_changed":
                // onLanguageChanged recreates the activity. The observer notice, popup request and
                // tab label updates still run on this instance after recreate() is called.
                onLanguageChanged();
                notifyObserver(event.getMessageAction(), null);
                requestPopInfo();

                homeLabel.setText(getString(R.string.activity_main_navigation_discover));
                searchLabel.setText(getString(R.string.activity_main_navigation_search));
                profileLabel.setText(getString(R.string.activity_main_navigation_profile));
                break;
            case "edit_profile_success":
                requestUserInfo();
                break;
            case "notification_received":
                onNotificationReceived(event.getExtra());
                break;
            case "notification_clicked":
                onNotificationClicked(event.getExtra());
                break;
            case "xiaomi_push_register_success":
            case "huawei_message_new_token":
            case "firebase_message_new_token":
                uploadDeviceToken();
                break;

            // Posted by onCitySelected and by other senders. The extras carry the chosen code and
            // an optional source for analytics.
            case "trigger_selected_city":

                switchCity(event.getExtra().getString("select_city_code_key"), event.getExtra().getString("source"));
                break;
            case "update_version_process":
                // Progress defaults to 0 when the extra is missing. The same dialog is reused
                // across updates.
                showDownloadProgress(event.getExtra().getInt("update_version_progress", 0));
                break;
            case "update_version_complete":
                if (downloadProgressDialog != null) {
                    DialogUtils.dismissDialog(downloadProgressDialog);
                }
                break;
            case "update_version_failed":
                if (downloadProgressDialog != null) {
                    DialogUtils.dismissDialog(downloadProgressDialog);
                }
                // 重新检查版本
                handleAndroidVersionNotice(getApiResponseCache().getResponse("api_Notice_Android_version"));
                break;
            case "notify_update_entry_api":
                startApiEntry();
                break;
            // The final step of a city change. Token, home data and link params refresh, the popup
            // is re-requested, and the MiPush registration is restarted under the new city.
            case "selected_city":
                refreshAfterCitySelected();
                notifyObserver(event.getMessageAction(), null);
                requestPopInfo();
                PushRegistry.stopMiPush();
                PushRegistry.initMiPush();
                break;
            case "clear_unread_notification_status":
                notifyObserver(event.getMessageAction(), null);
                break;
            case "google_review_show":
                // Only the first report is honoured. Once popupShown is true, later review events
                // cannot reset it.
                if (popupShown) return;
                popupShown = Boolean.parseBoolean(event.getExtra().getBoolean("isShowing") + "");
                break;
            case "open_third_plat_from_branch":// 获取第三方登录跳转链接数据
                handleThirdPlatBranch(event);
                break;
            case "new_home_show_top_icon":
                // A missing extra counts as false. The icon only changes when the home fragment is
                // the current tab, and interceptHomeTab applies it when switching back.
                homeTopIconVisible = event.getExtra().getBoolean("home_page_top_icon", false);
                if (currentFragment != null) {
                    if (TextUtils.equals(currentFragment.getClass().getName(), "com.aldano.bizreservation.home.AldanoHomeFragment")) {
                        updateNavIcon();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void updateNavIcon() {
        if (homeTopIconVisible) {
            homeIcon.setImageResource(R.drawable.general_navbar_uparrow);
        } else {
            homeIcon.setImageResource(R.drawable.general_navbar_chopelogo);
        }
    }

    public final void handleThirdPlatBranch(EventBusMessageEvent event) {
        if (event == null) return;
        openThirdPlatFromBranch = true;
        Bundle bundle = event.getExtra();
        // The URL is only overwritten when present, so an event without it keeps the previous
        // value. buildLoginResultIntent later clears the flag but not the URL.
        if (bundle.containsKey("third_plat_link_url")) {
            thirdPlatLinkUrl = bundle.getString("third_plat_link_url");
        }
        if (bundle.containsKey("third_plat_switch_to_main_tab")) {
            switchToMainTab(bundle);
        }
    }

    @Override
    public boolean interceptProfileTab() {
        return false;
    }

    /**
     * Returning true stops the base class from switching to the search tab. BookingLauncher opens
     * instead, and the tab highlight is cleared 500 ms later.
     */
    @Override
    public boolean interceptSearchTab() {
        openTrackingTab();
        return true;
    }

    @Override
    public boolean interceptHomeTab(boolean refresh) {
        // A tap on the already selected home tab (refresh) scrolls the home feed to the top, but
        // only while the top icon is shown and the home fragment is current.
        if (refresh) {
            if (homeTopIconVisible) {
                if (currentFragment != null) {
                    if (TextUtils.equals(currentFragment.getClass().getName(), "com.aldano.bizreservation.home.AldanoHomeFragment")) {
                        // 首页回到顶部
                        EventBus.getDefault().post(new EventBusMessageEvent("new_home_page_scroll_top"));
                    }
                }
            }
        }
        // Returning false lets the base class carry on with its normal tab handling after the icon
        // update.
        updateNavIcon();
        return false;
    }

    public final void startLocationRequest() {
        // Passes this activity as the location listener, so locationResultSuccess or
        // locationResultError receive the outcome. The first-request marker is cleared once any
        // request has been made.
        locationPermissionHelper.requestLocation(activity, true, true, 1003, this);
        getConfigurationCache().setFirstRequestLocationPermission(false);
    }

    public final void openTrackingTab() {
        Bundle bundle = new Bundle();
        bundle.putString("tracking_source", "Bottom nav");
        BookingLauncher.open(this, bundle, 0);
        obtainMainHandler().postDelayed(this::deselectSearchTab, 500);
    }

    private void deselectSearchTab() {
        setSearchTabNormal();
    }

    public void showDownloadProgress(int progress) {
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new ProgressDialog(activity);
            downloadProgressDialog.setTitle(getResources().getString(R.string.restaurant_detail_download));
            downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadProgressDialog.setCancelable(false);
        }
        // show() can throw if the activity window is already gone. The exception is logged, and
        // the progress value is not applied on that call.
        try {
            downloadProgressDialog.show();
            downloadProgressDialog.setProgress(progress);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onSuccess(String requestTag, String result) {
        // Responses arriving after the activity is finishing or destroyed are dropped. This avoids
        // dialogs and UI updates on a dead window.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // API entry success completes start-up. The pending city-cache notice goes out, location
        // is checked, home data and the version notice are requested, and the blocking progress
        // shown in onStart or refreshOnStart is dismissed.
        if (requestTag.equals("api_Restaurants_Api_entry")) {
            notifyCityCacheUpdated();
            checkLocationPermission();
            requestHomeData();
            requestIosVersionNotice();
            // 成功后取消显示非阻塞式加载框
            dismissProgressDialog();
        } else if (requestTag.equals("api_Notice_Android_version")) {
            if (!TextUtils.isEmpty(result)) {
                handleAndroidVersionNotice(result);
                // Cached for 24 h (86,400,000 ms). checkAppVersion and the update_version_failed
                // event reuse the cached body without a new request.
                getApiResponseCache().saveResponseWithExpiry("api_Notice_Android_version", result, 24 * 60 * 60 * 1000);
            }
        } else if ("api_Notice_Ios_version".equalsIgnoreCase(requestTag)) {
            handleIosVersionNotice(result);
            // Cached for one hour (3,600,000 ms). requestIosVersionNotice serves from the cache
            // within that hour. The body is stored even when empty or unparsable, and
            // handleIosVersionNotice removes it on a parse failure.
            getApiResponseCache().saveResponseWithExpiry("api_Notice_Ios_version", result, 60 * 60 * 1000);
        } else if (requestTag.equals("api_User_User_info")) {
            dismissProgressDialog();
            try {
                // The response is applied only while the user is still logged in. A response
                // arriving after logout is ignored, but the pending city change below is still
                // completed.
                if (!TextUtils.isEmpty(result) && getUserCache().isLoggedIn()) {
                    AldanoUserInfoBean userInfo = JsonUtils.fromJson(result, AldanoUserInfoBean.class);
                    if ("A120".equalsIgnoreCase(userInfo.getCODE())) {
                        getUserCache().setUserInfoJson(result);
                        AldanoLoginBean.UserInfo info = userInfo.getDATA().getInfo();
                        UserProfileManager.getInstance(activity).saveUserInfo(userInfo);
                        if ("0".equalsIgnoreCase(info.getIs_bind_mobile())) {
                            if (bindMobileDialog == null) {
                                bindMobileDialog = new PhoneVerifyHelper(this);
                            }
                            bindMobileDialog.showPhoneUpdateDialog();
                        }

                        // The rating prompt needs have_rating "1", a rating block and a
                        // reservation id different from the last one shown. For example, a second
                        // response with the same reservation_id leaves ratingReservationId
                        // unchanged and shows nothing.
                        if (userInfo.getDATA() != null
                                && userInfo.getDATA().getInfo() != null
                                && "1".equals(userInfo.getDATA().getInfo().getHave_rating())
                                && userInfo.getDATA().getInfo().getRating_rez() != null
                                && !TextUtils.isEmpty((ratingBean = userInfo.getDATA().getInfo().getRating_rez()).getReservation_id())
                                && !TextUtils.equals(ratingReservationId, ratingBean.getReservation_id())) {
                            ratingReservationId = ratingBean.getReservation_id();
                            showRatingDialog();
                        }

                        // 登录结果回调页面
                        notifyObserver("user_info_request_success", buildLoginResultIntent(info));

                        AnalyticsReporter.getInstance().setUserIdentity(info.getId());
                    }
                }
                // Completes a deferred city change. switchCity waited for this response before
                // posting selected_city for logged-in users. The flag is reset after the try
                // block, so even a parse exception cannot leave it set.
                if (cityChangePending) {
                    EventBus.getDefault().post(new EventBusMessageEvent("selected_city"));
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            cityChangePending = false;
        } else if (requestTag.equals("api_Restaurants_Get_cats")) {
            if (!TextUtils.isEmpty(result)) {
                // Category lists are cached for 24 h. Empty bodies are not stored, so the previous
                // cache remains.
                getApiResponseCache().saveResponseWithExpiry(requestTag, result, 24 * 60 * 60 * 1000);
            }
        } else if (requestTag.equals("api_Restaurants_All_index_data_config")) {
            if (!TextUtils.isEmpty(result)) {// 获取首页筛选条件成功
                // Stored without expiry and announced to observers, so the home filters refresh
                // from this cache.
                getApiResponseCache().saveResponse(requestTag, result);

                // 通知刷新首页筛选条件
                notifyObserver("All_index_data_config_cache_updated", null);
            }
        } else if (requestTag.equals("api_Restaurants_Hot_words")) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    AldanoBaseCodeBean statusBean = JsonUtils.fromJson(result, AldanoBaseCodeBean.class);
                    // Only a body with code A120 is cached (for 24 h). Error bodies never replace
                    // the last good hot words.
                    if (statusBean != null && "A120".equalsIgnoreCase(statusBean.getCODE())) {
                        getApiResponseCache().saveResponseWithExpiry(requestTag, result, 24 * 60 * 60 * 1000);
                    }
                } catch (Exception e) {
                    LogUtils.logError(result, e);
                }
            }
        } else if (requestTag.equals("commerce_Product_Info_Latest")) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            AldanoProductInfoLatestResponseBean response = null;
            try {
                response = JsonUtils.parseObject(result,
                        AldanoProductInfoLatestResponseBean.class);
            } catch (Exception e) {
                LogUtils.logError(result, e);
            }
            // Only status "200" with a result is processed. On success the search timestamp is
            // stamped, which refreshProductInfoIfStale uses to decide staleness next time.
            if (response == null || response.getStatus() == null || !"200".equals(response.getStatus().getCode())) {
                return;
            }
            AldanoProductInfoLatestResponseBean.Result entity = response.getResult();
            if (entity == null) return;
            try {
                handleProductInfoLatest(response);
                ShopCache.getInstance().setSearchRequestTimestamp(System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.logError(result, e);
            }
        } else if ("commerce_customer_orders_pending".equals(requestTag)) {
            // Parsed off the main thread, because it only feeds an analytics people property.
            parseVouchersAsync(result);
        } else if ("commerce_deep_link_shop".equals(requestTag)) {
            AldanoDeeplinkBean shopDeeplinkBean = JsonUtils.parseObject(result, AldanoDeeplinkBean.class);
            // Any missing or non-200 part falls back to dispatching index "40". Otherwise the
            // returned index, content and country become a deep-link notification bean.
            if (shopDeeplinkBean == null
                    || shopDeeplinkBean.getStatus() == null
                    || shopDeeplinkBean.getResult() == null
                    || !"200".equals(shopDeeplinkBean.getStatus().getCode())) {
                AldanoNotificationModel.dispatchIndex(activity, "40");
                return;
            }
            AldanoDeeplinkBean.ResultBean shopDeeplinkData = shopDeeplinkBean.getResult();
            if (shopDeeplinkData != null) {
                SocialNotificationBean shopBean = new SocialNotificationBean();
                shopBean.setDeepLink(true);
                shopBean.setIndex(shopDeeplinkData.getIndex());
                shopBean.setContent(shopDeeplinkData.getContent());
                shopBean.setSourceFrom(shopDeeplinkData.getCountry_code());
                AldanoNotificationModel.dispatchBean(activity, shopBean);
            }
        } else if ("api_Restaurants_Get_all_cats".equals(requestTag)) {
            if (!TextUtils.isEmpty(result)) {
                // Cached for two hours (7,200,000 ms). requestBrowserOpenUrl below only
                // re-requests its own tag when its cache is empty.
                getApiResponseCache().saveResponseWithExpiry("api_Restaurants_Get_all_cats", result, 2 * 60 * 60 * 1000);
            }
        } else if ("api_Get_Browser_Open_Url".equals(requestTag)) {
            getApiResponseCache().saveResponseWithExpiry("api_Get_Browser_Open_Url", result, 24 * 60 * 60 * 1000);
        } else if ("api_design_api_app_homepage_index".equals(requestTag)) {
            try {
                StylesConfigBean configBean = JsonUtils.fromJson(result, StylesConfigBean.class);
                // Styles are saved only when the returned version differs from the stored one, so
                // an unchanged config is not rewritten.
                if (configBean != null
                        && configBean.getDATA() != null
                        && StyleManager.getInstance().isVersionChanged(configBean.getDATA().getVersion())) {
                    StyleManager.getInstance().setVersion(configBean.getDATA().getVersion());
                    StyleManager.getInstance().saveStyles(configBean.getDATA().getStyle_config());
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else if ("api_App_Get_Pop_Info".equals(requestTag)) {
            // The popup decision runs before the body is stored. The stored copy is removed again
            // by clearHomeCache on language or city changes.
            showActivePopup(result);
            // 存储数据
            getApiResponseCache().saveResponse("api_App_Get_Pop_Info", result);
        } else if ("ms_order_Notification_userOrder".equals(requestTag)) {
            LogUtils.debug("GETORDERSTATUSAPI Response = " + result);
            handleOrderStatus(result);
        } else if ("commerce_cart_query".equals(requestTag)) {
            handleShoppingCart(result);
        } else if ("api_get_redirect_link".equals(requestTag)) {
            handleRedirectLink(result);
        } else if ("commerce_stripe_detect".equals(requestTag)) {
            handleUserCardDetect(result);
        }
    }

    /**
     * Runs the parse on a new plain thread. cacheAvailableVouchers only touches analytics and
     * logging, not views.
     */
    public final void parseVouchersAsync(String response) {
        new Thread(() -> cacheAvailableVouchers(response)).start();
    }

    /**
     * Each available product's vendor is wrapped in brackets, the list is JSON-encoded, and all
     * double quotes are removed. For example, vendors A and B give ["[A]","[B]"], stored as
     * [[A],[B]]. An empty list sets nothing, and parse errors are logged with the raw body.
     */
    public static void cacheAvailableVouchers(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                AldanoMyVouchersResponseBean vouchersBean = JsonUtils.parseObject(response, AldanoMyVouchersResponseBean.class);
                if (vouchersBean != null && vouchersBean.getStatus() != null
                        && "200".equalsIgnoreCase(vouchersBean.getStatus().getCode())) {
                    AldanoMyVouchersResponseBean.ResponseResult result = vouchersBean.getResult();
                    if (result != null && result.getAvailable() != null) {
                        List<String> vendors = new ArrayList<>();
                        for (AldanoShopProduct product : result.getAvailable()) {
                            vendors.add(String.format("[%s]", product.getVendor()));
                        }
                        if (!vendors.isEmpty()) {
                            AnalyticsTracker.addPeopleProperty("existing_voucher", JsonUtils.toJson(vendors).replaceAll("\"", ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(response, e);
        }
    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError errorInfo) {
        // Failures of these background or optional requests are dropped silently. No error UI
        // appears, the cache is kept, and the progress state is left untouched.
        if ("commerce_deep_link_shop".equals(requestTag)) {
            return;
        }
        if ("api_Notice_Android_notice".equals(requestTag)) {
            return;
        }
        if ("api_Restaurants_Hot_words".equals(requestTag)) {
            return;
        }
        if ("commerce_customer_orders_pending".equals(requestTag)) {
            return;
        }
        if ("api_Notice_Android_version".equals(requestTag)) {
            return;
        }
        if ("api_Notice_Ios_version".equals(requestTag)) {
            return;
        }
        if ("api_Restaurants_All_index_data_config".equals(requestTag)) {
            return;
        }
        if ("api_Restaurants_Get_cats".equals(requestTag) || "commerce_Product_Info_Latest".equals(requestTag)) {
            return;
        }
        if ("api_App_Get_Pop_Info".equals(requestTag)) {
            return;
        }
        if ("ms_order_Notification_userOrder".equals(requestTag)) {
            return;
        }
        // For every other tag the error is shown, that tag's cached response is removed so the
        // next attempt refetches it, and the progress is dismissed. For example, a failed entry
        // request clears its cache, so the next onStart shows the progress and retries.
        handleNetworkError(errorInfo);
        getApiResponseCache().removeResponse(requestTag);
        dismissProgressDialog();
        // A failed user-info request still completes a pending city change, so observers are not
        // left waiting for selected_city.
        if (TextUtils.equals("api_User_User_info", requestTag)) {
            if (cityChangePending) {
                EventBus.getDefault().post(new EventBusMessageEvent("selected_city"));
            }
            cityChangePending = false;
        }
    }

    public final void onLanguageChanged() {
        // Language-dependent caches and the API entry are cleared before recreating. The new
        // instance then refetches the entry, and the set flag makes that success announce
        // city_cache_updated.
        clearHomeCache();
        getApiResponseCache().removeResponse("api_Restaurants_Api_entry");
        cityCacheUpdatePending = true;
        restartActivity();

    }

    public final void restartActivity() {
        // The notification bean extra and the data URI are cleared before recreate(), so the
        // recreated activity does not replay the original notification or deep link.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putSerializable("notification_bean", null);
            getIntent().putExtras(extras);
        }
        getIntent().setData(null);
        recreate();
    }

    /**
     * Removes the cached home, category, browser URL, popup, list, search and filter responses.
     * Used on language change and city change so they are refetched for the new context.
     */
    public final void clearHomeCache() {
        getApiResponseCache().removeResponse("api_Restaurants_All_index_recommed");
        getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
        getApiResponseCache().removeResponse("api_Get_Browser_Open_Url");
        getApiResponseCache().removeResponse("api_App_Get_Pop_Info");
        getApiResponseCache().removeResponse("api_Restaurants_ListAZList");
        getApiResponseCache().removeResponse("api_Delivery_Restaurant_Search");
        getApiResponseCache().removeResponse("api_Restaurants_Get_filter_cats1");
        getApiResponseCache().removeResponse("api_Restaurants_Get_filter_cats2");
        getApiResponseCache().removeResponse("api_Restaurants_Get_filter_cats3");
    }

    public final void onLoginSuccess() {
        uploadDeviceToken();
        // 获取用户个人信息
        requestUserInfo();
        requestCartQuery();
        // The recommendation cache depends on the user, so it is dropped on login and on logout.
        getApiResponseCache().removeResponse("api_Restaurants_All_index_recommed");
        requestStripeDetect();
    }

    public final void onLogout() {
        // 清除首页缓存
        getApiResponseCache().removeResponse("api_Restaurants_All_index_recommed");
        // Shop settings (including the carts) are cleared on logout.
        ShopSettingsCache.getInstance().clear();
    }

    public final void onNotificationReceived(Bundle data) {
        // The notification dialog is only shown while this activity is alive. A description is
        // required, and the title falls back to the app name.
        if (!ActivityUtils.isActivityAlive(activity)) return;
        Serializable serializable = data.getSerializable("notification_bean");
        if (serializable instanceof SocialNotificationBean) {
            SocialNotificationBean notificationBean = (SocialNotificationBean) serializable;
            String desc = notificationBean.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                popupShown = true;
                String titleText = TextUtils.isEmpty(notificationBean.getTitle()) ? getString(R.string.app_name) : notificationBean.getTitle();
                showTwoButtonDialog(titleText, desc,
                        getString(R.string.check), getString(R.string.cancel),
                        (dialog, id) -> onNotificationDialogConfirm(data, notificationBean, dialog, id),
                        (dialog, id) -> cancelNotificationDialog(dialog, id));
            }
        }
    }

    public final void onNotificationClicked(Bundle data) {
        Serializable serializable = data.getSerializable("notification_bean");
        if (serializable instanceof SocialNotificationBean) {
            SocialNotificationBean socialNotificationBean = (SocialNotificationBean) serializable;
            // Beans without a source are tagged with this activity's class name before dispatch,
            // so the router can tell where they came from.
            if (TextUtils.isEmpty(socialNotificationBean.getSourceFrom())) {
                socialNotificationBean.setSourceFrom(MainActivity.class.getName());
            }
            AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
        }
    }

    public static void cancelNotificationDialog(DialogInterface dialogInterface, int id) {
        DialogUtils.dismissDialog(dialogInterface);
    }

    /**
     * With no branch_url the notification goes out as a notification_clicked event, which reaches
     * onNotificationClicked. With a branch_url only the link session is started.
     */
    private void onNotificationDialogConfirm(Bundle data, SocialNotificationBean notificationBean, DialogInterface dialogInterface, int id) {
        String branch_url = data.getString("branch_url");
        if (TextUtils.isEmpty(branch_url)) {
            EventBusMessageEvent event = new EventBusMessageEvent("notification_clicked");
            event.getExtra().putSerializable("notification_bean", notificationBean);
            EventBus.getDefault().post(event);
        } else {
            AnalyticsReporter.getInstance().startSession(this);
        }
    }

    public final void applyLocatedCity(AldanoCityBean city) {
        // Location gave no match: the manual city dialog appears, but only if no city has been
        // chosen yet.
        if (city == null) {
            showFirstCitySelectDialog();
        } else {
            // Records the located city and the time, so checkCityChange suppresses a repeat prompt
            // for the same city for 24 h.
            getConfigurationCache().setLastLocationCityName(city.getCity_en_name());
            getConfigurationCache().setLastLocationHintTime(System.currentTimeMillis());
            onCitySelected(city);
        }
    }

    public final void applyCityCountryChange(String selectCountryCode, String source) {
        AldanoCityBean aldanoCityBean = getCityCache().getCityBean(selectCountryCode);
        // Nothing changes unless the city cache knows this code and it has a country code. Both
        // carts are always emptied. The custom area code is cleared only when the code really
        // differs from the current one.
        if (aldanoCityBean != null && !TextUtils.isEmpty(aldanoCityBean.getCountry_code())) {
            String currentCountryCode = getCityCache().getCityCode();
            if (!TextUtils.equals(selectCountryCode, currentCountryCode)) {
                getUserCache().setCustomAreaCode("");
            }
            ShopSettingsCache.getInstance().setUserCart(new ArrayList<>());
            ShopSettingsCache.getInstance().setNoLoginCart(new ArrayList<>());
            // On the very first selection (no current code) the chosen city's English name also
            // becomes the last located city name.
            if (TextUtils.isEmpty(currentCountryCode)) {
                getConfigurationCache().setLastLocationCityName(aldanoCityBean.getCity_en_name());
            }
            getConfigurationCache().setLastLocationHintTime(System.currentTimeMillis());
            getCityCache().saveCityCode(selectCountryCode);
            Map<String, Object> params = new HashMap<>();
            params.put("old_country_code", currentCountryCode);
            params.put("country_code", selectCountryCode);
            // Analytics source defaults to "Home Page" when none is given, for example when the
            // change came from onCitySelected.
            if (TextUtils.isEmpty(source)) {
                params.put("source", "Home Page");
            } else {
                params.put("source", source);
            }
            AnalyticsTracker.addLocationToMap(params);

            AnalyticsTracker.trackEvent("Select_City", params);
        }
    }

    public final void switchCity(String selectCountryCode, String source) {

        // Marks the change as pending before anything else. For logged-in users the selected_city
        // event is deferred to the user-info response.
        cityChangePending = true;
        // 清除商品缓存
        ProductCache.getInstance().clear();
        ShopCache.getInstance().setS3ListRequestTimestamp(0L);
        clearHomeCache();
        getUserCache().setLocationSearch(null);
        // Search keyword history and recommendations are stored per city, so they are removed from
        // the city cache.
        getCityCache().getCache().remove("KCachePreSearchKeywordHistory");
        getCityCache().getCache().remove("KCachePreSearchRecommendList");
        // 判断是否需要切换国家
        applyCityCountryChange(selectCountryCode, source);
        // 清空上次的搜索
        ShopCache.getInstance().setProductSearch("");
        // Logged-in users refetch user info and cart. selected_city then fires from the user-info
        // handler. Guests get the event immediately, and the pending flag clears here.
        if (getUserCache().isLoggedIn()) {
            requestUserInfo();
            requestCartQuery();
        } else {
            EventBus.getDefault().post(new EventBusMessageEvent("selected_city"));
            cityChangePending = false;
        }

        // Reads the code back from the cache. If applyCityCountryChange ignored an unknown code,
        // the previous city is kept here.
        String countryCode = getCityCache().getCityCode();
        if (!TextUtils.isEmpty(countryCode)) {
            BehaviorTracker.getInstance(activity).setCountryCode(countryCode);
        }
    }

    /**
     * Does not switch directly. It posts trigger_selected_city, which onEventMessage turns into
     * switchCity with no source.
     */
    public final void onCitySelected(AldanoCityBean cityBean) {
        // 切换清除推荐缓存
        getApiResponseCache().removeResponse("api_Restaurants_All_index_recommed");

        EventBusMessageEvent event = new EventBusMessageEvent("trigger_selected_city");
        event.getExtra().putString("select_city_code_key", cityBean.getCountry_code());
        EventBus.getDefault().post(event);
    }

    public final void refreshAfterCitySelected() {
        uploadDeviceToken();
        requestHomeData();
        AnalyticsReporter.getInstance().fetchLatestParams();
    }

    public final AldanoCityBean findCityByLocation(double lat, double lng) {
        // Uses the reverse-geocoded admin area, lowercased, and returns the first configured city
        // whose lowercased English name appears inside it. For example, an admin area "Shanghai
        // Shi" matches the city named "Shanghai". Order follows the comma-separated code list in
        // the city cache.
        String country = reverseGeocodeAdminArea(lat, lng);
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        country = country.toLowerCase();
        String[] openCodeArrays = CityCache.getInstance().getAllCityCode().split(",");
        for (String openCode : openCodeArrays) {
            AldanoCityBean city = CityCache.getInstance().getCityBean(openCode);
            if (country.contains(city.getCity_en_name().toLowerCase())) {
                return city;
            }
        }
        return null;
    }

    public final String reverseGeocodeAdminArea(double lat, double lng) {
        // Locale.US keeps the returned area names in English, so they can be compared with the
        // cities' English names.
        Geocoder geocoder = new Geocoder(this, Locale.US);
        try {
            // Only the first result is used. An IOException (for example no geocoder service) is
            // logged and yields null.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String locality = address.getLocality();
                return address.getAdminArea();
            }
        } catch (IOException exception) {
            Log.e("com.wx.wheelview", "Geocoder exception: " + exception.getMessage());
        }
        return null;
    }

    public final void showFirstCitySelectDialog() {
        // Shown only while no city is stored, so location failures after a city is chosen produce
        // no dialog.
        if (TextUtils.isEmpty(getCityCache().getCityCode())) {
            FirstSelectCityDialog dialog = new FirstSelectCityDialog(this);
            dialog.show();
        }
    }

    public final Intent buildLoginResultIntent(AldanoLoginBean.UserInfo userInfo) {
        Intent loginResultIntent = new Intent();
        Bundle bundle = new Bundle();
        // Carries the branch third-party state to observers of user_info_request_success. The flag
        // resets after one use, while thirdPlatLinkUrl is kept.
        AldanoLoginBean.ThirdBindData thirdPlatData = userInfo.getThird_bind_data();
        bundle.putBoolean("open_third_plat_from_branch", openThirdPlatFromBranch);
        bundle.putString("third_plat_link_url", thirdPlatLinkUrl);
        bundle.putSerializable("third_plat_data", thirdPlatData);
        loginResultIntent.putExtras(bundle);
        openThirdPlatFromBranch = false;
        return loginResultIntent;
    }

    public final void checkCityChange(AldanoCityBean city, String currentCountry) {
        if (city != null) {
            // 新地理位置弹框提醒
            if (getConfigurationCache().getLastLocationCityName().equalsIgnoreCase(city.getCity_en_name())) {
                if (shouldShowCityCheck()) {
                    if (!TextUtils.equals(city.getCountry_code(), currentCountry)) {
                        confirmLocationChange(city);
                    }
                }
            } else {
                confirmLocationChange(city);
            }
        }
    }

    public final boolean shouldShowCityCheck() {
        // True once more than 24 h (86,400,000 ms) have passed since the last hint. For example, a
        // hint at time T gives false at T+23h and true at T+25h.
        return System.currentTimeMillis() - 24 * 60 * 60 * 1000 > getConfigurationCache().getLastLocationHintTime();
    }

    public final void confirmLocationChange(AldanoCityBean city) {
        // Both the confirm and cancel buttons record the city and the time, so either answer
        // silences the prompt for that city for 24 h.
        showTwoButtonDialog("",
                getString(R.string.main_location_change_dialog_message, city.getName(), city.getName()),
                getString(R.string.ok),
                getString(R.string.cancel),
                (dialog, id) -> confirmCityChange(city, dialog, id),
                (dialog, id) -> cancelCityChange(city, dialog, id));
    }

    private void confirmCityChange(AldanoCityBean city, DialogInterface dialog, int id) {
        getConfigurationCache().setLastLocationCityName(city.getCity_en_name());
        getConfigurationCache().setLastLocationHintTime(System.currentTimeMillis());
        // A confirmed city goes through the same trigger_selected_city path as an automatic
        // selection.
        onCitySelected(city);
    }

    private void cancelCityChange(AldanoCityBean city, DialogInterface dialog, int id) {
        getConfigurationCache().setLastLocationCityName(city.getCity_en_name());
        getConfigurationCache().setLastLocationHintTime(System.currentTimeMillis());
        DialogUtils.dismissDialog(dialog);
    }

    public final void notifyCityCacheUpdated() {
        if (cityCacheUpdatePending) {
            cityCacheUpdatePending = false;
            notifyObserver("city_cache_updated", null);
        }
    }

    /**
     * The prompt needs all of these: not first open, no popup shown yet, notifications disabled,
     * and at least 90 days since the last prompt. The 90L literal keeps 90*24*3600*1000 =
     * 7,776,000,000 ms in long arithmetic, which int would overflow.
     */
    public final void showNotificationPermissionPrompt() {
        if (firstOpen) {
            return;
        }
        long lastShowTime = getConfigurationCache().getNotificationPermissionShowTime();
        if (!popupShown && !AppUtils.areNotificationsEnabled(this) && System.currentTimeMillis() - lastShowTime >= 90L * 24 * 3600 * 1000) {
            // The show time is stored before the dialog appears, so the 90-day wait starts whether
            // or not the user accepts.
            getConfigurationCache().setNotificationPermissionShowTime(System.currentTimeMillis());
            PermissionPromptDialog dialog = new PermissionPromptDialog(this);
            dialog.setContent(
                    R.drawable.common_notification_permission_icon,
                    getString(R.string.allow_notification_permission_title),
                    getString(R.string.allow_notification_permission_msg),
                    getString(R.string.allow_notification_permission_allow),
                    getString(R.string.allow_permission_denied),
                    isPositive -> onNotificationPermissionResult(dialog, isPositive));
            dialog.show();
        }
    }

    private void onNotificationPermissionResult(PermissionPromptDialog dialog, boolean isPositive) {
        if (isPositive) {
            AppUtils.openNotificationSettings(activity);
        }
        DialogUtils.dismissDialog(dialog);
    }

    public final void requestBrowserOpenUrl() {
        // Requested only while nothing valid is cached, and that cache lasts two hours from
        // onSuccess.
        if (TextUtils.isEmpty(getApiResponseCache().getResponse("api_Get_Browser_Open_Url"))) {
            HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Get_Browser_Open_Url", paramMap, this);
        }
    }

    public final void requestPopInfo() {
        // Skipped on first open. language_changed and selected_city events request it again later.
        if (firstOpen) {
            return;
        }
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        paramMap.put("type", "homepage_pop_introduce");
        paramMap.put("f_b_test_group_ab", "1");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_App_Get_Pop_Info", paramMap, this);
    }

    public final void requestCuisineCategories() {
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        paramMap.put("type", "cuisine,location,serves");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_Get_all_cats", paramMap, this);
    }

    public final void requestPendingOrders() {

        // Pending orders are only requested for logged-in users. Email is added when known, and
        // the result only feeds analytics.
        if (getUserCache().isLoggedIn()) {
            HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
            String email = getUserCache().getEmail();
            if (!TextUtils.isEmpty(email)) {
                paramMap.put("email", email);
            }
            ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_customer_orders_pending", paramMap, this);
        }
    }

    public final void requestRedirectLink(String branch_link) {
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        paramMap.put("redirect_url", branch_link);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_get_redirect_link", paramMap, this);
    }

    public final void requestCartQuery() {
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_cart_query", paramMap, this);
    }

    public final void checkAppVersion() {
        // The Play channel uses the in-app update flow instead of the server version notice.
        if (TextUtils.equals(AppUtils.getChannel(this), "googlePlay")) {
            return;
        }
        String result = getApiResponseCache().getResponse("api_Notice_Android_version");
        // With no cached notice both notices are requested, and their responses decide on a
        // dialog. With a cached notice, only a forced upgrade whose version_info is higher than
        // the installed version code shows the dialog.
        if (TextUtils.isEmpty(result)) {
            requestAppVersionNotice();
            requestIosVersionNotice();
        } else {
            try {
                AldanoNoticeVersionResponseBean responseBean = JsonUtils.fromJson(result, AldanoNoticeVersionResponseBean.class);
                if (responseBean != null
                        && responseBean.getDATA() != null
                        && responseBean.getDATA().isForce_upgrade()) {
                    if (AppUtils.getVersionCode(activity) < NumberUtils.parseInt(responseBean.getDATA().getVersion_info())) {
                        showVersionUpdateDialog(responseBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(result, e);
            }
        }
    }

    @Override
    public Fragment createHomeFragment() {
        // Fragments come from services registered in ServiceManager. Null is returned when the
        // service is missing.
        Object object = ServiceManager.getInstance().getService(ReservationModuleService.class.getName());
        if(object instanceof ReservationModuleService) {
            return ((ReservationModuleService) object).getNewHomeFragment();
        }
        return null;
    }

    @Override
    public Fragment createSearchFragment() {
        String countryCode = CityCache.getInstance().getCityCode();
        // A search fragment is created only when the current city code is SHANGHAI or BEIJING,
        // ignoring case. Other cities get null.
        if("SHANGHAI".equalsIgnoreCase(countryCode) ||
                "BEIJING".equalsIgnoreCase(countryCode)) {
            Object object = ServiceManager.getInstance().getService(SearchModuleService.class.getName());
            if(object instanceof SearchModuleService) {
                return ((SearchModuleService) object).getBookFragment();
            }
        }
        return null;
    }

    @Override
    public Fragment createProfileFragment() {
        Object object = ServiceManager.getInstance().getService(ProfileModuleService.class.getSimpleName());
        if(object instanceof ProfileModuleService) {
            return ((ProfileModuleService) object).getProfileFragment();
        }
        return null;
    }

    public final void dismissUpdateDialog() {
        if (content != null) {
            try {
                content.dismissDialog();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public final void showVersionUpdateDialog(AldanoNoticeVersionResponseBean responseBean) {
        // A new dialog is built only when none is showing and the download progress is not
        // visible. The callback shows the progress at 0 when it reports op 1 with finish true.
        if (content == null || !content.isDialogShowing()) {
            if (downloadProgressDialog == null || !downloadProgressDialog.isShowing()) {
                content = new AldanoVersionUpdateDialog(activity, responseBean, (op, finish) -> {
                    if (finish && op == 1) {
                        // 显示下载进度
                        showDownloadProgress(0);
                    }
                });
            }
        }
    }

    public final void startApiEntry() {
        // Starts the API entry fetch with this activity as the listener, so the result comes back
        // to onSuccess or onFailure under the entry tag.
        ApiEntryManager.fetchApiEntry(this);
    }

    private void openRateActivity(Dialog ratingDialog, float rating) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rating_rez", ratingBean);
        // Passes the chosen star value as a string along with the rating data. The rating dialog
        // is dismissed after the rate screen opens.
        bundle.putString("current_star", NumberUtils.valueToString(rating));
        Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoRateActivity", bundle);
        DialogUtils.dismissDialog(ratingDialog);
    }

    public final void switchToMainTab(Bundle bundle) {
        if (bundle == null) return;
        if (currentFragment != null) {
            String fragment = bundle.getString("third_plat_switch_to_main_tab");
            // Dispatches only when the requested fragment differs from the current one: index "38"
            // for home, "41" for profile. Other names are ignored.
            if (!TextUtils.isEmpty(fragment) && !TextUtils.equals(currentFragment.getClass().getName(), fragment)) {
                if (TextUtils.equals(fragment, "com.aldano.bizreservation.home.AldanoHomeFragment")) {
                    AldanoNotificationModel.dispatchIndex(this, "38");
                } else if (TextUtils.equals(fragment, "com.aldano.zenrira.fragment.AldanoProfileFragment")) {
                    AldanoNotificationModel.dispatchIndex(this, "41");
                }
            }
        }
    }

    public final void showActivePopup(String result) {
        // The chain needs code A120, DATA, a homepage_pop_introduce block and a non-empty comment.
        // The comment is itself JSON and is parsed again for its version.
        AppActivePopInfoBean bean = JsonUtils.parseObject(result, AppActivePopInfoBean.class);
        if (bean == null) return;
        AppActivePopInfoBean.DATABean dataBean = bean.getDATA();
        if (!"A120".equals(bean.getCODE()) || dataBean == null) return;
        AppActivePopInfoBean.PopActiveInfoBean popActiveInfoBean = dataBean.getHomepage_pop_introduce();
        if (popActiveInfoBean == null) return;
        String comment = popActiveInfoBean.getComment();
        if (TextUtils.isEmpty(comment)) return;
        AppActivePopInfoBean.PopActiveInfoDetailBean detailBean = JsonUtils.parseObject(comment, AppActivePopInfoBean.PopActiveInfoDetailBean.class);
        String version = detailBean.getVersion();
        // Each popup version is shown once. The stored version is updated before the page opens,
        // so a failed open is not retried for that version.
        if (!TextUtils.equals(version, getConfigurationCache().getHomePageActiveShowVersion())) {
            getConfigurationCache().setHomePageActiveShowVersion(version);
            Bundle options = new Bundle();
            options.putInt("activity_theme_key", R.style.Campaign_Flutter_Dialog_Theme);
            HashMap<String, Object> p = new HashMap<>();
            p.put("data", comment);
            FlutterRouter.openPage(this, "AldanoMessagePopupDialog", 0, options, p);
            popupShown = true;
        }
    }

    public final void trackAppOpen() {
        Map<String, Object> trackMap = new HashMap<>();
        AnalyticsTracker.addLocationToMap(trackMap);
        // Defaults to Direct. A hierarchical data URI switches it to Deeplink and copies known
        // query keys under analytics names; for example, utm_source=mail becomes "UTM source" =
        // mail. Otherwise a notification bean extra marks it Push Notification.
        trackMap.put("source_type", "Direct");
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                trackMap.put("source_type", "Deeplink");
                trackMap.put("url", data.toString());
                Map<String, String> queryMap = AppUtils.parseQueryParams(data.toString());
                if (!queryMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                        String key = entry.getKey();

                        if ("source".equalsIgnoreCase(key)) {
                            trackMap.put("source", entry.getValue());
                        } else if ("sub_source".equalsIgnoreCase(key)) {
                            trackMap.put("Sub Source", entry.getValue());
                        } else if ("utm_source".equalsIgnoreCase(key)) {
                            trackMap.put("UTM source", entry.getValue());
                        } else if ("utm_medium".equalsIgnoreCase(key)) {
                            trackMap.put("UTM medium", entry.getValue());
                        } else if ("utm_campaign".equalsIgnoreCase(key)) {
                            trackMap.put("UTM campaign", entry.getValue());
                        } else if ("utm_content".equalsIgnoreCase(key)) {
                            trackMap.put("UTM content", entry.getValue());
                        }
                    }
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Serializable serializable = bundle.getSerializable("notification_bean");
                    if (serializable instanceof SocialNotificationBean) {
                        trackMap.put("source_type", "Push Notification");
                    }
                }
            }
        }
        AnalyticsTracker.trackEvent("App Open", trackMap);
    }

    public final void trackNewSession() {
        // A "New Session" is recorded only when the stored session time has expired. The time is
        // refreshed first, so a second call at once does not record again.
        if (ConfigurationCache.getInstance().isSessionExpired()) {
            ConfigurationCache.getInstance().updateSessionTrackingTime();
            AnalyticsTracker.trackEvent("New Session", null);
        }
    }

    public final void registerAppStatusListener() {
        // Checks for a new session each time the app returns to the foreground.
        Utils.getActivityLifecycle().addOnAppStatusChangedListener("appSessionTracking", new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                trackNewSession();
            }

            @Override
            public void onBackground() {
            }
        });
    }

    private boolean handleInAppMessageAction(InAppEvent event) {
        String url = null;
        InAppAction actionHandler = event.getAction();
        // URL and deep-link actions both route through index "19" with the target string. Other
        // action types are ignored.
        if (actionHandler instanceof InAppUrlAction) {
            url = ((InAppUrlAction) actionHandler).url;
        } else if (actionHandler instanceof InAppDeepLinkAction) {
            url = ((InAppDeepLinkAction) actionHandler).link;
        }

        if (!TextUtils.isEmpty(url)) {
            AldanoNotificationModel.dispatchIndexWithContent(activity, "19", url);
        }
        return false;
    }

    public final void trackPushClick(SocialNotificationBean socialNotificationBean) {
        if (socialNotificationBean != null) {
            // Voucher reminder pushes ("1") also record an external click event with the message
            // and campaign ids. The generic click event is always recorded.
            if ("1".equalsIgnoreCase(socialNotificationBean.getVoucher_reminder())) {
                Map<String, Object> params = new HashMap<>();
                params.put("message_data", socialNotificationBean.getDescription());
                params.put("ext_message_id", socialNotificationBean.getFir_message_id());
                params.put("message_type", socialNotificationBean.getFir_message_type());
                params.put("ext_campaign_id", socialNotificationBean.getFir_campaign_id());
                AnalyticsTracker.trackEvent("EXT_PUSH_CLICK", params);
            }

            Map<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(socialNotificationBean.getTitle())) {
                params.put("push_title", socialNotificationBean.getTitle());
            }
            if (!TextUtils.isEmpty(socialNotificationBean.getDescription())) {
                params.put("push_content", socialNotificationBean.getDescription());
            }
            if (!TextUtils.isEmpty(socialNotificationBean.getPushImageUrl())) {
                params.put("push_image_url", socialNotificationBean.getPushImageUrl());
            }
            // A push with no pushFrom gets a fixed default source value.
            if (TextUtils.isEmpty(socialNotificationBean.getPushFrom())) {
                params.put("source", "Tablebook");
            } else {
                params.put("source", socialNotificationBean.getPushFrom());
            }

            AnalyticsTracker.trackEvent("push_notification_click", params);
        }
    }

    public final void setupGoogleUpdate() {
        if (!TextUtils.equals(AppUtils.getChannel(this), "googlePlay")) {
            return;
        }
        // Play-channel update checks run at most once per 24 h after the last prompt was started.
        // The listener is registered before the info request, so download progress is not missed.
        long mLastPromptTime = ConfigurationCache.getInstance().getStore().getLong("google_update_prompt_time");
        if (System.currentTimeMillis() - mLastPromptTime < 24 * 60 * 60 * 1000) {// 一天只处理一次提示
            return;
        }
        appUpdateManager = AppUpdateManagerFactory.create(this);
        installStateListener = this::handleInstallState;
        appUpdateManager.registerListener(installStateListener);
        // 检查更新信息
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
    }

    private void handleInstallState(InstallState installState) {
        // Only the DOWNLOADED state is handled, by asking the user to restart and install.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            // 更新已下载，提示用户重启
            showUpdateDownloadedDialog();
        }
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Only flexible updates are started. The prompt time is stored just before starting,
            // so it is saved only when a flexible flow is attempted. The result comes back under
            // request code 3001, which onActivityResult does not handle.
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                ConfigurationCache.getInstance().getStore().putLong("google_update_prompt_time", System.currentTimeMillis());
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 3001);
                } catch (IntentSender.SendIntentException e) {
                    LogUtils.logException(e);
                }
            }
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            showUpdateDownloadedDialog();
        }
    }

    public final void showUpdateDownloadedDialog() {
        DialogUtils.showAlertDialog(

                this,
                getResources().getString(R.string.update_message),
                getResources().getString(R.string.update_downloaded_message),
                getResources().getString(R.string.later),
                getResources().getString(R.string.restart),
                true, true, null,
                (dialog, id) -> dismissDialog(dialog, id),
                (dialog, id) -> completeFlexibleUpdate(dialog, id));
    }


    public static void dismissDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    private void completeFlexibleUpdate(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        try {
            // completeUpdate installs the downloaded update and restarts the app. Failures are
            // logged.
            appUpdateManager.completeUpdate();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }


    public final void requestStripeDetect() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // Sent as a POST with whether_send_notification "1". The response goes to
        // handleUserCardDetect.
        params.put("whether_send_notification", "1");
        ApiRequestHelper.getInstance().postRequest(activity, "commerce_stripe_detect", params, this);
    }

    public final void showUserCardPrompt(UserCardDetectBean.ResultBean resultBean) {
        if (resultBean == null) {
            return;
        }
        // No prompt when the server sets whether_display_prompt to "0" or when there is no link.
        // Confirming dispatches the link under index "19".
        if ("0".equals(resultBean.getWhether_display_prompt())) {
            return;
        }
        if (TextUtils.isEmpty(resultBean.getLink())) {
            return;
        }
        DialogUtils.showOkCancelDialog(this, "", resultBean.getPrompt_content(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AldanoNotificationModel.dispatchIndexWithContent(MainActivity.this, "19", resultBean.getLink());
            }
        });
    }

    public final void checkLocationPermission() {
        // With location permission, the location request starts and its result picks or confirms
        // the city. Without it, the manual city dialog appears if no city is set.
        if (PermissionUtils.hasLocationPermission(activity)) {// 判断是否开启定位服务
            startLocationRequest();
        } else {
            // 展示选择城市自动弹框
            showFirstCitySelectDialog();
        }
    }

    public final void refreshProductInfoIfStale() {
        long lastTimeS3 = ShopCache.getInstance().getS3ListRequestTimestamp();
        long lastTimeSearch = ShopCache.getInstance().getSearchRequestTimestamp();
        boolean isProductListExpired = AppUtils.isExpired(lastTimeSearch, 30);
        // A refresh is skipped only when both timestamps are set and the search stamp is not yet
        // expired. A zero S3 stamp (after an upgrade or city switch) forces a full request.
        if (lastTimeS3 != 0 && lastTimeSearch != 0) {

            if (!isProductListExpired) {
                return;
            }
        }
        if (lastTimeS3 == 0) {
            requestProductInfoLatest(0);
        } else {
            requestProductInfoLatest(lastTimeSearch);
        }
    }

    public final void requestProductInfoLatest(long last_time) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // The argument only chooses which last_time is sent. Non-zero sends the stored latest-list
        // timestamp; zero sends a fixed start value that asks for everything.
        params.put("last_time", NumberUtils.valueToString(last_time != 0 ? ShopCache.getInstance().getLatestListTimestamp() : 1552147200L));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Product_Info_Latest", params, this);
    }

    public final void handleProductInfoLatest(AldanoProductInfoLatestResponseBean response) {
        AldanoOpenAPIBaseResponseBean.Status status = response.getStatus();

        if (status == null || !"200".equals(status.getCode())) {
            return;
        }
        AldanoProductInfoLatestResponseBean.Result result = response.getResult();
        if (result == null) return;
        // need_s3 "1" means a full product download first. The callback then re-runs this method
        // with need_s3 cleared, to apply the list and removal deltas, and requests again.
        if ("1".equals(result.getNeed_s3())) {
            // 清除老数据，重新拉取
            ProductCacheHelper.downloadProducts(() -> applyLatestProductInfo(response));
        } else {
            List<AldanoSearchProductBean> productList = result.getProduct_list();
            if (productList != null && !productList.isEmpty()) {
                ProductCacheHelper.storeProducts(productList, null, null);
            }

            List<AldanoSearchProductBean> removeList = result.getRemove_list();
            if (removeList != null && !removeList.isEmpty()) {
                ProductCacheHelper.evictProducts(removeList, null);
            }
        }
        // Stored 600 below the server's now value, so the next delta request overlaps the last
        // window. For example, now 1000 stores 400. This runs right after the download starts,
        // before its callback.
        ShopCache.getInstance().setLatestListTimestamp(result.getNow() - 600);
    }

    private void applyLatestProductInfo(AldanoProductInfoLatestResponseBean response) {
        // need_s3 is cleared so the re-run below takes the delta branch instead of downloading
        // again. The S3 stamp set here makes the next stale check send the latest-list timestamp.
        response.getResult().setNeed_s3("0");
        ShopCache.getInstance().setS3ListRequestTimestamp(System.currentTimeMillis());
        handleProductInfoLatest(response);
        requestProductInfoLatest(1);
    }

    public final void requestHomepageConfig() {
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().postRequest(activity, "api_design_api_app_homepage_index", paramMap, this);
    }

    public final void refreshOnStart() {
        // A cached entry on an unchanged app version only checks location. After an upgrade the
        // flag is cleared and the entry is refetched behind the progress.
        if (!TextUtils.isEmpty(getApiResponseCache().getResponse("api_Restaurants_Api_entry")) && !appUpdatedFlag) {
            checkLocationPermission();
        } else {
            appUpdatedFlag = false;
            showDefaultProgress();
            startApiEntry();
        }
        // Skipped while a city change is pending, because switchCity already requested user info
        // and cart.
        if (getUserCache().isLoggedIn() && !cityChangePending) {
            requestUserInfo();
            requestCartQuery();
            requestUserOrderStatus();
        }

        refreshProductInfoIfStale();
    }

    public final void requestHomeData() {
        if (!TextUtils.isEmpty(getCityCache().getCityCode())) {
            HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
            // One parameter map serves three requests. "type" is added after the first two are
            // sent, so only the Get_cats request carries it. Nothing is requested while no city is
            // set.
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", paramMap, this);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_Hot_words", paramMap, this);
            paramMap.put("type", "cuisine,location,serves");
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_Get_cats", paramMap, this);
            requestCuisineCategories();
            requestBrowserOpenUrl();
            ReservationNoticeManager.getInstance().requestNotices("0");
        }
    }

    public final void requestUserInfo() {
        // Needs a cached uid. The new_ui flag tells the server which layout the app uses.
        String uid = getUserCache().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        paramMap.put("uid", uid);
        paramMap.put("new_ui", AppUtils.isNewUi() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_User_info", paramMap, this);
    }

    public final void requestAppVersionNotice() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Notice_Android_version", params, this);
    }

    public final void requestIosVersionNotice() {
        String cache = getApiResponseCache().getResponse("api_Notice_Ios_version");
        // Within the one-hour cache window the cached body is handled locally and no request is
        // made.
        if (!TextUtils.isEmpty(cache)) {
            handleIosVersionNotice(cache);
        } else {
            HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Notice_Ios_version", paramMap, this);
        }
    }

    public final void handleIosVersionNotice(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return;
        }
        try {
            AppForceUpdateBean bean = JsonUtils.fromJson(responseText, AppForceUpdateBean.class);
            if (bean == null) {
                return;
            }
            if ("A120".equalsIgnoreCase(bean.getCODE()) && bean.getDATA() != null) {
                showForceUpdateDialog(bean.getDATA());
            }
        } catch (Exception e) {
            // Bodies that fail to parse are removed from the cache, so the next call fetches a
            // fresh notice.
            LogUtils.logError(responseText, e);
            getApiResponseCache().removeResponse("api_Notice_Ios_version");
        }
    }

    public final void showForceUpdateDialog(AppForceUpdateBean.DATABean dataBean) {
        if (dataBean == null) {
            return;
        }
        // Nothing shows unless the notice is forced or normal_upgrade is "1". When normal_upgrade
        // is "1" and the user has turned update reminders off, it returns even if the notice is
        // also forced.
        if (!dataBean.isForce_upgrade() && !"1".equals(dataBean.getNormal_upgrade())) {
            return;
        }
        if ("1".equals(dataBean.getNormal_upgrade()) && !UserCache.getInstance().isMentionUserUpdate()) {
            // 用户设置不再提示时不用显示提示框
            return;
        }
        if (forceUpgradeDialog != null && forceUpgradeDialog.isDialogShowing()) {
            return;
        }
        // The new dialog replaces the reference. onDestroy releases whichever one was created
        // last.
        forceUpgradeDialog = new ForceUpgradeDialog(activity, dataBean);
    }

    /**
     * Current forced or normal upgrade dialog from the version notice. showForceUpdateDialog
     * checks it so only one is shown at a time.
     */
    public ForceUpgradeDialog forceUpgradeDialog;

    public final void requestUserOrderStatus() {

        String userId = getUserCache().getUid();

        // No request is made when the city cache has no URL for this service. The URL is built as
        // base, "/", uid and page_size=1, and the API key goes in the extras map.
        String baseUrl = CityCache.getInstance().getApiUrl("ms_order_Notification_userOrder");
        if (!TextUtils.isEmpty(baseUrl)) {
            String url = baseUrl + "/" + userId + "?page_size=1";
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("x-api-key", EntryApiConfig.getInstance().getApiKey());
            ApiRequestHelper.getInstance().requestWithExtras(activity, "ms_order_Notification_userOrder", url, null, paramMap, this);
        }
    }

    public final void handleOrderStatus(String result) {
        if (!TextUtils.isEmpty(result)) {
            // The raw body is passed on unparsed in the event extras. The is_get_order_status flag
            // marks it as a response.
            EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("discover_order_status_changed");
            Bundle bundle = new Bundle();
            bundle.putString("home_order_status_response", result);
            bundle.putBoolean("is_get_order_status", true);
            eventBusMessageEvent.setExtra(bundle);
            EventBus.getDefault().post(eventBusMessageEvent);
        }
    }

    public final void handleAndroidVersionNotice(String responseText) {
        try {
            AldanoNoticeVersionResponseBean responseBean = JsonUtils.fromJson(responseText, AldanoNoticeVersionResponseBean.class);
            if (responseBean != null && "A120".equalsIgnoreCase(responseBean.getCODE())) {
                AldanoNoticeVersionResponseBean.VersionInfo info = responseBean.getDATA();
                if (info != null) {
                    // Compares the installed version code with version_info parsed as an int. For
                    // example, code 120 against "121" shows the update dialog, and code 121 does
                    // not.
                    int version_int = NumberUtils.parseInt(info.getVersion_info());
                    if (AppUtils.getVersionCode(this) < version_int) {// 有新版本
                        showVersionUpdateDialog(responseBean);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure removes both version notice caches, so both are fetched again next
            // time.
            LogUtils.logError(responseText, e);
            getApiResponseCache().removeResponse("api_Notice_Android_version");
            getApiResponseCache().removeResponse("api_Notice_Ios_version");
        }
    }

    public final void showRatingDialog() {
        if (!ActivityUtils.isActivityAlive(activity)) return;
        if (ratingBean != null) {
            final Dialog dialog;
            View view = getLayoutInflater().inflate(R.layout.rating_dialog_layout, null);
            ImageView closeImageView = view.findViewById(R.id.rate_dialog_close_imageview);
            TextView rateDialogTitleTextView = view.findViewById(R.id.rate_dialog_title_textview);
            AppUtils.setTypeface(activity, rateDialogTitleTextView, AldanoConstant.opensansSemiboldFont);

            TextView rateDialogRestaurantNameTextView = view.findViewById(R.id.rate_dialog_restaurant_name_textview);
            AppUtils.setTypeface(activity, rateDialogRestaurantNameTextView, AldanoConstant.opensansSemiboldFont);
            if (!TextUtils.isEmpty(ratingBean.getRestaurantName())) {
                rateDialogRestaurantNameTextView.setText(ratingBean.getRestaurantName());
            }

            TextView rateDialogReservatonInfoTextView = view.findViewById(R.id.rate_dialog_reservation_info_textview);
            AppUtils.setTypeface(activity, rateDialogReservatonInfoTextView, AldanoConstant.opensansSemiboldFont);
            // Builds the info line from the guest count and the reservation time. rez_time is in
            // seconds and is multiplied by 1000 before formatting date and "h:mm a" in the app
            // language.
            if (!TextUtils.isEmpty(ratingBean.getUser_num()) || !TextUtils.isEmpty(ratingBean.getRez_time())) {
                String desc = "";
                if (!TextUtils.isEmpty(ratingBean.getUser_num())) {
                    desc += getResources().getString(R.string.rate_dialog_booking_info_user_num) + ratingBean.getUser_num();
                }
                if (!TextUtils.isEmpty(ratingBean.getRez_time())) {
                    long time = NumberUtils.parseLong(ratingBean.getRez_time()) * 1000;
                    desc += ", " + DateFormatHelper.formatDate(time, ConfigurationCache.getInstance().getLanguageCode())
                            + ", " + DateUtils.formatTime(time, "h:mm a", ConfigurationCache.getInstance().getLanguageCode());
                }
                rateDialogReservatonInfoTextView.setText(desc);
            }

            TextView rateDialogReservationBottomNoticeTextView = view.findViewById(R.id.rate_dialog_reservation_bottom_notice_textview);
            AppUtils.setTypeface(activity, rateDialogReservationBottomNoticeTextView, AldanoConstant.opensansSemiboldFont);

            RatingBarView rateBar = view.findViewById(R.id.rate_dialog_rate_bar);

            dialog = new Dialog(activity);
            // Looks up the platform title divider by name and makes it transparent when it exists.
            // The dialog window background is also transparent, so only the custom layout shows.
            View dividerId = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            if (dividerId != null) {
                dividerId.setBackgroundColor(Color.TRANSPARENT);
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog width is set to 75% of the display width through its window attributes.
            lp.width = (int) (display.getWidth() * 0.75);

            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            // Listeners are set after show(). Closing submits the rating, while choosing stars
            // opens the full rate screen with that value.
            closeImageView.setOnClickListener(v -> submitRating(dialog, v));
            rateBar.setOnRatingChangeListener(rating -> openRateActivity(dialog, rating));
        }
    }

    private void submitRating(Dialog ratingDialog, View v) {
        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        if (!TextUtils.isEmpty(ratingBean.getReservation_id())) {
            paramMap.put("reservation_id", ratingBean.getReservation_id());
        }

        // Closing the dialog posts a rating with total, food, service and ambience stars all "0",
        // plus the reservation and restaurant ids when present.
        paramMap.put("total_stars", "0");
        paramMap.put("food_stars", "0");
        paramMap.put("service_stars", "0");
        paramMap.put("ambience_stars", "0");
        if (!TextUtils.isEmpty(ratingBean.getRuid())) {
            paramMap.put("ruid", ratingBean.getRuid());
        }

        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Save_rating", paramMap,this);
        DialogUtils.dismissDialog(ratingDialog);
    }

    public final void handleShoppingCart(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        ShoppingCartDataBean result = null;
        try {
            result = JsonUtils.fromJson(response, ShoppingCartDataBean.class);
        } catch (Exception e) {
            LogUtils.logError(response, e);
        }

        if (result == null || result.getStatus() == null) {
            return;
        }

        // This endpoint signals success with status code "0", unlike the "200" and "A120" checks
        // elsewhere. On success the cart replaces the cached user cart and observers are told.
        if (!"0".equals(result.getStatus().getCode())) {

            return;
        }

        List<LineItems> shoppingCartItem = result.getResult();
        ShopSettingsCache.getInstance().setUserCart(shoppingCartItem);
        notifyObserver("update_shopping_cart", null);
    }

    public final void handleRedirectLink(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            RedirectLinkBean responseBean = JsonUtils.fromJson(response, RedirectLinkBean.class);
            if (responseBean == null) {
                return;
            }
            // The server-resolved link is routed like a notification. A missing DATA throws inside
            // the try block and is logged.
            AldanoNotificationModel.dispatchBean(this, responseBean.getDATA().getLink());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public final void handleIncomingIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Intents with a branch extra are left for the link session handling and are not routed
        // here.
        if (!TextUtils.isEmpty(intent.getStringExtra("branch"))) {
            return;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        if (!TextUtils.isEmpty(action)
                && Intent.ACTION_VIEW.equals(action)
                && data != null) {
            String host = data.getHost();
            // VIEW links to this fixed set of hosts open their full URI under index "19", but only
            // after a city is chosen. They never reach the generic handling below.
            if (!TextUtils.isEmpty(host) && (
                    host.equalsIgnoreCase("order.dining.example") ||
                            host.equalsIgnoreCase("sit-api.voucher.example") ||
                            host.equalsIgnoreCase("sit2-api.voucher.example") ||
                            host.equalsIgnoreCase("api.voucher.example") ||
                            host.equalsIgnoreCase("api-lb.voucher.example"))) {
                if (!TextUtils.isEmpty(getCityCache().getCityCode())) {
                    AldanoNotificationModel.dispatchIndexWithContent(activity, "19", data.toString());
                }
                return;
            }

            Set<String> queryParams = data.getQueryParameterNames();
            if (queryParams != null) {
                if (queryParams.contains("miniProgramUrl")) {
                    String mini_program_url = data.getQueryParameter("miniProgramUrl");
                    if (!TextUtils.isEmpty(mini_program_url)) {
                        final SocialNotificationBean socialNotificationBean = new SocialNotificationBean("74", mini_program_url);
                        socialNotificationBean.setSourceFrom("camera");
                        // Mini program links are dispatched after a 2000 ms delay, tagged with
                        // source "camera".
                        obtainMainHandler().postDelayed(() -> {
                            openNotificationBean(socialNotificationBean);
                        }, 2000);
                    }
                } else if (queryParams.contains("index") && queryParams.contains("content")) {
                    String index = data.getQueryParameter("index");
                    String content = data.getQueryParameter("content");
                    LogUtils.debug("BRANCHIO = index = " + index);
                    if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(content)) {

                        final SocialNotificationBean socialNotificationBean = new SocialNotificationBean(index, content);
                        socialNotificationBean.setSourceFrom("deep_link");
                        AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
                        // Marks that this link has already been routed here for the link reporter.
                        // onNewIntent reset the marker to false.
                        AnalyticsReporter.getInstance().setNotificationSent(true);
                    }
                }
            }
        }

        // Every intent that passes the early returns reaches this point. A bare data URI with no
        // extras is sent to the server to resolve a redirect. A notification bean is tracked (when
        // it has a description) and dispatched. Otherwise a path URI that DeepLinkRouter does not
        // handle falls back to index "19".
        Bundle bundle = intent.getExtras();
        if (bundle == null && data != null) {
            requestRedirectLink(data.toString());
        } else {
            Serializable serializable = null;
            if (bundle != null) {
                serializable = bundle.getSerializable("notification_bean");
            }
            if (serializable instanceof SocialNotificationBean) {
                SocialNotificationBean notificationBean = (SocialNotificationBean) serializable;
                if (!TextUtils.isEmpty(notificationBean.getDescription())) {
                    trackPushClick(notificationBean);
                }
                AldanoNotificationModel.dispatchBean(activity, notificationBean);
            } else if (intent.getData() != null && intent.getData().getPath() != null
                    && !DeepLinkRouter.handleUri(activity, intent.getData(), this)) {
                // MegaSale&Campaign&RecommendedFilter&BuffetFilter
                AldanoNotificationModel.dispatchIndexWithContent(activity, "19", intent.getData().toString());
            }
        }
    }

    private void openNotificationBean(SocialNotificationBean bean) {
        AldanoNotificationModel.dispatchBean(activity, bean);
    }

    public final void checkPrivacyPolicy() {
        // China builds outside the Play channel skip the privacy policy screen and post the allow
        // event at once.
        if (getConfigurationCache().isChinaVersion() && !TextUtils.equals("googlePlay", AppUtils.getChannel(this))) {
            ConfigurationCache.getInstance().setShowPrivacyPolicy(false);
            EventBus.getDefault().post(new EventBusMessageEvent("china_privacy_policy_allow"));
        }
    }

    public final void uploadDeviceToken() {
        // The token upload needs all of these: notifications enabled, a cached API entry, stored
        // device info, and at least one push token. Any missing item returns without a request.
        if (!AppUtils.areNotificationsEnabled(activity)) {
            return;
        }

        if (TextUtils.isEmpty(getApiResponseCache().getResponse("api_Restaurants_Api_entry"))) {
            return;
        }

        HashMap<String, String> paramMap = RequestParams.getCommonParams(activity);
        StringBuilder dinfo;
        dinfo = new StringBuilder("");
        UserCache userCache = getUserCache();
        String deviceInfo = getConfigurationCache().getDeviceInfo();
        if (!TextUtils.isEmpty(deviceInfo)) {
            dinfo.append(deviceInfo);
            // dinfo is device info plus "|", then email when known, otherwise the device id. For
            // example, device info D with email e sends "D|e".
            dinfo.append("|");
            paramMap.put("dinfo", dinfo.toString());
        } else {
            return;
        }

        String xiaomiPushId = getConfigurationCache().getXiaomiId();
        String googlePushId = getConfigurationCache().getFirebaseMessageToken();
        String huaweiPushId = getConfigurationCache().getHuaweiMessageToken();
        if (!TextUtils.isEmpty(xiaomiPushId)
                || !TextUtils.isEmpty(googlePushId)
                || !TextUtils.isEmpty(huaweiPushId)) {
        } else {
            return;
        }
        if (!TextUtils.isEmpty(xiaomiPushId)) {
            paramMap.put("xiaomi_push_id", xiaomiPushId);
        }
        if (!TextUtils.isEmpty(googlePushId)) {
            paramMap.put("google_device_token", googlePushId);
        }
        if (!TextUtils.isEmpty(huaweiPushId)) {
            paramMap.put("huawei_device_token", huaweiPushId);
        }

        String email = userCache.getEmail();
        String DeviceID = ConfigurationCache.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(email)) {
            dinfo.append(email);
            paramMap.put("dinfo", dinfo.toString());
        } else if (!TextUtils.isEmpty(DeviceID)) {
            dinfo.append(DeviceID);
            paramMap.put("dinfo", dinfo.toString());
        }

        String countryCode = getCityCache().getCityCode();
        // The current city code is added when set, so the server links the token to a city.
        // switchCity and selected_city cause a re-upload.
        if (!TextUtils.isEmpty(countryCode)) {
            paramMap.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Notice_Android_notice", paramMap, this);
    }

    public final void handleUserCardDetect(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            UserCardDetectBean responseBean = JsonUtils.fromJson(response, UserCardDetectBean.class);
            // A missing result reaches showUserCardPrompt as null, which returns. A null bean
            // throws inside the try block and is only logged.
            showUserCardPrompt(responseBean.getResult());
        } catch (Exception e) {
            LogUtils.logError(response, e);
        }
    }

    public void dismissDownloadProgressDialog() {
        if (downloadProgressDialog != null) {
            DialogUtils.dismissDialog(downloadProgressDialog);
        }
    }

}
