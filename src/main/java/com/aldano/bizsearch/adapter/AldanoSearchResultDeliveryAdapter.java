/*
 * Fills each row of a delivery search-result list with a restaurant's image, a summary line,
 * voucher lines, a delivery fee, a promo code and message, and a horizontal list of time slots.
 * Tapping an ordinary slot builds a booking URL from the row's delivery widget URL, fixed query
 * parameters and the slot's date and time, then dispatches it. Tapping a "more timing" slot opens
 * a date-time picker dialog seeded with the search start time, so setSearchParameters must have
 * been called first. Tapping the heart icon flips the item's favourite flag at once, posts the
 * matching request and posts an EventBus event when the reply code matches. Static helpers turn
 * the cached city code into a currency prefix and price-tier labels.
 */
package com.aldano.bizsearch.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizsearch.bean.AldanoPromosBean;
import com.aldano.bizsearch.fragment.AldanoSearchResultDeliveryFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.framework.utils.ActivityUtils;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.CityCache;
import app.cache.UserCache;

import app.config.R;

import app.util.DisplayUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.LogUtils;

import app.json.JsonUtils;
import app.json.DensityUtil;
import app.json.ClickGuard;

import app.analytics2.AnalyticsTracker;
import branch.AnalyticsReporter;

import router.Router;
import app.glide.ImageLoader;
import app.module.ServiceManager;
/**
 * Single-type adapter: the holder is registered under view type 0, which is the only value
 * getDataItemViewType returns. The adapter itself handles the heart-icon clicks of every row and
 * receives the favourite network callbacks.
 */
public class AldanoSearchResultDeliveryAdapter extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean>
        implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Read only when a "more timing" slot is tapped, to take the booking date; it stays null until
     * setSearchParameters is called.
     */
    public AldanoSearchResultParametersBean searchParameters;
    /**
     * May be null; showData checks it before reporting exposure tracking.
     */
    public AldanoSearchResultDeliveryFragment fragment;
    /**
     * A 300 ms cross-fade, built once and shared by every row's image load.
     */
    public final DrawableTransitionOptions transitionOptions;
    /**
     * Center-crop and then 4 dp rounded corners, built once so rows reuse the same options.
     */
    public RequestOptions requestOptions;
    public BaseActivity activity;

    public AldanoSearchResultDeliveryAdapter(BaseActivity activity, AldanoSearchResultDeliveryFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        registerViewHolder(0, this, SearchResultDeliveryViewHolder.class);
        requestOptions = new RequestOptions()
                .transforms(
                        new CenterCrop(),
                        new RoundedCorners(DensityUtil.dp2px(4.0f)));
        transitionOptions = DrawableTransitionOptions.with(
                new DrawableCrossFadeFactory
                        .Builder(300)
                        .setCrossFadeEnabled(true)
                        .build());

    }

    public void setSearchParameters(AldanoSearchResultParametersBean parameters) {
        this.searchParameters = parameters;
    }

    /**
     * Inner (non-static) class, so every holder shares the adapter's activity, image options and
     * click listener.
     */
    public class SearchResultDeliveryViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoDeliveryListBean.ResBean> {

        private ImageView resImg;
        private TextView title;
        private TextView desc;
        private TextView deliveryMoney;
        private TextView deliveryStr;
        private TextView useCode;
        private LinearLayout useCodeLayout;
        private TextView promoMessage;
        private ImageView wishIcon;
        private RecyclerView promosRecycler;
        private RecyclerView timeRecycler;
        private AldanoSearchResultPromosAdapter promosAdapter;
        private AldanoNewSearchResultItemTimeListAdapter timeSlotsAdapter;

        private SearchResultDeliveryViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_fragment_search_result_delivery_item_layout;
        }

        /**
         * Runs once per holder: it looks up the views and builds both nested lists, so showData
         * only has to swap data into them. The heart icon gets the adapter as its listener, and
         * the row's bean reaches that listener through the tag that showData sets.
         */
        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            resImg = itemView.findViewById(R.id.search_result_delivery_image);
            title = itemView.findViewById(R.id.search_result_delivery_title);
            desc = itemView.findViewById(R.id.search_result_delivery_desc);
            deliveryMoney = itemView.findViewById(R.id.search_result_delivery_fee_money);
            deliveryStr = itemView.findViewById(R.id.search_result_delivery_fee_str);
            useCode = itemView.findViewById(R.id.search_result_delivery_usecode_code);
            useCodeLayout = itemView.findViewById(R.id.search_result_delivery_usecode_layout);
            promoMessage = itemView.findViewById(R.id.search_result_delivery_recommend_text);
            promosRecycler = itemView.findViewById(R.id.delivery_item_promos_recycler);
            timeRecycler = itemView.findViewById(R.id.search_result_item_time_list);
            initPromosRecycler();
            initTimeRecycler();
            wishIcon = itemView.findViewById(R.id.search_result_favourite_imageview);
            wishIcon.setOnClickListener(AldanoSearchResultDeliveryAdapter.this);
        }

        /**
         * Vertical voucher list; the one-column decoration adds 3 dp of spacing between lines.
         */
        private void initPromosRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            promosRecycler.setLayoutManager(layoutManager);
            promosAdapter = new AldanoSearchResultPromosAdapter(activity);
            promosRecycler.setAdapter(promosAdapter);
            int space = DisplayUtils.dip2px(activity, 3.0f);
            promosRecycler.addItemDecoration(new MyGridSpacingItemDecoration(1, 0, space));
        }

        /**
         * Horizontal slot list. Nested scrolling is turned off so it doesn't take part in the
         * outer list's nested scrolling. The click handler reads the bean back from the slot
         * adapter, which holds whatever the last updateTimeSlots call gave it, so a tap always
         * refers to the row's current item.
         */
        private void initTimeRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            timeRecycler.setLayoutManager(layoutManager);
            timeSlotsAdapter = new AldanoNewSearchResultItemTimeListAdapter(activity);
            timeRecycler.setAdapter(timeSlotsAdapter);
            timeRecycler.setFocusableInTouchMode(false);
            timeRecycler.setNestedScrollingEnabled(false);
            timeSlotsAdapter.setOnItemClickListener((view, position) -> {
                AldanoSearchResultItemBean.Timeslots item = timeSlotsAdapter.getItem(position);
                // "More timing" entries open the picker; any other entry passes the same position
                // on to onTimeButtonClick.
                if (item.isMoreTimingType()) {
                    onMoreTimingClick(timeSlotsAdapter.getResBean().getRestaurantuid(), timeSlotsAdapter.getResBean());
                } else {
                    onTimeButtonClick(timeSlotsAdapter.getResBean(), position);
                }
            });
        }

        /**
         * Finds the tools service by class name; if none is registered, or the object isn't that
         * type, the tap does nothing. The dialog receives a booking bean with the search start
         * time and restaurant id, plus the widget URL and restaurant name.
         */
        private void onMoreTimingClick(String restaurantUID, AldanoDeliveryListBean.ResBean bean) {
            Object obj = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
            if (obj instanceof ToolsModuleService) {
                ToolsModuleService service = (ToolsModuleService) obj;
                RxDialogFragment fragmentDialog = service.getDateTimePicker();
                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean bookBeanInfo = new AldanoBookingDetailsBean();
                bookBeanInfo.setBookingDate(AldanoSearchResultDeliveryAdapter.this.searchParameters.getStartTime());
                bookBeanInfo.setRestaurantUID(restaurantUID);
                bundle.putSerializable("booking_details_bean", bookBeanInfo);
                bundle.putString("delivery_widget_url", bean.getDelivery_widget_url());
                bundle.putString("delivery_restaurant_name", bean.getRestaurant_name());
                fragmentDialog.setArguments(bundle);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentDialog.show(fragmentManager, "partySelector");
            }
        }

        /**
         * Uses the slot adapter's position as a direct index into the bean's own slot list; a null
         * or empty list ignores the tap.
         */
        private void onTimeButtonClick(AldanoDeliveryListBean.ResBean resBean, int position) {
            List<AldanoSearchResultItemBean.Timeslots> timeSlots = resBean.getTime_slots();
            if (timeSlots == null || timeSlots.isEmpty()) {
                return;
            }
            timeButtonClick(resBean, timeSlots.get(position));
        }

        /**
         * Reports the click only when the bean carries a non-empty data-source value.
         */
        private void onTimeClickTracking(AldanoDeliveryListBean.ResBean resBean) {
            String search_data_source = resBean.getSearch_data_source();
            if (!TextUtils.isEmpty(search_data_source)) {
                Map<String, Object> params = new HashMap<>();
                params.put("search_data_source", search_data_source);
                AnalyticsReporter
                        .getInstance()
                        .trackEvent("SearchResult_Click_Restaurant", params);
            }
        }

        /**
         * Hides the list first so a recycled row with no slots never shows the previous item's
         * slots. The scroll to 0 stops a recycled row from keeping the previous item's horizontal
         * offset.
         */
        private void showRestaurantAvailableTimes(AldanoDeliveryListBean.ResBean resBean) {
            timeRecycler.setVisibility(View.GONE);
            List<AldanoSearchResultItemBean.Timeslots> timeSlots = resBean.getTime_slots();
            if (timeSlots == null || timeSlots.isEmpty()) {
                return;
            }
            timeRecycler.setVisibility(View.VISIBLE);
            timeRecycler.scrollToPosition(0);
            timeSlotsAdapter.updateTimeSlots(resBean);
            timeSlotsAdapter.notifyDataSetChanged();
        }

        /**
         * Appends with "&", so the widget URL is expected to already contain a query string; an
         * empty URL yields "". The slot time is in seconds, multiplied by 1000 into milliseconds
         * and formatted in the cached city timezone. For example, an hour of "7:30 PM" is encoded
         * as "7%3A30+PM". If parsing or formatting throws, the exception is logged and the URL is
         * returned without date and time.
         */
        private String spliceUrl(String url, AldanoSearchResultItemBean.Timeslots item) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("&choose_type=2");
            builder.append("&is_delivery=1");
            builder.append("&adults=2");
            builder.append("&children=0");
            builder.append("&source=android");
            try {
                long time = NumberUtils.parseLong(item.getTime()) * 1000L;
                String date = DateUtils.formatDate(time, "yyyy-MM-dd", CityCache.getInstance().getTimezone());
                String hour = DateUtils.formatDate(time, "h:mm a", CityCache.getInstance().getTimezone());
                builder.append("&date=");
                builder.append(URLEncoder.encode(date, "UTF-8"));
                builder.append("&time=");
                builder.append(URLEncoder.encode(hour, "UTF-8"));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            return builder.toString();
        }

        /**
         * A null bean is ignored. Click tracking runs even when no URL could be built, because it
         * sits outside the emptiness check.
         */
        private void timeButtonClick(AldanoDeliveryListBean.ResBean bean, AldanoSearchResultItemBean.Timeslots item) {
            if (bean != null) {
                String deliveryWidgetUrl = bean.getDelivery_widget_url();
                String deliveryUrl = spliceUrl(deliveryWidgetUrl, item);
                if (!TextUtils.isEmpty(deliveryUrl)) {
                    AldanoNotificationModel.dispatchIndexWithContent(activity, "19", deliveryUrl);
                }
                onTimeClickTracking(bean);
            }
        }

        @Override
        public void showData(int position, AldanoDeliveryListBean.ResBean item) {
            // The placeholder thumbnail gets the same crop and corner transforms, so it has the
            // same rounded shape as the final image.
            ImageLoader.with(activity)
                    .load(item.getImage_url())
                    .apply(requestOptions)
                    .transition(transitionOptions)
                    .thumbnail(Glide.with(activity).load(R.drawable.collection_placeholder)
                            .apply(new RequestOptions()
                                    .transforms(
                                            new CenterCrop(),
                                            new RoundedCorners(DensityUtil.dp2px(4.0f)))))
                    .into(resImg);
            title.setText(item.getRestaurant_name());
            // Passing true drops the locations when the city is SG; an empty summary hides the
            // description view.
            String summary = buildSummary(item, true);
            if (TextUtils.isEmpty(summary)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(summary);
            }
            // Holds only the code-based vouchers picked out by getVoucherDesc; when that list is
            // empty the whole voucher list is hidden.
            List<AldanoPromosBean> voucherDesc = getVoucherDesc(item);
            if (voucherDesc.isEmpty()) {
                promosRecycler.setVisibility(View.GONE);
            } else {
                promosRecycler.setVisibility(View.VISIBLE);
                promosAdapter.setItems(voucherDesc);
                promosAdapter.notifyDataSetChanged();
            }
            int isFavorite = item.getIs_favorite();
            // The tag is how onClick finds the bean to toggle, so it must be reset on every bind.
            wishIcon.setTag(item);
            if (isFavorite == 1) {
                wishIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.new_search_result_liked));
            } else {
                wishIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.new_search_result_notlike));
            }
            // With no charge, both fee views are hidden. Otherwise buildDeliveryFee may hide the
            // label itself. An empty result (a zero charge or a failed parse) hides the label and
            // shows the free-delivery text instead. For example, charge "0" gives "", so the row
            // reads only the free-delivery string.
            if (TextUtils.isEmpty(item.getDelivery_charge())) {
                deliveryStr.setVisibility(View.GONE);
                deliveryMoney.setVisibility(View.GONE);
            } else {
                deliveryStr.setVisibility(View.VISIBLE);
                deliveryMoney.setVisibility(View.VISIBLE);
                String itemViewText = buildDeliveryFee(item, deliveryStr);
                if (TextUtils.isEmpty(itemViewText)) {
                    deliveryStr.setVisibility(View.GONE);
                    itemViewText = activity.getString(R.string.free_delivery_str);
                }
                deliveryMoney.setText(itemViewText);
            }
            // The code row and the promo message are each shown only when their own field is
            // non-empty, so a recycled row never keeps old text visible.
            if (TextUtils.isEmpty(item.getDelivery_promo_code())) {
                useCodeLayout.setVisibility(View.GONE);
            } else {
                useCodeLayout.setVisibility(View.VISIBLE);
                useCode.setText(item.getDelivery_promo_code());
            }
            if (TextUtils.isEmpty(item.getDelivery_promo_message())) {
                promoMessage.setVisibility(View.GONE);
            } else {
                promoMessage.setVisibility(View.VISIBLE);
                promoMessage.setText(item.getDelivery_promo_message());
            }
            // Slots are bound last; this also resets the slot list's visibility and scroll
            // position for recycled rows.
            showRestaurantAvailableTimes(item);
            /* 搜索页曝光埋点 */
            if (fragment != null) {
                //position从0开始，计数需要从1开始
                fragment.trackDeliveryClick("Search_Expose", item, position + 1);
            }
        }

        /**
         * Keeps only promos that require a shared (non-unique) code and have promotion type "2" or
         * "3". Each becomes one line made of the campaign name, a space, the promo-code label and
         * the code. A null or empty promo list gives an empty list, never null.
         */
        private List<AldanoPromosBean> getVoucherDesc(AldanoDeliveryListBean.ResBean item) {
            List<AldanoPromosBean> list = new ArrayList<>();
            List<AldanoDeliveryListBean.ResBean.PromosBean> deliveryPromos = item.getDelivery_promos();
            if (deliveryPromos == null || deliveryPromos.isEmpty()) {
                return list;
            }
            for (AldanoDeliveryListBean.ResBean.PromosBean promosBean : deliveryPromos) {
                if (promosBean.isRequire_code() && !promosBean.isUnique_code()) {
                    String promotionType = promosBean.getPromotion_type();
                    if ("2".equalsIgnoreCase(promotionType) || "3".equalsIgnoreCase(promotionType)) {
                        AldanoPromosBean promos = new AldanoPromosBean();
                        String format = promosBean.getCampaign_display_name() + " " + activity.getString(R.string.promos_code_str) + promosBean.getCode();
                        promos.setVoucherDesc(format);
                        list.add(promos);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Every position maps to type 0, the type registered in the constructor.
     */
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * SG and HK are matched case-insensitively and the other cities exactly. For example, JAKARTA
     * with "15000" gives "Rp15000". An unknown city returns "" rather than the bare fee, so
     * callers show no amount at all.
     */
    public static String formatPrice(String deliveryFee) {
        String city = CityCache.getInstance().getCityCode();
        String deliveryWithUnit = "";
        if ("SG".equalsIgnoreCase(city)) {
            deliveryWithUnit = "$" + deliveryFee;
        } else if ("HK".equalsIgnoreCase(city)) {
            deliveryWithUnit = "$" + deliveryFee;
        } else if ("JAKARTA".equals(city) || "BALI".equals(city)) {
            deliveryWithUnit = "Rp" + deliveryFee;
        } else if ("BANGKOK".equals(city) || "PHUKET".equals(city)) {
            deliveryWithUnit = "B" + deliveryFee;
        } else if ("BEIJING".equals(city) || "SHANGHAI".equals(city)) {
            deliveryWithUnit = "￥" + deliveryFee;
        }
        return deliveryWithUnit;
    }

    /**
     * Chooses the tier table by city: Shanghai and Beijing use separate tables, and Jakarta/Bali
     * and Bangkok/Phuket share theirs. Any other city, or a level outside a table, gives "".
     */
    public static String formatPriceLevel(int label) {
        String city = CityCache.getInstance().getCityCode();
        if ("SG".equalsIgnoreCase(city)) {
            return singaporePriceLevel(label);
        } else if ("HK".equalsIgnoreCase(city)) {
            return hongKongPriceLevel(label);
        } else if ("JAKARTA".equals(city) || "BALI".equals(city)) {
            return jakartaPriceLevel(label);
        } else if ("BANGKOK".equals(city) || "PHUKET".equals(city)) {
            return bangkokPriceLevel(label);
        } else if ("SHANGHAI".equals(city)) {
            return shanghaiPriceLevel(label);
        } else if ("BEIJING".equals(city)) {
            return beijingPriceLevel(label);
        }
        return "";
    }

    /**
     * Joins up to the first three cuisines with ", ", then adds locations and the price tier, each
     * after " • " when text already exists. For example, cuisines [A,B,C,D], locations [X,Y,Z] and
     * price "2" in HK give "A, B, C • X, Y • $$ (HK$150 - HK$400)".
     */
    public static String buildSummary(AldanoDeliveryListBean.ResBean resBean, boolean needHide) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> cuisines = resBean.getCuisines();
        if (cuisines != null && !cuisines.isEmpty()) {
            for (int i = 0; i < cuisines.size(); i++) {
                if (i <= 2) {
                    if (i > 0) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(cuisines.get(i));
                }
            }
        }
        appendLocations(resBean, stringBuilder, needHide);
        appendPrice(resBean, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Skips locations entirely when needHide is set and the city is SG; otherwise it adds at most
     * the first two, comma-separated.
     */
    public static void appendLocations(AldanoDeliveryListBean.ResBean resBean, StringBuilder stringBuilder, boolean needHide) {
        if (needHide) {
            String city = CityCache.getInstance().getCityCode();
            if ("SG".equalsIgnoreCase(city)) {
                return;
            }
        }
        List<String> locations = resBean.getLocations();
        if (locations != null && !locations.isEmpty()) {
            if (!TextUtils.isEmpty(stringBuilder))
                stringBuilder.append(" • ");
            for (int i = 0; i < locations.size(); i++) {
                if (i <= 1) {
                    if (i > 0)
                        stringBuilder.append(", ");
                    stringBuilder.append(locations.get(i));
                }
            }
        }
    }

    /**
     * Adds a label only when the price parses to a positive level and the city table has an entry
     * for it; otherwise the builder is left unchanged.
     */
    public static void appendPrice(AldanoDeliveryListBean.ResBean resBean, StringBuilder stringBuilder) {
        String price = resBean.getPrice();
        if (!TextUtils.isEmpty(price) && NumberUtils.parseInt(price) > 0) {
            String priceLabel = formatPriceLevel(NumberUtils.parseInt(price));
            if (!TextUtils.isEmpty(priceLabel)) {
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append(" • ");
                }
                stringBuilder.append(priceLabel);
            }
        }
    }

    /**
     * One "$" per level, so 3 gives "$$$", and 0 or a negative level gives "".
     */
    public static String singaporePriceLevel(int price) {
        StringBuilder stringDesc = new StringBuilder();
        for (int i = 1; i <= price; i++) {
            stringDesc.append("$");
        }
        return stringDesc.toString();
    }

    /**
     * Levels 1 to 4 give labels with one to four "$" and an HK$ range; any other level gives "".
     */
    public static String hongKongPriceLevel(int price) {
        switch (price) {
            case 1:
                return "$ (<HK$150)";
            case 2:
                return "$$ (HK$150 - HK$400)";
            case 3:
                return "$$$ (HK$400 - HK$800)";
            case 4:
                return "$$$$ (>HK$800)";
            default:
                return "";
        }
    }

    /**
     * Level 1 already starts at "$$", so levels 1 to 4 map to two to five dollar signs with a
     * rupiah range.
     */
    public static String jakartaPriceLevel(int price) {
        switch (price) {
            case 1:
                return "$$ (Rp 100.000 - 250.000)";
            case 2:
                return "$$$ (Rp 250.000 - 400.000)";
            case 3:
                return "$$$$ (Rp 400.000 - 550.000)";
            case 4:
                return "$$$$$ (> Rp 550.000)";
            default:
                return "";
        }
    }

    /**
     * Seven tiers, the last open-ended above ￥1000; a level outside 1 to 7 gives "".
     */
    public static String shanghaiPriceLevel(int price) {
        switch (price) {
            case 1:
                return "Less than ￥100";
            case 2:
                return "￥100 - ￥200";
            case 3:
                return "￥200 - ￥300";
            case 4:
                return "￥300 - ￥400";
            case 5:
                return "￥400 - ￥500";
            case 6:
                return "￥500 - ￥1000";
            case 7:
                return "Above ￥1000";
            default:
                return "";
        }
    }

    /**
     * Only six tiers, with level 6 open-ended above ￥500, unlike the Shanghai table.
     */
    public static String beijingPriceLevel(int price) {
        switch (price) {
            case 1:
                return "Less than ￥100";
            case 2:
                return "￥100 - ￥200";
            case 3:
                return "￥200 - ￥300";
            case 4:
                return "￥300 - ￥400";
            case 5:
                return "￥400 - ￥500";
            case 6:
                return "More than ￥500";
            default:
                return "";
        }
    }

    /**
     * Levels 1 to 4 repeat "B" once per level, with a threshold; any other level gives "".
     */
    public static String bangkokPriceLevel(int price) {
        switch (price) {
            case 1:
                return "B (<B500)";
            case 2:
                return "BB (<B900)";
            case 3:
                return "BBB (<B1500)";
            case 4:
                return "BBBB (>B1500)";
            default:
                return "";
        }
    }

    /**
     * A logged-out user is routed to the login screen and the bean is left unchanged. An empty
     * restaurant id returns before any progress indicator is shown. Otherwise the request is
     * posted, the bean's flag is flipped at once without waiting for the reply, and the whole list
     * is refreshed so the icon changes immediately. Like tracking runs only when favouriting. The
     * cast expects the tag to be the row's bean, as set in showData.
     */
    public final void toggleFavourite(Object object) {

        UserCache userCache = activity.getUserCache();
        if (userCache.isLoggedIn()) {
            AldanoDeliveryListBean.ResBean resBean = (AldanoDeliveryListBean.ResBean)  object;

            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            String restaurantUid = resBean.getRestaurantuid();
            if (TextUtils.isEmpty(restaurantUid)) {
                return;
            }
            params.put("restaurant_uid", restaurantUid);
            activity.showDefaultProgress();
            params.put("uid", userCache.getUid());

            String method = null;

            if (resBean.getIs_favorite() == 1) {
                method = "api_Favorite_Disfavorite_it";
                ApiRequestHelper.getInstance().postRequest(activity, method, params, this);
                resBean.setIs_favorite(0);
            } else {
                method = "api_Favorite_Favorite_it";
                ApiRequestHelper.getInstance().postRequest(activity, method, params, this);
                resBean.setIs_favorite(1);
                trackLike(restaurantUid);
            }
            this.notifyDataSetChanged();
        } else {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null);
        }

    }

    /**
     * Records the like event with the restaurant id and the source page, and stores that id as the
     * user's last liked restaurant.
     */
    public final void trackLike(String restaurantUid) {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("restaurantuid", restaurantUid);
        attrs.put("button", "Search Result Page");
        AnalyticsTracker.trackEvent("Like_Restaurant", attrs);
        AnalyticsTracker.setPeopleProperty("last_restaurant_like", restaurantUid);
    }

    /**
     * ClickGuard drops rapid repeated taps. Of the views handled here, only the heart icon's id
     * triggers an action.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        Object obj = v.getTag();
        int viewId = v.getId();
        if (viewId == R.id.search_result_favourite_imageview) {
            toggleFavourite(obj);
        }
    }

    /**
     * Cancellations go to the shared error notifier.
     */
    @Override
    public void onCancel(String methodName, AldanoNetworkError aldanoNetworkError) {
        ErrorNotifier.notifyError(this, methodName, aldanoNetworkError);
    }

    /**
     * Shows the network error through the activity and dismisses the progress indicator that
     * toggleFavourite opened.
     */
    @Override
    public void onFailure(String method, AldanoNetworkError e) {
        activity.handleNetworkError(e);
        activity.dismissProgressDialog();
    }

    @Override
    public void onSuccess(String method, String result) {
        // The result is ignored once the activity is gone. A null parse still dismisses the
        // loading indicator.
        if (!ActivityUtils.isAlive(activity))
            return;
        try {
            // Cases match the method names posted by toggleFavourite. An event is posted only when
            // the parsed code equals "A120", ignoring case; any other code posts nothing. A parse
            // exception is logged and still falls through to the dismissal below.
            switch (method) {
                case "api_Favorite_Disfavorite_it":
                    AldanoBaseCodeBean baseCodeDisfav = JsonUtils.fromJson(result, AldanoBaseCodeBean.class);
                    if (baseCodeDisfav == null) {
                        break;
                    }
                    if ("A120".equalsIgnoreCase(baseCodeDisfav.getCODE())) {
                        EventBusMessageEvent event =
                                new EventBusMessageEvent("disfavourite_restaurant");
                        EventBus.getDefault().post(event);
                    }
                    break;
                case "api_Favorite_Favorite_it":
                    AldanoBaseCodeBean baseCodeFav = JsonUtils.fromJson(result, AldanoBaseCodeBean.class);
                    if (baseCodeFav == null) {
                        break;
                    }
                    if ("A120".equalsIgnoreCase(baseCodeFav.getCODE())) {
                        EventBusMessageEvent event = new EventBusMessageEvent("favourite_restaurant");
                        EventBus.getDefault().post(event);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        activity.dismissProgressDialog();
    }

    /**
     * The first promo with type "1" that needs no code wins: its minimum spend is shown after the
     * promo label and currency, and the label view is hidden. For example, "30.00" becomes "30"
     * and, in SG, "<label> $30". Otherwise the charge is treated as hundredths: "500" becomes "5",
     * "550" becomes "5.5" and "555" becomes "5.55". A currency prefix and a trailing space are
     * added.
     */
    public final String buildDeliveryFee(AldanoDeliveryListBean.ResBean item, TextView deliveryStr) {
        String conditionText = "";
        List<AldanoDeliveryListBean.ResBean.PromosBean> promosBeanList = item.getDelivery_promos();
        if (promosBeanList != null && !promosBeanList.isEmpty()) {
            for (AldanoDeliveryListBean.ResBean.PromosBean promosBean : promosBeanList) {
                if ("1".equals(promosBean.getPromotion_type()) && !promosBean.isRequire_code()) {
                    String minimum_spent = promosBean.getMinimum_spent();
                    // Drops a whole-number fraction so "30.00" and "30.0" both show as "30"; other
                    // fractions are kept as received.
                    if (minimum_spent.endsWith(".00") || minimum_spent.endsWith(".0")) {
                        minimum_spent = NumberUtils.valueToString((int) Math.floor(NumberUtils.parseDouble(minimum_spent)));
                    }
                    conditionText = activity.getString(R.string.delivery_charge_promos_str) + " " + formatPrice(minimum_spent);
                    deliveryStr.setVisibility(View.GONE);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(conditionText)) {
            try {
                double deliveryFee = NumberUtils.parseDouble(item.getDelivery_charge());
                // A zero charge leaves the text empty, which the caller turns into the
                // free-delivery string.
                if (0.0 != deliveryFee) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    deliveryFee = deliveryFee / 100;
                    String deliveryFeeStr = decimalFormat.format(deliveryFee);
                    if (deliveryFeeStr.endsWith(".00")) {
                        deliveryFeeStr = NumberUtils.valueToString((int) Math.floor(NumberUtils.parseDouble(deliveryFeeStr)));
                    } else if ("0".equalsIgnoreCase(NumberUtils.valueToString(deliveryFeeStr.charAt(deliveryFeeStr.length() - 1)))) {
                        decimalFormat = new DecimalFormat("0.0");
                        deliveryFeeStr = decimalFormat.format(deliveryFee);
                    }
                    conditionText = formatPrice(deliveryFeeStr) + " ";
                }
                // The label is made visible even when the text is still empty; showData hides it
                // again in that case.
                deliveryStr.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
            }
        }
        return conditionText;
    }
}
