/*
 * Book-tab search form where the user picks category filters and a party size and time, then opens
 * the search or result page. initData requests a location, registers for events, and loads
 * category data from the response cache or the network; the parsed list becomes cachedFilterList.
 * buildFilterList copies five category types from it into filterList and appends an A-Z row, and
 * the adapter shows filterList. Chooser, selector and search answers come back through
 * onActivityResult and onEventMessage. Before a result page is opened, syncFiltersWithCache copies
 * edited rows back into cachedFilterList, and the Apply button is enabled only while a filter item
 * or a party size or time value is selected.
 */
package com.aldano.bizsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.RestaurantActions;

import com.aldano.bizsearch.adapter.AldanoBookFilterAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.module.ServiceManager;

import router.Router;

import launcher.BookingLauncher;

import app.config.R;

import location.LocationHelper;

import app.util.LogUtils;

/**
 * Serves as the item-click listener for its own filter adapter and as the location callback; view
 * clicks, activity results, network replies and broadcast actions all arrive through overridden
 * methods.
 */
public class AldanoBookFragment extends BaseFragment implements CubeRecyclerViewAdapter.OnItemClickListener,
        AldanoLocationResultListener {


    public TextView searchBarTextView;
    public LinearLayout partySizeDateTimeLayout;
    public Button dateTimeButtonStyleOne;
    public Button selectedDateTimeButton;
    public RelativeLayout selectedDateTimeLayout;
    public Button applyButton;
    public AldanoBookFilterAdapter filterAdapter;
    /**
     * After initData it holds zero counts, zero times and no preset date, and nothing in this
     * fragment changes it later; its values are still forwarded when search and result pages are
     * opened.
     */
    public AldanoSearchResultParametersBean searchParams;
    /**
     * The user's party size and time. It is null until first set, is replaced by a new bean on
     * reset, and is set back to null on a city change, which is why hasPresetDate and
     * hasAnySearchCriteria check for null.
     */
    public AldanoSearchResultParametersBean partySizeTimeParams;
    public String source = "Book";
    /**
     * Rows on screen: beans taken from cachedFilterList plus a trailing A-Z row; rows share bean
     * objects with the cache until a chooser result replaces one.
     */
    public ArrayList<AldanoSearchResultFilterBean> filterList = new ArrayList<>();
    /**
     * Full parsed category list; this list, not filterList, is what result pages receive, after
     * syncFiltersWithCache has copied edited rows into it.
     */
    public ArrayList<AldanoSearchResultFilterBean> cachedFilterList = new ArrayList<>();



    /**
     * Coordinates come from the location callback or from an AREA chooser result, and they are
     * sent with applyFilters and with AREA chooser launches.
     */
    public LocationHelper locationRequester;
    public String latitude;
    public String longitude;


    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_fragment_search_content;
    }

    /**
     * Handles the clicks bound in initView; both date-time buttons open the same selector dialog.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.book_fragment_date_time_button_style_one || viewId == R.id.book_fragment_date_time_selected_button) {
            showPartySizeTimeSelector();
            return;
        }
        if (viewId == R.id.fragment_book_search_layout) {
            openSearchPage();
            return;
        }
        if (viewId == R.id.book_fragment_new_apply_button) {
            applyFilters();
            return;
        }
        // The bean is replaced rather than edited, and then both the date-time views and the Apply
        // state are recomputed from it.
        if (viewId == R.id.book_fragment_date_time_reset_button) {
            partySizeTimeParams = new AldanoSearchResultParametersBean();
            updatePartySizeViews();
            updateApplyButton();
            return;
        }
    }

    /**
     * Hands the current party size and time to the selector dialog supplied by the tools module;
     * onEventMessage and handlePartySizeResult both read the answer under the same extra key.
     */
    public final void showPartySizeTimeSelector() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_selected_parameter_bean", partySizeTimeParams);
        // If the service lookup does not yield a ToolsModuleService, nothing is shown.
        Object moduleService = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        if (moduleService instanceof ToolsModuleService) {
            ToolsModuleService toolsService = (ToolsModuleService) moduleService;
            RxDialogFragment dialog = toolsService.getSearchPartySizeTimeSelector();
            dialog.setArguments(bundle);
            // Any exception from show is logged and the dialog is dropped.
            try {
                dialog.show(activity.getSupportFragmentManager(), "searchPaxTimeSelector");
            } catch (Exception excepion) {
                LogUtils.logException(excepion);
                return;
            }
        }
    }


    /**
     * Branches on resultCode alone and ignores requestCode: 303 carries party size and time, 1118
     * a new search choice, 1120 a full reset, and 11222 a single filter chooser result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 303) {
            handlePartySizeResult(data);
            updateApplyButton();
        } else if (resultCode == 1118) {
            handleNewSearchResult(data);
        } else if (resultCode == 1120) {
            // A full reset clears selections, rebuilds the rows, clears party size and time, and
            // empties the search bar text before Apply is re-evaluated.
            resetFilters();
            updatePartySizeViews();
            searchBarTextView.setText("");
            updateApplyButton();
        } else if (resultCode == 11222) {
            applyFilterResult(data);
            updateApplyButton();
        }
    }

    /**
     * A null intent clears the selection, while an extra of another type leaves the previous value
     * in place.
     */
    public final void handlePartySizeResult(Intent data) {
        if (data == null) {
            partySizeTimeParams = new AldanoSearchResultParametersBean();
        } else {
            Serializable extra = data.getSerializableExtra("aldano_selected_party_size_time_of");
            if (extra instanceof AldanoSearchResultParametersBean) {
                partySizeTimeParams = (AldanoSearchResultParametersBean) extra;
            }
        }
        updatePartySizeViews();
    }

    /**
     * Builds a result-page bundle from the search page's answer. A missing type defaults to 1.
     * Type 2 forwards a category, type 3 forwards coordinates and sort, and types 1 and 4 forward
     * a keyword that is also shown in the search bar. Other types forward only the shared fields.
     * data must not be null.
     */
    public final void handleNewSearchResult(Intent data) {
        Bundle bundle = new Bundle();
        int resultType = data.getIntExtra("aldano_new_search_result_type", 1);
        String searchKeyword;
        if (resultType != 1) {
            if (resultType == 2) {
                bundle.putString("aldano_selected_category_type_of", data.getStringExtra("aldano_selected_category_type_of"));
                bundle.putString("aldano_selected_category_title_of", data.getStringExtra("aldano_selected_category_title_of"));
                bundle.putString("aldano_selected_category_id_of", data.getStringExtra("aldano_selected_category_id_of"));
            } else if (resultType == 3) {
                bundle.putString("aldano_selected_latitude_of", data.getStringExtra("aldano_selected_latitude_of"));
                bundle.putString("aldano_selected_longitude_of", data.getStringExtra("aldano_selected_longitude_of"));
                bundle.putInt("aldano_selected_sort_selected_index_of", data.getIntExtra("aldano_selected_sort_selected_index_of", 0));
                bundle.putString("aldano_sort_selected_title_of", data.getStringExtra("aldano_sort_selected_title_of"));
                bundle.putBoolean("is_location_source_search", data.getBooleanExtra("is_location_source_search", false));
            } else if (resultType == 4) {
                searchKeyword = data.getStringExtra("aldano_search_keyword_of");
                bundle.putString("aldano_search_keyword_of", searchKeyword);
                searchBarTextView.setText(searchKeyword);
            }
        } else {
            searchKeyword = data.getStringExtra("aldano_search_keyword_of");
            bundle.putString("aldano_search_keyword_of", searchKeyword);
            searchBarTextView.setText(searchKeyword);
        }
        // Counts and dates come from searchParams, while the user's own choice travels separately
        // as partySizeTimeParams.
        bundle.putInt("aldano_selected_adult_number_of", searchParams.getSelectedAdultsNumber());
        bundle.putInt("aldano_selected_child_number_of", searchParams.getSelectedChildrenNumber());
        bundle.putLong("aldano_selected_start_date", searchParams.getStartTime());
        bundle.putLong("aldano_selected_end_date", searchParams.getEndTime());
        bundle.putString("selected_preset_date", searchParams.getSelectedPresetDate());
        bundle.putInt("aldano_new_search_result_type", resultType);
        bundle.putString("aldano_search_result_show_content", data.getStringExtra("aldano_search_result_show_content"));
        bundle.putSerializable("aldano_selected_party_size_time_of", partySizeTimeParams);
        bundle.putString("aldano_search_real_input_keyword_of", data.getStringExtra("aldano_search_real_input_keyword_of"));
        // Sync happens first so that rows replaced by filter choosers reach the result page inside
        // cachedFilterList.
        syncFiltersWithCache();
        bundle.putSerializable("aldano_selected_filter_data_of", cachedFilterList);
        BookingLauncher.openSearchResult(this, bundle, 1119);
    }

    /**
     * Sends only counts, start date and fixed source labels, under request code 1117; no filters
     * or coordinates go to the search page.
     */
    public final void openSearchPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("aldano_selected_adult_number_of", searchParams.getSelectedAdultsNumber());
        bundle.putInt("aldano_selected_child_number_of", searchParams.getSelectedChildrenNumber());
        bundle.putLong("aldano_selected_start_date", searchParams.getStartTime());
        bundle.putString("source", this.source);
        bundle.putInt("from_activity", 0);
        bundle.putString("tracking_source", "Others");
        BookingLauncher.openSearch(activity, bundle, 1117);
    }

    /**
     * Replaces every filterList row whose type name matches the chooser's bean, ignoring case, and
     * then refreshes the adapter; cachedFilterList is not touched until the next sync. The intent
     * is expected to carry a result_filter_bean extra.
     */
    public final void applyFilterResult(Intent data) {
        if (data != null) {
            AldanoSearchResultFilterBean filterBean = (AldanoSearchResultFilterBean) data.getSerializableExtra("result_filter_bean");
            String typeName = filterBean.getType_name();
            if (!filterList.isEmpty()) {
                for (int i = 0; i < filterList.size(); i++) {
                    if (typeName.equalsIgnoreCase(filterList.get(i).getType_name())) {
                        filterList.set(i, filterBean);
                    }
                }
                filterAdapter.setItems(filterList);
                filterAdapter.notifyDataSetChanged();
            }
            // Stored coordinates are overwritten only when both values are non-empty, so a chooser
            // that returns no location keeps the last known position.
            String latitude = data.getStringExtra("aldano_selected_latitude_of");
            String longitude = data.getStringExtra("aldano_selected_longitude_of");
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }
    }

    /**
     * Selections are cleared in the cached beans before the rebuild, and because the rebuild
     * reuses those same beans, the new rows start unselected; rows a chooser replaced without a
     * sync are dropped.
     */
    public final void resetFilters() {
        clearSelectedItems();
        rebuildFilterList();
        partySizeTimeParams = new AldanoSearchResultParametersBean();
    }

    /**
     * Edits beans in place, and each cached bean's item list must be non-null.
     */
    public final void clearSelectedItems() {
        if (cachedFilterList != null && !cachedFilterList.isEmpty()) {
            for (int i = 0; i < cachedFilterList.size(); i++) {
                AldanoSearchResultFilterBean filterBean = cachedFilterList.get(i);
                List<AldanoSearchResultFilterItemBean> list = filterBean.getList();
                for (int j = 0; j < list.size(); j++) {
                    AldanoSearchResultFilterItemBean itemBean = list.get(j);
                    if (itemBean.isSelected()) {
                        itemBean.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 刷新Apply按钮
     *
     * @param enabled
     */
    public final void refreshDefaultViews(boolean enabled) {
        // Apply always stays visible; only its enabled state and text colour change.
        applyButton.setVisibility(View.VISIBLE);
        setApplyButtonEnabled(enabled);
    }

    /**
     * Enabled when any filter item is selected or when adults, children or start time in
     * partySizeTimeParams is non-zero.
     */
    public final void updateApplyButton() {
        refreshDefaultViews(hasAnySearchCriteria());
    }

    /**
     * A preset date label switches to the selected layout and shows that label as its text;
     * otherwise the plain date-time button is shown again.
     */
    public final void updatePartySizeViews() {
        if (hasPresetDate()) {
            toggleDateTimeButtons(true);
            selectedDateTimeButton.setText(partySizeTimeParams.getSelectedPresetDate());
        } else {
            toggleDateTimeButtons(false);
        }

    }

    /**
     * Apply starts disabled because nothing is selected when the views are first built.
     */
    public final void initDefaultViews() {
        showPartySizeSection();
        refreshDefaultViews(false);

    }

    /**
     * Unlike updatePartySizeViews, this does not set the selected button's text.
     */
    public final void showPartySizeSection() {
        partySizeDateTimeLayout.setVisibility(View.VISIBLE);
        if (hasPresetDate()) {
            toggleDateTimeButtons(true);
        } else {
            toggleDateTimeButtons(false);
        }
    }

    /**
     * 将选择的过滤项，同步到缓存数组中
     */
    public final void syncFiltersWithCache() {
        // Copies each filterList row over the first cached bean with the same type name, ignoring
        // case. Unnamed rows and the A-Z row are skipped. For example, if a chooser replaced the
        // CUISINE row, the cache's CUISINE slot now holds that new bean.
        if (!cachedFilterList.isEmpty() && !filterList.isEmpty()) {
            for (int i = 0; i < filterList.size(); i++) {
                String typeName = filterList.get(i).getType_name();
                if (!TextUtils.isEmpty(typeName) && !"A-Z".equalsIgnoreCase(typeName)) {
                    for (int j = 0; j < cachedFilterList.size(); j++) {
                        if (typeName.equalsIgnoreCase(cachedFilterList.get(j).getType_name())) {
                            cachedFilterList.set(j, filterList.get(i));
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 更新过滤List
     */
    public final void rebuildFilterList() {
        // Clearing first stops a rebuild from appending a second copy of every row and a second
        // A-Z row.
        filterList.clear();
        buildFilterList();
        filterAdapter.setItems(filterList);
        filterAdapter.notifyDataSetChanged();
    }


    /**
     * 构建过滤List，Recycleriew 展示的
     */
    public final void buildFilterList() {
        // With no cached categories, filterList stays empty and no A-Z row is appended.
        if (cachedFilterList.isEmpty()) {
            return;
        }
        for (int i = 0; i < cachedFilterList.size(); i++) {
            AldanoSearchResultFilterBean filterBean = cachedFilterList.get(i);
            if (filterBean == null) {
                continue;
            }
            String typeName = filterBean.getType_name();
            // Only AREA, CUISINE, PROMOTIONS, PRICE and Location types become rows; other types
            // stay only in cachedFilterList but still reach result pages.
            if (!"AREA".equalsIgnoreCase(typeName)
                    && !"CUISINE".equalsIgnoreCase(typeName)
                    && !"PROMOTIONS".equalsIgnoreCase(typeName)
                    && !"PRICE".equalsIgnoreCase(typeName)
                    && !"Location".equalsIgnoreCase(typeName)) {
                continue;
            }
            // AREA rows get the location label and a Current Location item at index 0. The id
            // check stops repeated rebuilds from inserting it again into the same reused bean. The
            // AREA list must hold at least one item for get(0).
            if ("AREA".equalsIgnoreCase(typeName)) {
                filterBean.setName(this.getString(R.string.fragment_book_filter_location));
                List<AldanoSearchResultFilterItemBean> list = filterBean.getList();
                String id = list.get(0).getId();
                if (!"Current Location".equals(id)) {
                    AldanoSearchResultFilterItemBean mCurrentLocationItem = new AldanoSearchResultFilterItemBean();
                    mCurrentLocationItem.setSelected(false);
                    mCurrentLocationItem.setName(this.getString(R.string.filter_current_location));
                    mCurrentLocationItem.setId("Current Location");
                    list.add(0, mCurrentLocationItem);
                }
            }
            filterList.add(filterBean);
        }
        // The A-Z row is always last, and onClick relies on that position to send the search
        // notification instead of opening a chooser.
        AldanoSearchResultFilterBean alphabetFilterBean = new AldanoSearchResultFilterBean();
        alphabetFilterBean.setDetail_display("1");
        alphabetFilterBean.setType_name("A-Z");
        alphabetFilterBean.setName("A-Z");
        filterList.add(alphabetFilterBean);
    }


    /**
     * Opens the result page with request code 1119, passing the synced cache, display tags,
     * coordinates, and party size and time; unlike handleNewSearchResult, no keyword or
     * searchParams values are sent.
     */
    public final void applyFilters() {
        syncFiltersWithCache();
        Bundle filterBundle = new Bundle();
        filterBundle.putSerializable("aldano_selected_filter_data_of", cachedFilterList);
        filterBundle.putSerializable("filter_data_for_mixpanel", (Serializable) getSelectedFilterTags());
        filterBundle.putString("aldano_selected_latitude_of", latitude);
        filterBundle.putString("aldano_selected_longitude_of", longitude);
        filterBundle.putSerializable("aldano_selected_party_size_time_of", partySizeTimeParams);
        BookingLauncher.openSearchResult(this, filterBundle, 1119);
    }

    /**
     * Formats each selected item that has a name and an id other than empty or "0" as type and
     * name in brackets; a selected item named Thai under type CUISINE gives [CUISINE,Thai]. Rows
     * with a null or empty item list are skipped.
     */
    public final List<String> getSelectedFilterTags() {
        List<String> selectedTags = new ArrayList<>();
        for (AldanoSearchResultFilterBean filterBean : filterList) {
            String typeName = filterBean.getType_name();
            List<AldanoSearchResultFilterItemBean> list = filterBean.getList();
            if (!TextUtils.isEmpty(typeName) && list != null && !list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    AldanoSearchResultFilterItemBean itemBean = list.get(j);
                    if (itemBean == null || TextUtils.isEmpty(itemBean.getId()) || TextUtils.equals(itemBean.getId(), "0") ||
                            !itemBean.isSelected() || TextUtils.isEmpty(itemBean.getName())) {
                        continue;
                    }
                    selectedTags.add(String.format("[%s,%s]", typeName, itemBean.getName()));
                }
            }
        }
        return selectedTags;
    }

    /**
     * Dispatches index "2" with the start date and counts from searchParams; clicking the A-Z row
     * leads here.
     */
    public final void sendSearchNotification() {
        Bundle bundle = new Bundle();
        bundle.putLong("aldano_selected_start_date", searchParams.getStartTime());
        bundle.putInt("aldano_selected_adult_number_of", searchParams.getSelectedAdultsNumber());
        bundle.putInt("aldano_selected_child_number_of", searchParams.getSelectedChildrenNumber());
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "2", bundle);
    }


    /**
     * 当Book单个过滤器被选择时
     *
     * @param view     The selected view.
     * @param position The position of the selected item.
     */
    @Override
    public void onClick(View view, int position) {
        // The last position is the A-Z row added by buildFilterList, so it sends the notification
        // instead of opening a chooser.
        if (filterList.isEmpty() || position == filterList.size() - 1) {
            sendSearchNotification();
            return;
        }
        Bundle filterBundle = new Bundle();
        // Only the AREA chooser receives the stored coordinates.
        if ("AREA".equalsIgnoreCase(filterList.get(position).getType_name())) {
            filterBundle.putString("aldano_selected_latitude_of", latitude);
            filterBundle.putString("aldano_selected_longitude_of", longitude);
        }
        filterBundle.putSerializable("aldanoSearchResultFilterBean", filterList.get(position));
        // Opened with request code 11211; onActivityResult ignores request codes and applies
        // chooser data when the result code is 11222.
        Router.getInstance().openUri(this, "DDComp://bizsearch/AldanoSearchResultFiltersChooseActivity", filterBundle, 11211);
    }

    @Override
    public void onDestroyView() {
        // Undoes the location request and the EventBus registration made in initData.
        super.onDestroyView();
        if (locationRequester != null) {
            locationRequester.release();
            locationRequester = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views can be updated directly. A missing or wrong-typed
     * extra resets the selection to an empty bean; handlePartySizeResult instead keeps the old
     * value in that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("return_party_size_time_params_action".equals(event.getMessageAction())) {
            Serializable extra = event.getExtra().getSerializable("aldano_selected_party_size_time_of");
            if (extra instanceof AldanoSearchResultParametersBean) {
                partySizeTimeParams = (AldanoSearchResultParametersBean) extra;
            } else {
                partySizeTimeParams = new AldanoSearchResultParametersBean();
            }
            updatePartySizeViews();
            updateApplyButton();
        }
    }


    @Override
    public void initData() {
        // initView must already have run, because loading cached filters triggers a rebuild that
        // uses filterAdapter.
        locationRequester = new LocationHelper();
        locationRequester.requestLocation(activity, false, false, 1003, this);
        EventBus.getDefault().register(this);
        searchParams = new AldanoSearchResultParametersBean();
        searchParams.setStartTime(0L);
        searchParams.setEndTime(0L);
        searchParams.setSelectedAdultsNumber(0);
        searchParams.setSelectedChildrenNumber(0);
        searchParams.setSelectedPresetDate(null);
        filterList = new ArrayList<>();
        // A non-empty cached response skips the network request; an empty or missing one calls
        // requestCategories.
        String cachedCategories = getApiResponseCache().getResponse("api_Restaurants_Get_all_cats");
        if (TextUtils.isEmpty(cachedCategories)) {
            requestCategories();
        } else {
            loadCachedFilters(cachedCategories);
        }
    }

    /**
     * Asks for cuisine, location and serves categories; the reply reaches onSuccess under the same
     * key, with this fragment as callback.
     */
    public final void requestCategories() {
        showProgressDialog();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("type", "cuisine,location,serves");
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_Get_all_cats", params, this);
    }

    public final void loadCachedFilters(String cachedCategories) {
        // An empty parse deletes the cached response, so the next initData fetches again instead
        // of reusing it; the rebuild then leaves filterList empty.
        cachedFilterList = (ArrayList) RestaurantActions.getInstance(activity).parseFilterList(cachedCategories, false);
        if (cachedFilterList.isEmpty()) {
            getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
        }
        rebuildFilterList();

    }

    @Override
    public void initView() {
        searchBarTextView = rootView.findViewById(R.id.saerch_bar_textview);
        partySizeDateTimeLayout = rootView.findViewById(R.id.new_party_size_date_time_layout);
        dateTimeButtonStyleOne = rootView.findViewById(R.id.book_fragment_date_time_button_style_one);
        selectedDateTimeButton = rootView.findViewById(R.id.book_fragment_date_time_selected_button);
        ImageButton resetButton = rootView.findViewById(R.id.book_fragment_date_time_reset_button);
        selectedDateTimeLayout = rootView.findViewById(R.id.book_fragment_date_time_selected_layout);
        RecyclerView filterRecyclerView = rootView.findViewById(R.id.activity_search_discover_recyclerview);
        // Nested scrolling is turned off so the list moves with its parent rather than scrolling
        // on its own.
        filterRecyclerView.setFocusableInTouchMode(false);
        filterRecyclerView.setNestedScrollingEnabled(false);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        filterAdapter = new AldanoBookFilterAdapter();
        filterRecyclerView.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(this);
        applyButton = rootView.findViewById(R.id.book_fragment_new_apply_button);
        // Only these five views pass clicks to onViewClicked.
        bindClickViews(rootView.findViewById(R.id.fragment_book_search_layout), dateTimeButtonStyleOne, selectedDateTimeButton, resetButton, applyButton);
        initDefaultViews();

    }

    @Override
    public void update(String action, Intent intent) {
        // A city change drops the cached categories and fetches them again, then clears both lists
        // and party size and time; new rows appear once onSuccess reloads them.
        if ("selected_city".equals(action)) {
            getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
            requestCategories();
            cachedFilterList.clear();
            filterList.clear();
            // Null is accepted here because hasPresetDate and hasAnySearchCriteria both check for
            // it.
            partySizeTimeParams = null;
            updateApplyButton();
            updatePartySizeViews();
            filterAdapter.notifyDataSetChanged();
        } else if ("location_permission_request_success".equals(action)) {
            // Once location permission is granted, the location is requested again with the first
            // flag set to true.
            locationRequester.requestLocation(activity, true, false, 1003, this);
        }

    }

    @Override
    public void onSuccess(String url, String response) {
        // The progress dialog is dismissed before the isAdded check, so it is closed even when the
        // fragment is no longer attached.
        dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        if (url.equals("api_Restaurants_Get_all_cats")) {
            cacheCategories(response);
        }
    }

    /**
     * Stores the raw response with an expiry of 7200000 and then parses it; an empty response
     * changes nothing and leaves the current rows.
     */
    public final void cacheCategories(String response) {
        if (!TextUtils.isEmpty(response)) {
            getApiResponseCache().saveResponseWithExpiry("api_Restaurants_Get_all_cats", response, 7200000);
            loadCachedFilters(response);
        }
    }

    /**
     * Only dismisses the progress dialog and hands the error to the base class; the current rows
     * remain.
     */
    @Override
    public void onFailure(String url, AldanoNetworkError networkError) {
        dismissProgressDialog();
        handleNetworkError(networkError);
    }

    /**
     * Stores the coordinates from every successful location result; the action, normal and source
     * arguments are not read.
     */
    @Override
    public void locationResultSuccess(String action, boolean normal, String latitude, String longitude, int source) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Errors leave the last stored coordinates in place.
     */
    @Override
    public void locationResultError(boolean update, int source, int status) {

    }


    /**
     * A filter selection decides first. Party size and time count only when non-null and any of
     * adults, children or start time is non-zero. For example, no filters and 2 adults gives true.
     */
    public final boolean hasAnySearchCriteria() {
        boolean hasSelection = hasSelectedFilter();
        if (!hasSelection && partySizeTimeParams != null) {
            hasSelection = partySizeTimeParams.getSelectedAdultsNumber() != 0
                    || partySizeTimeParams.getSelectedChildrenNumber() != 0
                    || partySizeTimeParams.getStartTime() != 0;
        }
        return hasSelection;
    }

    public final boolean hasPresetDate() {
        return partySizeTimeParams != null && !TextUtils.isEmpty(partySizeTimeParams.getSelectedPresetDate());
    }

    /**
     * Scans filterList, not the cache, and stops at the first selected item; rows with null or
     * empty item lists are skipped.
     */
    public final boolean hasSelectedFilter() {
        boolean hasSelection = false;
        if (filterList != null && !filterList.isEmpty()) {
            for (int i = 0; i < filterList.size() && !hasSelection; i++) {
                List<AldanoSearchResultFilterItemBean> list = filterList.get(i).getList();
                if (list == null || list.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isSelected()) {
                        hasSelection = true;
                        break;
                    }
                }
            }
        }
        return hasSelection;
    }

    /**
     * true shows the selected-date layout and hides the plain button, and false does the reverse,
     * so exactly one of the two is visible afterwards.
     */
    public final void toggleDateTimeButtons(boolean isFirstButtonVisible) {
        if (isFirstButtonVisible) {
            selectedDateTimeLayout.setVisibility(View.VISIBLE);
            dateTimeButtonStyleOne.setVisibility(View.GONE);
        } else {
            selectedDateTimeLayout.setVisibility(View.GONE);
            dateTimeButtonStyleOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text colour follows the enabled state: black when enabled and pale grey when disabled.
     */
    public final void setApplyButtonEnabled(boolean enabled) {
        applyButton.setEnabled(enabled);
        if (enabled) {
            applyButton.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
        } else {
            applyButton.setTextColor(ContextCompat.getColor(activity, R.color.aldanoPaleGreyTwo));
        }
    }
}
