/*
 * Runs the restaurant booking screen for new bookings and for edits of an existing one. It gathers
 * party size, time, seat, diner or booker details, custom question answers, promo code and terms,
 * then posts a create or edit request. Request methods send API calls with this activity as
 * listener, and onSuccess routes each response by API name to a handler that updates the shared
 * fields and the BookingProcessDinerForm views. submitBooking works as a gate: while time, seat,
 * promo or mobile verification is unsettled, it starts the matching check or scrolls to the seat
 * row and returns, and those checks call it again once they pass.
 */
package com.aldano.bizreservation.activity;

import app.abtest.RemoteConfigManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.AldanoCustomQuestionRecyclerAdapter;
import com.aldano.bizreservation.bean.BookOtherDinerInfoBean;
import com.aldano.bizreservation.bean.AldanoBookingProcessCreateOrderResponseBean;
import com.aldano.bizreservation.bean.AldanoCheckNeedToPayBean;
import com.aldano.bizlogin.bean.AldanoChooseSeatBean;
import com.aldano.bizreservation.bean.AldanoPromoCodeCheckResponseBean;
import com.aldano.bizreservation.bean.AldanoTermBean;
import com.aldano.bizreservation.bean.EditBookingBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookMobileVerifyBean;
import com.aldano.component.basiclib.bean.AldanoBookingCheckConditionsResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.basiclib.bean.AldanoCalendarInfoResponseBean;
import com.aldano.component.basiclib.bean.AldanoCustomQuestionBean;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import branch.AnalyticsReporter;
import app.analytics2.AnalyticsTracker;
import app.booking.UserProfileManager;
import app.booking.diner.BookingProcessDinerForm;
import app.calendar.CalendarUtils;
import app.glide.ImageLoader;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.res.R;
import app.reservation.adapter.CustomQuestionSelectAdapter;
import router.Router;
import app.module.ServiceManager;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import menu.DialogHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the router under this path, which is how other screens open it. The class
 * implements the click, focus, network and custom-question callbacks itself, so the adapter, the
 * form views and ApiRequestHelper all call back into this one instance and share its fields.
 */
@RouteNode(path = "/AldanoBookingProcessActivity", desc = "餐厅预订页面")

public class AldanoBookingProcessActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, View.OnFocusChangeListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionViewClickListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionNumberAddViewClickListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionNumberSubViewClickListener, AldanoCustomQuestionRecyclerAdapter.CustomQuestionInputTextOnTextInputListener {
    /**
     * Read from the edit_booking extra in onCreate. It switches the submit endpoint between create
     * and edit, adds the update menu and the cancel/update buttons, and adds reservation ids to
     * the condition, promo, seat and need-to-pay requests.
     */
    public boolean isEditMode;
    /**
     * Time of the last accepted submit click, used only by isClickAllowed; zero means no click has
     * been accepted yet.
     */
    public long lastClickTime;
    /**
     * Set in onCreate only for a new booking that already carries a promo code, and there it
     * starts a promo check when a date is known. Result 302 sets it and a restored selection
     * clears it.
     */
    public boolean hasPendingPromo;
    /**
     * submitBooking sends the promo code only while this is true; otherwise it runs checkPromoCode
     * first and lets the promo response submit again.
     */
    public boolean isPromoValid;
    /**
     * Set by the confirm, update and menu clicks. It lets the conditions, seat and promo handlers
     * resume a submit that stopped for an asynchronous check. A rejected guest form or a restored
     * selection clears it, so the user has to press again.
     */
    public boolean isSubmitRequested;
    /**
     * The booking being built. It starts empty when no bean is passed. Result 1132 replaces it
     * with the returned bean, and the seat handler creates a new one if it is null.
     */
    public AldanoBookingDetailsBean bookingDetails = new AldanoBookingDetailsBean();
    /**
     * Clone of the incoming booking, taken before any change. In edit mode checkPromoCode sends
     * its party and time as the old values. It stays null when no booking bean was passed.
     */
    public AldanoBookingDetailsBean originalBookingDetails;
    /**
     * Form helper created in setupViews; almost every handler reads or updates views through it,
     * so it must exist before responses are handled.
     */
    public BookingProcessDinerForm bookingViews;
    /**
     * Non-null means the booking is for someone else. submitBooking then sends this person as the
     * diner and dinerDetails as the booker; null sends dinerDetails as the diner.
     */
    public BookOtherDinerInfoBean bookOtherDinerInfo;
    /**
     * email is set only by verifyMobileIfNeeded and forwarded to the phone verification screen.
     * promoCodeTnc and promoCodeType come back with result 302; the first is passed to the terms
     * screen and the second picks the promo terms visibility.
     */
    public String email, promoCodeTnc, promoCodeType;
    /**
     * phoneCcode and phoneNumber remember the number last sent for verification, so a changed
     * number resets isOtpVerified. dinerComments holds the restaurant's fixed note text; while it
     * is non-empty the special request field is not sent.
     */
    public String phoneCcode, phoneNumber, dinerComments;
    /**
     * Flattened, ordered list of the custom questions now shown. The adapter holds this same list
     * object, so it is always cleared and refilled in place and never reassigned.
     */
    public List<AldanoCustomQuestionBean> visibleCustomQuestions = new ArrayList<>();
    /**
     * Restaurant detail from the extras or from the restaurant response. Null until one arrives,
     * and verifyMobileIfNeeded then always asks the server.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    /**
     * Terms from the confirm-option response, rebuilt on every response. Null before the first
     * one, and then submitBooking and updateTermsButtonState skip term checks.
     */
    public List<AldanoTermBean.BookingConfirmTermsBean> bookingTerms;
    public AldanoTermBean.BookingConfirmTermsBean agreementTerm;
    /**
     * Profile of the logged-in user, a diner card or an edited bean. In edit mode with booker info
     * it holds the booker, not the person the table is booked for.
     */
    public AldanoDinerDetailsResponseBean.DinerDetails dinerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();
    /**
     * Custom question list view. setCustomQuestionsEnabled adds touch listeners to it to block
     * input.
     */
    public RecyclerView customQuestionRecyclerView;
    public AldanoCustomQuestionRecyclerAdapter customQuestionAdapter;
    /**
     * Full question tree from the server, whose answers are stored on the beans themselves.
     * visibleCustomQuestions is derived from it by updateSubQuestionVisibility.
     */
    public List<AldanoCustomQuestionBean> customQuestions;
    /**
     * Cached availability and calendar data handed to the party/time selector. Condition checks
     * and failed submits clear it, and the calendar response refills it.
     */
    public AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
    /**
     * True once the diner's mobile is known to need no OTP or has been verified.
     * verifyMobileIfNeeded resets it when the number changes.
     */
    public boolean isOtpVerified = false;
    /**
     * Starts true and is then set from each conditions response. When false, submitBooking runs
     * the conditions check instead of submitting, and a failed create or edit sets it false.
     */
    public boolean isTimeAvailable = true;
    /**
     * Title bar action that submits an edit; only setupTitleBar in edit mode assigns it, so it can
     * be null.
     */
    public TextView menuTextView;
    /**
     * Promo codes and deal ids handed to the party/time selector for new bookings. It is seeded
     * from the deep link and grown by addDealIfAbsent.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromoList = new ArrayList<>();
    /**
     * Seats from the last section response, passed to the seat chooser and used to pick a default
     * seat.
     */
    public ArrayList<AldanoChooseSeatBean.DATABean.ResultBean> seatList = new ArrayList<>();
    /**
     * True when the restaurant offers seat sections for the chosen party and time and the section
     * list was not empty. submitBooking then requires a section id.
     */
    public boolean isSectionAvailable = false;

    /**
     * Reads the booking and restaurant beans from the extras, then splits by mode. In edit mode
     * the person on the stored booking becomes the other diner, and the booker info from the
     * intent fills dinerDetails. For a new booking the deep-link promo list is kept, and the
     * terms, diner cards and, when a code and date exist, a promo check are requested. Views are
     * built afterwards, and the restaurant detail is either reused or fetched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizreservation_activity_new_booking_process);

        setupTitleBar("");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras become an empty bundle, so the lookups below return null and the bean
        // checks simply fail.
        if (bundle == null) bundle = new Bundle();
        Serializable bookingDetailsSerializable = bundle.getSerializable("booking_details_bean");
        Serializable resSerializable = bundle.getSerializable("restaurant_details");
        if (bookingDetailsSerializable instanceof AldanoBookingDetailsBean) {
            bookingDetails = (AldanoBookingDetailsBean) bookingDetailsSerializable;
            // The clone keeps the values as they were on entry, before selectors or seat results
            // change bookingDetails.
            originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
        }
        isEditMode = intent.getBooleanExtra("edit_booking", false);
        // Edit mode never starts with a pending promo, whatever code the bean carries.
        hasPendingPromo = (!isEditMode && !TextUtils.isEmpty(bookingDetails.getPromotionCode()));
        // dinerDetails first mirrors the person stored on the booking. The edit branch below may
        // move these values to bookOtherDinerInfo and replace them with the booker.
        dinerDetails.setForename(bookingDetails.getFirstName());
        dinerDetails.setSurname(bookingDetails.getLastName());
        dinerDetails.setPhone_ccode(bookingDetails.getAreaCode());
        dinerDetails.setMobile(bookingDetails.getPhoneNumber());
        dinerDetails.setEmail(bookingDetails.getEmail());
        dinerDetails.setTitle(bookingDetails.getTitle());

        if (isEditMode) {
            // Roles are swapped only when the edit carries booker info; without it dinerDetails
            // keeps the booking's person and bookOtherDinerInfo stays null.
            Serializable bookingBySerializable = intent.getSerializableExtra("booking_confirm_booker_info");
            if (bookingBySerializable instanceof AldanoReservationDetailsBean.BookerInfoBean) {
                AldanoReservationDetailsBean.BookerInfoBean bookerInfoBean = (AldanoReservationDetailsBean.BookerInfoBean) bookingBySerializable;

                // The diner of the booking becomes the other diner
                bookOtherDinerInfo = new BookOtherDinerInfoBean();
                bookOtherDinerInfo.setFirstName(dinerDetails.getForename());
                bookOtherDinerInfo.setLastName(dinerDetails.getSurname());
                bookOtherDinerInfo.setCountryCode(dinerDetails.getPhone_ccode());
                bookOtherDinerInfo.setMobilePhoneStr(dinerDetails.getMobile());
                bookOtherDinerInfo.setEmailStr(dinerDetails.getEmail());
                bookOtherDinerInfo.setTitle(dinerDetails.getTitle());
                bookOtherDinerInfo.setRelationshipServer(bookerInfoBean.getRelationship());

                // The booker fills the own diner details
                dinerDetails.setId(bookerInfoBean.getId());
                dinerDetails.setTitle(bookerInfoBean.getTitle());
                dinerDetails.setForename(bookerInfoBean.getForename());
                dinerDetails.setSurname(bookerInfoBean.getSurname());
                dinerDetails.setPhone_ccode(bookerInfoBean.getPhone_ccode());
                dinerDetails.setEmail(bookerInfoBean.getEmail());
                dinerDetails.setMobile(bookerInfoBean.getPhone());
            }
        } else {
            // The elements are copied into the field's own list, so later additions by
            // addDealIfAbsent do not change the extra.
            Serializable promoList = intent.getSerializableExtra("deep_link_promocode_list");
            if (promoList instanceof ArrayList) {
                deepLinkPromoList.addAll((ArrayList<BookingDealsBean.BookingDealsResult>) promoList);
            }

            requestConfirmOptions();
            requestDinerCards();

            // A zero booking date means no time is chosen, so the promo check waits;
            // restoreBookingFromBundle runs it once a time comes back.
            if (hasPendingPromo && bookingDetails.getBookingDate() != 0) {
                checkPromoCode();
            }
        }
        // Paired with the unregister in onDestroy; onEventMessage receives login, profile and city
        // messages only between the two calls.
        EventBus.getDefault().register(this);
        // Runs before setupViews, so a bean with zero adults and zero children is shown as two
        // adults.
        ensureDefaultAdults();
        setupViews();
        // The timing begun here is marked and committed in the check-conditions branch of
        // onSuccess.
        LoadTimer.begin();
        if (resSerializable instanceof RestaurantDetailBean.ReturnArrayBean) {
            restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) resSerializable;
            // With a detail passed in no restaurant request is sent; the posted refresh runs the
            // same handling a fetched detail would.
            uiHandler.post(this::refreshFromResDetail);
        } else {
            requestRestaurantDetail();
        }
        preLoadingTime.setEditBooking(isEditMode);
        updateSeatButtonState();
        trackViewBookNowPage();
    }

    /**
     * Goes through onSuccess under the restaurant API name, so the stored detail takes the same
     * path as a fetched one, including the condition and calendar requests that path sends.
     */
    private void refreshFromResDetail() {
        // The restaurant detail is already set, the unparsable response only refreshes the UI
        onSuccess("api_Restaurants_List", "{'resDataFromResDetail,refreshUI'}");
    }

    /**
     * Only the party_size_time_selector type is handled, and it goes through the same restore as
     * result 101 in onActivityResult.
     */
    @Override
    public void onDataReceive(Bundle bundle) {
        super.onDataReceive(bundle);
        String dataReceiveType = bundle.getString("on_data_receive_type");
        if (TextUtils.equals(dataReceiveType, "party_size_time_selector")) {
            restoreBookingFromBundle(bundle);
        }
    }

    /**
     * Copies only the selector's choices into bookingDetails: date, party, promo code, deal id and
     * section; restaurant and diner fields are kept. Every flag tied to the old choice is reset,
     * so the promo must be checked again, the time confirmed again and a pending submit is
     * dropped. The follow-up calls rebuild availability, promo state, terms, seat button and, in
     * edit mode only, the deposit check. Without a booking bean the reset is skipped, but a
     * preload bean in the bundle is still taken.
     */
    public final void restoreBookingFromBundle(Bundle bundle) {
        if (bundle != null) {
            Serializable bookingSerializable = bundle.getSerializable("booking_details_bean");
            if (bookingSerializable instanceof AldanoBookingDetailsBean) {
                AldanoBookingDetailsBean selectedBooking = (AldanoBookingDetailsBean) bookingSerializable;
                bookingDetails.setBookingDate(selectedBooking.getBookingDate());
                bookingDetails.setAdults(selectedBooking.getAdults());
                bookingDetails.setChildren(selectedBooking.getChildren());
                bookingDetails.setPromotionCode(selectedBooking.getPromotionCode());
                bookingDetails.setData_id(selectedBooking.getData_id());
                bookingDetails.setSection_name(selectedBooking.getSection_name());
                bookingDetails.setSection_id(selectedBooking.getSection_id());
                // State 0 shows the code as unchecked; checkPromoCode's response later sets 1 on
                // success or -1 with its error.
                bookingViews.showPromoCode(null, bookingDetails.getPromotionCode(), 0);
                isPromoValid = false;
                hasPendingPromo = false;
                isTimeAvailable = false;
                isSubmitRequested = false;
                bookingViews.updateBookingDetails(bookingDetails, true);
                // Sent before the promo check, and clears the custom questions, which the
                // conditions response rebuilds.
                requestCheckConditions();
                checkPromoCode();
                requestConfirmOptions();
                updateSeatButtonState();
                requestNeedToPayCheck();
            }
            Serializable preloadSerializable = bundle.getSerializable("booking_processs_preload_time");
            if (preloadSerializable instanceof AldanoBookingPreLoadingTimeBean) {
                preLoadingTime = (AldanoBookingPreLoadingTimeBean) preloadSerializable;
            }
        }
    }

    /**
     * Sends one page-view event; restaurantuid is left out when the booking has no restaurant id.
     */
    public final void trackViewBookNowPage() {
        HashMap<String, Object> params = new HashMap<>();
        if (bookingDetails != null) {
            if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
                params.put("restaurantuid", bookingDetails.getRestaurantUID());
            }
        }
        AnalyticsTracker.trackEvent("View_book_now_page", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets 1131 as the result of a back press, distinct from the 104 and 103 results set after an
     * edit or cancel.
     */
    @Override
    public void onBackPressed() {
        setResult(1131);
        super.onBackPressed();
    }

    /**
     * Dispatches every click by view id after ClickGuard drops rapid repeats. Confirm, update and
     * menu clicks also pass isClickAllowed, a separate three-second window, then set
     * isSubmitRequested before submitBooking. That flag lets the asynchronous checks that
     * submitBooking may start resume the submit.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.activity_booking_process_diner_details_without_login_title_button1
                || id == R.id.activity_booking_process_diner_details_without_login_title_button2
                || id == R.id.activity_booking_process_diner_details_without_login_title_button3
                || id == R.id.activity_booking_process_diner_details_without_login_title_button4
                || id == R.id.activity_booking_process_diner_details_without_login_title_button5
                || id == R.id.activity_booking_process_diner_details_without_login_title_button6) {
            // bookingViews.submitButton holds the chosen title button; submitBooking maps its
            // index in titleButtons to the title sent for a guest.
            Button titleButton = (Button) v;
            if (bookingViews.submitButton != titleButton) {
                bookingViews.submitButton = titleButton;
                bookingViews.highlightTitleButton(titleButton);
            }
        } else if (id == R.id.activity_booking_process_new_party_size_time_layout) {
            trackClickEvent("PDT", null);
            // The remote config value "1" opens the full-screen selector with request code 1; any
            // other value shows a dialog fragment from the tools module. Both receive the same
            // booking, restaurant and preload beans, and only new bookings also pass the deep-link
            // promo list.
            if (TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
                Bundle partySizeTimeSelectorSpecificBundle = new Bundle();
                partySizeTimeSelectorSpecificBundle.putSerializable("booking_details_bean", bookingDetails);
                partySizeTimeSelectorSpecificBundle.putSerializable("restaurantDetailBean", restaurantDetail);
                partySizeTimeSelectorSpecificBundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                if (isEditMode) {
                    partySizeTimeSelectorSpecificBundle.putSerializable("booking_party_size_time_selector_type", "editReservation");
                } else {
                    partySizeTimeSelectorSpecificBundle.putSerializable("deep_link_promocode_list", deepLinkPromoList);
                    partySizeTimeSelectorSpecificBundle.putSerializable("booking_party_size_time_selector_type", "reservation");
                }
                partySizeTimeSelectorSpecificBundle.putString("source", "page_source_book_now");
                Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoSpecificPDTActivity", partySizeTimeSelectorSpecificBundle, 1);
            } else {
                Object partySizeTimeSelectorServiceObject = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
                // If the tools service is not registered, nothing opens and the click only records
                // the PDT event.
                if (partySizeTimeSelectorServiceObject instanceof ToolsModuleService) {
                    ToolsModuleService partySizeTimeSelectorService = (ToolsModuleService) partySizeTimeSelectorServiceObject;
                    RxDialogFragment partySizeTimeSelectorFragment = partySizeTimeSelectorService.getBookingPartySizeTimeSelectorFragment();
                    Bundle partySizeTimeSelectorBundle = new Bundle();
                    partySizeTimeSelectorBundle.putSerializable("booking_details_bean", bookingDetails);
                    partySizeTimeSelectorBundle.putSerializable("restaurantDetailBean", restaurantDetail);
                    partySizeTimeSelectorBundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                    if (isEditMode) {
                        partySizeTimeSelectorBundle.putSerializable("booking_party_size_time_selector_type", "editReservation");
                    } else {
                        partySizeTimeSelectorBundle.putSerializable("deep_link_promocode_list", deepLinkPromoList);
                        partySizeTimeSelectorBundle.putSerializable("booking_party_size_time_selector_type", "reservation");
                    }
                    partySizeTimeSelectorFragment.setArguments(partySizeTimeSelectorBundle);
                    // show can throw, for example once the fragment manager has saved its state;
                    // the exception is only logged.
                    try {
                        partySizeTimeSelectorFragment.show(currentActivity.getSupportFragmentManager(), "partySelector");
                    } catch (Exception ex) {
                        LogUtils.logThrowable(ex);
                    }
                }
            }
        } else if (id == R.id.activity_booking_process_term_layout) {
            // Each term row carries its bean as the view tag. A row without one changes nothing
            // but still re-evaluates the confirm button.
            Object termDataObject = v.getTag();
            if (termDataObject instanceof AldanoTermBean.BookingConfirmTermsBean) {
                AldanoTermBean.BookingConfirmTermsBean currentTerm = (AldanoTermBean.BookingConfirmTermsBean) termDataObject;
                ImageView checkBox = (ImageView) v.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
                if (currentTerm.isChecked()) {
                    // 更新数据模型为未选中状态
                    currentTerm.setChecked(false);
                    checkBox.setImageDrawable(getResources().getDrawable(R.drawable.booking_process_checkbox_unchecked));
                } else {
                    // 更新数据模型为选中状态
                    currentTerm.setChecked(true);
                    checkBox.setImageDrawable(getResources().getDrawable(R.drawable.booking_process_checkbox_checked));
                }
                if (!TextUtils.isEmpty(currentTerm.getContext())) {
                    trackClickEvent("Checkbox", currentTerm.getContext());
                }
            }
            // Re-evaluated after each toggle, so the confirm layout turns yellow and enabled once
            // every required term shown for this login state is checked.
            updateTermsButtonState();
        } else if (id == R.id.activity_booking_process_confirm_linearlayout) {
            if (isClickAllowed()) {
                isSubmitRequested = true;
                submitBooking();
            }
        } else if (id == R.id.activity_booking_process_cancel_button) {
            // The positive choice calls cancelBooking; the negative choice runs an empty handler.
            showConfirm(getString(R.string.booking_process_delete_title),
                    getString(R.string.booking_process_delete_message),
                    getString(R.string.booking_process_delete_yes),
                    getString(R.string.booking_process_delete_no),
                    (dialog, which) -> cancelBookingOnConfirm(dialog, which),
                    (dialog, which) -> ignoreDialogClick(dialog, which));
        } else if (id == R.id.activity_booking_process_update_button) {
            if (isClickAllowed()) {
                isSubmitRequested = true;
                submitBooking();
            }
        } else if (id == R.id.activity_booking_process_login_button) {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null);
        } else if (id == R.id.activity_booking_process_logined_booker_booker_info_relativelayout) {
            // Click on the booker info to edit diner details
            openEditDinerDetails();
            trackClickEvent("Diner Details", null);
        } else if (id == R.id.activity_new_booking_process_promo_code_layout) {
            // The promo code cannot be changed while editing; the click is ignored before any
            // tracking.
            if (isEditMode) {
                return;
            }
            trackClickEvent("Promo Code", null);
            // The promo screen needs an email, taken from the profile first and then from the
            // guest email field, and a chosen time. Either one missing only shows a toast.
            String promoCodeEmail = null;
            if (dinerDetails != null) {
                promoCodeEmail = dinerDetails.getEmail();
            }
            AppUtils.hideKeyboard(this, v);
            if (TextUtils.isEmpty(promoCodeEmail)) {
                EditText withoutLoginEmailEditText = bookingViews.withoutLoginEmailEditText;
                if (withoutLoginEmailEditText != null) {
                    promoCodeEmail = withoutLoginEmailEditText.getText().toString();
                }
            }
            if (TextUtils.isEmpty(promoCodeEmail)) {
                ToastUtils.show(currentActivity.getString(R.string.booking_process_verify_promo_code_email_enter));
                return;
            }
            if (bookingDetails.getBookingDate() == 0) {
                ToastUtils.show(currentActivity.getString(R.string.booking_process_verify_promo_code_date_select));
                return;
            }
            Bundle bundleAddPromoCode = new Bundle();
            bundleAddPromoCode.putSerializable("booking_details_bean", bookingDetails);
            bundleAddPromoCode.putString("email", promoCodeEmail);
            bundleAddPromoCode.putString("promo_code_key", bookingDetails.getPromotionCode());
            // Opened with request code 2; result 302 in onActivityResult brings a code, message,
            // deal id and terms back.
            Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoPromoCodeAddActivity", bundleAddPromoCode, 2);
        } else if (id == R.id.read_promotion_terms_condition_text) {
            Bundle bundleTerms = new Bundle();
            bundleTerms.putString("promo_code_tnc", promoCodeTnc);
            bundleTerms.putString("terms_source", "promocode_type_four");
            Router.getInstance().openUri(currentActivity, "DDComp://biztools/AldanoShopProductTermsActivity", bundleTerms, 2);
        } else if (id == R.id.activity_booking_process_diner_details_without_login_area_code_edittext) {
            showPhoneCcodeDialog(bookingViews.withoutLoginAreaCodeTextView);
        } else if (id == R.id.activity_booking_process_logined_book_for_others_textview) {
            // The same text toggles. With no other diner it opens the form to add one and tracks
            // it; otherwise it drops the other diner and shows the booker alone.
            if (bookOtherDinerInfo == null) {
                // Open new view to create new person/relative info
                Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoBookOthersActivity", null, 1);
                trackClickEvent("Book for Others", null);
            } else {
                // Restore back to logined user info
                bookOtherDinerInfo = null;
                bookingViews.updateBookerDisplay(dinerDetails, null);
            }
        } else if (id == R.id.activity_booking_process_logined_booker_diner_info_relativelayout) {
            // Click on the booked for info to edit other diner details
            Bundle bookForBundle = new Bundle();
            bookForBundle.putSerializable("book_other_diner_info_key", bookOtherDinerInfo);
            Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoBookOthersActivity", bookForBundle, 1);
        } else if (id == R.id.booking_logined_booker_area_code_textview) {
            showPhoneCcodeDialog(bookingViews.areaCodeTextView);
        } else if (id == R.id.booking_logined_booker_first_name_clear_imageview) {
            bookingViews.firstNameEditText.setText("");
        } else if (id == R.id.booking_logined_booker_last_name_clear_imageview) {
            bookingViews.lastNameEditText.setText("");
        } else if (id == R.id.booking_logined_booker_phone_number_clear_imageview) {
            bookingViews.phoneNumberEditText.setText("");
        } else if (id == R.id.booking_logined_booker_email_clear_imageview) {
            bookingViews.emailEditText.setText("");
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (id == R.id.app_bar_simple_menu_textview) {
            if (isClickAllowed()) {
                isSubmitRequested = true;
                submitBooking();
            }
        } else if (id == R.id.activity_booking_process_seat_textview) {
            // The seat screen gets the current booking and the last seat list. Result 1132 brings
            // a booking bean back under the same key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("aldano_booking_detail", bookingDetails);
            bundle.putSerializable("seating_list_data", seatList);
            Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoSeatingChooseActivity", bundle, 1);
            trackClickEvent("Seating", null);
        } else if (id == R.id.edit_promo_code_delete_imageview) {
            // dismissDiscardPromoDialog goes with the revert label and clearPromoCode with the
            // confirm label, in the order passed.
            DialogHelper.createMessageDialog(currentActivity, currentActivity.getString(R.string.discard_promo_title), currentActivity.getString(R.string.discard_promo_content), currentActivity.getString(R.string.revert).toUpperCase(),
                    currentActivity.getString(R.string.booking_process_confirm).toUpperCase(),
                    (dialog, which) -> dismissDiscardPromoDialog(dialog, which),
                    (dialog, which) -> clearPromoCode(dialog, which), false, false);
        }
    }

    public static void dismissDiscardPromoDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Drops the code and its deal id together, so submitBooking sends no promotion. isPromoValid
     * is left as it is because submitBooking reads it only when a code exists.
     */
    private void clearPromoCode(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        bookingDetails.setPromotionCode(null);
        bookingDetails.setData_id(null);
        bookingViews.showPromoCode(null, null, 0);
    }

    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void cancelBookingOnConfirm(DialogInterface dialog, int which) {
        cancelBooking();
    }

    /**
     * Posts a cancel for the current booking id. Success dismisses the progress in onSuccess and
     * hands over to handleCancelResponse; a failure dismisses it in onFailure.
     */
    public final void cancelBooking() {
        showDefaultProgress();
        HashMap<String, String> cancelParams = RequestParams.getCommonParams(currentActivity);
        String loginToken = getUserCache().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            cancelParams.put("login_token", loginToken);
        }
        String bookingId = bookingDetails.getBookingID();
        if (!TextUtils.isEmpty(bookingId)) {
            cancelParams.put("reservation_id", bookingId);
        }
        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            cancelParams.put("country_code", countryCode);
        }
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Bookings_Cancel", cancelParams, this);
    }

    /**
     * Moves the caret to the end when a field gains focus and back to the start when it loses
     * focus. Focus on the special request field is tracked as a click each time.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText edittext = (EditText) v;
            if (hasFocus) {
                Editable editable = edittext.getText();
                if (editable != null) {
                    edittext.setSelection(editable.toString().length());
                }
                if (edittext.getId() == R.id.activity_booking_process_special_request_edittext) {
                    trackClickEvent("Special Requests", null);
                }
            } else {
                edittext.setSelection(0);
            }
        }
    }

    /**
     * Builds one Click_on_book_now_page event; empty action or detail values are left out rather
     * than sent as empty strings.
     */
    public final void trackClickEvent(String pti, String detail) {
        HashMap<String, Object> params = new HashMap<>();
        if (bookingDetails != null && !TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantuid", bookingDetails.getRestaurantUID());
        }
        if (!TextUtils.isEmpty(pti)) {
            params.put("action", pti);
        }
        if (!TextUtils.isEmpty(detail)) {
            params.put("detail", detail);
        }
        AnalyticsTracker.trackEvent("Click_on_book_now_page", params);
    }

    /**
     * Dispatches on resultCode only, never on requestCode, so any screen that returns one of these
     * codes runs its branch. A null data intent returns before the switch, even for 117 and 1133,
     * which need no extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            // 101 carries a new party, time, promo and seat choice and is applied through
            // restoreBookingFromBundle, which requires non-null extras.
            case 101:
                if (data.getExtras() != null) {
                    restoreBookingFromBundle(data.getExtras());
                }
                break;
            // 117 closes this screen and reports 104 to the screen that opened it.
            case 117:
                setResult(104);
                finish();
                break;
            case 302:
                // The returned code is taken as valid whenever it is non-empty, without calling
                // checkPromoCode, and is added to the deal list. An empty code shows state 0 and
                // leaves the booking without a code.
                hasPendingPromo = true;
                promoCodeTnc = data.getStringExtra("promo_code_tnc");
                promoCodeType = data.getStringExtra("promo_code_type");
                String promoCode = data.getStringExtra("promo_code_key");
                String promoMessage = data.getStringExtra("message");
                String cardId = data.getStringExtra("cardId");

                bookingDetails.setPromotionCode(promoCode);
                bookingDetails.setData_id(cardId);
                addDealIfAbsent(promoCode, cardId);
                isPromoValid = !TextUtils.isEmpty(promoCode);
                bookingViews.showPromoCode(promoMessage, promoCode, isPromoValid ? 1 : 0);
                bookingViews.updatePromoTermsVisibility(promoCodeType);
                break;
            // 114 and 115 both return an edited diner bean; an extra of any other type is ignored.
            case 114:
            case 115:
                Serializable resultDataSerializable = data.getSerializableExtra("diner_details_bean");
                if (resultDataSerializable instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                    dinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) resultDataSerializable;
                    refreshDinerView();
                }
                break;
            case 1128:
                // A null extra clears the other diner and the view shows the booker alone.
                BookOtherDinerInfoBean resultBookOtherDinerInfo = (BookOtherDinerInfoBean) data.getSerializableExtra("book_other_diner_info_key");
                bookOtherDinerInfo = resultBookOtherDinerInfo;
                bookingViews.updateBookerDisplay(dinerDetails, resultBookOtherDinerInfo);
                break;
            case 1129:
                // 创建订单
                isOtpVerified = true;
                submitBooking();
                break;
            case 1132:
                // The whole booking bean is replaced by the returned one, not merged with the
                // current one.
                bookingDetails = (AldanoBookingDetailsBean) data.getSerializableExtra("aldano_booking_detail");
                refreshSeatText();
                break;
            case 1133:
                // In edit mode 1133 tracks an Edit event and closes with 104. Otherwise it opens
                // the main screen for the returned order id and updates counters, as a create
                // without deposit does in handleCreateOrderResponse.
                if (isEditMode) {
                    trackReservationStatus(bookingDetails.getBookingID(), 1);
                    setResult(104);
                    finish();
                    return;
                }
                // Open main page with notification
                String aldanoOrderId = data.getStringExtra("aldano_order_id");
                if (!TextUtils.isEmpty(aldanoOrderId)) {
                    openMainWithNotification(aldanoOrderId);
                    trackReservationStatus(aldanoOrderId, 0);
                    getPrefs().setBookingCount();
                    EventBus.getDefault().post(new EventBusMessageEvent("reservation_create"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the deposit row only when need_to_pay is "1" and hides it for any other value. An
     * empty notice keeps the note text the row already had.
     */
    public final void updateDepositVisibility(AldanoCheckNeedToPayBean.DATABean dataaBean) {
        if ("1".equalsIgnoreCase(dataaBean.getNeed_to_pay())) {
            String needToPayNotify = dataaBean.getNeed_to_pay_notice();
            findViewById(R.id.booking_process_add_deposit_rl).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(needToPayNotify)) {
                TextView depositNotifyTv = (TextView) findViewById(R.id.booking_process_add_deposit_note_tv);
                depositNotifyTv.setText(needToPayNotify);
            }

        } else {
            findViewById(R.id.booking_process_add_deposit_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Ignores responses that do not parse or whose code is not A120. A status of YES updates the
     * deposit row; otherwise editing_not_allowed "1" shows the server message in a one-button
     * dialog, and only when the message is non-empty. Any exception, such as a missing DATA
     * object, is only logged.
     */
    public final void handleNeedToPayResponse(String response) {
        try {
            AldanoCheckNeedToPayBean checkNeedToPayBean = JsonUtils.toBean(response, AldanoCheckNeedToPayBean.class);
            if (checkNeedToPayBean == null) {
                return;
            }

            if (!"A120".equalsIgnoreCase(checkNeedToPayBean.getCODE())) {
                return;
            }

            AldanoCheckNeedToPayBean.DATABean dataaBean = checkNeedToPayBean.getDATA();
            // 是否要支付订金
            if ("YES".equalsIgnoreCase(dataaBean.getStatus())) {
                updateDepositVisibility(dataaBean);
            } else if ("1".equalsIgnoreCase(dataaBean.getEditing_not_allowed())) { // yes 不能编辑
                String message = checkNeedToPayBean.getMESSAGE();
                if (!TextUtils.isEmpty(message)) {
                    showConfirm(
                            "",
                            message,
                            getString(R.string.activity_checkout_okay),
                            null,
                            (dialog, which) -> dismissDialogForNeedEditing(dialog, which),
                            null
                    );
                }
            }

        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Runs only for edits. It sends the total cover, the time in seconds, restaurant, country,
     * user, reservation and section, leaving the optional values out when they are empty.
     */
    public final void requestNeedToPayCheck() {
        if (!isEditMode) {
            return;
        }
        showDefaultProgress();

        HashMap<String, String> checkNeedToPayParams = RequestParams.getCommonParams(currentActivity);

        // cover
        int totalNumber = bookingDetails.getTotalNumber();
        String coverInfo = NumberUtils.valueToString(totalNumber);
        checkNeedToPayParams.put("cover", coverInfo);

        // rez_time
        long rez_time = bookingDetails.getBookingDate();
        if (rez_time != 0) {
            // ms -> s
            rez_time = rez_time / 1000;
        }
        String rezTimeInfo = NumberUtils.valueToString(rez_time);
        checkNeedToPayParams.put("rez_time", rezTimeInfo);

        // rid
        String rid = bookingDetails.getRestaurantUID();
        checkNeedToPayParams.put("rid", rid);

        if (!TextUtils.isEmpty(bookingDetails.getCountryCode())) {
            // country_code
            checkNeedToPayParams.put("country_code", bookingDetails.getCountryCode());
        }

        // uid
        String loginedUserUid = getUserCache().getUid();
        if (!TextUtils.isEmpty(loginedUserUid)) {
            checkNeedToPayParams.put("uid", loginedUserUid);
        }

        // reservation_id
        String reservationId = bookingDetails.getReservationID();
        if (!TextUtils.isEmpty(reservationId)) {
            checkNeedToPayParams.put("rez_id", reservationId);
        }

        // section_id
        String sectinoId = bookingDetails.getSection_id();
        if (!TextUtils.isEmpty(sectinoId)) {
            checkNeedToPayParams.put("section_id", sectinoId);
        }

        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "check_need_to_pay", checkNeedToPayParams, this);
    }

    public static void dismissDialogForNeedEditing(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Only "1" enables the questions. Null or any other value makes the added listener intercept
     * every touch on the list and disables the adapter, which is then redrawn.
     */
    public final void setCustomQuestionsEnabled(/* nullable */ String status) {
        customQuestionRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
                return !"1".equals(status); // 1 表示可以
            }
        });
        if (customQuestionAdapter != null) {
            customQuestionAdapter.setEnabled("1".equals(status));
            customQuestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recolours the seat label and note and swaps the icon. It then enables or disables the whole
     * seating subtree by the same rule, where only "1" counts as enabled and null counts as
     * disabled.
     */
    public final void setSeatStyle(/* nullable */ String status) {
        TextView seatTv = (TextView) bookingViews.seatingLayout.findViewById(R.id.activity_booking_process_seat_textview);
        TextView seatNoteTv = (TextView) bookingViews.seatingLayout.findViewById(R.id.activity_booking_process_seat_note_textview);
        if ("1".equals(status)) {// 可用
            seatTv.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlack));
            seatTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(currentActivity, R.drawable.seat_black_icon), null, null, null);
            seatNoteTv.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray));
        } else { // disable
            seatTv.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
            seatTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_seating_gray), null, null, null);
            seatNoteTv.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
        }

        setViewTreeEnabled(bookingViews.seatingLayout, status);
    }


    /**
     * Only "1" enables the special request field; null or any other value disables it and greys
     * its text and icon.
     */
    public final void setNoteEnabled(/* nullable */ String status) {
        if ("1".equals(status)) {
            bookingViews.specialRequestEditText.setEnabled(true);
            bookingViews.specialRequestEditText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlack));
            bookingViews.specialRequestEditText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(currentActivity, R.drawable.feed_back_icon), null, null, null);
        } else {
            bookingViews.specialRequestEditText.setEnabled(false);
            bookingViews.specialRequestEditText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
            bookingViews.specialRequestEditText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_chat_gray), null, null, null);
        }
    }

    /**
     * Acts only on "0". The booker and diner rows then stop being clickable, their texts and icons
     * turn grey, and the arrows and book-for-others link are hidden. Any other value, including
     * null, leaves the views unchanged, so a later call cannot restore them. Failed lookups or
     * casts are only logged.
     */
    public final void styleLoginedUserViews(/* nullable */ String status) {
        try {
            // booker
            RelativeLayout bookerInfoRelativeLayout = (RelativeLayout) bookingViews.findView(R.id.activity_booking_process_logined_booker_booker_info_relativelayout);
            TextView fullNameTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_booker_full_name_textview);
            TextView fullPhoneNumberTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_booker_full_phone_number_textview);
            TextView emailTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_booker_email_textview);
            ImageView bookerArrowTv = (ImageView) bookingViews.findView(R.id.booking_logined_booker_arrow_textview);

            // diner
            RelativeLayout dinerInfoRelativeLayout = (RelativeLayout) bookingViews.findView(R.id.activity_booking_process_logined_booker_diner_info_relativelayout);
            TextView dinerFullNameTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_diner_full_name_textview);
            TextView dinerFullPhoneNumberTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_diner_full_phone_number_textview);
            TextView dinerEmailTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_diner_email_textview);
            TextView bookForOthersTextView = (TextView) bookingViews.findView(R.id.activity_booking_process_logined_book_for_others_textview);
            ImageView dinerArrowTv = (ImageView) bookingViews.findView(R.id.booking_logined_diner_arrow_textview);

            if ("0".equals(status)) { // 用不了
                // booker
                bookerInfoRelativeLayout.setClickable(false);
                fullNameTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
                fullPhoneNumberTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
                emailTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));

                bookerArrowTv.setVisibility(View.GONE);
                Drawable[] bookerPersonDrawable = fullNameTextView.getCompoundDrawables();
                // The icons are tinted with the same grey as the text through a SRC_IN filter;
                // null entries in the drawable array, for sides without an icon, are skipped.
                for (Drawable drawable : bookerPersonDrawable) {
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(fullNameTextView.getContext(), R.color.aldanoBlueyGrey), PorterDuff.Mode.SRC_IN));
                    }
                }

                // diner
                dinerInfoRelativeLayout.setClickable(false);
                dinerFullNameTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
                Drawable[] dinerPersonDrawable = dinerFullNameTextView.getCompoundDrawables();
                for (Drawable drawable : dinerPersonDrawable) {
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(dinerFullNameTextView.getContext(), R.color.aldanoBlueyGrey), PorterDuff.Mode.SRC_IN));
                    }
                }
                dinerEmailTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));
                dinerFullPhoneNumberTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlueyGrey));

                bookForOthersTextView.setVisibility(View.GONE);
                dinerArrowTv.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
    }

    /**
     * Recurses depth first, setting children before their parent. Every view in the tree ends in
     * the same state, enabled only for "1".
     */
    public final void setViewTreeEnabled(View view, String status) {
        if (view instanceof ViewGroup) {
            for (int i = 0, childNumber = ((ViewGroup) view).getChildCount(); i < childNumber; ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                setViewTreeEnabled(child, status);
            }
        }
        view.setEnabled("1".equals(status));
    }

    /**
     * A privilege disables its control only when the map holds exactly "0"; a missing map or key
     * leaves both buttons enabled. The edit privilege also disables the title bar menu when
     * setupTitleBar has created it.
     */
    public final void applyPrivilegeRestrictions(@NonNull Button cancelButton, @NonNull Button editButton) {
        final Map<String, String> privileges = bookingDetails.getPrivileges();
        if (privileges != null) {
            if (TextUtils.equals("0", privileges.get("edit"))) {
                if (menuTextView != null) {
                    menuTextView.setEnabled(false);
                }
                editButton.setEnabled(false);
                editButton.setBackgroundColor(getResources().getColor(R.color.aldanoLightGrey));
            }

            if (TextUtils.equals("0", privileges.get("cancel"))) {
                cancelButton.setEnabled(false);
                cancelButton.setBackgroundColor(getResources().getColor(R.color.aldanoLightGrey));
            }
        }
    }

    /**
     * Runs after each conditions response. A booking without EditableControl keeps every control
     * as it is; otherwise each field's status string drives note, seat, questions and diner rows.
     */
    public final void applyEditableControls() {
        if (bookingDetails == null || bookingDetails.getEditableControl() == null) {
            return;
        }
        AldanoReservationDetailsBean.EditableControl controlBean = bookingDetails.getEditableControl();
        setNoteEnabled(controlBean.getNote_by_din());
        setSeatStyle(controlBean.getSection_info());
        setCustomQuestionsEnabled(controlBean.getCustomer_questions());
        styleLoginedUserViews(controlBean.getDiner_profile());
    }

    public static void dismissDialogForTerms(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Sent only for a logged-in user with a non-empty uid, and the progress is shown only then.
     * handleDinerCardsResponse falls back to the cached profile when no card applies.
     */
    public final void requestDinerCards() {
        if (!getUserCache().isLoggedIn()) return;

        HashMap<String, String> dinerCardsParams = RequestParams.getCommonParams(currentActivity);
        String loginToken = getUserCache().getUid();
        if (!TextUtils.isEmpty(loginToken)) {
            showDefaultProgress();
            dinerCardsParams.put("user_id", loginToken);
            ApiRequestHelper.getInstance().requestWithParams(currentActivity, "openapi_Dinercards_Get", dinerCardsParams, this);
        }
    }

    /**
     * Returns true when the booking may go ahead, and false when a verify request was sent
     * instead. A different country code or number clears isOtpVerified and stores the number and
     * email that handleMobileVerifyResponse forwards to the phone screen. The request is skipped
     * when a loaded restaurant detail has need_otp other than "1". With no detail loaded it is
     * always made until verification succeeds.
     */
    public final boolean verifyMobileIfNeeded(String countryCode, String mobileNumber, String email) {
        if (!TextUtils.equals(countryCode, phoneCcode) || !TextUtils.equals(mobileNumber, phoneNumber)) {
            phoneCcode = countryCode;
            phoneNumber = mobileNumber;
            this.email = email;
            isOtpVerified = false;
        }
        if (!isOtpVerified) {
            if (restaurantDetail == null || TextUtils.equals(restaurantDetail.getNeed_otp(), "1")) {
                HashMap<String, String> mobileVerifyParams = RequestParams.getCommonParams(currentActivity);
                mobileVerifyParams.put("restaurantUID", bookingDetails.getRestaurantUID());
                mobileVerifyParams.put("mobile", countryCode + mobileNumber);
                mobileVerifyParams.put("action", "verify");
                mobileVerifyParams.put("email", this.email);
                mobileVerifyParams.put("from_source", "App");
                // Parameters go out as the booking time in seconds and the raw party strings,
                // matching those forwarded to the phone screen.
                mobileVerifyParams.put("reservation_datetime", NumberUtils.valueToString(bookingDetails.getBookingDate() / 1000L));
                mobileVerifyParams.put("adults", bookingDetails.getAdults());
                mobileVerifyParams.put("children", bookingDetails.getChildren());
                ApiRequestHelper.getInstance().requestWithParams(currentActivity, "openapi_Bookings_Mobile_verify", mobileVerifyParams, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Creates bookingViews, so it must run before anything reads the form, then fills header,
     * diner block and promo line from bookingDetails. In edit mode it also sets the reservation
     * title, shows the stored custom questions and note, and replaces the confirm bar with cancel
     * and update buttons limited by privileges. It ends by drawing party and time as available.
     */
    public final void setupViews() {
        if (isEditMode) {
            String titleDate = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(titleDate)) {
                setupTitleBar(String.format(currentActivity.getString(R.string.booking_confirm_title), titleDate));
            }
        }

        bookingViews = new BookingProcessDinerForm(this);
        loadRestaurantHeader();
        setupDinerInfo();
        bookingViews.showPromoCode(bookingDetails.getEvent_name(), bookingDetails.getPromotionCode(), 0);

        customQuestionRecyclerView = (RecyclerView) findViewById(R.id.activity_booking_process_special_request_cq_recyclerview);
        customQuestionRecyclerView.setNestedScrollingEnabled(false);
        if (isEditMode) {
            List<AldanoCustomQuestionBean> tempCustomQuestions = bookingDetails.getCustomer_questions();
            if (tempCustomQuestions != null && !tempCustomQuestions.isEmpty()) {
                customQuestions = tempCustomQuestions;
                setupCustomQuestionList();
            }
        }

        if (isEditMode) {
            String note = bookingDetails.getSpecial_request();
            if (!TextUtils.isEmpty(note)) {
                // The limit is raised to 1000 while the stored note is set, then set back to 85.
                // setFilters does not trim existing text, so a longer stored note stays whole,
                // while new input is refused until the text is under 85 characters.
                bookingViews.specialRequestEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                bookingViews.specialRequestEditText.setText(note);
                bookingViews.specialRequestEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(85)});
            }
        }
        LinearLayout cancelAndUpdateLayout = (LinearLayout) findViewById(R.id.activity_booking_process_cancel_and_update_linearlayout);

        if (isEditMode) {
            cancelAndUpdateLayout.setVisibility(View.VISIBLE);
            bookingViews.confirmLayout.setVisibility(View.GONE);
            Button cancelButton = (Button) findViewById(R.id.activity_booking_process_cancel_button);
            cancelButton.setOnClickListener(this);
            AppUtils.setTypeface(currentActivity, cancelButton, AldanoConstant.opensansSemiboldFont);
            Button editButton = (Button) findViewById(R.id.activity_booking_process_update_button);
            editButton.setOnClickListener(this);
            AppUtils.setTypeface(currentActivity, editButton, AldanoConstant.opensansSemiboldFont);
            applyPrivilegeRestrictions(cancelButton, editButton);
        }
        bookingViews.updateBookingDetails(bookingDetails, true);
    }

    /**
     * Each field is set only when non-empty, so a missing value keeps what the layout or an
     * earlier call showed; the address has its HTML markup stripped.
     */
    public final void loadRestaurantHeader() {
        String restaurantLogoUrl = bookingDetails.getRestaurantLogoURL();
        if (!TextUtils.isEmpty(restaurantLogoUrl)) {
            ImageLoader.with(currentActivity).load(restaurantLogoUrl).placeholder(R.drawable.grid_placeholder_small).into(bookingViews.restaurantLogoImage);
        }

        String restaurantName = bookingDetails.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            bookingViews.restaurantNameTextView.setText(restaurantName);
        }

        String restaurantAddress = bookingDetails.getRestaurantAddress();
        if (!TextUtils.isEmpty(restaurantAddress)) {
            bookingViews.restaurantAddressTextView.setText(AppUtils.stripHtml(restaurantAddress));
        }
    }

    /**
     * Requires restaurantDetail to be set, which handleRestaurantDetail ensures. A note on the
     * booking wins and is copied into restaurantDetail; otherwise the restaurant's note is used.
     * The text is placed into the HTML as it is, so markup inside it renders in the WebView. An
     * empty note hides the whole section.
     */
    public final void showRestaurantNote() {
        String note = bookingDetails.getNote();
        if (TextUtils.isEmpty(note)) {
            note = restaurantDetail.getNote();
        } else {
            restaurantDetail.setNote(note);
        }
        if (!TextUtils.isEmpty(note)) {
            String noteHtml = "<html><body style='line-height:20px;webkit-font-smoothing:antialiased;font-family:sans-serif;font-stretch:condensed;background-color:#ffffff;text-align:left'><p style='font-size:13px'>"
                    + note + "</p></body></html>";
            bookingViews.noteWebView.loadDataWithBaseURL(null, noteHtml, "text/html", "UTF-8", null);
            findViewById(R.id.activity_booking_process_note_section_linearlayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_booking_process_note_section_linearlayout).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces dinerDetails with a new bean built from the cached user profile. A numeric title is
     * treated as a code, turned into a display title and kept as the index. Text is looked up for
     * its code, and when none is found title and index stay unset.
     */
    public final void loadDinerDetailsFromUser() {
        dinerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();
        String title = getUserCache().getTitle();
        if (AppUtils.isDigits(title)) {
            dinerDetails.setTitle(UserProfileManager.getRegisterTitle(currentActivity, title));
            dinerDetails.setTitleIndex(title);
        } else {
            String titleIndex = UserProfileManager.getLanguageCode(currentActivity, title);
            if (!TextUtils.isEmpty(titleIndex)) {
                dinerDetails.setTitle(title);
                dinerDetails.setTitleIndex(titleIndex);
            }
        }
        dinerDetails.setForename(getUserCache().getForeName());
        dinerDetails.setSurname(getUserCache().getSurName());
        dinerDetails.setPhone_ccode(getUserCache().getPhoneCode());
        dinerDetails.setMobile(getUserCache().getMobile());
        dinerDetails.setEmail(getUserCache().getEmail());
        refreshDinerView();
    }

    public final void refreshDinerView() {
        bookingViews.updateBookerDisplay(dinerDetails, bookOtherDinerInfo);
    }

    /**
     * In edit mode with a login it shows booker and other diner. In edit mode without a login it
     * hides the login prompts and fills the guest form from the booking, selecting the title
     * button whose index equals the title code. New bookings fill the diner view only for a
     * logged-in user.
     */
    public final void setupDinerInfo() {
        if (isEditMode) {
            if (getUserCache().isLoggedIn()) {
                bookingViews.updateBookerDisplay(dinerDetails, bookOtherDinerInfo);
                return;
            }
            bookingViews.loginButton.setVisibility(View.GONE);
            bookingViews.loginNoteTextView.setVisibility(View.GONE);
            try {
                // A code outside the button range leaves no title selected, and a parse failure is
                // only logged; the name and contact fields below are filled either way.
                int titleIndex = NumberUtils.parseInt(UserProfileManager.getTitleCode(bookingDetails.getTitle()));
                for (int i = 0; i < bookingViews.titleButtons.length; i++) {
                    if (titleIndex == i) {
                        bookingViews.submitButton = bookingViews.titleButtons[i];
                        bookingViews.highlightTitleButton(bookingViews.submitButton);
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            bookingViews.withoutLoginFirstNameEditText.setText(bookingDetails.getFirstName());
            bookingViews.withoutLoginLastNameEditText.setText(bookingDetails.getLastName());
            // The area code is shown with a leading plus, which submitBooking strips again before
            // sending.
            bookingViews.withoutLoginAreaCodeTextView.setText(String.format("+%s", bookingDetails.getAreaCode()));
            bookingViews.withoutLoginPhoneEditText.setText(bookingDetails.getPhoneNumber());
            bookingViews.withoutLoginEmailEditText.setText(bookingDetails.getEmail());
        } else if (getUserCache().isLoggedIn()) {
            refreshDinerView();
        }
    }

    /**
     * onActivityResult reads the edited bean back under the same key for results 114 and 115.
     */
    public final void openEditDinerDetails() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("diner_details_bean", dinerDetails);
        Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoEditDinerDetailsActivity", bundle, 1);
    }

    /**
     * The seat picker is disabled when both party counts are empty or no time is chosen; otherwise
     * it is enabled and shows the current section name.
     */
    public final void updateSeatButtonState() {
        if (TextUtils.isEmpty(bookingDetails.getAdults()) && TextUtils.isEmpty(bookingDetails.getChildren()) || bookingDetails.getBookingDate() == 0) {
            bookingViews.seatTextView.setEnabled(false);
            bookingViews.seatTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.seat_gray_icon), null, null, null);
        } else {
            bookingViews.seatTextView.setEnabled(true);
            bookingViews.seatTextView.setText(bookingDetails.getSection_name());
            bookingViews.seatTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.seat_black_icon), null, null, null);
        }
    }

    /**
     * A required term blocks confirm only when it is unchecked and shown for the current login
     * state. For example, a required term hidden for guests does not block a guest. With no terms
     * the confirm layout keeps whatever state it already had.
     */
    public final void updateTermsButtonState() {
        if (bookingTerms == null || bookingTerms.isEmpty()) {
            return;
        }
        boolean isAllRequiredTermsChecked = true;
        for (AldanoTermBean.BookingConfirmTermsBean currentTerm : bookingTerms) {
            if (currentTerm.isRequired() && !currentTerm.isChecked() && bookingViews.matchesLoginState(currentTerm.getLogin_show())) {
                isAllRequiredTermsChecked = false;
            }
        }

        if (isAllRequiredTermsChecked) {
            bookingViews.confirmLayout.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.aldanoYellow));
            bookingViews.confirmLayout.setEnabled(true);
        } else {
            bookingViews.confirmLayout.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray));
            bookingViews.confirmLayout.setEnabled(false);
        }
    }

    /**
     * Allows at most one submit every three seconds; rejected clicks do not move the window.
     * Example: an accepted click at 1000 ms blocks one at 3500 ms, since the gap is 2500, and
     * allows one at 4000 ms.
     */
    public final boolean isClickAllowed() {
        long currentClickTime = System.currentTimeMillis();
        if (lastClickTime > 0 && currentClickTime - lastClickTime < 3000) {
            return false;
        }
        lastClickTime = currentClickTime;
        return true;
    }

    /**
     * Changes the seating row only when its visibility differs from what isSectionAvailable asks
     * for.
     */
    public final void updateSeatVisibility() {
        if (isSectionAvailable) {
            if (bookingViews.seatingLayout.getVisibility() != View.VISIBLE) {
                bookingViews.seatingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != bookingViews.seatingLayout.getVisibility()) {
                bookingViews.seatingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the code and deal id to the deep-link list, which later goes to the selector, unless an
     * entry with the same code, ignoring case, already covers it. A code with no card id matches
     * any same-code entry; with a card id, only an entry with that id matches. Example: with
     * SAVE/card 1 stored, SAVE without an id is skipped, while save with card 2 is added.
     */
    public final void addDealIfAbsent(String promoCode, String cardId) {
        if (TextUtils.isEmpty(promoCode)) {
            return;
        }
        boolean shouldAdd = true;
        for (int i = 0; i < deepLinkPromoList.size(); i++) {
            BookingDealsBean.BookingDealsResult deepLinkPromoBean = deepLinkPromoList.get(i);
            if (!promoCode.equalsIgnoreCase(deepLinkPromoBean.getPromo_code())) {
                continue;
            } else if (TextUtils.isEmpty(cardId)) {
                shouldAdd = false;
                break;
            } else if (TextUtils.equals(cardId, deepLinkPromoBean.getData_id())) {
                shouldAdd = false;
                break;
            }
        }
        if (shouldAdd) {
            BookingDealsBean.BookingDealsResult newBean = new BookingDealsBean.BookingDealsResult();
            newBean.setPromo_code(promoCode);
            newBean.setData_id(cardId);
            deepLinkPromoList.add(newBean);
        }
    }

    /**
     * Shows the section name and picks its colour. It is grey when editing rules forbid seat
     * changes, red when no section id is set, for example after no seat was free, and black
     * otherwise.
     */
    public final void refreshSeatText() {
        if (bookingDetails == null) {
            return;
        }
        bookingViews.seatTextView.setText(bookingDetails.getSection_name());
        String canClickStatus = "1";
        if (bookingDetails.getEditableControl() != null) {
            canClickStatus = bookingDetails.getEditableControl().getSection_info();
        }
        if ("0".equals(canClickStatus)) {
            bookingViews.seatTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray));
        } else if (TextUtils.isEmpty(bookingDetails.getSection_id())) {
            bookingViews.seatTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoRed));
        } else {
            bookingViews.seatTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlack));
        }
    }

    /**
     * Broadcasts the restaurant's city code as trigger_selected_city; this class itself handles
     * selected_city, not this message.
     */
    public static void postCitySelected(String countryCode, DialogInterface dialog, int which) {
        EventBusMessageEvent messageEvent = new EventBusMessageEvent("trigger_selected_city");
        messageEvent.getExtra().putString("select_city_code_key", countryCode);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Acts only when the current city differs from the restaurant's country code, that city's name
     * is known and the activity is still alive. It then offers a dialog whose button posts the
     * restaurant's code.
     */
    public final void checkRedirectCity() {
        if (bookingDetails != null) {
            String countryCode = bookingDetails.getCountryCode();
            if (!TextUtils.equals(getCityCache().getCityCode(), countryCode)) {
                String cityName = getCityCache().getCityBean(countryCode).getName();
                if (!TextUtils.isEmpty(cityName) && ActivityUtils.isActivityAlive(this)) {
                    DialogUtils.createDialog(currentActivity, "", getString(R.string.re_directed_city_message, cityName, cityName), "", getString(R.string.ok),
                            false, false, null, null, (dialog, which) -> postCitySelected(countryCode, dialog, which)).show();
                }
            }
        }
    }

    /**
     * Each option becomes a row; a tap goes to onSelectDialogItemClick with the option list and
     * the question it belongs to.
     */
    public final void setupSelectDialogList(AldanoCustomQuestionBean question, List<String> options, final BottomSheetDialog dialog) {
        ListView listView = (ListView) dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_listview);
        if (listView == null) {
            return;
        }
        listView.setAdapter(new CustomQuestionSelectAdapter(currentActivity, options));
        listView.setOnItemClickListener((parent, view, position, id) -> onSelectDialogItemClick(options, question, dialog, parent, view, position, id));
    }

    /**
     * Stores the chosen option on the matching question anywhere in the tree. It then rebuilds
     * visibleCustomQuestions in place, so sub questions triggered by the new answer appear and
     * those of the old answer disappear. The dialog closes even when the position is out of range.
     */
    private void onSelectDialogItemClick(List options, AldanoCustomQuestionBean question, final BottomSheetDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        // 选中了其中的一条
        if (options.size() > position) {
            String selectedAnswer = (String) options.get(position);
            String questionId = question.getId();
            setCustomQuestionAnswer(questionId, selectedAnswer, customQuestions);
            visibleCustomQuestions.clear();
            updateSubQuestionVisibility("", null, customQuestions);
            if (customQuestionAdapter != null) {
                customQuestionAdapter.notifyDataSetChanged();
            }
        }
        DialogUtils.dismissDialog(dialog);
    }

    public final void bindSelectDialogCancel(final BottomSheetDialog dialog) {
        TextView dialogCancelTextView = (TextView) dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_head_cancel_textview);
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansBoldFont, dialogCancelTextView);

        if (dialogCancelTextView != null) {
            dialogCancelTextView.setOnClickListener(v -> dismissSelectDialog(dialog, v));
        }
    }

    public static void dismissSelectDialog(final BottomSheetDialog dialog, View v) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * An empty question text keeps the layout's title; the bold font is applied in both cases.
     */
    public final void setupSelectDialogTitle(AldanoCustomQuestionBean question, final BottomSheetDialog dialog) {
        TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.activity_booking_process_cq_select_dialog_head_title_textview);
        String dialogTitle = question.getQuestion_text();
        if (!TextUtils.isEmpty(dialogTitle)) {
            if (dialogTitleTextView != null) {
                dialogTitleTextView.setText(dialogTitle);
            }
        }
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansBoldFont, dialogTitleTextView);
    }

    /**
     * Searches the tree depth first by id, ignoring case. A match ends the scan of its own list,
     * but a match inside a child list does not stop the parent's loop, so later siblings and their
     * subtrees are still searched. An empty id or a null list does nothing.
     */
    public final void setCustomQuestionAnswer(String questionId, String selectedAnswer, List<AldanoCustomQuestionBean> rootQuestions) {
        if (TextUtils.isEmpty(questionId) || rootQuestions == null) {
            return;
        }
        for (AldanoCustomQuestionBean currentRootQuestion : rootQuestions) {
            if ((currentRootQuestion.getId()).equalsIgnoreCase(questionId)) {
                currentRootQuestion.setSelected_answer(selectedAnswer);
                return;
            } else {
                List<AldanoCustomQuestionBean> currentRootQuestionChildren = currentRootQuestion.getSub_questions();
                if (currentRootQuestionChildren != null && !currentRootQuestionChildren.isEmpty()) {
                    setCustomQuestionAnswer(questionId, selectedAnswer, currentRootQuestionChildren);
                }
            }
        }
    }

    /**
     * Builds the visible list and creates the adapter only once, handing it visibleCustomQuestions
     * itself. Later rebuilds therefore clear and refill that list and notify the adapter. The list
     * view is made visible only when the adapter is first created.
     */
    public final void setupCustomQuestionList() {
        updateSubQuestionVisibility("", null, customQuestions);

        if (!visibleCustomQuestions.isEmpty()) {
            if (customQuestionAdapter == null) {
                customQuestionRecyclerView.setVisibility(View.VISIBLE);
                customQuestionAdapter = new AldanoCustomQuestionRecyclerAdapter(currentActivity, visibleCustomQuestions);
                customQuestionRecyclerView.setAdapter(customQuestionAdapter);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
                customQuestionRecyclerView.setLayoutManager(layoutManager);

                customQuestionAdapter.setViewClickListener(this);
                customQuestionAdapter.setNumberAddListener(this);
                customQuestionAdapter.setNumberSubListener(this);
                customQuestionAdapter.setInputTextListener(this);
            }
            customQuestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the current count from the selected answer, or from the first keyword when none is
     * selected, then adds or removes one without going below zero. Example: no answer and first
     * keyword "0" gives 1 on plus; "3" gives 2 on minus; "0" stays 0 on minus. An answer that is
     * not all digits counts as 0, so plus gives 1.
     */
    public final void changeNumberAnswer(int position, boolean plus) {
        if (visibleCustomQuestions == null || visibleCustomQuestions.size() <= position) {
            return;
        }
        AldanoCustomQuestionBean currentQuestion = visibleCustomQuestions.get(position);

        List<String> answer_keywords = currentQuestion.getAnswer_keyword();
        if (answer_keywords == null || answer_keywords.isEmpty()) {
            return;
        }

        String currentQuestionId = currentQuestion.getId();

        String currentSelectedAnswer = currentQuestion.getSelected_answer();
        String defaultAnswerData = answer_keywords.get(0);
        String realAnswer = defaultAnswerData;

        if (!TextUtils.isEmpty(currentSelectedAnswer)) {
            realAnswer = currentSelectedAnswer;
        }

        int currentQuantity = 0;
        try {
            if (AppUtils.isDigits(realAnswer)) {
                currentQuantity = NumberUtils.parseInt(realAnswer);
            }
        } catch (Exception ex) {
            String restaurantId = "";
            if (bookingDetails != null) {
                restaurantId = bookingDetails.getRestaurantUID();
            }
            String errorInfo = realAnswer + ",restaurant_id=" + restaurantId;
            LogUtils.logError(errorInfo, ex);
        }

        if (plus) { // plus
            currentQuantity += 1;
        } else if (currentQuantity > 0) { // minus
            currentQuantity -= 1;
        }

        setCustomQuestionAnswer(currentQuestionId, NumberUtils.valueToString(currentQuantity), customQuestions);
        visibleCustomQuestions.clear();
        updateSubQuestionVisibility("", null, customQuestions);
        if (customQuestionAdapter != null) {
            customQuestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only questions with an input type and at least one answer keyword. Select questions
     * open a bottom sheet of the keywords. Checkbox questions toggle right here, and any other
     * type ignores the click.
     */
    @Override
    public void onCustomQuestionViewClick(View baseView, int position) {
        if (visibleCustomQuestions == null) {
            return;
        }
        if (visibleCustomQuestions.size() <= position) {
            return;
        }
        AldanoCustomQuestionBean currentQuestion = visibleCustomQuestions.get(position);
        String currentInputType = currentQuestion.getInput_type();
        if (TextUtils.isEmpty(currentInputType)) {
            return;
        }
        List<String> answer_keywords = currentQuestion.getAnswer_keyword();// 选项
        if (answer_keywords == null || answer_keywords.isEmpty()) {
            return;
        }

        if (currentInputType.equalsIgnoreCase("select")) {
            BottomSheetDialog selectBottomSheetDialog = new BottomSheetDialog(currentActivity);
            selectBottomSheetDialog.setContentView(R.layout.bizreservation_activity_booking_process_cq_st_lay);
            setupSelectDialogTitle(currentQuestion, selectBottomSheetDialog);
            bindSelectDialogCancel(selectBottomSheetDialog);
            setupSelectDialogList(currentQuestion, answer_keywords, selectBottomSheetDialog);
            try {
                selectBottomSheetDialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        } else if (currentInputType.equalsIgnoreCase("checkbox")) {
            String currentSelectedAnswer = currentQuestion.getSelected_answer();
            String defaultAnswerData = answer_keywords.get(0);
            String currentQuestionId = currentQuestion.getId();
            // A checkbox holds either its first keyword or an empty string, and each tap switches
            // between the two.
            if (!TextUtils.isEmpty(currentSelectedAnswer) && currentSelectedAnswer.equalsIgnoreCase(defaultAnswerData)) { // 取消了
                setCustomQuestionAnswer(currentQuestionId, "", customQuestions);
            } else { // 选中了
                setCustomQuestionAnswer(currentQuestionId, defaultAnswerData, customQuestions);
            }
            visibleCustomQuestions.clear();
            updateSubQuestionVisibility("", null, customQuestions);
            if (customQuestionAdapter != null) {
                customQuestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Flattens the tree into visibleCustomQuestions depth first. At the top level, called with an
     * empty answer, every root question is added. A question with an answer and sub questions
     * recurses with that answer, and only children whose parent_answer_trigger equals it, ignoring
     * case, are added, one level deeper than their parent. Example: Q1 answered Yes with child Q1a
     * triggered by Yes and Q1b by No, then Q2, gives Q1, Q1a, Q2. contains keeps a question from
     * being added twice.
     */
    public final void updateSubQuestionVisibility(String currentAnswer, AldanoCustomQuestionBean rootQuestion, List<AldanoCustomQuestionBean> rootQuestions) {
        if (rootQuestions == null || rootQuestions.isEmpty()) {
            return;
        }
        for (AldanoCustomQuestionBean current_question : rootQuestions) {
            if (TextUtils.isEmpty(currentAnswer)) {
                if (!visibleCustomQuestions.contains(current_question)) {
                    visibleCustomQuestions.add(current_question);
                }
            } else {
                String answerTrigger = current_question.getParent_answer_trigger();
                // rootQuestion is non-null here, because a non-empty answer comes only from the
                // recursive call below, which passes the parent.
                int parentQuestionLevel = rootQuestion.getCustomQuestionLevel();
                if (!TextUtils.isEmpty(answerTrigger) && answerTrigger.equalsIgnoreCase(currentAnswer)) {
                    if (parentQuestionLevel == 0) { // 更新root question 的级别
                        rootQuestion.setCustomQuestionLevel(1);
                        parentQuestionLevel = 1;
                    }
                    current_question.setCustomQuestionLevel(parentQuestionLevel + 1);
                    if (!visibleCustomQuestions.contains(current_question)) {
                        visibleCustomQuestions.add(current_question);
                    }
                } else {
                    // A parent raised to level 1 is set back to 0 when a child does not match, and
                    // the child's subtree is skipped.
                    if (parentQuestionLevel == 1) {
                        rootQuestion.setCustomQuestionLevel(0);
                    }
                    continue;
                }
            }
            String currentQuestionSelectedAnswer = current_question.getSelected_answer();
            List<AldanoCustomQuestionBean> children = current_question.getSub_questions();
            if (!TextUtils.isEmpty(currentQuestionSelectedAnswer) && children != null) {
                updateSubQuestionVisibility(currentQuestionSelectedAnswer, current_question, children);
            }

        }
    }

    /**
     * Checks only visible questions, so a mandatory sub question whose trigger answer is not
     * chosen does not block the booking. A mandatory flag counts only when it equals "1".
     */
    public final boolean areMandatoryQuestionsAnswered() {
        if (visibleCustomQuestions == null || visibleCustomQuestions.isEmpty()) {
            return true;
        }

        boolean result = true;
        for (AldanoCustomQuestionBean currentVisibleCustomQuestion : visibleCustomQuestions) {
            String mandatory = currentVisibleCustomQuestion.getMandatory();
            if (!TextUtils.isEmpty(mandatory)) {
                if (mandatory.equalsIgnoreCase("1")) { // 强制填写该问题
                    String selectedAnswer = currentVisibleCustomQuestion.getSelected_answer();
                    if (TextUtils.isEmpty(selectedAnswer)) { // 没有选择任何选项
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCustomQuestionNumberAddViewClick(View baseView, int position) {
        // 在原始的childQuestionAnswer基础上进行增加
        changeNumberAnswer(position, true);
    }

    public static void dismissDialogForMandatoryQuestions(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void onCustomQuestionNumberSubViewClick(View baseView, int position) {
        //在原始的childQuestionAnswer基础上进行减少
        changeNumberAnswer(position, false);
    }

    /**
     * Called from onCreate with an empty title before isEditMode is read, and from setupViews with
     * the reservation title in edit mode. Only calls made after isEditMode is set attach the
     * update menu.
     */
    public final void setupTitleBar(String title) {
        ImageView backImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);

        backImageView.setOnClickListener(this);
        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(R.string.activity_booking_process_title);
        } else {
            titleTextView.setText(title);
        }

        if (!isEditMode) {
            return;
        }
        menuTextView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        menuTextView.setText(R.string.booking_process_update_done);
        menuTextView.setOnClickListener(this);
    }

    /**
     * Both counts zero sets two adults. If either count fails to parse, adults are also set to two
     * and children are left as they were.
     */
    public final void ensureDefaultAdults() {
        try {
            int adults = NumberUtils.parseInt(bookingDetails.getAdults());
            int children = NumberUtils.parseInt(bookingDetails.getChildren());
            if (adults == 0 && children == 0) {
                bookingDetails.setAdults("2");
            }
        } catch (NumberFormatException ex) {
            LogUtils.logThrowable(ex);
            bookingDetails.setAdults("2");
        }
    }

    /**
     * Builds the JSON by hand as {"id":"answer",...} from visible answered questions. Values are
     * escaped, so a quote in a typed answer stays inside its string. Returns "" when
     * nothing is answered.
     */
    public final String buildSelectedAnswersJson() { // {"问题Id":"答案", "问题Id":"答案"}
        if (visibleCustomQuestions == null || visibleCustomQuestions.isEmpty()) {
            return "";
        }
        StringBuilder jsonStringBuffer = new StringBuilder();
        jsonStringBuffer.append("{");
        for (AldanoCustomQuestionBean currentVisibleCustomQuestion : visibleCustomQuestions) {
            String currentQuestionSelectedAnswer = currentVisibleCustomQuestion.getSelected_answer();
            if (!TextUtils.isEmpty(currentQuestionSelectedAnswer)) {
                jsonStringBuffer.append("\"" + currentVisibleCustomQuestion.getId() + "\":" + "\"" + escapeJsonValue(currentQuestionSelectedAnswer) + "\",");
            }
        }
        // The trailing comma is cut before closing. Example: q1 answered Yes and q2 answered 3
        // give {"q1":"Yes","q2":"3"}; unanswered questions are left out.
        if (!jsonStringBuffer.toString().equals("{")) {
            return jsonStringBuffer.substring(0, jsonStringBuffer.length() - 1) + "}";
        }
        return "";
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes, newlines, returns and
     * tabs are not escaped again.
     */
    private static String escapeJsonValue(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Stores typed text as the answer and rebuilds the visible list, but unlike the click handlers
     * it does not notify the adapter. Questions with no answer keywords ignore input.
     */
    @Override
    public void onCustomQuestionInputTextOnTextInput(int position, View view, String inputText) {
        if (visibleCustomQuestions == null) {
            return;
        }
        if (visibleCustomQuestions.size() <= position) {
            return;
        }
        AldanoCustomQuestionBean currentQuestion = visibleCustomQuestions.get(position);

        List<String> answer_keywords = currentQuestion.getAnswer_keyword();// 选项
        if (answer_keywords == null || answer_keywords.isEmpty()) {
            return;
        }

        String currentQuestionId = currentQuestion.getId();
        setCustomQuestionAnswer(currentQuestionId, inputText, customQuestions);
        visibleCustomQuestions.clear();
        updateSubQuestionVisibility("", null, customQuestions);
    }

    /**
     * Runs on the main thread. A completed profile reloads diner details from the cache. A login
     * fetches the restaurant and diner cards again and re-applies the terms and confirm state,
     * because which terms show depends on login state. A city change fetches restaurant, promo and
     * terms again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String messageAction = event.getMessageAction();
        switch (messageAction) {
            case "edit_profile_success":
                if (event.getExtra().getBoolean("is_register_complement_info_key", false)) {
                    loadDinerDetailsFromUser();
                }
                break;
            case "login_success":
                requestRestaurantDetail();
                bookingViews.updateLoginVisibility();
                setupDinerInfo();
                showDefaultProgress();
                requestDinerCards();
                bookingViews.setTerms(bookingTerms);
                bookingViews.showAgreement(agreementTerm);
                updateTermsButtonState();
                break;
            case "selected_city":
                requestRestaurantDetail();
                if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                    checkPromoCode();
                }
                requestConfirmOptions();
                break;
            default:
                break;
        }
    }

    /**
     * For create and edit failures that carry a server code other than A112 and a message, it
     * clears the cached availability and sets isTimeAvailable false, so the next submit runs the
     * conditions check first, then shows the message. Everything else, including other APIs, goes
     * to the generic network error display.
     */
    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        dismissProgress();
        if (TextUtils.equals(apiName, "api_Bookings_Create") || TextUtils.equals(apiName, "api_Bookings_Edit")) {
            AldanoBaseCodeBean codeBean = ErrorNotifier.parseCodeBean(error);
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getCODE()) && !"A112".equalsIgnoreCase(codeBean.getCODE())
                    && !TextUtils.isEmpty(codeBean.getMESSAGE())) {
                if (preLoadingTime != null) {
                    preLoadingTime.setCalendarInfo(null);
                    preLoadingTime.setAvailabilityDateList(null);
                }
                isTimeAvailable = false;
                DialogUtils.showDialog(currentActivity, "", codeBean.getMESSAGE(), "", getString(R.string.ok), null, null);
                return;
            }
        }
        showNetworkError(error);
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }

    /**
     * Drops responses once the activity is gone. API names are compared ignoring case, and names
     * not listed, such as the route report, are ignored. Branches whose request showed a progress
     * post its dismissal to uiHandler before running the handler.
     */
    @Override
    public void onSuccess(String apiName, String response) {
        if (!ActivityUtils.isActivityAlive(currentActivity)) {
            return;
        }

        if (apiName.equalsIgnoreCase("api_Bookings_Check_conditions")) {
            // These timing marks close the measurement begun in onCreate; commit is called after
            // processing ends, even when the handler returned early.
            LoadTimer.markResponseReceived();
            LoadTimer.markProcessingStart();

            uiHandler.post(this::dismissProgress);
            handleCheckConditionsResponse(response);
            // Editable controls are applied after the handler, so rebuilt custom questions are
            // enabled or disabled as the booking's rules say.
            applyEditableControls();

            LoadTimer.markProcessingEnd();
            LoadTimer.commit();
        } else if (apiName.equalsIgnoreCase("api_Bookings_Create")) {
            uiHandler.post(this::dismissProgress);
            handleCreateOrderResponse(response);
        } else if (apiName.equalsIgnoreCase("Promocode_Handle")) {
            uiHandler.post(this::dismissProgress);
            handlePromoCodeResponse(response);
        } else if (apiName.equalsIgnoreCase("api_Restaurants_Get_confirm_option")) {
            handleTermsResponse(response);
        } else if (apiName.equalsIgnoreCase("api_Restaurants_List")) {
            handleRestaurantDetail(response);
        } else if (apiName.equalsIgnoreCase("api_Bookings_Cancel")) {
            uiHandler.post(this::dismissProgress);
            handleCancelResponse(response);
        } else if (apiName.equalsIgnoreCase("api_Bookings_Edit")) {
            uiHandler.post(this::dismissProgress);
            handleEditBookingResponse(response);
        } else if (apiName.equalsIgnoreCase("api_Bookings_Calendar_info")) {
            handleCalendarInfoResponse(response);
        } else if (apiName.equalsIgnoreCase("openapi_Dinercards_Get")) {
            uiHandler.post(this::dismissProgress);
            handleDinerCardsResponse(response);
        } else if (apiName.equalsIgnoreCase("openapi_Bookings_Mobile_verify")) {
            uiHandler.post(this::dismissProgress);
            handleMobileVerifyResponse(response);
        } else if ("openapi_Section_Get".equalsIgnoreCase(apiName)) {
            handleSeatListResponse(response);
        } else if ("check_need_to_pay".equalsIgnoreCase(apiName)) {
            handleNeedToPayResponse(response);
        }
    }

    /**
     * A code other than A120 only shows the server message, when there is one. Otherwise the time
     * code decides: A100 marks the time bookable, A183 toasts and turns the seat label red, and
     * anything else toasts and scrolls to the party selector. Custom questions are replaced only
     * when the response has some. The section flag then decides between loading seats and hiding
     * the seat row.
     */
    public final void handleCheckConditionsResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        AldanoBookingCheckConditionsResponseBean conditionsBean = null;
        try {
            conditionsBean = JsonUtils.parseObject(response, AldanoBookingCheckConditionsResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
        if (conditionsBean == null) {
            return;
        }
        if (!"A120".equalsIgnoreCase(conditionsBean.getCODE())) {
            String message = conditionsBean.getMESSAGE();
            if (!TextUtils.isEmpty(message)) {
                DialogUtils.showDialog(currentActivity, "", message, "", currentActivity.getString(R.string.ok), null,
                        (dialog, which) -> dismissDialogForConditions(dialog, which));
            }
            return;
        }
        AldanoBookingCheckConditionsResponseBean.BookingCheckConditionsData conditionsData = conditionsBean.getDATA();
        AldanoBookingCheckConditionsResponseBean.TimeAvailability timeAvailability = conditionsData.getTime_availability();
        boolean timeAvailable = "A100".equalsIgnoreCase(timeAvailability.getCODE());
        isTimeAvailable = timeAvailable;
        if (timeAvailable) {
            bookingViews.updateBookingDetails(bookingDetails, timeAvailable);
            bookingViews.seatTextView.setTextColor(getResources().getColor(R.color.aldanoBlack));
        } else if ("A183".equalsIgnoreCase(timeAvailability.getCODE())) {
            ToastUtils.show(timeAvailability.getMESSAGE());
            bookingViews.seatTextView.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
        } else {
            ToastUtils.show(timeAvailability.getMESSAGE());
            bookingViews.updateBookingDetails(bookingDetails, isTimeAvailable);
            bookingViews.scrollToPartySize();
        }
        List<AldanoCustomQuestionBean> tempCustomQuestions = conditionsData.getCustom_questions();
        if (tempCustomQuestions != null && !tempCustomQuestions.isEmpty()) {
            customQuestions = tempCustomQuestions;
            setupCustomQuestionList();
        }
        String vacateNote = conditionsData.getVacate_note();
        if (!TextUtils.isEmpty(vacateNote)) {
            bookingViews.vacateNoteTextView.setVisibility(View.VISIBLE);
            bookingViews.vacateNoteTextView.setText(vacateNote);
        }
        // Seats are requested only when offered; otherwise the seat row is hidden here and no seat
        // is required by submitBooking.
        isSectionAvailable = "1".equalsIgnoreCase(conditionsData.getSection_available());
        if (isSectionAvailable) {
            requestSectionList();
        } else {
            updateSeatVisibility();
        }
        // With seats the booking is submitted once the seat list arrives
        if (isTimeAvailable && isSubmitRequested && !isSectionAvailable) {
            submitBooking();
        }
    }

    public static void dismissDialogForConditions(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Keeps the old list on a response that does not parse or has a code other than A120;
     * otherwise the list is replaced. An empty list turns seating off. Otherwise a stored section
     * that is no longer free is cleared, and an empty section takes the first free seat or the
     * no-seats text. The seat row and label are then refreshed, and a pending submit continues.
     */
    public final void handleSeatListResponse(String response) {
        AldanoChooseSeatBean seatBean = JsonUtils.toBean(response, AldanoChooseSeatBean.class);
        if (seatBean == null) {
            return;
        }

        if (!"A120".equalsIgnoreCase(seatBean.getCODE())) {
            return;
        }

        seatList.clear();
        if (seatBean.getDATA() != null &&
                seatBean.getDATA().getResult() != null) {
            seatList.addAll(seatBean.getDATA().getResult());
        }
        isSectionAvailable = true;

        AldanoChooseSeatBean.DATABean.ResultBean defaultSeat = null;
        if (bookingDetails != null) {
            if (seatList.isEmpty()) {
                isSectionAvailable = false;
            } else {
                for (int index = 0; index < seatList.size(); index++) {
                    AldanoChooseSeatBean.DATABean.ResultBean seat = seatList.get(index);
                    // Status 1 marks a seat as free here, and only such seats may be chosen as
                    // default.
                    if (seat.getStatus() == 1) { // 先默认第一个符合条件的seat
                        defaultSeat = seat;
                        break;
                    }
                }

                // 判断是否被没有被别人预定
                if (!TextUtils.isEmpty(bookingDetails.getSection_id())) {
                    // The lookup builds a bean from the id alone, so indexOf depends on
                    // ResultBean.equals matching on section id. A stored section missing from the
                    // list is kept unchanged.
                    AldanoChooseSeatBean.DATABean.ResultBean tempSeat = new AldanoChooseSeatBean.DATABean.ResultBean(bookingDetails.getSection_id());
                    int index = seatList.indexOf(tempSeat);
                    if (index >= 0) {
                        AldanoChooseSeatBean.DATABean.ResultBean seat = seatList.get(index);
                        int status = seat.getStatus();
                        if (status != 1) {
                            bookingDetails.setSection_id("");
                            bookingDetails.setSection_name(getString(R.string.bizreservation_no_seats_available));
                        }
                    }
                }

                // Example: section A busy and section B free with none stored gives B; with no
                // free seat the id becomes empty, the no-seats text is shown in red, and
                // submitBooking keeps scrolling to the seat row.
                if (TextUtils.isEmpty(bookingDetails.getSection_id())) {
                    if (defaultSeat != null) {
                        bookingDetails.setSection_id(defaultSeat.getSection_id());
                        bookingDetails.setSection_name(defaultSeat.getSection_name());
                    } else {
                        bookingDetails.setSection_id("");
                        bookingDetails.setSection_name(getString(R.string.bizreservation_no_seats_available));
                    }
                }
            }
        } else {
            bookingDetails = new AldanoBookingDetailsBean();
            bookingDetails.setSection_id("");
            bookingDetails.setSection_name(getString(R.string.bizreservation_no_seats_available));
        }
        updateSeatVisibility();
        refreshSeatText();

        // The submit that handleCheckConditionsResponse defers when seats exist resumes here.
        if (isTimeAvailable && isSubmitRequested && isSectionAvailable) {
            submitBooking();
        }
    }

    /**
     * The terms list is rebuilt on every response and stays empty for a failed or non-yes
     * response. agreementTerm is only replaced by a yes response, and showAgreement runs in every
     * case.
     */
    public final void handleTermsResponse(String response) {
        bookingTerms = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            AldanoTermBean tempData = null;
            try {
                tempData = JsonUtils.fromJson(response, AldanoTermBean.class);
            } catch (Exception e) {
                LogUtils.logException(response, e);
            }
            if (tempData != null &&
                    "yes".equalsIgnoreCase(tempData.getStatus())) {
                if (tempData.getReturnObject() != null) {
                    bookingTerms.addAll(tempData.getReturnObject());
                }
                agreementTerm = tempData.getAgreement();
            }
        }

        if (!bookingTerms.isEmpty()) {
            bookingViews.setTerms(bookingTerms);
            updateTermsButtonState();
        }

        bookingViews.showAgreement(agreementTerm);
    }

    /**
     * Parses the restaurant, copies country, logo, name and address into the booking, and
     * refreshes header, note and fixed diner note. It then fits the party to the restaurant's
     * limits, redraws, and requests availability and calendar for the result. The book-for-others
     * link shows only when is_new_quotas is "1".
     */
    public final void handleRestaurantDetail(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            RestaurantDetailBean restaurantBean = JsonUtils.toBean(response, RestaurantDetailBean.class);
            if (!"yes".equalsIgnoreCase(restaurantBean.getStatus())) {
                return;
            }
            restaurantDetail = restaurantBean.getReturnObject();
        } catch (Exception e) {
            // An unparsable response keeps the restaurant detail already set
        }
        if (restaurantDetail == null) {
            return;
        }
        // The country code is set before checkRedirectCity, which compares it with the cached
        // city.
        bookingDetails.setCountryCode(restaurantDetail.getCountry_code());
        checkRedirectCity();
        bookingDetails.setRestaurantLogoURL(restaurantDetail.getLogo_url());
        bookingDetails.setRestaurantName(restaurantDetail.getRestaurantName());
        bookingDetails.setRestaurantAddress(restaurantDetail.getW_address());
        loadRestaurantHeader();
        showRestaurantNote();
        applyDisabledSpecialNote();
        String minPartySizeText = restaurantDetail.getMin_party_size();
        String allowChildren = restaurantDetail.getAllow_children();
        int adults = 0;
        int children = 0;
        int maxPartySize = 0;
        int minPartySize = 0;
        try {
            adults = NumberUtils.parseInt(bookingDetails.getAdults());
            children = NumberUtils.parseInt(bookingDetails.getChildren());
            maxPartySize = NumberUtils.parseInt(restaurantDetail.getMax_party_size());
            minPartySize = NumberUtils.parseInt(restaurantDetail.getMin_party_size());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        if (allowChildren.equalsIgnoreCase("0") && children > 0) {
            bookingDetails.setChildren("0");
            showToast(getString(R.string.booking_process_restaurant_no_kids_allowed), 0);
        }
        // Counted before the no-kids reset above, so a removed child still counts. Example: max 6
        // and min 2 with 5 adults and 3 children gives 8, above 6, so the party becomes 2 adults
        // and no children.
        int partySize = adults + children;
        // An oversized party falls back to 2 adults when no minimum exists, otherwise to the
        // minimum text; a parse failure above leaves the limits at 0, so any party counts as
        // oversized.
        if (partySize > maxPartySize) {
            if (minPartySize == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(minPartySizeText);
            }
            bookingDetails.setChildren("0");
        }
        if (partySize < minPartySize) {
            bookingDetails.setAdults(minPartySizeText);
            bookingDetails.setChildren("0");
        }
        // The adjusted party is shown, then availability and calendar are requested for it.
        bookingViews.updateBookingDetails(bookingDetails, isTimeAvailable);
        requestCheckConditions();
        requestCalendarInfo();
        if (TextUtils.equals("1", restaurantDetail.getIs_new_quotas())) {
            bookingViews.bookForOthersTextView.setVisibility(View.VISIBLE);
        } else {
            bookingViews.bookForOthersTextView.setVisibility(View.GONE);
        }
    }

    /**
     * When the restaurant disables the special note, the field stops taking focus and shows the
     * restaurant's own text in light grey. That text fills dinerComments, which keeps
     * submitBooking and tracking from sending the field.
     */
    public final void applyDisabledSpecialNote() {
        String disabledSpecialNote = restaurantDetail.getDisabled_special_note();
        if (!TextUtils.isEmpty(disabledSpecialNote) && disabledSpecialNote.equalsIgnoreCase("1")) {
            bookingViews.specialRequestEditText.setCursorVisible(false);
            bookingViews.specialRequestEditText.setFocusable(false);
            bookingViews.specialRequestEditText.setFocusableInTouchMode(false);
            dinerComments = restaurantDetail.getNo_diner_comments();
            if (!TextUtils.isEmpty(dinerComments)) {
                // The limit is raised to 1000 while the restaurant's text is set, then set back to
                // 85; the existing text is not trimmed by the lower limit.
                bookingViews.specialRequestEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                bookingViews.specialRequestEditText.setText(dinerComments);
                bookingViews.specialRequestEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(85)});
                bookingViews.specialRequestEditText.setTextColor(getResources().getColor(R.color.aldanoLightGrey));
            }
        }
    }

    /**
     * The restaurant id is appended to the path as well as sent as rid. With no URL configured for
     * the city, nothing is sent.
     */
    public final void requestRestaurantDetail() {
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        String restaurantUid = bookingDetails.getRestaurantUID();
        params.put("rid", restaurantUid);
        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        String apiUrl = getCityCache().getApiUrl("api_Restaurants_List");
        if (!TextUtils.isEmpty(apiUrl)) {
            String requestUrl = apiUrl + "/" + restaurantUid;
            ApiRequestHelper.getInstance().request(currentActivity, "api_Restaurants_List", requestUrl, params, this);
        }
    }

    /**
     * Asks for the terms that apply to this party, time and section. rez_time is a formatted time
     * in the city's time zone, not seconds as other requests send.
     */
    public final void requestConfirmOptions() {
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        String loginToken = getUserCache().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            params.put("login_token", loginToken);
        }
        params.put("uid", bookingDetails.getRestaurantUID());
        params.put("adults", bookingDetails.getAdults());
        params.put("children", bookingDetails.getChildren());
        params.put("rez_time", DateUtils.formatDate(bookingDetails.getBookingDate(), "yyyy-MM-dd HH:mm", getCityCache().getTimezone()));
        String sectionId = bookingDetails.getSection_id();
        if (!TextUtils.isEmpty(sectionId)) {
            params.put("section_id", sectionId);
        }
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_Get_confirm_option", params, this);
    }

    /**
     * Status code "0" with an active card uses that card. Any other outcome, such as a parse
     * failure, no active card or an error status (after toasting its message), falls back to the
     * cached profile for a logged-in user.
     */
    public final void handleDinerCardsResponse(final String response) {
        AldanoDinerDetailsResponseBean dinerDetailsResponse = null;
        try {
            dinerDetailsResponse = JsonUtils.parseObject(response, AldanoDinerDetailsResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
        if (dinerDetailsResponse != null && dinerDetailsResponse.getStatus() != null) {
            if ("0".equalsIgnoreCase(dinerDetailsResponse.getStatus().getCode())) {
                if (applyDinerFromResult(dinerDetailsResponse)) {
                    return;
                }
            } else {
                String errorMessage = dinerDetailsResponse.getStatus().getMsg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage, 1);
                }
            }
        }
        if (getUserCache().isLoggedIn()) {
            loadDinerDetailsFromUser();
        }
    }

    /**
     * Takes the first card with status "1". A title code from 1 to 6 is shifted to a zero-based
     * index, for example 3 becomes "2"; any other value or a parse failure clears the title.
     * Returns false when no card is active, leaving dinerDetails unchanged.
     */
    public final boolean applyDinerFromResult(AldanoDinerDetailsResponseBean responseBean) {
        String titleIndex = "";
        for (AldanoDinerDetailsResponseBean.DinerDetails currentCard : responseBean.getResult()) {
            if ("1".equalsIgnoreCase(currentCard.getStatus())) {
                dinerDetails = currentCard;
                try {
                    int title = NumberUtils.parseInt(currentCard.getTitle());
                    if (title > 0 && title <= 6) {
                        titleIndex = NumberUtils.valueToString(title - 1);
                    } else {
                        dinerDetails.setTitle("");
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                    dinerDetails.setTitle("");
                }
                dinerDetails.setTitleIndex(titleIndex);
                refreshDinerView();
                return true;
            }
        }
        return false;
    }

    /**
     * Only a JsonParseException is caught. An A120 result with data replaces the cached calendar
     * map, and anything else leaves it as requestCalendarInfo cleared it.
     */
    public final void handleCalendarInfoResponse(String response) {
        if (TextUtils.isEmpty(response)) return;

        AldanoCalendarInfoResponseBean calendarBean = null;
        try {
            calendarBean = JsonUtils.toBean(response, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException exception) {
            LogUtils.logException(response, exception);
        }

        if (calendarBean != null && calendarBean.getCODE() != null &&
                "A120".equalsIgnoreCase(calendarBean.getCODE())) {
            AldanoCalendarInfoResponseBean.ResponseData responseData = calendarBean.getDATA();
            if (responseData != null) {
                TreeMap<Long, AldanoCalendarInfo> calendarHashMap = responseData.getResult();
                if (calendarHashMap != null) {
                    preLoadingTime.setCalendarInfo(calendarHashMap);
                }
            }
        }
    }

    /**
     * Asks for availability from the first day of the booking's month, or of the current month
     * when no date is set, to the last day of the next month. Example: a May booking sends 1 May
     * to the last day of June. The calendar cache is cleared first, so the selector does not reuse
     * data for the old party.
     */
    public final void requestCalendarInfo() {
        if (bookingDetails == null) {
            return;
        }
        preLoadingTime.setCalendarInfo(null);
        Calendar calendar = Calendar.getInstance();
        if (bookingDetails.getBookingDate() != 0) {
            calendar.setTimeInMillis(bookingDetails.getBookingDate());
        }
        // Setting the zone after the time makes the year and month read below those of the
        // restaurant's city.
        calendar.setTimeZone(TimeZone.getTimeZone(getCityCache().getTimezone()));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        // December: the end date lies in January of the next year
        if (month == 11) {
            year++;
            month -= 12;
        }
        // Days are counted for the following month, month + 1 being its 0-based number.
        int lastDay = CalendarUtils.getDaysInMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, lastDay);
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }
        params.put("rid", bookingDetails.getRestaurantUID());
        String adults = bookingDetails.getAdults();
        // Empty counts default to 2 adults and 0 children, so the calendar still loads for an
        // unset party.
        params.put("adults", TextUtils.isEmpty(adults) ? "2" : adults);
        String children = bookingDetails.getChildren();
        params.put("children", TextUtils.isEmpty(children) ? "0" : children);
        params.put("s_date", startDate);
        params.put("e_date", endDate);
        if (bookingDetails.getCountryCode() != null) {
            params.put("country_code", bookingDetails.getCountryCode());
        }
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Bookings_Calendar_info", params, this);
    }

    /**
     * A115 either opens the deposit screen, when the edited booking waits for payment, or tracks
     * an Edit and closes with 104. A117 opens the preorder page when a URL is given and otherwise
     * toasts the message, and every other code only toasts.
     */
    public final void handleEditBookingResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        EditBookingBean editBookingResult = JsonUtils.toBean(response, EditBookingBean.class);
        if ("A115".equalsIgnoreCase(editBookingResult.getCODE())) {
            EditBookingBean.DATABean dataBean = editBookingResult.getDATA();
            if (TextUtils.equals(dataBean.getIs_normal_rez_waiting_pay(), "1")) {
                String bookingId = dataBean.getBooking_id();
                openDepositRequired(bookingId);
            } else {
                trackReservationStatus(bookingDetails.getBookingID(), 1);
                setResult(104);
                finish();
            }
        } else if ("A117".equalsIgnoreCase(editBookingResult.getCODE())) {
            EditBookingBean.DATABean dataBean = editBookingResult.getDATA();
            String widgetPreorderURL = dataBean.getWidget_preorder_url();
            if (TextUtils.isEmpty(widgetPreorderURL)) {
                ToastUtils.show(editBookingResult.getMESSAGE());
            } else {
                openShareWebPage(widgetPreorderURL);
            }
        } else {
            ToastUtils.show(editBookingResult.getMESSAGE());
        }
    }

    /**
     * The Cancel tracking event, including the decrement of the cached reservation count, runs for
     * any successful response. The screen closes with 103 only when the response contains code
     * A117.
     */
    public final void handleCancelResponse(String response) {
        trackReservationStatus(bookingDetails.getBookingID(), 2);
        if (!TextUtils.isEmpty(response)) {
            if (AppUtils.hasJsonCode("A117", response)) {
                setResult(103);
                finish();
            }
        }
    }

    /**
     * On A120, a need_otp of "0" marks the mobile verified and submits at once. Any other value,
     * or missing data, opens the phone screen with the number stored by verifyMobileIfNeeded,
     * whose result 1129 submits again. Other codes toast the server message, and exceptions are
     * only logged.
     */
    public final void handleMobileVerifyResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            AldanoBookMobileVerifyBean mobileVerifyBean = JsonUtils.fromJson(response, AldanoBookMobileVerifyBean.class);
            if (mobileVerifyBean == null) {
                return;
            }
            if ("A120".equalsIgnoreCase(mobileVerifyBean.getCODE())) {
                AldanoBookMobileVerifyBean.DATABean dataBean = mobileVerifyBean.getDATA();
                if (dataBean != null && TextUtils.equals(dataBean.getNeed_otp(), "0")) {
                    isOtpVerified = true;
                    submitBooking();
                } else {
                    isOtpVerified = false;
                    // Open phone verification page
                    Bundle bundle = new Bundle();
                    bundle.putString("restaurant_name_key", bookingDetails.getRestaurantName());
                    bundle.putString("restaurant_uid_key", bookingDetails.getRestaurantUID());
                    bundle.putString("phone_ccode_key", phoneCcode);
                    bundle.putString("phone_number_key", phoneNumber);
                    bundle.putString("email_key", email);
                    bundle.putString("reservation_datetime_key", NumberUtils.valueToString(bookingDetails.getBookingDate() / 1000L));
                    bundle.putString("adults_key", bookingDetails.getAdults());
                    bundle.putString("children_key", bookingDetails.getChildren());
                    Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoBookingVerifyPhoneActivity", bundle, 1);
                }
            } else {
                ToastUtils.show(mobileVerifyBean.getMESSAGE());
            }
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }

    /**
     * Does nothing without a code. It sends the code URL-encoded with email, user, restaurant,
     * time in seconds and party. Edits add the reservation id and the old party and time from the
     * clone. The response goes to handlePromoCodeResponse, which may resume a pending submit.
     */
    public final void checkPromoCode() {
        if (TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
            return;
        }
        HashMap<String, String> promoParams = RequestParams.getCommonParams(currentActivity);
        addEmailParam(promoParams);
        String uid = getUserCache().getUid();
        if (!TextUtils.isEmpty(uid)) {
            promoParams.put("uid", uid);
        }
        String loginToken = getUserCache().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            promoParams.put("user_id", loginToken);
        }
        promoParams.put("ruid", bookingDetails.getRestaurantUID());
        promoParams.put("rez_time", NumberUtils.valueToString(bookingDetails.getBookingDate() / 1000L));
        String adults = bookingDetails.getAdults();
        if (!TextUtils.isEmpty(adults)) {
            promoParams.put("adults", adults);
        }
        String children = bookingDetails.getChildren();
        if (!TextUtils.isEmpty(children)) {
            promoParams.put("children", children);
        }
        if (isEditMode) {
            String reservationId = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(reservationId)) {
                promoParams.put("rez_id", reservationId);
            }
            promoParams.put("type", "edit");
            promoParams.put("isedit", "1");
            if (originalBookingDetails != null) {
                promoParams.put("child_old_cover", originalBookingDetails.getChildren());
                promoParams.put("adults_old_cover", originalBookingDetails.getAdults());
                promoParams.put("old_rez_time", NumberUtils.valueToString(originalBookingDetails.getBookingDate() / 1000L));
            }
            promoParams.put("cover", bookingDetails.getReservationCoverNumber() + "_" + bookingDetails.getTotalNumber());
        }
        try {
            String promotionCode = bookingDetails.getPromotionCode();
            if (!TextUtils.isEmpty(promotionCode)) {
                promoParams.put("promotion_code", URLEncoder.encode(promotionCode, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.logThrowable(e);
        }
        promoParams.put("cover", NumberUtils.valueToString(bookingDetails.getTotalNumber()));
        promoParams.put("operation", "check");
        showDefaultProgress();
        ApiRequestHelper.getInstance().postRequest(currentActivity, "Promocode_Handle", promoParams, this);
    }

    /**
     * Profile email first, guest field second. The null check on bookingViews matters because
     * onCreate can call checkPromoCode before setupViews creates it.
     */
    public final void addEmailParam(HashMap<String, String> params) {
        String promoEmail = dinerDetails == null ? null : dinerDetails.getEmail();
        if (TextUtils.isEmpty(promoEmail)) {
            if (bookingViews != null) {
                EditText withoutLoginEmailEditText = bookingViews.withoutLoginEmailEditText;
                if (withoutLoginEmailEditText != null) {
                    promoEmail = withoutLoginEmailEditText.getText().toString();
                }
            }
        }
        if (!TextUtils.isEmpty(promoEmail)) {
            params.put("email", promoEmail);
        }
    }

    /**
     * Status code "0" marks the code valid, records it as a deal and shows the diner message, then
     * resumes a pending submit. Any other status marks it invalid and shows the error, unless the
     * error text is empty, in which case the method returns silently. An unparsed response leaves
     * the state unchanged.
     */
    public final void handlePromoCodeResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        AldanoPromoCodeCheckResponseBean codeCheckResponse = null;
        try {
            codeCheckResponse = JsonUtils.fromJson(response, AldanoPromoCodeCheckResponseBean.class);
        } catch (JsonParseException exception) {
            LogUtils.logException(response, exception);
        }
        if (codeCheckResponse != null && "0".equalsIgnoreCase(codeCheckResponse.getStatus().getCode())) {
            isPromoValid = true;
            String successMessage = null;
            AldanoPromoCodeCheckResponseBean.CodeCheckData codeCheckData = codeCheckResponse.getResult();
            if (codeCheckData != null) {
                successMessage = codeCheckData.getMessage_diner();
            }

            // For success call
            addDealIfAbsent(bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            bookingViews.showPromoCode(successMessage, bookingDetails.getPromotionCode(), 1);
            if (isSubmitRequested) {
                submitBooking();
            }
        } else {
            if (codeCheckResponse != null) {
                isPromoValid = false;
                String errorMessage = codeCheckResponse.getStatus().getMsg();
                if (TextUtils.isEmpty(errorMessage)) {
                    return;
                }
                // For fail call
                if (isSubmitRequested) {
                    // During a submit the user is asked whether to go on without the code;
                    // retryWithoutPromo clears it and submits again.
                    showConfirm(errorMessage, getString(R.string.booking_process_promo_code_invalid_dialog_title), getString(R.string.booking_process_promo_code_invalid_dialog_positive_button_title), getString(R.string.booking_process_promo_code_invalid_dialog_negative_button_title), (dialog, which) -> retryWithoutPromo(dialog, which), (dialog, which) -> dismissDialogForPromoInvalid(dialog, which));
                }
                bookingViews.showPromoCode(errorMessage, bookingDetails.getPromotionCode(), -1);
                bookingViews.showToast(errorMessage);
            }
        }
    }

    public static void dismissDialogForPromoInvalid(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Clears code and deal id before submitting, so the promo gate in submitBooking is skipped on
     * this pass.
     */
    private void retryWithoutPromo(DialogInterface dialog, int which) {
        bookingDetails.setPromotionCode(null);
        bookingDetails.setData_id(null);
        bookingViews.showPromoCode(null, null, 0);
        isPromoValid = false;
        submitBooking();
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Checks in order: time availability, seat choice, diner data, promo validity, mandatory
     * questions, required terms and mobile verification. Each failed check stops the method, and
     * some start a request whose handler calls it again. Guests send the form fields; logged-in
     * users send dinerDetails, or the other diner with dinerDetails as booker. Empty values are
     * stripped, then section and edit fields are added, and the request goes to the edit or create
     * endpoint.
     */
    public final void submitBooking() {
        if (!isTimeAvailable) {
            requestCheckConditions();
            return;
        }
        // With seats offered but none chosen, it scrolls to the seat row and stops;
        // isSubmitRequested stays set, so a later seat response can resubmit.
        if (isSectionAvailable && TextUtils.isEmpty(bookingDetails.getSection_id())) {
            bookingViews.scrollToSeating();
            return;
        }
        HashMap<String, String> bookingParams = RequestParams.getCommonParams(currentActivity);
        if (!getUserCache().isLoggedIn()) {
            if (!bookingViews.validateWithoutLogin()) {
                // A refused form waits for the next Confirm, not for a later reload.
                isSubmitRequested = false;
                return;
            }
            // The selected title button's index is the title code; with none selected no title is
            // sent.
            for (int i = 0; i < bookingViews.titleButtons.length; i++) {
                if (bookingViews.submitButton == bookingViews.titleButtons[i]) {
                    bookingParams.put("title", UserProfileManager.getTitleFromCode(NumberUtils.valueToString(i)));
                    break;
                }
            }
            bookingParams.put("forename", bookingViews.withoutLoginFirstNameEditText.getText().toString());
            bookingParams.put("surname", bookingViews.withoutLoginLastNameEditText.getText().toString());
            String areaCode = bookingViews.withoutLoginAreaCodeTextView.getText().toString();
            // A leading plus is removed, so "+12" is sent as "12" and "12" stays as it is.
            bookingParams.put("phone_ccode",
                    areaCode.length() > 0 && areaCode.substring(0, 1).equalsIgnoreCase("+") ? areaCode.substring(1) : areaCode);
            bookingParams.put("mobile", bookingViews.withoutLoginPhoneEditText.getText().toString());
            bookingParams.put("email", bookingViews.withoutLoginEmailEditText.getText().toString());
        } else {
            if (dinerDetails == null) {
                return;
            }
            // The form helper reports the first problem with the diner's data as a message; a
            // non-empty message stops the submit with a toast.
            String errorMessage = bookingViews.getDinerValidationMessage(dinerDetails);
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage, 1);
                return;
            }
            if (bookOtherDinerInfo == null) {
                String titleIndex = dinerDetails.getTitleIndex();
                // The stored index is preferred; without it the code is looked up from the title
                // text first.
                String salutation = TextUtils.isEmpty(titleIndex)
                        ? UserProfileManager.getTitleFromCode(UserProfileManager.getTitleCode(dinerDetails.getTitle()))
                        : UserProfileManager.getTitleFromCode(titleIndex);
                if (!TextUtils.isEmpty(salutation)) {
                    bookingParams.put("title", salutation);
                }
                bookingParams.put("forename", dinerDetails.getForename());
                bookingParams.put("surname", dinerDetails.getSurname());
                bookingParams.put("phone_ccode", dinerDetails.getPhone_ccode());
                bookingParams.put("mobile", dinerDetails.getMobile());
                bookingParams.put("email", dinerDetails.getEmail());
                bookingParams.put("is_booked_by", "0");
                bookingParams.put("is_myself", "1");
            } else {
                String titleIndex = bookOtherDinerInfo.getTitleIndex();
                String salutation = TextUtils.isEmpty(titleIndex)
                        ? UserProfileManager.getTitleFromCode(UserProfileManager.getTitleCode(bookOtherDinerInfo.getTitle()))
                        : UserProfileManager.getTitleFromCode(titleIndex);
                if (!TextUtils.isEmpty(salutation)) {
                    bookingParams.put("title", salutation);
                }
                bookingParams.put("forename", bookOtherDinerInfo.getFirstName());
                bookingParams.put("surname", bookOtherDinerInfo.getLastName());
                bookingParams.put("relationship", bookOtherDinerInfo.getRelationshipServer());
                String countryCode = bookOtherDinerInfo.getCountryCode();
                if (!TextUtils.isEmpty(countryCode)) {
                    bookingParams.put("phone_ccode", countryCode.startsWith("+") ? countryCode.substring(1) : countryCode);
                }
                String mobilePhone = bookOtherDinerInfo.getMobilePhoneStr();
                if (!TextUtils.isEmpty(mobilePhone)) {
                    bookingParams.put("mobile", mobilePhone);
                }
                String otherEmail = bookOtherDinerInfo.getEmailStr();
                if (!TextUtils.isEmpty(otherEmail)) {
                    bookingParams.put("email", otherEmail);
                }
                bookingParams.put("is_booked_by", "1");
                bookingParams.put("is_myself", "0");
                // The logged-in user is sent as the booker
                String bookerTitleIndex = dinerDetails.getTitleIndex();
                String bookerSalutation = TextUtils.isEmpty(bookerTitleIndex)
                        ? UserProfileManager.getTitleFromCode(UserProfileManager.getTitleCode(dinerDetails.getTitle()))
                        : UserProfileManager.getTitleFromCode(bookerTitleIndex);
                if (!TextUtils.isEmpty(bookerSalutation)) {
                    bookingParams.put("booked_salutation", bookerSalutation);
                }
                bookingParams.put("booked_forename", dinerDetails.getForename());
                bookingParams.put("booked_surname", dinerDetails.getSurname());
                bookingParams.put("booked_phone_ccode", dinerDetails.getPhone_ccode());
                bookingParams.put("booked_mobile", dinerDetails.getMobile());
                bookingParams.put("booked_email", dinerDetails.getEmail());
            }
        }
        bookingParams.put("adults", bookingDetails.getAdults());
        bookingParams.put("children", bookingDetails.getChildren());
        bookingParams.put("reservationDateTime", "" + bookingDetails.getBookingDate() / 1000L);
        if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
            // An unchecked code stops the submit here; handlePromoCodeResponse resubmits on
            // success while isSubmitRequested is set.
            if (!isPromoValid) {
                checkPromoCode();
                return;
            }
            try {
                bookingParams.put("promotion_code", URLEncoder.encode(bookingDetails.getPromotionCode(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.logThrowable(e);
            }
        }
        String specialRequest = bookingViews.specialRequestEditText.getText().toString();
        // The typed request is sent only when the restaurant has not fixed the note text.
        if (TextUtils.isEmpty(dinerComments) && !TextUtils.isEmpty(specialRequest)) {
            bookingParams.put("special_request", specialRequest);
        }
        // Checked only after promo validity, so a promo check may run before the user is told
        // about unanswered questions.
        if (!areMandatoryQuestionsAnswered()) {
            showAlert(null, currentActivity.getString(R.string.booking_process_mandatory_cq_alter), (dialog, which) -> dismissDialogForMandatoryQuestions(dialog, which), null);
            return;
        }
        String selectedAnswers = buildSelectedAnswersJson();
        if (!TextUtils.isEmpty(selectedAnswers)) {
            bookingParams.put("selected_answers", selectedAnswers);
        }
        if (bookingTerms != null && !bookingTerms.isEmpty()) {
            // A required term that is unchecked and shown stops the submit, and the alert appears
            // only when the term has one. Each shown term is also sent under its own name as "1"
            // or "0".
            for (AldanoTermBean.BookingConfirmTermsBean currentTerm : bookingTerms) {
                boolean isTermVisible = bookingViews.matchesLoginState(currentTerm.getLogin_show());
                if (currentTerm.isRequired() && !currentTerm.isChecked() && isTermVisible) {
                    String alert = currentTerm.getAlert();
                    if (!TextUtils.isEmpty(alert)) {
                        showAlert(null, alert, (dialog, which) -> dismissDialogForTerms(dialog, which), null);
                    }
                    return;
                }
                if (isTermVisible) {
                    String termName = currentTerm.getName();
                    if (!TextUtils.isEmpty(termName)) {
                        bookingParams.put(termName, currentTerm.isChecked() ? "1" : "0");
                    }
                }
            }
        }
        String restaurantName = bookingDetails.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            bookingParams.put("restaurantName", restaurantName);
        }
        String uid = getUserCache().getUid();
        if (!TextUtils.isEmpty(uid)) {
            bookingParams.put("uid", uid);
        }
        String restaurantUid = bookingDetails.getRestaurantUID();
        if (!TextUtils.isEmpty(restaurantUid)) {
            bookingParams.put("restaurantUID", restaurantUid);
        }
        // The progress stays up while the verify request runs; its response dismisses it.
        showDefaultProgress();
        // Logged-in users are verified with the profile number, guests with the values just read
        // from the form.
        boolean isMobileVerified = getUserCache().isLoggedIn()
                ? verifyMobileIfNeeded(dinerDetails.getPhone_ccode(), dinerDetails.getMobile(), dinerDetails.getEmail())
                : verifyMobileIfNeeded(bookingParams.get("phone_ccode"), bookingParams.get("mobile"), bookingParams.get("email"));
        if (!isMobileVerified) {
            return;
        }
        // Empty and null values are removed here, so fields put above without checks are sent only
        // when non-empty. section_id and section_name are added after this step and are sent even
        // when empty.
        Iterator<Map.Entry<String, String>> iterator = bookingParams.entrySet().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getValue())) {
                iterator.remove();
            }
        }
        if (bookingDetails != null) {
            bookingParams.put("section_id", bookingDetails.getSection_id());
            if (TextUtils.isEmpty(bookingDetails.getSection_name())) {
                bookingDetails.setSection_name(getString(R.string.bizreservation_no_seats_available));
            }
            bookingParams.put("section_name", bookingDetails.getSection_name());
        }
        if (isEditMode) {
            if (bookingDetails != null) {
                String bookingId = bookingDetails.getBookingID();
                if (!TextUtils.isEmpty(bookingId)) {
                    bookingParams.put("reservation_id", bookingId);
                }
                // Deposit notes are joined with no separator.
                List<String> depositNotes = bookingDetails.getDepositNotes();
                if (depositNotes != null && !depositNotes.isEmpty()) {
                    StringBuilder depositNotesBuilder = new StringBuilder();
                    for (String depositNote : depositNotes) {
                        depositNotesBuilder.append(depositNote);
                    }
                    bookingParams.put("deposit_notes", depositNotesBuilder.toString());
                }
            }
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Bookings_Edit", bookingParams, this);
        } else {
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Bookings_Create", bookingParams, this);
        }
    }

    /**
     * The purchase event is sent for any non-empty response, before the code is read. A103 reports
     * the route and then goes to the preorder page when a URL is given, to the deposit screen when
     * payment is pending, or to the main screen with a notification. A183 turns the seat label
     * red, and other codes toast the message.
     */
    public final void handleCreateOrderResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        trackPurchaseEvent();
        AldanoBookingProcessCreateOrderResponseBean orderResponse;
        try {
            orderResponse = JsonUtils.fromJson(response, AldanoBookingProcessCreateOrderResponseBean.class);
        } catch (Exception e) {
            ToastUtils.show(currentActivity.getString(R.string.parsedataerror));
            LogUtils.logException(response, e);
            return;
        }

        if ("A103".equalsIgnoreCase(orderResponse.getCODE())) {
            reportOrderRoute(orderResponse);
            AldanoBookingProcessCreateOrderResponseBean.ResponseData dataBean = orderResponse.getDATA();
            // 判断是否需要跳深度链接
            String isNormalRezWaitingPay = dataBean.getIs_normal_rez_waiting_pay();
            String widgetPreorderUrl = dataBean.getWidget_preorder_url();
            if (!TextUtils.isEmpty(widgetPreorderUrl)) {
                openShareWebPage(widgetPreorderUrl);
            } else {
                if (TextUtils.equals(isNormalRezWaitingPay, "1")) { // 需要支付订金
                    openDepositRequired(dataBean.getBooking_id());
                } else { // 不需要支付订金
                    String aldanoOrderId = dataBean.getBooking_id();
                    openMainWithNotification(aldanoOrderId);
                    if (!TextUtils.isEmpty(aldanoOrderId)) {
                        trackReservationStatus(aldanoOrderId, 0);
                        getPrefs().setBookingCount();
                        EventBus.getDefault().post(new EventBusMessageEvent("reservation_create"));
                    }
                }
            }
        } else if ("A183".equalsIgnoreCase(orderResponse.getCODE())) {
            bookingViews.seatTextView.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
        } else {
            ToastUtils.show(orderResponse.getMESSAGE());
        }
    }

    /**
     * Hands the booking id, restaurant, current promo code and its displayed message, and whether
     * this was a create or an edit to the deposit screen.
     */
    public final void openDepositRequired(String booking_id) {
        Bundle depositRequiredBundle = new Bundle();

        DepositRequiredNeedDataBean depositRequiredNeedDataBean = new DepositRequiredNeedDataBean();
        depositRequiredNeedDataBean.setBookingId(booking_id);
        depositRequiredNeedDataBean.setRestaurantUid(bookingDetails.getRestaurantUID());

        String promotionCode = bookingDetails.getPromotionCode();
        if (!TextUtils.isEmpty(promotionCode)) {
            // attach the current promotion code to the deposit required page
            depositRequiredNeedDataBean.setPromoCode(promotionCode);
            depositRequiredNeedDataBean.setPromoCodeMessage(bookingViews.promoCode);
        }

        if (isEditMode) {
            depositRequiredNeedDataBean.setFromSource(DepositRequiredNeedDataBean.FromSource.EDIT_BOOKING);
        } else {
            depositRequiredNeedDataBean.setFromSource(DepositRequiredNeedDataBean.FromSource.CREATE_BOOKING);
        }

        depositRequiredBundle.putSerializable("booking_details_bean", depositRequiredNeedDataBean);

        Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoDepositRequiredActivity", depositRequiredBundle, 1);
    }

    /**
     * Sent only when LogUtils.shouldLog returns false. The purchase event carries the restaurant
     * id, the city's booking currency when set, and fixed revenue and price values.
     */
    public final void trackPurchaseEvent() {
        boolean logLevel = LogUtils.shouldLog();
        if (!logLevel) {
            Map<String, Object> afValues = new HashMap<>();
            afValues.put("af_content_type", "product");
            String rUid = bookingDetails.getRestaurantUID();
            if (!TextUtils.isEmpty(rUid)) {
                afValues.put("af_content_id", rUid);
            }
            afValues.put("af_content_source", "restaurant");

            String bookCurrency = getCityCache().getCurrentCity().getBook_currency();
            if (!TextUtils.isEmpty(bookCurrency)) {
                afValues.put("af_currency", bookCurrency);
            }
            afValues.put("af_revenue", "7");
            afValues.put("af_price", "7");

            AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.PURCHASE", afValues);
        }
    }

    /**
     * Sent only when a sub source is stored; it posts the route and sub source with the
     * restaurant, confirmation id and booking id. onSuccess ignores the response.
     */
    public final void reportOrderRoute(AldanoBookingProcessCreateOrderResponseBean orderResponse) {
        String route = getPrefs().getSubSource();
        if (TextUtils.isEmpty(route)) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("route", "9");
        params.put("sub_source", route);
        params.put("uid", bookingDetails.getRestaurantUID());
        params.put("rz_id", orderResponse.getDATA().getConfirmationID());
        params.put("reservation_id", orderResponse.getDATA().getBooking_id());
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Bookings_Set_route", params, this);
    }

    /**
     * Needs a positive party, a restaurant id and a time; otherwise no request is sent and the
     * seat row keeps its state. Edits add the reservation id so that booking's own seat is taken
     * into account.
     */
    public final void requestSectionList() {
        if (bookingDetails == null || !isSectionAvailable) return;

        int pax = NumberUtils.parseInt(bookingDetails.getAdults()) + NumberUtils.parseInt(bookingDetails.getChildren());
        String rid = bookingDetails.getRestaurantUID();
        long rezTime = 0;
        if (0 != bookingDetails.getBookingDate()) {
            rezTime = bookingDetails.getBookingDate() / 1000;
        }

        // without party size, restaurant or time there is no seat list to load
        if (pax <= 0 || TextUtils.isEmpty(rid) || rezTime == 0) return;
        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("rid", rid);
        params.put("adults", bookingDetails.getAdults());
        params.put("children", bookingDetails.getChildren());
        params.put("rez_time", NumberUtils.valueToString(rezTime));
        if (isEditMode) {
            params.put("reservation_id", bookingDetails.getReservationID());
        }
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "openapi_Section_Get", params, this);
    }

    /**
     * Type 0 is a new booking, 1 an edit and 2 a cancel. The cached upcoming count is raised for
     * new bookings, kept for edits and lowered for cancels, so "3" becomes "4", "3" and "2". A
     * parse failure skips the count update but not the events. The first tracker gets rez_time in
     * seconds; the later ones get a formatted time and source.
     */
    public final void trackReservationStatus(String reservationId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(reservationId)) {
            params.put("booking_id", reservationId);
        }
        String rUid = bookingDetails.getRestaurantUID();
        if (!TextUtils.isEmpty(rUid)) {
            params.put("restaurantuid", rUid);
            params.put("id_type", "restaurant_id");
            AnalyticsTracker.setPeopleProperty("last_reservation", rUid);
        }
        params.put("rez_time", (bookingDetails.getBookingDate() / 1000L));
        try {
            int reservation_number = NumberUtils.parseInt(getUserCache().getUpcomingReservationsNum());
            if (type == 0) {
                params.put("reservation_status", "New");
                reservation_number = NumberUtils.parseInt(getUserCache().getUpcomingReservationsNum()) + 1;
            } else if (type == 1) {
                params.put("reservation_status", "Edit");
            } else if (type == 2) {
                params.put("reservation_status", "Cancel");
                reservation_number = NumberUtils.parseInt(getUserCache().getUpcomingReservationsNum()) - 1;
            }

            getUserCache().setUpcomingReservationsNum(NumberUtils.valueToString(reservation_number));

            AnalyticsTracker.setPeopleProperty("reservation_number", reservation_number);
        } catch (NumberFormatException exception) {
            LogUtils.logThrowable(exception);
        }

        String adults = bookingDetails.getAdults();
        if (!TextUtils.isEmpty(adults)) {
            params.put("adult", adults);
        }
        String children = bookingDetails.getChildren();
        if (!TextUtils.isEmpty(children)) {
            params.put("children", children);
        }
        String promoCode = bookingDetails.getPromotionCode();
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promotion_code", promoCode);
        }
        String note = bookingViews.specialRequestEditText.getText().toString();
        if (TextUtils.isEmpty(dinerComments)) {
            if (!TextUtils.isEmpty(note)) {
                params.put("notes", note);
            }
        }
        String ismr = bookingDetails.getIs_mr();
        if (!TextUtils.isEmpty(ismr)) {
            params.put("is_mr", ismr);
        }
        String review_count = bookingDetails.getReviewCount();
        if (!TextUtils.isEmpty(review_count)) {
            params.put("review_count", review_count);
        }
        String review_score = bookingDetails.getReviewScore();
        if (!TextUtils.isEmpty(review_score)) {
            params.put("review_score", review_score);
        }
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Reservation_Success", params);

        AnalyticsTracker.setPeopleProperty("last_reservation_date", (bookingDetails.getBookingDate() / 1000L));
        // Replaces the seconds value in the same map after the first event, so the last two
        // trackers receive the formatted time.
        params.put("rez_time", DateUtils.formatReservationTime(bookingDetails.getBookingDate()));
        params.put("source", "android");
        AnalyticsTracker.trackMoEngageEvent("Reservation_Success", params);

        AnalyticsReporter.getInstance().trackEvent("Reservation_Success", params);
    }

    /**
     * Clears the cached availability and calendar, then asks whether the party and time can be
     * booked. It includes the current answers, reservation ids for edits and the section. Answers
     * are captured before clearCustomQuestions empties the lists, and the response rebuilds them.
     */
    public final void requestCheckConditions() {
        preLoadingTime.setAvailabilityDateList(null);
        preLoadingTime.setCalendarInfo(null);

        showDefaultProgress();
        HashMap<String, String> checkConditionParams = RequestParams.getCommonParams(currentActivity);
        String adults = bookingDetails.getAdults();
        if (!TextUtils.isEmpty(adults)) {
            checkConditionParams.put("adults", adults);
        }
        String children = bookingDetails.getChildren();
        if (!TextUtils.isEmpty(children)) {
            checkConditionParams.put("children", children);
        }

        long rezTime = bookingDetails.getBookingDate();
        if (rezTime != 0) {
            rezTime = rezTime / 1000;
        }
        checkConditionParams.put("reservationDateTime", NumberUtils.valueToString(rezTime));
        checkConditionParams.put("restaurantUID", bookingDetails.getRestaurantUID());
        if (!TextUtils.isEmpty(bookingDetails.getCountryCode())) {
            checkConditionParams.put("country_code", bookingDetails.getCountryCode());
        }
        String loginToken = getUserCache().getUid();
        if (!TextUtils.isEmpty(loginToken)) {
            checkConditionParams.put("uid", loginToken);
        }
        String selectedAnswer = buildSelectedAnswersJson();
        if (!TextUtils.isEmpty(selectedAnswer)) {
            try {
                // Unlike submitBooking, which sends the answers as raw JSON, this request sends
                // them URL-encoded.
                checkConditionParams.put("selected_answers", URLEncoder.encode(selectedAnswer, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.logThrowable(e);
            }
        }
        addReservationIdParams(checkConditionParams);
        clearCustomQuestions();
        if (bookingDetails != null) {
            checkConditionParams.put("section_id", bookingDetails.getSection_id());
            if (TextUtils.isEmpty(bookingDetails.getSection_name())) {
                bookingDetails.setSection_name(getString(R.string.bizreservation_no_seats_available));
            }
        }

        checkConditionParams.put("no_need_date", "1");
        // In edit mode addReservationIdParams has already put reservation_id and
        // ExistingReservationID, so this call writes the same values again.
        addExistingReservationParams(checkConditionParams);

        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Bookings_Check_conditions", checkConditionParams, this);
    }

    /**
     * Adds the booking id and reservation id only for edits, each only when non-empty.
     */
    public final void addReservationIdParams(HashMap<String, String> params) {
        if (isEditMode) {
            String bookingId = bookingDetails.getBookingID();
            if (!TextUtils.isEmpty(bookingId)) {
                params.put("reservation_id", bookingId);
            }
            String reservationId = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(reservationId)) {
                params.put("ExistingReservationID", reservationId);
                params.put("rez_id", reservationId);
            }
        }
    }

    public final void addExistingReservationParams(HashMap<String, String> params) {
        if (isEditEntry()) {
            if (bookingDetails != null) {
                String reservationId = bookingDetails.getReservationID();
                if (!TextUtils.isEmpty(reservationId)) {
                    params.put("ExistingReservationID", reservationId);
                }
                String booking_id = bookingDetails.getBookingID();
                if (!TextUtils.isEmpty(booking_id)) {
                    params.put("reservation_id", booking_id);
                }
            }
        }
    }

    public boolean isEditEntry() {
        return isEditMode;
    }

    /**
     * Clears both lists in place, keeping the objects the adapter and the tree refer to, and
     * redraws the list so no stale rows remain.
     */
    public final void clearCustomQuestions() {
        if (customQuestions != null && !customQuestions.isEmpty()) {
            customQuestions.clear();
        }
        if (visibleCustomQuestions != null && !visibleCustomQuestions.isEmpty()) {
            visibleCustomQuestions.clear();
        }
        if (customQuestionAdapter != null) {
            customQuestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the main screen with a notification bean for the order id, marked as coming from this
     * class; this screen stays open.
     */
    public final void openMainWithNotification(String aldanoOrderId) {
        Bundle bundle = new Bundle();
        SocialNotificationBean notificationBean = new SocialNotificationBean("10", aldanoOrderId);
        notificationBean.setSourceFrom(AldanoBookingProcessActivity.class.getSimpleName());
        bundle.putSerializable("notification_bean", notificationBean);

        Router.getInstance().openUri(currentActivity, "DDComp://app/MainActivity", bundle);
    }

    /**
     * Opens the preorder URL in the web view screen with request code 10005 and this class's name
     * as source.
     */
    public final void openShareWebPage(String widgetPreorderURL) {
        AldanoShareBean aldanoShareBean = new AldanoShareBean();
        aldanoShareBean.setShareURLString(widgetPreorderURL);

        Bundle bundle = new Bundle();
        bundle.putString("source", AldanoBookingProcessActivity.class.getName());
        bundle.putSerializable("share_bean", aldanoShareBean);

        Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoWebViewActivity", bundle, 10005);
    }

    /**
     * Never returns null: a missing bean is replaced by a new empty one that is not stored.
     */
    public AldanoDinerDetailsResponseBean.DinerDetails getDinerDetails() {
        return dinerDetails == null ? new AldanoDinerDetailsResponseBean.DinerDetails() : dinerDetails;
    }

    public AldanoBookingDetailsBean getBookingDetails() {
        return bookingDetails;
    }
}
