/*
 * Adapter for a recycler list of date and time choices in which each bean's section type picks one
 * of four holders: fixed time slot, editable time, fixed date or editable date. Two adapter-wide
 * flags, timeEnabled and dateEnabled, set the colors of whole sections, while each bean's own
 * enable and select flags decide its active state and selection icon. All holders share the month
 * names and the today calendar captured in the constructor, so the today label does not move on if
 * the adapter outlives the day. The setters only store flags, so callers must rebind rows for a
 * change to appear.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import res.app.search.BookLayoutResources;
import res.app.search.ColorResources;
import res.app.search.DrawableResources;
import res.app.search.IdResources;
import res.app.search.StringResources;

import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.storeage.settings.AppSettingsManager;
import app.util.DateUtils;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.Calendar;

/**
 * Inner holders are non-static so they can read the context, the flags, monthNames, today and
 * formatOrdinalDay of the owning adapter.
 */
public class AldanoPartySizeAndTimeAdapter extends BaseRecycleAdapter<AldanoSelectDateTimeBean> {

    /**
     * Section switch for both time holders; when false their cards get the inactive gray
     * background and inactive text colors.
     */
    private boolean timeEnabled;
    /**
     * Section switch for both date holders, used the same way as timeEnabled.
     */
    private boolean dateEnabled;
    private Context context;
    /**
     * Month names indexed from zero; the date holders look them up with the bean's one-based month
     * minus one.
     */
    private String[] monthNames;
    /**
     * Built once from the current time and the country code in effect when the adapter is created;
     * only used to decide which date row gets the today label.
     */
    private Calendar today;

    /**
     * Registers view types 0 to 3 to the four holders; these numbers must match what beans return
     * from getSectionType, because getViewType passes that value through unchanged.
     */
    public AldanoPartySizeAndTimeAdapter(Context context) {
        this.context = context;
        addViewHolder(0, AldanoPartySizeAndTimeAdapter.this, TimeViewHolder.class);
        addViewHolder(1, AldanoPartySizeAndTimeAdapter.this, EditTimeViewHolder.class);
        addViewHolder(2, AldanoPartySizeAndTimeAdapter.this, DateViewHolder.class);
        addViewHolder(3, AldanoPartySizeAndTimeAdapter.this, EditDateViewHolder.class);
        monthNames = ImageLoader.getMonthNames(this.context);
        today = DateUtils.getCalendar(System.currentTimeMillis(),AppSettingsManager.getInstance().getCountryCode());
    }

    public boolean getDateEnabled() {
        return dateEnabled;
    }

    public boolean getTimeEnabled() {
        return timeEnabled;
    }

    /**
     * Only stores the flag; rows already on screen keep their old colors until they are bound
     * again.
     */
    public void setDateEnabled(boolean dateEnabled) {
        this.dateEnabled = dateEnabled;
    }

    public void setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;
    }

    /**
     * The bean's section type is used directly as the view type, so a value outside 0 to 3 has no
     * holder registered here.
     */
    @Override
    protected int getViewType(int pos) {
        return getItem(pos).getSectionType();
    }

    /**
     * Picks a format resource by day of month and returns the whole formatted string with the day
     * filled in: 1, 21 and 31 use the st resource, 2 and 22 nd, 3 and 23 rd, and every other day,
     * including 11, 12 and 13, th. For example, 22 is formatted with time_format_nd and 22 as its
     * argument.
     */
    private String formatOrdinalDay(int day) {
        String suffix;
        if (day == 1 || day == 21 || day == 31) suffix = context.getString(StringResources.time_format_st, day);
        else if (day == 2 || day == 22) suffix = context.getString(StringResources.time_format_nd, day);
        else if (day == 3 || day == 23) suffix = context.getString(StringResources.time_format_rd, day);
        else suffix = context.getString(StringResources.time_format_th, day);
        return suffix;
    }

    /**
     * Binds a fixed time slot, showing its title and its start-end range.
     */
    public class TimeViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSelectDateTimeBean> {

        private CardView layoutCardView;
        private TextView titleTextView;
        private TextView timeTextView;
        private ImageView selectImageView;

        @Override
        public int createLayoutXml() {
            return BookLayoutResources.book_activity_partysize_time_select_time_item_layout;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            layoutCardView = itemView.findViewById(IdResources.select_date_time_time_cardview);
            titleTextView = itemView.findViewById(IdResources.select_date_time_time_title_textview);
            timeTextView = itemView.findViewById(IdResources.select_date_time_time_textview);
            selectImageView = itemView.findViewById(IdResources.select_date_time_select_imageview);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean info) {
            titleTextView.setText(info.getTitle());
            // Start and end are joined with a hyphen, so a bean holding 18:00 and 20:00 shows
            // 18:00-20:00.
            timeTextView.setText(String.format("%s-%s", info.getStart_time(), info.getEnd_time()));
            // A slot looks active only when the time section and the bean itself are both enabled;
            // otherwise it is grayed and its select icon keeps its space but is invisible. Both
            // branches set every color, so a recycled holder never keeps the previous row's look.
            if (timeEnabled && info.isEnable()) {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoWhite));
                titleTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoBlack2));
                timeTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoBlack2));
                selectImageView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                timeTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGray));
                selectImageView.setVisibility(View.INVISIBLE);
            }
            // The icon drawable is set in both states so that a recycled holder does not keep
            // another row's selection image.
            if (info.isSelect())
                selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_selected_icon));
            else
                selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_unselect_icon));
        }
    }

    /**
     * Binds the row where the user picks a custom time; it shows a prompt until a start time
     * exists and shows the chosen time after that.
     */
    public class EditTimeViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSelectDateTimeBean> {

        private CardView layoutCardView;
        private ImageView iconImageView;
        private TextView timeTextView;
        private TextView pickTimeTextView;
        private TextView tapToEditImageView;
        private ImageView selectImageView;

        @Override
        public int createLayoutXml() {
            return BookLayoutResources.book_activity_partysize_time_edit_time_item_layout;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            layoutCardView = itemView.findViewById(IdResources.edit_date_time_time_cardview);
            iconImageView = itemView.findViewById(IdResources.edit_date_time_time_icon_imageview);
            timeTextView = itemView.findViewById(IdResources.edit_date_time_day_or_time_textview);
            pickTimeTextView = itemView.findViewById(IdResources.edit_date_time_pick_time_textview);
            tapToEditImageView = itemView.findViewById(IdResources.edit_date_time_tap_to_edit_textview);
            selectImageView = itemView.findViewById(IdResources.edit_date_time_select_imageview);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean info) {
            // Only the section flag decides the colors and the icon here; the bean's enable flag
            // is not read.
            if (timeEnabled) {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoWhite));
                pickTimeTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoMiddleGray));
                selectImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageDrawable(ContextCompat.getDrawable(iconImageView.getContext(), DrawableResources.activity_partysize_time_edit_time_active_icon));
            } else {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGray));
                pickTimeTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                selectImageView.setVisibility(View.INVISIBLE);
                iconImageView.setImageDrawable(ContextCompat.getDrawable(iconImageView.getContext(), DrawableResources.activity_partysize_time_edit_time_inactive_icon));
            }
            // A null or empty start time means nothing has been picked yet: the icon and the pick
            // prompt are shown, and the time, the edit hint and the select icon are removed from
            // layout. This step runs after the enabled branch, so its visibility settings replace
            // the ones made there. With a time set, the select icon becomes visible even when the
            // section is disabled.
            if (TextUtils.isEmpty(info.getStart_time())) {
                iconImageView.setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.GONE);
                tapToEditImageView.setVisibility(View.GONE);
                selectImageView.setVisibility(View.GONE);
                pickTimeTextView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.VISIBLE);
                tapToEditImageView.setVisibility(View.VISIBLE);
                selectImageView.setVisibility(View.VISIBLE);
                pickTimeTextView.setVisibility(View.GONE);
                // Only the start time is shown, unlike the start-end range of the fixed slots.
                timeTextView.setText(info.getStart_time());
                if (info.isSelect())
                    selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_selected_icon));
                else
                    selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_unselect_icon));

            }
        }
    }

    /**
     * Binds a fixed date row: the ordinal day, the month name with the year, and either the
     * weekday name or the today label.
     */
    public class DateViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSelectDateTimeBean> {

        private CardView layoutCardView;
        private TextView weekTextView;
        private TextView dayTextView;
        private TextView yearMonthTextView;
        private ImageView selectImageView;

        @Override
        public int createLayoutXml() {
            return BookLayoutResources.book_activity_partysize_time_select_date_item_layout;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            dayTextView = itemView.findViewById(IdResources.select_date_time_day_textview);
            yearMonthTextView = itemView.findViewById(IdResources.select_date_time_year_month_textview);
            weekTextView = itemView.findViewById(IdResources.select_date_time_week_textview);
            selectImageView = itemView.findViewById(IdResources.select_date_time_select_imageview);
            layoutCardView = itemView.findViewById(IdResources.select_date_time_date_cardview);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean info) {
            dayTextView.setText(formatOrdinalDay(info.getDateOfDay()));
            // The bean's month is one-based; a month of 0 is clamped to index 0 so that the lookup
            // cannot go below the array. For example, month 3 reads monthNames[2], followed by a
            // space and the year.
            String yearMonth = String.format("%s %d", monthNames[info.getDateOfMonth() == 0 ? 0 : info.getDateOfMonth() - 1], info.getDateOfYear());
            yearMonthTextView.setText(yearMonth);

            // Calendar.MONTH is zero-based, so one is added before comparing with the bean's
            // one-based month; day, month and year must all match for the today label.
            int todayDate = today.get(Calendar.DAY_OF_MONTH);
            int todayMonth = today.get(Calendar.MONTH) + 1;
            int todayYear = today.get(Calendar.YEAR);
            if (todayDate == info.getDateOfDay() && todayMonth == info.getDateOfMonth() && todayYear == info.getDateOfYear()) {
                weekTextView.setText(context.getString(StringResources.party_time_today));
            } else {
                // Other days get the weekday name computed from the bean's millisecond timestamp
                // and the country code, so timeInMillis must agree with the day, month and year
                // fields for the label to fit the date shown.
                String dayOfWeek = DateUtils.getWeekDayName(context, info.getTimeInMillis(),AppSettingsManager.getInstance().getCountryCode());
                weekTextView.setText(dayOfWeek);
            }

            // Same rule as the time slots: active only when the date section and the bean are both
            // enabled; both branches set every color for recycling.
            if (dateEnabled && info.isEnable()) {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoWhite));
                dayTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoBlack2));
                yearMonthTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoMiddleGray));
                weekTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoBlack2));
                selectImageView.setVisibility(View.VISIBLE);
            } else {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGray));
                dayTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                yearMonthTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                weekTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                selectImageView.setVisibility(View.INVISIBLE);
            }
            if (info.isSelect())
                selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_selected_icon));
            else
                selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_unselect_icon));
        }
    }

    /**
     * Binds the row for picking a custom date; a day of 0 marks that no date has been picked yet.
     */
    public class EditDateViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSelectDateTimeBean> {

        private CardView layoutCardView;
        private ImageView iconImageView;
        private TextView dayOrTimeTextView;
        private TextView yearMonthTextView;
        private TextView tapToEditImageView;
        private ImageView selectImageView;

        @Override
        public int createLayoutXml() {
            return BookLayoutResources.book_activity_partysize_time_edit_date_item_layout;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            layoutCardView = itemView.findViewById(IdResources.edit_date_time_date_cardview);
            iconImageView = itemView.findViewById(IdResources.edit_date_time_date_icon_imageview);
            dayOrTimeTextView = itemView.findViewById(IdResources.edit_date_time_day_or_date_textview);
            yearMonthTextView = itemView.findViewById(IdResources.edit_date_time_year_month_textview);
            tapToEditImageView = itemView.findViewById(IdResources.edit_date_time_tap_to_edit_textview);
            selectImageView = itemView.findViewById(IdResources.edit_date_time_select_imageview);
        }

        @Override
        public void showData(int position, AldanoSelectDateTimeBean info) {
            // As in the edit-time row, only the section flag decides the colors and the icon.
            if (dateEnabled) {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoWhite));
                yearMonthTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoMiddleGray));
                selectImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageDrawable(ContextCompat.getDrawable(iconImageView.getContext(), DrawableResources.activity_partysize_time_edit_date_active_icon));
            } else {
                layoutCardView.setCardBackgroundColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGray));
                yearMonthTextView.setTextColor(ContextCompat.getColor(context, ColorResources.aldanoInactiveGrayEdge));
                selectImageView.setVisibility(View.INVISIBLE);
                iconImageView.setImageDrawable(ContextCompat.getDrawable(iconImageView.getContext(), DrawableResources.activity_partysize_time_edit_date_inactive_icon));
            }
            // Day 0 means there is no date yet: the year-month text is reused to show the
            // pick-date prompt and the ordinal day is removed, so this holder never passes 0 to
            // formatOrdinalDay.
            if (info.getDateOfDay() == 0) {
                iconImageView.setVisibility(View.VISIBLE);
                dayOrTimeTextView.setVisibility(View.GONE);
                yearMonthTextView.setVisibility(View.VISIBLE);
                yearMonthTextView.setText(context.getString(StringResources.activity_partysize_time_pick_date));
                tapToEditImageView.setVisibility(View.GONE);
                selectImageView.setVisibility(View.GONE);
            } else {
                // With a date picked, the select icon is made visible whatever the section flag
                // is, replacing the INVISIBLE set in the disabled branch.
                iconImageView.setVisibility(View.GONE);
                dayOrTimeTextView.setVisibility(View.VISIBLE);
                yearMonthTextView.setVisibility(View.VISIBLE);
                tapToEditImageView.setVisibility(View.VISIBLE);
                selectImageView.setVisibility(View.VISIBLE);

                dayOrTimeTextView.setText(formatOrdinalDay(info.getDateOfDay()));
                // Same clamped month lookup as in the fixed date row.
                String yearMonth = String.format("%s %d", monthNames[info.getDateOfMonth() == 0 ? 0 : info.getDateOfMonth() - 1], info.getDateOfYear());
                yearMonthTextView.setText(yearMonth);
                if (info.isSelect())
                    selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_selected_icon));
                else

                    selectImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.activity_partysize_time_unselect_icon));
            }
        }
    }
}
