/*
 * Binds the booking-process screen's views from the hosting activity and keeps their display in
 * step with the booking state. The constructor runs each init step to look up views by id, apply
 * fonts and route clicks and focus changes to the activity. It then shows either the logged-in
 * booker block or the guest form, according to the login cache. After that, the activity pushes
 * data in through the public setters for terms, promo code, discount banner and booker or diner
 * info, and calls the check methods before confirming. Edits to the booker fields are written
 * straight into the activity's booker details object.
 */
package com.aldano.gui.viewholder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBookingProcessActivity;
import com.aldano.gui.adapter.AldanoBookingProcessDealsAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.bizreservation.bean.BookOtherDinerInfoBean;
import com.aldano.bizreservation.bean.AldanoTermBean;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.component.wigets.view.webview.AldanoWebView;

import java.util.List;

/**
 * Serves as the deals list's item-click listener, forwarding each click to the deals adapter. It
 * is also the change listener of the booker title radio group.
 */
public class AldanoBookingProcessViewHolder implements CubeRecyclerViewAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /** 餐厅名 */
    public TextView restaurantNameTextView;
    /** 餐厅地址 */
    public TextView restaurantAddressTextView;
    public ImageView restaurantLogoImageView;

    /** 特惠 */
    public LinearLayout dealsLayout;
    /**
     * Created in initDeals with this holder passed as its click listener, so item clicks come back
     * through onClick and return to this adapter.
     */
    public AldanoBookingProcessDealsAdapter dealSlideAdapter;

    /** 留位说明 */
    public TextView vacateNoteTextView;
    /** 流程Activity引用 */
    private AldanoBookingProcessActivity bookingProcessActivity;
    /** 最外层的ScrollView */
    private NestedScrollView outermostScrollView;
    /** 提示信息 */
    public AldanoWebView noteWebView;
    /** 日期 */
    public TextView groupDateTextView;
    /** 折扣百分比 */
    private TextView groupDateVoucherDiscountTextView;
    /** 大人数量 */
    public TextView groupAdultsTextView;
    /** 小孩数量 */
    public TextView groupChildrenTextView;
    /** 附加说明 */
    private LinearLayout optionSectionLinearLayout;
    /** 条款规则 */
    private LinearLayout termsSectionLinearLayout;
    /** 备注 */
    public EditText specialRequestEditText;
    /**
     * Area code of the guest form. It is a TextView, so it reacts to clicks rather than focus. It
     * starts as "+" followed by the cached city area code when that code is non-empty, and
     * checkNoLoginDinerDetails validates it before the phone number.
     */
    public TextView areaCodeEditText;
    /**
     * Guest-form phone, email and name fields. checkNoLoginDinerDetails reads them in the order
     * first name, last name, area code, phone, email and stops at the first failure.
     */
    public EditText phoneNumberEditText;
    public EditText emailEditText;
    public EditText lastNameEditText;
    public EditText firstNameEditText;
    /**
     * Promo code title row. setPromoCodeBanner hides it, together with both dividers, the edit
     * layout and the verify message, when an existing booking is being edited and neither promo
     * text is set.
     */
    private View promoCodeTitleLayout;
    /** Promo Code */
    public TextView promoCodeTextView;
    /** 分割线 */
    private View promoCodeDriver1;
    /** 分割线 */
    private View promoCodeDriver2;
    /** 检查提示 */
    private TextView promoCodeVerifyMessageTextView;
    /** 错误图标 */
    public ImageView promoCodeErrorImageView;
    /**
     * The promo code edit text and its enclosing layout both send clicks to the activity, so a tap
     * on either one takes the same path.
     */
    public TextView promoCodeEditTextView;
    private View promoCodeEditLayout;
    /** 给其他人登记 */
    public TextView bookForOtherAndRemoveOtherTextView;
    /** 登陆后的用户详细信息 */
    private LinearLayout loginDinerDetailsLinearLayout;
    /**
     * Its text alternates between the diner-details title and the booker title in setBookerInfo,
     * depending on whether a separate diner is attached.
     */
    private TextView bookerSectionTitleTextView;
    private TextView dinerSectionTitleTextView;
    /**
     * Divider under the booker section title. setBookerInfo shows it only when a separate diner
     * for another person is attached.
     */
    private View bookerSectionTitleLineView;
    /** 定单编辑人信息 */
    private RelativeLayout bookerDetailInfoRelativeLayout;
    /** 定单编辑人全名 */
    private TextView bookerDetailInfoFullNameTextView;
    /** 编辑人手机号 */
    private TextView bookerDetailInfoFullMobileNumberTextView;
    /** 编辑人邮箱 */
    private TextView bookerDetailInfoFullEmailTextView;
    /** 编辑人信息填写 */
    private LinearLayout bookerDetailsFillLinearLayout;
    /**
     * Salutation choices for the logged-in booker. A child's position in this group is the title
     * index stored in the booker details, so reordering the buttons changes the stored values.
     */
    private RadioGroup bookerTitleRadioGroup;
    /**
     * Editable booker fields. Each one's watcher copies every text change into the activity's
     * booker details, including the text that setBookerInfo sets programmatically.
     */
    public EditText bookerDetailsFirstNameEditText;
    public EditText bookerDetailsLastNameEditText;
    public EditText bookerDetailsEmailEditText;
    public EditText bookerDetailsMobileNumberEditText;

    /**
     * Booker area code. Its watcher stores the code without a leading "+", and only while the
     * booker fill form is visible.
     */
    public TextView bookerDetailAreaCodeTextView;

    /** 客人信息 */
    private RelativeLayout dinerDetailsRelativeLayout;
    /** 客人名称 */
    private TextView dinerDetailsFullNameTextView;
    /** 客人手机号 */
    private TextView dinerDetailsFullMobileNumberTextView;
    /** 客人邮箱 */
    private TextView dinerDetailsFullEmailTextView;
    /**
     * The attention icons are shown by checkBookerAllFillViewStatus and hidden again on the next
     * text change in the matching field. Each clear icon is visible only while its field is
     * non-empty.
     */
    private ImageView bookerDetailFirstNameAttentionImageView;
    private ImageView bookerDetailFirstNameClearImageView;
    private ImageView bookerDetailLastNameAttentionImageView;
    private ImageView bookerDetailLastNameClearImageView;
    private ImageView bookerDetailPhoneNumberAttentionImageView;
    private ImageView bookerDetailPhoneNumberClearImageView;
    private ImageView bookerDetailEmailAttentionImageView;
    private ImageView bookerDetailEmailClearImageView;
    /** 未登陆的用户详细信息 */
    private LinearLayout dinerDetailsWithoutLoginLinearLayout;
    public TextView loginNoteTextView;
    /** 登陆 */
    public Button loginButton;
    /** 已经选中的Title */
    public Button selectedTitleButton;
    /** 选择List */
    public Button[] titleButtonArray;
    /** 推荐时间Layout */
    public RelativeLayout recommendTimeLayout;
    /**
     * Three fixed recommended-time slots. Each slot layout sends its clicks to the activity, while
     * the time and date text views are filled in from outside this holder.
     */
    public LinearLayout recommendTime1Layout;
    /** 推荐时间1 */
    public TextView recommendTime1TextView;
    public TextView recommendDate1TextView;
    public LinearLayout recommendTime2Layout;
    /** 推荐时间2 */
    public TextView recommendTime2TextView;
    public TextView recommendDate2TextView;
    public LinearLayout recommendTime3Layout;
    /** 推荐时间3 */
    public TextView recommendTime3TextView;
    public TextView recommendDate3TextView;

    /**
     * Voucher discount banner. showTimePromptBanner makes it visible only when it receives
     * non-empty discount content text.
     */
    private LinearLayout voucherDiscountAvailableLinearLayout;
    /** 折扣TextView */
    private TextView voucherDiscountAvailableContentTextView;

    /**
     * Confirm button area. Its clicks are handled by the activity.
     */
    public LinearLayout confirmLinearLayout;
    public TextView confirmContinuePurchaseTextView;
    /**
     * Top toast banner, made visible by showTopToast and hidden by its dismiss icon.
     */
    private LinearLayout topToast_ll;
    private TextView topToast_title_tv;
    private ImageView topToast_del_iv;
    /**
     * Auto-dismisses the top toast by simulating a tap on its dismiss icon, so the timed and
     * manual dismissals share one path. Because there is only one instance, showTopToast can
     * cancel a pending dismissal before it posts a new one.
     */
    private Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            topToast_del_iv.performClick();
        }
    };
    /**
     * Context taken from the activity and used for fonts, colors and strings throughout.
     */
    private Context context;
    /**
     * Agreement section filled by setAgreementLayout. The displayed term bean is stored as the
     * section's tag.
     */
    private LinearLayout agreementSectionLinearLayout;
    /**
     * Status passed to showTimePromptBanner, or 0 when both banner texts were empty.
     */
    private int timePromptTextStatus = 0;

    /**
     * Every lookup goes through the activity's findViewById, so the activity's layout must already
     * be set before this constructor runs; otherwise the lookups return null and the listener
     * calls fail.
     */
    public AldanoBookingProcessViewHolder(AldanoBookingProcessActivity bookingProcessActivity) {
        this.bookingProcessActivity = bookingProcessActivity;
        this.context = bookingProcessActivity.getAldanoBaseContext();

        initRestaurantInfo();
        initGroup();
        initDeals();
        initDinerDetails();
        initDinerDetailsWithoutLogin();
        initPromoCode();
        initSpecialRequest();
        initRecommendTiemLayout();
        initConfirmLayout();

        // Must come after initDinerDetails and initDinerDetailsWithoutLogin, because it toggles
        // the two layouts those steps look up. It is public so the activity can re-run it when the
        // login state changes.
        loginStatusInit();
    }

    /**
     * @see CubeRecyclerViewAdapter.OnItemClickListener
     */
    @Override
    public void onClick(View v, int position) {
        // Item clicks from the deals list come back to this holder and are handed straight to the
        // adapter that raised them.
        dealSlideAdapter.onItemClick(v, position);
    }

    /**
     * @see RadioGroup.OnCheckedChangeListener
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears the error highlight on the title buttons, then stores the chosen index and the
        // matching English title. For example, checking the third child gives index 2, which is
        // stored as "2", along with whatever title AldanoUserModel maps "2" to.
        setDinerTitleRadioGroupStatus(false);
        bookingProcessActivity.getBookerDetails().setTitleIndex(String.valueOf(getCheckedTitleIndex(checkedId)));
        bookingProcessActivity.getBookerDetails()
                .setTitle(AldanoUserModel.getIndexForEnglishTitle(String.valueOf(getCheckedTitleIndex(checkedId))));
    }

    /**
     * Generic lookup through the host activity. The unchecked cast means a view of the wrong type
     * fails with ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) bookingProcessActivity.findViewById(id);
    }

    /**
     * Sets up the deals section as a horizontally scrolling list. The adapter also receives the
     * layout manager and the recycler view it is attached to.
     */
    private void initDeals() {
        dealsLayout = findViewById(R.id.activity_booking_process_deals_section_linearlayout);

        TextView titleTextView = findViewById(R.id.activity_booking_process_deals_title_textview);
        AldanoUtils.applyFont(context, titleTextView, R.font.opensans_bold);

        RecyclerView slideRecyclerView = findViewById(R.id.activity_booking_process_deals_slide_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        slideRecyclerView.setLayoutManager(layoutManager);
        dealSlideAdapter = new AldanoBookingProcessDealsAdapter(this, bookingProcessActivity, layoutManager, slideRecyclerView);
        slideRecyclerView.setAdapter(dealSlideAdapter);
    }

    /**
     * Looks up the special request, optional and required terms containers and fonts their titles.
     * Focus changes on the request field go to the activity.
     */
    private void initSpecialRequest() {
        TextView specialRequestTitleTextView = findViewById(R.id.activity_booking_process_special_request_section_title_textview);
        TextView optionTitleTextView = findViewById(R.id.activity_booking_process_option_section_title_textview);
        TextView termsTitleTextView = findViewById(R.id.activity_booking_process_terms_section_title_textview);

        specialRequestEditText = findViewById(R.id.activity_booking_process_special_request_edittext);
        optionSectionLinearLayout = findViewById(R.id.activity_booking_process_option_section_linearlayout);
        termsSectionLinearLayout = findViewById(R.id.activity_booking_process_terms_section_linearlayout);

        TextView termsSectionTitleTextview = findViewById(R.id.activity_booking_process_terms_section_title_textview);
        AldanoUtils.applyFont(context, termsSectionTitleTextview, R.font.opensans_bold);

        agreementSectionLinearLayout = findViewById(R.id.activity_booking_process_agreement_linearlayout);

        specialRequestEditText.setOnFocusChangeListener(bookingProcessActivity);
        AldanoUtils.applyFont(context, specialRequestEditText, R.font.opensans_semibold);
        AldanoUtils.applyFont(context,R.font.opensans_bold, specialRequestTitleTextView, optionTitleTextView, termsTitleTextView);
    }

    /**
     * Looks up the promo code section. Both the edit layout and the edit text route clicks to the
     * activity, and the verify message uses a regular font.
     */
    private void initPromoCode() {
        TextView promoCodeTitleTextView = findViewById(R.id.activity_booking_process_promo_code_section_title_textview);
        promoCodeTextView = findViewById(R.id.activity_booking_process_promo_code_textview);
        promoCodeTitleLayout = findViewById(R.id.activity_booking_process_promo_code_title_linearlayout);
        promoCodeDriver1 = findViewById(R.id.activity_booking_process_promo_code_driver_1);
        promoCodeDriver2 = findViewById(R.id.activity_booking_process_promo_code_driver_2);
        promoCodeVerifyMessageTextView = findViewById(R.id.activity_booking_process_promo_code_verify_message_textview);
        promoCodeErrorImageView = findViewById(R.id.activity_booking_process_promo_code_error_imageview);

        promoCodeEditTextView = findViewById(R.id.activity_booking_process_promo_code_edit_textview);
        promoCodeEditLayout = findViewById(R.id.activity_booking_process_promo_code_edit_layout);
        promoCodeEditLayout.setOnClickListener(bookingProcessActivity);
        promoCodeEditTextView.setOnClickListener(bookingProcessActivity);

        AldanoUtils.applyFont(context, R.font.opensans_bold,promoCodeTitleTextView, promoCodeTextView, promoCodeEditTextView);
        AldanoUtils.applyFont(context, promoCodeVerifyMessageTextView, R.font.opensans_regular);
    }

    /**
     * Guest (not logged in) form. It has five salutation buttons plus name, area code, phone and
     * email fields. Button clicks and field focus changes are reported to the activity.
     */
    private void initDinerDetailsWithoutLogin() {
        dinerDetailsWithoutLoginLinearLayout = findViewById(R.id.activity_booking_process_diner_details_without_login_linearlayout);

        TextView dinerDetailsWithoutLoginSectionTitleTextView = findViewById(R.id.activity_booking_process_diner_details_without_login_section_title_textview);
        loginButton = findViewById(R.id.activity_booking_process_login_button);
        loginNoteTextView = findViewById(R.id.activity_booking_process_login_note_textview);

        Button dinerDetailsWithoutLoginTitleButton1 = findViewById(R.id.activity_booking_process_diner_details_without_login_title_button1);
        Button dinerDetailsWithoutLoginTitleButton2 = findViewById(R.id.activity_booking_process_diner_details_without_login_title_button2);
        Button dinerDetailsWithoutLoginTitleButton3 = findViewById(R.id.activity_booking_process_diner_details_without_login_title_button3);
        Button dinerDetailsWithoutLoginTitleButton4 = findViewById(R.id.activity_booking_process_diner_details_without_login_title_button4);
        Button dinerDetailsWithoutLoginTitleButton5 = findViewById(R.id.activity_booking_process_diner_details_without_login_title_button5);

        // Array order follows buttons 1 to 5. setTitleButtonStyle uses the first entry as the
        // scroll target and styles every entry.
        titleButtonArray = new Button[]{
                dinerDetailsWithoutLoginTitleButton1,
                dinerDetailsWithoutLoginTitleButton2,
                dinerDetailsWithoutLoginTitleButton3,
                dinerDetailsWithoutLoginTitleButton4,
                dinerDetailsWithoutLoginTitleButton5};

        firstNameEditText = findViewById(R.id.activity_booking_process_diner_details_without_login_first_name_edittext);
        lastNameEditText = findViewById(R.id.activity_booking_process_diner_details_without_login_last_name_edittext);
        areaCodeEditText = findViewById(R.id.activity_booking_process_diner_details_without_login_area_code_edittext);
        phoneNumberEditText = findViewById(R.id.activity_booking_process_diner_details_without_login_phone_number_edittext);
        emailEditText = findViewById(R.id.activity_booking_process_diner_details_without_login_email_edittext);


        loginButton.setOnClickListener(bookingProcessActivity);
        dinerDetailsWithoutLoginTitleButton1.setOnClickListener(bookingProcessActivity);
        dinerDetailsWithoutLoginTitleButton2.setOnClickListener(bookingProcessActivity);
        dinerDetailsWithoutLoginTitleButton3.setOnClickListener(bookingProcessActivity);
        dinerDetailsWithoutLoginTitleButton4.setOnClickListener(bookingProcessActivity);
        dinerDetailsWithoutLoginTitleButton5.setOnClickListener(bookingProcessActivity);

        firstNameEditText.setOnFocusChangeListener(bookingProcessActivity);
        areaCodeEditText.setOnClickListener(bookingProcessActivity);
        lastNameEditText.setOnFocusChangeListener(bookingProcessActivity);
        phoneNumberEditText.setOnFocusChangeListener(bookingProcessActivity);
        emailEditText.setOnFocusChangeListener(bookingProcessActivity);

        // Prefills the area code when the city cache has one. For example, "44" becomes "+44". An
        // empty or null value leaves the field as laid out.
        String aldano_city = bookingProcessActivity.getAldanoCityCache().getCityAreaCode();
        if (!TextUtils.isEmpty(aldano_city)) {
            areaCodeEditText.setText("+" + aldano_city);
        }

        AldanoUtils.applyFont(context,R.font.opensans_bold,loginButton,dinerDetailsWithoutLoginSectionTitleTextView);
        AldanoUtils.applyFont(context,R.font.opensans_semibold,loginNoteTextView,
                dinerDetailsWithoutLoginTitleButton1,
                dinerDetailsWithoutLoginTitleButton2,
                dinerDetailsWithoutLoginTitleButton3,
                dinerDetailsWithoutLoginTitleButton4,
                dinerDetailsWithoutLoginTitleButton5,
                emailEditText,phoneNumberEditText,
                areaCodeEditText,
                lastNameEditText,
                firstNameEditText);
    }

    /**
     * Logged-in block with a read-only booker summary, an editable booker fill form and a diner
     * summary. Clear icons and summary rows send clicks to the activity, and text watchers mirror
     * each booker field into the activity's booker details.
     */
    private void initDinerDetails() {
        loginDinerDetailsLinearLayout = findViewById(R.id.activity_booking_process_logined_booker_layout);
        bookerSectionTitleTextView = findViewById(R.id.activity_booking_process_logined_booker_section_title_textview);
        dinerSectionTitleTextView = findViewById(R.id.activity_booking_process_logined_diner_section_title_textview);
        bookerSectionTitleLineView = findViewById(R.id.activity_booking_process_logined_booker_section_line_view);

        bookerDetailInfoRelativeLayout = findViewById(R.id.activity_booking_process_logined_booker_booker_info_relativelayout);
        bookerDetailInfoFullNameTextView = findViewById(R.id.activity_booking_process_logined_booker_full_name_textview);
        bookerDetailInfoFullMobileNumberTextView = findViewById(R.id.activity_booking_process_logined_booker_full_phone_number_textview);
        bookerDetailInfoFullEmailTextView = findViewById(R.id.activity_booking_process_logined_booker_email_textview);
        bookerDetailsFillLinearLayout = findViewById(R.id.booking_logined_booker_fill_linearlayout);
        dinerDetailsRelativeLayout = findViewById(R.id.activity_booking_process_logined_booker_diner_info_relativelayout);

        bookerTitleRadioGroup = findViewById(R.id.booking_logined_booker_title_radiogroup);
        bookerDetailsFirstNameEditText = findViewById(R.id.booking_logined_booker_first_name_edittext);
        bookerDetailFirstNameAttentionImageView = findViewById(R.id.booking_logined_booker_first_name_attention_imageview);
        bookerDetailFirstNameClearImageView = findViewById(R.id.booking_logined_booker_first_name_clear_imageview);
        bookerDetailsLastNameEditText = findViewById(R.id.booking_logined_booker_last_name_edittext);
        bookerDetailLastNameAttentionImageView = findViewById(R.id.booking_logined_booker_last_name_attention_imageview);
        bookerDetailLastNameClearImageView = findViewById(R.id.booking_logined_booker_last_name_clear_imageview);
        bookerDetailAreaCodeTextView = findViewById(R.id.booking_logined_booker_area_code_textview);
        bookerDetailsMobileNumberEditText = findViewById(R.id.booking_logined_booker_phone_number_edittext);
        bookerDetailPhoneNumberAttentionImageView = findViewById(R.id.booking_logined_booker_phone_number_attention_imageview);
        bookerDetailPhoneNumberClearImageView = findViewById(R.id.booking_logined_booker_phone_number_clear_imageview);
        bookerDetailsEmailEditText = findViewById(R.id.booking_logined_booker_email_edittext);
        bookerDetailEmailAttentionImageView = findViewById(R.id.booking_logined_booker_email_attention_imageview);
        bookerDetailEmailClearImageView = findViewById(R.id.booking_logined_booker_email_clear_imageview);

        dinerDetailsFullNameTextView = findViewById(R.id.activity_booking_process_logined_diner_full_name_textview);
        dinerDetailsFullMobileNumberTextView = findViewById(R.id.activity_booking_process_logined_diner_full_phone_number_textview);
        dinerDetailsFullEmailTextView = findViewById(R.id.activity_booking_process_logined_diner_email_textview);
        bookForOtherAndRemoveOtherTextView = findViewById(R.id.activity_booking_process_logined_book_for_others_textview);
        bookForOtherAndRemoveOtherTextView.setOnClickListener(bookingProcessActivity);
        bookerDetailEmailClearImageView.setOnClickListener(bookingProcessActivity);
        bookerDetailPhoneNumberClearImageView.setOnClickListener(bookingProcessActivity);
        bookerDetailAreaCodeTextView.setOnClickListener(bookingProcessActivity);
        bookerDetailLastNameClearImageView.setOnClickListener(bookingProcessActivity);
        dinerDetailsRelativeLayout.setOnClickListener(bookingProcessActivity);
        bookerDetailInfoRelativeLayout.setOnClickListener(bookingProcessActivity);
        bookerTitleRadioGroup.setOnCheckedChangeListener(this);
        bookerDetailFirstNameClearImageView.setOnClickListener(bookingProcessActivity);

        // Only afterTextChanged does any work. The code is stored only while the fill form is
        // visible, so text set while the summary is shown does not overwrite the booker details.
        // For example, "+44" is stored as "44".
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (bookerDetailsFillLinearLayout.getVisibility() == View.VISIBLE) {
                    String aldano_city = s.toString();
                    if (aldano_city.startsWith("+")) {
                        aldano_city = aldano_city.substring(1, aldano_city.length());
                    }
                    bookingProcessActivity.getBookerDetails().setPhone_ccode(aldano_city);
                }
            }
        };
        bookerDetailAreaCodeTextView.addTextChangedListener(textWatcher);

        // Each child is cast to RadioButton, so the group must contain only RadioButtons.
        for (int i = 0; i < bookerTitleRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) bookerTitleRadioGroup.getChildAt(i);
            AldanoUtils.applyFont(context, R.font.opensans_regular, radioButton);
        }

        // Every change, including setText from setBookerInfo, stores the first name, hides the
        // attention icon and shows the clear icon only for non-empty text. The last name, mobile
        // and email watchers below follow the same pattern.
        bookerDetailsFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                bookingProcessActivity.getBookerDetails().setForename(text);
                bookerDetailFirstNameAttentionImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    bookerDetailFirstNameClearImageView.setVisibility(View.GONE);
                } else {
                    bookerDetailFirstNameClearImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bookerDetailsLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                bookingProcessActivity.getBookerDetails().setSurname(text);
                bookerDetailLastNameAttentionImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    bookerDetailLastNameClearImageView.setVisibility(View.GONE);
                } else {
                    bookerDetailLastNameClearImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bookerDetailsMobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                bookingProcessActivity.getBookerDetails().setMobile(text);
                bookerDetailPhoneNumberAttentionImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    bookerDetailPhoneNumberClearImageView.setVisibility(View.GONE);
                } else {
                    bookerDetailPhoneNumberClearImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        bookerDetailsEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                bookingProcessActivity.getBookerDetails().setEmail(text);
                bookerDetailEmailAttentionImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    bookerDetailEmailClearImageView.setVisibility(View.GONE);
                } else {
                    bookerDetailEmailClearImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AldanoUtils.applyFont(context, R.font.opensans_bold,bookerSectionTitleTextView, dinerSectionTitleTextView);
        AldanoUtils.applyFont(context,R.font.opensans_semibold, bookerDetailInfoFullNameTextView,
                bookerDetailInfoFullMobileNumberTextView, bookerDetailInfoFullEmailTextView,
                bookerDetailsFirstNameEditText, bookerDetailsLastNameEditText, bookerDetailAreaCodeTextView, bookerDetailsMobileNumberEditText, bookerDetailsEmailEditText,
                dinerDetailsFullEmailTextView, dinerDetailsFullMobileNumberTextView, dinerDetailsFullNameTextView,
                dinerDetailsFullNameTextView, dinerDetailsFullMobileNumberTextView, dinerDetailsFullEmailTextView,
                bookForOtherAndRemoveOtherTextView);
    }

    /**
     * Reads the login cache on every call. Exactly one of the guest form and the logged-in block
     * ends up visible.
     */
    public void loginStatusInit() {
        boolean isLogined = AldanoUserLoginCache.getInstance(context).isLogin();
        dinerDetailsWithoutLoginLinearLayout.setVisibility(isLogined ? View.GONE : View.VISIBLE);
        loginDinerDetailsLinearLayout.setVisibility(isLogined ? View.VISIBLE : View.GONE);
    }

    /**
     * Group section covering the date, adults and children. The date row and its modify button
     * both send clicks to the activity, so either tap opens the same flow.
     */
    private void initGroup() {
        TextView groupSectionTitleTextView = findViewById(R.id.activity_booking_process_group_section_title_textview);
        AldanoUtils.applyFont(context, groupSectionTitleTextView, R.font.opensans_bold);

        groupDateTextView = findViewById(R.id.activity_booking_process_group_date_textview);
        groupDateVoucherDiscountTextView = findViewById(R.id.activity_booking_process_group_voucher_discount_textview);

        View modifyDateRelativeLayout = findViewById(R.id.activity_booking_process_group_date_relativelayout);
        modifyDateRelativeLayout.setOnClickListener(bookingProcessActivity);
        Button groupDateModifyButton = findViewById(R.id.activity_booking_process_group_date_modify_button);
        groupDateModifyButton.setOnClickListener(bookingProcessActivity);

        groupAdultsTextView = findViewById(R.id.activity_booking_process_group_adults_textview);
        groupAdultsTextView.setOnClickListener(bookingProcessActivity);

        groupChildrenTextView = findViewById(R.id.activity_booking_process_group_children_textview);
        groupChildrenTextView.setOnClickListener(bookingProcessActivity);

        AldanoUtils.applyFont(context,R.font.opensans_semibold,groupChildrenTextView,groupAdultsTextView,groupDateModifyButton,groupDateVoucherDiscountTextView,groupDateTextView);
    }

    /**
     * Restaurant header, note web view, vacate note and top toast. The dismiss icon's click clears
     * the toast text and hides the banner, and toastRunnable reuses this same click handler.
     */
    private void initRestaurantInfo() {
        restaurantLogoImageView = findViewById(R.id.activity_booking_process_restaurant_logo_imageview);
        restaurantNameTextView = findViewById(R.id.activity_booking_process_restaurant_name_textview);
        restaurantAddressTextView = findViewById(R.id.activity_booking_process_restaurant_address_textview);

        // Looked up through the activity directly rather than the helper, but this returns the
        // same view.
        outermostScrollView = bookingProcessActivity.findViewById(R.id.activity_booking_process_scrollview);

        noteWebView = findViewById(R.id.activity_booking_process_note_webview);
        vacateNoteTextView = findViewById(R.id.activity_booking_process_vacatenote_textview);
        topToast_ll = findViewById(R.id.activity_bookingprocess_toast1_linearlayout);
        topToast_title_tv = findViewById(R.id.activity_bookingprocess_toast1_textview);
        topToast_del_iv = findViewById(R.id.activity_bookingprocess_toastdismiss1);
        topToast_del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topToast_title_tv.setText(null);
                topToast_ll.setVisibility(View.GONE);
            }
        });

        noteWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);

        AldanoUtils.applyFont(context, restaurantNameTextView, R.font.montserrat_semibold);
        AldanoUtils.applyFont(context, vacateNoteTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(context, restaurantAddressTextView, R.font.opensans_regular);

        TextView noteSectionTitleTextView = findViewById(R.id.activity_booking_process_note_section_title_textview);
        AldanoUtils.applyFont(context, noteSectionTitleTextView, R.font.opensans_bold);
    }

    /**
     * 填充 Option 布局
     */
    private void inflaterOptionTermLayout(AldanoTermBean.BookingConfirmTermsBean item) {
        // A null or empty term body becomes "", so the web view always receives a non-null string.
        String termText = item.getContext();
        if (TextUtils.isEmpty(termText)) {
            termText = "";
        }
        LinearLayout termItemsLinearLayout = optionSectionLinearLayout.findViewById(R.id.activity_booking_process_option_items_linearlayout);
        // Items whose login_show rules them out for the current login state are skipped. They add
        // no view, but the section visibility below is still recomputed.
        if (isNeedTermsDisplay(item.getLogin_show())) {
            // Inflated without a parent. The bean is set as the tag so the activity's click
            // handler can tell which term was tapped.
            View view = bookingProcessActivity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_booking_process_term, null);
            view.setTag(item);
            view.setOnClickListener(bookingProcessActivity);

            final ImageView termCheckboxImageView = view.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
            // Only the checked image is set here; an unchecked term keeps the layout's default
            // image.
            if (item.isChecked()) {
                termCheckboxImageView.setImageResource(R.drawable.booking_process_checkbox_checked);
            }

            AldanoWebView termWebView = view.findViewById(R.id.activity_booking_process_term_webview);
            termWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            termWebView.loadData(termText, "text/html; charset=utf-8", "UTF-8");

            termItemsLinearLayout.addView(view);
        }

        // Recomputed after each item: the section stays hidden while it has no items, and
        // otherwise the first item's divider is hidden so the list does not start with a line. For
        // example, if item A is shown and item B is skipped, A's divider is hidden after the first
        // call and nothing changes after the second.
        if (termItemsLinearLayout.getChildCount() == 0) {
            optionSectionLinearLayout.setVisibility(View.GONE);
        } else {
            termItemsLinearLayout.getChildAt(0).findViewById(R.id.activity_booking_process_term_line_view).setVisibility(View.GONE);
            optionSectionLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充 required 布局
     */
    private void inflaterRequiredTermLayout(AldanoTermBean.BookingConfirmTermsBean item) {
        String termText = item.getContext();
        if (TextUtils.isEmpty(termText)) {
            termText = "";
        }

        LinearLayout termItemsLinearLayout = termsSectionLinearLayout.findViewById(R.id.activity_booking_process_terms_items_linearlayout);
        if (isNeedTermsDisplay(item.getLogin_show())) {
            View view = bookingProcessActivity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_booking_process_term, null);
            view.setTag(item);
            view.setOnClickListener(bookingProcessActivity);

            ImageView termCheckboxImageView = view.findViewById(R.id.activity_booking_process_term_checkbox_imageview);
            if (item.isChecked()) {
                termCheckboxImageView.setImageResource(R.drawable.booking_process_checkbox_checked);
            }

            AldanoWebView termWebView = view.findViewById(R.id.activity_booking_process_term_webview);
            termWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            termWebView.loadData(termText, "text/html; charset=utf-8", "UTF-8");

            termItemsLinearLayout.addView(view);
        }

        if (termItemsLinearLayout.getChildCount() == 0) {
            termsSectionLinearLayout.setVisibility(View.GONE);
        } else {
            termItemsLinearLayout.getChildAt(0).findViewById(R.id.activity_booking_process_term_line_view).setVisibility(View.GONE);
            termsSectionLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充条款布局
     */
    public void inflaterTermsLayout(List<AldanoTermBean.BookingConfirmTermsBean> bookingConfirmTerms) {
        if (bookingConfirmTerms != null && bookingConfirmTerms.size() > 0) {
            LinearLayout termItemsLinearLayout = optionSectionLinearLayout.findViewById(R.id.activity_booking_process_option_items_linearlayout);
            termItemsLinearLayout.removeAllViews();
            termItemsLinearLayout = termsSectionLinearLayout.findViewById(R.id.activity_booking_process_terms_items_linearlayout);
            termItemsLinearLayout.removeAllViews();

            for (AldanoTermBean.BookingConfirmTermsBean item : bookingConfirmTerms) {
                if (item.isRequired()) {
                    inflaterRequiredTermLayout(item);
                } else {
                    inflaterOptionTermLayout(item);
                }
            }
        }
    }

    /**
     * 设置 Title 布局状态
     */
    public void setTitleButtonStyle(Button selectedButton) {
        if (selectedButton == null) {
            if (titleButtonArray.length > 0 && titleButtonArray[0] != null) {
                int[] location = new int[2];
                titleButtonArray[0].getLocationOnScreen(location);
                // location[1] is the first button's on-screen y. For example, with a screen height
                // of 1920, y=600 gives 1320 and y=-200 gives 1720.
                int y = location[1] > 0 ? ViewUtils.getScreenHeight(context) - location[1] : ViewUtils.getScreenHeight(context) + location[1];
                outermostScrollView.scrollTo(0, y);
            }

            // Every array entry is dereferenced here.
            for (Button button : titleButtonArray) {
                button.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                button.setBackgroundResource(R.drawable.activity_booking_process_logout_title_hint_bg);
            }
        } else {
            selectedButton.setTextColor(ContextCompat.getColor(context, R.color.aldanoYellow));
            selectedButton.setBackgroundColor(ContextCompat.getColor(context, R.color.aldanoBlack));
            for (Button button : titleButtonArray) {
                if (button != selectedButton) {
                    button.setTextColor(ContextCompat.getColor(context, R.color.aldanoLightGrey));
                    button.setBackgroundColor(ContextCompat.getColor(context, R.color.aldanoDarkerWhite));
                }
            }
        }
    }

    /**
     * 检查未登陆时的 Diner Details
     */
    public boolean checkNoLoginDinerDetails() {
        if (selectedTitleButton == null) {
            setTitleButtonStyle(null);
            ToastUtils.showToast(R.string.booking_process_fill_all_fields, 1);
            return false;
        } else {
            if (TextUtils.isEmpty(firstNameEditText.getText().toString())) {
                ToastUtils.showToast(R.string.booking_process_fill_all_fields, 1);
                firstNameEditText.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
                ToastUtils.showToast(R.string.booking_process_fill_all_fields, 1);
                lastNameEditText.requestFocus();
                return false;
            }

            String area_code = areaCodeEditText.getText().toString();
            if (TextUtils.isEmpty(area_code)) {
                ToastUtils.showToast(R.string.booking_process_error_area_code, 1);
                // A missing area code opens the phone code picker instead of moving focus, since
                // the field is a TextView.
                bookingProcessActivity.showPhoneCodeDialog(areaCodeEditText);
                return false;
            }

            String phone_number = phoneNumberEditText.getText().toString();
            if (TextUtils.isEmpty(phone_number)) {
                ToastUtils.showToast(R.string.phone_number_format_error, 1);
                phoneNumberEditText.requestFocus();
                return false;
            } else {
                // The area code is passed exactly as shown, including the leading "+".
                if (!AldanoUtils.verifyMobileNumber(area_code, phone_number)) {
                    ToastUtils.showToast(R.string.phone_number_format_error, 1);
                    phoneNumberEditText.requestFocus();
                    return false;
                }
            }


            String email = emailEditText.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showToast(R.string.booking_process_fill_all_fields, 1);
                emailEditText.requestFocus();
                return false;
            } else if (!AldanoUtils.isEmail(email)) {
                ToastUtils.showToast(R.string.booking_process_error_email, 1);
                emailEditText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Recommended time slots and the voucher discount banner, with bold time text and regular date
     * text.
     */
    private void initRecommendTiemLayout() {
        recommendTimeLayout = findViewById(R.id.activity_booking_process_recommended_time_layout);

        recommendTime1Layout = findViewById(R.id.activity_booking_process_recommended_time_layout1);
        recommendTime1Layout.setOnClickListener(bookingProcessActivity);
        recommendTime1TextView = findViewById(R.id.activity_booking_process_recommended_time1);
        AldanoUtils.applyFont(context, recommendTime1TextView, R.font.opensans_bold);
        recommendDate1TextView = findViewById(R.id.activity_booking_process_recommended_date1);

        recommendTime2Layout = findViewById(R.id.activity_booking_process_recommended_time_layout2);
        recommendTime2Layout.setOnClickListener(bookingProcessActivity);
        recommendTime2TextView = findViewById(R.id.activity_booking_process_recommended_time2);
        AldanoUtils.applyFont(context, recommendTime2TextView, R.font.opensans_bold);
        recommendDate2TextView = findViewById(R.id.activity_booking_process_recommended_date2);

        recommendTime3Layout = findViewById(R.id.activity_booking_process_recommended_time_layout3);
        recommendTime3Layout.setOnClickListener(bookingProcessActivity);
        recommendTime3TextView = findViewById(R.id.activity_booking_process_recommended_time3);
        AldanoUtils.applyFont(context, recommendTime3TextView, R.font.opensans_bold);
        recommendDate3TextView = findViewById(R.id.activity_booking_process_recommended_date3);

        AldanoUtils.applyFont(context, R.font.opensans_regular,recommendDate3TextView, recommendDate2TextView, recommendDate1TextView);

        voucherDiscountAvailableLinearLayout = findViewById(R.id.activity_booking_process_voucher_discount_available_root_layout);
        voucherDiscountAvailableContentTextView = findViewById(R.id.activity_booking_process_voucher_discount_available_content_textView);
        AldanoUtils.applyFont(context, voucherDiscountAvailableContentTextView, R.font.opensans_semibold);
    }

    private void initConfirmLayout() {
        confirmLinearLayout = findViewById(R.id.activity_booking_process_confirm_linearlayout);
        confirmLinearLayout.setOnClickListener(bookingProcessActivity);

        TextView confirmTextView = findViewById(R.id.activity_booking_process_confirm_textview);
        AldanoUtils.applyFont(context, confirmTextView, R.font.opensans_semibold);

        confirmContinuePurchaseTextView = findViewById(R.id.activity_booking_process_continue_purchase_textview);
        AldanoUtils.applyFont(context, confirmContinuePurchaseTextView, R.font.opensans_regular);
    }

    /**
     * 展示折扣信息
     */
    public void showTimePromptBanner(String voucherDiscountText, String discountContentText, int status) {
        groupDateVoucherDiscountTextView.setText(voucherDiscountText);
        voucherDiscountAvailableContentTextView.setText(discountContentText);

        if (TextUtils.isEmpty(discountContentText)) {
            voucherDiscountAvailableLinearLayout.setVisibility(View.GONE);
        } else {
            voucherDiscountAvailableLinearLayout.setVisibility(View.VISIBLE);
        }

        // For example, ("", "", 3) stores 0, while ("10%", "", 3) stores 3.
        if (TextUtils.isEmpty(voucherDiscountText) && TextUtils.isEmpty(discountContentText)) {
            timePromptTextStatus = 0;
        } else {
            timePromptTextStatus = status;
        }
    }

    /**
     * 填充 Promo Code 信息
     */
    public void setPromoCodeBanner(String promoCodeTextViewText, String promoCodeDefaultText, int promoCodeVerifyMessageTextViewStatus) {
        if (bookingProcessActivity.isFromEditBooking() && TextUtils.isEmpty(promoCodeTextViewText) && TextUtils.isEmpty(promoCodeDefaultText)) {
            promoCodeTitleLayout.setVisibility(View.GONE);
            promoCodeDriver1.setVisibility(View.GONE);
            promoCodeEditLayout.setVisibility(View.GONE);
            promoCodeDriver2.setVisibility(View.GONE);
            promoCodeVerifyMessageTextView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(promoCodeTextViewText)) {
                promoCodeTextView.setText(promoCodeTextViewText);
            } else {
                promoCodeTextView.setText(promoCodeDefaultText);
            }

            if (promoCodeVerifyMessageTextViewStatus == 1) {
                promoCodeVerifyMessageTextView.setVisibility(View.VISIBLE);
                promoCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));

                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // between the states.
                promoCodeErrorImageView.setVisibility(View.INVISIBLE);
                promoCodeVerifyMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlue));
                promoCodeVerifyMessageTextView.setText(context.getString(R.string.booking_process_promo_code_valid));
                promoCodeVerifyMessageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_blue, 0, 0, 0);
            } else if (promoCodeVerifyMessageTextViewStatus == -1) {
                promoCodeVerifyMessageTextView.setVisibility(View.VISIBLE);
                promoCodeErrorImageView.setVisibility(View.VISIBLE);
                promoCodeVerifyMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoErrorRed));
                promoCodeVerifyMessageTextView.setText(context.getString(R.string.booking_process_promo_code_not_valid));
                promoCodeVerifyMessageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_red, 0, 0, 0);

                promoCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoErrorRed));
            } else {
                promoCodeVerifyMessageTextView.setVisibility(View.GONE);
                promoCodeErrorImageView.setVisibility(View.INVISIBLE);
                promoCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
            }
        }
    }

    /**
     * Cancels any pending dismissal first, so each call restarts the 3-second timer. For example,
     * calls at 0s and 2s hide the banner at 5s.
     */
    public void showTopToast(String message) {
        topToast_title_tv.removeCallbacks(toastRunnable);
        topToast_ll.setVisibility(View.VISIBLE);
        topToast_title_tv.setText(message);

        //3秒后消失
        topToast_title_tv.postDelayed(toastRunnable, 3000);
    }

    /**
     * 检查客户端登陆后的信息是否完整
     */
    public String checkLoginDinerDetails(AldanoDinerDetailsResponseBean.DinerDetails dinerDetails) {
        if (dinerDetails != null) {
            // Runs first. While the fill form is visible, it also marks every bad field and
            // scrolls to the block, and any error there returns the generic message before the
            // bean's own fields are checked.
            if (checkBookerAllFillViewStatus()) {
                return context.getString(R.string.booking_process_diner_details_not_complete);
            } else if (TextUtils.isEmpty(dinerDetails.getTitle())) {
                return context.getString(R.string.booking_process_diner_details_enter_salutation);
            } else if (TextUtils.isEmpty(dinerDetails.getForename())) {
                return context.getString(R.string.booking_process_diner_details_enter_name);
            } else if (TextUtils.isEmpty(dinerDetails.getSurname())) {
                return context.getString(R.string.booking_process_diner_details_enter_name);
            } else {
                // A missing country code gives the generic message, while an empty or invalid
                // mobile number gives the phone format message.
                String phone_ccode = dinerDetails.getPhone_ccode();
                if (TextUtils.isEmpty(phone_ccode)) {
                    return context.getString(R.string.booking_process_diner_details_not_complete);
                } else {
                    String phone_number = dinerDetails.getMobile();
                    if (TextUtils.isEmpty(phone_number)) {
                        return context.getString(R.string.phone_number_format_error);
                    } else {
                        if (!AldanoUtils.verifyMobileNumber(phone_ccode, phone_number)) {
                            return context.getString(R.string.phone_number_format_error);
                        }
                    }
                }

                String email = dinerDetails.getEmail();
                if (TextUtils.isEmpty(email)) {
                    return context.getString(R.string.booking_process_diner_details_enter_email);
                } else if (!AldanoUtils.isEmail(email)) {
                    return context.getString(R.string.booking_process_diner_details_enter_valid_email);
                } else {
                    return "";
                }
            }
        } else {
            return context.getString(R.string.booking_process_diner_details_not_complete);
        }
    }

    /**
     * 填充 Booker/Diner 信息
     */
    public void setBookerInfo(AldanoDinerDetailsResponseBean.DinerDetails dinerDetails, BookOtherDinerInfoBean bookOtherDinerInfo) {
        // Becomes false only when an other-diner bean is present, which switches the button to its
        // remove state.
        boolean isBookForOther = true;
        boolean isDinerInfoAllComplete = dinerDetails != null
                && !TextUtils.isEmpty(dinerDetails.getTitle())
                && !TextUtils.isEmpty(dinerDetails.getForename())
                && !TextUtils.isEmpty(dinerDetails.getSurname())
                && !TextUtils.isEmpty(dinerDetails.getPhone_ccode())
                && !TextUtils.isEmpty(dinerDetails.getMobile())
                && !TextUtils.isEmpty(dinerDetails.getEmail());
        if (isDinerInfoAllComplete) {
            bookerDetailsFillLinearLayout.setVisibility(View.GONE);

            // With no other diner, the booker summary appears alone under the diner-details title,
            // without the divider.
            if (bookOtherDinerInfo == null) {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionTitleLineView.setVisibility(View.GONE);
                bookerDetailInfoRelativeLayout.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.GONE);
                dinerDetailsRelativeLayout.setVisibility(View.GONE);

                bookerSectionTitleTextView.setText(context.getString(R.string.activity_booking_diner_detail_section_title));
                bookerDetailInfoFullNameTextView.setText(dinerDetails.getFullName(context));
                bookerDetailInfoFullMobileNumberTextView.setText(dinerDetails.getFullPhoneNumber());
                bookerDetailInfoFullEmailTextView.setText(dinerDetails.getEmail());
            } else {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionTitleLineView.setVisibility(View.VISIBLE);
                bookerDetailInfoRelativeLayout.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.VISIBLE);
                dinerDetailsRelativeLayout.setVisibility(View.VISIBLE);

                bookerSectionTitleTextView.setText(context.getString(R.string.booking_confirm_booker_title));
                bookerDetailInfoFullNameTextView.setText(dinerDetails.getFullName(context));
                bookerDetailInfoFullMobileNumberTextView.setText(dinerDetails.getFullPhoneNumber());
                bookerDetailInfoFullEmailTextView.setText(dinerDetails.getEmail());

                dinerDetailsFullNameTextView.setText(bookOtherDinerInfo.getFullName(context));
                String fullPhoneNumber = bookOtherDinerInfo.getFullPhoneNumber();
                // The diner's phone and email rows are hidden when empty, so a diner given with
                // only a name shows just the name.
                if (TextUtils.isEmpty(fullPhoneNumber)) {
                    dinerDetailsFullMobileNumberTextView.setVisibility(View.GONE);
                } else {
                    dinerDetailsFullMobileNumberTextView.setVisibility(View.VISIBLE);
                    dinerDetailsFullMobileNumberTextView.setText(fullPhoneNumber);
                }
                String email = bookOtherDinerInfo.getFullEmail();
                if (TextUtils.isEmpty(email)) {
                    dinerDetailsFullEmailTextView.setVisibility(View.GONE);
                } else {
                    dinerDetailsFullEmailTextView.setVisibility(View.VISIBLE);
                    dinerDetailsFullEmailTextView.setText(email);
                }
            }
        } else {
            bookerDetailInfoRelativeLayout.setVisibility(View.GONE);
            bookerDetailsFillLinearLayout.setVisibility(View.VISIBLE);

            if (bookOtherDinerInfo == null) {
                bookerSectionTitleTextView.setVisibility(View.GONE);
                bookerSectionTitleLineView.setVisibility(View.GONE);
                dinerSectionTitleTextView.setVisibility(View.VISIBLE);
                dinerDetailsRelativeLayout.setVisibility(View.GONE);
            } else {
                bookerSectionTitleTextView.setVisibility(View.VISIBLE);
                bookerSectionTitleLineView.setVisibility(View.VISIBLE);
                dinerSectionTitleTextView.setVisibility(View.GONE);
                dinerDetailsRelativeLayout.setVisibility(View.VISIBLE);

                dinerDetailsFullNameTextView.setText(bookOtherDinerInfo.getFullName(context));
                String fullPhoneNumber = bookOtherDinerInfo.getFullPhoneNumber();
                if (TextUtils.isEmpty(fullPhoneNumber)) {
                    dinerDetailsFullMobileNumberTextView.setVisibility(View.GONE);
                } else {
                    dinerDetailsFullMobileNumberTextView.setVisibility(View.VISIBLE);
                    dinerDetailsFullMobileNumberTextView.setText(fullPhoneNumber);
                }
                String email = bookOtherDinerInfo.getFullEmail();
                if (TextUtils.isEmpty(email)) {
                    dinerDetailsFullEmailTextView.setVisibility(View.GONE);
                } else {
                    dinerDetailsFullEmailTextView.setVisibility(View.VISIBLE);
                    dinerDetailsFullEmailTextView.setText(email);
                }
            }

            // Fills the form only when a bean is present. The setText calls trigger the field
            // watchers, which copy these values into the activity's booker details.
            if (dinerDetails != null) {
                String title_index = dinerDetails.getTitleIndex();
                // When the stored index is not an integer, it is derived from the title text.
                if (!AldanoUtils.isInt(title_index)) {
                    title_index = AldanoUserModel.getUserTitleIndex(dinerDetails.getTitle());
                }
                for (int position = 0; position < bookerTitleRadioGroup.getChildCount(); position++) {
                    RadioButton radioButton = (RadioButton) bookerTitleRadioGroup.getChildAt(position);
                    // Matches by position. For example, title_index "1" checks the second button.
                    if (!TextUtils.isEmpty(title_index) && TextUtils.equals(String.valueOf(position), title_index)) {
                        radioButton.setChecked(true);
                        setDinerTitleRadioGroupStatus(false);

                        // For the first button, the index and title are written here directly.
                        // Other positions get the same writes through onCheckedChanged when
                        // setChecked changes the group's selection.
                        if (position == 0) {
                            bookingProcessActivity.getBookerDetails().setTitleIndex(String.valueOf(getCheckedTitleIndex(radioButton.getId())));
                            bookingProcessActivity.getBookerDetails()
                                    .setTitle(AldanoUserModel.getIndexForEnglishTitle(String.valueOf(getCheckedTitleIndex(radioButton.getId()))));
                        }
                        break;
                    }
                }

                bookerDetailsFirstNameEditText.setText(dinerDetails.getForename());
                bookerDetailsLastNameEditText.setText(dinerDetails.getSurname());

                String phone_ccode = dinerDetails.getPhone_ccode();
                if (!TextUtils.isEmpty(phone_ccode)) {
                    // Adds the "+" for display. For example, "44" is shown as "+44", and the area
                    // code watcher strips it back to "44" because the form is visible at this
                    // point.
                    if (!phone_ccode.startsWith("+")) {
                        phone_ccode = "+" + phone_ccode;
                    }
                    bookerDetailAreaCodeTextView.setText(phone_ccode);
                }

                bookerDetailsMobileNumberEditText.setText(dinerDetails.getMobile());
                bookerDetailsEmailEditText.setText(dinerDetails.getEmail());
            }
        }

        if (bookOtherDinerInfo != null) {
            isBookForOther = false;
        }
        setBookOtherViewStatus(isBookForOther);
    }

    /**
     * 初始化 “给其他人登记” 按钮的状态
     */
    private void setBookOtherViewStatus(boolean isBookForOther) {
        if (isBookForOther) {
            bookForOtherAndRemoveOtherTextView.setText(context.getString(R.string.activity_booking_book_for_others));
            bookForOtherAndRemoveOtherTextView.setTextColor(context.getResources().getColor(R.color.aldanoWhite));
            bookForOtherAndRemoveOtherTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_blue_8r_press_selector));
        } else {
            bookForOtherAndRemoveOtherTextView.setText(context.getString(R.string.booking_process_logined_remove));
            bookForOtherAndRemoveOtherTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
            bookForOtherAndRemoveOtherTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_white_8r_press_selector));
        }
    }

    /**
     * 设置 Title RadioGroup 各项的激活（错误提示）状态
     */
    private void setDinerTitleRadioGroupStatus(boolean isEnable) {
        if (bookerTitleRadioGroup.getChildAt(0).isActivated() ^ isEnable) {
            for (int index = 0; index < bookerTitleRadioGroup.getChildCount(); index++) {
                bookerTitleRadioGroup.getChildAt(index).setActivated(isEnable);
            }
        }
    }

    /**
     * 获得 RadioGroup 选中的 index
     *
     * @see #onCheckedChanged(RadioGroup, int)
     */
    private int getCheckedTitleIndex(int checkedId) {
        for (int i = 0; i < bookerTitleRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) bookerTitleRadioGroup.getChildAt(i);
            if (checkedId == radioButton.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 验证 Booker 填写的信息，并展示错误项的 Hint
     *
     * @return true 表示错误， false 表示正确
     */
    private boolean checkBookerAllFillViewStatus() {
        boolean checkErrorStatus = false;
        if (bookerDetailsFillLinearLayout.getVisibility() == View.VISIBLE) {
            if (bookerTitleRadioGroup.getCheckedRadioButtonId() == -1) {
                setDinerTitleRadioGroupStatus(true);
                checkErrorStatus = true;
            }
            if (TextUtils.isEmpty(bookerDetailsFirstNameEditText.getText())) {
                bookerDetailsFirstNameEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
                bookerDetailFirstNameAttentionImageView.setVisibility(View.VISIBLE);
                checkErrorStatus = true;
            }
            if (TextUtils.isEmpty(bookerDetailsLastNameEditText.getText())) {
                bookerDetailsLastNameEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
                bookerDetailLastNameAttentionImageView.setVisibility(View.VISIBLE);
                checkErrorStatus = true;
            }
            if (TextUtils.isEmpty(bookerDetailAreaCodeTextView.getText())) {
                bookerDetailAreaCodeTextView.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
                checkErrorStatus = true;
            }

            if (TextUtils.isEmpty(bookerDetailsMobileNumberEditText.getText())) {
                bookerDetailsMobileNumberEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
                bookerDetailPhoneNumberAttentionImageView.setVisibility(View.VISIBLE);
                checkErrorStatus = true;
            } else {
                // The displayed area code, with its "+", is passed as is.
                if (!AldanoUtils.verifyMobileNumber(bookerDetailAreaCodeTextView.getText().toString(), bookerDetailsMobileNumberEditText.getText().toString())) {
                    // An invalid value turns the text red, while an empty field turns only the
                    // hint red.
                    bookerDetailsMobileNumberEditText.setTextColor(context.getResources().getColor(R.color.aldanoRed));
                    bookerDetailPhoneNumberAttentionImageView.setVisibility(View.VISIBLE);
                    checkErrorStatus = true;
                }
            }

            if (TextUtils.isEmpty(bookerDetailsEmailEditText.getText())) {
                bookerDetailsEmailEditText.setHintTextColor(context.getResources().getColor(R.color.aldanoRed));
                bookerDetailEmailAttentionImageView.setVisibility(View.VISIBLE);
                checkErrorStatus = true;
            } else if (!AldanoUtils.isEmail(bookerDetailsEmailEditText.getText().toString())) {
                bookerDetailsEmailEditText.setTextColor(context.getResources().getColor(R.color.aldanoRed));
                bookerDetailEmailAttentionImageView.setVisibility(View.VISIBLE);
                checkErrorStatus = true;
            }

            if (checkErrorStatus) {
                scrollToLoginDinerInfo();
            }
        }

        return checkErrorStatus;
    }

    /**
     * Scrolls to the logged-in block's top offset within its parent.
     */
    private void scrollToLoginDinerInfo() {
        outermostScrollView.scrollTo(0, loginDinerDetailsLinearLayout.getTop());
    }

    /**
     * 填充单独的条款布局
     */
    public void setAgreementLayout(AldanoTermBean.BookingConfirmTermsBean bookingConfirmTermsBean) {
        if (bookingConfirmTermsBean == null) {
            return;
        }
        if (isNeedTermsDisplay(bookingConfirmTermsBean.getLogin_show())) {
            agreementSectionLinearLayout.setVisibility(View.VISIBLE);
            agreementSectionLinearLayout.setTag(bookingConfirmTermsBean);
            String termText = bookingConfirmTermsBean.getContext();
            if (TextUtils.isEmpty(termText)) {
                termText = "";
            }
            AldanoWebView termWebView = agreementSectionLinearLayout.findViewById(R.id.activity_booking_process_agreement_content_webview);
            termWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            termWebView.loadData(termText, "text/html; charset=utf-8", "UTF-8");
        } else {
            agreementSectionLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否需要显示条款 term 或 agreement
     */
    public boolean isNeedTermsDisplay(String login_show) {
        if (TextUtils.equals("1", login_show)) {
            return AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).isLogin();
        } else if (TextUtils.equals("2", login_show)) {
            return !AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).isLogin();
        }
        return true;
    }
}
