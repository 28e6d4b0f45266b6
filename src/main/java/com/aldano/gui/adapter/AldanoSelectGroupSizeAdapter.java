/*
 * Shows up to six group size options, each as a text cell with the bean's group title, and
 * highlights the one whose position was last passed to setSeclection. No view is reused: getView
 * inflates a fresh layout on every call.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.SelectGroupSizeBean;

import java.util.List;

public class AldanoSelectGroupSizeAdapter extends BaseAdapter {
    private Context context;
    private List list;

    public AldanoSelectGroupSizeAdapter(Context context, List<SelectGroupSizeBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A value of -1 means no cell is highlighted, since no position matches it.
     */
    private int clickItem = -1;

    @Override
    public int getCount() {
        int totalSize = (list == null) ? 0 : list.size();
        // Caps the visible cells at six: a list of ten beans shows only its first six, and a null
        // list shows none.
        if (totalSize > 6) {
            return 6;
        } else {
            return totalSize;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectGroupSizeBean groupSizeBean = (SelectGroupSizeBean) list.get(position);
        convertView = LayoutInflater.from(context).inflate(
                R.layout.activity_date_item_layout, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.date_item_textview);
        tvName.setText(groupSizeBean.getGroup_title());
        // The chosen cell gets yellow text on a black rounded background; the rest get gray text
        // on a transparent one.
        if (position == clickItem) {
            tvName.setTextColor(context.getResources()
                    .getColor(R.color.aldanoYellow));
            tvName.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.around_bg_black));
        } else {
            tvName.setTextColor(context.getResources()
                    .getColor(R.color.aldanoMiddleGray));
            tvName.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.around_bg_transparent));
        }

        return convertView;
    }

    /**
     * Only stores the position; the adapter does not redraw itself, so the caller must refresh the
     * view for the change to show.
     */
    public void setSeclection(int position) {
        clickItem = position;
    }
}
