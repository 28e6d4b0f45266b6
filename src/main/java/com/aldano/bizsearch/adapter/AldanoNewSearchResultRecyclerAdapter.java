/*
 * Binds restaurant search results into list rows. Each row shows a name, an image, a summary line,
 * red and yellow promotion tags, a favourite heart, promo chips and, when enabled, a horizontal
 * strip of time slots. Tapping a slot either opens the native booking flow or a web widget, chosen
 * by the row's no_pay_need_widget flag; the "more" slot opens a party-size/time picker dialog
 * instead. The adapter is also the click listener for every heart and the network listener for the
 * favourite requests: toggleFavourite flips is_favorite locally and shows progress, and onSuccess
 * or onFailure closes that progress. searchParameters supplies the party size and start time used
 * by every booking path.
 */
package com.aldano.bizsearch.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizsearch.bean.AldanoPromosBean;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultRestaurantFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.SelectCuisineViewGroup;
import com.aldano.framework.utils.ActivityUtils;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.UserCache;
import app.config.R;
import app.json.ClickGuard;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.glide.ImageLoader;
import router.Router;
import app.module.ServiceManager;
import app.glide.ImageLoader;
import launcher.BookingLauncher;
import branch.AnalyticsReporter;

/**
 * Every row uses one holder type. The adapter listens both for heart clicks and for the favourite
 * API replies, so the progress dialog opened in toggleFavourite is closed in the network
 * callbacks.
 */
public class AldanoNewSearchResultRecyclerAdapter extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean>
        implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Serves as the context for images and strings, and also supplies the user cache, the progress
     * dialog and the fragment manager used by the dialog.
     */
    private BaseActivity activity;

    /**
     * Stays null when the constructor receives null; the booking paths then fall back to 2 adults
     * and 0 children.
     */
    private AldanoSearchResultParametersBean searchParameters;
    /**
     * Never changed from 0, which matches the single holder registered in the constructor, so
     * every data row becomes a RestaurantViewHolder.
     */
    private int itemViewType = 0;
    /**
     * Created once and shared by all holders; each sort in showVoucherDiscount reuses it.
     */
    private final VoucherComparator voucherComparator;
    /**
     * Built once so every bind reuses the same center-crop followed by 4 dp rounded corners.
     */
    private RequestOptions requestOptions;

    /**
     * Applies a 300 ms cross-fade when the real image replaces the placeholder thumbnail.
     */
    private DrawableTransitionOptions transitionOptions;
    /**
     * Defaults to true, so the slot strip stays hidden until setHideTimeSlots(false) is called.
     */
    private boolean hideTimeSlots = true;
    /**
     * May be null, in which case showData skips exposure tracking.
     */
    private AldanoNewSearchResultRestaurantFragment fragment;

    /**
     * Registers RestaurantViewHolder under view type 0, which is the only type getDataItemViewType
     * returns, then prepares the comparator and the Glide options that all holders share.
     */
    public AldanoNewSearchResultRecyclerAdapter(BaseActivity activity, AldanoSearchResultParametersBean searchParameters, AldanoNewSearchResultRestaurantFragment aldanoSearchResultRestaurantFragment) {
        this.activity = activity;
        if (searchParameters != null) {
            this.searchParameters = searchParameters;
        }
        fragment = aldanoSearchResultRestaurantFragment;

        registerViewHolder(0, this, RestaurantViewHolder.class);
        voucherComparator = new VoucherComparator();
        this.requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)));
        this.transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
    }

    /**
     * The flag is read only when a row binds, so rows already on screen keep their old slot
     * visibility until they are rebound.
     */
    public void setHideTimeSlots(boolean hideTimeSlots) {
        this.hideTimeSlots = hideTimeSlots;
    }

    @Override
    public int getDataItemViewType(int position) {
        return itemViewType;
    }

    /**
     * Holds one row. customInit runs once per created holder, and showData runs on every bind;
     * per-row state such as the tag views, the promo list and the slot strip is therefore reset in
     * showData.
     */
    private class RestaurantViewHolder extends BaseViewHolder<AldanoDeliveryListBean.ResBean> {

        private TextView restaurantName;
        private TextView restaurantDesc;
        private SelectCuisineViewGroup tagLayout;
        private TextView restaurantRedTagTextView;
        private TextView restaurantYellowTagTextView;

        private ImageView wishIcon;

        private RecyclerView promosRecycler;

        private ImageView restaurantImage;
        /**
         * Shared by reference with promosAdapter, so clearing and refilling it and then calling
         * notifyDataSetChanged is enough to redraw the chips. It holds at most two entries: a
         * delivery chip and a voucher chip.
         */
        private ArrayList<AldanoPromosBean> discountInfoList = new ArrayList<>(2);
        private AldanoSearchResultPromosAdapter promosAdapter;
        private RecyclerView timeRecyclerView;
        private AldanoNewSearchResultItemTimeListAdapter timeListAdapter;

        /**
         * Looks up the views, attaches listeners and builds both nested recyclers once per holder,
         * so none of this work is repeated when the row is rebound.
         */
        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            restaurantName = itemView.findViewById(R.id.search_result_delivery_title);
            restaurantDesc = itemView.findViewById(R.id.search_result_delivery_desc);
            tagLayout = itemView.findViewById(R.id.search_result_tag_layout);
            restaurantRedTagTextView = itemView.findViewById(R.id.search_result_red_tag_textview);
            restaurantYellowTagTextView = itemView.findViewById(R.id.search_result_yellow_tag_textview);
            wishIcon = itemView.findViewById(R.id.search_result_favourite_imageview);
            restaurantImage = itemView.findViewById(R.id.search_result_delivery_image);
            promosRecycler = itemView.findViewById(R.id.delivery_item_promos_recycler);
            LinearLayout delivery_fee_layout = itemView.findViewById(R.id.search_result_delivery_fee_layout);
            // The delivery fee section is hidden for every row this adapter creates.
            delivery_fee_layout.setVisibility(View.GONE);

            // Heart taps go to the adapter's onClick, which reads the row bean from the view tag
            // that showData sets.
            wishIcon.setOnClickListener(AldanoNewSearchResultRecyclerAdapter.this);

            timeRecyclerView = itemView.findViewById(R.id.search_result_item_time_list);

            setTimeListView();

            // Both tag views are limited to the screen width minus 112 dp. For example, a 1080 px
            // screen at density 3 gives 1080 − 336 = 744 px.
            int restaurantNameMaxWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 112);
            restaurantRedTagTextView.setMaxWidth(restaurantNameMaxWidth);
            restaurantYellowTagTextView.setMaxWidth(restaurantNameMaxWidth);

            initPromosRecycler();
        }

        /**
         * Lays the chips out in a vertical list, with about 3 dp of spacing applied through the
         * grid decoration set to a single column.
         */
        private void initPromosRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            promosRecycler.setLayoutManager(layoutManager);
            promosAdapter = new AldanoSearchResultPromosAdapter(activity);
            promosAdapter.setItems(discountInfoList);
            promosRecycler.setAdapter(promosAdapter);
            MyGridSpacingItemDecoration itemDecoration = new MyGridSpacingItemDecoration(1, 0, DisplayUtils.dpToPx(activity, 3f));
            promosRecycler.addItemDecoration(itemDecoration);
        }

        /**
         * Sets up the horizontal slot strip. Nested scrolling is turned off so the strip does not
         * take part in the outer list's scrolling. A tap on the "more" item opens the picker; any
         * other tap uses the clicked position as an index into the row's time_slots list and logs
         * Search_timeslot_click.
         */
        private void setTimeListView() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            timeRecyclerView.setLayoutManager(layoutManager);
            timeListAdapter = new AldanoNewSearchResultItemTimeListAdapter(activity);
            timeRecyclerView.setAdapter(timeListAdapter);
            timeRecyclerView.setFocusableInTouchMode(false);
            timeRecyclerView.setNestedScrollingEnabled(false);
            timeListAdapter.setOnItemClickListener((view, position) -> {
                if (timeListAdapter.getItem(position).isMoreTimingType()) {
                    onMoreTimingClick(timeListAdapter.getResBean());
                } else {
                    onTimeButtonClick(timeListAdapter.getResBean(), position);
                    AnalyticsTracker.trackEvent("Search_timeslot_click", null);
                }
            });
        }

        /**
         * A null bean leaves the views showing whatever they held before. Exposure tracking sends
         * a 1-based position, so the first row reports 1, and the event fires again each time the
         * row is rebound.
         */
        @Override
        public void showData(int position, final AldanoDeliveryListBean.ResBean data) {
            if (data != null) {
                String restaurantNameStr = data.getRestaurant_name();
                restaurantName.setText(restaurantNameStr);

                String imageUrl = data.getImage_url();
                // The thumbnail is the placeholder drawable with the same crop and corners, so the
                // placeholder and the final image have the same shape.
                ImageLoader.with(activity).load(imageUrl)
                        .apply(requestOptions)
                        .transition(transitionOptions)
                        .thumbnail(Glide.with(activity).
                                load(R.drawable.collection_placeholder).
                                apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))))
                        .into(restaurantImage);

                // The summary comes from the static builder in AldanoSearchResultDeliveryAdapter,
                // called with false.
                final String timeTemp = AldanoSearchResultDeliveryAdapter.buildSummary(data, false);
                restaurantDesc.setText(timeTemp);

                showRestaurantAvailableTimes(data);

                int isFavourite = data.getIs_favorite();

                showRedTag(data);
                showYellowTag(data);
                // Stores the bean on the heart so that onClick and toggleFavourite know which
                // restaurant was tapped.
                wishIcon.setTag(data);
                // Only the value 1 shows the liked icon; 0 or any other value shows the disliked
                // icon.
                if (isFavourite == 1) {//is favourite
                    wishIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bizsearch_search_result_liked));
                } else {
                    wishIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bizsearch_search_result_disliked));
                }

                setPromosRecyclerData(data);

                if (fragment != null) {
                    fragment.trackRestaurantClick("Search_Expose", data, position + 1);
                }
            }
        }

        /**
         * Rebuilds the chips from scratch each bind. For example, vendor_type ["delivery",
         * "deals"] with vouchers gives two chips, delivery first. A row with neither leaves the
         * list empty, and the recycler is then set to GONE so it takes no space.
         */
        private void setPromosRecyclerData(AldanoDeliveryListBean.ResBean data) {
            discountInfoList.clear();
            List<String> vendor_type = data.getVendor_type();
            if (vendor_type != null && vendor_type.contains("delivery")) {
                AldanoPromosBean promosBean = new AldanoPromosBean();
                promosBean.setIconType(1);
                discountInfoList.add(promosBean);
            }
            // Returns null when the row has no cached description and no usable deals voucher, and
            // then no voucher chip is added.
            AldanoPromosBean promosBean = showVoucherDiscount(data);
            if (promosBean != null) {
                discountInfoList.add(promosBean);
            }
            promosAdapter.notifyDataSetChanged();

            if (discountInfoList.isEmpty()) {
                promosRecycler.setVisibility(View.GONE);
            } else {
                promosRecycler.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The strip is hidden first so a recycled row never shows the previous restaurant's slots.
         * It reappears only when hideTimeSlots is false and the bean has at least one slot.
         * scrollToPosition(0) clears the scroll offset carried over from the row's previous use.
         */
        private void showRestaurantAvailableTimes(final AldanoDeliveryListBean.ResBean data) {
            timeRecyclerView.setVisibility(View.GONE);
            if (hideTimeSlots) {
                return;
            }

            List<AldanoSearchResultItemBean.Timeslots> timeSlots = data.getTime_slots();
            if (timeSlots != null && !timeSlots.isEmpty()) {
                timeRecyclerView.setVisibility(View.VISIBLE);
                timeRecyclerView.scrollToPosition(0);
                timeListAdapter.updateTimeSlots(data);
                timeListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The index comes from the slot adapter's click position. An empty or null slot list ends
         * the click without doing anything.
         */
        private void onTimeButtonClick(AldanoDeliveryListBean.ResBean resBean, int timeButton) {
            List<AldanoSearchResultItemBean.Timeslots> timeSlots = resBean.getTime_slots();
            if (timeSlots == null || timeSlots.isEmpty()) {
                return;
            }

            AldanoSearchResultItemBean.Timeslots timeslots = timeSlots.get(timeButton);
            timeButtonClick(resBean, timeslots);
        }

        /**
         * A no_pay_need_widget value of exactly "1" opens the web widget; null or any other value
         * opens the native booking flow. Tracking runs after either route.
         */
        private void timeButtonClick(AldanoDeliveryListBean.ResBean resBean, AldanoSearchResultItemBean.Timeslots timeslots) {
            if (resBean != null) {
                String no_pay_need_widget = resBean.getNo_pay_need_widget();
                if (TextUtils.equals("1", no_pay_need_widget)) {
                    switchToWebView(resBean, timeslots);
                } else {
                    switchToBookingProcess(resBean, timeslots);
                }

                onTimeClickTracking(resBean);
            }
        }

        /**
         * Sends the event only when the bean carries a non-empty search_data_source.
         */
        private void onTimeClickTracking(AldanoDeliveryListBean.ResBean resBean) {
            String event = "SearchResult_Click_Restaurant";
            String search_data_source = resBean.getSearch_data_source();
            if (!TextUtils.isEmpty(search_data_source)) {
                Map<String, Object> map = new HashMap<>();
                map.put("search_data_source", search_data_source);
                AnalyticsReporter.getInstance().trackEvent(event, map);
            }
        }

        /**
         * Fills a booking bean from the row, the search parameters, the slot and, if the user is
         * logged in, the cached user details, then hands it to the booking launcher.
         */
        private void switchToBookingProcess(AldanoDeliveryListBean.ResBean resBean, AldanoSearchResultItemBean.Timeslots timeslot) {
            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
            aldanoBookingDetailsBean.setRestaurantUID(resBean.getRestaurantuid());
            aldanoBookingDetailsBean.setRestaurantName(resBean.getRestaurant_name());
            aldanoBookingDetailsBean.setRestaurantAddress(resBean.getW_address());
            aldanoBookingDetailsBean.setRestaurantLogoURL(resBean.getLogo_url());

            // If any step in this block throws, the error is logged and booking still launches
            // with the fields set up to that point.
            try {
                if (searchParameters == null) {
                    aldanoBookingDetailsBean.setAdults("2");
                    aldanoBookingDetailsBean.setChildren("0");
                } else {
                    aldanoBookingDetailsBean.setAdults(Integer.toString(searchParameters.getSelectedAdultsNumber()));
                    aldanoBookingDetailsBean.setChildren(Integer.toString(searchParameters.getSelectedChildrenNumber()));
                }

                // Slot times are in seconds and the bean expects milliseconds; for example, "5400"
                // becomes 5400000.
                long slotsTime = NumberUtils.parseLong(timeslot.getTime()) * 1000;

                aldanoBookingDetailsBean.setBookingDate(slotsTime);

                AldanoSearchResultItemBean.DetailsInTimeSlot detailsInTimeSlot = timeslot.getDetails();
                if (detailsInTimeSlot != null) {
                    aldanoBookingDetailsBean.setData_id(detailsInTimeSlot.getData_id());
                    aldanoBookingDetailsBean.setPromotionCode(detailsInTimeSlot.getPromo_code());
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }

            // Contact fields are prefilled only for a logged-in user; otherwise the booking bean
            // leaves them unset.
            UserCache userCache = activity.getUserCache();
            if (userCache.isLoggedIn()) {
                aldanoBookingDetailsBean.setEmail(userCache.getEmail());
                aldanoBookingDetailsBean.setFirstName(userCache.getForeName());
                aldanoBookingDetailsBean.setLastName(userCache.getSurName());
                aldanoBookingDetailsBean.setPhoneNumber(userCache.getMobile());
                aldanoBookingDetailsBean.setAreaCode(userCache.getCustomAreaCode());
                aldanoBookingDetailsBean.setTitle(userCache.getTitle());
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("booking_details_bean", aldanoBookingDetailsBean);

            BookingLauncher.startBooking(activity, bundle, 0);
        }

        /**
         * With a null widget_url nothing opens. The URL passes through appendBookingParams, which
         * returns it unchanged when no slot is given, as happens for the "more" path.
         */
        private void switchToWebView(AldanoDeliveryListBean.ResBean resBean, AldanoSearchResultItemBean.Timeslots timeslots) {
            String widget_url = resBean.getWidget_url();
            if (widget_url != null) {
                Bundle bundle = new Bundle();
                AldanoShareBean aldanoShareBean = new AldanoShareBean();
                aldanoShareBean.setShareURLString(appendBookingParams(widget_url, timeslots));
                bundle.putSerializable("share_bean", aldanoShareBean);
                Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }
        }

        /**
         * Widget restaurants open the plain widget URL. All others get the party picker, fetched
         * from the service registry; if the lookup returns anything other than a
         * ToolsModuleService, the tap does nothing.
         */
        private void onMoreTimingClick(AldanoDeliveryListBean.ResBean resBean) {
            String no_pay_need_widget = resBean.getNo_pay_need_widget();
            if (TextUtils.equals("1", no_pay_need_widget)) {
                switchToWebView(resBean, null);
            } else {
                Object object = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
                if (object instanceof ToolsModuleService) {
                    ToolsModuleService toolsModuleService = (ToolsModuleService) object;
                    RxDialogFragment bookingPartySizeTimeSelector = toolsModuleService.getBookingPartySizeTimeSelector();
                    Bundle arguments = new Bundle();
                    AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
                    // As in switchToBookingProcess, the default party size is 2 adults and 0
                    // children when there are no search parameters.
                    if (searchParameters == null) {
                        bean.setAdults("2");
                        bean.setChildren("0");
                    } else {
                        bean.setAdults(NumberUtils.valueToString(searchParameters.getSelectedAdultsNumber()));
                        bean.setChildren(NumberUtils.valueToString(searchParameters.getSelectedChildrenNumber()));
                        // The booking date is set only from the search parameters; in the default
                        // branch above it is left unset.
                        bean.setBookingDate(searchParameters.getStartTime());
                    }
                    bean.setRestaurantUID(resBean.getRestaurantuid());
                    arguments.putSerializable("booking_details_bean", bean);
                    arguments.putSerializable("booking_party_size_time_selector_type", "reservation");
                    bookingPartySizeTimeSelector.setArguments(arguments);
                    bookingPartySizeTimeSelector.show(activity.getSupportFragmentManager(), "partySelector");
                }
            }
        }

        /**
         * Staff picks set to "1" always show the fixed string. Otherwise the first promotion of
         * type "2" with a non-empty title is shown. If none matches, the tag is set to GONE,
         * unlike the red tag, which is removed from its parent.
         */
        private void showYellowTag(AldanoDeliveryListBean.ResBean resBean) {
            if ("1".equals(resBean.getStaffpicks())) {
                restaurantYellowTagTextView.setVisibility(View.VISIBLE);
                restaurantYellowTagTextView.setText(activity.getString(R.string.new_on_aldano_str));
            } else {
                List<PromotionDescription> promos = resBean.getRestaurant_promo_description();
                if (promos != null) {
                    int size = promos.size();
                    for (int i = 0; i < size; i++) {
                        PromotionDescription promotionDescription = promos.get(i);
                        if (TextUtils.equals("2", promotionDescription.getPromotion_type())
                                && !TextUtils.isEmpty(promotionDescription.getTitle())) {
                            restaurantYellowTagTextView.setVisibility(View.VISIBLE);
                            restaurantYellowTagTextView.setText(promotionDescription.getTitle());
                            return;
                        }
                    }
                }
                restaurantYellowTagTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Reuses a description already cached on the bean. Otherwise, when vendor_type contains
         * "deals", it sorts the bean's voucher list in place and uses the first voucher, then
         * stores the text back on the bean so later binds skip the sort and the arithmetic.
         */
        private AldanoPromosBean showVoucherDiscount(AldanoDeliveryListBean.ResBean resBean) {
            String nativeVoucherDiscountDesc = resBean.getNativeVoucherDiscountDesc();
            if (!TextUtils.isEmpty(nativeVoucherDiscountDesc)) {
                AldanoPromosBean promosBean = new AldanoPromosBean();
                promosBean.setVoucherDesc(nativeVoucherDiscountDesc);
                return promosBean;
            }

            List<AldanoDeliveryListBean.ResBean.VouchersBean> vouchers = resBean.getVouchers();
            List<String> vendors = resBean.getVendor_type();

            if (vouchers != null && !vouchers.isEmpty() && vendors != null && vendors.contains("deals")) {
                Collections.sort(vouchers, voucherComparator);

                AldanoDeliveryListBean.ResBean.VouchersBean vouchersBean = vouchers.get(0);
                String compare_at_price = vouchersBean.getCompare_at_price();
                String price = vouchersBean.getPrice();
                try {
                    float originPrice = NumberUtils.parseFloat(compare_at_price);
                    float discountPrice = NumberUtils.parseFloat(price);

                    if (originPrice > discountPrice) {
                        // The percentage is rounded. For example, an original price of 80 and a
                        // price of 53 give 27 / 80 × 100 = 33.75, which rounds to 34.
                        int discount = Math.round((originPrice - discountPrice) / originPrice * 100);
                        nativeVoucherDiscountDesc = activity.getString(R.string.deals_avalible_up, discount);
                    } else {
                        // Used when the original price is not higher than the voucher price, so no
                        // percentage is shown.
                        nativeVoucherDiscountDesc = activity.getString(R.string.deals_available_str);
                    }
                    resBean.setNativeVoucherDiscountDesc(nativeVoucherDiscountDesc);
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            } else {
                return null;
            }

            AldanoPromosBean promosBean = new AldanoPromosBean();
            promosBean.setVoucherDesc(nativeVoucherDiscountDesc);
            return promosBean;
        }

        /**
         * Shows the first promotion of type "1" with a non-empty title. When nothing matches, the
         * view is removed from tagLayout so it takes no slot in the group. A later match re-adds
         * it at index 0 only if it has no parent, which avoids adding it twice.
         */
        private void showRedTag(AldanoDeliveryListBean.ResBean resBean) {
            List<PromotionDescription> promos = resBean.getRestaurant_promo_description();
            if (promos != null) {
                int size = promos.size();
                for (int i = 0; i < size; i++) {
                    PromotionDescription promotionDescription = promos.get(i);
                    if (TextUtils.equals("1", promotionDescription.getPromotion_type())
                            && !TextUtils.isEmpty(promotionDescription.getTitle())) {
                        restaurantRedTagTextView.setVisibility(View.VISIBLE);
                        restaurantRedTagTextView.setText(promotionDescription.getTitle());
                        if (restaurantRedTagTextView.getParent() == null) {
                            tagLayout.addView(restaurantRedTagTextView, 0);
                        }
                        return;
                    }
                }
            }
            tagLayout.removeView(restaurantRedTagTextView);
        }

        /**
         * This one layout is inflated for every row, since the adapter has only one view type.
         */
        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_fragment_search_result_delivery_item_layout;
        }
    }

    /**
     * Called only when a restaurant is liked, not when it is unliked. It logs the event and
     * records the restaurant as a user-level property.
     */
    private void trackRestaurantLike(String restaurantuid) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("restaurantuid", restaurantuid);
        properties.put("button", "Search Result Page");

        AnalyticsTracker.trackEvent("Like_Restaurant",properties);
        AnalyticsTracker.setPeopleProperty("last_restaurant_like",restaurantuid);
    }

    /**
     * Hands the cancellation to ErrorNotifier along with this adapter and the request type.
     */
    @Override
    public void onCancel(String type, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, type, error);
    }

    /**
     * Repeated fast taps are dropped by ClickGuard. Only the heart id is handled, with the row
     * bean taken from its tag.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick(view)) return;
        Object data = view.getTag();
        int i = view.getId();
        if (i == R.id.search_result_favourite_imageview) {
            toggleFavourite(data);

        }
    }

    /**
     * Logged-out users are sent to the login screen with no change of state. An empty restaurant
     * uid returns before progress is shown. Otherwise the request type names the endpoint, which
     * onSuccess later switches on. is_favorite is flipped at once, and notifyDataSetChanged
     * redraws the heart before any reply arrives.
     */
    private void toggleFavourite(Object tag) {
        final UserCache userCache = activity.getUserCache();
        if (userCache.isLoggedIn()) {
            AldanoDeliveryListBean.ResBean resBean = (AldanoDeliveryListBean.ResBean) tag;
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            String restaurantUID = resBean.getRestaurantuid();
            if (TextUtils.isEmpty(restaurantUID)) {
                return;
            } else {
                params.put("restaurant_uid", restaurantUID);
            }
            activity.showDefaultProgress();
            params.put("uid", userCache.getUid());
            if (resBean.getIs_favorite() == 1) {
                ApiRequestHelper.getInstance().postRequest(activity, "api_Favorite_Disfavorite_it", params, this);
                resBean.setIs_favorite(0);
            } else {
                ApiRequestHelper.getInstance().postRequest(activity, "api_Favorite_Favorite_it", params, this);
                resBean.setIs_favorite(1);

                trackRestaurantLike(restaurantUID);
            }
            notifyDataSetChanged();
        } else {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null);
        }
    }

    /**
     * Builds the widget URL with the party size and the slot's date and time added as query
     * parameters.
     */
    private String appendBookingParams(String widget_url, AldanoSearchResultItemBean.Timeslots timeslots) {
        if (TextUtils.isEmpty(widget_url)) {
            return "";
        }
        if (timeslots == null) {
            return widget_url;
        }
        // The original URL goes into the builder before parsing. If the URL is malformed and new
        // URL throws, the method therefore returns it unchanged.
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append(widget_url);
        try {
            URL url = new URL(widget_url);
            Map<String, String> queries = RequestParams.parseQueryParams(url);
            // The joiner is "?" when the URL has no query yet and "&" when it already has one.
            if (queries.isEmpty()) {
                resultBuilder.append("?");
            } else {
                resultBuilder.append("&");
            }
            resultBuilder.append("adults=").append(searchParameters.getSelectedAdultsNumber());
            resultBuilder.append("&").append("children=").append(searchParameters.getSelectedChildrenNumber());

            long slotsTime = NumberUtils.parseLong(timeslots.getTime()) * 1000;

            // Date and time are formatted in the city's timezone, not the device's, from the same
            // millisecond value as in the booking flow.
            String date = DateUtils.formatTime(slotsTime, "yyyy-MM-dd", CityCache.getInstance().getTimezone());
            String time = DateUtils.formatTime(slotsTime, "h:mm a", CityCache.getInstance().getTimezone());

            // Both values are URL-encoded, so a time such as "7:30 PM" is sent as "7%3A30+PM".
            resultBuilder.append("&").append("date=").append(URLEncoder.encode(date, "UTF-8"));
            resultBuilder.append("&").append("time=").append(URLEncoder.encode(time, "UTF-8"));
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return resultBuilder.toString();
    }

    /**
     * Lets the activity report the network error, then closes the progress dialog.
     */
    @Override
    public void onFailure(String type, AldanoNetworkError error) {
        activity.handleNetworkError(error);
        // Closes the progress dialog opened by toggleFavourite.
        activity.dismissProgressDialog();
    }

    /**
     * If the activity is no longer alive, the reply is ignored and the progress dialog is left
     * alone. Parse failures and other exceptions are logged, and the dialog is then closed.
     */
    @Override
    public void onSuccess(String type, String response) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        try {
            switch (type) {
                case "api_Favorite_Favorite_it": {
                    AldanoBaseCodeBean aldanoBaseCodeBean = JsonUtils.fromJson(response, AldanoBaseCodeBean.class);
                    // An unparsable reply leaves the switch here and still reaches
                    // dismissProgressDialog below.
                    if (aldanoBaseCodeBean == null) {
                        break;
                    }
                    // A CODE equal to "A120", ignoring case, posts a favourite_restaurant event on
                    // the default EventBus; any other code posts nothing.
                    if ("A120".equalsIgnoreCase(aldanoBaseCodeBean.getCODE())) {
                        EventBus.getDefault().post(new EventBusMessageEvent("favourite_restaurant"));
                    }
                    break;
                }
                case "api_Favorite_Disfavorite_it": {
                    AldanoBaseCodeBean aldanoBaseCodeBean = JsonUtils.fromJson(response, AldanoBaseCodeBean.class);
                    if (aldanoBaseCodeBean == null) {
                        break;
                    }
                    // Mirrors the favourite branch, but posts disfavourite_restaurant.
                    if ("A120".equalsIgnoreCase(aldanoBaseCodeBean.getCODE())) {
                        EventBus.getDefault().post(new EventBusMessageEvent("disfavourite_restaurant"));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        activity.dismissProgressDialog();
    }

    // Orders vouchers by type priority; unknown types go last.
    static class VoucherComparator implements Comparator<AldanoDeliveryListBean.ResBean.VouchersBean> {
        /**
         * Maps each known voucher_type string to a rank from 0 to 3, where a lower number sorts
         * earlier.
         */
        private HashMap<String, Integer> priorityMap;

        public VoucherComparator() {
            priorityMap = new HashMap<>();
            priorityMap.put("off peak", 0);
            priorityMap.put("set menu", 1);
            priorityMap.put("event", 2);
            priorityMap.put("all day", 3);
        }

        /**
         * For example, "set menu" against "event" gives 1 − 2 = −1, so the set menu sorts first.
         * An unmapped type against "all day" gives 1, so the unmapped type goes after it. Two
         * unmapped types compare as equal.
         */
        @Override
        public int compare(AldanoDeliveryListBean.ResBean.VouchersBean e1, AldanoDeliveryListBean.ResBean.VouchersBean e2) {
            String voucherType1 = e1.getVoucher_type();
            String voucherType2 = e2.getVoucher_type();
            Integer priority1 = priorityMap.get(voucherType1);
            Integer priority2 = priorityMap.get(voucherType2);

            if (priority1 == null && priority2 == null) {
                return 0;
            }
            if (priority1 == null) {
                return 1;
            }
            if (priority2 == null) {
                return -1;
            }

            return priority1 - priority2;
        }
    }
}
