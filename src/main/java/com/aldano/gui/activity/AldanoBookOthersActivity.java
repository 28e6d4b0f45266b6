/*
 * Collects the details of a person a booking is made for: a title chosen from a radio group, first
 * and last name, a relationship picked in a separate activity, and, only while a switch is on, a
 * country code, mobile number and email. onCreate builds the views and, when the launching intent
 * carries a BookOtherDinerInfoBean under "book_other_diner_info_key", fills them from it. The done
 * button validates the form, marks problem fields in red, and on success returns a new bean under
 * the same key with result code 1128 and closes. The relationship label and its server value go to
 * and from the relationship picker through request code 1127.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.gui.R;
import com.aldano.gui.bean.BookOtherDinerInfoBean;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class AldanoBookOthersActivity extends AldanoBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private TextView sectionTitle;
    private TextView countryCode;
    private TextView relationShipTitle;
    private TextView doneBtn;
    private LinearLayout contractLayout;

    private EditText firstName;
    private EditText lastName;
    private EditText mobileNum;
    private EditText email;
    private TextView contactDiner;

    private TextView noticeSection;

    private RadioGroup radioGroup;

    private Switch contactSwitch;
    /**
     * Display label of the chosen relationship and its companion value, exchanged with
     * AldanoRelationshipActivity as the extras "relationshipName" and "relationshipServer";
     * relationServer is copied into the returned bean and is also the lookup key for
     * getDinerRelationship.
     */
    String relationName;
    String relationServer;
    private BookOtherDinerInfoBean dinerInfoBean;

    /**
     * isContactDiner mirrors the contact switch and decides whether the contact fields are
     * validated and returned; isTitleRed becomes true once a submit finds no title selected, so
     * the next radio change clears the error style.
     */
    private Boolean isContactDiner = false;
    private Boolean isTitleRed = false;

    /**
     * initTitle and initView must run before initData, because initData writes into the views they
     * look up. With no intent or no bean the form simply stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_other_layout);
        initTitle();
        initView();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        dinerInfoBean = (BookOtherDinerInfoBean) intent.getSerializableExtra("book_other_diner_info_key");
        if (dinerInfoBean != null) {
            initData();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isContactDiner = isChecked;
        if (isChecked) {
            contractLayout.setVisibility(View.VISIBLE);
        } else {
            contractLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (isTitleRed) {
            switchTitleStyle(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty background hides the soft keyboard.
            case R.id.activity_book_other_root_layout:{
                AldanoUtils.hideSoftInputKeyboard(AldanoBookOthersActivity.this, null);
                break;
            }
            case R.id.app_bar_simple_navigation_imageview:{
                finish();
                break;
            }
            case R.id.activity_book_other_done_btn:{
                checkAndSubmitData();
                break;
            }
            case R.id.activity_book_others_relationship_title:{
                // Each current relationship value is passed only when non-empty; the picker's
                // reply arrives in onActivityResult under request code 1127.
                Intent intent = new Intent(AldanoBookOthersActivity.this, AldanoRelationshipActivity.class);
                if (!TextUtils.isEmpty(relationName)) {
                    intent.putExtra("relationshipName", relationName);
                }
                if (!TextUtils.isEmpty(relationServer)) {
                    intent.putExtra("relationshipServer", relationServer);
                }
                startActivityForResult(intent, 1127);
                break;
            }
            case R.id.activity_book_other_country_code:{
                showPhoneCodeDialog(countryCode);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply carrying data is accepted whatever its resultCode; a missing
        // "relationshipName" extra sets the label to null, which shows as empty and is then
        // reported as missing by checkDinerDetail.
        if (requestCode == 1127 && data != null) {
            relationName = data.getStringExtra("relationshipName");
            relationServer = data.getStringExtra("relationshipServer");
            relationShipTitle.setText(relationName);
        }
    }

    /**
     * Looks up the form views, applies fonts and attaches listeners. The switch and radio group
     * listeners are set here, before initData, so prefilling fires them as well.
     */
    private void initView() {
        findViewById(R.id.activity_book_other_root_layout).setOnClickListener(this);

        sectionTitle = (TextView) findViewById(R.id.activity_book_other_diner_detail);
        relationShipTitle = (TextView) findViewById(R.id.activity_book_others_relationship_title);
        contactDiner = (TextView) findViewById(R.id.activity_book_others_contact_diner_title);

        noticeSection = (TextView) findViewById(R.id.activity_book_other_notice);
        countryCode = (TextView) findViewById(R.id.activity_book_other_country_code);
        doneBtn = (TextView) findViewById(R.id.activity_book_other_done_btn);
        firstName = (EditText) findViewById(R.id.activity_book_other_first_name_edit_text);
        lastName = (EditText) findViewById(R.id.activity_book_other_last_name_edit_text);
        mobileNum = (EditText) findViewById(R.id.activity_book_other_phone_num);
        email = (EditText) findViewById(R.id.activity_book_other_email);

        AldanoUtils.applyFont(getAldanoBaseContext(), sectionTitle, R.font.opensans_bold);
        AldanoUtils.applyFont(getAldanoBaseContext(), doneBtn, R.font.montserrat_semibold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), R.font.opensans_semibold, firstName, lastName, mobileNum,
                email, countryCode, noticeSection, contactDiner, relationShipTitle);

        doneBtn.setOnClickListener(this);
        relationShipTitle.setOnClickListener(this);
        countryCode.setOnClickListener(this);
        // Any edit turns the number back to black, undoing the red text that validation sets for a
        // bad format; the email watcher below does the same for the address.
        mobileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mobileNum.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                email.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactSwitch = (Switch) findViewById(R.id.activity_book_other_switch_button);
        contactSwitch.setOnCheckedChangeListener(this);
        contractLayout = (LinearLayout) findViewById(R.id.activity_book_other_contract_layout);

        radioGroup = (RadioGroup) findViewById(R.id.booking_logined_booker_title_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Sets up the shared app bar: the back arrow is routed through onClick to finish(), the title
     * is left-aligned with a 36dp left padding, and the menu is made INVISIBLE, so it still takes
     * up its space.
     */
    private void initTitle() {
        ImageView backImage = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menu = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), title, R.font.opensans_semibold);

        backImage.setOnClickListener(this);

        backImage.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        title.setText(R.string.activity_book_other_title);
        title.setGravity(Gravity.LEFT);
        int left = ViewUtils.dp2Px(getAldanoBaseContext(), 36.0F);
        title.setPadding(left, 0, 0, 0);
        menu.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        if (dinerInfoBean == null) {
            return;
        }
        // A stored titleIndex takes priority over the title text; it is the child position written
        // by getDinerInfo and must be a numeric string within the radio group's child range, since
        // it is parsed and used directly with getChildAt.
        if (!TextUtils.isEmpty(dinerInfoBean.getTitleIndex())) {
            ((RadioButton) radioGroup.getChildAt(Integer.parseInt(dinerInfoBean.getTitleIndex()))).setChecked(true);
        } else if (!TextUtils.isEmpty(dinerInfoBean.getTitle())) {
            // Without an index, the title text is mapped to a position by
            // AldanoUserModel.getUserTitleIndex; if that gives nothing, no title is selected.
            String titleIndex = AldanoUserModel.getUserTitleIndex(dinerInfoBean.getTitle());
            if (!TextUtils.isEmpty(titleIndex)) {
                ((RadioButton) radioGroup.getChildAt(Integer.parseInt(titleIndex))).setChecked(true);
            }
        }

        if (!TextUtils.isEmpty(dinerInfoBean.getFirstName())) {
            firstName.setText(dinerInfoBean.getFirstName());
        }
        if (!TextUtils.isEmpty(dinerInfoBean.getLastName())) {
            lastName.setText(dinerInfoBean.getLastName());
        }
        // A stored label is shown as is. Otherwise the label is looked up from the server value
        // through the cached relationship list, and in that branch only relationServer is stored,
        // not relationName.
        if (!TextUtils.isEmpty(dinerInfoBean.getRelationship())) {
            relationShipTitle.setText(dinerInfoBean.getRelationship());
            relationName = dinerInfoBean.getRelationship();
            relationServer = dinerInfoBean.getRelationshipServer();
        } else if (!TextUtils.isEmpty(dinerInfoBean.getRelationshipServer())) {
            relationServer = dinerInfoBean.getRelationshipServer();
            String dinerRelationship = getDinerRelationship();
            if (!TextUtils.isEmpty(dinerRelationship)) {
                relationShipTitle.setText(dinerRelationship);
            }
        }
        // Any single non-empty contact value turns the switch on, which also reveals the contact
        // layout through onCheckedChanged.
        if (!TextUtils.isEmpty(dinerInfoBean.getCountryCode())
                || !TextUtils.isEmpty(dinerInfoBean.getMobilePhoneStr())
                || !TextUtils.isEmpty(dinerInfoBean.getEmailStr())) {
            contactSwitch.setChecked(true);
            if (!TextUtils.isEmpty(dinerInfoBean.getCountryCode())) {
                // The code is shown with a leading "+": "65" becomes "+65" and "+65" stays as it
                // is; getDinerInfo strips the "+" again.
                if (dinerInfoBean.getCountryCode().contains("+")) {
                    countryCode.setText(dinerInfoBean.getCountryCode());
                } else {
                    countryCode.setText("+" + dinerInfoBean.getCountryCode());
                }
            }
            if (!TextUtils.isEmpty(dinerInfoBean.getMobilePhoneStr())) {
                mobileNum.setText(dinerInfoBean.getMobilePhoneStr());
            }
            if (!TextUtils.isEmpty(dinerInfoBean.getEmailStr())) {
                email.setText(dinerInfoBean.getEmailStr());
            }
        }
    }

    private void checkAndSubmitData() {
        // checkDinerDetail always runs first, so every empty field is highlighted at once.
        // verifyEmailAndPhone runs only when that passed and contact is on, so at most one format
        // toast is shown.
        Boolean checkDiner = checkDinerDetail();
        Boolean isAllTrue = checkDiner;
        if (checkDiner && isContactDiner) {
            isAllTrue = verifyEmailAndPhone();
        }
        if (isAllTrue) {
            BookOtherDinerInfoBean dinerInfo = getDinerInfo();
            if (dinerInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("book_other_diner_info_key", dinerInfo);
                setResult(1128, intent);
                finish();
            }
        }
    }

    /**
     * Every check runs instead of stopping at the first failure. Empty required fields get a red
     * hint and make the result false. A phone number or email that is present but badly formatted
     * only gets red text here and does not fail; verifyEmailAndPhone rejects it afterwards.
     */
    private Boolean checkDinerDetail() {
        Boolean isAllTrue = true;
        // When no button is checked, getCheckedRadioButtonId gives -1 and no view is found, which
        // counts as a missing title.
        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        if (radioButton == null) {
            isTitleRed = true;
            switchTitleStyle(true);
            isAllTrue = false;
        }
        if (TextUtils.isEmpty(firstName.getText().toString())) {
            firstName.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            isAllTrue = false;
        }
        if (TextUtils.isEmpty(lastName.getText().toString())) {
            lastName.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            isAllTrue = false;
        }
        if (TextUtils.isEmpty(relationShipTitle.getText().toString())) {
            relationShipTitle.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            isAllTrue = false;
        }
        if (isContactDiner) {
            String code = countryCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                countryCode.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                isAllTrue = false;
            }
            String num = mobileNum.getText().toString();
            if (TextUtils.isEmpty(num)) {
                mobileNum.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                isAllTrue = false;
            } else if (!AldanoUtils.verifyMobileNumber(code, num)) {
                mobileNum.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
            }
            if (TextUtils.isEmpty(email.getText().toString())) {
                email.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                isAllTrue = false;
            } else if (!AldanoUtils.isEmail(email.getText().toString())) {
                email.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
            }
        }
        return isAllTrue;
    }

    /**
     * The phone number is checked only when both code and number are non-empty, and the email
     * always. The first failure shows a toast, turns its text red and returns false, so a bad
     * phone and a bad email together produce only the phone toast.
     */
    private Boolean verifyEmailAndPhone() {
        String code = countryCode.getText().toString();
        String mobileNum = this.mobileNum.getText().toString();
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mobileNum)) {
            if (!AldanoUtils.verifyMobileNumber(code, mobileNum)) {
                String phoneError = getAldanoBaseContext().getString(R.string.phone_number_format_error);
                ToastUtils.showToast(phoneError, Toast.LENGTH_LONG);
                this.mobileNum.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
                return false;
            }
        }
        if (!AldanoUtils.isEmail(email.getText().toString())) {
            String emailError = getAldanoBaseContext().getString(R.string.booking_process_error_email);
            ToastUtils.showToast(emailError, Toast.LENGTH_LONG);
            email.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
            return false;
        }
        return true;
    }

    /**
     * Builds a new bean from the current views rather than changing the one received. It relies on
     * checkDinerDetail having ensured that a title button is checked, since radioButton is used
     * without a null check.
     */
    private BookOtherDinerInfoBean getDinerInfo() {
        BookOtherDinerInfoBean dinerInfoBean = new BookOtherDinerInfoBean();
        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        String title = radioButton.getText().toString();
        dinerInfoBean.setTitle(title);
        // Stores the checked child's position as a string, for example "2" for the third button,
        // which initData later uses to restore the selection.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (rb.isChecked()) {
                dinerInfoBean.setTitleIndex(String.valueOf(i));
                break;
            }
        }
        dinerInfoBean.setFirstName(firstName.getText().toString());
        dinerInfoBean.setLastName(lastName.getText().toString());
        dinerInfoBean.setRelationship(relationShipTitle.getText().toString());
        dinerInfoBean.setRelationshipServer(relationServer);
        // Contact values are stored only while the switch is on. The country code is saved without
        // its "+", for example "+65" becomes "65", and it is left unset when the text contains no
        // "+".
        if (isContactDiner) {
            if (countryCode.getText().toString().contains("+")) {
                dinerInfoBean.setCountryCode(countryCode.getText().toString().replace("+", ""));
            }
            dinerInfoBean.setMobilePhoneStr(mobileNum.getText().toString());
            dinerInfoBean.setEmailStr(email.getText().toString());
        }
        return dinerInfoBean;
    }

    /**
     * Sets or clears the activated state on every radio child. checkDinerDetail uses this to flag
     * a missing title, and the radio listener clears it.
     */
    private void switchTitleStyle(Boolean isActivate) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            rb.setActivated(isActivate);
        }
    }

    /**
     * Maps relationServer to its display label using the cached list of maps with "key" and
     * "value" entries, comparing without regard to case. It returns "" when the cache is null or
     * empty or when nothing matches. It is only called after relationServer was checked to be
     * non-empty, so the equalsIgnoreCase receiver is not null.
     */
    private String getDinerRelationship() {
        List<Map<String, String>> relationShips = getAldanoCache().getRelationShipList();

        if (relationShips == null || relationShips.isEmpty()) {
            return "";
        }
        for (int i = 0; i < relationShips.size(); i++) {
            Map<String, String> map = relationShips.get(i);
            String key = map.get("key");
            if (relationServer.equalsIgnoreCase(key)) {
                return map.get("value");
            }
        }
        return "";
    }
}
