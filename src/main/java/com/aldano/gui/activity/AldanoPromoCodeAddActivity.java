/*
 * Lets the user enter a promo code for a booking and hands it back to the caller with result code
 * 302. initData takes the booking details, email, previous code and previous message from the
 * launching intent, and shows that message as an error if one is present. Pressing Apply either
 * returns an empty code at once or posts a "Promocode_Handle" check request. A status code of "0"
 * returns the code with a card id. Any other status shows the server message in red until the user
 * edits the text.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.response.AldanoPromoCodeCheckResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AldanoPromoCodeAddActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, TextWatcher
{

    private EditText promoCodeEditText;
    private ImageView promoCodeErrorImageView;
    private TextView promoCodeErrorMessageTextView;
    /**
     * The message returned to the caller and shown as the error. It starts as the intent's
     * "message" extra and is replaced by the server's diner message or error text.
     */
    private String promoCodeMessage;
    /**
     * Booking details from the "booking_details_bean" extra. verifyPromoCode reads it without a
     * null check, so the launching intent must supply it.
     */
    private AldanoBookingDetailsBean deailBean;
    /**
     * Optional email, sent with the check request only when it is not empty.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setAldanoStatusBarColor(AldanoPromoCodeAddActivity.this, getResources().getColor(R.color.aldanoBlack),false);
        setContentView(R.layout.activity_promo_code_add);
        initView();
        initData();
    }

    /**
     * User fills in the promo code and clicks the Apply button.
     * **/
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.activity_promo_code_add_apply_button)
        {
            // The text is trimmed before the check, so input made only of spaces counts as empty.
            String promoCode = promoCodeEditText.getText().toString().trim();
            /**Empty promo code**/
            if (TextUtils.isEmpty(promoCode))
            {
                // An empty code skips the server and is handed back at once with a null card id.
                returnCode(promoCode, null);
            }
            else
                verifyPromoCode(promoCode);
        }
    }

    /**
     * Called when a response is received.
     * The callback passes the jsonString as a parameter, which represents the response for the rest api call.
     * A status code check field should be contained in the response. 0 represents success
     * If the status code is 0, we should get the cardID and return that to the caller.
     * If the status code is not 0, we have to read the error message from the response and displayed it on screen.
     *
     * @param apiName    - Method used to identify which api call returns the response.
     * @param jsonString - Response string in json format.
     */
    @Override
    public void onSuccess(String apiName, String jsonString)
    {
        // When DialogUtils reports the activity as unusable, the reply is ignored and the loading
        // dialog is left as it is.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity()))
        {
            return;
        }
        dismissBaseDialog();
        if (apiName.equalsIgnoreCase("Promocode_Handle"))
        {
            if (!TextUtils.isEmpty(jsonString))
            {
                // The reply is parsed twice. The bean decides success, and the raw JsonObject
                // supplies the error message otherwise. If a parse throws, the value it was meant
                // to fill stays null.
                JsonObject response = null;
                AldanoPromoCodeCheckResponseBean promoCodeCheckResponseBean = null;
                try
                {
                    response = JsonUtils.fromJson(jsonString, JsonObject.class);
                    promoCodeCheckResponseBean = JsonUtils.fromJson(jsonString, AldanoPromoCodeCheckResponseBean.class);
                }
                catch (JsonParseException e)
                {
                    LogUtils.exception(e);
                }

                if (promoCodeCheckResponseBean != null && promoCodeCheckResponseBean.getStatus() != null && "0".equalsIgnoreCase(promoCodeCheckResponseBean.getStatus().getCode()))
                {
                    AldanoPromoCodeCheckResponseBean.CodeCheckData data = promoCodeCheckResponseBean.getResult();
                    String cardId = null;
                    if (data != null)
                    {
                        // The card id is taken from timing_id only when message_diner is not
                        // empty. Otherwise cardId stays null and promoCodeMessage keeps its
                        // earlier value, which returnCode sends back.
                        if (!TextUtils.isEmpty(data.getMessage_diner()))
                        {
                            promoCodeMessage = data.getMessage_diner();
                            cardId = data.getTiming_id();
                        }
                    }
                    // The code returned is the field's current trimmed text.
                    String promoCode = promoCodeEditText.getText().toString().trim();
                    returnCode(promoCode, cardId);
                }
                else if (response != null)
                {
                    JsonElement statusElement = response.get("status");
                    // A reply without a status object, or without a msg inside it, shows nothing
                    // and leaves the screen unchanged.
                    if (statusElement == null || !statusElement.isJsonObject())
                        return;
                    JsonObject status = statusElement.getAsJsonObject();

                    JsonElement msgElement = status.get("msg");
                    if (msgElement == null || msgElement.isJsonNull())
                        return;
                    String promoCodeJsonMessage = msgElement.getAsString();
                    promoCodeErrorMessageTextView.setVisibility(View.VISIBLE);
                    promoCodeErrorImageView.setVisibility(View.VISIBLE);

                    // Red text marks the rejected input. afterTextChanged restores black once the
                    // user types.
                    promoCodeEditText.setTextColor(getResources().getColor(R.color.aldanoErrorRed));

                    promoCodeMessage = promoCodeJsonMessage;
                    promoCodeErrorMessageTextView.setText(promoCodeMessage);
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError error)
    {
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity()))
        {
            return;
        }
        // The dialog is closed after the base activity's failure handling has run.
        handleRequestFailure(error);
        dismissBaseDialog();
    }

    private void initView()
    {
        setTitle(R.string.promo_code_add_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
           actionBar.setHomeAsUpIndicator(R.drawable.close_white);
        }
        promoCodeEditText = findViewById(R.id.activity_promo_code_add_promo_code_edittext);
        promoCodeErrorImageView = findViewById(R.id.activity_promo_code_add_promo_code_error_imageview);
        promoCodeErrorMessageTextView = findViewById(R.id.activity_promo_code_add_verify_message_textview);
        Button applyButton = findViewById(R.id.activity_promo_code_add_apply_button);
        applyButton.setOnClickListener(this);

        AldanoUtils.applyFont(getAldanoBaseActivity(), promoCodeEditText, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), promoCodeErrorMessageTextView, R.font.opensans_regular);
        AldanoUtils.applyFont(getAldanoBaseActivity(), applyButton, R.font.montserrat_medium);

        // The activity watches its own field so that afterTextChanged can clear the error on any
        // edit.
        promoCodeEditText.addTextChangedListener(this);
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra, or a value of another type, leaves deailBean null.
            Serializable bean = intent.getSerializableExtra("booking_details_bean");
            if (bean != null && bean instanceof AldanoBookingDetailsBean)
                deailBean = (AldanoBookingDetailsBean) bean;
            email = intent.getStringExtra("email");
            promoCodeMessage = intent.getStringExtra("message");
            String promoCode = intent.getStringExtra("promo_code_key");
            if (!TextUtils.isEmpty(promoCode))
            {
                // setText fires afterTextChanged, but the error views are still hidden at this
                // point, so the message shown below is not cleared.
                promoCodeEditText.setText(promoCode);
                // Places the cursor after the prefilled code.
                promoCodeEditText.setSelection(promoCode.length());
            }
        }

        // Display the error message
        if (!TextUtils.isEmpty(promoCodeMessage))
        {
            promoCodeErrorImageView.setVisibility(View.VISIBLE);
            promoCodeErrorMessageTextView.setVisibility(View.VISIBLE);
            promoCodeErrorMessageTextView.setText(promoCodeMessage);
            promoCodeEditText.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
        }
    }

    /**
     * Sends back the code, the current promoCodeMessage and the card id with result code 302, then
     * closes the screen. It is used both for an empty code and for a successful check.
     */
    private void returnCode(String promoCode, String cardId)
    {
        Intent intent = new Intent();
        intent.putExtra("promo_code_key", promoCode);
        intent.putExtra("message", promoCodeMessage);
        intent.putExtra("cardId", cardId);
        setResult(302, intent);
        finish();
    }

    /**
     * In this method, we do the following 2 things
     *      - Fire the network request to check the promo code
     *      - Show the spinner on screen
     * @param promoCode - The promo code that the user enters.
     */
    private void verifyPromoCode(String promoCode)
    {
        if (TextUtils.isEmpty(promoCode))
            return;

        // Hides the keyboard before the loading dialog appears.
        AldanoUtils.hideSoftInputKeyboard(this, null);
        HashMap<String, String> parmaterMap = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        if (!TextUtils.isEmpty(email))
            parmaterMap.put("email", email);
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid))
            parmaterMap.put("uid", uid);
        String user_id = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(user_id))
            parmaterMap.put("user_id", user_id);
        parmaterMap.put("ruid", deailBean.getRestaurantUID());
        // Divides the booking time from milliseconds down to whole seconds, so 1500000000999
        // becomes 1500000000.
        parmaterMap.put("rez_time", String.valueOf(deailBean.getBookingDate() / 1000L));
        String adults = deailBean.getAdults();
        if (!TextUtils.isEmpty(adults))
            parmaterMap.put("adults", adults);
        String children = deailBean.getChildren();
        if (!TextUtils.isEmpty(children))
            parmaterMap.put("children", children);
        try
        {
            // The code is URL-encoded here, so "SAVE 10" becomes "SAVE+10". On
            // UnsupportedEncodingException, promotion_code is left out of the map.
            parmaterMap.put("promotion_code", URLEncoder.encode(promoCode, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtils.exception(e);
        }
        // cover is the booking's total number, sent as text.
        parmaterMap.put("cover", deailBean.getTotalNumber() + "");
        parmaterMap.put("operation", "check");
        showDialogWithMessage(getString(R.string.loading));

        // The reply arrives in onSuccess or onFailure, and both close the loading dialog shown
        // above.
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "Promocode_Handle", parmaterMap, this);
    }

    // When user edits the promo code, we should dismiss all the error information on the edit text.
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Acts only while the error is visible, so ordinary typing does no work. INVISIBLE keeps
        // the error's space in the layout.
        if (promoCodeErrorMessageTextView.getVisibility() == View.VISIBLE)
        {
            promoCodeEditText.setTextColor(getResources().getColor(R.color.aldanoBlack));
            promoCodeErrorMessageTextView.setVisibility(View.INVISIBLE);
            promoCodeErrorImageView.setVisibility(View.INVISIBLE);
        }
    }
}
