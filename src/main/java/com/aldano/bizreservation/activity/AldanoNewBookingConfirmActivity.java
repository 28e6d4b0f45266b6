package com.aldano.bizreservation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.aldano.bizreservation.R;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.cache.UserCache;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import router.Router;

/**
 * The confirmation of one booking (notification index 10: after booking, or from my reservations).
 * It loads the booking by its id and opens the booking form in edit mode to modify or cancel it.
 */
@RouteNode(path = "/AldanoNewBookingConfirmActivity", desc = "预订确认页面")
public class AldanoNewBookingConfirmActivity extends BaseActivity {

    public AldanoReservationDetailsBean reservation;

    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_activity_new_booking_confirm;
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        Serializable bean = extras == null ? null : extras.getSerializable("reservation_details_bean");
        if (bean instanceof AldanoReservationDetailsBean) {
            reservation = (AldanoReservationDetailsBean) bean;
        }
        bindClickIds(R.id.booking_confirm_back_imageview, R.id.booking_confirm_modify_button);
        requestBooking();
    }

    @Override
    public void onRegisterEvents() {
    }

    public final void requestBooking() {
        if (reservation == null || TextUtils.isEmpty(reservation.getId())) return;
        HashMap<String, String> params = RequestParams.getParamsWithoutCountry(this);
        params.put("booking_id", reservation.getId());
        if (!TextUtils.isEmpty(reservation.getCountry_code())) {
            params.put("country_code", reservation.getCountry_code());
        }
        params.put("login_token", UserCache.getInstance().getLoginToken());
        ApiRequestHelper.getInstance().requestWithParams(this, "api_User_Booking", params, this);
    }

    @Override
    public void onSuccess(String apiName, String result) {
        JsonObject response = JsonParser.parseString(result).getAsJsonObject();
        if (!"A120".equals(response.get("CODE").getAsString())) {
            showToast(response.get("MESSAGE").getAsString());
            return;
        }
        reservation = new Gson().fromJson(response.get("DATA"), AldanoReservationDetailsBean.class);
        showReservation();
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }

    public final void showReservation() {
        long time = Long.parseLong(reservation.getReservationDateTime()) * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy, h:mm a", Locale.ENGLISH);
        if (!TextUtils.isEmpty(reservation.getTimezone())) {
            format.setTimeZone(TimeZone.getTimeZone(reservation.getTimezone()));
        }
        this.<TextView>findViewById(R.id.booking_confirm_restaurant_name_textview).setText(reservation.getRestaurantName());
        this.<TextView>findViewById(R.id.booking_confirm_address_textview).setText(reservation.getW_address());
        this.<TextView>findViewById(R.id.booking_confirm_date_textview).setText(format.format(new Date(time)));
        this.<TextView>findViewById(R.id.booking_confirm_party_size_textview).setText(
                getString(R.string.booking_confirm_party_size, reservation.getAdults(), reservation.getChildren()));
        this.<TextView>findViewById(R.id.booking_confirm_diner_textview).setText(
                reservation.getForename() + " " + reservation.getSurname());
        this.<TextView>findViewById(R.id.booking_confirm_status_textview).setText(reservation.getStatus_display());
        this.<TextView>findViewById(R.id.booking_confirm_id_textview).setText(
                getString(R.string.booking_confirm_booking_id, reservation.getId()));
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.booking_confirm_back_imageview) {
            finish();
        } else if (viewId == R.id.booking_confirm_modify_button && reservation != null
                && !TextUtils.isEmpty(reservation.getReservationDateTime())) {
            openEditBooking();
        }
    }

    /** The booking form in edit mode, filled from this reservation: there it is modified or cancelled. */
    public final void openEditBooking() {
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setBookingID(reservation.getId());
        booking.setReservationID(reservation.getReservationID());
        booking.setAdults(reservation.getAdults());
        booking.setChildren(reservation.getChildren());
        booking.setReservationCoverNumber(Integer.parseInt(reservation.getAdults()) + Integer.parseInt(reservation.getChildren()));
        booking.setBookingDate(Long.parseLong(reservation.getReservationDateTime()) * 1000L);
        booking.setPromotionCode(reservation.getPromotion_code());
        booking.setSpecial_request(reservation.getSpecial_request());
        booking.setRestaurantUID(reservation.getRestaurantUID());
        booking.setCountryCode(reservation.getCountry_code());
        booking.setRestaurantAddress(reservation.getW_address());
        booking.setRestaurantLogoURL(reservation.getLogo_url());
        booking.setRestaurantName(reservation.getRestaurantName());
        booking.setTitle(reservation.getTitle());
        booking.setFirstName(reservation.getForename());
        booking.setLastName(reservation.getSurname());
        booking.setAreaCode(reservation.getPhone_ccode());
        booking.setPhoneNumber(reservation.getMobile());
        booking.setEmail(reservation.getEmail());
        Bundle bundle = new Bundle();
        bundle.putSerializable("booking_details_bean", booking);
        bundle.putBoolean("edit_booking", true);
        Router.getInstance().openUri(this, "DDComp://bizreservation/AldanoBookingProcessActivity", bundle, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The booking form answers 104 after an edit and 103 after a cancellation: show the booking as it is now,
        // and hand the change back to the screen that opened this one (my reservations).
        if (resultCode == 104 || resultCode == 103) {
            requestBooking();
            setResult(resultCode);
        }
    }
}
