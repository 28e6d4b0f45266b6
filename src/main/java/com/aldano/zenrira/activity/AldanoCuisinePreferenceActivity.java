/*
 * Shows a searchable list of cuisines for the current city and lets the user tick preferences,
 * which are kept in a per-city user cache and, when a login token exists, posted to the server.
 * When the user is logged in, onCreate runs setupViews and then loadCuisines; otherwise it opens
 * the login route, and a later login_success event runs the same pair. loadCuisines fills
 * cuisineItems and displayItems from a cached or freshly fetched categories response, then
 * restoreSelection builds selectedIds from the intent, the cache or the server, and
 * refreshSelection ticks the matching items. Tapping done collects the ticked ids from
 * cuisineItems and saves them; on a successful save the screen posts "selected_cuisine", sends the
 * count to Flutter and finishes with result 203.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import resources.R;

import search.ui.FilterSelectAdapter;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import router.Router;

@RouteNode(path = "/AldanoCuisinePreferenceActivity", desc = "cuisine选择页面")
public class AldanoCuisinePreferenceActivity extends AldanoBaseActivity implements
    AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener,
    AldanoHTTPRequestListener {
  /**
   * Items of the first group parseFilters returns; null until a categories response is parsed.
   * They are the same objects held by displayItems, so a tick made through one list shows in the
   * other.
   */
  public List<AldanoSearchResultFilterItemBean> cuisineItems;
  /**
   * Filtered view backing cuisineAdapter, rebuilt by afterTextChanged; created in setupViews,
   * which must run before any list, search or selection handling.
   */
  public List<AldanoSearchResultFilterItemBean> displayItems;
  /**
   * Ids to tick, compared ignoring case by refreshSelection; only appended to by restoreSelection,
   * but repeated ids just set the same flag again.
   */
  public List<String> selectedIds;
  public FilterSelectAdapter cuisineAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.zenrira_activity_cuisine_preference_layout);

    setupTitleBar(getString(R.string.fragment_setting_cuisine_preference_title));
    // Registered so onEventMessage can receive login_success; onDestroy unregisters it.
    EventBus.getDefault().register(this);

    if (getUserCache().isLoggedIn()) {
      setupViews();

      loadCuisines();
    } else {
      // Uses request code 1; if the started screen returns result 113, onActivityResult closes
      // this one.
      Router.getInstance()
          .openUri(currentActivity, "DDComp://bizlogin/AldanoLoginActivity", null, 1);
    }
  }

  public final void setupTitleBar(String title) {
    ImageView backImageView =
        (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
    TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);

    // The back arrow is handled in onClick, which calls onBackPressed.
    backImageView.setOnClickListener(this);

    titleTextView.setText(title);
  }

  public final void setupViews() {
    EditText searchEditText = (EditText) findViewById(R.id.saerch_bar_edittext);
    // The activity is the TextWatcher, so every edit refilters displayItems in afterTextChanged.
    searchEditText.addTextChangedListener(this);
    searchEditText.setHint(getString(R.string.activity_search_result_filter_choose_hint_search_cuisine));
    searchEditText.setVisibility(View.VISIBLE);
    View placeholder = findViewById(R.id.saerch_bar_textview);
    placeholder.setVisibility(View.GONE);

    TextView cuisineTextView = (TextView) findViewById(R.id.activity_cuisine_preference_cuisine_in_textview);
    String region = getCityCache().getCityName();
    // The "cuisine in" label keeps its layout text when there is no city name; otherwise it gets
    // the name in upper case.
    if (region != null) {
      cuisineTextView.setText(getContext().getString(R.string.activity_setting_cuisine_preference_cuisine_in,
          region.toUpperCase()));
    }

    // Each call makes new lists and a new adapter, so a second call after login_success starts
    // from empty state.
    displayItems = new ArrayList<>();

    selectedIds = new ArrayList<>();

    ListView listView = (ListView) findViewById(R.id.activity_setting_cuisine_preference_listview);
    listView.setOnItemClickListener(this);
    cuisineAdapter =
        new FilterSelectAdapter(getContext(), displayItems);
    listView.setAdapter(cuisineAdapter);
    // Touching the list hides the keyboard; returning false leaves scrolling and item clicks to
    // the list.
    listView.setOnTouchListener(this::onListTouch);

    TextView doneTextView = (TextView) findViewById(R.id.search_apply_tv);
    doneTextView.setOnClickListener(this);
    doneTextView.setTextColor(ContextCompat.getColor(
        getContext(), R.color.aldanoYellow));
    AppUtils.setTypeface(getContext(), doneTextView,
        AldanoConstant.opensansSemiboldFont);
  }

  public final void loadCuisines() {
    // A non-empty cached categories response skips the network; onSuccess stores one when fetched.
    String data = getApiResponseCache().getResponse("api_Restaurants_Get_cats");

    if (!TextUtils.isEmpty(data)) {
      // 从缓存获取
      ArrayList<AldanoSearchResultFilterBean> filters = parseFilters(data);
      if (filters != null && !filters.isEmpty()) {
        // Only the first group is used; parseFilters keeps only groups whose key is CUISINE
        // ignoring case.
        AldanoSearchResultFilterBean filterBean = filters.get(0);
        cuisineItems = filterBean.getList();

        if (hasCuisineItems()) {
          displayItems.addAll(filterBean.getList());
        }

        cuisineAdapter.notifyDataSetChanged();
      }

      // Runs even when parsing gives no groups, so an earlier selection is still loaded.
      restoreSelection();
    } else {
      if (AppUtils.isNetworkAvailable(getContext())) {
        HashMap<String, String> requestParams =
            RequestParams.getCommonParams(getContext());
        requestParams.put("type", "cuisine,location,serves");
        // The reply reaches onSuccess, which parses it and calls restoreSelection.
        ApiRequestHelper.getInstance()
            .requestWithParams(currentActivity, "api_Restaurants_Get_cats", requestParams, this);
      } else {
        reportPage();
      }
    }
  }

  /**
   * A non-empty "userCuisineList" intent extra wins and skips both the cache and the server;
   * otherwise the per-city cache is used and, with a login token, refreshed from the server.
   */
  public final void restoreSelection() {
    ArrayList<String> intentCuisineList = null;
    if (getIntent() != null &&
        getIntent().getExtras() != null) {
      intentCuisineList = getIntent().getExtras()
          .getStringArrayList("userCuisineList");
    }

    if (intentCuisineList != null && !intentCuisineList.isEmpty()) {
      selectedIds.addAll(intentCuisineList);
      refreshSelection();
    } else {
      // 从缓存中读取已选菜系并刷新选中状态
      List<String> cacheList = getUserCache().getStringList(
          getCityCache().getCityCode());
      if (cacheList != null) {
        selectedIds.addAll(cacheList);
      }

      // Ticks from the cache at once, so the list shows a selection while the server request is
      // still pending.
      refreshSelection();

      // 直接请求数据
      if (!TextUtils.isEmpty(getUserCache().getLoginToken())) {
        if (AppUtils.isNetworkAvailable(getContext())) {
          showDefaultProgress();
          HashMap<String, String> requestParams =
              RequestParams.getCommonParams(getContext());
          ApiRequestHelper.getInstance()
              .requestWithParams(currentActivity, "api_User_Getcuisine", requestParams, this);
        } else {
          reportPage();
        }
      }
    }
  }

  public final void handleSaveResult(String jsonString) {
    // Any status other than "0" leaves the screen open with nothing changed.
    if (!AppUtils.hasJsonStatusCode("0", jsonString)) {
      return;
    }
    setResult(203);
    EventBus.getDefault().post(new EventBusMessageEvent("selected_cuisine"));
    HashMap<String, Object> flutterMap = new HashMap<>();
    // Counts the list onClick cached just before posting, so three ticked ids give "3"; an empty
    // or missing list gives "0".
    List<String> list = UserCache.getInstance().getStringList(
        CityCache.getInstance().getCityCode());
    if (list != null && !list.isEmpty()) {
      flutterMap.put("select_cuisine_count", NumberUtils.valueToString(list.size()));
    } else {
      flutterMap.put("select_cuisine_count", "0");
    }

    FlutterBoost.instance().sendEventToFlutter("edit_cuisine_done", flutterMap);
    finish();
  }

  public final void applyUserCuisines(String data) {
    if (!AppUtils.hasJsonStatusCode("0", data)) {
      return;
    }
    JsonElement jsonElement = JsonUtils.fromJson(data, JsonElement.class);
    // Only a JSON object with a primitive "result" is handled; any other shape leaves the
    // selection as it is.
    if (jsonElement instanceof JsonObject) {
      JsonObject jsonObject = (JsonObject) jsonElement;
      JsonElement resultElement = jsonObject.get("result");
      try {
        List<String> cuisineList = new ArrayList<>();
        if (resultElement != null && !resultElement.isJsonNull() && resultElement.isJsonPrimitive()) {
          // The result holds a list encoded as a string: every double quote and backslash is
          // stripped from its JSON text, so text "[\"12\",\"7\"]" becomes [12,7] before it is
          // parsed as a string list.
          String jsonString = resultElement.toString().replaceAll("\"", "").replaceAll("\\\\", "");
          ArrayList<String> serverList = (ArrayList<String>) JsonUtils.fromJsonWithType(jsonString, new TypeToken<ArrayList<String>>() {
            // do nothing
          }.getType());

          if (serverList != null) {
            for (int a = 0; a < serverList.size(); a++) {
              String id = serverList.get(a);
              if (!TextUtils.isEmpty(id)) {
                cuisineList.add(id);
              }
            }
          }

          // An empty server list keeps the ids already loaded from the cache instead of clearing
          // them.
          if (!cuisineList.isEmpty()) {
            selectedIds.clear();
            selectedIds.addAll(cuisineList);
          }

          refreshSelection();
          // The cache is rewritten with whatever selectedIds now holds, even when the server list
          // was empty.
          getUserCache().saveStringList(getCityCache().getCityCode(),
              selectedIds);
        }
      } catch (Exception e) {
        // A parse failure is only logged together with the raw response; the selection stays
        // unchanged.
        LogUtils.logException(data, e);
      }
    }
  }

  /**
   * Sets each item's flag to whether its id is in selectedIds, so ids dropped from selectedIds are
   * unticked. Ids are compared ignoring case. Cost grows with selected × items.
   */
  public final void refreshSelection() {
    // Falls back to displayItems when cuisineItems is null or empty; ticking cuisineItems is
    // enough otherwise, because displayItems holds the same objects.
    List<AldanoSearchResultFilterItemBean> items = hasCuisineItems() ? cuisineItems : displayItems;
    for (int b = 0; b < items.size(); b++) {
      AldanoSearchResultFilterItemBean item = items.get(b);
      boolean selected = false;

      for (int a = 0; a < selectedIds.size(); a++) {
        if (selectedIds.get(a).equalsIgnoreCase(item.getId())) {
          selected = true;
        }
      }
      item.setSelected(selected);
    }

    // Guards calls made before setupViews has created the adapter.
    if (cuisineAdapter != null) {
      cuisineAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Example: {"cuisine":[{"id":"0"},{"id":"5","name":"Thai"}],"location":[]} gives one group with
   * index 0 holding one item, id 5; the location key is skipped.
   */
  public final ArrayList<AldanoSearchResultFilterBean> parseFilters(String json) {
    ArrayList<AldanoSearchResultFilterBean> list = new ArrayList<>();
    JsonElement jsonElement = JsonUtils.fromJson(json, JsonElement.class);
    if (jsonElement instanceof JsonObject) {
      JsonObject jsonObject = (JsonObject) jsonElement;
      Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
      int index = 0;

      for (Map.Entry<String, JsonElement> entry : entrySet) {
        AldanoSearchResultFilterBean filterBean = new AldanoSearchResultFilterBean();

        List<AldanoSearchResultFilterItemBean> items = new ArrayList<>();

        String key = entry.getKey();
        if (!"CUISINE".equalsIgnoreCase(key)) {
          continue;
        }
        filterBean.setName(key);

        JsonElement element = entry.getValue();
        // A CUISINE key whose value is not an array adds no group and leaves index unchanged.
        if (element instanceof JsonArray) {
          JsonArray jsonArray = (JsonArray) element;
          for (JsonElement each : jsonArray) {
            // Array entries that are not objects are skipped; an object without an id is still
            // kept, with its id unset.
            if (each instanceof JsonObject) {
              AldanoSearchResultFilterItemBean filterItemBean = new AldanoSearchResultFilterItemBean();

              JsonObject filterItemObject = (JsonObject) each;

              JsonElement idItem = filterItemObject.get("id");
              if (idItem != null) {
                // Entries whose id is "0" are left out of the list.
                if ("0".equalsIgnoreCase(idItem.getAsString())) {
                  continue;
                }
                filterItemBean.setId(idItem.getAsString());
              }
              JsonElement usernameItem = filterItemObject.get("name");
              if (usernameItem != null) {
                filterItemBean.setName(usernameItem.getAsString());
              }
              JsonElement detailItem =
                  filterItemObject.get("detail_display");
              if (detailItem != null) {
                filterItemBean.setDetail_display(detailItem.getAsString());
              }
              items.add(filterItemBean);
            }
          }

          filterBean.setIndex(index);

          filterBean.setList(items);
          list.add(filterBean);
          index++;
        }
      }
    }
    return list;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any started screen that returns 113 closes this one as well.
    if (resultCode == 113) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.app_bar_simple_navigation_imageview) {
      onBackPressed();
    } else if (id == R.id.search_apply_tv) {
      // Every ticked item is saved, including those hidden by the search filter.
      List<String> selectedList = new ArrayList<>();
      // The hasCuisineItems check in the loop condition gives an empty list when nothing was
      // loaded, so an empty selection is saved.
      for (int a = 0; hasCuisineItems() && a < cuisineItems.size(); a++) {
        AldanoSearchResultFilterItemBean filterItemBean = cuisineItems.get(a);
        if (filterItemBean.isSelected()) {
          selectedList.add(filterItemBean.getId());
        }
      }

      HashMap<String, Object> map = new HashMap<>();
      AnalyticsTracker.addLocationToMap(map);
      AnalyticsTracker.trackEvent("Cuisine_Preference", map);
      AnalyticsTracker.setPeopleProperty("cusine_prefences", selectedList);

      // With a token, the cache is written before the request so handleSaveResult can count it;
      // offline, nothing is saved and reportPage runs. Without a token the screen saves to the
      // cache and closes at once.
      if (!TextUtils.isEmpty(getUserCache().getLoginToken())) {
        if (AppUtils.isNetworkAvailable(getContext())) {
          // 缓存新增的
          getUserCache().saveStringList(getCityCache().getCityCode(), selectedList);
          showDefaultProgress();
          // Arrays.toString joins with comma and space, so ids 12 and 7 are sent as "[12, 7]", and
          // no ids as "[]".
          String s = Arrays.toString(selectedList.toArray());
          HashMap<String, String> requestParams = RequestParams.getCommonParams(getContext());
          requestParams.put("cuisine", s);

          ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Savecuisine", requestParams, this);
        } else {
          reportPage();
        }
      } else {
        // 缓存新增的
        getUserCache().saveStringList(getCityCache().getCityCode(), selectedList);
        setResult(203);
        EventBus.getDefault().post(new EventBusMessageEvent("selected_cuisine"));
        finish();
      }
    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes the filtered list, but the item object is shared with cuisineItems, so
    // the tick survives a change of search text and is seen by the done handler.
    AldanoSearchResultFilterItemBean item = displayItems.get(position);
    item.setSelected(!item.isSelected());
    cuisineAdapter.notifyDataSetChanged();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Matching is a case-insensitive substring test on the name: "th" keeps "Thai" and "South
    // Indian".
    String string = s.toString().toLowerCase();
    displayItems.clear();

    if (hasCuisineItems()) {

      // Empty text restores every item in the original order.
      if (TextUtils.isEmpty(string)) {
        for (AldanoSearchResultFilterItemBean each : cuisineItems) {
          each.setSearchContent(string);
          displayItems.add(each);
        }
      } else {
        for (AldanoSearchResultFilterItemBean each : cuisineItems) {
          if (each.getName().toLowerCase().contains(string)) {
            each.setSearchContent(string);
            displayItems.add(each);
          }
        }
      }
    }

    // Notifies even when nothing was loaded, so the list is shown empty.
    cuisineAdapter.notifyDataSetChanged();
  }

  public final boolean hasCuisineItems() {
    return cuisineItems != null && !cuisineItems.isEmpty();
  }

  @Override
  public void onSuccess(String action, String response) {
    // The progress dialog is dismissed for every action before the action is matched ignoring
    // case.
    dismissProgress();

    if (action.equalsIgnoreCase("api_Restaurants_Get_cats")) {
      if (!TextUtils.isEmpty(response)) {
        // The raw response is cached with an expiry value of 1000·60·60·24, which is 86,400,000.
        getApiResponseCache().saveResponseWithExpiry(action, response, 1000 * 60 * 60 * 24);
        ArrayList<AldanoSearchResultFilterBean> arrayList = parseFilters(response);

        if (arrayList != null && !arrayList.isEmpty()) {
          AldanoSearchResultFilterBean filterBean = arrayList.get(0);
          cuisineItems = filterBean.getList();

          if (hasCuisineItems()) {
            // Unlike the cached path in loadCuisines, displayItems is cleared first so items are
            // not added twice.
            displayItems.clear();
            displayItems.addAll(cuisineItems);
          }
        }

        // Called only for a non-empty response; an empty one leaves the list unchanged.
        restoreSelection();
      }
    } else if (action.equalsIgnoreCase("api_User_Savecuisine")) {
      handleSaveResult(response);
    } else if (action.equalsIgnoreCase("api_User_Getcuisine")) {
      applyUserCuisines(response);
    }
  }

  @Override
  public void onFailure(String action, AldanoNetworkError error) {
    dismissProgress();
    // There is no retry; the user has to reopen the screen or tap done again.
    showNetworkError(error);
  }

  @Override
  public void onCancel(String action, AldanoNetworkError error) {
    // The progress dialog is left as is here, unlike in onFailure.
    ErrorNotifier.notifyError(this, action, error);
  }

  private boolean onListTouch(View v, MotionEvent event) {
    AppUtils.hideKeyboard(this, null);

    return false;
  }

  /**
   * Runs on the main thread because it creates views and the adapter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMessage(EventBusMessageEvent event) {
    if ("login_success".equals(event.getMessageAction())) {
      setupViews();

      loadCuisines();
    }
  }
}
