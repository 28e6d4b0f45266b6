/*
 * Routes social notification indexes to app screens: login and register pages, mini programs, an
 * image zoom view, web share pages, and party-size or date-time selectors. handleNotification
 * switches on the index and hands the model to one open method; picker flows pick a Flutter-hosted
 * or native dialog by the context's type, and pick a full-page PDT activity instead when the
 * remote config value "PDT_optimisation_v1_string" equals "1". Picker results come back through
 * callbacks that either launch booking or send a "pdt_parameter" event to Flutter and record
 * analytics. Search parameters cross the boundary as seconds in JSON and as milliseconds in the
 * bean, so buildSearchBundle multiplies by 1000 and buildParameterMap divides by 1000. The
 * sourcePage and collectionId fields are shared state: parseCollectionInfo writes them at the end
 * of openPartySizeDateTimeSelector, and trackSelectedPdtEvent reads them and clears sourcePage
 * after a collections event.
 */
package app.notification.route;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.aldano.bizlogin.bean.AldanoPDTInitialParamBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoPDTBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.AldanoMiniProgramHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import launcher.BookingLauncher;

import app.cache.CityCache;
import app.cache.UserCache;

import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;

import app.module.ServiceManager;
import router.Router;

public class SocialNotificationHandler implements AldanoNotificationModel.SubNotificationModuleInterface {
    /**
     * These three values equal the literal cases 77, 90 and 78 in handleNotification; the switch
     * does not refer to them, so changing a constant does not change routing.
     */
    public static final int TYPE_PARTY_SIZE_DATE_TIME = 77;
    public static final int TYPE_DATE_TIME_SCOPE = 78;
    public static final int TYPE_SPECIFIC_PDT = 90;
    /**
     * Set from the "page" key of a notification's JSON content; trackSelectedPdtEvent sends the
     * collections event only when it equals "Collections Page", then resets it to "" so the next
     * pick reports as presearch.
     */
    public String sourcePage;
    /**
     * Set from "collection_id" by parseCollectionInfo and never cleared here, so a later pick
     * keeps reporting the last id seen until new content overwrites it.
     */
    public String collectionId;

    /**
     * Each call returns a new bean with 2 adults, 0 children and zero start and end times; zero
     * times count as unset in buildParameterMap, and callers such as buildSearchBundle may change
     * the returned bean freely.
     */
    public static AldanoSearchResultParametersBean createDefaultSearchParameters() {
        AldanoSearchResultParametersBean parameter =
                new AldanoSearchResultParametersBean();
        parameter.setSelectedAdultsNumber(2);
        parameter.setSelectedChildrenNumber(0);
        parameter.setSelectedPresetDate("");
        parameter.setEndTime(0L);
        parameter.setStartTime(0L);
        parameter.setSelectTimeSectionName("");
        return parameter;
    }

    /**
     * Builds the picker arguments from a JSON PDT payload under "aldano_selected_parameter_bean".
     * This method never returns null. Empty, mismatched or unparsable input still yields a bundle.
     */
    public static Bundle buildSearchBundle(String vendorType, String pdtContent) {
        Bundle bundle = new Bundle();
        // Empty content or an empty vendor type uses the defaults and marks the source as
        // "Presearch Page"; only this early return sets that page source.
        if (TextUtils.isEmpty(pdtContent) || TextUtils.isEmpty(vendorType)) {
            AldanoSearchResultParametersBean parameter = createDefaultSearchParameters();
            parameter.setPageSource("Presearch Page");
            bundle.putSerializable("aldano_selected_parameter_bean", parameter);
            return bundle;
        }
        try {
            // Any exception from parsing or from reading the bean jumps to the catch, and the
            // method falls back to defaults without a page source.
            AldanoPDTBean pdt =
                    JsonUtils.fromJson(pdtContent, AldanoPDTBean.class);
            // Only a matching vendor type copies party size, times and filters; a mismatch keeps
            // just the page source on a bare bean, not the 2-adult defaults.
            if (vendorType.equals(pdt.getVendor_type())) {
                AldanoSearchResultParametersBean parameter =
                        new AldanoSearchResultParametersBean();
                String partySize = pdt.getAdults();
                if (!TextUtils.isEmpty(partySize)) {
                    parameter.setSelectedAdultsNumber(NumberUtils.parseInt(partySize));
                }
                partySize = pdt.getChildren();
                if (!TextUtils.isEmpty(partySize)) {
                    parameter.setSelectedChildrenNumber(NumberUtils.parseInt(partySize));
                }
                String time = pdt.getStart_time();
                if (!TextUtils.isEmpty(time)) {
                    // Payload times are in seconds and the bean holds milliseconds, so "1800"
                    // becomes 1800000; buildParameterMap divides by 1000 to send seconds back.
                    parameter.setStartTime(NumberUtils.parseLong(time) * 1000L);
                }
                time = pdt.getEnd_time();
                if (!TextUtils.isEmpty(time)) {
                    parameter.setEndTime(NumberUtils.parseLong(time) * 1000L);
                }
                AldanoPDTBean.PdtLocationCuisineData locationCuisineData =
                        pdt.getPdtLocationCuisineData();
                if (locationCuisineData != null) {
                    List<String> locationData = locationCuisineData.getLocation();
                    if (locationData != null && !locationData.isEmpty()) {
                        // Location and cuisine id lists are stored re-serialized as JSON array
                        // strings, and an empty or null list leaves the filter unset.
                        parameter.setLocationFilterIdsStr(JsonUtils.toJson(locationData));
                    }
                    List<String> cuisineData = locationCuisineData.getCuisine();
                    if (cuisineData != null && !cuisineData.isEmpty()) {
                        parameter.setCuisineFilterIdsStr(JsonUtils.toJson(cuisineData));
                    }
                }
                String pageSource = pdt.getPageSource();
                if (!TextUtils.isEmpty(pageSource)) {
                    parameter.setPageSource(pageSource);
                }
                bundle.putSerializable("aldano_selected_parameter_bean", parameter);
            } else {
                AldanoSearchResultParametersBean parameter =
                        new AldanoSearchResultParametersBean();
                String pageSource = pdt.getPageSource();
                if (!TextUtils.isEmpty(pageSource)) {
                    parameter.setPageSource(pageSource);
                }
                bundle.putSerializable("aldano_selected_parameter_bean", parameter);
            }
            return bundle;
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
        // Reached only after an exception; unlike the empty-input branch, this fallback leaves the
        // page source unset.
        AldanoSearchResultParametersBean parameter = createDefaultSearchParameters();
        bundle.putSerializable("aldano_selected_parameter_bean", parameter);
        return bundle;
    }

    /**
     * Result from the Flutter date/time-scope picker. It launches booking with vendor type "1",
     * logs the chosen date in the city timezone, then closes the host activity. The context must
     * be a AldanoFlutterBoostActivity, or the final cast throws.
     */
    public static void handleDateTimeScopeResult(Context context, Bundle data) {
        // Writes into the caller's bundle before launching, so the booking screen receives vendor
        // type "1" together with the picker's own extras.
        data.putString("vendor_type", "1");
        BookingLauncher.launch(context, data);
        Serializable serializable = data.getSerializable("selected_time_scope_data");
        if (serializable instanceof AldanoSearchResultParametersBean) {
            Map<String, Object> values = new HashMap<>();
            long time = ((AldanoSearchResultParametersBean) serializable).getStartTime();
            // A zero start time leaves "date" out, but the analytics event is still sent with an
            // empty map.
            if (time != 0) {
                values.put("date", DateUtils.formatDate(
                        time,
                        "yyyy-MM-dd",
                        CityCache.getInstance().getTimezone()));
            }
            AnalyticsTracker.trackEvent("Presearch_Order_Delivery_Initiate",
                    values);
        }
        ((AldanoFlutterBoostActivity) context).finish();
    }

    /**
     * Native-host callback for the date/time-scope picker: it tags the bundle as coming from
     * activity 1 with vendor type "1" and launches booking with the picker's selection still under
     * "selected_time_scope_data".
     */
    public static void forwardDateTimeScopeResult(Context context, Bundle data) {
        data.putInt("from_activity", 1);
        data.putString("vendor_type", "1");
        data.putSerializable("selected_time_scope_data", data.getSerializable("selected_time_scope_data"));
        BookingLauncher.launch(context, data);
    }

    /**
     * Flutter-host callback for the party-size picker. Setting vendor type "0" first makes
     * buildParameterMap read the party-size key; the resulting map goes to Flutter as a
     * "pdt_parameter" event, and then the pick is tracked.
     */
    private void notifyPdtParameterChanged(Bundle data) {
        data.putString("vendor_type", "0");
        Map<Object, Object> params = buildParameterMap(data);
        FlutterBoost.instance()
                .sendEventToFlutter("pdt_parameter", params);
        trackSelectedPdtEvent(data);
    }

    /**
     * Native-host counterpart of notifyPdtParameterChanged: instead of notifying Flutter, it
     * launches booking with from_activity 0 and vendor type "0".
     */
    public static void forwardPartySizeResult(Context context, Bundle data) {
        data.putInt("from_activity", 0);
        data.putString("vendor_type", "0");
        BookingLauncher.launch(context, data);
    }

    /**
     * Parses the model's JSON content into booking details and copies a non-empty page source to
     * "source". Any failure is logged and yields null; the dialog branches return early on null,
     * while the full-page branches pass the result straight to the router.
     */
    public final Bundle buildBookingDetailsBundle(SocialNotificationBean model) {
        try {
            AldanoBookingDetailsBean details =
                    JsonUtils.parseJson(model.getContent(), AldanoBookingDetailsBean.class);
            Bundle extras = new Bundle();
            if (!TextUtils.isEmpty(details.getPageSource())) {
                extras.putString("source", details.getPageSource());
            }
            extras.putSerializable("booking_details_bean", details);
            return extras;
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return null;
        }
    }

    /**
     * Any vendor type other than "1", including null, is treated as "0" and reads the party-size
     * key. Zero counts and times and an empty preset date are left out; times go from milliseconds
     * to seconds. For example, 2 adults, 0 children and a start of 1800000 give entries for
     * adults, start_time 1800 and vendor_type, with no children entry. Without a matching bean the
     * map comes back empty, with no vendor_type either.
     */
    public final Map<Object, Object> buildParameterMap(Bundle extras) {
        Map<Object, Object> result = new HashMap<>();
        String vendorType = extras.getString("vendor_type");
        Serializable serializable;
        if (TextUtils.equals("1", vendorType)) {
            serializable = extras.getSerializable("selected_time_scope_data");
        } else {
            vendorType = "0";
            serializable = extras.getSerializable("aldano_selected_party_size_time_of");
        }
        if (serializable instanceof AldanoSearchResultParametersBean) {
            AldanoSearchResultParametersBean searchParameters = (AldanoSearchResultParametersBean) serializable;
            if (searchParameters.getSelectedAdultsNumber() != 0) {
                result.put("adults", NumberUtils.valueToString(searchParameters.getSelectedAdultsNumber()));
            }
            if (searchParameters.getSelectedChildrenNumber() != 0) {
                result.put("children", NumberUtils.valueToString(searchParameters.getSelectedChildrenNumber()));
            }
            if (searchParameters.getStartTime() != 0) {
                result.put("start_time", NumberUtils.valueToString(searchParameters.getStartTime() / 1000L));
            }
            if (searchParameters.getEndTime() != 0) {
                result.put("end_time", NumberUtils.valueToString(searchParameters.getEndTime() / 1000L));
            }
            if (!TextUtils.isEmpty(searchParameters.getSelectedPresetDate())) {
                result.put("nSelectedTimeString", searchParameters.getSelectedPresetDate());
            }
            result.put("vendor_type", vendorType);
        }
        return result;
    }

    @Override
    public boolean handleNotification(Context context, int index, SocialNotificationBean model, Bundle rxPageBundle) {
        try {
            switch (index) {
                case 7:
                    openLoginPage(context);
                    return true;
                case 64:
                    openRegisterPage(context);
                    return true;
                case 90:
                    openSpecificPdtOrSelector(context, model);
                    return true;
                case 77:
                    openPartySizeDateTimeSelector(context, model);
                    return true;
                case 78:
                    openDateTimeScopePicker(context, model);
                    return true;
                case 81:
                    openZoomImage(context, model);
                    return true;
                case 19:
                    dispatchNotificationAction(context, model, rxPageBundle);
                    return true;
                case 65:
                    // Index 65 needs no model data and opens the forgot-password route directly,
                    // passing the caller's bundle through.
                    Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoForgetPasswordActivity", rxPageBundle);
                    return true;
                case 74:
                    openMiniProgram(context, model, rxPageBundle);
                    return true;
            }
        } catch (Exception e) {
            LogUtils.logException(model.toString(), e);
        }
        return false;
    }

    /**
     * Index 74: a mini-program link, or a push's mini-program message (JSON); the bean's source
     * and source type are reported as the open's source and internal source.
     */
    public final void openMiniProgram(Context context, SocialNotificationBean model, Bundle extras) {
        // A null bundle is replaced with a new one so the helper always gets a non-null bundle.
        Bundle bundle = extras == null ? new Bundle() : extras;
        String content = model.getContent();
        // Leading whitespace is ignored, so content starting with "{" after trimming goes to the
        // JSON path; null or any other content is treated as a URL.
        if (content != null && content.trim().startsWith("{")) {
            AldanoMiniProgramHelper.openMiniProgramFromJson(context, content, bundle, model.getSourceFrom(), model.getSource_type());
        } else {
            AldanoMiniProgramHelper.openMiniProgramUrl(context, content, bundle, model.getSourceFrom(), model.getSource_type());
        }
    }

    /**
     * Opens the login route only for a logged-out user; when already logged in it does nothing,
     * yet handleNotification still reports the index as handled.
     */
    public final void openLoginPage(Context context) {
        UserCache store = UserCache.getInstance();
        if (!store.isLoggedIn()) {
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoLoginActivity", null);
        }
    }

    /**
     * Same guard as openLoginPage, but it opens the register route.
     */
    public final void openRegisterPage(Context context) {
        UserCache store = UserCache.getInstance();
        if (!store.isLoggedIn()) {
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoRegisterActivity", null);
        }
    }

    /**
     * Reads the cached third-platform bind list through a Gson TypeToken. A missing or empty cache
     * opens the given link in the web view as is. Otherwise the first entry whose type string
     * equals the number, for example type 3 matching "3", decides: if it is bound, index "41" is
     * dispatched; if not, the web view opens, using the cached link when none was given. If no
     * entry matches, nothing opens.
     */
    public final void openThirdPlatLink(Context context, int thridPlatType, String thridPlatLink) {
        UserCache store = UserCache.getInstance();
        List<AldanoLoginBean.ThirdBindData.ListResult> listResults =
                store.getStore().getObject("cached_third_plat_data",
                        new TypeToken<List<AldanoLoginBean
                                .ThirdBindData.ListResult>>() {
                        }.getType());
        if (listResults == null || listResults.isEmpty()) {
            openShareWebView(context, thridPlatLink);
            return;
        }
        for (AldanoLoginBean.ThirdBindData.ListResult listResult : listResults) {
            if (listResult != null && listResult.getType() != null && String.valueOf(thridPlatType).equals(listResult.getType())) {
                if (listResult.getIs_bind()) {
                    AldanoNotificationModel.dispatchIndex(context, "41");
                } else {
                    if (TextUtils.isEmpty(thridPlatLink)) {
                        thridPlatLink = listResult.getLink();
                    }
                    openShareWebView(context, thridPlatLink);
                }
                break;
            }
        }
    }

    /**
     * A logged-out user gets an EventBus event carrying the link, the type and a profile tab class
     * name, posted before the login route opens; a logged-in user goes straight to
     * openThirdPlatLink.
     */
    public final void openThirdPlatFromBranch(Context context, int thridPlatType, String thridPlatLink) {
        UserCache store = UserCache.getInstance();
        if (!store.isLoggedIn()) {
            EventBusMessageEvent event = new EventBusMessageEvent("open_third_plat_from_branch");
            event.getExtra().putString("third_plat_link_url", thridPlatLink);
            event.getExtra().putInt("third_plat_type", thridPlatType);
            event.getExtra().putString("third_plat_switch_to_main_tab",
                    "com.aldano.zenrira.fragment.AldanoProfileFragment");
            EventBus.getDefault().post(event);
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoLoginActivity", null);
        } else {
            openThirdPlatLink(context, thridPlatType, thridPlatLink);
        }
    }

    /**
     * Wraps a bare URL in a share bean under "share_bean" and opens the web view route with no
     * title or source.
     */
    public final void openShareWebView(Context context, String urlString) {
        AldanoShareBean model = new AldanoShareBean();
        model.setShareURLString(urlString);
        Bundle extras = new Bundle();
        extras.putSerializable("share_bean", model);
        Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", extras);
    }

    /**
     * A non-empty native URL takes priority and opens the collection page. Otherwise the content
     * URL is used: it is ignored when empty, opened in the external browser when it contains
     * "openBrowser=true", routed through the third-platform flow when the type is non-zero, and
     * shown as a share page in every other case.
     */
    public final void dispatchNotificationAction(Context context, SocialNotificationBean model, Bundle rxPageBundle) {
        String urlString = model.getContent();
        String nativeUrl = model.getNative_url();
        int thirdPlatType = model.getThird_party_type();
        if (TextUtils.isEmpty(nativeUrl)) {
            if (TextUtils.isEmpty(urlString)) {
                return;
            }
            if (urlString.contains("openBrowser=true")) {
                AppUtils.openUrlInBrowser(context, urlString);
            } else {
                if (thirdPlatType != 0) {
                    openThirdPlatFromBranch(context, thirdPlatType, urlString);
                } else {
                    openShareLink(context, model, rxPageBundle);
                }
            }
        } else {
            // A null bundle is replaced here, but a non-null one is the caller's own bundle, and
            // it gets the native URL added.
            if (rxPageBundle == null) {
                rxPageBundle = new Bundle();
            }
            rxPageBundle.putSerializable("nativeUrl", nativeUrl);
            Router.getInstance().openUri(context, "DDComp://bizsearch/AldanoRestaurantCollectionActivity", rxPageBundle);
        }
    }

    public final void openZoomImage(Context context, SocialNotificationBean model) {
        // The raw content string is passed on unparsed; the zoom activity reads it from this key.
        Bundle extras = new Bundle();
        extras.putString("zoom_pic_dsl_list_key",
                model.getContent());
        Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoZoomImageViewActivity", extras);
    }

    /**
     * Reads "page" and "collection_id" from the content JSON into the shared fields. Missing keys
     * leave the earlier values in place. If the content is not a JSON object, getAsJsonObject
     * throws, the exception is logged and both fields stay unchanged; a failure on the second key
     * keeps a page already set.
     */
    public final void parseCollectionInfo(SocialNotificationBean model) {
        try {
            String content = model.getContent();
            if (!TextUtils.isEmpty(content)) {
                JsonElement root =
                        JsonUtils.fromJson(content, JsonElement.class);
                if (root != null) {
                    JsonObject object = root.getAsJsonObject();
                    if (object != null) {
                        JsonElement item = object.get("page");
                        if (item != null) {
                            sourcePage = item.getAsString();
                        }
                        item = object.get("collection_id");
                        if (item != null) {
                            collectionId = item.getAsString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Does nothing unless the tools module service is registered. With the remote flag at "1",
     * both host kinds open the full-page specific PDT activity; otherwise they show a selector
     * dialog built from the booking details bundle, and stop silently if that bundle is null.
     */
    public final void openSpecificPdtOrSelector(Context context, SocialNotificationBean model) {
        Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        if (!(service instanceof ToolsModuleService)) {
            return;
        }
        DialogFragment dateTimeSelector;
        Bundle args;
        if (context instanceof AldanoFlutterBoostActivity) {
            String configValue = RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string");
            if (TextUtils.equals(configValue, "1")) {
                args = buildBookingDetailsBundle(model);
                Router.getInstance().openUri(context,
                        "DDComp://bizlogin/AldanoSpecificPDTActivity",
                        args);
            } else {
                dateTimeSelector = ((ToolsModuleService) service).getFlutterBookingPartySizeTimeSelector();
                args = buildBookingDetailsBundle(model);
                if (args == null) {
                    return;
                }
                // Only the Flutter-hosted selector gets these flags, marking it to open the
                // booking process as a reservation; the native selector gets the plain details
                // bundle.
                args.putBoolean("is_open_booking_process_activity", true);
                args.putString("booking_party_size_time_selector_type", "reservation");
                dateTimeSelector.setArguments(args);
                try {
                    dateTimeSelector.show(((FlutterBoostActivity) context).getFragmentManager(),
                            "searchPaxTimeSelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        } else {
            String configValue = RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string");
            if (TextUtils.equals(configValue, "1")) {
                args = buildBookingDetailsBundle(model);
                Router.getInstance().openUri(context,
                        "DDComp://bizlogin/AldanoSpecificPDTActivity",
                        args);
            } else {
                RxDialogFragment dialog = ((ToolsModuleService) service).getBookingPartySizeTimeSelector();
                args = buildBookingDetailsBundle(model);
                if (args == null) {
                    return;
                }
                dialog.setArguments(args);
                try {
                    // The cast sits inside the try, so a context that is not a FragmentActivity
                    // only logs a ClassCastException and shows nothing.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                            "searchPaxTimeSelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
    }

    public final void openDateTimeScopePicker(Context context, SocialNotificationBean model) {
        Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        if (!(service instanceof ToolsModuleService)) {
            return;
        }
        // This check uses FlutterBoostActivity, while handleDateTimeScopeResult casts to
        // AldanoFlutterBoostActivity. Hosts reaching this branch must satisfy both for the callback
        // to work.
        if (context instanceof FlutterBoostActivity) {
            DialogFragment dialog = ((ToolsModuleService) service)
                    .getFlutterDateTimeScopePicker(data -> handleDateTimeScopeResult(context, data));
            // The Flutter picker is seeded from the model's JSON with vendor type "1", while the
            // native picker below starts from an empty bundle.
            dialog.setArguments(buildSearchBundle("1",
                    model.getContent()));
            try {
                dialog.show(((FlutterBoostActivity) context).getFragmentManager(),
                        "searchPaxTimeSelector");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        } else {
            // Its result goes to forwardDateTimeScopeResult, which launches booking without
            // closing the host, unlike the Flutter-side callback.
            RxDialogFragment dialog = ((ToolsModuleService) service).getDateTimeScopePicker(data -> forwardDateTimeScopeResult(context, data));
            dialog.setArguments(new Bundle());
            try {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                        "searchPaxTimeSelector");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void openPartySizeDateTimeSelector(Context context, SocialNotificationBean model) {
        Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        if (!(service instanceof ToolsModuleService)) {
            return;
        }
        // Vendor type "0" is used throughout this flow, so buildSearchBundle copies PDT fields
        // only when the payload's vendor type is "0".
        if (context instanceof AldanoFlutterBoostActivity) {
            String configValue = RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string");
            if (TextUtils.equals(configValue, "1")) {
                Bundle args = buildSearchBundle("0",
                        model.getContent());
                Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoGeneralPDTActivity", args);
                // Only the Flutter-host full-page path records the initiate event here; the dialog
                // paths track later through notifyPdtParameterChanged, and the native full-page
                // path records nothing.
                trackPdtInitiate(model.getContent());
            } else {
                DialogFragment dialog = ((ToolsModuleService) service).getFlutterPartySizeDateTimeSelector(data -> notifyPdtParameterChanged(data));
                dialog.setArguments(buildSearchBundle("0",
                        model.getContent()));
                try {
                    dialog.show(((AldanoFlutterBoostActivity) context).getFragmentManager(),
                            "searchPaxTimeSelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        } else {
            String configValue = RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string");
            if (TextUtils.equals(configValue, "1")) {
                Bundle args = new Bundle();
                // The native full-page path opens with an empty bundle and ignores the model's
                // content.
                Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoGeneralPDTActivity", args);
            } else {
                RxDialogFragment dialog = ((ToolsModuleService) service).getSearchPartySizeTimeSelector(data -> forwardPartySizeResult(context, data));
                dialog.setArguments(new Bundle());
                try {
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                            "searchPaxTimeSelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        // Runs on every path that passes the service check, after the selector or page is opened,
        // and refreshes the fields that trackSelectedPdtEvent reads.
        parseCollectionInfo(model);
    }

    /**
     * Builds a share bean from the model's content URL, source and title; "source" is added only
     * when non-empty, and a non-null bundle from the caller is changed in place before being
     * routed to the web view.
     */
    public final void openShareLink(Context context, SocialNotificationBean model, Bundle paramsIn) {
        AldanoShareBean bean = new AldanoShareBean();
        bean.setShareURLString(model.getContent());
        bean.setShareSource(model.getSourceFrom());
        bean.setShareContentTitleString(model.getTitle());
        if (paramsIn == null) {
            paramsIn = new Bundle();
        }
        if (!TextUtils.isEmpty(model.getSourceFrom())) {
            paramsIn.putString("source", model.getSourceFrom());
        }
        paramsIn.putSerializable("share_bean", bean);
        Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", paramsIn);
    }

    /**
     * The fixed "2" and "0" match the defaults of createDefaultSearchParameters. Any non-empty
     * content sends the collections event, even when parsing fails; collection_id is added only
     * when parsed and non-empty. Empty content sends the presearch event.
     */
    public final void trackPdtInitiate(String content) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("adult", "2");
        properties.put("children", "0");
        if (!TextUtils.isEmpty(content)) {
            try {
                AldanoPDTInitialParamBean pdtBean =
                        JsonUtils.fromJson(content, AldanoPDTInitialParamBean.class);
                if (!TextUtils.isEmpty(pdtBean.getCollection_id())) {
                    properties.put("collection_id", pdtBean.getCollection_id());
                }
            } catch (Exception e) {
                LogUtils.logError(content, e);
            }
            AnalyticsTracker.trackEvent("Collections_PDT_Initiate",
                    properties);
        } else {
            AnalyticsTracker.trackEvent("Presearch_PDT_Initiate",
                    properties);
        }
    }

    public final void trackSelectedPdtEvent(Bundle data) {
        // Reads the same party-size key as buildParameterMap; when no bean is present, nothing is
        // tracked.
        Serializable serializable = data.getSerializable("aldano_selected_party_size_time_of");
        if (serializable instanceof AldanoSearchResultParametersBean) {
            Map<String, Object> properties = new HashMap<>();
            AldanoSearchResultParametersBean parameter = (AldanoSearchResultParametersBean) serializable;
            long time = parameter.getStartTime();
            if (time != 0) {
                properties.put("date", DateUtils.formatDate(time,
                        "yyyy-MM-dd",
                        CityCache.getInstance().getTimezone()));
            }
            // Counts are stored as numbers here, while trackPdtInitiate stores them as the strings
            // "2" and "0".
            properties.put("adult", parameter.getSelectedAdultsNumber());
            properties.put("children", parameter.getSelectedChildrenNumber());
            if (!TextUtils.isEmpty(collectionId)) {
                properties.put("collection_id", collectionId);
            }
            // Resetting sourcePage makes a second pick in the same handler report as presearch
            // unless parseCollectionInfo sets the page again.
            if (!TextUtils.isEmpty(sourcePage) && "Collections Page".equals(sourcePage)) {
                AnalyticsTracker.trackEvent("Collections_PDT_Initiate",
                        properties);
                sourcePage = "";
            } else {
                AnalyticsTracker.trackEvent("Presearch_PDT_Initiate",
                        properties);
            }
        }
    }
}
