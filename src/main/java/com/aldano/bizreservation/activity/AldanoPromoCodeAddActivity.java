/*
 * Lets the user type a promo code for a booking and checks it with the server before handing it
 * back. onCreate binds the views, then reads extras that may pre-fill the code and an error
 * message. Apply either returns an empty code at once or posts a "check" request built from the
 * booking details. A check with status code "0" finishes the activity with result 302 and the
 * code's details. Any other status shows the server message inline in red, and editing the text
 * hides that error again. The message field is shared by the extras, the check response and the
 * returned intent.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.bizreservation.bean.AldanoPromoCodeCheckResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.StatusBarUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoPromoCodeAddActivity", desc = "promo code 添加修改界面")
public class AldanoPromoCodeAddActivity extends AldanoBaseActivity implements
        View.OnClickListener, AldanoHTTPRequestListener, TextWatcher
{
    /**
     * Request key passed to ApiRequestHelper and compared in onSuccess to route the response to
     * handleCheckResponse.
     */
    private static final String CHECK_PROMO_CODE_KEY = "Promocode_Handle";
    public EditText promoCodeEditText;
    public ImageView errorImageView;
    public TextView verifyMessageView;
    /**
     * checkPromoCode reads this without a null check, so the caller must supply the
     * "booking_details_bean" extra.
     */
    public AldanoBookingDetailsBean bookingDetails;
    public String email;
    /**
     * Current verification message. It is set from the extras, replaced by the server's diner
     * message or error text, and sent back in the result intent.
     */
    public String message;

    /**
     * Must run after bindViews because it writes to the edit text and the error views.
     */
    public final void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                Serializable serializable = bundle.getSerializable("booking_details_bean");
                if (serializable instanceof AldanoBookingDetailsBean)
                {
                    bookingDetails = (AldanoBookingDetailsBean) serializable;
                }
                email = bundle.getString("email");
                message = bundle.getString("message");
                String promoCodeValue = bundle.getString("promo_code_key");
                if (!TextUtils.isEmpty(promoCodeValue))
                {
                    promoCodeEditText.setText(promoCodeValue);
                    // Moves the cursor to the end of the pre-filled code.
                    promoCodeEditText.setSelection(promoCodeValue.length());
                }
            }
        }

        // A message passed in by the caller is shown in the same error style as a failed check.
        // Because this runs after the pre-filled text is set, the text watcher's reset has already
        // fired and the message stays visible.
        if (!TextUtils.isEmpty(message))
        {
            errorImageView.setVisibility(View.VISIBLE);
            verifyMessageView.setVisibility(View.VISIBLE);
            verifyMessageView.setText(message);
            promoCodeEditText.setTextColor(getResources().getColor(res.R.color.aldanoErrorRed));
        }
    }

    public final void setupToolbar(String title)
    {
        ImageView closeImageView = findViewById(res.R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(res.R.id.app_bar_simple_title_textview);
        closeImageView.setOnClickListener(this);
        closeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), res.R.drawable.close_grey_8));
        titleTextView.setText(title);
    }

    public final void bindViews()
    {
        promoCodeEditText = (EditText) findViewById(res.R.id.activity_promo_code_add_promo_code_edittext);
        errorImageView = (ImageView) findViewById(res.R.id.activity_promo_code_add_promo_code_error_imageview);
        verifyMessageView = (TextView) findViewById(res.R.id.activity_promo_code_add_verify_message_textview);
        Button applyButton = (Button) findViewById(res.R.id.activity_promo_code_add_apply_button);
        applyButton.setOnClickListener(this);
        promoCodeEditText.addTextChangedListener(this);
    }

    public final void handleCheckResponse(String responseObject)
    {
        // An empty response returns with nothing shown; onSuccess has already dismissed the
        // progress indicator.
        if (TextUtils.isEmpty(responseObject))
        {
            return;
        }

        AldanoPromoCodeCheckResponseBean checkResponseBean = null;
        try
        {
            checkResponseBean = JsonUtils.fromJson(responseObject, AldanoPromoCodeCheckResponseBean.class);
        }
        catch (JsonParseException e)
        {
            // On a parse failure the bean stays null and the method ends without feedback.
            LogUtils.logThrowable(e);
        }

        String timingId = null;
        if (checkResponseBean != null && checkResponseBean.getStatus() != null)
        {
            AldanoOpenAPIBaseResponseBean.Status status = checkResponseBean.getStatus();
            if ("0".equalsIgnoreCase(status.getCode()))
            {
                // 通过验证
                AldanoPromoCodeCheckResponseBean.CodeCheckData result = checkResponseBean.getResult();
                if (result != null && !TextUtils.isEmpty(result.getMessage_diner()))
                {
                    message = result.getMessage_diner();
                    timingId = result.getTiming_id();
                }
                // The code is read again from the edit text, trimmed, rather than taken from the
                // request parameters.
                returnResult(promoCodeEditText.getText().toString().trim(), timingId, checkResponseBean);
            }
            else
            {
                // 不通过验证
                message = status.getMsg();
                // Error state is red text plus a visible icon and message; afterTextChanged clears
                // it on the next edit.
                verifyMessageView.setVisibility(View.VISIBLE);
                errorImageView.setVisibility(View.VISIBLE);
                promoCodeEditText.setTextColor(getResources().getColor(res.R.color.aldanoErrorRed));
                verifyMessageView.setText(message);
            }
        }
    }

    /**
     * Finishes with result code 302 and the extras "promo_code_key", "message" and "cardId". The
     * type and terms are added only when a check bean with a result exists and the code is
     * non-empty. The empty-code path from onClick passes a null bean, so only the first three
     * extras are set.
     */
    public final void returnResult(String promoCode, String timingId, AldanoPromoCodeCheckResponseBean checkResponseBean)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("promo_code_key", promoCode);
        resultIntent.putExtra("message", message);
        resultIntent.putExtra("cardId", timingId);
        if (checkResponseBean != null && !TextUtils.isEmpty(promoCode))
        {
            AldanoPromoCodeCheckResponseBean.CodeCheckData result = checkResponseBean.getResult();
            if (result != null)
            {
                resultIntent.putExtra("promo_code_type", result.getType());
                resultIntent.putExtra("promo_code_tnc", result.getTnc());
            }
        }
        setResult(302, resultIntent);
        finish();
    }

    public final void checkPromoCode(String promoCode)
    {
        if (TextUtils.isEmpty(promoCode))
        {
            return;
        }

        // Hides the keyboard before the progress indicator appears.
        AppUtils.hideKeyboard(this, null);

        HashMap params = RequestParams.getCommonParams(getContext());
        if (!TextUtils.isEmpty(email))
        {
            params.put("email", email);
        }

        String uid = getUserCache().getUid();
        if (!TextUtils.isEmpty(uid))
        {
            params.put("uid", uid);
        }

        // "uid" and "user_id" both carry the same value from getUid().
        String user_id = getUserCache().getUid();
        if (!TextUtils.isEmpty(user_id))
        {
            params.put("user_id", user_id);
        }

        params.put("ruid", bookingDetails.getRestaurantUID());
        // The booking date is divided by 1000, turning milliseconds into seconds; for example,
        // 90000 becomes "90".
        params.put("rez_time", NumberUtils.valueToString(bookingDetails.getBookingDate() / 1000L));
        String adults = bookingDetails.getAdults();
        if (!TextUtils.isEmpty(adults))
        {
            params.put("adults", adults);
        }

        String children = bookingDetails.getChildren();
        if (!TextUtils.isEmpty(children))
        {
            params.put("children", children);
        }

        try
        {
            // The code is URL-encoded before it is added; for example, "A B&C" becomes "A+B%26C".
            // If encoding throws, the exception is logged and promotion_code is left out.
            params.put("promotion_code", URLEncoder.encode(promoCode, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtils.logThrowable(e);
        }

        // Concatenating with "" turns the total guest number into a string.
        params.put("cover", bookingDetails.getTotalNumber() + "");

        params.put("operation", "check");

        // The progress shown here is dismissed in onSuccess or onFailure.
        showDefaultProgress();
        ApiRequestHelper.getInstance().postRequest(currentActivity, CHECK_PROMO_CODE_KEY, params, this);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Resets only while an error is showing. INVISIBLE keeps the views' space, so the layout
        // does not shift.
        if (verifyMessageView.getVisibility() == View.VISIBLE)
        {
            promoCodeEditText.setTextColor(getResources().getColor(res.R.color.aldanoBlack));
            verifyMessageView.setVisibility(View.INVISIBLE);
            errorImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == res.R.id.activity_promo_code_add_apply_button)
        {
            String promoCode = promoCodeEditText.getText().toString().trim();
            // An empty code skips the server and is returned at once with no card id, type or
            // terms.
            if (TextUtils.isEmpty(promoCode))
            {
                returnResult(promoCode, null, null);
            }
            else
            {
                checkPromoCode(promoCode);
            }
        }
        else if (id == res.R.id.app_bar_simple_navigation_imageview)
        {
            // Finishing here calls no setResult, so the caller receives the default canceled
            // result.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(res.R.color.aldanoBlack), false);
        setContentView(res.R.layout.bizreservation_activity_promo_code_add);

        String title = getString(res.R.string.promo_code_add_title);
        setupToolbar(title);
        // Views must be bound before readIntentExtras writes the pre-filled code and message into
        // them.
        bindViews();
        readIntentExtras();
    }

    @Override
    public void onCancel(String key, AldanoNetworkError aldanoNetworkError)
    {
        // Cancellation is passed to ErrorNotifier together with its request key.
        ErrorNotifier.notifyError(this, key, aldanoNetworkError);
    }

    @Override
    public void onFailure(String key, AldanoNetworkError error)
    {
        // A callback that arrives after the activity is gone returns at once, before touching any
        // view.
        if (!ActivityUtils.isActivityAlive(currentActivity))
        {
            return;
        }

        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onSuccess(String key, String response)
    {
        if (!ActivityUtils.isActivityAlive(currentActivity))
        {
            return;
        }
        dismissProgress();
        // Keys are matched ignoring case.
        if (key.equalsIgnoreCase(CHECK_PROMO_CODE_KEY))
        {
            handleCheckResponse(response);
        }
    }
}
