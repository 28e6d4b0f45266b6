/*
 * Lists filter options with a checkbox image, and bolds and enlarges the first place in each name
 * where the item's search text appears. The caller's list is held by reference and setItems swaps
 * it. Row views are reused through a holder kept in each view's tag.
 */
package search.ui;

import com.aldano.component.basiclib.R;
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

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class FilterSelectAdapter extends BaseAdapter {
    public List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items;
    public LayoutInflater inflater;
    /**
     * Keeps the list reference without copying it, so changes to that list appear after the view
     * refreshes.
     */
    public FilterSelectAdapter(Context context, List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FilterViewHolder holder;
        if (convertView == null) {
            holder = new FilterViewHolder();
            view = inflater.inflate(R.layout.bizsearch_activity_search_result_filters_select_item, null);
            holder.nameView = view.findViewById(R.id.activity_search_result_filters_select_item_textview);
            holder.checkboxView = view.findViewById(R.id.activity_search_result_filters_select_item_checkbox_imageview);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FilterViewHolder) view.getTag();
        }
        // The list must not be null and the position must be in range; getCount reads the same
        // list.
        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean = items.get(position);
        String name = filterItemBean.getName();
        // An empty name leaves the TextView unchanged, so a recycled row keeps the text of the row
        // it showed before.
        if(!TextUtils.isEmpty(name)) {
            SpannableString spannableString = new SpannableString(name);
            String searchContent = filterItemBean.getSearchContent();
            if (!TextUtils.isEmpty(searchContent)) {
                // The match is found in the name itself, character by character without regard to
                // case, so it starts at an index of the name and is as long as the search text.
                Matcher matcher = Pattern.compile(Pattern.quote(searchContent), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name);
                // Only the first match is styled, and -1 means there was no match. For example,
                // the name "Thai Food" with search "food" gives start 5 and a span from 5 to 9.
                int start = matcher.find() ? matcher.start() : -1;
                if (start > -1) {
                    // Both spans cover the same range, with an exclusive end; the relative size
                    // makes the match 1.1 times the normal text size.
                    spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + searchContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.1f), start, start+searchContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            holder.nameView.setText(spannableString);
        }

        // Both branches set the image, so a recycled row does not keep the check state of its
        // previous item.
        if (filterItemBean.isSelected()) {
            holder.checkboxView.setImageResource(R.drawable.checkbox_active);
        } else {
            holder.checkboxView.setImageResource(R.drawable.checkbox_gray);
        }

        return view;
    }

    /**
     * Does not notify the list view; the caller must call notifyDataSetChanged afterwards.
     */
    public void setItems(@NonNull List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items) {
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
        return position;
    }

    public final class FilterViewHolder {
        public TextView nameView;
        public ImageView checkboxView;
    }
}
