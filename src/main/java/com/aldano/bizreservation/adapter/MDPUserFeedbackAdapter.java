/*
 * Binds review cards into a recycler list with a single view type, filling author, date, score,
 * star bar and review text from each ReviewsBean.FeedBack. Once the content view has been laid
 * out, showData estimates how many lines the review wraps to and shows an underlined "see more"
 * link only past three lines. Clicking that link passes the row position to the SeeMoreCallBack
 * given to setSeeMoreCallBack. The holder is an inner class, so it reads the adapter's context and
 * callback directly.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.RatingBarView;


import app.util.AppUtils;

import app.json.DensityUtil;

public class MDPUserFeedbackAdapter extends BaseRecycleAdapter<ReviewsBean.FeedBack> {



    private Context context;

    public MDPUserFeedbackAdapter(Context context) {
        this.context = context;
        // Type 0 is the only registered type, and getDataItemViewType returns 0 for every
        // position, so each row uses UserFeedbackViewHolder.
        registerViewHolder(0, this, UserFeedbackViewHolder.class);

    }

    /**
     * May be null; it is read at click time, so setting it after rows are bound still takes
     * effect, and clicks do nothing while it is null.
     */
    private SeeMoreCallBack seeMoreCallBack;

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class UserFeedbackViewHolder extends BaseRecycleAdapter.BaseViewHolder<ReviewsBean.FeedBack> {

        public TextView rateAuthor, rateDate, rateScore, rateContent, reteSeeMore;
        public RatingBarView ratingBarView;

        private UserFeedbackViewHolder() {}

        // Estimates how many lines the text wraps to at the given width
        public int calculateLineCount(String text, float availableWidth, Paint paint) {
            // Fast path: text that fits the width and has no newline is one line; any text with a
            // newline goes through the loop, however short.
            if (paint.measureText(text) <= availableWidth && text.indexOf('\n') < 0) {
                return 1;
            }

            int lineCount = 0;
            float maxWidth = availableWidth;
            float widthSoFar = 0;

            // Adds character widths one by one; when the running width passes the limit, a break
            // is counted and a new line starts with that character's width. With 30px characters,
            // width 100 and "abcdefg", breaks come at d and g, so lineCount is 2 and the final +1
            // returns 3.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Each newline ends a line and resets the running width, e.g. "ab\ncd" counts as
                // two lines.
                if (c == '\n') {
                    lineCount++;
                    widthSoFar = 0;
                    continue;
                }
                widthSoFar += paint.measureText(String.valueOf(c));
                if (widthSoFar > maxWidth) {
                    lineCount++;
                    widthSoFar = paint.measureText(String.valueOf(c));
                }
            }

            return lineCount + 1;
        }

        /**
         * Called only when the review needs more than three lines; the listener captures this
         * bind's position for the callback.
         */
        private void setSeeMoreText(int position) {
            SpannableString spannableMoreText = new SpannableString(context.getString(com.aldano.bizreservation.R.string.fragment_home_item_see_more));
            spannableMoreText.setSpan(new UnderlineSpan(), 0, spannableMoreText.length(), 0);
            reteSeeMore.setText(spannableMoreText);
            reteSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(seeMoreCallBack !=null){
                    seeMoreCallBack.onSeeMoreClick(position);
                }
             }
            });
        }


        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            ratingBarView = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_bar);
            rateScore = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_score);
            rateDate = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_date);
            rateAuthor = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_author);
            rateContent = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_content);
            reteSeeMore = itemView.findViewById(com.aldano.bizreservation.R.id.review_card_rating_see_more);


        }

        @Override
        public int createLayoutXml() {
            return com.aldano.bizreservation.R.layout.bizreservation_view_mdp_feedback_item;
        }

        @Override
        public void showData(int position, ReviewsBean.FeedBack feedBack) {

            ReviewsBean.FeedbackBody feedbackBody = feedBack.getBody();
            if (feedbackBody != null) {
                rateContent.setVisibility(View.VISIBLE);
                rateContent.setText(feedbackBody.getReview());
                rateScore.setText(feedbackBody.getRating());
                // Only a numeric rating is parsed, so Float.parseFloat does not throw here; "4.5"
                // sets 4.5 stars, while a non-numeric rating leaves the bar as it was and shows
                // only the text.
                if(AppUtils.isNumeric(feedbackBody.getRating())) {
                    ratingBarView.setClickable(false);

                    float rating = Float.parseFloat(feedbackBody.getRating());
                    ratingBarView.setStar(rating);
                }
                // Deferred with post so getWidth() is read after the view has been laid out, since
                // before layout it returns 0; measuring uses a new Paint at 16sp, not the view's
                // own paint.
                rateContent.post(new Runnable() {
                    @Override
                    public void run() {

                        Paint paint = new Paint();
                        paint.setTextSize(DensityUtil.sp2px(16));
                        String text = feedbackBody.getReview();
                        int availableWidth = rateContent.getWidth();

                        int lineCount = calculateLineCount(text, availableWidth, paint);

                        if (lineCount > 3) {
                            // text needs more than 3 lines
                            reteSeeMore.setVisibility(View.VISIBLE);
                            setSeeMoreText(position);
                        } else {
                            // text fits in 3 lines
                            reteSeeMore.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                //when response content is null
                rateContent.setVisibility(View.GONE);
                // Both views are hidden so a reused holder does not keep the previous row's review
                // or link.
                reteSeeMore.setVisibility(View.GONE);
            }
            rateAuthor.setText(feedBack.getAuthor());
            rateDate.setText(feedBack.getShow_time());

        }


    }

    public interface SeeMoreCallBack {
        void onSeeMoreClick(int position);
    }

    public void setSeeMoreCallBack(SeeMoreCallBack seeMoreCallBack) {
        this.seeMoreCallBack = seeMoreCallBack;
    }
}
