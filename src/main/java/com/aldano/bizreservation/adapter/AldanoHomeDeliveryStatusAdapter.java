/*
 * Feeds a ViewPager with one page per delivery order status. Each page is inflated fresh, bound to
 * its DeliveryStatusBean and added to the container. The list comes in through
 * setDeliveryStatuses; getCount reads it and instantiateItem indexes into it. Pages are never
 * reused, since destroyItem removes them and getItemPosition forces a rebuild. Each page shows
 * status text, restaurant name, a formatted time, a progress bar and an icon chosen by status and
 * delivery type. Tapping the page or its track link hands a SocialNotificationBean to
 * VoucherNavigator.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.common.feature.router.VoucherNavigator;

import com.aldano.component.basiclib.bean.DeliveryStatusBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import app.glide.ImageLoader;
import com.aldano.component.storeage.manager.AppSettingsManager;
import app.util.DateUtils;
import java.util.List;

public class AldanoHomeDeliveryStatusAdapter extends PagerAdapter {

    private Context context;
    /**
     * Null until setDeliveryStatuses runs; getCount reports 0 then, so no page is instantiated.
     */
    private List<DeliveryStatusBean> deliveryStatuses;

    public AldanoHomeDeliveryStatusAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference without copying it and without notifying; callers call
     * notifyDataSetChanged afterward for the pager to pick up the change.
     */
    public void setDeliveryStatuses(List<DeliveryStatusBean> deliveryStatusBeans) {
        deliveryStatuses = deliveryStatusBeans;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return deliveryStatuses == null? 0 : deliveryStatuses.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.discover_fragment_home_delivery_order_status_item_layout, container, false);

        // A null entry skips all binding and returns the bare view before it reaches the addView
        // call at the end.
        final DeliveryStatusBean deliveryStatusBean = deliveryStatuses.get(position);
        if (deliveryStatusBean == null) {
            return rootView;
        }

        TextView statusTextView = rootView.findViewById(R.id.delivery_order_status_text_view);
        statusTextView.setText(deliveryStatusBean.getDelivery_status_display());

        TextView restaurantName = rootView.findViewById(R.id.delivery_status_restaurant_name);
        restaurantName.setText(deliveryStatusBean.getRestaurant_name());

        TextView trackOrdersTextView = rootView.findViewById(R.id.delivery_status_track_orders);
        trackOrdersTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19",deliveryStatusBean.getTracker_url());
                VoucherNavigator.navigate(context,socialNotificationBean);
            }
        });
        // Hidden by default; only the status "3" branch below can show it, and only when a tracker
        // URL exists.
        trackOrdersTextView.setVisibility(View.GONE);

        TextView deliveryTimeTextView = rootView.findViewById(R.id.delivery_order_date_time);
        deliveryTimeTextView.setText(formatDeliveryTime(deliveryStatusBean));


        ImageView orderStatusImageView = rootView.findViewById(R.id.delivery_order_status_image);
        ProgressBar deliveryStatusProgressBar = rootView.findViewById(R.id.delivery_status_progress_bar);

        // Status codes "1" to "4" each set a fixed progress (4, 36, 68, 100); any other code
        // leaves the bar at its layout value and loads no icon. For "2" and "4" the icon also
        // depends on delivery type, and a type other than "1" or "2" loads none.
        if ("1".equalsIgnoreCase(deliveryStatusBean.getDelivery_status())) {
            deliveryStatusProgressBar.setProgress(4);
            ImageLoader.with(context).load(R.drawable.delivery_confirm).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
        } else if ("2".equalsIgnoreCase(deliveryStatusBean.getDelivery_status())) {
            deliveryStatusProgressBar.setProgress(36);

            if ("1".equals(deliveryStatusBean.getDelivery_type())) {
                ImageLoader.with(context).load(R.drawable.cooking_logo).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
            } else if ("2".equals(deliveryStatusBean.getDelivery_type())) {
                ImageLoader.with(context).load(R.drawable.delivered).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
            }
        } else if ("3".equalsIgnoreCase(deliveryStatusBean.getDelivery_status())) {
            if (TextUtils.isEmpty(deliveryStatusBean.getTracker_url())) {
                trackOrdersTextView.setVisibility(View.GONE);
            } else {
                trackOrdersTextView.setVisibility(View.VISIBLE);
            }
            ImageLoader.with(context).load(R.drawable.delivery_taxi).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
            deliveryStatusProgressBar.setProgress(68);
        } else if ("4".equalsIgnoreCase(deliveryStatusBean.getDelivery_status())) {
            deliveryStatusProgressBar.setProgress(100);

            if ("1".equals(deliveryStatusBean.getDelivery_type())) {
                ImageLoader.with(context).load(R.drawable.delivered).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
            } else if ("2".equals(deliveryStatusBean.getDelivery_type())) {
                ImageLoader.with(context).load(R.drawable.food_fancy_light).placeholder(R.drawable.grid_placeholder).into(orderStatusImageView);
            }
        }

        // The whole page opens the delivery confirm URL while the track link opens the tracker
        // URL; both go through VoucherNavigator with the same type string.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19",deliveryStatusBean.getDelivery_confirm_url());
                VoucherNavigator.navigate(context,socialNotificationBean);
            }
        });

        container.addView(rootView);
        return rootView;
    }

    /**
     * Reads rez_time as epoch seconds, so "1700000000" becomes 1700000000000 ms, then formats it
     * as 12-hour time with AM/PM. Type "1" prefixes a today, tomorrow or yesterday label judged in
     * the user's country, else an empty label, and fills both into delivery_date_time. Type "2"
     * returns pickup_time unchanged and ignores the computed time. Any other type yields an empty
     * string. A null or non-numeric rez_time makes parseLong throw.
     */
    private String formatDeliveryTime(DeliveryStatusBean deliveryStatusBean) {
        long timestamp = Long.parseLong(deliveryStatusBean.getRez_time()) * 1000;
        String timeStr = DateUtils.formatTime(timestamp, "hh:mm a");
        String dateValue = "";

        if ("1".equals(deliveryStatusBean.getDelivery_type())) { //delivery
            if (DateUtils.isToday(timestamp, AppSettingsManager.getInstance().getCountryByCode(AppSettingsManager.getInstance().getUserInfo().getCountry_code()))) {
                dateValue = context.getString(R.string.today);
            } else if (DateUtils.isTomorrow(timestamp, AppSettingsManager.getInstance().getCountryByCode(AppSettingsManager.getInstance().getUserInfo().getCountry_code()))) {
                dateValue = context.getString(R.string.tomorrow_str);
            } else if (DateUtils.isYesterday(timestamp, AppSettingsManager.getInstance().getCountryByCode(AppSettingsManager.getInstance().getUserInfo().getCountry_code()))) {
                dateValue = context.getString(R.string.yesterday_str);
            }
            return context.getString(R.string.delivery_date_time, dateValue, timeStr);
        } else if ("2".equals(deliveryStatusBean.getDelivery_type())) {
            return deliveryStatusBean.getPickup_time();
        }
        return dateValue;
    }

    // Pages are always recreated when the data set changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Pages are keyed by their own view, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 96% of the pager width, leaving a sliver of the next page visible.
        return 0.96f;
    }
}
