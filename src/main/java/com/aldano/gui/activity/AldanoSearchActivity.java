/*
 * Runs the search screen: each edit of the search box hands a DataThread to a single-thread
 * executor, which either rebuilds the recent-history list (empty text) or matches the typed text
 * against cached hot words, cuisines and restaurants off the main thread, then posts a location
 * lookup and a list rebuild to the main thread. Location suggestions come from AMap input tips for
 * Beijing and Shanghai and from Google Places autocomplete elsewhere, and both feed the shared
 * list through getDataList and refreshListView. The restaurant list is read from Realm and
 * refreshed from the server when the stored copy is at least an hour old. Cuisines and hot words
 * come from a response cache or the network. Choosing a row returns the choice to the caller by
 * broadcast or setResult and finishes, or opens restaurant detail; each choice is also saved in a
 * per-type recent history of at most five entries.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.AldanoSearchTopmatchAndResturantAdapter;
import com.aldano.gui.bean.AldanoAzItemBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.gui.bean.GooglePlaceDetailBean;
import com.aldano.bizsearch.bean.GooglePlaceListBean;
import com.aldano.gui.bean.response.AldanoSearchHotWordsBean;
import com.aldano.gui.interfaces.AldanoRealmLoadedListener;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.realm.AldanoRealmHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Implements every listener it needs so this one instance receives clicks, text edits, keyboard
 * actions, HTTP callbacks, AMap tips and layout changes; HTTP callbacks are told apart by their
 * request tag, clicks by view id.
 */
public class AldanoSearchActivity extends AldanoBaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener
        , AldanoHTTPRequestListener, Inputtips.InputtipsListener, GoogleApiClient.OnConnectionFailedListener, View.OnLayoutChangeListener {
    private ImageView clearImageView;
    private EditText searchEditText;
    /**
     * search top match 、 restaurant、 cuisine result
     */
    private RecyclerView topmatchAndResturantRecyclerView;

    //-------------------从上一个页面传递的参数----------------
    private String adultsNumber;//成人数字符串
    /**
     * Built with String.valueOf from an int extra, so it reads "0" rather than null when the extra
     * is missing; the same holds for adultsNumber.
     */
    private String childrenNumber;//儿童数字符串
    /**
     * Milliseconds from the intent, 0 when absent; clickRestaurantItem passes it on as a booking
     * date only when it is positive.
     */
    private long startTime;//选择的开始时间
    private String source;
    /**
     * 从哪个界面进入空位搜索界面
     */
    private String fromActivity;
    //---------------------------------

    private List<AldanoSearchTopMatchAndRestaurantBean> topMatchAndRestaurantList;
    /**
     * Every restaurant read from Realm, appended to by getAllRestaurantListForRealm and scanned in
     * full by restaurantMatch; startRemoveAccentsThread pairs its entries with the Realm query
     * results by index.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> allRestaurantList;
    /**
     * All cuisines parsed from the CUISINE array; cleared and refilled on each parse.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> allCuisineList;
    /**
     * Holds at most one cuisine, since cuisineMatch stops after the first match.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> matchCuisineList;
    /**
     * All non-empty hot words from the last accepted hot-words response, each tagged as a keyword
     * top match.
     */
    private ArrayList<AldanoSearchTopMatchAndRestaurantBean> allHotWordList;
    /**
     * At most two hot words matching the current text, in server order.
     */
    private ArrayList<AldanoSearchTopMatchAndRestaurantBean> matchHotWordList;
    /**
     * At most MATCH_RESTAURANT_SIZE restaurants for the current text; cleared and refilled in
     * place by restaurantMatch.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> matchRestaurantList;
    /**
     * At most two location suggestions, from either Google autocomplete or AMap tips, depending on
     * the city.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> locationSearchList;
    /**
     * Shares topMatchAndRestaurantList with this activity, so that list must be filled before
     * refreshListView asks the adapter to redraw.
     */
    private AldanoSearchTopmatchAndResturantAdapter searchAdapter;

    /**
     * Trimmed text of the search box, rewritten on every edit; matching, location requests,
     * tracking and the keyword result all read it. It starts empty so that initView leaves the box
     * empty.
     */
    private String searchContent = "";
    /**
     * 统计地点搜索的次数(只处理最后一次搜索的结果)
     */
    private int gaodeSearchCount = 0;

    //---------------------------------
    private ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * The most recently submitted DataThread; onTextChanged marks it stopped before replacing it,
     * so a queued run that has not started yet exits at once.
     */
    private DataThread matchThread;
    /**
     * 软键盘点击事件中用于判断点击位置是否是EditText本身
     */
    private Rect searchEditTextLocationRect;

    /**
     * Upper bound on restaurant rows in the list; alias-only matches are added only while name
     * matches stay below it.
     */
    private final int MATCH_RESTAURANT_SIZE = 30;
    /**
     * Set only in onDestroy and polled inside the loop of startRemoveAccentsThread so that the
     * background Realm write can stop early.
     */
    private boolean isNeedStopThread = false;

    //---------Realm字段---------------
    private Realm realmInstance;
    /**
     * Recent choices keyed by searchType: 1 for top matches (hot word, cuisine, location), 2 for
     * restaurants. Each list is newest first and capped at five by saveRecentRecord.
     */
    private HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> recentSearchHistoryMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before setContentView, and the source extra is read before
        // initData and initView run.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(AldanoSearchActivity.this, getResources().getColor(R.color.aldanoDarkerWhite), true);
        setContentView(R.layout.activity_new_search);
        Intent intent = getIntent();
        if (null != intent) {
            source = intent.getStringExtra("source");
        }
        // initData must run before initView: it creates topMatchAndRestaurantList, which initView
        // hands to the adapter, and it may already fill the cuisine and hot-word lists from the
        // cache.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets startRemoveAccentsThread cancel its transaction and close its own Realm instance.
        isNeedStopThread = true;
        // Drops list refreshes already posted by DataThreads, since they would touch views of a
        // destroyed activity.
        mMainHandler.removeCallbacksAndMessages(null);
        // Both Google request tags are cancelled before the unencrypted queue is released, so no
        // Places reply reaches onSuccess afterwards.
        AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/autocomplete/json");
        AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/details/json");
        AldanoHTTPRequestHelper.getInstance().releaseUnencryptedQueue();
        if (null != newSingleThreadExecutor) {
            // shutdownNow discards DataThreads still waiting in the queue and interrupts the one
            // that is running.
            newSingleThreadExecutor.shutdownNow();
        }
        if (null != matchThread) {
            // Covers a DataThread that has been created but not yet started.
            matchThread.setStop(true);
        }
        // After this, isRealmClosed returns true, so Realm callbacks that arrive later return
        // early instead of using a closed instance.
        AldanoRealmHelper.closeRealm(realmInstance);
        LogUtils.e("closeRealm结束========" + System.currentTimeMillis());
    }

    //--------------------View.OnClickListener-------------------

    @Override
    public void onClick(View view) {
        // The apply button runs the same plain keyword search as the keyboard search key.
        switch (view.getId()) {
            case R.id.search_back_imageview:
                finish();
                break;
            case R.id.activity_search_apply_textview:
                searchKeyword();
                break;
            case R.id.clear_search_imageview:
                clearSearchContent();
                break;
            default:
                break;
        }
    }

    //--------------------TextWatcher-------------------

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Trimming makes "pizza" and "  pizza " produce the same search, and leaves the text empty
        // when it is only spaces.
        searchContent = charSequence.toString().trim();
        // Stops the previous worker so that only the newest keystroke's matching can reach the
        // list.
        if (null != matchThread && !matchThread.isStop()) {
            matchThread.setStop(true);
        }
        // Empty text switches to the history view. The location counter is reset so that AMap
        // replies for later text are counted from zero.
        if (TextUtils.isEmpty(searchContent)) {
            gaodeSearchCount = 0;
            matchThread = new DataThread(true);
        } else {
            // The clear icon is shown here and hidden again only by loadHistoryData.
            clearImageView.setVisibility(View.VISIBLE);
            matchThread = new DataThread(false);
        }
        // Runs on the single worker thread, so matching for successive keystrokes never overlaps.
        newSingleThreadExecutor.execute(matchThread);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action is consumed; other actions return false and keep their default
        // behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword();
            return true;
        }
        return false;
    }

    //--------------------AldanoHTTPRequestListener-------------------
    @Override
    public void onSuccess(String tag, final String response) {
        // A reply that arrives after the activity is reported unusable is ignored entirely.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            return;
        }
        // Every successful reply closes the loading dialog, including replies for which nothing
        // was shown.
        dismissBaseDialog();
        if ("api_Restaurants_Get_cats".equals(tag)) {
            // Caches the raw reply under its own tag, so getCuisines can parse it next time
            // without a request.
            getResponseCache().setResponse(response, tag);
            parseCuisine(response);
        } else if ("api_Restaurants_List".equals(tag)) {
            // The restaurant list is written to Realm, so nothing can be done once onDestroy has
            // closed the instance.
            if (isRealmClosed()) {
                return;
            }
            LogUtils.e("deleteRealmData========" + System.currentTimeMillis());
            // The old AldanoAzItemBean data is deleted first; the new reply is stored only from
            // onRealmDeleteSuccess, so stale rows never mix with new ones.
            AldanoRealmHelper.deleteRealmDataAsync(realmInstance, new AldanoRealmLoadedListener() {
                @Override
                public void onRealmDeleteSuccess() {
                    saveAZForRealm(response);
                }

                @Override
                public void onRealmCreateUpdateSuccess() {

                }
            }, AldanoAzItemBean.class);

        } else if ("api_Restaurants_Hot_words".equals(tag)) {
            parseHotWords(response);
        } else if ("/autocomplete/json".equals(tag)) {
            // Replies that arrive after the box was cleared are dropped, so they cannot replace
            // the recent-history list.
            if (TextUtils.isEmpty(searchContent)) {
                return;
            }
            try {
                GooglePlaceListBean placeListBean = JsonUtils.fromJson(response, GooglePlaceListBean.class);
                if (null == locationSearchList) {
                    locationSearchList = new ArrayList<>();
                }
                // Cleared before filling so that suggestions from an older reply never remain
                // beside the new ones.
                locationSearchList.clear();
                List<GooglePlaceListBean.PredictionsBean> predictions = placeListBean.getPredictions();
                for (int i = 0; i < predictions.size(); i++) {
                    // Keeps the first two non-null predictions; the loop stops as soon as two are
                    // held.
                    if (locationSearchList.size() < 2) {
                        GooglePlaceListBean.PredictionsBean predictionsBean = predictions.get(i);
                        if (predictionsBean != null) {
                            AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
                            // Icon 3 marks a location row, and searchType 1 puts it in the
                            // top-match section. The place id stored here is what makes a click
                            // fetch coordinates through the details request.
                            bean.setTopMatchIcon(3);
                            bean.setTopMatchName(predictionsBean.getStructured_formatting().getMain_text());
                            bean.setTopMatchType(getAldanoBaseContext().getString(R.string.activity_new_search_top_matches_location_type));
                            bean.setSearchType(1);
                            bean.setGooglePlaceId(predictionsBean.getPlace_id());
                            locationSearchList.add(bean);
                        }
                    } else {
                        break;
                    }
                }
                // Rebuilds the whole list from the current hot-word, cuisine and restaurant
                // matches plus these locations.
                getDataList();
                refreshListView();
                topmatchAndResturantRecyclerView.setVisibility(View.VISIBLE);
            } catch (JsonSyntaxException ex) {
                LogUtils.exception(response, ex);
            }
        } else if ("/details/json".equals(tag)) {
            try {
                GooglePlaceDetailBean detailBean = JsonUtils.fromJson(response, GooglePlaceDetailBean.class);
                GooglePlaceDetailBean.ResultBean result = detailBean.getResult();
                // Proceeds only when the details reply has coordinates; otherwise the screen stays
                // open with the dialog already dismissed.
                if (result != null && result.getGeometry() != null && result.getGeometry().getLocation() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("aldano_selected_latitude_of", String.valueOf(result.getGeometry().getLocation().getLat()));
                    intent.putExtra("aldano_selected_longitude_of", String.valueOf(result.getGeometry().getLocation().getLng()));
                    // Index 2 with the distance title asks the caller to sort by distance from the
                    // chosen point; result type 3 marks a location search.
                    intent.putExtra("aldano_selected_sort_selected_index_of", 2);
                    intent.putExtra("aldano_sort_selected_title_of", getAldanoBaseActivity().getString(R.string.search_result_sort_item_distance_title));
                    intent.putExtra("is_location_source_search", true);
                    intent.putExtra("aldano_new_search_result_type", 3);
                    intent.putExtra("aldano_search_result_show_content", result.getName());
                    controlReturnActivity(intent);
                    finish();
                }
            } catch (JsonSyntaxException ex) {
                LogUtils.exception(response, ex);
            }
        }
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        // Autocomplete failures are silent because googleWebUrlSearch shows no dialog; every other
        // failure closes the dialog and is passed to handleRequestFailure.
        if ("/autocomplete/json".equals(tag)) {
            return;
        }
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    //--------------------InputtipsListener（高德地图关键字搜索）-------------------
    @Override
    public void onGetInputtips(List<Tip> tips, int i) {
        // Always lowers the request counter, so a stale reply still uses up its count even when it
        // is discarded.
        boolean correctiveLocationSearchDelay = correctiveLocationSearchDelay();
        if (correctiveLocationSearchDelay && !TextUtils.isEmpty(searchContent)) {
            int size = tips.size();
            if (null == locationSearchList) {
                locationSearchList = new ArrayList<>();
            }
            locationSearchList.clear();
            for (int j = 0; j < size; j++) {
                // The loop visits every tip but keeps only the first two that carry a point; tips
                // without coordinates are skipped.
                if (locationSearchList.size() < 2) {
                    AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
                    Tip tip = tips.get(j);
                    String address = tip.getName();
                    LatLonPoint latLonPoint = tip.getPoint();
                    if (null != latLonPoint) {
                        double latitude = latLonPoint.getLatitude();
                        double longitude = latLonPoint.getLongitude();
                        bean.setTopMatchName(address);
                        bean.setSearchType(1);
                        bean.setTopMatchIcon(3);
                        // Coordinates are kept as strings and no place id is set, so
                        // clickTopMatchesLocationItem returns them directly without a details
                        // request.
                        bean.setLatitude(String.valueOf(latitude));
                        bean.setLongitude(String.valueOf(longitude));
                        bean.setTopMatchType(getAldanoBaseContext().getString(R.string.activity_new_search_top_matches_location_type));
                        locationSearchList.add(bean);
                    }
                }
            }
            getDataList();
            refreshListView();
            topmatchAndResturantRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    //--------------------GoogleApiClient.OnConnectionFailedListener-------------------
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //--------------------dispatchTouchEvent-------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift outside the search box hides the keyboard. The event is still dispatched
        // normally, so taps on rows and buttons keep working.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouchSearchEditText(ev)) {
                AldanoUtils.hideSoftInputKeyboard(AldanoSearchActivity.this, null);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //--------------------View.OnLayoutChangeListener-------------------
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // The rectangle is captured on the first layout only, because the listener removes itself;
        // until then it is null and every touch counts as outside the box.
        if (v == searchEditText) {
            searchEditText.removeOnLayoutChangeListener(this);
            searchEditTextLocationRect = new Rect();
            searchEditText.getGlobalVisibleRect(searchEditTextLocationRect);
        }

    }

    //--------------------other private method-------------------

    private void initView() {
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        clearImageView = (ImageView) findViewById(R.id.clear_search_imageview);
        TextView applyTextView = (TextView) findViewById(R.id.activity_search_apply_textview);
        // The font is applied to the box before the listeners are attached.
        AldanoUtils.applyFont(getAldanoBaseActivity(), searchEditText, R.font.opensans_semibold);
        findViewById(R.id.search_back_imageview).setOnClickListener(this);
        applyTextView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addOnLayoutChangeListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        topmatchAndResturantRecyclerView = (RecyclerView) findViewById(R.id.search_activity_topmatch_and_resturant_recyclerview);
        topmatchAndResturantRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list instance that getDataList and
        // buildRecentHistoryDataAndRefreshView fill.
        searchAdapter = new AldanoSearchTopmatchAndResturantAdapter(this, topMatchAndRestaurantList);
        topmatchAndResturantRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnTopMatchesItemClickListner(new RecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClickListener(View v, int position) {
                // Reads the adapter's current list, since that is what the position refers to, and
                // ignores positions beyond its end.
                List<AldanoSearchTopMatchAndRestaurantBean> dataList = searchAdapter.getDataList();
                if (null == dataList || position >= dataList.size()) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The typed text is tracked only when it is non-empty, for example when a row is
                // chosen from the history list.
                if (!TextUtils.isEmpty(searchContent)) {
                    map.put("search_input", searchContent);
                }
                AldanoSearchTopMatchAndRestaurantBean bean = dataList.get(position);
                // searchType 1 rows are top matches whose icon picks the action: 1 hot word, 2
                // cuisine, 3 location. Header rows have searchType 0 and fall through with no
                // action.
                if (bean.getSearchType() == 1) {
                    if (1 == bean.getTopMatchIcon()) {
                        map.put("search_type", "Keyword");
                        clickTopMatchesHotWordItem(bean);
                    } else if (2 == bean.getTopMatchIcon()) {
                        map.put("search_type", "Cuisine");
                        clickTopMatchesCuisineItem(bean);
                    } else if (3 == bean.getTopMatchIcon()) {
                        map.put("search_type", "Location");
                        clickTopMatchesLocationItem(bean);
                    }
                    // Runs after the click handler even though that handler calls finish(), since
                    // finish() does not return early from this method.
                    saveRecentRecord(bean);
                } else if (bean.getSearchType() == 2) {
                    // Opens restaurant detail without finishing, so the user can come back to this
                    // screen; only restaurant choices are reported to Tracking.
                    clickRestaurantItem(bean);
                    saveRecentRecord(bean);
                    String resturantName = bean.getTopMatchName();
                    if (!TextUtils.isEmpty(resturantName)) {
                        map.put("search_name", resturantName);
                    }
                    map.put("search_type", "Restaurant");
                    if (!TextUtils.isEmpty(adultsNumber)) {
                        map.put("adult", adultsNumber);
                    }
                    if (!TextUtils.isEmpty(childrenNumber)) {
                        map.put("children", childrenNumber);
                    }
                    if (!TextUtils.isEmpty(String.valueOf(startTime))) {
                        map.put("start_time", startTime);
                    }
                    map.put("filters", "No Filters Applied");
                    Tracking.setEventLocationList(map);
                    Tracking.report("Search", map);
                }
            }
        });
        // The text listener is already attached, so this fires onTextChanged with empty text and
        // queues the history view when the screen opens.
        searchEditText.setText(searchContent);
        searchEditText.setSelection(searchContent.length());
    }

    /**
     * Builds the rows in this order: top-match header, up to two hot words, one cuisine, up to two
     * locations, restaurant header, up to thirty restaurants. Both headers are added even when
     * their sections are empty, so the list holds 2 to 37 rows.
     */
    private void getDataList() {
        if (topMatchAndRestaurantList == null) {
            topMatchAndRestaurantList = new ArrayList<>();
        }
        topMatchAndRestaurantList.clear();
        //相关匹配
        topMatchAndRestaurantList.add(createTopMatchesSectionItem(getAldanoBaseContext().getString(R.string.activity_new_search_top_matches_section)));
        if (null != matchHotWordList && matchHotWordList.size() > 0) {
            topMatchAndRestaurantList.addAll(matchHotWordList);
        }
        if (null != matchCuisineList && matchCuisineList.size() > 0) {
            topMatchAndRestaurantList.addAll(matchCuisineList);
        }
        if (null != locationSearchList && locationSearchList.size() > 0) {
            topMatchAndRestaurantList.addAll(locationSearchList);
        }
        //餐厅
        topMatchAndRestaurantList.add(createRestaurantSection(getAldanoBaseContext().getString(R.string.restaurants)));
        if (null != matchRestaurantList && matchRestaurantList.size() > 0) {
            topMatchAndRestaurantList.addAll(matchRestaurantList);
        }
    }

    private void getCuisines() {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this);
        // 1440 is passed as the age limit for the cached reply; on a cache hit the cuisines are
        // parsed synchronously and no dialog is shown.
        String cuisineCache = getResponseCache().getResponse("api_Restaurants_Get_cats", 1440);
        if (TextUtils.isEmpty(cuisineCache)) {
            // Three category groups are requested, but parseCuisine reads only the CUISINE array.
            params.put("type", "cuisine,location,serves");
            showDialogWithMessage(getAldanoBaseActivity().getString(R.string.loading));
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_Get_cats", params, this);
        } else {
            parseCuisine(cuisineCache);
        }
    }

    private void getRestaurantList() {
        long azListTime = getAldanoCache().getAzListTime();
        // 3600000 ms is one hour. If the list was saved at 10:00, opening at 10:30 reads Realm and
        // opening at 11:01 reloads from the server. Math.abs also forces a reload when the stored
        // time lies in the future.
        if (Math.abs(System.currentTimeMillis() - azListTime) >= 3600000L) {
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this);
            showDialogWithMessage(getAldanoBaseActivity().getString(R.string.loading));
            AldanoHTTPRequestHelper.getInstance().get(this, "api_Restaurants_List", params, this);
        } else {
            getAllRestaurantListForRealm();
        }
    }

    /**
     * Rebuilds allCuisineList from a JSON object's CUISINE array, keeping only entries whose id
     * and name are both non-empty, each tagged as a cuisine top match (icon 2, searchType 1).
     */
    private void parseCuisine(String cuisine) {
        if (!TextUtils.isEmpty(cuisine)) {
            if (null == allCuisineList) {
                allCuisineList = new ArrayList<>();
            }
            allCuisineList.clear();
            JsonElement jsonElement = JsonUtils.fromJson(cuisine, JsonElement.class);
            if (null != jsonElement && jsonElement instanceof JsonObject) {
                JsonArray jsonArray = ((JsonObject) jsonElement).getAsJsonArray("CUISINE");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                    JsonElement jsonElementId = jsonObject.get("id");
                    JsonElement jsonElementName = jsonObject.get("name");
                    String idStr = jsonElementId.getAsString();
                    String nameStr = jsonElementName.getAsString();
                    if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(nameStr)) {
                        AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
                        bean.setTopMatchIcon(2);
                        bean.setSearchType(1);
                        bean.setCuisineID(idStr);
                        bean.setTopMatchName(nameStr);
                        allCuisineList.add(bean);
                    }
                }
            }
        }
    }

    private void gaodeSearch(String searchKeyWord) {
        // Counted before the request so that correctiveLocationSearchDelay can tell the latest
        // reply from stale ones.
        gaodeSearchCount++;
        InputtipsQuery inputtipsQuery;
        // Each of the two supported cities gets its own fixed city value; any other code gets an
        // empty one. setCityLimit then restricts the tips to that city.
        if (getAldanoCityCache().getCityCode().equalsIgnoreCase("BEIJING")) {//北京
            inputtipsQuery = new InputtipsQuery(searchKeyWord, "010");
        } else if (getAldanoCityCache().getCityCode().equalsIgnoreCase("SHANGHAI")) {
            inputtipsQuery = new InputtipsQuery(searchKeyWord, "021");
        } else {
            inputtipsQuery = new InputtipsQuery(searchKeyWord, "");
        }
        inputtipsQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * True when the candidate name starts with the keyword or the keyword starts right after a
     * non-alphanumeric character. Only the keyword is accent-stripped; restaurant callers pass an
     * accent-free name when one is stored. For example, "piz" matches "La Pizza" through
     * lastNameMatch.
     */
    private Boolean nameMatch(String searchKeyWord, String name) {
        searchKeyWord = searchKeyWord.toUpperCase();
        searchKeyWord = stripAccents(searchKeyWord);
        name = name.toUpperCase();
        Boolean firstNameMatching = firstNameMatch(searchKeyWord, name);
        if (firstNameMatching) {
            return true;
        }
        Boolean lastnameMatching = lastNameMatch(searchKeyWord, name);
        if (lastnameMatching) {
            return true;
        }
        return false;
    }

    /**
     * 将特殊的重音转为ASCII字符
     */
    public static String stripAccents(String input) {
        if (null == input) {
            return null;
        }
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); //$NON-NLS-1$
        StringBuilder decomposed = new StringBuilder(Normalizer.normalize(input, Normalizer.Form.NFD));
        // Ł and ł have no decomposition under NFD, so they are replaced before the regex runs.
        convertRemainingAccentCharacters(decomposed);
        return pattern.matcher(decomposed).replaceAll(""); //$NON-NLS-1$
    }

    /**
     * Each replacement deletes one character and inserts one at the same index, so the length and
     * the loop index stay valid.
     */
    private static void convertRemainingAccentCharacters(StringBuilder decomposed) {
        for (int i = 0; i < decomposed.length(); i++) {
            if (decomposed.charAt(i) == 'Ł')
                decomposed.deleteCharAt(i).insert(i, 'L');
            else if (decomposed.charAt(i) == 'ł')
                decomposed.deleteCharAt(i).insert(i, 'l');
        }
    }

    /**
     * With matches(), keyword followed by a lazy any-character group is true only when the cleaned
     * name begins with the cleaned keyword: "PIZ" against "PIZZA HUT" is true, "HUT" is false. The
     * keyword becomes part of the regex after its listed special characters have been turned into
     * spaces.
     */
    private Boolean firstNameMatch(String searchKeyWord, String name) {
        searchKeyWord = replaceSpecialCharsToSpace(searchKeyWord);
        name = replaceSpecialCharsToSpace(name);
        String patternString = searchKeyWord + "([\\s\\S]*?)";
        Pattern pattern = Pattern.compile(patternString);
        Matcher match = pattern.matcher(name);
        return match.matches();
    }

    /**
     * Requires a non-alphanumeric character right before the keyword: "HUT" against "PIZZA HUT" is
     * true because a space precedes it, while "ZZA" is false because "I" precedes it.
     */
    private Boolean lastNameMatch(String searchKeyWord, String name) {
        searchKeyWord = replaceSpecialCharsToSpace(searchKeyWord);
        name = replaceSpecialCharsToSpace(name);
        String patternString = "([\\s\\S]*?)[^a-zA-Z0-9]" + searchKeyWord + "([\\s\\S]*?)";
        Pattern pattern = Pattern.compile(patternString);
        Matcher match = pattern.matcher(name);
        return match.matches();
    }

    /**
     * Turns the listed punctuation into spaces, trims, and collapses runs of spaces, so "Joe's_Bar
     * (East)" becomes "Joe s Bar East". Null or empty input returns an empty string.
     */
    private String replaceSpecialCharsToSpace(String specialChars) {
        if (TextUtils.isEmpty(specialChars)) {
            return "";
        }
        String regEx = "[*()+\\-\\[\\]?（）\\\\+【】？{}.',_]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(specialChars);
        return matcher.replaceAll(" ").trim().trim().replaceAll("\\s+", " ");
    }

    /**
     * Redraws the whole list and scrolls to the top, so a new result set always starts from its
     * first row.
     */
    public void refreshListView() {
        searchAdapter.setSearchContent(searchContent);
        searchAdapter.setDataList(topMatchAndRestaurantList);
        searchAdapter.notifyDataSetChanged();
        topmatchAndResturantRecyclerView.scrollToPosition(0);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            fromActivity = intent.getStringExtra("from_activity");
            // Missing extras default to 0, so the adult and child counts become "0" rather than
            // staying null.
            adultsNumber = String.valueOf(intent.getIntExtra("aldano_selected_adult_number_of", 0));
            childrenNumber = String.valueOf(intent.getIntExtra("aldano_selected_child_number_of", 0));
            startTime = intent.getLongExtra("aldano_selected_start_date", 0);
        }
        // All lists are created before the loads below, because getCuisines and the hot-words
        // branch can parse cached replies into them synchronously.
        topMatchAndRestaurantList = new ArrayList<>();
        matchCuisineList = new ArrayList<>();
        allCuisineList = new ArrayList<>();
        locationSearchList = new ArrayList<>();
        allRestaurantList = new ArrayList<>();
        matchRestaurantList = new ArrayList<>();
        allHotWordList = new ArrayList<>();
        matchHotWordList = new ArrayList<>();
        // History is loaded before any text change, so the first history view shown by initView's
        // setText can already use it.
        recentSearchHistoryMap = getAldanoCache().getRecentSearchHistory();
        realmInstance = AldanoRealmHelper.getRealmInstance();
        getCuisines();
        getRestaurantList();
        // As with cuisines, 1440 is the age limit passed for cached hot words; without a cached
        // reply a request is sent with no dialog.
        String hotWordsCache = getResponseCache().getResponse("api_Restaurants_Hot_words", 1440);
        if (TextUtils.isEmpty(hotWordsCache)) {
            requestHotWords();
        } else {
            parseHotWords(hotWordsCache);
        }
    }

    //返回距离，单位为千米
    public String getDistance(LatLng latLng1, LatLng latLng2) {
        try {
            double R = 6371; // km
            double radianLat1 = latLng1.latitude * (Math.PI / 180);
            double radianLat2 = latLng2.latitude * (Math.PI / 180);
            double radianLon1 = latLng1.longitude * (Math.PI / 180);
            double radianLon2 = latLng2.longitude * (Math.PI / 180);
            double cosValue = Math.sin(radianLat1) * Math.sin(radianLat2)
                    + Math.cos(radianLat1) * Math.cos(radianLat2) * Math.cos(radianLon2 - radianLon1);
            double d = R * Math.acos(cosValue);
            String distance = String.format(Locale.getDefault(), "%.1f", d);//保留一位小数
            return distance;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Returns the trimmed text as a keyword search, result type 1, and closes the screen even when
     * the text is empty.
     */
    private void searchKeyword() {
        Intent intent = new Intent();
        intent.putExtra("aldano_search_keyword_of", searchContent);
        intent.putExtra("aldano_new_search_result_type", 1);
        intent.putExtra("aldano_search_result_show_content", searchContent);
        controlReturnActivity(intent);
        finish();
    }

    /**
     * Stops at the first cuisine whose name matches and sets the cuisine type label on that shared
     * bean.
     */
    private void cuisineMatch() {
        if (null == matchCuisineList) {
            matchCuisineList = new ArrayList<>();
        }
        matchCuisineList.clear();
        for (int i = 0; null != allCuisineList && matchCuisineList.size() < 1 && i < allCuisineList.size(); i++) {
            AldanoSearchTopMatchAndRestaurantBean bean = allCuisineList.get(i);
            String cuisineName = bean.getTopMatchName();
            Boolean nameMatching = nameMatch(searchContent, cuisineName);
            if (nameMatching) {
                bean.setTopMatchType(getAldanoBaseContext().getString(R.string.activity_new_search_top_matches_cuisine_type));
                matchCuisineList.add(bean);
            }
        }
    }

    /**
     * Called from the main-thread runnable in loadMatchData. Beijing and Shanghai query AMap for
     * any non-empty text; other cities call Google only from three characters, and shorter text
     * just clears the old location rows.
     */
    private void mapResultMatch() {
        String cityCode = getAldanoCityCache().getCityCode();
        if (cityCode.equalsIgnoreCase("BEIJING") || cityCode.equalsIgnoreCase("SHANGHAI")) {
            gaodeSearch(searchContent);
        } else {
            if (searchContent.length() >= 3) {
                // Pending Google requests are cancelled first so that a reply for older text
                // cannot arrive after the new one.
                AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/autocomplete/json");
                AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/details/json");
                googleWebUrlSearch();
            } else if (null != locationSearchList) {
                locationSearchList.clear();
            }
        }
    }

    /**
     * Name matches go to containStringList and alias-only matches to startWithStringList. Alias
     * matches are appended only while there are fewer than 30 name matches; the result is sorted
     * by where the text occurs in the name and cut to 30. For example, 25 name and 10 alias
     * matches give 35, then 30 after sorting.
     */
    private synchronized void restaurantMatch() {
        List<AldanoSearchTopMatchAndRestaurantBean> startWithStringList;
        List<AldanoSearchTopMatchAndRestaurantBean> containStringList;
        startWithStringList = new ArrayList<>();
        containStringList = new ArrayList<>();
        // 匹配餐厅名称
        for (int i = 0; null != allRestaurantList && i < allRestaurantList.size(); i++) {
            AldanoSearchTopMatchAndRestaurantBean bean = allRestaurantList.get(i);
            String noAccentsRestaurantName = bean.getNoAccentsRestaurantName();
            if (TextUtils.isEmpty(noAccentsRestaurantName)) {
                noAccentsRestaurantName = bean.getResturantName();
            }
            Boolean nameMatching = nameMatch(searchContent, noAccentsRestaurantName);
            if (nameMatching) {
                containStringList.add(bean);
            } else {
                String restaurantAlias = bean.getRestaurant_alias();
                boolean restaurantAliasMatch;
                if (!TextUtils.isEmpty(restaurantAlias)) {
                    restaurantAliasMatch = nameMatch(searchContent, restaurantAlias);
                } else {
                    restaurantAliasMatch = false;
                }
                if (restaurantAliasMatch) {
                    startWithStringList.add(bean);
                }
            }
        }
        if (containStringList.size() < MATCH_RESTAURANT_SIZE) {
            containStringList.addAll(startWithStringList);
        }
        // Collections.sort is stable, so restaurants with the same position keep their Realm
        // order.
        Collections.sort(containStringList, new RestaurantNameComparator(searchContent));
        if (containStringList.size() > MATCH_RESTAURANT_SIZE) {
            // Clearing the subList view removes the extra entries from the backing list in place.
            containStringList.subList(MATCH_RESTAURANT_SIZE, containStringList.size()).clear();
        }
        // The list is updated in place because getDataList reads this same instance.
        matchRestaurantList.clear();
        matchRestaurantList.addAll(containStringList);
    }

    /**
     * Orders restaurants by where the search text first occurs in the cleaned, lowercased name:
     * for "bar", "Bar One" (index 0) comes before "The Bar" (index 4), and a name without the
     * text, such as an alias-only match, goes last.
     */
    private class RestaurantNameComparator implements Comparator<AldanoSearchTopMatchAndRestaurantBean> {
        private String currentString;

        public RestaurantNameComparator(String currentString) {
            this.currentString = currentString;
        }

        @Override
        public int compare(AldanoSearchTopMatchAndRestaurantBean bean1, AldanoSearchTopMatchAndRestaurantBean bean2) {
            String resturantName1 = bean1.getResturantName();
            String resturantName2 = bean2.getResturantName();
            String realResturantName1 = replaceSpecialCharsToSpace(resturantName1).toLowerCase();
            String realResturantName2 = replaceSpecialCharsToSpace(resturantName2).toLowerCase();
            String currentStr = replaceSpecialCharsToSpace(currentString).toLowerCase();
            int indexOf1 = realResturantName1.indexOf(currentStr);
            int indexOf2 = realResturantName2.indexOf(currentStr);
            if (indexOf1 == indexOf2) {
                return 0;
            } else if (indexOf1 == -1) {
                return +1;
            } else if (indexOf2 == -1) {
                return -1;
            } else {
                if (indexOf1 > indexOf2) {
                    return +1;
                } else if (indexOf1 < indexOf2) {
                    return -1;
                } else {
                    return indexOf1 - indexOf2;
                }
            }
        }
    }

    private void clearSearchContent() {
        // Emptying the box below fires onTextChanged, which queues the history view that rebuilds
        // this list.
        topMatchAndRestaurantList.clear();
        searchEditText.setText("");
    }

    public boolean isTouchSearchEditText(MotionEvent event) {
        // False while the rectangle is still null, i.e. before the first layout.
        if (null != searchEditTextLocationRect && searchEditTextLocationRect.contains((int) event.getX(), (int) event.getY())) {
            return true;
        }
        return false;
    }

    private void clickTopMatchesLocationItem(AldanoSearchTopMatchAndRestaurantBean bean) {
        String googlePlaceId = bean.getGooglePlaceId();
        // AMap tips carry coordinates and no place id, so they are returned at once. Google
        // predictions carry a place id and need a details request, whose reply in onSuccess builds
        // the same intent.
        if (TextUtils.isEmpty(googlePlaceId)) {
            Intent intent = new Intent();
            intent.putExtra("aldano_selected_latitude_of", bean.getLatitude());
            intent.putExtra("aldano_selected_longitude_of", bean.getLongitude());
            intent.putExtra("aldano_selected_sort_selected_index_of", 2);
            intent.putExtra("aldano_sort_selected_title_of", getAldanoBaseActivity().getString(R.string.search_result_sort_item_distance_title));
            intent.putExtra("is_location_source_search", true);
            intent.putExtra("aldano_new_search_result_type", 3);
            intent.putExtra("aldano_search_result_show_content", bean.getTopMatchName());
            controlReturnActivity(intent);
            finish();
        } else {
            showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
            googlePlaceDetailSearch(googlePlaceId);
        }
    }

    private void clickTopMatchesCuisineItem(AldanoSearchTopMatchAndRestaurantBean bean) {
        Intent intent = new Intent();
        // The category type is passed as the string "3", together with the cuisine's name and id;
        // result type 2 marks a cuisine search.
        intent.putExtra("aldano_selected_category_type_of", "3");
        intent.putExtra("aldano_selected_category_title_of", bean.getTopMatchName());
        intent.putExtra("aldano_selected_category_id_of", bean.getCuisineID());
        intent.putExtra("aldano_new_search_result_type", 2);
        intent.putExtra("aldano_search_result_show_content", bean.getTopMatchName());
        controlReturnActivity(intent);
        finish();
    }

    private void clickTopMatchesHotWordItem(AldanoSearchTopMatchAndRestaurantBean bean) {
        Intent intent = new Intent();
        // A hot word is returned exactly like a typed keyword search, with result type 1 and the
        // hot word as text.
        intent.putExtra("aldano_search_keyword_of", bean.getTopMatchName());
        intent.putExtra("aldano_new_search_result_type", 1);
        intent.putExtra("aldano_search_result_show_content", bean.getTopMatchName());
        controlReturnActivity(intent);
        finish();
    }

    private void clickRestaurantItem(AldanoSearchTopMatchAndRestaurantBean bean) {
        // Passes the restaurant and party size in a Serializable booking bean; a booking date is
        // set only when a start time was received.
        AldanoBookingDetailsBean detailsBeen = new AldanoBookingDetailsBean();
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoRestaurantDetailActivity.class);
        intent.putExtra("source", "Search");
        Bundle bundle = new Bundle();
        detailsBeen.setRestaurantUID(bean.getRestaurantUID());
        detailsBeen.setRestaurantName(bean.getResturantName());
        detailsBeen.setCountryCode(bean.getConuntryCode());
        detailsBeen.setAdults(adultsNumber);
        detailsBeen.setChildren(childrenNumber);
        if (startTime>0){
            detailsBeen.setBookingDate(startTime);
        }
        bundle.putSerializable("aldanoBookingDetailsBean", detailsBeen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 对返回首页进行处理
     */
    private void controlReturnActivity(Intent intent) {
        // When the screen was opened from MainActivity the result goes out as a broadcast with
        // this action; otherwise it is set as the activity result with code 1118. Callers finish()
        // right after.
        if (TextUtils.equals(fromActivity, MainActivity.class.getSimpleName())) {
            intent.setAction("new_search_return_data");
            sendBroadcast(intent);
        } else {
            setResult(1118, intent);
        }
    }

    private void requestHotWords() {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this);
        // Sent without a loading dialog; the reply is parsed in onSuccess.
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_Hot_words", params, this);
    }

    private void parseHotWords(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Cleared before parsing, so a reply with another code or bad JSON leaves no hot
                // words.
                allHotWordList.clear();
                AldanoSearchHotWordsBean responseBean = JsonUtils.fromJson(result, AldanoSearchHotWordsBean.class);
                // Hot words are read only when the response code equals the value checked here;
                // empty strings are skipped.
                if (null != responseBean && "A120".equalsIgnoreCase(responseBean.getCODE())) {
                    List<String> hotWordsList = responseBean.getDATA();
                    if (null != hotWordsList) {
                        int count = hotWordsList.size();
                        for (int i = 0; i < count; i++) {
                            String hotWord = hotWordsList.get(i);
                            if (!TextUtils.isEmpty(hotWord)) {
                                AldanoSearchTopMatchAndRestaurantBean searchTopMatchAndRestaurantBean = new AldanoSearchTopMatchAndRestaurantBean();
                                searchTopMatchAndRestaurantBean.setTopMatchIcon(1);
                                searchTopMatchAndRestaurantBean.setSearchType(1);
                                searchTopMatchAndRestaurantBean.setTopMatchName(hotWord);
                                allHotWordList.add(searchTopMatchAndRestaurantBean);
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException ex) {
                LogUtils.exception(result, ex);
            }
        }
    }

    private void hotWordsMatch() {
        if (null == matchHotWordList) {
            matchHotWordList = new ArrayList<>();
        }
        matchHotWordList.clear();
        // Keeps the first two hot words that match, in server order.
        for (int i = 0; null != allHotWordList && matchHotWordList.size() < 2 && i < allHotWordList.size(); i++) {
            AldanoSearchTopMatchAndRestaurantBean bean = allHotWordList.get(i);
            String cuisineName = bean.getTopMatchName();
            Boolean nameMatching = nameMatch(searchContent, cuisineName);
            if (nameMatching) {
                matchHotWordList.add(bean);
            }
        }
    }

    private void googleWebUrlSearch() {
        // Counted like AMap requests, although only onGetInputtips lowers the counter.
        gaodeSearchCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "YOUR_GOOGLE_MAPS_API_KEY");
        params.put("input", searchContent);
        String cityCode = getAldanoCityCache().getCityCode();
        String regionCode = null;
        // Six city codes map to a country code that restricts predictions, e.g. BANGKOK gives
        // components=country:TH. Any other city sends no restriction.
        if ("SG".equalsIgnoreCase(cityCode)) {
            regionCode = "SG";
        } else if ("HK".equalsIgnoreCase(cityCode)) {
            regionCode = "HK";
        } else if ("BANGKOK".equalsIgnoreCase(cityCode)) {
            regionCode = "TH";
        } else if ("BALI".equalsIgnoreCase(cityCode)) {
            regionCode = "ID";
        } else if ("PHUKET".equalsIgnoreCase(cityCode)) {
            regionCode = "TH";
        } else if ("JAKARTA".equalsIgnoreCase(cityCode)) {
            regionCode = "ID";
        }
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("components", "country:" + regionCode);
        }
        AldanoHTTPRequestHelper.getInstance().requestUrl(getAldanoBaseContext(), "/autocomplete/json",
                "https://maps.googleapis.com/maps/api/place",
                params, this);
    }

    /**
     * 调用google地点详情的接口，获取经纬度等信息
     *
     * @param googlePlaceId googlePlaceId
     */
    private void googlePlaceDetailSearch(String googlePlaceId) {
        // The reply comes back to onSuccess under the "/details/json" tag, which reads the
        // coordinates and returns them.
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "YOUR_GOOGLE_MAPS_API_KEY");
        params.put("placeid", googlePlaceId);
        AldanoHTTPRequestHelper.getInstance().requestUrl(getAldanoBaseContext(), "/details/json",
                "https://maps.googleapis.com/maps/api/place",
                params, this);
    }

    /**
     * Moves the chosen bean to the front of its type's list, dropping an equal entry first (by the
     * bean's equals). A full list of five that gains a new bean reaches six and loses its oldest.
     * The whole map is saved after every choice.
     */
    private void saveRecentRecord(AldanoSearchTopMatchAndRestaurantBean bean) {
        if (null == recentSearchHistoryMap) {
            recentSearchHistoryMap = new HashMap<>();
        }
        ArrayList<AldanoSearchTopMatchAndRestaurantBean> list = recentSearchHistoryMap.get(bean.getSearchType());
        if (null == list) {
            list = new ArrayList<>();
        }
        int index = list.indexOf(bean);
        if (index >= 0) {
            list.remove(bean);
        }
        list.add(0, bean);
        int size = list.size();
        if (size > 5) {
            list.remove(size - 1);
        }
        recentSearchHistoryMap.put(bean.getSearchType(), list);
        getAldanoCache().saveRecentSearchHistory(recentSearchHistoryMap);
    }

    private void buildRecentHistoryDataAndRefreshView() {
        // With no saved history at all the list is hidden instead of showing empty headers.
        if (null == recentSearchHistoryMap || recentSearchHistoryMap.size() <= 0) {
            topmatchAndResturantRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (null == topMatchAndRestaurantList) {
            topMatchAndRestaurantList = new ArrayList<>();
        }
        topMatchAndRestaurantList.clear();
        // Key 1 becomes the recent-searches section under the top-match header, key 2 the
        // recently-viewed section under the restaurant header; empty keys add no header.
        ArrayList<AldanoSearchTopMatchAndRestaurantBean> recentSearchesList = recentSearchHistoryMap.get(1);
        if (null != recentSearchesList && !recentSearchesList.isEmpty()) {
            topMatchAndRestaurantList.add(createTopMatchesSectionItem(getAldanoBaseContext().getString(R.string.activity_search_recent_searches)));
            topMatchAndRestaurantList.addAll(recentSearchesList);
        }
        ArrayList<AldanoSearchTopMatchAndRestaurantBean> recentlyViewedList = recentSearchHistoryMap.get(2);
        if (null != recentlyViewedList && !recentlyViewedList.isEmpty()) {
            topMatchAndRestaurantList.add(createRestaurantSection(getAldanoBaseContext().getString(R.string.activity_search_recent_recently_viewed)));
            topMatchAndRestaurantList.addAll(recentlyViewedList);
        }
        topmatchAndResturantRecyclerView.setVisibility(View.VISIBLE);
    }

    private AldanoSearchTopMatchAndRestaurantBean createRestaurantSection(String sectionTitle) {
        AldanoSearchTopMatchAndRestaurantBean restaurantSectionItem = new AldanoSearchTopMatchAndRestaurantBean();
        // searchType 0 marks a header row; the click listener acts only on types 1 and 2.
        restaurantSectionItem.setSearchType(0);
        restaurantSectionItem.setSectionTitle(sectionTitle);
        return restaurantSectionItem;
    }

    private AldanoSearchTopMatchAndRestaurantBean createTopMatchesSectionItem(String sectionTitle) {
        AldanoSearchTopMatchAndRestaurantBean topMatchesSectionItem = new AldanoSearchTopMatchAndRestaurantBean();
        // Built the same way as createRestaurantSection, only under a different title.
        topMatchesSectionItem.setSearchType(0);
        topMatchesSectionItem.setSectionTitle(sectionTitle);
        return topMatchesSectionItem;
    }

    /**
     * Submitted to the executor as a Runnable, not started as its own thread. The stop flag is
     * checked only once, at the start of run, so a run that has already begun still finishes.
     */
    private class DataThread extends Thread {
        private boolean isStop;
        private boolean displayHistory;

        private DataThread(boolean displayHistory) {
            this.displayHistory = displayHistory;
        }

        public boolean isStop() {
            return isStop;
        }

        public void setStop(boolean stop) {
            isStop = stop;
        }

        @Override
        public void run() {
            if (isStop) {
                return;
            }
            if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
                return;
            }
            // Pending Google requests are cancelled for both history and match runs, so neither
            // list is overwritten by an older location reply.
            AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/autocomplete/json");
            AldanoHTTPRequestHelper.getInstance().cancelUnencryptedRequest("/details/json");
            if (displayHistory) {
                loadHistoryData();
            } else {
                loadMatchData();
            }
        }
    }

    /**
     * Matching runs off the main thread but fills lists the adapter displays. The location search,
     * getDataList and refreshListView are posted to the main thread.
     */
    private void loadMatchData() {
        // Local matching happens here on the worker thread; only the location lookup and list
        // rebuild are posted.
        cuisineMatch();
        hotWordsMatch();
        restaurantMatch();
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapResultMatch();
                    getDataList();
                    refreshListView();
                    topmatchAndResturantRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadHistoryData() {
        if (mMainHandler != null) {
            // Removes match refreshes that are still queued from earlier typing, so they cannot
            // replace the history view posted next.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    buildRecentHistoryDataAndRefreshView();
                    refreshListView();
                    clearImageView.setVisibility(View.GONE);
                    // Clears the match lists after the history is shown, so a later getDataList
                    // cannot reuse matches for text that is gone.
                    matchCuisineList.clear();
                    matchRestaurantList.clear();
                    matchHotWordList.clear();
                }
            });
        }
    }

    //判断当前返回的地点搜索结果是否为最后一次搜索的结果
    private boolean correctiveLocationSearchDelay() {
        // Lowers the counter, never below zero, and reports whether this reply is the last
        // outstanding one. With three requests sent, the replies give 2, 1, 0, and only the third
        // is shown.
        gaodeSearchCount--;
        if (gaodeSearchCount < 0) {
            gaodeSearchCount = 0;
        }
        return gaodeSearchCount == 0;
    }

    private String replaceChars(String content) {
        content = content.trim().replaceAll("\\s+", " ");
        String regEx = "[*()+\\[\\]?（）\\\\+【】？{}.]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll("'").trim();
        return content;
    }

    /**
     * Uses its own Realm instance because Realm instances are bound to the thread that opened
     * them. The i-th query result is paired with allRestaurantList's i-th entry; both come from
     * the same query, so they must stay in the same order. The accent-free name is stored in Realm
     * and in memory, so later loads skip this work.
     */
    private void startRemoveAccentsThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<AldanoAzItemBean> allRealmData = realm.where(AldanoAzItemBean.class).isNotEmpty("Name")
                        .and().isNotEmpty("RestaurantUID").findAll();
                realm.beginTransaction();
                int size = allRealmData.size();
                for (int i = 0; i < size; i++) {
                    // Stops when the in-memory list is shorter than the query result, so the index
                    // pairing never runs past its end.
                    if (i >= allRestaurantList.size()) {
                        break;
                    }
                    if (isNeedStopThread) {
                        // The transaction is cancelled and the Realm closed before returning.
                        realm.cancelTransaction();
                        realm.close();
                        return;
                    }
                    AldanoAzItemBean aldanoAzItemBean = allRealmData.get(i);
                    if (null == aldanoAzItemBean) {
                        continue;
                    }
                    // Stored even for rows without restaurant name or UID; only the in-memory copy
                    // is skipped for those.
                    String noAccentsRestaurantName = stripAccents(aldanoAzItemBean.getName());
                    aldanoAzItemBean.setNoAccentsRestaurantName(noAccentsRestaurantName);
                    String resturantName = aldanoAzItemBean.getRestaurantName();
                    String resturantUID = aldanoAzItemBean.getRestaurantUID();
                    if (TextUtils.isEmpty(resturantName) || TextUtils.isEmpty(resturantUID)) {
                        continue;
                    }
                    AldanoSearchTopMatchAndRestaurantBean restaurantBean = allRestaurantList.get(i);
                    restaurantBean.setNoAccentsRestaurantName(noAccentsRestaurantName);
                }
                // All names are written in one transaction, committed only when the loop ends
                // without a stop request.
                realm.commitTransaction();
                realm.close();
            }
        }).start();
    }

    private void saveAZForRealm(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
            JsonElement status = jsonObject.get("status");
            // Only a reply whose status is YES and whose "return" value is a JSON array is stored;
            // anything else leaves Realm empty after the earlier delete.
            if (null != status && "YES".equalsIgnoreCase(status.getAsString())) {
                JsonElement returnData = jsonObject.get("return");
                if (null != returnData && returnData.isJsonArray()) {
                    LogUtils.e("saveAZForRealm close开始=======" + System.currentTimeMillis());
                    if (isRealmClosed()) {
                        return;
                    }
                    LogUtils.e("saveAZForRealm结束=======" + System.currentTimeMillis());
                    String returnAsString = JsonUtils.toJson(returnData);
                    // After the rows are written, an async transaction assigns letters and
                    // distances through sortData, the list is reloaded from Realm, and the load
                    // time is recorded.
                    AldanoRealmHelper.createOrUpdateFromJSONStringAsync(realmInstance, returnAsString, new AldanoRealmLoadedListener() {
                        @Override
                        public void onRealmCreateUpdateSuccess() {
                            LogUtils.e("createOrUpdateFromJSONString开始=======" + System.currentTimeMillis());
                            if (isRealmClosed()) {
                                return;
                            }
                            LogUtils.e("createOrUpdateFromJSONString结束=======" + System.currentTimeMillis());
                            realmInstance.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    try {
                                        RealmResults<AldanoAzItemBean> aldanoAzItemBeans = realm.where(AldanoAzItemBean.class).findAll();
                                        sortData(aldanoAzItemBeans);
                                        LogUtils.e("execute结束========" + System.currentTimeMillis());
                                    } catch (Exception ex) {
                                        LogUtils.exception(ex);
                                        // Setting the time to 0 makes the next getRestaurantList
                                        // request a fresh list, because now minus 0 exceeds an
                                        // hour.
                                        getAldanoCache().setAzListTime(0);
                                    }
                                }
                            });
                            //更新过本地Realm数据库后，保存时间
                            getAllRestaurantListForRealm();
                            getAldanoCache().setAzListTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onRealmDeleteSuccess() {

                        }
                    }, AldanoAzItemBean.class);
                }
            }
        } catch (Exception ex) {
            LogUtils.exception(ex);
        }
    }

    private void getAllRestaurantListForRealm() {
        LogUtils.e("getAllRestaurantListForRealm开始=======" + System.currentTimeMillis());
        if (isRealmClosed()) {
            return;
        }
        LogUtils.e("getAllRestaurantListForRealm结束=======" + System.currentTimeMillis());
        // The async query results are delivered to the change listener on this thread.
        RealmResults<AldanoAzItemBean> azItemBeans = realmInstance.where(AldanoAzItemBean.class).isNotEmpty("Name")
                .and().isNotEmpty("RestaurantUID").findAllAsync();
        azItemBeans.addChangeListener(new RealmChangeListener<RealmResults<AldanoAzItemBean>>() {
            @Override
            public void onChange(RealmResults<AldanoAzItemBean> realmBeans) {
                // The listener removes itself on its first delivery, so the list is built once per
                // call.
                realmBeans.removeChangeListener(this);
                for (AldanoAzItemBean aldanoAzItemBean : realmBeans) {
                    String resturantName = aldanoAzItemBean.getName();
                    String restaurantUID = aldanoAzItemBean.getRestaurantUID();
                    String logoUrl = aldanoAzItemBean.getLogo_url();
                    String staffPicks = aldanoAzItemBean.getStaffpicks();
                    String cuisine = aldanoAzItemBean.getCuisine();
                    String price = aldanoAzItemBean.getPrice();
                    String countryCode = aldanoAzItemBean.getCountry_code();
                    String distance;
                    try {
                        double restaurantLatitude = Double.parseDouble(aldanoAzItemBean.getLatitude());
                        double restaurantLongitude = Double.parseDouble(aldanoAzItemBean.getLongtitude());
                        // The user's cached coordinates are parsed for every restaurant; any parse
                        // failure leaves the distance empty instead of skipping the restaurant.
                        double currentLatitude = Double.parseDouble(getAldanoCache().getLatitude());
                        double currentLongitude = Double.parseDouble(getAldanoCache().getLongitude());
                        LatLng formerPosition = new LatLng(restaurantLatitude, restaurantLongitude);
                        LatLng currentPosition = new LatLng(currentLatitude, currentLongitude);
                        distance = getDistance(formerPosition, currentPosition);
                    } catch (Exception ex) {
                        distance = "";
                    }
                    AldanoSearchTopMatchAndRestaurantBean restaurantBean = new AldanoSearchTopMatchAndRestaurantBean();
                    // A staff-pick value of "1" marks the restaurant as new; any other value,
                    // including null, does not.
                    if ("1".equals(staffPicks)) {
                        restaurantBean.setNew(true);
                    } else {
                        restaurantBean.setNew(false);
                    }
                    // Joins cuisine, price and distance with "·": "Italian", "$$" and "2.3" give
                    // "Italian·$$·2.3 Kilometres". Without a distance the trailing dot is removed,
                    // giving "Italian·$$".
                    StringBuilder describtion = new StringBuilder();
                    if (!TextUtils.isEmpty(cuisine)) {
                        describtion.append(cuisine).append("·");
                    }
                    if (!TextUtils.isEmpty(price)) {
                        describtion.append(price).append("·");
                    }
                    if (!TextUtils.isEmpty(distance)) {
                        describtion.append(distance).append(" Kilometres");
                    }
                    if (describtion.length() > 0 && describtion.charAt(describtion.length() - 1) == '·') {
                        describtion.deleteCharAt(describtion.length() - 1);
                    }
                    restaurantBean.setResturantName(resturantName);
                    restaurantBean.setSearchType(2);
                    restaurantBean.setResturantImageUrl(logoUrl);
                    restaurantBean.setRestaurantUID(restaurantUID);
                    restaurantBean.setConuntryCode(countryCode);
                    restaurantBean.setResturantDescribtion(describtion.toString());
                    restaurantBean.setNoAccentsRestaurantName(aldanoAzItemBean.getNoAccentsRestaurantName());
                    restaurantBean.setRestaurant_alias(aldanoAzItemBean.getRestaurant_alias());
                    allRestaurantList.add(restaurantBean);
                }
                // Only the first entry is checked; when it lacks an accent-free name, names are
                // stripped in the background.
                if (allRestaurantList.size() > 0 && TextUtils.isEmpty(allRestaurantList.get(0).getNoAccentsRestaurantName())) {
                    startRemoveAccentsThread();
                }
            }
        });
    }

    /**
     * Runs inside a Realm transaction on a background thread and changes the managed rows in
     * place. It assigns each row's A–Z group from the first letter of its name, or from the pinyin
     * initial when the language is not en_US, and it sets a distance bucket.
     */
    private void sortData(List<AldanoAzItemBean> restaurantData) {
        double latitudeDouble = 0;
        double longitudeDouble = 0;
        try {
            latitudeDouble = Double.valueOf(getAldanoCache().getLatitude());
            longitudeDouble = Double.valueOf(getAldanoCache().getLongitude());
        } catch (NumberFormatException ex) {
            LogUtils.exception(ex);
        }
        Location currentLocation = new Location("");
        currentLocation.setLatitude(latitudeDouble);
        currentLocation.setLongitude(longitudeDouble);
        boolean isZh = !getAldanoCache().getI18Language().equals("en_US");
        for (int i = 0; i < restaurantData.size(); i++) {
            AldanoAzItemBean aldanoBean = restaurantData.get(i);
            if (null != aldanoBean) {
                String resturantName = aldanoBean.getRestaurantName();
                if (!TextUtils.isEmpty(resturantName)) {
                    String resultStr = resturantName.substring(0, 1).toUpperCase();
                    if (isZh) {
                        try {
                            resultStr = AldanoUtils.chineneToSpell(resultStr).substring(0, 1).toUpperCase();
                        } catch (BadHanyuPinyinOutputFormatCombination ex) {
                            LogUtils.exception(ex);
                        }
                    }
                    //----同字母A~Z的排序功能----
                    String newLetter = AldanoUtils.getAlpha(resultStr);
                    aldanoBean.setAzName(newLetter);
                }

                //--------距离设置------------
                String latitude = aldanoBean.getLatitude();
                String longitude = aldanoBean.getLongtitude();

                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    Location targetLocation = new Location("");
                    if (latitudeDouble != 0) {
                        boolean numeric = isNumeric(latitude);
                        boolean numeric1 = isNumeric(longitude);
                        if (numeric && numeric1) {
                            double latitudeDouble1 = Double.parseDouble(latitude);
                            double longitudeDouble1 = Double.parseDouble(longitude);
                            targetLocation.setLatitude(latitudeDouble1);
                            targetLocation.setLongitude(longitudeDouble1);
                            // distanceTo gives metres, so dividing by 1000 gives kilometres: 3200
                            // m becomes 3.2 and the label "< 5 km". The limits include their ends,
                            // so exactly 0.5 gives "< 500m".
                            float distanceTo = currentLocation.distanceTo(targetLocation);
                            float distance = distanceTo / 1000;
                            aldanoBean.setDistance(String.valueOf(distance));
                            //--------计算距离处理逻辑-------
                            if (distance <= 0.5f) {
                                aldanoBean.setPreviewString("< 500m");
                            } else if (distance <= 1.0f) {
                                aldanoBean.setPreviewString("< 1 km");
                            } else if (distance <= 5.0f) {
                                aldanoBean.setPreviewString("< 5 km");
                            } else if (distance <= 10.0f) {
                                aldanoBean.setPreviewString("< 10 km");
                            } else if (distance <= 15.0f) {
                                aldanoBean.setPreviewString("< 15 km");
                            } else if (distance <= 20.0f) {
                                aldanoBean.setPreviewString("< 20 km");
                            } else if (distance <= 25.0f) {
                                aldanoBean.setPreviewString("< 25 km");
                            } else {
                                aldanoBean.setPreviewString("> 25 km");
                            }
                        }
                    }
                }
            }
        }
    }

    //判断字符串是否是数字
    public boolean isNumeric(String str) {
        // Accepts an optional minus sign, digits, one optional character and more digits, as in
        // "22.3" or "-6.2".
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 去掉列表中重复的餐厅（不保证顺序）
     *
     * @param restaurantList 需要去重的餐厅列表
     */
    public void removeDuplicate(List<AldanoSearchTopMatchAndRestaurantBean> restaurantList) {
        HashSet h = new HashSet(restaurantList);
        restaurantList.clear();
        restaurantList.addAll(h);
    }

    public boolean isRealmClosed() {
        // True when the instance was never obtained or was closed in onDestroy; every Realm step
        // checks this first.
        return null == realmInstance || realmInstance.isClosed();
    }
}
