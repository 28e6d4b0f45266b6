/*
 * Feeds a wheel selector with plain strings, one text row per item. Row views are reused through a
 * holder stored in each view's tag.
 */
package com.aldano.bizlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.R;
import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;

public class AldanoTimeWheelAdapter extends BaseWheelAdapter<String> {

    public Context context;

    public AldanoTimeWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        // The first use of a row inflates it and caches its TextView in the tag, so recycled rows
        // skip the findViewById lookup.
        if (convertView == null) {
            holder = new ItemHolder();
            // With a null parent, the layout_ attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.businesstools_time_wheel_selector_item, null);
            holder.contentText = convertView.findViewById(R.id.time_wheel_selector_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // items comes from the base wheel adapter, and position must lie within its bounds.
        String content = items.get(position);

        holder.contentText.setText(content);

        return convertView;
    }

    public static class ItemHolder {
        public TextView contentText;
    }
}
