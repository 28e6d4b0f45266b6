/*
 * Shows a horizontal row of upcoming reservation cards on the home screen, with a "see more" card
 * for any item that carries a see-more message. The adapter registers two holder types, and
 * getViewType picks one for each item. The card holder sizes itself from the item count, loads the
 * logo, shows up to two nav actions (voucher or menu), and formats the date and party size.
 * Voucher and menu clicks open pages through VoucherNavigator and report to the parent reservation
 * holder for tracking. Share first requests a short URL, then swaps it into the share text before
 * handing it to the activity's share.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import main.app.router.navigation.VoucherNavigator;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizreservation.fragment.AldanoHomeFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.ShortUrlBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.helper.TimeFormatter;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import com.aldano.component.storeage.preference.AppSettingsManager;
import app.util.DateFormatHelper;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import com.aldano.component.wigets.view.shadow.ShadowLayout;
import com.aldano.framework.utils.ActivityUtils;
import app.json.JsonUtils;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AldanoHomeUpcomingReservationAdapter extends BaseRecycleAdapter<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> {
    private AldanoHomeFragment fragment;
    private AldanoBaseActivity activity;

    /**
     * Card margins in pixels: spacing is 8dp, negativeSpacing pulls each later card left into the
     * gap, and doubleSpacing is both side margins of a lone card.
     */
    private final int spacing;
    private final int negativeSpacing;

    private final int doubleSpacing;
    /**
     * Width of each card when there is more than one, 88% of the screen; a 1080px screen gives 950
     * after int truncation of 950.4.
     */
    private final int itemWidth;
    private DrawableTransitionOptions crossFadeOptions;
    private final MultiTransformation<Bitmap> roundedTransformation;
    /**
     * Parent holder that receives every click-tracking call made by the card holders.
     */
    private AldanoHomeRecommendAdapter.UpcomingReservationViewHolder reservationHolder;

    public AldanoHomeUpcomingReservationAdapter(AldanoHomeFragment fragment, AldanoHomeRecommendAdapter.UpcomingReservationViewHolder reservationHolder) {
        this.reservationHolder = reservationHolder;
        this.fragment = fragment;
        this.activity = fragment.getBaseActivity();

        // Both view types map to holder classes here; getViewType must return only these two
        // constants.
        registerViewHolder(UPCOMING_RESERVATION, this, UpcomingViewHolder.class);
        registerViewHolder(SEE_MORE, this, SeeMoreViewHolder.class);

        spacing = DisplayUtils.dp2px(AldanoBaseApplication.appContext, 8.0F);
        negativeSpacing = -spacing;
        doubleSpacing = spacing * 2;
        itemWidth = (int) (DisplayUtils.getScreenWidth(AldanoBaseApplication.appContext) * 0.88);

        // 300ms cross-fade; with cross-fade enabled the placeholder fades out while the loaded
        // logo fades in.
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);
        crossFadeOptions = DrawableTransitionOptions.withCrossFade(builder.build());
        // CenterCrop runs before the 4dp rounding, so the corners are cut on the cropped bitmap;
        // the 0 is the corner margin.
        roundedTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dp2px(activity, 4.0F), 0));
    }

    private static final int UPCOMING_RESERVATION = 0;
    private static final int SEE_MORE = 1;

    @Override
    protected int getViewType(int position) {
        // Any non-empty see-more message makes the item a see-more card, whatever its other fields
        // hold.
        return !TextUtils.isEmpty(getItem(position).getSeeMoreMessage()) ? SEE_MORE : UPCOMING_RESERVATION;
    }

    private class SeeMoreViewHolder extends BaseViewHolder<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> {
        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_upcoming_see_more_item;
        }

        /**
         * The see-more card is a fixed layout, so there is nothing to bind.
         */
        @Override
        public void showData(int mPosition, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean dataBean) {
        }
    }

    /**
     * Also acts as the HTTP listener for its own short-URL request, so the response returns to the
     * holder that started the share.
     */
    private class UpcomingViewHolder extends BaseViewHolder<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> implements AldanoHTTPRequestListener {

        private ShadowLayout upcomingLayout;
        private ImageView upcomingRestaurantImageview;
        private TextView upcomingRestaurantNameTextview;
        private TextView upcomingDateTextview;
        private TextView upcomingPartySizeTextview;
        private TextView upcomingVoucherTextview;
        private TextView upcomingMenuTextview;


        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_upcoming_item;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            upcomingLayout = (ShadowLayout) itemView.findViewById(R.id.upcoming_layout);
            ImageView upcomingShareImageview = (ImageView) itemView.findViewById(R.id.upcoming_share_imageview);
            upcomingRestaurantImageview = (ImageView) itemView.findViewById(R.id.upcoming_restaurant_imageview);
            upcomingRestaurantNameTextview = (TextView) itemView.findViewById(R.id.upcoming_restaurant_name_textview);
            upcomingDateTextview = (TextView) itemView.findViewById(R.id.upcoming_date_time_textview);
            upcomingPartySizeTextview = (TextView) itemView.findViewById(R.id.upcoming_party_size_textview);
            upcomingVoucherTextview = (TextView) itemView.findViewById(R.id.upcoming_voucher_textview);
            upcomingMenuTextview = (TextView) itemView.findViewById(R.id.upcoming_menu_textview);

            ImageLoader.applyTextStyle(true, upcomingRestaurantNameTextview, upcomingVoucherTextview, upcomingMenuTextview);

            upcomingShareImageview.setOnClickListener(v -> onShareClick(v));

            upcomingMenuTextview.setOnClickListener(v -> onMenuTextClick(v));

            upcomingVoucherTextview.setOnClickListener(v -> onVoucherClick(v));
        }


        @Override
        public void showData(int mPosition, AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean dataBean) {
            // Kept for the click handlers, which look up the bound item with getItem(mPosition).
            this.mPosition = mPosition;

            // Several cards share the row; a single card takes the full width minus margins
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) upcomingLayout.getLayoutParams();
            // With three items the first gets an 8dp left margin, the middle one -8dp left, and
            // the last -8dp left and 8dp right; a single item spans the screen minus 16dp, with
            // 8dp on each side.
            if (getDataCount() > 1) {
                params.width = itemWidth;
                if (mPosition == 0) {
                    params.setMargins(spacing, 0, 0, 0);
                } else if (mPosition == getDataCount() - 1) {
                    params.setMargins(negativeSpacing, 0, spacing, 0);
                } else {
                    params.setMargins(negativeSpacing, 0, 0, 0);
                }
            } else {
                params.width = DisplayUtils.getScreenWidth(AldanoBaseApplication.appContext) - doubleSpacing;
                params.setMargins(spacing, 0, spacing, 0);
            }

            // Set back on the view so the changed width and margins take effect.
            upcomingLayout.setLayoutParams(params);

            app.glide.ImageLoader.with(fragment).load(dataBean.getLogo_url())
                    .transition(crossFadeOptions)
                    .placeholder(R.drawable.grid_placeholder_small)
                    .transform(roundedTransformation)
                    .into(upcomingRestaurantImageview);


            upcomingRestaurantNameTextview.setText(dataBean.getRestaurant_name());

            List<AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean> navs = dataBean.getNavs();
            if (navs != null && !navs.isEmpty()) {
                // Both actions are reset before the loop because holders are recycled. The voucher
                // view is removed from layout, while the menu view keeps its space.
                upcomingVoucherTextview.setVisibility(View.GONE);
                upcomingMenuTextview.setVisibility(View.INVISIBLE);

                // Only the first two navs are read. If both are voucher kinds, the second
                // overwrites the first's text, icon and tag.
                for (int i = 0; i < 2 && i < navs.size(); i++) {
                    AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean navBean = navs.get(i);
                    String message_link_to = navBean.getMessage_link_to();
                    if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                        // The tag carries the nav to onVoucherClick, which decides from it which
                        // voucher action to take.
                        upcomingVoucherTextview.setTag(navBean);
                        upcomingVoucherTextview.setVisibility(View.VISIBLE);
                        upcomingVoucherTextview.setText(navBean.getMessage_display());
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.upcoming_voucher_icon);
                        upcomingVoucherTextview.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        upcomingVoucherTextview.setCompoundDrawablePadding(spacing);
                    } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {
                        upcomingVoucherTextview.setTag(navBean);
                        upcomingVoucherTextview.setVisibility(View.VISIBLE);
                        upcomingVoucherTextview.setText(navBean.getMessage_display());
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.upcoming_view_voucher_icon);
                        upcomingVoucherTextview.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        upcomingVoucherTextview.setCompoundDrawablePadding(spacing);
                    } else if ("menu".equalsIgnoreCase(message_link_to)) {
                        // A menu nav is shown only when the item has menus; otherwise the menu
                        // view stays invisible.
                        if (dataBean.getMenus() != null && !dataBean.getMenus().isEmpty()) {
                            upcomingMenuTextview.setVisibility(View.VISIBLE);
                            upcomingMenuTextview.setText(navBean.getMessage_display());
                        }
                    }
                }
            } else {
                upcomingVoucherTextview.setVisibility(View.GONE);
                upcomingMenuTextview.setVisibility(View.INVISIBLE);
            }

            // The timestamp is in seconds and is turned into milliseconds. A null or unparsable
            // value leaves 0, so the epoch start is shown.
            long time = 0;
            try {
                time = Long.valueOf(dataBean.getReservation_timestamp()) * 1000;
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
            }
            String date = DateFormatHelper.formatDate(time, AppSettingsManager.getInstance().getDisplayLocale(), false);
            String timeStr = TimeFormatter.getInstance().formatTime(time, AppSettingsManager.getInstance().getDisplayLocale());

            // The date and time are followed by a bullet, which separates them from the party size
            // view.
            upcomingDateTextview.setText(String.format("%s, %s  •", date, timeStr));

            // Party size is adults plus children. If only the children value fails to parse, the
            // adults count stays; for example "2" and "x" shows 2.
            int ints = 0;
            int children = 0;
            try {
                ints = Integer.parseInt(dataBean.getAdults());
                children = Integer.parseInt(dataBean.getChildren());
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            upcomingPartySizeTextview.setText(String.valueOf(ints + children));
        }

        /**
         * Does nothing unless the tag holds a nav bean set during binding.
         */
        private void onVoucherClick(View view) {
            Object tag = upcomingVoucherTextview.getTag();

            if (tag instanceof AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean) {
                AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean navBean = (AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean) tag;

                String message_link_to = navBean.getMessage_link_to();
                if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                    // Opens a notification-style page carrying the nav's product id, with the
                    // variant id as its id. Tracking positions are 1-based.
                    SocialNotificationBean message = new SocialNotificationBean("31", navBean.getProduct_id());
                    message.setId(navBean.getVariant_id());
                    VoucherNavigator.openNotification(activity, message);
                    reservationHolder.trackingUpcomingClick("buy_voucher", upcomingVoucherTextview.getText().toString(), mPosition + 1, getItem(mPosition));
                } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {

                    VoucherNavigator.openPage(activity, "26");
                    reservationHolder.trackingUpcomingClick("view_voucher", upcomingVoucherTextview.getText().toString(), mPosition + 1, getItem(mPosition));
                }
            }
        }

        private void onMenuTextClick(View view) {
            // Menus come from the item at the holder's current position, not from the view.
            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean upcomingBean = getItem(mPosition);
            showMenus(upcomingBean.getMenus());
            reservationHolder.trackingUpcomingClick("menu", upcomingMenuTextview.getText().toString(), mPosition + 1, upcomingBean);
        }

        private void showMenus(List<MenusArrayBean> menus) {
            // A single menu opens directly; several are offered in a picker dialog.
            if (menus == null || menus.isEmpty()) return;
            if (menus.size() == 1) {
                MenusArrayBean menusArrayBean = menus.get(0);
                onMenuClick(menusArrayBean);
            } else {
                AlertDialogHelper.showMenuDialog(activity, menus, (v, position) -> onMenuItemSelected(menus, v, position));
            }
        }

        private void onMenuItemSelected(List<MenusArrayBean> menus, View v, int position) {
            // Ignores positions past the end of the list.
            if (position >= menus.size()) return;
            MenusArrayBean arrayBean = menus.get(position);
            onMenuClick(arrayBean);
        }

        private void onMenuClick(MenusArrayBean menusArrayBean) {
            String url = menusArrayBean.getUrl();

            // Opens the menu URL with the menu title, tagged with the "Home Upcoming" source.
            SocialNotificationBean message = new SocialNotificationBean("19", url);
            message.setTitle(menusArrayBean.getTitle());
            message.setSourceFrom("Home Upcoming");
            VoucherNavigator.openNotification(activity, message);
        }

        /**
         * Captures the position at click time, so the asynchronous response shares the item that
         * was clicked even if binding later changes mPosition.
         */
        private int sharePosition;

        private void onShareClick(View v) {
            sharePosition = mPosition;
            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean upcomingBean = getItem(sharePosition);
            requestShortUrl(upcomingBean.getShare_content().getShare_url());
            // Share tracking passes no display text.
            reservationHolder.trackingUpcomingClick("share", null, mPosition + 1, upcomingBean);
        }

        @Override
        public void onFailure(String tag, VolleyError error) {
            // Clears the loading indicator shown in requestShortUrl before reporting the error.
            activity.dismissLoading();
            ErrorNotifier.handleThrowable(activity, error);
        }

        @Override
        public void onSuccess(String tag, String response) {
            // The response may arrive after the activity is gone, so a dead activity is left
            // untouched.
            if (!ActivityUtils.isActivityAlive(activity)) return;
            activity.dismissLoading();
            parserShortUrl(response);
        }

        private void requestShortUrl(String share_url) {
            // The loading indicator is dismissed in either callback, success or failure.
            activity.showLoading();
            Map<String, String> shortParams = RequestParams.getCommonParams(activity);
            shortParams.put("input_url", share_url);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_Short_url", shortParams, this);
        }

        private void parserShortUrl(String response) {
            if (TextUtils.isEmpty(response)) return;
            try {
                ShortUrlBean shortUrlBean = JsonUtils.fromJson(response, ShortUrlBean.class);
                // Proceeds only when the code equals "A120", ignoring case, and data and result
                // are present; any other response ends with no share.
                if (shortUrlBean != null && "A120".equalsIgnoreCase(shortUrlBean.getCODE())
                        && shortUrlBean.getDATA() != null && shortUrlBean.getDATA().getResult() != null) {

                    String short_url = shortUrlBean.getDATA().getResult().getShort_url();
                    AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean upcomingBean = getItem(sharePosition);
                    AldanoHomeUpcomingBean.DATABean.ResultBean.ShareContentBean shareContentBean = upcomingBean.getShare_content();
                    AldanoShareBean shareBean = new AldanoShareBean();

                    String replace = upcomingBean.getShare_content().getShare_url();
                    // Every occurrence of the long share URL in the share text is replaced by the
                    // short one. The same text is used for both general and email sharing.
                    String share_content = shareContentBean.getShare_content().replace(replace, short_url);
                    shareBean.setRestaurantUID(upcomingBean.getRestaurant_uid());
                    shareBean.setShareContentTitleString(shareContentBean.getShare_title());
                    shareBean.setShareContentString(share_content);
                    shareBean.setShareToEmailTitle(shareContentBean.getShare_to_email_title());
                    shareBean.setShareToEmailContent(share_content);
                    shareBean.setShareURLString(short_url);
                    shareBean.setShareSource("UpComing Reservation");
                    activity.share(shareBean, 0);
                }
            } catch (Exception e) {
                // Any failure in parsing or building the share bean, such as a null field, is
                // logged and no share happens.
                LogUtils.logException(e);
            }
        }
    }
}
