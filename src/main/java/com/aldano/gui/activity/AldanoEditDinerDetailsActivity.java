/*
 * A screen for adding or editing one diner's title, first and last name, phone area code, phone
 * number and email. onCreate reads the launching intent: a DinerDetails bean switches it to edit
 * mode and fills the fields from the bean; without one it is in add mode, and it fills from the
 * login cache only when the passed diner count is zero. Text watchers on each field toggle clear
 * and attention icons and hide the one shared error line. The Done menu item runs allFieldValid,
 * which stops at the first bad field, then writes the fields into the bean and returns it. Network
 * callbacks for two request tags read a status code and either finish with a result or show the
 * server's message.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoDinerDetailsResponseBean;
import com.aldano.gui.bean.response.AldanoOpenAPIBaseResponseBean;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Acts as the click listener for title buttons, clear icons and the area code, as the focus
 * listener for the text fields, and as the HTTP listener, so one instance handles all of these
 * callbacks.
 */
public class AldanoEditDinerDetailsActivity extends AldanoBaseActivity implements View.OnClickListener,
    AldanoHTTPRequestListener, View.OnFocusChangeListener {

    /**
     * Holds the five title buttons in layout order; a button's position here is the title index
     * that onClick selects and that Done stores in the bean.
     */
    private Button[] titleButtons;
    private ImageView firstNameClearImageView;
    private EditText firstNameEditText;
    private ImageView firstNameAttentionImageView;
    private ImageView lastNameClearImageView;
    private EditText lastNameEditText;
    private ImageView lastNameAttentionImageView;
    /**
     * Declared as a TextView even though it holds the area code; it shows the code with a leading
     * "+" and opens the phone code dialog when tapped.
     */
    private TextView areaCodeEditText;
    private ImageView phoneNumberClearImageView;
    private EditText phoneNumberEditText;
    private ImageView phoneNumberAttentionImageView;
    private ImageView emailClearImageView;
    private EditText emailEditText;
    private ImageView emailAttentionImageView;
    /**
     * One error line shared by every field: validation failures and server messages show it, and
     * any text watcher hides it as soon as its field gets text.
     */
    private TextView errorMessageTextView;

    /**
     * Index into titleButtons; 0 unless a button is tapped or edit mode parses an index from the
     * bean.
     */
    private int selectedTitleButtonIndex = 0;

    /**
     * Null means add mode and non-null means edit mode; it is also the object Done fills and
     * returns, created there when still null.
     */
    private AldanoDinerDetailsResponseBean.DinerDetails dinerDetails;
    /**
     * Taken from the "diner_details_size" extra, 0 when absent; add mode fills from the login
     * cache only when it is 0.
     */
    private int dinerDetailsSize;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(AldanoEditDinerDetailsActivity.this, getResources()
            .getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_edit_diner_details);

        // Only an extra that is a DinerDetails selects edit mode; a null intent, a missing extra
        // or another type all give the add title.
        Intent intent = getIntent();
        if (intent != null) {
            this.dinerDetailsSize = intent.getIntExtra("diner_details_size", 0);

            Serializable dinerDetailsBean = intent.getSerializableExtra("diner_details_bean");
            if (dinerDetailsBean != null &&
                dinerDetailsBean instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                this.dinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) dinerDetailsBean;
                setTitle(R.string.activity_edit_diner_details_title);
            } else {
                setTitle(R.string.activity_add_new_diner_title);
            }
        } else {
            setTitle(R.string.activity_add_new_diner_title);
        }

        // Array order fixes the title index: button1 is index 0 and button5 is index 4, matching
        // the ids handled in onClick.
        titleButtons = new Button[]{(Button) findViewById
            (R.id.activity_edit_diner_details_title_button1), (Button) findViewById(R.id
            .activity_edit_diner_details_title_button2), (Button) findViewById(R.id
                .activity_edit_diner_details_title_button3), (Button) findViewById(R.id
                    .activity_edit_diner_details_title_button4), (Button) findViewById(R.id
                        .activity_edit_diner_details_title_button5),};

        String[] buttonTextArray = getAldanoBaseContext().getResources().getStringArray(R.array
            .register_title);
        // Fonts, click listeners and labels are applied only when the register_title array has
        // exactly five entries, one per button; otherwise none of the buttons gets a click
        // listener here.
        if (buttonTextArray.length == titleButtons.length) {
            for (int i = 0; i < buttonTextArray.length; i++) {
                String buttonText = buttonTextArray[i];
                Button titleButton = titleButtons[i];

                AldanoUtils.applyFont(getAldanoBaseContext(), titleButton, R.font.opensans_regular);
                titleButton.setOnClickListener(this);
                // An empty entry in the string array keeps the button's layout text instead of
                // blanking it.
                if (!TextUtils.isEmpty(buttonText)) {
                    titleButton.setText(buttonText);
                }
            }
        }

        this.firstNameEditText = (EditText) findViewById(R.id
            .activity_edit_diner_details_first_name_edittext);
        this.firstNameEditText.setOnFocusChangeListener(this);
        // The watcher uses the clear and attention icons assigned a few lines below; that is fine
        // because callbacks fire only on later text changes, and the prefill at the end of
        // onCreate runs after every view field is set.
        this.firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                // With text present the clear icon shows and the attention mark and shared error
                // are hidden; emptying the field only hides the clear icon, so any error stays
                // visible.
                if (!TextUtils.isEmpty(s)) {
                    firstNameClearImageView.setVisibility(View.VISIBLE);

                    if (firstNameAttentionImageView.getVisibility() == View.VISIBLE) {
                        firstNameAttentionImageView.setVisibility(View.GONE);
                    }

                    if (errorMessageTextView.getVisibility() == View.VISIBLE) {
                        errorMessageTextView.setVisibility(View.GONE);
                    }
                } else {
                    firstNameClearImageView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        AldanoUtils.applyFont(getAldanoBaseContext(), firstNameEditText, R.font
            .opensans_semibold);
        this.firstNameClearImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_first_name_clear_imagebutton);
        // Tapping the icon sets the text to "" in onClick, which makes the watcher hide the icon
        // again.
        this.firstNameClearImageView.setOnClickListener(this);
        this.firstNameAttentionImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_first_name_attention_imageview);

        this.lastNameEditText = (EditText) findViewById(R.id
            .activity_edit_diner_details_last_name_edittext);
        this.lastNameEditText.setOnFocusChangeListener(this);
        // Behaves like the first-name watcher but acts on the last-name icons; the error line it
        // hides is the same shared view.
        this.lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                if (!TextUtils.isEmpty(s)) {
                    lastNameClearImageView.setVisibility(View.VISIBLE);

                    if (lastNameAttentionImageView.getVisibility() == View.VISIBLE) {
                        lastNameAttentionImageView.setVisibility(View.GONE);
                    }

                    if (errorMessageTextView.getVisibility() == View.VISIBLE) {
                        errorMessageTextView.setVisibility(View.GONE);
                    }
                } else {
                    lastNameClearImageView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        AldanoUtils.applyFont(getAldanoBaseContext(), lastNameEditText, R.font
            .opensans_semibold);
        this.lastNameClearImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_last_name_clear_imagebutton);
        this.lastNameClearImageView.setOnClickListener(this);
        this.lastNameAttentionImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_last_name_attention_imageview);

        this.areaCodeEditText = (TextView) findViewById(R.id
            .activity_edit_diner_details_area_code_edittext);
        // The city default is used only in add mode; for example a cached city code "65" shows as
        // "+65". Edit mode and the login prefill below may set this text instead.
        if (this.dinerDetails == null) {
            String defaultAreaCodeText = getAldanoCityCache().getCityAreaCode();
            if (!TextUtils.isEmpty(defaultAreaCodeText)) {
                String showAreaCodeText = "+" + defaultAreaCodeText;

                areaCodeEditText.setText(showAreaCodeText);
            }
        }
        areaCodeEditText.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), areaCodeEditText, R.font.opensans_semibold);

        this.phoneNumberEditText = (EditText) findViewById(R.id
            .activity_edit_diner_details_phone_number_edittext);
        this.phoneNumberEditText.setOnFocusChangeListener(this);
        // Same show and hide rules as the name watchers, applied to the phone number icons.
        this.phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                if (!TextUtils.isEmpty(s)) {
                    phoneNumberClearImageView.setVisibility(View.VISIBLE);

                    if (phoneNumberAttentionImageView.getVisibility() == View.VISIBLE) {
                        phoneNumberAttentionImageView.setVisibility(View.GONE);
                    }

                    if (errorMessageTextView.getVisibility() == View.VISIBLE) {
                        errorMessageTextView.setVisibility(View.GONE);
                    }
                } else {
                    phoneNumberClearImageView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        AldanoUtils.applyFont(getAldanoBaseContext(), phoneNumberEditText, R.font
            .opensans_semibold);
        this.phoneNumberClearImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_phone_number_clear_imagebutton);
        this.phoneNumberClearImageView.setOnClickListener(this);
        this.phoneNumberAttentionImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_phone_number_attention_imageview);

        this.emailEditText = (EditText) findViewById(R.id
            .activity_edit_diner_details_email_edittext);
        this.emailEditText.setOnFocusChangeListener(this);
        // Same show and hide rules, applied to the email icons.
        this.emailEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                if (!TextUtils.isEmpty(s)) {
                    emailClearImageView.setVisibility(View.VISIBLE);

                    if (emailAttentionImageView.getVisibility() == View.VISIBLE) {
                        emailAttentionImageView.setVisibility(View.GONE);
                    }

                    if (errorMessageTextView.getVisibility() == View.VISIBLE) {
                        errorMessageTextView.setVisibility(View.GONE);
                    }
                } else {
                    emailClearImageView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        AldanoUtils.applyFont(getAldanoBaseContext(), emailEditText, R.font
            .opensans_semibold);
        this.emailClearImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_email_clear_imagebutton);
        this.emailClearImageView.setOnClickListener(this);
        this.emailAttentionImageView = (ImageView) findViewById(R.id
            .activity_edit_diner_details_email_attention_imageview);

        this.errorMessageTextView = (TextView) findViewById(R.id
            .activity_edit_diner_details_error_message_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), errorMessageTextView, R.font.opensans_regular);

        // Edit mode prefills from the passed bean. titleIndex is preferred. When it is empty, the
        // index is derived from the title text through AldanoUserModel.getUserTitleIndex.
        if (this.dinerDetails != null) {
            String titleIndex = this.dinerDetails.getTitleIndex();
            if (TextUtils.isEmpty(titleIndex)) {
                String title = this.dinerDetails.getTitle();

                // A title that cannot be parsed is only logged, so the index stays at its default
                // 0 and no button gets the selected style here.
                try {
                    this.selectedTitleButtonIndex = Integer.valueOf(AldanoUserModel
                        .getUserTitleIndex(title));

                    setDinerTitleButtonStyle();
                } catch (NumberFormatException ne) {
                    LogUtils.exception(ne);
                }
            } else {
                try {
                    // For example titleIndex "2" gives index 2, and the third button gets the
                    // selected colours.
                    this.selectedTitleButtonIndex = Integer.valueOf(titleIndex);

                    setDinerTitleButtonStyle();
                } catch (NumberFormatException ne) {
                    LogUtils.exception(ne);
                }
            }

            // A negative parsed index such as -1 is reset to 0 so Done can index titleButtons with
            // it.
            if (this.selectedTitleButtonIndex < 0) {
                this.selectedTitleButtonIndex = 0;
            }

            String foreName = this.dinerDetails.getForename();
            if (!TextUtils.isEmpty(foreName)) {
                this.firstNameEditText.setText(foreName);
            }

            String surName = this.dinerDetails.getSurname();
            if (!TextUtils.isEmpty(surName)) {
                this.lastNameEditText.setText(surName);
            }

            // A leading "+" is added only when missing: "44" shows as "+44" and "+44" stays the
            // same.
            String areaCode = dinerDetails.getPhone_ccode();
            if (!TextUtils.isEmpty(areaCode) && areaCode.length() > 0) {
                if (!areaCode.substring(0, 1).equalsIgnoreCase("+")) {
                    areaCode = "+" + areaCode;
                }
                this.areaCodeEditText.setText(areaCode);
            }

            String mobile = dinerDetails.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                this.phoneNumberEditText.setText(mobile);
            }

            String email = this.dinerDetails.getEmail();
            if (!TextUtils.isEmpty(email)) {
                this.emailEditText.setText(email);
            }
        } else {
            // Add mode fills from the login cache only when the caller passed a count of 0 and a
            // user is logged in; otherwise the fields start empty except for the city area code.
            if (this.dinerDetailsSize == 0) {
                if (getUserLoginCache().isLogin()) {
                    String foreName = getUserLoginCache().getForeName();
                    if (!TextUtils.isEmpty(foreName)) {
                        this.firstNameEditText.setText(foreName);
                    }

                    String surName = getUserLoginCache().getSurName();
                    if (!TextUtils.isEmpty(surName)) {
                        this.lastNameEditText.setText(surName);
                    }

                    String customAreaCode = getUserLoginCache().getCustomAreaCode();
                    if (!TextUtils.isEmpty(customAreaCode)) {
                        // A stored code of "0" is replaced by the city cache's getAreaCode value
                        // when that is non-empty; if the city value is empty, "0" is kept and
                        // shown as "+0".
                        if (customAreaCode.equalsIgnoreCase("0")) {
                            String cityDefaultAreaCode = getAldanoCityCache().getAreaCode();
                            if (!TextUtils.isEmpty(cityDefaultAreaCode)) {
                                customAreaCode = cityDefaultAreaCode;
                            }
                        }

                        if (customAreaCode.length() > 0) {
                            if (!customAreaCode.substring(0, 1).equalsIgnoreCase("+")) {
                                customAreaCode = "+" + customAreaCode;
                            }
                            this.areaCodeEditText.setText(customAreaCode);
                        }
                    }

                    String mobile = getUserLoginCache().getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        // A stored mobile of "0" is treated as no number: the field stays empty
                        // and gets focus so the user types one.
                        if (mobile.equalsIgnoreCase("0")) {
                            this.phoneNumberEditText.setText("");
                            this.phoneNumberEditText.requestFocus();
                        } else {
                            this.phoneNumberEditText.setText(mobile);
                        }
                    }

                    String email = getUserLoginCache().getEmail();
                    if (!TextUtils.isEmpty(email)) {
                        this.emailEditText.setText(email);
                    }
                }
            }
        }
    }

    /**
     * Supplies the menu that holds the Done item handled in onOptionsItemSelected.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_diner_details, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Done writes the fields into the bean only after allFieldValid passes; on failure that
        // method has already shown the error, and control falls through to the superclass.
        if (menuId == R.id.activity_edit_diner_details_done) {
            boolean valid = allFieldValid();
            if (valid) {
                // In add mode the bean is created here, so it is non-null from this point on.
                if (null == dinerDetails) {
                    dinerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();
                }
                // Both the button label and its index are saved; for example index 3 stores "3"
                // along with the fourth button's text.
                dinerDetails.setTitle(titleButtons[selectedTitleButtonIndex].getText().toString());
                dinerDetails.setTitleIndex(""+selectedTitleButtonIndex);
                dinerDetails.setForename(firstNameEditText.getText().toString());
                dinerDetails.setSurname(lastNameEditText.getText().toString());

                // One leading "+" is removed before saving: "+44" becomes "44", "44" stays "44",
                // and empty text gives "".
                String areaCodeText = this.areaCodeEditText.getText().toString();
                String areaCode = "";
                if (areaCodeText.length() > 0) {
                    if (areaCodeText.substring(0, 1).equalsIgnoreCase("+")) {
                        areaCode = areaCodeText.substring(1, areaCodeText.length());
                    } else {
                        areaCode = areaCodeText;
                    }
                }
                dinerDetails.setPhone_ccode(areaCode);
                dinerDetails.setMobile(phoneNumberEditText.getText().toString());
                dinerDetails.setEmail(emailEditText.getText().toString());

                Intent returnIntent = new Intent();
                returnIntent.putExtra("diner_details_bean", this.dinerDetails);
                // Returns the bean under the same "diner_details_bean" key used for the incoming
                // extra, with result code 114.
                setResult(114, returnIntent);
                finish();
                return true;
            }
        }

        // Reached for other menu items and when validation fails.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Title taps set a fixed index by button id and restyle all five buttons; clear icons empty
     * their field; the area code opens the phone code dialog.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_edit_diner_details_title_button1:
                selectedTitleButtonIndex = 0;
                setDinerTitleButtonStyle();
                break;
            case R.id.activity_edit_diner_details_title_button2:
                selectedTitleButtonIndex = 1;
                setDinerTitleButtonStyle();
                break;
            case R.id.activity_edit_diner_details_title_button3:
                selectedTitleButtonIndex = 2;
                setDinerTitleButtonStyle();
                break;
            case R.id.activity_edit_diner_details_title_button4:
                selectedTitleButtonIndex = 3;
                setDinerTitleButtonStyle();
                break;
            case R.id.activity_edit_diner_details_title_button5:
                selectedTitleButtonIndex = 4;
                setDinerTitleButtonStyle();
                break;
            case R.id.activity_edit_diner_details_first_name_clear_imagebutton:
                this.firstNameEditText.setText("");
                break;
            case R.id.activity_edit_diner_details_last_name_clear_imagebutton:
                this.lastNameEditText.setText("");
                break;
            case R.id.activity_edit_diner_details_area_code_edittext:
                showPhoneCodeDialog(areaCodeEditText);
                break;
            case R.id.activity_edit_diner_details_phone_number_clear_imagebutton:
                this.phoneNumberEditText.setText("");
                break;
            case R.id.activity_edit_diner_details_email_clear_imagebutton:
                this.emailEditText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Both tags are parsed the same way; status code "0" is success, after which Make finishes
     * with result 114 and Edit with result 115, each returning dinerDetails. An empty response, an
     * empty code or a null bean or status changes nothing on screen.
     */
    @Override public void onSuccess(String requestTag, String response) {
        switch (requestTag) {
            case "openapi_Dinercards_Make":
                if (!TextUtils.isEmpty(response)) {
                    // The response is parsed into a JsonObject first so that
                    // JsonUtils.replaceJsonObjectNullValue can adjust it before it is mapped to
                    // the response bean.
                    JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                    JsonUtils.replaceJsonObjectNullValue(jsonObject,
                        AldanoOpenAPIBaseResponseBean.class);
                    AldanoOpenAPIBaseResponseBean responseBean = JsonUtils.fromJson(jsonObject,
                        AldanoOpenAPIBaseResponseBean.class);

                    if (responseBean != null) {
                        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
                        if (status != null) {
                            String code = status.getCode();
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equalsIgnoreCase("0")) {
                                    showToast(getAldanoBaseContext().getString(R.string
                                        .activity_edit_diner_add_success),
                                        Toast.LENGTH_LONG);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("diner_details_bean", dinerDetails);
                                    setResult(114, returnIntent);
                                    finish();
                                } else {
                                    // A failing code with an empty message leaves the error line
                                    // as it was.
                                    String msg = status.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        errorMessageTextView.setText(msg);
                                        errorMessageTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Matches the Make branch except for the success text and the result code 115.
            case "openapi_Dinercards_Edit":
                if (!TextUtils.isEmpty(response)) {
                    JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                    JsonUtils.replaceJsonObjectNullValue(jsonObject,
                        AldanoOpenAPIBaseResponseBean.class);
                    AldanoOpenAPIBaseResponseBean responseBean = JsonUtils.fromJson(jsonObject,
                        AldanoOpenAPIBaseResponseBean.class);

                    if (responseBean != null) {
                        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
                        if (status != null) {
                            String code = status.getCode();
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equalsIgnoreCase("0")) {
                                    showToast(getAldanoBaseContext().getString(R.string.activity_edit_diner_edit_success),
                                        Toast.LENGTH_LONG);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("diner_details_bean", dinerDetails);
                                    setResult(115, returnIntent);
                                    finish();
                                } else {
                                    String msg = status.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        errorMessageTextView.setText(msg);
                                        errorMessageTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Runs for every tag, known or not, and also after finish() on success.
        dismissBaseDialog();
    }

    /**
     * The dialog is dismissed before the base class's failure handling runs.
     */
    @Override public void onFailure(String requestTag, VolleyError error) {
        dismissBaseDialog();

        handleRequestFailure(error);
    }

    /**
     * Gaining focus moves the cursor to the end of the text and losing focus moves it back to 0;
     * only views that are EditText instances are handled.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;

            if (hasFocus) {
                Editable textEditable = editText.getText();
                if (textEditable != null) {
                    String text = textEditable.toString();
                    editText.setSelection(text.length());
                }
            } else {
                editText.setSelection(0);
            }

            // On gaining or losing focus, empty area code text becomes "+" and text without the
            // prefix gets one, so "44" becomes "+44".
            if (v == areaCodeEditText) {
                Editable textEditable = editText.getText();
                if (textEditable != null) {
                    String text = textEditable.toString();

                    if (TextUtils.isEmpty(text)) {
                        text = "+";
                        editText.setText(text);
                    } else {
                        if (text.length() > 0) {
                            if (!text.substring(0, 1).equalsIgnoreCase("+")) {
                                text = "+" + text;
                                editText.setText(text);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Selected button gets yellow text on black and every other button light grey on darker white;
     * does nothing when titleButtons is null or empty.
     */
    private void setDinerTitleButtonStyle() {
        if (this.titleButtons != null && this.titleButtons.length > 0) {
            int selectedButtonIndex = this.selectedTitleButtonIndex;
            for (int i = 0; i < this.titleButtons.length; i++) {
                Button titleButton = this.titleButtons[i];
                if (i == selectedButtonIndex) {
                    titleButton.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R
                        .color.aldanoYellow));
                    titleButton.setBackgroundColor(ContextCompat.getColor(getAldanoBaseContext(), R
                        .color.aldanoBlack));
                } else {
                    titleButton.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color
                        .aldanoLightGrey));
                    titleButton.setBackgroundColor(ContextCompat.getColor(getAldanoBaseContext(), R
                        .color.aldanoDarkerWhite));
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns false: first name, last name, area
     * code, phone, then email. Each failure shows its message; name, phone and email failures also
     * show the field's attention icon and focus it.
     */
    private boolean allFieldValid() {
        String firstNameString = this.firstNameEditText.getText().toString();
        if (TextUtils.isEmpty(firstNameString)) {
            String firstNameBlankErrorMessage = getAldanoBaseContext().getString(R.string
                .booking_process_diner_details_enter_name);
            errorMessageTextView.setText(firstNameBlankErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            firstNameAttentionImageView.setVisibility(View.VISIBLE);
            firstNameEditText.requestFocus();
            return false;
        }

        String lastNameString = this.lastNameEditText.getText().toString();
        // The last name uses the same message string as the first name.
        if (TextUtils.isEmpty(lastNameString)) {
            String lastNameBlankErrorMessage = getAldanoBaseContext().getString(R.string
                .booking_process_diner_details_enter_name);
            errorMessageTextView.setText(lastNameBlankErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            lastNameAttentionImageView.setVisibility(View.VISIBLE);
            lastNameEditText.requestFocus();
            return false;
        }

        String areaCodeText = this.areaCodeEditText.getText().toString();
        // Area code failures show only the message, with no attention icon and no focus change.
        if (TextUtils.isEmpty(areaCodeText)) {
            String fillAllFieldsErrorMessage = getAldanoBaseContext().getString(R.string
                .booking_process_fill_all_fields);
            errorMessageTextView.setText(fillAllFieldsErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            return false;
        }

        // A bare "+", which onFocusChange leaves in an empty field, counts as no area code and
        // gets its own message.
        if (areaCodeText.equalsIgnoreCase("+")) {
            String areaCodeErrorMessage = getAldanoBaseContext().getString(R.string
                .booking_process_error_area_code);
            errorMessageTextView.setText(areaCodeErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            return false;
        }

        String phoneString = this.phoneNumberEditText.getText().toString();
        if (TextUtils.isEmpty(phoneString)) {
            String phoneEmptyErrorMessage = getAldanoBaseContext().getString(R.string
                .phone_number_format_error);
            errorMessageTextView.setText(phoneEmptyErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            phoneNumberAttentionImageView.setVisibility(View.VISIBLE);
            phoneNumberEditText.requestFocus();
            return false;
        } else {
            // The check gets the area code text with its "+", unlike the stripped value Done saves
            // to the bean.
            boolean phoneVerify = AldanoUtils.verifyMobileNumber(areaCodeText, phoneString);
            if (!phoneVerify) {
                String phoneVerifyErrorMessage = getAldanoBaseContext().getString(R.string
                    .phone_number_format_error);
                errorMessageTextView.setText(phoneVerifyErrorMessage);
                errorMessageTextView.setVisibility(View.VISIBLE);
                phoneNumberAttentionImageView.setVisibility(View.VISIBLE);
                phoneNumberEditText.requestFocus();
                return false;
            }
        }

        String emailString = this.emailEditText.getText().toString();
        if (TextUtils.isEmpty(emailString)) {
            String emailBlankErrorMessage = getAldanoBaseContext().getString(R.string
                .booking_process_diner_details_enter_email);
            errorMessageTextView.setText(emailBlankErrorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);
            emailAttentionImageView.setVisibility(View.VISIBLE);
            emailEditText.requestFocus();
            return false;
        } else {
            // A non-empty email must also pass AldanoUtils.isEmail, with a message different from
            // the one for an empty field.
            boolean emailVerify = AldanoUtils.isEmail(emailString);
            if (!emailVerify) {
                String emailVerifyErrorMessage = getAldanoBaseContext().getString(R.string
                    .booking_process_diner_details_enter_valid_email);
                errorMessageTextView.setText(emailVerifyErrorMessage);
                errorMessageTextView.setVisibility(View.VISIBLE);
                emailAttentionImageView.setVisibility(View.VISIBLE);
                emailEditText.requestFocus();
                return false;
            }
        }

        // Reached only when every field has passed its checks.
        return true;
    }
}
