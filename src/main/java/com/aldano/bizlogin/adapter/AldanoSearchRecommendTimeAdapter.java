/*
 * Shows pickable time slots in two layouts: a plain time chip and a custom-time chip with an extra
 * notice label. Each bean reports its own view type through getDataType, which must be 0 or 1 to
 * reach one of the two registered holders. Both holders map the same three flags onto view states:
 * activated marks the selected index, enabled follows isEnable, and the selected state marks
 * isErrorTime, so the layout drawables decide how each combination looks. setSelectedIndex rebinds
 * all rows so that only one stays activated.
 */
package com.aldano.bizlogin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import app.util.AppUtils;

public class AldanoSearchRecommendTimeAdapter extends BaseRecycleAdapter<AldanoSelectDateTimeBean> {

    /**
     * -1 leaves every row unactivated, since positions start at 0.
     */
    private int selectedIndex = -1;
    private Activity activity;

    public  AldanoSearchRecommendTimeAdapter(Activity activity){
        this.activity = activity;
        registerViewHolder(0, this, RecommendTimeViewHolder.class);
        registerViewHolder(1, this, RecommendCustomTimeViewHolder.class);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getDataItemViewType(int position) {
        // There is no fallback here: a type other than 0 or 1 has no holder registered by this
        // adapter.
        return getItem(position).getDataType();
    }

    public class RecommendTimeViewHolder extends BaseViewHolder<AldanoSelectDateTimeBean> {

        private TextView timeTextView;
        private RelativeLayout timeLayout;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            timeLayout = view.findViewById(R.id.datatime_time_layout);
            timeTextView = view.findViewById(R.id.datetime_time_textview);
            AppUtils.setBold(true, timeTextView);
        }

        @Override
        public void showData(final int position, final AldanoSelectDateTimeBean data) {
            // Every state is set on each bind, in both directions, because recycled holders keep
            // the states of the row they showed before.
            timeTextView.setActivated(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);
            timeLayout.setEnabled(data.isEnable());
            timeTextView.setEnabled(data.isEnable());
            timeTextView.setText(data.getOtpTitle());
            timeTextView.setSelected(data.isErrorTime());
            timeLayout.setSelected(data.isErrorTime());

        }

        private RecommendTimeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_search_partysize_recommend_time_item;
        }
    }

    public class RecommendCustomTimeViewHolder extends BaseViewHolder<AldanoSelectDateTimeBean> {

        private TextView timeTextView;
        private RelativeLayout timeLayout;
        private TextView timeNotice;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            timeNotice = view.findViewById(R.id.date_time_custom_notice);
            timeTextView = view.findViewById(R.id.datetime_time_custom_time);
            timeLayout = view.findViewById(R.id.datatime_time_custom_layout);
            // Both the notice and the time text are bold, while the plain holder bolds only the
            // time.
            AppUtils.setBold(true, timeNotice,timeTextView);
        }

        @Override
        public void showData(final int position, final AldanoSelectDateTimeBean data) {


            String showTime = data.getOtpTitle();


            timeTextView.setText(showTime);
            // The notice label gets the same three states as the time and the frame, so the whole
            // chip changes together.
            timeTextView.setActivated(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);
            timeNotice.setActivated(position == selectedIndex);
            timeLayout.setEnabled(data.isEnable());
            timeTextView.setEnabled(data.isEnable());
            timeNotice.setEnabled(data.isEnable());
            timeTextView.setSelected(data.isErrorTime());
            timeNotice.setSelected(data.isErrorTime());
            timeLayout.setSelected(data.isErrorTime());
        }

        private RecommendCustomTimeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_search_partysize_datetime_custom_selected_time_item;
        }
    }
}
