/*
 * Receives Flutter method calls from the search screens and maps each method name onto native
 * work. Some calls reply on the result with cached filter responses, A/B flag strings from
 * RemoteConfigManager, or tooltip flags. Others open native UI on FlutterBoost's current activity:
 * a bottom menu dialog, the booking flow, a routed screen, or the login screen. JSON strings
 * arriving from Dart are parsed with JsonUtils into beans before native code uses them.
 */
package calretra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.abtest.RemoteConfigManager;
import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import launcher.BookingLauncher;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.FlutterTimeSlotsLinkBean;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.idlefish.flutterboost.FlutterBoost;

import app.flutter.method.RoutedMethodCall;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menu.DialogHelper;

import router.Router;

public class FlutterSearchMethodHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "get_filter_cache":
                // Replies with the cached filter response for the API name that cache_filter
                // stored earlier.
                result.success(getFilterCache((String) call.getCall().argument("apiName")));
                break;
            case "open_menu_dialog":
                openMenuDialog((String) call.getCall().argument("menu_list"));
                break;
            // Only Map arguments are serialised back to JSON and handled; any other argument type
            // is ignored.
            case "open_booking_process":
                Object obj = call.getCall().arguments;
                if (obj instanceof Map) {
                    openBookingProcess(JsonUtils.toJson(obj));
                }
                break;
            // This case and the others that call result.success reply to Dart; open_menu_dialog,
            // open_booking_process, open_login and cache_filter send no reply.
            case "get_pre_search_params":
                result.success(getPreSearchParams());
                break;
            case "open_login":
                openLogin();
                break;
            case "search_history_list_ab":
                result.success(RemoteConfigManager.getInstance().getConfigValue("PreSearch_Keyword_History_v1"));
                break;
            case "isShowCollectionTooltip":
                // Booleans are sent as "1" or "0" strings, the same format as the A/B flags.
                result.success(CityCache.getInstance().isShowCollectionTooltip() ? "1" : "0");
                break;
            case "isShowCollectionTooltip2":
                result.success(CityCache.getInstance().isShowCollectionTooltip2() ? "1" : "0");
                break;
            case "data_ab":
                result.success(getDataAb());
                break;
            case "cache_filter":
                cacheFilter((String) call.getCall().argument("apiName"), (String) call.getCall().argument("response"));
                break;
            case "presearch_ab":
                result.success(getPresearchAb());
                break;
            case "list_making_ab":
                result.success(getListMakingAb());
                break;
        }
    }

    /**
     * 获取列表AB
     */
    public final String getListMakingAb() {
        String cityCode = CityCache.getInstance().getCityCode();
        // Gives "1" when the list flag is "1" or the city is SHANGHAI or BEIJING. The list flag
        // itself comes from getRegionFlag, so city SG gives "1" through the flag, while BEIJING
        // gets "0" from the flag and "1" from the second test.
        boolean isShowListMaking = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") ||
                "SHANGHAI".equals(cityCode) ||
                "BEIJING".equals(cityCode);
        return isShowListMaking ? "1" : "0";
    }

    /**
     * 存储filter筛选器内容
     */
    public final void cacheFilter(String apiName, String response) {
        if (TextUtils.isEmpty(apiName)) {
            return;
        }
        // The expiry passed is 60 * 60 * 1000 = 3,600,000 ms, which is one hour; a call without an
        // API name caches nothing.
        ApiResponseCache.getInstance().saveResponseWithExpiry(apiName, response, 60 * 60 * 1000);
    }

    /**
     * 获取filter筛选器内容
     */
    public final String getFilterCache(String apiName) {
        // Reads back what cacheFilter stored, passing 5 as the freshness argument of
        // getResponseIfFresh.
        return ApiResponseCache.getInstance().getResponseIfFresh(apiName, 5);
    }

    /**
     * 打开菜单弹窗
     */
    public final void openMenuDialog(String menuList) {
        if (TextUtils.isEmpty(menuList)) {
            return;
        }

        try {
            // The item click listener captures this parsed list, so positions refer to this list's
            // order. Parse or dialog errors are caught and logged.
            List<MenusArrayBean> menus = JsonUtils.fromJsonList(menuList, MenusArrayBean.class);
            DialogHelper.showBottomMenuDialog(FlutterBoost.instance().currentActivity(), menus, new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View itemView, int position) {
                    // Only item views tagged "menu_item" act on a click.
                    if ("menu_item".equalsIgnoreCase((String) itemView.getTag())) {
                        openMenuItem(position, menus);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 打开菜单
     *
     * @param position    点击的位置
     * @param menusBeans  总的集合内容
     */
    public final void openMenuItem(int position, List<MenusArrayBean> menusBeans) {
        // Guards against a null list or a position past its end.
        if (menusBeans == null || menusBeans.size() <= position) {
            return;
        }

        MenusArrayBean menu = menusBeans.get(position);

        String url = menu.getUrl();
        // The menu URL is dispatched under index "19", labelled as coming from "Restaurant Detail
        // Page".
        SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", url);
        socialNotificationBean.setTitle(menu.getTitle());
        socialNotificationBean.setSourceFrom("Restaurant Detail Page");

        AldanoNotificationModel.dispatchBean(FlutterBoost.instance().currentActivity(), socialNotificationBean);
    }

    /**
     * 打开去结算页面
     */
    public final void openBookingProcess(String arguments) {
        try {
            SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(arguments, SocialNotificationBean.class);
            if (socialNotificationBean != null) {
                // Only index "67" takes the native time-slot purchase path. Its content is parsed
                // a second time into the time-slot content bean.
                if ("67".equals(socialNotificationBean.getIndex())) {
                    //time slot 的快速购买
                    FlutterTimeSlotsLinkBean.ContentBean contentBean = JsonUtils.fromJson(socialNotificationBean.getContent(), FlutterTimeSlotsLinkBean.ContentBean.class);

                    AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                    bookingDetailsBean.setRestaurantUID(contentBean.getRestaurantuid());

                    // Missing party sizes default to two adults and no children.
                    if (!TextUtils.isEmpty(contentBean.getAdults())) {
                        bookingDetailsBean.setAdults(contentBean.getAdults());
                    } else {
                        bookingDetailsBean.setAdults("2");
                    }

                    if (!TextUtils.isEmpty(contentBean.getChildren())) {
                        bookingDetailsBean.setChildren(contentBean.getChildren());
                    } else {
                        bookingDetailsBean.setChildren("0");
                    }

                    if (!TextUtils.isEmpty(contentBean.getTime())) {
                        // The value is multiplied by 1000, treating it as seconds, so "1700000000"
                        // becomes 1700000000000 ms. When the time is empty, no booking date is
                        // set.
                        long time = NumberUtils.parseLong(contentBean.getTime());
                        bookingDetailsBean.setBookingDate(time * 1000L);
                    }

                    UserCache userCache = UserCache.getInstance();
                    // Contact fields are prefilled only for a logged-in user; otherwise they stay
                    // unset on the bean.
                    if (userCache.isLoggedIn()) {
                        bookingDetailsBean.setEmail(userCache.getEmail());
                        bookingDetailsBean.setFirstName(userCache.getForeName());
                        bookingDetailsBean.setLastName(userCache.getSurName());
                        bookingDetailsBean.setPhoneNumber(userCache.getMobile());
                        bookingDetailsBean.setAreaCode(userCache.getCustomAreaCode());
                        bookingDetailsBean.setTitle(userCache.getTitle());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("booking_details_bean", bookingDetailsBean);

                    BookingLauncher.launchBooking(FlutterBoost.instance().currentActivity(), bundle, 0);
                } else {
                    // Every other index is passed to the dispatcher as the original JSON string.
                    AldanoNotificationModel.dispatchJson(FlutterBoost.instance().currentActivity(), arguments);
                }
            }
        } catch (Exception e) {
            // Any exception from parsing, a missing content bean or launching is logged, and the
            // call returns normally.
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * 打开登录界面
     */
    public final void openLogin() {
        // Opens the login activity route with null extras and request code 1.
        Router.getInstance()
                .openUri(
                        FlutterBoost.instance().currentActivity(),
                        "DDComp://bizlogin/AldanoLoginActivity",
                        null,
                        1
                );
    }

    public final Map<String, String> getPreSearchParams() {
        Map<String, String> params = new HashMap<>();
        // sessionBased carries the resolved Presearch_Trending flag string, and restaurantEvents
        // carries the cached pre-search restaurants JSON.
        params.put("sessionBased", RemoteConfigManager.getInstance().getConfigValue("Presearch_Trending_v1_String"));
        params.put("restaurantEvents", ConfigurationCache.getInstance().getPreSearchRestaurantsJson());

        return params;
    }

    /**
     * 获取 搜索/MDP的AB实验
     */
    public final String getDataAb() {
        return RemoteConfigManager.getInstance().getConfigValue("Search_MDP_Indicators_v1_String");
    }

    /**
     * 获取 搜索推荐词的AB实验
     */
    public final String getPresearchAb() {
        return RemoteConfigManager.getInstance().getConfigValue("make_pdt_more_obvious");
    }
}
