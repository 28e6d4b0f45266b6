/*
 * Collects card details in a Stripe card widget, turns them into a Stripe card token, and then
 * either posts the token to the server under the tag "api_Pay_stripe_Add_card" when a login token
 * exists, or hands the token straight back to the caller. A tap on the toolbar's done text starts
 * submitCard, with a three-second guard against repeat taps. Server replies arrive through the
 * AldanoHTTPRequestListener callbacks, and handleAddCardResponse turns the response code into
 * activity result 108 or 109.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aldano.bradetia.bean.AldanoAddCardResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import res.R;

import java.util.HashMap;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

@RouteNode(desc = "add credit card.", path = "/AldanoAddCreditCardActivity")
public class AldanoAddCreditCardActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    public Stripe stripe;
    public CardMultilineWidget cardWidget;
    /**
     * Time in milliseconds of the last accepted done tap. It stays zero until the first tap, so
     * that tap always passes the guard.
     */
    public long lastClickTime;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bradetia_activity_add_credit_card);
        initToolbar();

        cardWidget = findViewById(R.id.card_widget);

        stripe = new Stripe(getApplicationContext(), getCityCache().getStripeKey());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final void initToolbar() {
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        ImageView leftImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        leftImageView.setImageResource(R.drawable.close_grey_8);
        // Closing goes through onBackPressed without calling setResult, so the caller gets
        // Android's default canceled result.
        leftImageView.setOnClickListener(this::onNavigationClick);

        TextView menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
        menuTextView.setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoDark2));
        menuTextView.setText(getResources().getString(R.string.shop_collection_done));
        menuTextView.setOnClickListener(this);
        titleTextView.setText(R.string.activity_add_card_title);
    }

    public final void submitCard() {
        AppUtils.hideKeyboard(this, null);
        CardParams cardToSave = cardWidget.getCardParams();
        // A null means the widget holds no usable card, so nothing is sent and no progress is
        // shown.
        if (cardToSave == null) {
            return;
        }
        String publishableKey = getCityCache().getStripeKey();
        // With an empty publishable key the tap does nothing at all: no progress and no request.
        if(!TextUtils.isEmpty(publishableKey)){
            showDefaultProgress();
            new Stripe(currentActivity, publishableKey).createCardToken(cardToSave, new ApiResultCallback<Token>() {
                @Override
                public void onSuccess(@NonNull Token result) {
                    HashMap<String, String> hashMap = RequestParams.getCommonParams(currentActivity);
                    hashMap.put("stripeToken",result.getId());
                    String loginToken = getUserCache().getLoginToken();
                    if(!TextUtils.isEmpty(loginToken)){
                        // Logged in: save the card on the server
                        hashMap.put("login_token", loginToken);
                        // The progress indicator stays up here and is dismissed in this activity's
                        // onSuccess or onFailure once the server answers.
                        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Pay_stripe_Add_card", hashMap, AldanoAddCreditCardActivity.this);
                    }
                    else{
                        // Not logged in: hand the token back to the caller
                        dismissProgress();
                        // Result 101 carries the raw token, card brand code and last four digits,
                        // which the caller tells apart from the server-saved results 108 and 109.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("stripeToken", result.getId());
                        Card tokenBack = result.getCard();
                        resultIntent.putExtra("brand", tokenBack.getBrand().getCode());
                        resultIntent.putExtra("last4", tokenBack.getLast4());
                        setResult(101, resultIntent);
                        finish();
                    }
                }

                @Override
                public void onError(@NonNull Exception error) {
                    // Tokenizing is asynchronous, so the activity may already be gone; returning
                    // here keeps the alert off a dead activity.
                    if(!ActivityUtils.isActivityAlive(currentActivity)){
                        return;
                    }
                    dismissProgress();
                    showAlert(getString(R.string.failure2),error.getMessage(),null,(dialog, which) -> {
                        DialogUtils.dismissDialog(dialog);
                    });
                }
            });
        }
    }

    @Override
    public void onSuccess(String tag, String jsonResult) {
        // Only the add-card tag is handled; replies under any other tag are ignored and leave
        // progress as it is.
        if (tag.equals("api_Pay_stripe_Add_card")) {
            if(!ActivityUtils.isActivityAlive(currentActivity)){
                return;
            }
            if (!TextUtils.isEmpty(jsonResult)) {
                handleAddCardResponse(jsonResult);
            }
            // Progress is dismissed after handling, even when the response has already called
            // finish().
            dismissProgress();
        }
    }

    public final void handleAddCardResponse(String jsonResult) {
        try {
            AldanoAddCardResponseBean addCardBean = JsonUtils.parseObject(jsonResult,AldanoAddCardResponseBean.class);
            if (addCardBean == null) {
                return;
            }
            String code = addCardBean.getCODE();
            // Code A120 returns the card from DATA with result 108. If DATA is null, the activity
            // stays open with no message.
            if ("A120".equalsIgnoreCase(code)) {
                AldanoCreditCardBean cardBean = addCardBean.getDATA();
                if(cardBean != null){
                    Intent intent = new Intent();
                    intent.putExtra("credit_card_bean", cardBean);
                    setResult(108, intent);
                    finish();
                }
            }
            else if ("A501".equalsIgnoreCase(code)) {
                // Code A501 shows an alert. Its first button returns the card with result 109, and
                // its second only closes the dialog.
                showAlert(getString(R.string.failure),getString(R.string.add_card_card_error_to_payment),(dialog, which) -> {
                    finishWithCreditCard(addCardBean,dialog,which);
                },(dialog, which) -> {
                    DialogUtils.dismissDialog(dialog);
                });
            }
            // The analytics event fires for any parsed response that carries DATA, whatever its
            // code, including after finish() has been called above. The event name is sent exactly
            // as written.
            AldanoCreditCardBean cardBean = addCardBean.getDATA();
            if(cardBean != null){
                HashMap<String,Object> param = new HashMap<>();
                String brand = cardBean.getBrand();
                if(!TextUtils.isEmpty(brand)){
                    param.put("payment_type",brand);
                }
                AnalyticsTracker.trackEvent("Add_New_Payment_Type ", param);
            }
        } catch (Exception e) {
            // Parse or handling errors are logged together with the raw JSON. The activity stays
            // open and no result is set.
            LogUtils.logException(jsonResult, e);
        }
    }


    private void finishWithCreditCard(AldanoAddCardResponseBean addCardBean,DialogInterface dialog, int which) {
        AldanoCreditCardBean cardBean = addCardBean.getDATA();
        if(cardBean != null){
            Intent intent = new Intent();
            intent.putExtra("credit_card_bean", cardBean);
            // Result 109 marks a card returned from the A501 alert, as opposed to 108 for a plain
            // success.
            setResult(109, intent);
            finish();
        }
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
        // Cancellations are only reported through ErrorNotifier, and progress is not dismissed
        // here.
        ErrorNotifier.notifyError(this,apiName,error);
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_menu_textview) {
            long currentTime = System.currentTimeMillis();
            // Ignore repeated taps within 3 seconds
            if (lastClickTime > 0 && currentTime - lastClickTime < 3000) {
                return;
            }
            lastClickTime = currentTime;
            submitCard();
        }
    }
}
