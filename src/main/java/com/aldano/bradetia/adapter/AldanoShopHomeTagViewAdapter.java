/*
 * Binds items as plain text tags, showing each item's title and hiding the text view when the item
 * or its title is missing. It uses one holder type, stamps each row with the shared
 * currentPosition like the slide adapter, and reuses the slide adapter's ItemClickListenerAdapter
 * for clicks.
 */
package com.aldano.bradetia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import com.aldano.bradetia.R;

import java.util.List;

public class AldanoShopHomeTagViewAdapter extends BaseRecycleAdapter<AldanoShopeHomeBean.HomeItemContentItem> {
    /**
     * Set only through setCurrentPosition; every bound row gets this same value as its tag.
     */
    public int currentPosition = 0;

    public AldanoShopHomeTagViewAdapter() {
        // View type 0 is the only type getDataItemViewType returns, so every row uses
        // HorizontalItemHolder.
        registerViewHolder(0, this, HorizontalItemHolder.class);
    }

    public void setData(List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        this.setItems(list);
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int itemPosition) {
        return 0;
    }

    public class HorizontalItemHolder extends BaseViewHolder<AldanoShopeHomeBean.HomeItemContentItem> {
        public TextView textView;
        public View itemView; // 缓存 itemView 以便在 showData 时使用

        private HorizontalItemHolder() {}

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.tagview);
        }

        @Override
        public void showData(int position, AldanoShopeHomeBean.HomeItemContentItem itemData) {
            // The tag is the adapter-wide currentPosition, not the row's position. A null item or
            // empty title hides the text view rather than leaving text from a recycled row.
            itemView.setTag(getCurrentPosition(AldanoShopHomeTagViewAdapter.this));
            //设置title
            if (null != itemData && !TextUtils.isEmpty(itemData.getTitle())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemData.getTitle());
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_home_discover_text_item;
        }
    }

    public static int getCurrentPosition(AldanoShopHomeTagViewAdapter adapter) {
        return adapter.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        // Reuses the slide adapter's wrapper, so the listener receives a null parent and an id
        // equal to the position.
        setOnItemClickListener(new AldanoShopHomeSlideAdapter.ItemClickListenerAdapter(listener));
    }
}
