/*
 * Draws the search filter screen as a recycler list with three row kinds, chosen per bean: section
 * headers, sort rows and filter rows. Each holder is registered with its view type in the
 * constructor and supplies its layout from createLayoutXml. A filter row shows an icon picked by
 * type, a summary of its selected sub-items and, for location filters, a seek bar with eight
 * radius steps. Moving that bar updates a floating label and the adapter-wide distance field.
 * Releasing it writes the distance into the bean stored in the seek bar's tag.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class ChoepSearchResultFilterAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterBean> {
    /**
     * The view type ids passed to registerViewHolder and returned by getDataItemViewType must stay
     * distinct so each row gets the right holder.
     */
    private final int DATA_ITEM_TYPE = 0;
    private final int SECTION_TYPE = 1;
    private final int SORT_TYPE = 2;
    /**
     * Holds the last radius value picked on any seek bar and is shared by all filter rows.
     * onProgressChanged sets it, and onStopTrackingTouch copies it into a bean.
     */
    private int distance;
    private Context context;

    public ChoepSearchResultFilterAdapter(Context context) {
        this.context = context;
        registerViewHolder(DATA_ITEM_TYPE, this, FilterItemViewHolder.class);
        registerViewHolder(SECTION_TYPE, this, SectionViewHolder.class);
        registerViewHolder(SORT_TYPE, this, SortItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The section title wins over the type name, so a bean with both a title and type
        // "sortItemType" is drawn as a header. The type comparison ignores case.
        AldanoSearchResultFilterBean bean = getItem(position);
        if (!TextUtils.isEmpty(bean.getSectionTitle())) {
            return SECTION_TYPE;
        } else {
            if ("sortItemType".equalsIgnoreCase(bean.getType_name())) {
                return SORT_TYPE;
            } else {
                return DATA_ITEM_TYPE;
            }
        }
    }

    /**
     * Binds a filter row: its icon, its summary of selections and, for location, the radius seek
     * bar.
     */
    private class FilterItemViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchResultFilterBean> {
        private TextView title, selected, distanceTextView, distanceRadiusTextView;
        private RelativeLayout distanceRadiusRelativeLayout;
        ImageView imageView;
        SeekBar radiusSeekBar;

        /**
         * Views are looked up once per holder. The seek bar listener is attached once here and
         * reaches the bean through the seek bar's tag, not a captured variable, so it still
         * follows the right bean after the holder is rebound.
         */
        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            imageView = itemView.findViewById(R.id.activity_search_result_filter_item_imageview);
            title = itemView.findViewById(R.id.activity_search_result_filter_textview);
            selected = itemView.findViewById(R.id.acivity_search_result_filter_selected_textview);
            distanceRadiusTextView = itemView.findViewById(R.id.activity_search_result_filter_item_distance_radius_textview);
            distanceRadiusRelativeLayout = itemView.findViewById(R.id.activity_search_result_filter_item_distance_radius_relativelayout);
            radiusSeekBar = itemView.findViewById(R.id.activity_search_result_filter_item_distance_radius_seekbar);
            distanceTextView = itemView.findViewById(R.id.activity_search_result_filter_item_distance_textview);
            AldanoUtils.applyFont(context, title, R.font.opensans_regular);
            AldanoUtils.applyFont(context, selected, R.font.opensans_bold);
            radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // move the distance label along with the thumb
                    int px = seekBar.getWidth() - seekBar.getThumbOffset() * 2;
                    // px is the track width minus the thumb offset at each end. For a bar 700 wide
                    // with thumb offset 20, px is 660, and progress 3 of 7 gives 660*3/7 = 282 by
                    // integer division, so the label goes to the bar's x plus 282 plus 10. The
                    // division needs a non-zero max, which showData sets to 7.
                    int pxProgress = px * progress / seekBar.getMax();
                    float x = seekBar.getX() + pxProgress + seekBar.getThumbOffset() / 2;
                    distanceTextView.setX(x);
                    // Steps 0 to 6 map to 500, 1000, 5000, 10000, 15000, 20000 and 25000, and step
                    // 7 maps to 0 with the "all" label. showData uses the same table in reverse.
                    switch (progress) {
                        case 0:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance1));
                            distance = 500;
                            break;
                        case 1:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance2));
                            distance = 1000;
                            break;
                        case 2:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance3));
                            distance = 5000;
                            break;
                        case 3:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance4));
                            distance = 10000;
                            break;
                        case 4:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance5));
                            distance = 15000;
                            break;
                        case 5:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance6));
                            distance = 20000;
                            break;
                        case 6:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance7));
                            distance = 25000;
                            break;
                        case 7:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_all));
                            distance = 0;
                            break;
                    }
                    // The last step, meaning no radius limit, is drawn grey and regular; every
                    // other step is drawn black and semibold, on both labels.
                    if (progress == 7) {
                        distanceTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoLightGrey));
                        AldanoUtils.applyFont(context, distanceTextView, R.font.opensans_regular);
                        distanceRadiusTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoLightGrey));
                        AldanoUtils.applyFont(context, distanceRadiusTextView, R.font.opensans_regular);
                    } else {
                        distanceTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        AldanoUtils.applyFont(context, distanceTextView, R.font.opensans_semibold);
                        distanceRadiusTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        AldanoUtils.applyFont(context, distanceRadiusTextView, R.font.opensans_semibold);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The tag is set in showData, so the value lands in the bean the row currently
                    // shows. distance is whatever onProgressChanged last wrote to the shared
                    // field.
                    Object tag = seekBar.getTag();
                    if (tag != null && tag instanceof AldanoSearchResultFilterBean) {
                        AldanoSearchResultFilterBean filterBean = (AldanoSearchResultFilterBean) tag;
                        filterBean.setFilterDistance(distance);
                    }
                }
            });
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_search_result_filter_item_layout;
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean data) {
            // Records the adapter position on the bean at each bind.
            data.setIndex(position);
            String name = data.getName();
            // Icons and the radius block are updated only for beans with a name. A bean with an
            // empty name keeps what the recycled row last showed in those views.
            if (!TextUtils.isEmpty(name)) {
                // The radius block is hidden first and shown again only for a location filter that
                // has a location name.
                distanceRadiusRelativeLayout.setVisibility(View.GONE);
                title.setText(name);
                String type = data.getType_name();
                if ("location".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_locationpin_black));
                    if (!TextUtils.isEmpty(data.getLocationName())) {
                        distanceRadiusRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    // The tag links later seek bar releases back to this bean.
                    radiusSeekBar.setTag(data);
                    // Progress is reset to 0 before the max is set to 7, then moved to the step
                    // for the saved distance. A saved distance not in the table leaves the bar at
                    // step 0 and the label text unchanged. A setProgress that changes the value
                    // also fires onProgressChanged, which rewrites the shared distance field.
                    radiusSeekBar.setProgress(0);
                    radiusSeekBar.setMax(7);
                    switch (data.getFilterDistance()) {
                        case 500:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance1));
                            radiusSeekBar.setProgress(0);
                            break;
                        case 1000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance2));
                            radiusSeekBar.setProgress(1);
                            break;
                        case 5000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance3));
                            radiusSeekBar.setProgress(2);
                            break;
                        case 10000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance4));
                            radiusSeekBar.setProgress(3);
                            break;
                        case 15000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance5));
                            radiusSeekBar.setProgress(4);
                            break;
                        case 20000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance6));
                            radiusSeekBar.setProgress(5);
                            break;
                        case 25000:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_distance7));
                            radiusSeekBar.setProgress(6);
                            break;
                        case 0:
                            distanceTextView.setText(context.getString(R.string.search_result_filter_all));
                            radiusSeekBar.setProgress(7);
                            break;
                    }
                } else if ("PRICE".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_price));
                } else if ("CREDIT CARD DEALS".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_creditcard_deals));
                } else if ("PROMOTIONS".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_serves));
                } else if ("MICHELIN STAR RATING".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_michelin));
                } else if ("CUISINE".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_meals_black));
                } else if ("SERVES".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_promotions));
                } else if ("Aldano Guides".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_guides));
                } else if ("Area".equalsIgnoreCase(type)) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_locationpin_black));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_search_result_filter_default));
                }
            }
            // Selected sub-item names are joined with ", ". With A and B selected, the builder
            // holds "A, B, " and the last two characters are cut to give "A, B".
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = data.getList();
            // With a null list, the summary view stays as the recycled row left it.
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : list) {
                    if (itemBean.isSelected()) {
                        sb.append(itemBean.getName());
                        sb.append(", ");
                    }
                }
                // A non-empty location name takes priority over the joined names and is shown in
                // blue bold.
                String locationName = data.getLocationName();
                if (!TextUtils.isEmpty(locationName)) {
                    selected.setText(locationName);
                    selected.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlue));
                    AldanoUtils.applyFont(context, selected, R.font.opensans_bold);
                    selected.setVisibility(View.VISIBLE);
                } else {
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 2, sb.length());
                        selected.setText(sb.toString());
                        selected.setVisibility(View.VISIBLE);
                    } else {
                        if (sb.length() == 0) {
                            selected.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Binds a sort row: it records the position on the bean and shows the bean's name.
     */
    private class SortItemViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchResultFilterBean> {
        private TextView filterSortTextView;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            filterSortTextView = itemView.findViewById(R.id.activity_search_result_filter_sort_item_textview);
            AldanoUtils.applyFont(context, filterSortTextView, R.font.opensans_regular);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_search_result_filter_sort_item_layout;
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean data) {
            data.setIndex(position);
            filterSortTextView.setText(data.getName());
        }
    }

    /**
     * Binds a header row. getDataItemViewType sends only beans with a non-empty section title
     * here, so on that path the title is always set.
     */
    public class SectionViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchResultFilterBean> {
        TextView sectionView;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            sectionView = itemView.findViewById(R.id.activity_search_result_filter_section_textview);
            AldanoUtils.applyFont(context, sectionView, R.font.opensans_bold);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_search_result_filter_item_section;
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean data) {
            String title = data.getSectionTitle();
            if (!TextUtils.isEmpty(title)) {
                sectionView.setText(title);
            }
        }
    }
}
