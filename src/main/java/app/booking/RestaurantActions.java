/*
 * Supplies booking screens with sort-option lists, filter lists parsed from JSON, map links, and a
 * bottom sheet that hands a restaurant's coordinates to installed map apps or to a share web page.
 * A single lazily created instance holds the application context, which is used for strings,
 * package checks and routing. In showMapDialog, each map row is revealed only when its app is
 * installed and its coordinates exist. Every row builds its app-specific URI in one StringBuilder
 * shared by the sheet. shareRestaurant reuses buildMapUrl to make a web link when a city code is
 * cached.
 */
package app.booking;

import com.aldano.bizreservation.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cache.CityCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;
import router.Router;

public class RestaurantActions {

    public Context context;
    /**
     * Set on the first getInstance call and returned unchanged afterwards, whatever context later
     * callers pass.
     */
    public static RestaurantActions instance;

    /**
     * Leaves context null, so methods that read the field (string lookups, package checks,
     * routing) need the other constructor or getInstance.
     */
    public RestaurantActions() {
    }

    public RestaurantActions(Context context) {
        this.context = context;
    }

    /**
     * A null context falls back to the application instance. Only the application context is kept,
     * so the shared instance never holds an activity.
     */
    public static RestaurantActions getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                context = AldanoBaseApplication.instance;
            }
            instance = new RestaurantActions(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Popularity uses sort id "1" and distance uses "2", the same ids getSortItems assigns to
     * those titles.
     */
    public List<AldanoSearchResultSortItemBean> getBasicSortItems() {
        List<AldanoSearchResultSortItemBean> list = new ArrayList<>();
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_popularity_title), "1"));
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_distance_title), "2"));
        return list;
    }

    /**
     * Reads strings through the passed context rather than the field, so it works on any instance.
     */
    public List<AldanoSearchResultSortItemBean> getSortItems(Context context, boolean distanceDefault) {
        Resources resources = context.getResources();
        String[] titles = {
                resources.getString(R.string.search_result_sort_item_popularity_title),
                resources.getString(R.string.search_result_sort_item_distance_title),
                resources.getString(R.string.search_result_sort_item_alphabetical_title),
                resources.getString(R.string.search_result_sort_item_price_low_title),
                resources.getString(R.string.search_result_sort_item_price_high_title)
        };

        List<AldanoSearchResultSortItemBean> list = new ArrayList<>();
        final int length = titles.length;
        // Exactly one item is preselected: index 1 (distance) when distanceDefault is true,
        // otherwise index 0 (popularity).
        for (int i = 0; i < length; i++) {
            AldanoSearchResultSortItemBean aldanoSearchResultSortItemBean = new AldanoSearchResultSortItemBean();
            aldanoSearchResultSortItemBean.setTitle(titles[i]);
            // The id comes from the position; for example, i = 3 (price low) gives "4", matching
            // the low-price id in getPriceSortItems.
            aldanoSearchResultSortItemBean.setSortOrderId(NumberUtils.valueToString(i + 1));

            if (distanceDefault) {
                if (i == 1) {
                    aldanoSearchResultSortItemBean.setSelected(true);
                }
            } else {
                if (i == 0) {
                    aldanoSearchResultSortItemBean.setSelected(true);
                }
            }

            list.add(aldanoSearchResultSortItemBean);
        }

        return list;
    }

    /**
     * Delivery lists use ids "1", "6" and "7"; ids 2 to 5 do not appear here.
     */
    public List<AldanoSearchResultSortItemBean> getDeliverySortItems() {
        List<AldanoSearchResultSortItemBean> list = new ArrayList<>();
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_popularity_title), "1"));
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.lowest_delivery_fee_str), "6"));
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.new_on_aldano_str), "7"));
        return list;
    }

    public List<AldanoSearchResultSortItemBean> getPriceSortItems() {
        List<AldanoSearchResultSortItemBean> list = new ArrayList<>();
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_popularity_title), "1"));
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_distance_title), "2"));
        list.add(new AldanoSearchResultSortItemBean(context.getString(R.string.search_result_sort_item_low_price), "4"));
        return list;
    }

    /**
     * Returns mapUrl unchanged when restaurantInfo is null or either coordinate is empty.
     */
    public final String buildMapUrl(String mapUrl, AldanoReservationDetailsBean.RestaurantInfo restaurantInfo) {
        String mapUrlStr = mapUrl;
        if (restaurantInfo != null) {
            String lon = restaurantInfo.getLongtitude();
            String lat = restaurantInfo.getLatitude();
            if (!(TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat))) {
                // The two services take the pair in opposite orders. With lat 51.5 and lon -0.1,
                // the amap link gets "position=-0.1,51.5" and the Google link gets "q=51.5,-0.1".
                if (AppUtils.isInSpecialCity()) {
                    mapUrlStr = "http://uri.amap.com/marker?position=" + lon + "," + lat;
                } else {
                    mapUrlStr = "http://maps.google.com/maps?q=" + lat + "," + lon;
                }
            }
        }
        return mapUrlStr;
    }


    /**
     * Accepts two JSON shapes: an array of filter objects, or an object mapping filter names to
     * item arrays. Anything else, or empty input, yields an empty list.
     */
    public List<AldanoSearchResultFilterBean> parseFilterList(String listStr, boolean selectFirst) {
        List<AldanoSearchResultFilterBean> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(listStr)) {
                JsonElement jsonElement = JsonUtils.fromJson(listStr, JsonElement.class);
                if (jsonElement != null) {
                    // Array form: each object maps straight to a filter bean, and non-object
                    // entries are skipped.
                    if (jsonElement instanceof JsonArray) {
                        for (JsonElement element : (JsonArray) jsonElement) {
                            if (element instanceof JsonObject) {
                                AldanoSearchResultFilterBean bean = JsonUtils.fromJsonElement(element, AldanoSearchResultFilterBean.class);
                                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemListList = bean.getList();
                                if (selectFirst) {
                                    // The first item is preselected only when selectFirst is set
                                    // and there are more than five items; for example, six items
                                    // select the first, while five select none.
                                    if (itemListList != null && itemListList.size() > 5) {
                                        itemListList.get(0).setSelected(true);
                                    }
                                }
                                list.add(bean);
                            }
                        }
                    } else if (jsonElement instanceof JsonObject) {
                        Set<Map.Entry<String, JsonElement>> entrySet = ((JsonObject) jsonElement).entrySet();
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            AldanoSearchResultFilterBean bean = new AldanoSearchResultFilterBean();
                            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemListList = new ArrayList<>();
                            String name = entry.getKey();
                            bean.setName(name);
                            JsonElement element = entry.getValue();
                            // A key whose value is not an array is skipped entirely, so no bean is
                            // added for it.
                            if (element instanceof JsonArray) {
                                for (JsonElement element2 : (JsonArray) element) {
                                    if (element2 instanceof JsonObject) {
                                        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
                                        JsonObject jsonObject = (JsonObject) element2;
                                        JsonElement idJson = jsonObject.get("id");
                                        if (idJson != null && !idJson.isJsonNull()) {
                                            itemBean.setId(idJson.getAsString());
                                        }
                                        JsonElement nameJson = jsonObject.get("name");
                                        if (nameJson != null && !nameJson.isJsonNull()) {
                                            itemBean.setName(nameJson.getAsString());
                                        }
                                        JsonElement details_display = jsonObject.get("detail_display");
                                        if (details_display != null && !details_display.isJsonNull()) {
                                            itemBean.setDetail_display(details_display.getAsString());
                                        }
                                        itemListList.add(itemBean);
                                    }
                                }
                                // Over five items always selects the first. Otherwise only a key
                                // equal to "location" (case-insensitive) selects its first item,
                                // and only if the list is non-empty; for example, "location" with
                                // two items selects one, while "cuisine" with three selects none.
                                if (itemListList.size() > 5) {
                                    itemListList.get(0).setSelected(true);
                                } else {
                                    if (name.equalsIgnoreCase("location")) {
                                        if (!itemListList.isEmpty()) {
                                            itemListList.get(0).setSelected(true);
                                        }
                                    }
                                }
                                bean.setList(itemListList);
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is logged, and the beans added before the failure are still
            // returned.
            LogUtils.logThrowable(e);
        }
        return list;
    }


    /**
     * Nothing is shown unless the booking, its restaurant info and its coordinates are all
     * present. A row whose condition fails keeps the visibility its layout defines.
     */
    public void showMapDialog(final AldanoReservationDetailsBean bookingConfirmInfo, final boolean isCopy, final Activity activity) {
        if (bookingConfirmInfo != null) {
            if (bookingConfirmInfo.getRestaurant_info() != null) {
                if (bookingConfirmInfo.getRestaurant_info().getCoordinate() != null) {
                    final CoordinateBean bean = bookingConfirmInfo.getRestaurant_info().getCoordinate();
                    // One builder is shared by every row handler, and each handler clears it
                    // before building its URI.
                    final StringBuilder builder = new StringBuilder();
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    bottomSheetDialog.setContentView(R.layout.activity_booking_confirm_show_on_map_layout);
                    TextView google = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_google_map);
                    TextView baidu = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_baidu_map);
                    TextView geDe = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_gaode_map);
                    TextView copyAddress = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_copy_address);
                    TextView cancel = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_map_head_cancel_textview);
                    if (cancel != null) {
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.dismissDialog(bottomSheetDialog);
                            }
                        });
                    }
                    LinearLayout webLayout = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_webview_layout);
                    if (webLayout != null) {
                        // The web row always gets a click listener, with no installed-app check.
                        webLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareRestaurant(bookingConfirmInfo);
                            }
                        });
                    }
                    LinearLayout googleMapLayout = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_google_map_layout);
                    // Uses the context field, so the instance must have been created with a
                    // context.
                    boolean userGoogleMap = AppUtils.isPackageInstalled("com.google.android.apps.maps", context);
                    if (googleMapLayout != null && google != null && userGoogleMap && bean.getGoogle() != null) {
                        googleMapLayout.setVisibility(View.VISIBLE);
                        googleMapLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openGoogleMap(bookingConfirmInfo, builder, activity, v);
                            }
                        });
                    }
                    LinearLayout baiduMapLayout = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_baidu_map_layout);
                    boolean useBaiduMap = AppUtils.isPackageInstalled("com.baidu.BaiduMap", context);
                    if (baiduMapLayout != null && baidu != null && useBaiduMap && bean.getBaidu() != null) {
                        baiduMapLayout.setVisibility(View.VISIBLE);
                        baiduMapLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBaiduMap(bookingConfirmInfo, builder, activity, v);
                            }
                        });
                    }

                    LinearLayout gaodeMapLayout = bottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_gaode_map_layout);
                    boolean useGaodeMap = AppUtils.isPackageInstalled("com.autonavi.minimap", context);
                    if (gaodeMapLayout != null && geDe != null && useGaodeMap && bean.getGaode() != null) {
                        gaodeMapLayout.setVisibility(View.VISIBLE);
                        gaodeMapLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openGaodeMap(bookingConfirmInfo, builder, activity, v);
                            }
                        });
                    }

                    final String address = bookingConfirmInfo.getW_address();
                    // The copy row appears only when the caller asks for it and the address is
                    // non-empty.
                    if (isCopy && copyAddress != null && !TextUtils.isEmpty(address)) {
                        copyAddress.setVisibility(View.VISIBLE);
                        copyAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                copyAddress(activity, address, v);
                            }
                        });
                    }
                    // A failure while showing the sheet is logged instead of propagating to the
                    // caller.
                    try {
                        bottomSheetDialog.show();
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                    }
                }
            }
        }
    }

    public static void copyAddress(Activity activity, String address, View view) {
        AppUtils.copyAddress(activity, address);
    }

    /**
     * Static, so it reads the toast text through the activity rather than the context field. For
     * example, it builds "geo:51.5,-0.1?z=15&q=Some%20Place". Only this method Uri-encodes the
     * name. The intent is pinned to the Google Maps package, so a missing handler shows a toast
     * instead of a chooser.
     */
    public static void openGoogleMap(AldanoReservationDetailsBean bookingConfirmInfo, StringBuilder builder, Activity activity, View view) {
        try {
            String restaurantName = bookingConfirmInfo.getMapKeyWord();
            builder.setLength(0);
            builder.append("geo:").append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getGoogle().getLatitude()).append(",")
                    .append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getGoogle().getLongtitude()).append("?z=15");
            if (!TextUtils.isEmpty(restaurantName)) {
                builder.append("&q=").append(Uri.encode(restaurantName));
            }

            Uri uri = Uri.parse(builder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 表明它启动了一个独立的activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置pn
            intent.setPackage("com.google.android.apps.maps");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String text = activity.getString(R.string.share_no_app);
            ToastUtils.showShortToast(text);
            LogUtils.logError(text, e);
        }
    }

    private void openGaodeMap(AldanoReservationDetailsBean bookingConfirmInfo, StringBuilder builder, Activity activity, View view) {
        try {
            String restaurantName = bookingConfirmInfo.getMapKeyWord();
            builder.setLength(0);
            builder.append("androidamap://viewMap").append("?").append("sourceApplication=sampleapp").append("&")
                    .append("lat=").append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getGaode().getLatitude()).append("&")
                    .append("lon=").append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getGaode().getLongtitude()).append("&")
                    .append("dev=").append(0);
            if (!TextUtils.isEmpty(restaurantName)) {
                builder.append("&poiname=").append(restaurantName);
            }

            Uri uri = Uri.parse(builder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context.getString(R.string.share_no_app));
            LogUtils.logThrowable(e);
        }
    }

    private void openBaiduMap(AldanoReservationDetailsBean bookingConfirmInfo, StringBuilder builder, Activity activity, View view) {
        try {
            String restaurantName = bookingConfirmInfo.getMapKeyWord();
            builder.setLength(0);
            builder.append("baidumap://map/geocoder").append("?")
                    .append("location=").append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getBaidu().getLatitude()).append(",")
                    .append(bookingConfirmInfo.getRestaurant_info().getCoordinate().getBaidu().getLongtitude());

            if (!TextUtils.isEmpty(restaurantName)) {
                builder.append("&title=").append(restaurantName);
            }
            Uri uri = Uri.parse(builder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.baidu.BaiduMap");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context.getString(R.string.share_no_app));
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Does nothing without a cached city code.
     */
    public void shareRestaurant(AldanoReservationDetailsBean bookingConfirmInfo) {
        if (bookingConfirmInfo != null) {
            final String cityCode = CityCache.getInstance().getCityCode();
            if (TextUtils.isEmpty(cityCode)) {
                return;
            }
            String restaurantName = bookingConfirmInfo.getRestaurantName();
            // The fallback is an empty string, so a restaurant without both coordinates produces
            // no link and nothing opens.
            String mapUrl = buildMapUrl("", bookingConfirmInfo.getRestaurant_info());
            if (!TextUtils.isEmpty(mapUrl)) {
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(mapUrl);
                shareBean.setShareContentTitleString(restaurantName);
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_bean", shareBean);
                // The share web view is opened from the stored context with the share bean, and no
                // request code is passed.
                Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }
        }
    }
}
