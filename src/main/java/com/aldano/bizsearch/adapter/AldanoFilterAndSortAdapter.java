/*
 * Shows the filter and sort panel as one row per filter group, each with a title and a vertical
 * list of choices. A group with more than five choices starts as its first five plus an expand
 * entry. Tapping that entry swaps in the full list and sets showLong on the group bean, so later
 * binds stay expanded. Any other tap flips the choice's selected flag in the group's own list.
 * Every tap is then passed to the ChildElementsClickListener with the group and the tapped index,
 * and the list is redrawn.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.interfaces.ChildElementsClickListener;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.config.R;

@SuppressWarnings("all")
public class AldanoFilterAndSortAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterBean> {

    public BaseActivity activity;
    /**
     * Told about every tap in any group, including a tap on the expand entry.
     */
    public ChildElementsClickListener clickListener;

    public AldanoFilterAndSortAdapter(BaseActivity activity, ChildElementsClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        registerViewHolder(0, this, FilterViewHolder.class);
    }

    public static BaseActivity getActivity(AldanoFilterAndSortAdapter adapter) {
        return adapter.activity;
    }

    public static ChildElementsClickListener getClickListener(AldanoFilterAndSortAdapter adapter) {
        return adapter.clickListener;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class FilterViewHolder extends BaseViewHolder<AldanoSearchResultFilterBean>
            implements CubeRecyclerViewAdapter.OnItemClickListener {

        private AldanoSearchResultFilterBean itemData;
        private TextView filterTitle;
        /**
         * The group's own list, so selection changes land in the bean itself.
         */
        private List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> sourceList;
        /**
         * Per-holder preview list, rebuilt on each bind.
         */
        private List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> shortList = new ArrayList<>();
        private AldanoFilterChooseAdapter chooseAdapter;

        private FilterViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_and_sort_layout;
        }

        @Override
        public void customInit(View baseLayout) {
            super.customInit(baseLayout);
            filterTitle = baseLayout.findViewById(R.id.item_filter_type_name);
            RecyclerView chooseRecycler = baseLayout.findViewById(R.id.item_filter_choose_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(AldanoFilterAndSortAdapter.this));
            chooseRecycler.setLayoutManager(layoutManager);
            chooseAdapter = new AldanoFilterChooseAdapter(getActivity(AldanoFilterAndSortAdapter.this));
            chooseRecycler.setAdapter(chooseAdapter);

            // The holder handles taps itself and uses itemData to know which group it last bound.
            chooseAdapter.setOnItemClickListener(this);
        }

        @Override
        public void showData(int position, final AldanoSearchResultFilterBean bean) {
            itemData = bean;
            filterTitle.setText(bean.getName());

            sourceList = bean.getList();
            onDataProcess(bean);

            // The showLong flag on the bean decides between the full list and the preview, so an
            // expanded group stays expanded when rebound.
            chooseAdapter.setItems(bean.isShowLong() ? sourceList : shortList);
            chooseAdapter.notifyDataSetChanged();
        }

        // Long lists are cut to the first five entries followed by an entry of type 1 that expands the list
        private void onDataProcess(AldanoSearchResultFilterBean bean) {
            // Cleared first because the holder is reused for other groups.
            shortList.clear();
            if (sourceList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    shortList.add(sourceList.get(i));
                }
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean showAllFilter = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
                showAllFilter.setType(1);
                shortList.add(showAllFilter);
            } else {
                shortList.addAll(sourceList);
            }
        }

        /**
         * Example with eight choices in short mode: the preview has six entries. Tapping index 2
         * toggles sourceList[2], and tapping index 5 expands the list.
         */
        @Override
        public void onClick(View v, int position) {
            if (itemData.isShowLong()) {
                showLongData(position);
            } else {
                showShortData(position);
            }
            clickListener.onChildElementClick(itemData, position);
            chooseAdapter.notifyDataSetChanged();
        }

        private void showLongData(int position) {
            if (position < sourceList.size()) {
                sourceList.get(position).setSelected(!sourceList.get(position).isSelected());
            }
        }

        private void showShortData(int position) {
            if (position < shortList.size()) {
                // Preview entries share indices with sourceList because the preview copies its
                // entries in order.
                if (1 == shortList.get(position).getType()) {
                    // The full list appears once onClick calls notifyDataSetChanged after this
                    // method returns.
                    chooseAdapter.setItems(sourceList);
                    itemData.setShowLong(true);
                } else {
                    sourceList.get(position).setSelected(!sourceList.get(position).isSelected());
                }
            }
        }
    }
}
