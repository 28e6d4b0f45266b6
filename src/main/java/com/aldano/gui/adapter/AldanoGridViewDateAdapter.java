/*
 * GridView adapter that shows up to six date titles and highlights the one chosen with
 * setSeclection. Each getView call inflates a new cell, ignoring convertView, and styles it yellow
 * on black when its position equals clickItem, or gray on a transparent background otherwise.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoDateBean;

import java.util.List;

public class AldanoGridViewDateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw List; getView casts each element to AldanoDateBean.
     */
    private List list;
    /**
     * -1 means nothing is selected, since no position equals it.
     */
    private int clickItem = -1;

    public AldanoGridViewDateAdapter(Context context, List<AldanoDateBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        int size = list == null ? 0 : list.size();
        // Caps the grid at six cells: a list of 9 dates shows 6, and entries past index 5 are
        // never requested.
        size = size > 6 ? 6 : size;
        return size;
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
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        AldanoDateBean db = (AldanoDateBean) list.get(position);
        // A fresh cell is inflated on every call, so both branches below set colour and background
        // explicitly.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.activity_date_item_layout, null);
        TextView date_item = (TextView) convertView
                .findViewById(R.id.date_item_textview);

        date_item.setText(db.getTitle());

        if (position == clickItem) {
            date_item.setTextColor(context.getResources().getColor(
                    R.color.aldanoYellow));
            date_item.setBackgroundDrawable(context.getResources().getDrawable(
                    (R.drawable.around_bg_black)));
        } else {
            date_item.setTextColor(context.getResources().getColor(
                    R.color.aldanoMiddleGray));
            date_item.setBackgroundDrawable(context.getResources().getDrawable(
                    (R.drawable.around_bg_transparent)));
        }
        return convertView;
    }

    /**
     * Only stores the index; cells take the new style the next time the grid calls getView, e.g.
     * after notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickItem = position;
    }

}
