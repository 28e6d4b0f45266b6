package com.aldano.bizlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import app.cache.CityCache;
import app.util.NumberUtils;
import launcher.BookingLauncher;

/**
 * The restaurant's own party size, date and time page. It starts from the booking in
 * "booking_details_bean"; Done hands the chosen booking back to a caller that waits for it
 * (result 101), or else goes on to the booking process with it.
 */
public class AldanoSpecificPDTActivity extends AppCompatActivity {
    public static final int RESULT_PDT_SELECTED = 101;

    public AldanoBookingDetailsBean bookingDetails;
    public NumberPicker adultsPicker;
    public NumberPicker childrenPicker;
    public DatePicker datePicker;
    public TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesslogin_activity_specific_pdt);
        Serializable serializable = getIntent().getSerializableExtra("booking_details_bean");
        bookingDetails = serializable instanceof AldanoBookingDetailsBean ? (AldanoBookingDetailsBean) serializable : new AldanoBookingDetailsBean();

        adultsPicker = findViewById(R.id.specific_pdt_adults_picker);
        adultsPicker.setMinValue(1);
        adultsPicker.setMaxValue(20);
        adultsPicker.setValue(TextUtils.isEmpty(bookingDetails.getAdults()) ? 2 : NumberUtils.parseInt(bookingDetails.getAdults()));
        childrenPicker = findViewById(R.id.specific_pdt_children_picker);
        childrenPicker.setMinValue(0);
        childrenPicker.setMaxValue(10);
        childrenPicker.setValue(TextUtils.isEmpty(bookingDetails.getChildren()) ? 0 : NumberUtils.parseInt(bookingDetails.getChildren()));

        Calendar calendar = Calendar.getInstance(cityTimeZone());
        if (bookingDetails.getBookingDate() > 0) {
            calendar.setTimeInMillis(bookingDetails.getBookingDate());
        }
        datePicker = findViewById(R.id.specific_pdt_date_picker);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker = findViewById(R.id.specific_pdt_time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        findViewById(R.id.specific_pdt_done_button).setOnClickListener(v -> onDone());
    }

    public static TimeZone cityTimeZone() {
        String timeZone = CityCache.getInstance().getTimezone();
        return TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }

    public final void onDone() {
        Calendar calendar = Calendar.getInstance(cityTimeZone());
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
        bookingDetails.setBookingDate(calendar.getTimeInMillis());
        bookingDetails.setAdults(String.valueOf(adultsPicker.getValue()));
        bookingDetails.setChildren(String.valueOf(childrenPicker.getValue()));

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        extras.putSerializable("booking_details_bean", bookingDetails);
        if (getCallingActivity() != null) {
            setResult(RESULT_PDT_SELECTED, new Intent().putExtras(extras));
        } else {
            BookingLauncher.openBookingProcess(this, extras, 0);
        }
        finish();
    }
}
