/*
 * Shows the available party sizes for the booking flow as a list of strings, one text row each.
 * getView reuses rows through a ViewHolder kept in the view's tag, applies the bold font and
 * writes the string found at that position.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

/**
 * @Description:  booking process #people select adapter
 */

public class AldanoBookingProcessPeopleSelectAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Each string is displayed exactly as given; getItem returns it unchanged.
     */
    private List<String> availableNumberList;
    private Context context;

    public AldanoBookingProcessPeopleSelectAdapter(Context context, List<String> availableNumberList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.availableNumberList = availableNumberList;
    }

    @Override
    public int getCount() {
        return availableNumberList.size();
    }

    @Override
    public Object getItem(int position) {
        return availableNumberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if(null == view){
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout params are not resolved against
            // the list.
            view = layoutInflater.inflate(R.layout.activity_booking_process_people_select_list_layout,null);
            holder.peopleNumberTextView = view.findViewById(R.id.activity_booking_process_people_number_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The font is applied on every bind, including reused rows, not only when the row is first
        // created.
        AldanoUtils.applyFont(context, holder.peopleNumberTextView, R.font.opensans_bold);
        // Only writes the text when the position is inside the list; otherwise a reused row keeps
        // its old text.
        if(availableNumberList.size() > position){
            String peopleNumber = availableNumberList.get(position);
            holder.peopleNumberTextView.setText(peopleNumber);
        }
        return view;
    }

    private final class ViewHolder {
        TextView peopleNumberTextView;
    }
}
