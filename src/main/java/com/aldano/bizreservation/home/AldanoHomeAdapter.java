/*
 * Drives the home feed as a RecyclerView adapter over ComponentBean modules. Each module's numeric
 * type string becomes a view type, which selects one of the holders registered in the constructor.
 * Each holder finds and wires its views in customInit and fills them for one module in showData,
 * usually by handing the module's collection to a nested horizontal or grid adapter. Taps go to
 * the notification model's dispatch methods or to Router, and slider, banner and video analytics
 * flow from trackItemEvent into trackDiscoverClick and trackBannerClick. The Handler given at
 * construction is shared by every holder for deferred banner updates and delayed exposure
 * tracking.
 */
package com.aldano.bizreservation.home;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.BirthdayCampaignAdapter;
import com.aldano.bizreservation.home.view.quicklink.QuickLinkAdapter;
import com.aldano.bizreservation.home.view.quicklink.QuickLinkV2Adapter;
import com.aldano.bizreservation.home.view.upcoming.UpcomingAdapter;
import com.aldano.bizreservation.home.view.utilities.UtilitiesAdapter;
import com.aldano.component.basiclib.bean.BirthdayCampaignBean;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.YoutubeReservationInfoBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.common.BannerAdapter;
import com.aldano.component.wigets.adapter.common.SliderAdapter;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.bean.TextBean;
import com.aldano.component.wigets.view.GridDividerItemDecoration;
import com.aldano.component.wigets.view.HorizontalItemDecoration;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.component.wigets.view.loopview.LoopViewPager;
import com.aldano.component.wigets.view.shadow.ShadowFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageViewLoader;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.analytics2.AnalyticsTracker;
import app.font.ViewBinder;
import app.json.JsonUtils;
import app.json.ScreenUtil;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import branch.AnalyticsReporter;

import router.Router;


/**
 * Holders are inner classes, so they read context, handler, defaultSpacing and the shared tracking
 * helpers straight from the enclosing adapter instance.
 */
public class AldanoHomeAdapter extends BaseRecycleAdapter<ComponentBean> {
    /**
     * Spacing in dp for the slider, utilities and video rows. It always goes through
     * DisplayUtils.dpToPx, so 16 means 16dp converted to pixels for the current screen density.
     */
    public final int defaultSpacing = 16;
    /**
     * Instance and static type codes are all compared against the same parsed module type, so a
     * new code must not reuse any number already listed here.
     */
    public final int sliderType = 201;
    public final int bannerType = 202;
    public final int restaurantCardType = 203;
    public static final int TYPE_UPCOMING = 200;
    public static final int TYPE_QUICK_LINK = 205;
    /**
     * Never sent by the server. getDataItemViewType substitutes it for 205 when quickLinkVersion
     * is "1", so type 205 modules can render with the grid holder.
     */
    public static final int TYPE_QUICK_LINK_V2 = 2050;
    public static final int TYPE_VIDEOS = 206;
    public static final int TYPE_RESERVED = 207;
    public static final int TYPE_BIRTHDAY_CAMPAIGN = 1086;
    public final int utilitiesType = 204;
    public boolean isEnabled = false;
    public Context context;
    /**
     * Posted to by BannerViewHolder.showData, and used to schedule and cancel the delayed exposure
     * runnables of the slider, video and birthday holders. It must be non-null before any of those
     * holders bind.
     */
    public Handler handler;
    /**
     * Starts at -1 and is only stored and returned through getScrollPosition and
     * setScrollPosition.
     */
    public int scrollPosition = -1;

    /**
     * Compared with "1" each time a view type is computed. Any other value, including the default
     * "0", keeps type 205 on QuickLinksViewHolder.
     */
    public String quickLinkVersion = "0";


    @Override
    public int getDataItemViewType(int position) {
        // getItem(position) is dereferenced directly, so the position must hold a non-null module.
        String type = this.getItem(position).getType();
        // A null or empty type falls back to 203, which the constructor maps to SliderViewHolder,
        // the same holder used for 201.
        if (TextUtils.isEmpty(type)) {
            return 203;//此时兜底
        } else {
            // Example: "205" with quickLinkVersion "1" yields 2050 and QuickLinksV2ViewHolder.
            // "205" with "0" yields 205 and QuickLinksViewHolder. "202" yields 202 and
            // BannerViewHolder. Any other parsed value is returned unchanged.
            int typeInt = NumberUtils.parseInt(type);
            if (typeInt == TYPE_QUICK_LINK && TextUtils.equals("1", quickLinkVersion)) {
                return TYPE_QUICK_LINK_V2;
            }
            return typeInt;
        }
    }

    /**
     * Both 201 and 203 share SliderViewHolder. Types 205 and 2050 use separate holders that
     * inflate the same quick link layout.
     */
    public AldanoHomeAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler=handler;
        registerViewHolder(TYPE_UPCOMING, this, UpcomingViewHolder.class);
        registerViewHolder(sliderType, this, SliderViewHolder.class);
        registerViewHolder(bannerType, this, BannerViewHolder.class);
        registerViewHolder(restaurantCardType, this, SliderViewHolder.class);
        registerViewHolder(TYPE_QUICK_LINK, this, QuickLinksViewHolder.class);
        registerViewHolder(TYPE_QUICK_LINK_V2, this, QuickLinksV2ViewHolder.class);
        registerViewHolder(utilitiesType, this, UtilitiesViewHolder.class);
        registerViewHolder(TYPE_BIRTHDAY_CAMPAIGN, this, BirthdayCampaignViewHolder.class);
        registerViewHolder(TYPE_VIDEOS, this, VideosViewHolder.class);
    }

    /**
     * Returns a label for four type codes and null for every other code, including types that do
     * render, such as 200, 204 and 205. Callers must handle null. Type 206, the video row, is
     * labelled "Icons".
     */
    public String getTypeLabel(String type) {
        int parseInt = NumberUtils.parseInt(type);
        if (parseInt == sliderType) {
            return "Slider";
        } else if (parseInt == bannerType) {
            return "Banners";
        } else if (parseInt == restaurantCardType) {
            return "Restaurant Card";
        } else if (parseInt == TYPE_VIDEOS) {
            return "Icons";
        }
        return null;
    }

    /**
     * Shows the horizontal upcoming reservations list and the expiring voucher strip for a type
     * 200 module. expiringVoucherCount keeps the count from the latest bind so that both voucher
     * events can report it.
     */
    public class UpcomingViewHolder extends BaseViewHolder<ComponentBean> {
        private RecyclerView upcomingReservationRecyclerView;
        private RelativeLayout expiringVoucherLayout;
        private TextView expiringVoucherMessageTextView;
        private TextView expiringVoucherViewTextView;
        private UpcomingAdapter upcomingAdapter;
        private String expiringVoucherCount;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            upcomingReservationRecyclerView = view.findViewById(R.id.upcoming_reservations_recyclerview);
            expiringVoucherLayout = view.findViewById(R.id.expiring_voucher_layout);
            expiringVoucherMessageTextView = view.findViewById(R.id.expiring_voucher_message_textview);
            expiringVoucherViewTextView = view.findViewById(R.id.expiring_voucher_view_textview);

            AppUtils.setBold(true, expiringVoucherMessageTextView, expiringVoucherViewTextView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            upcomingReservationRecyclerView.setLayoutManager(linearLayoutManager);

            upcomingAdapter = new UpcomingAdapter(context);
            upcomingReservationRecyclerView.setAdapter(upcomingAdapter);
            // Focus and nested scrolling are turned off on the inner list so that it does not take
            // focus or nested scroll handling from the outer feed.
            upcomingReservationRecyclerView.setFocusableInTouchMode(false);
            upcomingReservationRecyclerView.setNestedScrollingEnabled(false);

            // Item 点击事件监听
            upcomingAdapter.setOnItemClickListener((clickedView, position) -> {
                // The nested adapter separates rows by view type. Type 0 rows are reservations,
                // type 1 rows are tracked with the view_all cta, and a click on any other type
                // does nothing.
                int type = upcomingAdapter.getItemViewType(position);
                if (type == 0) {
                    AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean itemBean = upcomingAdapter.getItem(position);
                    if (itemBean == null) {
                        return;
                    }
                    SocialNotificationBean socialNotificationBean = new SocialNotificationBean();
                    // The destination is picked in a fixed order: a widget URL, used only when
                    // need_to_widget is true; then a preorder widget URL; then the pending-payment
                    // case; and finally the booking itself, with its id as content. Example: an
                    // item with no widget URL, a preorder URL and is_normal_rez_waiting_pay "1"
                    // goes to the preorder URL, because that branch is checked first.
                    if (!TextUtils.isEmpty(itemBean.getWidget_url()) && itemBean.getNeed_to_widget()) {
                        socialNotificationBean.setIndex("19");
                        socialNotificationBean.setContent(itemBean.getWidget_url());
                    } else if (!TextUtils.isEmpty(itemBean.getWidget_preorder_url())) {
                        socialNotificationBean.setIndex("19");
                        socialNotificationBean.setContent(itemBean.getWidget_preorder_url());
                    } else if ("1".equals(itemBean.getIs_normal_rez_waiting_pay())) {
                        // The pending-payment case opens the deposit screen through Router with
                        // the booking id and restaurant uid, instead of dispatching a bean. It
                        // therefore tracks the click itself and returns before the shared dispatch
                        // below.
                        Bundle bundle = new Bundle();
                        DepositRequiredNeedDataBean dataBean = new DepositRequiredNeedDataBean();
                        dataBean.setBookingId(itemBean.getId());
                        dataBean.setRestaurantUid(itemBean.getRestaurant_uid());
                        bundle.putSerializable("booking_details_bean", dataBean);
                        Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoDepositRequiredActivity", bundle, 1);
                        trackingUpcomingClick("booking", null, position + 1, upcomingAdapter.getItem(position));
                        return;
                    } else {
                        socialNotificationBean.setIndex("10");
                        socialNotificationBean.setContent(upcomingAdapter.getItem(position).getId());
                    }

                    AldanoNotificationModel.dispatchBean(context, socialNotificationBean);
                    // Rank is 1-based, so the first card reports rank 1.
                    trackingUpcomingClick("booking", null, position + 1, upcomingAdapter.getItem(position));
                } else if (type == 1) {
                    // Index "36" is dispatched with null content. The clicked row is still passed
                    // to tracking, so whatever booking fields it holds are included.
                    SocialNotificationBean socialNotificationBean = new SocialNotificationBean("36", null);
                    AldanoNotificationModel.dispatchBean(context, socialNotificationBean);
                    trackingUpcomingClick("view_all", null, position + 1, upcomingAdapter.getItem(position));
                }

            });

            // A tap on the voucher strip dispatches index "26" without content and reports the
            // count kept from the latest bind.
            expiringVoucherLayout.setOnClickListener(v -> {
                AldanoNotificationModel.dispatchIndex(context, "26");
                trackingExpiringVouchers("Expiring_vouchers_click");
            });
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            componentBean.setPosition(position);
            // Expects the module to carry an upcoming bean with DATA and a result, because these
            // getters are chained without null checks. The reservations and vouchers beans read
            // below may be null.
            AldanoHomeUpcomingBean.DATABean.ResultBean resultBean = componentBean.getUpcomingBean().getDATA().getResult();
            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean upcomingReservationsBean = resultBean.getUpcoming_reservations();
            AldanoHomeUpcomingBean.DATABean.ResultBean.ExpiringVouchersBean expiringVouchersBean = resultBean.getExpiring_vouchers();
            // The list counts as empty when the bean, its list or the list's contents are missing.
            // Vouchers count as absent only when their bean itself is null.
            boolean noUpcomingList = upcomingReservationsBean == null || upcomingReservationsBean.getRez_list() == null || upcomingReservationsBean.getRez_list().isEmpty();
            boolean noExpiringVouchers = expiringVouchersBean == null;
            //upcomingReservations没数据
            if (noUpcomingList) {
                upcomingReservationRecyclerView.setVisibility(View.GONE);
            } else {
                upcomingReservationRecyclerView.setVisibility(View.VISIBLE);
                String seeMoreMessage = upcomingReservationsBean.getSee_more_message();
                if (TextUtils.isEmpty(seeMoreMessage)) {
                    upcomingAdapter.setItems(upcomingReservationsBean.getRez_list());
                } else {
                    // A copy of the server list is extended, so the module's own list stays
                    // unchanged. Example: three reservations plus a see-more message give four
                    // adapter rows. The fourth is a bare bean holding only the message, which
                    // trackingUpcomingExpose reports as view_all.
                    List<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> allList = new ArrayList<>(upcomingReservationsBean.getRez_list());
                    AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean viewAllBean = new AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean();
                    viewAllBean.setSeeMoreMessage(seeMoreMessage);
                    allList.add(viewAllBean);
                    upcomingAdapter.setItems(allList);
                }
                upcomingAdapter.notifyDataSetChanged();
            }
            //expiringVouchers为空时
            if (noExpiringVouchers) {
                // Clearing the count makes later voucher events omit the expiring_voucher key
                // instead of reporting an earlier module's count.
                expiringVoucherCount = null;
                expiringVoucherLayout.setVisibility(View.GONE);
            } else {
                // The count is kept as the string the bean returns and is sent unchanged in both
                // voucher events.
                expiringVoucherCount = expiringVouchersBean.getCount();
                expiringVoucherLayout.setVisibility(View.VISIBLE);
                expiringVoucherMessageTextView.setText(expiringVouchersBean.getMessage_display());
                expiringVoucherViewTextView.setText(expiringVouchersBean.getView_message());
            }
            //只要有一个显示就算曝光
            if (upcomingReservationRecyclerView.getVisibility() == View.VISIBLE) {
                // Exposure is sent on every bind while the view is visible, so rebinding the same
                // module reports the same items again.
                trackingUpcomingExpose();
            }
            if (expiringVoucherLayout.getVisibility() == View.VISIBLE) {
                trackingExpiringVouchers("Expiring_vouchers_expose");
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_fragment_home_upcoming_head_layout;
        }

        /**
         * Builds the Upcoming_reservation_click payload. The title is added only when non-empty,
         * and every caller here passes null. Booking fields are skipped when the row is null.
         */
        public void trackingUpcomingClick(String cta, String title, int rank, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean rezListBean) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("cta", cta);
            if (!TextUtils.isEmpty(title)) {
                map.put("title", title);
            }
            if (rezListBean != null) {
                map.put("booking_id", rezListBean.getId());
                map.put("restaurantuid", rezListBean.getRestaurant_uid());
                map.put("adults", rezListBean.getAdults());
                map.put("children", rezListBean.getChildren());
            }
            map.put("rank", rank);
            AnalyticsTracker.trackEvent("Upcoming_reservation_click", map);
        }

        public void trackingUpcomingExpose() {
            // Walks every adapter row, not only those on screen. Example: five reservations plus a
            // view-all row send six events, with ranks 1 through 6.
            for (int i = 0; i < upcomingAdapter.getDataCount(); i++) {
                AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean rezListBean = upcomingAdapter.getItem(i);
                String seeMoreMessage = rezListBean.getSeeMoreMessage();
                // Rows without a see-more message are real reservations; they get module_type
                // upcoming_reservation, booking fields and cta_list. The appended placeholder row
                // gets view_all and only a rank.
                boolean viewAll = TextUtils.isEmpty(seeMoreMessage);
                String moduleType = viewAll ? "upcoming_reservation" : "view_all";
                HashMap<String, Object> map = new HashMap<>();
                map.put("module_type", moduleType);
                if (viewAll) {
                    map.put("booking_id", rezListBean.getId());
                    map.put("restaurantuid", rezListBean.getRestaurant_uid());
                    map.put("adults", rezListBean.getAdults());
                    map.put("children", rezListBean.getChildren());
                    trackingCTAListParam(rezListBean, map);
                }
                map.put("rank", i + 1);
                AnalyticsTracker.trackEvent("Upcoming_reservation_expose", map);
            }
        }

        /**
         * Only the first two navs are inspected, and only three link values are recognised,
         * ignoring case. Unknown values add nothing, and "share" is always appended last. Example:
         * navs menu, most_relevant_voucher, view_your_voucher give ["menu","buy_voucher","share"],
         * and no navs give ["share"]. The list is stored as a JSON string under cta_list.
         */
        private void trackingCTAListParam(AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean item, HashMap<String, Object> param) {
            List<AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean> navsBeans = item.getNavs();
            List<String> ctaList = new ArrayList<>();
            if (navsBeans != null && !navsBeans.isEmpty()) {
                for (int j = 0; j < 2 && j < navsBeans.size(); j++) {
                    String message_link_to = navsBeans.get(j).getMessage_link_to();
                    if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                        ctaList.add("buy_voucher");
                    } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {
                        ctaList.add("view_voucher");
                    } else if ("menu".equalsIgnoreCase(message_link_to)) {
                        ctaList.add("menu");
                    }
                }
            }
            ctaList.add("share");
            param.put("cta_list", JsonUtils.toJson(ctaList));
        }

        /**
         * Shared by the expose and click voucher events, which differ only in event name.
         */
        private void trackingExpiringVouchers(String eventName) {
            HashMap<String, Object> map = new HashMap<>();
            if (expiringVoucherCount != null) {
                map.put("expiring_voucher", expiringVoucherCount);
            }
            AnalyticsTracker.trackEvent(eventName, map);

        }
    }


    /**
     * Auto-scrolling banner for type 202. Items reach the banner adapter through a posted task,
     * and mPosition ties page and click callbacks back to the bound module.
     */
    public class BannerViewHolder extends BaseRecycleAdapter.BaseViewHolder<ComponentBean> {

        private TextView bannerTitle;
        private LoopBannerView loopBannerView;
        private LinearLayout llTitleContainer;
        private BannerAdapter bannerAdapter;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_home_banner_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            llTitleContainer = view.findViewById(R.id.ll_title_container);
            bannerTitle = view.findViewById(R.id.slider_title);
            loopBannerView = view.findViewById(R.id.common_loop_banner_view);

            loopBannerView.addPageChangeListener(new LoopViewPager.OnBannerPageChangeListener<ComponentBean.ItemBean>() {
                @Override
                public void onPageSelected(ComponentBean.ItemBean o, int position) {
                    // Page exposure is sent only when the banner can scroll. The page index is
                    // used directly into the module's collections, so it must lie within that
                    // list.
                    if (loopBannerView.canScroll()) {
                        ComponentBean componentBean = getOuterAdapter().getItem(mPosition);
                        ComponentBean.ItemBean itemBean = componentBean.getCollections().get(position);
                        trackItemEvent("Home_Expose", itemBean, componentBean);
                    }
                }

                @Override
                public void onPageScrolled(ComponentBean.ItemBean itemBean, int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Looks the module up again by mPosition at tap time, ignores indexes past the end of
            // its collections, then dispatches the item's link JSON.
            bannerAdapter = new BannerAdapter(null, (o, pos, v) -> {
                ComponentBean componentBean = getItem(mPosition);

                List<ComponentBean.ItemBean> list = componentBean.getCollections();

                if (list == null || pos >= list.size()) return;

                ComponentBean.ItemBean itemBean = list.get(pos);

                AldanoNotificationModel.dispatchJson(context, itemBean.getLink());
                trackItemEvent("Discover_Click", itemBean, componentBean);
            });

            loopBannerView.setAdapter(bannerAdapter);

        }

        @Override
        public void showData(int position, ComponentBean componentBean) {

            // Both listeners set up in customInit resolve the module through mPosition, so it is
            // refreshed on every bind.
            this.mPosition = position;
            componentBean.setPosition(position);

            TextBean titleBean = componentBean.getTitle();
            // The title row is shown only when the module has a title and both title views exist
            // in the layout. Otherwise it is hidden whenever the container exists.
            if (titleBean != null && llTitleContainer != null && bannerTitle != null) {
                llTitleContainer.setVisibility(View.VISIBLE);
                ViewBinder.bindTextSimple(bannerTitle, titleBean, R.style.textStyleGrey5_H1);
            } else {
                if (llTitleContainer != null) {
                    llTitleContainer.setVisibility(View.GONE);
                }

            }
            loopBannerView.setBannerHeight(getBannerHeight(componentBean.getImage_scale()));
            loopBannerView.startBanner();

            // getRealCount is read before the posted setItems below runs, so it reflects the items
            // from the previous bind. More than 10 items switches the indicator alignment mode.
            if (bannerAdapter.getRealCount() > 10) {
                loopBannerView.setIndicatorLayoutAlign(1, 0, 0);
            } else {
                loopBannerView.setIndicatorLayoutAlign(0, 0, 0);
            }

            // setItems is posted to the handler, so the banner gets the new items only after
            // showData returns. requestLayout runs in the same task, so the height set above is
            // laid out together with them.
            handler.post(() -> {
                loopBannerView.requestLayout();
                bannerAdapter.setItems(componentBean.getCollections());
            });

        }

        /**
         * Height in pixels from the screen width. A positive ratio gives width divided by ratio,
         * e.g. 1080 / 2.0 = 540. A zero or negative ratio falls back to 168/320 of the width, e.g.
         * 1080 * 168 / 320 = 567.
         */
        private int getBannerHeight(float imageRatio) {
            if (imageRatio > 0) {
                return (int) (ScreenUtil.getScreenWidth() / imageRatio);
            } else {
                return (int) (168 * ScreenUtil.getScreenWidth() / 320f);
            }
        }

        /**
         * Lets the anonymous page listener reach the enclosing adapter's getItem explicitly.
         */
        final AldanoHomeAdapter getOuterAdapter() {
            return AldanoHomeAdapter.this;
        }
    }

    /**
     * Horizontal card slider for types 201 and 203, including modules with an empty type. Whenever
     * items are present, its nested adapter, layout manager, scroll listener and spacing are
     * rebuilt from the master card.
     */
    public class SliderViewHolder extends BaseRecycleAdapter.BaseViewHolder<ComponentBean> {
        private TextView sliderTitle;
        private TextView sliderDesc;
        private ImageView seeMore;
        private RecyclerView sliderRecycler;
        private SliderAdapter sliderAdapter;
        private LinearLayout llTitleContainer;

        @Override
        public int createLayoutXml() {
            return R.layout.common_image_slider_layout;
        }


        /**
         * Held so that configRecyclerView can remove the previous decoration before adding a new
         * one; otherwise spacing would accumulate on every rebind.
         */
        private HorizontalItemDecoration itemDecoration;

        /**
         * Only finds views. The nested list is configured in showData, because its height and
         * spacing depend on the bound module's master card.
         */
        @Override
        public void customInit(View view) {
            super.customInit(view);
            llTitleContainer = view.findViewById(R.id.ll_title_container);
            sliderTitle = view.findViewById(R.id.slider_title);
            seeMore = view.findViewById(R.id.slider_see_more);
            sliderDesc = view.findViewById(R.id.slider_desc);
            sliderRecycler = view.findViewById(R.id.slider_recycler);
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            this.mPosition = position;
            componentBean.setPosition(position);

            ViewBinder.bindTextSimple(sliderTitle, componentBean.getTitle(), R.style.textStyleGrey5_H1);
            ViewBinder.bindTextSimple(sliderDesc, componentBean.getDescription(), R.style.textStyleGrey5_Body1);
            ImageBean imageBean = componentBean.getSee_more_message();
            // The title row stays visible when the see-more image has an action, or when binding
            // left the title or the description visible. The see-more image is bound only in that
            // case.
            if ((imageBean != null && imageBean.getAction() != null) || sliderTitle.getVisibility() != View.GONE || sliderDesc.getVisibility() != View.GONE) {
                llTitleContainer.setVisibility(View.VISIBLE);
                ViewBinder.bindImage(context, seeMore, -1, imageBean);
            } else {
                llTitleContainer.setVisibility(View.GONE);
            }

            List<ComponentBean.ItemBean> itemBeans = componentBean.getCollections();
            if (null != itemBeans && !itemBeans.isEmpty()) {
                // An out-of-range master_card_index falls back to the first card. Example: with
                // three items, index 5 or -1 uses item 0, and index 2 uses item 2.
                int master_card_index = componentBean.getMaster_card_index();
                if (master_card_index < 0 || master_card_index >= itemBeans.size()) {
                    master_card_index = 0;
                }
                // The master card alone sets the row height and the spacing for every card in this
                // slider.
                adjustStyle(itemBeans.get(master_card_index));
                configRecyclerView(itemBeans.get(master_card_index));
            } else if (sliderAdapter == null) {
                // With no items, a fresh adapter is built only if none exists yet, so an earlier
                // adapter and its sizing are kept on an empty rebind.
                configRecyclerView(null);
            }
            // sliderAdapter is created only inside configRecyclerView, which also runs for an
            // empty collection when no adapter exists yet.
            sliderAdapter.setItems(componentBean.getCollections());
            sliderAdapter.notifyDataSetChanged();

            // The listener is replaced on every bind so it closes over this bind's module. Taps
            // beyond the collection size are ignored, and the link is tagged with source type
            // homepage_slider before dispatch.
            sliderAdapter.setOnItemClickListener((v, i) -> {
                if (i >= componentBean.getCollections().size()) {
                    return;
                }
                ComponentBean.ItemBean itemBean = componentBean.getCollections().get(i);
                putSourceTypeToLink(itemBean, "homepage_slider");
                AldanoNotificationModel.dispatchJson(context, itemBean.getLink());
                trackItemEvent("Discover_Click", itemBean, componentBean);

            });
        }

        private void adjustStyle(ComponentBean.ItemBean itemBean) {
            ViewGroup.LayoutParams params = sliderRecycler.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is the screen width times the card's screen share, divided by its aspect
            // ratio, e.g. 1080 * 1 / 2 = 540 pixels. The width always fills the parent.
            params.height = (int) (ScreenUtil.getScreenWidth() * itemBean.getCard_scale_screen() / itemBean.getAspect_ratio());
            sliderRecycler.setLayoutParams(params);
            sliderRecycler.requestLayout();
        }

        /**
         * Runs on every bind that has items. Each call installs a new layout manager and
         * SliderAdapter and swaps the decoration, so the sliderAdapter field always points at the
         * adapter currently attached.
         */
        private void configRecyclerView(ComponentBean.ItemBean itemBean) {
            {
                sliderRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                sliderAdapter = new SliderAdapter(context);
                sliderRecycler.setAdapter(sliderAdapter);
                sliderRecycler.setNestedScrollingEnabled(false);
                // setOnScrollListener replaces any listener set earlier instead of adding another,
                // so repeated configuration does not stack tracking listeners.
                sliderRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // When scrolling settles, exposure tracking runs one second later and the
                        // first visible card index is saved on the module. Any new scroll state
                        // before then cancels the pending run, so only resting positions are
                        // reported.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            handler.postDelayed(trackingRunnable, 1000);
                            int childFirstVisibleItemPosition = getFirstVisiblePosition(sliderRecycler);
                            ComponentBean componentBean = getOuterAdapter().getItem(mPosition);
                            if (componentBean != null) {
                                componentBean.setChildFirstVisibleItemPosition(childFirstVisibleItemPosition);
                            }
                        } else {
                            handler.removeCallbacks(trackingRunnable);
                        }
                    }
                });
                if (itemDecoration != null) {
                    sliderRecycler.removeItemDecoration(itemDecoration);
                }
                // Cards whose item type is "0" get 8dp spacing. Any other type, or a null item
                // from an empty module, gets defaultSpacing.
                if (itemBean != null && "0".equals(itemBean.getType())) {
                    itemDecoration = new HorizontalItemDecoration(DisplayUtils.dpToPx(context, 8));

                } else {
                    itemDecoration = new HorizontalItemDecoration(DisplayUtils.dpToPx(context, defaultSpacing));//16dp
                }
                sliderRecycler.addItemDecoration(itemDecoration);
            }
        }

        final AldanoHomeAdapter getOuterAdapter() {
            return AldanoHomeAdapter.this;
        }

        /**
         * Sends Home_Expose for each card from the first to the last visible position, inclusive.
         * Example: first 1 and last 3 send three events, for cards 1, 2 and 3. Null items are
         * skipped, and nothing is sent when no module exists at mPosition.
         */
        private Runnable trackingRunnable = () -> {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) sliderRecycler.getLayoutManager();
            int rightMostPosition = linearLayoutManager.findLastVisibleItemPosition();
            int leftMostPosition = linearLayoutManager.findFirstVisibleItemPosition();

            ComponentBean outerBean = getItem(mPosition);
            if (outerBean == null) {
                return;
            }

            while (leftMostPosition <= rightMostPosition) {
                ComponentBean.ItemBean itemBean = sliderAdapter.getItem(leftMostPosition);
                if (itemBean != null) {
                    trackItemEvent("Home_Expose", itemBean, outerBean);
                }
                leftMostPosition++;
            }
        };
    }

    /**
     * Utilities row for type 204. It reuses the slider layout with the title row always hidden and
     * fixed defaultSpacing between items.
     */
    public class UtilitiesViewHolder extends BaseViewHolder<ComponentBean> {

        private View llTitleContainer;
        private UtilitiesAdapter utilitiesAdapter;

        @Override
        public int createLayoutXml() {
            return R.layout.common_image_slider_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            llTitleContainer = view.findViewById(R.id.ll_title_container);


            RecyclerView sliderRecycler = view.findViewById(R.id.slider_recycler);
            sliderRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            sliderRecycler.addItemDecoration(new HorizontalItemDecoration(DisplayUtils.dpToPx(context, defaultSpacing)));
            utilitiesAdapter = new UtilitiesAdapter(context);
            sliderRecycler.setAdapter(utilitiesAdapter);
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            componentBean.setPosition(position);
            llTitleContainer.setVisibility(View.GONE);
            utilitiesAdapter.setItems(componentBean.getCollections());
            utilitiesAdapter.notifyDataSetChanged();

            // Replaced on every bind so it reads this bind's collection. Out-of-range taps are
            // ignored, and links are dispatched without a source type.
            utilitiesAdapter.setOnItemClickListener((v, i) -> {
                if (i >= componentBean.getCollections().size()) {
                    return;
                }
                ComponentBean.ItemBean itemBean = componentBean.getCollections().get(i);
                AldanoNotificationModel.dispatchJson(context, itemBean.getLink());
            });
        }
    }

    /**
     * Horizontal quick link row used for type 205 when quickLinkVersion is not "1". A trailing
     * shadow view stays shown until the last link is fully on screen.
     */
    public class QuickLinksViewHolder extends BaseViewHolder<ComponentBean> {
        private RecyclerView rvQuickLink;
        private ShadowFrameLayout rlQuickBg;
        private QuickLinkAdapter quickLinkV1Adapter;

        @Override
        public int createLayoutXml() {
            return R.layout.common_recycle_item_quick_link;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            rlQuickBg = view.findViewById(R.id.rl_quick_action_bg);
            rvQuickLink = view.findViewById(R.id.rv_quick_link);
            View viewShadow = view.findViewById(R.id.view_shadow);
            rvQuickLink.setNestedScrollingEnabled(false);
            // Example: with six links, a last completely visible position of 5 hides the shadow,
            // while 4 shows it.
            rvQuickLink.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == quickLinkV1Adapter.getDataCount() - 1) {
                        viewShadow.setVisibility(View.INVISIBLE);
                    } else {
                        viewShadow.setVisibility(View.VISIBLE);
                    }
                }
            });
            // quickLinkV1Adapter is created here, after the scroll listener above is attached. The
            // listener reads it only once scrolling happens, and by then it exists.
            initOldQuickLink();
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            this.mPosition = position;
            componentBean.setPosition(position);
            quickLinkV1Adapter.setItems(componentBean.getCollections());
            quickLinkV1Adapter.notifyDataSetChanged();
        }

        private void initOldQuickLink() {
            // Styles the container as a flat transparent strip with no shadow, square corners and
            // 8dp side margins.
            rlQuickBg.setLayoutBackground(context.getResources().getColor(R.color.aldanoTransparent));
            rlQuickBg.setLayoutBackground(context.getResources().getColor(R.color.aldanoTransparent));
            rlQuickBg.setShadowHidden(true);
            rlQuickBg.setCornerRadius(DisplayUtils.dpToPx(context, 0));
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlQuickBg.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 8), 0, DisplayUtils.dpToPx(context, 8), 0);
            quickLinkV1Adapter = new QuickLinkAdapter();
            rvQuickLink.setAdapter(quickLinkV1Adapter);
            rvQuickLink.setNestedScrollingEnabled(false);
            rvQuickLink.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            rvQuickLink.addItemDecoration(new HorizontalItemDecoration(DisplayUtils.dpToPx(context, 8)));
            // Taps tag the link with source type quick_link_homepage, which changes only index 74
            // links, before dispatching. They also track the title content when the item has a
            // title.
            quickLinkV1Adapter.setOnItemClickListener((view, position) -> {
                ComponentBean.ItemBean itemBean = quickLinkV1Adapter.getItem(position);
                if (itemBean != null) {
                    putSourceTypeToLink(itemBean, "quick_link_homepage");
                    AldanoNotificationModel.dispatchJson(view.getContext(), itemBean.getLink());
                    TextBean titleBean = itemBean.getTitle();
                    if (titleBean != null) {
                        trackQuickLinkClick(titleBean.getContent());
                    }
                }
            });
        }
    }

    /**
     * Grid quick link card used for type 205 when quickLinkVersion is "1" (view type 2050). It
     * shares the V1 layout but restyles it as a rounded white card.
     */
    public class QuickLinksV2ViewHolder extends BaseViewHolder<ComponentBean> {
        private RecyclerView rvQuickLink;
        private ShadowFrameLayout rlQuickBg;
        private QuickLinkV2Adapter quickLinkV2Adapter;

        @Override
        public int createLayoutXml() {
            return R.layout.common_recycle_item_quick_link;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            rlQuickBg = view.findViewById(R.id.rl_quick_action_bg);
            rvQuickLink = view.findViewById(R.id.rv_quick_link);
            View viewShadow = view.findViewById(R.id.view_shadow);
            // The shadow view is hidden here, and this holder attaches no scroll listener that
            // would show it again.
            viewShadow.setVisibility(View.INVISIBLE);
            rvQuickLink.setNestedScrollingEnabled(false);
            initNewQuickLink();
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            this.mPosition = position;
            componentBean.setPosition(position);
            quickLinkV2Adapter.setItems(componentBean.getCollections());
            quickLinkV2Adapter.notifyDataSetChanged();
        }

        private void initNewQuickLink() {
            rlQuickBg.setLayoutBackground(context.getResources().getColor(R.color.aldanoWhite));
            rlQuickBg.setLayoutBackground(context.getResources().getColor(R.color.aldanoWhite));
            quickLinkV2Adapter = new QuickLinkV2Adapter();
            rlQuickBg.setShadowHidden(false);
            // A shadowed white card with 20dp corners and a top margin of -8dp, which pulls the
            // card 8dp up into the space above it.
            rlQuickBg.setCornerRadius(DisplayUtils.dpToPx(context, 20));
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlQuickBg.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, -8), DisplayUtils.dpToPx(context, 8), 0);
            rvQuickLink.setAdapter(quickLinkV2Adapter);
            // Two-column grid. GridDividerItemDecoration receives the column count 2, a divider
            // drawable and two sizes of 8dp and 1dp.
            rvQuickLink.setLayoutManager(new GridLayoutManager(context, 2));
            rvQuickLink.addItemDecoration(new GridDividerItemDecoration(2, context.getResources().getDrawable(R.drawable.listview_grey2_divider),
                    DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 1)));
            // Unlike the V1 row, taps dispatch the link unchanged, without a source type.
            quickLinkV2Adapter.setOnItemClickListener((view, position) -> {
                ComponentBean.ItemBean itemBean = quickLinkV2Adapter.getItem(position);
                if (itemBean != null) {
                    AldanoNotificationModel.dispatchJson(context, itemBean.getLink());
                    TextBean titleBean = itemBean.getTitle();
                    if (titleBean != null) {
                        trackQuickLinkClick(titleBean.getContent());
                    }
                }
            });
        }

    }

    /**
     * Birthday campaign card for type 1086. It shows a header title and a horizontal task list,
     * plus an arrow that either opens the campaign page or posts a removal event.
     */
    public class BirthdayCampaignViewHolder extends BaseViewHolder<ComponentBean> {

        private TextView tvBirthdayCampaignTitle;
        private ImageView ivBirthdayCampaignArrow;
        private RecyclerView rvBirthdayCampaignTask;
        private BirthdayCampaignAdapter birthdayCampaignAdapter;

        /**
         * showData cancels and reposts this three seconds ahead, so a burst of binds within that
         * window sends a single Special_campaign_expose.
         */
        private Runnable trackingRunnable = () -> {
            trackingBirthdayCampaign("Special_campaign_expose", null);
        };

        private BirthdayCampaignViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_home_recycle_item_birthday_campaign;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            tvBirthdayCampaignTitle = view.findViewById(R.id.tv_birthday_campaign_title);
            ivBirthdayCampaignArrow = view.findViewById(R.id.iv_birthday_campaign_arrow);
            rvBirthdayCampaignTask = view.findViewById(R.id.rv_birthday_campaign_task);
            birthdayCampaignAdapter = new BirthdayCampaignAdapter();
            rvBirthdayCampaignTask.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            HorizontalItemDecoration horizontalItemDecoration = new HorizontalItemDecoration(DisplayUtils.dpToPx(view.getContext(), 24), false);
            rvBirthdayCampaignTask.addItemDecoration(horizontalItemDecoration);
            rvBirthdayCampaignTask.setAdapter(birthdayCampaignAdapter);
            // Task taps open the task href in the web view with an empty title, and track the task
            // name in lower case.
            birthdayCampaignAdapter.setOnItemClickListener((clickedView, position) -> {
                BirthdayCampaignBean.DATABean.TaskListBean taskListBean = birthdayCampaignAdapter.getItem(position);
                openTaskDescUrl("", taskListBean.getHref());
                trackingBirthdayCampaign("Campaign_information_click", taskListBean.getName());
            });
            // Reads the module at mPosition at tap time. With can_close 0 it opens the header page
            // when a header exists; otherwise it posts remove_birthday_campaign on the default
            // EventBus for whichever subscriber handles it.
            ivBirthdayCampaignArrow.setOnClickListener(v -> {
                ComponentBean mComponentBean = getItem(mPosition);
                BirthdayCampaignBean.DATABean componentBean = mComponentBean.getBirthdayCampaignBean();
                if (componentBean == null) {
                    return;
                }
                if (componentBean.getCan_close() == 0) {
                    if (componentBean.getHeader() != null) {
                        openTaskDescUrl(componentBean.getHeader().getTitle(), componentBean.getHeader().getHref());
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageEvent("remove_birthday_campaign"));
                }
            });
        }

        /**
         * Wraps the URL and title in a share bean under the share_bean key and opens the web view
         * route, started from the arrow view's context.
         */
        private void openTaskDescUrl(String title, String url) {
            Bundle bundle = new Bundle();
            AldanoShareBean bean = new AldanoShareBean();
            bean.setShareURLString(url);
            bean.setShareContentTitleString(title);
            bundle.putSerializable("share_bean", bean);
            Router.getInstance().openUri(ivBirthdayCampaignArrow.getContext(), "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        }

        /**
         * campaign_name is fixed. The title is lower-cased and left out when empty, as it is for
         * the expose event, which passes null.
         */
        private void trackingBirthdayCampaign(String eventName, String title) {
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(title)) {
                map.put("title", title.toLowerCase());
            }
            map.put("campaign_name", "11th Birthday campaign");
            AnalyticsTracker.trackEvent(eventName, map);
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            this.mPosition = position;
            BirthdayCampaignBean.DATABean dataBean = componentBean.getBirthdayCampaignBean();
            // Expects a birthday bean with a header; both are dereferenced here without checks.
            tvBirthdayCampaignTitle.setText(dataBean.getHeader().getTitle());

            List<BirthdayCampaignBean.DATABean.TaskListBean> taskItemList = dataBean.getTask_list();
            birthdayCampaignAdapter.setItems(taskItemList);
            birthdayCampaignAdapter.notifyDataSetChanged();

            // Reads the same module again through getItem(mPosition) to pick the icon. can_close 0
            // shows the right arrow and any other value shows the close icon, matching the
            // branches of the arrow click.
            ComponentBean birthdayCardComponentBean = getItem(mPosition);
            BirthdayCampaignBean.DATABean componentBeanData = birthdayCardComponentBean.getBirthdayCampaignBean();
            int canClose = componentBeanData.getCan_close();
            ImageViewLoader.loadImage(ivBirthdayCampaignArrow.getContext(), canClose == 0 ? R.drawable.icon_dark_arrow_right : R.drawable.close_grey_8,
                    ivBirthdayCampaignArrow, null, null);

            handler.removeCallbacks(trackingRunnable);
            handler.postDelayed(trackingRunnable, 3000);
        }
    }

    /**
     * Video row for type 206. It uses the same layout as SliderViewHolder, but each item's link is
     * also parsed into a video info bean, so that a tap can dispatch the chosen entry along with
     * the whole parsed list.
     */
    public class VideosViewHolder extends BaseViewHolder<ComponentBean> {

        private TextView sliderTitle;
        private TextView sliderDesc;
        private ImageView seeMore;
        private RecyclerView videoRecyclerView;
        private AldanoHomeVideoAdapter videoAdapter;
        private LinearLayout llTitleContainer;
        /**
         * Rebuilt on every bind by prepareVideoListData, in the same order as the module's
         * collection, and handed over as extra data on every tap.
         */
        private ArrayList<YoutubeReservationInfoBean> videoFullScreenDataList = new ArrayList<>();

        @Override
        public int createLayoutXml() {
            return R.layout.common_image_slider_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            llTitleContainer = view.findViewById(R.id.ll_title_container);
            sliderTitle = view.findViewById(R.id.slider_title);
            seeMore = view.findViewById(R.id.slider_see_more);
            sliderDesc = view.findViewById(R.id.slider_desc);
            videoRecyclerView = view.findViewById(R.id.slider_recycler);
            // Unlike SliderViewHolder, the list is configured once here, with fixed defaultSpacing
            // and no master-card sizing.
            videoRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            videoRecyclerView.addItemDecoration(new HorizontalItemDecoration(DisplayUtils.dpToPx(context, defaultSpacing)));
            videoAdapter = new AldanoHomeVideoAdapter();
            videoRecyclerView.setAdapter(videoAdapter);
            videoRecyclerView.setNestedScrollingEnabled(false);
            videoRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Settled scrolling schedules exposure one second later and stores the first
                    // visible index on the module. Any other scroll state cancels the pending run.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        handler.postDelayed(trackingRunnable, 1000);
                        int childFirstVisibleItemPosition = getFirstVisiblePosition(videoRecyclerView);
                        ComponentBean componentBean = getOuterAdapter().getItem(mPosition);
                        if (componentBean != null) {
                            componentBean.setChildFirstVisibleItemPosition(childFirstVisibleItemPosition);
                        }
                    } else {
                        handler.removeCallbacks(trackingRunnable);
                    }
                }
            });
        }

        @Override
        public void showData(int position, ComponentBean componentBean) {
            this.mPosition = position;
            componentBean.setPosition(position);

            ViewBinder.bindTextSimple(sliderTitle, componentBean.getTitle(), R.style.textStyleGrey5_H1);
            ViewBinder.bindTextSimple(sliderDesc, componentBean.getDescription(), R.style.textStyleGrey5_Body1);
            ImageBean imageBean = componentBean.getSee_more_message();
            // Same title row rule as in SliderViewHolder.
            if ((imageBean != null && imageBean.getAction() != null) || sliderTitle.getVisibility() != View.GONE || sliderDesc.getVisibility() != View.GONE) {
                llTitleContainer.setVisibility(View.VISIBLE);
                ViewBinder.bindImage(context, seeMore, -1, imageBean);
            } else {
                llTitleContainer.setVisibility(View.GONE);
            }
            List<ComponentBean.ItemBean> list = componentBean.getCollections();
            videoAdapter.setItems(list);
            videoAdapter.notifyDataSetChanged();
            // list is dereferenced, so a video module needs a non-null collection. size is
            // captured both for the click bounds check and for building the parsed list.
            int size = list.size();

            videoAdapter.setOnItemClickListener((v, i) -> {
                if (i >= size) {
                    return;
                }
                // Index i points into videoFullScreenDataList, which matches adapter order. The
                // notification uses that entry's index and content, sets the source to HomePage
                // and carries the full list.
                YoutubeReservationInfoBean bean = videoFullScreenDataList.get(i);
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean(bean.getIndex(), bean.getContent());
                socialNotificationBean.setSourceFrom("HomePage");
                socialNotificationBean.setExtraData(videoFullScreenDataList);
                AldanoNotificationModel.dispatchBean(context, socialNotificationBean);
                // The tapped row is refreshed after dispatch. The click is tracked with the
                // adapter item rather than the parsed bean.
                videoAdapter.notifyItemChanged(i);
                trackItemEvent("Discover_Click", videoAdapter.getItem(i), componentBean);
            });
            // Runs after the listener is set, which works because the listener reads the list only
            // when tapped.
            prepareVideoListData(componentBean, list, size);
        }

        private void prepareVideoListData(ComponentBean componentBean, List<ComponentBean.ItemBean> list, int size) {
            videoFullScreenDataList.clear();
            for (int i=0;i<size;i++) {
                ComponentBean.ItemBean itemBean = list.get(i);
                // Each item's link JSON becomes one entry. When the item has a title, its content
                // replaces the parsed title.
                YoutubeReservationInfoBean infoBean = JsonUtils.fromJson(itemBean.getLink(), YoutubeReservationInfoBean.class);
                if (itemBean.getTitle() != null) {
                    infoBean.setTitle(itemBean.getTitle().getContent());
                }
                videoFullScreenDataList.add(infoBean);
            }
        }

        final AldanoHomeAdapter getOuterAdapter() {
            return AldanoHomeAdapter.this;
        }

        /**
         * The same visible-range exposure loop as in SliderViewHolder, reading videoAdapter
         * instead.
         */
        private Runnable trackingRunnable = () -> {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) videoRecyclerView.getLayoutManager();
            int rightMostPosition = linearLayoutManager.findLastVisibleItemPosition();
            int leftMostPosition = linearLayoutManager.findFirstVisibleItemPosition();

            ComponentBean outerBean = getItem(mPosition);
            if (outerBean == null) {
                return;
            }

            while (leftMostPosition <= rightMostPosition) {
                ComponentBean.ItemBean itemBean = videoAdapter.getItem(leftMostPosition);
                if (itemBean != null) {
                    trackItemEvent("Home_Expose", itemBean, outerBean);
                }
                leftMostPosition++;
            }
        };
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids also take the first branch. A
     * missing manager, or any other kind, yields 0.
     */
    public final int getFirstVisiblePosition(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Adds source_type only to links whose index is "74", ignoring case, and writes the rewritten
     * JSON back into the item so that later dispatch and tracking see it. Example: a link with
     * index 74 gains a source_type field, while a link with index 4 is left untouched. Invalid
     * JSON leaves the link as it was.
     */
    public final void putSourceTypeToLink(ComponentBean.ItemBean itemBean, String source_type) {
        try {
            JSONObject jsonObject = new JSONObject(itemBean.getLink());
            String index = jsonObject.optString("index");
            if (!TextUtils.isEmpty(index) && index.equalsIgnoreCase("74")) {
                jsonObject.put("source_type", source_type);
                itemBean.setLink(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared module and item payload, sends it through AnalyticsTracker, then hands the
     * same map to trackDiscoverClick. Positions are sent 1-based: module position 0 and item
     * position 2 are reported as 1 and 3.
     */
    public void trackItemEvent(String eventName, ComponentBean.ItemBean itemBean, ComponentBean componentBean) {
        HashMap<String, Object> map = new HashMap<>();
        TextBean titleBean = componentBean.getTitle();

        if (titleBean != null && !TextUtils.isEmpty(titleBean.getContent())) {
            map.put("module_title", titleBean.getContent());
        }
        if (componentBean.getDescription() != null && !TextUtils.isEmpty(componentBean.getDescription().getContent())) {
            map.put("Module Description", componentBean.getDescription().getContent());
        }
        if (!TextUtils.isEmpty(componentBean.getModule_type())) {
            map.put("module_type", componentBean.getModule_type());
        }
        map.put("module_position", (componentBean.getPosition() + 1));
        // A module tracking_title overwrites the display title put under module_title above, so
        // the tracking title wins when both exist.
        if (!TextUtils.isEmpty(componentBean.getTracking_title())) {
            map.put("module_title", componentBean.getTracking_title());
        }

        if (!TextUtils.isEmpty(componentBean.getPvid())) {
            map.put("pvid", componentBean.getPvid());
        }
        if (!TextUtils.isEmpty(componentBean.getAb())) {
            map.put("ab", componentBean.getAb());
        }

        // The item title follows the same rule: tracking_title first, otherwise the visible title
        // content.
        String trackingTitle = itemBean.getTracking_title();
        if (!TextUtils.isEmpty(trackingTitle)) {
            map.put("title", trackingTitle);
        } else if (itemBean.getTitle() != null) {
            map.put("title", itemBean.getTitle().getContent());
        }
        map.put("position", (itemBean.getPosition() + 1));
        map.put("is_paid", itemBean.getIs_paid());
        map.put("campaign_id", itemBean.getCampaign_id());
        map.put("tracking_ruid", itemBean.getTracking_ruid());
        if (itemBean.getReviews_info() != null) {
            map.put("review_count", itemBean.getReviews_info().getReview_count());
            map.put("review_score", itemBean.getReviews_info().getPrimary_rating());
        }
        if (!TextUtils.isEmpty(itemBean.getLink())) {
            map.put("link", itemBean.getLink());
            try {
                JSONObject jsonObject = new JSONObject(itemBean.getLink());
                // When the link's index is "4", its content is also sent as restaurantuid. A link
                // that is not valid JSON is still sent under link, and the parse error is only
                // logged.
                if ("4".equals(jsonObject.optString("index"))) {
                    map.put("restaurantuid", jsonObject.optString("content"));
                }
            } catch (JSONException e) {
                LogUtils.logThrowable(e);
            }
        }
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent(eventName, map);
        trackDiscoverClick(eventName, itemBean, map);
    }

    /**
     * Only Discover_Click, compared without case, goes on to banner click reporting. Any exception
     * on that path is logged instead of reaching the click handler.
     */
    public final void trackDiscoverClick(String eventName, ComponentBean.ItemBean itemBean, HashMap<String, Object> map) {
        try {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            if (eventName.equalsIgnoreCase("Discover_Click")) {
                trackBannerClick(itemBean, map);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Acts only on index 74 links with content. When UserCache has no uid, the parameters are
     * stored as JSON in ConfigurationCache. With a uid they are sent through AnalyticsReporter,
     * and only when LogUtils does not report a debug build. Parse failures are logged together
     * with the raw link.
     */
    public final void trackBannerClick(ComponentBean.ItemBean itemBean, HashMap<String, Object> map) {
        String link = itemBean.getLink();
        if (!TextUtils.isEmpty(link)) {
            try {
                SocialNotificationBean socialNotificationBean = JsonUtils.parseObject(link, SocialNotificationBean.class);
                String index = socialNotificationBean.getIndex();
                String content = socialNotificationBean.getContent();
                map.put("is_paid", itemBean.getIs_paid());
                map.put("campaign_id", itemBean.getCampaign_id());
                if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(content) && index.equalsIgnoreCase("74")) {
                    Map<String, Object> bannerClickParams = new HashMap<>();
                    bannerClickParams.put("url", content);
                    // row and column reuse the 1-based values that trackItemEvent put in the map,
                    // e.g. the second module's third item gives row 2 and column 3.
                    bannerClickParams.put("row", map.get("module_position"));
                    bannerClickParams.put("column", map.get("position"));
                    String userId = UserCache.getInstance().getUid();
                    if (TextUtils.isEmpty(userId)) {
                        String s = JsonUtils.toJson(bannerClickParams);
                        ConfigurationCache.getInstance().setBannerClickParameter(s);
                    } else {
                        bannerClickParams.put("userId", userId);
                        if (!LogUtils.isDebug()) {
                            AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.BANNER_CLICK", bannerClickParams);
                        }

                    }
                }
            } catch (Exception e) {
                LogUtils.logException(link, e);
            }
        }
    }

    /**
     * Sends Home_Quicklink_Click with location data and the tapped link's title content.
     */
    public void trackQuickLinkClick(String title) {
        HashMap<String, Object> map = new HashMap<>();
        AnalyticsTracker.addLocationToMap(map);
        map.put("title", title);
        AnalyticsTracker.trackEvent("Home_Quicklink_Click", map);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int position) {
        this.scrollPosition = position;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * Only stores the value. A module picks up the new version the next time its view type is
     * computed.
     */
    public void setQuickLinkVersion(String quickLinkVersion) {
        this.quickLinkVersion = quickLinkVersion;
    }

}
