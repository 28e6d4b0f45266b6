/*
 * Handles picking a party size from a list, for adults or for children depending on
 * isClickAdultsLayout. It reads the number from the tapped row, stores it on the object from
 * access$200, updates the matching group label, and clears the promo banner while passing on the
 * current promotion code. It then refreshes user info, may reset deals, calls access$2000 and
 * closes the dialog from access$1400.
 */
package com.aldano.gui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldano.gui.R;

class PeopleNumberItemClickListener implements AdapterView.OnItemClickListener {

    final AldanoBookingProcessActivity activity;
    final boolean isClickAdultsLayout;

    PeopleNumberItemClickListener(AldanoBookingProcessActivity activity, boolean isClickAdultsLayout) {
        this.activity = activity;
        this.isClickAdultsLayout = isClickAdultsLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.activity_booking_process_people_number_textview);
        if (textView != null) {
            // access$702 is called with false before the count changes, and only when the row has
            // the expected text view.
            AldanoBookingProcessActivity.access$702(activity, false);
            AldanoBookingProcessActivity.access$000(activity).setPromoCodeBanner(null, AldanoBookingProcessActivity.access$200(activity).getPromotionCode(), 0);
            CharSequence contentText = textView.getText();
            if (contentText != null) {
                String text = contentText.toString();
                if (isClickAdultsLayout) {
                    // Integer.valueOf normalises the row text, so "04" is stored as "4". Text that
                    // is not a number throws NumberFormatException.
                    AldanoBookingProcessActivity.access$200(activity).setAdults(Integer.valueOf(text).toString());
                    AldanoBookingProcessActivity.access$000(activity).groupAdultsTextView.setText(AldanoBookingProcessActivity.access$1500(activity));
                } else {
                    AldanoBookingProcessActivity.access$200(activity).setChildren(Integer.valueOf(text).toString());
                    AldanoBookingProcessActivity.access$000(activity).groupChildrenTextView.setText(AldanoBookingProcessActivity.access$1600(activity));
                }
            }
        }
        activity.setUserInfo();

        // Only an adults change, and only when access$1800 returns false, clears the data id,
        // resets the deal selection to "+" and calls access$1900 with the restaurant UID, the
        // booking date and the new adult count.
        if (isClickAdultsLayout) {
            if (!AldanoBookingProcessActivity.access$1800(activity)) {
                AldanoBookingProcessActivity.access$200(activity).setData_id(null);
                AldanoBookingProcessActivity.access$000(activity).dealSlideAdapter.setSeleted("+");
                AldanoBookingProcessActivity.access$1900(activity, AldanoBookingProcessActivity.access$200(activity).getRestaurantUID(), AldanoBookingProcessActivity.access$200(activity).getBookingDate(),
                        AldanoBookingProcessActivity.access$200(activity).getAdults());
            }
        }
        AldanoBookingProcessActivity.access$2000(activity);
        AldanoBookingProcessActivity.access$1400(activity).dismiss();
    }
}
