/*
 * Reads location and time-slot settings from a RemoteConfig and decides whether the current hour
 * in a configured time zone falls inside an allowed window. The constructor builds a LocationGuard
 * and a TimeslotViewHolder from config keys rebuilt by decodeString. isOutsideAllowedHours calls
 * isExpired first, and when the expiry date has passed or the hour is outside the window, it
 * formats a message through TemplateFormatter and queues it on DialogManager. Both checks also
 * report state to DialogManager, and all key names, format patterns and parameter names come from
 * decoded strings.
 */
package com.caldefen.android;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class TimeRestrictionChecker {
    /**
     * Mutable static whose only use is as an offset base when building one config key.
     */
    private static int configVersion = 71;
    private static final byte[] ENCODED = {58, -55, -48, 19, 41, 7, 7, 4, 32, 8, 20, -31, 41, 19, -1, 12, -1, 14, 2,
            -15, 39, 14, 6, 21, -16, 31, 9, 1, 8, 20, -31, 41, 19, -1, 12, -15, 44, 3, 29, 2, 3, 19, 17, -43, 39, 29,
            -5, -1, 14, 2, -15, 39, 14, 6, 21, -40, 45, 12, 12, 15, -1, 14, 2, -15, 39, 14, 6, 21, -37, 51, 0, -1, 14,
            2, -15, 39, 14, 6, 21, 20, -18, 28, 21, -2, 11, 15, -29, 40, 20, 1, 9, 19, -1, 12, -51, 11, 8, 20, -31, 41,
            19, -1, 12, -15, 31, 29, 8, 20, -31, 41, 19, -1, 12, -9, 25, 13};
    private Context context;
    public LocationGuard restrictionRule;
    private TimeslotViewHolder settings;

    public TimeRestrictionChecker(Context context, RemoteConfig remoteConfig) {
        try {
            this.context = context;

            // Each value falls back to a default when its key is null: false for flags, 0 for
            // numbers and an empty string for text. Any non-zero integer counts as true.
            boolean enabled = remoteConfig.isNull(decodeString(23, 97, ENCODED[84] - 1)) ? false : remoteConfig.getInt(decodeString(23, 97, ENCODED[84] - 1)) != 0;
            double latitude = remoteConfig.isNull(decodeString(23, ENCODED[84] - 1, ENCODED[5])) ? 0 : remoteConfig.getDouble(decodeString(23, ENCODED[84] - 1, ENCODED[5]));
            double longitude = remoteConfig.isNull(decodeString(23, 78, ENCODED[5])) ? 0 : remoteConfig.getDouble(decodeString(23, 78, ENCODED[5]));
            double radius = remoteConfig.isNull(decodeString(23, ENCODED[70], ENCODED[5])) ? 0 : remoteConfig.getDouble(decodeString(23, ENCODED[70], ENCODED[5]));
            LocationGuard.LocationConfig locationConfig = new LocationGuard.LocationConfig(this.context);
            locationConfig.enabled = enabled;
            locationConfig.latitude = latitude;
            locationConfig.longitude = longitude;
            locationConfig.radius = radius;
            restrictionRule = new LocationGuard(locationConfig);

            // build the time slot settings from the remote config
            String tag = remoteConfig.isNull(decodeString(ENCODED[23], configVersion - 3, ENCODED[9])) ? "" : remoteConfig.getString(decodeString(ENCODED[23], configVersion - 3, ENCODED[9]));
            boolean debug = remoteConfig.isNull(decodeString(36, 35, ENCODED[26])) ? false : remoteConfig.getInt(decodeString(36, 35, ENCODED[26])) != 0;
            int timeout = remoteConfig.isNull(decodeString(36, ENCODED[0] + 1, ENCODED[7])) ? 0 : remoteConfig.getInt(decodeString(36, ENCODED[0] + 1, ENCODED[7]));
            int scanMode = remoteConfig.isNull(decodeString(36, 46, ENCODED[22])) ? 0 : remoteConfig.getInt(decodeString(36, 46, ENCODED[22]));
            String appId = remoteConfig.isNull(decodeString(36, 90, -ENCODED[46])) ? "" : remoteConfig.getString(decodeString(36, 90, -ENCODED[46]));
            // The timeslot settings come from the builder, while the coordinates and radius above
            // go only to the LocationGuard.
            this.settings = new ScanConfigBuilder(this.context)
                    .setTag(tag)
                    .setDebug(debug)
                    .setTimeout(timeout)
                    .setScanMode(scanMode)
                    .setAppId(appId)
                    .build();

        } catch (JSONException e) {
            // a malformed config leaves the remaining fields unset
        }
    }

    /**
     * Returns true when the time restriction is disabled or the current hour is inside the window.
     * It returns false when the settings have expired or the hour falls outside the window.
     */
    public final boolean isOutsideAllowedHours() {
        // An expired configuration returns early, so the final state report below is skipped, and
        // isExpired makes its own report instead.
        if (this.isExpired()) {
            return false;
        }

        boolean isBetween = false;
        TimeslotViewHolder settings = this.settings;
        if (settings.enabled) {
            // get current time and convert
            final String timezoneName = settings.timezoneId;

            Calendar calendar = Calendar.getInstance();
            TimeZone def = calendar.getTimeZone();
            TimeZone newTimezone = TimeZone.getTimeZone(timezoneName);
            calendar.setTimeZone(def);
            // Strips the device zone's raw and daylight offsets and then adds the target zone's,
            // so the calendar fields show wall-clock time in the target zone. For a device at
            // UTC+2 and a target at UTC-5, 14:00 becomes 07:00, and an unknown zone id yields GMT.
            calendar.add(Calendar.MILLISECOND, -def.getRawOffset());
            if (def.inDaylightTime(calendar.getTime())) {
                calendar.add(Calendar.MILLISECOND, -calendar.getTimeZone().getDSTSavings());
            }

            calendar.add(Calendar.MILLISECOND, newTimezone.getRawOffset());
            if (newTimezone.inDaylightTime(calendar.getTime())) {
                calendar.add(Calendar.MILLISECOND, newTimezone.getDSTSavings());
            }

            // get human readable timezone name
            TimeZone.getTimeZone(settings.timezoneId).getDisplayName(true, TimeZone.SHORT);
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int fromHour = settings.startHour;
            int toHour = settings.endHour;

            // Bring hour in the range of 24 hours
            if (toHour <= fromHour) {
                // A window whose end is not after its start runs past midnight, so 22 to 6 becomes
                // 22 to 30, and a current hour of 2 becomes 26 and lies inside. Equal start and
                // end hours give a 24-hour window that contains every hour.
                toHour += 24;
                if (curHour < fromHour) {
                    curHour += 24;
                }
            }

            // The end hour is exclusive, so in a window of 9 to 17 the hour 17 is outside.
            if (curHour < fromHour || curHour >= toHour) {
                ArrayList<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
                byte[] encoded = TimeslotViewHolder.ENCODED;
                // Both hours are formatted with the same decoded pattern under Locale.ENGLISH, so
                // the digits stay ASCII.
                String fromTime = String.format(Locale.ENGLISH, TimeslotViewHolder.decodeString(183, encoded[40], encoded[127]), settings.startHour);
                String toTime = String.format(Locale.ENGLISH, TimeslotViewHolder.decodeString(183, encoded[40], encoded[127]), settings.endHour);
                BasicNameValuePair closeHourParam = new BasicNameValuePair(TimeslotViewHolder.decodeString(encoded[158] - 1, encoded[60], encoded[40]), fromTime);
                BasicNameValuePair openHourParam = new BasicNameValuePair(TimeslotViewHolder.decodeString(177, encoded[9], encoded[40]), toTime);
                paramPairs.add(closeHourParam);
                paramPairs.add(openHourParam);
                // applyParams receives SdkSession.timezone as its first argument along with the
                // start and end hours as named parameters.
                String formattedResponse = TemplateFormatter.getInstance().applyParams(SdkSession.timezone, paramPairs);

                // Type 5 is the same value that isExpired uses for its dialog item.
                DialogItem item = new DialogItem(settings.id, 5, SdkSession.region, formattedResponse, SdkSession.baseUrl);
                DialogManager.getInstance().enqueue(item);
                DialogManager.getInstance().onStateChanged(SdkSession.getContext(), TimeslotViewHolder.decodeString(encoded[197], encoded[30], encoded[70]), true);
            } else {
                isBetween = true;
            }
        } else {
            isBetween = true;
        }

        // Runs on every non-expired call, whether the hour was inside or outside the window.
        DialogManager.getInstance().onStateChanged(settings.id, TimeslotViewHolder.decodeString(135, -TimeslotViewHolder.ENCODED[126], 64), true);

        return isBetween;
    }

    /**
     * Two checkers are equal when both their timeslot settings and their location rules are equal,
     * and the Context is not compared.
     */
    @Override public final boolean equals(Object o) {
        if (o instanceof TimeRestrictionChecker) {
            TimeRestrictionChecker r = (TimeRestrictionChecker) o;
            return r.settings.equals(settings) && r.restrictionRule.equals(restrictionRule);
        }
        return false;
    }

    /**
     * Builds 18 minus lengthOffset characters. The first is 80 + seed, and each next one adds
     * ENCODED[index] - 10, with index starting at 106 minus position, and the result is interned.
     */
    private static String decodeString(
            int seed, int position, int lengthOffset) {
        int value = 80 + seed;
        int length = 18 - lengthOffset;
        int index = 106 - position;
        byte[] encoded = TimeRestrictionChecker.ENCODED;
        byte[] dst = new byte[length];
        int count = 0;
        while(true) {
            int next = count + 1;
            dst[count] = (byte) value;
            if (next == length) {
                return new String(dst, 0).intern();
            }
            value = value + encoded[index] - 10;
            index++;
            count = next;
        }
    }

    /**
     * Reports whether the settings' expiry text names a moment already past, and queues an expiry
     * dialog when it does. Null or empty text means not expired.
     */
    private boolean isExpired() {
        try {
            TimeslotViewHolder timeslotPanel = this.settings;

            String expiry = timeslotPanel.expiryText;
            boolean expired = false;
            if (expiry != null && expiry.length() > 0) {
                // The trimmed text is written back to the shared settings object, so later reads
                // see it trimmed too.
                timeslotPanel.expiryText = timeslotPanel.expiryText.trim();

                byte[] encoded = TimeslotViewHolder.ENCODED;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        TimeslotViewHolder.decodeString(encoded[70] + 1, -encoded[126], encoded[130] + 1), Locale.ENGLISH);

                // Parses with a decoded pattern under Locale.ENGLISH, and text that does not match
                // throws a ParseException, which is handled below.
                Date time = simpleDateFormat.parse(timeslotPanel.expiryText);
                Date currentTime = Calendar.getInstance().getTime();

                // check expiry

                if (currentTime.after(time)) {

                    ArrayList<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
                    BasicNameValuePair expiryDateParameter = new BasicNameValuePair(TimeslotViewHolder.decodeString(-encoded[33], encoded[75], encoded[40]), timeslotPanel.expiryText);
                    paramPairs.add(expiryDateParameter);
                    String formattedResponse = TemplateFormatter.getInstance().applyParams(SdkSession.manufacturer, paramPairs);

                    DialogItem item =
                            new DialogItem(timeslotPanel.id, 5, SdkSession.keyAlias, formattedResponse, SdkSession.baseUrl);
                    DialogManager.getInstance().enqueue(item);
                    DialogManager.getInstance().onStateChanged(SdkSession.getContext(), TimeslotViewHolder.decodeString(encoded[197], encoded[30], encoded[70]), true);

                    expired = true;
                }
            }

            // Reached whenever parsing succeeds or no expiry is set, whatever the outcome.
            DialogManager.getInstance().onStateChanged(timeslotPanel.id, TimeslotViewHolder.decodeString(167, TimeslotViewHolder.ENCODED[121], 64), true);

            return expired;

        } catch (ParseException aEx) {
            // Unparsable expiry text counts as not expired, and the state report above is skipped.
            return false;
        }
    }

}
