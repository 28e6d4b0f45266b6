/*
 * Screen for picking search-result filters: it shows filter groups in a list, lets the user refine
 * one group in a chooser screen, and returns the choices to the caller. Groups come from the
 * starting intent or, if none were passed, from a network request whose parsed result fills the
 * shared filterList. The adapter holds that same list, so every later change (clear, addAll, set)
 * appears once notifyDataSetChanged runs. Chooser results replace single groups in place, then
 * updateResetButton recomputes the reset control. Apply packs selected ids and labels into a
 * bundle and finishes with that result.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.RestaurantActions;

import app.config.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import com.aldano.bizsearch.adapter.AldanoSearchResultFilterAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteNode(path = "/AldanoSearchResultFilterActivity", desc = "搜索结果Filter列表界面")
public class AldanoSearchResultFilterActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * Coordinates received from the caller; openChooser forwards them unchanged.
     */
    public String latitude;
    public String longitude;
    /**
     * Set only by handleFilterResult when both values are non-empty, and returned by submitFilters
     * only when both are set.
     */
    public String selectedLatitude;
    public String selectedLongitude;
    /**
     * Id to pre-select after a network load; resetFilters blanks it.
     */
    public String categoryId;
    /**
     * Dash-separated ids, read by selectCuisines only when the screen was opened from a
     * notification.
     */
    public String cuisine;
    public TextView resetButton;
    /**
     * Created in initViews and shared by reference with the adapter, so it must be mutated in
     * place rather than reassigned.
     */
    public ArrayList<AldanoSearchResultFilterBean> filterList;
    public AldanoSearchResultFilterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadIntentData, because loadIntentData adds to filterList and
        // notifies the adapter, and both are created in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_search_result_filter_layout);
        initViews();
        loadIntentData();
    }

    /**
     * Marks only the first item, across all groups in order, whose id equals categoryId ignoring
     * case, then stops; an empty or null categoryId marks nothing.
     */
    public final void selectCategoryById() {
        if (!TextUtils.isEmpty(categoryId)) {
            for (AldanoSearchResultFilterBean filterBean : filterList) {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
                if (items != null) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                        String id = item.getId();
                        if (categoryId.equalsIgnoreCase(id)) {
                            item.setSelected(true);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Splits cuisine on "-" and marks, for each piece, the first item with an exactly equal id.
     * For example, "12-34" marks the first item with id "12" and the first with id "34". Items
     * from every group are searched, not only the cuisine group.
     */
    public final void selectCuisines() {
        String[] selectedCuisines = cuisine.split("-");
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> cuisineList = new ArrayList<>();
        for (AldanoSearchResultFilterBean filterBean : filterList) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
            if (items != null) {
                cuisineList.addAll(items);
            }
        }

        for (String selected : selectedCuisines) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean cuisineItem : cuisineList) {
                String itemId = cuisineItem.getId();
                if (TextUtils.equals(selected, itemId)) {
                    cuisineItem.setSelected(true);
                    break;
                }
            }
        }
    }


    /**
     * Adds a label such as "[cuisine,Thai]" for type "cuisine" and name "Thai"; a null or empty
     * name adds nothing.
     */
    public final void appendFilterLabel(List<String> labels, String typeName, String name ){
        if (!TextUtils.isEmpty(name)) {
            String label = String.format("[%s,%s]", typeName, name);
            labels.add(label);
        }
    }

    /**
     * Only item selections and categoryId are cleared; selected coordinates and group location
     * names stay as they were.
     */
    public final void resetFilters() {
        categoryId = "";
        clearSelections();
        adapter.notifyDataSetChanged();
        resetButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Walks groups in order. A group with a non-empty location name or a selected item makes the
     * reset control visible and ends the walk. Each unselected item seen sets it invisible, so it
     * ends invisible when any items exist and none is selected. If no group has items, visibility
     * is left unchanged.
     */
    public final void updateResetButton(){

        for (int index = 0; index < filterList.size(); index ++) {
            AldanoSearchResultFilterBean filterBean = filterList.get(index);
            String name = filterBean.getLocationName();

            if (!TextUtils.isEmpty(name)) {
                resetButton.setVisibility(View.VISIBLE);
                return;
            }

            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
            if (items != null) {
                for (int position = 0; position < items.size(); position ++){
                    AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = items.get(position);
                    if (itemBean.isSelected()) {
                        resetButton.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        resetButton.setVisibility(View.INVISIBLE);
                    }

                }
            }

            // Only groups checked before an early return get the AREA rename; groups after the
            // first hit are not renamed.
            localizeAreaName(filterBean);
        }
    }
    /**
     * For each selected item whose id is non-empty and not "0", appends the id plus "-" and adds a
     * label. For example, selected ids 5 and 9 give "5-9-"; putFilterParams trims the last dash.
     */
    public final void appendSelectedItems(StringBuilder builder, List<String> labels, AldanoSearchResultFilterBean filterBean, String typeName) {

        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
        if (items != null && !items.isEmpty()) {
            for (int position = 0; position < items.size(); position ++){
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = items.get(position);

                if (itemBean != null && !TextUtils.isEmpty(itemBean.getId()) && !TextUtils.equals(itemBean.getId(), "0") && itemBean.isSelected()) {
                    builder.append(itemBean.getId());
                    builder.append("-");

                    String name = itemBean.getName();
                    appendFilterLabel(labels, typeName, name);
                }
            }
        }
    }

    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                latitude = bundle.getString("aldano_selected_latitude_of");
                longitude = bundle.getString("aldano_selected_longitude_of");
                categoryId = bundle.getString("aldano_selected_category_id_of");
                cuisine = bundle.getString("aldano_selected_cuisine_of");
                Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
                // Unchecked cast: the list's elements are assumed to be
                // AldanoSearchResultFilterBean.
                if (serializable instanceof ArrayList<?>) {
                    filterList.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
                }
            }
        }

        // No groups from the intent triggers a network load; otherwise the passed groups, which
        // may already carry selections, are shown as they are.
        if (filterList == null || filterList.isEmpty()) {
            requestFilterData();
        } else {
            updateResetButton();
            adapter.notifyDataSetChanged();
        }
    }


    public final void initViews() {
        ImageView imageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        TextView textView = findViewById(R.id.app_bar_simple_title_textview);
        textView.setText(getResources().getString(R.string.aldano_book_quick_filter_title));
        resetButton = findViewById(R.id.app_bar_simple_menu_textview);
        resetButton.setText(getContext().getString(R.string.activity_az_refine_reset));
        resetButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.activity_search_result_filter_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Button applyButton = findViewById(R.id.activity_search_result_filter_apply_button);
        applyButton.setOnClickListener(this);
        filterList = new ArrayList<>();
        // The adapter receives filterList itself, so the two share one list.
        adapter = new AldanoSearchResultFilterAdapter(getActivity());
        adapter.setItems(filterList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch depends on the result code, not the request code.
        if (resultCode == 1211 || resultCode == 1212) {
            handleChooserResult(data);
        } else if (resultCode == 11222) {
            handleFilterResult(data);
            // handleFilterResult may have replaced a group, so visibility is recomputed
            // afterwards.
            updateResetButton();
        }
    }


    public final void handleFilterResult(Intent data) {
        if (data != null) {
            AldanoSearchResultFilterBean filterBean = (AldanoSearchResultFilterBean) data.getSerializableExtra("result_filter_bean");
            if (filterBean != null){
                replaceFilterBean(filterBean);
                adapter.setItems(filterList);
                adapter.notifyDataSetChanged();
            }

            String latitude = data.getStringExtra("aldano_selected_latitude_of");
            String longitude = data.getStringExtra("aldano_selected_longitude_of");

            // Both coordinates must be present; a single one is ignored, and earlier values are
            // kept.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                this.selectedLatitude = latitude;
                this.selectedLongitude = longitude;
            }
        }
    }

    /**
     * Replaces every group whose type name matches ignoring case and whose first item id matches
     * the incoming first item id. The incoming bean must have a non-null type name and at least
     * one item, or the lookups throw. With no match, the list is unchanged.
     */
    public final void replaceFilterBean(AldanoSearchResultFilterBean filterBean) {
        String typeName = filterBean.getType_name();
        for (int index = 0; index < filterList.size(); index ++) {
            String originTypeName =filterList.get(index).getType_name();
            if (typeName.equalsIgnoreCase(originTypeName)) {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterList.get(index).getList();
                if (items != null && !items.isEmpty()) {
                    String originItemId = items.get(0).getId();
                    String currentItemId = filterBean.getList().get(0).getId();
                    if (!TextUtils.isEmpty(originItemId) && !TextUtils.isEmpty(currentItemId)) {
                        if (originItemId.equalsIgnoreCase(currentItemId)) {
                            filterList.set(index, filterBean);
                        }
                    }
                }
            }
        }
    }


    public final void localizeAreaName(AldanoSearchResultFilterBean resultFilterBean) {
        if (resultFilterBean != null) {
            String typeName = resultFilterBean.getType_name();
            // Groups of type AREA, in any case, get the localized location title as their name.
            if (!TextUtils.isEmpty(typeName) && "AREA".equalsIgnoreCase(typeName)) {
                resultFilterBean.setName(getString(R.string.fragment_book_filter_location));
            }
        }
    }



    /**
     * Progress stays shown until onSuccess for this API context or onFailure dismisses it.
     */
    public final void requestFilterData() {

        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        // Asks for the three category kinds in one call; the response comes back to this activity
        // as listener.
        params.put("type", "cuisine,location,serves");
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_Get_all_cats",
                params, this);

    }

    /**
     * Null-safe; item beans are changed in place, so the adapter sees the change after a notify.
     */
    public final void clearSelections() {
        if (filterList != null) {
            for (AldanoSearchResultFilterBean resultFilterBean : filterList) {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = resultFilterBean.getList();
                if (items != null) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                        item.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Finishes with result 1115. The group list goes back under the same key loadIntentData reads,
     * so a caller can reopen the screen with the same selections.
     */
    public final void submitFilters() {
        if (filterList != null) {
            Bundle bundle = new Bundle();
            putFilterParams(bundle);
            if (!TextUtils.isEmpty(selectedLatitude) && !TextUtils.isEmpty(selectedLongitude)) {
                bundle.putString("aldano_selected_latitude_of", selectedLatitude);
                bundle.putString("aldano_selected_longitude_of", selectedLongitude);
            }
            bundle.putSerializable("aldano_selected_filter_data_of", filterList);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(1115, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches on the clicked view's id: reset, back, or apply.
        if (id == R.id.app_bar_simple_menu_textview){
            resetFilters();
        }else if (id == R.id.app_bar_simple_navigation_imageview){
            finish();
        }else if (id == R.id.activity_search_result_filter_apply_button){
            submitFilters();
        }
    }

    @Override
    public void onSuccess(String apiContext, String response_data) {
        if (apiContext.equals("api_Restaurants_Get_all_cats")) {

            if (!TextUtils.isEmpty(response_data)) {

                // The raw response is cached with an expiry before parsing, and then removed if
                // parsing yields no groups.
                getApiResponseCache().saveResponseWithExpiry("api_Restaurants_Get_all_cats", response_data, 7200000);

                RestaurantActions restaurantActions = RestaurantActions.getInstance(currentActivity);
                List<AldanoSearchResultFilterBean> resultFilterBeans = restaurantActions.parseFilterList(response_data, false);

                if (resultFilterBeans.isEmpty()) {
                    getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
                }

                if (adapter != null) {
                    // Contents are replaced in place, keeping the list shared with the adapter.
                    filterList.clear();
                    filterList.addAll(resultFilterBeans);

                    Intent intent = getIntent();
                    // Notification launches with a non-empty cuisine select by cuisine ids; all
                    // other launches select by categoryId.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("fromNotification", false) && !TextUtils.isEmpty(cuisine)) {
                        selectCuisines();
                    } else {
                        selectCategoryById();
                    }

                    adapter.notifyDataSetChanged();
                    updateResetButton();
                }
            }
            // Runs for any response to this API, even an empty one, but not for other API
            // contexts.
            dismissProgress();
        }
    }


    @Override
    public void onFailure(String apiContext, AldanoNetworkError error) {
        // Failure hides the progress indicator and shows the error; filterList keeps its current
        // contents.
        dismissProgress();
        showNetworkError(error);
    }

    @Override
    public void onCancel(String apiContext, AldanoNetworkError error) {
        // Cancellation only reports the error; it does not dismiss the progress indicator.
        ErrorNotifier.notifyError(this, apiContext, error);
    }




    @Override
    public void onClick(View view, int position) {
        // Rows whose bean has a non-empty section title do not open the chooser.
        AldanoSearchResultFilterBean filterBean = filterList.get(position);
        String sectionTitle = filterBean.getSectionTitle();
        if (TextUtils.isEmpty(sectionTitle)) {
            openChooser(filterBean);
        }
    }


    public final void handleChooserResult(Intent data) {
        // Assumes data is not null; a missing extra leaves everything unchanged.
        Serializable serializable = data.getSerializableExtra("aldanoSearchResultFilterBean");
        if (serializable != null) {
            AldanoSearchResultFilterBean filterBean = (AldanoSearchResultFilterBean) serializable;
            // On an empty list the bean is appended; otherwise it replaces the slot given by its
            // own index, which must be within the list's range.
            if (filterList.isEmpty()) {
                filterList.add(filterBean);
            } else {
                int index = filterBean.getIndex();
                filterList.set(index, filterBean);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateResetButton();
        }
    }

    public final void openChooser(AldanoSearchResultFilterBean filterBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldanoSearchResultFilterBean", filterBean);

        // Passes the caller's original coordinates, not those picked later, and only when both are
        // non-empty.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
            bundle.putString("aldano_selected_latitude_of", latitude);
            bundle.putString("aldano_selected_longitude_of", longitude);
        }
        // Opens the chooser with request code 1211; its answer comes back through
        // onActivityResult.
        Router.getInstance().openUri(currentActivity, "DDComp://bizsearch/AldanoSearchResultFiltersChooseActivity", bundle, Integer.valueOf(1211));
    }


    public final void putFilterParams(Bundle bundle) {
        StringBuilder cuisineBuilder = new StringBuilder();
        StringBuilder optionBuilder = new StringBuilder();

        ArrayList<String> labels = new ArrayList<>();

        // Groups with an empty type name add nothing. Cuisine groups (any case) feed the "cuisine"
        // value; all others share the "option" value.
        for (AldanoSearchResultFilterBean resultFilterBean : filterList) {
            String typeName = resultFilterBean.getType_name();
            if (!TextUtils.isEmpty(typeName)) {
                if (typeName.equalsIgnoreCase("cuisine")) {
                    appendSelectedItems(cuisineBuilder, labels, resultFilterBean, typeName);
                } else {
                    appendSelectedItems(optionBuilder, labels, resultFilterBean, typeName);
                }
            }
        }

        // Drops the trailing dash, so "5-9-" becomes "5-9"; when nothing is selected the key is
        // not written.
        if (cuisineBuilder.length() > 0){
            String cuisines = cuisineBuilder.substring(0, cuisineBuilder.length() - 1);
            bundle.putString("cuisine", cuisines);
        }

        if (optionBuilder.length() > 0){
            String options = optionBuilder.substring(0, optionBuilder.length() - 1);
            bundle.putString("option", options);
        }

        // Labels are always stored, as an empty list when nothing is selected.
        bundle.putSerializable("filter_data_for_mixpanel", labels);
    }
}
