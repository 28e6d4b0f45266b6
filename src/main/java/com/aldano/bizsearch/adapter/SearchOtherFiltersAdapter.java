/*
 * Shows each filter group as a title over its own nested list of choices, collapsed until its
 * placeholder row is tapped. A nested tap either flips the tapped choice's selected flag or swaps
 * in the full list. It then reports the group and position to the listener given to this adapter
 * and redraws the nested list. The group's showLong flag records which list is on screen.
 */
package com.aldano.bizsearch.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.basiclib.interfaces.OtherFilterClickListener;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.config.R;

public class SearchOtherFiltersAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean> {

    public Activity activity;
    public OtherFilterClickListener clickListener;

    public SearchOtherFiltersAdapter(Activity activity, OtherFilterClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        registerViewHolder(0, this, FilterViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        return 0;
    }

    public class FilterViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean> implements CubeRecyclerViewAdapter.OnItemClickListener {
        private TextView filterTitle;
        private SearchFilterChooseAdapter chooseAdapter;
        /**
         * Its first entries are the same objects as in sourceList, so flipping a flag through
         * either list changes what both show.
         */
        private List<SearchFiltersBean.FilterBean.FilterItemBean> shortList = new ArrayList<>();
        private List<SearchFiltersBean.FilterBean.FilterItemBean> sourceList;
        private SearchFiltersBean.FilterBean itemData;

        private FilterViewHolder() {}

        @Override
        public void customInit(View view) {
            super.customInit(view);
            filterTitle = view.findViewById(R.id.item_filter_type_name);
            RecyclerView recyclerView = view.findViewById(R.id.item_filter_choose_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(SearchOtherFiltersAdapter.this)));
            chooseAdapter = new SearchFilterChooseAdapter(getActivity(SearchOtherFiltersAdapter.this));
            recyclerView.setAdapter(chooseAdapter);
            chooseAdapter.setOnItemClickListener(this);
        }

        @Override
        public void showData(int i, SearchFiltersBean.FilterBean itemData) {
            this.itemData = itemData;
            filterTitle.setText(itemData.getName());
            // The group's list must not be null, because onDataProcess reads its size straight
            // away.
            sourceList = itemData.getList();
            onDataProcess();
            chooseAdapter.setItems(shortList);
            // Every bind starts collapsed, even if this group was expanded before it scrolled
            // away.
            itemData.setShowLong(false);
            chooseAdapter.notifyDataSetChanged();
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_and_sort_layout;
        }

        // Shows at most five entries, followed by an entry of type 1 that expands the full list.
        private void onDataProcess() {
            // Cleared first because the holder is reused for other groups and would otherwise
            // append to the previous group's rows.
            shortList.clear();
            // Example: eight choices give rows 0 to 4 plus the placeholder at index 5, while
            // exactly five choices give those five rows with no placeholder.
            if (sourceList.size() > 5) {

                for (int i = 0; i < 5; i++) {
                    shortList.add(sourceList.get(i));
                }

                SearchFiltersBean.FilterBean.FilterItemBean itemBean = new SearchFiltersBean.FilterBean.FilterItemBean();
                itemBean.setType(1);
                shortList.add(itemBean);

            } else {
                shortList.addAll(sourceList);
            }

        }

        private void showLongData(int position) {
            if (position < sourceList.size()) {
                sourceList.get(position).setSelected(!sourceList.get(position).isSelected());
            }
        }

        private void showShortData(int position) {
            if (position < shortList.size()) {
                // With eight choices, tapping index 5 hits the placeholder and expands to all
                // eight rows instead of toggling anything.
                if (1 == shortList.get(position).getType()) {
                    chooseAdapter.setItems(sourceList);
                    itemData.setShowLong(true);
                } else {
                    // Indexes below 5 line up between shortList and sourceList, so
                    // sourceList.get(position) is the tapped choice.
                    sourceList.get(position).setSelected(!sourceList.get(position).isSelected());
                }
            }
        }

        @Override
        public void onClick(View view, int position) {

            if (itemData.isShowLong()) {
                showLongData(position);
            } else {
                showShortData(position);
            }

            // The listener is called even when the tap only expanded the list, and then receives
            // the placeholder's position.
            getClickListener(SearchOtherFiltersAdapter.this).onChildElementClick(itemData, position);
            chooseAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Static accessors let the inner holder read the outer adapter's fields by passing
     * SearchOtherFiltersAdapter.this.
     */
    public static Activity getActivity(SearchOtherFiltersAdapter adapter) {
        return adapter.activity;
    }

    public static OtherFilterClickListener getClickListener(SearchOtherFiltersAdapter adapter) {
        return adapter.clickListener;
    }
}
