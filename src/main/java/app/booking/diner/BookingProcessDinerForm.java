/*
 * Drives the diner-details part of the booking screen. It looks up its views through the owning
 * activity and wires most clicks and focus changes back to that activity. It then offers methods
 * the activity calls to show restaurant notes, party size and time, promo codes, terms, the
 * agreement, and either the logged-in booker card and fill form or the logged-out form. Text
 * watchers and the title radio group copy edits straight into the activity's diner-details object,
 * so that object follows the visible fields as the user types. Validation has two paths:
 * hasInvalidDinerFields and getDinerValidationMessage for the logged-in fill form, and
 * validateWithoutLogin for the logged-out form. The constructor's bind steps must run before any
 * other method, because every later call reads the view fields they assign.
 */
package app.booking.diner;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.json.ClickGuard;
import app.booking.UserProfileManager;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.bean.BookOtherDinerInfoBean;
import com.aldano.bizreservation.bean.AldanoTermBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.view.webview.AldanoWebView;


import java.util.List;

import menu.DialogHelper;

/*
 * 页面功能: AldanoBookingProcessActivity 的预约填写界面
 */
public class BookingProcessDinerForm implements RadioGroup.OnCheckedChangeListener {
    /**
     * Taken from the activity in the constructor; used for strings, colors, drawables, typefaces
     * and screen-size lookups.
     */
    public Context            context;
    /**
     * Owning screen: it supplies views through findView, receives most click and focus events, and
     * holds the diner-details object that the watchers and title selection write into.
     */
    public AldanoBookingProcessActivity activity;

    //餐厅信息
    public ImageView            restaurantLogoImage;
    public TextView             restaurantNameTextView;
    public TextView             restaurantAddressTextView;
    public NestedScrollView     scrollView;
    public AldanoWebView         noteWebView;
    public TextView             vacateNoteTextView;
    public LinearLayout         toastLayout;
    public TextView             toastTextView;
    public ImageView            toastDismissImage;
    /**
     * Hides the inline toast by simulating a tap on its dismiss icon, so the timed hide takes the
     * same hideToast path, including its fast-click check. Field initializers run before the
     * constructor body, so this runnable exists before showToast can post it.
     */
    public Runnable            hideToastRunnable = () -> clickToastDismiss();

    //人数与时间
    public RelativeLayout depositLayout;
    public LinearLayout partySizeLayout;
    public TextView             partySizeTextView;
    public TextView             timeTextView;
    public TextView             errorTimeTextView;

    public LinearLayout         seatingLayout;
    public TextView             seatTextView;

    //登录用户信息
    public LinearLayout         loginedBookerLayout;
    public TextView             bookerSectionTitleTextView;
    public TextView             dinerSectionTitleTextView;
    public View                 bookerSectionLineView;
    public RelativeLayout       bookerInfoLayout;
    public TextView             bookerFullNameTextView;
    public TextView             bookerPhoneTextView;
    public TextView             bookerEmailTextView;
    public LinearLayout         fillLayout;
    /**
     * Its children are RadioButtons whose position in the group is the title index kept on the
     * diner details; findTitleIndex and the restore loop in updateBookerDisplay both rely on that
     * order.
     */
    public RadioGroup           titleRadioGroup;

    public EditText             firstNameEditText;
    public ImageView            firstNameAttentionImage;
    public ImageView            firstNameClearImage;
    public EditText             lastNameEditText;
    public ImageView            lastNameAttentionImage;
    public ImageView            lastNameClearImage;
    public TextView             areaCodeTextView;
    public EditText             phoneNumberEditText;
    public ImageView            phoneNumberAttentionImage;
    public ImageView            phoneNumberClearImage;
    public EditText             emailEditText;
    public ImageView            emailAttentionImage;
    public ImageView            emailClearImage;
    public RelativeLayout       dinerInfoLayout;
    public TextView             dinerFullNameTextView;
    public TextView             dinerPhoneTextView;
    public TextView             dinerEmailTextView;
    public TextView             bookForOthersTextView;

    //登录提示
    public LinearLayout         dinerDetailsWithoutLoginLayout;
    public Button               loginButton;
    public TextView             loginNoteTextView;
    /**
     * The six title buttons of the logged-out form in layout order, so highlightTitleButton can
     * restyle them together and scroll to the first one.
     */
    public Button[]             titleButtons;
    /**
     * validateWithoutLogin refuses to pass while this is null, before it looks at any field.
     */
    public Button               submitButton;
    public EditText             withoutLoginFirstNameEditText;
    public EditText             withoutLoginLastNameEditText;
    public TextView             withoutLoginAreaCodeTextView;
    public EditText             withoutLoginPhoneEditText;
    public EditText             withoutLoginEmailEditText;

    //优惠券
    public View                 promoCodeShadowView;
    public View                 promoCodeDriverView;
    public View                 promoCodeLayout;
    public TextView             promoPromptTextView;
    public TextView             promoCodeMessageTextView;
    public TextView             promoCodeValueTextView;
    public TextView             promoTermsTextView;
    public ImageView            promoCodeDeleteImage;

    //特殊要求
    public EditText             specialRequestEditText;

    //Term
    public LinearLayout         optionSectionLayout;
    public LinearLayout         termsSectionLayout;


    //Agreement
    public LinearLayout         agreementLayout;

    public LinearLayout         confirmLayout;
    public TextView             continuePurchaseTextView;

    /**
     * The last code passed to showPromoCode, stored as given (null or empty included), even in
     * edit mode where the promo row may then be hidden.
     */
    public String             promoCode               = null;

    /**
     * Order matters. bindLoginViews and bindWithoutLoginViews must assign the two contact layouts
     * before updateLoginVisibility toggles them. Both of those methods call isLoginRequired, so
     * the activity's edit flag and booking details must already be readable when this runs.
     */
    public BookingProcessDinerForm(AldanoBookingProcessActivity activity) {
        this.activity = activity;
        this.context = activity.getContext();
        bindRestaurantViews();
        bindPartySizeViews();
        bindLoginViews();
        bindWithoutLoginViews();
        bindPromoViews();
        bindRequestViews();
        bindConfirmViews();
        updateLoginVisibility();
        bindSeatingViews();
    }

    /**
     * Clears the text before hiding, so a later show never flashes the old message; a repeated tap
     * caught by the fast-click check does nothing.
     */
    private void hideToast(View view) {
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        toastTextView.setText(null);
        toastLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the logged-out form. When isLoginRequired is true, the title buttons and area code
     * send taps to the activity. Otherwise the text fields stop taking touch focus and their taps
     * open the not-allowed dialog.
     */
    public final void bindWithoutLoginViews() {
        dinerDetailsWithoutLoginLayout = findView(R.id.activity_booking_process_diner_details_without_login_linearlayout);
        loginButton = findView(R.id.activity_booking_process_login_button);
        loginNoteTextView = findView(R.id.activity_booking_process_login_note_textview);
        Button titleButton1 = findView(R.id.activity_booking_process_diner_details_without_login_title_button1);
        Button titleButton2 = findView(R.id.activity_booking_process_diner_details_without_login_title_button2);
        Button titleButton3 = findView(R.id.activity_booking_process_diner_details_without_login_title_button3);
        Button titleButton4 = findView(R.id.activity_booking_process_diner_details_without_login_title_button4);
        Button titleButton5 = findView(R.id.activity_booking_process_diner_details_without_login_title_button5);
        Button titleButton6 = findView(R.id.activity_booking_process_diner_details_without_login_title_button6);
        titleButtons = new Button[]{titleButton1, titleButton2, titleButton3, titleButton4, titleButton5, titleButton6};
        withoutLoginFirstNameEditText = findView(R.id.activity_booking_process_diner_details_without_login_first_name_edittext);
        withoutLoginLastNameEditText = findView(R.id.activity_booking_process_diner_details_without_login_last_name_edittext);
        withoutLoginAreaCodeTextView = findView(R.id.activity_booking_process_diner_details_without_login_area_code_edittext);
        withoutLoginPhoneEditText = findView(R.id.activity_booking_process_diner_details_without_login_phone_number_edittext);
        withoutLoginEmailEditText = findView(R.id.activity_booking_process_diner_details_without_login_email_edittext);

        // The login button and the focus listeners are wired in both branches, so the activity
        // still hears focus changes on fields that are read-only.
        loginButton.setOnClickListener(activity);
        withoutLoginFirstNameEditText.setOnFocusChangeListener(activity);
        withoutLoginLastNameEditText.setOnFocusChangeListener(activity);
        withoutLoginPhoneEditText.setOnFocusChangeListener(activity);
        withoutLoginEmailEditText.setOnFocusChangeListener(activity);

        if (isLoginRequired()) {
            titleButton1.setOnClickListener(activity);
            titleButton2.setOnClickListener(activity);
            titleButton3.setOnClickListener(activity);
            titleButton4.setOnClickListener(activity);
            titleButton5.setOnClickListener(activity);
            titleButton6.setOnClickListener(activity);
            withoutLoginAreaCodeTextView.setOnClickListener(activity);
        } else {
            // With touch focus off, a tap does not open the keyboard; it is delivered as a click,
            // which the listener below turns into the not-allowed message.
            withoutLoginFirstNameEditText.setFocusableInTouchMode(false);
            withoutLoginLastNameEditText.setFocusableInTouchMode(false);
            withoutLoginPhoneEditText.setFocusableInTouchMode(false);
            withoutLoginEmailEditText.setFocusableInTouchMode(false);
            withoutLoginFirstNameEditText.setOnClickListener(notAllowEditClickListener);
            withoutLoginLastNameEditText.setOnClickListener(notAllowEditClickListener);
            withoutLoginPhoneEditText.setOnClickListener(notAllowEditClickListener);
            withoutLoginAreaCodeTextView.setOnClickListener(notAllowEditClickListener);
            withoutLoginEmailEditText.setOnClickListener(notAllowEditClickListener);
            titleButton1.setOnClickListener(notAllowEditClickListener);
            titleButton2.setOnClickListener(notAllowEditClickListener);
            titleButton3.setOnClickListener(notAllowEditClickListener);
            titleButton4.setOnClickListener(notAllowEditClickListener);
            titleButton5.setOnClickListener(notAllowEditClickListener);
        }

        // Pre-fills the area code from the city cache with a plus sign: a cached code of 65 shows
        // as +65. An empty code leaves the layout's default text.
        String regionCode = activity.getCityCache().getAreaCode();
        if (!TextUtils.isEmpty(regionCode)) {
            withoutLoginAreaCodeTextView.setText(String.format("+%s", regionCode));
        }

        AppUtils.setTypefaceForViews(context,
                AldanoConstant.opensansBoldFont,
                loginButton);
        AppUtils.setTypefaceForViews(context,
                AldanoConstant.opensansSemiboldFont,
                loginNoteTextView,
                titleButton1,
                titleButton2,
                titleButton3,
                titleButton4,
                titleButton5,
                withoutLoginEmailEditText,
                withoutLoginPhoneEditText,
                withoutLoginAreaCodeTextView,
                withoutLoginLastNameEditText,
                withoutLoginFirstNameEditText);
    }

    /**
     * The whole party-size-and-time row is a single click target handed to the activity.
     */
    public final void bindPartySizeViews() {
        partySizeLayout = findView(R.id.activity_booking_process_new_party_size_time_layout);
        partySizeTextView = findView(R.id.booking_process_party_size_textview);
        timeTextView = findView(R.id.booking_process_time_textview);
        errorTimeTextView = findView(R.id.booking_process_error_time_textview);

        partySizeLayout.setOnClickListener(activity);
    }

    /**
     * The promo row, its delete icon and the terms link all send taps to the activity; their
     * content is filled in later by showPromoCode and updatePromoTermsVisibility.
     */
    public final void bindPromoViews() {
        promoCodeMessageTextView = findView(R.id.edit_promo_code_message_framelayout);
        promoCodeDriverView = findView(R.id.activity_booking_process_promo_code_driver_1);
        promoPromptTextView = findView(R.id.edit_promo_prompt_textview);
        promoCodeValueTextView = findView(R.id.edit_promo_code_value_framelayout);
        promoCodeLayout = findView(R.id.activity_new_booking_process_promo_code_layout);
        promoCodeShadowView = findView(R.id.edit_promo_code_shadow_framelayout);
        promoTermsTextView = findView(R.id.read_promotion_terms_condition_text);
        promoCodeDeleteImage = findView(R.id.edit_promo_code_delete_imageview);

        promoTermsTextView.setOnClickListener(activity);
        promoCodeLayout.setOnClickListener(activity);
        promoCodeDeleteImage.setOnClickListener(activity);
    }

    /**
     * Binds the restaurant header, note web view and inline toast; the scroll view is looked up
     * here because the later scrollTo helpers depend on it.
     */
    public final void bindRestaurantViews() {
        restaurantLogoImage = findView(R.id.activity_booking_process_restaurant_logo_imageview);
        restaurantNameTextView = findView(R.id.activity_booking_process_restaurant_name_textview);
        restaurantAddressTextView = findView(R.id.activity_booking_process_restaurant_address_textview);
        scrollView = activity.findViewById(R.id.activity_booking_process_scrollview);
        noteWebView = findView(R.id.activity_booking_process_note_webview);
        vacateNoteTextView = findView(R.id.activity_booking_process_vacatenote_textview);
        toastLayout = findView(R.id.activity_bookingprocess_toast1_linearlayout);
        toastTextView = findView(R.id.activity_bookingprocess_toast1_textview);
        toastDismissImage = findView(R.id.activity_bookingprocess_toastdismiss1);
        // Dismiss taps go through hideToast, whose fast-click check drops quick repeats.
        toastDismissImage.setOnClickListener(view -> hideToast(view));

        // Gives the note web view the same layout mode and source label that the agreement and
        // term web views get below.
        noteWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
        noteWebView.setSource("Booking Process Page");

        AppUtils.setTypeface(context, vacateNoteTextView, AldanoConstant.opensansSemiboldFont);
    }

    /**
     * The seat picker starts disabled, so its click listener does not fire from taps until
     * something enables it.
     */
    public final void bindSeatingViews() {
        seatingLayout = findView(R.id.booking_process_seating_layout);
        seatTextView = findView(R.id.activity_booking_process_seat_textview);
        seatTextView.setOnClickListener(activity);
        seatTextView.setEnabled(false);
    }

    /**
     * Binds the special-request field, the optional and required term sections, and the agreement
     * block; the term sections are filled later by setTerms.
     */
    public final void bindRequestViews() {
        specialRequestEditText = findView(R.id.activity_booking_process_special_request_edittext);

        optionSectionLayout = findView(R.id.activity_booking_process_option_section_linearlayout);
        termsSectionLayout = findView(R.id.activity_booking_process_terms_section_linearlayout);

        agreementLayout = findView(R.id.activity_booking_process_agreement_linearlayout);

        specialRequestEditText.setOnFocusChangeListener(activity);
        AppUtils.setTypeface(context, specialRequestEditText, AldanoConstant.opensansSemiboldFont);
    }

    /**
     * Returns true for a new booking. For an edit entry it returns false only when getIs_mr()
     * equals "10", and the bind methods then make the contact fields read-only. Requires
     * getBookingDetails() to be non-null whenever isEditEntry() is true.
     */
    public boolean isLoginRequired() {
        if (activity.isEditEntry()) {
            return !TextUtils.equals(activity.getBookingDetails().getIs_mr(), "10");
        }
        return true;
    }

    /**
     * Filters by a login-show code: "1" passes only while logged in, "2" only while logged out,
     * and any other value, null included, always passes.
     */
    public boolean matchesLoginState(String loginType) {
        if (TextUtils.equals("1", loginType)) {
            return UserCache.getInstance().isLoggedIn();
        } else if (TextUtils.equals("2", loginType)) {
            return !UserCache.getInstance().isLoggedIn();
        } else {
            return true;
        }
    }

    /**
     * Shows exactly one of the two contact blocks based on the current login state; it has to be
     * called again after a login change so the right block appears.
     */
    public void updateLoginVisibility() {
        boolean isLogined = UserCache.getInstance().isLoggedIn();
        dinerDetailsWithoutLoginLayout.setVisibility(isLogined ? View.GONE : View.VISIBLE);
        loginedBookerLayout.setVisibility(isLogined ? View.VISIBLE : View.GONE);
    }

    /**
     * A null bean leaves the agreement block as it is. Otherwise the block is shown with the HTML
     * content only when the bean's login-show code matches the current login state, and hidden
     * when it does not.
     */
    public void showAgreement(AldanoTermBean.BookingConfirmTermsBean agreementBean) {
        if (agreementBean == null) {
            return;
        }
        if (matchesLoginState(agreementBean.getLogin_show())) {
            agreementLayout.setVisibility(View.VISIBLE);
            // The bean is kept as the view's tag so later handling of the agreement can read it
            // back from the layout.
            agreementLayout.setTag(agreementBean);
            String content = agreementBean.getContext();
            // Null or empty content becomes an empty string, so the web view always gets a
            // non-null string to load.
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            AldanoWebView contentWebView = agreementLayout.findViewById(R.id.activity_booking_process_agreement_content_webview);
            contentWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            contentWebView.setSource("Booking Process Page");
            // The agreement HTML is loaded inline as UTF-8 with a null base URL.
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            agreementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True shows the book-for-others label as white text on the blue selector; false shows the
     * remove label as grey text on the white selector.
     */
    public final void updateBookForOthersButton(boolean showBookForOthers) {
        if (showBookForOthers) {
            bookForOthersTextView.setText(context.getString(R.string.activity_booking_book_for_others));

            bookForOthersTextView.setTextColor(context.getResources()
                    .getColor(R.color.aldanoWhite));
            Drawable fillDrawable = context.getResources().getDrawable(R.drawable.button_background_blue_8r_press_selector);
            bookForOthersTextView.setBackgroundDrawable(fillDrawable);
        } else {
            bookForOthersTextView.setText(context.getString(R.string.booking_process_logined_remove));

            bookForOthersTextView.setTextColor(context.getResources()
                    .getColor(R.color.aldanoMiddleGray));

            Drawable fillDrawable = context.getResources()
                    .getDrawable(R.drawable.button_background_white_8r_press_selector);
            bookForOthersTextView.setBackgroundDrawable(fillDrawable);
        }
    }

    /**
     * Picks one of four layouts. A booker counts as complete only when title, forename, surname,
     * country code, mobile and email are all non-empty. Complete with no other diner: only the
     * booker card. Complete with another diner: booker and diner cards with a separator.
     * Incomplete: the fill form replaces the booker card and is pre-filled from whatever booker
     * data exists.
     */
    public void updateBookerDisplay(AldanoDinerDetailsResponseBean.DinerDetails bookerDetails, BookOtherDinerInfoBean otherDinerInfo) {
        // Stays true, so the last line passes true when no other diner is set and false when one
        // is.
        boolean isOthers = true;
        if (bookerDetails != null && !TextUtils.isEmpty(bookerDetails.getTitle()) && !TextUtils.isEmpty(bookerDetails.getForename())
                && !TextUtils.isEmpty(bookerDetails.getSurname()) && !TextUtils.isEmpty(bookerDetails.getPhone_ccode())
                && !TextUtils.isEmpty(bookerDetails.getMobile()) && !TextUtils.isEmpty(bookerDetails.getEmail())) {
            //信息完整
            fillLayout.setVisibility(View.GONE);
            if (otherDinerInfo == null) {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionLineView.setVisibility(View.GONE);
                bookerInfoLayout.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.GONE);
                dinerInfoLayout.setVisibility(View.GONE);

                // With no separate diner the booker card carries the diner-details section title;
                // with one it carries the booker title.
                bookerSectionTitleTextView.setText(context.getString(R.string.activity_booking_diner_detail_section_title));
                String bookerFullName = UserProfileManager.getInstance(context)
                        .buildFullName(bookerDetails.getTitleIndex(), bookerDetails.getTitle(), bookerDetails.getForename(), bookerDetails.getSurname());
                bookerFullNameTextView.setText(bookerFullName);
                bookerPhoneTextView.setText(bookerDetails.getFullPhoneNumber());
                bookerEmailTextView.setText(bookerDetails.getEmail());

            } else {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionLineView.setVisibility(View.VISIBLE);
                bookerInfoLayout.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.VISIBLE);
                dinerInfoLayout.setVisibility(View.VISIBLE);

                bookerSectionTitleTextView.setText(context.getString(R.string.booking_confirm_booker_title));
                String bookerFullName = UserProfileManager.getInstance(context)
                        .buildFullName(bookerDetails.getTitleIndex(), bookerDetails.getTitle(), bookerDetails.getForename(), bookerDetails.getSurname());
                bookerFullNameTextView.setText(bookerFullName);
                bookerPhoneTextView.setText(bookerDetails.getFullPhoneNumber());
                bookerEmailTextView.setText(bookerDetails.getEmail());

                String dinerFullName = UserProfileManager.getInstance(context)
                        .buildFullName(otherDinerInfo.getTitleIndex(), otherDinerInfo.getTitle(), otherDinerInfo.getFirstName(), otherDinerInfo.getLastName());
                dinerFullNameTextView.setText(dinerFullName);
                String fullPhoneNumber = otherDinerInfo.getFullPhoneNumber();
                // An empty phone or email hides its row, so a guest entered without one does not
                // leave a blank line on the card.
                if (TextUtils.isEmpty(fullPhoneNumber)) {
                    dinerPhoneTextView.setVisibility(View.GONE);
                } else {
                    dinerPhoneTextView.setVisibility(View.VISIBLE);
                    dinerPhoneTextView.setText(fullPhoneNumber);
                }
                String fullEmail = otherDinerInfo.getFullEmail();
                if (TextUtils.isEmpty(fullEmail)) {
                    dinerEmailTextView.setVisibility(View.GONE);
                } else {
                    dinerEmailTextView.setVisibility(View.VISIBLE);
                    dinerEmailTextView.setText(fullEmail);
                }
            }
        } else {
            //信息不完整
            bookerInfoLayout.setVisibility(View.GONE);
            // The fill layout is made visible before its fields are written below. The area-code
            // watcher copies text into the diner details only while this layout is visible, so
            // swapping the order would skip that copy.
            fillLayout.setVisibility(View.VISIBLE);
            if (otherDinerInfo == null) {
                // With no other diner, only the diner section title and the form show; with one,
                // the booker title and separator head the form and the guest card is shown below
                // it.
                bookerSectionTitleTextView.setVisibility(View.GONE);
                bookerSectionLineView.setVisibility(View.GONE);
                dinerSectionTitleTextView.setVisibility(View.VISIBLE);
                dinerInfoLayout.setVisibility(View.GONE);
            } else {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionLineView.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.GONE);
                dinerInfoLayout.setVisibility(View.VISIBLE);

                String fullName = UserProfileManager.getInstance(context)
                        .buildFullName(otherDinerInfo.getTitleIndex(), otherDinerInfo.getTitle(), otherDinerInfo.getFirstName(), otherDinerInfo.getLastName());
                dinerFullNameTextView.setText(fullName);
                String fullPhoneNumber = otherDinerInfo.getFullPhoneNumber();
                if (TextUtils.isEmpty(fullPhoneNumber)) {
                    dinerPhoneTextView.setVisibility(View.GONE);
                } else {
                    dinerPhoneTextView.setVisibility(View.VISIBLE);
                    dinerPhoneTextView.setText(fullPhoneNumber);
                }
                String fullEmail = otherDinerInfo.getFullEmail();
                if (TextUtils.isEmpty(fullEmail)) {
                    dinerEmailTextView.setVisibility(View.GONE);
                } else {
                    dinerEmailTextView.setVisibility(View.VISIBLE);
                    dinerEmailTextView.setText(fullEmail);
                }
            }
            // A null booker leaves the form fields untouched, showing an empty form.
            if (bookerDetails != null) {
                String titleIndex = bookerDetails.getTitleIndex();
                // A non-numeric index is rebuilt from the title text through
                // UserProfileManager.getTitleCode.
                if (!AppUtils.isDigits(titleIndex)) {
                    titleIndex = UserProfileManager.getTitleCode(bookerDetails.getTitle());
                }
                // Checks the radio whose position, as a string, equals the index: an index of "2"
                // checks the third child. An empty or unmatched index leaves the group's selection
                // unchanged.
                for (int position = 0; position < titleRadioGroup.getChildCount(); ++position) {
                    final RadioButton rb = (RadioButton) titleRadioGroup.getChildAt(position);
                    if (!TextUtils.isEmpty(titleIndex) && TextUtils.equals(NumberUtils.valueToString(position), titleIndex)) {
                        rb.setChecked(true);
                        // Clears the warning style that hasInvalidDinerFields puts on the titles
                        // when none was chosen.
                        setTitleActivated(false);
                        // For position 0, the index and title are also written into the diner
                        // details directly, using the same mapping as onCheckedChanged.
                        if (position == 0) {
                            activity.getDinerDetails()
                                    .setTitleIndex(NumberUtils.valueToString(findTitleIndex(rb.getId())));
                            activity.getDinerDetails()
                                    .setTitle(UserProfileManager.getTitleFromCode(NumberUtils.valueToString(findTitleIndex(rb.getId()))));
                        }
                        break;
                    }
                }
                // These setText calls fire the text watchers, which copy forename, surname, mobile
                // and email into the activity's diner details too.
                firstNameEditText.setText(bookerDetails.getForename());
                lastNameEditText.setText(bookerDetails.getSurname());

                String phone_ccode = bookerDetails.getPhone_ccode();
                if (!TextUtils.isEmpty(phone_ccode)) {
                    String showAreaCode = phone_ccode;
                    // A plus sign is added only when missing: "65" shows as +65, and "+65" stays
                    // as it is.
                    if (!showAreaCode.startsWith("+")) {
                        showAreaCode = "+" + phone_ccode;
                    }
                    areaCodeTextView.setText(showAreaCode);
                }
                phoneNumberEditText.setText(bookerDetails.getMobile());
                emailEditText.setText(bookerDetails.getEmail());
            }
        }
        // With no other diner this passes true and the button offers booking for others; with one
        // it passes false and the button offers removal.
        updateBookForOthersButton(otherDinerInfo == null ? isOthers : false);
    }

    /**
     * Zero means no slot yet: it shows the select-time prompt in orange-red and leaves the error
     * line and deposit margin as they were. A non-zero time shows as "date, time" in the cached
     * city's time zone. When isVisible is false, the text turns red, the error line appears and
     * the deposit row is pushed down 8dp. When true, the text is steel, the error line is hidden
     * and the margin is -6dp.
     */
    public final void formatTimeSlot(long timeInMillis, boolean isVisible) {
        if (timeInMillis == 0) {
            timeTextView.setText(context.getString(R.string.selecttime));
            timeTextView.setTextColor(context.getResources().getColor(R.color.aldanoOrangeyRed));
        } else {
            // The margin is set on the deposit row's existing layout params object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) depositLayout.getLayoutParams();
            if (isVisible) {
                timeTextView.setTextColor(context.getResources().getColor(R.color.aldanoSteel));
                errorTimeTextView.setVisibility(View.GONE);
                layoutParams.setMargins(0, DisplayUtils.dpToPx(errorTimeTextView.getContext(), -6), 0, 0);
            } else {
                timeTextView.setTextColor(context.getResources().getColor(R.color.aldanoOrangeyRed));
                errorTimeTextView.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0, DisplayUtils.dpToPx(errorTimeTextView.getContext(), 8), 0, 0);
            }
            String dateInfo = formatBookingDate(timeInMillis);
            String timeInfo = formatBookingTime(timeInMillis);
            timeTextView.setText(dateInfo + ", " + timeInfo);
        }
    }

    /**
     * Only the first child's state is compared before the loop. This relies on every radio sharing
     * one activated state, which holds because the loop always sets them all alike. The group must
     * have at least one child.
     */
    public final void setTitleActivated(boolean isActivated) {
        if (titleRadioGroup.getChildAt(0).isActivated() != isActivated) {
            for (int titleIndex = 0; titleIndex < titleRadioGroup.getChildCount(); ++titleIndex) {
                titleRadioGroup.getChildAt(titleIndex)
                        .setActivated(isActivated);
            }
        }
    }

    /**
     * Joins the adult and child phrases with a space and leaves out an empty child phrase: adults
     * "2" and children "1" give "2 adults 1 child", while children "0" gives just "2 adults".
     */
    public final void updatePartySizeText(AldanoBookingDetailsBean bookingDetails) {
        StringBuilder result = new StringBuilder();
        String adultText = buildAdultsText(bookingDetails);
        String childText = buildChildrenText(bookingDetails);
        result.append(adultText);
        if (!TextUtils.isEmpty(childText)) {
            result.append(" ")
                    .append(childText);
        }
        partySizeTextView.setText(result.toString());
    }

    /**
     * The caller must not pass null. Party size and time are read from the bean's clone, so this
     * method only reads the copy and never changes the caller's object.
     */
    public void updateBookingDetails(@NonNull AldanoBookingDetailsBean bookingDetails, boolean isVisible) {
        AldanoBookingDetailsBean detailsBean = (AldanoBookingDetailsBean) bookingDetails.clone();
        updatePartySizeText(detailsBean);
        formatTimeSlot(detailsBean.getBookingDate(), isVisible);
    }

    /**
     * Shows a promo code and message. In edit mode the prompt is made invisible (it still takes
     * space) and the delete icon is removed; if neither code nor message is set, the divider and
     * row are hidden and the method returns early. The flag picks the styling, and -1 marks the
     * code as invalid.
     */
    public void showPromoCode(String promoCode, String promoMessage, int flag) {
        this.promoCode = promoCode;
        if (activity.isEditEntry()) {
            promoPromptTextView.setVisibility(View.INVISIBLE);
            promoCodeDeleteImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(promoCode) && TextUtils.isEmpty(promoMessage)) {
                promoCodeDriverView.setVisibility(View.GONE);
                promoCodeLayout.setVisibility(View.GONE);
                return;
            }
        }
        // The shadow shows whenever there is a code or a message.
        if (TextUtils.isEmpty(promoCode) && TextUtils.isEmpty(promoMessage)) {
            promoCodeShadowView.setVisibility(View.GONE);
        } else {
            promoCodeShadowView.setVisibility(View.VISIBLE);
        }
        // With a code, the code goes in the upper text and the message below it. Without one, the
        // message moves up and the lower line is hidden.
        if (!TextUtils.isEmpty(promoCode)) {
            promoCodeMessageTextView.setText(promoCode);
            promoCodeValueTextView.setText(promoMessage);
            promoCodeValueTextView.setVisibility(View.VISIBLE);
        } else {
            promoCodeMessageTextView.setText(promoMessage);
            promoCodeValueTextView.setVisibility(View.GONE);
        }
        // Flag 1 and every value other than -1 get the same normal colors and non-bold value text.
        if (flag == 1) {
            promoCodeMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoNightBlue));
            promoCodeValueTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoSteel));
            AppUtils.setBold(false, promoCodeValueTextView);
        } else if (flag == -1) {
            promoCodeMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoDarkRed));
            promoCodeValueTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoDarkRed));
            // The invalid-code text is added to the message: a message "10% off" becomes "10% off
            // " followed by the invalid-promo string, shown in bold dark red. With no code the
            // lower line stays hidden even though its text is set.
            promoMessage = String.format("%s %s", promoMessage, context.getString(R.string.invalid_promo_code));
            promoCodeValueTextView.setText(promoMessage);
            AppUtils.setBold(true, promoCodeValueTextView);
        } else {
            promoCodeMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoNightBlue));
            promoCodeValueTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoSteel));
            AppUtils.setBold(false, promoCodeValueTextView);
        }
    }

    /**
     * Compared case-insensitively with "4"; any other value, null included, hides the terms link.
     */
    public void updatePromoTermsVisibility(String voucherType) {
        if ("4".equalsIgnoreCase(voucherType)) {
            promoTermsTextView.setVisibility(View.VISIBLE);
        } else {
            promoTermsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument scrolls to the title buttons and resets them all to the hint style. A button
     * argument marks it as selected (yellow on black) and dims the rest (light grey on off-white).
     */
    public void highlightTitleButton(Button button) {
        if (button == null) {
            if (titleButtons.length > 0 && titleButtons[0] != null) {
                int[] locations = new int[2];
                titleButtons[0].getLocationOnScreen(locations);
                int y = locations[1];
                // The scroll target comes from the first button's on-screen y. On a 2000px screen,
                // y = 1500 scrolls to 500 and y = -300 scrolls to 1700.
                if (y > 0) {
                    y = DisplayUtils.getScreenHeight(context) - y;
                } else {
                    y = DisplayUtils.getScreenHeight(context) + y;
                }
                scrollView.scrollTo(0, y);
            }
            for (Button btn : titleButtons) {
                btn.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                btn.setBackgroundResource(R.drawable.activity_booking_process_logout_title_hint_bg);
            }
            return;
        }
        button.setTextColor(ContextCompat.getColor(context, R.color.aldanoYellow));
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.aldanoBlack));
        for (Button btn : titleButtons) {
            if (btn != button) {
                btn.setTextColor(ContextCompat.getColor(context, R.color.aldanoLightGrey));
                btn.setBackgroundColor(ContextCompat.getColor(context, R.color.aldanoDarkerWhite));
            }
        }
    }

    /**
     * Shows the message and hides it 3 seconds later through hideToastRunnable.
     */
    public void showToast(String message) {
        // The pending hide is removed first, so a new message restarts the full 3 seconds instead
        // of being cut short by an earlier timer.
        toastTextView.removeCallbacks(hideToastRunnable);
        toastLayout.setVisibility(View.VISIBLE);
        toastTextView.setText(message);
        toastTextView.postDelayed(hideToastRunnable, 3000L);
    }

    /**
     * Checks the logged-in fill form and returns true if any field is missing or invalid. Every
     * check runs even after one fails, so all problems are marked in one pass. Empty fields get a
     * red hint, while filled but invalid phone or email text turns red; attention icons appear
     * where a field has one. The text watchers hide an icon again as soon as its field changes.
     */
    public final boolean hasInvalidDinerFields() {
        // 仅在填写区域可见时执行校验
        if (fillLayout.getVisibility() != View.VISIBLE) {
            return false;
        }

        boolean hasError = false;

        // 1) 尊称选择
        int checkedRadioButtonId = titleRadioGroup.getCheckedRadioButtonId();
        // -1 is what RadioGroup reports when nothing is checked.
        if (checkedRadioButtonId == -1) {
            setTitleActivated(true);
            hasError = true;
        }

        // 2) 名
        if (TextUtils.isEmpty(firstNameEditText.getText())) {
            firstNameEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
            firstNameAttentionImage.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // 3) 姓
        if (TextUtils.isEmpty(lastNameEditText.getText())) {
            lastNameEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
            lastNameAttentionImage.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // 4) 区号
        if (TextUtils.isEmpty(areaCodeTextView.getText())) {
            areaCodeTextView.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
            hasError = true;
        }

        // 5) 手机号
        if (TextUtils.isEmpty(phoneNumberEditText.getText())) {
            phoneNumberEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
            phoneNumberAttentionImage.setVisibility(View.VISIBLE);
            hasError = true;
        } else {
            String areaCode = areaCodeTextView.getText().toString();
            String phone = phoneNumberEditText.getText().toString();
            // Only run when a number is present; the area code goes to the pair check as
            // displayed, leading plus included.
            if (!AppUtils.isValidNumberPair(areaCode, phone)) {
                phoneNumberEditText.setTextColor(context.getResources().getColor(R.color.aldanoRed));
                phoneNumberAttentionImage.setVisibility(View.VISIBLE);
                hasError = true;
            }
        }

        // 6) 邮箱
        if (TextUtils.isEmpty(emailEditText.getText())) {
            emailEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
            emailAttentionImage.setVisibility(View.VISIBLE);
            hasError = true;
        } else if (!AppUtils.isValidEmail(emailEditText.getText().toString())) {
            emailEditText.setTextColor(context.getResources().getColor(R.color.aldanoRed));
            emailAttentionImage.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // Scrolls to the contact block so the marked fields come into view.
        if (hasError) {
            scrollToBooker();
        }
        return hasError;
    }

    /**
     * Returns the first problem message, or an empty string when all checks pass, so callers treat
     * "" as valid. It first runs hasInvalidDinerFields, which can mark fields and scroll as side
     * effects, then checks the bean in order: title, forename, surname, country code, mobile with
     * its pair check, email. Whitespace-only values count as missing.
     */
    public String getDinerValidationMessage(AldanoDinerDetailsResponseBean.DinerDetails diner) {
        // 空对象直接返回“请完善信息”
        if (diner == null) {
            return context.getString(R.string.booking_process_diner_details_not_complete);
        }

        // 先对可编辑字段做即时校验
        if (hasInvalidDinerFields()) {
            return context.getString(R.string.booking_process_diner_details_not_complete);
        }

        // 依次校验必填项
        // 称谓/尊称
        {
            String title = diner.getTitle();
            if (title == null || TextUtils.isEmpty(title.trim())) {
                return context.getString(R.string.booking_process_diner_details_enter_salutation);
            }
        }

        // 名
        {
            String firstName = diner.getForename();
            if (firstName == null || TextUtils.isEmpty(firstName.trim())) {
                return context.getString(R.string.booking_process_diner_details_enter_name);
            }
        }

        // 姓
        {
            String lastName = diner.getSurname();
            if (lastName == null || TextUtils.isEmpty(lastName.trim())) {
                return context.getString(R.string.booking_process_diner_details_enter_name);
            }
        }

        // 区号
        {
            String countryCode = diner.getPhone_ccode();
            if (countryCode == null || TextUtils.isEmpty(countryCode.trim())) {
                return context.getString(R.string.booking_process_diner_details_not_complete);
            }
        }

        // 手机号
        {
            String phone = diner.getMobile();
            if (phone == null || TextUtils.isEmpty(phone.trim())) {
                return context.getString(R.string.phone_number_format_error);
            }
            // 进一步校验区号+号码组合
            String cc = diner.getPhone_ccode();
            // The phone is checked against the bean's stored country code, not the text shown in
            // the area-code view.
            if (!AppUtils.isValidNumberPair(cc, phone)) {
                return context.getString(R.string.phone_number_format_error);
            }
        }

        // 邮箱
        {
            String email = diner.getEmail();
            if (email == null || TextUtils.isEmpty(email.trim())) {
                return context.getString(R.string.booking_process_diner_details_enter_email);
            }
            if (!AppUtils.isValidEmail(email)) {
                return context.getString(R.string.booking_process_diner_details_enter_email);
            }
        }

        // 全部通过
        return "";
    }

    /**
     * Stops at the first bad field, shows a toast for it and moves focus there, so the user fixes
     * one field at a time. Values are trimmed first, so spaces alone count as empty. Order: first
     * name, last name, area code, phone (empty, then pair check), email (empty, then format).
     */
    public boolean validateWithoutLogin() {
        // While submitButton is null, validation fails at once: the title buttons are reset to the
        // hint style and scrolled into view before any field is read.
        if (submitButton == null) {
            highlightTitleButton(null);
            ToastUtils.showToast(context.getString(R.string.booking_process_fill_all_fields), 1);
            return false;
        }
        if (TextUtils.isEmpty(withoutLoginFirstNameEditText.getText().toString()
                .trim())) {
            ToastUtils.showToast(context.getString(R.string.booking_process_fill_all_fields), 1);
            withoutLoginFirstNameEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(withoutLoginLastNameEditText.getText()
                .toString()
                .trim())) {
            ToastUtils.showToast(context.getString(R.string.booking_process_fill_all_fields), 1);
            withoutLoginLastNameEditText.requestFocus();
            return false;
        }
        String areaCode = withoutLoginAreaCodeTextView.getText().toString().trim();
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtils.showToast(context.getString(R.string.booking_process_error_area_code), 1);
            // An empty area code opens the code picker for this view instead of moving focus.
            activity.showPhoneCcodeDialog(withoutLoginAreaCodeTextView);
            return false;
        }
        String phoneNumber = withoutLoginPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(context.getString(R.string.phone_number_format_error), 1);
            withoutLoginPhoneEditText.requestFocus();
            return false;
        } else if (!AppUtils.isValidNumberPair(areaCode, phoneNumber)) {
            ToastUtils.showToast(context.getString(R.string.phone_number_format_error), 1);
            withoutLoginPhoneEditText.requestFocus();
            return false;
        }
        String emailAddress = withoutLoginEmailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtils.showToast(context.getString(R.string.booking_process_fill_all_fields), 1);
            withoutLoginEmailEditText.requestFocus();
            return false;
        }
        if (!AppUtils.isValidEmail(emailAddress)) {
            ToastUtils.showToast(context.getString(R.string.booking_process_error_email), 1);
            withoutLoginEmailEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds the adult phrase: "3" gives "3 adults" and "1" gives "1 adult". If parsing throws
     * NumberFormatException, the error is logged and the count falls back to 2, giving "2 adults".
     */
    public final String buildAdultsText(AldanoBookingDetailsBean bookingDetails) {
        int adults;
        try {
            adults = NumberUtils.parseInt(bookingDetails.getAdults());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
            adults = 2;
        }
        StringBuilder adultText = new StringBuilder();
        adultText.append(adults).append(" ");
        if (adults > 1) {
            adultText.append(context.getString(R.string.adults));
        } else {
            adultText.append(context.getString(R.string.adult));
        }
        return adultText.toString();
    }

    /**
     * Runs on any selection change, including setChecked calls from updateBookerDisplay. It clears
     * the no-title warning and stores both the index and the title derived from it; a cleared
     * group (-1) maps to index 0 through findTitleIndex.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setTitleActivated(false);  //清除未选尊称时的提示样式
        activity.getDinerDetails().setTitleIndex(NumberUtils.valueToString(findTitleIndex(checkedId)));
        activity.getDinerDetails().setTitle(UserProfileManager.getTitleFromCode(NumberUtils.valueToString(findTitleIndex(checkedId))));
    }

    /**
     * Linear search by view id that returns the child's position, or 0 when no child has the id,
     * such as -1 after a clear. Every child must be a RadioButton, or the cast fails.
     */
    public final int findTitleIndex(int checkId) {
        int titleIndex = 0;
        for (int index = 0; index < titleRadioGroup.getChildCount(); ++index) {
            RadioButton rb = (RadioButton) titleRadioGroup.getChildAt(index);
            if (checkId == rb.getId()) {
                titleIndex = index;
                break;
            }
        }
        return titleIndex;
    }

    /**
     * Builds the child phrase: 0 gives an empty string, 1 gives "1 child", and 3 gives "3
     * children". If parsing throws NumberFormatException, the error is logged and the count falls
     * back to 0, so the phrase is left out.
     */
    public final String buildChildrenText(AldanoBookingDetailsBean bookingDetails) {
        int children;
        try {
            children = NumberUtils.parseInt(bookingDetails.getChildren());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
            children = 0;
        }
        StringBuilder childText = new StringBuilder();
        if (children != 0) {
            childText.append(children).append(" ");
            if (children == 1) {
                childText.append(context.getString(R.string.child));
            } else {
                childText.append(context.getString(R.string.children));
            }
        }
        return childText.toString();
    }

    /**
     * Formats with the time zone from CityCache, so the date follows the cached city's zone and
     * not necessarily the device's.
     */
    public final String formatBookingDate(long dateMillis) {
        return DateFormatHelper.formatDateInfo(dateMillis, CityCache.getInstance()
                .getTimezone(), true);
    }

    /**
     * In the usual date-pattern syntax, hh:mma gives a 12-hour time with an AM/PM marker, like
     * 07:30PM, in the cached locale language and city time zone.
     */
    public final String formatBookingTime(long timeMillis) {
        return DateUtils.formatTimeWithTimezone(timeMillis, "hh:mma", ConfigurationCache.getInstance()
                .getLocaleLanguage(), CityCache.getInstance()
                .getTimezone());
    }

    /**
     * Adds one optional term row if its login-show code matches the current login state, then
     * updates the section's visibility. The row is tagged with its bean and sends taps to the
     * activity, so the activity can find the term it belongs to.
     */
    public final void addOptionTerm(AldanoTermBean.BookingConfirmTermsBean termBean) {
        String termContent = termBean.getContext();
        if (TextUtils.isEmpty(termContent)) {
            termContent = "";
        }
        LinearLayout termContainer = optionSectionLayout.findViewById(R.id.activity_booking_process_option_items_linearlayout);
        if (matchesLoginState(termBean.getLogin_show())) {
            // Inflated without a parent, so the XML root's layout params are dropped and addView
            // gives the row the container's default params.
            View termView = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_term, null);
            termView.setTag(termBean);
            termView.setOnClickListener(activity);
            ImageView checkImage = termView.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
            // Only a checked term changes the box image; an unchecked one keeps the image from the
            // layout.
            if (termBean.isChecked()) {
                checkImage.setImageResource(R.drawable.checkbox_active);
            }
            AldanoWebView termWebView = termView.findViewById(R.id.activity_booking_process_term_webview);
            termWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            termWebView.setSource("Booking Process Page");
            termWebView.loadDataWithBaseURL(null, termContent, "text/html", "UTF-8", null);
            termContainer.addView(termView);
        }
        // Recomputed on every call. An empty container hides the section; otherwise the first
        // row's divider is hidden so the list does not start with a line. A term filtered out when
        // the container is still empty leaves the section hidden.
        if (termContainer.getChildCount() == 0) {
            optionSectionLayout.setVisibility(View.GONE);
        } else {
            termContainer.getChildAt(0)
                    .findViewById(R.id.activity_booking_process_term_line_view)
                    .setVisibility(View.GONE);
            optionSectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as addOptionTerm, but into the required-terms section, whose visibility it
     * updates.
     */
    public final void addRequiredTerm(AldanoTermBean.BookingConfirmTermsBean termBean) {
        String termContent = termBean.getContext();
        if (TextUtils.isEmpty(termContent)) {
            termContent = "";
        }
        LinearLayout termContainer = termsSectionLayout.findViewById(R.id.activity_booking_process_terms_items_linearlayout);
        if (matchesLoginState(termBean.getLogin_show())) {
            View termView = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_term, null);
            termView.setTag(termBean);
            termView.setOnClickListener(activity);
            ImageView checkImage = termView.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
            if (termBean.isChecked()) {
                checkImage.setImageResource(R.drawable.checkbox_active);
            }
            AldanoWebView termWebView = termView.findViewById(R.id.activity_booking_process_term_webview);
            termWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            termWebView.setSource("Booking Process Page");
            termWebView.loadDataWithBaseURL(null, termContent, "text/html", "UTF-8", null);
            termContainer.addView(termView);
        }
        if (termContainer.getChildCount() == 0) {
            termsSectionLayout.setVisibility(View.GONE);
        } else {
            termContainer.getChildAt(0)
                    .findViewById(R.id.activity_booking_process_term_line_view)
                    .setVisibility(View.GONE);
            termsSectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty list returns before clearing, so rows from an earlier call stay on screen.
     * Otherwise both containers are emptied and each term goes, in list order, to the required or
     * optional section based on isRequired.
     */
    public void setTerms(List<AldanoTermBean.BookingConfirmTermsBean> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return;
        }
        LinearLayout optionItemsContainer = optionSectionLayout.findViewById(R.id.activity_booking_process_option_items_linearlayout);
        LinearLayout termItemsContainer = termsSectionLayout.findViewById(R.id.activity_booking_process_terms_items_linearlayout);
        optionItemsContainer.removeAllViews();
        termItemsContainer.removeAllViews();
        for (AldanoTermBean.BookingConfirmTermsBean termBean : termsList) {
            if (termBean.isRequired()) {
                addRequiredTerm(termBean);
            } else {
                addOptionTerm(termBean);
            }
        }
    }

    /**
     * The whole confirm layout is the click target for the activity; its two text views only get
     * their typefaces here.
     */
    public final void bindConfirmViews() {
        confirmLayout = findView(R.id.activity_booking_process_confirm_linearlayout);
        confirmLayout.setOnClickListener(activity);
        TextView confirmTextView = findView(R.id.activity_booking_process_confirm_textview);
        AppUtils.setTypeface(context, confirmTextView, AldanoConstant.opensansSemiboldFont);
        continuePurchaseTextView = findView(R.id.activity_booking_process_continue_purchase_textview);
        AppUtils.setTypeface(context, continuePurchaseTextView, AldanoConstant.opensansRegularFont);
    }

    /**
     * Binds the logged-in booker card, the diner card and the fill form. It hooks the form fields
     * to the activity and to this class's watchers, and turns the card taps into the not-allowed
     * dialog when isLoginRequired is false.
     */
    public final void bindLoginViews() {
        loginedBookerLayout = findView(R.id.activity_booking_process_logined_booker_layout);
        bookerSectionTitleTextView = findView(R.id.activity_booking_process_logined_booker_section_title_textview);
        dinerSectionTitleTextView = findView(R.id.activity_booking_process_logined_diner_section_title_textview);
        bookerSectionLineView = findView(R.id.activity_booking_process_logined_booker_section_line_view);
        bookerInfoLayout = findView(R.id.activity_booking_process_logined_booker_booker_info_relativelayout);
        bookerFullNameTextView = findView(R.id.activity_booking_process_logined_booker_full_name_textview);
        bookerPhoneTextView = findView(R.id.activity_booking_process_logined_booker_full_phone_number_textview);
        bookerEmailTextView = findView(R.id.activity_booking_process_logined_booker_email_textview);
        fillLayout = findView(R.id.booking_logined_booker_fill_linearlayout);
        dinerInfoLayout = findView(R.id.activity_booking_process_logined_booker_diner_info_relativelayout);
        titleRadioGroup = findView(R.id.booking_logined_booker_title_radiogroup);
        firstNameEditText = findView(R.id.booking_logined_booker_first_name_edittext);
        firstNameAttentionImage = findView(R.id.booking_logined_booker_first_name_attention_imageview);
        firstNameClearImage = findView(R.id.booking_logined_booker_first_name_clear_imageview);
        lastNameEditText = findView(R.id.booking_logined_booker_last_name_edittext);
        lastNameAttentionImage = findView(R.id.booking_logined_booker_last_name_attention_imageview);
        lastNameClearImage = findView(R.id.booking_logined_booker_last_name_clear_imageview);
        areaCodeTextView = findView(R.id.booking_logined_booker_area_code_textview);
        phoneNumberEditText = findView(R.id.booking_logined_booker_phone_number_edittext);
        phoneNumberAttentionImage = findView(R.id.booking_logined_booker_phone_number_attention_imageview);
        phoneNumberClearImage = findView(R.id.booking_logined_booker_phone_number_clear_imageview);
        emailEditText = findView(R.id.booking_logined_booker_email_edittext);
        emailAttentionImage = findView(R.id.booking_logined_booker_email_attention_imageview);
        emailClearImage = findView(R.id.booking_logined_booker_email_clear_imageview);
        dinerFullNameTextView = findView(R.id.activity_booking_process_logined_diner_full_name_textview);
        dinerPhoneTextView = findView(R.id.activity_booking_process_logined_diner_full_phone_number_textview);
        dinerEmailTextView = findView(R.id.activity_booking_process_logined_diner_email_textview);
        bookForOthersTextView = findView(R.id.activity_booking_process_logined_book_for_others_textview);
        depositLayout = findView(R.id.booking_process_add_deposit_rl);

        // When editing is not allowed, taps on the cards and the book-for-others button open the
        // not-allowed dialog instead of reaching the activity.
        if (isLoginRequired()) {
            bookForOthersTextView.setOnClickListener(activity);
            dinerInfoLayout.setOnClickListener(activity);
            bookerInfoLayout.setOnClickListener(activity);
        } else {
            bookForOthersTextView.setOnClickListener(notAllowEditClickListener);
            dinerInfoLayout.setOnClickListener(notAllowEditClickListener);
            bookerInfoLayout.setOnClickListener(notAllowEditClickListener);
        }

        // The clear icons and area code send taps to the activity in both branches.
        emailClearImage.setOnClickListener(activity);
        phoneNumberClearImage.setOnClickListener(activity);
        areaCodeTextView.setOnClickListener(activity);
        lastNameClearImage.setOnClickListener(activity);
        // This form listens to the title group itself, so each selection updates the diner details
        // through onCheckedChanged.
        titleRadioGroup.setOnCheckedChangeListener(this);
        firstNameClearImage.setOnClickListener(activity);

        // Each watcher is added once here; every later text change in these fields, typed or set
        // by updateBookerDisplay, passes through it.
        addFirstNameWatcherLogined();
        addFirstNameWatcher();
        addLastNameWatcher();
        addPhoneWatcher();
        addEmailWatcher();

        AppUtils.setTypefaceForViews(context,
                AldanoConstant.opensansSemiboldFont,
                bookerFullNameTextView,
                bookerPhoneTextView,
                bookerEmailTextView,
                firstNameEditText,
                lastNameEditText,
                areaCodeTextView,
                phoneNumberEditText,
                emailEditText,
                dinerEmailTextView,
                dinerPhoneTextView,
                dinerFullNameTextView,
                dinerFullNameTextView,
                dinerPhoneTextView,
                dinerEmailTextView,
                bookForOthersTextView);
    }

    /**
     * Routes the timed hide through the dismiss icon's click listener.
     */
    private void clickToastDismiss() {
        toastDismissImage.performClick();
    }

    /**
     * Scrolls so the party-size row sits about a third of a screen below the top: a top of 1200 on
     * an 1800px screen scrolls to 600.
     */
    public void scrollToPartySize() {
        scrollView.scrollTo(0, partySizeLayout.getTop() - DisplayUtils.getScreenHeight(context) / 3);
    }

    /**
     * Scrolls the seating row's top edge to the top of the viewport.
     */
    public void scrollToSeating() {
        scrollView.scrollTo(0, seatingLayout.getTop());
    }

    /**
     * Scrolls to the logged-in contact block; hasInvalidDinerFields uses it to bring marked fields
     * into view.
     */
    public final void scrollToBooker() {
        scrollView.scrollTo(0, loginedBookerLayout.getTop());
    }

    /**
     * Attaches to the area-code view. After each change, and only while the fill layout is
     * visible, it copies the code into the diner details without its leading plus: "+65" is stored
     * as "65". Changes made while the layout is hidden are not copied.
     */
    public final void addFirstNameWatcherLogined() {
        areaCodeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Goes through the static accessors to read the form's layout and activity from
                // inside the anonymous watcher.
                if (getFillLayout(BookingProcessDinerForm.this).getVisibility() == View.VISIBLE) {
                    String code = s.toString();
                    if (!TextUtils.isEmpty(code) && code.startsWith("+")) {
                        code = code.substring(1, code.length());
                    }
                    getActivity(BookingProcessDinerForm.this).getDinerDetails().setPhone_ccode(code);
                }
            }
        });
    }

    public final void addEmailWatcher() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change whichever layout is visible: it stores the raw text, hides
                // the attention icon, and shows the clear icon only while the field has text.
                String text = s.toString();
                getActivity(BookingProcessDinerForm.this).getDinerDetails().setEmail(text);
                getEmailAttentionImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    getEmailClearImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                } else {
                    getEmailClearImage(BookingProcessDinerForm.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void addFirstNameWatcher() {
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern for the first name: stores the raw text, hides the warning icon,
                // and shows the clear icon only while text is present.
                String text = s.toString();
                getActivity(BookingProcessDinerForm.this).getDinerDetails().setForename(text);
                getFirstNameAttentionImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    getFirstNameClearImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                } else {
                    getFirstNameClearImage(BookingProcessDinerForm.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void addLastNameWatcher() {
        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern for the last name, stored as the diner's surname.
                String text = s.toString();
                getActivity(BookingProcessDinerForm.this).getDinerDetails().setSurname(text);
                getLastNameAttentionImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    getLastNameClearImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                } else {
                    getLastNameClearImage(BookingProcessDinerForm.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void addPhoneWatcher() {
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern for the phone number, stored as the diner's mobile without checking
                // its format; validation happens only in the check methods.
                String text = s.toString();
                getActivity(BookingProcessDinerForm.this).getDinerDetails().setMobile(text);
                getPhoneAttentionImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    getPhoneClearImage(BookingProcessDinerForm.this).setVisibility(View.GONE);
                } else {
                    getPhoneClearImage(BookingProcessDinerForm.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Static accessors that read fields of the given form; the anonymous watchers reach the form's
     * icons, layout and activity through them.
     */
    public static ImageView getFirstNameAttentionImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.firstNameAttentionImage;
    }

    public static ImageView getFirstNameClearImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.firstNameClearImage;
    }

    public static ImageView getLastNameAttentionImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.lastNameAttentionImage;
    }

    public static ImageView getLastNameClearImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.lastNameClearImage;
    }

    public static ImageView getPhoneAttentionImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.phoneNumberAttentionImage;
    }

    public static ImageView getPhoneClearImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.phoneNumberClearImage;
    }

    public static ImageView getEmailAttentionImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.emailAttentionImage;
    }

    public static ImageView getEmailClearImage(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.emailClearImage;
    }

    public static AldanoBookingProcessActivity getActivity(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.activity;
    }

    public static LinearLayout getFillLayout(BookingProcessDinerForm bookingProcessDinerForm) {
        return bookingProcessDinerForm.fillLayout;
    }

    /**
     * Shared listener for controls that may not be edited. A field initializer, so it already
     * exists when the constructor's bind methods attach it.
     */
    public View.OnClickListener notAllowEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quick repeat taps are dropped, so only one dialog opens at a time.
            if (ClickGuard.isFastClick(v)) return;

            // Shows a message dialog with the not-allowed text and an OK action whose handler
            // dismisses the dialog.
            DialogHelper.createMessageDialog(getActivity(BookingProcessDinerForm.this),
                    null,
                    getActivity(BookingProcessDinerForm.this).getString(R.string.not_allow_edit_user),
                    null,
                    getActivity(BookingProcessDinerForm.this).getString(R.string.ok),
                    null,
                    (dialog, which) -> onOkClicked(dialog,
                            which),
                    true,
                    true);
        }

        private void onOkClicked(DialogInterface dialog, int which) {
            DialogUtils.dismissDialog(dialog);
        }
    };

    /**
     * Looks the id up in the activity's view tree, with the return type inferred from the
     * assignment; a view of another type fails with ClassCastException at that assignment, and an
     * id not in the layout gives null.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        return activity.findViewById(viewId);
    }
}
