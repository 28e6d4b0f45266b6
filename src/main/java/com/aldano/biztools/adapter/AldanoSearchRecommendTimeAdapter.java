/*
 * Shows recommended booking times in a recycler list with two row layouts, picked per item by its
 * data type: 0 gets a plain time cell and 1 gets a custom-time cell that also has a notice line.
 * Both holders read the shared selectedIndex, so setSelectedIndex rebinds every row to move the
 * highlight. Each row maps three facts onto Android view states: being the selected position onto
 * activated, isEnable onto enabled, and isErrorTime onto selected.
 */
package com.aldano.biztools.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoSearchRecommendTimeAdapter extends BaseRecycleAdapter<AldanoSelectDateTimeBean> {

    /**
     * Adapter position of the highlighted row; -1 matches no position, so nothing starts
     * highlighted.
     */
    private int selectedIndex = -1;

    public AldanoSearchRecommendTimeAdapter(Activity activity) {
        // One holder class is registered per view type, and only types 0 and 1 have a holder here.
        addViewHolder(0, this, RecommendTimeViewHolder.class);
        addViewHolder(1, this, RecommendCustomTimeViewHolder.class);
    }

    @Override
    protected int getViewType(int position) {
        // The item's own dataType picks the layout, so a bean with dataType 1 is drawn by
        // RecommendCustomTimeViewHolder.
        return getItem(position).getDataType();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds all rows, since both the old and the new highlighted row have to redraw their
        // activated state.
        notifyDataSetChanged();
    }

    private class RecommendTimeViewHolder extends BaseViewHolder<AldanoSelectDateTimeBean> {
        private TextView timeTextView;
        private RelativeLayout timeLayout;

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_search_partysize_recommend_time_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            timeLayout = view.findViewById(R.id.datatime_time_layout);
            timeTextView = view.findViewById(R.id.datetime_time_textview);
            ImageLoader.applyTextStyle(true, timeTextView);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean data) {

            // Recycled holders get every state set on each bind, so a row that was highlighted
            // before is cleared here once its position no longer equals selectedIndex.
            timeTextView.setActivated(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);

            timeLayout.setEnabled(data.isEnable());
            timeTextView.setEnabled(data.isEnable());

            timeTextView.setText(data.getOtpTitle());
            // The error flag drives the selected state, not the highlight, so a row can be
            // activated and selected at once, for example highlighted position 2 whose item has
            // isErrorTime true.
            timeTextView.setSelected(data.isErrorTime());
            timeLayout.setSelected(data.isErrorTime());
        }
    }

    private class RecommendCustomTimeViewHolder extends BaseViewHolder<AldanoSelectDateTimeBean> {
        private TextView timeTextView;
        private RelativeLayout timeLayout;
        private TextView timeNotice;
        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_search_partysize_datetime_custom_selected_time_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            timeNotice = view.findViewById(R.id.date_time_custom_notice);
            timeTextView = view.findViewById(R.id.datetime_time_custom_time);
            timeLayout = view.findViewById(R.id.datatime_time_custom_layout);
            ImageLoader.applyTextStyle(true, timeNotice,timeTextView);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean data) {
            // Same state mapping as the plain cell, also applied to the notice view so all three
            // views change together.
            String timeStr =data.getOtpTitle();
            timeTextView.setText(timeStr);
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
    }
}
