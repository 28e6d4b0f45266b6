/*
 * Lists seating sections for the seat-choosing activity, one row type for every entry. The
 * activity is both the click listener for rows and the context for colour lookups. Each bind shows
 * the section name, shows or hides a check mark from the item's checked flag, and greys out the
 * name when the status is 0.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aldano.bizreservation.activity.AldanoSeatingChooseActivity;
import com.aldano.bizlogin.bean.AldanoChooseSeatBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


public class AldanoChooseSeatAdapter extends BaseRecycleAdapter<AldanoChooseSeatBean.DATABean.ResultBean> {
    /**
     * Passed to setOnItemClickListener and used for ContextCompat colour lookups in showData.
     */
    public AldanoSeatingChooseActivity seatingActivity;

    public AldanoChooseSeatAdapter(@NonNull AldanoSeatingChooseActivity activity) {
        seatingActivity = activity;
        registerViewHolder(0, this, NormalViewHolder.class);
        // Row clicks go to the activity, so the activity must implement the listener type that
        // setOnItemClickListener accepts.
        setOnItemClickListener(seatingActivity);
    }

    @Override
    public int getDataItemViewType(int originalDataItemPosition) {
        return 0;
    }

    public class NormalViewHolder extends BaseViewHolder<AldanoChooseSeatBean.DATABean.ResultBean> {
        private TextView seatContent;
        private ImageView checkIcon;

        @Override
        public int createLayoutXml() {
            //引入你的item的layout
            return R.layout.bizreservation_activity_choose_seat_item;
        }
        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            seatContent = parentView.findViewById(R.id.seating_item_content);
            checkIcon = parentView.findViewById(R.id.seating_item_check_icon);
        }
        @Override
        public void showData(int position, AldanoChooseSeatBean.DATABean.ResultBean dataItem) {
            seatContent.setText(dataItem.getSection_name());
            // The icon is set in both branches, so a reused row never keeps a check mark from an
            // earlier item.
            if(dataItem.isChecked()){
                checkIcon.setVisibility(View.VISIBLE);
            }else{
                checkIcon.setVisibility(View.GONE);
            }
            // Status 0 gives the inactive grey colour; any other status gives black.
            if(dataItem.getStatus() == 0){
                seatContent.setTextColor(ContextCompat.getColor(seatingActivity,R.color.aldanoInactiveGrayEdge));
            }else{
                seatContent.setTextColor(ContextCompat.getColor(seatingActivity,R.color.aldanoBlack));
            }
        }
    }
}
