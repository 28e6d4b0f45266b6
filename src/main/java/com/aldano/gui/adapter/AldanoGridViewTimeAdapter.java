/*
 * GridView adapter for time strings that shows at most six cells and marks the one whose position
 * was passed to setSeclection. It shares the date cell layout, and getView builds each cell from
 * scratch, so the selected and unselected styles are both applied explicitly on every call.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;

import java.util.ArrayList;

public class AldanoGridViewTimeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> timeList;
    /**
     * Selected position; the initial -1 leaves every cell unselected.
     */
    private int clickItem = -1;

    public AldanoGridViewTimeAdapter(Context context, ArrayList<String> timeList) {
        this.context = context;
        this.timeList = timeList;
    }

    @Override
    public int getCount() {
        int size = timeList == null ? 0 : timeList.size();
        // Six cells at most: 8 times give 6 cells, and fewer than six show them all; a null list
        // gives 0.
        size = size > 6 ? 6 : size;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // convertView is not reused; each call inflates a new cell from the date item layout.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.activity_date_item_layout, null);
        TextView date_item = (TextView) convertView
                .findViewById(R.id.date_item_textview);

        date_item.setText(timeList.get(position));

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
     * Stores the selection only; the grid must refresh for the highlight to move.
     */
    public void setSeclection(int position) {
        clickItem = position;
    }

}
