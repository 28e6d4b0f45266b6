/*
 * Helps present a reservation's details: dialling the restaurant, adding a calendar event,
 * building guest-count text, formatting times and dates, and filling share data. getInstance
 * supplies one shared instance bound to the application context, which every method uses for
 * string resources and for starting activities. addToCalendar builds its event from the append
 * helpers in a fixed order. The title comes from appendAdults, appendChildren and
 * appendRestaurantName, then appendLocation returns the address builder that appendDescription
 * extends with the phone number.
 */
package app.booking;

import com.aldano.bizreservation.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

public class ReservationHelper {
    /**
     * Used for string lookups and startActivity. Through getInstance this is the application
     * context, not an activity.
     */
    public Context context;
    public static ReservationHelper instance;

    public ReservationHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on first call and returns that same object on every later call. The
     * constructor stays public, so other instances can still be made with another context.
     */
    public static ReservationHelper getInstance() {
        if (instance == null) {
            instance = new ReservationHelper(AldanoBaseApplication.instance);
        }
        return instance;
    }

    public void dialRestaurant(AldanoReservationDetailsBean bean) {
        if (bean == null) {
            return;
        }
        AldanoReservationDetailsBean.RestaurantInfo info = bean.getRestaurant_info();
        if (info == null) {
            return;
        }
        // The displayed phone string goes into the tel: URI as it is. An empty value returns
        // early, so no dialler opens.
        String phone = info.getPhone_display();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // A new-task flag is needed because the context may be the application rather than an
            // activity. Starting an activity from a non-activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public void addToCalendar(AldanoReservationDetailsBean bean) {
        if (bean == null) {
            return;
        }
        String dateTime = bean.getReservationDateTime();
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        try {
            // The stored date-time is in seconds and is scaled to milliseconds. For example "1000"
            // gives 1,000,000 ms as the start. The end is the start plus 7,200,000 ms, a fixed
            // two-hour event.
            Long millis = NumberUtils.parseLong(dateTime) * 1000L;
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, millis)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, millis + 2 * 60 * 60 * 1000);

            String title = context.getString(R.string.activity_booking_confirm_calendar_title);
            StringBuilder builder = new StringBuilder(title);
            builder.append(" ");

            // The order builds a title such as "<title> 2 <adults> 1 <child> <at> Name". Adults
            // are always written, even as 0, while children appear only when above zero.
            appendAdults(bean, builder);
            appendChildren(bean, builder);
            appendRestaurantName(bean, builder);

            intent.putExtra(CalendarContract.Events.TITLE, builder.toString());
            AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = bean.getRestaurant_info();
            // The location builder returned here is reused as the start of the description, so
            // appendDescription must run after it.
            StringBuilder addressBuilder = appendLocation(bean, intent);

            appendDescription(intent, restaurantInfo, addressBuilder);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        } catch (ActivityNotFoundException e) {
            LogUtils.logThrowable(e);
            ToastUtils.showShortToast("No Calendar available to add");
        }
    }

    // Numbers from the selection offset (at least 1) up to endNumber - startNumber
    public List<String> getNumberRange(int startNumber, int endNumber, int selNumber) {
        List<String> strings = new ArrayList<>();
        if (selNumber < 1) {
            selNumber = 1;
        }
        // Worked example: startNumber 1, endNumber 10, selNumber 3 gives an offset of 2, so "2"
        // through "9" are returned. A selNumber of 0 or less is first raised to 1, giving offset
        // 0, which is then raised to 1, so the list starts at "1".
        selNumber = selNumber - startNumber;
        if (selNumber <= 0) {
            selNumber = 1;
        }
        for (int i = selNumber; i < (endNumber - startNumber + 1); i++) {
            strings.add("" + i);
        }
        return strings;
    }

    // Numbers from the selection offset (at least 0) up to endNumber - startNumber
    public List<String> getNumberRangeFromZero(int startNumber, int endNumber, int selNumber) {
        List<String> strings = new ArrayList<>();
        if (selNumber < 1) {
            selNumber = 1;
        }
        // Unlike getNumberRange, a non-positive offset becomes 0. For start 1, end 5 and sel 0,
        // sel becomes 1, then offset 0, giving "0" to "4". With start 0 the first clamp keeps the
        // list starting at "1".
        selNumber = selNumber - startNumber;
        if (selNumber <= 0) {
            selNumber = 0;
        }
        for (int i = selNumber; i < (endNumber - startNumber + 1); i++) {
            strings.add("" + i);
        }
        return strings;
    }

    /**
     * Produces "2 <adults>\r\n1 <child>" for ("2", "1"). The adult part appears whenever the
     * adults string is non-empty, even for 0. The children line is added only for counts above
     * zero.
     */
    public String formatGuestSummaryWithBreak(String adults, String children) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(adults)) {
            try {
                Integer adultsCount = NumberUtils.parseIntegerOrZero(adults);
                builder.append(adultsCount);
                builder.append(" ");
                if (adultsCount == 1) {
                    builder.append(context.getString(R.string.adult));
                } else {
                    builder.append(context.getString(R.string.adults));
                }
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }
        if (!TextUtils.isEmpty(children)) {
            try {
                Integer childrenCount = NumberUtils.parseIntegerOrZero(children);
                if (childrenCount > 0) {
                    builder.append("\r\n");
                    builder.append(childrenCount);
                    builder.append(" ");
                    if (childrenCount == 1) {
                        builder.append(context.getString(R.string.child));
                    } else {
                        builder.append(context.getString(R.string.children));
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }
        return builder.toString();
    }

    /**
     * Same rules as formatGuestSummaryWithBreak, but children are joined with ", " on the same
     * line, as in "2 <adults>, 3 <children>".
     */
    public String formatGuestSummaryInline(String adults, String children) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(adults)) {
            try {
                Integer adultsCount = NumberUtils.parseIntegerOrZero(adults);
                builder.append(adultsCount);
                builder.append(" ");
                if (adultsCount == 1) {
                    builder.append(context.getString(R.string.adult));
                } else {
                    builder.append(context.getString(R.string.adults));
                }
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }
        if (!TextUtils.isEmpty(children)) {
            try {
                Integer childrenCount = NumberUtils.parseIntegerOrZero(children);
                if (childrenCount > 0) {
                    builder.append(",");
                    builder.append(" ");
                    builder.append(childrenCount);
                    builder.append(" ");
                    if (childrenCount == 1) {
                        builder.append(context.getString(R.string.child));
                    } else {
                        builder.append(context.getString(R.string.children));
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }
        return builder.toString();
    }

    public String formatTimeWithPrefix(long timestamp, String timeZoneId) {
        String time = ", " + DateUtils.formatWithPattern(timestamp, "h:mm a", timeZoneId);
        // When the formatter returns an empty string only the prefix is left, so "" is returned
        // instead of a bare ", ".
        if (time.equalsIgnoreCase(", ")) {
            return "";
        }
        return time;
    }

    public String formatRelativeDate(long timestamp, String timeZoneId) {
        String relativeDate = DateUtils.formatRelative(context, timestamp, timeZoneId);
        if (TextUtils.isEmpty(relativeDate)) {

        }
        return relativeDate;
    }

    /**
     * A null bean yields an empty share bean rather than null. The email body reuses the general
     * share content, and the share source is always "Booking Confirmation".
     */
    public AldanoShareBean buildShareBean(AldanoReservationDetailsBean bean) {
        AldanoShareBean shareBean = new AldanoShareBean();
        if (bean != null) {
            shareBean.setRestaurantUID(bean.getRestaurantUID());
            shareBean.setShareContentTitleString(bean.getShare_title());
            shareBean.setShareContentString(bean.getShare_content());
            shareBean.setShareToEmailTitle(bean.getShare_to_email_title());
            shareBean.setShareToEmailContent(bean.getShare_content());
            shareBean.setShareURLString(bean.getShare_url());
            shareBean.setShareSource("Booking Confirmation");
        }
        return shareBean;
    }

    /**
     * Appends a trailing space after the label so the next appended part starts separated;
     * appendChildren does the same.
     */
    public final void appendAdults(AldanoReservationDetailsBean bean, StringBuilder builder) {
        Integer adultsCount = NumberUtils.parseIntegerOrZero(bean.getAdults());
        builder.append(adultsCount);
        builder.append(" ");
        if (adultsCount == 1) {
            builder.append(context.getString(R.string.adult));
            builder.append(" ");
        } else {
            builder.append(context.getString(R.string.adults));
            builder.append(" ");
        }
    }

    public final void appendChildren(AldanoReservationDetailsBean bean, StringBuilder builder) {
        Integer childrenCount = NumberUtils.parseIntegerOrZero(bean.getChildren());
        if (childrenCount > 0) {
            builder.append(childrenCount);
            builder.append(" ");
            if (childrenCount == 1) {
                builder.append(context.getString(R.string.child));
                builder.append(" ");
            } else {
                builder.append(context.getString(R.string.children));
                builder.append(" ");
            }
        }
    }

    public final void appendRestaurantName(AldanoReservationDetailsBean bean, StringBuilder builder) {
        String restaurantName = bean.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            builder.append(context.getString(R.string.booking_confirm_calendar_at));
            builder.append(" ");
            builder.append(restaurantName);
        }
    }

    public final void appendDescription(Intent intent, AldanoReservationDetailsBean.RestaurantInfo restaurantInfo, StringBuilder addressBuilder) {
        // A phone number is joined to the address with "/", so the description reads
        // "address/phone", or "/phone" when there is no address. The description is set only when
        // the result is non-empty.
        if (restaurantInfo != null) {
            String phone = restaurantInfo.getPhone_display();
            if (!TextUtils.isEmpty(phone)) {
                addressBuilder.append("/");
                addressBuilder.append(phone);
            }
            if (!TextUtils.isEmpty(addressBuilder)) {
                intent.putExtra(CalendarContract.Events.DESCRIPTION, addressBuilder.toString());
            }
        } else {
            if (!TextUtils.isEmpty(addressBuilder)) {
                intent.putExtra(CalendarContract.Events.DESCRIPTION, addressBuilder.toString());
            }
        }
    }

    @NotNull
    public final StringBuilder appendLocation(AldanoReservationDetailsBean bean, Intent intent) {
        StringBuilder builder;
        List<String> addresses = bean.getLang_address();
        builder = new StringBuilder();
        if (addresses != null) {
            // A "." goes only after the first entry and only when there are several. ["A", "B",
            // "C"] becomes "A.BC", and a single entry gets no dot.
            for (int i = 0; i < addresses.size(); i++) {
                builder.append(addresses.get(i));
                if (addresses.size() > 1 && i == 0) {
                    builder.append(".");
                }
            }
        }
        // The location extra is set only when there is text. The builder is still returned,
        // possibly empty, for appendDescription to extend.
        if (!TextUtils.isEmpty(builder)) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, builder.toString());
        }
        return builder;
    }

    /**
     * Uses the same 12-hour "h:mm a" pattern as formatTimeWithPrefix, but without the prefix or
     * the empty-result check.
     */
    public String formatTime(long timestamp, String timeZoneId) {
        return DateUtils.formatWithPattern(timestamp, "h:mm a", timeZoneId);
    }

    public String formatDateTime(long timestamp, String dateTimeDisplay, boolean isUseWeekDayDateFormat) {
        return DateFormatHelper.formatDateInfo(timestamp, dateTimeDisplay, isUseWeekDayDateFormat);
    }

    /**
     * Formats as day, short month name and four-digit year in the given time zone, for example "5
     * Mar 2030".
     */
    public String formatDateLong(long timestamp, String timeZoneId) {
        return DateUtils.formatWithPattern(timestamp, "d MMM yyyy", timeZoneId);
    }
}
