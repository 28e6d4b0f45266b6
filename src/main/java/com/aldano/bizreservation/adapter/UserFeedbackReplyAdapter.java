/*
 * Binds merchant replies to a review into a recycler list with one view type: optional logo,
 * author, date and reply text. The logo is hidden when its URL is empty and otherwise loaded
 * through ImageLoader with a cross-fade and rounded corners. After the reply text is laid out, its
 * wrapped line count is estimated; past three lines the text is clipped to three and an underlined
 * "see more" link appears. That link toggles the text between three lines and unlimited, swapping
 * its label between "see more" and "see less".
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;

import app.util.DisplayUtils;

import app.json.DensityUtil;

public class UserFeedbackReplyAdapter extends BaseRecycleAdapter<ReviewsBean.ResponseBean> {


    private Context context;

    public UserFeedbackReplyAdapter(Context context) {
        this.context = context;
        // Only type 0 is registered, and getDataItemViewType returns 0 for all rows.
        registerViewHolder(0, this, UserReplyViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class UserReplyViewHolder extends BaseRecycleAdapter.BaseViewHolder<ReviewsBean.ResponseBean> {

        public TextView author, replyDate, replyContent, seeMore;

        public ImageView logo;

        /**
         * Both this and multiTransformation are rebuilt in showData on each bind that has a logo
         * URL.
         */
        private DrawableTransitionOptions drawableTransitionOptions;

        private MultiTransformation<Bitmap> multiTransformation;

        private UserReplyViewHolder() {}

        // Estimates how many lines the text wraps to at the given width
        public int calculateLineCount(String text, float availableWidth, Paint paint) {
            // Text that fits the width in one measure is one line; unlike the review adapter's
            // version, newline characters are not treated as line breaks.
            if (paint.measureText(text) <= availableWidth) {
                return 1;
            }

            int lineCount = 0;
            float maxWidth = availableWidth;
            float widthSoFar = 0;

            // Sums character widths; each time the sum passes the width, a break is counted and
            // the sum restarts at the current character's width. The final +1 adds the last line,
            // so two breaks give three lines.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                widthSoFar += paint.measureText(String.valueOf(c));
                if (widthSoFar > maxWidth) {
                    lineCount++;
                    widthSoFar = paint.measureText(String.valueOf(c));
                }
            }

            return lineCount + 1;
        }


        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            author = (TextView) itemView.findViewById(com.aldano.bizreservation.R.id.user_feedback_review_replyer_name);
            replyDate = (TextView) itemView.findViewById(com.aldano.bizreservation.R.id.user_feedback_review_reply_date);
            replyContent = (TextView) itemView.findViewById(com.aldano.bizreservation.R.id.user_feedback_review_reply_content);
            seeMore = (TextView) itemView.findViewById(com.aldano.bizreservation.R.id.user_feedback_review_reply_see_more);
            logo = (ImageView) itemView.findViewById(com.aldano.bizreservation.R.id.user_feedback_review_replyer_logo);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_user_feedback_reply_item;
        }

        @Override
        public void showData(int position, ReviewsBean.ResponseBean response) {

            String logoUrl = response.getLogo_url();

            // TextUtils.isEmpty covers both null and "", so either hides the logo.
            if (TextUtils.isEmpty(logoUrl)) {
                logo.setVisibility(View.GONE);
            } else {
                // 300 ms cross-fade; CenterCrop runs before the 20dp rounded-corner transform with
                // a 0 margin, and grid_placeholder_small shows until the image loads.
                drawableTransitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
                multiTransformation = new MultiTransformation<>(
                        new CenterCrop(), new RoundedCornersTransformation(
                        DisplayUtils.dpToPx(context, 20), 0));
                logo.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(logoUrl).transition(drawableTransitionOptions).placeholder(com.aldano.bizreservation.R.drawable.
                        grid_placeholder_small).transform(multiTransformation).
                        into(logo);

            }

            author.setText(response.getAuthor());
            replyDate.setText(response.getShow_time());
            replyContent.setText(response.getContent());
            // Posted so getWidth() is read once the view has been laid out; null content is
            // measured as an empty string, which counts as one line.
            replyContent.post(new Runnable() {
                @Override
                public void run() {
                    Paint paint = new Paint();
                    paint.setTextSize(DensityUtil.sp2px(16));
                    String text = response.getContent() == null ? "" : response.getContent();
                    int availableWidth = replyContent.getWidth();

                    int lineCount = calculateLineCount(text, availableWidth, paint);

                    if (lineCount > 3) {
                        seeMore.setVisibility(View.VISIBLE);
                        SpannableString spannableMoreText = new SpannableString(context.getString(com.aldano.bizreservation.R.string.fragment_home_item_see_more));
                        spannableMoreText.setSpan(new UnderlineSpan(), 0, spannableMoreText.length(), 0);
                        seeMore.setText(spannableMoreText);
                        // Clipping here sets the state the click listener reads, where 3 max lines
                        // means collapsed.
                        replyContent.setMaxLines(3);
                    } else {
                        seeMore.setVisibility(View.GONE);
                    }
                }
            });
            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Max lines above 3 means expanded (Integer.MAX_VALUE from an earlier click),
                    // so this collapses to three and restores "see more"; otherwise it expands
                    // fully and shows "see less".
                    if (replyContent.getMaxLines() > 3) {
                        replyContent.setMaxLines(3);
                        SpannableString spannableMoreText = new SpannableString(context.getString(com.aldano.bizreservation.R.string.fragment_home_item_see_more));
                        spannableMoreText.setSpan(new UnderlineSpan(), 0, spannableMoreText.length(), 0);
                        seeMore.setText(spannableMoreText);
                    } else {
                        SpannableString spannableMoreText = new SpannableString(context.getString(com.aldano.bizreservation.R.string.bizreservation_see_less));
                        spannableMoreText.setSpan(new UnderlineSpan(), 0, spannableMoreText.length(), 0);
                        seeMore.setText(spannableMoreText);
                        replyContent.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        }
    }
}
