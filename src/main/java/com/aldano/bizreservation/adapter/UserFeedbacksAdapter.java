/*
 * Shows a restaurant's user reviews in a RecyclerView using three row kinds: a summary header
 * (type 2), review cards (type 0) and a load-more footer (type 1). All rows live in the feedbacks
 * list. replaceFeedbacks rebuilds it with the header first and a footer last; appendFeedbacks
 * removes the trailing row before adding a page and, if more can load, a new footer.
 * getDataItemViewType hands each item's type to the holder registered for it in the constructor.
 * Holders read shared adapter state (reviewsBean, withCommentsOnly, loadMoreEnabled,
 * selectedPosition, restaurantUid), and user actions go out through ReviewsCallBacks or a
 * helpful-vote request.
 */
package com.aldano.bizreservation.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.res.R;
import router.Router;
import app.util.AppUtils;
import app.util.LogUtils;

import com.aldano.bizreservation.bean.ReservationReviewHelpfulBean;
import com.aldano.bizreservation.callbacks.ReviewsCallBacks;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.RatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFeedbacksAdapter extends BaseRecycleAdapter<ReviewsBean.FeedBack> {
    /**
     * Hosts the progress dialog shown during a helpful-vote request and owns that request.
     */
    public BaseActivity activity;
    /**
     * Source of strings, colours and drawables, and of the layout manager for each card's reply
     * list.
     */
    public Context context;
    /**
     * Backing list passed to setItems. After replaceFeedbacks the header sits at index 0 and the
     * footer placeholder is last.
     */
    public ArrayList<ReviewsBean.FeedBack> feedbacks = new ArrayList<>();
    public int pageIndex = 0;
    /**
     * Decides whether appendFeedbacks adds a footer placeholder, whether a type-1 item maps to
     * view type 1, and whether the footer spinner is visible.
     */
    public boolean loadMoreEnabled = true;
    /**
     * Flipped by the header's "with comments" toggle and shown as that view's activated state.
     * Callers read it through isWithCommentsOnly.
     */
    public boolean withCommentsOnly = true;

    /**
     * Position of the review shown fully expanded, or -1 for none. A card bound at this position
     * starts in the "see less" state.
     */
    public int selectedPosition = -1;
    /**
     * Summary data the header binds from at bind time, not from its own list item.
     */
    public ReviewsBean reviewsBean;
    /**
     * Read only when building the helpful-click analytics event.
     */
    public String restaurantUid;
    /**
     * Tag handed to callbacks.onFilter when the comments filter toggles.
     */
    public static final String REFRESH_DATA = "Refresh_Data";
    public ReviewsCallBacks callbacks;

    /**
     * Registers the holder classes under view type ids 0, 1 and 2. These must match the types
     * getDataItemViewType returns and the types set on the header and footer placeholders.
     */
    public UserFeedbacksAdapter(Context context, BaseActivity activity, ReviewsCallBacks callbacks){
        super();
        this.context = context;
        this.activity = activity;
        this.callbacks = callbacks;
        this.registerViewHolder(0, this, UserFeedbackViewHolder.class);
        this.registerViewHolder(1, this, LoadingViewHolder.class);
        this.registerViewHolder(2, this, UserRateHeaderViewHolder.class);
    }
    /**
     * One review card: rating, author, date, collapsible text, recommended dishes, owner replies
     * and a helpful toggle.
     */
    public class UserFeedbackViewHolder extends BaseViewHolder<ReviewsBean.FeedBack> {

        public TextView rateScore;
        public RatingBarView ratingBarView;
        public TextView rateDate;
        public TextView rateAuthor;
        public TextView rateContent;
        public TextView reteSeeMore;
        public TextView recommendDishesTitle;
        public View helpfulView;
        public ImageView helpfulImage;
        public TextView helpfulText;

        public View dividerLine;
        public RecyclerView replyRecycler;

        private UserFeedbackViewHolder() {}

        @Override
        public void customInit(View view) {
            // Finds every child view once per holder, so showData only rebinds values.
            super.customInit(view);
            ratingBarView = (RatingBarView) view.findViewById(R.id.user_feedback_review_card_rating_bar);
            rateScore = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_score);
            rateDate = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_date);
            rateAuthor = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_author);
            rateContent = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_content);
            reteSeeMore = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_see_more);
            recommendDishesTitle = (TextView) view.findViewById(R.id.user_feedback_review_card_rating_dish_recommend_title);
            helpfulView = view.findViewById(R.id.user_feedback_review_card_helpful_layout);
            helpfulImage = (ImageView) view.findViewById(R.id.user_feedback_review_card_helpful_icon);
            helpfulText = (TextView) view.findViewById(R.id.user_feedback_review_card_helpful_text);
            dividerLine = view.findViewById(R.id.user_feedback_review_card_reply_divider);
            replyRecycler = (RecyclerView) view.findViewById(R.id.user_feedback_review_card_reply_recycler);

            // The reply list gets its vertical layout manager here once, so setReplyRecycler only
            // has to swap adapters.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            replyRecycler.setLayoutManager(layoutManager);
        }

        @Override
        public void showData(final int position, ReviewsBean.FeedBack item) {
            // A null body skips the score, text and star bar but still binds author, date, replies
            // and helpful state.
            final ReviewsBean.FeedbackBody body = item.getBody();
            if(body != null){
                // With no review text, the content stays hidden.
                if(TextUtils.isEmpty(body.getReview())){
                    rateScore.setText(body.getRating());
                    rateContent.setVisibility(View.GONE);
                    reteSeeMore.setVisibility(View.GONE);
                }else{
                    rateContent.setText(body.getReview());
                    rateScore.setText(body.getRating());
                    // Measuring is posted so it runs after layout. Before layout getWidth() can be
                    // 0, which would make every character overflow.
                    rateContent.post(new Runnable() {
                        @Override
                        public void run() {
                        // Uses a fresh Paint at 16dp rather than the TextView's own paint, so the
                        // estimate is only right while the layout's text size matches.
                        Paint paint = new Paint();
                        paint.setTextSize(DensityUtil.dpToPx(16.0F));
                            String review = body.getReview();
                            int lines = calculateLineCount(review,rateContent.getWidth(),paint);
                        // The toggle shows only when the text needs more than three lines. Shorter
                        // text is shown with no line limit.
                        if (lines > 3) {
                            reteSeeMore.setVisibility(View.VISIBLE);
                            // Comparing with selectedPosition keeps an expanded review expanded
                            // when its holder is rebound after scrolling.
                            if (selectedPosition == position) {
                                SpannableString spannableString = new SpannableString(context.getString(R.string.bizreservation_see_less));
                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
                                reteSeeMore.setText(spannableString);
                                rateContent.setMaxLines(Integer.MAX_VALUE);
                            } else {
                                SpannableString spannableString = new SpannableString(context.getString(R.string.fragment_home_item_see_more));
                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
                                reteSeeMore.setText(spannableString);
                                rateContent.setMaxLines(3);
                            }
                        } else {
                            reteSeeMore.setVisibility(View.GONE);
                            rateContent.setMaxLines(Integer.MAX_VALUE);
                        }
                        }
                    });
                }
                // Only numeric ratings reach parseFloat. A non-numeric rating leaves the bar at
                // whatever value it already shows.
                if (AppUtils.isNumeric(body.getRating())) {
                    ratingBarView.setClickable(false);
                    float rating = Float.parseFloat(body.getRating());
                    ratingBarView.setStar(rating);
                }
            }

            setReplyRecycler(item);
            setHelpfulView(item);
            rateAuthor.setText(item.getAuthor());
            rateDate.setText(item.getShow_time());

            // The toggle state is read back from maxLines. Expanded uses Integer.MAX_VALUE, which
            // is greater than 3, so a click collapses to three lines and clears selectedPosition.
            // A three-line view expands instead.
            reteSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rateContent.getMaxLines() > 3) {
                        rateContent.setMaxLines(3);
                        SpannableString spannableString = new SpannableString(context.getString(R.string.fragment_home_item_see_more));
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
                        reteSeeMore.setText(spannableString);
                        selectedPosition = -1;
                    } else {
                        SpannableString spannableString = new SpannableString(context.getString(R.string.bizreservation_see_less));
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
                        reteSeeMore.setText(spannableString);

                        rateContent.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });

            // The dishes string is inserted into a formatted resource string. A null body or empty
            // dishes hides the title.
            if(item.getBody() != null && !TextUtils.isEmpty(item.getBody().getDishes())){
                recommendDishesTitle.setVisibility(View.VISIBLE);
                String recommendDish = context.getString(R.string.bizreservation_dish_recommendations, item.getBody().getDishes());
                recommendDishesTitle.setText(recommendDish);
            }else{
                recommendDishesTitle.setVisibility(View.GONE);
            }
        }

        // 判断内容是否超过三行
        private boolean hasExceedMaxLines() {
            // 计算文本行数
            float lineSpacing = rateContent.getLineSpacingMultiplier() + 1;
            float lineHeight = rateContent.getTextSize() * lineSpacing;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rateContent.getLayoutParams();
            int textLines = (int) (layoutParams.height / lineHeight);
            if (textLines > 3) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * getLayout() is null until the TextView has been laid out, so this is only meaningful
         * after layout.
         */
        private int countTextLines(TextView textView) {
            return textView.getLayout().getLineCount();
        }

        /**
         * Builds a new UserFeedbackReplyAdapter on every bind. Null or empty responses hide both
         * the divider and the list.
         */
        private void setReplyRecycler(ReviewsBean.FeedBack item){
            if(item == null || item.getResponse() == null || item.getResponse().isEmpty()){
                dividerLine.setVisibility(View.GONE);
                replyRecycler.setVisibility(View.GONE);
                return;
            }
            dividerLine.setVisibility(View.VISIBLE);
            replyRecycler.setVisibility(View.VISIBLE);
            List<ReviewsBean.ResponseBean> replyList = item.getResponse();
            UserFeedbackReplyAdapter replyAdapter = new UserFeedbackReplyAdapter(context);
            replyRecycler.setAdapter(replyAdapter);
            replyAdapter.setItems(replyList);
            replyAdapter.notifyDataSetChanged();
        }

        /**
         * Styles the toggle from the item's current state, then on tap builds the request. Action
         * "0" withdraws an existing helpful mark ("1") and action "1" adds one. Logged-out users
         * get a login callback instead of a request.
         */
        private void setHelpfulView(final ReviewsBean.FeedBack feedBack){
            if(feedBack == null){
                return;
            }
            setHelpfulUIStyle(feedBack);
            helpfulView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full parameter map is built before the login check so requestLogin
                    // receives everything needed to repeat the vote after login.
                    final HashMap<String, String> arrayMap = RequestParams.getCommonParams(context);
                    arrayMap.put("review_id", feedBack.getId());
                    arrayMap.put("uid", UserCache.getInstance().getUid());
                    if("1".equals(feedBack.getIs_helpful())){
                        arrayMap.put("action", "0");
                    }else {
                        arrayMap.put("action", "1");
                    }
                    if (!UserCache.getInstance().isLoggedIn()) {
                        callbacks.requestLogin(arrayMap);
                        return;
                    }
                    activity.showDefaultProgress();
                    ApiRequestHelper.getInstance().postRequest(activity, "api_feedback_helpful", arrayMap, new AldanoHTTPRequestListener() {
                        @Override
                        public void onFailure(String url, AldanoNetworkError error) {
                            // A failure dismisses the dialog and leaves the item's helpful state
                            // unchanged.
                            activity.dismissProgressDialog();
                            LogUtils.logException(url, error);
                        }

                        @Override
                        public void onCancel(String url, AldanoNetworkError error) {
                            // Cancellation is passed to ErrorNotifier with this listener as the
                            // source.
                            ErrorNotifier.notifyError(this, url, error);
                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            activity.dismissProgressDialog();
                            // An empty response ends the handler with the item unchanged.
                            if(TextUtils.isEmpty(response)){
                                return;
                            }
                            try {
                                ReservationReviewHelpfulBean bean = JsonUtils.fromJson(response, ReservationReviewHelpfulBean.class);
                                // The local item is flipped only after the server reports status
                                // "yes", compared without regard to case. Any other reply leaves
                                // the card as it was.
                                if(bean != null && bean.getDATA() != null && "yes".equalsIgnoreCase(bean.getDATA().getStatus())){
                                    // The order matters. The data flips first so the restyle shows
                                    // the new state, and tracking runs last so the event records
                                    // the new is_helpful value.
                                    setHelpfulData(feedBack);
                                    setHelpfulUIStyle(feedBack);
                                    trackingHelpfulClick(feedBack);
                                }
                            }catch (Exception e){
                                LogUtils.logThrowable(e);
                            }
                        }
                    });
                }
            });
        }

        /**
         * is_helpful "1" shows blue text and a filled thumb, and any other value shows grey and
         * unfilled. The label gets the count in parentheses unless the count is empty or "0":
         * count "3" gives "<helpful label> (3)", count "0" gives just the label.
         */
        private void setHelpfulUIStyle(ReviewsBean.FeedBack feedBack){
            if(feedBack == null){
                return;
            }
            if("1".equals(feedBack.getIs_helpful())){
                helpfulText.setTextColor(context.getResources().getColor(R.color.aldanoFilterBlue));
                helpfulImage.setImageResource(R.drawable.thumb_filled);
            }else{
                helpfulText.setTextColor(context.getResources().getColor(R.color.color_grey4_ff6c6f95));
                helpfulImage.setImageResource(R.drawable.thumb_unfilled);
            }
            StringBuilder helpfulSB = new StringBuilder();
            String helpful = context.getString(R.string.basic_res_helpful);
            helpfulSB.append(helpful);
            if(!TextUtils.isEmpty(feedBack.getHelpful_count()) && !"0".equals(feedBack.getHelpful_count())){
                helpfulSB.append(" (");
                helpfulSB.append(feedBack.getHelpful_count());
                helpfulSB.append(")");
            }
            helpfulText.setText(helpfulSB.toString());
        }

        /**
         * Flips is_helpful and adjusts the count to match. "1" with count "5" becomes "0" with
         * "4"; "0" with count "" becomes "1" with "1". A non-numeric count counts as 0, and
         * removing a vote never takes it below 0.
         */
        private void setHelpfulData(ReviewsBean.FeedBack feedBack){
            if(TextUtils.isEmpty(feedBack.getHelpful_count()))
                feedBack.setHelpful_count("0");
            int count = 0;
            if(AppUtils.isNumeric(feedBack.getHelpful_count())){
                count = Integer.parseInt(feedBack.getHelpful_count());
            }
            if("1".equals(feedBack.getIs_helpful())){
                if(count > 0){
                    count = count - 1;
                }
                feedBack.setIs_helpful("0");
            }else{
                count = count + 1;
                feedBack.setIs_helpful("1");
            }
            feedBack.setHelpful_count(String.valueOf(count));
        }

        /**
         * Sends the restaurant uid and the already-flipped is_helpful value with the click event.
         */
        private void trackingHelpfulClick(ReviewsBean.FeedBack feedBack){
            HashMap<String, Object> arrayMap = new HashMap<>();
            arrayMap.put("restaurantuid", restaurantUid);
            arrayMap.put("Helpful", feedBack.getIs_helpful());
            AnalyticsTracker.trackEvent("Click_helpful_review", arrayMap);
        }
        /**
         * Estimates wrapped line count character by character, with no word wrapping. Text that
         * fits entirely and has no newline returns 1 at once, so an empty string gives 1.
         * Otherwise each newline or width overflow adds a line, and the overflowing character
         * starts the next line. With width 100 and 30-unit characters, "abcd" reaches 120 at "d",
         * so it counts one break and returns 2.
         */
        public int calculateLineCount(String inputString, float maxWidth, Paint paint) {
            float textWidth = paint.measureText(inputString);
            if (textWidth <= maxWidth && inputString.indexOf('\n') < 0) {
                return 1;
            }

            int lineCount = 0;
            float currentLineWidth = 0;

            for (int i = 0; i < inputString.length(); i++) {
                char currentChar = inputString.charAt(i);
                if (currentChar == '\n') {
                    lineCount++;
                    currentLineWidth = 0;
                    continue;
                }
                float charWidth = paint.measureText(String.valueOf(currentChar));
                currentLineWidth += charWidth;

                if (currentLineWidth > maxWidth) {
                    lineCount++;
                    currentLineWidth = paint.measureText(String.valueOf(currentChar));
                }
            }

            // Adds one for the last line, which is never closed by a break.
            return lineCount + 1;
        }


        @Override
        public int createLayoutXml() {
            // Layout resource the base holder inflates for review cards.
            return R.layout.bizreservation_user_feedback_item;
        }
    }

    /**
     * Summary header: overall score, review count, three category bars, a tips panel and the
     * comments-only filter. It handles clicks on its own views.
     */
    public class UserRateHeaderViewHolder extends BaseViewHolder<ReviewsBean.FeedBack> implements View.OnClickListener {

        private RatingBarView ratingBarView;
        private TextView scoreText;
        private TextView atmosphereScore;
        private TextView foodScore;
        private TextView serviceScore;
        private TextView ratingNum;
        private TextView categoryFood;
        private TextView categoryService;
        private TextView categoryAtmosphere;
        private ProgressBar foodProgressBar;
        private ProgressBar serviceProgressBar;
        private ProgressBar atmosphereProgressBar;
        private TextView withComments;
        private ImageView noticeIcon;
        private View feedbackTips;
        private TextView feedbackTipsTv;
        private TextView feedbackTipsLearnMore;

        private UserRateHeaderViewHolder() {}

        /**
         * The singular resource is used only when the formatted count is exactly "1"; every other
         * value, including "0", uses the plural one.
         */
        private String appendReviewsCount(String reviewsCount) {
            reviewsCount = AppUtils.formatNumber(reviewsCount);
            if (TextUtils.equals(reviewsCount, "1")) {
                return context.getString(R.string.review_count, reviewsCount);
            } else {
                return context.getString(R.string.reviews_count, reviewsCount);
            }
        }

        @Override
        public void customInit(View view) {
            // The learn-more listener is not attached here. initFeedbackNotice attaches it only
            // when a tips URL exists.
            super.customInit(view);
            ratingBarView = (RatingBarView) view.findViewById(R.id.user_reviews_rating_bar);
            scoreText = (TextView) view.findViewById(R.id.user_reviews_rating_score);
            ratingNum = (TextView) view.findViewById(R.id.user_reviews_review_num);
            noticeIcon = (ImageView) view.findViewById(R.id.user_reviews_notice_icon);
            categoryFood = (TextView) view.findViewById(R.id.user_reviews_section_food_title);
            categoryService = (TextView) view.findViewById(R.id.user_reviews_section_service_title);
            categoryAtmosphere = (TextView) view.findViewById(R.id.user_reviews_section_atmosphere_title);
            foodScore = (TextView) view.findViewById(R.id.user_reviews_section_food_grade);
            serviceScore = (TextView) view.findViewById(R.id.user_reviews_section_service_grade);
            atmosphereScore = (TextView) view.findViewById(R.id.user_reviews_section_atmosphere_grade);
            foodProgressBar = (ProgressBar) view.findViewById(R.id.user_reviews_section_food_progress_bar);
            serviceProgressBar = (ProgressBar) view.findViewById(R.id.user_reviews_section_service_progress_bar);
            atmosphereProgressBar = (ProgressBar) view.findViewById(R.id.user_reviews_section_atmosphere_progress_bar);
            feedbackTips = view.findViewById(R.id.user_reviews_notice_layout);
            feedbackTipsTv = (TextView) view.findViewById(R.id.user_reviews_notice_content);
            feedbackTipsLearnMore = (TextView) view.findViewById(R.id.user_reviews_notice_learn_more);
            withComments = (TextView) view.findViewById(R.id.user_reviews_model_with_comments);
            withComments.setOnClickListener(this);
            noticeIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.user_reviews_notice_icon){
                if(feedbackTips == null){
                    return;
                }
                if(feedbackTips.getVisibility() == View.VISIBLE){
                    feedbackTips.setVisibility(View.GONE);
                }else{
                    feedbackTips.setVisibility(View.VISIBLE);
                }

            }else if(view.getId() == R.id.user_reviews_notice_learn_more){
                if(reviewsBean == null || TextUtils.isEmpty(reviewsBean.getMdp_tips_url())){
                    return;
                }
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(reviewsBean.getMdp_tips_url());
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }else if(view.getId() == R.id.user_reviews_model_with_comments){
                withCommentsOnly = !withCommentsOnly;
                withComments.setActivated(withCommentsOnly);
                callbacks.onFilter(REFRESH_DATA);
            }

        }

        /**
         * The star bar uses star_count only when it is numeric, while the score text shows
         * primary_rating as given, so the two can come from different fields.
         */
        private void initReviewScore(ReviewsBean reviewsBean) {
            if (reviewsBean == null) return;

            String ratingScore = reviewsBean.getStar_count();
            if (AppUtils.isNumeric(ratingScore)) {
                float score = Float.parseFloat(ratingScore);
                ratingBarView.setStar(score);
                ratingBarView.setClickable(false);
            }
            scoreText.setText(reviewsBean.getPrimary_rating());
            ratingNum.setText(appendReviewsCount(reviewsBean.getReview_count()));
        }

        /**
         * A missing sub_ratings object leaves all three category rows as they were.
         */
        private void initCategoryScore(final ReviewsBean reviewsBean) {
            if (reviewsBean == null || reviewsBean.getSub_ratings() == null)
                return;

            ReviewsBean.SubRatings subRatings = reviewsBean.getSub_ratings();
            ReviewsBean.SubRatingBean foodRate = subRatings.getFood();
            ReviewsBean.SubRatingBean atmosphereRate = subRatings.getAtmosphere();
            ReviewsBean.SubRatingBean serviceRate = subRatings.getService();

            setCategoryRate(categoryFood, foodProgressBar, foodScore, foodRate);
            setCategoryRate(categoryService, serviceProgressBar, serviceScore, serviceRate);
            setCategoryRate(categoryAtmosphere, atmosphereProgressBar, atmosphereScore, atmosphereRate);
        }

        /**
         * A row with a missing sub-rating or empty rating hides its title, bar and score together.
         * Otherwise the rating is parsed as a float out of 5.
         */
        private void setCategoryRate(TextView textView, ProgressBar progressBar,
                                     TextView scoreTextView, ReviewsBean.SubRatingBean subRatingBean) {
            if (subRatingBean == null || TextUtils.isEmpty(subRatingBean.getRating())) {
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                scoreTextView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                scoreTextView.setVisibility(View.VISIBLE);

                textView.setText(subRatingBean.getName());
                if (!TextUtils.isEmpty(subRatingBean.getRating())) {
                    scoreTextView.setText(subRatingBean.getRating());
                    // Scales a rating out of 5 to a 0-100 progress value.
                    progressBar.setProgress((int) (Float.parseFloat(subRatingBean.getRating()) * 100) / 5);
                }
            }
        }

        /**
         * Empty tips text leaves the previous text in place. Without a tips URL the learn-more
         * link is hidden and gets no click listener.
         */
        private void initFeedbackNotice(ReviewsBean reviewsBean) {
            if (!TextUtils.isEmpty(reviewsBean.getMdp_tips())) {
                feedbackTipsTv.setText(reviewsBean.getMdp_tips());
            }
            // underlined "learn more" label
            SpannableString spannableString = new SpannableString(context.getString(R.string.learn_more_text));
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);

            feedbackTipsLearnMore.setText(spannableString);

            if(TextUtils.isEmpty(reviewsBean.getMdp_tips_url())){
                feedbackTipsLearnMore.setVisibility(View.GONE);
                return;
            }
            feedbackTipsLearnMore.setVisibility(View.VISIBLE);
            feedbackTipsLearnMore.setOnClickListener(this);

        }

        @Override
        public void showData(int position, ReviewsBean.FeedBack item) {
            initReviewScore(reviewsBean);
            initCategoryScore(reviewsBean);
            initFeedbackNotice(reviewsBean);
            if(reviewsBean.getFeedback() != null){
                String withCommentContent = context.getString(R.string.bizreservation_with_comments) + " (" + reviewsBean.getFeedback().getWith_comments_total() + ")";
                withComments.setText(withCommentContent);
            }
            // Reapplies the activated state on every bind so a recycled header matches the current
            // filter.
            withComments.setActivated(withCommentsOnly);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_user_reviews_header_layout;
        }
    }

    /**
     * Footer row shown after the last review while more pages may load.
     */
    public class LoadingViewHolder extends BaseViewHolder<ReviewsBean.FeedBack> {
        public TextView textView;
        public ProgressBar progressBar;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progressbar);
            // Indeterminate because the footer shows progress without a known amount.
            progressBar.setIndeterminate(true);
            textView = (TextView) itemView.findViewById(R.id.load_more_textview);
            // Applies the app's regular font to the footer text view.
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.opensansRegularFont, textView);
        }

        @Override
        public void showData(int position, ReviewsBean.FeedBack item) {
            // Shows the spinner only while more pages can load; the text view is never used.
            textView.setVisibility(View.GONE);
            // Reads loadMoreEnabled at bind time, so changing it takes effect on the next rebind.
            progressBar.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }
    }


    /**
     * Expects the list to be non-empty, as replaceFeedbacks leaves it, and removes its last
     * element (the footer). When more can load, a fresh footer is added to the caller's list
     * before the append. [header, A, B, footer] plus [C, D] gives [header, A, B, C, D, footer]. A
     * null page only re-sets and redraws the current items.
     */
    public void appendFeedbacks(List<ReviewsBean.FeedBack> list){
        if(list != null){
            feedbacks.remove(feedbacks.get(feedbacks.size() - 1));
            if (loadMoreEnabled) {
                ReviewsBean.FeedBack feedBack = new ReviewsBean.FeedBack();
                feedBack.setType(1);
                list.add(feedBack);
            }
            feedbacks.addAll(list);
        }
        this.setItems(feedbacks);
        this.notifyDataSetChanged();
    }

    /**
     * Resets to a header placeholder first. A non-null page gets a footer appended to the caller's
     * list whatever loadMoreEnabled is; a null page leaves only the header.
     */
    public void replaceFeedbacks(List<ReviewsBean.FeedBack> feedbacks) {
        this.feedbacks.clear();
        ReviewsBean.FeedBack header = new ReviewsBean.FeedBack();
        header.setType(2);
        this.feedbacks.add(header);
        if (feedbacks != null) {
            ReviewsBean.FeedBack feedBack = new ReviewsBean.FeedBack();
            feedBack.setType(1);
            feedbacks.add(feedBack);
            this.feedbacks.addAll(feedbacks);
        }
        this.setItems(this.feedbacks);
        this.notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {
        if(feedbacks.get(position).getType() == 1 && loadMoreEnabled){
            return 1;
        }else if (feedbacks.get(position).getType() == 2 && reviewsBean != null){
            return 2;
        }
        return feedbacks.get(position).getType();
    }

    /**
     * Returns the live backing list itself, so callers see, and can change, the adapter's rows.
     */
    public List<ReviewsBean.FeedBack> getFeedbacks() {
        return feedbacks;
    }

    public boolean isWithCommentsOnly(){
        return withCommentsOnly;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Does not notify the adapter. It affects the next appendFeedbacks call and the footer's next
     * bind.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Does not notify the adapter. The header picks up the new data when it is next bound.
     */
    public void setReviewsBean(ReviewsBean reviewsBean) {
        this.reviewsBean = reviewsBean;
    }

    public void setRestaurantUid(String restaurantUid) {
        this.restaurantUid = restaurantUid;
    }

    /**
     * Marks which card binds expanded. Its effect shows when that card is next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
