/*
 * Binds one card per similar merchant in a RecyclerView. Each SimilarViewHolder finds its views
 * once in customInit and creates three nested lists (pictures, tags, notices) with their own
 * adapters; showData then refills them from a DiscoverMerchantBean on every bind. The name gets a
 * tappable verified badge when the bean is verified. Review stars, category chips, notices, tags
 * and the reservation-type label are each either hidden or overwritten on every bind, so a
 * recycled holder never shows the previous merchant's data. favoriteRestaurant posts a favourite
 * toggle and, on success, updates the bean and rebinds its row.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.bean.AldanoMerchantDetailDiscoverBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.FlexBoxLayoutMaxLines;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.framework.utils.ActivityUtils;
import com.google.android.flexbox.FlexboxLayout;


import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.util.AppUtils;
import app.util.SpannableBuilder;
import app.util.ToastUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;

import app.json.JsonUtils;
import app.json.DensityUtil;

public class AldanoMerchantDetailSimilarAdapter extends BaseRecycleAdapter<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean> {

    /**
     * Activity used as the context for layout managers, drawables, strings, dialogs and the
     * favourite request; the inner holder reaches it directly.
     */
    public BaseActivity activity;

    /**
     * Registers SimilarViewHolder as the only view type, keyed 0, which getDataItemViewType
     * returns for every position.
     */
    public AldanoMerchantDetailSimilarAdapter(BaseActivity activity) {
        this.activity = activity;
        registerViewHolder(0, this, SimilarViewHolder.class);
    }
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Inner (non-static) so it can reach activity and the outer adapter's getItem and
     * notifyItemChanged; views and nested adapters are created once in customInit and reused on
     * every bind.
     */
    public class SimilarViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean> {

        private TextView tvName;
        private RecyclerView rvPics;
        private FlexBoxLayoutMaxLines flexContainerCategory;
        private RecyclerView rvNotices;
        private AldanoMerchantDetailSimilarPicAdapter picAdapter;
        private RecyclerView rvTags;
        private TextView tvSupport;
        private AldanoMerchantDetailSimilarNoticeAdapter noticeAdapter;
        private AldanoMerchantDetailSimilarTagAdapter tagAdapter;

        private LinearLayout llReviews;
        private ImageView start1Iv;
        private ImageView start2Iv;
        private ImageView start3Iv;
        private ImageView start4Iv;
        private ImageView start5Iv;
        private TextView restaurantRateTv;
        private TextView restaurantRateNumberTv;

        private SimilarViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_similar;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            rvPics = view.findViewById(R.id.rv_pics);
            rvTags=view.findViewById(R.id.rv_tags);
            tvName = view.findViewById(R.id.tv_name);
            llReviews=view.findViewById(R.id.ll_reviews);
            start1Iv = view.findViewById(R.id.iv_mdp_similar_review_star1);
            start2Iv = view.findViewById(R.id.iv_mdp_similar_review_star2);
            start3Iv = view.findViewById(R.id.iv_mdp_similar_review_star3);
            start4Iv = view.findViewById(R.id.iv_mdp_similar_review_star4);
            start5Iv = view.findViewById(R.id.iv_mdp_similar_review_star5);
            restaurantRateTv = view.findViewById(R.id.tv_mdp_similar_review_score);
            restaurantRateNumberTv = view.findViewById(R.id.tv_mdp_similar_review_count);
            flexContainerCategory = view.findViewById(R.id.flex_container_category);
            rvNotices = view.findViewById(R.id.rv_notices);
            tvSupport = view.findViewById(R.id.tv_support);

            // Pass the click on to the item unless the name text has a selection
            tvName.setOnClickListener(v -> {
                // Because tvName has its own listener it consumes the tap, so performClick on the
                // item root re-raises the row click; while a text selection exists (start or end
                // not -1) the click is not passed on.
                if (tvName.getSelectionStart()==-1 && tvName.getSelectionEnd()==-1){
                    view.performClick();
                }
            });

            // Each nested list gets its own adapter here, once per holder, and showData only swaps
            // their items; nested scrolling is turned off on all three inner lists.
            rvPics.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            rvPics.setNestedScrollingEnabled(false);
            picAdapter = new AldanoMerchantDetailSimilarPicAdapter();
            rvPics.setAdapter(picAdapter);

            rvTags.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            rvTags.setNestedScrollingEnabled(false);
            tagAdapter = new AldanoMerchantDetailSimilarTagAdapter();
            rvTags.setAdapter(tagAdapter);

            rvNotices.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rvNotices.setNestedScrollingEnabled(false);
            // A spacing decoration built with a 10dp value separates the stacked notices.
            rvNotices.addItemDecoration(new MyGridSpacingItemDecoration(1, 0,
                    DisplayUtils.dpToPx(activity, 10.0F)));
            noticeAdapter = new AldanoMerchantDetailSimilarNoticeAdapter();
            rvNotices.setAdapter(noticeAdapter);
        }

        @Override
        public void showData(final int position, final AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            // mPosition is kept so favoriteRestaurant can read the bound bean back through
            // getItem.
            mPosition = position;
            initHorizontalPicView(bean);
            initTagsView(bean);
            if (bean.getVerified()==1) {
                // Verified badge after the name; tapping it opens an explanation dialog
                SpannableString spannableString = new SpannableString(bean.getName() + "   ");
                // Three trailing spaces leave room for the badge; start is the full length, so the
                // range start-2 to start-1 covers only the middle space. Example: name "Cafe"
                // gives length 7, and the icon and click spans cover index 5.
                int start = spannableString.length();
                SpannableBuilder.IconSpan imageSpan = new SpannableBuilder.IconSpan(activity , R.drawable.icon_verified_badge);
                spannableString.setSpan(imageSpan, start - 2, start - 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The dialog title is the button string plus two spaces, with the badge
                        // icon on the last space: an 8-character string gives length 10 and the
                        // icon at index 9.
                        SpannableString spannableString = new SpannableString(activity.getString(R.string.verified_dialog_button) + "  ");
                        SpannableBuilder.IconSpan imageSpan = new SpannableBuilder.IconSpan(activity , R.drawable.icon_verified_badge);
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        DialogUtils.showClaimDialog(activity, spannableString, null,
                                activity.getString(R.string.verified_dialog_content),
                                null, null);
                    }
                };
                // The click span covers the same single character as the icon, so only a tap on
                // the badge opens the dialog.
                spannableString.setSpan(clickableSpan, start - 2, start - 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
                // highlight keeps the pressed badge from showing a coloured background.
                tvName.setMovementMethod(LinkMovementMethod.getInstance());
                tvName.setHighlightColor(ContextCompat.getColor(activity,R.color.aldanoTransparent));
            } else {
                tvName.setText(bean.getName());
            }

            initReviewsView(bean);
            initCategoryView(bean);
            initNoticeView(bean);
            // The reservation-type label is hidden when the value is null or empty.
            String support = bean.getReservation_type();
            if (!TextUtils.isEmpty(support)) {
                tvSupport.setText(support);
                tvSupport.setVisibility(View.VISIBLE);
            } else {
                tvSupport.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the chip row from scratch on every bind: price, distance, then each location
         * and each cuisine, in that order. Null or empty values add no chip, and the row is GONE
         * when nothing was added.
         */
        private void initCategoryView(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            flexContainerCategory.removeAllViews();
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance with 4dp right and top margins is shared by every chip
            // added below.
            layoutParams.rightMargin = DensityUtil.dpToPx(4.0F);
            layoutParams.topMargin = DensityUtil.dpToPx(4.0F);

            createCategoryItemView(bean.getPrice(), layoutParams);
            createCategoryItemView(bean.getDistance(), layoutParams);
            List<String> cuisineList = bean.getCuisines();
            List<String> locationList = bean.getLocations();
            if (locationList != null) {
                for (int i = 0; i < locationList.size(); i++) {
                    createCategoryItemView(locationList.get(i), layoutParams);
                }
            }
            if (cuisineList != null) {
                for (int i = 0; i < cuisineList.size(); i++) {
                    createCategoryItemView(cuisineList.get(i), layoutParams);
                }
            }
            if (flexContainerCategory.getChildCount() == 0) {
                flexContainerCategory.setVisibility(View.GONE);
            } else {
                flexContainerCategory.setVisibility(View.VISIBLE);
            }
        }

        private void createCategoryItemView(String category, FlexboxLayout.LayoutParams layoutParams) {
            if (TextUtils.isEmpty(category)) {
                return;
            }
            // Inflated with no parent, so the chip uses the params passed to addView; its text
            // size is forced to 14sp.
            TextView itemView = (TextView) View.inflate(activity, R.layout.common_grey_shape_textview, null);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Values that AppUtils.isHtml accepts go through Html.fromHtml, so the markup is
            // rendered rather than shown as raw tags.
            if (AppUtils.isHtml(category)) {
                itemView.setText(Html.fromHtml(category));
            } else {
                itemView.setText(category);
            }
            flexContainerCategory.addView(itemView, layoutParams);
        }

        /**
         * Banner pictures are hidden when the list is null or empty; otherwise they go to
         * picAdapter, whose holders size each picture by the list's count.
         */
        private void initHorizontalPicView(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            List<String> picList = bean.getBanner();
            if (picList == null || picList.isEmpty()) {
                rvPics.setVisibility(View.GONE);
            } else {
                rvPics.setVisibility(View.VISIBLE);
                picAdapter.setItems(picList);
                picAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same pattern as the pictures: hidden on null or empty, otherwise noticeAdapter is
         * refilled and notified.
         */
        private void initNoticeView(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> noticeList = bean.getDynamic_message();
            if (noticeList == null || noticeList.isEmpty()) {
                rvNotices.setVisibility(View.GONE);
            } else {
                rvNotices.setVisibility(View.VISIBLE);
                noticeAdapter.setItems(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Tags follow the same hide-or-refill pattern with tagAdapter.
         */
        private void initTagsView(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean> tag_list = bean.getTag_list();
            if (tag_list == null || tag_list.isEmpty()) {
                rvTags.setVisibility(View.GONE);
            } else {
                rvTags.setVisibility(View.VISIBLE);
                tagAdapter.setItems(tag_list);
                tagAdapter.notifyDataSetChanged();
            }
        }
        /**
         * The review row shows only when reviews_info exists and isRestaurantWithReview is true.
         * The stars come from dealingWithRateStart, the score from getPrimary_rating and the count
         * label from mdpSimilarAppendReviewsCount.
         */
        private void initReviewsView(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
            if (bean == null)
                return;

            AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.ReviewsInfoBean reviewsInfoBean = bean.getReviews_info();
            if (reviewsInfoBean != null && reviewsInfoBean.isRestaurantWithReview()) {
                llReviews.setVisibility(View.VISIBLE);
                mdpSimilarShowReviewSectionRateStar(reviewsInfoBean.dealingWithRateStart());
                restaurantRateTv.setText(reviewsInfoBean.getPrimary_rating());
                String reviewCount = mdpSimilarAppendReviewsCount(reviewsInfoBean.getReview_count());
                restaurantRateNumberTv.setText(reviewCount);
            }else{
                llReviews.setVisibility(View.GONE);
            }
        }

        /**
         * Maps a rating onto five star images: star i+1 is full when rateStart >= i+1, half when
         * rateStart is above i but below i+1, and blank otherwise. Example: 3.5 gives full, full,
         * full, half, blank; 3.1 also gives a half fourth star; 0 gives all blank and 5 or more
         * all full.
         */
        private void mdpSimilarShowReviewSectionRateStar(float rateStart)
        {
            ImageView[] imageViews =
                    new ImageView[]{this.start1Iv, this.start2Iv, this.start3Iv, this.start4Iv, this.start5Iv};
            int i = 0;
            int length = imageViews.length;
            for (i=0;i< length;i++)
            {
                int num = i+1;
                if (rateStart >= num)
                {
                    imageViews[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_full));
                }
                else if (rateStart>i)
                {
                    imageViews[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_half));
                }
                else
                {
                    imageViews[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_blank));
                }
            }

        }

        /**
         * Formats the count with AppUtils.formatNumber, then uses the singular string only when
         * the formatted text is exactly "1"; any other value, including "0", uses the plural
         * resource.
         */
        private String mdpSimilarAppendReviewsCount(String reviewCount)
        {
            reviewCount = AppUtils.formatNumber(reviewCount);
            if (TextUtils.equals(reviewCount, "1"))
            {
                return activity.getString(R.string.review_count, reviewCount);
            }
            else
            {
                return activity.getString(R.string.reviews_count, reviewCount);
            }
        }

        /**
         * Toggles the favourite state of the bound merchant. A bean with favorite 1 sends the
         * disfavour method and any other value the favour method, with restaurant_uid and
         * country_code added to the common params. The loading dialog shown here is dismissed in
         * the success and failure callbacks.
         */
        private void favoriteRestaurant() {
            LoadingDialogs.showLoadingWithResId(activity, R.string.loading);
            // Position and bean are captured now, so the callback updates the item that was bound
            // when the request started even if the holder is rebound meanwhile.
            final int position = mPosition;
            final AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean = AldanoMerchantDetailSimilarAdapter.this.getItem(position);
            String methodName;
            if (bean.getFavorite() == 1) {
                methodName = "api_Favorite_Disfavorite_it";
            } else {
                methodName = "api_Favorite_Favorite_it";
            }
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            params.put("restaurant_uid", bean.getRestaurantuid());
            params.put("country_code", bean.getCountry_code());
            ApiRequestHelper.getInstance().postRequest(activity, methodName, params, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String requestName, String result) {
                    // Once the activity is no longer alive the callback returns early and touches
                    // nothing, not even the loading dialog.
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    LoadingDialogs.dismissLoading(activity);
                    AldanoBaseCodeBean codeBean = JsonUtils.fromJson(result, AldanoBaseCodeBean.class);
                    // On CODE "A120" the new state is taken from which method was sent, not from
                    // the bean, and notifyItemChanged rebinds the row; any other code shows the
                    // server MESSAGE as a toast.
                    if ("A120".equals(codeBean.getCODE())) {
                        if ("api_Favorite_Favorite_it".equals(requestName)) {
                            bean.setFavorite(1);
                        } else {
                            bean.setFavorite(0);
                        }
                        AldanoMerchantDetailSimilarAdapter.this.notifyItemChanged(position);
                    } else {
                        ToastUtils.showShortToast( codeBean.getMESSAGE());
                    }
                }

                @Override
                public void onFailure(String requestName, AldanoNetworkError cubeError) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    LoadingDialogs.dismissLoading(activity);
                    // Network failures go to ErrorNotifier after the dialog is dismissed.
                    ErrorNotifier.handleThrowable(activity , cubeError);
                }

                @Override
                public void onCancel(String requestName, AldanoNetworkError cubeError) {
                    ErrorNotifier.notifyError(this, requestName, cubeError);
                }
            });
        }

    }

}
