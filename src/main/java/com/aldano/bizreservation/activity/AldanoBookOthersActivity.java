/*
 * Screen for entering the details of another diner on a booking: title, first and last name,
 * relationship and, behind a switch, country code, phone and email. onCreate binds the views, then
 * fills them from a BookOtherDinerInfoBean passed in the intent under "book_other_diner_info_key".
 * The relationship is picked on a separate routed screen opened with request code 1127 and read
 * back in onActivityResult. On done, validateInput marks empty fields in red, validateContacts
 * checks formats when the switch is on, and buildDinerInfo creates a new bean. That bean is
 * returned under the same key with result code 1128 before the screen finishes.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;

import app.booking.UserProfileManager;

import com.aldano.bizreservation.bean.BookOtherDinerInfoBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAPIEntryResponseBean;
import com.aldano.router.facade.annotation.RouteNode;


import java.util.List;
import java.util.Map;

import router.Router;

import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoBookOthersActivity", desc = "编辑用餐者信息界面")
public class AldanoBookOthersActivity extends AldanoBaseActivity implements Switch.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Switch that shows or hides contractLayout, which holds the country code, phone and email
     * fields.
     */
    public Switch contractSwitch;
    public LinearLayout contractLayout;
    /**
     * Mirrors the switch through onCheckedChanged(CompoundButton); it decides whether contact
     * fields are validated and copied into the result.
     */
    public boolean contractChecked = false;

    public RadioGroup titleRadioGroup;

    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText emailEdit;

    /**
     * Display name and key of the chosen relationship; the name is shown in relationshipView and
     * the key is returned as relationshipServer. Both come from the relationship screen's result
     * or from the passed-in bean.
     */
    public String relationshipName;
    public String relationshipServer;
    public TextView relationshipView;

    public TextView countryCodeView;
    public EditText phoneEdit;

    /**
     * Relationship entries, each a map read by its "key" and "value" entries; filled only by
     * loadRelationshipValue.
     */
    public List<Map<String, String>> dinerRelationships;

    public BookOtherDinerInfoBean dinerInfo;
    /**
     * Set once validateInput finds no title; from then on each title change clears the activated
     * highlight on the title buttons.
     */
    public boolean titleUnselected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizreservation_activity_book_other_layout);

        // Views must be bound before fillForm, which writes into them.
        initToolbar();
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the form empty and dinerInfo null.
            dinerInfo = (BookOtherDinerInfoBean) intent.getSerializableExtra("book_other_diner_info_key");
            if (dinerInfo != null) {
                fillForm();
            }
        }
    }

    public final void initToolbar() {
        ImageView back = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        TextView action = findViewById(R.id.app_bar_simple_menu_textview);

        back.setOnClickListener(this);
        title.setText(R.string.activity_book_other_title);
        // INVISIBLE hides the menu text but keeps its space in the toolbar layout.
        action.setVisibility(View.INVISIBLE);
    }

    public final void initViews() {
        // Taps on the background reach onClick, which hides the keyboard.
        findViewById(R.id.activity_book_other_root_layout).setOnClickListener(this);

        relationshipView = (TextView) findViewById(R.id.activity_book_others_relationship_title);
        countryCodeView = findViewById(R.id.activity_book_other_country_code);
        TextView doneBtn = (TextView) findViewById(R.id.activity_book_other_done_btn);
        firstNameEdit = (EditText) findViewById(R.id.activity_book_other_first_name_edit_text);
        lastNameEdit = (EditText) findViewById(R.id.activity_book_other_last_name_edit_text);
        phoneEdit = (EditText) findViewById(R.id.activity_book_other_phone_num);
        emailEdit = (EditText) findViewById(R.id.activity_book_other_email);

        doneBtn.setOnClickListener(this);
        relationshipView.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);

        // Editing clears the error colour on the phone field
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEdit.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same reset for the email field, undoing the red text set by validateInput or
        // validateContacts on a badly formed address.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailEdit.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contractSwitch = (Switch) findViewById(R.id.activity_book_other_switch_button);
        contractSwitch.setOnCheckedChangeListener(this);

        contractLayout = (LinearLayout) findViewById(R.id.activity_book_other_contract_layout);

        // Each RadioButton's position in this group is the title index stored in the bean, so
        // every child is cast to RadioButton and looked up by position.
        titleRadioGroup = (RadioGroup) findViewById(R.id.booking_logined_booker_title_radiogroup);
        titleRadioGroup.setOnCheckedChangeListener(this);
    }

    public final void fillForm() {
        if (dinerInfo == null) {
            return;
        }

        fillTitle();
        firstNameEdit.setText(dinerInfo.getFirstName());
        lastNameEdit.setText(dinerInfo.getLastName());
        fillRelationship();

        // Any one stored contact value turns the switch on; setChecked then runs onCheckedChanged,
        // which shows contractLayout and sets contractChecked.
        if (!TextUtils.isEmpty(dinerInfo.getCountryCode())
                || !TextUtils.isEmpty(dinerInfo.getMobilePhoneStr())
                || !TextUtils.isEmpty(dinerInfo.getEmailStr())) {

            contractSwitch.setChecked(true);

            // The code is shown with a leading plus: "65" becomes "+65", while "+65" is kept as
            // is; buildDinerInfo strips the plus again.
            if (!TextUtils.isEmpty(dinerInfo.getCountryCode())) {
                if (dinerInfo.getCountryCode().contains("+")) {
                    countryCodeView.setText(dinerInfo.getCountryCode());
                } else {
                    countryCodeView.setText(String.format("+%s", dinerInfo.getCountryCode()));
                }
            }

            if (!TextUtils.isEmpty(dinerInfo.getMobilePhoneStr())) {
                phoneEdit.setText(dinerInfo.getMobilePhoneStr());
            }

            if (!TextUtils.isEmpty(dinerInfo.getEmailStr())) {
                emailEdit.setText(dinerInfo.getEmailStr());
            }
        }
    }

    /**
     * Prefers the stored title index, a child position in titleRadioGroup; otherwise it maps the
     * title text to a code through UserProfileManager and uses that code as the position. Nothing
     * is checked when both are empty or no code is found. Only called from fillForm after
     * dinerInfo was found non-null.
     */
    public final void fillTitle() {
        if (!TextUtils.isEmpty(dinerInfo.getTitleIndex())) {
            ((RadioButton) titleRadioGroup.getChildAt(NumberUtils.parseInt(dinerInfo.getTitleIndex()))).setChecked(true);
        } else if (!TextUtils.isEmpty(dinerInfo.getTitle())) {
            String code = UserProfileManager.getTitleCode(dinerInfo.getTitle());
            if (!TextUtils.isEmpty(code)) {
                ((RadioButton) titleRadioGroup.getChildAt(NumberUtils.parseInt(code))).setChecked(true);
            }
        }
    }

    /**
     * With a stored name, it is shown and both name and key are kept. With only the key, the name
     * is looked up in the cached API data; relationshipName stays unset then, so onClick passes
     * only the key to the relationship screen.
     */
    public final void fillRelationship() {
        if (!TextUtils.isEmpty(dinerInfo.getRelationship())) {
            relationshipView.setText(dinerInfo.getRelationship());
            relationshipName = dinerInfo.getRelationship();
            relationshipServer = dinerInfo.getRelationshipServer();
        } else if (!TextUtils.isEmpty(dinerInfo.getRelationshipServer())) {

            relationshipServer = dinerInfo.getRelationshipServer();
            String name = loadRelationshipValue();
            if (!TextUtils.isEmpty(name)) {
                relationshipView.setText(name);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1127 matches the request code passed to Router in onClick; resultCode is not checked, so
        // any returned intent with data updates the relationship.
        if (requestCode == 1127 && data != null) {
            relationshipName = data.getStringExtra("relationshipName");
            relationshipServer = data.getStringExtra("relationshipServer");
            relationshipView.setText(relationshipName);
        }
    }

    /**
     * Runs for the contact switch, including when fillForm calls setChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        contractChecked = isChecked;
        if (isChecked) {
            contractLayout.setVisibility(View.VISIBLE);
        } else {
            contractLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A title change removes the highlight only after validation has found no title.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (titleUnselected) {
            setTitleActivated(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_book_other_done_btn) {
            submit();
        } else if (view.getId() == R.id.activity_book_others_relationship_title) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(relationshipName)) {
                bundle.putString("relationshipName", relationshipName);
            }

            if (!TextUtils.isEmpty(relationshipServer)) {
                bundle.putString("relationshipServer", relationshipServer);
            }

            // Current name and key go along only when non-empty; the answer comes back through
            // onActivityResult under request code 1127.
            Router.getInstance().openUri(currentActivity, "DDComp://bizreservation/AldanoRelationshipActivity", bundle, Integer.valueOf(1127));
        } else if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (view.getId() == R.id.activity_book_other_country_code) {
            showPhoneCcodeDialog(countryCodeView);
        } else if (view.getId() == R.id.activity_book_other_root_layout) {
            AppUtils.hideKeyboard(this, null);
        }
    }

    /**
     * Both branches return the same kind of result. With the switch on, validateContacts must also
     * pass. While any check fails, nothing is returned and the screen stays open.
     */
    public final void submit() {
        boolean validInput = validateInput();

        if (validInput) {
            if (!contractChecked) {
                BookOtherDinerInfoBean dinerInfo = buildDinerInfo();
                Intent intent = new Intent();
                intent.putExtra("book_other_diner_info_key", dinerInfo);

                setResult(1128, intent);
                finish();
            } else {
                // Contact details are checked again with a toast on failure
                Boolean validContacts = validateContacts();
                if (validContacts) {
                    BookOtherDinerInfoBean dinerInfo = buildDinerInfo();
                    Intent intent = new Intent();
                    intent.putExtra("book_other_diner_info_key", dinerInfo);

                    setResult(1128, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Checks every field rather than stopping at the first, so all empty fields turn red at once.
     * Empty fields get a red hint and make the result false, and a missing title activates all
     * title buttons. With the switch on, a badly formed phone or email only turns its text red
     * here and leaves the result unchanged; validateContacts decides on formats.
     */
    public final boolean validateInput() {
        boolean result = true;

        // getCheckedRadioButtonId gives -1 when nothing is checked, so findViewById returns null.
        RadioButton radioButton = (RadioButton) findViewById(titleRadioGroup.getCheckedRadioButtonId());
        if (radioButton == null) {
            titleUnselected = true;
            setTitleActivated(true);
            result = false;
        }

        if (TextUtils.isEmpty(firstNameEdit.getText().toString().trim())) {
            firstNameEdit.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            result = false;
        }

        if (TextUtils.isEmpty(lastNameEdit.getText().toString().trim())) {
            lastNameEdit.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            result = false;
        }

        // relationshipView holds the chosen name as text, so an unpicked relationship reads as
        // empty.
        if (TextUtils.isEmpty(relationshipView.getText().toString().trim())) {
            relationshipView.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
            result = false;
        }

        if (contractChecked) {
            String countryCode = countryCodeView.getText().toString().trim();
            if (TextUtils.isEmpty(countryCode)) {
                countryCodeView.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                result = false;
            }

            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                result = false;
            } else {
                if (!AppUtils.isValidNumberPair(countryCode, phone)) {
                    phoneEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));
                }
            }

            if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                emailEdit.setHintTextColor(getResources().getColor(R.color.aldanoErrorRed));
                result = false;
            } else {
                if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                    emailEdit.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
                }
            }
        }

        return result;
    }

    /**
     * Expects relationshipServer to be non-null; fillRelationship calls it only after finding that
     * key non-empty. Parses the cached "api_Restaurants_Api_entry" response, keeps its
     * diner_relationship list and returns the "value" whose "key" equals relationshipServer
     * ignoring case, e.g. key "friend" matches "FRIEND". Returns "" when the cache is empty, the
     * list is missing or no key matches.
     */
    public final String loadRelationshipValue() {
        String jsonString = getApiResponseCache().getResponse("api_Restaurants_Api_entry");
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }

        AldanoAPIEntryResponseBean apiEntryBean = JsonUtils.fromJson(jsonString, AldanoAPIEntryResponseBean.class);
        if (apiEntryBean != null) {
            if ((apiEntryBean.getDATA() != null) && (apiEntryBean.getDATA().getDiner_relationship() != null)) {
                // If parsing yields no list, any list already in the field is kept.
                dinerRelationships = apiEntryBean.getDATA().getDiner_relationship();
            }
        }

        if (dinerRelationships == null || dinerRelationships.isEmpty()) {
            return "";
        }

        for (int i = 0; i < dinerRelationships.size(); i++) {
            Map<String, String> diner = dinerRelationships.get(i);
            if (relationshipServer.equalsIgnoreCase(diner.get("key"))) {
                return diner.get("value");
            }
        }

        return "";
    }

    /**
     * Expects a checked title, which validateInput ensures before submit calls this; otherwise
     * radioButton is null here. The title index is the checked button's child position, e.g. the
     * second button gives "1", which fillTitle reads back.
     */
    public final BookOtherDinerInfoBean buildDinerInfo() {
        BookOtherDinerInfoBean dinerInfo = new BookOtherDinerInfoBean();
        RadioButton radioButton = (RadioButton) findViewById(titleRadioGroup.getCheckedRadioButtonId());
        dinerInfo.setTitle(radioButton.getText().toString());

        for (int i = 0; i < titleRadioGroup.getChildCount(); i++) {
            radioButton = (RadioButton) titleRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                dinerInfo.setTitleIndex(NumberUtils.valueToString(i));
                break;
            }
        }

        dinerInfo.setFirstName(firstNameEdit.getText().toString());
        dinerInfo.setLastName(lastNameEdit.getText().toString());
        dinerInfo.setRelationship(relationshipView.getText().toString());
        dinerInfo.setRelationshipServer(relationshipServer);

        // Contact values are copied only with the switch on. The country code is stored without
        // its plus, "+65" becoming "65", and is set only when the shown text contains one.
        if (contractChecked) {
            if (countryCodeView.getText().toString().contains("+")) {
                dinerInfo.setCountryCode(countryCodeView.getText().toString().replace("+", ""));
            }
            dinerInfo.setMobilePhoneStr(phoneEdit.getText().toString());
            dinerInfo.setEmailStr(emailEdit.getText().toString());
        }

        return dinerInfo;
    }


    /**
     * Runs only after validateInput passed with the switch on, so code, phone and email are
     * non-empty by then. The phone check comes first and returns on failure, so only one toast
     * shows at a time. Failed fields stay red until edited, when the text watchers reset them.
     */
    public final Boolean validateContacts() {
        String countryCode = countryCodeView.getText().toString();
        String phoneNum = phoneEdit.getText().toString();

        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNum)) {
            if (!AppUtils.isValidNumberPair(countryCode, phoneNum)) {
                ToastUtils.showToast(getContext().getString(R.string.phone_number_format_error), Toast.LENGTH_LONG);
                phoneEdit.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
                return false;
            }
        }

        if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
            ToastUtils.showToast(getContext().getString(R.string.booking_process_error_email), Toast.LENGTH_LONG);
            emailEdit.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
            return false;
        }

        return true;
    }

    /**
     * Activated state on every title button flags a missing title; false clears it.
     */
    public final void setTitleActivated(Boolean activated) {
        for (int i = 0; i < titleRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) titleRadioGroup.getChildAt(i);
            radioButton.setActivated(activated);
        }
    }

}
