/*
 * Shows a booking bar with a guest-count line, a date-and-time line and a proceed button, all
 * filled from the booking details bean. setBookingDetailsBean picks one of two states. With no
 * booking date it hides the date/time row and turns the button into a full-width prompt using the
 * configurable no-selection text, color and background. Otherwise it shows the row, gives the
 * button a fixed 138dp width and fills in the guest summary and the date and time.
 * setNoSelectButtonStyle reapplies the current details so its style shows at once, while
 * setNoSelectText only affects the next setBookingDetailsBean call.
 */
package com.aldano.component.wigets.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.booking.ReservationHelper;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DisplayUtils;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;

public class AldanoRestaurantDetailSelectPartyTimeView extends RelativeLayout {

    public Context context;
    public TextView proceedTextView;
    public TextView partySizeTextView;
    public TextView timeTextView;
    public AldanoBookingDetailsBean bookingDetails;
    public View dateTimeLayout;
    public String noSelectText;
    public int noSelectTextColor;
    public int noSelectBackground;

    public AldanoRestaurantDetailSelectPartyTimeView(Context context) {
        super(context);
        initViews(context);
    }

    public AldanoRestaurantDetailSelectPartyTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AldanoRestaurantDetailSelectPartyTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this. The no-selection color and background start equal to those the
     * booked state uses, until setNoSelectButtonStyle replaces them. setBookingDetailsBean casts
     * the proceed button's layout params, so its parent in this layout must be a LinearLayout.
     */
    public final void initViews(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.restautant_detail_select_party_time_view, null);
        proceedTextView = v.findViewById(R.id.res_detail_proceed_textview);
        partySizeTextView = v.findViewById(R.id.res_detail_party_size_textview);
        timeTextView = v.findViewById(R.id.res_detail_time_textview);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(v, layoutParams);

        dateTimeLayout = v.findViewById(R.id.res_detail_party_size_time_layout);
        noSelectText = context.getString(R.string.restaurant_detail_check_availability);
        noSelectTextColor = context.getResources().getColor(R.color.booking_party_time_text_selector2);
        noSelectBackground = R.drawable.around_bg_yellowb_4r_pressed_selector;
    }

    /**
     * Date and time are joined with a comma and space, the time using the hh:mma pattern: a
     * two-digit twelve-hour clock followed by the AM/PM marker. Both parts read bookingDetails, so
     * this needs setBookingDetailsBean first.
     */
    public final void updateDateTime() {
        String date = getDate();
        String time = getTime();
        timeTextView.setText(date + ", " + time);
        proceedTextView.setEnabled(true);
    }

    /**
     * The summary already ends in a space and the format adds another, so two spaces sit before
     * the edit word; only that word is made bold, 87% size and the accent color. Example: an
     * 8-character summary plus its appended space has length 9, so styleStart is 10, the index
     * right after both spaces, and styleEnd is 10 plus the edit text's length.
     */
    public final void updatePartySize() {
        String adult = bookingDetails.getAdults();
        String baby = bookingDetails.getChildren();
        String guestSummary = ReservationHelper.getInstance().formatGuestSummaryInline(adult, baby) + " ";
        String editText = context.getString(R.string.edit_string);
        SpannableString spannableString =
                new SpannableString(String.format("%s %s", guestSummary, editText));

        int styleStart = guestSummary.length() + 1;
        int styleEnd = styleStart + editText.length();
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), styleStart, styleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.87f), styleStart, styleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.aldanoBlurPle)), styleStart, styleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        partySizeTextView.setText(spannableString);
    }

    /**
     * getDate and getTime both format the booking time in the timezone from CityCache.
     */
    private String getDate() {
        long bookingDateTime = bookingDetails.getBookingDate();
        String timezone = CityCache.getInstance().getTimezone();
        return DateFormatHelper.formatDateInfo(bookingDateTime, timezone, true);
    }

    private String getTime() {
        long bookingDateTime = bookingDetails.getBookingDate();
        String timeFormatPattern = "hh:mma";
        String language = ConfigurationCache.getInstance().getLocaleLanguage();
        String timeZone = CityCache.getInstance().getTimezone();
        return DateUtils.formatDateWithPattern(bookingDateTime, timeFormatPattern, language, timeZone);
    }

    public void setBookingDetailsBean(@NonNull AldanoBookingDetailsBean bookingDetails) {
        this.bookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
        // A booking date of 0 is treated as no date chosen, and the no-selection prompt is shown.
        if (bookingDetails.getBookingDate() == 0) {
            dateTimeLayout.setVisibility(View.GONE);
            proceedTextView.setEnabled(true);
            proceedTextView.setText(noSelectText);
            proceedTextView.setTextColor(noSelectTextColor);
            proceedTextView.setBackgroundResource(noSelectBackground);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) proceedTextView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            proceedTextView.setLayoutParams(params);
            AppUtils.setBold(true, proceedTextView);
        } else {
            dateTimeLayout.setVisibility(View.VISIBLE);
            proceedTextView.setText(context.getString(R.string.proceed));
            proceedTextView.setTextColor(context.getResources().getColor(R.color.booking_party_time_text_selector2));
            proceedTextView.setBackgroundResource(R.drawable.around_bg_yellowb_4r_pressed_selector);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) proceedTextView.getLayoutParams();
            params.width = DisplayUtils.dpToPx(context, 138.0f);
            proceedTextView.setLayoutParams(params);
            AppUtils.setBold(true, proceedTextView);
            // updateDateTime also enables the button, so both branches leave it enabled.
            updatePartySize();
            updateDateTime();
        }
    }

    public View getDateTimeLayout() {
        return dateTimeLayout;
    }

    public TextView getProceedTextView() {
        return proceedTextView;
    }

    /**
     * Re-runs setBookingDetailsBean with the stored details, so setBookingDetailsBean must have
     * run first; bookingDetails starts null, and clone would then throw.
     */
    public void setNoSelectButtonStyle(int textColor, int backgroundResId) {
        this.noSelectTextColor = textColor;
        this.noSelectBackground = backgroundResId;
        setBookingDetailsBean(bookingDetails);
    }

    /**
     * The new text is used only on the next setBookingDetailsBean call; the button's current text
     * is not refreshed.
     */
    public void setNoSelectText(String text) {
        this.noSelectText = text;
    }
}
