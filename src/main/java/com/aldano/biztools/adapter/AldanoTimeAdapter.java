/*
 * Lists bookable time slots as one-line cells and can lay a shimmer loading effect over their
 * text. Each slot's timestamp is formatted with pattern h:mma in the time zone read from
 * AppSettingsManager once, in the constructor. The highlight is kept by timestamp rather than by
 * position, so it follows the slot if rows shift, and setSelectedTimeStamp rebinds all rows to
 * redraw it. Every holder adds its text view to the shared shimmer effect when it is created, and
 * startShimmer and stopShimmer switch that effect along with the flag that isShimmering reports.
 */
package com.aldano.biztools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

import com.aldano.biztools.bean.AldanoBookingTimeBean;
import com.aldano.component.storeage.preferences.AppSettingsManager;
import app.util.DateUtils;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.fiftyshadesof.FiftyShadesOf;

public class AldanoTimeAdapter extends BaseRecycleAdapter<AldanoBookingTimeBean> {

    /**
     * Fixed at construction, so a later change to the app's time zone setting is not seen by this
     * adapter.
     */
    private final String timeZoneId;

    private FiftyShadesOf shimmerEffect;
    private boolean shimmering = false;

    /**
     * -1 means no slot is highlighted.
     */
    private long selectedTimeStamp = -1;

    public AldanoTimeAdapter(Context context) {
        shimmerEffect = FiftyShadesOf.with(context);
        addViewHolder(0, this, TimeViewHolder.class);
        timeZoneId = AppSettingsManager.getInstance().getTimeZoneId();
    }

    public void stopShimmer(){
        shimmering = false;
        shimmerEffect.reset();
    }

    public boolean isShimmering() {
        return shimmering;
    }

    public void setSelectedTimeStamp(long selectedTimeStamp) {
        // 0 is stored as -1, so passing 0 clears the highlight and a slot whose timestamp is 0
        // does not compare equal afterwards.
        this.selectedTimeStamp = selectedTimeStamp == 0 ? -1 : selectedTimeStamp;
        notifyDataSetChanged();
    }

    public void startShimmer() {
        shimmering = true;
        shimmerEffect.apply();
    }


    @Override
    protected int getViewType(int position) {
        return 0;
    }

    public class TimeViewHolder extends BaseViewHolder<AldanoBookingTimeBean> {

        private RelativeLayout timeLayout;
        private TextView timeTextView;
        private TextView addOneDayTextView;

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            timeLayout = view.findViewById(R.id.datatime_time_layout);
            timeTextView = view.findViewById(R.id.datetime_time_textview);
            addOneDayTextView = view.findViewById(R.id.datetime_add_one_day_textview);
            // The cast expects timeLayout's layout params to be RelativeLayout params; the width
            // is forced to fill the row whatever the item layout declares.
            RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
            timeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            timeLayout.setLayoutParams(timeLayoutParams);
            // Runs once per created holder, adding this holder's text view to the views the
            // shimmer acts on.
            shimmerEffect.include(timeTextView);
            ImageLoader.applyTextStyle(true, timeTextView);
        }

        @Override
        public void showData(int position, AldanoBookingTimeBean data) {
            final long timeStamp = data.getTimeStamp();
            String dateString = DateUtils.formatTime(timeStamp, "h:mma", timeZoneId);
            timeTextView.setActivated(selectedTimeStamp == timeStamp);
            timeLayout.setActivated(selectedTimeStamp == timeStamp);
            // An empty format result is replaced by a run of spaces, so the text view still holds
            // blank text.
            if (TextUtils.isEmpty(dateString)) {
                dateString = "       ";
            }
            timeTextView.setText(dateString);
            // Both branches set visibility because holders are recycled; without the else, a
            // reused cell would keep showing the tomorrow label from an earlier slot.
            if (data.isTomorrow()) {
                addOneDayTextView.setVisibility(View.VISIBLE);
            } else {
                addOneDayTextView.setVisibility(View.GONE);
            }
        }
    }
}
