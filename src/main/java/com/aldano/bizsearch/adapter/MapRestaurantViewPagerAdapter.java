/*
 * Shows restaurant search results as swipeable map cards and turns taps on a card into navigation,
 * booking or a party-size dialog. instantiateItem inflates a page through createItemView, which
 * stores that page's views in the shared fields and then calls setupTimeList and bindItem;
 * bindItem fills the name, logo, subtitle, availability area, rank number and promotion line. Taps
 * on the card, on a time in the horizontal list, or on the tagged buttons go through
 * onItemClicked, onTimeslotClick and onClick. These lead to openDetailsPage,
 * openNonReservablePage, showPartySizeDialog or bookTimeslot. All of these share one
 * bookingDetails bean, which setBookingParams seeds with the party size and date and
 * fillBookingDetails fills with the chosen restaurant.
 */
package com.aldano.bizsearch.adapter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.router.AldanoNotificationModel;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import router.Router;
import app.module.ServiceManager;
import app.glide.ImageLoader;
import launcher.BookingLauncher;
import config.R;
import app.cache.CityCache;
import app.cache.UserCache;
import app.util.DateFormatHelper;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;
import app.json.ClickGuard;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as the click listener for the check-availability button and the more-timings text, which
 * bindAvailability tags with their result bean.
 */
public class MapRestaurantViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    public AldanoBaseActivity activity;
    public ArrayList<AldanoSearchResultItemBean> beans;
    public int adultCount, childCount;
    public long bookingDate;
    public boolean checkAvailabilityMode;
    /**
     * The view fields below are overwritten every time createItemView inflates a page, so they
     * always point at the most recently created page; binding must go through them before the next
     * page is inflated.
     */
    public TextView moreTimingsText;

    public TextView promotionText;
    public RelativeLayout noTimingsLayout;
    public TextView noTimingPrompt, checkAvailabilityButton, numberText;
    public ImageView restaurantImage;
    public TextView restaurantName, newTag, restaurantDescription;
    public LinearLayout timeslotLayout;
    public TimeslotViewHolder timeslotView1, timeslotView2, timeslotView3;
    public View voucherTypeLayout;
    public TextView variantName, variantDesc;

    /**
     * One bean shared across all pages; restaurant fields are overwritten by fillBookingDetails on
     * each navigation.
     */
    public AldanoBookingDetailsBean bookingDetails;
    public RecyclerView timeList;
    public AldanoSearchResultItemTimeListAdapter timeAdapter;

    public MapRestaurantViewPagerAdapter(AldanoBaseActivity activity, ArrayList<AldanoSearchResultItemBean> beans) {
        this.activity = activity;
        this.beans = beans;
    }

    /**
     * Card tap: vendor type "non-reservable" opens the link-driven page, everything else opens the
     * details page with the 1-based rank.
     */
    private void onItemClicked(int position, View v) {
        if (ClickGuard.isFastClick(v)) return;
        AldanoSearchResultItemBean bean = beans.get(position);
        if (TextUtils.equals(bean.getVendor_type(), "non-reservable")) {
            openNonReservablePage(bean);

        } else {
            openDetailsPage(position, bean);
        }
    }

    /**
     * index is the position inside the time list adapter; a slot flagged as more-timing opens the
     * party-size dialog instead of booking. If the bean has no timeslot list, onTimeslotSelected
     * receives null and does nothing.
     */
    private void onTimeslotClick(int position, View view, int index) {
        AldanoSearchResultItemBean bean = beans.get(position);
        if (bean != null) {
            List<AldanoSearchResultItemBean.Timeslots> timeslotsList = bean.getTimeslots();
            AldanoSearchResultItemBean.Timeslots timeslots = null;
            if (timeslotsList != null) {
                timeslots = timeslotsList.get(index);
            }
            if (timeslots != null && timeslots.isMoreTimingType()) {
                showPartySizeDialog(bean);
            } else {
                onTimeslotSelected(timeslotsList, bean, index);
            }
        }
    }


    /**
     * Appends at most the first three ", "-separated cuisines, then drops the trailing ", ":
     * "Thai, Sushi, Ramen, Bar" becomes "Thai, Sushi, Ramen".
     */
    public final void appendCuisine(AldanoSearchResultItemBean bean, StringBuilder sb) {
        String cuisine = bean.getCuisine();
        if (!TextUtils.isEmpty(cuisine)) {
            String[] cuisines = cuisine.split(", ");
            if (cuisines.length > 0) {
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < cuisines.length; i++) {
                    if (i < 3) {
                        temp.append(cuisines[i]).append(", ");
                    } else {
                        break;
                    }
                }
                if (temp.length() > 0) {
                    sb.append(temp.substring(0, temp.length() - 2));
                }
            }
        }
    }

    /**
     * Skipped for non-reservable vendors and for an empty or "0" distance; split is added only
     * when text already precedes it.
     */
    public final void appendDistance(AldanoSearchResultItemBean bean, boolean isNonReservable, StringBuilder sb, String split) {
        String distance = bean.getDistance_show();
        if (!TextUtils.isEmpty(distance) && !TextUtils.equals(distance, "0")) {
            if (!isNonReservable) {
                if (sb.length() > 0) sb.append(split);
                sb.append(distance);
            }
        }
    }

    /**
     * Adds up to three ", "-separated location parts after the separator, then cuts the last two
     * characters off the whole builder to remove the trailing ", ". For example, builder "Thai"
     * and location "Soho, Central" gives "Thai • Soho, Central, ", which is cut back to "Thai •
     * Soho, Central".
     */
    public final void appendLocation(AldanoSearchResultItemBean bean, StringBuilder sb, String split) {
        String location = bean.getLocation();
        if (!TextUtils.isEmpty(location)) {
            String[] locations = location.split(", ");
            if (locations.length > 0) {
                if (sb.length() > 0) sb.append(split);
                for (int i = 0; i < locations.length; i++) {
                    if (i < 3) {
                        sb.append(locations[i]).append(", ");
                    } else {
                        break;
                    }
                }
            }
            if (sb.length() > 0) {
                String lastTemp = sb.substring(0, sb.length() - 2);
                sb.delete(0, sb.length());
                sb.append(lastTemp);
            }
        }
    }

    /**
     * Like appendDistance, the price is left out for non-reservable vendors and when it is empty.
     */
    public final void appendPrice(AldanoSearchResultItemBean bean, boolean isNonReservable, StringBuilder sb, String split) {
        String price = bean.getPrice();
        if (!TextUtils.isEmpty(price)) {
            if (!isNonReservable) {
                if (sb.length() > 0) sb.append(split);
                sb.append(price);
            }
        }
    }

    /**
     * Ranking is stored 1-based, so the first card reports 1; the booking bean is refreshed with
     * this restaurant before it is serialized into the bundle.
     */
    public final void openDetailsPage(int position, AldanoSearchResultItemBean bean) {

        Bundle bundle = new Bundle();
        bundle.putString("source", "Map");
        bundle.putInt("Search Ranking", position + 1);
        fillBookingDetails(bean);
        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetails);

        AldanoNotificationModel.dispatchIndexWithExtras(
                activity,
                "4", bundle);
    }

    /**
     * The bean's link holds JSON for a SocialNotificationBean, whose id is replaced with the
     * variant id before dispatch. Any parse or dispatch exception is logged with the raw link and
     * nothing opens.
     */
    public final void openNonReservablePage(AldanoSearchResultItemBean bean) {
        String link = bean.getLink();
        try {
            SocialNotificationBean notificationBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            notificationBean.setId(bean.getVariant_id());
            AldanoNotificationModel.dispatchBean(activity, notificationBean);
        } catch (Exception e) {
            LogUtils.logException(link, e);
        }
    }

    /**
     * Opens the widget URL in the web view activity through the router; a null URL does nothing.
     */
    public final void openWidgetPage(AldanoSearchResultItemBean bean) {

        String url = bean.getWidget_url();
        if (url != null) {
            Bundle bundle = new Bundle();
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(url);
            bundle.putSerializable("share_bean", aldanoShareBean);
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view itself is the key object returned to the pager, matching isViewFromObject and
        // destroyItem. The click lambda captures this page's position.
        View view = createItemView(position);
        view.setOnClickListener(v -> onItemClicked(position, v));
        container.addView(view);
        return view;
    }

    /**
     * Builds a fresh bean from the current party size and date, which discards any restaurant
     * fields set earlier. Contact details are prefilled only when the user cache reports a
     * logged-in user.
     */
    public final void initBookingDetails() {
        bookingDetails = new AldanoBookingDetailsBean();
        bookingDetails.setAdults(NumberUtils.valueToString(adultCount));
        bookingDetails.setChildren(NumberUtils.valueToString(childCount));
        bookingDetails.setBookingDate(bookingDate);

        UserCache userCache = activity.getUserCache();
        if (userCache.isLoggedIn()) {

            bookingDetails.setEmail(userCache.getEmail());
            bookingDetails.setFirstName(userCache.getForeName());
            bookingDetails.setLastName(userCache.getSurName());
            bookingDetails.setPhoneNumber(userCache.getMobile());
            bookingDetails.setAreaCode(userCache.getCustomAreaCode());
            bookingDetails.setTitle(userCache.getTitle());
        }

    }

    /**
     * Relies on the view fields set by createItemView for the same page; a null bean leaves the
     * inflated views unbound.
     */
    public final void bindItem(int position) {

        AldanoSearchResultItemBean bean = beans.get(position);
        if (bean == null) return;
        final String title = bean.getName();
        restaurantName.setText(title);

        // Staffpicks "1" shows the tag with the new-label string.
        if (TextUtils.equals("1", bean.getStaffpicks())) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setText(activity.getString(R.string.az_refine_new));
        } else {
            newTag.setVisibility(View.GONE);
        }
        String imageData = bean.getLogo();
        ImageLoader.with(activity).load(imageData).placeholder(R.drawable.grid_placeholder_small).into(restaurantImage);
        bindSubtitle(restaurantDescription, bean, TextUtils.equals(bean.getVendor_type(), "non-reservable"));
        bindAvailability(bean);

        // Rank shown on the card is 1-based, matching the ranking sent by openDetailsPage.
        numberText.setText(NumberUtils.valueToString(Integer.valueOf(position + 1)));

        bindPromotion(bean.getPromotion_description());
    }



    /**
     * Inflated without a parent; instantiateItem adds it to the container afterwards. The three
     * slot rows get the semibold title font and bold discount font together with the rank number.
     */
    public final View createItemView(int position) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.bizsearch_search_result_map_recylerview_item, null);
        restaurantImage = itemView.findViewById(R.id.search_result_item_restaurant_image);
        restaurantName = itemView.findViewById(R.id.search_result_item_restaurant_name);
        restaurantDescription = itemView.findViewById(R.id.search_result_item_restaurant_description);
        newTag = itemView.findViewById(R.id.search_result_item_restaurant_new);
        promotionText = itemView.findViewById(R.id.search_result_item_restaurant_promotion);
        AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansSemiboldFont, promotionText, newTag);

        timeslotLayout = itemView.findViewById(R.id.search_result_item_timeslot);
        RelativeLayout timeslot1 = itemView.findViewById(R.id.search_result_item_restaurant_available_time1);

        timeslotView1 = new TimeslotViewHolder(timeslot1,
                timeslot1.findViewById(R.id.activity_search_result_timeslout_title),
                timeslot1.findViewById(R.id.activity_search_result_timeslout_discount));

        RelativeLayout timeslot2 = itemView.findViewById(R.id.search_result_item_restaurant_available_time2);
        timeslotView2 = new TimeslotViewHolder(timeslot2,
                timeslot2.findViewById(R.id.activity_search_result_timeslout_title),
                timeslot2.findViewById(R.id.activity_search_result_timeslout_discount));

        RelativeLayout timeslot3 = itemView.findViewById(R.id.search_result_item_restaurant_available_time3);
        timeslotView3 = new TimeslotViewHolder(timeslot3,
                timeslot3.findViewById(R.id.activity_search_result_timeslout_title),
                timeslot3.findViewById(R.id.activity_search_result_timeslout_discount));

        AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansSemiboldFont, timeslotView1.title, timeslotView2.title, timeslotView3.title);
        numberText = itemView.findViewById(R.id.search_result_item_restaurant_num);
        AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansBoldFont, timeslotView1.discount, timeslotView2.discount, timeslotView3.discount, numberText);

        checkAvailabilityButton = itemView.findViewById(R.id.search_result_map_check_avalibility_button);
        checkAvailabilityButton.setOnClickListener(this);

        noTimingsLayout = itemView.findViewById(R.id.restaurant_no_timings_relativelayout);
        moreTimingsText = itemView.findViewById(R.id.restaurant_more_timings_textview);
        moreTimingsText.setOnClickListener(this);
        noTimingPrompt = itemView.findViewById(R.id.restaurant_no_timing_prompt_textview);

        voucherTypeLayout = itemView.findViewById(R.id.search_result_voucher_type_layout);
        variantName = itemView.findViewById(R.id.search_result_item_varient_name);
        variantDesc = itemView.findViewById(R.id.search_result_item_varient_desc);

        timeList = itemView.findViewById(R.id.search_result_item_time_list);
        // setupTimeList must run before bindItem, because bindAvailability pushes data into
        // timeAdapter.
        setupTimeList(position);
        bindItem(position);
        return itemView;
    }

    /**
     * Creates the shared bean on first use, then overwrites its restaurant id, name, address and
     * logo; party size and date already in it are kept.
     */
    public final void fillBookingDetails(AldanoSearchResultItemBean bean) {
        if (bookingDetails == null) {
            initBookingDetails();
        }
        bookingDetails.setRestaurantUID(bean.getUid());
        bookingDetails.setRestaurantName(bean.getName());
        bookingDetails.setRestaurantAddress(bean.getAddress());
        bookingDetails.setRestaurantLogoURL(bean.getLogo());

    }

    @Override
    public void onClick(View v) {
        // Only tagged views are handled. When the bean has no timeslot list, handling stops for
        // every id, including the dialog buttons. Each slot id books only if that many slots
        // exist: time2 needs at least two.
        if (ClickGuard.isFastClick(v)) return;
        Object tag = v.getTag();
        int id = v.getId();
        if (tag instanceof AldanoSearchResultItemBean) {

            AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) tag;
            List<AldanoSearchResultItemBean.Timeslots> timeslots = bean.getTimeslots();
            if (timeslots == null) return;
            if (id == R.id.search_result_item_restaurant_available_time1) {
                if (!timeslots.isEmpty())
                    onTimeslotSelected(timeslots, bean, 0);
            } else if (id == R.id.search_result_item_restaurant_available_time2) {
                if (timeslots.size() > 1)
                    onTimeslotSelected(timeslots, bean, 1);
            } else if (id == R.id.search_result_item_restaurant_available_time3) {
                if (timeslots.size() > 2)
                    onTimeslotSelected(timeslots, bean, 2);
            } else if (id == R.id.search_result_map_check_avalibility_button) {
                showPartySizeDialog(bean);
            } else if (id == R.id.restaurant_more_timings_textview) {
                showPartySizeDialog(bean);
            }
        }
    }

    /**
     * Recreates bookingDetails from the new values, so restaurant fields from an earlier fill are
     * dropped until the next fillBookingDetails.
     */
    public void setBookingParams(long bookingDate, int adultCount, int childCount) {
        this.bookingDate = bookingDate;
        this.adultCount = adultCount;
        this.childCount = childCount;
        initBookingDetails();
    }

    /**
     * Horizontal list of times for one page; the click lambda captures position so a tapped time
     * resolves against this page's bean.
     */
    public final void setupTimeList(int position) {

        LinearLayoutManager llm2 = new LinearLayoutManager(activity);
        llm2.setOrientation(RecyclerView.HORIZONTAL);
        timeList.setLayoutManager(llm2);
        timeAdapter = new AldanoSearchResultItemTimeListAdapter(activity);
        timeList.setAdapter(timeAdapter);
        timeList.setFocusableInTouchMode(false);
        timeList.setNestedScrollingEnabled(false);
        timeAdapter.setOnItemClickListener((view, index) -> onTimeslotClick(position, view, index));

    }


    /**
     * The party-size selector comes from the tools module registered in ServiceManager; if no such
     * service is registered, nothing is shown. The dialog receives the shared bean after this
     * restaurant has been filled in.
     */
    public final void showPartySizeDialog(AldanoSearchResultItemBean bean) {

        ServiceManager serviceManager = ServiceManager.getInstance();
        Object service = serviceManager.getService(ToolsModuleService.class.getName());

        if (service instanceof ToolsModuleService) {

            ToolsModuleService toolsModuleService = (ToolsModuleService) service;
            RxDialogFragment fragment = toolsModuleService.getBookingPartySizeTimeSelectorFragment();
            Bundle bundle = new Bundle();

            fillBookingDetails(bean);
            bundle.putSerializable("booking_details_bean", bookingDetails);
            bundle.putSerializable("booking_party_size_time_selector_type", "reservation");

            fragment.setArguments(bundle);
            fragment.show(activity.getSupportFragmentManager(), "partySelector");
        }
    }


    /**
     * Reads the date from bookingDetails, so setBookingParams or fillBookingDetails must have run
     * first. The lead text is coloured night blue and the formatted date after it blurple, using
     * the span ranges [0, start length) and [start length, total length).
     */
    public final void showNoTimings() {
        noTimingsLayout.setVisibility(View.VISIBLE);
        String start = activity.getString(R.string.no_available_timing_start);
        String end = DateFormatHelper.formatDate(bookingDetails.getBookingDate(), CityCache.getInstance().getTimezone(), false);
        SpannableString s = new SpannableString(start + end);
        int startLength = start.length();
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.aldanoNightBlue)), 0, startLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.aldanoBlurPle)), startLength, startLength + end.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        noTimingPrompt.setText(s);
    }

    /**
     * Only promotions of type "2" or "4" with a non-empty title are joined, each followed by a
     * space, e.g. "Deal A Deal B ". The line is hidden when nothing qualifies, including a null
     * list.
     */
    public final void bindPromotion(List<PromotionDescription> data) {

        StringBuilder titles = new StringBuilder();
        if (data != null) {
            for (PromotionDescription bean : data) {
                String promotionType = bean.getPromotion_type();
                if (TextUtils.equals(promotionType, "2") || TextUtils.equals(promotionType, "4")) {
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        titles.append(bean.getTitle()).append(" ");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(titles)) {
            promotionText.setVisibility(View.GONE);
        } else {
            promotionText.setVisibility(View.VISIBLE);
            promotionText.setText(titles);
        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Read by bindAvailability, so it affects only pages bound after the call.
     */
    public void setCheckAvailabilityMode(Boolean checkAvailabilityMode) {
        this.checkAvailabilityMode = checkAvailabilityMode;

    }

    /**
     * Everything is hidden first so only the chosen branch shows. Non-reservable vendors show the
     * voucher variant. Other vendors show the check-availability button in check-availability
     * mode; otherwise they show the time list, or the no-timings prompt when there are no slots.
     */
    public final void bindAvailability(AldanoSearchResultItemBean bean) {
        timeslotLayout.setVisibility(View.GONE);
        timeslotView1.layout.setVisibility(View.GONE);
        timeslotView2.layout.setVisibility(View.GONE);
        timeslotView3.layout.setVisibility(View.GONE);
        checkAvailabilityButton.setVisibility(View.GONE);
        noTimingsLayout.setVisibility(View.GONE);
        voucherTypeLayout.setVisibility(View.GONE);
        timeList.setVisibility(View.GONE);

        if (TextUtils.equals(bean.getVendor_type(), "non-reservable")) {
            voucherTypeLayout.setVisibility(View.VISIBLE);
            variantName.setText(bean.getVariant_title());
            variantDesc.setText(bean.getVoucher_describe());
        } else {
            moreTimingsText.setTag(bean);
            checkAvailabilityButton.setTag(bean);
            if (!checkAvailabilityMode) {
                List<AldanoSearchResultItemBean.Timeslots> timeslots = bean.getTimeslots();
                if (timeslots == null || timeslots.isEmpty()) {
                    showNoTimings();
                } else {
                    timeList.setVisibility(View.VISIBLE);
                    timeAdapter.updateTimeslots(bean);
                    timeAdapter.notifyDataSetChanged();
                }
            } else {
                checkAvailabilityButton.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Order of the parts is cuisine, price, location, distance, joined with " • "; the view is
     * hidden when all parts are empty.
     */
    public final void bindSubtitle(TextView subtitle, AldanoSearchResultItemBean bean, boolean isNonReservable) {

        StringBuilder subtitleCache = new StringBuilder();
        appendCuisine(bean, subtitleCache);
        appendPrice(bean, isNonReservable, subtitleCache, " • ");
        appendLocation(bean, subtitleCache, " • ");
        appendDistance(bean, isNonReservable, subtitleCache, " • ");

        subtitle.setVisibility(TextUtils.isEmpty(subtitleCache) ? View.GONE : View.VISIBLE);
        subtitle.setText(subtitleCache.toString());

    }


    /**
     * Vendors with no-pay-need-widget "1" go to the widget page instead of booking.
     */
    public final void bookTimeslot(AldanoSearchResultItemBean bean, AldanoSearchResultItemBean.Timeslots timeslots) {
        if (bean != null) {
            if (TextUtils.equals("1", bean.getNo_pay_need_widget())) {
                openWidgetPage(bean);
            } else {
                fillBookingDetails(bean);
                long bookingDate;
                try {
                    // timeslot time is given in seconds
                    bookingDate = NumberUtils.parseLong(timeslots.getTime()) * 1000L;

                    bookingDetails.setBookingDate(bookingDate);
                    bookingDetails.setPromotionCode(timeslots.getDetails() != null ? timeslots.getDetails().getPromo_code() : null);

                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("booking_details_bean", bookingDetails);
                BookingLauncher.launch(activity, bundle, 0);
            }
        }

    }


    /**
     * Out-of-range indexes and a null list are ignored silently.
     */
    public final void onTimeslotSelected(List<AldanoSearchResultItemBean.Timeslots> timeslots, AldanoSearchResultItemBean bean, int index) {
        if (timeslots != null && index < timeslots.size()) {
            AldanoSearchResultItemBean.Timeslots timeslot = timeslots.get(index);
            bookTimeslot(bean, timeslot);
        }
    }

    /**
     * Holds the row, title and discount views of one of the three fixed slot rows.
     */
    public class TimeslotViewHolder {
        public RelativeLayout layout;
        public TextView title;
        public TextView discount;

        public TimeslotViewHolder(RelativeLayout layout, TextView title, TextView discount) {
            this.layout = layout;
            this.title = title;
            this.discount = discount;
        }
    }


}
