/*
 * Supplies the rows of a wheel picker built on BaseWheelAdapter, drawing each string from the
 * inherited items list in a bold font. Rows that contain the "(+1 day)" marker get a span that
 * vertically centres the last eight characters, sized with 13dp converted to pixels for the
 * device. A row view is inflated once and then recycled, with its TextView cached through a
 * ViewHolder stored in the view's tag.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.CustomVerticalCenterSpan;
import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;

public class AldanoSelectTimeAdapter extends BaseWheelAdapter<String> {

    private Context mContext;

    public AldanoSelectTimeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already has its TextView looked up and its font applied, so both steps
        // run only when a new view is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_selecttime_wheelview_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.fragment_wheelview_item_name);

            AldanoUtils.applyFont(mContext, viewHolder.textView, "OpenSans-Bold.ttf");

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The marker may appear anywhere in the text, but the span always covers the final eight
        // characters, which matches the marker's length when it ends the string.
        if(items.get(position)!=null && items.get(position).contains(addOneDayString)) {
            String thetext = items.get(position);
            SpannableString spanStr = new SpannableString(thetext);

            // vertically centre the trailing "(+1 day)" suffix (8 chars)
            spanStr.setSpan(new CustomVerticalCenterSpan(ViewUtils.dp2Px(mContext, 13)), thetext.length()-8, thetext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.textView.setText(spanStr);
        } else {
            viewHolder.textView.setText(items.get(position));
        }

        return convertView;
    }

    /**
     * Marker that selects the centred-suffix rendering; its eight characters match the fixed
     * offset used in getItemView.
     */
    public static String addOneDayString = "(+1 day)";

    static class ViewHolder {
        TextView textView;
    }
}
