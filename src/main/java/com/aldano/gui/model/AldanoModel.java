/*
 * Turns server JSON into beans for the home recommendations and the search refine filters, builds
 * the fixed list of sort options, and opens a restaurant's location in a map app or an in-app web
 * page. One process-wide instance holds an application context that is used for resources, fonts,
 * installed-package checks and starting the web view activity. Parsing failures are logged and end
 * in null or an empty list. Inside the bottom sheet, the web-view row hands off to viewOnMap,
 * which picks its URL from the city code in AldanoCityCache. Each map-app row appears only when
 * that app is installed and a matching coordinate exists.
 */
package com.aldano.gui.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoHomeAllRecommendBean;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AldanoModel {
    /**
     * Created lazily by the first getInstance call and then reused for the life of the process.
     */
    private static AldanoModel instance;

    /**
     * Always an application context, so it is never an Activity; this is why viewOnMap must add
     * FLAG_ACTIVITY_NEW_TASK before starting an activity with it.
     */
    private Context context;

    private AldanoModel(Context context){
        this.context = context;
    }

    /**
     * The first call fixes the context for the life of the process; contexts passed on later calls
     * are ignored. A null context on the first call falls back to AldanoApplication.mApplication.
     */
    public static AldanoModel getInstance(Context context){
        if(instance == null){
            if(context == null){
                context = AldanoApplication.mApplication;
            }
            // Storing the application context rather than the caller's context keeps the static
            // instance from holding a reference to a short-lived Activity.
            instance = new AldanoModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 解析推荐餐厅
     * @param result
     * @return
     */
    public AldanoHomeAllRecommendBean parserRecommendRestaurants(String result){
        // A null or empty response yields null, which is also the result for a missing DATA block
        // or a parse failure, so callers cannot tell these cases apart.
        if(TextUtils.isEmpty(result)) return null;
        try {
            AldanoHomeAllRecommendBean bean = JsonUtils.fromJson(result, AldanoHomeAllRecommendBean.class);
            if(bean == null || bean.getDATA() == null) return null;

            //拿到推荐餐厅列表
            List<AldanoRecommendRestaurantsBean> recommendList = bean.getDATA().getRecommendList();
            // Prunes the deserialized bean in place before returning it. Removal goes through the
            // iterators, so entries can be dropped during the walk without a
            // ConcurrentModificationException.
            if(recommendList != null && recommendList.size() > 0){
                Iterator<AldanoRecommendRestaurantsBean> iterator = recommendList.iterator();
                while (iterator.hasNext()){
                    AldanoRecommendRestaurantsBean item = iterator.next();
                    // A recommend entry that is null, or not of the bean type, is removed from the
                    // list.
                    if(item!=null && item instanceof AldanoRecommendRestaurantsBean){
                        Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content = item.getType_content();
                        if(type_content != null){
                            Iterator<String> keyIterator = type_content.keySet().iterator();
                            while (keyIterator.hasNext()) {
                                // Each type_content value that is null or not a content item bean
                                // is dropped, and the key iterator removes the whole map entry.
                                // For example, {"a": {...}, "b": null} leaves only "a".
                                Object data = type_content.get(keyIterator.next());
                                if(data != null && data instanceof AldanoRecommendRestaurantsTypeContentItemBean){

                                }else{
                                    keyIterator.remove();
                                }
                            }
                        }
                    }else {
                        iterator.remove();
                    }
                }
            }
            return bean;

        } catch (Exception e) {
            LogUtils.exception(e);
        }
        return null;
    }

    /**
     * 排序列表:根据映射表创建排序项
     *
     * @param context
     * @param isNearBy
     * @return
     */
    public List<AldanoSearchResultSortItemBean> getSortList(Context context, boolean isNearBy) {
        // names and ints are parallel arrays read at the same index, so their order fixes each
        // option's position: 0 popularity, 1 distance, 2 alphabetical, 3 price low first, 4 price
        // high first. A new option must be added to both arrays at the same index.
        Resources resources = context.getResources();
        String[] names = new String[]{resources.getString(R.string.search_result_sort_item_popularity_title), resources.getString(R.string.search_result_sort_item_distance_title), resources.getString(R.string.search_result_sort_item_alphabetical_title), resources.getString(R.string.search_result_sort_item_price_low_title), resources.getString(R.string.search_result_sort_item_price_high_title)};
        int[] ints = new int[]{R.drawable.popular_black, R.drawable.currentloc_black, R.drawable.az_black, R.drawable.price_low_first_black, R.drawable.price_high_first_black};
        List<AldanoSearchResultSortItemBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            AldanoSearchResultSortItemBean searchResultFilterItemBean = new AldanoSearchResultSortItemBean();
            searchResultFilterItemBean.setImageResID(ints[i]);
            searchResultFilterItemBean.setTitle(names[i]);
            // Exactly one of the five items starts selected: distance (index 1) in nearby mode,
            // popularity (index 0) otherwise.
            if(isNearBy){
                if(i == 1){
                    searchResultFilterItemBean.setSelected(true);
                }
            }else {
                if(i == 0){
                    searchResultFilterItemBean.setSelected(true);
                }
            }
            list.add(searchResultFilterItemBean);
        }
        return list;
    }

    /**
     * 过滤
     * @param refineJson
     * @param isNearBy
     * @return
     */
    public List<AldanoSearchResultFilterBean> parseSearchResultRefine(String refineJson, boolean isNearBy) {
        // Never returns null. On empty input or an unrecognised JSON shape the result is an empty
        // list.
        List<AldanoSearchResultFilterBean> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(refineJson)) {
                // Two shapes are accepted. A JSON array holds filter objects that are deserialized
                // directly into beans; a JSON object maps each filter name to an array of items,
                // and those beans are built field by field.
                JsonElement jsonElement = JsonUtils.fromJson(refineJson, JsonElement.class);
                if (jsonElement != null) {
                    if (jsonElement instanceof JsonArray) {
                        JsonArray asJsonArray = (JsonArray) jsonElement;
                        for (JsonElement json : asJsonArray) {
                            // Array elements that are not JSON objects are skipped.
                            if (json != null && json instanceof JsonObject) {
                                AldanoSearchResultFilterBean bean = JsonUtils.fromJson(json, AldanoSearchResultFilterBean.class);
                                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> beanList = bean.getList();
                                // In the array form, the first item is preselected only in nearby
                                // mode and only when the group has more than five items. With
                                // isNearBy set, 6 items select item 0, while 5 items select
                                // nothing.
                                if (isNearBy && beanList != null && beanList.size() > 5) {
                                    beanList.get(0).setSelected(true);
                                }
                                list.add(bean);
                            }
                        }
                    } else if (jsonElement instanceof JsonObject) {
                        JsonObject asJsonObject = (JsonObject) jsonElement;
                        Set<Map.Entry<String, JsonElement>> entries = asJsonObject.entrySet();
                        for (Map.Entry<String, JsonElement> entry : entries) {
                            // Each object entry becomes one filter bean named by its key. An entry
                            // whose value is not an array builds a bean that is never added, so
                            // that group is left out.
                            AldanoSearchResultFilterBean bean = new AldanoSearchResultFilterBean();
                            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> beanList = new ArrayList<>();
                            String key = entry.getKey();
                            bean.setName(key);
                            JsonElement value = entry.getValue();
                            if (value != null && value instanceof JsonArray) {
                                JsonArray asJsonArray = (JsonArray) value;
                                for (JsonElement json : asJsonArray) {
                                    if (json != null && json instanceof JsonObject) {
                                        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
                                        JsonObject itemJsonObject = (JsonObject) json;
                                        // id, name and detail_display are each optional. A missing
                                        // key or a JSON null leaves that field unset on the item.
                                        JsonElement id = itemJsonObject.get("id");
                                        if (id != null && !id.isJsonNull()) {
                                            itemBean.setId(id.getAsString());
                                        }
                                        JsonElement name = itemJsonObject.get("name");
                                        if (name != null && !name.isJsonNull()) {
                                            itemBean.setName(name.getAsString());
                                        }
                                        JsonElement detail_display = itemJsonObject.get("detail_display");
                                        if (detail_display != null && !detail_display.isJsonNull()) {
                                            itemBean.setDetail_display(detail_display.getAsString());
                                        }
                                        beanList.add(itemBean);
                                    }
                                }
                                // In the object form, the more-than-five rule applies whatever
                                // isNearBy is. A group keyed "location" (any case) with one to
                                // five items also gets its first item selected. So "Location" with
                                // 3 items selects item 0, "cuisine" with 3 selects none, and any
                                // group with 7 selects item 0.
                                if(beanList.size() > 5){
                                    beanList.get(0).setSelected(true);
                                }else if(key.equalsIgnoreCase("location")){
                                    if(beanList.size() > 0){
                                        beanList.get(0).setSelected(true);
                                    }
                                }
                                bean.setList(beanList);
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            LogUtils.exception(e);
        }
        return list;
    }


    /**
     * 创建底部 sheet  dialog 用来选择跳转的地图以及复制地址
     */
    public void showOnMapBottomSheetDialog(final String restaurantName, final String keyWord, final AldanoReservationDetailsBean reservationDetailsBean, final boolean isShowCopyAddress, final AldanoBaseActivity aldanoBaseActivity) {
        // When the reservation, its restaurant info or its coordinate block is missing, the method
        // returns without building or showing any dialog.
        if (reservationDetailsBean == null) {
            return;
        }
        AldanoReservationDetailsBean.RestaurantInfo restaurant_info = reservationDetailsBean.getRestaurant_info();
        if (restaurant_info == null) {
            return;
        }
        com.aldano.component.basiclib.bean.CoordinateBean coordinate = restaurant_info.getCoordinate();
        if (coordinate == null) {
            return;
        }
        // One buffer is shared by the three map click handlers. Each handler clears it with
        // setLength(0) before building its URI, so text from an earlier click does not carry over.
        final StringBuffer stringBuffer = new StringBuffer();
        // The dialog is tied to the activity's window. Font loading and package checks use the
        // stored application context instead.
        final BottomSheetDialog showOnMapBottomSheetDialog = new BottomSheetDialog(aldanoBaseActivity);
        showOnMapBottomSheetDialog.setContentView(R.layout.activity_booking_confirm_show_on_map_layout);
        TextView webViewText = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_webview);
        TextView googleMapText = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_google_map);
        TextView baiduMapText = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_baidu_map);
        TextView gaodeMapText = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_gaode_map);
        TextView copyAddress = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_copy_address);
        AldanoUtils.applyFont(context, webViewText, R.font.opensans_bold);
        AldanoUtils.applyFont(context, googleMapText, R.font.opensans_bold);
        AldanoUtils.applyFont(context, baiduMapText, R.font.opensans_bold);
        AldanoUtils.applyFont(context, gaodeMapText, R.font.opensans_bold);
        AldanoUtils.applyFont(context, copyAddress, R.font.opensans_bold);
        TextView cancel = (TextView) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_map_head_cancel_textview);
        AldanoUtils.applyFont(context, cancel, R.font.opensans_bold);
        // Cancel is the only control that dismisses the sheet. The row handlers below leave it
        // open after launching their target.
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOnMapBottomSheetDialog.dismiss();
                }
            });
        }
        LinearLayout webViewLayout = (LinearLayout) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_webview_layout);
        // The web-view row is wired whenever its views exist, without any installed-app or
        // coordinate check. It hands the reservation to viewOnMap, which uses the restaurant's own
        // latitude and longitude rather than the per-provider coordinates.
        if (webViewLayout != null && webViewText != null) {
            webViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewOnMap(reservationDetailsBean);
                }
            });
        }
        LinearLayout googleMapLayout = (LinearLayout) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_google_map_layout);
        String googlePackage = "com.google.android.apps.maps";
        boolean installedGoogleMap = AldanoUtils.isPackageInstalled(googlePackage, context);
        // The Google row is made visible only when Google Maps is installed and a Google
        // coordinate exists; otherwise it keeps the visibility set by the layout. Installation is
        // checked once, when the sheet is built.
        if (googleMapLayout != null && googleMapText != null && installedGoogleMap && coordinate.getGoogle() != null) {
            googleMapLayout.setVisibility(View.VISIBLE);
            googleMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String keyWord = reservationDetailsBean.getMapKeyWord();
                        if (TextUtils.isEmpty(keyWord)) {
                            keyWord = reservationDetailsBean.getRestaurantName();
                        }
                        stringBuffer.setLength(0);
                        // The coordinates are read again from the reservation at click time. For
                        // latitude 31.23 and longitude 121.47 the URI becomes
                        // "geo:0,0?q=31.23,121.47".
                        stringBuffer.append("geo:0,0").append("?q=").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getGoogle().getLatitude()).append(",").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getGoogle().getLongtitude());
                        Uri uri = Uri.parse(stringBuffer.toString());
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // setPackage limits the intent to Google Maps. If that app cannot take it
                        // when tapped, ActivityNotFoundException shows the no-app toast instead.
                        launchIntent.setPackage(googlePackage);
                        aldanoBaseActivity.startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        String shareNoApp = aldanoBaseActivity.getString(R.string.share_no_app);
                        ToastUtils.showToast(shareNoApp);
                        LogUtils.exception(shareNoApp, e);
                    }
                }
            });
        }

        LinearLayout baiduMapLayout = (LinearLayout) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_baidu_map_layout);
        String baiduPackage = "com.baidu.BaiduMap";
        boolean installBaiduMap = AldanoUtils.isPackageInstalled(baiduPackage, context);
        if (baiduMapLayout != null && baiduMapText != null && installBaiduMap && coordinate.getBaidu() != null) {
            baiduMapLayout.setVisibility(View.VISIBLE);
            baiduMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String mapKeyWord = reservationDetailsBean.getMapKeyWord();
                        // Falls back to the restaurant name when the reservation has no map
                        // keyword.
                        String keyword = TextUtils.isEmpty(mapKeyWord) ? reservationDetailsBean.getRestaurantName() : mapKeyWord;
                        stringBuffer.setLength(0);
                        stringBuffer.append("baidumap://map/geocoder").append("?location=").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getBaidu().getLatitude()).append(",").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getBaidu().getLongtitude()).append("&title=").append(keyword);
                        Uri uri = Uri.parse(stringBuffer.toString());
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        launchIntent.setPackage(baiduPackage);
                        aldanoBaseActivity.startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(R.string.share_no_app);
                        LogUtils.exception(e);
                    }
                }
            });
        }

        LinearLayout gaodeMapLayout = (LinearLayout) showOnMapBottomSheetDialog.findViewById(R.id.activity_booking_confirm_show_on_gaode_map_layout);
        String gaodePackage = "com.autonavi.minimap";
        boolean installGaodeMap = AldanoUtils.isPackageInstalled(gaodePackage, context);
        if (gaodeMapLayout != null && gaodeMapText != null && installGaodeMap && coordinate.getGaode() != null) {
            gaodeMapLayout.setVisibility(View.VISIBLE);
            gaodeMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String mapKeyWord = reservationDetailsBean.getMapKeyWord();
                        String keyword = TextUtils.isEmpty(mapKeyWord) ? reservationDetailsBean.getRestaurantName() : mapKeyWord;
                        stringBuffer.setLength(0);
                        stringBuffer.append("androidamap://viewMap?sourceApplication=aldano").append("&poiname=").append(keyword).append("&lat=").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getGaode().getLatitude()).append("&lon=").append(reservationDetailsBean.getRestaurant_info().getCoordinate().getGaode().getLongtitude()).append("&dev=").append(0);
                        Uri uri = Uri.parse(stringBuffer.toString());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // Besides the package restriction, the intent carries the DEFAULT
                        // category, so only activities that declare that category can receive it.
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage(gaodePackage);
                        aldanoBaseActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(R.string.share_no_app);
                        LogUtils.exception(e);
                    }
                }
            });
        }

        // The copy row appears only when the caller asks for it, and it copies the reservation's
        // w_address to the clipboard.
        if (isShowCopyAddress && copyAddress != null) {
            copyAddress.setVisibility(View.VISIBLE);
            copyAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String wAddress = reservationDetailsBean.getW_address();
                    AldanoUtils.copyTextToClip(aldanoBaseActivity, wAddress);
                }
            });
        }
        // A failure to show the sheet is logged rather than passed to the caller.
        try {
            showOnMapBottomSheetDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Does nothing if there is no reservation or no cached city code, and also when the restaurant
     * lacks either its latitude or its longitude, because googleMapURL then stays empty.
     */
    public void viewOnMap(AldanoReservationDetailsBean reservationDetailsBean) {
        if(reservationDetailsBean == null) return;
        String cityCode = AldanoCityCache.getInstance(context).getCityCode();
        if(TextUtils.isEmpty(cityCode)) return;
        String googleMapURL = "";
        String shareContentTitleString = reservationDetailsBean.getRestaurantName();
        AldanoReservationDetailsBean.RestaurantInfo restaurant_info = reservationDetailsBean.getRestaurant_info();
        if (restaurant_info != null) {
            String longtitude = restaurant_info.getLongtitude();
            String latitude = restaurant_info.getLatitude();
            if (!TextUtils.isEmpty(longtitude) && !TextUtils.isEmpty(latitude)) {
                if (cityCode.equalsIgnoreCase("BEIJING") || cityCode.equalsIgnoreCase("SHANGHAI")) {
                    googleMapURL = "http://uri.amap.com/marker?position=" + longtitude + "," + latitude;
                } else {
                    googleMapURL = "http://maps.google.com/maps?q=" + latitude + "," + longtitude;
                }
            }
        }
        if (!TextUtils.isEmpty(googleMapURL)) {
            // Opens the URL in the in-app web view, passing a share bean under "share_bean" that
            // carries the URL and uses the restaurant name as its title.
            Intent intent = new Intent(context, AldanoWebViewActivity.class);
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(googleMapURL);
            aldanoShareBean.setShareContentTitleString(shareContentTitleString);
            intent.putExtra("share_bean", aldanoShareBean);
            // Required because the activity is started from the application context and not from
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
