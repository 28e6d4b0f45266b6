/*
 * Backs the ListView of a text-list section, with one title row per content item and dividers
 * around them. Rows are recycled through convertView, and a ListItemViewHolder kept in the view's
 * tag means views are looked up only when a row is inflated.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.bradetia.bean.AldanoShopeHomeBean;

import res.R;

import java.util.ArrayList;
import java.util.List;

public class AldanoShopHomeListAdapter extends BaseAdapter {

    public List<AldanoShopeHomeBean.HomeItemContentItem> items = new ArrayList<>();
    public Context context;

    public AldanoShopHomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list
     * appear only after another setItems call. It then refreshes the ListView.
     */
    public void setItems(List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        items.clear();
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.bradetia_fragment_chopeshope_text, null);
            ListItemViewHolder holder = new ListItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment_chopeshope_itemtv);
            holder.divider = convertView.findViewById(R.id.fragment_chopeshope_itemdivider);
            holder.topDivider = convertView.findViewById(R.id.fragment_chopeshope_itemtopdivider);
            convertView.setTag(holder);
        }
        AldanoShopeHomeBean.HomeItemContentItem item = getItem(position);
        ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
        holder.titleView.setText(item.getTitle());
        // Both dividers are set on every call because recycled rows keep their old visibility. The
        // bottom divider always shows; the top divider shows only on row 0.
        holder.divider.setVisibility(View.VISIBLE);
        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public AldanoShopeHomeBean.HomeItemContentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int ii) {
        // The position is the id, so ids change whenever setItems reorders the list.
        return ii;
    }

    public class ListItemViewHolder {
        public TextView titleView;
        public View divider;
        public View topDivider;
    }
}
