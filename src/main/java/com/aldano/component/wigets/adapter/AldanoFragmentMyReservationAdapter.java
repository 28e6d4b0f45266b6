/*
 * Binds a list of reservation beans to four row kinds, chosen by each item's own type value:
 * upcoming reservations, past reservations, a prompt that opens past reservations, and section
 * headers. The adapter keeps a Context and a click listener, and the inner holders are non-static
 * so they can reach both. Upcoming and past holders inflate the same item layout. Each bind fills
 * the date and time, logo, name and party size. It then shows either a plain status badge, or, for
 * past rows with a feedback state, a block with the existing rating or a button that dispatches a
 * feedback link and logs an analytics event.
 */
package com.aldano.component.wigets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.glide.ImageLoader;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

public class AldanoFragmentMyReservationAdapter extends BaseRecycleAdapter<AldanoReservationDetailsBean> {
    /**
     * Read by the inner holders for strings, colors, dp-to-pixel conversion and image loading.
     */
    public Context context;
    /**
     * Attached once to the past-reservations prompt in PastViewHolder; the adapter never calls it
     * itself.
     */
    public View.OnClickListener clickListener;

    public AldanoFragmentMyReservationAdapter(Context context, View.OnClickListener clickListener) {
        super();
        this.context    = context;
        this.clickListener = clickListener;

        // Each registration ties a type number to a holder class. getDataItemViewType returns the
        // bean's own type, so 3, 4, 22 and 0 are the types the rows are expected to carry.
        registerViewHolder(3, this, UpcomingReservationsViewHolder.class);
        registerViewHolder(4, this, PastReservationsViewHolder.class);
        registerViewHolder(22, this, PastViewHolder.class);
        registerViewHolder(0, this, SectionViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The view type comes from the data, not from the position: an item whose getType() is 22
        // is drawn by PastViewHolder.
        AldanoReservationDetailsBean rs = getItem(position);
        return rs.getType();
    }

    /**
     * Holder for view type 3; it always shows the plain status block and never the rating block.
     */
    public class UpcomingReservationsViewHolder extends BaseViewHolder<AldanoReservationDetailsBean> {
        private ImageView restaurantLogoImageView;

        private TextView monthTextView;
        private TextView dayTextView;
        private TextView weekTextView;
        private TextView restaurantNameTextView;
        private TextView reservationTimeTextView;
        private TextView reservationPaxTextView;

        private TextView reservationStatusTextView,reservationPromptTextView;
        private RelativeLayout reservationStatusLayout;
        private RelativeLayout reservationStatusWithRateLayout;

        @Override
        public void customInit(View root) {

            // Views are looked up once per holder and reused on every showData call.
            monthTextView            = root.findViewById(R.id.my_reservation_item_month_textview);
            dayTextView              = root.findViewById(R.id.my_reservation_item_day_textview);
            weekTextView             = root.findViewById(R.id.my_reservation_item_week_textview);
            restaurantLogoImageView  = root.findViewById(R.id.my_reservation_item_restaurant_logo_imageview);
            restaurantNameTextView   = root.findViewById(R.id.my_reservation_item_restaurant_name_textview);
            reservationTimeTextView  = root.findViewById(R.id.my_reservation_item_time_textview);
            reservationPaxTextView   = root.findViewById(R.id.my_reservation_item_pax_textview);
            reservationStatusTextView = root.findViewById(R.id.my_reservation_item_status_textview);
            reservationPromptTextView = root.findViewById(R.id.my_reservation_item_prompt_textview);
            reservationStatusLayout   = root.findViewById(R.id.my_reservation_item_status_layout);
            reservationStatusWithRateLayout = root.findViewById(R.id.my_reservation_item_status_with_rate_layout);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_my_reservation_item;
        }

        @Override
        public void showData(int position, AldanoReservationDetailsBean data) {

            // Each helper touches only its own views. A field the data leaves empty keeps whatever
            // the recycled row showed before.
            setResDateTime(data);
            setLogo(data);
            setResName(data);

            // Party size as adults then children: 2 adults and 1 child give "2 + 1". Values go in
            // through %s, so a null getter prints "null".
            reservationPaxTextView.setText(String.format("%s + %s",data.getAdults(),data.getChildren()));

            setStatus(data);
            setStatusNote(data);

            // PastReservationsViewHolder inflates the same layout and can switch to the rating
            // block, so both visibilities are set on every bind.
            reservationStatusLayout.setVisibility(View.VISIBLE);
            reservationStatusWithRateLayout.setVisibility(View.GONE);
        }

        /**
         * The stored value is epoch seconds as text. Empty text returns early without touching any
         * date or time view.
         */
        private void setResDateTime(AldanoReservationDetailsBean data) {
            String dateTime = data.getReservationDateTime();

            if (TextUtils.isEmpty(dateTime)) {
                return;
            }

            try {
                // Converted to milliseconds, so "90" becomes 90000. If a NumberFormatException is
                // raised, the catch logs it, and views already updated in this try keep their new
                // text.
                long timestamp = NumberUtils.parseLong(dateTime) * 1000;
                String timezone = data.getTimezone();
                // All four parts use the same timestamp and the reservation's timezone value, so
                // time, weekday, day and month agree with each other.
                String time = DateUtils.formatDate(timestamp, "h:mm a", timezone);
                if (!TextUtils.isEmpty(time)) {
                    reservationTimeTextView.setText(time);
                }

                String week = "";
                // A reservation falling today shows the localized today string instead of a short
                // weekday name.
                if (DateUtils.isToday(timestamp, timezone)) {
                    week = context.getString(R.string.today);
                } else {
                    week =  DateUtils.formatDate(timestamp, "EEE", timezone);
                }
                weekTextView.setText(week);
                // As date patterns, "d" gives the day of month without a leading zero and "MMM"
                // gives the short month name.
                String day = DateUtils.formatDate(timestamp, "d", timezone);
                dayTextView.setText(day);
                String month = DateUtils.formatDate(timestamp, "MMM", timezone);
                monthTextView.setText(month);
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }

        /**
         * Both branches crop to a circle. With no URL the placeholder drawable itself is loaded;
         * otherwise the placeholder shows only until the remote image arrives.
         */
        private void setLogo(@NonNull AldanoReservationDetailsBean data) {
            String logoUrl = data.getLogo_url();

            if (TextUtils.isEmpty(logoUrl)) {
                ImageLoader.with(context).load(R.drawable.grid_placeholder_small).circleCrop()
                        .into(restaurantLogoImageView);
            } else {
                ImageLoader.with(context).load(logoUrl).placeholder(R.drawable.grid_placeholder_small).circleCrop()
                        .into(restaurantLogoImageView);
            }
        }

        private void setResName(@NonNull AldanoReservationDetailsBean data) {
            String restaurantName = data.getRestaurantName();

            if(!TextUtils.isEmpty(restaurantName)) {
                restaurantNameTextView.setText(restaurantName);
            }
        }

        /**
         * Runs only when status_display has text; otherwise the status view keeps its previous
         * visibility, text and colors.
         */
        private void setStatus(@NonNull AldanoReservationDetailsBean data) {
            String statusName = data.getStatus_display();

            if(!TextUtils.isEmpty(statusName)) {
                reservationStatusTextView.setVisibility(View.VISIBLE);

                reservationStatusTextView.setText(statusName);

                try {
                    String textColor = data.getStatus_color();
                    if(!TextUtils.isEmpty(textColor)) {
                        // Colors may come with or without the leading '#': "FF6600" becomes
                        // "#FF6600" before parsing.
                        if(!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }
                        reservationStatusTextView.setTextColor(Color.parseColor(textColor));
                    }

                    String backgroundColor = data.getStatus_back_color();
                    if(!TextUtils.isEmpty(backgroundColor)) {
                        if(!backgroundColor.startsWith("#")) {
                            backgroundColor = "#" + backgroundColor;
                        }

                        // A new rounded rectangle with 16dp corners is built on every bind and
                        // used as the badge background.
                        GradientDrawable bgShape = new GradientDrawable();
                        bgShape.setShape(GradientDrawable.RECTANGLE);
                        bgShape.setCornerRadius(DisplayUtils.dpToPx(context, 16));
                        bgShape.setColor(Color.parseColor(backgroundColor));
                        reservationStatusTextView.setBackground(bgShape);
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                    reservationStatusTextView.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void setStatusNote(@NonNull AldanoReservationDetailsBean data) {
            String status = data.getStatus();
            String statusNote = data.getStatus_notes();

            // Status "9" colors the note dark red; every other status, null included, uses bluey
            // grey.
            if(TextUtils.equals("9",status)){
                reservationPromptTextView.setTextColor(ContextCompat.getColor(context,R.color.aldanoDarkRed2));
            }else{
                reservationPromptTextView.setTextColor(ContextCompat.getColor(context,R.color.aldanoBlueyGrey));
            }

            // An empty note collapses the prompt with GONE so it takes no space.
            if (TextUtils.isEmpty(statusNote)) {
                reservationPromptTextView.setVisibility(View.GONE);
            } else {
                reservationPromptTextView.setText(statusNote);
                reservationPromptTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for view type 4. It uses the same layout as upcoming rows, but draws its text grey,
     * and its status area depends on feedback_status.
     */
    public class PastReservationsViewHolder extends BaseViewHolder<AldanoReservationDetailsBean> {
        private ImageView restaurantLogoImageView;

        private TextView monthTextView;
        private TextView dayTextView;
        private TextView weekTextView;
        private TextView restaurantNameTextView;
        private TextView reservationTimeTextView;
        private TextView reservationPaxTextView;

        private TextView reservationPromptTextView,reservationStatusTextView;
        private RelativeLayout reservationStatusLayout;
        private RelativeLayout reservationStatusWithRateLayout;
        private TextView reservationStatusWithRateStatusTextView,
                reservationStatusWithRatePromptTextView,
                reservationStatusWithRateYourRateTextView,
                reservationStatusWithRateRateTextView;

        @Override
        public void customInit(View root) {

            monthTextView             = root.findViewById(R.id.my_reservation_item_month_textview);
            dayTextView               = root.findViewById(R.id.my_reservation_item_day_textview);
            weekTextView              = root.findViewById(R.id.my_reservation_item_week_textview);
            restaurantLogoImageView   = root.findViewById(R.id.my_reservation_item_restaurant_logo_imageview);
            restaurantNameTextView    = root.findViewById(R.id.my_reservation_item_restaurant_name_textview);
            reservationTimeTextView   = root.findViewById(R.id.my_reservation_item_time_textview);
            reservationPaxTextView    = root.findViewById(R.id.my_reservation_item_pax_textview);
            reservationStatusTextView      = root.findViewById(R.id.my_reservation_item_status_textview);
            reservationPromptTextView      = root.findViewById(R.id.my_reservation_item_prompt_textview);

           // Grey is applied once at creation, not on each bind, so every row this holder draws
           // keeps these colors whatever the data.
           int textColor= context.getResources().getColor(R.color.aldanoBlueyGrey);
           monthTextView.setTextColor(textColor);
           dayTextView.setTextColor(textColor);
           weekTextView.setTextColor(textColor);
           restaurantNameTextView.setTextColor(textColor);
           reservationTimeTextView.setTextColor(textColor);
           reservationPaxTextView.setTextColor(textColor);
           reservationPromptTextView.setTextColor(textColor);

            reservationStatusLayout = root.findViewById(R.id.my_reservation_item_status_layout);
            reservationStatusTextView = root.findViewById(R.id.my_reservation_item_status_textview);
            reservationPromptTextView = root.findViewById(R.id.my_reservation_item_prompt_textview);

            // Views of the rating block, which replaces or joins the plain status block depending
            // on feedback_status.
            reservationStatusWithRateLayout = root.findViewById(R.id.my_reservation_item_status_with_rate_layout);
            reservationStatusWithRateStatusTextView = root.findViewById(R.id.my_reservation_item_status_with_rate_status_textview);
            reservationStatusWithRatePromptTextView = root.findViewById(R.id.my_reservation_item_status_with_rate_prompt_textview);
            reservationStatusWithRateRateTextView   = root.findViewById(R.id.my_reservation_item_status_with_rate_rate_textview);
            reservationStatusWithRateYourRateTextView   = root.findViewById(R.id.my_reservation_item_status_your_rate);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_my_reservation_item;
        }

        @Override
        public void showData(int position, AldanoReservationDetailsBean data) {
            setResDateName(data);
            setLogo(data);
            setResName(data);

            reservationPaxTextView.setText(String.format("%s + %s",data.getAdults(),data.getChildren()));


            // Feedback status "1" swaps the plain status block for the rating block; any other
            // value shows the plain block and hides the rating one.
            if("1".equalsIgnoreCase(data.getFeedback_status())) {
                reservationStatusLayout.setVisibility(View.GONE);
                reservationStatusWithRateLayout.setVisibility(View.VISIBLE);
                setReservationStatusWithRateReservationStatus(data, reservationStatusWithRateStatusTextView, context);
            }else{
                setStatus(data);
                setStatusNote(data);
                reservationStatusLayout.setVisibility(View.VISIBLE);
                reservationStatusWithRateLayout.setVisibility(View.GONE);
            }

            // Runs after the branch above. For "1" only the rating block shows. For "2" the else
            // branch first hides the rating block and this check shows it again, so both blocks
            // are visible. Any other value leaves only the plain block.
            if("1".equalsIgnoreCase(data.getFeedback_status()) || "2".equals(data.getFeedback_status())){
                reservationStatusWithRateLayout.setVisibility(View.VISIBLE);
                setRateTextView(data,context);
            }

        }

        /**
         * Same steps as the upcoming holder's date helper: seconds text times 1000, formatted in
         * the reservation's timezone, with the today string replacing the weekday.
         */
        private void setResDateName(AldanoReservationDetailsBean data) {
            String dateTime = data.getReservationDateTime();

            if (TextUtils.isEmpty(dateTime)) {
                return;
            }

            try {
                long timestamp = NumberUtils.parseLong(dateTime) * 1000;
                String timezone = data.getTimezone();
                String time = DateUtils.formatDate(timestamp, "h:mm a", timezone);
                if (!TextUtils.isEmpty(time)) {
                    reservationTimeTextView.setText(time);
                }

                String week = "";
                if (DateUtils.isToday(timestamp, timezone)) {
                    week = context.getString(R.string.today);
                } else {
                    week =  DateUtils.formatDate(timestamp, "EEE", timezone);
                }
                weekTextView.setText(week);
                String day = DateUtils.formatDate(timestamp, "d", timezone);
                dayTextView.setText(day);
                String month = DateUtils.formatDate(timestamp, "MMM", timezone);
                monthTextView.setText(month);
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
        }

        private void setResName(@NonNull AldanoReservationDetailsBean data) {
            String restaurantName = data.getRestaurantName();

            if(!TextUtils.isEmpty(restaurantName)) {
                restaurantNameTextView.setText(restaurantName);
            }
        }

        /**
         * Same circular logo loading as upcoming rows, with the placeholder used for an empty URL.
         */
        private void setLogo(@NonNull AldanoReservationDetailsBean data) {
            String logoUrl = data.getLogo_url();
            if (TextUtils.isEmpty(logoUrl)) {
                ImageLoader.with(context).load(R.drawable.grid_placeholder_small).circleCrop()
                        .into(restaurantLogoImageView);
            } else {
                ImageLoader.with(context).load(logoUrl).placeholder(R.drawable.grid_placeholder_small).circleCrop()
                        .into(restaurantLogoImageView);
            }
        }

        /**
         * Same badge rules as upcoming rows: an optional '#' prefix, a 16dp rounded background,
         * and INVISIBLE on any failure.
         */
        private void setStatus(@NonNull AldanoReservationDetailsBean data) {
            String statusName = data.getStatus_display();

            if(!TextUtils.isEmpty(statusName)) {
                reservationStatusTextView.setVisibility(View.VISIBLE);

                reservationStatusTextView.setText(statusName);

                try {
                    String textColor = data.getStatus_color();
                    if(!TextUtils.isEmpty(textColor)) {
                        if(!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }
                        reservationStatusTextView.setTextColor(Color.parseColor(textColor));
                    }

                    String backgroundColor = data.getStatus_back_color();

                    if(!TextUtils.isEmpty(backgroundColor)) {
                        if(!backgroundColor.startsWith("#")) {
                            backgroundColor = "#" + backgroundColor;
                        }

                        GradientDrawable bgShape = new GradientDrawable();
                        bgShape.setShape(GradientDrawable.RECTANGLE);
                        bgShape.setCornerRadius(DisplayUtils.dpToPx(context, 16));
                        bgShape.setColor(Color.parseColor(backgroundColor));
                        reservationStatusTextView.setBackground(bgShape);
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                    reservationStatusTextView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * This note is built from reward data, not from status_notes. Status "6" gives the
         * no-dollars text. Otherwise the awarded text appears only when earn_dollars is "1" and
         * dollars is non-empty and not "0": "15" gives the awarded string filled with 15, while
         * "0" hides the prompt.
         */
        private void setStatusNote(@NonNull AldanoReservationDetailsBean data) {
            String statusNote = "";
            if(TextUtils.equals("6",data.getStatus())) {
                statusNote = context.getString(R.string.no_aldano_dollar_awarded);
            }else{
                String dollars = data.getDollars();
                if (TextUtils.equals("1", data.getEarn_dollars()) && !TextUtils.isEmpty(dollars) && !TextUtils.equals("0", dollars)) {
                    statusNote = context.getString(R.string.aldano_dollar_awarded,dollars);
                }
            }

            if (TextUtils.isEmpty(statusNote)) {
                reservationPromptTextView.setVisibility(View.GONE);
            } else {
                reservationPromptTextView.setText(statusNote);
                reservationPromptTextView.setVisibility(View.VISIBLE);
            }
        }


        /**
         * The TextView and Context parameters shadow the fields of the same name, and showData
         * passes those same fields. The method first fills the rating block's prompt, then its
         * status badge.
         */
        private void setReservationStatusWithRateReservationStatus(@NonNull AldanoReservationDetailsBean data, TextView reservationStatusWithRateStatusTextView, Context context) {
            // Same reward rule as setStatusNote, written into the rating block's prompt instead of
            // the plain one.
            String statusName ="";
            if(TextUtils.equals("6",data.getStatus())) {
                statusName = context.getResources().getString(R.string.no_aldano_dollar_awarded);
            }else{
                String dollars = data.getDollars();
                if (TextUtils.equals("1", data.getEarn_dollars()) && !TextUtils.isEmpty(dollars) && !TextUtils.equals("0", dollars)) {
                    statusName = context.getResources().getString(R.string.aldano_dollar_awarded,dollars);
                }
            }

            if(TextUtils.isEmpty(statusName)) {
                reservationStatusWithRatePromptTextView.setVisibility(View.GONE);
            }else {
                reservationStatusWithRatePromptTextView.setText(statusName);
                reservationStatusWithRatePromptTextView.setVisibility(View.VISIBLE);
            }

            // The variable is reused for the badge text, which gets a trailing colon: "Completed"
            // becomes "Completed:".
            statusName = data.getStatus_display();
            if(!TextUtils.isEmpty(statusName)) {
                reservationStatusWithRateStatusTextView.setVisibility(View.VISIBLE);

                reservationStatusWithRateStatusTextView.setText(statusName + ":");

                try {
                    String textColor = data.getStatus_color();
                    if(!TextUtils.isEmpty(textColor)) {
                        if(!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }
                        reservationStatusWithRateStatusTextView.setTextColor(Color.parseColor(textColor));
                    }

                    String backgroundColor = data.getStatus_back_color();
                    if(!TextUtils.isEmpty(backgroundColor)) {
                        if(!backgroundColor.startsWith("#")) {
                            backgroundColor = "#" + backgroundColor;
                        }

                        GradientDrawable bgShape = new GradientDrawable();
                        bgShape.setShape(GradientDrawable.RECTANGLE);
                        bgShape.setCornerRadius(DisplayUtils.dpToPx(context, 16));
                        bgShape.setColor(Color.parseColor(backgroundColor));
                        reservationStatusWithRateStatusTextView.setBackground(bgShape);
                    }
                } catch (Exception e) {
                    // On any failure, such as an unreadable color, the rating block's badge is
                    // hidden with INVISIBLE, like the plain badge.
                    LogUtils.logThrowable(e);
                    reservationStatusWithRateStatusTextView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Status "2" with a score shows the existing rating. Status "1" with a feedback URL shows
         * the button to rate. In any other case both views are hidden.
         */
        private void setRateTextView(@NonNull AldanoReservationDetailsBean data, Context context) {
            // Both views are reset first, so a recycled row that showed a score or a button
            // earlier starts hidden.
            reservationStatusWithRateYourRateTextView.setVisibility(View.GONE);
            reservationStatusWithRateRateTextView.setVisibility(View.GONE);
            //Your Rate
            if("2".equals(data.getFeedback_status()) && !TextUtils.isEmpty(data.getFeedback_score())) {
                reservationStatusWithRateYourRateTextView.setVisibility(View.VISIBLE);
                reservationStatusWithRateRateTextView.setVisibility(View.GONE);

                reservationStatusWithRateYourRateTextView.setText(data.getFeedback_score());
            }else if("1".equals(data.getFeedback_status())) {//Rate
                if(!TextUtils.isEmpty(data.getFeedback_url())) {
                    reservationStatusWithRateYourRateTextView.setVisibility(View.GONE);
                    reservationStatusWithRateRateTextView.setVisibility(View.VISIBLE);
                    // The lambda captures this bind's data. A later bind that does not reach this
                    // branch leaves the old listener on the view, but the view stays hidden.
                    reservationStatusWithRateRateTextView.setOnClickListener(v -> {
                        // Dispatches a notification bean built from type "19" and the feedback
                        // URL, then logs the click with the restaurant and booking ids.
                        SocialNotificationBean bean = new SocialNotificationBean("19",data.getFeedback_url());
                        AldanoNotificationModel.dispatchBean(context,bean);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("restaurantuid",data.getRestaurantUID());
                        map.put("booking_id",data.getReservationID());
                        AnalyticsTracker.trackEvent("Click_My_Reservations_Feedback",map);
                    });
                }
            }
        }

    }

    /**
     * Holder for type 22: a fixed prompt row whose text and click target are set once at creation.
     */
    public class PastViewHolder extends BaseViewHolder<AldanoReservationDetailsBean> {

        public PastViewHolder() {
            super();
        }

        @Override
        public void customInit(View root) {

            TextView viewForPastReservation = root.findViewById(R.id.view_dine_out_past_textview);
            viewForPastReservation.setText(context.getString(R.string.view_past_reservations));
            // Uses the adapter's listener, so the code that built the adapter decides what a tap
            // on this prompt does.
            viewForPastReservation.setOnClickListener(clickListener);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.view_dine_out_past_prompt;
        }

        /**
         * Nothing to bind; the row shows the same text for any item.
         */
        @Override
        public void showData(int position, AldanoReservationDetailsBean data) {

        }

    }

    /**
     * Section View Holder
     */
    public class SectionViewHolder extends BaseViewHolder<AldanoReservationDetailsBean> {

        /**
         * Filled in customInit. showData writes the item's list_section_title into it with no
         * empty check.
         */
        public TextView sectionTitle;
        @Override
        public void showData(int position, AldanoReservationDetailsBean data) {
            sectionTitle.setText(data.getList_section_title());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.reservations_section_bar;
        }

        @Override
        public void customInit(View rootView) {
            sectionTitle = (TextView) rootView.findViewById(R.id.reservation_section_title);
        }
    }
}
