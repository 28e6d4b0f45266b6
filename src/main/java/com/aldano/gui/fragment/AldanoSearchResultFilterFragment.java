/*
 * Builds and edits a restaurant search filter made of filter groups, each holding selectable
 * items, and hands the result to the host activity. The group list comes either from the fragment
 * arguments or from two cached API responses, with preselected category ids and coordinates
 * applied to it. It is shown in a RecyclerView. Tapping a group opens a location or multi-select
 * screen, and the returned group replaces the entry at its own index. A distance broadcast does
 * the same. The adapter, the result handlers, the broadcast receiver, reset and apply all share
 * one list instance. Apply packs the selections into a Bundle for the host, which must implement
 * SearchResultFilter.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoSearchResultActivity;
import com.aldano.gui.activity.AldanoSearchResultFiltersSelectActivity;
import com.aldano.gui.activity.AldanoSearchResultLocationFilterActivity;
import com.aldano.gui.adapter.AldanoSearchResultFilterRecyclerAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group taps arrive through onItemClick, and the fragment itself is handed to the adapter along
 * with the shared list.
 */
public class AldanoSearchResultFilterFragment extends AldanoBaseFragment implements AdapterView.OnItemClickListener {
    //源
    private ArrayList<AldanoSearchResultFilterBean> filterDataSourceList;
    /**
     * Registered in onCreateView and unregistered in onDestroy, so it listens only while the
     * fragment is alive.
     */
    private SearchResultFilterFragmentBroadcastReceiver filterFragmentBroadcastReceiver;

    /**
     * Holds the same list instance as filterDataSourceList, so every in-place change must be
     * followed by notifyDataSetChanged to show up.
     */
    private AldanoSearchResultFilterRecyclerAdapter filterRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_search_result_filter, container, false);

        // A list stored under "filterDataSource" takes precedence. That is the same key
        // searchResultFilterApplyClick writes, so a previously applied filter comes back with its
        // selections intact.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("filterDataSource");
            if (serializable != null) {
                // Only the container type is checked here; the element type is assumed to be
                // AldanoSearchResultFilterBean.
                if (serializable instanceof ArrayList) {
                    filterDataSourceList = (ArrayList<AldanoSearchResultFilterBean>) serializable;
                }
            }
        }

        // Without a passed list, the groups are rebuilt from cache: cuisine categories first, then
        // the refine categories. That order fixes the positions that onItemClick looks up.
        if (filterDataSourceList == null) {
            String cache = getResponseCache().getResponse("api_Restaurants_Get_cats");
            List<AldanoSearchResultFilterBean> cuisine = getAldanoModel().parseSearchResultRefine(cache, false);

            cache = getResponseCache().getResponse("api_Restaurants_Get_refine_cats");
            List<AldanoSearchResultFilterBean> list = getAldanoModel().parseSearchResultRefine(cache, false);

            filterDataSourceList = new ArrayList<>(cuisine);
            filterDataSourceList.addAll(list);

            if (bundle != null) {
                String cuisineCatID = bundle.getString("selectedCategoryID");
                if (!TextUtils.isEmpty(cuisineCatID)) {
                    // The ids are dash-separated. For example, "12-0-35" yields 12 and 35, because
                    // empty parts and "0" are skipped. Each remaining id is compared
                    // case-insensitively with every item id in every group.
                    String[] cuisineCatIDArr = cuisineCatID.split("-");
                    if (cuisineCatIDArr.length > 0) {
                        for (String cuisineCatIDEach : cuisineCatIDArr) {
                            if (!TextUtils.isEmpty(cuisineCatIDEach) && !cuisineCatIDEach.equalsIgnoreCase("0")) {
                                for (AldanoSearchResultFilterBean searchResultFilterBean : filterDataSourceList) {
                                    List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItemBeanList =
                                            searchResultFilterBean.getList();
                                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean searchResultFilterItemBean : filterItemBeanList) {
                                        String filterItemBeanID = searchResultFilterItemBean.getId();
                                        if (cuisineCatIDEach.equalsIgnoreCase(filterItemBeanID)) {
                                            searchResultFilterItemBean.setSelected(true);
                                            // The same five-item threshold decides, in
                                            // onItemClick, whether a group opens the multi-select
                                            // screen. In searchResultFilterApplyClick it decides
                                            // whether index 0 is left out of the "option" ids.
                                            if (filterItemBeanList.size() > 5) {
                                                // deselect the first item of long lists
                                                filterItemBeanList.get(0).setSelected(false);
                                            }
                                            // Any match flags its whole group, even when several
                                            // ids hit the same group.
                                            searchResultFilterBean.setSelectedOtherItems(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Coordinates are applied only when both are present, and to every group named
                // "location". The title replaces the location name only when it is non-empty.
                String latitude = bundle.getString("latitude");
                String longitude = bundle.getString("longitude");
                String selectedCategoryTitle = bundle.getString("selectedCategoryTitle");
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    for (AldanoSearchResultFilterBean searchResultFilterBean : filterDataSourceList) {
                        String name = searchResultFilterBean.getName();
                        if (name.equalsIgnoreCase("location")) {
                            // 有经纬度
                            searchResultFilterBean.setLatitude(latitude);
                            searchResultFilterBean.setLongitude(longitude);
                            if (!TextUtils.isEmpty(selectedCategoryTitle)) {
                                searchResultFilterBean.setLocationName(selectedCategoryTitle);
                            }
                        }
                    }
                }
            }
        }


        // Distance choices made on another screen arrive as this broadcast and replace a group in
        // the list while the filter stays open.
        filterFragmentBroadcastReceiver = new SearchResultFilterFragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_result_filter_user_selected_distance");
        getAldanoBaseContext().registerReceiver(filterFragmentBroadcastReceiver, intentFilter);


        RecyclerView filterRecyclerView = rootView.findViewById(R.id.activity_search_result_filter_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAldanoBaseContext());
        linearLayoutManager.setAutoMeasureEnabled(false);
        filterRecyclerView.setLayoutManager(linearLayoutManager);
        filterRecyclerViewAdapter = new AldanoSearchResultFilterRecyclerAdapter(this, filterDataSourceList);
        filterRecyclerView.setAdapter(filterRecyclerViewAdapter);

        // Whenever scrolling settles or changes state with no more room to scroll down, a host of
        // type AldanoSearchResultActivity is asked to reset its collapsing toolbar height. Any
        // other host is ignored.
        filterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    FragmentActivity activity = AldanoSearchResultFilterFragment.this.getActivity();
                    if (activity != null && activity instanceof AldanoSearchResultActivity) {
                        AldanoSearchResultActivity searchResultActivity = (AldanoSearchResultActivity) activity;
                        searchResultActivity.resetCollapsingToolbarLayoutMinimumHeight();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * The host activity becomes the apply callback. If it does not implement SearchResultFilter,
     * the field stays null and searchResultFilterApplyClick does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof SearchResultFilter) {
                searchResultFilter = (SearchResultFilter) context;
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in onCreateView. Clearing the list afterwards
     * turns searchResultFilterResetAllClick into a no-op, because it checks for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterFragmentBroadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(filterFragmentBroadcastReceiver);
        }
        if (filterDataSourceList != null) {
            filterDataSourceList = null;
        }
    }

    /**
     * The tapped position is used directly as the list index, so adapter positions must line up
     * one-to-one with filterDataSourceList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //回传---跳转到多选界面图标
        AldanoSearchResultFilterBean aldanoSearchResultFilterBean = filterDataSourceList.get(position);
        // The location group opens the location screen with request code 1212. Other groups open
        // the multi-select screen with 1211, and only when they have more than five items; smaller
        // groups open nothing from here.
        String name = aldanoSearchResultFilterBean.getName();
        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("location")) {
            //两个界面要关联
            Intent intent = new Intent(getAldanoBaseContext(), AldanoSearchResultLocationFilterActivity.class);
            intent.putExtra("aldanoSearchResultFilterBean", aldanoSearchResultFilterBean);
            /**
             * 第一个参数是Intent，第二个参数可以用来识别不同的Activity。
             * 第一种：带请求码的Intent跳转
             * 请求码requestCode是一个整数，应用内唯一，根据它可以区分不同的Activity
             */
            //调用带请求码的跳转，意味着这是期望获取结果的跳转
            //带请求码的跳转，需要重写Activity的onActivityResult方法，才能获取返回结果
            startActivityForResult(intent, 1212);
        } else {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemBeanList = aldanoSearchResultFilterBean.getList();
            if (itemBeanList.size() > 5) {
                Intent intent = new Intent(getAldanoBaseContext(), AldanoSearchResultFiltersSelectActivity.class);
                intent.putExtra("aldanoSearchResultFilterBean", aldanoSearchResultFilterBean);
                startActivityForResult(intent, 1211);
            }
        }
    }

    //请求码：为了区分哪一次请求，对应用是唯一的
    //结果码: 可以区分这是在哪一个Activity中返回的结果，因为setResult()只能由被调用的Activity来设置
    //data：一个Intent的返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1211:
                Serializable aldanoSearchResultFilterSerializable = data.getSerializableExtra("aldanoSearchResultFilterBean");
                if (aldanoSearchResultFilterSerializable != null) {
                    AldanoSearchResultFilterBean searchResultFilterBean = (AldanoSearchResultFilterBean) aldanoSearchResultFilterSerializable;
                    int index = searchResultFilterBean.getIndex();

                    filterDataSourceList.set(index, searchResultFilterBean);
                    filterRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 1212:
                aldanoSearchResultFilterSerializable = data.getSerializableExtra("aldanoSearchResultFilterBean");
                if (aldanoSearchResultFilterSerializable != null) {
                    AldanoSearchResultFilterBean aldanoSearchResultFilterBean = (AldanoSearchResultFilterBean) aldanoSearchResultFilterSerializable;
                    int index = aldanoSearchResultFilterBean.getIndex();
                    filterDataSourceList.set(index, aldanoSearchResultFilterBean);
                    filterRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list is cleared and refilled in place rather than replaced, so the adapter keeps the
     * same instance. The groups are reloaded in the same cache order as onCreateView, but the
     * category ids and coordinates from the arguments are not reapplied. Other listeners then
     * learn of the reset through the "filter_reset_all" broadcast.
     */
    public void searchResultFilterResetAllClick() {
        if (filterDataSourceList != null && filterRecyclerViewAdapter != null) {
            getMixpanelAPI().track("Search_Result_Filter_Reset_All_Click");
            filterDataSourceList.clear();
            String cache = getResponseCache().getResponse("api_Restaurants_Get_cats");
            List<AldanoSearchResultFilterBean> cuisine = getAldanoModel().parseSearchResultRefine(cache, false);
            filterDataSourceList.addAll(cuisine);

            cache = getResponseCache().getResponse("api_Restaurants_Get_refine_cats");
            List<AldanoSearchResultFilterBean> list = getAldanoModel().parseSearchResultRefine(cache, false);
            filterDataSourceList.addAll(list);

            filterRecyclerViewAdapter.notifyDataSetChanged();
            getAldanoBaseContext().sendBroadcast(new Intent("filter_reset_all"));
        }
    }

    /**
     * Walks every group by name. Cuisine ids go under "cuisine", coordinates and distance come
     * from the location group, and the ids from all other groups are merged into one "option"
     * string. The selected names are collected for the analytics event. The whole list also goes
     * into the bundle under "filterDataSource" before the host is called.
     */
    public void searchResultFilterApplyClick() {
        if (searchResultFilter != null) {
            Bundle bundle = new Bundle();
            StringBuilder option = new StringBuilder();
            StringBuilder filterNameStringBuilder = new StringBuilder();
            for (AldanoSearchResultFilterBean searchResultFilterBean : filterDataSourceList) {
                String name = searchResultFilterBean.getName();

                if (!TextUtils.isEmpty(name)) {
                    if (name.equalsIgnoreCase("cuisine")) {
                        StringBuilder cuisineCatIDStringBuilder = new StringBuilder();
                        // cuisine 是复选
                        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> cuisineBeanList
                                = searchResultFilterBean.getList();
                        if (cuisineBeanList != null && cuisineBeanList.size() > 0) {
                            for (int i = 0; i < cuisineBeanList.size(); i++) {
                                // Index 0 of the cuisine group is always skipped, whatever the
                                // group's size.
                                if (i > 0) {
                                    AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean searchResultFilterItemBean
                                            = cuisineBeanList.get(i);
                                    if (searchResultFilterItemBean.isSelected()) {
                                        cuisineCatIDStringBuilder.append(searchResultFilterItemBean.getId());
                                        cuisineCatIDStringBuilder.append("-");

                                        filterNameStringBuilder.append(searchResultFilterItemBean.getName());
                                        filterNameStringBuilder.append(",");
                                    }
                                }
                            }
                            // The trailing dash is trimmed: selecting ids 4 and 9 builds "4-9-",
                            // which is stored as "4-9".
                            if (cuisineCatIDStringBuilder.length() > 0) {
                                bundle.putString("cuisine", cuisineCatIDStringBuilder.substring(0, cuisineCatIDStringBuilder.length() - 1));
                            }
                        }
                    } else if (name.equalsIgnoreCase("location")) {
                        String locationName = searchResultFilterBean.getLocationName();
                        if (!TextUtils.isEmpty(locationName)) {
                            filterNameStringBuilder.append(locationName);
                            filterNameStringBuilder.append(",");
                        }

                        // Coordinates are sent only as a pair. A distance of zero or less is left
                        // out of both the bundle and the analytics names.
                        String latitude = searchResultFilterBean.getLatitude();
                        String longitude = searchResultFilterBean.getLongitude();
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            bundle.putString("latitude", latitude);
                            bundle.putString("longitude", longitude);
                        }
                        int distance = searchResultFilterBean.getFilterDistance();
                        if (distance > 0) {
                            bundle.putInt("filterDistance", distance);

                            filterNameStringBuilder.append(distance);
                            filterNameStringBuilder.append(",");
                        }
                    } else {
                        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemBeanList = searchResultFilterBean.getList();
                        if (itemBeanList != null && itemBeanList.size() > 0) {
                            for (int z = 0; z < itemBeanList.size(); z++) {
                                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean searchResultFilterItemBean;
                                // In a group of seven items, z=0 is skipped and items 1 to 6 are
                                // checked. In a group of three, all items are checked.
                                if (itemBeanList.size() > 5) {
                                    if (z > 0) {
                                        searchResultFilterItemBean = itemBeanList.get(z);
                                    } else {
                                        searchResultFilterItemBean = null;
                                    }
                                } else {
                                    searchResultFilterItemBean = itemBeanList.get(z);
                                }
                                // Ids from every remaining group share one builder, so selecting 3
                                // in one group and 7 in another gives "3-7".
                                if (searchResultFilterItemBean != null) {
                                    if (searchResultFilterItemBean.isSelected()) {
                                        option.append(searchResultFilterItemBean.getId());
                                        option.append("-");

                                        filterNameStringBuilder.append(searchResultFilterItemBean.getName());
                                        filterNameStringBuilder.append(",");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The analytics event fires only when something was selected. Its "Filters" value is
            // the names joined by commas, with the last comma dropped.
            if (filterNameStringBuilder.length() > 0) {
                String replaceAllString = filterNameStringBuilder.substring(0, filterNameStringBuilder.length() - 1);
                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("Filters", replaceAllString);
                getMixpanelAPI().trackMap("Search_Result_Filter_Apply_Click", objectMap);
            }

            if (option.length() > 0) {
                bundle.putString("option", option.substring(0, option.length() - 1));
            }
            // Stored under the key onCreateView reads, which lets the current selections be
            // restored when this bundle comes back as arguments.
            bundle.putSerializable("filterDataSource", filterDataSourceList);
            searchResultFilter.onSearchResultFilterApplyButtonClicked(bundle);
        }
    }

    /**
     * A broadcast group is accepted only when its index is in range and the group at that index
     * has the same name. This keeps a mismatched index from overwriting a different group.
     */
    private class SearchResultFilterFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("search_result_filter_user_selected_distance")) {
                Serializable aldanoSearchResultFilterSerializable = intent.getSerializableExtra("aldanoSearchResultFilterBean");
                if (aldanoSearchResultFilterSerializable instanceof AldanoSearchResultFilterBean && filterDataSourceList != null) {
                    AldanoSearchResultFilterBean aldanoSearchResultFilterBean = (AldanoSearchResultFilterBean) aldanoSearchResultFilterSerializable;
                    int index = aldanoSearchResultFilterBean.getIndex();
                    if (index >= 0 && index < filterDataSourceList.size()
                            && TextUtils.equals(filterDataSourceList.get(index).getName(), aldanoSearchResultFilterBean.getName())) {
                        filterDataSourceList.set(index, aldanoSearchResultFilterBean);
                    }
                }
            }
        }
    }

    /**
     * Set in onAttach; stays null when the host does not implement SearchResultFilter.
     */
    private SearchResultFilter searchResultFilter;

    /**
     * The bundle may contain "cuisine", "option", "latitude", "longitude" and "filterDistance"
     * when those selections exist, and always contains "filterDataSource".
     */
    public interface SearchResultFilter {
        void onSearchResultFilterApplyButtonClicked(Bundle bundle);
    }
}
