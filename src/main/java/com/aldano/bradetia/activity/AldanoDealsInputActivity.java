/*
 * Lets the user enter a promo code, a note, an email or a recipient email, chosen by the "type"
 * extra, and returns the value to the caller through an activity result. Notes and emails are
 * returned at once. A promo code is first posted with the cart to "commerce_Cart", and onSuccess
 * hands the reply to handleCartResponse. Only a positive discount ends the screen; otherwise the
 * server message is shown in place. The selected card feeds the gateway and Stripe details in the
 * request, and picking a new payment method (request 102) re-runs the cart check. The applying
 * flag tells a user-started apply apart from the silent refresh sent when the screen opens.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;
import app.booking.PaymentMethodHelper;

import com.aldano.bradetia.adapter.DealsInputDiscountAdapter;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.bradetia.bean.StripeBean;
import com.aldano.bradetia.callbacks.ApplyDiscountCodeCallBack;
import com.aldano.bradetia.fragment.SelectPaymentMethodDialog;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.interfaces.IActivityResult;
import com.aldano.component.network.AldanoNetworkError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import resources.R;

import app.analytics2.AnalyticsTracker;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import tracking.TrackingEvents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoDealsInputActivity extends BaseActivity implements TextView.OnEditorActionListener, IActivityResult, ApplyDiscountCodeCallBack {
    private TextInputEditText voucherInput;
    private TextInputLayout inputLayout;
    private TextView errorView;
    private Button applyButton;
    private TextView paymentMethodView;
    private RecyclerView discountRecycler;
    private DealsInputDiscountAdapter discountAdapter;

    private String inputType;
    private String email;
    private String source;
    private String hasHighLightDiscount;
    /**
     * Suggested codes for the suggestion list and for the "discount_code_list" request parameter;
     * starts empty and is replaced by each valid cart reply.
     */
    private List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList = new ArrayList<>();
    private List<LineItems> lineItems;
    private AldanoGetUserCardsBean userCards;

    /**
     * Copied from the first selected card by selectCurrentCard; customerId and stripeToken become
     * the Stripe payment detail when the gateway resolves to "1".
     */
    private String cardBrand;
    private String customerId;
    private String stripeToken;

    /**
     * Set by submitInput so that handleCartResponse applies the next valid reply as a result; the
     * opening refresh runs with it false, so that reply only updates the suggestion list.
     */
    private boolean applying = false;

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_save_activity_checkout_inputlayout;
    }

    @Override
    public void initView() {
        voucherInput = findViewById(R.id.myvoucher_redeem_input);
        inputLayout = findViewById(R.id.myvoucher_redeem_inputlayuout);
        errorView = findViewById(R.id.myvoucher_redeem_error);
        paymentMethodView = findViewById(R.id.deals_input_select_payment_method);
        discountRecycler = findViewById(R.id.recommend_discount_recycler);
        applyButton = findViewById(R.id.deals_input_apply_button);

        bindClickViews(paymentMethodView, applyButton);
    }

    @Override
    public void onRegisterEvents() {
        // Extras are read once here; a malformed "discount_code_list" is logged and leaves the
        // list empty, and "line_items" or "user_cards_bean" of the wrong type stays null.
        if (getIntent() != null) {
            inputType = getIntent().getStringExtra("type");
            email = getIntent().getStringExtra("email");
            source = getIntent().getStringExtra("source");
            hasHighLightDiscount = getIntent().getStringExtra("has_high_light_discount");
            String dsicountListStr = getIntent().getStringExtra("discount_code_list");

            if (!TextUtils.isEmpty(dsicountListStr)) {
                try {
                    discountList = JsonUtils.fromJsonList(dsicountListStr, AldanoShoppingCartAnalycisBean.DiscountListBean.class);
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }

            Serializable lineItemsStr = getIntent().getSerializableExtra("line_items");
            if (lineItemsStr instanceof List) {
                lineItems = (List<LineItems>) lineItemsStr;
            }

            Serializable cardStr = getIntent().getSerializableExtra("user_cards_bean");
            if (cardStr instanceof AldanoGetUserCardsBean) {
                userCards = (AldanoGetUserCardsBean) cardStr;
            }

            if (userCards != null) {
                selectCurrentCard();
            }

            String hint = getIntent().getStringExtra("hint");

            setupInputHint(hint);

            // For promo codes the prefilled code is checked at once, without applying, to load the
            // suggestions and the server's view of that code.
            if ("discount".equals(inputType)) {
                checkoutCart(hint);
            }
        }
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.deals_input_select_payment_method) {
            showPaymentMethodDialog();
        } else if (id == R.id.deals_input_apply_button && voucherInput.getText() != null) {
            // The apply button trims the text before submitting, as the keyboard action does.
            String input = voucherInput.getText().toString().trim();
            submitInput(input);
        }
    }

    private void setupInputHint(String hint) {
        // The hint is set before the watcher is added, so prefilling does not run the
        // error-clearing watcher.
        voucherInput.setText(hint);
        if ("discount".equals(inputType)) {
            setupTitleBar(getString(R.string.activity_checkout_promcode));
            voucherInput.setHint(R.string.activity_checkout_promcode);
            inputLayout.setHint(getString(R.string.activity_checkout_promcode));
        } else if ("note".equals(inputType)) {
            setupTitleBar(getString(R.string.activity_shoppingcart_note));
            voucherInput.setHint(R.string.activity_checkout_enternote);
            inputLayout.setHint(getString(R.string.activity_checkout_enternote));
        } else if ("email".equals(inputType)) {
            setupTitleBar(getString(R.string.login_email_hint));
            voucherInput.setHint(R.string.login_email_hint);
            inputLayout.setHint(getString(R.string.login_email_hint));
        } else if ("recipient_email".equalsIgnoreCase(inputType)) {
            setupTitleBar(getString(R.string.login_email_hint));
            voucherInput.setHint(R.string.login_email_hint);
            inputLayout.setHint(getString(R.string.login_email_hint));
        }

        voucherInput.setOnEditorActionListener(this);
        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears both the layout's error state and the separate message view set
                // by showDiscountError.
                inputLayout.setError(null);
                errorView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Returns false only for an invalid email, so onEditorAction leaves that key event unconsumed;
     * a promo code goes to the server and the screen stays open until the reply.
     */
    private boolean submitInput(String input) {
        applying = true;
        Intent intent;

        if ("discount".equals(inputType)) {
            // An empty code ends with 9999 and the launching intent as received, without asking
            // the server.
            if (TextUtils.isEmpty(input)) {
                setResult(9999, getIntent());
                finish();
            } else {
                checkoutCart(input);
            }

        } else if ("note".equals(inputType)) {
            intent = getIntent();
            intent.putExtra("result", input);
            // Each type has its own result code: 9998 note, 9997 email, 9996 recipient email; 9999
            // is the promo code.
            setResult(9998, intent);
            finish();
        } else if ("email".equals(inputType)) {
            if (!AppUtils.isValidEmail(input)) {
                ToastUtils.showShortToast(appContext.getString(R.string.booking_process_error_email));
                return false;
            }
            intent = getIntent();
            intent.putExtra("result", input);
            setResult(9997, intent);
            finish();
        } else if ("recipient_email".equalsIgnoreCase(inputType)) {
            if (!AppUtils.isValidEmail(input)) {
                ToastUtils.showShortToast(appContext.getString(R.string.booking_process_error_email));
                return false;
            }
            intent = getIntent();
            // Unlike the other types, the recipient email goes back under "email_result".
            intent.putExtra("email_result", input);
            setResult(9996, intent);
            finish();
        }

        return true;
    }

    private void showPaymentMethodDialog() {
        SelectPaymentMethodDialog selectPaymentMethodDialog = new SelectPaymentMethodDialog();
        Bundle bundle = new Bundle();
        // userCards may be null here; the dialog gets whatever list is currently held.
        bundle.putSerializable("cards", userCards);
        selectPaymentMethodDialog.setArguments(bundle);
        try {
            // Showing can throw, for example once the activity state is saved; the error is logged
            // and no dialog appears.
            selectPaymentMethodDialog.show(getSupportFragmentManager(), "selectPayment");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void setupTitleBar(String title) {
        ImageView leftIocnView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleView = findViewById(R.id.app_bar_simple_title_textview);

        leftIocnView.setOnClickListener(this::onNavigationClick);
        titleView.setText(title);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * A reply that fails to parse or has no status is dropped without a message. The apply result
     * is handled before the suggestion list is refreshed, and applying is reset only when a valid
     * reply arrives.
     */
    private void handleCartResponse(String result) {
        AldanoShoppingCartAnalycisBean analycisBean = null;
        try {
            analycisBean = JsonUtils.fromJson(result, AldanoShoppingCartAnalycisBean.class);
        } catch (Exception e) {
            LogUtils.logException(result, e);
        }

        if (analycisBean == null || analycisBean.getStatus() == null) {
            return;
        }

        if (!isCartResponseValid(analycisBean)) {
            return;
        }

        if (applying) {
            applyDiscountResult(analycisBean, result);
            applying = false;
        }

        if (analycisBean.getResult() == null) {
            return;
        }

        discountList = analycisBean.getResult().getDiscount_list();

        showDiscountList(analycisBean.getResult().getDiscount_list());
    }

    /**
     * Codes 101 and 508 open a dialog and stop handling; any other reply counts only with a result
     * and code "0" or "200". For example, code "200" with no result is rejected without a dialog.
     */
    private boolean isCartResponseValid(AldanoShoppingCartAnalycisBean analycisBean) {
        AldanoOpenAPIBaseResponseBean.Status status = analycisBean.getStatus();

        if (TextUtils.equals(status.getCode(), "101")) {
            showTwoButtonDialog(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay), null, AldanoDealsInputActivity::onStatusDialogOk, null);
            return false;
        }

        if (TextUtils.equals(status.getCode(), "508")) {
            showTwoButtonDialog(getString(R.string.error), getString(R.string.stripe_pay_error), getString(R.string.activity_checkout_okay), null, AldanoDealsInputActivity::onPayErrorDialogOk, null);
            return false;
        }

        return analycisBean.getResult() != null && ("0".equalsIgnoreCase(status.getCode()) || "200".equalsIgnoreCase(status.getCode()));
    }

    private static void onStatusDialogOk(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void onPayErrorDialogOk(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void onDialogActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 102 is the payment method picker; other request codes are ignored.
        if (requestCode == 102) {
            handleCardListResult(data);
        }
    }

    private void handleCardListResult(Intent data) {
        if (data == null) {
            return;
        }

        Serializable object = data.getSerializableExtra("cardList");
        if (object instanceof AldanoGetUserCardsBean) {
            userCards = (AldanoGetUserCardsBean) object;
            selectCurrentCard();
            // Re-checks the current code, untrimmed, with the new card, so the discount reflects
            // the new payment method; whether it is applied depends on applying.
            checkoutCart(voucherInput.getText().toString());
            trackPaymentChange();
        }
    }

    /**
     * Stops at the first selected card; if none is selected, the earlier brand, customer id and
     * token are kept.
     */
    private void selectCurrentCard() {
        List<AldanoCreditCardBean> bean = userCards.getDATA();
        if (bean != null && !bean.isEmpty()) {
            for (AldanoCreditCardBean card : bean) {
                if (card.isSelected()) {
                    cardBrand = card.getBrand();
                    customerId = card.getCustomer_id();
                    stripeToken = card.getStripe_token();
                    break;
                }
            }
        }
    }

    /**
     * Adds price times quantity over items marked checked ("1") whose product type is a voucher or
     * campaign, after normalizing each price with its own currency. For example, normalized prices
     * 10.5 × 2 and 3 × 1 give 24.0; other items add nothing.
     */
    private float calculateCartAmount() {
        float amount = 0;

        if (lineItems != null && !lineItems.isEmpty()) {
            for (LineItems bean : lineItems) {
                if (!"1".equals(bean.getWhether_checked())) {
                    continue;
                }

                String productType = bean.getDetails().getProduct_type();
                String currency = bean.getDetails().getVariant_currency();
                if (AldanoCommonUtils.isVoucherOrCampaign(productType)) {
                    amount += NumberUtils.parseFloat(NumberUtils.normalizeAmount(getItemPrice(bean), currency)) * bean.getQuantity();
                }
            }
        }

        return amount;
    }

    private String getItemPrice(LineItems bean) {
        if (bean == null) {
            return "0";
        }

        String price;
        // The group-buy price is used only when the details mark the item as group buy ("1").
        if (bean.getDetails() != null && "1".equals(bean.getDetails().getIs_group_buy())) {
            price = bean.getDetails().getGroup_buy_price();
        } else {
            price = bean.getDetails().getPrice();
        }
        return price;
    }

    /**
     * Shows a progress dialog that onSuccess or onFailure dismisses. A null userCards means no
     * selected card is passed to the gateway lookup.
     */
    private void checkoutCart(String voucherCode) {
        showDefaultProgress();
        // The typed code is sent with the line items, so the server prices the cart with that
        // code.
        String cartDetail = AldanoCommonUtils.buildCartParamJsonWithGift(lineItems, voucherCode, "");
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("cart_details", cartDetail);
        params.put("new_ui", "1");
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        AldanoCreditCardBean card = getSelectedCard();
        String paymentGateway = PaymentMethodHelper.getInstance().resolveGatewayName(card);
        params.put("payment_gateway", paymentGateway);
        // The Stripe customer id and token are attached only when the resolved gateway is "1".
        if ("1".equalsIgnoreCase(paymentGateway)) {
            String paymentDetail = buildPaymentDetail();
            params.put("payment_detail", paymentDetail);
        }

        // Any source other than exactly "shopping_cart" is sent as "buy_now".
        if ("shopping_cart".equals(source)) {
            params.put("purchase_flow", "shopping_cart");
        } else {
            params.put("purchase_flow", "buy_now");
        }

        // The suggestion list is sent back only when the caller passed a highlight flag and the
        // list is not null.
        if (!TextUtils.isEmpty(hasHighLightDiscount)) {
            params.put("has_high_light_discount", hasHighLightDiscount);

            if (discountList != null) {
                params.put("discount_code_list", JsonUtils.toJson(discountList));
            }
        }

        ApiRequestHelper.getInstance().postRequest(this, "commerce_Cart", params, this);
    }

    private String buildPaymentDetail() {
        StripeBean stripeBean = new StripeBean();
        stripeBean.setCustomer_id(customerId);
        stripeBean.setStripe_token(stripeToken);

        return JsonUtils.toJson(stripeBean);
    }

    /**
     * Returns the first card marked selected, or null when there are no cards or none is selected.
     */
    private AldanoCreditCardBean getSelectedCard() {
        List<AldanoCreditCardBean> cards = userCards == null ? null : userCards.getDATA();
        if (cards != null && !cards.isEmpty()) {
            for (AldanoCreditCardBean card : cards) {
                if (card.isSelected()) {
                    return card;
                }
            }
        }

        return null;
    }

    // Maps the selected card brand to its payment gateway code.
    private String getPaymentGateway() {
        if (!TextUtils.isEmpty(cardBrand)) {
            if ("paylah".equals(cardBrand)) {
                return "3";
            } else if ("siampay".equalsIgnoreCase(cardBrand)) {
                return "4";
            } else if ("jokul".equalsIgnoreCase(cardBrand)) {
                return "7";
            } else if ("alipay_hk".equalsIgnoreCase(cardBrand)) {
                return "alipayhk";
            } else if ("alipay_cn".equalsIgnoreCase(cardBrand)) {
                return "alipaycn";
            } else if ("promptpay".equalsIgnoreCase(cardBrand)) {
                return "13";
            } else if ("nets".equalsIgnoreCase(cardBrand)) {
                return "14";
            }
        }

        // Brands not listed fall through to here: "1" when either a Stripe token or a customer id
        // is known, otherwise "0".
        if (TextUtils.isEmpty(stripeToken) && TextUtils.isEmpty(customerId)) {
            return "0";
        } else {
            return "1";
        }
    }

    private void returnResult(String result, String cart) {
        Intent intent = getIntent();
        intent.putExtra("result", result);
        intent.putExtra("cart", cart);
        // The card list goes back with the result so the caller sees a payment method changed
        // here.
        intent.putExtra("user_cards_bean", userCards);

        setResult(9999, intent);
        finish();
    }

    private void showDiscountList(List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList) {
        // An empty or missing list leaves the recycler as it was; a non-empty one gets a new
        // adapter on each call.
        if (discountList == null || discountList.isEmpty()) {
            return;
        }

        discountRecycler.setVisibility(View.VISIBLE);
        discountAdapter = new DealsInputDiscountAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        discountRecycler.setLayoutManager(layoutManager);
        discountRecycler.setAdapter(discountAdapter);

        discountAdapter.setItems(discountList);
        discountAdapter.notifyDataSetChanged();
    }

    private void showDiscountError(AldanoShoppingCartAnalycisBean analycisBean, String error) {
        // A single space puts the layout into its error state while the message itself is shown in
        // errorView.
        inputLayout.setError(" ");
        errorView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(error)) {
            errorView.setText(error);
        }

        // The payment method link appears only for discount error code "1", letting the user
        // switch cards and re-check.
        if (analycisBean.getResult() != null && "1".equals(analycisBean.getResult().getDiscount_error_code())) {
            paymentMethodView.setVisibility(View.VISIBLE);
        } else {
            paymentMethodView.setVisibility(View.GONE);
        }
    }

    private void applyDiscountResult(AldanoShoppingCartAnalycisBean analycisBean, String cart) {
        AldanoShoppingCartAnalycisBean.Result result = analycisBean.getResult();
        // A missing discount counts as "0". Only an amount above zero returns the code, so "0.00"
        // or a negative value shows the server's discount message instead.
        float amount = NumberUtils.parseFloat(AppUtils.orDefault(result.getDiscount(), "0"));

        if (!(amount <= 0)) {
            // The code comes from the field as typed, not trimmed, and the full reply goes back as
            // "cart".
            String voucherCode = voucherInput.getText().toString();
            inputLayout.setError(null);
            errorView.setVisibility(View.GONE);
            returnResult(voucherCode, cart);
        } else {
            String error = result.getDiscount_msg();
            showDiscountError(analycisBean, error);
        }
    }

    private void trackVoucherApplied(AldanoShoppingCartAnalycisBean.DiscountListBean discountListBean) {
        if (discountListBean == null) {
            return;
        }

        HashMap<String, Object> eventParam = new HashMap<>();
        eventParam.put("masked_voucher_code", discountListBean.getMasking_code());
        // The cart amount is recomputed here from the checked voucher and campaign items.
        eventParam.put("cart_amount", calculateCartAmount());
        eventParam.put("voucher_minimum_spend", discountListBean.getNeed_minimum_spend());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.discountCodeHighlightApplyVoucherEvent, eventParam);
    }

    @Override
    public void onDiscountItemApplyClick(int position) {
        AldanoShoppingCartAnalycisBean.DiscountListBean item = discountAdapter.getItem(position);
        String code = item.getMasking_code();
        // Setting the text also runs the watcher, which clears any earlier error before the
        // submit.
        voucherInput.setText(item.getMasking_code());
        submitInput(code);
        // Tracking runs only for a non-empty code; an empty code has already finished the screen
        // with 9999.
        if (!TextUtils.isEmpty(code)) {
            trackVoucherApplied(item);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String input = v.getText().toString().trim();
        // UNSPECIFIED also covers a hardware Enter key; the submit result decides whether the
        // event is consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return submitInput(input);
        }

        return false;
    }

    @Override
    public void onFailure(String url, AldanoNetworkError error) {
        // The progress dialog opened by checkoutCart is dismissed on failure as well as on
        // success.
        ErrorNotifier.handleThrowable(this, error);
        dismissProgressDialog();
    }

    @Override
    public void onSuccess(String url, String result) {
        dismissProgressDialog();
        // Only cart replies are handled; other URLs are ignored after the progress dialog closes.
        if ("commerce_Cart".equals(url)) {
            handleCartResponse(result);
        }
    }

    private void trackPaymentChange() {
        HashMap<String, Object> map = new HashMap<>();
        AldanoCreditCardBean creditBean = AldanoSelectPaymentMethodActivity.findSelectedCard(userCards == null ? null : userCards.getDATA());
        // The payment type is added only when the selected card has a brand.
        if (creditBean != null && !TextUtils.isEmpty(creditBean.getBrand())) {
            map.put("payment_type", creditBean.getBrand());
        }

        AnalyticsTracker.trackEvent("Change_Payment_Done ", map);
    }
}
