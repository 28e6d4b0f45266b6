/*
 * A list adapter for cuisine filter choices. Each row shows the cuisine name, with the first
 * case-insensitive match of that entry's search text in bold and 10% larger, and a check box image
 * that reflects the entry's selected flag. Rows are recycled through a view holder kept in the
 * row's tag. The adapter keeps the caller's list by reference, so changes to entries show up once
 * the list view redraws.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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

public class AldanoCuisinePreferenceAdapter extends BaseAdapter {
    private Context context;
    private List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> searchResultFilterList;

    public AldanoCuisinePreferenceAdapter(List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> searchResultFilterList, Context context) {
        this.searchResultFilterList = searchResultFilterList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, although getItem and getView still index it directly.
        return (searchResultFilterList==null)?0:searchResultFilterList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchResultFilterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View cuisineView;
        CuisineViewHolder cuisineViewHolder;
        if (view == null) {
            cuisineViewHolder = new CuisineViewHolder();
            cuisineView = LayoutInflater.from(context).inflate(R.layout.activity_search_result_filters_select_item, null);
            cuisineViewHolder.cuisineName = (TextView) cuisineView.findViewById(R.id.activity_search_result_filters_select_item_textview);
            // The font is applied only when a row is first inflated; recycled rows keep it.
            AldanoUtils.applyFont(context, cuisineViewHolder.cuisineName, R.font.opensans_regular);
            cuisineViewHolder.checkboxImageView = (ImageView) cuisineView.findViewById(R.id.activity_search_result_filters_select_item_checkbox_imageview);
            cuisineView.setTag(cuisineViewHolder);
        } else {
            cuisineView = view;
            cuisineViewHolder = (CuisineViewHolder) view.getTag();
        }

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean cuisine = searchResultFilterList.get(i);


        String cuisineNameStr = cuisine.getName();
        if (!TextUtils.isEmpty(cuisineNameStr)) {
            SpannableString spannableString = new SpannableString(cuisineNameStr);
            String searchContent = cuisine.getSearchContent();
            if (!TextUtils.isEmpty(searchContent)) {
                // The match is found without regard to case in the original text itself, character
                // by character, so the span set on it is as long as the search text.
                Matcher matcher = Pattern.compile(Pattern.quote(searchContent), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(cuisineNameStr);
                int index = matcher.find() ? matcher.start() : -1;
                if (index > -1) {
                    // With the example above the bold span runs from 5 to 7.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + searchContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.1f), index, index + searchContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            cuisineViewHolder.cuisineName.setText(spannableString);
        } else {
            // An empty name clears text left over from a recycled row.
            cuisineViewHolder.cuisineName.setText("");
        }

        // Both branches set an image, so a recycled row never keeps the previous entry's check
        // state.
        if (cuisine.isSelected()) {
            cuisineViewHolder.checkboxImageView.setImageResource(R.drawable.check_box_checked);
        } else {
            cuisineViewHolder.checkboxImageView.setImageResource(R.drawable.check_box_unchecked);
        }
        return cuisineView;
    }


    private final class CuisineViewHolder {
        TextView cuisineName;
        ImageView checkboxImageView;
    }
}
