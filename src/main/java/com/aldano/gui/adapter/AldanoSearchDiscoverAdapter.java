/*
 * Shows discovery keywords in a RecyclerView built on BaseRecycleAdapter, with one row layout
 * holding a single text view. Each row's text is the item's search title, and every row uses view
 * type 0, the one registered in the constructor.
 */
package com.aldano.gui.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoSearchItemBean;
import com.aldano.gui.utils.AldanoUtils;

public class AldanoSearchDiscoverAdapter extends BaseRecycleAdapter<AldanoSearchItemBean> {

    public AldanoSearchDiscoverAdapter() {
        super();
        // ViewHolder is a non-static inner class, so any instance of it needs this adapter as its
        // enclosing instance.
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int pos) {
        // Must match the type key passed to registerViewHolder.
        return 0;
    }

    private class ViewHolder extends BaseViewHolder<AldanoSearchItemBean> {

        private TextView discoverKeyWordTextView;

        @Override
        public void customInit(View parent) {
            super.customInit(parent);

            discoverKeyWordTextView = parent.findViewById(R.id.activity_search_discover_item_textview);
            // The font is applied once, when the holder is set up, not on every bind.
            AldanoUtils.applyFont(parent.getContext(), discoverKeyWordTextView, R.font.opensans_semibold);
        }

        @Override
        public void showData(int pos, AldanoSearchItemBean data) {
            discoverKeyWordTextView.setText(data.getSearchTitle());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_search_discover_item;
        }
    }
}
