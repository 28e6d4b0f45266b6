/*
 * Backs a ListView of selectable filter options. Each row shows the option's name, with the first
 * case-insensitive match of the option's own query text bolded and enlarged, and a checkbox image
 * chosen from the option's selected flag. Row views are reused through a ViewHolder kept in the
 * view tag, and fonts are applied only when a row is first inflated. Selection is read from the
 * model on every bind, so toggling an option means updating its bean and notifying the adapter.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AldanoSearchResultFiltersSelectBaseAdapter extends BaseAdapter {

    private Context context;

    /**
     * Created once from the context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    /**
     * Kept as passed in; getCount, getItem and getView index into it directly, so it must be
     * non-null.
     */
    private List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list;

    public AldanoSearchResultFiltersSelectBaseAdapter(Context context, List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row layout's own width and height settings come
            // from the list when it attaches the row.
            convertView = layoutInflater.inflate(R.layout.activity_search_result_filters_select_item, null);

            TextView titleTV = convertView.findViewById(R.id.activity_search_result_filters_select_item_textview);
            // Done only for newly inflated rows, since recycled rows keep the font already set on
            // their TextView.
            AldanoUtils.applyFont(context, titleTV, R.font.opensans_regular);
            holder.titleTextView = titleTV;

            ImageView imageView = convertView.findViewById(R.id.activity_search_result_filters_select_item_checkbox_imageview);
            holder.checkboxImageView = imageView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean model = list.get(position);
        String searchTitle = model.getName();
        if (!TextUtils.isEmpty(searchTitle)) {
            SpannableString spannableString = new SpannableString(searchTitle);
            // The query comes from each option bean, not from the adapter, so rows may highlight
            // different text.
            String searchContent = model.getSearchContent();
            if (!TextUtils.isEmpty(searchContent)) {
                // Matching ignores case character by character in the original name, so the bolded
                // and enlarged range covers the first case-insensitive occurrence, using its indices.
                Matcher matcher = Pattern.compile(Pattern.quote(searchContent), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(searchTitle);
                int start = matcher.find() ? matcher.start() : -1;
                if (start > -1) {
                    StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                    // Example: name "Vegetarian" with query "TAR" finds "tar" at index 4, so
                    // indices 4 to 7 are bolded.
                    spannableString.setSpan(boldSpan, start, start + searchContent.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Enlarges the matched text to 110% of the row's text size.
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1F);
                    spannableString.setSpan(relativeSizeSpan, start, start + searchContent.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            holder.titleTextView.setText(spannableString);
        }

        // Both branches set an image so a recycled row cannot keep the previous option's checkbox
        // state.
        if (model.isSelected() == true) {
            holder.checkboxImageView.setImageResource(R.drawable.check_box_checked);
        } else {
            holder.checkboxImageView.setImageResource(R.drawable.check_box_unchecked);
        }
        return convertView;
    }
    private final class ViewHolder {
        TextView titleTextView;
        ImageView checkboxImageView;
    }
}
