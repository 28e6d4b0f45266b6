/*
 * Lets a logged-in user pick preferred cuisines from a filterable list, then saves the picks to a
 * per-city cache and, when a user id is present, to the server. The catalogue comes from a cached
 * or freshly fetched api_Restaurants_Get_cats response, which parseGetCatsData turns into
 * searchResultCuisineListSource. cuisineItemList is a filtered view of those same item objects and
 * backs the adapter, so a selection flag set through either list shows in both. Preselected ids
 * come from the launching intent, the city cache or api_User_Getcuisine, and refreshAdapterData
 * copies them onto the items. A logged-out user is sent to the login screen, and a login_success
 * broadcast later builds the view and loads the data. Applying ends with result 203 and a
 * selected_cuisine broadcast.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoCuisinePreferenceAdapter;
import com.aldano.gui.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.bean.AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AldanoCuisinePreferenceActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener,
        TextWatcher, View.OnClickListener, AldanoHTTPRequestListener {

    private EditText searchEditText;
    private ImageView clearImageView;
    private ListView cuisineListView;
    /**
     * Rows the adapter shows, rebuilt by afterTextChanged so they may hold only entries that match
     * the search. The list is created in initView, so it stays null until the user is logged in.
     */
    private List<AldanoSearchResultFilterItemBean> cuisineItemList;
    /**
     * Cuisine ids to mark as selected; refreshAdapterData compares them with item ids ignoring
     * case.
     */
    private List<String> selectedCuisineList;
    private AldanoCuisinePreferenceAdapter cuisinePreferenceAdapter;
    /**
     * Full cuisine list from the parsed filter group. It is null or empty until a catalogue
     * response is parsed, which dataSourceIsNotEmpty checks before each use.
     */
    private List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> searchResultCuisineListSource;
    /**
     * Registered in onCreate for login_success and unregistered in onDestroy.
     */
    private CuisinePreferenceBroadcastReceiver profileBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuisine_preference_layout);
        initTitle(getString(R.string.fragment_setting_cuisine_preference_title));
        // Registered before the login check, so the receiver is already listening when the login
        // screen reports success.
        registerBroadcastReceiver();
        if (getUserLoginCache().isLogin()) {
            initView();
            getData();
        } else {
            // Nothing is built here; setup waits for the login_success broadcast, so
            // cuisineItemList and the adapter stay null until then.
            startActivityForResult(new Intent(this, AldanoLoginActivity.class), 0);
        }
    }

    @Override
    public void onSuccess(String apiName, String response) {
        dismissBaseDialog();
        if (apiName.equalsIgnoreCase("api_Restaurants_Get_cats")) {
            if (!TextUtils.isEmpty(response)) {
                // Only non-empty replies are cached, so on the next visit getData can reuse this
                // one without a request.
                getResponseCache().setResponse(response, apiName);
                ArrayList<AldanoSearchResultFilterBean> searchResultFilterList = parseGetCatsData(response);
                if (searchResultFilterList != null && searchResultFilterList.size() > 0) {
                    AldanoSearchResultFilterBean cuisineBean = searchResultFilterList.get(0);
                    this.searchResultCuisineListSource = cuisineBean.getList();
                    // The visible rows are replaced with the full list even if search text is
                    // present; getSelectedCuisineData then marks the preselected ids.
                    if (dataSourceIsNotEmpty()) {
                        cuisineItemList.clear();
                        cuisineItemList.addAll(searchResultCuisineListSource);
                    }
                }
                // Called even when parsing yields no cuisine group, so preselected ids still load.
                getSelectedCuisineData();
            }
        } else if (apiName.equalsIgnoreCase("api_User_Savecuisine")) {
            // The server has confirmed the save; the screen leaves the same way as the branch
            // without a user id in onClick, with result 203 and a selected_cuisine broadcast.
            setResult(203);
            Intent intent = new Intent("selected_cuisine");
            sendBroadcast(intent);
            finish();
        } else if (apiName.equalsIgnoreCase("api_User_Getcuisine")) {
            // Ids collected from the server reply; a missing, null or non-object reply leaves the
            // current selection untouched.
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(response)) {
                JsonElement jsonObject = JsonUtils.fromJson(response, JsonElement.class);
                if (jsonObject != null && jsonObject instanceof JsonObject) {
                    JsonElement jsonElement = ((JsonObject) jsonObject).get("result");
                    if (jsonElement != null) {
                        try {
                            if (!jsonElement.isJsonNull()) {
                                // The result arrives as a JSON string that itself holds an array;
                                // its unescaped text is parsed, and a bad parse lands in the
                                // JsonSyntaxException catch below.
                                if (jsonElement.isJsonPrimitive()) {
                                    String result = jsonElement.getAsString();
                                    ArrayList<String> cuisineList = JsonUtils.fromJson(result, new TypeToken<ArrayList<String>>()
                                    {
                                    }.getType());
                                    if (cuisineList != null) {
                                        for (int i = 0; i < cuisineList.size(); i++) {
                                            String id = cuisineList.get(i);
                                            if (!TextUtils.isEmpty(id)) {
                                                list.add(id);
                                            }
                                        }
                                    }
                                    // If every id was empty or none came back, the current
                                    // selection is kept rather than cleared, but the flags are
                                    // still refreshed and the selection is still written to the
                                    // cache.
                                    if (list.size() > 0) {
                                        selectedCuisineList.clear();
                                        selectedCuisineList.addAll(list);
                                    }
                                    refreshAdapterData();
                                    // Stored under the current city code, so a later visit without
                                    // intent extras starts from the server's list.
                                    getAldanoCache().setCuisineList(getAldanoCityCache().getCityCode(),
                                            selectedCuisineList);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            LogUtils.exception(response, e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError error) {
        // Closes the loading dialog before the shared failure handling runs.
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_cuisine_preference_clear_imageview:
                // Setting empty text triggers afterTextChanged, which restores the full list.
                searchEditText.setText("");
                clearImageView.setVisibility(View.INVISIBLE);
                break;
            case R.id.search_apply_tv:
                // Ids of the selected rows, in catalogue order.
                List<String> selectedCuisineIdList = new ArrayList<>();
                StringBuilder stringBuffer = new StringBuilder();
                // Every loaded row is scanned, so selected entries hidden by an active filter are
                // saved too.
                List<AldanoSearchResultFilterItemBean> allItems = dataSourceIsNotEmpty() ? searchResultCuisineListSource : cuisineItemList;
                for (int i = 0; i < allItems.size(); i++) {
                    AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean = allItems.get(i);
                    if (aldanoSearchResultFilterItemBean.isSelected()) {
                        selectedCuisineIdList.add(aldanoSearchResultFilterItemBean.getId());
                        if (!TextUtils.isEmpty(aldanoSearchResultFilterItemBean.getName())) {
                            stringBuffer.append(aldanoSearchResultFilterItemBean.getName());
                            stringBuffer.append(",");
                        }
                    }
                }

                // The tracking calls run before the save path is chosen, so they fire even when
                // the device is offline.
                HashMap<String, Object> properties = new HashMap<>();
                Tracking.setEventLocationList(properties);
                Tracking.report("Cuisine_Preference", properties);
                Tracking.addPeopleProperty("cusine_prefences", selectedCuisineIdList);

                // With a user id, the cache is updated and a server save starts, and the screen
                // closes only in onSuccess. Without one, the cache is the only store and the
                // screen closes at once.
                if (!TextUtils.isEmpty(getUserLoginCache().getUID())) {
                    if (AldanoUtils.isOnline(getAldanoBaseContext())) {
                        getAldanoCache().setCuisineList(getAldanoCityCache().getCityCode(), selectedCuisineIdList);
                        showDialogWithMessage(getResources().getString(R.string.loading));
                        HashMap<String, String> map = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                        // Arrays.toString formats the ids as a bracketed list; for example, ids 3
                        // and 7 become "[3, 7]", which is sent as the cuisine parameter.
                        String cuisineId = Arrays.toString(selectedCuisineIdList.toArray());
                        map.put("cuisine", cuisineId);
                        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Savecuisine", map, this);
                    } else {
                        // Offline with a user id: nothing is cached or sent, and the screen stays
                        // open.
                        showNoNetworkAlertDialog();
                    }
                } else {
                    getAldanoCache().setCuisineList(getAldanoCityCache().getCityCode(), selectedCuisineIdList);
                    setResult(203);
                    Intent intent = new Intent("selected_cuisine");
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case R.id.app_bar_simple_navigation_imageview:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the filtered list that backs the adapter. The same bean is also in
        // searchResultCuisineListSource, so the toggle survives later filtering.
        AldanoSearchResultFilterItemBean bean = cuisineItemList.get(position);
        bean.setSelected(!bean.isSelected());
        cuisinePreferenceAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Rebuilds cuisineItemList from the full source using the lower-cased query. Empty text
        // restores every item; other text keeps items whose lower-cased name contains it, so "ita"
        // keeps "Italian". Each kept item receives the query through setSearchContent.
        String mFilterText = editable.toString().toLowerCase();
        // Cleared before refilling, so the list ends empty when no source is loaded.
        cuisineItemList.clear();
        if (TextUtils.isEmpty(mFilterText)) {
            clearImageView.setVisibility(View.INVISIBLE);
            if (dataSourceIsNotEmpty()) {
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean bean : searchResultCuisineListSource) {
                    bean.setSearchContent(mFilterText);
                    cuisineItemList.add(bean);
                }
            }

        } else {
            clearImageView.setVisibility(View.VISIBLE);
            if (dataSourceIsNotEmpty()) {
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean name : searchResultCuisineListSource) {
                    if (name.getName().toLowerCase().contains(mFilterText)) {
                        name.setSearchContent(mFilterText);
                        cuisineItemList.add(name);
                    }
                }
            }
        }
        cuisinePreferenceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 当登陆放回代码是 113，activity 直接 finish
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileBroadcastReceiver != null) {
            unregisterReceiver(profileBroadcastReceiver);
        }
    }

    /**
     * 获取数据，并进行恢复操作。
     */
    private void getData() {
        // The cached catalogue is used first, and a request is made only without one. The
        // request's type asks for cuisine, location and serves groups, but parseGetCatsData keeps
        // only the cuisine group.
        String response = getResponseCache().getResponse("api_Restaurants_Get_cats");
        if (!TextUtils.isEmpty(response)) {
            ArrayList<AldanoSearchResultFilterBean> searchResultFilterList = parseGetCatsData(response);
            if (searchResultFilterList != null && searchResultFilterList.size() > 0) {
                AldanoSearchResultFilterBean cuisineBean = searchResultFilterList.get(0);
                this.searchResultCuisineListSource = cuisineBean.getList();
                if (dataSourceIsNotEmpty()) {
                    // Appended rather than replaced, because initView has just created an empty
                    // list.
                    cuisineItemList.addAll(cuisineBean.getList());
                }
                cuisinePreferenceAdapter.notifyDataSetChanged();
            }
            // Selection loading follows the catalogue so refreshAdapterData has items to mark; in
            // the request branch, onSuccess makes this call instead.
            getSelectedCuisineData();
        } else {
            if (AldanoUtils.isOnline(getAldanoBaseContext())) {
                HashMap<String, String> map = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                map.put("type", "cuisine,location,serves");
                AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_Get_cats", map, this);
            } else {
                showNoNetworkAlertDialog();
            }
        }
    }

    private void getSelectedCuisineData() {
        Intent intent = getIntent();
        // Ids passed by the caller take priority; the cache and the server are consulted only when
        // this extra is missing or empty.
        ArrayList<String> list = intent.getStringArrayListExtra("userCuisineList");
        if (list == null || list.isEmpty()) {
            List<String> cuisineList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
            if (cuisineList != null) {
                // Cached ids are marked straight away. For a user with an id, the server list
                // fetched next replaces them in onSuccess when it is non-empty.
                selectedCuisineList.addAll(cuisineList);
            }
            refreshAdapterData();
            if (!TextUtils.isEmpty(getUserLoginCache().getUID())) {
                if (AldanoUtils.isOnline(getAldanoBaseContext())) {
                    showDialogWithMessage(getResources().getString(R.string.loading));
                    HashMap<String, String> map = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                    AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(),
                            "api_User_Getcuisine", map, this);
                } else {
                    showNoNetworkAlertDialog();
                }
            }
        } else {
            selectedCuisineList.addAll(list);
            refreshAdapterData();
        }
    }

    /**
     * Clears every flag first, then marks only the ids in selectedCuisineList as selected.
     */
    private void refreshAdapterData() {
        // Flags are set on the full source when it is loaded, so items hidden by the search keep
        // the right state; before that, the visible list is used. An id that matches no item is
        // ignored, and matching ignores case, so "ab" marks an item whose id is "AB".
        List<AldanoSearchResultFilterItemBean> allItems = dataSourceIsNotEmpty() ? searchResultCuisineListSource : cuisineItemList;
        for (AldanoSearchResultFilterItemBean item : allItems) {
            item.setSelected(false);
        }
        for (int i = 0; i < selectedCuisineList.size(); i++) {
            String cuisineId = selectedCuisineList.get(i);
            for (int j = 0; j < allItems.size(); j++) {
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean = allItems.get(j);
                if (cuisineId.equalsIgnoreCase(aldanoSearchResultFilterItemBean.getId())) {
                    aldanoSearchResultFilterItemBean.setSelected(true);
                }
            }
        }
        // Guarded in case the adapter has not been created yet.
        if (cuisinePreferenceAdapter != null) {
            cuisinePreferenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the catalogue JSON object into filter groups, keeping only the key CUISINE in any
     * case; a reply that JsonUtils returns as null, or one that is not an object, gives an empty
     * list. Non-object entries and entries whose id is "0" are skipped, and a missing id, name or
     * detail_display stays unset. For example {"CUISINE":[{"id":"0"},{"id":"5","name":"Thai"}]}
     * yields one group at index 0 with the single item 5/Thai.
     */
    private ArrayList<AldanoSearchResultFilterBean> parseGetCatsData(String response) {

        ArrayList<AldanoSearchResultFilterBean> searchResultFilterList = new ArrayList<>();
        JsonElement jsonElement = JsonUtils.fromJson(response, JsonElement.class);
        if (jsonElement == null) {
            return searchResultFilterList;
        }
        if (!(jsonElement instanceof JsonObject)) {
            return searchResultFilterList;
        }
        JsonObject searchResultObject = (JsonObject) jsonElement;
        Set<Map.Entry<String, JsonElement>> entrySet = searchResultObject.entrySet();
        // Counts only the groups that are kept, so the cuisine group gets index 0 whatever its
        // position among the keys.
        int index = 0;
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            AldanoSearchResultFilterBean searchResultFilter = new AldanoSearchResultFilterBean();
            List<AldanoSearchResultFilterItemBean> list = new ArrayList<>();
            String filterObjectKey = entry.getKey();
            if (!"CUISINE".equalsIgnoreCase(filterObjectKey)) {
                continue;
            }
            searchResultFilter.setName(filterObjectKey);
            JsonElement filterItem = entry.getValue();
            if (filterItem == null) {
                continue;
            }
            if (!(filterItem instanceof JsonArray)) {
                continue;
            }
            JsonArray filterItemArray = (JsonArray) filterItem;
            for (JsonElement element : filterItemArray) {
                if (element == null) {
                    continue;
                }
                if (!(element instanceof JsonObject)) {
                    continue;
                }

                // Each item is an inner-class instance bound to its group bean.
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean searchResultFilterItem = searchResultFilter.new AldanoSearchResultFilterItemBean();

                JsonObject filterItemObject = (JsonObject) element;
                JsonElement searchResultItemIdElement = filterItemObject.get("id");
                if (searchResultItemIdElement != null) {
                    // An id of "0" drops the entry, but an entry with no id is still kept, with
                    // its id left unset.
                    if ("0".equalsIgnoreCase(searchResultItemIdElement.getAsString())) {
                        continue;
                    }
                    searchResultFilterItem.setId(searchResultItemIdElement.getAsString());
                }
                JsonElement nameElement = filterItemObject.get("name");
                if (nameElement != null) {
                    searchResultFilterItem.setName(nameElement.getAsString());
                }

                JsonElement detailDisplayElement = filterItemObject.get("detail_display");
                if (detailDisplayElement != null) {
                    searchResultFilterItem.setDetail_display(detailDisplayElement.getAsString());
                }
                list.add(searchResultFilterItem);
            }
            searchResultFilter.setIndex(index);
            searchResultFilter.setList(list);
            searchResultFilterList.add(searchResultFilter);
            index++;
        }
        return searchResultFilterList;
    }

    /**
     * Called from onCreate after login or from the login_success receiver. Each call creates fresh
     * lists and a new adapter, which discards any earlier selection.
     */
    private void initView() {
        searchEditText = findViewById(R.id.activity_setting_cuisine_preference_search_edittext);
        searchEditText.addTextChangedListener(this);

        clearImageView = findViewById(R.id.activity_setting_cuisine_preference_clear_imageview);
        clearImageView.setOnClickListener(this);

        TextView cuisineTitle = findViewById(R.id.activity_cuisine_preference_cuisine_in_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), cuisineTitle, R.font.opensans_bold);
        String cityName = getAldanoCityCache().getCityName();
        if (cityName != null) {
            cuisineTitle.setText(
                    getAldanoBaseContext().getString(R.string.activity_setting_cuisine_preference_cuisine_in, cityName.toUpperCase()));
        }
        cuisineItemList = new ArrayList<>();
        selectedCuisineList = new ArrayList<>();
        cuisineListView = findViewById(R.id.activity_setting_cuisine_preference_listview);
        cuisineListView.setOnItemClickListener(this);
        cuisinePreferenceAdapter = new AldanoCuisinePreferenceAdapter(cuisineItemList, getAldanoBaseContext());
        cuisineListView.setAdapter(cuisinePreferenceAdapter);
        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // receive item clicks.
        cuisineListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AldanoUtils.hideSoftInputKeyboard(AldanoCuisinePreferenceActivity.this, null);
                return false;
            }
        });
        TextView tvApply = findViewById(R.id.search_apply_tv);
        tvApply.setOnClickListener(this);
        tvApply.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoYellow));
        AldanoUtils.applyFont(getAldanoBaseContext(), tvApply, R.font.opensans_semibold);
    }

    private boolean dataSourceIsNotEmpty() {
        return searchResultCuisineListSource != null && !searchResultCuisineListSource.isEmpty();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        profileBroadcastReceiver = new CuisinePreferenceBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        getAldanoBaseActivity().registerReceiver(profileBroadcastReceiver, intentFilter);
    }

    private void initTitle(String name) {
        ImageView iconImageView;
        TextView contentTextView;
        iconImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        contentTextView = findViewById(R.id.app_bar_simple_title_textview);
        iconImageView.setOnClickListener(this);
        iconImageView.setImageDrawable(ContextCompat
                .getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        contentTextView.setText(name);
        contentTextView.setGravity(Gravity.LEFT);
        // The title's left padding of 36 dp is converted to pixels.
        contentTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }

    private class CuisinePreferenceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    // Runs the setup that onCreate skipped for a logged-out user.
                    case "login_success":
                        initView();
                        getData();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
