/*
 * Turns search-related notifications into navigation: handleNotification switches on the numeric
 * type and, for each case it knows, builds or fills a Bundle and opens a native search result, a
 * router URI, a Flutter page or a Flutter dialog fragment. The content string of the notification
 * carries the per-type payload, sometimes delimited by "|" or "+", sometimes JSON. For the Flutter
 * filter flow, openSearchResult parses the JSON, decides whether the current location is involved
 * and, if location permission is missing, runs LocationHelper and finishes in
 * applyCurrentLocationSort once the location step reports back. Several paths send an event to
 * Flutter instead of opening a page when the content marks itself as coming from an auto-complete
 * filter.
 */
package app.search;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldano.bizsearch.bean.FilterChooseDataModel;
import com.aldano.bizsearch.fragment.AldanoFlutterSortFragment;
import com.aldano.bizsearch.fragment.FlutterSearchFilterChooseFragment;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoSearchParamBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.search.SearchModuleService;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.framework.utils.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import app.share.FlutterRouter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.BookingLauncher;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

import location.LocationHelper;

import router.Router;
import app.module.ServiceManager;

import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.JsonUtils;
import app.json.PermissionUtils;

public class SearchNotificationHandler implements AldanoNotificationModel.SubNotificationModuleInterface {
    /**
     * These type codes are matched by handleNotification's switch alongside the literal codes
     * there; a code not listed is left unhandled and returns false.
     */
    public final static int FILTER_CHOOSE_TYPE = 89;
    public final static int SORT_TYPE = 91;
    public final static int SHORTCUT_TYPE = 601;
    //Flutter 中的菜系页
    public static final int DISHES_COLLECTION_TYPE = 76;

    /**
     * Pushes the raw content back to the already open Flutter search result page as an event
     * rather than opening a new page.
     */
    public static void sendAutoCompleteFilter(String content) {

        Map<Object, Object> params = new HashMap<>();

        params.put("content",content);

        FlutterBoost.instance().sendEventToFlutter("auto_complete_filter_to_srp", params);

    }

    /**
     * Returns null for empty content, an empty map when parsing throws (the error is only logged),
     * and otherwise whatever JsonUtils produces for the JSON object.
     */
    public static Map<String, Object> parseContentMap(String content) {

        Map<String, Object> map = new HashMap<>();

        if (TextUtils.isEmpty(content)) {

            return null;

        }

        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();

            map = JsonUtils.fromJsonType(content, type);
        } catch (Exception e) {

            LogUtils.logErrorMessage(e);

        }
        return map;

    }

    /**
     * 通用的搜索结果展示
     */
    public static void openSearchResult(Context context, String content) {

        Bundle bundle = new Bundle();

        bundle.putString("search_result_content", content);

        // A null map leaves every flag false, so the content falls through to the plain search
        // result path.
        Map<String, Object> contentMap = parseContentMap(content);

        boolean autoCompleteFilter = isAutoCompleteFilter(contentMap);

        ArrayList options = null;

        boolean optionsLocation = false;

        boolean sortByCurrentLocation = false;

        if (contentMap != null) {

            Object optionsValue = contentMap.get("options");

            if (optionsValue instanceof ArrayList) {

                options = (ArrayList) optionsValue;

                // Only an "options" value that deserialises to an ArrayList is inspected; any
                // other shape leaves options null and optionsLocation false.
                optionsLocation = options.contains("Current Location");

            }

            // The sort value must be the string "2"; any other value or type does not count as
            // sorting by current location.
            sortByCurrentLocation = "2".equals(contentMap.get("sort"));
        }

        // Without any current-location need, no permission or location work is done at all.
        if (!optionsLocation && !sortByCurrentLocation) {

            openSearchResultPage(context, autoCompleteFilter, content, bundle);

            return;
        }
        if (PermissionUtils.hasLocationPermission(context)) {

            // An auto-complete filter with a location option is sent straight to Flutter
            // unchanged, without rewriting the sort.
            if (optionsLocation && autoCompleteFilter) {

                sendAutoCompleteFilter(content);

                return;
            }

            if (optionsLocation) {

                // contentMap is non-null here because optionsLocation can only be true after the
                // map was read.
                contentMap.put("sort",9);

                FlutterRouter.openPageWithBundle(context, "SearchResultOverview", null, contentMap);

            } else {

                openSearchResultPage(context, autoCompleteFilter, content, bundle);

            }
        } else {

            // Without permission, the location prompt runs and the rest of the work continues in
            // applyCurrentLocationSort through the callback.
            openSearchWithLocation(context, bundle, contentMap, options, autoCompleteFilter);
        }
    }

    /**
     * True only when "filter_from" is present, non-null and equals "Auto_Complete_Filter" ignoring
     * case; a null map or missing key gives false.
     */
    public static boolean isAutoCompleteFilter(Map<String, Object> contentMap) {

        if (contentMap == null) {

            return false;

        }

        if (contentMap.containsKey("filter_from")) {

            String autoCompleteFilter = "";

            if (contentMap.get("filter_from") != null) {

                autoCompleteFilter = contentMap.get("filter_from").toString();

            }

            if (!TextUtils.isEmpty(autoCompleteFilter) && autoCompleteFilter.equalsIgnoreCase("Auto_Complete_Filter")) {

                return true;

            }
        }

        return false;

    }



    /**
     * Auto-complete filters update the open Flutter page; everything else launches the native
     * search result with the prepared bundle.
     */
    public static void openSearchResultPage(Context context, boolean autoCompleteFilter, String content, Bundle bundle) {

        if (autoCompleteFilter) {

            sendAutoCompleteFilter(content);

        } else {

            BookingLauncher.launchSearchResult(context, bundle, 1119);
        }
    }

    /**
     * Callback target of LocationHelper; when the user cancels, nothing is opened and the map is
     * left as it was.
     */
    public static void applyCurrentLocationSort(ArrayList options, Map contentMap, boolean autoCompleteFilter, Context context, boolean cancelled) {
        if (cancelled)
            return;
        if (options != null) {

            // The "Current Location" entry is swapped out; only when it was actually present and
            // the cached city code is "SG" is "111" appended in its place.
            boolean removed = options.remove("Current Location");


            if (removed && "SG".equalsIgnoreCase(CityCache.getInstance().getCityCode())) {
                options.add("111");
            }
        }

        // The options list is written back even when it is null, and the sort is forced to 9
        // whether or not an option was removed.
        contentMap.put("options", options);

        contentMap.put("options_type", 1);

        contentMap.put("sort",9);

        if (autoCompleteFilter) {

            // The map is serialised again because the Flutter event carries the JSON string, not
            // the map.
            sendAutoCompleteFilter(JsonUtils.toJson(contentMap));

        } else {

            FlutterRouter.openPageWithBundle(context, "SearchResultOverview", null, contentMap);

        }
    }

    /**
     * The applyX helpers read fixed positions of the split quick-booking payload: 0 start time in
     * seconds, 1 adults, 2 children, 3 cuisine, 4 option; a missing position is skipped.
     */
    public static void applyAdultsNumber(String[] split, AldanoSearchResultParametersBean bean) {
        if (split.length > 1) {
            bean.setSelectedAdultsNumber(NumberUtils.parseInt(split[1]));
        }
    }

    public static void applyChildrenNumber(String[] split, AldanoSearchResultParametersBean bean) {
        if (split.length > 2) {
            bean.setSelectedChildrenNumber(NumberUtils.parseInt(split[2]));
        }
    }

    public static void applyStartTime(String[] split, AldanoSearchResultParametersBean bean) {
        if (split.length > 0) {
            // Seconds become milliseconds, e.g. "1800" gives 1800000.
            bean.setStartTime(NumberUtils.parseLong(split[0]) * 1000L);
        }
    }

    public static void openSearchWithLocation(Context context, Bundle bundle, Map<String, Object> contentMap, ArrayList<Object> options, boolean autoCompleteFilter) {

        // The current activity, not the passed context, hosts the location flow; the lambda
        // captures all the state needed to finish later.
        new LocationHelper().start(ActivityUtils.getCurrentActivity(), cancelled -> applyCurrentLocationSort(options, contentMap, autoCompleteFilter, context, cancelled));

    }

    public final void applyCuisine(String[] split, Bundle bundle) {
        if (split.length > 3) {
            // "&" separators are turned into "-", so "A&B" is stored as "A-B".
            bundle.putString("aldano_selected_cuisine_of", split[3].replace("&", "-"));
        }
    }

    public final void applyOption(String[] split, Bundle bundle) {
        if (split.length > 4) {
            bundle.putString("aldano_selected_option_of", split[4].replace("&", "-"));
        }
    }


    @Override
    public boolean handleNotification(Context context, int type, SocialNotificationBean bean, Bundle bundle) {
        // Stays false for unknown types, for the early returns on empty content, and when an
        // exception escapes a case before it sets the flag.
        boolean handled = false;
        try {
            String content = bean.getContent();
            CityCache cityCache = CityCache.getInstance();
            switch (type) {
                case 2:
                    Router.getInstance().openUri(context, "DDComp://bizsearch/AldanoAZActivity", bundle);
                    handled = true;
                    break;
                //快速订座
                case 13:

                    if (TextUtils.isEmpty(content)) {

                        return false;
                    }

                    Bundle quickBookingBundle = bundle == null ? new Bundle() : bundle;
                    // Both "|" and "+" act as separators, e.g. "1800|2|1|A&B" splits into
                    // ["1800","2","1","A&B"], giving start 1800000 ms, 2 adults, 1 child and
                    // cuisine "A-B".
                    String[] split = content.replaceAll("\\|", "\\+").split("\\+");

                    AldanoSearchResultParametersBean parametersBean = new AldanoSearchResultParametersBean();

                    // A parse failure stops the remaining fields, including the serialized bean,
                    // but the search is still launched with whatever was set.
                    try {
                        applyStartTime(split,parametersBean);
                        applyAdultsNumber(split, parametersBean);
                        applyChildrenNumber(split, parametersBean);
                        applyCuisine(split, quickBookingBundle);
                        applyOption(split, quickBookingBundle);
                        quickBookingBundle.putSerializable("aldano_selected_party_size_time_of", parametersBean);
                    } catch (Exception e) {
                        LogUtils.logException(bean.toString(), e);
                    }
                    quickBookingBundle.putBoolean("fromNotification", true);
                    BookingLauncher.launchSearchResult(context, quickBookingBundle, 1119);
                    handled = true;
                    break;

                case 35:

                    if (TextUtils.isEmpty(content)) {

                        return false;
                    }

                    Bundle newBundle = bundle == null ? new Bundle() : bundle;
                    newBundle.putBoolean("fromNotification", true);
                    // Here only "|" separates fields and just the first part is used, with commas
                    // turned into dashes, e.g. "A,B|x" gives cuisine "A-B".
                    String[] contentParts = content.split("\\|");
                    AldanoSearchResultParametersBean searchParameters = new AldanoSearchResultParametersBean();
                    if (contentParts.length > 0) {
                        //通知文案：content主要是用来创建搜索模块的仅卡片上的菜系
                        newBundle.putString("aldano_selected_cuisine_of",
                                contentParts[0].replace(",", "-").trim());
                    }
                    // 时间戳：生成一个新的搜索卡片数据
                    if (!TextUtils.isEmpty(bean.getTime())) {
                        try {
                            searchParameters.setStartTime(NumberUtils.parseLong(bean.getTime()) * 1000L);
                        } catch (Exception e) {
                            LogUtils.logException(bean.toString(), e);
                        }
                    }
                    // t：是否自动加上距离当前时间15min的一个时间根据系统时间
                    if (TextUtils.equals("1", bean.getT())) {
                        // Picks the first quarter-hour boundary at least 15 minutes from now: if
                        // now plus 15 minutes leaves a remainder of 420000 ms modulo 900000,
                        // adding 480000 lands exactly on the next boundary; an exact multiple is
                        // kept unchanged.
                        long time = System.currentTimeMillis() + 15 * 60 * 1000;
                        long startTime = time %(15 * 60 * 1000);
                        if (startTime !=0){
                            time += (15 * 60 * 1000)- startTime;
                        }
                        searchParameters.setStartTime(time);
                    }
                    newBundle.putSerializable("aldano_selected_party_size_time_of", searchParameters);
                    BookingLauncher.launchSearchResult(context, newBundle, 1119);
                    handled = true;
                    break;

                case 37:
                    Bundle oftenEatingBundle = bundle == null ? new Bundle() : bundle;
                    oftenEatingBundle.putBoolean("fromNotification", true);
                    // 常吃通知
                    List<String> selectedCategoryList = UserCache.getInstance().getStringList(cityCache.getCityCode());
                    if (selectedCategoryList != null) {
                        StringBuilder builder = new StringBuilder();
                        int size = selectedCategoryList.size();
                        for (int i = 0; i < size; i++) {
                            builder.append(selectedCategoryList.get(i));
                            builder.append("-");
                        }
                        // Each entry was followed by "-", so the last character is dropped, e.g.
                        // ["A","B"] builds "A-B-" and stores "A-B"; an empty list adds nothing.
                        if (builder.length() > 0) {
                            oftenEatingBundle.putString("aldano_selected_cuisine_of", builder.substring(0, builder.length() - 1));
                        }
                    }
                    BookingLauncher.launchSearchResult(context, oftenEatingBundle, 1119);
                    handled = true;
                    break;

                case 60:
                    // 附近定位
                    Bundle locationBundle = bundle == null ? new Bundle() : bundle;
                    // Uses the cached coordinates as they are; no fresh location is requested for
                    // this case.
                    ConfigurationCache configurationCache = ConfigurationCache.getInstance();
                    locationBundle.putString("aldano_selected_latitude_of", configurationCache.getLatitude());
                    locationBundle.putString("aldano_selected_longitude_of", configurationCache.getLongitude());
                    locationBundle.putString("aldano_sort_selected_title_of",
                            context.getString(R.string.search_result_sort_item_distance_title));
                    locationBundle.putInt("aldano_selected_sort_selected_index_of", 2);
                    locationBundle.putString("aldano_selected_category_type_of", "1");
                    locationBundle.putString("aldano_selected_category_title_of", context.getResources().getString(R.string.filter_current_location));
                    BookingLauncher.launchSearchResult(context, locationBundle, 1119);
                    handled = true;
                    break;
                case 69:
                    if (TextUtils.isEmpty(content)) {

                        return false;

                    }
                    // 跳转到一组餐厅组成的搜索结果
                    Bundle sameBuilding = bundle == null ? new Bundle() : bundle;

                    sameBuilding.putString("restaurant_rid_list", content);
                    Router.getInstance().openUri(context, "DDComp://bizsearch/AldanoRestaurantListActivity", sameBuilding);
                    handled = true;
                    break;

                case 71:
                    // 打开餐厅攻略
                    Bundle strategyBundle = new Bundle();
                    // A fresh bundle is used, so extras passed in with the notification are not
                    // forwarded to the guides page.
                    strategyBundle.putString("url_for_restaurant_guides", content);
                    Router.getInstance().openUri(context, "DDComp://bizsearch/AldanoRestaurantGuidesActivity", strategyBundle);
                    handled = true;
                    break;
                case 73:
                    //flutter 过滤条件页面
                    openSearchResult(context, content);
                    handled = true;
                    break;
                case DISHES_COLLECTION_TYPE:

                    Map<String, Object> params = new HashMap<>();

                    // The raw content is passed as the category id without parsing.
                    params.put("category_id",bean.getContent());

                    FlutterRouter.openPageWithParams(context,"DishesCollectionPage", params);

                    handled = true;

                    break;


                case 86:
                    // 打开deals筛选条件
                    if (context instanceof FlutterBoostActivity) {

                        Object service = ServiceManager.getInstance().getService(SearchModuleService.class.getName());

                        if (service instanceof SearchModuleService) {

                            DialogFragment flutterFragment = ((SearchModuleService) service).getFlutterFilterAndSortFragment();

                            try {
                                // Without content the fragment is shown with no arguments rather
                                // than skipped.
                                if (!TextUtils.isEmpty(content)) {
                                    AldanoSearchParamBean paramBean = JsonUtils.fromJson(content, AldanoSearchParamBean.class);
                                    Bundle oldSearchcatBundle = new Bundle();
                                    oldSearchcatBundle.putSerializable("aldano_selected_parameter_bean", paramBean);
                                    flutterFragment.setArguments(oldSearchcatBundle);
                                }
                                flutterFragment.show(((FlutterBoostActivity) context).getFragmentManager(), "dealsFilter");
                            } catch (Exception e) {
                                LogUtils.logThrowable(e);
                            }

                        }
                    }

                    handled = true;

                    break;
                case FILTER_CHOOSE_TYPE:
                    // 显示筛选条件Dialog（flutter action sheet形式）
                    showFilterChooseDialog(context, bean);
                    handled = true;
                    break;
                case SORT_TYPE:
                    // 显示排序条件Dialog（flutter action sheet形式）
                    showFlutterSortDialog(context, content);
                    handled = true;
                    break;
                case SHORTCUT_TYPE:
                    // 动态shortcut
                    Bundle shortcutBundle = bundle == null ? new Bundle() : bundle;
                    shortcutBundle.putString("tracking_source", "Shortcut_Android");

                    // The shortcut opens the main screen rather than search results, tagging the
                    // source in the bundle.
                    BookingLauncher.launchMain(context, shortcutBundle, 0);
                    handled = true;
                    break;
            }
        } catch (Exception err) {
            LogUtils.logException(bean.toString(), err);
        }
        return handled;
    }

    /**
     * 通过flutter的展示筛选条件
     */
    public final void showFilterChooseDialog(Context context, SocialNotificationBean bean) {
        // The dialog needs JSON content and an Activity context; empty content, a non-Activity
        // context or a parse failure leaves it unshown.
        if (bean == null) {
            return;
        }

        try {
            DialogFragment fragment = new FlutterSearchFilterChooseFragment();
            String content = bean.getContent();
            if (!TextUtils.isEmpty(content)) {
                FilterChooseDataModel model = JsonUtils.fromJson(content, FilterChooseDataModel.class);
                Bundle bundle = new Bundle();
                // A null model from parsing raises here and is caught below, so no dialog is
                // shown.
                bundle.putSerializable("aldano_filter_single_data_source", model.getFilter_data());
                bundle.putSerializable("filter_source", model.getFilter_source());
                bundle.putString("source", bean.getSourceFrom());
                fragment.setArguments(bundle);
                if (context instanceof Activity) {
                    fragment.show(((Activity) context).getFragmentManager(), "filterChooseDialog");
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void showFlutterSortDialog(Context context, String content) {

        // A non-Activity context shows nothing, because the fragment manager comes from the
        // activity.
        if (context instanceof Activity) {

            DialogFragment fragment = new AldanoFlutterSortFragment();

            Bundle bundle = new Bundle();

            // The sort dialog receives the cached coordinates alongside the raw sort content for
            // its distance options.
            bundle.putString("sort_location_latitude", ConfigurationCache.getInstance().getLatitude());

            bundle.putString("sort_location_longitude", ConfigurationCache.getInstance().getLongitude());

            bundle.putString("sort_data", content);

            fragment.setArguments(bundle);

            try {
                fragment.show(((Activity) context).getFragmentManager(), "sort");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }
}
