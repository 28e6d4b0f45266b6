/*
 * Lists group-buy orders, each row showing spots left, a description, a join button and an
 * optional live countdown. customInit attaches the join listener once per holder; it reads the
 * itemData field that showData refreshes on each bind. The listener forwards the order id to the
 * TermsConditionsCallBack with the action "click_join_group". showData cancels the holder's
 * running CountDownTimer before starting a new one from the order's f_time. The timer updates the
 * time text every second through timeConversion, and on finish hides that text and enables the
 * join button.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.bradetia.callbacks.TermsConditionsCallBack;
import com.aldano.component.basiclib.bean.GroupBuyOrderBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import app.util.DateUtils;

public class GroupBuyAdapter extends BaseRecycleAdapter<GroupBuyOrderBean.Result.GroupOrdersResult> {

    /**
     * Used to format the spots-left string resource and the day label in timeConversion.
     */
    private Context context;
    /**
     * Receives join clicks; the adapter does nothing else on a click.
     */
    private TermsConditionsCallBack termsCallBack;

    public GroupBuyAdapter(Context context, TermsConditionsCallBack termsCallBack) {
        this.context = context;
        this.termsCallBack = termsCallBack;
        registerViewHolder(0, this, GroupViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class GroupViewHolder extends BaseViewHolder<GroupBuyOrderBean.Result.GroupOrdersResult> {

        private TextView leftNum, startedCustomer, joinBtn,timeTv;
        /**
         * Holds the row bound most recently, so the single listener set in customInit acts on the
         * current order after the holder is recycled.
         */
        private GroupBuyOrderBean.Result.GroupOrdersResult itemData;

        /**
         * At most one timer per holder; each bind replaces it.
         */
        private CountDownTimer countDownTimer;

        private GroupViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_group_buy_groups_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            leftNum = parentView.findViewById(R.id.group_buy_item_lef_num);
            startedCustomer = parentView.findViewById(R.id.group_buy_item_started_customer);
            joinBtn = parentView.findViewById(R.id.group_buy_item_join_group);
            timeTv = parentView.findViewById(R.id.group_buy_item_left_time);
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the first showData have no order and are ignored.
                    if (itemData != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("group_buy_id", itemData.getId());
                        termsCallBack.onGroupBuyClick("click_join_group", mBundle);
                    }
                }
            });
        }

        @Override
        public void showData(int position, GroupBuyOrderBean.Result.GroupOrdersResult itemData) {
            this.itemData = itemData;

            // When remain_num is null the spots-left text is not touched, so it keeps any earlier
            // value.
            if (itemData.getRemain_num() != null){
                leftNum.setText(context.getString(R.string.bradetia_spot_left,String.valueOf(itemData.getRemain_num())));
            }
            startedCustomer.setText(itemData.getRemain_desc());

            // Holders are reused for other orders, and a timer left running would keep writing the
            // old order's countdown into this row.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // An empty or "0" f_time means no countdown is started for this order.
            if (!TextUtils.isEmpty(itemData.getF_time()) && !"0".equals(itemData.getF_time())){
                long now = DateUtils.getCurrentTime();
                // f_time is multiplied by 1000 and subtracted from DateUtils.getCurrentTime(), so
                // dis is the milliseconds left; for example, an f_time 600 seconds ahead gives dis
                // = 600000.
                long mNetTime = Long.parseLong(itemData.getF_time()) * 1000;
                long dis = mNetTime - now;
                timeTv.setVisibility(View.VISIBLE);
                // The previous timer of this view is cancelled above, so only one timer updates it.
                countDownTimer = new CountDownTimer(dis,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the sub-second part; 5999 ms left is formatted as
                        // 5 seconds.
                        timeTv.setText(timeConversion(millisUntilFinished/1000));
                    }

                    @Override
                    public void onFinish() {
                        timeTv.setVisibility(View.GONE);
                        joinBtn.setEnabled(true);
                    }
                }.start();
            }
        }

        // Formats the remaining seconds as a countdown text (days, hh:mm:ss).
        public String timeConversion(long totalSeconds) {

            final long MINUTES_IN_AN_HOUR = 60;
            final long SECONDS_IN_A_MINUTE = 60;


            // Seconds within the current hour; a day is a whole number of hours, so this also
            // holds after whole days are removed. For example, 90061 gives 90061 % 3600 = 61,
            // later split into 1 minute and 1 second.
            long seconds = totalSeconds % (SECONDS_IN_A_MINUTE * MINUTES_IN_AN_HOUR);
            long minutes = 0;
            long hour = 0;
            long days = 0;



            // Whole days come first; 90061 gives days = 1 and remain_second = 3661.
            if (totalSeconds >= 24 * 60 * 60){
                days = totalSeconds / (24 * 60 * 60);
                if (totalSeconds % (24 * 60 * 60) != 0){
                    long remain_second = totalSeconds - (days * 24 * 60 * 60) ;

                    // With at least an hour left over, hours come from remain_second and minutes
                    // and seconds from the in-hour value. For 3661 this gives 1, 1 and 1,
                    // formatted as "1" + day label + "01:01:01".
                    if (remain_second >= 1 * 60 * 60 && remain_second < 24 * 60 * 60){
                        hour = remain_second / (60 * 60);
                        if (seconds != 0) {
                            if (seconds >= 60){
                                minutes = seconds / 60;
                                seconds = seconds - (minutes * 60);
                                if (seconds == 0){
                                    seconds = 0;
                                }
                            }else if (seconds < 60){
                                minutes = 0;
                            }else {
                                minutes = 0;
                                seconds = 0;
                            }
                        }else {
                            minutes = 0;
                            seconds = 0;
                        }
                    }else if (remain_second < 1 * 60 * 60){
                        minutes = remain_second / 60;
                        seconds = remain_second - (minutes * 60);
                        if (seconds == 0){
                            hour = 0;
                            seconds = 0;
                        }else {
                            hour = 0;
                        }
                    }else {
                        hour = 0;
                        minutes = 0;
                        seconds = 0;
                    }
                }else {
                    hour = 0;
                    minutes = 0;
                    seconds = 0;
                }
            }else if (totalSeconds >= 1 * 60 * 60 && totalSeconds < 24 * 60 * 60){
                hour = totalSeconds / (60 * 60);
                if (seconds != 0) {
                    if (seconds >= 60){
                        minutes = seconds / 60;
                        seconds = seconds - (minutes * 60);
                        if (seconds == 0){
                            seconds = 0;
                        }
                    }else if (seconds < 60){
                        minutes = 0;
                    }else {
                        minutes = 0;
                        seconds = 0;
                    }
                } else {
                    minutes = 0;
                    seconds = 0;
                }
            }else if (totalSeconds < 1 * 60 * 60){
                minutes = totalSeconds / 60;
                seconds = totalSeconds - (minutes * 60);
                if (seconds == 0){
                    hour = 0;
                    seconds = 0;
                }else {
                    hour = 0;
                }
            }else {
                minutes = 0;
                seconds = 0;
                hour = 0;
            }

            StringBuilder stringBuilder = new StringBuilder();

            // Days, hours and minutes pick their format when greater than 0; seconds alone must be
            // greater than 1, so 1 second or less yields an empty string.
            if (days > 0) {
                // The day count is followed directly by the day string resource, then zero-padded
                // hh:mm:ss with no separator in between.
                stringBuilder.append(days).append(context.getString(R.string.day)).append(hour >= 10 ? hour : "0" + hour)
                        .append(":")
                        .append(minutes >= 10 ? minutes : "0" + minutes)
                        .append(":")
                        .append(seconds >= 10 ? seconds : "0" + seconds);
            }else {
                if (hour > 0) {
                    stringBuilder.append(hour >= 10 ? hour : "0" + hour)
                            .append(":")
                            .append(minutes >= 10 ? minutes : "0" + minutes)
                            .append(":")
                            .append(seconds >= 10 ? seconds : "0" + seconds);
                }else if (minutes > 0) {
                    stringBuilder.append(minutes >= 10 ? minutes : "0" + minutes)
                            .append(":")
                            .append(seconds >= 10 ? seconds : "0" + seconds);
                } else if (seconds > 1) {
                    stringBuilder.append(seconds >= 10 ? seconds : "0" + seconds);
                }
            }


            // Returns whatever was built, which may be empty.
            return String.valueOf(stringBuilder);
        }
    }

}
