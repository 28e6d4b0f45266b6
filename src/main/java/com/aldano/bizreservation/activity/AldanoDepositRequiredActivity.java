/*
 * Shows a booking's deposit details and lets the user open a payment link before a countdown runs
 * out. On start it reads the booking bean from the intent and requests deposit info. The success
 * callback binds that deposit into the views, starts or restarts a once-per-second countdown on
 * the main handler, and sends analytics. Tapping pay opens a web view with the payment link, and
 * its activity result either finishes the booking flow or triggers a fresh deposit request. The
 * fields needDataBean and depositInfo are shared by the tracking methods, and those that read
 * depositInfo without a check are reached only after it is set.
 */
package com.aldano.bizreservation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.booking.ReservationHelper;

import com.aldano.bizreservation.bean.DepositRequiredInfoBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import router.Router;

import com.aldano.bizreservation.R;

import java.util.HashMap;
import java.util.Map;

import branch.AnalyticsReporter;

import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

/**
 * Reachable through the router by this path; the launching intent must carry a serializable
 * booking_details_bean extra or the page closes at once.
 */
@RouteNode(path = "/AldanoDepositRequiredActivity", desc = "\u9700\u8981\u652f\u4ed8\u7684\u8ba2\u5355\u4fe1\u606f\u786e\u8ba4\u9875\u9762")
public class AldanoDepositRequiredActivity extends BaseActivity {
    //餐厅名称
    public TextView restaurantNameTextView;
    //餐厅地址
    public TextView restaurantAddressTextView;
    //大人小孩数量
    public TextView partySizeTextView;
    //日期
    public TextView dateTextView;
    //时间
    public TextView timeTextView;
    /**
     * Pay button; it is enabled by the policy checkbox or by an empty payment note, and disabled
     * when the countdown expires or the booking is cancelled.
     */
    public TextView payTextView;

    public ImageView policyCheckImageView;
    public TextView policyTitleTextView;
    public TextView policyContentTextView;
    public RelativeLayout policyLayout;
    public TextView paymentPromptStartTextView;
    public TextView paymentPromptEndTextView;
    /**
     * Booking data passed in by the caller; it is set in onRegisterEvents before any request and
     * read by every request and tracking method.
     */
    public DepositRequiredNeedDataBean needDataBean;
    /**
     * Null until the first deposit response that carries deposit info; replaced on each later
     * refresh.
     */
    public DepositRequiredInfoBean.DATABean.DepositInfoBean depositInfo;
    public TextView toolbarTitleTextView;

    /**
     * Seconds left to pay, loaded from the response when the countdown switch is on and
     * decremented by startCountdown.
     */
    public int countdownSeconds = 0;
    /**
     * Keeps the Deposit_Required event to the first successful load, so refreshes after returning
     * from the payment page do not send it again.
     */
    public boolean firstLoad = true;

    @Override
    public void onViewClicked(int viewId) {
        // Pay opens the payment link in a web view with request code 1, and the outcome comes back
        // through onActivityResult.
        if (viewId == R.id.deposit_required_pay_textview) {
            // Deposit info stays null until a response arrives; this guard keeps the link lookup
            // and the tracking calls below from reading it while null.
            if (depositInfo == null) {
                ToastUtils.showShortToast(getString(R.string.network_error));
                return;
            }
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(depositInfo.getPayment_link());
            Bundle bundle = new Bundle();
            bundle.putString("source", AldanoDepositRequiredActivity.class.getName());
            bundle.putSerializable("share_bean", aldanoShareBean);
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle, 1);
            trackPaymentClick("Click_Pay");
            trackPaymentRequired("Click_Pay");
        } else if (viewId == R.id.app_bar_simple_navigation_imageview) {
            // The back arrow and the timeout dialog both leave with result 116.
            setResult(116, new Intent());
            finish();
        } else if (viewId == R.id.iv_policy_check) {
            // The pay button follows the checkbox: ticking enables it and unticking disables it
            // again.
            policyChecked = !policyChecked;
            policyCheckImageView.setImageResource(policyChecked ? R.drawable.booking_process_checkbox_checked : R.drawable.booking_process_checkbox_unchecked);
            payTextView.setEnabled(policyChecked);
        }
    }

    /**
     * Starts unticked; only the checkbox tap toggles it, and a refresh does not reset it.
     */
    public boolean policyChecked = false;


    /**
     * Shows the extra deposit note row only when the response carries a non-empty note; null or
     * empty hides it, so a refresh that drops the note also removes the row.
     */
    public final void bindAddDepositNote(String note) {
        if (TextUtils.isEmpty(note)) {
            findViewById(R.id.deposit_required_add_deposit_rl).setVisibility(View.GONE);
        } else {
            findViewById(R.id.deposit_required_add_deposit_rl).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.deposit_required_add_deposit_note_tv)).setText(note);
        }
    }

    @Override
    public void onRegisterEvents() {
        // Without the booking bean there is no booking id or restaurant uid to request with, so
        // the page closes before any network call.
        if ((needDataBean = (DepositRequiredNeedDataBean) getIntent().getSerializableExtra("booking_details_bean")) == null) {
            finish();
            return;
        }
        requestDepositInfo();
    }


    @Override
    public void initView() {
        // The toolbar is set up first so that toolbarTitleTextView exists before bindDepositInfo
        // writes the title.
        initToolbar();
        restaurantNameTextView = findViewById(R.id.deposit_required_restaurant_name_textview);
        restaurantAddressTextView = findViewById(R.id.deposit_required_restaurant_address_textview);

        partySizeTextView = findViewById(R.id.deposit_required_party_size_textview);
        dateTextView = findViewById(R.id.deposit_required_date_textview);
        timeTextView = findViewById(R.id.deposit_required_time_textview);

        payTextView = findViewById(R.id.deposit_required_pay_textview);
        policyCheckImageView = findViewById(R.id.iv_policy_check);
        policyTitleTextView = findViewById(R.id.tv_policy_title);
        policyContentTextView = findViewById(R.id.tv_policy_content);
        policyLayout = findViewById(R.id.rl_policy);

        paymentPromptStartTextView = findViewById(R.id.deposit_required_payment_prompt_start_textview);
        paymentPromptEndTextView = findViewById(R.id.deposit_required_payment_prompt_end_textview);

        final TextView partySizeTitleTextView = findViewById(R.id.deposit_required_party_size_title_textview);
        final TextView dateTitleTextView = findViewById(R.id.deposit_required_date_title_textview);
        final TextView timeTitleTextView = findViewById(R.id.deposit_required_time_title_textview);
        AppUtils.setBold(true, partySizeTitleTextView, dateTitleTextView, timeTitleTextView);
        // Pay and the checkbox are bound here and the back arrow in initToolbar; onViewClicked
        // handles all three ids.
        bindClickViews(payTextView, policyCheckImageView);
    }

    public final void initToolbar() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        toolbarTitleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        bindClickViews(imgBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_activity_deposit_required_layout;
    }

    /**
     * Builds the payment event from booking data and the current deposit amount, adding promo
     * fields only when non-empty; depositInfo must be non-null, which the pay click guard and the
     * response-started countdown ensure.
     */
    public final void trackPaymentClick(String keyName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", needDataBean.getRestaurantUid());
        params.put("payment_amt", depositInfo.getPayment_amount());
        params.put("booking_id", needDataBean.getBookingId());
        String promoCode = needDataBean.getPromoCode();
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promo_code", promoCode);
        }
        String promoCodeMessage = needDataBean.getPromoCodeMessage();
        if (!TextUtils.isEmpty(promoCodeMessage)) {
            params.put("promo_title", promoCodeMessage);
        }
        AnalyticsTracker.trackAppOpenAffiliates((Map) params);
        AnalyticsTracker.trackEvent(keyName, params);
    }

    /**
     * Sent once payment succeeds; unlike the other trackers it checks depositInfo for null and
     * adds guest counts and reservation time only when present.
     */
    public final void trackReservationSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("booking_id", needDataBean.getBookingId());
        final String restaurantUid = needDataBean.getRestaurantUid();
        if (!TextUtils.isEmpty(restaurantUid)) {
            params.put("restaurantuid", restaurantUid);
            params.put("id_type", "restaurant_id");
            AnalyticsTracker.setPeopleProperty("last_reservation", restaurantUid);
        }
        try {
            // An edit keeps the cached upcoming count, while a new booking adds one and bumps the
            // booking count, so a cached 2 becomes 3, is written back and is set as
            // reservation_number; if parsing throws, the status and count are skipped and only
            // logged.
            int numberOfReservation = NumberUtils.parseInt(getUserCache().getUpcomingReservationsNum());
            if (needDataBean.getFromSource() == DepositRequiredNeedDataBean.FromSource.EDIT_BOOKING) {
                params.put("reservation_status", "Edit");
            } else {
                params.put("reservation_status", "New");
                numberOfReservation = NumberUtils.parseInt(getUserCache().getUpcomingReservationsNum()) + 1;
                getConfigurationCache().setBookingCount();
            }
            getUserCache().setUpcomingReservationsNum(NumberUtils.valueToString(numberOfReservation));
            AnalyticsTracker.setPeopleProperty("reservation_number", numberOfReservation);
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        if (depositInfo != null) {
            final String adult = depositInfo.getAdults();
            if (!TextUtils.isEmpty(adult)) {
                params.put("adult", adult);
            }
            final String children = depositInfo.getChildren();
            if (!TextUtils.isEmpty(children)) {
                params.put("children", children);
            }
            params.put("rez_time", depositInfo.getRez_time());
        }
        final String promoCode = needDataBean.getPromoCode();
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promotion_code", promoCode);
        }

        params.put("notes", needDataBean.getNote());

        AnalyticsTracker.trackAppOpenAffiliates((Map) params);
        AnalyticsTracker.trackEvent("Reservation_Success", params);
        // The booking date is divided by 1000, the reverse of the seconds-to-milliseconds scaling
        // applied to rez_time.
        AnalyticsTracker.setPeopleProperty("last_reservation_date", needDataBean.getBookingDate() / 1000L);
        if (depositInfo != null) {
            // Until here rez_time holds the raw seconds value; it is replaced by a formatted
            // timestamp, and source is added, for the MoEngage and reporter events that share this
            // map.
            params.put("rez_time", DateUtils.formatTimestamp(depositInfo.getRez_time() * 1000L));
        }

        params.put("source", "android");
        AnalyticsTracker.trackMoEngageEvent("Reservation_Success", params);

        AnalyticsReporter.getInstance().trackEvent("Reservation_Success", params);
    }

    /**
     * trackAppOpenAffiliates runs while the map holds only restaurantuid; the promo and deposit
     * fields are added afterwards for the MoEngage event.
     */
    public final void trackPaymentRequired(String keyName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", needDataBean.getRestaurantUid());
        AnalyticsTracker.trackAppOpenAffiliates((Map) params);
        String promoCode = needDataBean.getPromoCode();
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promo_code", promoCode);
        }
        String promoCodeMessage = needDataBean.getPromoCodeMessage();
        if (!TextUtils.isEmpty(promoCodeMessage)) {
            params.put("promo_title", promoCodeMessage);
        }
        params.put("payment_required", true);
        params.put("adults", depositInfo.getAdults());
        params.put("children", depositInfo.getChildren());
        params.put("reservation_date", DateUtils.formatTimestamp(depositInfo.getRez_time() * 1000L));
        params.put("payment_amt", depositInfo.getPayment_amount());
        params.put("booking_id", needDataBean.getBookingId());
        AnalyticsTracker.trackMoEngageEvent(keyName, params);
    }

    /**
     * Decrements before checking, so a server value of 3 shows 2, then 1, then expires on the
     * third call about two seconds later; a value of 0 or below expires on the first call.
     */
    public final void startCountdown() {
        --countdownSeconds;
        // On expiry, pay and the checkbox are locked, the timer text is hidden, and a
        // non-cancelable dialog offers only OK, which leaves the page.
        if (countdownSeconds <= 0) {
            payTextView.setEnabled(false);
            policyCheckImageView.setClickable(false);
            paymentPromptStartTextView.setText(getString(R.string.pay_time_expired));
            paymentPromptEndTextView.setVisibility(View.GONE);
            DialogUtils.showNonCancelableDialog(activity,
                    getString(R.string.payment_time_run_out_title),
                    getString(R.string.payment_time_run_out_content),
                    getString(R.string.ok), null, (dialog, which) -> onTimeoutDialogConfirmed(dialog, which), null);
            trackPaymentClick("Click_Pay_Timeout");
            return;
        }
        String time = DateUtils.formatCountdown(countdownSeconds);
        paymentPromptEndTextView.setText(time);
        // Re-posts itself every second on the main handler; onSuccess clears that handler's queue,
        // so a refresh never runs two countdown chains at once.
        obtainMainHandler().postDelayed(this::startCountdown, 1000L);
    }

    /**
     * The tag passed here is the one onSuccess and onFailure match on; this activity receives both
     * callbacks.
     */
    public final void requestDepositInfo() {
        showDefaultProgress();
        HashMap<String, String> params;
        params = RequestParams.getCommonParams(appContext);
        params.put("booking_id", needDataBean.getBookingId());
        params.put("restaurant_uid", needDataBean.getRestaurantUid());
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Deposit_Info", params, this);
    }

    /**
     * Only writes views; enabling pay, the countdown and the note row are decided in onSuccess.
     */
    public final void bindDepositInfo(DepositRequiredInfoBean.DATABean.DepositInfoBean depositInfoBean) {
        String adult = depositInfoBean.getAdults();
        String child = depositInfoBean.getChildren();
        String formatNumber = ReservationHelper.getInstance().formatGuestSummaryWithBreak(adult, child);

        partySizeTextView.setText(formatNumber);
        dateTextView.setText(depositInfoBean.getReservation_date());
        timeTextView.setText(depositInfoBean.getReservation_time());

        restaurantNameTextView.setText(depositInfoBean.getRestaurant_name());
        restaurantAddressTextView.setText(AppUtils.stripHtml(depositInfoBean.getRestaurant_address()));
        String policyDesc = depositInfoBean.getPayment_notes();
        // An empty payment note hides the whole policy block, checkbox included, which is why
        // onSuccess enables pay directly in that case.
        if (TextUtils.isEmpty(policyDesc)) {
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            policyContentTextView.setText(Html.fromHtml(policyDesc));
            policyTitleTextView.setText(depositInfoBean.getPayment_note_title());
            // The notes are rendered as HTML, and links inside them go through the web view client
            // helper.
            AldanoWebViewClient.interceptTextLinks(appContext, policyContentTextView);
        }
        String transaction_type = depositInfoBean.getTransaction_type();
        // Type 1 uses the charge title and pay label, and type 2 the hold title and authorise
        // label, each joining currency and amount, so a currency of $ and an amount of 20 give $20
        // in the button; any other type, null included, shows a continue label with no amount.
        if (TextUtils.equals("1", transaction_type)) {
            toolbarTitleTextView.setText(getString(R.string.deposit_charge_title));
            String payment = String.format("%s%s", depositInfoBean.getPayment_currency(), depositInfoBean.getPayment_amount());
            payTextView.setText(getString(R.string.deposit_pay, payment));
            paymentPromptStartTextView.setText(getString(R.string.deposit_make_payment));
        } else if (TextUtils.equals("2", transaction_type)) {
            toolbarTitleTextView.setText(getString(R.string.deposit_hold_title));
            String payment = String.format("%s%s", depositInfoBean.getPayment_currency(), depositInfoBean.getPayment_amount());
            payTextView.setText(getString(R.string.deposit_authorise_hold, payment));
            paymentPromptStartTextView.setText(getString(R.string.deposit_complete_authorisation));
        } else {
            toolbarTitleTextView.setText(getString(R.string.deposit_save_title));
            payTextView.setText(getString(R.string.deposit_continue));
            paymentPromptStartTextView.setText(getString(R.string.deposit_complete_details));
        }
    }

    /**
     * Same exit as the back arrow, so the caller sees 116 whether the user backed out or ran out
     * of time.
     */
    private void onTimeoutDialogConfirmed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        setResult(116, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; a 104 from the payment page ends the flow, sending new
        // bookings to the main page first and returning 117 after the success event.
        if (resultCode == 104) {

            if (needDataBean.getFromSource() == DepositRequiredNeedDataBean.FromSource.CREATE_BOOKING) {
                openMainPage();
            }

            setResult(117, new Intent());
            trackReservationSuccess();
            finish();
        } else if (resultCode == 0) {
            // Refresh the deposit status after returning from the payment page
            requestDepositInfo();
        }
    }

    public final void openMainPage() {
        Bundle extras = new Bundle();
        // Passes the booking id to the main page with a fixed type and this class as the source,
        // and launches it from the application context.
        SocialNotificationBean bean = new SocialNotificationBean("10", needDataBean.getBookingId());

        bean.setSourceFrom(AldanoDepositRequiredActivity.class.getSimpleName());
        extras.putSerializable("notification_bean", bean);
        Router.getInstance().openUri(appContext, "DDComp://app/MainActivity", extras);
    }

    /**
     * retrigger_deposit is 1 whenever the response carries a need-to-pay notice, and 0 otherwise.
     */
    public final void trackDepositPageView(String needToPayNotice) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", needDataBean.getRestaurantUid());
        AnalyticsTracker.trackAppOpenAffiliates((Map) params);
        params.put("payment_amt", depositInfo.getPayment_amount());
        params.put("booking_id", needDataBean.getBookingId());
        params.put("adults", depositInfo.getAdults());
        params.put("children", depositInfo.getChildren());
        params.put("date", depositInfo.getReservation_date());
        params.put("time", depositInfo.getReservation_date());
        if (TextUtils.isEmpty(needToPayNotice)) {
            params.put("retrigger_deposit", "0");
        } else {
            params.put("retrigger_deposit", "1");
        }
        params.put("deposit_notice", depositInfo.getPayment_notes());

        AnalyticsTracker.trackEvent("view_reservation_deposit_page", params);
    }

    @Override
    public void onSuccess(String requestTag, String resultData) {
        // Responses that arrive after the activity is gone are dropped, and the progress dialog is
        // dismissed only while the activity is alive.
        if (!ActivityUtils.isAlive(this)) {
            return;
        } else {
            dismissProgressDialog();
        }
        if (TextUtils.equals(requestTag, "api_Bookings_Deposit_Info")) {
            DepositRequiredInfoBean depositRequiredInfoBean = JsonUtils.fromJson(resultData, DepositRequiredInfoBean.class);
            final String code = depositRequiredInfoBean.getCODE();
            // Only this response code, with non-null data and deposit info, is bound; any other
            // response leaves the page as it was and shows no message.
            if (TextUtils.equals(code, "A120")) {
                if (depositRequiredInfoBean.getDATA() != null) {
                    if (depositRequiredInfoBean.getDATA().getDeposit_info() != null) {
                        depositInfo = depositRequiredInfoBean.getDATA().getDeposit_info();
                        bindDepositInfo(depositInfo);
                        if (firstLoad) {
                            firstLoad = false;
                            trackPaymentRequired("Deposit_Required");
                        }
                        //每次成功之后，暂停正在倒计时的消息。如果要继续的话，重新启动
                        obtainMainHandler().removeCallbacksAndMessages(null);
                        // A cancelled booking locks pay and the checkbox, hides both prompts and
                        // returns before the countdown, the note row and the page-view event.
                        if ("1".equalsIgnoreCase(depositInfo.getIs_cancelled())) {
                            payTextView.setEnabled(false);
                            policyCheckImageView.setClickable(false);
                            paymentPromptStartTextView.setVisibility(View.INVISIBLE);
                            paymentPromptEndTextView.setVisibility(View.INVISIBLE);
                            return;
                        }
                        int countdownSwitchState = depositInfo.getIs_countdown();
                        // With no payment note there is no policy to tick, so pay is enabled
                        // straight away; otherwise it waits for the checkbox.
                        if (TextUtils.isEmpty(depositInfo.getPayment_notes())) {
                            payTextView.setEnabled(true);
                        }
                        // Unless the countdown switch is 1 the handler stays cleared, so no timer
                        // runs after this refresh.
                        if (countdownSwitchState == 1) {
                            countdownSeconds = depositInfo.getCountdown_seconds();
                            startCountdown();
                        }
                        String needToPayNotice = depositRequiredInfoBean.getDATA().getNeed_to_pay_notice();
                        bindAddDepositNote(needToPayNotice);
                        trackDepositPageView(needToPayNotice);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError error) {
        // Error display is left to handleNetworkError from the base class.
        dismissProgressDialog();
        handleNetworkError(error);
    }
}
