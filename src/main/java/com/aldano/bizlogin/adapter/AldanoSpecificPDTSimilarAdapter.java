/*
 * Shows a list of similar restaurants. Each row has a banner image, name, star rating and review
 * count, category chips, a nested list of notices, a menu button and an optional recommended time.
 * The host sets party size and a booking date through the setters, and rows read those fields when
 * they are bound or tapped. Tapping the menu opens a single menu directly or a chooser when there
 * are several. Tapping the time starts a booking prefilled with party size, date and, for a
 * signed-in user, contact details, and both taps also send an analytics event.
 */
package com.aldano.bizlogin.adapter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.bean.AldanoSpecificPDTSimilarRestaurantBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.FlexBoxLayoutMaxLines;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.ShadeImageView;
import com.google.android.flexbox.FlexboxLayout;

import menu.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import launcher.BookingLauncher;

import app.cache.UserCache;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.DensityUtil;

import app.res.R;

public class AldanoSpecificPDTSimilarAdapter extends BaseRecycleAdapter<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean> {

    /**
     * Host screen, used for strings, drawables, dialogs, the city time zone and launching the
     * booking flow; every row holder reads it through the outer instance.
     */
    public BaseActivity activity;

    /**
     * Party size as text; when empty or null, a started booking falls back to 2 adults and 0
     * children.
     */
    public String adults;
    public String children;
    /**
     * Booking timestamp; a value of 0 or less hides the time button on every row.
     */
    public long bookingDate;

    public AldanoSpecificPDTSimilarAdapter(BaseActivity activity) {
        this.activity = activity;
        // Registers the single row type 0, which getDataItemViewType always returns, with the
        // inner holder class.
        registerViewHolder(0,this, SimilarViewHolder.class);
    }

    /**
     * None of the three setters redraws rows. The booking click handler reads adults, children and
     * bookingDate at tap time, so a new value applies on the next tap, but a row's time label only
     * changes when that row is rebound.
     */
    public void setAdults(String adults) {
        this.adults = adults;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    /**
     * Adds the items after those already held via getItems() and rebinds every row rather than
     * only the inserted range; a null list throws from addAll.
     */
    public void appendItems(List<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean> items) {
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    public long getBookingDate() {
        return bookingDate;
    }

    /**
     * Converts the restaurant's menu entries into MenusArrayBean objects and opens them. Null or
     * empty input does nothing. With exactly one entry that menu is dispatched at once; with two
     * or more, for example three, a bottom sheet is shown and the tapped entry is dispatched.
     */
    public final void showMenuOptions(List<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.MenuInfoBean> menu_info) {
        if (menu_info != null) {
            List<MenusArrayBean> menuBeans = new ArrayList<>();
            for (int i = 0; i < menu_info.size(); i++) {
                MenusArrayBean menusArrayBean = new MenusArrayBean();
                menusArrayBean.setUrl(menu_info.get(i).getUrl());
                menusArrayBean.setTitle(menu_info.get(i).getTitle());
                menusArrayBean.setRestaurantUID(menu_info.get(i).getRestaurantUID());
                menuBeans.add(menusArrayBean);
            }

            if (!menu_info.isEmpty()) {
                if (menuBeans.size() == 1) {
                    MenusArrayBean tempMenuItemBean = menuBeans.get(0);
                    String url = tempMenuItemBean.getUrl();
                    // The single-menu and chooser paths build the same bean with the same type
                    // code and source label, so a change to one must be made in both.
                    SocialNotificationBean bean = new SocialNotificationBean("19", url);
                    bean.setTitle(tempMenuItemBean.getTitle());
                    bean.setSourceFrom("Special PDT Page");
                    AldanoNotificationModel.dispatchBean(activity,bean);
                } else {
                    DialogHelper.showMenusBottomDialog(activity, menuBeans, new CubeRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Checks that the tapped position lies inside the converted list
                            // before reading it.
                            if (menuBeans.size() > position) {
                                MenusArrayBean tempMenuItemBean = menuBeans.get(position);
                                String url = tempMenuItemBean.getUrl();
                                SocialNotificationBean bean = new SocialNotificationBean("19", url);
                                bean.setTitle(tempMenuItemBean.getTitle());
                                bean.setSourceFrom("Special PDT Page");
                                AldanoNotificationModel.dispatchBean(activity,bean);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     *  dumb_pdt_recommendation_click
     */
    public void trackRecommendClick(String target, String restuarantId) {
        HashMap<String, Object> params = new HashMap<>();
        // Callers in this file pass "menu" or "timeslot" as the target.
        params.put("target", target);
        params.put("restaurantuid", restuarantId);
        AnalyticsTracker.trackEvent("Dumb_PDT_Recommendation_Click", params);
    }

    /**
     * Non-static so rows can reach the outer activity, party size, booking date and click helpers.
     * A holder is reused across restaurants, so each bind resets every view it touches.
     */
    public class SimilarViewHolder extends BaseViewHolder<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean> {

        private ShadeImageView resLogoIv;
        private TextView resNameTv;
        private ImageView start1Iv;
        private ImageView start2Iv;
        private ImageView start3Iv;
        private ImageView start4Iv;
        private ImageView start5Iv;
        private TextView restaurantRateTv;
        private TextView restaurantRateNumberTv;
        private FlexBoxLayoutMaxLines flexContainerCategory;
        private RecyclerView rvNotices;
        private AldanoSpecificPDTSimilarNoticeAdapter noticeAdapter;
        private TextView restaurantMenuTv;
        private TextView restaurantRecommendTimeTv;
        private LinearLayout llReviews;

        private SimilarViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizlogin_item_special_pdt_similar;
        }

        /**
         * Shows the rating block only when the restaurant has reviews, filling stars, score and a
         * count label; otherwise it hides the whole block.
         */
        private void initReviewsView(AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean aldanoHomeTopSearchRestaurantBean) {
            if (aldanoHomeTopSearchRestaurantBean == null) {
                return;
            }
            AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.ReviewsInfoBean reviews_info =
                    aldanoHomeTopSearchRestaurantBean.getReviews_info();

            if (reviews_info != null && reviews_info.isRestaurantWithReview()) {
                llReviews.setVisibility(View.VISIBLE);
                float rate = reviews_info.dealingWithRateStart();
                mdpSimilarShowReviewSectionRateStar(rate);
                restaurantRateTv.setText(reviews_info.getPrimary_rating());
                String reviewCount = reviews_info.getReview_count();
                reviewCount = mdpSimilarAppendReviewsCount(reviewCount);
                restaurantRateNumberTv.setText(reviewCount);
            } else {
                llReviews.setVisibility(View.GONE);
            }
        }

        /**
         * Formats the count, then picks the singular string only when the formatted text is
         * exactly "1"; for example "1" uses review_count, while "0" or "25" use reviews_count.
         */
        private String mdpSimilarAppendReviewsCount(String reviewCount) {
            reviewCount = AppUtils.formatNumber(reviewCount);

            if (TextUtils.equals(reviewCount, "1")) {
                reviewCount = activity.getString(R.string.review_count, reviewCount);
            } else {
                reviewCount = activity.getString(R.string.reviews_count, reviewCount);
            }
            return reviewCount;
        }

        /**
         * Star i (0 to 4) is full when rate is at least i+1, half when rate is above i, else
         * blank. For 3.5: stars 1 to 3 are full, star 4 is half and star 5 is blank. Rate 0 gives
         * five blanks and 5 or more gives five full stars. All five are set on every bind, so a
         * recycled row keeps no old stars.
         */
        private void mdpSimilarShowReviewSectionRateStar(float rate) {
            ImageView[] starImageViewArray = new ImageView[]{
                    start1Iv,
                    start2Iv,
                    start3Iv,
                    start4Iv,
                    start5Iv
            };

            for (int i = 0; i < 5; i++) {
                if (rate >= (i + 1)) {
                    starImageViewArray[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.specific_pdt_similar_res_rating_start_full));
                } else if (rate > i) {
                    starImageViewArray[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.specific_pdt_similar_res_rating_start_half));
                } else {
                    starImageViewArray[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.specific_pdt_similar_res_rating_start_blank));
                }
            }
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            resLogoIv = parentView.findViewById(R.id.similar_res_logo_iv);
            // Same corner radius as the 8 passed when the banner is loaded in showData.
            resLogoIv.setShadeRadius(8);
            resNameTv = parentView.findViewById(R.id.similar_res_name_tv);
            llReviews = parentView.findViewById(R.id.similar_res_review_ll);
            start1Iv = parentView.findViewById(R.id.iv_similar_res_review_star1);
            start2Iv = parentView.findViewById(R.id.iv_similar_res_review_star2);
            start3Iv = parentView.findViewById(R.id.iv_similar_res_review_star3);
            start4Iv = parentView.findViewById(R.id.iv_similar_res_review_star4);
            start5Iv = parentView.findViewById(R.id.iv_similar_res_review_star5);
            restaurantRateTv = parentView.findViewById(R.id.tv_similar_res_review_score);
            restaurantRateNumberTv = parentView.findViewById(R.id.tv_similar_res_review_count);
            flexContainerCategory = parentView.findViewById(R.id.flex_container_similar_res_category);

            rvNotices = parentView.findViewById(R.id.rv_similar_res_notices);
            // The nested notice list is set up once per holder and only refilled on bind; nested
            // scrolling is off so it doesn't scroll on its own inside the outer list.
            rvNotices.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            rvNotices.setNestedScrollingEnabled(false);
            rvNotices.addItemDecoration(new MyGridSpacingItemDecoration(1, 0, DisplayUtils.dpToPx(activity, 10)));
            noticeAdapter = new AldanoSpecificPDTSimilarNoticeAdapter();
            rvNotices.setAdapter(noticeAdapter);

            restaurantMenuTv = parentView.findViewById(R.id.tv_similar_res_menu);
            restaurantRecommendTimeTv = parentView.findViewById(R.id.tv_similar_res_recommend_time);
        }

        @Override
        public void showData(int position, AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean resBannerBean) {
            // Only the first banner is shown. With no banners, the placeholder is shown instead.
            ArrayList<String> banners = resBannerBean.getBanner();
            if (banners != null && !banners.isEmpty()) {
                resLogoIv.loadImage(banners.get(0), 8, null, R.drawable.grid_placeholder_greybg);
            } else {
                resLogoIv.setImageResource(R.drawable.grid_placeholder_greybg);
            }

            resNameTv.setText(resBannerBean.getName());

            initReviewsView(resBannerBean);

            initCategoryView(resBannerBean);

            initNoticeView(resBannerBean);

            List<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.MenuInfoBean> menu_info
                    = resBannerBean.getMenu_info();
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            if (menu_info == null || menu_info.isEmpty()) {
                restaurantMenuTv.setVisibility(View.INVISIBLE);
            } else {
                restaurantMenuTv.setVisibility(View.VISIBLE);
                // The listener captures this bind's menu list and restaurant id; binding the
                // holder again replaces it.
                restaurantMenuTv.setOnClickListener(v -> {
                    showMenuOptions(menu_info);
                    AldanoSpecificPDTSimilarAdapter.this.trackRecommendClick("menu", resBannerBean.getRestaurantuid());
                });
            }

            // The label shows the time in the city's time zone, lowercased, for example "7:30 pm".
            // If formatting yields empty text the label is hidden, though the listener below is
            // still attached.
            if (bookingDate > 0) {
                restaurantRecommendTimeTv.setVisibility(View.VISIBLE);
                String timeZone = activity.getCityCache().getTimezone();
                String time_info = DateUtils.formatDate(bookingDate, "h:mm a", timeZone).toLowerCase();
                if (!TextUtils.isEmpty(time_info)) {
                    restaurantRecommendTimeTv.setText(time_info);
                } else {
                    restaurantRecommendTimeTv.setVisibility(View.GONE);
                }

                // Builds the booking details and starts the booking flow; any exception is logged
                // so it does not propagate out of the click.
                restaurantRecommendTimeTv.setOnClickListener(v -> {
                    try {
                        AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
                        bean.setRestaurantUID(resBannerBean.getRestaurantuid());
                        // Empty or null party sizes default to 2 adults and 0 children.
                        if (!TextUtils.isEmpty(adults)) {
                            bean.setAdults(adults);
                        } else {
                            bean.setAdults("2");
                        }
                        if (!TextUtils.isEmpty(children)) {
                            bean.setChildren(children);
                        } else {
                            bean.setChildren("0");
                        }
                        bean.setBookingDate(bookingDate);

                        // Contact fields are filled only for a signed-in user; otherwise the
                        // booking screen receives them unset.
                        UserCache userCache = UserCache.getInstance();
                        if (userCache.isLoggedIn()) {
                            bean.setEmail(userCache.getEmail());
                            bean.setFirstName(userCache.getForeName());
                            bean.setLastName(userCache.getSurName());
                            bean.setPhoneNumber(userCache.getMobile());
                            bean.setAreaCode(userCache.getCustomAreaCode());
                            bean.setTitle(userCache.getTitle());
                        }

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("booking_details_bean", bean);
                        BookingLauncher.startBooking(activity, mBundle, 0);
                        // Tracking runs after the launch call, so an exception from the launch
                        // skips the event.
                        AldanoSpecificPDTSimilarAdapter.this.trackRecommendClick("timeslot", resBannerBean.getRestaurantuid());
                    } catch (Exception e) {
                        LogUtils.logErrorMessage(e);
                    }
                });
            } else {
                restaurantRecommendTimeTv.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the notice list when there are no messages; otherwise hands them to the nested
         * adapter and redraws it. Errors are logged along with the restaurant bean.
         */
        private void initNoticeView(AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean resBannerBean) {
            try {
                List<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> dynamic_message
                        = resBannerBean.getDynamic_message();
                if (dynamic_message == null || dynamic_message.isEmpty()) {
                    rvNotices.setVisibility(View.GONE);
                } else {
                    rvNotices.setVisibility(View.VISIBLE);
                    noticeAdapter.setItems(dynamic_message);
                    noticeAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                LogUtils.logError(e, resBannerBean);
            }
        }

        private void initCategoryView(AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean resBannerBean) {
            // Clears chips left from the restaurant this recycled holder showed before; without it
            // chips would pile up across binds.
            flexContainerCategory.removeAllViews();

            // One params object with 4dp top and right margins is shared by every chip.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = layoutParams.rightMargin = DensityUtil.dpToPx(4);

            // Chips are added in the order price, distance, each location, then each cuisine;
            // createCategoryItemView skips empty or null strings.
            createCategoryItemView(resBannerBean.getPrice(), layoutParams);
            createCategoryItemView(resBannerBean.getDistance(), layoutParams);

            List<String> cuisines = resBannerBean.getCuisines();
            List<String> locations = resBannerBean.getLocations();
            if (locations != null) {
                for (int i = 0; i < locations.size(); i++) {
                    createCategoryItemView(locations.get(i), layoutParams);
                }
            }
            if (cuisines != null) {
                for (int i = 0; i < cuisines.size(); i++) {
                    createCategoryItemView(cuisines.get(i), layoutParams);
                }
            }

            // Hidden when every source was empty or null, so no chip was added.
            if (flexContainerCategory.getChildCount() == 0) {
                flexContainerCategory.setVisibility(View.GONE);
            } else {
                flexContainerCategory.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Inflates a grey chip at 14sp and renders the text as HTML when AppUtils.isHtml reports
         * markup, as plain text otherwise.
         */
        private void createCategoryItemView(String text, FlexboxLayout.LayoutParams layoutParams) {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            TextView statusTv = (TextView) View.inflate(activity, R.layout.common_grey_shape_textview, null);
            statusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            if (AppUtils.isHtml(text)) {
                statusTv.setText(Html.fromHtml(text));
            } else {
                statusTv.setText(text);
            }

            flexContainerCategory.addView(statusTv, layoutParams);
        }
    }
}
