/*
 * Binds upcoming-reservation beans to two row types: a "see more" row when the bean carries a
 * see-more message, and otherwise a reservation card with logo, restaurant name, date and time,
 * party size and up to two nav entries (voucher and menu). Card clicks either dispatch routes
 * through AldanoNotificationModel, open the menu chooser, or start a short-URL request. The card
 * holder is its own HTTP listener. The position saved at share-click time is read back when the
 * response arrives, so that the share content is built for the same bean. Every handled click is
 * reported through trackClick with a 1-based rank.
 */
package com.aldano.bizreservation.home.view.upcoming;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.ShortUrlBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.framework.utils.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import share.ShareHelper;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import app.util.DateFormatHelper;
import app.booking.ReservationHelper;
import app.util.NumberUtils;
import app.cache.CityCache;
import app.glide.ImageLoader;
import menu.DialogHelper;
import resources.R;

public class UpcomingAdapter extends BaseRecycleAdapter<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> {

    /**
     * Shared by all cards: it center-crops the logo and then rounds its corners by 4dp.
     */
    public final MultiTransformation<Bitmap> transformation;
    /**
     * Holds 8dp in pixels. It is the gap between cards and also the padding between the voucher
     * icon and its text.
     */
    public final int spacing;
    public final int doubleSpacing;
    public final int itemWidth;
    public DrawableTransitionOptions transitionOptions;
    public BaseActivity activity;

    public UpcomingAdapter(Context context) {
        // The context must be a BaseActivity or this cast throws. The holders later rely on it for
        // the progress dialog and for dispatching routes.
        this.activity = (BaseActivity) context;
        // The type ids 0 and 1 registered here must match the values returned by
        // getDataItemViewType.
        registerViewHolder(0, this, UpcomingViewHolder.class);
        registerViewHolder(1, this, SeeMoreViewHolder.class);

        spacing = DisplayUtils.dpToPx(AldanoBaseApplication.instance, 8.0F);
        doubleSpacing = spacing * 2;
        // Card width when more than one card is shown: 88% of the screen minus 16dp. For example,
        // a 1080px screen at density 3 gives spacing 24 and doubleSpacing 48, so (int)(1080 *
        // 0.88) = 950 and 950 - 48 = 902px.
        itemWidth = (int) (DisplayUtils.getScreenWidth(AldanoBaseApplication.instance) * 0.88) - doubleSpacing;

        // Logos fade in over 300ms. Cross-fade is enabled, so the placeholder fades out as the
        // image fades in.
        transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
        transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dpToPx(activity, 4.0F), 0));
    }

    @Override
    public int getDataItemViewType(int position) {
        AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = getItem(position);
        // A null or empty see-more message gives a normal reservation card (0). Any text gives the
        // see-more row (1).
        if (!TextUtils.isEmpty(bean.getSeeMoreMessage())) {
            return 1;
        } else {
            return 0;
        }
    }

    // 查看更多的显示
    public class SeeMoreViewHolder extends BaseViewHolder<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> {
        /**
         * The layout is static, so showData has nothing to bind.
         */
        private SeeMoreViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_fragment_home_upcoming_see_more_item;
        }

        @Override
        public void showData(int mPosition, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean data) {
        }
    }

    // Upcoming 滚动
    public class UpcomingViewHolder extends BaseViewHolder<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> implements AldanoHTTPRequestListener {
        private RelativeLayout upcomingLayout;
        private ImageView upcomingRestaurantImageview; // logo图片
        private TextView upcomingRestaurantNameTextview; // 餐厅名字
        private TextView upcomingDateTextview; // 日期日期
        private TextView upcomingPartySizeTextview;
        private TextView upcomingVoucherTextview;
        private TextView upcomingMenuTextview;
        /**
         * Stores the position of the card whose share icon was tapped. parserShortUrl reads it
         * after the asynchronous reply to pick the same bean. A later share tap on this holder
         * overwrites it.
         */
        private int sharePosition;

        private UpcomingViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_fragment_home_upcoming_item2;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            upcomingLayout = (RelativeLayout) itemView.findViewById(R.id.upcoming_layout);
            ImageView upcomingShareImageView = (ImageView) itemView.findViewById(R.id.upcoming_share_imageview);
            upcomingRestaurantImageview = (ImageView) itemView.findViewById(R.id.upcoming_restaurant_imageview);
            upcomingRestaurantNameTextview = (TextView) itemView.findViewById(R.id.upcoming_restaurant_name_textview);
            upcomingDateTextview = (TextView) itemView.findViewById(R.id.upcoming_date_time_textview);
            upcomingPartySizeTextview = (TextView) itemView.findViewById(R.id.upcoming_party_size_textview);
            upcomingVoucherTextview = (TextView) itemView.findViewById(R.id.upcoming_voucher_textview);
            upcomingMenuTextview = (TextView) itemView.findViewById(R.id.upcoming_menu_textview);

            AppUtils.setBold(true, upcomingRestaurantNameTextview, upcomingVoucherTextview, upcomingMenuTextview);

            // mPosition is read when the tap happens, not when the listener is built, so recycled
            // holders act on the item they currently show.
            upcomingShareImageView.setOnClickListener(v -> {
                sharePosition = mPosition;
                AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = getItem(sharePosition);
                requestShortUrl(bean.getShare_content().getShare_url());

                // The rank is 1-based, so the first card reports rank 1.
                trackClick("share", null, mPosition + 1, bean);
            });

            upcomingMenuTextview.setOnClickListener(v -> {
                AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = getItem(mPosition);
                showMenus(bean.getMenus());

                trackClick("menu", upcomingMenuTextview.getText().toString(), mPosition + 1, bean);
            });
            // showData stores the chosen nav bean as the view's tag. A missing tag or any link
            // type other than these two makes the tap do nothing.
            upcomingVoucherTextview.setOnClickListener(v -> {
                Object ob = upcomingVoucherTextview.getTag();
                if (ob instanceof AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean) {
                    AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean navsBean = (AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean) ob;
                    String message_link_to = navsBean.getMessage_link_to();
                    if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                        // Routes to the voucher product, carrying the product id and, as the id,
                        // the variant id.
                        SocialNotificationBean socialNotificationBean = new SocialNotificationBean("31", navsBean.getProduct_id());
                        socialNotificationBean.setId(navsBean.getVariant_id());
                        AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
                        trackClick("buy_voucher", upcomingVoucherTextview.getText().toString(), mPosition + 1, getItem(mPosition));
                    } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {
                        AldanoNotificationModel.dispatchIndex(activity, "26");
                        trackClick("view_voucher", upcomingVoucherTextview.getText().toString(), mPosition + 1, getItem(mPosition));
                    }
                }
            });
        }

        @Override
        public void showData(int mPosition, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean) {
            // Keeps the current position so the click listeners set up in customInit act on this
            // item.
            this.mPosition = mPosition;
            // 设置宽度
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) upcomingLayout.getLayoutParams();

            int dataCount = getDataCount();
            // With several cards, each one is itemWidth wide and all but the last get a right gap
            // of spacing. A single card instead fills the screen minus 32dp; on the 1080px example
            // that is 1080 - 96 = 984px.
            if (dataCount > 1) {
                layoutParams.width = itemWidth;
                if (mPosition == getDataCount() - 1) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, spacing, 0);
                }
            } else {
                layoutParams.width = DisplayUtils.getScreenWidth(AldanoBaseApplication.instance) - (doubleSpacing * 2);
            }

            upcomingLayout.setLayoutParams(layoutParams);
            ImageLoader.with(activity)
                    .load(bean.getLogo_url())
                    .transition(transitionOptions)
                    .placeholder(R.drawable.grid_placeholder_small)
                    .transform(transformation)
                    .into(upcomingRestaurantImageview);
            upcomingRestaurantNameTextview.setText(bean.getRestaurant_name());

            // 显示带图标的入口，如果出来的话(只显示前两条信息)
            List<AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean> navList = bean.getNavs();
            // Both entries are reset before the navs are read, because recycled holders would
            // otherwise keep the previous item's entries. The menu entry goes INVISIBLE, keeping
            // its space, while the voucher entry collapses with GONE.
            if (navList == null || navList.isEmpty()) {
                upcomingVoucherTextview.setVisibility(View.GONE);
                upcomingMenuTextview.setVisibility(View.INVISIBLE);
            } else {
                upcomingVoucherTextview.setVisibility(View.GONE);
                upcomingMenuTextview.setVisibility(View.INVISIBLE);
                // 只显示前两条信息, 多了也不显示
                for (int i = 0; i < 2 && i < navList.size(); i++) {
                    AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean navsBean = navList.get(i);
                    String message_link_to = navsBean.getMessage_link_to();
                    if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                        upcomingVoucherTextview.setTag(navsBean);
                        upcomingVoucherTextview.setVisibility(View.VISIBLE);
                        upcomingVoucherTextview.setText(navsBean.getMessage_display());
                        Drawable leftDrawable = ContextCompat.getDrawable(activity, R.drawable.upcoming_voucher_icon);
                        upcomingVoucherTextview.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                        upcomingVoucherTextview.setCompoundDrawablePadding(spacing);
                    } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {
                        upcomingVoucherTextview.setTag(navsBean);
                        upcomingVoucherTextview.setVisibility(View.VISIBLE);
                        upcomingVoucherTextview.setText(navsBean.getMessage_display());
                        Drawable leftDrawable = ContextCompat.getDrawable(activity, R.drawable.upcoming_view_voucher_icon);
                        upcomingVoucherTextview.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                        upcomingVoucherTextview.setCompoundDrawablePadding(spacing);
                    } else if ("menu".equalsIgnoreCase(message_link_to)) {
                        // The menu entry stays hidden when the bean has no menus, even if a menu
                        // nav is present.
                        List<MenusArrayBean> menusArray = bean.getMenus();
                        if (menusArray != null && !menusArray.isEmpty()) {
                            upcomingMenuTextview.setVisibility(View.VISIBLE);
                            upcomingMenuTextview.setText(navsBean.getMessage_display());
                        }
                    }
                }
            }

            long timestamp = 0;
            try {
                // The server gives seconds, which are converted to milliseconds. If the parse
                // throws NumberFormatException, timestamp stays 0.
                timestamp = NumberUtils.parseLong(bean.getReservation_timestamp()) * 1000L;
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
            String timeZone;
            // A missing reservation timezone falls back to the cached city timezone.
            if (TextUtils.isEmpty(bean.getTimezone())) {
                timeZone = CityCache.getInstance().getTimezone();
            } else {
                timeZone = bean.getTimezone();
            }

            String dateString = DateFormatHelper.formatDateInfo(timestamp, timeZone, false);
            String timeString = ReservationHelper.getInstance().formatTime(timestamp, timeZone);
            // Produces "date, time  •", with two spaces before the bullet.
            upcomingDateTextview.setText(String.format("%s, %s  •", dateString, timeString));

            int adults = 0;
            int children = 0;
            // If children fails to parse after adults succeeded, adults keeps its parsed value and
            // children stays 0. The shown total is then adults only.
            try {
                adults = NumberUtils.parseInt(bean.getAdults());
                children = NumberUtils.parseInt(bean.getChildren());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            upcomingPartySizeTextview.setText(NumberUtils.valueToString(adults + children));
        }

        @Override
        public void onSuccess(String methodName, String response) {
            // When the activity is gone, the reply is dropped without touching the dialog or
            // starting a share.
            if (!ActivityUtils.isAlive(activity)) {
                return;
            } else {
                activity.dismissProgressDialog();
                parserShortUrl(response);
            }
        }

        @Override
        public void onFailure(String methodName, AldanoNetworkError aldanoNetworkError) {
            // Closes the progress dialog opened by requestShortUrl, then reports the error against
            // the activity.
            activity.dismissProgressDialog();
            ErrorNotifier.handleThrowable(activity, aldanoNetworkError);
        }

        @Override
        public void onCancel(String methodName, AldanoNetworkError aldanoNetworkError) {
            // A cancelled request is only forwarded to ErrorNotifier with this listener and the
            // method name.
            ErrorNotifier.notifyError(this, methodName, aldanoNetworkError);
        }

        /**
         * With no menus nothing happens. With exactly one menu it opens directly. With several, a
         * bottom dialog lets the user pick, and any out-of-range position from the dialog is
         * ignored.
         */
        private void showMenus(List<MenusArrayBean> menusArray) {
            if (menusArray == null || menusArray.isEmpty()) {
                return;
            } else if (menusArray.size() == 1) {
                onMenuClick(menusArray.get(0));
            } else {
                DialogHelper.showMenusBottomDialog(activity, menusArray, (View v, int position) -> {
                    if (position >= menusArray.size()) {
                        return;
                    }
                    onMenuClick(menusArray.get(position));
                });
            }
        }

        /**
         * Opens the menu's URL with the menu title as its title, tagged with the home-upcoming
         * source.
         */
        private void onMenuClick(final MenusArrayBean menusBean) {
            String url = menusBean.getUrl();
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", url);
            socialNotificationBean.setTitle(menusBean.getTitle());
            socialNotificationBean.setSourceFrom("Home Upcoming");
            AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
        }

        //-----------------------------Request short URL---------------------------------------------------------
        // 求短地址接口
        private void requestShortUrl(String short_url) {
            // The dialog shown here is closed in onSuccess or onFailure.
            activity.showDefaultProgress();
            Map<String, String> params = RequestParams.getCommonParams(activity);
            params.put("input_url", short_url);
            // The holder passes itself as listener, so the reply lands in onSuccess, onFailure or
            // onCancel.
            ApiRequestHelper.getInstance().postRequest(activity, "api_Restaurants_Short_url", params, this);
        }

        private void parserShortUrl(String response) {
            // An empty reply ends the flow silently, with no share sheet.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                ShortUrlBean shortUrlBean = JsonUtils.fromJson(response, ShortUrlBean.class);
                // A share only happens when CODE equals A120 (case ignored) and both DATA and its
                // result are present. Any other reply is dropped without a message.
                if (shortUrlBean != null && "A120".equalsIgnoreCase(shortUrlBean.getCODE()) && shortUrlBean.getDATA() != null && shortUrlBean.getDATA().getResult() != null) {
                    String shortUrl = shortUrlBean.getDATA().getResult().getShort_url();
                    AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = getItem(sharePosition);
                    AldanoHomeUpcomingBean.DATABean.ResultBean.ShareContentBean shareContent = bean.getShare_content();
                    AldanoShareBean shareBean = new AldanoShareBean();
                    // 用短地址替换替换后的文案
                    String shareUrl = bean.getShare_content().getShare_url();
                    // Every occurrence of the long share URL inside the share text is swapped for
                    // the short one. For example, "Join me LONG" becomes "Join me SHORT". The same
                    // rewritten text is used for the email body.
                    String content = shareContent.getShare_content().replace(shareUrl, shortUrl);
                    shareBean.setRestaurantUID(bean.getRestaurant_uid());
                    shareBean.setShareContentTitleString(shareContent.getShare_title());
                    shareBean.setShareContentString(content);
                    shareBean.setShareToEmailTitle(shareContent.getShare_to_email_title());
                    shareBean.setShareToEmailContent(content);
                    shareBean.setShareURLString(shortUrl);
                    shareBean.setShareSource("UpComing Reservation");
                    ShareHelper.share(shareBean, activity);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    // 追踪事件
    public void trackClick(String actionCta, String ctaText, int rank, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean) {
        // Booking fields are stored as given, without conversion, so adults and children stay in
        // the bean's own form rather than as parsed numbers.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cta", actionCta);
        if (!TextUtils.isEmpty(ctaText)) {
            params.put("title", ctaText);
        }
        if (bean != null) {
            params.put("booking_id", bean.getId());
            params.put("restaurantuid", bean.getRestaurant_uid());
            params.put("adults", bean.getAdults());
            params.put("children", bean.getChildren());
        }
        params.put("rank", rank);
        AnalyticsTracker.trackEvent("Upcoming_reservation_click", params);
    }
}
