/*
 * Shows a card with a restaurant's name and address, taken from a reservation bean passed in the
 * launching intent's extras. onCreate inflates the layout, binds the four text views and calls
 * updateCardTitles. That method builds each title from a label in the restaurant's default
 * language followed by one in the app's language. The name and address values keep the layout's
 * text when the bean has none. A result code of 107 is set at creation, and the close button
 * finishes the activity.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import app.util.StatusBarUtils;
import app.util.AppUtils;

@RouteNode(path = "/AldanoLocationCardActivity", desc = "餐厅位置信息界面")
public class AldanoLocationCardActivity extends AldanoBaseActivity implements View.OnClickListener
{
    /**
     * Restaurant label resolved in the restaurant's locale. It stays null until updateCardTitles
     * finds a two-part language tag, and it is compared with the app-language label so the same
     * word is not printed twice.
     */
    public String localizedRestaurantLabel;
    public String localizedAddressLabel;
    /**
     * Assigned in onCreate before updateCardTitles runs, since that method writes to both title
     * views.
     */
    public TextView restaurantNameTitleView;
    public TextView restaurantAddressTitleView;

    /**
     * Never returns null. When there is no intent, no extras, or the "reservation_details_bean"
     * extra is missing or of another type, it returns a new empty bean, so callers can use its
     * getters without checks.
     */
    @NotNull
    public final AldanoReservationDetailsBean getReservationDetails()
    {
        AldanoReservationDetailsBean reservationDetailsBean = null;

        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                Serializable serializable = bundle.getSerializable("reservation_details_bean");
                if (serializable instanceof AldanoReservationDetailsBean)
                {
                    reservationDetailsBean = (AldanoReservationDetailsBean) serializable;
                }
            }
        }

        if (reservationDetailsBean != null)
        {
            return reservationDetailsBean;
        }
        else
        {
            return new AldanoReservationDetailsBean();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(res.R.color.aldanoBlack), false);
        setContentView(res.R.layout.bizreservation_activity_location_card);
        registerLifecycle();

        // Read once here; the same bean feeds the titles and the name and address texts below.
        AldanoReservationDetailsBean reservationDetails = getReservationDetails();

        findViewById(res.R.id.activity_location_card_close_imagebutton).setOnClickListener(this);
        restaurantNameTitleView = (TextView) findViewById(res.R.id.activity_location_card_restaurant_name_title_textview);
        AppUtils.setTypeface(getContext(), restaurantNameTitleView, AldanoConstant.TITLE_FONT_TYPE);
        TextView restaurantNameTextView = (TextView) findViewById(res.R.id.activity_location_card_restaurant_name_textview);
        AppUtils.setTypeface(getContext(), restaurantNameTextView, AldanoConstant.CONTENT_FONT_TYPE);
        restaurantAddressTitleView = (TextView) findViewById(res.R.id.activity_location_card_restaurant_address_title_textview);
        AppUtils.setTypeface(getContext(), restaurantAddressTitleView, AldanoConstant.TITLE_FONT_TYPE);
        TextView restaurantAddressTextView = (TextView) findViewById(res.R.id.activity_location_card_restaurant_address_textview);
        AppUtils.setTypeface(getContext(), restaurantAddressTextView, AldanoConstant.CONTENT_FONT_TYPE);

        // Must follow the lookups above because it sets text on restaurantNameTitleView and
        // restaurantAddressTitleView.
        updateCardTitles(reservationDetails);

        AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = reservationDetails.getRestaurant_info();
        if (restaurantInfo != null)
        {
            String restaurantName = restaurantInfo.getRestaurantName();
            // An empty or missing name leaves whatever text the layout defines; the same holds for
            // the address below.
            if (!TextUtils.isEmpty(restaurantName))
            {
                restaurantNameTextView.setText(restaurantName);
            }

            String address = restaurantInfo.getAddress_display_by_country();
            if (!TextUtils.isEmpty(address))
            {
                restaurantAddressTextView.setText(address);
            }
        }

        // Set up front so that any later finish, including the one from the close button, reports
        // result code 107 to the caller.
        setResult(107);
    }

    /**
     * Builds each title as "<restaurant-language label> <app-language label>". Example: a
     * restaurant language of "ja_JP" and a different app language give the label from the ja-JP
     * resources, a space, then the default label, unless the two labels match ignoring case. If
     * the restaurant tag equals the app language ignoring case, only the localized label and its
     * trailing space remain.
     */
    public final void updateCardTitles(AldanoReservationDetailsBean reservationDetails)
    {
        String DEFAULT_NAME_TEXT = getString(res.R.string.location_card_restaurant);
        String DEFAULT_ADDRESS_TEXT = getString(res.R.string.location_card_restaurant_address);

        String countryCode = reservationDetails.getCountry_code();
        String defaultRestaurantLang = getCityCache().getCityBean(countryCode).getRestaurant_default_lang();
        // A missing country code or restaurant language falls back to the plain app-language
        // labels and skips the locale work.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(defaultRestaurantLang))
        {
            restaurantNameTitleView.setText(DEFAULT_NAME_TEXT);
            restaurantAddressTitleView.setText(DEFAULT_ADDRESS_TEXT);
            return;
        }

        StringBuilder nameTitleBuilder = new StringBuilder();
        StringBuilder addressTitleBuilder = new StringBuilder();

        // display 本地语言
        String[] strings = defaultRestaurantLang.split("_");
        if (strings.length > 1)
        {
            String language = strings[0];
            String country = strings[1];
            Configuration configuration = new Configuration(getResources().getConfiguration());
            // This writes the locale into a copy of the activity configuration, so the Resources
            // built below use the restaurant locale.
            configuration.locale = new Locale(language, country);
            // The separate Resources instance needs display metrics, which are taken here from the
            // default display.
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Resources newResources = new Resources(getAssets(), dm, configuration);
            localizedRestaurantLabel = newResources.getString(res.R.string.location_card_restaurant);
            nameTitleBuilder.append(localizedRestaurantLabel);
            nameTitleBuilder.append(" ");

            localizedAddressLabel = newResources.getString(res.R.string.location_card_restaurant_address);
            // Reapplies the activity's own configuration to its Resources after the
            // locale-specific instance was built, so later lookups through getResources() keep the
            // app's locale.
            getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
            addressTitleBuilder.append(localizedAddressLabel);
            addressTitleBuilder.append(" ");
        }

        // display app language
        String language = getPrefs().getLanguageCode();
        // The app-language label is added only when the app language is set and differs from the
        // restaurant's tag, ignoring case.
        if (!TextUtils.isEmpty(language) && !defaultRestaurantLang.equalsIgnoreCase(language))
        {
            // equalsIgnoreCase returns false for null, so when no localized label was resolved,
            // the default label is appended on its own.
            if (!DEFAULT_NAME_TEXT.equalsIgnoreCase(localizedRestaurantLabel))
            {
                nameTitleBuilder.append(DEFAULT_NAME_TEXT);
            }

            if (!DEFAULT_ADDRESS_TEXT.equalsIgnoreCase(localizedAddressLabel))
            {
                addressTitleBuilder.append(DEFAULT_ADDRESS_TEXT);
            }
        }

        restaurantNameTitleView.setText(nameTitleBuilder.toString());
        restaurantAddressTitleView.setText(addressTitleBuilder.toString());
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == res.R.id.activity_location_card_close_imagebutton)
        {
            finish();
        }
    }
}
