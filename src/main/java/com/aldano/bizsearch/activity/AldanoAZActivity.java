/*
 * Shows a searchable list of restaurants that can be sorted alphabetically by name initial or
 * grouped by distance from the user, and starts a booking flow when a row is tapped. Data comes
 * from a response cache or, when nothing is cached, from a network request. The response JSON is
 * parsed, given distance labels and normalized names, and cached for an hour. Every view change
 * goes through refreshList, which either sorts and indexes by initial or regroups by distance
 * bucket according to isAzMode, then hands the list to the adapter. Typing filters the list on a
 * background thread, the letter bar jumps to the first row of a letter, and shaking the device
 * highlights a random row. The restaurants field is the shared state that loading, location
 * updates, search and shake all read or replace.
 */
package com.aldano.bizsearch.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.R;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.TextNormalizer;
import app.util.ToastUtils;
import search.ui.AzListAdapter;

import com.aldano.bizsearch.bean.AldanoAzItemBean;
import com.aldano.bizsearch.bean.AldanoAzResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.manager.ShakeManager;
import com.aldano.component.wigets.view.MyLetterListView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import location.LocationHelper;

/**
 * The activity is its own listener for network results, clicks, search text, list scrolling,
 * pull-to-refresh, shake events and location results, so each callback below works on the same
 * fields.
 */
@RouteNode(path = "/AldanoAZActivity", desc = "az界面")
public class AldanoAZActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener,
        TextWatcher, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,
        ShakeManager.ShakeListener, AldanoLocationResultListener {

    // ==================== 工具与辅助 ==================== //
    public static final int SHAKE_INTERVAL_MS = 400;          // 摇一摇去抖时间

    // ==================== 基础数据 ==================== //
    public List<AldanoAzItemBean> restaurants = new ArrayList<>();              // 展示用列表
    public Map<String, Integer> letterIndexMap = new HashMap<>();   // 字母→位置索引

    // ==================== 定位相关 ==================== //
    public Location userLocation;
    public String userLatitude;
    public String userLongitude;

    // ==================== 模式与日期 ==================== //
    public boolean isAzMode = true;  // true: 按字母；false: 按距离

    /**
     * Zero means no date was passed in; onItemClicked copies the date to the booking only when it
     * is positive.
     */
    public long selectedStartDate;   // 获取到的开始日期
    /**
     * Defaults to 2 when the intent has extras but no adult count (see readIntentExtras).
     */
    public int adultCount;             // 获取大人孩子份数
    public int childCount;

    // ==================== UI 组件 ==================== //
    public AzListAdapter adapter;
    public LinearLayout sortByLayout;         // “排序方式”容器
    public ImageView azCheckIcon;                 // A-Z 勾选图标
    public ImageView nearbyCheckIcon;             // Nearby 勾选图标
    public EditText searchEditText; // 搜索控件
    public ListView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView indexTextView;// 选中首字母提示（放大强调）
    public MyLetterListView letterListView;           // 首字母索引

    // ==================== 生命周期 / 依赖 ==================== //
    public LocationHelper locationPermissionHelper;                         // 封装权限与定位
    public ShakeManager shakeManager;             // 摇一摇
    public long lastShakeTime;                               // 上次触发摇一摇时间
    public Random random = new Random();                    // 随机抽店
    public Disposable searchDisposable;          // Rx 搜索订阅

    /**
     * Declared to throw Exception so it can be used directly as an RxJava filter predicate. It
     * prefers the accent-free name and falls back to the plain restaurant name; an item with
     * neither never matches. Both sides have punctuation turned into spaces and are upper-cased,
     * then a substring test is done. For example, the keyword "cafe" against "Cafe de Paris"
     * compares "CAFE" with "CAFE DE PARIS" and matches.
     */
    public static boolean matchesKeyword(String keyword, AldanoAzItemBean bean) throws Exception {
        String value = bean.getNoAccentsRestaurantName();
        if (TextUtils.isEmpty(value)) {
            value = bean.getRestaurantName();
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String normalizedName = TextNormalizer.stripPunctuation(value, " ").toUpperCase();
        String normalizedKeyword = TextNormalizer.stripPunctuation(keyword, " ").toUpperCase();
        return normalizedName.contains(normalizedKeyword);
    }

    /**
     * Runs on the main thread with the filtered list. The letter index is rebuilt from the matches
     * so that the letter bar jumps to positions inside the filtered list; for an empty result the
     * index is not rebuilt.
     */
    private void handleSearchResults(List<AldanoAzItemBean> matched) throws Exception {
        if (matched.isEmpty()) {
            showList(matched);
        } else {
            buildLetterIndex(matched);
            showList(matched);
        }
    }

    // ==================== 列表与适配器（回调） ==================== //
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a click position that is outside the adapter's current items, for example
        // after the list was replaced by a search.
        List<AldanoAzItemBean> items = adapter.getItems();
        if (items == null || items.size() <= position) return;

        AldanoAzItemBean selected = items.get(position);
        // The booking details combine the tapped restaurant with the party size and date read from
        // the launching intent.
        AldanoBookingDetailsBean details = new AldanoBookingDetailsBean();
        details.setRestaurantUID(selected.getId());
        details.setRestaurantName(selected.getName());
        details.setCountryCode(selected.getCountry_code());

        Bundle extras = new Bundle();
        extras.putString("source", "A-Z");

        details.setAdults(NumberUtils.valueToString(adultCount));
        details.setChildren(NumberUtils.valueToString(childCount));

        if (selectedStartDate > 0) {
            details.setBookingDate(selectedStartDate);
        }

        extras.putSerializable("aldanoBookingDetailsBean", details);
        // The bundle carries the booking details under the key the receiving screen reads, plus a
        // "source" marker of "A-Z".
        AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", extras);
    }

    // ==================== 排序切换/UI刷新 ==================== //
    public final void switchSortMode() {
        // Callers set isAzMode first; this applies that mode to the check icons and the letter
        // bar, then refreshList re-sorts or regroups the data to match. The letter bar is hidden
        // in distance mode because positions there follow distance buckets, not initials.
        if (!isAzMode) {
            nearbyCheckIcon.setVisibility(View.VISIBLE);
            nearbyCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            azCheckIcon.setVisibility(View.GONE);
            isAzMode = false;
            letterListView.setVisibility(View.INVISIBLE);
        } else {
            azCheckIcon.setVisibility(View.VISIBLE);
            azCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            nearbyCheckIcon.setVisibility(View.GONE);
            isAzMode = true;
            letterListView.setVisibility(View.VISIBLE);
        }
        refreshList();
    }

    // ==================== Rx 搜索 ==================== //
    public final void cancelSearch() {
        // Disposing the previous subscription stops an older, slower search from delivering its
        // results after a newer keyword has been typed.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    // ==========================
    // 初始化流程
    // ==========================
    public final void loadRestaurants() {
        // 先清空列表
        restaurants.clear();

        // 无网络：直接读缓存
        if (!AppUtils.isNetworkAvailable(this)) {
            // Offline path: reads the cached list under the same key that parseResponse writes and
            // onRefresh removes.
            Type type = new TypeToken<ArrayList<AldanoAzItemBean>>() {}.getType();
            restaurants = getApiResponseCache().getListOrEmpty("api_Restaurants_ListAZList", type);
            if (restaurants != null && !restaurants.isEmpty()) {
                // With cached data the list can be shown at once and shaking is enabled; otherwise
                // the page reports an offline state.
                refreshList();          // 有缓存：刷新 UI
                shakeManager.registerSensor();
            } else {
                reportPage();           // 无缓存
            }
            return;
        }

        // 有网络：优先读缓存
        Type type = new TypeToken<ArrayList<AldanoAzItemBean>>() {}.getType();
        // Online path still tries the cache first; a network request is made only when the cache
        // has no usable list, so fresh data otherwise arrives only through pull-to-refresh or
        // cache expiry.
        restaurants = getApiResponseCache().getList("api_Restaurants_ListAZList", type);

        if (restaurants != null && !restaurants.isEmpty()) {
            refreshList();              // 有缓存：先刷新
            shakeManager.registerSensor();
        } else {
            // A progress indicator is shown while the request runs; refreshList or onFailure
            // dismisses it.
            showDefaultProgress();      // 无缓存：拉接口
            requestRestaurants();
        }
    }

    /**
     * Maps each section letter to the index of its first row. This only gives correct jump targets
     * when the list is already sorted by initial, as refreshList does before calling it. A blank
     * letter is skipped, and an exception for one name is logged without stopping the loop. For
     * example, initials A, A, B produce A→0 and B→2.
     */
    public final void buildLetterIndex(List<AldanoAzItemBean> list) {
        if (list == null) return;
        letterIndexMap.clear();
        for (int index = 0; index < list.size(); index++) {
            try {
                String name = list.get(index).getRestaurantName();
                String letter = getPinyinInitial(name); // 已做本地化处理
                // Only the first occurrence of a letter is stored, so later rows with the same
                // initial never overwrite the group start.
                if (!" ".equals(letter) && letterIndexMap.get(letter) == null) {
                    letterIndexMap.put(letter, index);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Intent values default to no date, two adults and no children when the keys are
                // absent.
                selectedStartDate = bundle.getLong("aldano_selected_start_date", 0L);
                adultCount = bundle.getInt("aldano_selected_adult_number_of", 2);
                childCount = bundle.getInt("aldano_selected_child_number_of", 0);
            }
        }
        // Loading starts here, so bindViews must already have run, because refreshList uses the
        // list and refresh views.
        loadRestaurants();
    }

    // ==========================
    // UI 绑定
    // ==========================
    public final void setupAppBar(String title) {
        // The back and menu icons both route to onClick, which tells them apart by view id.
        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView   = findViewById(R.id.app_bar_simple_title_textview);
        ImageView sortImageView  = findViewById(R.id.app_bar_simple_menu_imageview);

        titleTextView.setText(title);
        // The menu icon is reused as the sort button that opens the sort-by panel.
        sortImageView.setVisibility(View.VISIBLE);
        sortImageView.setImageDrawable(ContextCompat.getDrawable(
                getContext(), R.drawable.activity_az_sort_icon
        ));

        backImageView.setOnClickListener(this);
        sortImageView.setOnClickListener(this);
    }

    public final void bindViews() {
        sortByLayout   = findViewById(R.id.sortby_layout);
        RelativeLayout azContainer     = findViewById(R.id.az_az_contenbr);
        RelativeLayout nearbyContainer = findViewById(R.id.az_nearby_contenbr);
        azCheckIcon    = findViewById(R.id.az_az_Iv);
        nearbyCheckIcon= findViewById(R.id.az_nearby_Iv);

        // Tapping either row of the sort panel goes through onClick, which sets the mode and calls
        // switchSortMode.
        azContainer.setOnClickListener(this);
        nearbyContainer.setOnClickListener(this);

        searchEditText = findViewById(R.id.a_z_searchview);
        searchEditText.addTextChangedListener(this);

        listView = findViewById(R.id.list_view);
        swipeRefreshLayout = findViewById(R.id.a_z_swipe_container);
        // Pull-to-refresh calls onRefresh, which clears the cache and requests the list again.
        swipeRefreshLayout.setOnRefreshListener(this);

        indexTextView = findViewById(R.id.tv_index);
        letterListView = findViewById(R.id.MyLetterListView01);
        // Letter touches are handled by LetterTouchListener, which reads letterIndexMap.
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
    }

    public boolean isNumeric(String str) {
        // Matches an optional minus sign, digits, at most one character of any kind, then digits,
        // so at least two digits are needed: "12.5" matches and "5" does not. computeDistance
        // skips coordinates that fail this check.
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        return pattern.matcher(str).matches();
    }

    // ==========================
    // 摇一摇随机滚动
    // ==========================
    public final void scrollToPosition(final int position) {
        // Used for short lists: the two-argument call scrolls the row to 600 pixels below the top.
        // The adapter is refreshed so the highlighted row set by onShake is redrawn.
        listView.smoothScrollToPositionFromTop(position, 600);
        vibrate();
        adapter.notifyDataSetChanged();
    }

    public final void smoothScrollToPosition(final int targetPosition) {
        // For long lists a single smooth scroll over many rows is slow. When the target is more
        // than 30 rows away, the list first jumps to within 30 rows of it and then scrolls the
        // rest.
        final int currentFirst = listView.getFirstVisiblePosition();
        int LIMIT = 30;
        // For example, with the first visible row at 10 and a target of 200, 10 < 170 so the list
        // jumps to row 170. Going up from row 200 to a target of 5, 200 > 35 so it jumps to row
        // 35.
        if (currentFirst > targetPosition + LIMIT) {
            if (targetPosition + LIMIT < restaurants.size()) {
                listView.setSelection(targetPosition + LIMIT);
            }
        } else {
            if (currentFirst < targetPosition - LIMIT && targetPosition - LIMIT > 0) {
                listView.setSelection(targetPosition - LIMIT);
            }
        }
        // Scrolls so the target sits 600 pixels below the top, over 300 ms; the vibration is
        // posted 200 ms later so that it falls during the scroll.
        listView.smoothScrollToPositionFromTop(targetPosition, 600, 300);
        uiHandler.postDelayed(AldanoAZActivity.this::vibrate, 200);
    }

    // 解析接口返回并刷新列表
    public final void parseResponse(String response) {
        // 清空
        if (letterIndexMap != null) {
            // Old data and index are cleared before parsing, so a failed or non-"yes" response
            // leaves an empty list.
            letterIndexMap.clear();
        }
        if (restaurants != null) {
            restaurants.clear();
        }
        if (TextUtils.isEmpty(response)) {
            // An empty body returns without calling refreshList, so the views are not refreshed
            // here.
            return;
        }

        try {
            AldanoAzResponseBean responseObject = JsonUtils.fromJson(response, AldanoAzResponseBean.class);

            if ("yes".equalsIgnoreCase(responseObject.getStatus())) {
                // The list object is replaced by the parsed one, which may be null; refreshList
                // turns null into an empty list.
                restaurants = responseObject.getReturnObject();

                if (restaurants != null && !restaurants.isEmpty()) {
                    // 重新计算每家店距用户坐标
                    computeDistances(restaurants);
                    fillNormalizedNames();
                    // Cached for 60 × 60 × 1000 = 3,600,000 ms, one hour.
                    getApiResponseCache().saveListWithExpiry("api_Restaurants_ListAZList", restaurants, 60 * 60 * 1000);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        // Runs even after a parse exception, so the page always shows whatever list is left.
        refreshList();
    }

    public final String getPinyinInitial(String name) {
        // Null or empty names give "", which sorts before any letter in PinyinComparator.
        if (TextUtils.isEmpty(name)) return "";
        String initial = "";
        try {
            initial = name.substring(0, 1);
            // For the en_US language the first character is mapped to a section letter directly;
            // for any other language it is first converted to pinyin and its first letter is used.
            if (getPrefs().getLanguageCode().equals("en_US")) {
                initial = AppUtils.getSectionLetter(initial);
            } else {
                // 非英文：拼音首字母
                initial = AppUtils.toPinyin(initial).substring(0, 1);
                initial = AppUtils.getSectionLetter(initial);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            LogUtils.logThrowable(e);
        }
        return initial;
    }

    public final void computeDistance(AldanoAzItemBean item) {

        // Without both restaurant coordinates and both user coordinates, the item keeps whatever
        // distance and label it already had.
        if (TextUtils.isEmpty(item.getLatitude()) ||
                TextUtils.isEmpty(item.getLongtitude()) ||
                TextUtils.isEmpty(userLatitude) ||
                TextUtils.isEmpty(userLongitude)) {
            return;
        }
        Location restaurantLoc = new Location("");
        if (isNumeric(item.getLatitude()) && isNumeric(item.getLongtitude())) {
            double latitude = NumberUtils.parseDouble(item.getLatitude());
            double longitude = NumberUtils.parseDouble(item.getLongtitude());

            restaurantLoc.setLatitude(latitude);
            restaurantLoc.setLongitude(longitude);
            // distanceTo gives metres; dividing by 1000 stores kilometres.
            float distance = userLocation.distanceTo(restaurantLoc) / 1000;
            item.setDistance(NumberUtils.valueToString(distance));

            String previewString;
            // Each upper bound is inclusive: exactly 0.5 km gives "< 500m", and 3.2 km fails the
            // first two tests and gives "< 5 km". These labels must match the strings that
            // groupByDistance compares against.
            if (distance <= 0.5) {
                previewString = "< 500m";
            } else if (distance <= 1) {
                previewString = "< 1 km";
            } else if (distance <= 5) {
                previewString = "< 5 km";
            } else if (distance <= 10) {
                previewString = "< 10 km";
            } else if (distance <= 15) {
                previewString = "< 15 km";
            } else if (distance <= 20) {
                previewString = "< 20 km";
            } else if (distance <= 25) {
                previewString = "< 25 km";
            } else {
                previewString = "> 25 km";
            }
            item.setPreviewString(previewString);
        }
    }

    public final void computeDistances(List<AldanoAzItemBean> allRestaurants) {
        // Updates the items in place; the list order is not changed.
        if (allRestaurants.isEmpty()) return;
        for (int index = 0; index < allRestaurants.size(); index++) {
            AldanoAzItemBean item = allRestaurants.get(index);
            computeDistance(item);
        }
    }

    public final void fillNormalizedNames() {
        int numRestaurants = restaurants.size();

        if (numRestaurants <= 0) {
            return;
        }
        // Only the first item is checked. If it already has both normalized names, the whole list
        // is assumed to have them and nothing is recomputed.
        String noAccentsRestaurantName = restaurants.get(0).getNoAccentsRestaurantName();
        String replaceSpecialCharsToSpaceName = restaurants.get(0).getReplaceSpecialCharsToSpaceName();

        if (!(TextUtils.isEmpty(noAccentsRestaurantName) || TextUtils.isEmpty(replaceSpecialCharsToSpaceName))) {
            return;
        }

        for (int i = 0; i < numRestaurants; i++) {
            AldanoAzItemBean azItemBean = restaurants.get(i);
            if (azItemBean != null) {
                String restaurantName = azItemBean.getName();
                // The accent-free name is what matchesKeyword searches first. Both names are built
                // from getName.
                azItemBean.setNoAccentsRestaurantName(TextNormalizer.removeDiacritics(restaurantName));
                azItemBean.setReplaceSpecialCharsToSpaceName(TextNormalizer.stripPunctuation(restaurantName, " "));
            }
        }
    }

    public final void requestRestaurants() {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        // The request tag "api_Restaurants_List" is what onSuccess checks before parsing.
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_List", params, this);
    }

    public final void showList(List<AldanoAzItemBean> list) {
        swipeRefreshLayout.setRefreshing(false);
        // The first call creates the adapter and the click handler; later calls only swap in the
        // new data and the current mode.
        if (adapter == null) {
            adapter = new AzListAdapter(getActivity(), list, isAzMode);
            listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list, isAzMode);
        }
    }

    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 500 ms when the system vibrator service is available.
            vibrator.vibrate(500);
        }
    }

    public final void refreshList() {
        // Cache reads and parsing can leave the list null, so it is replaced before sorting.
        if (restaurants == null) {
            restaurants = new ArrayList<>();
        }

        if (isAzMode) {
            // Alphabetical mode sorts in place and rebuilds the index that the letter bar uses.
            sortByName(restaurants);
            buildLetterIndex(restaurants);
        } else {
            // Distance mode replaces the field with a new regrouped list.
            restaurants = groupByDistance(restaurants);
        }
        showList(restaurants);
        // Also ends the progress shown while the first request is running.
        dismissProgress();
        swipeRefreshLayout.setRefreshing(false);
    }

    /*
     * 按名称首字母排序
     */
    public final void sortByName(List<AldanoAzItemBean> list) {
        try {
            // Collections.sort is stable, so rows with the same initial keep their previous
            // relative order. Any exception is logged and the list is shown in its current order.
            Collections.sort(list, new PinyinComparator());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Groups rows by their distance label, nearest bucket first, keeping input order inside each
     * bucket. Items whose label matches none of the eight strings, for example rows without
     * coordinates, are left out of the result. An empty input gives a new empty list.
     */
    public final List<AldanoAzItemBean> groupByDistance(List<AldanoAzItemBean> items) {
        if (!items.isEmpty()) {
            List<AldanoAzItemBean> result = new ArrayList<>();
            List<AldanoAzItemBean> distances500m = new ArrayList<>();
            List<AldanoAzItemBean> distances1km = new ArrayList<>();
            List<AldanoAzItemBean> distances5km = new ArrayList<>();
            List<AldanoAzItemBean> distances10km = new ArrayList<>();
            List<AldanoAzItemBean> distances15km = new ArrayList<>();
            List<AldanoAzItemBean> distances20km = new ArrayList<>();
            List<AldanoAzItemBean> distances25km = new ArrayList<>();
            List<AldanoAzItemBean> distancesMore25 = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                AldanoAzItemBean item = items.get(i);
                String previewString = item.getPreviewString();
                if ("< 500m".equalsIgnoreCase(previewString)) {
                    distances500m.add(item);
                } else if ("< 1 km".equalsIgnoreCase(previewString)) {
                    distances1km.add(item);
                } else if ("< 5 km".equalsIgnoreCase(previewString)) {
                    distances5km.add(item);
                } else if ("< 10 km".equalsIgnoreCase(previewString)) {
                    distances10km.add(item);
                } else if ("< 15 km".equalsIgnoreCase(previewString)) {
                    distances15km.add(item);
                } else if ("< 20 km".equalsIgnoreCase(previewString)) {
                    distances20km.add(item);
                } else if ("< 25 km".equalsIgnoreCase(previewString)) {
                    distances25km.add(item);
                } else if ("> 25 km".equalsIgnoreCase(previewString)) {
                    distancesMore25.add(item);
                }
            }
            result.addAll(distances500m);
            result.addAll(distances1km);
            result.addAll(distances5km);
            result.addAll(distances10km);
            result.addAll(distances15km);
            result.addAll(distances20km);
            result.addAll(distances25km);
            result.addAll(distancesMore25);
            // For example, labels "> 25 km", "< 1 km", "< 500m" come out ordered "< 500m", "< 1
            // km", "> 25 km".
            return result;
        }
        return new ArrayList<>();
    }

    /* 按首字母比较 */
    public class PinyinComparator implements Comparator<AldanoAzItemBean> {

        @Override
        public int compare(AldanoAzItemBean lhs, AldanoAzItemBean rhs) {
            // Compares only the section letters of the two names, so every name starting with the
            // same letter counts as equal and the order within a letter is left to the stable
            // sort.
            String a = getPinyinInitial(lhs.getRestaurantName());
            String b = getPinyinInitial(rhs.getRestaurantName());
            return a.compareTo(b);
        }

    }

    // ==========================
    // 字母触摸处理
    // ==========================
    public class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String letter) {
            // 显示放大的首字母
            indexTextView.setVisibility(View.VISIBLE);
            indexTextView.setText(letter);
            // Removing all pending messages restarts the one-second hide timer on each new letter.
            // It also drops any other callback posted to uiHandler, such as a delayed vibration
            // from a shake scroll.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(this::hideLetterOverlay, 1000);

            // 跳转到对应分组第一项
            if (letterIndexMap.get(letter) != null) {
                int position = letterIndexMap.get(letter);
                if (position >= 0) {
                    // "#" always jumps to the top row, whatever index was stored for it.
                    if (letter.equals("#")) {
                        listView.setSelection(0);
                    } else {
                        listView.setSelection(position);
                    }
                }
            }
        }

        private void hideLetterOverlay() {
            indexTextView.setVisibility(View.GONE);
        }
    }

    // ==========================
    // 排序选项 / 定位回调
    // ==========================

    public final void toggleSortOptions() {
        // The check icons are brought into line with the current mode before the panel is shown or
        // hidden.
        if (isAzMode) {
            azCheckIcon.setVisibility(View.VISIBLE);
            azCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            nearbyCheckIcon.setVisibility(View.GONE);
        } else {
            nearbyCheckIcon.setVisibility(View.VISIBLE);
            nearbyCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            azCheckIcon.setVisibility(View.GONE);
        }
        if (sortByLayout.getVisibility() == View.VISIBLE) {
            sortByLayout.setVisibility(View.GONE);
        } else {
            sortByLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void locationResultError(boolean locationAvailable, int errorCode, int errorReason) {
        // Ends any progress and tells the user that location could not be used.
        dismissProgress();
        ToastUtils.showShortToast(currentActivity.getString(R.string.loselocationservice));

    }

    @Override
    public void locationResultSuccess(String countryCode, boolean locationAvailable, String latitude, String longitude, int locationMethod) {
        userLongitude = longitude;
        userLatitude = latitude;
        if (userLocation == null) {
            userLocation = new Location("");
        }
        // Coordinates are kept both as strings, which computeDistance checks, and as a Location,
        // which it measures from.
        userLocation.setLongitude(NumberUtils.parseDouble(userLongitude));
        userLocation.setLatitude(NumberUtils.parseDouble(userLatitude));

        // 如果在Nearby模式，并且已经有数据，需要刷新一下数据。
        if (!isAzMode && !restaurants.isEmpty()) {
            computeDistances(restaurants);
            switchSortMode();
        }
    }

    // ==========================
    // 生命周期
    // ==========================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupAppBar and bindViews look up views.
        setContentView(R.layout.activity_az_layout);

        setupAppBar(getString(R.string.activity_a_z));

        // The shake manager is created before readIntentExtras, because loadRestaurants may
        // register its sensor when cached data is found.
        shakeManager = new ShakeManager(this);
        shakeManager.setShakeListener(this);

        bindViews();
        readIntentExtras();

        locationPermissionHelper = new LocationHelper();
        // Location is requested after loading starts, so the list can appear before a fix arrives;
        // request code 1003 is the same one used in onClick.
        locationPermissionHelper.requestLocation(currentActivity, false, false, 1003, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sensor, the location helper and any running search, so that no callback
        // arrives after the screen is gone.
        if (shakeManager != null) shakeManager.unregisterSensor();
        if (locationPermissionHelper != null) {
            locationPermissionHelper.release();
            locationPermissionHelper = null;
        }
        cancelSearch();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shake sensor is registered only while the screen is visible, paired with onStop
        // below.
        if (shakeManager != null) shakeManager.registerSensor();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shakeManager != null) shakeManager.unregisterSensor();
    }

    // ==========================
    // 点击事件
    // ==========================
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.a_z_searchview) {
            searchEditText.setCursorVisible(true);
        } else if (viewId == R.id.az_az_contenbr) {
            // The mode is set before switchSortMode, which reads it.
            isAzMode = true;
            switchSortMode();
        } else if (viewId == R.id.az_nearby_contenbr) {
            // Without location permission, the mode is not changed and location is requested
            // again.
            if (!locationPermissionHelper.hasPermission(currentActivity)) {
                locationPermissionHelper.requestLocation(currentActivity, true, true, 1003, this);
            } else if (TextUtils.isEmpty(userLongitude) || TextUtils.isEmpty(userLatitude)) {
                // With permission but no fix yet, the mode switches now and locationResultSuccess
                // regroups the list when coordinates arrive.
                isAzMode = false;
                locationPermissionHelper.requestLocation(currentActivity, true, true, 1003, this);
            } else {
                isAzMode = false;
                // With known coordinates, distances are recomputed before regrouping, because the
                // list may have come from a cache built with older coordinates.
                if (restaurants != null) computeDistances(restaurants);
                switchSortMode();
            }
        } else if (viewId == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (viewId == R.id.app_bar_simple_menu_imageview) {
            toggleSortOptions();
        }
    }

    // ==========================
    // 搜索
    // ==========================
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Accents are removed from the keyword here; matchesKeyword then strips punctuation and
        // upper-cases it.
        String keyword = TextNormalizer.removeDiacritics(s.toString());
        if (keyword.length() > 0 && restaurants != null) {
            cancelSearch();
            // Filtering runs on an IO thread and results return to the main thread. The
            // subscription is tied to the activity lifecycle and stored so the next keystroke can
            // cancel it.
            searchDisposable = Observable.fromIterable(restaurants)
                    .subscribeOn(Schedulers.io())
                    .filter(bean -> matchesKeyword(keyword, bean))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(currentActivity.bindToLifecycle())
                    .subscribe(AldanoAZActivity.this::handleSearchResults);
        } else {
            // Clearing the search field restores the full list in the current sort mode.
            refreshList();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no-op
    }

    // ==========================
    // 列表滚动/下拉刷新 / 网络结果
    // ==========================
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard as soon as the user starts dragging the list.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            AppUtils.hideKeyboard(this, null);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // no-op
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable(this)) {
            // The cache is removed so that the response from this request replaces it.
            getApiResponseCache().removeResponse("api_Restaurants_ListAZList");
            AppUtils.hideKeyboard(this, null);
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                // Clearing the text fires onTextChanged, which shows the full list until the new
                // data arrives.
                searchEditText.setText("");
            }
            requestRestaurants();
        } else {
            // Offline, the spinner is stopped at once and the offline state is reported.
            swipeRefreshLayout.setRefreshing(false);
            reportPage();
        }
    }

    @Override
    public void onSuccess(String tag, String responseBody) {
        // The spinner is stopped before the lifecycle check, so it never keeps spinning, even when
        // the rest of the result is ignored.
        swipeRefreshLayout.setRefreshing(false);
        if (!ActivityUtils.isAlive(this)) return;
        // Only the restaurant list request is handled; an empty body leaves the current list
        // untouched.
        if (tag.equalsIgnoreCase("api_Restaurants_List")) {
            if (!TextUtils.isEmpty(responseBody)) {
                parseResponse(responseBody);
            }
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError response) {
        // Both the first-load progress and the pull-to-refresh spinner are ended before the error
        // is shown.
        dismissProgress();
        swipeRefreshLayout.setRefreshing(false);
        showNetworkError(response);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError response) {
        // Passes the cancelled request's tag and error to ErrorNotifier.
        ErrorNotifier.notifyError(this, tag, response);
    }

    // ==========================
    // 摇一摇
    // ==========================
    @Override
    public void onShake() {
        // Shakes are ignored until a list has been shown.
        if (adapter == null) return;

        // 去抖
        long now = System.currentTimeMillis();
        // Debounce: shakes at 1000 ms and 1300 ms are 300 ms apart, so the second is dropped; one
        // at 1450 ms is accepted.
        if (now - lastShakeTime < SHAKE_INTERVAL_MS) return;
        lastShakeTime = now;

        if (!restaurants.isEmpty()) {
            // Picks an index from 0 to size − 1 inclusive.
            int randomPosition = random.nextInt(restaurants.size());
            if (randomPosition < restaurants.size()) {
                // The adapter marks the picked row so that it is drawn as selected.
                adapter.setSelectedPosition(randomPosition);
                // Lists over 100 rows use the stepped scroll that jumps close to the target first.
                if (restaurants.size() > 100) {
                    smoothScrollToPosition(randomPosition);
                } else {
                    scrollToPosition(randomPosition);
                }
            }
        }
    }
}
