/*
 * Shows sort options as one kind of row holding the option title and a check icon that is visible
 * only for selected options. The item click listener given to the constructor is attached to the
 * adapter, and setItemsAndRedraw replaces the list and rebinds every row.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.R;

import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.List;

public class AldanoNewSortAdapter extends BaseRecycleAdapter<AldanoSearchResultSortItemBean> {

    public AldanoNewSortAdapter(CubeRecyclerViewAdapter.OnItemClickListener listener) {
        registerViewHolder(0, this, NormalViewHolder.class);
        setOnItemClickListener(listener);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setItemsAndRedraw(List<AldanoSearchResultSortItemBean> list) {
        this.setItems(list);
        // Notifying the whole data set makes every row bind again, so a changed selected flag on
        // any item is drawn.
        notifyDataSetChanged();
    }

    public class NormalViewHolder extends BaseViewHolder<AldanoSearchResultSortItemBean> {
        private TextView sortName;
        private ImageView checkIcon;

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_choose_seat_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            sortName = view.findViewById(R.id.seating_item_content);
            checkIcon = view.findViewById(R.id.seating_item_check_icon);
        }

        @Override
        public void showData(int position, AldanoSearchResultSortItemBean data) {
            sortName.setText(data.getTitle());
            // Both branches set the visibility, so a reused row does not keep the previous
            // option's check icon.
            if (data.isSelected()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
