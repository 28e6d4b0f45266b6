/*
 * Runs a form where a diner's title, first and last name, area code, phone number and email are
 * entered and handed back to the calling screen. onRegisterEvents fills the form from a
 * DinerDetails bean passed in the intent. When no bean is passed, the count extra is 0 and the
 * user is logged in, it fills the form from the cached user profile instead. Tapping the done menu
 * runs validateInputs, and on success submitDinerDetails copies the fields into the bean, drops
 * the leading "+" from the area code and returns the bean with result code 114. The text watchers
 * and the title radio group keep the clear icons, attention icons and shared error line in step
 * with the input, while selectedTitleIndex carries the chosen title between the radio listener,
 * the restore logic and submit. Network callbacks for the add and edit tags read a status code
 * and, on "0", also return the bean and finish.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.booking.UserProfileManager;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.dialog.PhoneCodeDialog;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;


import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * The activity is its own focus listener for the four EditTexts and its own checked-change
 * listener for the title group, so those callbacks below serve every one of those views.
 */
@RouteNode(path = "/AldanoEditDinerDetailsActivity", desc = "编辑下单者信息界面")
public class AldanoEditDinerDetailsActivity extends BaseActivity implements View.OnFocusChangeListener,
    RadioGroup.OnCheckedChangeListener {

  public TextView errorMessageView;
  /**
   * Taken from the "diner_details_bean" extra when it has the right type, otherwise null until
   * submitDinerDetails creates one; the same object is put into every result intent.
   */
  public AldanoDinerDetailsResponseBean.DinerDetails dinerDetails;
  /**
   * Read from the "diner_details_size" extra with default 0; its only use is gating the profile
   * prefill, which needs it to be 0.
   */
  public int dinerDetailsSize;
  public RadioGroup titleRadioGroup;
  public EditText firstNameEdit;
  public ImageView firstNameClearIcon;
  public ImageView firstNameAttentionIcon;
  public EditText lastNameEdit;
  public ImageView lastNameClearIcon;
  public ImageView lastNameAttentionIcon;
  public TextView areaCodeView;
  public EditText phoneNumberEdit;
  public ImageView phoneClearIcon;
  public ImageView phoneAttentionIcon;
  public EditText emailEdit;
  public ImageView emailClearIcon;
  public ImageView emailAttentionIcon;
  /**
   * Child position of the chosen title inside titleRadioGroup, not a view id; submit reads the
   * label of the button at this position, so it must stay within the group's child range.
   */
  public int selectedTitleIndex = 0;

  @Override
  public int getLayoutId() {
    return R.layout.bizreservation_activity_edit_diner_details;
  }

  @Override
  public void initView() {
    initTitleBar();
    titleRadioGroup = findViewById(R.id.booking_logined_booker_title_radiogroup);
    // The cast assumes the radio group's parent is a LinearLayout; 32dp is converted to pixels for
    // the current screen density.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRadioGroup.getLayoutParams();
    params.leftMargin = DisplayUtils.dpToPx(appContext, 32.0F);
    titleRadioGroup.setLayoutParams(params);
    titleRadioGroup.setOnCheckedChangeListener(this);

    firstNameEdit = findViewById(R.id.activity_edit_diner_details_first_name_edittext);
    firstNameEdit.setOnFocusChangeListener(this);
    firstNameClearIcon = findViewById(R.id.activity_edit_diner_details_first_name_clear_imagebutton);
    firstNameAttentionIcon = findViewById(R.id.activity_edit_diner_details_first_name_attention_imageview);
    lastNameEdit = findViewById(R.id.activity_edit_diner_details_last_name_edittext);
    lastNameEdit.setOnFocusChangeListener(this);
    lastNameClearIcon = findViewById(R.id.activity_edit_diner_details_last_name_clear_imagebutton);
    lastNameAttentionIcon = findViewById(R.id.activity_edit_diner_details_last_name_attention_imageview);
    areaCodeView = findViewById(R.id.activity_edit_diner_details_area_code_edittext);
    phoneNumberEdit = findViewById(R.id.activity_edit_diner_details_phone_number_edittext);
    phoneNumberEdit.setOnFocusChangeListener(this);
    phoneClearIcon = findViewById(R.id.activity_edit_diner_details_phone_number_clear_imagebutton);
    phoneAttentionIcon = findViewById(R.id.activity_edit_diner_details_phone_number_attention_imageview);
    emailEdit = findViewById(R.id.activity_edit_diner_details_email_edittext);
    emailEdit.setOnFocusChangeListener(this);
    emailClearIcon = findViewById(R.id.activity_edit_diner_details_email_clear_imagebutton);
    emailAttentionIcon = findViewById(R.id.activity_edit_diner_details_email_attention_imageview);
    errorMessageView = findViewById(R.id.activity_edit_diner_details_error_message_textview);

    // Clicks on these views, and on the app bar views bound in initTitleBar, reach onViewClicked
    // by id; the area code view opens a picker dialog rather than taking typed input.
    bindClickViews(firstNameClearIcon, lastNameClearIcon,
        areaCodeView, phoneClearIcon, emailClearIcon);
    // Watchers are attached only after every view above is found, because each callback touches
    // its icons and the shared error view.
    setupTextWatchers();
  }

  public final void setupTextWatchers() {
    watchFirstNameInput();
    watchLastNameInput();
    watchPhoneInput();
    watchEmailInput();
  }

  public final void initTitleBar() {
    ImageView backButton = findViewById(R.id.app_bar_simple_navigation_imageview);
    TextView titleView = findViewById(R.id.app_bar_simple_title_textview);
    TextView menuView = findViewById(R.id.app_bar_simple_menu_textview);
    bindClickViews(backButton, menuView);
    titleView.setText(getString(R.string.activity_edit_diner_details_title));
    // The menu text view serves as the done button; onViewClicked sends it to submitDinerDetails.
    menuView.setVisibility(View.VISIBLE);
    menuView.setText(getString(R.string.activity_edit_diner_details_done_menu));
  }

  @Override
  public void onRegisterEvents() {
    Intent intent = getIntent();
    if (null != intent) {
      dinerDetailsSize = intent.getIntExtra("diner_details_size", 0);
      Object object = intent.getSerializableExtra("diner_details_bean");
      // The instanceof test also skips a missing or differently typed extra, leaving dinerDetails
      // null.
      if (object instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
        dinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) object;
      }
    }
    // display diner details on UI
    if (null != dinerDetails) {
      // title
      restoreTitleSelection();
      // name
      fillNames(dinerDetails.getForename(), dinerDetails.getSurname());
      // phone number and email
      fillContactInfo(dinerDetails.getPhone_ccode(),
          dinerDetails.getMobile(), dinerDetails.getEmail());
    } else {
      // This path never restores a title, so selectedTitleIndex stays 0; when the count is
      // non-zero or no user is logged in, the form starts empty.
      if (dinerDetailsSize == 0 && getUserCache().isLoggedIn()) {
        fillNames(getUserCache().getForeName(), getUserCache().getSurName());
        fillContactInfo(getUserCache().getPhoneCode(), getUserCache().getMobile(),
            getUserCache().getEmail());
      }
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Guards the cast; any non-EditText view returns before the area code prefix check.
    if (!(v instanceof EditText)) {
      return;
    }
    EditText editText = (EditText) v;
    if (hasFocus) {
      // move cursor to end
      Editable text = editText.getText();
      if (null != text) {
        // On focus the cursor goes after the last character so typing extends the value; on blur
        // the selection returns to 0 so long values show from their start.
        editText.setSelection(text.toString().length());
      }
    } else {
      editText.setSelection(0);
    }
    // insert "+" character for country code
    checkAreaCodePrefix(v, editText);
  }

  @Override
  public void onSuccess(String tags, String response) {
    // Results arriving after the activity is no longer alive are dropped, and the progress dialog
    // is not dismissed on that path.
    if (!ActivityUtils.isActivityAlive(activity)) {
      return;
    }
    // The request tag picks the parser; unknown tags fall through and only dismiss the dialog.
    switch (tags) {
      case "openapi_Dinercards_Edit":
        handleEditResponse(response);
        break;
      case "openapi_Dinercards_Make":
        handleAddResponse(response);
        break;
      default:
        break;
    }
    dismissProgressDialog();
  }

  @Override
  public void onFailure(String tags, AldanoNetworkError error) {
    if (!ActivityUtils.isActivityAlive(activity)) {
      return;
    }
    dismissProgressDialog();
    // The dialog is dismissed before handleNetworkError runs, so any message it shows is not
    // covered by the spinner.
    handleNetworkError(error);
  }

  @Override
  public void onViewClicked(int id) {
    if (id == R.id.activity_edit_diner_details_first_name_clear_imagebutton) {
      // Setting empty text runs the field's watcher, which hides this clear icon again.
      firstNameEdit.setText("");
    } else if (id == R.id.activity_edit_diner_details_last_name_clear_imagebutton) {
      lastNameEdit.setText("");
    } else if (id == R.id.activity_edit_diner_details_phone_number_clear_imagebutton) {
      phoneNumberEdit.setText("");
    } else if (id == R.id.activity_edit_diner_details_email_clear_imagebutton) {
      emailEdit.setText("");
    } else if (id == R.id.activity_edit_diner_details_area_code_edittext) {
      // the area code editor
      PhoneCodeDialog dialog = new PhoneCodeDialog(this);
      // The picked code is written through setAreaCode unchanged; the "+" is only stripped later,
      // at submit time.
      dialog.setSelectListener(this::setAreaCode);
      dialog.show();
    } else if (id == R.id.app_bar_simple_navigation_imageview) {
      // The back arrow finishes without calling setResult, so no diner is handed back.
      finish();
    } else if (id == R.id.app_bar_simple_menu_textview) {
      submitDinerDetails();
    }
  }

  /**
   * Checks fields in a fixed order (first name, last name, area code, phone, email) and stops at
   * the first failure, so only one message shows at a time. Name, phone and email failures also
   * show that field's attention icon and move focus to it; area code failures show only the
   * message. Names, area code and phone are trimmed before testing, while email is tested as
   * typed.
   */
  public final boolean validateInputs() {
    if (TextUtils.isEmpty(firstNameEdit.getText().toString().trim())) {
      String errorMessage = activity.getString(R.string.booking_process_diner_details_enter_name);
      errorMessageView.setText(errorMessage);
      errorMessageView.setVisibility(View.VISIBLE);
      // show error icon
      firstNameAttentionIcon.setVisibility(View.VISIBLE);
      firstNameEdit.requestFocus();
      return false;
    }
    // The last name uses the same message as the first name; only the icon and focus differ.
    if (TextUtils.isEmpty(lastNameEdit.getText().toString().trim())) {
      String errorMessage = activity.getString(R.string.booking_process_diner_details_enter_name);
      errorMessageView.setText(errorMessage);
      errorMessageView.setVisibility(View.VISIBLE);
      // show error icon
      lastNameAttentionIcon.setVisibility(View.VISIBLE);
      lastNameEdit.requestFocus();
      return false;
    }
    // check phone number is valid
    String areaCode = areaCodeView.getText().toString().trim();
    if (TextUtils.isEmpty(areaCode)) {
      String errorMsg = getString(R.string.booking_process_fill_all_fields);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      return false;
    } else if (areaCode.equalsIgnoreCase("+")) {
      String errorMsg = getString(R.string.booking_process_error_area_code);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      return false;
    }
    String phoneNumber = phoneNumberEdit.getText().toString().trim();
    if (TextUtils.isEmpty(phoneNumber)) {
      String errorMsg = getString(R.string.phone_number_format_error);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      phoneAttentionIcon.setVisibility(View.VISIBLE);
      phoneNumberEdit.requestFocus();
      return false;
    }
    // The area code passed here is the displayed text, including its "+" when present.
    if (!AppUtils.isValidNumberPair(areaCode, phoneNumber)) {
      String errorMsg = getString(R.string.phone_number_format_error);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      phoneAttentionIcon.setVisibility(View.VISIBLE);
      phoneNumberEdit.requestFocus();
      return false;
    }
    // check email valid
    String email = emailEdit.getText().toString();
    if (TextUtils.isEmpty(email)) {
      String errorMsg = getString(R.string.booking_process_diner_details_enter_email);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      emailAttentionIcon.setVisibility(View.VISIBLE);
      emailEdit.requestFocus();
      return false;
    } else if (!AppUtils.isValidEmail(email)) {
      String errorMsg = getString(R.string.booking_process_diner_details_enter_valid_email);
      errorMessageView.setText(errorMsg);
      errorMessageView.setVisibility(View.VISIBLE);
      emailAttentionIcon.setVisibility(View.VISIBLE);
      emailEdit.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * make sure the area code starts with "+"
   *
   * @param v        View
   * @param editText EditText
   */
  public final void checkAreaCodePrefix(View v, EditText editText) {
    // Acts only for the area code view. Empty text becomes "+" so the user types after the sign,
    // and text without a leading "+" gets one, e.g. "44" becomes "+44", while "+44" is left alone
    // so no second sign is added.
    if (v == areaCodeView) {
      Editable editable = editText.getText();
      if (null != editable) {
        String ccode = editable.toString();
        if (TextUtils.isEmpty(ccode)) {
          editText.setText("+");
        } else {
          if (ccode.length() > 0) {
            String firstCharacter = ccode.substring(0, 1);
            if (!firstCharacter.equalsIgnoreCase("+")) {
              ccode = String.format("+%s", ccode);
              editText.setText(ccode);
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing when validation fails, leaving the error shown. On success the passed-in bean is
   * reused, or a new one is created, and is filled from the form before being returned.
   */
  public final void submitDinerDetails() {
    if (validateInputs()) {
      if (null == dinerDetails) {
        dinerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();
      }
      // copy the form into the diner details
      dinerDetails.setTitle(((RadioButton) titleRadioGroup.getChildAt(
          selectedTitleIndex)).getText().toString());
      // Both the button label and the index as a string are stored; restoreTitleSelection prefers
      // this index string when the bean is shown again.
      dinerDetails.setTitleIndex("" + selectedTitleIndex);
      dinerDetails.setForename(firstNameEdit.getText().toString());
      dinerDetails.setSurname(lastNameEdit.getText().toString());
      String ccode = areaCodeView.getText().toString();
      // The stored code carries no sign, e.g. "+44" is saved as "44"; fillContactInfo adds the "+"
      // again on display.
      if (ccode.length() > 0) {
        String firstCharacter = ccode.substring(0, 1);
        if (firstCharacter.equalsIgnoreCase("+")) {
          ccode = ccode.substring(1, ccode.length());
        }
      }
      dinerDetails.setPhone_ccode(ccode);
      // Phone and email are stored untrimmed, unlike the trimmed values validateInputs tested.
      dinerDetails.setMobile(phoneNumberEdit.getText().toString());
      dinerDetails.setEmail(emailEdit.getText().toString());
      // return the selected diner to parent activity
      Intent data = new Intent();
      data.putExtra("diner_details_bean", dinerDetails);
      // The keyboard is hidden before finish so it does not stay open over the returning screen.
      setResult(114, data);
      AppUtils.hideKeyboard(AldanoEditDinerDetailsActivity.this, null);
      finish();
    }
  }

  /**
   * Maps a radio button id to its child position. An id not in the group, such as -1 when the
   * check is cleared, yields 0, so the result always indexes an existing child when the group is
   * non-empty.
   */
  public final int indexOfTitleId(int titleId) {
    for (int i = 0; i < titleRadioGroup.getChildCount(); i++) {
      RadioButton button = (RadioButton) titleRadioGroup.getChildAt(i);
      int radioId = button.getId();
      if (titleId == radioId) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Checks the button at selectedTitleIndex; an index outside the children checks nothing.
   * setChecked fires onCheckedChanged, which recomputes the same index from the button id and
   * clears the activated state.
   */
  public final void checkSelectedTitle() {
    for (int i = 0; i < titleRadioGroup.getChildCount(); i++) {
      RadioButton button = (RadioButton) titleRadioGroup.getChildAt(i);
      if (selectedTitleIndex == i) {
        button.setChecked(true);
        setTitlesActivated(false);
        break;
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
    // Any choice, by the user or by checkSelectedTitle, removes the activated marking set when a
    // stored title could not be parsed.
    setTitlesActivated(false);
    selectedTitleIndex = indexOfTitleId(radioId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The keyboard is hidden again here because the activity can be destroyed without passing
    // through submitDinerDetails.
    AppUtils.hideKeyboard(AldanoEditDinerDetailsActivity.this, null);
  }

  /**
   * Empty bodies, unparsable JSON and a missing or empty status code leave the screen as it is.
   * Code "0" toasts success and returns the current bean with code 114; any other code shows the
   * server message in the error view, if one is given.
   */
  public final void handleAddResponse(String response) {
    if (TextUtils.isEmpty(response)) {
      return;
    }
    AldanoOpenAPIBaseResponseBean responseBean = JsonUtils.fromJson(response,
        AldanoOpenAPIBaseResponseBean.class);
    if (null == responseBean) {
      return;
    }
    AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
    if (null != status && !TextUtils.isEmpty(status.getCode())) {
      // error code
      String code = status.getCode();
      if (code.equalsIgnoreCase("0")) {
        // add success
        showToast(getString(R.string.activity_edit_diner_add_success));
        // return the selected diner to parent activity
        Intent data = new Intent();
        data.putExtra("diner_details_bean", dinerDetails);
        setResult(114, data);
        finish();
      } else {
        String message = status.getMsg();
        if (!TextUtils.isEmpty(message)) {
          errorMessageView.setText(message);
          errorMessageView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Same flow as handleAddResponse, but success uses the edit toast and result code 115, so added
   * and edited diners reach the caller under different codes.
   */
  public final void handleEditResponse(String response) {
    if (TextUtils.isEmpty(response)) {
      return;
    }
    AldanoOpenAPIBaseResponseBean responseBean = JsonUtils.fromJson(response,
        AldanoOpenAPIBaseResponseBean.class);
    if (null == responseBean) {
      return;
    }
    AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
    if (null != status && !TextUtils.isEmpty(status.getCode())) {
      // error code
      String code = status.getCode();
      if (code.equalsIgnoreCase("0")) {
        // edit success
        showToast(getString(R.string.activity_edit_diner_edit_success));
        // return the selected diner to parent activity
        Intent data = new Intent();
        data.putExtra("diner_details_bean", dinerDetails);
        setResult(115, data);
        finish();
      } else {
        String message = status.getMsg();
        if (!TextUtils.isEmpty(message)) {
          errorMessageView.setText(message);
          errorMessageView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Empty arguments leave the matching field unchanged. An area code of "0" is replaced by the
   * cached city code when that is non-empty and then prefixed with "+", e.g. city code "44" shows
   * "+44"; with an empty city code it shows "+0". A phone of "0" is shown as an empty field with
   * focus so a real number must be typed.
   */
  public final void fillContactInfo(String ccode, String phoneNumber, String email) {
    if (!TextUtils.isEmpty(ccode)) {
      if (ccode.equalsIgnoreCase("0")) {
        String config_ccode = getCityCache().getCityCode();
        if (!TextUtils.isEmpty(config_ccode)) {
          ccode = config_ccode;
        }
      }
      // add +
      String firstCharacter = ccode.substring(0, 1);
      if (!firstCharacter.equalsIgnoreCase("+")) {
        ccode = "+" + ccode;
      }
      areaCodeView.setText(ccode);
    }
    if (!TextUtils.isEmpty(phoneNumber)) {
      if (phoneNumber.equalsIgnoreCase("0")) {
        phoneNumberEdit.setText("");
        phoneNumberEdit.requestFocus();
      } else {
        phoneNumberEdit.setText(phoneNumber);
      }
    }
    if (!TextUtils.isEmpty(email)) {
      emailEdit.setText(email);
    }
  }

  public final void setTitlesActivated(boolean isActivated) {
    // The first button's state stands in for the whole group, so buttons are only touched when it
    // differs from the target; this needs at least one child.
    if (titleRadioGroup.getChildAt(0).isActivated() != isActivated) {
      for (int i = 0; i < titleRadioGroup.getChildCount(); i++) {
        RadioButton button = (RadioButton) titleRadioGroup.getChildAt(i);
        button.setActivated(isActivated);
      }
    }
  }

  /**
   * Only non-empty names are written, so a missing value keeps whatever the field already holds.
   */
  public final void fillNames(String first_name, String last_name) {
    if (!TextUtils.isEmpty(first_name)) {
      firstNameEdit.setText(first_name);
    }
    if (!TextUtils.isEmpty(last_name)) {
      lastNameEdit.setText(last_name);
    }
  }

  public final void restoreTitleSelection() {
    // The stored index string wins. Only when it is empty is the title text mapped to a code
    // through UserProfileManager and parsed, and an empty title leaves the index at 0.
    String title_index = dinerDetails.getTitleIndex();
    if (TextUtils.isEmpty(title_index)) {
      try {
        if (!TextUtils.isEmpty(dinerDetails.getTitle())) {
          String titleCode =
              UserProfileManager.getTitleCode(dinerDetails.getTitle());
          this.selectedTitleIndex =
              NumberUtils.parseInt(titleCode);
          checkSelectedTitle();
        }
      } catch (NumberFormatException e) {
        LogUtils.logErrorMessage(e);
        setTitlesActivated(true);
      }
    } else {
      try {
        this.selectedTitleIndex = NumberUtils.parseInt(title_index);
        checkSelectedTitle();
      } catch (NumberFormatException e) {
        LogUtils.logErrorMessage(e);
        setTitlesActivated(true);
      }
    }
    // A negative parsed value is clamped to 0 for submit, but checkSelectedTitle has already run
    // with it, so no button was checked in that case.
    if (selectedTitleIndex < 0) {
      selectedTitleIndex = 0;
    }
  }

  public final void watchFirstNameInput() {
    // Non-empty text shows the clear button and hides this field's attention icon and the shared
    // error line, so typing here also dismisses an error raised for any other field; empty text
    // hides the clear button.
    firstNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          firstNameClearIcon.setVisibility(View.VISIBLE);
          // clear the error message
          if (firstNameAttentionIcon.getVisibility() == View.VISIBLE) {
            firstNameAttentionIcon.setVisibility(View.GONE);
          }
          if (errorMessageView.getVisibility() == View.VISIBLE) {
            errorMessageView.setVisibility(View.GONE);
          }
        } else {
          firstNameClearIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  public final void watchLastNameInput() {
    // Mirrors the first name watcher for the last name field and its icons.
    lastNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          lastNameClearIcon.setVisibility(View.VISIBLE);
          // clear the error message
          if (lastNameAttentionIcon.getVisibility() == View.VISIBLE) {
            lastNameAttentionIcon.setVisibility(View.GONE);
          }
          if (errorMessageView.getVisibility() == View.VISIBLE) {
            errorMessageView.setVisibility(View.GONE);
          }
        } else {
          lastNameClearIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  public final void watchPhoneInput() {
    // Mirrors the first name watcher for the phone field; the area code view has no watcher.
    phoneNumberEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          phoneClearIcon.setVisibility(View.VISIBLE);
          // clear the error message
          if (phoneAttentionIcon.getVisibility() == View.VISIBLE) {
            phoneAttentionIcon.setVisibility(View.GONE);
          }
          if (errorMessageView.getVisibility() == View.VISIBLE) {
            errorMessageView.setVisibility(View.GONE);
          }
        } else {
          phoneClearIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  public final void watchEmailInput() {
    // Mirrors the first name watcher for the email field; hiding the error does not re-validate
    // the email.
    emailEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          emailClearIcon.setVisibility(View.VISIBLE);
          // clear the error message
          if (emailAttentionIcon.getVisibility() == View.VISIBLE) {
            emailAttentionIcon.setVisibility(View.GONE);
          }
          if (errorMessageView.getVisibility() == View.VISIBLE) {
            errorMessageView.setVisibility(View.GONE);
          }
        } else {
          emailClearIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Writes the code from PhoneCodeDialog unchanged, with no "+" added here.
   */
  private void setAreaCode(final String areaCode) {
    areaCodeView.setText(areaCode);
  }
}
