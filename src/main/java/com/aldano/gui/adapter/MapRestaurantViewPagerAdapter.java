/*
 * Builds one map-card page per restaurant search result for a ViewPager, showing the restaurant's
 * logo, name, a staff-pick label, a "cuisine • price • area • distance" line, promotion titles,
 * its 1-based rank and up to three bookable time-slot buttons. setIsAnytime and setSelectedInfo
 * store the search filters; they are read when pages are built and clicked, so they must be set
 * before the pager instantiates items. instantiateItem calls initItemView, which looks up widgets
 * into shared fields and then calls initItemData to fill them; the widget fields therefore always
 * refer to the page built most recently. Tapping a card opens restaurant details, while tapping a
 * slot goes through onClick to timeButtonClick, which starts either the booking flow or a web
 * widget.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoBookingProcessActivity;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoSearchResultItemBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapRestaurantViewPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    /**
     * Backing data; each index is one page, and the index plus one is shown as the card's rank.
     */
    private ArrayList<AldanoSearchResultItemBean> restaurantInfoList;
    /**
     * Used for inflating, fonts, strings, caches and starting activities, so it must be an
     * AldanoBaseActivity rather than a plain Context.
     */
    private AldanoBaseActivity                      context;
    /**
     * The widget fields below are reassigned on each initItemView call and only stay valid for the
     * page being built.
     */
    private ImageView                              restaurantImg;
    private TextView                               restaurantName;
    private TextView                               restaurantDesc;
    private TextView                               restaurantNew;
    private TextView                               restaurantNum;
    private TextView                               restaurantPromotion;
    /**
     * Holders for the three slot buttons; slot i of a restaurant's timeslots list is bound to
     * timeN, N = i + 1.
     */
    private TagVH                                  time1;
    private TagVH                                  time2;
    private TagVH                                  time3;
    private LinearLayout                           timesoltll;
    /**
     * When true, showRestaurantAvailableTimes hides the whole time-slot row instead of listing
     * slots.
     */
    private Boolean                                isAnyTime;
    /**
     * Passed unchanged as the booking date when a card is tapped; slot taps use the slot's own
     * time instead.
     */
    private long                                   selectedStartTime;
    private int                                    selectedAdultsNumber;
    private int                                    selectedChildrenNumber;

    public MapRestaurantViewPagerAdapter(List<View> viewList, AldanoBaseActivity context, ArrayList<AldanoSearchResultItemBean> restaurantInfoList)
    {
        super();
        this.context = context;
        this.restaurantInfoList = restaurantInfoList;
    }

    /**
     * Takes effect only for pages built after the call, because the flag is read while a page is
     * being filled.
     */
    public void setIsAnytime(Boolean isAnytime)
    {
        isAnyTime = isAnytime;
    }

    /**
     * Stores the search's start time and party size, which later card and slot taps copy into the
     * booking details they send.
     */
    public void setSelectedInfo(long time, int adults, int children)
    {
        selectedStartTime = time;
        selectedAdultsNumber = adults;
        selectedChildrenNumber = children;
    }

    @Override
    public int getCount()
    {
        // One page per list entry, so an empty list gives a pager with no pages.
        return restaurantInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
    {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough to match a view to its key.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // The key is the view added in instantiateItem, so casting it back and removing it undoes
        // that add.
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position)
    {
        // The click listener captures the final position, so the bean is looked up again from the
        // list when the tap happens.
        View view = initItemView(position);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AldanoSearchResultItemBean bean = restaurantInfoList.get(position);
                Intent intent = new Intent(context, AldanoRestaurantDetailActivity.class);
                intent.putExtra("source",  "Map");
                // Rank is 1-based, e.g. the first page sends 1.
                intent.putExtra("Search Ranking", position + 1);
                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                bookingDetailsBean.setRestaurantUID(bean.getUid());
                // Uses the filter values from setSelectedInfo, so the detail screen opens with the
                // same date and party size as the search.
                bookingDetailsBean.setBookingDate(selectedStartTime);
                bookingDetailsBean.setAdults(String.valueOf(selectedAdultsNumber));
                bookingDetailsBean.setChildren(String.valueOf(selectedChildrenNumber));
                // The bean goes in a Bundle under "aldanoBookingDetailsBean" and is sent with the
                // extras above.
                bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The view has to be attached to the container here, because PagerAdapter expects
        // instantiateItem to add the page itself.
        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Each slot container's tag is the restaurant bean set in showRestaurantAvailableTimes;
        // the view id tells which slot index was tapped.
        Object tag = v.getTag();
        switch (v.getId())
        {
            case R.id.search_result_item_restaurant_available_time1:
                if (tag != null && tag instanceof AldanoSearchResultItemBean)
                {
                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) tag;
                    List<AldanoSearchResultItemBean.Timeslots> slots = bean.getTimeslots();
                    // The size check keeps the index in range, e.g. a tap on slot 2 does nothing
                    // if the list has only one entry.
                    if (slots != null && slots.size() > 0)
                    {
                        timeButtonClick(bean, slots.get(0));
                    }
                }
                break;
            case R.id.search_result_item_restaurant_available_time2:
                tag = v.getTag();
                if (tag != null && tag instanceof AldanoSearchResultItemBean)
                {
                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) tag;
                    List<AldanoSearchResultItemBean.Timeslots> slots = bean.getTimeslots();
                    // The second slot needs at least two timeslots before index 1 can be read.
                    if (slots != null && slots.size() > 1)
                    {
                        timeButtonClick(bean, slots.get(1));
                    }
                }
                break;
            case R.id.search_result_item_restaurant_available_time3:
                tag = v.getTag();
                if (tag != null && tag instanceof AldanoSearchResultItemBean)
                {
                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) tag;
                    List<AldanoSearchResultItemBean.Timeslots> slots = bean.getTimeslots();
                    // The third slot needs at least three timeslots before index 2 can be read.
                    if (slots != null && slots.size() > 2)
                    {
                        timeButtonClick(bean, slots.get(2));
                    }
                }
                break;
        }
    }

    private View initItemView(int position)
    {
        // Inflated without a parent; instantiateItem attaches it to the pager afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.search_result_map_recylerview_item, null);
        restaurantImg = view.findViewById(R.id.search_result_item_restaurant_image);
        restaurantName = view.findViewById(R.id.search_result_item_restaurant_name);
        restaurantDesc = view.findViewById(R.id.search_result_item_restaurant_description);
        AldanoUtils.applyFont(context, restaurantDesc, R.font.opensans_regular);
        restaurantNew = view.findViewById(R.id.search_result_item_restaurant_new);
        restaurantPromotion = view.findViewById(R.id.search_result_item_restaurant_promotion);
        AldanoUtils.applyFont(context, R.font.opensans_semibold, restaurantPromotion, restaurantNew, restaurantName);
        timesoltll = view.findViewById(R.id.search_result_item_timeslot);
        // All three slot layouts use the same inner ids, so the title and badge views are found
        // inside each slot's RelativeLayout rather than in the whole page.
        RelativeLayout rl = view.findViewById(R.id.search_result_item_restaurant_available_time1);
        TextView tv = rl.findViewById(R.id.activity_search_result_timeslout_title);
        TextView iv = rl.findViewById(R.id.activity_search_result_timeslout_discount);
        time1 = new TagVH(rl, tv, iv);
        rl = view.findViewById(R.id.search_result_item_restaurant_available_time2);
        tv = rl.findViewById(R.id.activity_search_result_timeslout_title);
        iv = rl.findViewById(R.id.activity_search_result_timeslout_discount);
        time2 = new TagVH(rl, tv, iv);

        rl = view.findViewById(R.id.search_result_item_restaurant_available_time3);
        tv = rl.findViewById(R.id.activity_search_result_timeslout_title);
        iv = rl.findViewById(R.id.activity_search_result_timeslout_discount);
        time3 = new TagVH(rl, tv, iv);

        // Slot titles get semibold, while badges and the rank number get bold.
        AldanoUtils.applyFont(context, R.font.opensans_semibold, time1.tv, time2.tv, time3.tv);
        restaurantNum = view.findViewById(R.id.search_result_item_restaurant_num);
        AldanoUtils.applyFont(context, R.font.opensans_bold, time1.iv, time2.iv, time3.iv, restaurantNum);
        // Must run after every lookup above, since initItemData writes into the widget fields that
        // were just assigned.
        initItemData(position);
        return view;
    }

    private void initItemData(int position)
    {
        // A null entry leaves the page with the layout's default content.
        final AldanoSearchResultItemBean bean = restaurantInfoList.get(position);
        if (bean != null)
        {
            String restaurantNameString = bean.getName();
            restaurantName.setText(restaurantNameString);
            // Only the exact string "1" shows the "new" label; any other value, including null,
            // hides it.
            if (TextUtils.equals("1", bean.getStaffpicks()))
            {
                restaurantNew.setText(context.getString(R.string.az_refine_new));
            } else
            {
                restaurantNew.setVisibility(View.GONE);
            }
            String logo = bean.getLogo();
            // Shows the placeholder drawable while the logo loads.
            ImageLoader.with(context)
                    .load(logo)
                    .placeholder(R.drawable.grid_placeholder)
                    .into(restaurantImg);
            showRestaurantDescription(restaurantDesc, bean);
            showRestaurantAvailableTimes(bean);
            // Rank shown on the card, e.g. position 0 shows "1".
            restaurantNum.setText(String.valueOf(position + 1));
            List<AldanoSearchResultItemBean.PromotionDescription> descriptions = bean.getPromotion_description();
            // Stays null when there are no descriptions; TextUtils.isEmpty treats null as empty,
            // so the promotion text is not set in that case.
            StringBuilder stringBuilder = null;
            if (descriptions != null && descriptions.size() > 0)
            {
                stringBuilder = new StringBuilder();
                for (AldanoSearchResultItemBean.PromotionDescription description : descriptions)
                {
                    String type = description.getPromotion_type();
                    // Only promotion types "2" and "4" are shown; their non-empty titles are
                    // joined, each followed by a space, e.g. "Lunch 20% " for two titles.
                    if (TextUtils.equals(type, "2") || TextUtils.equals(type, "4"))
                    {
                        if (!TextUtils.isEmpty(description.getTitle()))
                        {
                            stringBuilder.append(description.getTitle());
                            stringBuilder.append(" ");
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(stringBuilder))
            {
                restaurantPromotion.setText(stringBuilder.toString());
            }
        }
    }

    private void showRestaurantAvailableTimes(AldanoSearchResultItemBean bean)
    {
        // All slot views start hidden and are only shown below for slots that exist.
        timesoltll.setVisibility(View.GONE);
        time1.rl.setVisibility(View.GONE);
        time2.rl.setVisibility(View.GONE);
        time3.rl.setVisibility(View.GONE);
        // With "any time" selected no slots are shown, so the row stays hidden.
        if (!isAnyTime)
        {
            List<AldanoSearchResultItemBean.Timeslots> timeSlotList = bean.getTimeslots();
            if (timeSlotList != null && timeSlotList.size() > 0)
            {
                timesoltll.setVisibility(View.VISIBLE);
                if (timeSlotList.size() > 0)
                {
                    AldanoSearchResultItemBean.Timeslots timeslots = timeSlotList.get(0);
                    setFormatedTimeTextView(time1, timeslots);
                    // The adapter itself handles slot taps; the bean tag lets onClick find which
                    // restaurant was tapped.
                    time1.rl.setOnClickListener(this);
                    time1.rl.setVisibility(View.VISIBLE);
                    time1.rl.setTag(bean);
                }
                if (timeSlotList.size() > 1)
                {
                    AldanoSearchResultItemBean.Timeslots timeslots = timeSlotList.get(1);
                    setFormatedTimeTextView(time2, timeslots);
                    time2.rl.setOnClickListener(this);
                    time2.rl.setVisibility(View.VISIBLE);
                    time2.rl.setTag(bean);
                }
                if (timeSlotList.size() > 2)
                {
                    AldanoSearchResultItemBean.Timeslots timeslots = timeSlotList.get(2);
                    setFormatedTimeTextView(time3, timeslots);
                    time3.rl.setOnClickListener(this);
                    time3.rl.setVisibility(View.VISIBLE);
                    time3.rl.setTag(bean);
                }
            }
        }
    }

    /**
     * show the slot time as h:mm a in the city timezone and style it by availability
     *
     * @param vh
     * @param time
     */
    private void setFormatedTimeTextView(TagVH vh, AldanoSearchResultItemBean.Timeslots time)
    {
        // Slot time is a Unix timestamp in seconds held as a string; an empty value hides the
        // slot.
        String timeString = time.getTime();
        if (!TextUtils.isEmpty(timeString))
        {
            vh.rl.setVisibility(View.VISIBLE);
            try
            {
                // Formatting in the city's timezone shows the restaurant's local time instead of
                // the device's.
                String timezoneId = context.getAldanoCityCache().getCityTimezone();

                // format to h:mm am/pm
                Long timeUTC = Long.valueOf(timeString);
                // Seconds to milliseconds, e.g. "1700000000" becomes 1700000000000 before
                // formatting.
                timeUTC *= 1000;
                String timeStringHHMMAA = DateTimeUtils.formatToDateString(context, timeUTC, "h:mm a", timezoneId);

                vh.tv.setText(timeStringHHMMAA);
                // Only an available flag of exactly 1 makes the slot black and clickable; any
                // other value greys it out and disables it.
                if (time.getAvailable() == 1)
                {
                    vh.tv.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                    vh.rl.setEnabled(true);
                    AldanoSearchResultItemBean.DetailsInTimeSlot details = time.getDetails();
                    if (details != null && !TextUtils.isEmpty(details.getDisplay_title()))
                    {
                        vh.iv.setVisibility(View.VISIBLE);
                        vh.iv.setText(details.getDisplay_title());
                        // A product type of "Promo Code" gets the bg0 badge background; every
                        // other titled product gets bg1.
                        if (TextUtils.equals(details.getProduct_type(), "Promo Code"))
                        {
                            vh.iv.setBackgroundResource(R.drawable.shadow_box_timeslot_bg0);
                        } else
                        {
                            vh.iv.setBackgroundResource(R.drawable.shadow_box_timeslot_bg1);
                        }
                    } else
                    {
                        // INVISIBLE rather than GONE, so the badge still takes its space and slot
                        // titles stay lined up.
                        vh.iv.setVisibility(View.INVISIBLE);
                    }
                } else
                {
                    vh.tv.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleLightGrey));
                    vh.rl.setEnabled(false);
                    vh.iv.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e)
            {
                // A non-numeric time or a formatting failure is logged, leaving the slot visible
                // with whatever was set before the failure.
                LogUtils.exception(e);
            }
        } else
        {
            vh.rl.setVisibility(View.GONE);
        }
    }


    /**
     * Builds e.g. "Thai, Italian, French • 2<unit> • Soho, London • ~600M" from up to three
     * cuisines, the price plus its unit string, up to three area parts and the distance to the
     * user, separated by " • ".
     */
    private void showRestaurantDescription(TextView viewDescription, AldanoSearchResultItemBean detailsBean)
    {
        String cuisine = detailsBean.getCuisine();
        String price = detailsBean.getPrice();
        String location = detailsBean.getLocation();
        // Use One String Builder
        StringBuilder descriptionStringBuilder = new StringBuilder();

        //deal the cuisine str
        if (!TextUtils.isEmpty(cuisine))
        {
            StringBuilder stringBuilder = new StringBuilder();
            // Only the first three comma-separated cuisines are kept, e.g.
            // "Thai,Italian,French,Greek" gives "Thai, Italian, French".
            String str[] = cuisine.split(",");
            if (str.length > 0)
            {
                for (int i = 0; i < str.length; i++)
                {
                    if (i < 3)
                    {
                        stringBuilder.append(str[i]);
                        stringBuilder.append(", ");
                    }
                }
            }
            if (stringBuilder.length() > 0)
            {
                // Drops the trailing ", " before adding the section separator.
                descriptionStringBuilder.append(stringBuilder.substring(0, stringBuilder.length() - 2));
                descriptionStringBuilder.append(" \u2022 ");
            }
        }
        //deal the price str
        if (!TextUtils.isEmpty(price))
        {
            // Price is shown as given, followed by the unit resource string.
            descriptionStringBuilder.append(price + context.getString(R.string.search_result_restaurant_details_price_unit));
            descriptionStringBuilder.append(" \u2022 ");
        }

        //deal the area str
        if (!TextUtils.isEmpty(location))
        {
            // Area parts are appended straight into the main builder, again limited to three, each
            // followed by ", ".
            String str[] = location.split(",");
            if (str.length > 0)
            {
                for (int i = 0; i < str.length; i++)
                {
                    if (i < 3)
                    {
                        descriptionStringBuilder.append(str[i]);
                        descriptionStringBuilder.append(", ");
                    }
                }
            }
            if (descriptionStringBuilder.length() > 0)
            {
                // Cuts the last two characters of the whole builder, which removes the ", " after
                // the last area part.
                String subString = descriptionStringBuilder.substring(0, descriptionStringBuilder.length() - 2);
                descriptionStringBuilder.delete(0, descriptionStringBuilder.length());
                descriptionStringBuilder.append(subString);
            }
        }
        // 距离
        try
        {
            String restaurantLatitude = detailsBean.getLatitude();
            String restaurantLongitude = detailsBean.getLongtitude();
            // The user's coordinates are the last location fix kept in the app cache.
            String userLatitude = context.getAldanoCache().getLatitude();
            String userLongitude = context.getAldanoCache().getLongitude();
            // Distance is only shown when both the restaurant's and the user's coordinates are
            // present.
            if (!TextUtils.isEmpty(restaurantLatitude) && !TextUtils.isEmpty(restaurantLongitude) && !TextUtils.isEmpty(userLongitude) && !TextUtils.isEmpty(userLatitude))
            {
                Location locationA = new Location("user_location");
                locationA.setLatitude(Double.valueOf(userLatitude));
                locationA.setLongitude(Double.valueOf(userLongitude));
                Location locationB = new Location("restaurant_location");
                locationB.setLatitude(Double.valueOf(restaurantLatitude));
                locationB.setLongitude(Double.valueOf(restaurantLongitude));
                // Distance in metres; a zero result, such as identical points, adds nothing.
                float distanceFloat = AldanoUtils.calculateTwoLocationDistance(locationA, locationB);
                if (distanceFloat > 0.0f)
                {
                    if (descriptionStringBuilder.length() > 0)
                    {
                        descriptionStringBuilder.append(" \u2022 ");
                    }
                    // Under 1 km the value is cut to whole metres, e.g. 612.8 gives "~612M".
                    if (distanceFloat < 1000.0f)
                    {
                        // 距离小于1km，精确到m，例如600m
                        descriptionStringBuilder.append("~");
                        descriptionStringBuilder.append((int) distanceFloat);
                        descriptionStringBuilder.append("M");
                    } else if (distanceFloat >= 1000.0f && distanceFloat <= 25000.0f)
                    {
                        // 距离大于等于1km，精确到0.1km，例如3.5km
                        DecimalFormat decimalFormat = new DecimalFormat();
                        // 最多显示一位小数
                        decimalFormat.setMaximumFractionDigits(1);
                        // From 1 km to 25 km the value is shown as km with at most one decimal in
                        // the default locale, e.g. 3456 m gives "~3.5KM".
                        String distanceKM = decimalFormat.format(distanceFloat / 1000.0f);
                        if (!TextUtils.isEmpty(distanceKM))
                        {
                            descriptionStringBuilder.append("~");
                            descriptionStringBuilder.append(distanceKM);
                            descriptionStringBuilder.append("KM");
                        }
                    } else if (distanceFloat > 25000.0f)
                    {
                        // Anything beyond 25 km is shown only as ">25KM".
                        descriptionStringBuilder.append(">25KM");
                    }
                }
            }
        } catch (NumberFormatException e)
        {
            // Unparseable coordinates only skip the distance; the text built so far is still
            // shown.
            LogUtils.exception(e);
        }
        // drop a trailing separator
        if (descriptionStringBuilder.length() > 0 && descriptionStringBuilder.lastIndexOf(" \u2022 ") == descriptionStringBuilder.length() - " \u2022 ".length())
        {
            // Removes a final " • " left when a price or cuisine section was the last thing added.
            descriptionStringBuilder.delete(descriptionStringBuilder.lastIndexOf(" \u2022 "), descriptionStringBuilder.length());
        }
        // set the description
        viewDescription.setVisibility(!TextUtils.isEmpty(descriptionStringBuilder) ? View.VISIBLE : View.GONE);
        viewDescription.setText(descriptionStringBuilder.toString());
    }

    private void timeButtonClick(AldanoSearchResultItemBean bean, AldanoSearchResultItemBean.Timeslots time)
    {
        if (bean != null)
        {
            // Restaurants flagged need_to_widget book through their web widget instead of the
            // in-app booking flow.
            boolean needToWidget = bean.isNeed_to_widget();
            if (!needToWidget)
            {
                AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                bookingDetailsBean.setRestaurantUID(bean.getUid());
                bookingDetailsBean.setRestaurantName(bean.getName());
                bookingDetailsBean.setRestaurantAddress(bean.getAddress());
                bookingDetailsBean.setRestaurantLogoURL(bean.getLogo());
                try
                {
                    bookingDetailsBean.setAdults(Integer.toString(selectedAdultsNumber));
                    bookingDetailsBean.setChildren(Integer.toString(selectedChildrenNumber));
                    // Slot time in seconds becomes milliseconds; the date is set before the promo
                    // code, so a slot without details still keeps its date when the next line
                    // fails.
                    bookingDetailsBean.setBookingDate(Long.valueOf(time.getTime()) * 1000);
                    // A missing details object throws here; the exception is logged and the
                    // booking continues without a promotion code.
                    bookingDetailsBean.setPromotionCode(time.getDetails().getPromo_code());
                } catch (Exception e)
                {
                    LogUtils.exception(e);
                }

                AldanoUserLoginCache aldanoUserLoginCache = context.getUserLoginCache();
                // Contact fields are filled only for a logged-in user, so guests enter them later
                // in the booking flow.
                if (aldanoUserLoginCache.isLogin())
                {
                    bookingDetailsBean.setEmail(aldanoUserLoginCache.getEmail());
                    bookingDetailsBean.setFirstName(aldanoUserLoginCache.getForeName());
                    bookingDetailsBean.setLastName(aldanoUserLoginCache.getSurName());
                    bookingDetailsBean.setPhoneNumber(aldanoUserLoginCache.getMobile());
                    bookingDetailsBean.setAreaCode(aldanoUserLoginCache.getCustomAreaCode());
                    bookingDetailsBean.setTitle(aldanoUserLoginCache.getTitle());
                }
                Intent intent = new Intent(context, AldanoBookingProcessActivity.class);
                // The booking screen reads this bean under the key "booking_details_bean".
                intent.putExtra("booking_details_bean", bookingDetailsBean);
                context.startActivity(intent);
            } else
            {
                String widget_url = bean.getWidget_url();
                // With no widget URL the tap does nothing.
                if (widget_url != null)
                {
                    Intent intent = new Intent(context, AldanoWebViewActivity.class);
                    AldanoShareBean shareBean = new AldanoShareBean();
                    shareBean.setShareURLString(widget_url);
                    intent.putExtra("share_bean", shareBean);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Holds one slot's views: rl is the clickable container, tv the time title and iv the discount
     * badge text, which is a TextView despite its name.
     */
    private class TagVH
    {
        public RelativeLayout rl;
        public TextView tv;
        public TextView iv;

        public TagVH(RelativeLayout rl, TextView tv, TextView iv)
        {
            this.rl = rl;
            this.tv = tv;
            this.iv = iv;
        }
    }
}
