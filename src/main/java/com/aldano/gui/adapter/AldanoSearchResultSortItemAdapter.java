/*
 * Backs a ListView of sort options. Each row shows the option's icon, from a drawable resource id
 * on the bean, and its title, plus a check mark that is visible only for the selected option. Row
 * views are reused through a ViewHolder in the view tag, and the title font is applied only when a
 * row is first inflated.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoSearchResultSortItemAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Used as passed in and read on each call, so it must be non-null; changing which option is
     * selected means updating the beans and notifying the adapter.
     */
    private List<AldanoSearchResultSortItemBean> sortList;

    public AldanoSearchResultSortItemAdapter(Context context, List<AldanoSearchResultSortItemBean> sortList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.sortList = sortList;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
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
            // Inflated only when no recycled row is available; the holder stored below avoids
            // repeated lookups.
            convertView = layoutInflater.inflate(R.layout.activity_search_result_sort_item, null);

            ImageView logoImageView = convertView.findViewById(R.id.activity_search_result_sort_item_logo_imageview);
            holder.sortLogoImageView = logoImageView;

            TextView titleTV = convertView.findViewById(R.id.activity_search_result_sort_item_title_imageview);
            // Font set once per inflated row; recycled rows already have it.
            AldanoUtils.applyFont(context, titleTV, R.font.opensans_semibold);
            holder.sortTitleTextView = titleTV;

            ImageView checkImageView = convertView.findViewById(R.id.activity_search_result_sort_item_check_imageview);
            holder.checkMarkImageView = checkImageView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AldanoSearchResultSortItemBean model = sortList.get(position);

        // The bean supplies a drawable resource id, not an image, so it must be a valid resource
        // in this app.
        holder.sortLogoImageView.setImageResource(model.getImageResID());

        holder.sortTitleTextView.setText(model.getTitle());

        // GONE rather than INVISIBLE, so unselected rows also give up the space the mark would
        // take.
        if (model.isSelected() == true) {
            holder.checkMarkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkMarkImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView sortTitleTextView;
        ImageView sortLogoImageView;
        ImageView checkMarkImageView;
    }
}
