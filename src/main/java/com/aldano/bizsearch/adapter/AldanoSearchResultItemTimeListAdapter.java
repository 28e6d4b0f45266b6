/*
 * Shows a search result's time slots as a horizontal list of cells and adds one extra "more
 * timings" cell after the real slots. updateTimeslots stores the result bean, adds a marker slot
 * to the end of the bean's own list if the list does not already end with one, and passes that
 * list to the base adapter. getDataItemViewType gives the marker type 1 and every other slot type
 * 0, which match the two holders registered in the constructor. TimeListViewHolder formats each
 * slot's epoch-seconds time in the cached city timezone and styles the cell by availability.
 * MoreTimingViewHolder only shows a fixed label.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

import app.cache.CityCache;
import app.config.R;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

public class AldanoSearchResultItemTimeListAdapter extends BaseRecycleAdapter<AldanoSearchResultItemBean.Timeslots> {


    /**
     * The holders below use this context to resolve the label string and the text colours.
     */
    public Context context;

    /**
     * Holds the bean from the most recent updateTimeslots call and stays null until that call is
     * made.
     */
    public AldanoSearchResultItemBean searchResult;

    public AldanoSearchResultItemTimeListAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, TimeListViewHolder.class);
        registerViewHolder(1, this, MoreTimingViewHolder.class);
    }


    /**
     * The marker is added to the list that the bean returns, so the bean's own time slot list
     * grows by one element.
     */
    public void updateTimeslots(AldanoSearchResultItemBean aldanoSearchResultItemBean){
        this.searchResult = aldanoSearchResultItemBean;
        List<AldanoSearchResultItemBean.Timeslots> timeslots = aldanoSearchResultItemBean.getTimeslots();
        // The list must not be empty: with zero slots, size() - 1 is -1 and get throws before
        // anything is shown.
        AldanoSearchResultItemBean.Timeslots lastItem = timeslots.get(timeslots.size() - 1);
        // Checking the last element keeps a second call with the same bean from adding a second
        // marker.
        if (!lastItem.isMoreTimingType()){
            AldanoSearchResultItemBean.Timeslots moreTiming = new AldanoSearchResultItemBean.Timeslots();
            moreTiming.setMoreTimingType(true);
            timeslots.add(moreTiming);
        }


        setItems(timeslots);
    }

    public AldanoSearchResultItemBean getSearchResult() {
        return searchResult;
    }

    public class MoreTimingViewHolder extends BaseViewHolder<AldanoSearchResultItemBean.Timeslots> {

        private TextView moreTimeBtn;

        private MoreTimingViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_search_result_timeslot_more_time_item_layout;
        }

        @Override
        public void customInit(View root) {
            super.customInit(root);
            moreTimeBtn = (TextView) root.findViewById(R.id.restaurant_more_timings_textview);
        }

        @Override
        public void showData(int position, AldanoSearchResultItemBean.Timeslots aldanoSearchResultItemBean) {
            moreTimeBtn.setText(AldanoSearchResultItemTimeListAdapter.this.context.getString(R.string.more_timings));
        }

    }

    public class TimeListViewHolder extends BaseViewHolder<AldanoSearchResultItemBean.Timeslots> {

        private TextView time;
        private TextView dollars;
        private LinearLayout timeLayout;

        private TimeListViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_result_item_time_list_item_layout;
        }

        @Override
        public void customInit(View root) {
            super.customInit(root);
            time = (TextView)root.findViewById(R.id.activity_search_result_timeslout_title);
            dollars = (TextView)root.findViewById(R.id.activity_search_result_timeslout_discount);
            timeLayout = (LinearLayout)root.findViewById(R.id.time_item_layout);
        }

        @Override
        public void showData(int position,AldanoSearchResultItemBean.Timeslots aldanoSearchResultItemBean) {
            setFormatedTimeTextView(aldanoSearchResultItemBean);
        }

        /**
         * Holders are reused for different slots, so every branch sets visibility and enabled
         * state explicitly rather than relying on the values a view had before.
         */
        private void setFormatedTimeTextView(AldanoSearchResultItemBean.Timeslots aldanoSearchResultItemBean) {

            String timeSlotTime = aldanoSearchResultItemBean.getTime();
            // A slot with no time hides the whole cell, and the badge is left as it was.
            if (TextUtils.isEmpty(timeSlotTime)) {
                timeLayout.setVisibility(View.GONE);
                return;
            } else {
                timeLayout.setVisibility(View.VISIBLE);
            }

            try {
                String ID=CityCache.getInstance().getTimezone();

                // The server time is in seconds. For example, "1700000000" becomes 1700000000000
                // ms before it is formatted as an hour and minute with AM/PM in the city's
                // timezone.
                long timeInMillis = NumberUtils.parseLong(timeSlotTime) * 1000L;

                String timereal= DateUtils.formatTime(timeInMillis,"h:mm a",ID);

                time.setText(timereal);


                // available 1 means this time slot can be selected
                if (aldanoSearchResultItemBean.getAvailable() == 1) {

                    time.setTextColor(ContextCompat.getColor(AldanoSearchResultItemTimeListAdapter.this.context, R.color.aldanoBlack));

                    timeLayout.setEnabled(true);
                    // A badge is shown only when the slot has details with a non-empty display
                    // title. Its background is red when the product type is exactly "Promo Code"
                    // and orange for any other type.
                    AldanoSearchResultItemBean.DetailsInTimeSlot details = aldanoSearchResultItemBean.getDetails();
                    if (details != null && !TextUtils.isEmpty(details.getDisplay_title())) {
                        dollars.setVisibility(View.VISIBLE);
                        dollars.setText(details.getDisplay_title());
                        if (TextUtils.equals(details.getProduct_type(),"Promo Code")) {
                            dollars.setBackgroundResource(R.drawable.around_bg_red_20r);
                        } else {
                            dollars.setBackgroundResource(R.drawable.around_bg_orange_20r);
                        }
                    } else {
                        // INVISIBLE keeps the badge's space in the layout, unlike GONE, so cells
                        // with and without a badge have the same size.
                        dollars.setVisibility(View.INVISIBLE);
                    }

                } else {

                    time.setTextColor(ContextCompat.getColor(AldanoSearchResultItemTimeListAdapter.this.context, R.color.aldanoMiddleLightGrey));

                    timeLayout.setEnabled(false);
                    dollars.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                // A parse or format failure is logged and then ignored, so the cell keeps whatever
                // was set before the failure, including its VISIBLE state.
                LogUtils.logThrowable(e);
            }

        }
    }


    /**
     * The returned keys must match the types registered in the constructor: 1 selects
     * MoreTimingViewHolder and 0 selects TimeListViewHolder.
     */
    @Override
    public int getDataItemViewType(int position) {
        if (getItem(position).isMoreTimingType())
            return 1;

        return 0;
    }
}
