/*
 * Binds search-result items into a RecyclerView, using one of two row layouts chosen by vendor
 * type: bookable restaurant rows with timing views and favorite and share icons, and
 * non-reservable voucher rows where only share is clickable. The adapter is the click listener for
 * the clickable controls of both row types and the HTTP listener for its own requests. Each
 * clickable view's tag carries the bound item, so onClick knows which result was tapped and can
 * route to favorite toggling, sharing, the party-size selector or booking. Booking a timeslot
 * opens either a web widget or the native booking screen. selectedBean holds the voucher being
 * shared between openBranchLink and the commerce_Branch_Link callback, and searchParams supplies
 * party size and start time to the selector, the widget URL and the booking details.
 */
package com.aldano.bizsearch.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.fragment.AldanoSearchResultRestaurantFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.bean.ShareBeanB;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.SelectCuisineViewGroup;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.analytics2.AnalyticsTracker;
import launcher.BookingLauncher;
import app.cache.CityCache;
import app.cache.UserCache;
import app.glide.ImageLoader;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import branch.AnalyticsReporter;
import resources.R;
import router.Router;
import app.module.ServiceManager;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

public class AldanoSearchResultRecyclerAdapter extends BaseRecycleAdapter<AldanoSearchResultItemBean> implements View.OnClickListener, AldanoHTTPRequestListener {
    public AldanoBaseActivity activity;
    public AldanoSearchResultParametersBean searchParams;
    /**
     * When true, showRestaurantAvailableTimes leaves every timing view hidden; the inline time
     * list is filled only when this flag is false.
     */
    public boolean showAvailableTimes = true;
    public AldanoSearchResultRestaurantFragment fragment;

    /**
     * These two view-type ids are registered in the constructor, and getDataItemViewType returns
     * only these two values.
     */
    public int restaurantViewType = 0;
    public int voucherViewType = 1;
    /**
     * Set by handleShare from the tapped item and read by shareVoucher once the link response
     * arrives; both callbacks for commerce_Branch_Link reset it to null.
     */
    public AldanoSearchResultItemBean selectedBean;

    /**
     * A null searchParams leaves the field null; openBookingPage then falls back to 2 adults and 0
     * children, and showNoAvailableTimingsLayout never shows its prompt.
     */
    public AldanoSearchResultRecyclerAdapter(AldanoBaseActivity activity, AldanoSearchResultParametersBean searchParams, AldanoSearchResultRestaurantFragment fragment) {
        this.activity = activity;
        if (searchParams != null) {
            this.searchParams = searchParams;
        }
        this.fragment = fragment;
        // Both view types must be registered before items are bound, because getDataItemViewType
        // can return either id.
        registerViewHolder(restaurantViewType, this, RestaurantViewHolder.class);
        registerViewHolder(voucherViewType, this, VoucherViewHolder.class);
    }

    public void setShowAvailableTimes(boolean showAvailableTimes) {
        this.showAvailableTimes = showAvailableTimes;
    }

    @Override
    public int getDataItemViewType(int position) {
        // Only the exact, case-sensitive string "non-reservable" selects the voucher layout; null
        // or any other vendor type falls back to the restaurant layout, since TextUtils.equals is
        // null-safe.
        String vendorType = this.getItem(position).getVendor_type();
        return TextUtils.equals(vendorType, "non-reservable") ? voucherViewType : restaurantViewType;
    }

    /**
     * Appends up to three comma-separated cuisines joined by ", ", preceded by the separator if
     * the builder already holds text. For example, "Thai,Japanese,Korean,Indian" with builder
     * "Central" and " • " gives "Central • Thai, Japanese, Korean"; entries are not trimmed.
     */
    public final void appendCuisines(String cuisine, StringBuilder builder, String separator) {
        if (!TextUtils.isEmpty(cuisine)) {
            String[] cuisines = cuisine.split(",");
            if (cuisines.length > 0) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                StringBuilder cuisineBuilder = new StringBuilder();
                // at most the first three entries are shown
                for (int i = 0; i < cuisines.length && i < 3; i++) {
                    cuisineBuilder.append(cuisines[i]);
                    cuisineBuilder.append(", ");
                }
                // Cutting the last two characters removes the ", " appended after the final entry.
                if (cuisineBuilder.length() > 0) {
                    builder.append(cuisineBuilder.substring(0, cuisineBuilder.length() - 2));
                }
            }
        }
    }

    /**
     * Distance is skipped when it is empty, exactly "0", or hidden by the flag; voucher rows pass
     * true, so they never show it.
     */
    public final void appendDistance(boolean hideDistance, String distance, StringBuilder builder, String separator) {
        if (!TextUtils.isEmpty(distance) && !TextUtils.equals(distance, "0") && !hideDistance) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(distance);
        }
    }

    /**
     * Takes no separator, because bindDescriptionText calls it first on an empty builder. For
     * example, "Soho,Central" becomes "Soho, Central, " in the loop and then "Soho, Central" after
     * the trim.
     */
    public final void appendLocations(String location, StringBuilder builder) {
        if (!TextUtils.isEmpty(location)) {
            String[] locations = location.split(",");
            if (locations.length > 0) {
                // at most the first three entries are shown
                for (int i = 0; i < locations.length && i < 3; i++) {
                    builder.append(locations[i]);
                    builder.append(", ");
                }
            }
            // The trim applies to the whole builder. Deleting and re-appending changes the
            // caller's builder in place instead of creating a new one.
            if (builder.length() > 0) {
                // drop the trailing ", "
                String trimmed = builder.substring(0, builder.length() - 2);
                builder.delete(0, builder.length());
                builder.append(trimmed);
            }
        }
    }

    /**
     * Price is appended only when it is present and not hidden; voucher rows hide it.
     */
    public final void appendPrice(boolean hidePrice, String price, StringBuilder builder, String separator) {
        if (!TextUtils.isEmpty(price) && !hidePrice) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(price);
        }
    }

    /**
     * Opens a party-size and time selector dialog for the tapped restaurant, prefilled with the
     * search's adults, children and start time. Nothing happens unless the tag is a result item
     * and the tools module service is registered under its class name.
     */
    public final void showPartySizeSelector(Object tag) {
        if (tag instanceof AldanoSearchResultItemBean) {
            AldanoSearchResultItemBean resultItemBean = (AldanoSearchResultItemBean) tag;
            // 预订人数选择器
            ServiceManager serviceManager = ServiceManager.getInstance();
            Object service = serviceManager.getService(ToolsModuleService.class.getName());
            if (service instanceof ToolsModuleService) {
                ToolsModuleService toolsModuleService = (ToolsModuleService) service;
                RxDialogFragment partySizeTimeSelectorFragment = toolsModuleService.getBookingPartySizeTimeSelectorFragment();
                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                bookingDetailsBean.setAdults(NumberUtils.valueToString(searchParams.getSelectedAdultsNumber()));
                bookingDetailsBean.setChildren(NumberUtils.valueToString(searchParams.getSelectedChildrenNumber()));
                // 获取选中的Date日期
                bookingDetailsBean.setBookingDate(searchParams.getStartTime());
                bookingDetailsBean.setRestaurantUID(resultItemBean.getUid());
                bundle.putSerializable("booking_details_bean", bookingDetailsBean);
                bundle.putSerializable("booking_party_size_time_selector_type", "reservation");
                // Arguments are set before show() so the dialog has them when it attaches.
                partySizeTimeSelectorFragment.setArguments(bundle);
                partySizeTimeSelectorFragment.show(activity.getSupportFragmentManager(), "partySelector");
            }
        }
    }

    /**
     * Logged-out users are routed to the login screen. For logged-in users the item's flag is
     * flipped locally and the list is redrawn without waiting for the request, and onSuccess then
     * posts the matching event. The "1" check ignores case, so any other value, including null,
     * counts as not favorite and sends the favorite call. The tag is cast without a type check.
     */
    public final void toggleFavorite(Object tag) {
        UserCache userCache = activity.getUserCache();
        String uid = userCache.getUid();
        if (userCache.isLoggedIn()) {
            activity.showDefaultProgress();
            AldanoSearchResultItemBean resultItemBean = (AldanoSearchResultItemBean)tag;
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            params.put("uid", uid);
            String restaurantUid = resultItemBean.getUid();
            if (!TextUtils.isEmpty(restaurantUid)){
                params.put("restaurant_uid", restaurantUid);
            } else {
                return;
            }

            // The request path is chosen from the flag before it is flipped, so an item currently
            // marked "1" is sent to the disfavorite endpoint.
            if ("1".equalsIgnoreCase(resultItemBean.getIs_favorite())) {
                ApiRequestHelper.getInstance().postRequest(activity, "api_Favorite_Disfavorite_it", params, this);
                resultItemBean.setIs_favorite("0");
            } else {
                ApiRequestHelper.getInstance().postRequest(activity, "api_Favorite_Favorite_it", params, this);
                resultItemBean.setIs_favorite("1");
                // Track Like button from Search Result Page
                trackLikeRestaurant(restaurantUid);
            }
            // Rebinding every row lets showData pick up the flipped flag and swap the wish icon
            // drawable.
            notifyDataSetChanged();
        } else {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null);
        }
    }

    /**
     * Parses the item's link as a JSON object and turns each top-level key into a request
     * parameter laid over the common parameters, so a matching key replaces the common value. Each
     * value is read with getAsString, so values are expected to be JSON primitives. Unparseable
     * input returns before the progress indicator shows, and the response is handled in onSuccess,
     * which calls shareVoucher.
     */
    public final void openBranchLink(String link) {
        JsonObject jsonObject = JsonUtils.fromJson(link, JsonObject.class);
        if (jsonObject == null) {
            return;
        }
        activity.showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            String value = jsonObject.get(key).getAsString();
            // 需要注意key和value的特殊字符问题
            params.put(key, value);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Branch_Link", params, this);
    }

    /**
     * The tag is cast without a type check. Voucher items share asynchronously through the link
     * request, and all other items share at once from their share_info. selectedBean is stored
     * first because shareVoucher reads it when the response arrives.
     */
    public final void handleShare(Object tag) {
        // 分享功能
        selectedBean = (AldanoSearchResultItemBean) tag;
        if (selectedBean != null) {
            if (TextUtils.equals(selectedBean.getVendor_type(), "non-reservable")) {
                // 使用branch生成分享链接
                openBranchLink(selectedBean.getLink());
            } else {
                shareRestaurant(selectedBean);
            }
        }
    }

    /**
     * index is the tapped chip's position (0 to 2 from onClick) or the time-list position, and it
     * is applied directly to the item's timeslots. The list must hold more than index entries,
     * because get(index) is not range-checked here.
     */
    public final void handleVoucherTimeslot(Object tag, int index) {
        if (tag instanceof AldanoSearchResultItemBean) {
            AldanoSearchResultItemBean itemBean = (AldanoSearchResultItemBean) tag;
            List<AldanoSearchResultItemBean.Timeslots> timeslots = itemBean.getTimeslots();
            if (timeslots != null && !timeslots.isEmpty()) {
                // 打开Booking
                bookTimeslot(itemBean, timeslots.get(index));
            }
        }
    }

    /**
     * The click is reported only when the item carries a search_data_source; items without one
     * send nothing.
     */
    public final void trackRestaurantClick(AldanoSearchResultItemBean item) {
        String search_data_source = item.getSearch_data_source();
        if (!TextUtils.isEmpty(search_data_source)) {
            Map<String, Object> map = new HashMap<>();
            map.put("search_data_source",search_data_source);
            AnalyticsReporter.getInstance().trackEvent("SearchResult_Click_Restaurant", map);
        }
    }

    /**
     * Records a like event and a user-level property holding the last liked uid. toggleFavorite
     * calls it only when switching an item to favorite.
     */
    public final void trackLikeRestaurant(String restaurantuid) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("restaurantuid", restaurantuid);
        properties.put("button", "Search Result Page");
        AnalyticsTracker.trackEvent("Like_Restaurant", properties);
        AnalyticsTracker.setPeopleProperty("last_restaurant_like", restaurantuid);
    }

    /**
     * The widget URL, extended with the party and slot parameters, travels to the web view screen
     * in the share bean's URL field. A null widget_url opens nothing.
     */
    public final void openWidgetPage(AldanoSearchResultItemBean item, AldanoSearchResultItemBean.Timeslots timeslots) {
        String widgeturl = item.getWidget_url();
        if (widgeturl != null) {
            Bundle bundle = new Bundle();
            AldanoShareBean shareBean = new AldanoShareBean();
            String widgetActualurl = buildWidgeturl(widgeturl, timeslots);
            shareBean.setShareURLString(widgetActualurl);
            bundle .putSerializable("share_bean", shareBean);
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        }
    }

    /**
     * An empty url returns "", and a null timeslot returns the url unchanged. Otherwise the
     * adults, children, and the slot's date and time in the city's timezone are appended, using
     * "?" when the URL has no query and "&" when it does. For example, a URL with no query, 2
     * adults, 0 children and a slot formatted as "7:30 PM" gains
     * "?adults=2&children=0&date=…&time=7%3A30+PM".
     */
    public final String buildWidgeturl(String url, AldanoSearchResultItemBean.Timeslots timeslots) {
        String actualurl = "";
        if (TextUtils.isEmpty(url)){
            return actualurl;
        }
        if (timeslots == null){
            return url;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        try {
            Map<String, String> paramsmap = RequestParams.parseQueryParams(new URL(url));
            if (paramsmap.isEmpty()){
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append("adults=").append(searchParams.getSelectedAdultsNumber());
            stringBuilder.append("&children=").append(searchParams.getSelectedChildrenNumber());
            // The slot time is a seconds string; multiplying by 1000 gives the milliseconds that
            // formatTime expects.
            long date = NumberUtils.parseLong(timeslots.getTime()) * 1000L;
            String dateString = DateUtils.formatTime(date, "yyyy-MM-dd", CityCache.getInstance().getTimezone());
            String timeString = DateUtils.formatTime(date, "h:mm a", CityCache.getInstance().getTimezone());
            stringBuilder.append("&date=").append(URLEncoder.encode(dateString, "UTF-8")).append("&time=").append(URLEncoder.encode(timeString, "UTF-8"));
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        actualurl = stringBuilder.toString();
        return actualurl;
    }

    /**
     * A no_pay_need_widget value of "1" routes to the web widget, and any other value, including
     * null, opens the native booking screen. The click is tracked after either route.
     */
    public final void bookTimeslot(AldanoSearchResultItemBean itemBean, AldanoSearchResultItemBean.Timeslots timeslots) {
        if (itemBean != null) {
            String no_pay_need_widget = itemBean.getNo_pay_need_widget();
            if (TextUtils.equals("1", no_pay_need_widget)) {
                // 打开widget_url网址
                openWidgetPage(itemBean, timeslots);
            } else {
                // 用于打开预订界面
                openBookingPage(itemBean, timeslots);
            }
            trackRestaurantClick(itemBean);
        }
    }

    /**
     * Copies the restaurant identity, party size, slot time and slot details into a booking bean,
     * then launches booking with request code 0. An exception inside the try block, such as one
     * from a null timeslot, is logged, and the page still opens with the fields set so far.
     */
    public final void openBookingPage(AldanoSearchResultItemBean itemBean, AldanoSearchResultItemBean.Timeslots timeslots) {
        AldanoBookingDetailsBean detailsBean = new AldanoBookingDetailsBean();
        detailsBean.setRestaurantUID(itemBean.getUid());
        detailsBean.setRestaurantName(itemBean.getName());
        detailsBean.setRestaurantAddress(itemBean.getAddress());
        detailsBean.setRestaurantLogoURL(itemBean.getLogo());
        try {
            // Without search parameters, a default party of 2 adults and 0 children is used.
            if (searchParams == null) {
                detailsBean.setAdults("2");
                detailsBean.setChildren("0");
            } else {
                detailsBean.setAdults(Integer.toString(searchParams.getSelectedAdultsNumber()));
                detailsBean.setChildren(Integer.toString(searchParams.getSelectedChildrenNumber()));
            }
            long time = NumberUtils.parseLong(timeslots.getTime()) * 1000L;
            detailsBean.setBookingDate(time);
            AldanoSearchResultItemBean.DetailsInTimeSlot details = timeslots.getDetails();
            if (details != null) {
                detailsBean.setData_id(details.getData_id());
                detailsBean.setPromotionCode(details.getPromo_code());
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        // Logged-in users get their contact fields prefilled; guests get none.
        UserCache userCache = activity.getUserCache();
        if (userCache.isLoggedIn()) {
            detailsBean.setEmail(userCache.getEmail());
            detailsBean.setFirstName(userCache.getForeName());
            detailsBean.setLastName(userCache.getSurName());
            detailsBean.setPhoneNumber(userCache.getMobile());
            detailsBean.setAreaCode(userCache.getCustomAreaCode());
            detailsBean.setTitle(userCache.getTitle());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("booking_details_bean", detailsBean);
        BookingLauncher.launch(activity, bundle, 0);
    }

    /**
     * radaris is the link URL returned by the link request. The discount is rounded, so "15.6"
     * becomes 16, and is formatted with the item name and the link into voucher_share_content. If
     * the try block throws, voucher_share_content2 is used with the raw discount_rate string
     * instead. This reads selectedBean, which onSuccess clears right after this call.
     */
    public final void shareVoucher(String radaris) {
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Product Detail");
        String discount_rate = selectedBean.getDiscount_rate();
        String title = selectedBean.getName();
        String shareContent = "";
        try {
            float discount = NumberUtils.parseFloat(selectedBean.getDiscount_rate());
            int round = Math.round(discount);
            shareContent = String.format(activity.getString(R.string.voucher_share_content), round, selectedBean.getName(), radaris);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            shareContent = String.format(activity.getString(R.string.voucher_share_content2), discount_rate, selectedBean.getName(), radaris);
        }

        shareBean.setShareToEmailTitle(title);
        shareBean.setShareToEmailContent(shareContent);
        activity.share(shareBean);
    }

    /**
     * Does nothing when share_info is missing. Otherwise it copies the share fields, opens the
     * share flow and tracks Share_Restaurant with the restaurant uid.
     */
    public final void shareRestaurant(AldanoSearchResultItemBean tag) {
        AldanoSearchResultItemBean.ShareInfo shareInfo = tag.getShare_info();
        if (shareInfo != null) {
            AldanoShareBean shareBean = new AldanoShareBean();
            shareBean.setShareSource("Search Result");
            shareBean.setShareURLString(shareInfo.getShare_url());
            shareBean.setShareContentString(shareInfo.getShare_content());
            shareBean.setShareContentTitleString(shareInfo.getShare_title());
            shareBean.setShareToEmailTitle(shareInfo.getShare_to_email_title());
            shareBean.setShareToEmailContent(shareInfo.getShare_to_email_content());

            activity.share(shareBean);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("restaurantuid", tag.getUid());
            properties.put("button", "Search Result Page");
            AnalyticsTracker.trackEvent("Share_Restaurant", properties);
        }
    }

    /**
     * Joins location, cuisines, price and distance with " • " in that order. For example, "Soho",
     * "Thai", "$$" and "1.2km" give "Soho • Thai • $$ • 1.2km", while voucher rows, which hide
     * price and distance, give "Soho • Thai". An empty result hides the view.
     */
    public final void bindDescriptionText(AldanoSearchResultItemBean item, TextView textView, boolean hidePriceAndDistance) {
        String cuisine = item.getCuisine();
        String price = item.getPrice();
        String location = item.getLocation();
        String distance = item.getDistance_show();
        StringBuilder builder = new StringBuilder();
        appendLocations(location, builder);
        appendCuisines(cuisine, builder, " \u2022 ");
        appendPrice(hidePriceAndDistance, price, builder, " \u2022 ");
        appendDistance(hidePriceAndDistance, distance, builder, " \u2022 ");
        textView.setVisibility(TextUtils.isEmpty(builder) ? View.GONE : View.VISIBLE);
        textView.setText(builder.toString());
    }

    /**
     * Clears the group first because holders are recycled. It adds the staff-pick tag when
     * staffpicks is "1", then one tag for each promotion of type 2 or 4 that has a title. Other
     * promotion types are shown on restaurant rows by showPromotionsInShrollView.
     */
    public final void bindTagViews(AldanoSearchResultItemBean item, SelectCuisineViewGroup group) {
        String staffpicks = item.getStaffpicks();
        List<PromotionDescription> descriptions = item.getPromotion_description();
        group.removeAllViews();
        group.setMarginLeft(DisplayUtils.dpToPx(activity, 4.0F));
        if (TextUtils.equals("1", staffpicks)) {
            TextView staffPickView = (TextView) View.inflate(activity, R.layout.bizsearch_activity_search_result_item_choise, null);
            staffPickView.setText(activity.getString(R.string.restaurant_detail_newstring));
            staffPickView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoLipstick));
            group.addView(staffPickView);
        }
        if (descriptions != null && !descriptions.isEmpty()) {
            for (PromotionDescription description : descriptions) {
                String promotionType = description.getPromotion_type();
                // only promotion types 2 and 4 with a title become tags here
                if (!TextUtils.equals(promotionType, "2") && !TextUtils.equals(promotionType, "4")
                        || TextUtils.isEmpty(description.getTitle())) {
                    continue;
                }
                TextView tagView = (TextView) View.inflate(activity, R.layout.bizsearch_activity_search_result_item_choise, null);
                tagView.setText(description.getTitle());
                group.addView(tagView);
            }
        }
    }

    /**
     * Dispatches on the view id, and each branch receives the item that showData stored in the
     * view's tag. Repeated fast clicks are dropped. The three chip ids map to timeslot indexes 0,
     * 1 and 2.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick(v)) {
            return;
        }

        Object tag = v.getTag();
        int id = v.getId();
        if (id == R.id.search_result_wish_icon) {
            toggleFavorite(tag);
        } else if (id == R.id.search_result_share_icon) {
            handleShare(tag);
        } else if (id == R.id.item_vouchertag_am) {
            handleVoucherTimeslot(tag, 0);
        } else if (id == R.id.item_vouchertag_mm) {
            handleVoucherTimeslot(tag, 1);
        } else if (id == R.id.item_vouchertag_bm) {
            handleVoucherTimeslot(tag, 2);
        } else if (id == R.id.restaurant_more_timings_textview) {
            showPartySizeSelector(tag);
        }
    }

    /**
     * The favorite paths post event-bus messages so other screens can refresh. The link path needs
     * a non-empty result url before sharing and otherwise shows a parse-error toast. selectedBean
     * is cleared after either outcome, and the progress indicator is dismissed for every path,
     * including unlisted ones.
     */
    @Override
    public void onSuccess(String path, String json) {
        switch (path) {
            case "api_Favorite_Favorite_it":
                EventBus.getDefault().post(new EventBusMessageEvent("favourite_restaurant"));
                break;
            case "api_Favorite_Disfavorite_it":
                EventBus.getDefault().post(new EventBusMessageEvent("disfavourite_restaurant"));
                break;
            case "commerce_Branch_Link":
                try {
                    ShareBeanB shareBean = JsonUtils.fromJson(json, ShareBeanB.class);
                    if (shareBean == null || shareBean.getResult() == null || TextUtils.isEmpty(shareBean.getResult().getUrl())) {
                        ToastUtils.showShortToast(activity.getString(R.string.parsedataerror));
                    } else {
                        shareVoucher(shareBean.getResult().getUrl());
                    }

                } catch (Exception e) {
                    LogUtils.logException(json, e);
                }
                selectedBean = null;
                break;
        }
        activity.dismissProgress();
    }

    /**
     * Shows the error, drops any cached response for the path and dismisses the progress
     * indicator. After a failed link request, selectedBean is cleared so the item does not linger.
     */
    @Override
    public void onFailure(String path, AldanoNetworkError errorMessage) {
           activity.showNetworkError(errorMessage);
           activity.getApiResponseCache().removeResponse(path);
        activity.dismissProgress();
        if (TextUtils.equals(path, "commerce_Branch_Link")) {
            selectedBean = null;
        }
    }

    /**
     * Delegates to ErrorNotifier, passing this adapter as the listener.
     */
    @Override
    public void onCancel(String path, AldanoNetworkError errorMessage) {
        ErrorNotifier.notifyError(this, path, errorMessage);
    }

    /**
     * Voucher rows show the name, a description without price or distance, tags, the logo, the
     * variant title and the voucher description. Only the share icon is clickable.
     */
    public class VoucherViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchResultItemBean> {
        private TextView varientName;
        private TextView varientDesc;
        private SelectCuisineViewGroup varientChoiceContainer;
        private ImageView varientShareIcon;
        private ImageView varientImage;
        private TextView varientTitle;
        private TextView varientNotice;

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_result_voucher_item;
        }

        @Override
        public void customInit(View parent) {
            super.customInit(parent);
            varientName = parent.findViewById(R.id.search_result_item_name);
            varientDesc = parent.findViewById(R.id.search_result_item_desc);
            varientChoiceContainer = parent.findViewById(R.id.search_result_item_diner_choice_container);
            ImageView wishIcon = parent.findViewById(R.id.search_result_wish_icon);
            varientShareIcon = parent.findViewById(R.id.search_result_share_icon);
            varientImage = parent.findViewById(R.id.search_result_item_image);
            varientTitle = parent.findViewById(R.id.search_result_item_varient_name);
            varientNotice = parent.findViewById(R.id.search_result_item_varient_desc);
            // Vouchers cannot be favorited from this list: the wish icon is hidden and gets no
            // listener.
            wishIcon.setVisibility(View.GONE);
            varientShareIcon.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
        }

        @Override
        public void showData(int position, AldanoSearchResultItemBean item) {
            // 显示名称
            varientName.setText(item.getName());
            AldanoSearchResultRecyclerAdapter.this.bindDescriptionText(item, varientDesc, true);
            bindTagViews(item, varientChoiceContainer);
            // The tag is reset on every bind so that, after recycling, handleShare receives the
            // item currently shown.
            varientShareIcon.setTag(item);
            String logo = item.getLogo();
            ImageLoader.with(activity).load(logo).placeholder(R.drawable.grid_placeholder).into(varientImage);
            varientTitle.setText(item.getVariant_title());
            varientNotice.setText(item.getVoucher_describe());
            // Track Item Expose
            if (fragment != null) {
                fragment.trackItemClick("Search_Expose", item.getUid(), position + 1);
            }
        }

        private VoucherViewHolder() {}
    }

    /**
     * Groups the layout, title and discount views of one fixed timeslot chip; the restaurant
     * holder keeps three of these.
     */
    public class TimeTagViews {
        public RelativeLayout layout;
        public TextView titleView;
        public TextView discountView;

        public TimeTagViews(RelativeLayout layout, TextView titleView, TextView discountView) {
            this.layout = layout;
            this.titleView = titleView;
            this.discountView = discountView;
        }
    }

    /**
     * Restaurant rows show the name, tags, promotions, image, description, favorite state and
     * timing views. The wish, share, chip and more-timings views all route their clicks to the
     * adapter's onClick.
     */
    public class RestaurantViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchResultItemBean> {
        private TextView restaurantName;
        private TextView restaurantDesc;
        private SelectCuisineViewGroup varientChoiceContainer;
        private ImageView wishIcon;
        private ImageView shareIcon;
        private ImageView restaurantImage;
        private LinearLayout tagContainer;
        private LinearLayout timeslotll;
        private TimeTagViews timeTag1;
        private TimeTagViews timeTag2;
        private TimeTagViews timeTag3;
        private TextView moreTimingsTextView;
        private RecyclerView timeRecyclerView;
        private AldanoSearchResultItemTimeListAdapter timeListAdapter;
        private RelativeLayout noTimingsLayout;
        private TextView noTimingPromptTextView;

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_result_restaurant_item;
        }

        @Override
        public void customInit(View parent) {
            super.customInit(parent);
            restaurantName = parent.findViewById(R.id.search_result_item_name);
            restaurantDesc = parent.findViewById(R.id.search_result_item_desc);
            varientChoiceContainer = parent.findViewById(R.id.search_result_item_diner_choice_container);
            wishIcon = parent.findViewById(R.id.search_result_wish_icon);
            shareIcon = parent.findViewById(R.id.search_result_share_icon);
            restaurantImage = parent.findViewById(R.id.search_result_item_image);
            tagContainer = parent.findViewById(R.id.search_result_restaurant_tag_container);
            timeslotll = parent.findViewById(R.id.activity_search_result_timeslout);
            // The three chips share inner ids, so each title and discount view is looked up inside
            // its own chip layout rather than from the parent.
            RelativeLayout tagAmLayout = parent.findViewById(R.id.item_vouchertag_am);
            // 点击后跳转到booking界面
            TextView titleAm = tagAmLayout.findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountAm = tagAmLayout.findViewById(R.id.activity_search_result_timeslout_discount);
            timeTag1 = new TimeTagViews(tagAmLayout, titleAm, discountAm);

            RelativeLayout tagMmLayout = parent.findViewById(R.id.item_vouchertag_mm);
            TextView titleMm = tagMmLayout.findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountMm = tagMmLayout.findViewById(R.id.activity_search_result_timeslout_discount);
            timeTag2 = new TimeTagViews(tagMmLayout, titleMm, discountMm);

            RelativeLayout tagBmLayout = parent.findViewById(R.id.item_vouchertag_bm);
            TextView titleBm = tagBmLayout.findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountBm = tagBmLayout.findViewById(R.id.activity_search_result_timeslout_discount);
            timeTag3 = new TimeTagViews(tagBmLayout, titleBm, discountBm);

            noTimingsLayout = parent.findViewById(R.id.restaurant_no_timings_relativelayout);
            moreTimingsTextView = parent.findViewById(R.id.restaurant_more_timings_textview);
            noTimingPromptTextView = parent.findViewById(R.id.restaurant_no_timing_prompt_textview);

            wishIcon.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            shareIcon.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            tagAmLayout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            tagMmLayout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            tagBmLayout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            moreTimingsTextView.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            timeRecyclerView = parent.findViewById(R.id.search_result_item_time_list);
            // The time-list adapter is created once per holder and reused on every bind.
            setTimeListView();
        }

        @Override
        public void showData(int position, AldanoSearchResultItemBean item) {
            // A null item returns early and leaves the recycled row showing its previous content.
            if (item == null) {
                return;
            }

            String name = item.getName();
            restaurantName.setText(name);
            bindTagViews(item, varientChoiceContainer);
            showPromotionsInShrollView(item);

            String w_logo = item.getW_logo();
            ImageLoader.with(activity).load(w_logo).placeholder(R.drawable.grid_placeholder).into(restaurantImage);

            bindDescriptionText(item, restaurantDesc, false);
            showRestaurantAvailableTimes(item);

            String is_favorite = item.getIs_favorite();
            wishIcon.setTag(item);
            // The drawable follows the item's flag, so the icon changes as soon as toggleFavorite
            // flips the flag and notifies, before the server replies.
            if ("1".equalsIgnoreCase(is_favorite)) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bizsearch_icon_list_making_favorite_dart);
                wishIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bizsearch_icon_list_making_unfavorite_dart);
                wishIcon.setImageDrawable(drawable);
            }

            // Share and more-timings clicks read these tags in onClick to find the current item.
            shareIcon.setTag(item);
            moreTimingsTextView.setTag(item);
            // Track Item Expose
            if (fragment != null) {
                fragment.trackItemClick("Search_Expose", item.getUid(), position + 1);
            }
        }

        /**
         * Adds a dot-marked tag for each promotion whose type is neither 2 nor 4, since
         * bindTagViews shows those two types. Type "1" gets a red dot and the rest an orange one.
         * Visibility is updated only when the list is non-empty; with a null or empty list, the
         * container is emptied but keeps the visibility left from its previous bind.
         */
        private void showPromotionsInShrollView(AldanoSearchResultItemBean item) {
            tagContainer.removeAllViews();

            List<PromotionDescription> descriptions = item.getPromotion_description();
            if (descriptions != null && !descriptions.isEmpty()) {
                for (PromotionDescription description : descriptions) {
                    String promotionType = description.getPromotion_type();
                    if (!TextUtils.equals(promotionType, "2") && !TextUtils.equals(promotionType, "4")) {
                        LinearLayout linearLayout = (LinearLayout) View.inflate(activity, R.layout.bizsearch_activity_search_result_item_promotiontag, null);
                        TextView promotionTag = linearLayout.findViewById(R.id.activity_search_result_itempromotiontagtv);
                        promotionTag.setText(description.getTitle());
                        promotionTag.setTag(item);
                        int tagDrawableRes = R.drawable.dot_new_orange_circle;
                        if (TextUtils.equals(promotionType, "1")) {
                            tagDrawableRes = R.drawable.dot_red_circle;
                        }
                        Drawable drawable = ContextCompat.getDrawable(activity, tagDrawableRes);
                        promotionTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tagContainer.addView(linearLayout);
                    }
                }
                if (tagContainer.getChildCount() > 0) {
                    tagContainer.setVisibility(View.VISIBLE);
                } else {
                    tagContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Hides every timing view first because recycled holders may still show a previous item's
         * state. Only when showAvailableTimes is false does it evaluate the no-timings prompt and
         * show the time list, and only if the prompt was not shown and slots exist. timeslotll and
         * the three fixed chips stay hidden in every path here.
         */
        private void showRestaurantAvailableTimes(AldanoSearchResultItemBean item) {
            noTimingsLayout.setVisibility(View.GONE);
            timeslotll.setVisibility(View.GONE);
            timeTag1.layout.setVisibility(View.GONE);
            timeTag2.layout.setVisibility(View.GONE);
            timeTag3.layout.setVisibility(View.GONE);
            timeRecyclerView.setVisibility(View.GONE);
            if (!showAvailableTimes) {
                List<AldanoSearchResultItemBean.Timeslots> timeslots = item.getTimeslots();
                boolean showNoAvailableTimes = showNoAvailableTimingsLayout(timeslots);

                if (!showNoAvailableTimes && timeslots != null && !timeslots.isEmpty()) {
                    timeRecyclerView.setVisibility(View.VISIBLE);
                    timeListAdapter.updateTimeslots(item);
                    timeListAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns true, and shows the prompt, when search parameters exist and none of the first
         * three slots has available == 1; a null or empty list also counts as no availability. For
         * example, availabilities [0,0,1,1] find a match at the third slot and return false, while
         * [0,0,0,1] never reach the fourth slot and return true. Null parameters always return
         * false.
         */
        private boolean showNoAvailableTimingsLayout(List<AldanoSearchResultItemBean.Timeslots> timeslots) {
            boolean showNoAvailableTimes = true;
            if (searchParams == null) {
                showNoAvailableTimes = false;
            } else if (timeslots != null && !timeslots.isEmpty()) {
                // any available slot among the first three hides the prompt
                for (int i = 0; i < timeslots.size() && i < 3; i++) {
                    AldanoSearchResultItemBean.Timeslots timeslot = timeslots.get(i);
                    if (timeslot.getAvailable() == 1) {
                        showNoAvailableTimes = false;
                        break;
                    }
                }
            }

            if (showNoAvailableTimes) {
                // 显示图标和moretimings
                noTimingsLayout.setVisibility(View.VISIBLE);
                String noAvailableTimingStart = activity.getString(R.string.no_available_timing_start);
                String dateText = DateFormatHelper.formatDate(searchParams.getStartTime(), CityCache.getInstance().getTimezone(), false);
                SpannableString spannableString = new SpannableString(noAvailableTimingStart + dateText);
                // 设置颜色
                ForegroundColorSpan blue = new ForegroundColorSpan(
                        ContextCompat.getColor(activity, R.color.aldanoNightBlue));
                ForegroundColorSpan grey = new ForegroundColorSpan(
                        ContextCompat.getColor(activity, R.color.aldanoBlurPle));

                // The span offsets split the text at the end of the fixed prefix, so the prefix
                // takes the blue color and the appended date takes the grey one.
                spannableString.setSpan(blue, 0, noAvailableTimingStart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(grey, noAvailableTimingStart.length(), noAvailableTimingStart.length() + dateText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                noTimingPromptTextView.setText(spannableString);
            }
            return showNoAvailableTimes;
        }

        /**
         * Sets up a horizontal time list that does not take focus in touch mode and does not join
         * nested scrolling. A tap on a "more timing" entry opens the party-size selector, and any
         * other tap books the timeslot at the same index. This requires the time-list positions to
         * line up with the item's timeslots.
         */
        private void setTimeListView() {
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            timeRecyclerView.setLayoutManager(manager);
            timeListAdapter = new AldanoSearchResultItemTimeListAdapter(activity);
            timeRecyclerView.setAdapter(timeListAdapter);
            timeRecyclerView.setFocusableInTouchMode(false);
            timeRecyclerView.setNestedScrollingEnabled(false);

            timeListAdapter.setOnItemClickListener((view, index) -> {
                if (timeListAdapter.getItem(index).isMoreTimingType()) {
                    showPartySizeSelector(timeListAdapter.getSearchResult());
                } else {
                    handleVoucherTimeslot(timeListAdapter.getSearchResult(), index);
                }
            });
        }

        private RestaurantViewHolder() {}
    }
}
