/*
 * Shows relationship names with at most one row marked as chosen. The choice is stored as a string
 * compared against each row's position, not against the name. setItemsAndSelection replaces the
 * rows and the choice in place and asks the view to redraw. getView then gives the matching row an
 * extra-bold font and a visible marker, and gives every other row the semibold font with the
 * marker hidden.
 */
package app.reservation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.ArrayList;
import java.util.List;

import app.reservation.R;
import app.util.AppUtils;
import app.util.NumberUtils;

public class RelationshipAdapter extends BaseAdapter {
    public Context context;
    public List<String> items;  // 列表数据
    public String selected;    // 选中的条目

    public RelationshipAdapter(Context context, List<String> items, String selected) {
        // The adapter keeps its own copy, so setItemsAndSelection clears and refills this list
        // rather than the caller's, and later changes to the caller's list go unseen.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.selected = selected;
    }

    /**
     * 重新定义菜单选项
     *
     * @param items   条目
     * @param checked 选中的order
     */
    public void setItemsAndSelection(List<String> items, String checked) {
        this.items.clear();
        this.items.addAll(items);
        // checked is compared with each row's position string ignoring case, so it must be a
        // position rather than a name for any row to be marked.
        this.selected = checked;
        notifyDataSetChanged(); // 提示已经改变
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.bizreservation_relationship_item_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.activity_relationship_item_name);
            AppUtils.setTypeface(context, holder.nameText, AldanoConstant.opensansSemiboldFont);
            holder.selectedMarker = (ImageView) convertView.findViewById(R.id.activity_relationship_item_selected_marker);
            // A new row starts with the marker hidden; the selection branch below sets it again on
            // every bind.
            holder.selectedMarker.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示条
        String item = items.get(position);
        if (!TextUtils.isEmpty(item)) {
            holder.nameText.setText(item);
        }
        // 标记显示
        if (!TextUtils.isEmpty(selected) && NumberUtils.valueToString(position).equalsIgnoreCase(selected)) {
            AppUtils.setTypeface(context, holder.nameText, AldanoConstant.opensansExtraboldFont);
            holder.selectedMarker.setVisibility(View.VISIBLE);
        } else {
            AppUtils.setTypeface(context, holder.nameText, AldanoConstant.opensansSemiboldFont);
            holder.selectedMarker.setVisibility(View.GONE);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView nameText;
        public ImageView selectedMarker;
    }
}
