/*
 * Turns reservation data into display strings (party size, date, time, weekday, guest name) and
 * starts system activities for a booking: a calendar insert screen and the phone dialer. A single
 * lazily created instance holds the application context, which the formatting methods use for
 * string resources and pass to DateTimeUtils. It also copies share fields from a reservation bean
 * and builds lists of selectable party sizes. Methods that take a bean return early, or return an
 * empty result, when the bean or a needed field is missing.
 */
package com.aldano.gui.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AldanoBookingModel {
    /**
     * Set by the first getInstance call and reused by every later call.
     */
    private static AldanoBookingModel instance;
    private Context context;

    /**
     * AldanoApplication.mApplication is read only on the first call, so the captured context never
     * changes afterwards.
     */
    public static AldanoBookingModel getInstance() {
        if(instance == null) {
            instance = new AldanoBookingModel(AldanoApplication.mApplication);
        }
        return instance;
    }

    private AldanoBookingModel(Context context) {
        this.context = context;
    }

    /**
     * Adult count 2 and child count 1 give "2 " + adults text + " ,1 " + child text. A part that
     * is not numeric is logged and left out. A child count of 0 or less adds nothing. An empty
     * adult count with 3 children gives a string that starts with " ,3".
     */
    public String getGroupString(String adultString, String childrenString) {
        StringBuilder peopleString = new StringBuilder();
        if(!TextUtils.isEmpty(adultString)) {
            try {
                Integer adult = Integer.valueOf(adultString);
                peopleString.append(adult);
                peopleString.append(" ");
                // Only exactly 1 takes the singular string, so 0 adults reads as plural.
                if(adult == 1) {
                    peopleString.append(context.getString(R.string.adult));
                } else {
                    peopleString.append(context.getString(R.string.adults));
                }
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }
        }
        if(!TextUtils.isEmpty(childrenString)) {
            try {
                Integer children = Integer.valueOf(childrenString);
                if(children > 0) {
                    peopleString.append(" ");
                    peopleString.append(",");
                    peopleString.append(children);
                    peopleString.append(" ");
                    if(children == 1) {
                        peopleString.append(context.getString(R.string.child));
                    } else {
                        peopleString.append(context.getString(R.string.children));
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }
        }
        return peopleString.toString();
    }

    public String getReservationDate(long timestamp, String timeZone) {
        // DateUtils.isToday judges "today" in the device's default time zone, while the formatted
        // date uses the timeZone argument.
        boolean isToday = DateUtils.isToday(timestamp);
        if(isToday) {
            return context.getString(R.string.booking_confirm_today);
        } else {
            return DateTimeUtils.formatToDateString(context, timestamp, "dd MMM yyyy", timeZone);
        }
    }

    public String getReservationTime(long timestamp, String timeZone) {
        String timeString = DateTimeUtils.formatToDateString(context, timestamp, "h:mm a", timeZone);
        // The separator is added first, so a formatter result of "7:30 PM" becomes ", 7:30 PM".
        timeString =  ", " + timeString;
        // When the formatter returns an empty string, only the separator is left, and an empty
        // string is returned instead.
        if(timeString.equalsIgnoreCase(", ")) {
            return "";
        } else {
            return  timeString;
        }
    }

    public String getReservationWeek(long timestamp, String timeZone) {
        String timeString = DateTimeUtils.formatTimestampToWeekAbbreviationString(context, timestamp, timeZone);
        // The trailing separator is added only for a non-empty weekday. A null or empty result is
        // returned unchanged.
        if(!TextUtils.isEmpty(timeString)) {
            return timeString + ", ";
        } else {
            return timeString;
        }
    }

    /**
     * The first and middle names are joined with no space, and a space goes only before the last
     * name. "Ann", "", "Lee" gives "Ann Lee". An empty first name gives a result that starts with
     * a space.
     */
    public String getReservationName(String firstName, String middleName, String lastName) {
        StringBuilder reservationNameString = new StringBuilder();
        if(!TextUtils.isEmpty(firstName)) {
            reservationNameString.append(firstName);
        }
        if(!TextUtils.isEmpty(middleName)) {
            reservationNameString.append(middleName);
        }
        if(!TextUtils.isEmpty(lastName)) {
            reservationNameString.append(" ");
            reservationNameString.append(lastName);
        }
        return reservationNameString.toString();
    }

    /**
     * Fills an ACTION_INSERT calendar intent with times, a title, a location and a description
     * from the bean, then starts it. Parse failures and a missing calendar app are logged and
     * reported with a toast, not thrown.
     */
    public void createReservationEvent(AldanoReservationDetailsBean bean) {
        if(bean == null) {
            return;
        }
        String dateTimeString = bean.getReservationDateTime();
        if(TextUtils.isEmpty(dateTimeString)) {
            return;
        }
        try {
            // The stored date-time is in seconds and the calendar wants milliseconds: 1700000000
            // becomes 1700000000000. A non-numeric value throws NumberFormatException, which is
            // caught below.
            Long beginTime = Long.valueOf(dateTimeString) * 1000;
            // The end time is fixed at two hours after the start: 2*60*60*1000 = 7200000 ms.
            Intent calendarEvent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.longValue() + 2*60*60*1000);

            String titleTextString = context.getString(R.string.activity_booking_confirm_calendar_title);
            StringBuilder titleString = new StringBuilder(titleTextString);
            titleString.append(" ");
            // A missing child count is read as 0. A missing or non-numeric adult count, or a
            // non-numeric child count, throws NumberFormatException. That is caught below, and the
            // user is told the event could not be added.
            Integer adults = Integer.valueOf(bean.getAdults());
            titleString.append(adults);
            titleString.append(" ");
            if(adults == 1) {
                titleString.append(context.getString(R.string.adult));
                titleString.append(" ");
            } else {
                titleString.append(context.getString(R.string.adults));
                titleString.append(" ");
            }
            Integer children = TextUtils.isEmpty(bean.getChildren()) ? 0 : Integer.valueOf(bean.getChildren());
            if(children > 0) {
                titleString.append(children);
                titleString.append(" ");
                if(children == 1) {
                    titleString.append(context.getString(R.string.child));
                    titleString.append(" ");
                } else {
                    titleString.append(context.getString(R.string.children));
                    titleString.append(" ");
                }
            }
            // The restaurant name is added after the "at" string only when it is present.
            // Otherwise the title ends with the party size and a trailing space.
            String reservationNameString = bean.getRestaurantName();
            if(!TextUtils.isEmpty(reservationNameString)) {
                titleString.append(context.getString(R.string.booking_confirm_calendar_at));
                titleString.append(" ");
                titleString.append(reservationNameString);
            }
            calendarEvent.putExtra(CalendarContract.Events.TITLE, titleString.toString());

            AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = bean.getRestaurant_info();
            StringBuilder eventLocation = new StringBuilder();
            List<String> langAddress = bean.getLang_address();
            if(langAddress != null) {
                // Address lines are joined with no spaces, and a "." follows only the first line
                // when there are two or more. ["12 Main St", "Springfield"] gives "12 Main
                // St.Springfield".
                for(int i = 0; i < langAddress.size(); i++) {
                    eventLocation.append(langAddress.get(i));
                    if(langAddress.size() > 1 && i == 0) {
                        eventLocation.append(".");
                    }
                }
            }
            // The location is set before the phone number is appended to the same builder, so the
            // location never holds the phone.
            if(!TextUtils.isEmpty(eventLocation)) {
                calendarEvent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation.toString());
            }
            // The description is the address plus "/" and the phone. With no address and phone
            // "123" it is "/123". Both branches set it only when something was built.
            if(restaurantInfo != null) {
                String phone = restaurantInfo.getPhone_display();
                if(!TextUtils.isEmpty(phone)) {
                    eventLocation.append("/");
                    eventLocation.append(phone);
                }
                if(!TextUtils.isEmpty(eventLocation)) {
                    calendarEvent.putExtra(CalendarContract.Events.DESCRIPTION, eventLocation.toString());
                }
            } else {
                if(!TextUtils.isEmpty(eventLocation)) {
                    calendarEvent.putExtra(CalendarContract.Events.DESCRIPTION, eventLocation.toString());
                }
            }
            // Needed because the context is the application context, not an Activity, and starting
            // an activity from it requires a new task.
            calendarEvent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(calendarEvent);
        } catch (NumberFormatException e ) {
            LogUtils.exception(e);
            ToastUtils.showToast("Unable to add this booking to the calendar");
        } catch (ActivityNotFoundException e) {
            LogUtils.exception(e);
            ToastUtils.showToast("No Calendar available to add");
        }
    }

    /**
     * Opens the dialer prefilled with the restaurant's display phone. ACTION_DIAL does not place
     * the call. A missing bean, restaurant info or phone returns silently, and any failure to
     * start the dialer is only logged.
     */
    public void callRestaurant(AldanoReservationDetailsBean bean) {
        if(bean == null) {
            return;
        }
        AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = bean.getRestaurant_info();
        if(restaurantInfo == null) {
            return;
        }
        String phone = restaurantInfo.getPhone_display();
        if(TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    public AldanoShareBean getShareBean(AldanoReservationDetailsBean bean) {
        // A null bean still yields a new, empty share bean rather than null.
        AldanoShareBean aldanoShareBean = new AldanoShareBean();
        if(bean != null) {
            aldanoShareBean.setRestaurantUID(bean.getRestaurantUID());
            aldanoShareBean.setShareContentTitleString(bean.getShare_title());
            aldanoShareBean.setShareContentString(bean.getShare_content());
            aldanoShareBean.setShareToEmailTitle(bean.getShare_to_email_title());
            aldanoShareBean.setShareToEmailContent(bean.getShare_to_email_content());
            aldanoShareBean.setShareURLString(bean.getShare_url());
            // The source label is fixed for every share built here.
            aldanoShareBean.setShareSource("Booking Confirmation");
        }
        return  aldanoShareBean;
    }

    /**
     * A default below 1 counts as 1. The list starts at default minus min, but never below 1, and
     * stops before max - min + 1. Example: min 2, max 8, default 4 gives dev 2 and "2".."6".
     * Example: min 1, max 10, default 2 gives "1".."9". The list is empty when the start reaches
     * that bound.
     */
    public List<String> getAvailableAdultsNumberList(int min, int max, int defaultnumber) {
        List<String> strings = new ArrayList<String>();
        int current = defaultnumber < 1 ? 1 : defaultnumber;
        int dev = current - min;
        int start = dev > 0 ? dev : 1;
        for(int i = start; i < max - min + 1; i++) {
            strings.add(i + "");
        }
        return strings;
    }

    /**
     * Same as the adult list but with a floor of 0. A default of 0 is raised to 1 first, so min 1,
     * max 6, default 0 gives dev 0, start 0 and "0".."5".
     */
    public List<String> getAvailableChildrenNumberList(int min, int max, int defaultnumber) {
        List<String> strings = new ArrayList<String>();
        int current = defaultnumber < 1 ? 1 : defaultnumber;
        int dev = current - min;
        int start = dev > 0 ? dev : 0;
        for(int i = start; i < max - min + 1; i++) {
            strings.add(i + "");
        }
        return strings;
    }

    /**
     * Unlike getReservationDate, this always formats the date and never substitutes the "today"
     * string.
     */
    public String getReservationDateWithOutCurrentDay(long timestamp, String timeZone) {
        return DateTimeUtils.formatToDateString(context, timestamp, "dd MMM yyyy", timeZone);
    }
}
