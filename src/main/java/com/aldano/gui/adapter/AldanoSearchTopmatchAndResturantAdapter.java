/*
 * Drives a RecyclerView that mixes section headers, top-match rows and restaurant rows from one
 * list. getItemViewType maps each bean's search type to a view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder checks the holder's class to decide which bean fields
 * to show. Top-match names are highlighted against the adapter's searchContent, which
 * setSearchContent must set before binding for any highlight to appear. Top-match and restaurant
 * rows report clicks with their layout position to an optional listener.
 */
package com.aldano.gui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.utils.AldanoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AldanoSearchTopmatchAndResturantAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AldanoBaseActivity baseActivity;

    /**
     * A private copy: the constructor and setDataList copy entries into it rather than keeping the
     * caller's list.
     */
    private List<AldanoSearchTopMatchAndRestaurantBean> dataList;
    
    /**
     * Null until setSearchContent is called; while null or empty, setHighLightText adds no
     * highlight.
     */
    private String searchContent;

    /**
     * Read when a click happens, so a listener set after holders exist still receives clicks.
     */
    private RecyclerViewItemClickListener itemClickListener;

    public AldanoSearchTopmatchAndResturantAdapter(AldanoBaseActivity activity,
                                                  List<AldanoSearchTopMatchAndRestaurantBean> list) {
        this.baseActivity = activity;
        this.dataList = new ArrayList<>();
        // addAll throws on a null list, so the constructor needs a non-null one.
        dataList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 is a top match, 2 a restaurant; any other view type, including the 0 used for headers
        // and null beans, gets a section header.
        if (viewType == 1) {
            return new TopMatchViewHolder(LayoutInflater.from(baseActivity)
                    .inflate(R.layout.activity_search_recycler_topmatch_item, parent, false));
        } else if (viewType == 2) {
            return new ResturantViewHolder(LayoutInflater.from(baseActivity)
                    .inflate(R.layout.activity_search_recycler_resturant_item, parent, false));
        }
        return new SearchSectionViewHolder(LayoutInflater.from(baseActivity)
                .inflate(R.layout.activity_search_recycler_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AldanoSearchTopMatchAndRestaurantBean bean = dataList.get(position);

        // A null entry binds nothing; getItemViewType gives it a header view.
        if (bean == null) {
            return;
        }
        if (holder instanceof SearchSectionViewHolder) {

            final String searchSectionTitle = bean.getSectionTitle();

            if (!TextUtils.isEmpty(searchSectionTitle)) {
                ((SearchSectionViewHolder) holder).sectionTextView.setText(searchSectionTitle);
            }
        } else if (holder instanceof TopMatchViewHolder) {
            final String topMatchName = bean.getTopMatchName();
            // The highlight is computed once here and used by each icon branch below.
            SpannableString spannableString = setHighLightText(topMatchName);
            ((TopMatchViewHolder) holder).typeNameTextView.setText(bean.getTopMatchType());
            int searchIcon = bean.getTopMatchIcon();
            // 1 uses the search icon and 2 the meal icon, both showing the highlighted name; 3
            // adds a location prefix before the name.
            if (searchIcon == 1) {
                ((TopMatchViewHolder) holder).topmatchIcon.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.home_search_black));
                ((TopMatchViewHolder) holder).topmatchName.setText(spannableString);
            } else if (searchIcon == 2) {
                ((TopMatchViewHolder) holder).topmatchIcon.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.activity_search_result_filter_meals_black));
                ((TopMatchViewHolder) holder).topmatchName.setText(spannableString);
            } else if (searchIcon == 3) {
                ((TopMatchViewHolder) holder).topmatchIcon.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.activity_search_result_filter_locationpin_black));
                ((TopMatchViewHolder) holder).topmatchName.setText("");
                // The text is cleared first, so append builds black prefix plus highlighted name
                // instead of adding to a recycled row's text.
                final String atString = baseActivity.getString(R.string.activity_new_search_top_matches_location_prefix);
                SpannableString atSpannable = new SpannableString(atString);
                // The span covers the whole prefix string, from 0 to its length.
                atSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, atSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TopMatchViewHolder) holder).topmatchName.append(atSpannable);
                ((TopMatchViewHolder) holder).topmatchName.append(spannableString);
            }
        } else if (holder instanceof ResturantViewHolder) {

            ((ResturantViewHolder) holder).resturantName.setText(bean.getResturantName());
            ((ResturantViewHolder) holder).cuisineTextView.setText(bean.getResturantDescribtion());
            // Both branches set visibility so a recycled row does not keep the previous
            // restaurant's badge.
            boolean isNew = bean.getNew();
            if (isNew) {
                ((ResturantViewHolder) holder).newResturantIcon.setVisibility(View.VISIBLE);
            } else {
                ((ResturantViewHolder) holder).newResturantIcon.setVisibility(View.GONE);
            }
            final String resturantImageURL = bean.getResturantImageUrl();
            // The placeholder shows while the image loads.
            ImageLoader.with(baseActivity)
                    .load(resturantImageURL)
                    .placeholder(R.drawable.grid_placeholder)
                    .into(((ResturantViewHolder) holder).resturantImage);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder: 0 header, 1 top match, 2 restaurant.
        AldanoSearchTopMatchAndRestaurantBean bean = dataList.get(position);
        if (bean == null) {
            return 0;
        }
        int type = bean.getSearchType();
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 2;
        }
        // RecyclerView.Adapter returns 0 by default, so unknown search types also become headers.
        return super.getItemViewType(position);
    }

    /**
     * Takes effect only at the next bind; rows already on screen keep their old highlight until
     * the adapter is notified.
     */
    public void setSearchContent(String searchKey) {
        this.searchContent = searchKey;
    }

    /**
     * A null list is ignored and the current rows stay; this method does not notify, so the caller
     * must.
     */
    public void setDataList(List<AldanoSearchTopMatchAndRestaurantBean> list) {
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
        }
    }

    /**
     * Returns the internal list itself, so changes to it change what the adapter shows.
     */
    public List<AldanoSearchTopMatchAndRestaurantBean> getDataList() {
        return dataList;
    }

    /**
     * Highlights one match of searchContent in black: a match at the very start, or else a match
     * right after a non-alphanumeric character. Matching ignores case through toLowerCase. Empty
     * or null text gives an empty SpannableString.
     */
    public SpannableString setHighLightText(String text) {
        if(!TextUtils.isEmpty(text)) {
            // replaceChars maps each character to exactly one, so indices in replacedString line
            // up with those in text.
            String replacedString = replaceChars(text);
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(searchContent)) {
                int startIndex = -1;
                // Example: text "Burger Hut" with query "bur" starts with the query, so startIndex
                // is 0 and "Bur" is colored.
                if (text.toLowerCase().startsWith(searchContent.toLowerCase())) {
                    startIndex = text.toLowerCase().indexOf(searchContent.toLowerCase());
                } else {
                    // Match at a word start: skip the "_" that replaced the separator
                    startIndex = replacedString.toLowerCase().indexOf("_" + searchContent.toLowerCase());
                    // Example: text "Big Burger" with query "bur" gives "Big_Burger", where "_bur"
                    // is found at 3; adding 1 gives 4, the start of "Bur".
                    if (startIndex > -1) {
                        startIndex = startIndex + 1;
                    }
                }

                // Keeps the span end within the text before setSpan is called.
                if (startIndex > -1 && text.length() >= (startIndex + searchContent.length())) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                    spannableString.setSpan(colorSpan, startIndex, startIndex + searchContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
        // Returned for null or empty text.
        return SpannableString.valueOf("");
    }

    private String replaceChars(String strOrg){
        // Every character outside ASCII letters and digits, spaces included, becomes "_", which
        // marks a word boundary for the search in setHighLightText.
        Pattern pattern=Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher=pattern.matcher(strOrg);
        return matcher.replaceAll("_").trim();
    }

    /**
     * Holders read this field when a click happens, so it can be set before or after rows are
     * created.
     */
    public void setOnTopMatchesItemClickListner(RecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public class SearchSectionViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTextView;

        public SearchSectionViewHolder(View itemView) {
            super(itemView);

            sectionTextView = itemView.findViewById(R.id.activity_search_section_textview);
            AldanoUtils.applyFont(baseActivity, sectionTextView, R.font.opensans_semibold);
        }
    }

    public class TopMatchViewHolder extends RecyclerView.ViewHolder {

        TextView topmatchName;
        TextView typeNameTextView;
        ImageView topmatchIcon;

        public TopMatchViewHolder(View itemView) {
            super(itemView);
            topmatchName = (TextView) itemView.findViewById(R.id.search_activity_topmatch_textview);
            AldanoUtils.applyFont(baseActivity, topmatchName, R.font.opensans_regular);
            topmatchIcon = (ImageView) itemView.findViewById(R.id.search_activity_topmatch_imageview);
            typeNameTextView = (TextView) itemView.findViewById(R.id.search_activity_topmatch_type_textview);
            AldanoUtils.applyFont(baseActivity, typeNameTextView, R.font.opensans_regular);
            // Reports getLayoutPosition at click time, so the index follows any change in the
            // row's place; a null listener ignores the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecyclerViewItemClickListener(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public class ResturantViewHolder extends RecyclerView.ViewHolder {

        TextView resturantName;
        TextView cuisineTextView;
        TextView newResturantIcon;
        ImageView resturantImage;

        public ResturantViewHolder(View itemView) {
            super(itemView);
            resturantName = itemView.findViewById(R.id.search_activity_resturant_name_textview);
            AldanoUtils.applyFont(baseActivity, resturantName, R.font.opensans_semibold);
            resturantImage = itemView.findViewById(R.id.search_activity_resturant_image);
            cuisineTextView = itemView.findViewById(R.id.search_activity_resturant_cuisine_textview);
            AldanoUtils.applyFont(baseActivity, cuisineTextView, R.font.opensans_regular);
            newResturantIcon = itemView.findViewById(R.id.search_activity_resturant_new_text);
            AldanoUtils.applyFont(baseActivity, newResturantIcon, R.font.opensans_semibold);

            // Uses the same click path as top-match rows, so the listener tells them apart only by
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecyclerViewItemClickListener(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
