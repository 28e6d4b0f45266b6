/*
 * Shows product search results as a list with one title per row. setData replaces the rows and
 * addData appends to them; both copy items into the adapter's own list and call
 * notifyDataSetChanged so the list view re-reads getCount and getView. getView reuses recycled
 * rows by storing the title TextView as the row's tag.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoProductSearchResultBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.ArrayList;
import java.util.List;

public class AldanoShopProductSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned list that setData and addData fill by copying, so later changes to a caller's list do
     * not show until one of them runs again.
     */
    private List<AldanoProductSearchResultBean.ResultBean> data = new ArrayList<>();

    public AldanoShopProductSearchAdapter(AldanoBaseActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AldanoProductSearchResultBean.ResultBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The font and tag are set only when a row is first inflated; recycled rows keep both, so
        // only the text changes per position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shopsearch_item, null);
            TextView textView = convertView.findViewById(R.id.activity_shopsearch_item_textview);
            AldanoUtils.applyFont(context, textView, "OpenSans-Semibold.ttf");
            convertView.setTag(textView);
        }

        AldanoProductSearchResultBean.ResultBean item = getItem(position);
        TextView tag = (TextView) convertView.getTag();
        tag.setText(item.getTitle());

        return convertView;
    }

    /**
     * Clears before adding, so passing an empty list empties the search results.
     */
    public void setData(List<AldanoProductSearchResultBean.ResultBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<AldanoProductSearchResultBean.ResultBean> getData() {
        return data;
    }

    public void addData(List<AldanoProductSearchResultBean.ResultBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
