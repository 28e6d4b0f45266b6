/*
 * Shows birthday campaign tasks in a single-type list. Each row has a title, a logo, a circular
 * progress view and a "now / sum" label. When a task has progress data, the circle's maximum and
 * value come from it. When now equals sum, the logo switches from the in-progress image to the
 * completed image. The holder is static and keeps no adapter state; it loads images through the
 * logo view's own context.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.BirthdayCampaignBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.MyCircleProgress;


import app.glide.ImageViewLoader;
public class BirthdayCampaignAdapter extends BaseRecycleAdapter<BirthdayCampaignBean.DATABean.TaskListBean>{

    public BirthdayCampaignAdapter() {
        registerViewHolder(0, this, BirthdayCampaignItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int originalDataItemPosition) {

        return 0;
    }
    /**
     * Static, so it has no link to the adapter and gets its context from its own views.
     */
    public static class BirthdayCampaignItemViewHolder extends BaseViewHolder<BirthdayCampaignBean.DATABean.TaskListBean> {
        private ImageView ivCampaignLogo;
        private MyCircleProgress circleProgressCampaign;
        private TextView tvCampaignName;
        private TextView tvCampaignProgress;

        private BirthdayCampaignItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_birthday_campaign_recycle_item;
        }
        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            ivCampaignLogo = parentView.findViewById(R.id.iv_campaign_logo);
            circleProgressCampaign = parentView.findViewById(R.id.circle_progress_campaign);
            tvCampaignName = parentView.findViewById(R.id.tv_campaign_name);
            tvCampaignProgress = parentView.findViewById(R.id.tv_campaign_progress);
            // 10 is only the starting maximum; showData replaces it with the task's sum whenever
            // progress is present.
            circleProgressCampaign.setMax(10);
        }
        @Override
        public void showData(int viewType, final BirthdayCampaignBean.DATABean.TaskListBean bean) {
            tvCampaignName.setText(bean.getTitle());
            BirthdayCampaignBean.DATABean.TaskListBean.ProgressBean progress = bean.getProgress();
            BirthdayCampaignBean.DATABean.TaskListBean.ImageListBean image_list = bean.getImage_list();
            // When image_list is null, the URL stays null, and null is passed to the image loader.
            String campaignLogoUrl = image_list != null ? image_list.getIng(): null;
            if(progress != null){
                int progressValue = progress.getNow();
                int totalValue = progress.getSum();
                // The maximum is set before the progress value so the value is measured against
                // this task's sum; now 3 with sum 5 shows "3 / 5".
                circleProgressCampaign.setMax(totalValue);
                circleProgressCampaign.setProgress(progressValue);
                tvCampaignProgress.setText(String.format("%d / %d", progressValue, totalValue));
                // Show the completed logo once the task is finished
                if(progressValue == totalValue && image_list != null){
                    // Only exact equality switches the image: now 5 with sum 5 uses the completed
                    // image, while now 4 with sum 5 keeps the first URL.
                    campaignLogoUrl = image_list.getCom();
                }
            }
            // No corner radii and no placeholder are given, so both arguments are null.
            ImageViewLoader.loadImage(ivCampaignLogo.getContext(),campaignLogoUrl,ivCampaignLogo,null,null);
        }
    }
}
