/*
 * Lets the user edit a party size (adult and child counts) and a start/end time, then hand them
 * back to the screen that opened it. initData reads the five values from the launching intent's
 * extras, and initView binds the views and renders both rows from those values. Clicks either open
 * a picker screen seeded with the current values or return them. Picker results come back through
 * onActivityResult, update the shared fields and re-render one row. The date row is locked while
 * both counts are zero, and reset is enabled once either row shows a chosen value.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;

/**
 * Every handler reads and writes the edited values held in the fields below. The same extra keys
 * are used to read input, seed the pickers and return the result, so renaming a key means changing
 * it in all of those places.
 */
public class AldanoEditPartySizeAndTimeActivity extends AldanoBaseActivity implements View.OnClickListener
{
    private TextView partySizeValueTextView;
    private TextView dateTimeValueTextView;
    private TextView resetTextView;
    private TextView selectPartySizeTipTextView;

    /**
     * Zero for both counts means no party size is chosen. In that state the row shows the default
     * text, the date row is grayed and the date picker is blocked.
     */
    private int selectedAdultsNumber = 0;
    private int selectedChildrenNumber = 0;
    /**
     * A start time of zero means no time is chosen and shows the default date text; the end time
     * is shown only when it is above zero.
     */
    private long startTime;
    private long endTime;
    /**
     * Passed to and from the date picker unchanged. It stays null when the launching extras lack
     * it, and reset sets it to an empty string.
     */
    private String selectedPresetDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_party_size_and_time);
        // initData must run before initView, because initView renders the rows from the fields
        // that initData fills.
        initData();
        initView();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_edit_party_size_value_textview:
                startSelectPartySizeActivity();
                break;
            case R.id.activity_edit_date_time_value_textview:
                // Without a party size the date picker is not opened. The tip is shown instead and
                // is hidden again when a party size result arrives.
                if(selectedChildrenNumber == 0 && selectedAdultsNumber == 0)
                {
                    selectPartySizeTipTextView.setVisibility(View.VISIBLE);
                }else{
                    startSelectDateActivity();
                }
                break;
            case R.id.activity_edit_apply_textview:
                returnLastActivity();
                break;
            // The app bar menu text serves as the reset button.
            case R.id.app_bar_simple_menu_textview:
                resetPartySizeAndDateTime();
                break;
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by the result code each picker sets, not by the request codes
        // 1123 and 1124 used to start them. Any other code, including a cancelled picker, leaves
        // the fields unchanged.
        switch (resultCode)
        {
            case 1111:
                selectPartySizeResult(data);
                break;
            case 1112:
                selectDateTimeResult(data);
                break;
        }
    }

    /**
     * initial activity views
     */
    private void initView()
    {
        ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        navigationImageView.setVisibility(View.VISIBLE);
        navigationImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.close_black));

        resetTextView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        resetTextView.setText(getAldanoBaseContext().getString(R.string.activity_az_refine_reset));
        // Starts disabled; setDateTextView and setPartySizeTextView enable it when they render a
        // chosen value.
        resetTextView.setEnabled(false);

        TextView partySizeTagTextView = (TextView) findViewById(R.id.activity_edit_party_size_tag_textview);
        TextView dateTimeTagTextView = (TextView) findViewById(R.id.activity_edit_date_time_tag_textview);
        partySizeValueTextView = (TextView) findViewById(R.id.activity_edit_party_size_value_textview);
        dateTimeValueTextView = (TextView) findViewById(R.id.activity_edit_date_time_value_textview);
        TextView applyTextView = (TextView) findViewById(R.id.activity_edit_apply_textview);
        selectPartySizeTipTextView = (TextView) findViewById(R.id.activity_edit_party_size_tip_textview);

        AldanoUtils.applyFont(getAldanoBaseContext(), partySizeTagTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), dateTimeTagTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), partySizeValueTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), dateTimeValueTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), applyTextView, R.font.montserrat_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), resetTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), selectPartySizeTipTextView, R.font.opensans_semibold);

        partySizeValueTextView.setOnClickListener(this);
        dateTimeValueTextView.setOnClickListener(this);
        applyTextView.setOnClickListener(this);
        resetTextView.setOnClickListener(this);
        navigationImageView.setOnClickListener(this);
        //restore last date and time statements
        setDateTextView();
        // Must come after the findViewById calls above, because it also restyles the date row and
        // may enable reset.
        setPartySizeTextView();
    }

    /**
     * init the activity data from the edit mode
     */
    private void initData()
    {
        Intent intent = getIntent();
        // A missing intent or missing extras leave the defaults in place: zero counts, zero times
        // and a null preset date.
        if(intent != null)
        {
            Bundle partySizeTimeBundle = intent.getExtras();

            if(partySizeTimeBundle != null)
            {
                selectedAdultsNumber = partySizeTimeBundle.getInt("aldano_selected_adult_number_of", 0);
                selectedChildrenNumber = partySizeTimeBundle.getInt("aldano_selected_child_number_of", 0);
                startTime = partySizeTimeBundle.getLong("aldano_selected_start_date", 0);
                endTime = partySizeTimeBundle.getLong("aldano_selected_end_date", 0);
                selectedPresetDate = partySizeTimeBundle.getString("selected_preset_date");
            }
        }
    }

    /**
     * start a activity to select the party size
     */
    private void startSelectPartySizeActivity()
    {
        Intent selectGroupSizeIntent = new Intent(getAldanoBaseActivity(), AldanoSelectGroupSizeActivity.class);
        Bundle selectGroupBundle = new Bundle();
        // The current counts go along, so the picker receives the previous choice.
        selectGroupBundle.putInt("aldano_selected_adult_number_of", selectedAdultsNumber);
        selectGroupBundle.putInt("aldano_selected_child_number_of", selectedChildrenNumber);
        selectGroupSizeIntent.putExtras(selectGroupBundle);
        startActivityForResult(selectGroupSizeIntent, 1123);
    }

    /**
     * start a activity to select the date and time
     */
    private void startSelectDateActivity()
    {
        Intent selectDateTimeIntent = new Intent(getAldanoBaseContext(), AldanoSelectDateActivity.class);
        Bundle selectDateTimeBundle = new Bundle();
        selectDateTimeBundle.putLong("aldano_selected_start_date", startTime);
        selectDateTimeBundle.putLong("aldano_selected_end_date", endTime);
        selectDateTimeBundle.putString("selected_preset_date", selectedPresetDate);
        selectDateTimeIntent.putExtras(selectDateTimeBundle);
        startActivityForResult(selectDateTimeIntent, 1124);
    }

    /**
     * return last activity and save statements in intent bundle
     */
    private void returnLastActivity()
    {
        // Uses the same extra keys that initData reads, so these extras can be fed back in to
        // reopen the editor with the same values.
        Intent backIntent = new Intent();
        backIntent.putExtra("aldano_selected_adult_number_of", selectedAdultsNumber);
        backIntent.putExtra("aldano_selected_child_number_of", selectedChildrenNumber);
        backIntent.putExtra("aldano_selected_start_date", startTime);
        backIntent.putExtra("aldano_selected_end_date", endTime);
        backIntent.putExtra("selected_preset_date", selectedPresetDate);

        // Result code 303 marks an applied edit. Closing through the navigation icon finishes
        // without setting any result.
        setResult(303, backIntent);
        finish();
    }

    /**
     * handle party size result
     * @param data the result data from last activity
     * */
    private void selectPartySizeResult(Intent data)
    {

        // A missing extra defaults to 2, and a returned 0 is also raised to 2, so the adult count
        // is never zero after this step.
        selectedAdultsNumber = data.getIntExtra("aldano_selected_adult_number_of", 2);
        if(selectedAdultsNumber == 0)
        {
            selectedAdultsNumber = 2;
        }
        selectedChildrenNumber = data.getIntExtra("aldano_selected_child_number_of", 0);

        // Hides the tip left by an earlier date click once a count has arrived.
        if((selectedChildrenNumber == 0) && (selectedAdultsNumber == 0))
        {
            selectPartySizeTipTextView.setVisibility(View.VISIBLE);
        }else{
            selectPartySizeTipTextView.setVisibility(View.INVISIBLE);
        }

        setPartySizeTextView();
    }

    /**
     * handle date and time statement result
     * @param data the result data from last activity
     * */
    private void selectDateTimeResult(Intent data)
    {
        // All three values are replaced together. A missing time extra reads as 0, which
        // setDateTextView shows as no time chosen.
        selectedPresetDate = data.getStringExtra("selected_preset_date");
        startTime = data.getLongExtra("aldano_selected_start_date", 0);
        endTime = data.getLongExtra("aldano_selected_end_date", 0);
        setDateTextView();
    }

    /**
     * set the party size text views
     */
    private void setPartySizeTextView()
    {
        StringBuilder partySizeStringBuilder = new StringBuilder();
        // With no party chosen the date row gets the gray background, matching the onClick rule
        // that blocks the date picker; otherwise it gets the blue selector.
        if(selectedAdultsNumber == 0 && selectedChildrenNumber == 0)
        {
            partySizeStringBuilder.append(getString(R.string.activity_new_search_filter_party_size_default_text));
            dateTimeValueTextView.setBackgroundDrawable(getAldanoBaseActivity().getResources().getDrawable(R.drawable.around_bg_light_gray_4r));
        }else{
            dateTimeValueTextView.setBackgroundDrawable(getAldanoBaseActivity().getResources().getDrawable(R.drawable.button_background_blue_4r_press_selector));
            partySizeStringBuilder.append(selectedAdultsNumber);
            partySizeStringBuilder.append(" ");
            // The plural word is chosen only for counts above 1. For example, 2 adults and 1 child
            // builds 2, a space and the adults string, then a comma, 1, a space and the child
            // string.
            if(selectedAdultsNumber > 1)
            {
                partySizeStringBuilder.append(getAldanoBaseContext().getString(R.string.adults));
            }else{
                partySizeStringBuilder.append(getAldanoBaseContext().getString(R.string.adult));
            }
            // Children are left out of the text entirely when their count is zero.
            if(selectedChildrenNumber != 0)
            {
                partySizeStringBuilder.append(", ");
                partySizeStringBuilder.append(selectedChildrenNumber);
                partySizeStringBuilder.append(" ");

                if(selectedChildrenNumber > 1)
                {
                    partySizeStringBuilder.append(getAldanoBaseContext().getString(R.string.children));
                }else{
                    partySizeStringBuilder.append(getAldanoBaseContext().getString(R.string.child));
                }
            }
            // Only this branch enables reset. The default branch leaves reset as it is, which
            // resetPartySizeAndDateTime relies on to keep reset disabled.
            resetTextView.setEnabled(true);
        }
        partySizeValueTextView.setText(partySizeStringBuilder.toString());
    }

    /**
     * set the date and time view textview
     */
    private void setDateTextView()
    {
        // Only the start time decides between the default text and a formatted value; an end time
        // paired with a zero start is not shown.
        if(startTime == 0)
        {
            dateTimeValueTextView.setText(getAldanoBaseContext().getString(R.string
                    .activity_new_search_filter_date_time_default_text));
        }else{
            StringBuilder dateAndTimeValueBuilder = new StringBuilder();
            // Date and times are formatted in the cached city's time zone, giving the shape
            // dd/MM/yyyy, h:mm a - h:mm a when every part formats. A part that formats to an empty
            // string is skipped, along with the separator that would follow it.
            String startDateString = DateTimeUtils.formatToDateString(getAldanoBaseContext(),startTime,"dd/MM/yyyy",getAldanoCityCache().getCityTimezone());
            if(!TextUtils.isEmpty(startDateString))
            {
                dateAndTimeValueBuilder.append(startDateString);
                dateAndTimeValueBuilder.append(", ");
            }
            String startTimeString= DateTimeUtils.formatToDateString(getAldanoBaseContext(),startTime,"h:mm a",getAldanoCityCache().getCityTimezone());
            if(!TextUtils.isEmpty(startTimeString))
            {
                dateAndTimeValueBuilder.append(startTimeString);
            }

            if(endTime > 0)
            {
                String endTimeString = DateTimeUtils.formatToDateString(getAldanoBaseContext(),endTime,"h:mm a",getAldanoCityCache().getCityTimezone());
                if(!TextUtils.isEmpty(endTimeString))
                {
                    dateAndTimeValueBuilder.append(" - ");
                    dateAndTimeValueBuilder.append(endTimeString);
                }
            }
            String displayDateAndTime = dateAndTimeValueBuilder.toString();
            // If nothing formatted, the previous text stays on screen, yet reset is still enabled
            // below.
            if(!TextUtils.isEmpty(displayDateAndTime))
            {
                dateTimeValueTextView.setText(dateAndTimeValueBuilder.toString());
            }

            resetTextView.setEnabled(true);
        }
    }

    /**
     * reset party size and data views
     */
    private void resetPartySizeAndDateTime()
    {
        // Disabled first, and neither render method re-enables it for zero values, so reset stays
        // off until something is chosen again.
        resetTextView.setEnabled(false);
        selectedAdultsNumber = 0;
        selectedChildrenNumber = 0;
        startTime = 0;
        endTime = 0;
        // An empty string rather than null, so a later apply or date picker launch carries an
        // empty preset date.
        selectedPresetDate = "";
        setPartySizeTextView();
        setDateTextView();
    }
}
