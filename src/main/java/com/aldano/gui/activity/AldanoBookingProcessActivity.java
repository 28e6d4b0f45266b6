/*
 * Runs the reservation form for one restaurant. It creates a new booking, or, when the
 * "edit_booking" extra is true, it updates or cancels an existing one. onCreate fires the first
 * network requests, and every reply returns through onSuccess, which dispatches on the API name
 * and updates shared state such as bookingDetailsBean, bookerDetails, promoCodeCheckedAndValid,
 * timeIsValid and the custom question lists. Child screens report back through onActivityResult by
 * result code, and most branches then call recommendTimeClick or notifyCardCardPrompt to refresh
 * availability and the deal and promo banners. confirmBooking builds the submission, detouring
 * through promo-code and phone checks whose replies call it again.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoBookingProcessPeopleSelectAdapter;
import com.aldano.gui.adapter.AldanoCustomQuestionRecyclerAdapter;
import com.aldano.gui.adapter.AldanoCustomQuestionSelectListAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.BookOtherDinerInfoBean;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.gui.bean.AldanoCalendarInfo;
import com.aldano.gui.bean.AldanoCustomQuestionBean;
import com.aldano.gui.bean.AldanoReservationDetailsBean;
import com.aldano.gui.bean.AldanoTermBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.bean.response.AldanoBookMobileVerifyBean;
import com.aldano.gui.bean.response.AldanoBookingCheckConditionsResponseBean;
import com.aldano.gui.bean.response.AldanoBookingProcessCreateOrderResponseBean;
import com.aldano.gui.bean.response.AldanoCalendarInfoResponseBean;
import com.aldano.gui.bean.response.AldanoDinerDetailsResponseBean;
import com.aldano.gui.bean.response.AldanoPromoCodeCheckResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoBookingModel;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.calendar.CalendarUtils;
import com.aldano.gui.viewholder.AldanoBookingProcessViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * One instance serves as click handler, HTTP callback, focus listener, custom-question listener
 * and deal-carousel item listener. That is why two onClick methods coexist: onClick(View) handles
 * widgets and onClick(View, int) handles a tapped deal card. Every reply to every request made
 * here lands in the single onSuccess or onFailure method.
 */
public class AldanoBookingProcessActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, View.OnFocusChangeListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionViewClickListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionNumberAddViewClickListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionNumberSubViewClickListener, CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * Assigned in initViews, after onCreate has already sent its first requests. Nearly every
     * handler uses it without a null check; verifyPromoCode is the one that guards, because
     * onCreate can call it before initViews runs.
     */
    private AldanoBookingProcessViewHolder viewHolder;
    /**
     * Working copy of the booking, replaced by the "booking_details_bean" extra when present. The
     * booking date is kept in milliseconds and divided by 1000 for every request, and 0 means no
     * date chosen yet. Adults and children are strings, data_id names the selected deal card, and
     * the promotion code is stored here too.
     */
    private AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();

    /**
     * Created and registered in onCreate, and unregistered in onDestroy only when non-null.
     */
    private LoginReciver broadcastReceiver;
    /**
     * Held as a field so the cancel and row listeners built inside
     * showGroupSelectBottomSheetDialog can dismiss it; each call replaces it with a new dialog.
     */
    private BottomSheetDialog peopleSelectBottomSheetDialog;

    private boolean isFromEditBooking;
    private boolean isFromEditWithCode;
    /**
     * True for a new booking that arrives with a promotion code. Result 302 sets it, results 800
     * and 1113 clear it, and onCreate reads it to decide whether to verify the incoming code at
     * once.
     */
    private boolean isFromCardWithCode;
    /**
     * Clone of the incoming bean taken before any edit, so verifyPromoCode can send the original
     * party size and time in edit mode. Stays null when no bean extra was passed.
     */
    private AldanoBookingDetailsBean old_bookingDetailsBean;

    /**
     * Recommended slots in seconds, refilled from each check-conditions reply when the chosen time
     * is not available. Only the first three are shown and clickable.
     */
    private List<Long> recommendTimeList = new ArrayList<>();

    /**
     * Full question tree from the check-conditions reply or, in edit mode, from the booking bean.
     * Answers are written into this tree by setSelectedQuestionAnswer, never into the visible list
     * directly.
     */
    private List<AldanoCustomQuestionBean> cqSrcLists;
    /**
     * Flattened list of the questions currently visible, rebuilt by parseCustomQuestions. The
     * adapter is bound to this very list object, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<AldanoCustomQuestionBean> cqAvaliLists = new ArrayList<>();
    private RecyclerView customQuestionRecyclerView;
    private AldanoCustomQuestionRecyclerAdapter cqRcylAdapter;

    /**
     * Restaurant detail, either passed in or parsed from the restaurant-list reply. While it is
     * null, children count as not allowed, party limits fall back to "0" strings, and
     * checkVerifyPhone treats the phone as needing verification.
     */
    private RestaurantDetailBean.ReturnArrayBean returnArrayBean;
    /**
     * Person making the booking. Seeded from the bean in onCreate, then replaced by the default
     * diner card, the login cache or the edit screen result, or updated from the booker info extra
     * in edit mode.
     */
    private AldanoDinerDetailsResponseBean.DinerDetails bookerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();

    /**
     * Time of the last accepted confirm click, read and written only by isCanClick; 0 means no
     * click yet.
     */
    private long confirmButtonClickTime;

    /**
     * Availability entry whose time equals the chosen slot, set by the check-conditions reply or
     * the modify-time result. After a booking is created, a non-empty discount here sends the user
     * to the product page.
     */
    private AldanoBookingCheckConditionsResponseBean.AvailabilityDate avaliVoucherDataItem;

    private List<AldanoTermBean.BookingConfirmTermsBean> termsArray;
    private AldanoTermBean.BookingConfirmTermsBean agreementBean;
    /**
     * Diner the booking is made for when that is not the booker. Null means booking for oneself,
     * and confirmBooking then sends the booker's details as the diner.
     */
    private BookOtherDinerInfoBean bookOtherDinerInfoBean;

    /**
     * Starts true and is cleared by a deal tap or a modify-time result. While it is true,
     * notifyCardCardPrompt does not show the time banner for a promo-code card.
     */
    private boolean isfirstCardChecked = true;
    /**
     * Set true whenever the user tries to confirm; the code here only ever sets it to true. The
     * promo-code reply reads it to decide whether to resubmit or to offer removing an invalid
     * code.
     */
    private boolean confirmBookingStatus;
    /**
     * Carries availability, calendar info and the hide-pop flag to the modify-time screen through
     * dateModify.
     */
    private AldanoBookingPreLoadingTimeBean bookingPreLoadingTimeBean = new AldanoBookingPreLoadingTimeBean();
    /**
     * confirmBooking sends promotion_code only while this is true; otherwise it verifies the code
     * first. recommendTimeClick and a party size change reset it to false, so a changed time or
     * party makes confirmBooking check the code again.
     */
    private boolean promoCodeCheckedAndValid;

    /**
     * Set when the restaurant disables special requests. While it is non-empty, the special
     * request text is neither submitted nor tracked.
     */
    private String noDinerComments;
    /**
     * Phone verification state. checkVerifyPhone resets it to false whenever the country code or
     * number differs from the cached verifyPhoneCCode and verifyMobile, so a verified number stays
     * verified only until it changes.
     */
    private boolean verifyPhoneNumberValid = false;
    /**
     * Result of the last check-conditions reply. It is true only when the outer code is "A120" and
     * the time availability code is "A100".
     */
    private boolean timeIsValid;
    private String verifyPhoneCCode;
    private String verifyMobile;
    private String verifyEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the locale is set before the layout is inflated.
        AldanoUtils.setLocale(getAldanoCache(), mContext);
        setContentView(R.layout.activity_booking_process);

        initTitle("");

        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra("booking_details_bean");
        Serializable restaurantDetailsData = intent.getSerializableExtra("restaurant_details");
        if (data instanceof AldanoBookingDetailsBean) {
            bookingDetailsBean = (AldanoBookingDetailsBean) data;
            // The clone is taken right after the bean is read, so the original party size and time
            // survive later edits of bookingDetailsBean.
            old_bookingDetailsBean = (AldanoBookingDetailsBean) bookingDetailsBean.clone();
        }

        isFromEditBooking = intent.getBooleanExtra("edit_booking", false);
        // Example: a new booking whose bean carries code "X" gives isFromCardWithCode true and
        // isFromEditWithCode false. In edit mode the same bean gives the reverse.
        isFromCardWithCode = !isFromEditBooking && !TextUtils.isEmpty(bookingDetailsBean.getPromotionCode());
        isFromEditWithCode = isFromEditBooking && !TextUtils.isEmpty(bookingDetailsBean.getPromotionCode());
        // Seeds the booker from the bean so the form has values before any diner card or login
        // data arrive.
        bookerDetails.setForename(bookingDetailsBean.getFirstName());
        bookerDetails.setSurname(bookingDetailsBean.getLastName());
        bookerDetails.setPhone_ccode(bookingDetailsBean.getAreaCode());
        bookerDetails.setMobile(bookingDetailsBean.getPhoneNumber());
        bookerDetails.setEmail(bookingDetailsBean.getEmail());
        bookerDetails.setTitle(bookingDetailsBean.getTitle());

        if (isFromEditBooking) {
            Serializable serializableExtra = intent.getSerializableExtra("booking_confirm_booker_info");
            // In edit mode with booker info, the bean's name and contact move into
            // bookOtherDinerInfoBean as the diner, and the booker info extra overwrites
            // bookerDetails. Order matters: bookOtherDinerInfoBean must copy bookerDetails before
            // the setters below overwrite it.
            if (serializableExtra instanceof AldanoReservationDetailsBean.BookerInfoBean) {

                AldanoReservationDetailsBean.BookerInfoBean bookerInfoBean = (AldanoReservationDetailsBean.BookerInfoBean) serializableExtra;
                bookOtherDinerInfoBean = new BookOtherDinerInfoBean();
                bookOtherDinerInfoBean.setFirstName(bookerDetails.getForename());
                bookOtherDinerInfoBean.setLastName(bookerDetails.getSurname());
                bookOtherDinerInfoBean.setCountryCode(bookerDetails.getPhone_ccode());
                bookOtherDinerInfoBean.setMobilePhoneStr(bookerDetails.getMobile());
                bookOtherDinerInfoBean.setEmailStr(bookerDetails.getEmail());
                bookOtherDinerInfoBean.setTitle(bookerDetails.getTitle());
                bookOtherDinerInfoBean.setRelationshipServer(bookerInfoBean.getRelationship());

                bookerDetails.setId(bookerInfoBean.getId());
                bookerDetails.setTitle(bookerInfoBean.getTitle());
                bookerDetails.setForename(bookerInfoBean.getForename());
                bookerDetails.setSurname(bookerInfoBean.getSurname());
                bookerDetails.setPhone_ccode(bookerInfoBean.getPhone_ccode());
                bookerDetails.setEmail(bookerInfoBean.getEmail());
                bookerDetails.setMobile(bookerInfoBean.getPhone());
            }

        } else {
            // New bookings only. This loads the confirm terms, fetches the default diner card when
            // logged in, and checks a carried promotion code when a date is already set, since
            // that check sends the time.
            requestConfirmOptions();
            if (getUserLoginCache().isLogin()) {
                getDinerCards();
            }

            if (isFromCardWithCode && bookingDetailsBean.getBookingDate() != 0) {
                verifyPromoCode();
            }

        }

        // The receiver is given this activity as its context, which LoginReciver casts back to the
        // activity.
        broadcastReceiver = new LoginReciver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("edit_profile_success");
        registerReceiver(broadcastReceiver, intentFilter);

        // initAdults runs before initViews because initViews shows the adult and child counts and
        // would otherwise format a zero party.
        initAdults();
        initViews();

        //onActivityResult, 还会对时间做重新赋值
        long bookingTimeInMillis = bookingDetailsBean.getBookingDate();
        if (bookingTimeInMillis != 0) {
            String restaurantCountryCode = bookingDetailsBean.getCountryCode();
            // Formats in the restaurant's timezone, looked up by the bean's country code.
            String formattedDateTime = DateTimeUtils.formatToDateString2(mContext, bookingTimeInMillis, getAldanoCityCache().getCityTimezone(restaurantCountryCode));
            viewHolder.groupDateTextView.setText(formattedDateTime);
        }

        if (restaurantDetailsData instanceof RestaurantDetailBean.ReturnArrayBean) {
            returnArrayBean = (RestaurantDetailBean.ReturnArrayBean) restaurantDetailsData;
            // With a passed-in restaurant detail, a synthetic restaurant-list reply is posted to
            // the main handler, so it runs after onCreate returns and viewHolder exists. The
            // placeholder only needs to be non-empty. If parsing it throws, the catch leaves
            // returnArrayBean as assigned just above, and the branch goes on to apply party limits
            // and send the conditions, deals and calendar requests.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess("api_Restaurants_List", "{'resDataFromResDetail,refreshUI'}");
                }
            });
        } else {
            requestRestaurantDetail();
        }

        // Tells the modify-time screen, through the bean passed in dateModify, whether this is an
        // edit.
        bookingPreLoadingTimeBean.setEditBooking(isFromEditBooking);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored for every result code, including 1129, which reads
        // no extras.
        if (data == null) {
            return;
        }
        // Dispatches on resultCode, not requestCode. Each child screen identifies itself by the
        // result it sets, and the request codes used to launch them (0, 1, 2, 800, 1126) are not
        // checked here.
        switch (resultCode) {

            // Diner edit screen results. The returned DinerDetails replaces bookerDetails and the
            // booker section is redrawn; an extra of another type leaves everything unchanged.
            case 114:
            case 115:
                Serializable extraData = data.getSerializableExtra("diner_details_bean");
                if (extraData instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                    bookerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) extraData;
                    fillDinerDetails();
                }
                break;

            case 302:

                // Promo-code entry screen result. A non-empty code is marked valid without a new
                // check here, and promoOrVoucherJudge decides whether it or the selected deal
                // wins. An empty code clears the deal id and the carousel selection.
                isFromCardWithCode = true;
                String promoCode = data.getStringExtra("promo_code_key");
                String card_data_id = data.getStringExtra("cardId");
                String promotionMessage = data.getStringExtra("message");

                bookingDetailsBean.setPromotionCode(promoCode);

                // *--------------- promo Code--------------*
                if (!TextUtils.isEmpty(promoCode)) {
                    promoCodeCheckedAndValid = true;
                    promoOrVoucherJudge(card_data_id);
                } else {
                    promoCodeCheckedAndValid = false;
                    bookingDetailsBean.setData_id(null);
                    viewHolder.dealSlideAdapter.setSeleted("+");
                    notifyCardCardPrompt();
                }
                // The last argument is the banner state. A valid code gives 1 here and an empty
                // code gives 0.
                viewHolder.setPromoCodeBanner(promotionMessage, promoCode, promoCodeCheckedAndValid ? 1 : 0);
                break;

            case 800://普通优惠码联动
                // Deal details result. The booking date comes back in milliseconds and is
                // converted to seconds (0 stays 0) for recommendTimeClick, which resets
                // promoCodeCheckedAndValid to false. The flag is therefore set true only after
                // that call; swapping the two lines would leave the code marked unverified.
                final Serializable serializable = data.getSerializableExtra("booking_details_bean");
                if (serializable instanceof AldanoBookingDetailsBean) {
                    AldanoBookingDetailsBean bean = (AldanoBookingDetailsBean) serializable;
                    isFromCardWithCode = false;
                    bookingDetailsBean.setPromotionCode(bean.getPromotionCode());
                    bookingDetailsBean.setData_id(bean.getData_id());
                    long reservationDateTime = bean.getBookingDate() == 0 ? 0 : bean.getBookingDate() / 1000;
                    recommendTimeClick(reservationDateTime, true);
                    promoCodeCheckedAndValid = true;
                    viewHolder.setPromoCodeBanner(bean.getPromotionCode(), bean.getPromotionCode(), 1);
                    // 使用了促销码
                    viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);
                }

                break;

            // 修改了时间
            case 1113:{

                // Modify-time screen result. A missing "starttime" defaults to 1000 ms, which
                // becomes 1 second below and a booking date of 1000 ms. The available-time list is
                // cast unchecked, and every promo flag is cleared because the slot changed.
                long starttime = data.getLongExtra("starttime", 1000);
                final Serializable element = data.getSerializableExtra("availableTimeList");
                avaliVoucherDataItem = (AldanoBookingCheckConditionsResponseBean.AvailabilityDate) data.getSerializableExtra("availableItem");
                List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList = (List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate>) element;
                bookingPreLoadingTimeBean.setAvailabilityDateList(availabilityDateList);
                isfirstCardChecked = false;
                promoCodeCheckedAndValid = false;
                isFromCardWithCode = false;

                String discount = null;
                String promo_code = null;

                if (avaliVoucherDataItem != null && avaliVoucherDataItem.getDetails() != null) {
                    discount = avaliVoucherDataItem.getDetails().getDiscount();
                    promo_code = avaliVoucherDataItem.getDetails().getPromo_code();
                }

                // When the chosen slot has neither a discount nor a promo code, the deal and code
                // are dropped. Otherwise the current code stays on the banner with state 0,
                // meaning not yet verified.
                if (TextUtils.isEmpty(discount) && TextUtils.isEmpty(promo_code)) {
                    bookingDetailsBean.setData_id(null);
                    viewHolder.dealSlideAdapter.setSeleted("+");
                    bookingDetailsBean.setPromotionCode(null);
                    viewHolder.setPromoCodeBanner(null, null, 0);
                } else {
                    String promotionCode = bookingDetailsBean.getPromotionCode();
                    viewHolder.setPromoCodeBanner(promotionCode, promotionCode, 0);
                }

                long starttime_ = starttime;
                // Passing true makes recommendTimeClick request conditions and deals again for the
                // new time.
                recommendTimeClick(starttime_/ 1000, true);
            }
            break;


            // Result from the book-for-others screen. A null bean shows the booker alone.
            case 1128:
                // The cast accepts null, which means the user removed the other diner.
                bookOtherDinerInfoBean = (BookOtherDinerInfoBean) data.getSerializableExtra("book_other_diner_info_key");
                viewHolder.setBookerInfo(bookerDetails, bookOtherDinerInfoBean);
                break;
            case 1129:
                // The verification screen succeeded. Setting the flag first lets checkVerifyPhone
                // pass on the retry, as long as the phone number has not changed.
                verifyPhoneNumberValid = true;
                confirmBooking();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the caller receives 1131 when the activity finishes.
        setResult(1131);
        super.onBackPressed();
    }

    /**
     * @param v        当前点击view
     * @param position getData数据源里，第几个对象
     */
    @Override
    public void onClick(View v, final int position) {

        // The tapped card comes from the adapter's data at the given position; a null entry ends
        // the handling.
        final BookingDealsBean.BookingDealsResult getData = (BookingDealsBean.BookingDealsResult) viewHolder.dealSlideAdapter.getData().get(position);
        if (getData == null) {
            return;
        }
        // Any deal tap ends the first-check state, so later banners from notifyCardCardPrompt are
        // shown.
        isfirstCardChecked = false;
        boolean promo_code_Type = "promo_code".equals(getData.getType());

        // Tapping an already selected card deselects it. The deal id, carousel selection and
        // verification are cleared, and the promotion code too when the card was a promo-code
        // card.
        if (getData.isSelected) {//已选中则取消选择
            viewHolder.showTimePromptBanner(null, getString(R.string.booking_process_avalible_deals), 0);
            bookingDetailsBean.setData_id(null);
            viewHolder.dealSlideAdapter.setSeleted("+");
            promoCodeCheckedAndValid = false;
            if (promo_code_Type) {
                bookingDetailsBean.setPromotionCode(null);
                viewHolder.setPromoCodeBanner(null, null, 0);
            }
            viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);
            return;
        }

        //会员日期冲突 && 选中了促销码....
        String recommended = getData.getRecommended();//优惠日期的时间戳
        int applicable = getData.getApplicable();//0 日期冲突

        // The recommended time is a seconds value. An empty or unparsable string becomes 0,
        // meaning the card offers no alternative time; for example "abc" logs the exception and
        // gives 0.
        recommended = TextUtils.isEmpty(recommended) ? "0" : recommended;

        long recommendTimeInSecond = 0;
        try {
            recommendTimeInSecond = Long.parseLong(recommended);
        } catch (NumberFormatException e) {
            recommendTimeInSecond = 0;
            LogUtils.exception(e);
        }

        // recommendTimeInMillisecond holds the seconds value parsed above; recommendTimeClick
        // multiplies it by 1000.
        final long recommendTimeInMillisecond = recommendTimeInSecond;

        // Four cases follow: a promo-code card with a date conflict, a promo-code card without
        // one, another card with a conflict, and another card without one. applicable 0 marks the
        // conflict.
        if (promo_code_Type && applicable == 0) {
            //日期冲突+选择了促销码
            showAlterDialog(getString(R.string.booking_process_dt), getString(R.string.booking_process_cdt), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // With a recommended time, the promo-code card opens in the details screen,
                    // whose result 800 applies the code and time. Without one, the user is only
                    // told to change the date.
                    if (recommendTimeInMillisecond != 0) {
                        //跳转到优惠详情页
                        goDealDetails(getData);
                        viewHolder.dealSlideAdapter.setCurrentItem();
                    } else {
                        showAlterDialog(getString(R.string.booking_process_opts), getString(R.string.booking_process_changedt), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                viewHolder.dealSlideAdapter.setCurrentItem();
                            }
                        }, null);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    viewHolder.dealSlideAdapter.setCurrentItem();
                }
            });
        } else if (promo_code_Type) {
            goDealDetails(getData);
        } else if (applicable == 0) {
            // 会员日期冲突...
            showAlterDialog(getString(R.string.booking_process_dt), getString(R.string.booking_process_cdt), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //会员日期冲突
                    //可选择推荐时间
                    dialog.dismiss();
                    if (recommendTimeInMillisecond == 0) {
                        //推荐日期时间为空，不可修改餐厅日期时间
                        showAlterDialog(getString(R.string.booking_process_opts), getString(R.string.booking_process_changedt), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                viewHolder.dealSlideAdapter.setCurrentItem();
                            }
                        }, null);
                    } else {
                        //选中卡券并使用推荐时间
                        viewHolder.onClick(v, position);
                        // Order matters here. The card is selected and its id stored before
                        // recommendTimeClick, which then requests conditions and deals for the
                        // recommended time.
                        bookingDetailsBean.setData_id(getData.getData_id());
                        recommendTimeClick(recommendTimeInMillisecond, true);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    viewHolder.dealSlideAdapter.setCurrentItem();
                }
            });

        } else {
            // No conflict: the card is selected, any promotion code is dropped, and the voucher
            // banner is shown. recommendTimeClick runs with false, so only the date label changes
            // and no request is sent. With a recommended time of 0 the booking date becomes 0 and
            // the label is cleared.
            viewHolder.onClick(v, position);
            bookingDetailsBean.setPromotionCode(null);
            bookingDetailsBean.setData_id(getData.getData_id());
            viewHolder.confirmContinuePurchaseTextView.setVisibility(View.VISIBLE);
            viewHolder.setPromoCodeBanner(null, null, 0);
            // Example: a title "Gold Card Offer" puts "Gold" in the banner text.
            viewHolder.showTimePromptBanner(null, getString(R.string.booking_process_deals_voucher, getData.getTitle().split(" ")[0]), 2);
            recommendTimeClick(recommendTimeInMillisecond, false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText views react. Gaining focus puts the cursor after the last character;
        // losing it moves the cursor to the start.
        if (v instanceof EditText) {
            EditText et = (EditText) v;

            if (hasFocus) {//有焦点...
                Editable text = et.getText();
                if (text != null) {
                    et.setSelection((text.toString()).length());//将光标移至文字末尾
                }
            } else {
                et.setSelection(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.app_bar_simple_navigation_imageview://退出...

                finish();
                break;

            case R.id.app_bar_simple_menu_textview://更新预订

                // 防止重复点击...
                if (isCanClick()) {
                    // Same 3-second gate as the other confirm buttons. confirmBookingStatus is set
                    // first so that a later promo-code reply can resubmit.
                    confirmBookingStatus = true;
                    confirmBooking();

                }

                break;

            case R.id.activity_booking_process_cancel_button:
                // The negative button does nothing itself; cancelReservation runs only on the
                // positive answer.
                showAlterDialog(getString(R.string.booking_process_delete_title), getString(R.string.booking_process_delete_message), getString(R.string.booking_process_delete_yes), getString(R.string.booking_process_delete_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelReservation();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;

            case R.id.activity_booking_process_logined_book_for_others_textview:
                // Works as a toggle. With no other diner it opens the book-for-others screen,
                // whose 1128 result is handled in onActivityResult; with one, it removes that
                // diner and redraws the booker section.
                if (bookOtherDinerInfoBean == null) {
                    Intent intent = new Intent(this, AldanoBookOthersActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    bookOtherDinerInfoBean = null;
                    viewHolder.setBookerInfo(bookerDetails, bookOtherDinerInfoBean);
                }
                break;

            case R.id.activity_booking_process_logined_booker_diner_info_relativelayout:
                // Opens the same screen with the current other diner so it can be edited.
                Intent intent = new Intent(this, AldanoBookOthersActivity.class);
                intent.putExtra("book_other_diner_info_key", bookOtherDinerInfoBean);
                startActivityForResult(intent, 0);
                break;

            case R.id.activity_booking_process_logined_booker_booker_info_relativelayout:
                goEditBookerDetailActivity();
                break;

            case R.id.activity_booking_process_promo_code_edit_textview://促销代码布局
            case R.id.activity_booking_process_promo_code_edit_layout: {

                // Promo codes cannot be changed while editing a booking.
                if (isFromEditBooking) {
                    break;
                }

                // The email sent to the promo screen is the booker's, falling back to the guest
                // email field when the booker has none.
                String email = bookerDetails == null ? null : bookerDetails.getEmail();
                AldanoUtils.hideSoftInputKeyboard(this, v);
                if (TextUtils.isEmpty(email) && viewHolder.emailEditText != null) {
                    String regularMail = viewHolder.emailEditText.getText().toString();
                    email = regularMail;
                }

                Intent promoCodeIntent = new Intent(this, AldanoPromoCodeAddActivity.class);
                promoCodeIntent.putExtra("booking_details_bean", bookingDetailsBean);
                promoCodeIntent.putExtra("email", email);
                promoCodeIntent.putExtra("promo_code_key", bookingDetailsBean.getPromotionCode());

                // An error already shown on the banner is passed along so the entry screen can
                // show it too.
                if (viewHolder.promoCodeErrorImageView.getVisibility() == View.VISIBLE) {
                    promoCodeIntent.putExtra("message", viewHolder.promoCodeTextView.getText().toString());
                }

                startActivityForResult(promoCodeIntent, 2);
                break;

            }

            case R.id.activity_booking_process_recommended_time_layout1://推荐时间
                // Each slot is guarded by the list size, so tapping a slot after the list shrank
                // does nothing.
                if (recommendTimeList.size() > 0) {
                    recommendTimeClick(recommendTimeList.get(0), true);
                }
                break;

            case R.id.activity_booking_process_recommended_time_layout2://推荐时间
                if (recommendTimeList.size() > 1) {
                    recommendTimeClick(recommendTimeList.get(1), true);
                }
                break;

            case R.id.activity_booking_process_recommended_time_layout3://推荐时间
                if (recommendTimeList.size() > 2) {
                    recommendTimeClick(recommendTimeList.get(2), true);
                }
                break;

            case R.id.activity_booking_process_group_date_modify_button:
            case R.id.activity_booking_process_group_date_relativelayout:
                dateModify();
                break;

            case R.id.activity_booking_process_group_adults_textview:
                showGroupSelectBottomSheetDialog(true);
                break;

            case R.id.activity_booking_process_group_children_textview:
                // Children can be chosen only when allow_children is "1"; a restaurant not yet
                // loaded counts as "0".
                String allow_children = returnArrayBean == null ? "0" : returnArrayBean.getAllow_children();
                if (!TextUtils.isEmpty(allow_children) && allow_children.equalsIgnoreCase("1")) {
                    showGroupSelectBottomSheetDialog(false);
                } else {
                    showToast(mContext.getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
                }
                break;

            case R.id.activity_booking_process_login_button://登录按钮...
                startActivity(new Intent(mContext, AldanoLoginActivity.class));
                break;

            case R.id.activity_booking_process_diner_details_without_login_area_code_edittext://输入区号
                showPhoneCodeDialog(viewHolder.areaCodeEditText);//选择区号
                break;

            case R.id.activity_booking_process_diner_details_without_login_title_button1:
            case R.id.activity_booking_process_diner_details_without_login_title_button2:
            case R.id.activity_booking_process_diner_details_without_login_title_button3:
            case R.id.activity_booking_process_diner_details_without_login_title_button4:
            case R.id.activity_booking_process_diner_details_without_login_title_button5: {
                // 选择称谓
                Button titleButton = (Button) v;
                // The chosen title button is kept in the view holder. confirmBooking maps its
                // index in titleButtonArray to the title it sends.
                if (viewHolder.selectedTitleButton != titleButton) {
                    viewHolder.selectedTitleButton = titleButton;
                    viewHolder.setTitleButtonStyle(titleButton);
                }
                break;
            }

            case R.id.booking_logined_booker_area_code_textview:
                showPhoneCodeDialog(viewHolder.bookerDetailAreaCodeTextView);
                break;

            case R.id.booking_logined_booker_email_clear_imageview:
                viewHolder.bookerDetailsEmailEditText.setText("");
                break;

            case R.id.booking_logined_booker_first_name_clear_imageview:
                viewHolder.bookerDetailsFirstNameEditText.setText("");
                break;

            case R.id.booking_logined_booker_last_name_clear_imageview:
                viewHolder.bookerDetailsLastNameEditText.setText("");
                break;

            case R.id.booking_logined_booker_phone_number_clear_imageview:
                viewHolder.bookerDetailsMobileNumberEditText.setText("");
                break;

            case R.id.activity_booking_process_update_button:
                // 防止重复点击...
                if (isCanClick()) {
                    confirmBookingStatus = true;
                    confirmBooking();
                }
                break;

            case R.id.activity_booking_process_term_layout:

                // Each term row carries its term bean as a tag. Toggling updates the bean and the
                // checkbox image, then the confirm button state is recomputed from all terms.
                Object tag_checkbox = v.getTag();
                if (tag_checkbox instanceof AldanoTermBean.BookingConfirmTermsBean) {
                    AldanoTermBean.BookingConfirmTermsBean termBean = (AldanoTermBean.BookingConfirmTermsBean) tag_checkbox;
                    ImageView term_checkbox_imageview = v.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
                    if (termBean.isChecked()) {
                        termBean.setChecked(false);
                        term_checkbox_imageview.setImageDrawable(getResources().getDrawable(R.drawable.booking_process_checkbox_unchecked));
                    } else {
                        termBean.setChecked(true);
                        term_checkbox_imageview.setImageDrawable(getResources().getDrawable(R.drawable.booking_process_checkbox_checked));
                    }

                }
                checkTermsCheckStatusAndSetConfirmButton();
                break;

            case R.id.activity_booking_process_confirm_linearlayout://确认...

                // return rather than break: a rejected double tap ends onClick here.
                if (!isCanClick()) {
                    return;
                }

                // With no deals at all, the booking goes straight ahead. With deals present but
                // none selected and no promotion code, the user is asked whether to book without a
                // deal, and only the positive button submits.
                BookingDealsBean.BookingDealsResult data = viewHolder.dealSlideAdapter.getSelectedItem();
                int availableDataSize = viewHolder.dealSlideAdapter.getData().size();
                if (availableDataSize == 0) {
                    // 没有卡券
                } else if (data == null && TextUtils.isEmpty(bookingDetailsBean.getPromotionCode())) {

                    // 有卡券 && 没有选中其中一张
                    showAlterDialog(
                            getString(R.string.booking_process_withoutdeal),
                            getString(R.string.booking_process_dealscontent),
                            getString(R.string.activity_diner_details_positive_button_title),
                            getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                            new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmBookingStatus = true;
                                    confirmBooking();
                                }
                            }
                            , new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                confirmBookingStatus = true;
                confirmBooking();
                break;
        }
    }

    /**
     * Single reply dispatcher. Each branch matches an API name, ignoring case, and updates shared
     * fields that later handlers and confirmBooking read.
     */
    @Override
    public void onSuccess(String api_name, String response) {

        // Replies that arrive after the activity is finishing or gone are dropped before any view
        // is touched.
        if (DialogUtils.isActivityIllegal(mContext)) {
            return;
        }

        if (api_name.equalsIgnoreCase("api_Bookings_Check_conditions")) {
            // * ---------------Preloding 时 或者 选择日期时间后 或者 修改人数 导致的变化 ---------------*
            mMainHandler.post(() -> dismissBaseDialog());

            // Check-conditions reply. It is sent on load, after a time change and after a party
            // change, and the loading dialog is dismissed through the main handler.
            if (!TextUtils.isEmpty(response)) {

                AldanoBookingCheckConditionsResponseBean bean = null;
                try {
                    // Parsed in two passes: first to a JsonObject, whose null values are replaced
                    // according to the bean class, then into the bean. Any failure leaves bean
                    // null and the reply is ignored.
                    JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                    JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoBookingCheckConditionsResponseBean.class);
                    bean = JsonUtils.fromJson(jsonObject, AldanoBookingCheckConditionsResponseBean.class);
                } catch (Exception e) {
                    LogUtils.exception(response, e);
                }
                if (bean == null) {
                    return;
                }

                // "A120" marks a usable reply. Any other code marks the time invalid, clears the
                // time banner and toasts the server message.
                if ("A120".equalsIgnoreCase(bean.getCODE())) {

                    final AldanoBookingCheckConditionsResponseBean.BookingCheckConditionsData data = bean.getDATA();
                    List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> date_Availability = data.getDate_availability();
                    bookingPreLoadingTimeBean.setAvailabilityDateList(date_Availability);
                    recommendTimeList.clear();
                    AldanoBookingCheckConditionsResponseBean.TimeAvailability time_availability = data.getTime_availability();
                    timeIsValid = "A100".equalsIgnoreCase(time_availability.getCODE());

                    // Availability entries hold seconds, so the chosen time is converted before
                    // comparing.
                    final long reservationTime = bookingDetailsBean.getBookingDate() / 1000;

                    if (timeIsValid) {//在可用时间内

                        // Available: recommendations are hidden, and a trailing "*" added while
                        // the time was unavailable is stripped. Example: "7:00 PM*" becomes "7:00
                        // PM".
                        viewHolder.recommendTimeLayout.setVisibility(View.GONE);
                        CharSequence text = viewHolder.groupDateTextView.getText();
                        String contentStr = text.toString();

                        if (!TextUtils.isEmpty(contentStr)) {

                            int length = contentStr.length();
                            if (length > 0) {
                                String lastStr = contentStr.substring(length - 1);
                                if (lastStr.equalsIgnoreCase("*")) {
                                    contentStr = contentStr.substring(0, length - 1);
                                    viewHolder.groupDateTextView.setText(contentStr);
                                }
                            }
                        }

                        // Reset before the search, so a slot with no matching entry leaves it
                        // null.
                        avaliVoucherDataItem = null;

                        //Preloding 和 点击日期 及人数 都会过来...
                        if (date_Availability != null) {
                            // Linear search for the entry whose time equals the chosen time; the
                            // first match wins.
                            int size = date_Availability.size();
                            if (size > 0) {

                                for (int i = 0; i < size; i++) {
                                    AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate = date_Availability.get(i);
                                    long avali_rez_time = availabilityDate.getTime();
                                    if (reservationTime == avali_rez_time) {
                                        avaliVoucherDataItem = availabilityDate;
                                        break;
                                    }
                                }
                            }
                        }
                        // Both branches refresh the deal prompts. Edit mode skips this because
                        // deals are not loaded there.
                        if (!isFromEditBooking) {
                            if (isFromCardWithCode) {
                                // 从餐厅卡券详情过来
                                notifyCardCardPrompt();
                            } else {
                                notifyCardCardPrompt();
                            }
                        }

                        viewHolder.groupDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoBlack));
                    } else {//不在可用时间内
                        // Unavailable with a date: the label turns red and gets one trailing "*",
                        // added only when not already present, so repeated replies do not stack
                        // markers.
                        if (bookingDetailsBean.getBookingDate() != 0) {
                            viewHolder.groupDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
                            CharSequence text = viewHolder.groupDateTextView.getText();
                            String contentStr = text.toString();

                            if (!TextUtils.isEmpty(contentStr)) {
                                int length = contentStr.length();
                                if (length > 0) {
                                    String lastStr = contentStr.substring(length - 1);
                                    if (!lastStr.equalsIgnoreCase("*")) {
                                        contentStr = contentStr + "*";
                                        viewHolder.groupDateTextView.setText(contentStr);
                                    }
                                }
                            }
                        } else {//未选择日期，引导用户选择时间
                            viewHolder.groupDateTextView.setText(mContext.getString(R.string.activity_booking_confirm_select_date_time));
                            viewHolder.groupDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoLightGrey));
                        }

                        viewHolder.showTimePromptBanner(null, null, 0);

                        // 推荐时间列表
                        recommendTimeList.addAll(time_availability.getDATA().getRecommend_time());
                        // Recommended times stay in seconds. Today's start is converted to
                        // milliseconds, and the 1000L literal keeps the product in long
                        // arithmetic.
                        setRecommendedTimeUI(data.getToday() * 1000L);

                        // The flag is set true on every unavailable reply, but the deal and code
                        // are cleared only when it was already true. Example: a bean arriving with
                        // isFromCardDeals false keeps its deal on the first unavailable reply and
                        // loses it on the second.
                        if (bookingDetailsBean.isFromCardDeals()) {
                            bookingDetailsBean.setData_id(null);
                            bookingDetailsBean.setPromotionCode(null);
                            viewHolder.dealSlideAdapter.setSeleted("+");
                            viewHolder.setPromoCodeBanner(null, null, 0);
                        }
                        bookingDetailsBean.setFromCardDeals(true);
                    }

                    // Questions are replaced only by a non-empty list. requestCheckConditions
                    // emptied both lists before sending, so a reply without questions leaves none
                    // shown.
                    List<AldanoCustomQuestionBean> custom_questions = data.getCustom_questions();
                    if (custom_questions != null && custom_questions.size() > 0) {
                        cqSrcLists = custom_questions;
                        showCustomQuestions();
                    }

                    String vacate_note = data.getVacate_note();
                    // This branch only shows the note; it does not hide it when a later reply has
                    // none.
                    if (!TextUtils.isEmpty(vacate_note)) {
                        viewHolder.vacateNoteTextView.setVisibility(View.VISIBLE);
                        viewHolder.vacateNoteTextView.setText(vacate_note);
                    }

                } else {
                    timeIsValid = false;
                    viewHolder.showTimePromptBanner(null, null, 0);

                    String message = bean.getMESSAGE();
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message, Toast.LENGTH_LONG);
                    }
                }
            }
        } else if (api_name.equalsIgnoreCase("api_Bookings_Create")) {

            // *--------------- 确认预订 ---------------*
            dismissBaseDialog();

            // *--------------- create successful---------------*
            if (!TextUtils.isEmpty(response)) {

                // The purchase event is reported only when LogUtils.isLog() is false. The content
                // id and currency are added only when present.
                if (!LogUtils.isLog()) {
                    Map<String, Object> mEventList = new HashMap();
                    mEventList.put("af_content_type", "product");
                    String restaurantUID = bookingDetailsBean.getRestaurantUID();
                    if (!TextUtils.isEmpty(restaurantUID)) {
                        mEventList.put("af_content_id", restaurantUID);
                    }
                    mEventList.put("af_content_source", "restaurant");
                    String cityCurrency = getAldanoCityCache().getCityCurrency();
                    if (!TextUtils.isEmpty(cityCurrency)) {
                        mEventList.put("af_currency", cityCurrency);
                    }
                    mEventList.put("af_revenue", "7");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "AFInAppEventType.PURCHASE", mEventList);
                }

                // The created booking id comes from DATA and is passed both to the next screen and
                // to tracking.
                AldanoBookingProcessCreateOrderResponseBean bean = JsonUtils.fromJson(response, AldanoBookingProcessCreateOrderResponseBean.class);
                AldanoBookingProcessCreateOrderResponseBean.ResponseData bientity = bean.getDATA();

                String booking_id = bientity.getBooking_id();

                // The product page opens when the slot carries a discount or the selected card has
                // one, and no promotion code is set; promoCodeType is true when the code is empty.
                // Otherwise MainActivity opens with a notification bean aimed at the booking
                // confirmation screen.
                boolean vipVoucherUsable = avaliVoucherDataItem != null && avaliVoucherDataItem.getDetails() != null && !TextUtils.isEmpty(avaliVoucherDataItem.getDetails().getDiscount());

                BookingDealsBean.BookingDealsResult getSelectedItem = viewHolder.dealSlideAdapter.getSelectedItem();

                boolean isHasDeal = getSelectedItem != null && !TextUtils.isEmpty(getSelectedItem.getDiscount());

                boolean promoCodeType = TextUtils.isEmpty(bookingDetailsBean.getPromotionCode());

                if ((vipVoucherUsable || isHasDeal) && promoCodeType) {

                    // 有会员福利或卡券时跳转到商品详情页
                    Intent intent = new Intent(mContext, AldanoShopProductDetailActivity.class);
                    intent.putExtra("Select_ID", getSelectedItem);

                    // The slot's vendor wins over the selected card's vendor when both exist.
                    if (vipVoucherUsable) {
                        String vendor = avaliVoucherDataItem.getDetails().getVendor();
                        intent.putExtra("Product_ID", vendor);
                    } else if (isHasDeal) {
                        String vendor = getSelectedItem.getVendor();
                        intent.putExtra("Product_ID", vendor);
                    }

                    intent.putExtra("origin_src", 3);
                    intent.putExtra("Booking_ID", booking_id);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    SocialNotificationBean notificationBean = new SocialNotificationBean("10", booking_id);
                    notificationBean.setSourceFrom(AldanoBookingProcessActivity.class.getSimpleName());
                    notificationBean.setSourceTo(AldanoBookingConfirmActivity.class.getSimpleName());
                    intent.putExtra("notification_bean", notificationBean);
                    startActivity(intent);
                }

                // Status 0 records a new reservation.
                mixpanelTrackingReservationSuccess(bientity.getBooking_id(), 0);
                return;
            }
        } else if (api_name.equalsIgnoreCase("Promocode_Handle")) {

            // *--------------- 促销码校验结果 ---------------*

            if(DialogUtils.isActivityIllegal(mContext)){return;}

            // Promo-code check reply. It is reached from verifyPromoCode, either at startup or
            // from confirmBooking.
            dismissBaseDialog();
            if (TextUtils.isEmpty(response)) {
                return;
            }

            JsonObject jsonObject = null;
            AldanoPromoCodeCheckResponseBean checkResponseBean = null;
            try {
                jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                checkResponseBean = JsonUtils.fromJson(response, AldanoPromoCodeCheckResponseBean.class);
            } catch (JsonParseException e) {
                LogUtils.exception(response, e);
            }

            // Status code "0" means valid. Because the flag is set first, re-entering
            // confirmBooking passes the promo step and submits, but only when the user had already
            // tried to confirm. The deal prompts are refreshed either way.
            if (checkResponseBean != null && "0".equalsIgnoreCase(checkResponseBean.getStatus().getCode())) {
                promoCodeCheckedAndValid = true;
                AldanoPromoCodeCheckResponseBean.CodeCheckData codeCheckData = checkResponseBean.getResult();
                viewHolder.setPromoCodeBanner(codeCheckData == null ? "" : codeCheckData.getMessage_diner(), bookingDetailsBean.getPromotionCode(), 1);
                if (confirmBookingStatus) {
                    confirmBooking();
                }
                notifyCardCardPrompt();
            } else if (jsonObject != null) {
                // Invalid: the message comes from status.msg in the raw JSON. When the user was
                // confirming, a dialog offers to drop the code and resubmit. Either way the banner
                // shows state -1 with the message and a top toast repeats it.
                promoCodeCheckedAndValid = false;
                JsonObject status = jsonObject.getAsJsonObject("status");
                if (status.isJsonNull()) {
                    return;
                }

                JsonElement msg = status.get("msg");
                if (msg.isJsonNull()) {
                    return;
                }

                String popMessage = msg.getAsString();

                if (confirmBookingStatus) {
                    showAlterDialog(popMessage, getString(R.string.booking_process_promo_code_invalid_dialog_title),
                            getString(R.string.booking_process_promo_code_invalid_dialog_positive_button_title),
                            getString(R.string.booking_process_promo_code_invalid_dialog_negative_button_title),
                            new DialogInterface.OnClickListener() {//删除促销代码，重新去提交
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the code, deal and verification before resubmitting,
                                    // so confirmBooking skips the promo step this time.
                                    bookingDetailsBean.setPromotionCode(null);
                                    bookingDetailsBean.setData_id(null);
                                    viewHolder.dealSlideAdapter.setSeleted("+");
                                    viewHolder.setPromoCodeBanner(null, null, 0);
                                    promoCodeCheckedAndValid = false;
                                    confirmBooking();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                // 顶部提示Toast显示
                viewHolder.setPromoCodeBanner(popMessage, bookingDetailsBean.getPromotionCode(), -1);
                viewHolder.showTopToast(popMessage);
            }
        } else if (api_name.equalsIgnoreCase("api_Restaurants_Get_confirm_option")) {

            // *--------------- 确认选项 TermsList ---------------*
            termsArray = new ArrayList<>();
            // termsArray is replaced on every reply, so earlier terms are dropped. An empty or
            // unparsable reply leaves it empty and the terms layout untouched, while the agreement
            // is set even when null.
            if (!TextUtils.isEmpty(response)) {

                AldanoTermBean termBean = null;
                try {
                    termBean = JsonUtils.fromJson(response, AldanoTermBean.class);
                } catch (Exception e) {
                    LogUtils.exception(response, e);
                }

                if (termBean != null) {
                    termsArray.addAll(termBean.getReturnObjet());
                    agreementBean = termBean.getAgreement();
                }

            }
            if (termsArray.size() > 0) {
                viewHolder.inflaterTermsLayout(termsArray);
                checkTermsCheckStatusAndSetConfirmButton();
            }
            viewHolder.setAgreementLayout(agreementBean);

        } else if (api_name.equalsIgnoreCase("api_Restaurants_List")) {//餐厅的备注信息...

            // *--------------- 餐厅NoTE(餐厅类) ---------------*
            if (!TextUtils.isEmpty(response)) {
                // Restaurant detail reply, either a real one or the synthetic one posted from
                // onCreate.
                try {
                    returnArrayBean = JsonUtils.fromJson(response, RestaurantDetailBean.class).getReturnObject();
                } catch (Exception e) {
                    LogUtils.exception(response, e);
                }
                if (returnArrayBean != null) {
                    String note = returnArrayBean.getNote();
                    if (!TextUtils.isEmpty(note)) {
                        // The note is HTML and is shown in a web view; its section is hidden when
                        // there is no note.
                        viewHolder.noteWebView.loadData(note, "text/html; charset=utf-8", "UTF-8");
                        findViewById(R.id.activity_booking_process_note_section_linearlayout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.activity_booking_process_note_section_linearlayout).setVisibility(View.GONE);
                    }

                    String disabled_special_note = returnArrayBean.getDisabled_special_note();
                    // Special requests disabled: the field stops taking focus and, when the
                    // restaurant gives a replacement note, shows it in grey instead.
                    if (!TextUtils.isEmpty(disabled_special_note) && disabled_special_note.equalsIgnoreCase("1")) {//特殊要求禁用
                        viewHolder.specialRequestEditText.setCursorVisible(false);
                        viewHolder.specialRequestEditText.setFocusable(false);
                        viewHolder.specialRequestEditText.setFocusableInTouchMode(false);
                        noDinerComments = returnArrayBean.getNo_diner_comments();
                        if (!TextUtils.isEmpty(noDinerComments)) {
                            viewHolder.specialRequestEditText.setText(noDinerComments);
                            viewHolder.specialRequestEditText.setTextColor(getResources().getColor(R.color.aldanoLightGrey));
                        }
                    }

                    String minPartySize = returnArrayBean.getMin_party_size();
                    String allowChildren = returnArrayBean.getAllow_children();

                    Integer minPartySize_int = 0;
                    Integer maxPartySize_int = 0;
                    Integer adults_int = 0;
                    Integer children_int = 0;

                    // One try covers all four parses, so a failure leaves that value and every
                    // later one at 0. Example: an unparsable maximum leaves both maximum and
                    // minimum at 0, so any party larger than zero is reset to 2 adults and 0
                    // children below.
                    try {
                        adults_int = Integer.valueOf(bookingDetailsBean.getAdults());
                        children_int = Integer.valueOf(bookingDetailsBean.getChildren());
                        maxPartySize_int = Integer.valueOf(returnArrayBean.getMax_party_size());//人数
                        minPartySize_int = Integer.valueOf(returnArrayBean.getMin_party_size());//人数
                    } catch (NumberFormatException e) {
                        LogUtils.exception(e);
                    }

                    // children_int keeps the old count after this reset, so the size checks below
                    // still include the removed children.
                    if (allowChildren.equalsIgnoreCase("0") && children_int > 0) {
                        bookingDetailsBean.setChildren(0 + "");
                        showToast(getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
                    }

                    // A party over the maximum is reset. It becomes 2 adults when no minimum
                    // exists, otherwise the raw minimum string. For example, max 10 and no
                    // minimum with 8+4 gives 2 adults and 0 children.
                    if ((adults_int + children_int) > maxPartySize_int) {
                        if (minPartySize_int == 0) {
                            bookingDetailsBean.setAdults("2");
                        } else {
                            bookingDetailsBean.setAdults(minPartySize);
                        }
                        bookingDetailsBean.setChildren("0");
                    }
                    // A party below the minimum becomes the minimum in adults. Example: minimum 4
                    // with 1 adult and 1 child gives 4 adults and 0 children.
                    if ((adults_int + children_int) < minPartySize_int) {
                        bookingDetailsBean.setAdults(minPartySize);
                        bookingDetailsBean.setChildren("0");
                    }

                    // The labels are refreshed with the adjusted counts. The conditions, deals and
                    // calendar requests then go out for them, and all three are started only from
                    // this reply.
                    viewHolder.groupChildrenTextView.setText(getChildrenNumberString());
                    viewHolder.groupAdultsTextView.setText(getAdultsNumberString());
                    requestCheckConditions();

                    String uid = bookingDetailsBean.getRestaurantUID();
                    long rez_time = bookingDetailsBean.getBookingDate();
                    String adults_ = bookingDetailsBean.getAdults();

                    requestDeals(uid, rez_time, adults_);
                    getCalendarInfoData();

                    String is_new_quotas = returnArrayBean.getIs_new_quotas();
                    // The book-for-others control is shown only when is_new_quotas is "1".
                    if (TextUtils.equals("1", is_new_quotas)) {
                        viewHolder.bookForOtherAndRemoveOtherTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.bookForOtherAndRemoveOtherTextView.setVisibility(View.GONE);
                    }

                }
            }

        } else if (api_name.equalsIgnoreCase("api_Bookings_Cancel")) {
            // Tracked with status 2 before the reply is checked. The result 103 and the
            // "reservation_cancel" broadcast follow only for a non-empty reply.
            dismissBaseDialog();
            mixpanelTrackingReservationSuccess(bookingDetailsBean.getBookingID(), 2);
            if (!TextUtils.isEmpty(response)) {
                setResult(103);
                sendBroadcast(new Intent("reservation_cancel"));
                finish();
            }
        } else if (api_name.equalsIgnoreCase("api_Bookings_Edit")) {
            // Edit reply: it is tracked as status 1, and a non-empty reply closes the screen with
            // result 104.
            dismissBaseDialog();
            mixpanelTrackingReservationSuccess(bookingDetailsBean.getBookingID(), 1);
            if (!TextUtils.isEmpty(response)) {
                setResult(104);
                finish();
            }
        } else if (api_name.equalsIgnoreCase("api_Bookings_Calendar_info")) {

            //  * ---------------日历信息---------------*
            if (!TextUtils.isEmpty(response)) {

                // Calendar reply for the requested two months. Each day key is kept, its status
                // copied, and "<br>" in the note turned into a newline for plain text; the map is
                // stored for the modify-time screen.
                AldanoCalendarInfoResponseBean bean = null;
                try {
                    bean = JsonUtils.fromJson(response, AldanoCalendarInfoResponseBean.class);
                } catch (JsonParseException e) {
                    LogUtils.exception(response, e);
                }
                if (bean != null && bean.getCODE() != null && "A120".equalsIgnoreCase(bean.getCODE())) {
                    AldanoCalendarInfoResponseBean.ResponseData data = bean.getDATA();
                    if (data != null) {
                        bookingPreLoadingTimeBean.setHidePop(data.getHide_pop());
                        TreeMap<Long, AldanoCalendarInfoResponseBean.ResponseData.ItemBean> infoTreeMap = data.getResult();
                        if (infoTreeMap != null) {

                            bookingPreLoadingTimeBean.setHidePop(data.getHide_pop());
                            TreeMap<Long, AldanoCalendarInfo> calendarInfoTreeMap = new TreeMap<>();

                            for (Map.Entry<Long, AldanoCalendarInfoResponseBean.ResponseData.ItemBean> entry : infoTreeMap.entrySet()) {
                                AldanoCalendarInfo calendarInfo = new AldanoCalendarInfo();
                                calendarInfo.setStatus(entry.getValue().getStatus());

                                String note = entry.getValue().getNote();
                                if (!TextUtils.isEmpty(note)) {
                                    note = note.replace("<br>", "\n");
                                    calendarInfo.setNote(note);
                                }

                                calendarInfoTreeMap.put(entry.getKey(), calendarInfo);
                            }

                            bookingPreLoadingTimeBean.setCalendarInfo(calendarInfoTreeMap);
                        }

                    }

                }
            }
        } else if (api_name.equalsIgnoreCase("openapi_Dinercards_Get")) {

            // *--------------- 获取当前登录的用户信息, 如果成功，则需要赋值...---------------*
            dismissBaseDialog();
            // Diner cards reply. With status "0", the first card whose status is "1" becomes the
            // booker and the method returns. With no such card, a failed parse or an error status,
            // a logged-in user falls back to the login cache below.
            AldanoDinerDetailsResponseBean dinerDetailsResponseBean = null;
            try {
                JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoDinerDetailsResponseBean.class);
                dinerDetailsResponseBean = JsonUtils.fromJson(jsonObject, AldanoDinerDetailsResponseBean.class);
            } catch (Exception e) {
                LogUtils.exception(response, e);
            }
            if (dinerDetailsResponseBean != null && dinerDetailsResponseBean.getStatus() != null) {
                if ("0".equalsIgnoreCase(dinerDetailsResponseBean.getStatus().getCode())) {
                    List<AldanoDinerDetailsResponseBean.DinerDetails> diners = dinerDetailsResponseBean.getResult();
                    for (AldanoDinerDetailsResponseBean.DinerDetails dinerDetails : diners) {
                        if ("1".equalsIgnoreCase(dinerDetails.getStatus())) {//找到默认用户
                            this.bookerDetails = dinerDetails;//默认选中的用户

                            String titleIdString = "";
                            try {
                                // Titles 1 to 5 map to indexes 0 to 4. Anything else clears the
                                // title and leaves the index empty. Example: title "3" gives index
                                // "2".
                                int titleIndex = Integer.parseInt(bookerDetails.getTitle());
                                if (titleIndex <= 0 || titleIndex > 5) {
                                    bookerDetails.setTitle("");
                                } else {
                                    titleIndex -= 1;
                                    titleIdString = titleIndex + "";
                                }
                            } catch (Exception e) {
                                LogUtils.exception(e);
                                bookerDetails.setTitle("");
                            }
                            bookerDetails.setTitleIndex(titleIdString);
                            fillDinerDetails();
                            return;
                        }
                    }
                } else {
                    String msg = dinerDetailsResponseBean.getStatus().getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg, Toast.LENGTH_LONG);
                    }
                }
            }

            if (getUserLoginCache().isLogin()) {
                dinerDetailAssignLoginInfo();
            }

        } else if (api_name.equalsIgnoreCase("commerce_Bookings_Deals")) {

            // Deals reply. An empty or unparsable result hides the deals section and returns
            // without touching the selection. Otherwise the carousel data is replaced and the
            // prompts refreshed.
            BookingDealsBean dealsBean = null;
            try {
                dealsBean = JsonUtils.fromJson(response, BookingDealsBean.class);
            } catch (JsonParseException e) {
                LogUtils.exception(response, e);
            }

            if (dealsBean == null || dealsBean.getResult() == null || dealsBean.getResult().isEmpty()) {
                viewHolder.dealsLayout.setVisibility(View.GONE);
                return;
            } else {
                viewHolder.dealsLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.dealSlideAdapter.setData(dealsBean.getResult());

            notifyCardCardPrompt();
        } else if (api_name.equalsIgnoreCase("openapi_Bookings_Mobile_verify")) {
            // Mobile verify reply. need_otp "0" marks the phone verified and re-enters
            // confirmBooking. Any other value, or no DATA, opens the verification screen, whose
            // 1129 result retries the booking.
            dismissBaseDialog();
            try {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                AldanoBookMobileVerifyBean bean = JsonUtils.fromJson(response, AldanoBookMobileVerifyBean.class);
                if (bean == null) {
                    return;
                }

                if ("A120".equalsIgnoreCase(bean.getCODE())) {
                    AldanoBookMobileVerifyBean.DATABean data = bean.getDATA();
                    if (data != null && TextUtils.equals(data.getNeed_otp(), "0")) {
                        verifyPhoneNumberValid = true;
                        confirmBooking();
                    } else {
                        verifyPhoneNumberValid = false;
                        Intent verifyIntent = new Intent(mContext, AldanoBookingVerifyPhoneActivity.class);
                        verifyIntent.putExtra("restaurant_name_key", bookingDetailsBean.getRestaurantName());
                        verifyIntent.putExtra("restaurant_uid_key", bookingDetailsBean.getRestaurantUID());
                        verifyIntent.putExtra("phone_ccode_key", verifyPhoneCCode);
                        verifyIntent.putExtra("phone_number_key", verifyMobile);
                        verifyIntent.putExtra("email_key", verifyEmail);
                        // Sent in seconds, like every other time in these requests.
                        verifyIntent.putExtra("reservation_datetime_key", String.valueOf(bookingDetailsBean.getBookingDate() / 1000));
                        verifyIntent.putExtra("adults_key", bookingDetailsBean.getAdults());
                        verifyIntent.putExtra("children_key", bookingDetailsBean.getChildren());
                        startActivityForResult(verifyIntent, 0);
                    }
                } else {
                    ToastUtils.showToast(bean.getMESSAGE());
                }
            } catch (Exception e) {
                LogUtils.exception(response, e);
            }
        }
    }

    @Override
    public void onFailure(String api_name, VolleyError error) {
        // Every API shares this handler, so a failure in any request closes the loading dialog.
        handleRequestFailure(error);// 错误信息输出
        dismissBaseDialog();
    }

    /**
     * Handles a tap on a visible question, found by its position in cqAvaliLists.
     */
    @Override
    public void onCustomQuestionViewClick(View view, final int position) {
        // Guards against a stale position after the visible list was rebuilt.
        if (cqAvaliLists == null || cqAvaliLists.size() <= position) {
            return;
        }
        final AldanoCustomQuestionBean item = this.cqAvaliLists.get(position);
        String inputType = item.getInput_type();
        final List<String> answer_keyword = item.getAnswer_keyword();
        if (TextUtils.isEmpty(inputType)) {
            return;
        }
        // Select questions open a bottom sheet of answer keywords. Choosing one writes it into the
        // source tree by id, rebuilds the visible list from scratch so sub-questions triggered by
        // the new answer appear and others disappear, and refreshes the adapter.
        if (inputType.equalsIgnoreCase("select")) {
            if (answer_keyword == null || answer_keyword.size() <= 0) {
                return;
            }

            final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
            dialog.setContentView(R.layout.activity_booking_process_cq_st_lay);//selectLayout

            TextView headTitleTextView = dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_head_title_textview);
            String question_text = item.getQuestion_text();
            if (!TextUtils.isEmpty(question_text) && headTitleTextView != null) {
                headTitleTextView.setText(question_text);
            }
            TextView headCancelTextView = dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_head_cancel_textview);
            AldanoUtils.applyFont(mContext, R.font.opensans_bold, headCancelTextView, headTitleTextView);
            if (headCancelTextView != null) {
                headCancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            ListView peopleNumberListView = dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_listview);

            if (peopleNumberListView != null) {
                peopleNumberListView.setAdapter(new AldanoCustomQuestionSelectListAdapter(mContext, answer_keyword));
                peopleNumberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // This position is the row in the answer list, not the question's
                        // position.
                        int accessPositionIndex = position;
                        if (answer_keyword.size() > accessPositionIndex) {
                            String answerKeyword = answer_keyword.get(accessPositionIndex);
                            String id_question = item.getId();
                            setSelectedQuestionAnswer(id_question, answerKeyword, cqSrcLists);
                            cqAvaliLists.clear();
                            parseCustomQuestions("", null, cqSrcLists);
                            if (cqRcylAdapter != null) {
                                cqRcylAdapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    }
                });
            }

            try {
                // show() is wrapped so a failure to display the sheet is logged rather than
                // thrown.
                dialog.show();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        } else if (inputType.equalsIgnoreCase("checkbox")) {
            // Checkbox questions toggle between the first answer keyword and an empty answer.
            // Example: with keyword "yes", an unanswered box becomes "yes" and a second tap clears
            // it.
            if (answer_keyword != null && answer_keyword.size() > 0) {
                String selected_answer = item.getSelected_answer();
                String answerKeyword = answer_keyword.get(0);
                String id_question = item.getId();
                if (!TextUtils.isEmpty(selected_answer) && selected_answer.equalsIgnoreCase(answerKeyword)) {
                    setSelectedQuestionAnswer(id_question, "", cqSrcLists);
                } else {
                    setSelectedQuestionAnswer(id_question, answerKeyword, cqSrcLists);
                }
                cqAvaliLists.clear();
                parseCustomQuestions("", null, cqSrcLists);
                if (cqRcylAdapter != null) {
                    cqRcylAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Both number buttons share customQuestionNumberViewClick and differ only in the isAdd flag.
     */
    @Override
    public void onCustomQuestionNumberAddViewClick(View view, int position) {
        customQuestionNumberViewClick(view, position, true);
    }

    @Override
    public void onCustomQuestionNumberSubViewClick(View view, int position) {
        customQuestionNumberViewClick(view, position, false);
    }

    /**
     * 输入了促销码时，若已选中卡券且时间可用，询问保留哪一个
     *
     * @param dataId 卡券ID
     */
    private void promoOrVoucherJudge(final String dataId) {
        // A conflict exists only when a card with a discount is selected; any exception while
        // reading the selection counts as no conflict.
        boolean selectFromCardList = true;

        try {
            BookingDealsBean.BookingDealsResult selectedItem = viewHolder.dealSlideAdapter.getSelectedItem();
            selectFromCardList = selectedItem == null ? false : !TextUtils.isEmpty(selectedItem.getDiscount());
        } catch (Exception e) {
            selectFromCardList = false;
            LogUtils.exception(e);
        }

        // The user is asked only when the time is valid and such a card is selected. The positive
        // answer keeps the code and stores the returned card id in place of the deal; the negative
        // one drops the code and keeps the card. Without a conflict, the code and id are taken
        // directly.
        if (timeIsValid && selectFromCardList) {

            showAlterDialog(getString(R.string.activity_booking_process_vstitle), getString(R.string.activity_booking_process_vscontent), getString(R.string.activity_booking_process_vsok), getString(R.string.activity_booking_process_vsnot), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // setSeleted("+") is the call the code pairs with each change of data_id.
                    viewHolder.dealSlideAdapter.setSeleted("+");
                    bookingDetailsBean.setData_id(dataId);
                    dialog.dismiss();
                    notifyCardCardPrompt();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bookingDetailsBean.setPromotionCode(null);
                    viewHolder.setPromoCodeBanner(null, null, 0);
                    dialog.dismiss();
                    notifyCardCardPrompt();
                }
            });


        } else {
            viewHolder.dealSlideAdapter.setSeleted("+");
            bookingDetailsBean.setData_id(dataId);
            notifyCardCardPrompt();
        }
    }

    /**
     * Fills cqAvaliLists from cqSrcLists. The adapter and its three listeners are created once, on
     * the first non-empty list, and the recycler is made visible then. Later calls only notify the
     * existing adapter, which works because the list object is shared.
     */
    private void showCustomQuestions() {

        parseCustomQuestions("", null, cqSrcLists);

        if (cqAvaliLists.size() > 0) {
            if (cqRcylAdapter == null) {
                customQuestionRecyclerView.setVisibility(View.VISIBLE);
                cqRcylAdapter = new AldanoCustomQuestionRecyclerAdapter(mContext, cqAvaliLists);
                customQuestionRecyclerView.setAdapter(cqRcylAdapter);
                LinearLayoutManager managerCQ = new LinearLayoutManager(mContext);
                customQuestionRecyclerView.setLayoutManager(managerCQ);
                cqRcylAdapter.addCustomQuestionViewClickListener(this);
                cqRcylAdapter.addCustomQuestionNumberAddViewClickListener(this);
                cqRcylAdapter.addCustomQuestionNumberSubViewClickListener(this);
            }
            cqRcylAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first search by id, ignoring case. Within one list the scan stops at the first match,
     * but a match found inside a sub-list does not stop the scan of the enclosing list. An empty
     * id or a null list does nothing.
     */
    private void setSelectedQuestionAnswer(String id, String select_answer, List<AldanoCustomQuestionBean> data_) {
        if (TextUtils.isEmpty(id) || data_ == null) {
            return;
        }
        for (AldanoCustomQuestionBean item : data_) {
            if (item.getId().equalsIgnoreCase(id)) {
                item.setSelected_answer(select_answer);
                return;
            } else {
                List<AldanoCustomQuestionBean> sub_questions_data = item.getSub_questions();
                if (sub_questions_data != null && sub_questions_data.size() > 0) {
                    setSelectedQuestionAnswer(id, select_answer, sub_questions_data);
                }
            }
        }
    }

    /**
     * 递归收集需要显示的问题：顶层问题全部显示，子问题在父问题的已选答案触发时显示，并设置层级
     */
    private void parseCustomQuestions(String selected_answer_, AldanoCustomQuestionBean item_Pid, List<AldanoCustomQuestionBean> question_data) {

        // Stops on a null or empty list, which also ends the recursion at leaf questions.
        if (question_data == null || question_data.size() <= 0) {
            return;
        }

        for (AldanoCustomQuestionBean item : question_data) {

            // At the top level the answer argument is empty, so every question is added; indexOf
            // prevents duplicates when a list is parsed again.
            if (TextUtils.isEmpty(selected_answer_)) {
                if (this.cqAvaliLists.indexOf(item) == -1) {
                    this.cqAvaliLists.add(item);
                }
            } else {
                // In a sub-list, a question is shown only when its trigger equals the parent's
                // answer, ignoring case. Example: parent answer "Yes" and trigger "yes" show the
                // child; the parent's level goes from 0 to 1 and the child gets 2, and a triggered
                // grandchild would get 3.
                String parent_answer_trigger = item.getParent_answer_trigger();
                int pidLevel = item_Pid.getCustomQuestionLevel();
                int itemLevel = 0;

                if (!TextUtils.isEmpty(parent_answer_trigger) && parent_answer_trigger.equalsIgnoreCase(selected_answer_)) {

                    if (pidLevel == 0) {//第一次赋值,默认1级,子级为2级
                        item_Pid.setCustomQuestionLevel(1);//父元素=1
                        pidLevel = 1;
                    }

                    itemLevel = pidLevel + 1;
                    item.setCustomQuestionLevel(itemLevel);
                    if (this.cqAvaliLists.indexOf(item) == -1) {
                        this.cqAvaliLists.add(item);
                    }
                } else {
                    // A non-matching sibling resets a parent at level 1 back to 0, and the next
                    // matching sibling sets it to 1 again. The parent's final level therefore
                    // follows the last sibling checked.
                    if (pidLevel == 1) {
                        item_Pid.setCustomQuestionLevel(0);//父元素等于0
                    }
                    // 未被触发的子问题不显示，也不展开它的子问题
                    continue;
                }
            }

            // Recursion happens right after the question is added, so each shown sub-question
            // follows its parent in the visible list.
            String selected_answer = item.getSelected_answer();
            List<AldanoCustomQuestionBean> sub_questions = item.getSub_questions();
            if (!TextUtils.isEmpty(selected_answer) && sub_questions != null) {
                parseCustomQuestions(selected_answer, item, sub_questions);
            }
        }
    }

    /**
     * isAdd为添加
     */
    private void customQuestionNumberViewClick(View view, final int position, boolean isAdd) {
        // Guards against a stale position after the visible list was rebuilt.
        if (cqAvaliLists == null || cqAvaliLists.size() <= position) {
            return;
        }
        final AldanoCustomQuestionBean item = this.cqAvaliLists.get(position);
        String id_question = item.getId();
        final List<String> answer_keywords = item.getAnswer_keyword();
        if(answer_keywords == null || answer_keywords.size() <= 0){
            return;
        }

        // An unanswered counter starts from the first keyword, and an unparsable value counts as
        // 0. Adding has no upper bound and subtracting stops at 0. Example: no answer with keyword
        // "2" and add gives "3"; subtract at "0" keeps "0".
        String selected_answer = item.getSelected_answer();
        String answerKeyword = answer_keywords.get(0);
        selected_answer = TextUtils.isEmpty(selected_answer) ? answerKeyword : selected_answer;

        int selected_answer_number = 0;

        try {
            selected_answer_number = Integer.valueOf(selected_answer);
        } catch (Exception e) {
            selected_answer_number = 0;
            LogUtils.exception(selected_answer, e);
        }

        if (isAdd) {
            selected_answer_number += 1;
        } else if (selected_answer_number > 0) {
            selected_answer_number -= 1;
        }

        // The new count is written into the source tree and the visible list is rebuilt, since a
        // count can trigger sub-questions.
        setSelectedQuestionAnswer(id_question, String.valueOf(selected_answer_number), cqSrcLists);
        cqAvaliLists.clear();
        parseCustomQuestions("", null, cqSrcLists);
        if (cqRcylAdapter != null) {
            cqRcylAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据选中的卡券刷新提示、促销码与继续购买入口
     */
    private void notifyCardCardPrompt() {

        // First re-selects the carousel card matching data_id, then reads back whatever the
        // adapter reports as selected. With no deals loaded, none of the branches below runs and
        // nothing changes.
        BookingDealsBean.BookingDealsResult data = null;
        String data_id_notify = bookingDetailsBean.getData_id();

        if (!TextUtils.isEmpty(data_id_notify)) {
            try {
                viewHolder.dealSlideAdapter.setSeleted(data_id_notify);
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }

        data = viewHolder.dealSlideAdapter.getSelectedItem();

        boolean hasSelectedData = data != null;
        boolean hasDealsData =  viewHolder.dealSlideAdapter.getData().size() > 0;

        // No selection and no date: only the continue-purchase entry is hidden, without the
        // available-deals banner.
        if (hasDealsData && !hasSelectedData && bookingDetailsBean.getBookingDate() == 0) {
            // 有卡券但未选择, 且未选择日期
            viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);
        } else if (hasDealsData && !hasSelectedData) {
            // 有数据 但无选择
            viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);//关闭继续珍品购
            // No selection but a date: the banner tells the user that deals are available.
            viewHolder.showTimePromptBanner(null, getString(R.string.booking_process_avalible_deals), 0);
        } else if (hasDealsData){

            //选中 促销码 或者 Card. && 表示有卡券...
            if (!TextUtils.isEmpty(data.getPromo_code())) {
                //不是首次点击,显示提示文本...

                if(!isfirstCardChecked){
                    // A promo-code card shows the time banner in state 1 after the first
                    // interaction, then copies its code into the booking. The promo banner shows
                    // state 1 only when the code was already verified, else 0.
                    viewHolder.showTimePromptBanner(null, null, 1);
                }

                String discount = data.getPromo_code();
                bookingDetailsBean.setPromotionCode(discount);
                viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);//关闭继续珍品购
                viewHolder.setPromoCodeBanner(discount, discount, TextUtils.isEmpty(discount) ? 0: (promoCodeCheckedAndValid ? 1 : 0) );
            } else if (!TextUtils.isEmpty(data.getDiscount())) {
                // 采集Card Discount;
                viewHolder.confirmContinuePurchaseTextView.setVisibility(View.VISIBLE);//打开继续珍品购
                // A discount card clears any promotion code and shows the voucher banner with the
                // first word of its title.
                bookingDetailsBean.setPromotionCode(null);
                viewHolder.setPromoCodeBanner(null, null , 0);
                viewHolder.showTimePromptBanner(null, getString(R.string.booking_process_deals_voucher, data.getTitle().split(" ")[0]), 2);
            } else {
                viewHolder.confirmContinuePurchaseTextView.setVisibility(View.GONE);
                viewHolder.showTimePromptBanner(null, null, 0);
            }
        }
    }

    private void dateModify() {

        Intent intent = new Intent(this, AldanoModifyTimeActivity.class);
        // With no date yet, the current time converted to the city's local stamp is written into
        // the booking before the screen opens, and it stays in the bean even if the user backs
        // out. The screen reports back with result 1113, and the boolean promo_code_key is true
        // for new bookings only.
        long bookingDate = bookingDetailsBean.getBookingDate();
        if (bookingDate == 0) {
            long currentTimeStamp = System.currentTimeMillis();
            currentTimeStamp = DateTimeUtils.stampFromLocalTime(currentTimeStamp,
                    getAldanoCityCache().getCityTimezone());
            bookingDetailsBean.setBookingDate(currentTimeStamp);
        }
        intent.putExtra("booking_details_bean", bookingDetailsBean);
        intent.putExtra("booking_processs_preload_time", bookingPreLoadingTimeBean);
        intent.putExtra("promo_code_key", !isFromEditBooking);
        startActivityForResult(intent, 1126);
    }

    /**
     * 跳转卡券详情页
     */
    private void goDealDetails(BookingDealsBean.BookingDealsResult data) {
        // Launched with request 800; the screen's result 800 carries the chosen code, deal id and
        // time back to onActivityResult.
        Intent intent = new Intent(this, AldanoCardDealDetailsActivity.class);
        intent.putExtra("booking_details_bean", bookingDetailsBean);
        intent.putExtra(AldanoCardDealDetailsActivity.DATA_EXTRA, data);
        intent.putExtra(AldanoCardDealDetailsActivity.FLAG_FROM_BOOKING_PROCESS, true);
        startActivityForResult(intent, 800);
    }

    private void checkTermsCheckStatusAndSetConfirmButton() {
        // Only required terms that are unchecked and displayed for the current login state block
        // the button. With no terms loaded, the button is left as it is.
        if (termsArray != null && termsArray.size() > 0) {
            boolean requiredStatusCheckedAll = true;
            for (AldanoTermBean.BookingConfirmTermsBean item : termsArray) {
                if (item.isRequired() && !item.isChecked() && viewHolder.isNeedTermsDisplay(item.getLogin_show())) {
                    requiredStatusCheckedAll = false;
                }
            }
            if (requiredStatusCheckedAll) {
                viewHolder.confirmLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.aldanoYellow));
                viewHolder.confirmLinearLayout.setEnabled(true);
            } else {
                viewHolder.confirmLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.aldanoMiddleGray));
                viewHolder.confirmLinearLayout.setEnabled(false);
            }
        }
    }

    private void cancelReservation() {

        //  * ---------------确认取消预订---------------*
        showDialogWithMessage(mContext.getString(R.string.loading));
        // The loading dialog is closed by either the cancel reply or onFailure. Login token,
        // reservation id and country code are added only when present.
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        String login_token = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(login_token)) {
            hashMap.put("login_token", login_token);
        }
        String reservationID = bookingDetailsBean.getBookingID();
        if (!TextUtils.isEmpty(reservationID)) {
            hashMap.put("reservation_id", reservationID);
        }

        String countryCode = bookingDetailsBean.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            hashMap.put("country_code", countryCode);
        }

        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Bookings_Cancel", hashMap, this);
    }

    /**
     * Builds and sends the booking in a fixed order: diner fields, party and time, promotion code,
     * special request, mandatory questions, answers, terms, identifiers, phone verification, then
     * removal of empty values. Each failed check returns early. The promo and phone checks send a
     * request whose reply calls this method again, so every earlier step runs again on each retry.
     */
    private void confirmBooking() {

        // * --------------- 构造请求参数--------------*
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);

        // Guest path: the view holder validates the form first, and an invalid form stops the
        // booking.
        if (!getUserLoginCache().isLogin()) {
            if (!viewHolder.checkNoLoginDinerDetails()) {
                return;
            }

            // The title is sent only when a title button is selected; its array index is turned
            // into the server title.
            for (int i = 0; i < viewHolder.titleButtonArray.length; i++) {
                Button titleWithoutLoginButton = viewHolder.titleButtonArray[i];
                if (viewHolder.selectedTitleButton == titleWithoutLoginButton) {
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(String.valueOf(i));
                    hashMap.put("title", indexForEnglishTitle);
                    break;
                }
            }

            hashMap.put("forename", viewHolder.firstNameEditText.getText().toString());
            hashMap.put("surname", viewHolder.lastNameEditText.getText().toString());

            // A leading "+" is stripped from the area code. Example: "+12" is sent as "12".
            String areaCode = viewHolder.areaCodeEditText.getText().toString();
            if (areaCode.length() > 0 && areaCode.substring(0, 1).equalsIgnoreCase("+")) {
                areaCode = areaCode.substring(1, areaCode.length());
            }

            hashMap.put("phone_ccode", areaCode);

            hashMap.put("mobile", viewHolder.phoneNumberEditText.getText().toString());
            hashMap.put("email", viewHolder.emailEditText.getText().toString());

        } else {
            // * ---------------已登录, 使用预订人信息---------------*
            if (bookerDetails == null) {
                // A null booker stops the booking without a message; a failed booker check shows
                // its message instead.
                return;
            }

            String checkDinerResult = viewHolder.checkLoginDinerDetails(bookerDetails);
            if (!TextUtils.isEmpty(checkDinerResult)) {
                showToast(checkDinerResult, Toast.LENGTH_LONG);
                return;
            }

            if (bookOtherDinerInfoBean == null) {

                // Booking for oneself: the booker is the diner, with is_booked_by "0" and
                // is_myself "1". A stored title index is preferred; without one, the index is
                // derived from the title text.
                String titleIndex = bookerDetails.getTitleIndex();
                if (TextUtils.isEmpty(titleIndex)) {
                    String userTitleIndex = AldanoUserModel.getUserTitleIndex(bookerDetails.getTitle());
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(userTitleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("title", indexForEnglishTitle);
                    }
                } else {
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(titleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("title", indexForEnglishTitle);
                    }
                }
                hashMap.put("forename", bookerDetails.getForename());
                hashMap.put("surname", bookerDetails.getSurname());
                hashMap.put("phone_ccode", bookerDetails.getPhone_ccode());
                hashMap.put("mobile", bookerDetails.getMobile());
                hashMap.put("email", bookerDetails.getEmail());

                hashMap.put("is_booked_by", "0");
                hashMap.put("is_myself", "1");
            } else {

                // Booking for another person: the other diner fills the diner fields and only
                // non-empty phone and email are added. The booker goes into the booked_* fields,
                // and is_booked_by becomes "1".
                String titleIndex = bookOtherDinerInfoBean.getTitleIndex();
                if (TextUtils.isEmpty(titleIndex)) {
                    String userTitleIndex = AldanoUserModel.getUserTitleIndex(bookOtherDinerInfoBean.getTitle());
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(userTitleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("title", indexForEnglishTitle);
                    }
                } else {
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(titleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("title", indexForEnglishTitle);
                    }
                }

                hashMap.put("forename", bookOtherDinerInfoBean.getFirstName());
                hashMap.put("surname", bookOtherDinerInfoBean.getLastName());
                hashMap.put("relationship", bookOtherDinerInfoBean.getRelationshipServer());
                String phone_ccode = bookOtherDinerInfoBean.getCountryCode();
                if (!TextUtils.isEmpty(phone_ccode)) {
                    // Same "+" stripping as for the guest area code.
                    hashMap.put("phone_ccode", phone_ccode.startsWith("+") ? phone_ccode.substring(1, phone_ccode.length()) : phone_ccode);
                }
                String mobile = bookOtherDinerInfoBean.getMobilePhoneStr();
                if (!TextUtils.isEmpty(mobile)) {
                    hashMap.put("mobile", mobile);
                }
                String email = bookOtherDinerInfoBean.getEmailStr();
                if (!TextUtils.isEmpty(email)) {
                    hashMap.put("email", email);
                }

                hashMap.put("is_booked_by", "1");
                hashMap.put("is_myself", "0");

                //为他人预订时, 将预订人信息填充到 booked_* 参数
                titleIndex = bookerDetails.getTitleIndex();
                // The booker's title is resolved the same way as the diner's, but sent as
                // booked_salutation.
                if (TextUtils.isEmpty(titleIndex)) {
                    String userTitleIndex = AldanoUserModel.getUserTitleIndex(bookerDetails.getTitle());
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(userTitleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("booked_salutation", indexForEnglishTitle);
                    }
                } else {
                    String indexForEnglishTitle = AldanoUserModel.getIndexForEnglishTitle(titleIndex);
                    if (!TextUtils.isEmpty(indexForEnglishTitle)) {
                        hashMap.put("booked_salutation", indexForEnglishTitle);
                    }
                }

                hashMap.put("booked_forename", bookerDetails.getForename());
                hashMap.put("booked_surname", bookerDetails.getSurname());

                hashMap.put("booked_phone_ccode", bookerDetails.getPhone_ccode());
                hashMap.put("booked_mobile", bookerDetails.getMobile());
                hashMap.put("booked_email", bookerDetails.getEmail());
            }
        }

        hashMap.put("adults", bookingDetailsBean.getAdults());
        hashMap.put("children", bookingDetailsBean.getChildren());
        // Date in seconds. With no date this is "0", which is not empty and so survives the
        // clean-up below.
        hashMap.put("reservationDateTime", bookingDetailsBean.getBookingDate() / 1000 + "");

        // * --------------- promo Code--------------*
        if (!TextUtils.isEmpty(bookingDetailsBean.getPromotionCode())) {

            // An unverified code sends the check first and returns; the valid reply calls
            // confirmBooking again because confirmBookingStatus is set. A verified code is
            // URL-encoded here.
            if (promoCodeCheckedAndValid) {
                try {
                    hashMap.put("promotion_code", URLEncoder.encode(bookingDetailsBean.getPromotionCode(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.exception(e);
                }
            } else {
                // 促销码尚未校验, 先校验
                verifyPromoCode();
                return;
            }
        }

        // // * ---------------特殊需求---------------*
        String special_request = viewHolder.specialRequestEditText.getText().toString();
        // 有 noDinerComments 时不传
        if (TextUtils.isEmpty(noDinerComments) && !TextUtils.isEmpty(special_request)) {
            // The special request is skipped whenever the restaurant has replaced it with its own
            // note.
            hashMap.put("special_request", special_request);
        }

        // * --------------- 判断必选问题是否都已回答--------------*
        if (!checkSelectedAllMandatoryCQ()) {
            // A mandatory visible question without an answer stops the booking with an alert.
            showAlterDialog(null, mContext.getString(R.string.booking_process_mandatory_cq_alter), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null);
            return;
        }

        // * --------------- 已选答案--------------*
        String selectedCQString = getSelectedCQString();
        // Answers are sent as built here, while requestCheckConditions URL-encodes the same
        // string.
        if (!TextUtils.isEmpty(selectedCQString)) {
            hashMap.put("selected_answers", selectedCQString);
        }

        //  * --------------- 条款--------------*
        if (termsArray != null && termsArray.size() > 0) {
            // 弹框提示...

            for (AldanoTermBean.BookingConfirmTermsBean item : termsArray) {
                // The first required, unchecked, displayed term stops the booking, showing its
                // alert when it has one and returning without a message when not. Every other
                // displayed term with a name is sent under that name as "1" or "0"; terms that are
                // not displayed are not sent.
                boolean isNeedTermsDisplay = viewHolder.isNeedTermsDisplay(item.getLogin_show());
                if (item.isRequired() && !item.isChecked() && isNeedTermsDisplay) {
                    // return and display...
                    String alert = item.getAlert();
                    if (!TextUtils.isEmpty(alert)) {
                        showAlterDialog(null, alert,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);

                    }
                    return;
                } else if (isNeedTermsDisplay) {
                    String name = item.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (item.isChecked()) {
                            hashMap.put(name, "1");
                        } else {
                            hashMap.put(name, "0");
                        }
                    }
                }
            }
        }

        // Restaurant name, user UID and restaurant UID are added only when present.
        String restaurantName = bookingDetailsBean.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            hashMap.put("restaurantName", restaurantName);
        }

        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
            hashMap.put("uid", uid);
        }

        String restaurantUID = bookingDetailsBean.getRestaurantUID();
        if (!TextUtils.isEmpty(restaurantUID)) {
            hashMap.put("restaurantUID", restaurantUID);
        }

        // The loading dialog is shown before the phone check; when that check sends a request, its
        // reply closes the dialog.
        showDialogWithMessage(getString(R.string.loading));

        // When logged in, the booker's phone and email are checked even when booking for another
        // diner. For a guest, the values come from the map built above.
        String verify_phoneCCode = getUserLoginCache().isLogin() ? bookerDetails.getPhone_ccode() : hashMap.get("phone_ccode");
        String verify_mobile = getUserLoginCache().isLogin() ? bookerDetails.getMobile() : hashMap.get("mobile");
        String email = getUserLoginCache().isLogin() ? bookerDetails.getEmail() : hashMap.get("email");

        // 需要手机验证时先走验证流程
        if (!checkVerifyPhone(verify_phoneCCode, verify_mobile, email)) {
            // false means a verify request is under way; its reply resumes the booking.
            return;
        }

        // Drops every entry with a null or empty value, such as an unselected title or a blank
        // field, before sending.
        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            if (TextUtils.isEmpty(next.getValue())) {
                iterator.remove();
            }
        }

        // An edit posts to the edit API with the reservation id; a new booking posts to the create
        // API. Both replies are handled in onSuccess.
        if (isFromEditBooking) {
            //更新预订
            String reservation_id = bookingDetailsBean.getBookingID();
            if (!TextUtils.isEmpty(reservation_id)) {
                hashMap.put("reservation_id", reservation_id);
            }
            AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Bookings_Edit", hashMap, this);
        } else {
            AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Bookings_Create", hashMap, this);
        }
    }

    private String getSelectedCQString() {

        // Builds a JSON-like object from the answered questions. For example, answers "a" for q1
        // and "2" for q2 give {"q1":"a","q2":"2"}. Values are escaped.
        if (cqAvaliLists == null || cqAvaliLists.size() <= 0) {
            return "";
        }

        // Only visible questions count, so answers to hidden sub-questions are left out. Ids are
        // written as they are.
        StringBuilder selectedCQStringBuilder = new StringBuilder();
        selectedCQStringBuilder.append("{");
        for (AldanoCustomQuestionBean item : cqAvaliLists) {
            String selected_answer = item.getSelected_answer();
            if (TextUtils.isEmpty(selected_answer)) {
                continue;
            }
            // Each pair ends with a comma, and the last one is cut off below.
            selectedCQStringBuilder.append("\"" + item.getId() + "\":\"" + selected_answer.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\",");
        }

        // When no question is answered, only "{" is left, which yields an empty string rather than
        // "{}".
        if (selectedCQStringBuilder.toString().equals("{")) {
            return "";
        }

        return selectedCQStringBuilder.substring(0, selectedCQStringBuilder.length() - 1) + "}";
    }

    /**
     * @return 必选问题是否都已回答
     */
    private boolean checkSelectedAllMandatoryCQ() {
        // Mandatory is the string "1". Only visible questions are checked, so a mandatory
        // sub-question whose trigger is not met does not block.
        if (cqAvaliLists != null && cqAvaliLists.size() > 0) {
            for (AldanoCustomQuestionBean item : cqAvaliLists) {
                String displayMandatory = item.getMandatory();
                String selected_answer = item.getSelected_answer();
                if (!TextUtils.isEmpty(displayMandatory) && displayMandatory.equalsIgnoreCase("1") && TextUtils.isEmpty(selected_answer)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestConfirmOptions() {
        // The login token is sent only when logged in, and uid here carries the restaurant's UID.
        // The reply fills the terms list.
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        String login_token = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(login_token)) {
            hashMap.put("login_token", login_token);
        }
        String restaurantUID = bookingDetailsBean.getRestaurantUID();
        hashMap.put("uid", restaurantUID);
        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_confirm_option", hashMap, this);
    }

    /**
     * 此接口获取餐厅数据
     */
    private void requestRestaurantDetail() {
        // The restaurant id is appended to the configured URL as a path segment and also sent as
        // rid. With no URL configured, no request is sent, so the party checks and the conditions,
        // deals and calendar requests that its reply starts do not happen.
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        String restaurantID = bookingDetailsBean.getRestaurantUID();
        hashMap.put("rid", restaurantID); // rid

        String country_code = bookingDetailsBean.getCountryCode();
        if (!TextUtils.isEmpty(country_code)) {
            hashMap.put("country_code", country_code);
        }

        String url = getAldanoCityCache().getAPIURLWithAPIName("api_Restaurants_List");
        if (!TextUtils.isEmpty(url)) {
            url = url + "/" + restaurantID;
            AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_List", url, hashMap, this);
        }
    }

    private void requestDeals(String restaurantUID, long rez_time, String adults) {

        // 编辑预订时不请求卡券
        if(isFromEditBooking) return;

        // Needs a restaurant UID. The date goes as seconds only when set, and adults only when
        // non-empty. A loading dialog is shown for the request.
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(this);
        if (TextUtils.isEmpty(restaurantUID)) {
            return;
        }
        hashMap.put("ruid", restaurantUID);

        if (rez_time != 0) {
            String paramVendorSubType = Long.toString(rez_time / 1000);
            hashMap.put("date_time", paramVendorSubType);
        }

        if (!TextUtils.isEmpty(adults)) {
            hashMap.put("adults", adults);
        }

        showDialogWithMessage(getString(R.string.loading));

        AldanoHTTPRequestHelper.getInstance().get(mContext, "commerce_Bookings_Deals", hashMap, this);
    }

    /**
     * 校验当前人数与时间的预订条件
     */
    final void requestCheckConditions() {

        showDialogWithMessage(mContext.getString(R.string.loading));

        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        // Sends the current party, the time in seconds ("0" without a date), restaurant, country,
        // user and URL-encoded answers, plus the reservation ids in edit mode.
        String adults = bookingDetailsBean.getAdults(); // 服务端属性是数字
        if (!TextUtils.isEmpty(adults)) {
            hashMap.put("adults", adults);
        }
        String children = bookingDetailsBean.getChildren();
        if (!TextUtils.isEmpty(children)) {
            hashMap.put("children", children);
        }

        long reservationDateTime = bookingDetailsBean.getBookingDate();
        reservationDateTime = reservationDateTime == 0 ? 0 : reservationDateTime / 1000;
        hashMap.put("reservationDateTime", String.valueOf(reservationDateTime));

        String restaurantUID = bookingDetailsBean.getRestaurantUID();
        hashMap.put("restaurantUID", restaurantUID);

        String country_code = bookingDetailsBean.getCountryCode();
        if (!TextUtils.isEmpty(country_code)) {
            hashMap.put("country_code", country_code);
        }

        // * --------------- 绑定User信息...--------------*
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
            hashMap.put("uid", uid);
        }

        // * --------------- 已选答案--------------*
        String selectedCQString = getSelectedCQString();
        if (!TextUtils.isEmpty(selectedCQString)) {
            try {
                hashMap.put("selected_answers", URLEncoder.encode(selectedCQString, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.exception(e);
            }
        }

        // * --------------- 编辑预订时绑定预订信息--------------*
        if (isFromEditBooking) {
            String bookingID = bookingDetailsBean.getBookingID();
            if (!TextUtils.isEmpty(bookingID)) {
                hashMap.put("reservation_id", bookingID);
            }
            String ewuid = bookingDetailsBean.getReservationID();
            if (!TextUtils.isEmpty(ewuid)) {
                hashMap.put("ExistingReservationID", ewuid);
                hashMap.put("rez_id", ewuid);
            }
        }

        // 清空自定义问题, 等待接口返回后重新显示
        if (cqSrcLists != null && cqSrcLists.size() > 0) {
            // Both lists are emptied before the request, so the reply's questions replace them. In
            // edit mode cqSrcLists can be the bean's own customer_questions list, which this
            // clears as well.
            cqSrcLists.clear();
        }
        if (cqAvaliLists != null && cqAvaliLists.size() > 0) {
            cqAvaliLists.clear();
        }
        if (cqRcylAdapter != null) {
            cqRcylAdapter.notifyDataSetChanged();
        }
        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Bookings_Check_conditions", hashMap, this);

    }

    /**
     * Called from onCreate before isFromEditBooking is read from the intent, so that first call
     * never wires the menu item. Only the second call, from initViews, which happens when an edit
     * booking has a reservation id, sets the update text and listener.
     */
    private void initTitle(String title) {

        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        navigationImageView.setOnClickListener(this);
        navigationImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.activity_search_result_filter_back_black));

        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(R.string.activity_booking_process_title);
        } else {
            titleTextView.setText(title);
        }

        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setPadding(ViewUtils.dp2Px(mContext, 36), 0, 0, 0);

        if (isFromEditBooking) {
            TextView menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
            menuTextView.setText(R.string.booking_process_update_done);//更新预订
            menuTextView.setOnClickListener(this);
        }
    }

    /**
     * Creates viewHolder, then fills the header, party counts, booker section and promo banner.
     * Edit mode swaps the confirm bar for cancel and update buttons, hides promo entry and deals,
     * and restores the booking's questions and special request.
     */
    private void initViews() {

        if (isFromEditBooking) {
            String reservationID = bookingDetailsBean.getReservationID();
            if (!TextUtils.isEmpty(reservationID)) {
                String title = String.format(mContext.getString(R.string.booking_confirm_title), reservationID);//标题
                initTitle(title);
            }
        }

        viewHolder = new AldanoBookingProcessViewHolder(this);

        String restaurantLogoURL = bookingDetailsBean.getRestaurantLogoURL();//餐厅logo
        if (!TextUtils.isEmpty(restaurantLogoURL)) {
            ImageLoader.with(mContext)
                    .load(restaurantLogoURL)
                    .placeholder(R.drawable.grid_placeholder)
                    .into(viewHolder.restaurantLogoImageView);
        }

        String restaurantName = bookingDetailsBean.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            viewHolder.restaurantNameTextView.setText(restaurantName);
        }

        String restaurantAddress = bookingDetailsBean.getRestaurantAddress();
        if (!TextUtils.isEmpty(restaurantAddress)) {
            viewHolder.restaurantAddressTextView.setText(restaurantAddress);
        }

        viewHolder.groupAdultsTextView.setText(getAdultsNumberString());
        viewHolder.groupChildrenTextView.setText(getChildrenNumberString());

        setUserInfo();

        viewHolder.setPromoCodeBanner(bookingDetailsBean.getEvent_name(), bookingDetailsBean.getPromotionCode(), 0);//促销码

        if (isFromEditBooking) {
            viewHolder.promoCodeEditTextView.setVisibility(View.INVISIBLE);
            viewHolder.dealsLayout.setVisibility(View.GONE);
        }
        this.customQuestionRecyclerView = findViewById(R.id.activity_booking_process_special_request_cq_recyclerview);
        customQuestionRecyclerView.setNestedScrollingEnabled(false);//不需要嵌套滚动
        if (isFromEditBooking) {
            // In edit mode the booking's own questions are shown at once, before any
            // check-conditions reply replaces them.
            List<AldanoCustomQuestionBean> customer_questions_edit = this.bookingDetailsBean.getCustomer_questions();
            if (customer_questions_edit != null && customer_questions_edit.size() > 0) {
                cqSrcLists = customer_questions_edit;
                showCustomQuestions();
            }

        }

        if (isFromEditBooking) {
            String special_request = bookingDetailsBean.getSpecial_request();
            if (!TextUtils.isEmpty(special_request)) {
                viewHolder.specialRequestEditText.setText(special_request);
            }
        }
        //cancel_and_update_linearlayout
        LinearLayout cancelAndUpdateLinearLayout = findViewById(R.id.activity_booking_process_cancel_and_update_linearlayout);
        if (isFromEditBooking) {

            cancelAndUpdateLinearLayout.setVisibility(View.VISIBLE);//显示
            viewHolder.confirmLinearLayout.setVisibility(View.GONE);//不显示
            Button cancelButton = findViewById(R.id.activity_booking_process_cancel_button);
            cancelButton.setOnClickListener(this);
            AldanoUtils.applyFont(mContext, cancelButton, R.font.opensans_semibold);

            Button updateButton = findViewById(R.id.activity_booking_process_update_button);
            updateButton.setOnClickListener(this);
            AldanoUtils.applyFont(mContext, updateButton, R.font.montserrat_medium);

        }

        // Deal card taps go to onClick(View, int).
        viewHolder.dealSlideAdapter.setOnItemClickListener(this);
    }

    final void setUserInfo() {
        // Edit mode while logged in shows the booker section. As a guest, it hides login and fills
        // the guest form from the booking, selecting the title button whose index in
        // register_title matches the title, ignoring case. New bookings fill the booker only when
        // logged in.
        if (isFromEditBooking) {
            if (getUserLoginCache().isLogin()) {
                viewHolder.setBookerInfo(bookerDetails, bookOtherDinerInfoBean);


            } else {
                viewHolder.loginButton.setVisibility(View.GONE);
                viewHolder.loginNoteTextView.setVisibility(View.GONE);

                String title = bookingDetailsBean.getTitle();
                String[] registerTitle = mContext.getResources().getStringArray(R.array.register_title);
                for (int i = 0; i < registerTitle.length; i++) {
                    String titleOption = registerTitle[i];//获取到的字符串

                    if (title != null && title.equalsIgnoreCase(titleOption) && viewHolder.titleButtonArray.length > i) {
                        viewHolder.selectedTitleButton = viewHolder.titleButtonArray[i];
                        viewHolder.setTitleButtonStyle(viewHolder.selectedTitleButton);
                    }
                }
                viewHolder.firstNameEditText.setText(bookingDetailsBean.getFirstName());
                viewHolder.lastNameEditText.setText(bookingDetailsBean.getLastName());
                // A "+" is prefixed for display; confirmBooking strips a leading "+" again.
                viewHolder.areaCodeEditText.setText("+" + bookingDetailsBean.getAreaCode());  //phone  country code
                viewHolder.phoneNumberEditText.setText(bookingDetailsBean.getPhoneNumber());
                viewHolder.emailEditText.setText(bookingDetailsBean.getEmail());
            }
        } else {
            if (getUserLoginCache().isLogin()) {
                fillDinerDetails();
            }
        }
    }

    /**
     * @return 成人人数的字符串
     */
    private String getAdultsNumberString() {
        // An unparsable count is repaired to "2" in the bean as a side effect. The plural label is
        // used above 1, so 0 and 1 both take the singular.
        int adultsNumber_int = 0;
        try {
            adultsNumber_int = Integer.valueOf(bookingDetailsBean.getAdults());
        } catch (NumberFormatException e) {
            LogUtils.exception(e);
            adultsNumber_int = 2;
            bookingDetailsBean.setAdults("2");
        }
        StringBuilder adultsSB = new StringBuilder();
        adultsSB.append(adultsNumber_int);
        adultsSB.append(" ");
        if (adultsNumber_int > 1) {
            adultsSB.append(mContext.getString(R.string.adults));
        } else {
            adultsSB.append(mContext.getString(R.string.adult));
        }
        return adultsSB.toString();
    }

    private String getChildrenNumberString() {
        // An unparsable count is repaired to "0" in the bean. Only exactly 1 takes the singular,
        // so 0 children shows the plural.
        int childrenNumber_int = 0;
        try {
            childrenNumber_int = Integer.valueOf(bookingDetailsBean.getChildren());
        } catch (NumberFormatException e) {
            LogUtils.exception(e);
            childrenNumber_int = 0;
            bookingDetailsBean.setChildren("0");
        }
        StringBuilder childrenSB = new StringBuilder();
        childrenSB.append(childrenNumber_int);
        childrenSB.append(" ");
        if (childrenNumber_int == 1) {
            childrenSB.append(mContext.getString(R.string.child));
        } else {
            childrenSB.append(mContext.getString(R.string.children));
        }
        return childrenSB.toString();
    }

    /**
     * 校验促销码
     */
    private void verifyPromoCode() {

        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        String email = bookerDetails == null ? null : bookerDetails.getEmail();
        // Falls back to the guest email field. viewHolder may still be null when onCreate calls
        // this, hence the extra check.
        if (TextUtils.isEmpty(email) && viewHolder != null && viewHolder.emailEditText != null) {
            email = viewHolder.emailEditText.getText().toString();
        }

        if (!TextUtils.isEmpty(email)) {
            hashMap.put("email", email);
        }

        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
            hashMap.put("uid", uid);
        }

        // user_id carries the login token, while uid carries the user UID.
        String login_token = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(login_token)) {
            hashMap.put("user_id", login_token);
        }

        String ruid = bookingDetailsBean.getRestaurantUID();
        hashMap.put("ruid", ruid);

        String rez_time = String.valueOf(bookingDetailsBean.getBookingDate() / 1000);
        hashMap.put("rez_time", rez_time);

        // * --------------- 不存在即不加--------------*
        String adults = bookingDetailsBean.getAdults();
        if (!TextUtils.isEmpty(adults)) {
            hashMap.put("adults", adults);
        }
        String children = bookingDetailsBean.getChildren();
        if (!TextUtils.isEmpty(children)) {
            hashMap.put("children", children);
        }

        // * --------------- add rez_id or cover params...--------------*
        if (isFromEditBooking) {
            // Edit mode adds the reservation id and edit flags, and, when the original bean
            // exists, its party and time.
            String rez_id = bookingDetailsBean.getReservationID();
            if (!TextUtils.isEmpty(rez_id)) {
                hashMap.put("rez_id", rez_id);
            }
            hashMap.put("type", "edit");
            hashMap.put("isedit", "1");
            if (old_bookingDetailsBean != null) {
                hashMap.put("child_old_cover", old_bookingDetailsBean.getChildren());
                hashMap.put("adults_old_cover", old_bookingDetailsBean.getAdults());
                hashMap.put("old_rez_time", String.valueOf(old_bookingDetailsBean.getBookingDate() / 1000));
            }

            // The later put of "cover" replaces this value, so the request carries only the total
            // number.
            hashMap.put("cover", bookingDetailsBean.getReservationCoverNumber() + "_" + bookingDetailsBean.getTotalNumber());
        }

        // * --------------- promo_code--------------*
        try {
            // The promotion code is URL-encoded as in confirmBooking, and operation "check" asks
            // for validation only. The reply arrives as Promocode_Handle.
            hashMap.put("promotion_code", URLEncoder.encode(bookingDetailsBean.getPromotionCode(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.exception(e);
        }
        hashMap.put("cover", "" + bookingDetailsBean.getTotalNumber());
        hashMap.put("operation", "check");

        showDialogWithMessage(mContext.getString(R.string.loading));

        AldanoHTTPRequestHelper.getInstance().post(mContext, "Promocode_Handle", hashMap, this);
    }

    /**
     * @param isAdults 成人还是小孩...
     */
    private void showGroupSelectBottomSheetDialog(final boolean isAdults) {
        peopleSelectBottomSheetDialog = new BottomSheetDialog(mContext);
        // Not cancelable, so only the cancel text or a row choice closes the sheet.
        peopleSelectBottomSheetDialog.setCancelable(false);
        peopleSelectBottomSheetDialog.setContentView(R.layout.activity_booking_process_pep_st);//selectLayout

        TextView headTitleTextView = peopleSelectBottomSheetDialog.findViewById(R.id.activity_booking_process_group_select_head_title_textview);


        if (headTitleTextView != null) {
            AldanoUtils.applyFont(mContext, headTitleTextView, R.font.opensans_bold);
            if (isAdults) {
                headTitleTextView.setText(mContext.getString(R.string.adults));
            } else {
                headTitleTextView.setText(mContext.getString(R.string.children));
            }
        }

        TextView headCancelTextView = peopleSelectBottomSheetDialog.findViewById(R.id.activity_booking_process_group_select_head_cancel_textview);
        if (headCancelTextView != null) {
            AldanoUtils.applyFont(mContext, headCancelTextView, R.font.opensans_bold);
            headCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    peopleSelectBottomSheetDialog.dismiss();
                }
            });
        }

        ListView peopleNumberListView = peopleSelectBottomSheetDialog.findViewById(R.id.activity_booking_process_group_select_listview);

        if (peopleNumberListView != null) {

            // Fallbacks for when parsing fails. One try covers all four values, so a failure keeps
            // the later ones at their defaults. A restaurant not yet loaded gives "0" strings,
            // which parse to 0 and replace the 1 and 20 defaults; those defaults apply only to
            // empty strings.
            int children = 0;
            int adults = 2;
            int maxPartySize = 20 ;
            int minPartySize = 1;

            try {
                adults = Integer.valueOf(bookingDetailsBean.getAdults());
                children = Integer.valueOf(bookingDetailsBean.getChildren());

                String sMinPatrtySize = returnArrayBean == null ? "0" : returnArrayBean.getMin_party_size();
                if (!TextUtils.isEmpty(sMinPatrtySize)) {
                    minPartySize = Integer.valueOf(sMinPatrtySize);
                }
                String sMaxPartySize = returnArrayBean == null ? "0" : returnArrayBean.getMax_party_size();
                if (!TextUtils.isEmpty(sMaxPartySize)) {
                    maxPartySize = Integer.valueOf(sMaxPartySize);
                }

            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }

            List<String> peopleNumbers = null;
            // The adult choices depend on the current children, and the child choices on the
            // current adults, both within the party limits.
            if (isAdults) {
                peopleNumbers = AldanoBookingModel.getInstance().getAvailableAdultsNumberList(children, maxPartySize, minPartySize);
                peopleNumberListView.setAdapter(new AldanoBookingProcessPeopleSelectAdapter(mContext, peopleNumbers));
            } else {
                peopleNumbers = AldanoBookingModel.getInstance().getAvailableChildrenNumberList(adults, maxPartySize, minPartySize);
                peopleNumberListView.setAdapter(new AldanoBookingProcessPeopleSelectAdapter(mContext, peopleNumbers));
            }

            peopleNumberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView itemPeopleNumberTextView = view.findViewById(R.id.activity_booking_process_people_number_textview);
                    if (itemPeopleNumberTextView != null) {
                        // Any row choice voids the promo verification and keeps the code on the
                        // banner with state 0, then stores the number and updates the label.
                        promoCodeCheckedAndValid = false;
                        viewHolder.setPromoCodeBanner(null, bookingDetailsBean.getPromotionCode(), 0);
                        CharSequence charSequence = itemPeopleNumberTextView.getText();
                        if (charSequence != null) {
                            String peopleNumber = charSequence.toString();
                            if (isAdults) {
                                String number = Integer.valueOf(peopleNumber).toString();
                                bookingDetailsBean.setAdults(number);
                                viewHolder.groupAdultsTextView.setText(getAdultsNumberString());
                            } else {
                                String number =  Integer.valueOf(peopleNumber).toString();
                                bookingDetailsBean.setChildren(number);
                                viewHolder.groupChildrenTextView.setText(getChildrenNumberString());
                            }
                        }
                    }
                    // Conditions and calendar are always requested again. A change of adults in a
                    // new booking also clears the deal and reloads deals, since deals are fetched
                    // for the adult count.
                    requestCheckConditions();
                    if (isAdults && !isFromEditBooking) {
                        bookingDetailsBean.setData_id(null);//调接口时刷新Cards数据
                        viewHolder.dealSlideAdapter.setSeleted("+");
                        String uid = bookingDetailsBean.getRestaurantUID();
                        long rez_time = bookingDetailsBean.getBookingDate();
                        String adults = bookingDetailsBean.getAdults();
                        requestDeals(uid, rez_time, adults);
                    }
                    getCalendarInfoData();
                    peopleSelectBottomSheetDialog.dismiss();
                }
            });
        }
        try {
            peopleSelectBottomSheetDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * @param startOfTodayBackend_ms 当天的时间（毫秒）, 推荐时间列表为秒值
     */
    private void setRecommendedTimeUI(long startOfTodayBackend_ms) {

        // Shows up to three slots. Each value is turned into milliseconds for formatting, and its
        // date reads as today when it falls on the day given by the reply.
        if (recommendTimeList.size() > 0) {
            viewHolder.recommendTimeLayout.setVisibility(View.VISIBLE);//推荐时间
            viewHolder.recommendTime1Layout.setVisibility(View.VISIBLE);//显示
            Long millis = recommendTimeList.get(0) * 1000;
            viewHolder.recommendTime1TextView.setText(formatTime(millis));
            viewHolder.recommendDate1TextView.setText(formatDate(startOfTodayBackend_ms, millis));

        } else {
            viewHolder.recommendTimeLayout.setVisibility(View.GONE);//推荐时间
            viewHolder.recommendTime1Layout.setVisibility(View.GONE);
        }

        if (recommendTimeList.size() > 1) {
            viewHolder.recommendTime2Layout.setVisibility(View.VISIBLE);//显示
            Long millis = recommendTimeList.get(1) * 1000;
            viewHolder.recommendTime2TextView.setText(formatTime(millis));
            viewHolder.recommendDate2TextView.setText(formatDate(startOfTodayBackend_ms, millis));
        } else {
            viewHolder.recommendTime2Layout.setVisibility(View.GONE);
        }

        if (recommendTimeList.size() > 2) {
            viewHolder.recommendTime3Layout.setVisibility(View.VISIBLE);//显示
            Long millis = recommendTimeList.get(2) * 1000;
            viewHolder.recommendTime3TextView.setText(formatTime(millis));
            viewHolder.recommendDate3TextView.setText(formatDate(startOfTodayBackend_ms, millis));
        } else {
            viewHolder.recommendTime3Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the "dd MMM" strings of both instants in the restaurant's timezone. Example: two
     * instants that both format as "05 Mar" give the localized today string; otherwise the slot's
     * own date is returned.
     */
    private String formatDate(long startOfTodayBackend_ms, long dateBackend_ms) {
        String countryCode = bookingDetailsBean.getCountryCode();

        String startOfTodayDate = DateTimeUtils.formatToDateString(mContext, startOfTodayBackend_ms, "dd MMM", getAldanoCityCache().getCityTimezone(countryCode));
        String dateDate = DateTimeUtils.formatToDateString(mContext, dateBackend_ms, "dd MMM", getAldanoCityCache().getCityTimezone(countryCode));

        if (!TextUtils.isEmpty(startOfTodayDate) && TextUtils.equals(startOfTodayDate, dateDate)) {
            return getString(R.string.today);
        }
        return dateDate;
    }

    /**
     * 12-hour time in the restaurant's timezone, for example "7:30 PM".
     */
    private String formatTime(Long recommendTime) {
        String countryCode = bookingDetailsBean.getCountryCode();
        return DateTimeUtils.formatToDateString(mContext, recommendTime, "h:mm a", getAldanoCityCache().getCityTimezone(countryCode));
    }

    /**
     * @param recommendBackend_ts 秒值...
     */
    private void recommendTimeClick(Long recommendBackend_ts, boolean isRecommended_day) {

        // Any time change voids the promo verification. Example: 1,800 seconds is stored as
        // 1,800,000 ms. With isRecommended_day true, conditions and deals are requested for the
        // new time, and 0 clears the date label.
        promoCodeCheckedAndValid = false;
        bookingDetailsBean.setBookingDate(recommendBackend_ts * 1000);

        if (isRecommended_day) {
            requestCheckConditions();
            requestDeals(bookingDetailsBean.getRestaurantUID(), recommendBackend_ts * 1000, bookingDetailsBean.getAdults());
        }

        if (recommendBackend_ts == 0) {
            viewHolder.groupDateTextView.setText(null);
        } else {
            String dateString = DateTimeUtils.formatToDateString2(mContext, bookingDetailsBean.getBookingDate(), getAldanoCityCache().getCityTimezone());
            viewHolder.groupDateTextView.setText(dateString);
        }
        // The label is reset to black and the recommendation row hidden whether or not requests
        // were sent.
        viewHolder.groupDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoBlack));
        viewHolder.recommendTimeLayout.setVisibility(View.GONE);
    }

    /**
     * 防止在3秒内连续点击
     *
     * @return 判断时间间隔
     */
    private boolean isCanClick() {
        // The first call always passes. Rejected calls do not move the stored time, so the window
        // counts from the last accepted click. Example: accepted at 0 s, rejected at 1 s, accepted
        // at 3.5 s. All confirm and update buttons share this one timer.
        long currentClickTime = System.currentTimeMillis();
        if (confirmButtonClickTime <= 0) {
            confirmButtonClickTime = currentClickTime;
            return true;
        }
        if (currentClickTime - confirmButtonClickTime < 3000) {
            return false;
        }
        confirmButtonClickTime = currentClickTime;
        return true;
    }

    private void getCalendarInfoData() {

        // Requests the current month and the next one, dated in the city's timezone.
        if (bookingDetailsBean == null) {
            return;
        }

        // Cleared first, so the time screen does not get old calendar data while the new request
        // runs.
        bookingPreLoadingTimeBean.setCalendarInfo(null);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // The start is day 1 of the current month without zero padding; for March it is
        // "<year>-3-1".
        String firstDate = String.format(Locale.US, "%d-%d-%d", year, (month + 1), 1);

        // December rolls over: month becomes -1 and the year increases, so month + 2 gives 1 and
        // the end date falls in January of the next year. In other months the end month is month +
        // 2, which is the next month counted from 1, and its last day comes from CalendarUtils.
        if (month == 11) {
            month -= 12;
            year++;
        }

        int dateCountPerMonth = CalendarUtils.getDaysInMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, (month + 2), dateCountPerMonth);

        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        if (!TextUtils.isEmpty(bookingDetailsBean.getBookingID())) {
            hashMap.put("reservation_id", bookingDetailsBean.getBookingID());
        }
        hashMap.put("rid", bookingDetailsBean.getRestaurantUID());
        String adults = bookingDetailsBean.getAdults();
        hashMap.put("adults", TextUtils.isEmpty(adults) ? "2" : adults);
        String children = bookingDetailsBean.getChildren();
        hashMap.put("children", TextUtils.isEmpty(children) ? "0" : children);

        hashMap.put("s_date", firstDate);
        hashMap.put("e_date", endDate);
        if (bookingDetailsBean.getCountryCode() != null) {
            hashMap.put("country_code", bookingDetailsBean.getCountryCode());
        }

        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Bookings_Calendar_info", hashMap, this);
    }

    /**
     * 获取当前默认Account
     */
    private void getDinerCards() {
        // Sends only when a user UID exists; the loading dialog shown here is closed by the reply.
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
            showDialogWithMessage(mContext.getString(R.string.loading));
            hashMap.put("user_id", uid);
            AldanoHTTPRequestHelper.getInstance().get(mContext, "openapi_Dinercards_Get", hashMap, this);
        }
    }

    /**
     * 刷新预订人信息
     */
    private void fillDinerDetails() {
        viewHolder.setBookerInfo(bookerDetails, bookOtherDinerInfoBean);
    }

    /**
     * 把预订人信息传入编辑页
     */
    private void goEditBookerDetailActivity() {
        // The edit screen's result, 114 or 115, replaces bookerDetails in onActivityResult.
        Intent intent = new Intent(mContext, AldanoEditDinerDetailsActivity.class);
        intent.putExtra("diner_details_bean", bookerDetails);
        startActivityForResult(intent, 0);
    }

    /**
     * 用当前登录用户信息填充 bookerDetails
     */
    private void dinerDetailAssignLoginInfo() {
        // Builds a new booker from the login cache. A numeric cached title is an index and is
        // turned into the title text. Otherwise the text is looked up for its index, and when no
        // index is found, title and index stay unset.
        bookerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();

        String userTitleIndex = getUserLoginCache().getTitle();
        if (AldanoUtils.isInt(userTitleIndex)) {
            String userTitle = AldanoUserModel.getUserTitle(mContext, userTitleIndex);
            bookerDetails.setTitle(userTitle);
            bookerDetails.setTitleIndex(userTitleIndex);
        }else{
            String index = AldanoUserModel.getMultilingualUserTitleIndex(mContext, userTitleIndex);
            if(!TextUtils.isEmpty(index)){
                bookerDetails.setTitle(userTitleIndex);
                bookerDetails.setTitleIndex(index);
            }
        }

        bookerDetails.setForename(getUserLoginCache().getForeName());
        bookerDetails.setSurname(getUserLoginCache().getSurName());
        bookerDetails.setPhone_ccode(getUserLoginCache().getCustomAreaCode());
        bookerDetails.setMobile(getUserLoginCache().getMobile());
        bookerDetails.setEmail(getUserLoginCache().getEmail());

        fillDinerDetails();
    }

    private void initAdults() {
        // A party of 0 adults and 0 children becomes 2 adults. An unparsable adult or child count
        // also sets 2 adults and leaves children as they were.
        try {
            int adults_ = Integer.valueOf(bookingDetailsBean.getAdults());
            int children_ = Integer.valueOf(bookingDetailsBean.getChildren());

            if (adults_ == 0 && children_ == 0) {
                bookingDetailsBean.setAdults("2");
            }
        } catch (NumberFormatException e) {
            LogUtils.exception(e);
            bookingDetailsBean.setAdults("2");
        }
    }

    public boolean isFromEditBooking() {
        return isFromEditBooking;
    }

    public AldanoDinerDetailsResponseBean.DinerDetails getBookerDetails() {
        // Never returns null: a null booker yields a new empty object.
        return bookerDetails == null ? new AldanoDinerDetailsResponseBean.DinerDetails() : bookerDetails;
    }

    /**
     * @param reservationStatus 0 新建, 1 修改, 2 取消
     */
    private void mixpanelTrackingReservationSuccess(String bookingId, int reservationStatus) {
        // Reports a reservation event with booking id, restaurant, time in seconds, party, code
        // and notes. It also updates the people properties for the last reservation and the yearly
        // count.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(bookingId)) {
            hashMap.put("booking_id", bookingId);
        }

        String restaurantUID = bookingDetailsBean.getRestaurantUID();
        if (!TextUtils.isEmpty(restaurantUID)) {
            hashMap.put("restaurantuid", restaurantUID);
            /* 最后一次预订的餐厅 */
            Tracking.addPeopleProperty("last_reservation", restaurantUID);
        }

        /* 预订的时刻 */
        hashMap.put("rez_time", bookingDetailsBean.getBookingDate() / 1000);

        // The yearly count goes up by 1 for a new booking, down by 1 for a cancel, and stays the
        // same for an edit, then is written back to the login cache. Example: "4" becomes "5"
        // after a new booking. An unparsable cached count skips the count, but the event is still
        // reported.
        int year_reservationNumber = 0;
        try {
            year_reservationNumber = Integer.valueOf(getUserLoginCache().getYearReservations());
            if (reservationStatus == 0) {
                hashMap.put("reservation_status", "New");
                year_reservationNumber = Integer.valueOf(getUserLoginCache().getYearReservations()) + 1;
            } else if (reservationStatus == 1) {
                hashMap.put("reservation_status", "Edit");
            } else if (reservationStatus == 2) {
                hashMap.put("reservation_status", "Cancel");
                year_reservationNumber = Integer.valueOf(getUserLoginCache().getYearReservations()) - 1;
            }
            getUserLoginCache().setYearReservations(String.valueOf(year_reservationNumber));

            /* 当年预订的次数 */
            Tracking.addPeopleProperty("reservation_number", year_reservationNumber);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String adult = bookingDetailsBean.getAdults();
        if (!TextUtils.isEmpty(adult)) {
            hashMap.put("adult", adult);
        }

        String children = bookingDetailsBean.getChildren();
        if (!TextUtils.isEmpty(children)) {
            hashMap.put("children", children);
        }

        String promotion_Code = bookingDetailsBean.getPromotionCode();
        if (!TextUtils.isEmpty(promotion_Code)) {
            hashMap.put("promotion_code", promotion_Code);
        }

        String special_request = viewHolder.specialRequestEditText.getText().toString();

        if (TextUtils.isEmpty(noDinerComments) && !TextUtils.isEmpty(special_request)) {
            hashMap.put("notes", special_request);
        }

        Tracking.report("Reservation_Success", hashMap);

        /* 最后一次预订的日期 */
        Tracking.addPeopleProperty("last_reservation_date", bookingDetailsBean.getBookingDate() / 1000);
    }

    private boolean checkVerifyPhone(String verify_phoneCCode, String verify_mobile, String email) {
        // A changed country code or number resets verification and caches the new values; the
        // email is cached only on such a change.
        if (!TextUtils.equals(verify_phoneCCode, verifyPhoneCCode) || !TextUtils.equals(verify_mobile, verifyMobile)) {
            verifyPhoneCCode = verify_phoneCCode;
            verifyMobile = verify_mobile;
            verifyEmail = email;
            verifyPhoneNumberValid = false;
        }
        // Verification is needed when the restaurant is not loaded or its need_otp is "1".
        boolean needSmsVerify = returnArrayBean == null || TextUtils.equals(returnArrayBean.getNeed_otp(), "1");

        if (verifyPhoneNumberValid || !needSmsVerify)
            return true;

        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(mContext);
        hashMap.put("restaurantUID", bookingDetailsBean.getRestaurantUID());
        // The mobile parameter is the country code and number joined without a separator; for
        // example "12" and "345" give "12345".
        hashMap.put("mobile", verify_phoneCCode + verify_mobile);
        hashMap.put("action", "verify");
        hashMap.put("email", verifyEmail);
        hashMap.put("from_source", "App");
        hashMap.put("reservation_datetime", String.valueOf(bookingDetailsBean.getBookingDate() / 1000));
        hashMap.put("adults", bookingDetailsBean.getAdults());
        hashMap.put("children", bookingDetailsBean.getChildren());
        AldanoHTTPRequestHelper.getInstance().get(mContext, "openapi_Bookings_Mobile_verify", hashMap, this);
        // Returns false once the request is sent. The caller stops, and the reply either resumes
        // the booking or opens the verification screen.
        return false;
    }

    /**
     * 监听登录成功与资料编辑成功的广播, 刷新预订人信息
     */
    private static class LoginReciver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver does not keep a destroyed activity alive;
         * each broadcast checks that the activity is still there.
         */
        private WeakReference<AldanoBookingProcessActivity> weakReference;

        /**
         * The context must be the activity itself, because it is cast to
         * AldanoBookingProcessActivity.
         */
        public LoginReciver(Context context) {
            weakReference = new WeakReference<>((AldanoBookingProcessActivity) context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            AldanoBookingProcessActivity activity = weakReference.get();

            if (!TextUtils.isEmpty(action)) {
                // After login, the view switches to logged-in mode, the booker is filled again,
                // the default card is fetched, and the terms are redrawn and rechecked, since a
                // term's display can depend on login state.
                if (action.equalsIgnoreCase("login_success") && activity != null) {
                    activity.viewHolder.loginStatusInit();
                    activity.setUserInfo();
                    activity.showDialogWithMessage(activity.getString(R.string.loading));
                    activity.getDinerCards();
                    activity.viewHolder.inflaterTermsLayout(activity.termsArray);
                    activity.viewHolder.setAgreementLayout(activity.agreementBean);
                    activity.checkTermsCheckStatusAndSetConfirmButton();
                } else if (action.equalsIgnoreCase("edit_profile_success")) {
                    // A profile edit refreshes the booker from the login cache only when the extra
                    // marks it as completing registration info.
                    boolean isRegisterCompleteInfo_ = intent.getBooleanExtra("is_register_complement_info_key", false);
                    if (isRegisterCompleteInfo_ && activity != null) {
                        activity.dinerDetailAssignLoginInfo();
                    }
                }
            }
        }
    }
}
