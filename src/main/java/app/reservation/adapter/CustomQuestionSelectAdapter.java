/*
 * Shows a list of strings as single bold-text rows in a list-style view. Each new row inflates one
 * layout and keeps its text view in a holder stored as the view's tag, so recycled rows skip the
 * lookup.
 */
package app.reservation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.List;

import app.reservation.R;
import app.util.AppUtils;

public class CustomQuestionSelectAdapter extends BaseAdapter {
    public Context context;
    public List<String> items;

    public CustomQuestionSelectAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is being reused, so the layout is inflated and the bold
        // font is applied once here; recycled rows keep that font.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.bizreservation_activity_booking_process_cq_st_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_booking_process_custom_question_select_item_title_textview);
            AppUtils.setTypeface(context, holder.titleText, AldanoConstant.opensansBoldFont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = items.get(position);
        // An empty or null item leaves the text as it was, so a recycled row keeps showing the
        // item it last held.
        if (!TextUtils.isEmpty(item)) {
            holder.titleText.setText(item);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView titleText;
    }
}
