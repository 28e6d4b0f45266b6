/*
 * Shows a search filter list mixing section headers with filter rows. An item with a non-empty
 * section title becomes a header row (sectionType), and every other item becomes a filter row
 * (itemType). A filter row shows an icon chosen from its type name, its name, and the comma-joined
 * names of its selected options.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

import app.config.R;

import app.util.AppUtils;

public class AldanoSearchResultFilterAdapter
        extends BaseRecycleAdapter<AldanoSearchResultFilterBean> {
    public Context context;
    /**
     * These view type ids are passed to registerViewHolder in the constructor and returned by
     * getDataItemViewType, so the two must stay distinct.
     */
    public int itemType = 0;
    public int sectionType = 1;

    public AldanoSearchResultFilterAdapter(Context context) {
        this.context = context;

        registerViewHolder(itemType, AldanoSearchResultFilterAdapter.this, FilterItemViewHolder.class);
        registerViewHolder(sectionType, AldanoSearchResultFilterAdapter.this, SectionViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        // The row type depends only on whether the section title is empty, not on any other field
        // of the item.
        String sectionTitle = getItem(position).getSectionTitle();
        if (!TextUtils.isEmpty(sectionTitle)) {
            return sectionType;
        } else {
            return itemType;
        }
    }

    public class FilterItemViewHolder
            extends BaseViewHolder<AldanoSearchResultFilterBean> {
        private TextView filterName;
        private TextView filterSelectedName;
        private ImageView filterIcon;

        private FilterItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_fragment_filter_item_layout;
        }

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            filterName = convertView.findViewById(R.id.filter_name);
            filterSelectedName = convertView.findViewById(R.id.filter_selected_names);
            filterIcon = convertView.findViewById(R.id.filter_icon_imageview);
        }

        @Override
        public void showData(int position, final AldanoSearchResultFilterBean data) {
            setItemIcon(filterIcon, data);
            filterName.setText(data.getName());
            setSelectedFilters(data);
        }

        /**
         * The check is on the name, but the icon is chosen by type name, compared without regard
         * to case. If the name is empty, the image view is left as it was.
         */
        private void setItemIcon(ImageView view, AldanoSearchResultFilterBean data) {
            if (!TextUtils.isEmpty(data.getName())) {
                String name = data.getType_name();
                // Both "location" and "Area" map to the same pin icon.
                if ("location".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.activity_search_result_filter_locationpin_black));
                } else if ("PRICE".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.price_icon_black));
                } else if ("CREDIT CARD DEALS".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.credit_card_black));
                } else if ("PROMOTIONS".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.flash_icon_black));
                } else if ("MICHELIN STAR RATING".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.rate_app_icon));
                } else if ("CUISINE".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.activity_search_result_filter_meals_black));
                } else if ("SERVES".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.serves_black));
                } else if ("Aldano Guides".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.book_black));
                } else if ("Area".equalsIgnoreCase(name)) {
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.activity_search_result_filter_locationpin_black));
                } else {
                    // Any type name not listed above falls back to the box icon.
                    view.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.box_black));
                }
            }
        }

        /**
         * Joins the names of selected options with commas. If the item's list is null or empty,
         * the selected-names view is not touched and keeps whatever it showed before.
         */
        private void setSelectedFilters(AldanoSearchResultFilterBean item) {
            if (item == null) {
                return;
            }

            StringBuilder selectedFilters = new StringBuilder("");
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItems = item.getList();
            if (filterItems != null && !filterItems.isEmpty()) {
                int size = filterItems.size();
                for (int j = 0; j < size; j++) {
                    AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItem = filterItems.get(j);
                    if (filterItem.isSelected()) {
                        // Each name is followed by a comma: selecting "$" and "$$" builds "$,$$,"
                        // before the last comma is removed.
                        selectedFilters.append(filterItem.getName()).append(",");
                    }
                }

                if (!TextUtils.isEmpty(selectedFilters)) {
                    // The builder is non-empty only after at least one append, so a comma is
                    // always there to delete, leaving "$,$$".
                    selectedFilters.deleteCharAt(selectedFilters.lastIndexOf(","));
                    filterSelectedName.setText(selectedFilters.toString());
                    filterSelectedName.setVisibility(View.VISIBLE);
                } else {
                    filterSelectedName.setText("");
                    // With nothing selected, the text is cleared and the view removed from the
                    // layout so the row shows no empty line.
                    filterSelectedName.setVisibility(View.GONE);
                }
            }
        }
    }


    public class SectionViewHolder
            extends BaseViewHolder<AldanoSearchResultFilterBean> {

        public TextView sectionView;

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_search_result_filter_item_section;
        }

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            sectionView = convertView.findViewById(R.id.activity_search_result_filter_section_textview);
            // The bold font is applied once per holder in customInit rather than on every bind.
            AppUtils.setTypeface(context, sectionView, AldanoConstant.opensansBoldFont);
        }

        @Override
        public void showData(int position, final AldanoSearchResultFilterBean data) {
            String section = data.getSectionTitle();
            // Header rows are created only for items with a non-empty section title, so in
            // practice the text is always set here.
            if(!TextUtils.isEmpty(section)){
                sectionView.setText(section);
            }
        }

    }
}
