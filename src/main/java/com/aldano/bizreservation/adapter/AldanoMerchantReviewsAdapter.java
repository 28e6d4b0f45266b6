/*
 * Binds each review entry to one row layout, showing its title, author, text, date and a rating
 * image loaded from a URL. There is a single view type, registered as 0 in the constructor.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.glide.ImageViewLoader;
public class AldanoMerchantReviewsAdapter extends BaseRecycleAdapter<ReviewsBean.ReviewListBean> {
    @Override
    public int getDataItemViewType(int position) {
        // Matches the single view type 0 registered in the constructor.
        return 0;
    }

    /**
     * Static, so it uses nothing from the adapter and depends only on the bean given to showData.
     */
    public static class ReviewsHolder extends BaseViewHolder<ReviewsBean.ReviewListBean>{
        private TextView tvTitle;
        private TextView tvReviewSource;
        private TextView tvContent;
        private ImageView ivScore;
        private TextView tvDate;

        private ReviewsHolder() {}

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivScore = view.findViewById(R.id.iv_score);
            tvDate = view.findViewById(R.id.tv_date);
            tvReviewSource = view.findViewById(R.id.tv_review_source);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
        }

        @Override
        public void showData(int position, ReviewsBean.ReviewListBean bean) {
            tvTitle.setText(bean.getTitle());
            tvReviewSource.setText(bean.getReview_author());
            tvContent.setText(bean.getContent());
            // The score is shown as an image fetched from the review's rating image URL, not as
            // text.
            ImageViewLoader.loadImage(ivScore.getContext(),bean.getRating_image_url(),ivScore);
            tvDate.setText(bean.getReview_time());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_reviews;
        }
    }

    public AldanoMerchantReviewsAdapter(){
        registerViewHolder(0, this, ReviewsHolder.class);
    }
}
