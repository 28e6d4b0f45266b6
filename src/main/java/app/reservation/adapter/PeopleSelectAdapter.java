/*
 * Binds a list of strings, each shown as a number label, to a list-style view. The inflater is
 * made once in the constructor and reused for every new row. Each row's text view is cached in a
 * holder kept on the view's tag.
 */
package app.reservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.List;

import app.reservation.R;
import app.util.AppUtils;

public class PeopleSelectAdapter extends BaseAdapter {
    public Context context;
    public List<String> people;

    public LayoutInflater inflater;

    public PeopleSelectAdapter(Context context, List<String> people) {
        this.context = context;
        // Building the inflater once spares a lookup on each getView call that has to inflate.
        inflater = LayoutInflater.from(context);
        this.people = people;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.bizreservation_activity_booking_process_people_select_list_layout, null);
            holder.numberText = (TextView) convertView.findViewById(R.id.activity_booking_process_people_number_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike the view lookup, the font is applied on every bind, whether the row is new or
        // recycled.
        AppUtils.setTypeface(context, holder.numberText, AldanoConstant.opensansBoldFont);

        // When position is not below the list size, no text is set and a recycled row keeps its
        // previous number.
        if (people.size() > position) {
            String num = people.get(position);
            holder.numberText.setText(num);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView numberText;
    }

}
