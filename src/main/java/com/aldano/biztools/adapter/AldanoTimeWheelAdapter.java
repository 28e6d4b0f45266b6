/*
 * Supplies string rows to a wheel picker, inflating one text row per item and reusing rows through
 * a view holder kept in the view's tag.
 */
package com.aldano.biztools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.R;

import com.aldano.component.wigets.view.wheelview.adapter.WheelAdapter;

public class AldanoTimeWheelAdapter extends WheelAdapter<String> {

    private Context context;

    public AldanoTimeWheelAdapter(Context context){
        this.context = context;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup container) {
        WheelItemHolder holder;
        // A view is inflated only when no recycled one is passed in; its holder is stored as the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new WheelItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.businesstools_time_wheel_selector_item, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.time_wheel_selector_item_content);
            convertView.setTag(holder);
        } else {
            holder = (WheelItemHolder) convertView.getTag();
        }

        // Reads the value from the inherited items list, so position has to be within that list's
        // range.
        String value = items.get(position);
        holder.contentText.setText(value);
        return convertView;
    }

    static class WheelItemHolder {
        TextView contentText;
    }
}
