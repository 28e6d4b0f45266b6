package com.aldano.bradetia.activity;

import com.aldano.bizreservation.activity.LoadTimer;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;
import app.booking.PaymentMethodHelper;

import com.aldano.bradetia.bean.AldanoOrderStatusBean;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.bradetia.bean.AldanoShoppingCheckEmailBean;
import com.aldano.bradetia.bean.DealsPaymentPrepareResponseBean;
import com.aldano.gui.bean.response.ShoppingCartDataBean;
import com.aldano.bradetia.bean.PaymentIntentBean;
import com.aldano.bradetia.bean.PaymentResponseBean;
import com.aldano.bradetia.bean.StripeBean;
import com.aldano.bradetia.fragment.SelectPaymentMethodDialog;
import com.aldano.bradetia.payment_tools.AldanoPaymentFactory;
import com.aldano.bradetia.payment_tools.AldanoPaymentModel;
import com.aldano.bradetia.payment_tools.AldanoPaymentResult;
import com.aldano.bradetia.payment_tools.AldanoPaymentResultCallback;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductShoppingCartParamBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShoppingCheckoutBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.IActivityResult;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayEnvironment;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;

import res.R;

import router.Router;

import app.analytics2.AnalyticsTracker;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import menu.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tracking.TrackingEvents;

import branch.AnalyticsReporter;

/**
 * Implements View.OnClickListener for its own views, AldanoHTTPRequestListener so every request it
 * starts reports back to onSuccess, onFailure or onCancel, and IActivityResult so dialog results
 * can be fed into onActivityResult. The unchecked suppression covers the cast of the generic map
 * parsed in readIntentExtras.
 */
@SuppressWarnings("unchecked")
@RouteNode(path = "/NewCheckoutActivity", desc = "支付信息页面")
public class NewCheckoutActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, IActivityResult {

    /**
     * View references are bound once in initViews and must not be touched before it runs;
     * readIntentExtras, which runs right after it, already changes their visibility and text.
     */
    public View discountLayout;
    public TextView amountText;
    public ListView itemListView;
    public Button submitButton;
    public TextView taxText;

    /**
     * 付款信息
     */
    public View paymentInfoLayout;
    /**
     * cardLayout, cardLayoutPrimary and cardLayoutSecondary are toggled together by
     * showCardVisibility: with no brand only the primary placeholder shows, with a brand the
     * secondary row and cardLayout show instead.
     */
    public View cardLayout;
    public TextView cardNumberText;
    public TextView cardLastFourText;
    public ImageView cardImage;
    public ImageView cardBrandIcon;
    public View cardLayoutSecondary;
    public View cardLayoutPrimary;
    /**
     * paidAmountText shows the server's payment_due, while amountText shows the locally summed
     * totalPrice, so the two differ whenever the server applies discounts or tax.
     */
    public TextView paidAmountText;
    public TextView partnerText;
    public View partnerLayout;
    public TextView protocolText;
    public TextView discountLabelText;
    public TextView discountAmountText;

    /**
     * 邮件信息
     */
    public View recipientEmailLayout;
    public TextView recipientEmailValueText;
    // 用户邮箱
    public View userEmailLayout;
    public TextView userEmailText;
    public View emailLayout;
    public LinearLayout emailNoteLayout;
    public LinearLayout emailItemLayout;
    /**
     * recipientEmailText holds the text that is both shown and sent: loadCartFromServer reads it
     * into cart_details, and onSubmitClicked refuses to proceed for gift orders while it is empty.
     */
    public TextView recipientEmailText;
    public LinearLayout recipientEmailContainer;


    /**
     * bookingId and originSrc together select the booking route in navigateAfterPayment, which
     * needs originSrc 3 and a non-null bookingId.
     */
    public String bookingId;
    public String note;
    /**
     * email comes from the intent, is shown in userEmailText and is sent as the email parameter by
     * submitPayment only when non-empty.
     */
    public String email;
    /**
     * recipientEmail is set only by onEmailResult and is what submitPayment puts into
     * gift_card_attribute; the cart request reads recipientEmailText instead.
     */
    public String recipientEmail;
    public String groupBuyId;

    /**
     * discountCode starts from the discount extra, is replaced by onDiscountResult and can be
     * cleared from the discount message dialog; an empty value switches updateDiscountViews to its
     * default label.
     */
    public String discountCode;
    /**
     * cartToken is overwritten by every priced cart reply and by a payment intent reply that
     * carries one; submitPayment, preparePaymentNets and requestGooglePayIntent send it as
     * cart_token, so it must reflect the latest cart.
     */
    public String cartToken;
    /**
     * currencyCode starts empty and is set by buildLineItemLists from each voucher or campaign
     * item's variant currency, so the last such item wins; every price string on screen is
     * prefixed with it.
     */
    public String currencyCode = "";
    /**
     * currencySpacer is inserted between currencyCode and the formatted amount; it is a single
     * space only when the language code starts with id, and empty otherwise.
     */
    public String currencySpacer = "";
    /**
     * totalPrice sums price times quantity over voucher and campaign items, and cdTotalPrice over
     * all other items; buildLineItemLists adds to them. For two voucher lines at 12.50 x 2 and 5 x
     * 1, totalPrice becomes 30.0. A total of zero or less counts as nothing to pay when paid
     * status is worked out.
     */
    public float totalPrice = 0.0F;
    public float cdTotalPrice = 0.0F;
    /**
     * totalQuantity adds up the quantities of voucher and campaign items only and is reported in
     * the order-placed analytics.
     */
    public float totalQuantity = 0.0F;

    /**
     * cardBrand, stripeToken and customerId mirror the selected card and are copied by
     * loadSelectedCard; when no card is selected they keep their previous values.
     */
    public String cardBrand;
    public String stripeToken;
    public String customerId;
    /**
     * retryCount allows three resubmissions from the voucher result dialog; onRetryPaymentClicked
     * decrements it, and at zero showVoucherResultDialog drops the retry option.
     */
    public int retryCount = 3;
    /**
     * resultType records the last outcome dialog: showCheckoutResult sets 0 or 1,
     * showVoucherResultDialog sets 1, 2 or 3, and the checkout replies reset it to 0.
     * onPaymentResultClicked and trackPurchaseSuccess branch on it.
     */
    public int resultType = 0;

    /**
     * onClick accepts a click only when at least clickInterval milliseconds (300) have passed
     * since the last accepted one; clicks arriving 100 ms and 250 ms after an accepted click are
     * both dropped.
     */
    public long lastClickTime = 0L;
    public long clickInterval = 300L;

    /**
     * cartAnalysis first holds the cart extra parsed in readIntentExtras and then each parsed
     * commerce_Cart reply; a reply that fails to parse leaves the previous value in place.
     */
    public AldanoShoppingCartAnalycisBean cartAnalysis = null;
    /**
     * lineItems is the same list instance given to itemAdapter, so errors written by
     * markVariantErrors through the adapter are visible here too.
     */
    public List<LineItems> lineItems = null;
    /**
     * userCards is replaced wholesale by the intent card extra, the server card list, stored cards
     * or returned results; the selected method is whichever entry reports isSelected.
     */
    public AldanoGetUserCardsBean userCards = new AldanoGetUserCardsBean();
    /**
     * enquireRetryCount is shared by the paylah and alipay enquiry retries, while
     * siampayRetryCount counts only siampay status requests; each stops automatic retries after
     * two attempts and gives up after three.
     */
    public int enquireRetryCount = 0;
    public int siampayRetryCount = 0;
    /**
     * paymentId is set by a commerce_Checkout_v2 reply with a pay_url or by the nets prepare step;
     * onResume uses it to requery siampay status, and submitPayment sends it as the nets
     * charge_id.
     */
    public String paymentId;
    /**
     * paylahInfo holds the paylah checkout reply, whose order and transaction ids the later
     * enquiry needs; it is written to the saved state so the enquiry still works if the activity
     * is recreated while the user is in the other app.
     */
    public AldanoShoppingCheckEmailBean paylahInfo;
    /**
     * appsflyerParams is parsed from the appsflyerParameterMapJson extra and stays null when that
     * extra is empty.
     */
    public Map<String, Object> appsflyerParams;
    public String source;
    /**
     * aldanoOrderId, paymentRequestId and alipayPaymentId come from the checkout_v3 and
     * api_Pay_Payment replies; enquireAlipayPayment needs all three non-empty.
     */
    public String aldanoOrderId;
    public String paymentRequestId;
    public String alipayPaymentId;
    public int originSrc;

    /**
     * discountMark records whether the last cart reply carried a discount message;
     * handleCartResponse treats it as blocking payment.
     */
    public boolean discountMark;
    /**
     * isGroupBuy equal to "1" makes cart, checkout and status requests carry is_group_buy and
     * group_buy_id, hides the discount entry and skips the back confirmation.
     */
    public String isGroupBuy;

    /**
     * The parallel lists get one entry per voucher or campaign item at the same index, for
     * analytics; buildLineItemLists clears and refills them.
     */
    public final ArrayList<String> productImages = new ArrayList<>();
    public final ArrayList<String> productPrices = new ArrayList<>();
    public final ArrayList<String> productIds = new ArrayList<>();
    public final ArrayList<String> productTitles = new ArrayList<>();
    public final ArrayList<String> variantIds = new ArrayList<>();
    public final ArrayList<String> variantTitles = new ArrayList<>();
    public final ArrayList<String> vendorNames = new ArrayList<>();
    public final ArrayList<Map<String, Object>> itemProperties = new ArrayList<>();
    /**
     * highLightDiscount and discountList are forwarded to the input screens and, when
     * highLightDiscount is set, to the cart request; discountList is replaced by each usable cart
     * reply.
     */
    public String highLightDiscount;
    public List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList = new ArrayList<>();
    /**
     * pendingDiscountApply marks that the user pressed submit: the next clean cart reply then
     * starts payment. Any blocking cart status or the submit-time discount dialog clears it.
     */
    public boolean pendingDiscountApply;
    public String giftVoucherType;
    /**
     * googlePayReady is set by the launcher's readiness callback; launchGooglePay needs it true
     * and a non-null launcher.
     */
    public boolean googlePayReady = false;
    /**
     * paymentIntent keeps the last intent reply so submitPayment can send its charge_id for
     * googlepay orders.
     */
    public PaymentIntentBean paymentIntent;
    public GooglePayLauncher googlePayLauncher;
    /**
     * cartRequestPending is true from loadCartFromServer until the commerce_Cart reply or failure;
     * submit clicks are ignored meanwhile.
     */
    public boolean cartRequestPending = false;
    /**
     * netsPending carries the showPrice flag across the asynchronous nets prepare and SDK steps to
     * the final submitPayment.
     */
    public boolean netsPending = false;
    public CheckoutItemAdapter itemAdapter;
    /**
     * needsPaymentRequery is set when the payment web page returns result code 8500; onResume then
     * requests the siampay status if paymentId is set.
     */
    public boolean needsPaymentRequery = false;
    public boolean voucherError = false;

    /**
     * On recreation the saved values are copied back into the intent before readIntentExtras runs,
     * so a fresh start and a restored one are read through the same extras path.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_checkout_layout);
        if (savedInstanceState != null) {
            getIntent().putExtra("appsflyerParameterMapJson", savedInstanceState.getString("appsflyerParameterMapJson"));
            getIntent().putExtra("origin_src", savedInstanceState.getInt("origin_src", 0));
            getIntent().putExtra("Booking_ID", savedInstanceState.getString("Booking_ID"));
            getIntent().putExtra("note", savedInstanceState.getString("note"));
            getIntent().putExtra("card", savedInstanceState.getSerializable("card"));
            getIntent().putExtra("email", savedInstanceState.getString("email"));
            getIntent().putExtra("discount", savedInstanceState.getString("discount"));
            getIntent().putExtra("cart", savedInstanceState.getString("cart"));
            getIntent().putExtra("is_gift_voucher_type", savedInstanceState.getString("is_gift_voucher_type"));
            getIntent().putExtra("recipient_email", savedInstanceState.getString("recipient_email"));
            getIntent().putExtra("shopping_cart_products", savedInstanceState.getString("shopping_cart_products"));
            getIntent().putExtra("mixpanelProductVariant", savedInstanceState.getString("mixpanelProductVariant"));
        }
        // initViews must run first because readIntentExtras changes view visibility and
        // loadShoppingCart sets the list adapter.
        initViews();
        readIntentExtras();
        initGooglePay();
        // Registered here and unregistered in onDestroy, so onEventMessage receives the payment
        // event only while the activity exists.
        EventBus.getDefault().register(this);
        // Only on recreation: the saved paylah reply is restored before handleDeepLink, because a
        // paylah redirect in the intent triggers enquirePaylahBill, which needs that reply.
        if (savedInstanceState != null) {
            Serializable paylahInfo = savedInstanceState.getSerializable("payLahInfo");
            if (paylahInfo instanceof AldanoShoppingCheckEmailBean) {
                this.paylahInfo = (AldanoShoppingCheckEmailBean) paylahInfo;
            }
            handleDeepLink(getIntent());
        }
    }

    /**
     * Initialises the Stripe configuration with the city's key and builds a GooglePayLauncher in
     * production mode for the current city code, but only when AldanoCommonUtils reports Google
     * Pay as available; otherwise googlePayLauncher stays null and launchGooglePay shows a
     * not-ready toast. The readiness callback feeds googlePayReady and the result callback goes to
     * onGooglePayResult.
     */
    public final void initGooglePay() {
        // Set up Google Pay
        if (AldanoCommonUtils.isGooglePayAvailable()) {
            PaymentConfiguration.init(this, CityCache.getInstance().getStripeKey());
            googlePayLauncher = new GooglePayLauncher(
                    this,
                    new GooglePayLauncher.Config(
                            GooglePayEnvironment.Production,
                            CityCache.getInstance().getCityCode(),
                            "Tablo"
                    ),
                    this::setGooglePayReady,
                    this::onGooglePayResult
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; an event whose action matches the payment provider string hands its
     * extras to handlePaymentCallback, the same handler used for result code 8400 from the payment
     * web page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("AsiaPay (PayDollar)".equals(event.getMessageAction())) {
            handlePaymentCallback(event.getExtra());
        }
    }

    /**
     * Binds views, wires click listeners and sets the toolbar title, then puts the card area into
     * its no-brand state through showDefaultCard.
     */
    public final void initViews() {
        // 商品列表
        itemListView = findViewById(R.id.myvoucher_redeem_itemlistview);

        amountText = findViewById(R.id.rderdetail_amount_tv);
        discountLayout = findViewById(R.id.rderdetail_discount);

        discountLabelText = findViewById(R.id.rderdetail_discount_tvname);
        discountAmountText = findViewById(R.id.rderdetail_discount_tv);
        taxText = findViewById(R.id.rderdetail_tax_tv);
        paidAmountText = findViewById(R.id.rderdetail_paid_tv);
        submitButton = findViewById(R.id.variantlist_redeem);

        // 付款方式
        cardLayout = findViewById(R.id.rderdetail_card);
        cardBrandIcon = findViewById(R.id.rderdetail_cardbrand);
        cardLastFourText = findViewById(R.id.rderdetail_cardlast_tv);

        // 邮件
        userEmailLayout = findViewById(R.id.checkout_user_email_layout);
        userEmailText = findViewById(R.id.myvoucher_redeem_emailtv);

        partnerLayout = findViewById(R.id.myvoucher_redeem_partner);
        partnerText = findViewById(R.id.myvoucher_redeem_partnertv);

        recipientEmailLayout = findViewById(R.id.checkout_recipient_email_layout);
        recipientEmailValueText = findViewById(R.id.checkout_recipient_email);
        emailLayout = findViewById(R.id.checkout_email_layout);


        recipientEmailContainer = findViewById(R.id.recipient_email_layout);
        emailNoteLayout = findViewById(R.id.recipient_email_item_note_layout);
        emailItemLayout = findViewById(R.id.recipient_email_item_email_layout);
        recipientEmailText = findViewById(R.id.recipient_email_item_real_email);

        findViewById(R.id.recipient_email_card_layout).setOnClickListener(this);

        paymentInfoLayout = findViewById(R.id.deals_user_payment_info_layout);

        protocolText = findViewById(R.id.activity_shopping_cart_protcolradiobtn);

        View cardButton = findViewById(R.id.activity_shopping_cart_card);
        cardButton.setOnClickListener(this);

        cardLayoutSecondary = findViewById(R.id.activity_shopping_cart_card1);
        cardNumberText = findViewById(R.id.activity_shopping_cart_cardnum);
        cardLayoutPrimary = findViewById(R.id.activity_shopping_cart_card0);

        cardImage = findViewById(R.id.activity_shopping_cart_cardimg);

        View discountButton = findViewById(R.id.activity_shopping_cart_disc);
        discountButton.setOnClickListener(this);

        setupToolbar(getString(R.string.activity_checkout_title));

        showDefaultCard();

        submitButton.setOnClickListener(this);

        // The payment method selector button is shown only for the city codes SG, BANGKOK and
        // PHUKET, compared without case; elsewhere the user cannot change the method from this
        // screen.
        String cityShort = CityCache.getInstance().getCityCode();
        if ("SG".equalsIgnoreCase(cityShort) || "BANGKOK".equalsIgnoreCase(cityShort)
                || "PHUKET".equalsIgnoreCase(cityShort)) {
            cardButton.setVisibility(View.VISIBLE);
        } else {
            cardButton.setVisibility(View.GONE);
        }

    }


    /**
     * Writes the same keys that onCreate copies back into the intent, reading them from the
     * current intent, plus the paylah reply when one exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (paylahInfo != null) {
            outState.putSerializable("payLahInfo", paylahInfo);
        }
        outState.putString("appsflyerParameterMapJson", getIntent().getStringExtra("appsflyerParameterMapJson"));
        outState.putInt("origin_src", getIntent().getIntExtra("origin_src", 0));
        outState.putString("Booking_ID", getIntent().getStringExtra("Booking_ID"));
        outState.putString("note", getIntent().getStringExtra("note"));
        outState.putSerializable("card", getIntent().getSerializableExtra("card"));
        outState.putString("email", getIntent().getStringExtra("email"));
        outState.putString("discount", getIntent().getStringExtra("discount"));
        outState.putString("cart", getIntent().getStringExtra("cart"));
        outState.putString("is_gift_voucher_type", getIntent().getStringExtra("is_gift_voucher_type"));
        outState.putString("recipient_email", getIntent().getStringExtra("recipient_email"));
        outState.putString("shopping_cart_products", getIntent().getStringExtra("shopping_cart_products"));
        outState.putString("mixpanelProductVariant", getIntent().getStringExtra("mixpanelProductVariant"));

    }

    /**
     * Payment apps redirect back into this activity with a URI, which arrives here when the
     * activity already exists.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    /**
     * 处理跳转
     */
    public final void handleDeepLink(Intent intent) {
        // With no URI the scheme and host are empty, and both must be non-empty before any
        // redirect is recognised. A host matching paylah_redirect_host hides the loader left up by
        // launchPaylahApp and asks the server for the bill status.
        String scheme = intent.getData() == null ? "" : intent.getData().getScheme();
        String host = intent.getData() == null ? "" : intent.getData().getHost();
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
            if (getString(R.string.paylah_redirect_host).equals(host)) {
                LoadingDialogs.hide(this);
                enquirePaylahBill();
            } else if (getString(R.string.stripe3ds_redirect_schema).equals(scheme)) {
                getString(R.string.stripe3ds_redirect_host).equals(host);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int viewID = view.getId();
        long currentTime = System.currentTimeMillis();
        // Debounce: the click is ignored unless clickInterval has passed since the last accepted
        // click.
        if ((currentTime - lastClickTime) >= clickInterval) {
            lastClickTime = currentTime;
            if (viewID == R.id.app_bar_simple_navigation_imageview) {
                onBackPressed();
            } else if (viewID == R.id.variantlist_redeem) {
                // A cart request in flight will return the prices and token that submit depends
                // on, so submit waits for it.
                if (cartRequestPending) {
                    return;
                }
                onSubmitClicked();
            } else if (viewID == R.id.activity_shopping_cart_disc) {
                openDiscountInput();
            } else if (viewID == R.id.activity_shopping_cart_card) {
                showPaymentMethodSelector();
            } else if (viewID == R.id.recipient_email_card_layout) {
                // The recipient email result comes back under request code 11 to onEmailResult;
                // the current email text is passed as the hint.
                Intent intent = new Intent(currentActivity, AldanoDealsInputActivity.class);
                intent.putExtra("type", "recipient_email");
                intent.putExtra("hint", recipientEmailText.getText().toString());
                intent.putExtra("line_items", (Serializable) lineItems);
                intent.putExtra("source", source);
                intent.putExtra("has_high_light_discount", highLightDiscount);
                if (discountList != null) {
                    intent.putExtra("discount_code_list", JsonUtils.toJson(discountList));
                }
                startActivityForResult(intent, 11);
            }
        }
    }

    /**
     * Submitting first re-prices the cart: pendingDiscountApply tells handleCartResponse to start
     * payment if the reply is clean. Gift orders (giftVoucherType "1") stop with a toast while the
     * recipient email is empty, and that early return leaves the button enabled; otherwise the
     * button is disabled after the request is sent.
     */
    public final void onSubmitClicked() {
        if (submitButton.isEnabled()) {
            if ("1".equalsIgnoreCase(giftVoucherType) && TextUtils.isEmpty(recipientEmailText.getText().toString())) {
                showToast(getString(R.string.activity_checkout_email_promt), 0);
                return;
            }
            pendingDiscountApply = true;
            loadCartFromServer();
        }
        submitButton.setEnabled(false);
    }

    /**
     * 打开折扣码输入页面
     */
    public final void openDiscountInput() {
        if (!getUserCache().isLoggedIn()) {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null);
        } else {
            Intent intent = new Intent(currentActivity, AldanoDealsInputActivity.class);
            intent.putExtra("type", "discount");
            intent.putExtra("hint", discountCode);
            intent.putExtra("user_cards_bean", userCards);
            intent.putExtra("line_items", (Serializable) lineItems);
            intent.putExtra("source", source);
            intent.putExtra("has_high_light_discount", highLightDiscount);
            if (discountList != null) {
                intent.putExtra("discount_code_list", JsonUtils.toJson(discountList));
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Logged-out users go to login; otherwise the dialog receives the current card list. show is
     * wrapped because a fragment transaction after state is saved throws, and the error is only
     * logged.
     */
    public final void showPaymentMethodSelector() {
        if (!getUserCache().isLoggedIn()) {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null);
        } else {

            SelectPaymentMethodDialog dialog = new SelectPaymentMethodDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cards", userCards);
            dialog.setArguments(bundle);
            try {
                dialog.show(getSupportFragmentManager(), "selectPayment");
            } catch (Exception e) {
                LogUtils.printError(e);
            }
        }
    }

    /**
     * Gift orders collect a recipient email instead of showing the user email block, and cannot
     * enter a discount code.
     */
    public final void setubEmailInput() {
        recipientEmailContainer.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);
        findViewById(R.id.activity_shopping_cart_disc).setVisibility(View.GONE);
    }

    /**
     * Shows the payment info block with the card rows in the no-brand state.
     */
    public final void showDefaultCard() {
        paymentInfoLayout.setVisibility(View.VISIBLE);
        showCardVisibility(null);
    }

    /**
     * An empty or null brand shows only the primary placeholder; any other brand shows the
     * secondary row and cardLayout.
     */
    public final void showCardVisibility(String brand) {
        if (TextUtils.isEmpty(brand)) {
            cardLayoutPrimary.setVisibility(View.VISIBLE);
            cardLayoutSecondary.setVisibility(View.GONE);

            cardLayout.setVisibility(View.GONE);

        } else {
            cardLayoutPrimary.setVisibility(View.GONE);
            cardLayoutSecondary.setVisibility(View.VISIBLE);

            cardLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Routes results by request code: 102 card list, 100 discount screen, 8080 payment web page,
     * 11 recipient email. For 8080, result 8400 passes the returned extras to
     * handlePaymentCallback and 8500 defers a status requery to onResume; other result codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                onCardListResult(data);
                break;
            case 100:
                onDiscountResult(resultCode, data);
                break;
            case 8080:
                if (resultCode == 8400) {
                    handlePaymentCallback(data.getExtras());
                } else if (resultCode == 8500) {
                    needsPaymentRequery = true;
                }
                break;
            case 11:
                onEmailResult(data);
                break;
        }
    }

    /**
     * Results delivered to a dialog are fed through the same switch as activity results.
     */
    @Override
    public void onDialogActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接收折扣码返回数据
     *
     * @param resultCode 返回码
     * @param data       分发的数据
     */
    public final void onDiscountResult(int resultCode, @Nullable Intent data) {
        if (resultCode == 9999 && data != null) {
            String newDiscountCode = data.getStringExtra("result");
            if (!TextUtils.equals(discountCode, newDiscountCode)) {
                EventBusMessageEvent mEvent = new EventBusMessageEvent("discount_code_changed");
                mEvent.getExtra().putSerializable("discount_code", newDiscountCode);
                EventBus.getDefault().post(mEvent);
            }
            discountCode = newDiscountCode;
            String cartResponse = data.getStringExtra("cart");
            Serializable serializable = data.getSerializableExtra("user_cards_bean");
            if (serializable instanceof AldanoGetUserCardsBean) {
                userCards = (AldanoGetUserCardsBean) serializable;
                updateCardView(userCards);
                loadSelectedCard();
            }
            if (TextUtils.isEmpty(cartResponse)) {
                updateDiscountViews();
                loadCartFromServer();
            } else {
                updateDiscountViews();
                handleCartResponse(cartResponse);
            }
        }
    }

    /**
     * 接收邮箱返回数据
     *
     * @param data 分发的数据
     */
    public final void onEmailResult(@Nullable Intent data) {
        if (data != null) {
            recipientEmail = data.getStringExtra("email_result");
            if (TextUtils.isEmpty(recipientEmail)) {
                emailNoteLayout.setVisibility(View.VISIBLE);
                emailItemLayout.setVisibility(View.GONE);
            } else {
                emailNoteLayout.setVisibility(View.GONE);
                emailItemLayout.setVisibility(View.VISIBLE);
                recipientEmailText.setText(recipientEmail);
            }

        }
    }

    /**
     * 接收卡结果
     *
     * @param data 分发的数据
     */
    public final void onCardListResult(Intent data) {
        if (data != null) {
            Serializable obj = data.getSerializableExtra("cardList");
            if (obj instanceof AldanoGetUserCardsBean) {
                userCards = (AldanoGetUserCardsBean) obj;
                updateCardView(userCards);
                loadSelectedCard();
                loadCartFromServer();
                trackChangePayment();
            }
        }
    }

    /**
     * Every reply hides the loader first and is then routed by method name; method names not
     * listed here are ignored.
     */
    @Override
    public void onSuccess(String method, String result) {
        LoadingDialogs.hide(currentActivity);
        boolean isNewCheckoutRequest = "commerce_Checkout_v2".equals(method);

        // commerce_Checkout_v2 serves logged-in checkouts and the jokul, siampay, googlepay,
        // promptpay and nets methods. Status 101 and 509 are handled before the generic failure
        // check; codes 0 and 200 count as accepted.
        if (isNewCheckoutRequest) {
            resultType = 0;
            submitButton.setEnabled(true);
            AldanoShoppingCheckoutBean bean;
            try {
                bean = JsonUtils.parseJson(result, AldanoShoppingCheckoutBean.class);
            } catch (Exception e) {
                LogUtils.error(result, e);
                bean = null;
            }
            if (bean == null) {
                return;
            }
            AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();
            AldanoShoppingCheckoutBean.Result payResult = bean.getResult();
            if (status == null) {
                return;
            }
            // Status 101 shows the server's own title and message with a single okay button and
            // leaves submit enabled for another try.
            if (TextUtils.equals(status.getCode(), "101")) {
                showConfirm(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay), null
                        , (dialog, which) -> closeDialogOnCheckoutCardError(dialog, which), null);
                submitButton.setEnabled(true);
                return;
            }

            // 商品价格变化
            if (TextUtils.equals(status.getCode(), "509")) {
                showPriceChangedDialog(status.getTitle(), status.getMsg());
                return;
            }

            // When the server sends only a title, a fixed failure toast is shown instead of a
            // dialog with an empty message.
            if (!"0".equals(status.getCode()) && !"200".equals(status.getCode())) {
                if (TextUtils.isEmpty(status.getMsg()) && !TextUtils.isEmpty(status.getTitle())) {
                    ToastUtils.show("Unfortunately, your transaction has failed. Please try again and reach out to us if you have further queries.");
                } else {
                    DialogUtils.showOkCancelDialog(currentActivity, status.getMsg(), status.getTitle()
                            , (dialog, which) -> closeDialogOnCheckoutFailed(dialog, which), null);
                }
            } else if (payResult != null && "1".equals(payResult.getIs_zero_payment())) {
                trackPurchaseSuccess();
                sendPaySuccessNotification();
                trackPaymentMethod();
            } else if (payResult != null && !TextUtils.isEmpty(payResult.getPay_url())) {
                paymentId = payResult.getPayment_id();
                Bundle bundle = new Bundle();
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(payResult.getPay_url());
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoWebViewActivity", bundle, Integer.valueOf(8080));
            } else {
                navigateAfterPayment(true);
            }

            // 旧结算
        } else if ("commerce_Checkout".equals(method)) {
            resultType = 0;
            submitButton.setEnabled(true);
            AldanoShoppingCheckoutBean bean = null;
            try {
                bean = JsonUtils.fromJson(result, AldanoShoppingCheckoutBean.class);
            } catch (Exception e) {
                LogUtils.error(result, e);
            }
            if (bean == null) {
                return;
            }
            AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();
            if (status == null) {
                return;
            }
            if (TextUtils.equals(status.getCode(), "101")) {
                showConfirm(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay), null
                        , (dialog, which) -> closeDialogOnLegacyCheckoutError(dialog, which), null);
                submitButton.setEnabled(true);
                return;
            }

            // 商品价格变化
            if (TextUtils.equals(status.getCode(), "509")) {
                showPriceChangedDialog(status.getTitle(), status.getMsg());
                return;
            }

            AldanoShoppingCheckoutBean.Result payResult = bean.getResult();
            if (payResult == null) {
                submitButton.setEnabled(true);
                return;
            }
            // Example: totalPrice 20 with line_items of status "1" and "0" starts paid as true
            // because the list is non-empty, the "0" item clears it and the "1" item sets partial
            // paid, giving paid false and partial true. With totalPrice 0 and no items, paid stays
            // true.
            boolean mThisTimeLineItemsPaid = totalPrice <= 0;
            boolean mThisTimeLineItemsPartialPaid = false;
            boolean mThisTimeCdLineItemsPaid = cdTotalPrice <= 0;
            boolean mThisTimeCdLineItemsPartialPaid = false;
            List<AldanoShoppingCheckoutBean.OrderStatus> lineItems = payResult.getLine_items();
            if (totalPrice > 0) {
                mThisTimeLineItemsPaid = lineItems != null && !lineItems.isEmpty();
            }
            if (lineItems != null && !lineItems.isEmpty()) {
                for (AldanoShoppingCheckoutBean.OrderStatus orderStatus : lineItems) {
                    if (!TextUtils.equals(orderStatus.getStatus(), "1")) {
                        mThisTimeLineItemsPaid = false;
                    } else if (!mThisTimeLineItemsPartialPaid) {
                        mThisTimeLineItemsPartialPaid = true;
                    }
                }

            }
            // The other items are judged the same way against cdTotalPrice.
            List<AldanoShoppingCheckoutBean.OrderStatus> cdLineItems = payResult.getCd_line_items();
            if (cdTotalPrice > 0) {
                mThisTimeCdLineItemsPaid = cdLineItems != null && !cdLineItems.isEmpty();
            }
            if (cdLineItems != null && !cdLineItems.isEmpty()) {
                for (AldanoShoppingCheckoutBean.OrderStatus orderStatus : cdLineItems) {
                    if (!TextUtils.equals(orderStatus.getStatus(), "1")) {
                        mThisTimeCdLineItemsPaid = false;
                    } else if (!mThisTimeCdLineItemsPartialPaid) {
                        mThisTimeCdLineItemsPartialPaid = true;
                    }
                }
            }

            // Logged-out users get the plain result dialog; logged-in users get the dialog that
            // offers retries.
            if (!getUserCache().isLoggedIn()) {
                showCheckoutResult(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid);
            } else {
                showVoucherResultDialog(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid, mThisTimeLineItemsPartialPaid, mThisTimeCdLineItemsPartialPaid);
            }

            collectOrderStatuses(lineItems, cdLineItems);

        } else if ("commerce_Paylah_App_Enquire".equals(method)) {
            handlePaylahEnquireResponse(result);
        } else if ("commerce_Paylah_App_Checkout_Payment".equals(method)) {
            // Every "[]" in the reply is turned into "{}" before parsing, so an empty array sent
            // where the bean expects an object does not break parsing.
            try {
                result = result.replace("[]", "{}");
                paylahInfo = JsonUtils.fromJson(result, AldanoShoppingCheckEmailBean.class);
            } catch (JsonParseException e) {
                LogUtils.error(result, e);
            }
            // A null status or result, or both messages empty, ends in the catch below, which
            // re-enables submit and shows the parse error toast.
            try {
                if ("0".equals(paylahInfo.getStatus().getCode())) {
                    if ("1".equals(paylahInfo.getResult().getIs_zero_payment())) {
                        trackPurchaseSuccess();
                        sendPaySuccessNotification();
                        trackPaymentMethod();
                        return;
                    }
                    // A paying order hands over to the paylah app with the transaction id; the
                    // loader shown there stays until the redirect comes back.
                    launchPaylahApp(paylahInfo.getResult().getTransaction_id());
                } else {
                    String msg = paylahInfo.getStatus().getMsg();
                    String title = paylahInfo.getStatus().getTitle();
                    if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(title)) {
                        throw new NullPointerException("can't both msg and title be null.");
                    }
                    DialogUtils.showOkCancelDialog(currentActivity, title, msg
                            , (dialog, which) -> onCheckoutDialogDismiss(dialog, which), null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                submitButton.setEnabled(true);
                int resId = R.string.parsedataerror;
                ToastUtils.show(currentActivity.getString(resId));
            }
        } else if ("commerce_siampay_list".equals(method)) {
            submitButton.setEnabled(true);
            handleSiampayListResponse(result);
        } else if ("commerce_checkout_v3".equals(method)) {
            handleCheckoutV3Response(result);
        } else if ("api_Pay_Payment".equals(method)) {
            handlePaymentResponse(result);

        } else if ("commerce_alipay_enquire".equals(method)) {
            handleAlipayEnquireResponse(result);
        } else if ("commerce_Cart_Payment_Intent".equals(method)) {
            handlePaymentIntentResponse(result);
        } else if (method.equalsIgnoreCase("api_Pay_stripe_User_cards")) {
            handleStripeCardsResponse(result);
        } else if (method.equalsIgnoreCase("commerce_Cart")) {
            handleCartResponse(result);
            cartRequestPending = false;
        } else if ("commerce_cart_sync".equals(method)) {
            handleCartSyncResponse(result);
        } else if ("commerce_payment_prepare".equals(method)) {
            handlePaymentPrepareResponse(result);
        }
    }

    /**
     * Status 101 means the bill is not settled yet. handlePaylahRetryStatus returns true when it
     * scheduled another try; when it declines, the count has reached three and the order is
     * treated as paid. Trace: counts 0 and 1 re-enquire at once, count 2 shows a dialog whose okay
     * enquires again and raises it to 3, and the next 101 navigates as paid. Other replies get
     * paid and partial flags from isOrderPaid for both item groups.
     */
    public final void handlePaylahEnquireResponse(String result) {
        resultType = 0;
        submitButton.setEnabled(true);
        AldanoShoppingCheckoutBean bean;
        try {
            bean = JsonUtils.fromJson(result, AldanoShoppingCheckoutBean.class);
        } catch (Exception e) {
            LogUtils.error(result, e);
            bean = null;
        }
        if (bean == null) {
            return;
        }
        AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();

        if (status != null && TextUtils.equals(status.getCode(), "101")) {
            if (!handlePaylahRetryStatus(status)) {
                if (enquireRetryCount >= 3) {
                    navigateAfterPayment(true);
                }
            }

            return;
        }
        if (bean.getResult() == null) {
            submitButton.setEnabled(true);
            return;
        }
        List<AldanoShoppingCheckoutBean.OrderStatus> lineItems = bean.getResult().getLine_items();
        List<AldanoShoppingCheckoutBean.OrderStatus> cdLineItems = bean.getResult().getCd_line_items();
        boolean mThisTimeLineItemsPaid = isOrderPaid(lineItems, totalPrice, true);
        boolean mThisTimeCdLineItemsPaid = isOrderPaid(cdLineItems, cdTotalPrice, true);
        boolean mThisTimeLineItemsPartialPaid = isOrderPaid(lineItems, totalPrice, false);
        boolean mThisTimeCdLineItemsPartialPaid = isOrderPaid(cdLineItems, cdTotalPrice, false);

        if (!getUserCache().isLoggedIn()) {
            showCheckoutResult(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid);
        } else {
            showVoucherResultDialog(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid, mThisTimeLineItemsPartialPaid, mThisTimeCdLineItemsPartialPaid);
        }
        collectOrderStatuses(lineItems, cdLineItems);
    }

    /**
     * Parses the checkout_v3 reply used for alipay_hk and alipay_cn and hands it to
     * handleCheckoutResponse; a parse failure is logged and ends handling.
     */
    public final void handleCheckoutV3Response(String result) {
        LogUtils.debug("PAYMENTFLOW response commerce_checkout_v3", result);
        AldanoShoppingCheckoutBean resultObj;
        try {
            resultObj = JsonUtils.parseJson(result, AldanoShoppingCheckoutBean.class);
        } catch (Exception e) {
            LogUtils.error(result, e);
            resultObj = null;
        }
        if (resultObj == null) {
            return;
        }
        handleCheckoutResponse(resultObj);
    }

    /**
     * Merges both item lists into one local list through appendOrderStatuses, skipping null or
     * empty ones.
     */
    public final void collectOrderStatuses(List<AldanoShoppingCheckoutBean.OrderStatus> lineItems,
            List<AldanoShoppingCheckoutBean.OrderStatus> cdLineItems) {
        ArrayList<AldanoShoppingCheckoutBean.OrderStatus> returnLinePrice = new ArrayList<>();
        appendOrderStatuses(lineItems, returnLinePrice);
        appendOrderStatuses(cdLineItems, returnLinePrice);
    }

    /**
     * Turns the discount label, amount and code text red; updateDiscountViews sets them back to
     * blue or green.
     */
    public final void showErrorColors() {
        protocolText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoErrorRed));
        discountLabelText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoErrorRed));
        discountAmountText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoErrorRed));
    }

    /**
     * Any non-empty discount_msg counts as a discount problem that blocks payment.
     */
    public final boolean hasDiscountMessageOf(AldanoShoppingCartAnalycisBean.Result bean) {
        return !TextUtils.isEmpty(bean.getDiscount_msg());
    }

    /**
     * Combines both item groups' variant errors before marking them, so errors from either group
     * show on the list. itemAdapter must already exist when this runs.
     */
    public final boolean checkVariantErrors(AldanoShoppingCartAnalycisBean.Result bean) {
        List<AldanoShoppingCartAnalycisBean.VariantError> erroList = new ArrayList<>();
        if (bean.getLine_items() != null) {
            erroList.addAll(bean.getLine_items());
        }
        if (bean.getCd_line_items() != null) {
            erroList.addAll(bean.getCd_line_items());
        }
        return markVariantErrors(erroList);

    }

    /**
     * Prices come from the server reply with empty fields read as 0, while the amount row uses the
     * local totalPrice. The shown discount is totalPrice minus the server subtotal plus its
     * discount: with totalPrice 50, subtotal 45 and discount 5 it reads 10. A formatting failure
     * is logged and does not stop the token update; submit is enabled only when the reply carries
     * a cart token.
     */
    public final void updatePriceViews(AldanoShoppingCartAnalycisBean.Result result) {
        updateDiscountViews();

        try {
            String paymentAmount = AppUtils.defaultIfEmpty(result.getPayment_due(), "0");
            float paymentTotalDue = NumberUtils.parseFloat(paymentAmount);
            String discountValue = AppUtils.defaultIfEmpty(result.getDiscount(), "0");
            float discountTotal = NumberUtils.parseFloat(discountValue);
            String tax = AppUtils.defaultIfEmpty(result.getTotal_tax(), "0");
            float tatal_tax = NumberUtils.parseFloat(tax);
            String subtotalPrice = AppUtils.defaultIfEmpty(result.getSubtotal(), "0");
            float subtotal_price = NumberUtils.parseFloat(subtotalPrice);

            DecimalFormat priceFormat = AldanoCommonUtils.priceFormat;
            String priceAmount = AldanoCommonUtils.formatPrice(priceFormat, currencyCode,
                    NumberUtils.valueToString(totalPrice));
            amountText.setText(String.format("%s%s%s", currencyCode, currencySpacer, priceAmount));

            String paidAmount = AldanoCommonUtils.formatPrice(priceFormat, currencyCode,
                    NumberUtils.valueToString(paymentTotalDue));
            paidAmountText.setText(String.format("%s%s%s", currencyCode, currencySpacer, paidAmount));

            String taxAmount = AldanoCommonUtils.formatPrice(priceFormat, currencyCode,
                    NumberUtils.valueToString(tatal_tax));
            taxText.setText(String.format("%s%s%s", currencyCode, currencySpacer, taxAmount));

            float showDiscount = totalPrice - subtotal_price + discountTotal;
            String formatDicount = AldanoCommonUtils.formatPrice(priceFormat, currencyCode,
                    NumberUtils.valueToString(showDiscount));
            discountAmountText.setText(String.format("%s%s%s", currencyCode, currencySpacer, formatDicount));


        } catch (Exception e) {
            LogUtils.logException(e);
        }
        cartToken = result.getCart_token();
        if (TextUtils.isEmpty(cartToken)) {
            return;
        }
        submitButton.setEnabled(true);

    }

    /**
     * Both groups paid sets resultType 0 and records success; anything else sets 1 and uses the
     * failure texts. paidOder is an effectively final copy for the lambda.
     */
    public final void showCheckoutResult(boolean mThisTimeLineItemsPaid, boolean mThisTimeCdLineItemsPaid) {
        String title;
        String content;
        String okay;
        boolean paidOrderSuccess = true;
        if (mThisTimeCdLineItemsPaid && mThisTimeLineItemsPaid) {
            resultType = 0;
            trackPurchaseSuccess();
            title = getString(R.string.activity_checkout_transactionsuccessful);
            content = getString(R.string.activity_shoppingbag_sentemail);
            okay = getString(R.string.activity_checkout_okay);
        } else {
            resultType = 1;
            title = getString(R.string.activity_checkout_transactionfail);
            content = getString(R.string.activity_checkout_errortrasactioncontent);
            okay = getString(R.string.activity_checkout_okay);
            paidOrderSuccess = false;
        }
        boolean paidOder = paidOrderSuccess;
        showConfirm(title, content, okay, null
                , (dialog, which) -> onPaymentResultClicked(paidOder, dialog, which), null);
    }

    /**
     * resultType 0 moves on to navigateAfterPayment; 1 resets the card rows to the no-card display
     * without changing userCards. The dialog is dismissed either way.
     */
    private void onPaymentResultClicked(boolean paidOder, DialogInterface dialog, int which) {
        if (resultType == 0) {
            navigateAfterPayment(paidOder);
        } else if (resultType == 1) {
            updateCardView(null);
        }
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * The parameter means blocked: true disables submit, false enables it.
     */
    public final void setSubmitBusy(boolean isError) {
        if (isError) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Without a code the default label and blue colors are used; with one, the discount row is
     * made visible and the uppercased code is shown in green, so save10 is shown as SAVE10.
     */
    public void updateDiscountViews() {
        if (TextUtils.isEmpty(discountCode)) {
            discountLabelText.setText(R.string.activity_checkout_totaldiscount);
            discountLabelText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoNightBlue));
            discountAmountText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoNightBlue));
            protocolText.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoNightBlue));
            protocolText.setText(R.string.activity_checkout_discountcount_title);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            discountLabelText.setText(String.format("%s: %s", getString(R.string.activity_checkout_totaldiscount), discountCode.toUpperCase()));
            discountLabelText.setTextColor(ContextCompat.getColor(currentActivity, R.color.chopelighterGreen));
            discountAmountText.setTextColor(ContextCompat.getColor(currentActivity, R.color.chopelighterGreen));
            protocolText.setTextColor(ContextCompat.getColor(currentActivity, R.color.chopelighterGreen));
            protocolText.setText(discountCode.toUpperCase());
        }
    }

    @Override
    public void onFailure(String method, AldanoNetworkError e) {
        // Any cart failure unblocks submit. Other special handling applies only to timeouts while
        // the screen is alive. The enquiry timeouts send the user on as paid, because the order
        // may have gone through.
        if ("commerce_Cart".equals(method)) {
            cartRequestPending = false;
        }
        if (e.getCause() instanceof SocketTimeoutException && ActivityUtils.isActivityAlive(currentActivity)) {
            if (method.equalsIgnoreCase("commerce_Checkout")) {
                showConfirm(getString(R.string.activity_checkout_timeouttitle)
                        , getString(R.string.activity_checkout_timeoutcontent)
                        , getString(R.string.activity_checkout_okay), null
                        , (dialog, which) -> closeDialogOnTimeout(dialog, which), null);
            } else if ("commerce_Paylah_App_Enquire".equals(method)) {
                navigateAfterPayment(true);
            } else if ("commerce_siampay_list".equals(method)) {
                submitButton.setEnabled(true);
                navigateAfterPayment(true);
            } else if ("commerce_Cart".equals(method)) {
                cartRequestPending = false;
            }
        }
        // Every failure is reported through ErrorNotifier, then the loader and button are reset
        // through uiHandler.
        ErrorNotifier.handleThrowable(currentActivity, e);
        uiHandler.post(() -> onRequestFailedUi(method));
        Log.i("Robin", "API_PAY_PAYMENT_PAY request onFailure " + e.toString());
    }

    /**
     * Cancelled requests are only reported; the button and loader are left as they are.
     */
    @Override
    public void onCancel(String url, AldanoNetworkError e) {
        ErrorNotifier.notifyError(this, url, e);
    }

    /**
     * A failed commerce_Checkout_v2 request does not hide the loader here; every other failure
     * does. The button is re-enabled in both cases.
     */
    private void onRequestFailedUi(String rbMethod) {
        if (!"commerce_Checkout_v2".equals(rbMethod)) {
            LoadingDialogs.hide(currentActivity);
        }
        submitButton.setEnabled(true);

    }

    /**
     * Returns the user id as an int, or 0 when it is empty or parsing throws
     * NumberFormatException; requestAlipayPayment sends this value as userId.
     */
    public final int getUserIdInt() {
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            try {
                return NumberUtils.parseInt(userId);
            } catch (NumberFormatException ex) {
                LogUtils.logException(ex);
            }
        }
        return 0;
    }

    /**
     * Picks the selected card from the list, or none when the list is null, and sets both the card
     * image and the brand icon. Card brands show the last four digits, wallet brands replace the
     * number with a label and clear last4, and an unknown or null brand gets the generic icon.
     * Brand matching ignores case. Each call also sends the payment-method-select analytics event.
     */
    public void updateCardView(AldanoGetUserCardsBean cardsBean) {
        AldanoCreditCardBean selectedCard = AldanoSelectPaymentMethodActivity.findSelectedCard(cardsBean == null ? null : cardsBean.getDATA());
        String brand = null;
        String last4 = null;
        if (selectedCard != null) {
            brand = selectedCard.getBrand();
            last4 = selectedCard.getLast4();
        }
        cardLastFourText.setText(R.string.activity_checkout_card);
        showCardVisibility(brand);
        cardLastFourText.setText(last4);
        cardNumberText.setText(last4);
        if ("visa".equalsIgnoreCase(brand)) {
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_visa));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_visa));

        } else if ("MasterCard".equalsIgnoreCase(brand)) {
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_mastercard));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_mastercard));

        } else if ("American Express".equalsIgnoreCase(brand)) {
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_aexp));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_aexp));

        } else if ("JCB".equalsIgnoreCase(brand)) {
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_jcb));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_jcb));

        } else if ("paylah".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.pay_method_paylah_type));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_paylah));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_paylah));

        } else if ("jokul".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.pay_method_jokulpay_type));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_asia_payment));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_asia_payment));
        } else if ("googlepay".equalsIgnoreCase(brand)) {
            cardNumberText.setText(null);
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_googlepay));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newcard_googlepay));
        } else if ("siampay".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.pay_method_jokulpay_type));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.siampay_logo));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.siampay_logo));
        } else if ("alipay_hk".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.pay_method_alipay_hk_type));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_card_alipay_hk));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_card_alipay_hk));
        } else if ("alipay_cn".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.pay_method_alipay_cn_type));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_card_alipay_cn));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_card_alipay_cn));
        } else if ("promptpay".equalsIgnoreCase(brand)) {
            cardNumberText.setText(getString(R.string.bradetia_prompt_pay));
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.prompt_pay_logo));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.prompt_pay_logo));
        } else if ("nets".equalsIgnoreCase(brand)) {
            // nets shows the digits kept in UserCache rather than a card field.
            String numberFormatted = UserCache.getInstance().getNetsCardLast4Digits();
            cardNumberText.setText(numberFormatted);
            cardLastFourText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cardbrand_nets));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cardbrand_nets));
        } else {
            cardNumberText.setText(null);
            cardImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cardbrand_genic));
            cardBrandIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cardbrand_genic));
        }
        trackPaymentMethodDefault(selectedCard != null ? selectedCard.getIs_default() : "", brand);
    }

    /**
     * Failure dialog used when the alipay ids are empty or the payment reply is not valid.
     */
    public final void showPaymentFailed() {
        DialogUtils.showOkCancelDialog(currentActivity, getString(R.string.activity_checkout_transactionfail)
                , getString(R.string.checkout_again_shoppingbag), null, (dialog, which) -> closeDialogOnPaymentError(dialog, which));
    }

    /**
     * All three ids from the alipay checkout and payment steps are needed; an empty one shows the
     * failure dialog. Submit stays disabled until handleAlipayEnquireResponse re-enables it.
     */
    public final void enquireAlipayPayment() {
        if (TextUtils.isEmpty(aldanoOrderId) || TextUtils.isEmpty(paymentRequestId) || TextUtils.isEmpty(alipayPaymentId)) {
            showPaymentFailed();
            return;
        }
        LoadingDialogs.show(currentActivity);
        submitButton.setEnabled(false);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        paramsList.put("aldano_order_id", aldanoOrderId);
        paramsList.put("paymentRequestId", paymentRequestId);
        paramsList.put("paymentId", alipayPaymentId);
        paramsList.put("email", UserCache.getInstance().getEmail());
        LogUtils.debug("PAYMENTFLOW request alipay_enquire", paramsList.toString());
        ApiRequestHelper.getInstance().postRequest(this, "commerce_alipay_enquire", paramsList, this);
    }

    /**
     * Needs the order and transaction ids from the paylah checkout reply; without them submit is
     * re-enabled and a toast shown. Only order_id is sent, plus group-buy fields when isGroupBuy
     * is "1".
     */
    public final void enquirePaylahBill() {
        if (paylahInfo == null || paylahInfo.getResult() == null || TextUtils.isEmpty(paylahInfo.getResult().getOrder_id())
                || TextUtils.isEmpty(paylahInfo.getResult().getTransaction_id())) {
            submitButton.setEnabled(true);
            ToastUtils.show("something error in process PayLah bill.");
            return;
        }

        LoadingDialogs.show(currentActivity);
        submitButton.setEnabled(false);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        paramsList.put("order_id", paylahInfo.getResult().getOrder_id());
        if ("1".equals(isGroupBuy)) {
            paramsList.put("is_group_buy", "1");
            paramsList.put("group_buy_id", groupBuyId);
        }
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_Paylah_App_Enquire", paramsList, this);
    }

    /**
     * Returns true when another attempt is under way: below two it enquires at once and counts up,
     * at two it shows a dialog whose okay enquires and counts up, and from three on it returns
     * false so the caller gives up.
     */
    public final boolean handlePaylahRetryStatus(AldanoOpenAPIBaseResponseBean.Status status) {
        if (enquireRetryCount < 2) {
            enquirePaylahBill();
            enquireRetryCount++;
            return true;
        } else if (enquireRetryCount < 3) {
            showConfirm(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay), null, (dialog, which) -> onPaylahEnquireRetry(dialog, which), null);
            submitButton.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Shows a loader that stays until the redirect back hides it, then opens the paylah app
     * through its URI with the transaction id, empty if null. startActivityForResult with a
     * negative request code behaves like startActivity. If no app handles the URI the launch
     * throws, the loader is hidden, submit is re-enabled and an app store page is opened instead.
     */
    public final void launchPaylahApp(String transactionId) {
        String content = getString(R.string.launch_paylah_prompt);
        LoadingDialogs.showWithMessage(currentActivity, content, true);
        Uri uri = Uri.parse("dbspaylah://com.dbs.paylah?txnrefId=" + AppUtils.nullToEmpty(transactionId));
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityForResult(mIntent, -1);
        } catch (Exception ex) {
            LoadingDialogs.hide(this);
            submitButton.setEnabled(true);
            Uri storeUri;
            // A device check in AppUtils picks between an app-market URI and a web store link.
            if (AppUtils.isHuaweiDevice()) {
                storeUri = Uri.parse("appmarket://details?id=com.dbs.dbspaylah");
            } else {
                storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.dbs.dbspaylah&hl=en_SG");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception ex2) {
                LogUtils.error(className, ex2);
            }
        }
    }

    /**
     * Dialog retry path: enquires again and raises the shared count, so the next 101 gives up.
     */
    private void onPaylahEnquireRetry(DialogInterface dialog, int which) {
        enquirePaylahBill();
        enquireRetryCount++;
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Chooses where to go after a payment outcome; the paid flag is read only for gift orders.
     * Gift orders show a success dialog and post gift_card_pay_successful with the cart and token,
     * or post gift_card_pay_fail when unpaid. originSrc 3 with a booking id opens the main screen
     * with a notification bean for that booking and finishes. Otherwise a user with a login token
     * gets the success notification and the screen finishes. If no branch applies, the screen
     * simply stays.
     */
    public final void navigateAfterPayment(boolean paidOder) {
        boolean isGiftCardOrder = "1".equalsIgnoreCase(giftVoucherType);
        if (isGiftCardOrder) {
            if (paidOder) {
                String mTitle = getString(R.string.purchase_success);
                String messgae = getString(R.string.gift_card_puchase_success_msg);
                String ok = getString(R.string.ok);
                String input = "";
                showConfirm(mTitle, messgae, ok, input, (dialog, which) -> onGiftCardSuccessClicked(dialog, which), null);
                EventBusMessageEvent event = new EventBusMessageEvent("gift_card_pay_successful");
                event.getExtra().putSerializable("cartInfo", cartAnalysis);
                event.getExtra().putString("cartToken", cartToken);
                EventBus.getDefault().post(event);
                trackPaymentMethod();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("gift_card_pay_fail"));
            }
        } else if (originSrc == 3 && bookingId != null) {
            Bundle mBundle = new Bundle();
            SocialNotificationBean notificationBean = new SocialNotificationBean("10", bookingId);
            notificationBean.setSourceFrom("AldanoBookingProcessActivity");
            mBundle.putSerializable("notification_bean", notificationBean);
            Router.getInstance().openUri(currentActivity, "DDComp://app/MainActivity", mBundle);
            trackPaymentMethod();
            trackPurchaseSuccess();
            finish();
        } else if (!TextUtils.isEmpty(getUserCache().getLoginToken())) {
            sendPaySuccessNotification();
            trackPaymentMethod();
            trackPurchaseSuccess();
            finish();
        }
    }

    /**
     * Copies brand, customer id and token from the first selected card and stops; with no cards or
     * none selected the fields keep their old values.
     */
    public final void loadSelectedCard() {
        List<AldanoCreditCardBean> cardList = userCards.getDATA();
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        for (AldanoCreditCardBean card : cardList) {
            if (!card.isSelected()) {
                continue;
            }
            cardBrand = card.getBrand();
            customerId = card.getCustomer_id();
            stripeToken = card.getStripe_token();
            break;
        }
    }

    /**
     * Maps the selected card brand to a gateway code: wallet brands get fixed codes, matched
     * without case except paylah, and any other card gives "1" when it has a token or customer id
     * and "0" when it has neither. Example: brand JOKUL gives "7"; a visa card with a customer id
     * gives "1".
     */
    public final String getPaymentGatewayType() {
        loadSelectedCard();
        if ("paylah".equals(cardBrand)) {
            return "3";
        }
        if ("siampay".equalsIgnoreCase(cardBrand)) {
            return "4";
        }
        if ("jokul".equalsIgnoreCase(cardBrand)) {
            return "7";
        }
        if ("alipay_hk".equalsIgnoreCase(cardBrand)) {
            return "alipayhk";
        }
        if ("alipay_cn".equalsIgnoreCase(cardBrand)) {
            return "alipaycn";
        }
        if ("promptpay".equalsIgnoreCase(cardBrand)) {
            return "13";
        }
        if ("nets".equalsIgnoreCase(cardBrand)) {
            return "14";
        }
        if (TextUtils.isEmpty(stripeToken) && TextUtils.isEmpty(customerId)) {
            return "0";
        }
        return "1";
    }

    /**
     * Writes the payment method under the given key. Wallet brands, matched exactly, are sent by
     * name; everything else is sent as stripe, with the card id as stripe_token when there is no
     * customer id and the id is set, or the customer id otherwise. A null card writes nothing,
     * which makes submitPayment take its generic checkout branch.
     */
    public final void putPaymentMethod(AldanoCreditCardBean selectedCard, HashMap<String, String> paramsList, String DDAldanoClientParamPaymentMethod) {
        if (selectedCard == null) {
            return;
        }
        if ("paylah".equals(selectedCard.getBrand()) || "jokul".equals(selectedCard.getBrand()) ||
                "siampay".equals(selectedCard.getBrand()) || "alipay_hk".equals(selectedCard.getBrand())
                || "alipay_cn".equals(selectedCard.getBrand()) || "googlepay".equals(selectedCard.getBrand())
                || "nets".equals(selectedCard.getBrand()) || "promptpay".equals(selectedCard.getBrand())) {

            if ("paylah".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "paylah");
            } else if ("jokul".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "jokul");
            } else if ("siampay".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "siampay");
            } else if ("alipay_hk".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "alipay_hk");
            } else if ("alipay_cn".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "alipay_cn");
            } else if ("googlepay".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "googlepay");
            } else if ("promptpay".equalsIgnoreCase(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "promptpay");
            } else if ("nets".equals(selectedCard.getBrand())) {
                paramsList.put(DDAldanoClientParamPaymentMethod, "nets");
            }
        } else {
            paramsList.put(DDAldanoClientParamPaymentMethod, "stripe");
            if (TextUtils.isEmpty(selectedCard.getCustomer_id()) && !TextUtils.isEmpty(selectedCard.getId())) {
                paramsList.put("stripe_token", selectedCard.getId());
            } else if (!TextUtils.isEmpty(selectedCard.getCustomer_id())) {
                paramsList.put("customer_id", selectedCard.getCustomer_id());
            }
        }
    }

    /**
     * Clears the LoadTimer tags on every resume. After the payment web page returned 8500, the
     * siampay status is requested again when a payment id is known.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadTimer.clearSourceTag();
        LoadTimer.clearPageTag();
        LoadTimer.clearEntryTag();
        LoadTimer.clearChannelTag();
        LoadTimer.clearCampaignTag();

        if (needsPaymentRequery && !TextUtils.isEmpty(paymentId)) {
            requestSiampayList();
        }
    }

    /**
     * Used when logged out or without Stripe: cards come from PaymentMethodHelper's store, the
     * view is refreshed and the cart priced with them.
     */
    public final void loadCardsFromStorage() {
        List<AldanoCreditCardBean> cardList = PaymentMethodHelper.getInstance().getCreditCards();
        userCards.setDATA(cardList);
        updateCardView(userCards);
        loadCartFromServer();
    }

    /**
     * Server card list for logged-in users; the reply goes to handleStripeCardsResponse, which
     * then prices the cart.
     */
    public final void loadStripeCards() {
        LoadingDialogs.showWithText(currentActivity, R.string.loading);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Pay_stripe_User_cards", paramsList, this);
    }

    /**
     * Posts paysuccessfull with the cart and token for other screens, then sends the purchase and
     * order-placed analytics; in non-debug builds the purchase event also goes through
     * AnalyticsReporter when params exist and resultType is 1. Cart size is tracked last.
     */
    public final void trackPurchaseSuccess() {
        EventBusMessageEvent eventMessage = new EventBusMessageEvent("paysuccessfull");
        Bundle eventBundle = eventMessage.getExtra();
        eventBundle.putSerializable("cartInfo", cartAnalysis);
        eventBundle.putString("cart_token", cartToken);
        EventBus.getDefault().post(eventMessage);
        trackPurchase("Purchase_Success");
        trackOrderPlaced();
        if (!LogUtils.isDebug() && appsflyerParams != null && resultType == 1) {
            AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.PURCHASE", appsflyerParams);
        }
        trackCartSize();
    }

    /**
     * The paylah loader stays visible while the user is in the other app, so returning without a
     * redirect keeps submit disabled.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 加载框已关闭时恢复提交按钮
        if (!LoadingDialogs.isShowing(currentActivity)) {
            submitButton.setEnabled(true);
        }
    }

    private void onCheckoutDialogDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        submitButton.setEnabled(true);

    }

    /**
     * Resubmits without do_charge only while retries remain, then counts down; starting from 3 the
     * user can resubmit three times.
     */
    private void onRetryPaymentClicked(DialogInterface dialog, int which) {
        if (retryCount > 0) {
            submitPaymentByType(false);
            retryCount--;
        }
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Null or empty sources are skipped.
     */
    public static void appendOrderStatuses(List<AldanoShoppingCheckoutBean.OrderStatus> src, List<AldanoShoppingCheckoutBean.OrderStatus> dst) {
        if (src == null || src.isEmpty()) {
            return;
        }
        dst.addAll(src);
    }

    /**
     * Callers pass either totalPrice or cdTotalPrice as the total. With isPaid true it returns
     * whether every item has status "1", treating a non-positive total as paid even with no items;
     * with false it returns whether any item has status "1". Examples: total 0 and a null list
     * give true and false; total 10 and a null list give false and false; total 10 with statuses
     * "1" and "2" give false and true.
     */
    public final boolean isOrderPaid(List<AldanoShoppingCheckoutBean.OrderStatus> orderStatuses, float cdTotalPrice, boolean isPaid) {
        boolean allPaid = cdTotalPrice <= 0 || (orderStatuses != null && !orderStatuses.isEmpty());
        boolean anyPaid = false;
        if (orderStatuses != null && !orderStatuses.isEmpty()) {
            for (AldanoShoppingCheckoutBean.OrderStatus orderStatus : orderStatuses) {
                if (!TextUtils.equals(orderStatus.getStatus(), "1")) {
                    allPaid = false;
                } else if (!anyPaid) {
                    anyPaid = true;
                }
            }
        }
        if (isPaid) {
            return allPaid;
        }
        return anyPaid;
    }

    /**
     * Status 0 evaluates the order, 101 retries the enquiry, and any other or absent status is
     * treated as paid. After a 101 the order is treated as paid once the shared count reaches
     * three: a count of 2 only shows the retry dialog, while a count of 3 gives up at once.
     */
    public final void handleAlipayEnquireResponse(String result) {
        LogUtils.debug("PAYMENTFLOW response alipay_enquire", result);
        submitButton.setEnabled(true);
        AldanoShoppingCheckoutBean bean;
        try {
            bean = JsonUtils.fromJson(result, AldanoShoppingCheckoutBean.class);
        } catch (Exception e) {
            LogUtils.error(result, e);
            bean = null;
        }
        if (bean == null) {
            return;
        }
        AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();

        if (status != null && TextUtils.equals(status.getCode(), "0")) {

            handleAlipayCheckoutResult(bean);

        } else if (status != null && TextUtils.equals(status.getCode(), "101")) {
            handleAlipayRetryStatus(status);
            if (enquireRetryCount >= 3) {
                navigateAfterPayment(true);
            }
        } else {
            navigateAfterPayment(true);
        }

    }

    /**
     * Same evaluation as the paylah enquiry: paid and partial flags per group from isOrderPaid,
     * then the dialog chosen by login state.
     */
    public final void handleAlipayCheckoutResult(AldanoShoppingCheckoutBean bean) {
        if (bean.getResult() == null) {
            submitButton.setEnabled(true);
            return;
        }
        List<AldanoShoppingCheckoutBean.OrderStatus> lineItems = bean.getResult().getLine_items();
        List<AldanoShoppingCheckoutBean.OrderStatus> cdLineItems = bean.getResult().getCd_line_items();
        boolean mThisTimeLineItemsPaid = isOrderPaid(lineItems, totalPrice, true);
        boolean mThisTimeCdLineItemsPaid = isOrderPaid(cdLineItems, cdTotalPrice, true);
        boolean mThisTimeLineItemsPartialPaid = isOrderPaid(lineItems, totalPrice, false);
        boolean mThisTimeCdLineItemsPartialPaid = isOrderPaid(cdLineItems, cdTotalPrice, false);
        if (!getUserCache().isLoggedIn()) {
            showCheckoutResult(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid);
        } else {
            showVoucherResultDialog(mThisTimeLineItemsPaid, mThisTimeCdLineItemsPaid, mThisTimeLineItemsPartialPaid, mThisTimeCdLineItemsPartialPaid);
        }
        collectOrderStatuses(lineItems, cdLineItems);
    }

    /**
     * Reply to api_Pay_Payment. A valid reply stores the payment id and enquires about the alipay
     * payment; an invalid or unparsed one shows the failure dialog.
     */
    public final void handlePaymentResponse(String result) {
        PaymentResponseBean bean = JsonUtils.fromJson(result, PaymentResponseBean.class);
        if (isPaymentResponseValid(bean)) {
            bean.getDetails().getAction().getPaymentAction();
            alipayPaymentId = bean.getDetails().getPaymentId();
            LogUtils.debug("PAYMENTFLOW response payment", result);
            enquireAlipayPayment();
        } else {
            showPaymentFailed();
        }

    }

    /**
     * A null status shows the failure dialog and a zero payment records success. Otherwise the
     * reply must pass isCheckoutValid with the selected card; then the order and request ids are
     * stored and the payment request goes out with a provider label of AlipayHK or AlipayCN from
     * the card brand, empty for any other brand.
     */
    public final void handleCheckoutResponse(AldanoShoppingCheckoutBean resultObj) {
        AldanoOpenAPIBaseResponseBean.Status status = resultObj.getStatus();
        AldanoShoppingCheckoutBean.Result checkoutResult = resultObj.getResult();
        if (status == null) {
            DialogUtils.showOkCancelDialog(currentActivity, getString(R.string.activity_checkout_transactionfail)
                    , getString(R.string.checkout_again_shoppingbag), (dialog, which) -> onPrimaryDialogDismiss(dialog, which), null);
            return;
        }
        if (checkoutResult != null && "1".equals(checkoutResult.getIs_zero_payment())) {
            trackPurchaseSuccess();
            sendPaySuccessNotification();
            trackPaymentMethod();
            return;
        }
        AldanoCreditCardBean selectedCard = AldanoSelectPaymentMethodActivity.findSelectedCard(userCards.getDATA());
        if (isCheckoutValid(checkoutResult, selectedCard, status)) {
            aldanoOrderId = checkoutResult.getAldano_order_id();
            paymentRequestId = checkoutResult.getPayment_request_id();
            Integer paymentAmount = checkoutResult.getPayment_amount();
            String currency = checkoutResult.getCurrency();
            String origialCart = checkoutResult.getOriginal_cart();
            String paymentProvider = "";
            if ("alipay_hk".equals(selectedCard.getBrand())) {
                paymentProvider = "AlipayHK";
            } else if ("alipay_cn".equals(selectedCard.getBrand())) {
                paymentProvider = "AlipayCN";
            }
            requestAlipayPayment(aldanoOrderId, paymentRequestId, currency, paymentAmount, origialCart, paymentProvider);
            trackPaymentMethod();
        } else {
            String msg = status.getMsg();
            String title = status.getTitle();
            if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(title)) {
                throw new NullPointerException("can't both msg and title be null.");
            }
            DialogUtils.showOkCancelDialog(currentActivity, title, msg
                    , (dialog, which) -> onRetryDialogDismiss(dialog, which), null);
        }
    }

    private void onRetryDialogDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        submitButton.setEnabled(true);
    }

    private void onPrimaryDialogDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        submitButton.setEnabled(true);
    }

    /**
     * Every id, the currency, the amount and the card brand must be present and the status code
     * must be "0"; status must be non-null, which the caller checks first.
     */
    public final boolean isCheckoutValid(AldanoShoppingCheckoutBean.Result checkoutResult, AldanoCreditCardBean card, AldanoOpenAPIBaseResponseBean.Status status) {
        return checkoutResult != null && card != null
                && !TextUtils.isEmpty(checkoutResult.getAldano_order_id())
                && !TextUtils.isEmpty(checkoutResult.getPayment_request_id())
                && !TextUtils.isEmpty(checkoutResult.getCurrency())
                && checkoutResult.getPayment_amount() != null
                && !TextUtils.isEmpty(card.getBrand())
                && "0".equals(status.getCode());
    }

    /**
     * Valid only with a result, details, an action with a non-empty payment action, a non-empty
     * payment id, and result status S compared without case.
     */
    public final boolean isPaymentResponseValid(PaymentResponseBean bean) {
        return bean != null && bean.getResult() != null
                && bean.getDetails() != null
                && bean.getDetails().getAction() != null
                && !TextUtils.isEmpty(bean.getDetails().getAction().getPaymentAction())
                && !TextUtils.isEmpty(bean.getDetails().getPaymentId())
                && bean.getResult().getResultStatus().equalsIgnoreCase("S");
    }

    /**
     * Builds a nested JSON body: amount holds value and currency, alongside the order summary,
     * request id, numeric user id and the device user agent from the http.agent system property.
     * It is posted as JSON rather than form parameters, and the reply goes to
     * handlePaymentResponse.
     */
    public final void requestAlipayPayment(String orderId, String paymentRequestId, String currency, int amount, String origialCart, String paymentProvider) {
        Map<String, Object> payMap = new HashMap<>();
        Map<String, Object> amountMap = new HashMap<>();
        int userId = getUserIdInt();
        payMap.put("amount", amountMap);
        amountMap.put("value", amount);
        payMap.put("paymentProvider", paymentProvider);
        payMap.put("orderId", orderId);
        payMap.put("orderSummary", origialCart);
        payMap.put("paymentRequestId", paymentRequestId);
        payMap.put("userId", userId);
        payMap.put("source", "ALDANO_DEALS");
        amountMap.put("currency", currency);
        payMap.put("paymentType", "app");
        payMap.put("channel", "Android");
        String agent = System.getProperty("http.agent");
        Map<String, Object> browserInfo = new HashMap<>();
        browserInfo.put("userAgent", agent);

        payMap.put("browserInfo", browserInfo);

        ApiRequestHelper.getInstance().postJson(currentActivity, "api_Pay_Payment", payMap, this);
    }

    /**
     * A null reply is ignored. The parsed cards go through PaymentMethodHelper.loadCreditCards,
     * which receives null if parsing threw, before the view is refreshed and the cart priced; the
     * selected-card fields are loaded from the server list before that pass.
     */
    public final void handleStripeCardsResponse(String result) {
        if (result == null) {
            return;
        }
        List<AldanoCreditCardBean> cardList = null;
        try {
            userCards = JsonUtils.fromJson(result, AldanoGetUserCardsBean.class);
            loadSelectedCard();
            cardList = userCards.getDATA();
        } catch (Exception e) {
            LogUtils.warn(result, e);
        }
        userCards.setDATA(PaymentMethodHelper.getInstance().loadCreditCards(cardList));
        updateCardView(userCards);
        loadCartFromServer();
    }

    /**
     * Sends the line items, discount code and recipient email as cart_details, plus the gateway
     * resolved for the selected card. loadSelectedCard runs first so any payment detail matches
     * the current selection. Purchase flow is shopping_cart only for that source and buy_now
     * otherwise. Sets cartRequestPending and shows the loader; the reply goes to
     * handleCartResponse.
     */
    public final void loadCartFromServer() {
        String cartDetails = AldanoCommonUtils.buildCartParamJsonWithGift(lineItems, discountCode, recipientEmailText.getText().toString());
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        paramsList.put("cart_details", cartDetails);
        paramsList.put("new_ui", "1");
        loadSelectedCard();
        AldanoCreditCardBean selectedCard = getSelectedCard();
        String paymentGateway = PaymentMethodHelper.getInstance().resolveGatewayName(selectedCard);
        paramsList.put("payment_gateway", paymentGateway);
        // Only gateway "1" sends the customer id and token as payment_detail.
        if ("1".equalsIgnoreCase(paymentGateway)) {
            paramsList.put("payment_detail", buildStripePaymentDetail());
        }

        if ("1".equals(isGroupBuy)) {
            paramsList.put("is_group_buy", "1");
            paramsList.put("group_buy_id", groupBuyId);
        }

        if ("shopping_cart".equals(source)) {
            paramsList.put("purchase_flow", "shopping_cart");
        } else {
            paramsList.put("purchase_flow", "buy_now");
        }
        // The discount list goes with the cart request only when a highlighted discount is set.
        if (!TextUtils.isEmpty(highLightDiscount)) {
            paramsList.put("has_high_light_discount", highLightDiscount);
            if (discountList != null) {
                paramsList.put("discount_code_list", JsonUtils.toJson(discountList));
            }
        }
        cartRequestPending = true;
        LoadingDialogs.show(currentActivity);
        ApiRequestHelper.getInstance().postRequest(currentActivity, "commerce_Cart", paramsList, this);
    }

    /**
     * First entry reporting isSelected, or null for an empty list or no selection.
     */
    public final AldanoCreditCardBean getSelectedCard() {
        List<AldanoCreditCardBean> cardList = userCards.getDATA();
        if (cardList == null || cardList.isEmpty()) {
            return null;
        }
        for (AldanoCreditCardBean card : cardList) {
            if (card.isSelected()) {
                return card;
            }
        }
        return null;
    }

    /**
     * JSON of the current customer id and token fields, which loadSelectedCard must have filled.
     */
    public final String buildStripePaymentDetail() {
        StripeBean ackDetail = new StripeBean();
        ackDetail.setCustomer_id(customerId);
        ackDetail.setStripe_token(stripeToken);
        return JsonUtils.toJson(ackDetail);
    }

    /**
     * Dispatches an in-app notification bean with index 26 and source checkout through
     * AldanoNotificationModel.
     */
    public final void sendPaySuccessNotification() {
        SocialNotificationBean notificationBean = new SocialNotificationBean();
        notificationBean.setIndex("26");
        notificationBean.setSourceFrom("checkout");
        AldanoNotificationModel.dispatchBean(currentActivity, notificationBean);
    }

    /**
     * Keeps submit disabled until a priced cart with a token arrives. An absent or unparsable
     * items extra stops here, leaving no adapter. When the cart extra already carries status 0 and
     * a result, prices are drawn before the server reply.
     */
    public final void loadShoppingCart() {
        submitButton.setEnabled(false);
        String resp = getIntent().getStringExtra("shopping_cart_products");
        lineItems = JsonUtils.fromJsonList(resp, LineItems.class);
        if (lineItems == null) {
            return;
        }
        buildLineItemLists();
        CheckoutItemAdapter adapter = new CheckoutItemAdapter(this, lineItems);
        itemAdapter = adapter;
        itemListView.setAdapter(adapter);
        String language = ConfigurationCache.getInstance().getLanguageCode();
        // Language codes starting with id add a space between currency and amount.
        if (language != null && language.startsWith("id")) {
            currencySpacer = " ";
        }
        if (cartAnalysis != null && cartAnalysis.getStatus() != null) {
            AldanoOpenAPIBaseResponseBean.Status status = cartAnalysis.getStatus();
            if (cartAnalysis.getResult() != null && "0".equalsIgnoreCase(status.getCode())) {
                updatePriceViews(cartAnalysis.getResult());
            }
        }
    }

    /**
     * Clears the analytics lists and refills them from items with details. Voucher or campaign
     * items add to totalPrice and totalQuantity, set currencyCode and get an analytics property
     * map; other items add only to cdTotalPrice, normalized with whatever currencyCode holds at
     * that point, which is empty until a voucher item has been seen. Example: a voucher at 10 x 2
     * then another item at 4 x 3 gives totalPrice 20 and cdTotalPrice 12.
     */
    public final void buildLineItemLists() {
        productImages.clear();
        productPrices.clear();
        productIds.clear();
        productTitles.clear();
        variantIds.clear();
        variantTitles.clear();
        vendorNames.clear();
        itemProperties.clear();

        for (LineItems item : lineItems) {
            if (item.getDetails() == null) {
                continue;
            }
            LineItems.DetailsBean d = item.getDetails();
            // isVoucherOrCampaign decides which of the two totals an item counts toward.
            if (AldanoCommonUtils.isVoucherOrCampaign(d.getProduct_type())) {
                String priceString = d.getPrice();
                currencyCode = d.getVariant_currency();
                String normalizedPrice = NumberUtils.normalizeAmount(priceString, currencyCode);
                float price = NumberUtils.parseFloat(normalizedPrice);
                float quantity = item.getQuantity();
                totalQuantity = totalQuantity + quantity;
                totalPrice = totalPrice + price * quantity;

                String productImage = d.getProduct_image();
                String productId = d.getProduct_id();
                String productTitle = d.getProduct_title();
                String variantId = item.getVariant_id();
                String variantTitle = d.getVariant_title();
                String vendorName = d.getRestaurant_name();

                productImages.add(productImage);
                productPrices.add(priceString);
                productIds.add(productId);
                productTitles.add(productTitle);
                variantIds.add(variantId);
                vendorNames.add(vendorName);
                variantTitles.add(variantTitle);


                Map<String, Object> properties = new HashMap<>();
                properties.put("Image URL", productImage);
                properties.put("Product Price", priceString);
                properties.put("Product ID", productId);
                properties.put("Quantity", quantity);
                properties.put("Product Title", productTitle);
                properties.put("Variation ID", variantId);
                properties.put("Variation Title", variantTitle);
                properties.put("Vendor name", vendorName);
                properties.put("currency", currencyCode);
                properties.put("Source", "Shopify");
                itemProperties.add(properties);
            } else {
                String normalizedPrice = NumberUtils.normalizeAmount(d.getPrice(), currencyCode);
                float price = NumberUtils.parseFloat(normalizedPrice);
                float quantity = item.getQuantity();
                cdTotalPrice = cdTotalPrice + price * quantity;
            }
        }
    }

    /**
     * Reads the order setup from the intent, sets which email and discount controls show, parses
     * the cart and line items, fills the email and note texts and starts loading cards. A cart
     * extra that fails to parse finishes the activity before cards are loaded.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        String paramsJson = intent.getStringExtra("appsflyerParameterMapJson");
        if (!TextUtils.isEmpty(paramsJson)) {
            appsflyerParams = (Map<String, Object>) JsonUtils.fromJsonType(paramsJson, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        source = intent.getStringExtra("source");
        originSrc = intent.getIntExtra("origin_src", 0);
        bookingId = intent.getStringExtra("Booking_ID");
        note = intent.getStringExtra("note");
        Serializable card = intent.getSerializableExtra("card");
        if (card instanceof AldanoGetUserCardsBean) {
            userCards = (AldanoGetUserCardsBean) card;
        }
        email = intent.getStringExtra("email");
        discountCode = intent.getStringExtra("discount");
        String cartResponse = intent.getStringExtra("cart");
        giftVoucherType = intent.getStringExtra("is_gift_voucher_type");
        isGroupBuy = intent.getStringExtra("is_group_buy");
        groupBuyId = intent.getStringExtra("group_buy_id");
        highLightDiscount = intent.getStringExtra("has_high_light_discount");
        String discountsJson = intent.getStringExtra("discount_code_list");
        if (!TextUtils.isEmpty(discountsJson)) {
            try {
                discountList = JsonUtils.fromJsonList(discountsJson, AldanoShoppingCartAnalycisBean.DiscountListBean.class);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Gift orders use the recipient email block; other orders hide it, hide the discount entry
        // for group buys, and show the user email only when logged out.
        if ("1".equalsIgnoreCase(giftVoucherType)) {
            setubEmailInput();
        } else {
            if ("1".equals(isGroupBuy)) {
                findViewById(R.id.activity_shopping_cart_disc).setVisibility(View.GONE);
            }
            recipientEmailLayout.setVisibility(View.GONE);

            if (getUserCache().isLoggedIn()) {
                emailLayout.setVisibility(View.GONE);
                userEmailLayout.setVisibility(View.GONE);
            } else {
                emailLayout.setVisibility(View.VISIBLE);
                userEmailLayout.setVisibility(View.VISIBLE);
            }
        }
        try {

            cartAnalysis = JsonUtils.fromJson(cartResponse, AldanoShoppingCartAnalycisBean.class);
        } catch (Exception e) {
            LogUtils.error(cartResponse, e);
            finish();
            return;
        }
        loadShoppingCart();

        userEmailText.setText(email);
        partnerText.setText(note);
        partnerLayout.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);

        loadCards();
    }

    public final void loadCards() {
        initCardsFlow();
    }

    /**
     * Logged-in users with Stripe available load cards from the server; everyone else uses stored
     * cards. Both paths end by pricing the cart.
     */
    public final void initCardsFlow() {
        if (getUserCache().isLoggedIn() && AldanoCommonUtils.isStripeAvailable()) {
            loadStripeCards();
        } else {
            loadCardsFromStorage();
        }
    }

    /**
     * The back arrow is routed through onClick, so it gets the debounce and the confirmation in
     * onBackPressed.
     */
    public final void setupToolbar(String title) {
        ImageView mBackView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView mTextView = findViewById(R.id.app_bar_simple_title_textview);
        mBackView.setOnClickListener(this);
        mTextView.setText(title);
    }

    /**
     * Only status 0 with a result is acted on; other replies leave the button enabled and do
     * nothing. Payment status "1" is paid; otherwise the order is treated as paid once
     * enquireRetryCount reaches three or when handleSiampayRetryStatus declines.
     */
    public final void handleSiampayListResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        AldanoOrderStatusBean payResultBean = JsonUtils.fromJson(result, AldanoOrderStatusBean.class);
        AldanoOrderStatusBean.StatusBean status = payResultBean.getStatus();
        if (status != null && "0".equals(status.getCode()) && payResultBean.getResult() != null) {
            if ("1".equals(payResultBean.getResult().getPayment_status())) {
                navigateAfterPayment(true);
            } else if (enquireRetryCount >= 3) {
                navigateAfterPayment(true);
            } else {
                if (!handleSiampayRetryStatus(payResultBean.getResult())) {
                    navigateAfterPayment(true);
                }
            }
        }

    }

    /**
     * Same three-step pattern as the paylah retry with its own counter: two immediate requeries,
     * then a dialog whose okay requeries, then false. The dialog shows the result's title and
     * message.
     */
    public final boolean handleSiampayRetryStatus(AldanoOrderStatusBean.ResultBean result) {
        if (siampayRetryCount < 2) {
            requestSiampayList();
            siampayRetryCount++;
            return true;
        } else if (siampayRetryCount < 3) {
            showConfirm(result.getTitle(), result.getMessage(), getString(R.string.activity_checkout_okay), null, (dialog, which) -> onSiampayRetry(dialog, which), null);
            submitButton.setEnabled(true);
            return true;
        }
        return false;
    }

    private void onSiampayRetry(DialogInterface dialog, int which) {
        requestSiampayList();
        siampayRetryCount++;
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Disables submit until the reply, which onSuccess re-enables before handling. Sends the
     * stored paymentId.
     */
    public final void requestSiampayList() {
        submitButton.setEnabled(false);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        paramsList.put("payment_id", paymentId);

        if ("1".equals(isGroupBuy)) {
            paramsList.put("is_group_buy", "1");
            paramsList.put("group_buy_id", groupBuyId);
        }

        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_siampay_list", paramsList, this);
    }

    /**
     * Records success before finishing; navigateAfterPayment has already sent the payment-method
     * event on this path.
     */
    private void onGiftCardSuccessClicked(DialogInterface dialog, int which) {
        trackPurchaseSuccess();
        finish();
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Reports the newly selected brand when it is known; the event is still sent with no
     * properties otherwise.
     */
    public final void trackChangePayment() {
        HashMap<String, Object> properties = new HashMap<>();
        AldanoGetUserCardsBean mCards = userCards;
        List<AldanoCreditCardBean> cardList = mCards == null ? null : mCards.getDATA();
        AldanoCreditCardBean selectedCard = AldanoSelectPaymentMethodActivity.findSelectedCard(cardList);
        if (selectedCard != null && !TextUtils.isEmpty(selectedCard.getBrand())) {
            properties.put("payment_type", selectedCard.getBrand());
        }
        AnalyticsTracker.trackEvent("Change_Payment_Done ", properties);
    }

    /**
     * Uses the current city's shop currency rather than currencyCode, and sends each list as its
     * toString, e.g. [id1, id2]. One Item Purchased event per voucher or campaign item follows, to
     * both trackers.
     */
    public final void trackOrderPlaced() {
        String currencyCode = CityCache.getInstance().getCurrentCity().getShop_currency();

        Map<String, Object> orderProperties = new HashMap<>();
        orderProperties.put("Image URL", productImages.toString());
        orderProperties.put("Product Price", productPrices.toString());
        orderProperties.put("Product ID", productIds.toString());
        orderProperties.put("Quantity", totalQuantity);
        orderProperties.put("Product Title", productTitles.toString());
        orderProperties.put("Variation ID", variantIds.toString());
        orderProperties.put("Variation Title", variantTitles.toString());
        orderProperties.put("Vendor name", vendorNames.toString());
        orderProperties.put("TotalItems", totalQuantity);
        orderProperties.put("currency", currencyCode);
        orderProperties.put("Total Price", totalPrice);
        orderProperties.put("Source", "Shopify");
        AnalyticsTracker.trackEvent("Order placed", orderProperties);
        AnalyticsReporter.getInstance().trackEvent("Order placed", orderProperties);
        for (Map<String, Object> map : itemProperties) {
            AnalyticsTracker.trackEvent("Item Purchased", map);
            AnalyticsReporter.getInstance().trackEvent("Item Purchased", map);
        }
    }

    /**
     * Routes payment by selected brand: googlepay first fetches a payment intent, nets first runs
     * the prepare step, and everything else, including no selection, goes straight to
     * submitPayment. showPrice becomes do_charge 1 in submitPayment; the googlepay route does not
     * pass it on. The chosen brand, or an empty string, is tracked.
     */
    public final void submitPaymentByType(boolean showPrice) {
        // 检查下是不是 Google Pay
        AldanoCreditCardBean selectedCard = AldanoSelectPaymentMethodActivity.findSelectedCard(userCards.getDATA());
        if (selectedCard == null) {
            submitPayment(showPrice);
        } else {
            if ("googlepay".equals(selectedCard.getBrand())) {
                requestGooglePayIntent();
            } else if ("nets".equals(selectedCard.getBrand())) {
                preparePaymentNets(showPrice);
            } else {
                submitPayment(showPrice);
            }
        }

        trackPaymentChange(selectedCard != null ? selectedCard.getBrand() : "");
    }

    /**
     * Keeps showPrice in netsPending for the SDK callback and asks the server to prepare a nets
     * payment for the current cart token.
     */
    public final void preparePaymentNets(boolean showPrice) {
        LoadingDialogs.show(currentActivity);
        netsPending = showPrice;
        HashMap<String, String> maps = RequestParams.getCommonParams(this);
        maps.put("cart_token", cartToken);
        maps.put("payment_method", "nets");
        ApiRequestHelper.getInstance().postRequest(this, "commerce_payment_prepare", maps, this);
    }

    /**
     * On status 0 the prepared payment id is stored for submitPayment's charge_id and the nets
     * provider runs with the id and amount due. Submit is made non-clickable while the SDK runs.
     * Success calls submitPayment with the stored flag; submitPayment checks isEnabled, which
     * setClickable does not change. Failures show a dialog, and any exception is logged.
     */
    public final void handlePaymentPrepareResponse(String result) {
        try {
            DealsPaymentPrepareResponseBean bean = JsonUtils.fromJson(result, DealsPaymentPrepareResponseBean.class);
            if (bean == null || bean.getStatus() == null) {
                return;
            }
            if ("0".equals(bean.getStatus().getCode())) {
                DealsPaymentPrepareResponseBean.PaymentPrepareResultBean prepareResult = bean.getResult();
                if (!TextUtils.isEmpty(prepareResult.getPayment_id())) {
                    paymentId = prepareResult.getPayment_id();
                }
                AldanoPaymentModel model = new AldanoPaymentModel();
                model.setPaymentId(prepareResult.getPayment_id());
                model.setPrice(prepareResult.getPayment_due());
                submitButton.setClickable(false);
                AldanoPaymentFactory.getInstance().createProvider(AldanoPaymentFactory.PaymentMethod.NETS)
                        .pay(this, model, new AldanoPaymentResultCallback() {
                    @Override
                    public void onPaymentResult(AldanoPaymentResult paymentResult) {
                        submitButton.setClickable(true);
                        if (paymentResult != null) {
                            if (paymentResult.getCode() == AldanoPaymentResult.PaymentResult.SUCCESS) {
                                submitPayment(netsPending);
                            } else {
                                String title = NewCheckoutActivity.this.getString(R.string.bradetia_new_checkout_payment_failed_title);
                                String message = NewCheckoutActivity.this.getString(R.string.bradetia_new_checkout_payment_failed_msg);
                                String okay = NewCheckoutActivity.this.getString(R.string.activity_checkout_okay);
                                // The card-on-file SDK reports its failures on its own thread.
                                NewCheckoutActivity.this.runOnUiThread(() -> NewCheckoutActivity.this.showConfirm(title, message, okay, null,
                                        (dialog, which) -> DialogUtils.dismissDialog(dialog), null));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Shows progress and asks for a payment intent for the current cart; the reply goes to
     * handlePaymentIntentResponse.
     */
    public final void requestGooglePayIntent() {
        showDefaultProgress();
        HashMap<String, String> maps = RequestParams.getCommonParams(currentActivity);
        maps.put("cart_token", cartToken);
        ApiRequestHelper.getInstance().postRequest(this, "commerce_Cart_Payment_Intent", maps, this);
    }

    public final void trackPaymentChange(String
                                            cardStatus) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("payment_method", cardStatus);
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.paymentMethodCheckoutSelectedEvent, properties);
    }

    /**
     * default_payment_method is true only when isDefault is "1".
     */
    public final void trackPaymentMethodDefault(String isDefault, String currentDefault) {
        HashMap<String, Object> properties = new HashMap<>();
        if (!TextUtils.isEmpty(isDefault) && "1".equals(isDefault)) {
            properties.put("default_payment_method", true);
        } else {
            properties.put("default_payment_method", false);
        }
        properties.put("payment_method", currentDefault);
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.paymentMethodCheckoutSelectEvent, properties);
    }

    /**
     * Sends the completed event with the selected brand, or with no properties when nothing is
     * selected.
     */
    public final void trackPaymentMethod() {
        AldanoCreditCardBean currentDefault = AldanoSelectPaymentMethodActivity.findSelectedCard(userCards.getDATA());
        HashMap<String, Object> properties = new HashMap<>();

        if (currentDefault != null) {
            properties.put("payment_method", currentDefault.getBrand());
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.paymentMethodCheckoutCompletedEvent, properties);
    }

    /**
     * Adds each product id to items once per unit in its num member. Entries with an empty key, a
     * non-object value, no num or a non-primitive num are skipped, and a count of zero or less
     * adds nothing. Example: {"v1":{"num":2}} adds v1 twice.
     */
    public final void addItemsFromJson(JsonArray items, Set<Map.Entry<String, JsonElement>> entries) {
        for (Map.Entry<String, JsonElement> item : entries) {
            String productId = item.getKey();
            JsonElement ele = item.getValue();
            if (TextUtils.isEmpty(productId) || !(ele instanceof JsonObject)) {
                continue;
            }
            JsonObject obj = (JsonObject) ele;
            if (!obj.has("num")) {
                continue;
            }
            ele = obj.get("num");
            if (!(ele instanceof JsonPrimitive)) {
                continue;
            }
            JsonPrimitive num = (JsonPrimitive) ele;
            int size = NumberUtils.parseInt(num.toString());
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    items.add(productId);
                }
            }
        }
    }

    /**
     * Builds the quantity map JSON, reads it back as a JsonObject and expands it with
     * addItemsFromJson; any failure is logged and returns what was built so far. trackPurchase
     * uses its size as the quantity, so 2 units of one item and 1 of another count as 3.
     */
    public final JsonArray buildItemsJsonArray() {
        JsonArray items = new JsonArray();
        try {
            if (lineItems == null) {
                return items;
            }
            String mall = buildQuantityMap(lineItems);
            if (TextUtils.isEmpty(mall)) {
                return items;
            }
            JsonObject obj = JsonUtils.fromJson(mall, JsonObject.class);
            if (obj == null) {
                return items;
            }
            Set<Map.Entry<String, JsonElement>> entries = obj.entrySet();
            addItemsFromJson(items, entries);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return items;
    }

    /**
     * Maps variant id to quantity and restaurant name for every item with details whose type is
     * not voucher; a repeated variant id keeps the last item. Null input gives an empty string.
     */
    public String buildQuantityMap(List<LineItems> lineItems) {
        if (lineItems == null) {
            return "";
        }
        Map<String, AldanoCommonUtils.QuantityInfo> mall = new HashMap<>();
        for (LineItems item : lineItems) {
            if (item.getDetails() == null || TextUtils.equals(item.getDetails().getProduct_type(), "voucher")) {
                continue;
            }
            AldanoCommonUtils.QuantityInfo sku = new AldanoCommonUtils.QuantityInfo();
            sku.setNum(item.getQuantity());
            sku.setRestaurantName(item.getDetails().getRestaurant_name());
            mall.put(item.getVariant_id(), sku);
        }
        return JsonUtils.toJson(mall);
    }

    /**
     * Nests quantities as restaurant uid, then product id, then variant id, for voucher items
     * only. Example: two variants of one product at one restaurant give {r:{p:{v1:1,v2:3}}}; a
     * repeated variant keeps the last quantity.
     */
    public String buildVoucherJson(List<LineItems> lineItems) {
        if (lineItems == null) {
            return "";
        }
        Map<String, Map<String, Map<String, Integer>>> mall = new HashMap<>();
        for (LineItems item : lineItems) {
            if (item.getDetails() == null || !TextUtils.equals(item.getDetails().getProduct_type(), "voucher")) {
                continue;
            }
            Map<String, Map<String, Integer>> restaurant = mall.get(item.getDetails().getRestaurant_uid());
            if (restaurant != null) {
                Map<String, Integer> product = restaurant.get(item.getDetails().getProduct_id());
                if (product != null) {
                    product.put(item.getVariant_id(), item.getQuantity());
                    continue;
                }
                Map<String, Integer> sku = new HashMap<>();
                sku.put(item.getVariant_id(), item.getQuantity());
                restaurant.put(item.getDetails().getProduct_id(), sku);
            } else {
                Map<String, Map<String, Integer>> product = new HashMap<>();
                Map<String, Integer> sku = new HashMap<>();
                sku.put(item.getVariant_id(), item.getQuantity());
                product.put(item.getDetails().getProduct_id(), sku);
                mall.put(item.getDetails().getRestaurant_uid(), product);
            }
        }
        return JsonUtils.toJson(mall);
    }

    /**
     * Copies each error onto every adapter item with the same variant id and reports whether any
     * error text is non-empty. An empty error still overwrites the item's error, so the adapter
     * hides an earlier message. Empty inputs return false without refreshing the list.
     */
    public final boolean markVariantErrors(List<AldanoShoppingCartAnalycisBean.VariantError> errorList) {
        boolean hasError = false;
        List<LineItems> lineItemsInAdapter = itemAdapter.items;
        if (errorList.isEmpty() || lineItemsInAdapter.isEmpty()) {
            return hasError;
        }

        for (AldanoShoppingCartAnalycisBean.VariantError error : errorList) {
            for (LineItems item : lineItemsInAdapter) {
                if (item.getVariant_id().equals(error.getVariant_id())) {
                    item.setError(error.getError());
                }
            }
            if (!TextUtils.isEmpty(error.getError())) {
                hasError = true;
            }
        }
        itemAdapter.notifyDataSetChanged();
        return hasError;
    }

    /**
     * A parse failure leaves the previous cartAnalysis, which checkCartStatus then judges; a
     * blocked status drops the pending submit. Otherwise the token and discount list are taken
     * from the reply and variant errors and discount messages are checked. A clean cart enables
     * submit, draws prices and, if the user had pressed submit, starts payment and tracks the
     * confirm click. A blocked cart shows the error dialogs and disables submit.
     */
    public final void handleCartResponse(String result) {
        try {
            cartAnalysis = JsonUtils.fromJson(result, AldanoShoppingCartAnalycisBean.class);
        } catch (JsonParseException e) {
            LogUtils.warn(result, e);
        }
        if (checkCartStatus(cartAnalysis)) {
            pendingDiscountApply = false;
            return;
        }
        AldanoShoppingCartAnalycisBean.Result cartResult = cartAnalysis.getResult();
        cartToken = cartResult.getCart_token();
        boolean variantsMark = checkVariantErrors(cartResult);
        this.discountMark = hasDiscountMessageOf(cartResult);
        discountList = cartResult.getDiscount_list();

        if (!variantsMark && !this.discountMark) {
            setSubmitBusy(false);
            updatePriceViews(cartResult);
            updateDiscountViews();
            if (pendingDiscountApply) {
                pendingDiscountApply = false;
                submitPaymentByType(false);
                trackPurchase("Click_Confirm_Purchase");
            }
            this.voucherError = false;
            return;
        }
        if (variantsMark) {
            showVoucherError();
        }
        if (discountMark) {
            showDiscountMessage(cartResult, result);
        }
        setSubmitBusy(true);

    }

    /**
     * 返回 true 表示购物车结果不可继续处理
     */
    public final boolean checkCartStatus(AldanoShoppingCartAnalycisBean resultObj) {
        if (resultObj != null && resultObj.getStatus() != null) {
            AldanoOpenAPIBaseResponseBean.Status status = resultObj.getStatus();
            // Status 101 shows the server's own title and message; 508 shows a fixed payment
            // error. Both re-enable submit for another try.
            if (TextUtils.equals(status.getCode(), "101")) {
                showConfirm(status.getTitle(), status.getMsg()
                        , getString(R.string.activity_checkout_okay), null
                        , (dialog, which) -> closeDialogOnCartError(dialog, which), null);
                this.voucherError = false;
                submitButton.setEnabled(true);
                return true;
            } else if (TextUtils.equals(status.getCode(), "508")) {
                showConfirm(getString(R.string.error), getString(R.string.stripe_pay_error)
                        , getString(R.string.activity_checkout_okay), null
                        , (dialog, which) -> closeDialogOnStripeError(dialog, which), null);
                submitButton.setEnabled(true);
                return true;
            }
            // Only status 0 with a result lets handling continue.
            if (resultObj.getResult() != null && "0".equalsIgnoreCase(status.getCode())) {
                return false;
            }
        }
        // Any other non-usable status, or none, re-enables the button so the user can retry.
        this.voucherError = false;
        submitButton.setEnabled(true);
        return true;
    }

    /**
     * Outside a submit, a single-button dialog shows the message and its listener turns the
     * discount texts red and redraws prices. During a submit the pending flag is cleared and the
     * dialog gets two listeners: the first drops discountCode and redraws the discount row, the
     * second keeps the code in red. Neither requests the cart again, and handleCartResponse
     * disables submit after this returns.
     */
    public final void showDiscountMessage(AldanoShoppingCartAnalycisBean.Result result, String response) {

        if (!pendingDiscountApply) {
            DialogUtils.showCancelableDialog(currentActivity, result.getError_msg_title(), result.getDiscount_msg()
                    , "", currentActivity.getString(R.string.ok), null, (dialog, which) -> {
                        showErrorColors();
                        updatePriceViews(result);
                        DialogUtils.dismissDialog(dialog);
                        voucherError = false;
                    }
            );
        } else {
            pendingDiscountApply = false;
            DialogUtils.showCancelableDialog(currentActivity, result.getError_msg_title(), result.getDiscount_msg()
                    , currentActivity.getString(R.string.remove_code), currentActivity.getString(R.string.ok)
                    , (dialog, which) -> {
                        this.discountCode = null;
                        updatePriceViews(result);
                        updateDiscountViews();
                        DialogUtils.dismissDialog(dialog);
                        voucherError = true;
                    }
                    , (dialog, which) -> {
                        updatePriceViews(result);
                        showErrorColors();
                        DialogUtils.dismissDialog(dialog);
                        voucherError = false;
                    }
            );
        }
    }

    /**
     * Shows the voucher error notice; the list already shows per-item errors set by
     * markVariantErrors.
     */
    public final void showVoucherError() {
        voucherError = false;
        DialogUtils.showOkCancelDialog(currentActivity, null
                , getString(R.string.bradetia_voucher_error_notice)
                , (dialog, which) -> {
                    closeDialogOnVoucherError(dialog, which);
                }
                , null);
    }

    /**
     * Builds the purchase event: token as transaction id, payable and order values prefixed with
     * currencyCode, so currency X with 25.0 gives X25.0, quantity from buildItemsJsonArray, brand,
     * discount code, notes, variant detail, checkout and voucher type, and restaurant uids. The
     * confirm-click event drops the transaction id and adds id_type; other events add the tracking
     * parts from ConfigurationCache when exactly three are present.
     */
    public final void trackPurchase(String requestEvent) {
        JsonArray items = buildItemsJsonArray();
        Map<String, Object> properties = new HashMap<>();
        if (!TextUtils.isEmpty(cartToken)) {
            properties.put("transaction_id", cartToken);
        }
        if (cartAnalysis != null && cartAnalysis.getResult() != null) {
            properties.put("payable_amount", currencyCode + cartAnalysis.getResult().getPayment_due());
        }
        properties.put("order_value", currencyCode + totalPrice);
        properties.put("quantity", items.size());

        List<AldanoCreditCardBean> cardList = userCards.getDATA();
        AldanoCreditCardBean currentDefault = AldanoSelectPaymentMethodActivity.findSelectedCard(cardList);
        if (currentDefault != null && !TextUtils.isEmpty(currentDefault.getBrand())) {
            properties.put("card_type", currentDefault.getBrand());
        }
        if (!TextUtils.isEmpty(discountCode)) {
            properties.put("discount_code", discountCode);
        }
        if (!TextUtils.isEmpty(note)) {
            properties.put("notes", note);
        }
        // The variant detail string is read straight from the intent; it is one of the keys kept
        // across recreation.
        String voucherDetail = getIntent().getStringExtra("mixpanelProductVariant");
        if (!TextUtils.isEmpty(voucherDetail)) {
            properties.put("product_variant", voucherDetail);
        }
        if ("shopping_cart".equals(source)) {
            properties.put(TrackingEvents.AldanoEvents.checkoutTypeParam, "cart");
        } else {
            properties.put(TrackingEvents.AldanoEvents.checkoutTypeParam, "buy_now");
        }

        if ("1".equals(isGroupBuy)) {
            properties.put(TrackingEvents.AldanoEvents.voucherTypeParam, "group_buy");
        } else if ("1".equals(giftVoucherType)) {
            properties.put(TrackingEvents.AldanoEvents.voucherTypeParam, "gift_card");
        } else {
            properties.put(TrackingEvents.AldanoEvents.voucherTypeParam, "default");
        }

        // A failure setting the people property is logged and does not stop the event.
        try {
            AnalyticsTracker.setPeopleProperty("last_product_purchased_date",
                    DateUtils.secondsBetween(System.currentTimeMillis(), getCityCache().getTimezone()) / 1000L);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if ("Click_Confirm_Purchase".equals(requestEvent)) {
            properties.remove("transaction_id");
            properties.put("id_type", "variant_id");
        } else {
            String[] orderParams = ConfigurationCache.getInstance().getAffTrackParts();
            if (orderParams != null && orderParams.length == 3) {
                String mtmRoot = AppUtils.nullToEmpty(orderParams[0]);
                String mtmSls = AppUtils.nullToEmpty(orderParams[1]);
                String aff = AppUtils.nullToEmpty(orderParams[2]);
                if (!TextUtils.isEmpty(mtmRoot)) {
                    properties.put("webparamurl_source", mtmRoot);
                }
                if (!TextUtils.isEmpty(mtmSls)) {
                    properties.put("webparamurl_sub_source", mtmSls);
                }
                if (!TextUtils.isEmpty(aff)) {
                    properties.put("webparamurl_aff", aff);
                }
            }
        }
        List<String> uids = getRestaurantUids();
        properties.put("restaurantuid", uids);
        AnalyticsTracker.trackEvent(requestEvent, properties);
    }

    /**
     * One uid per item with details and a non-empty uid; duplicates are kept.
     */
    public final List<String> getRestaurantUids() {
        List<String> uids = new ArrayList<>();
        if (lineItems == null || lineItems.isEmpty()) {
            return uids;
        }
        for (LineItems item : lineItems) {
            if (item.getDetails() == null || TextUtils.isEmpty(item.getDetails().getRestaurant_uid())) {
                continue;
            }
            uids.add(item.getDetails().getRestaurant_uid());
        }
        return uids;
    }

    /**
     * Arguments in order are: items paid, other items paid, items partly paid, other items partly
     * paid. Both groups paid sets resultType 1 and moves on. Otherwise no partial payment at all
     * gives type 2 with the all-error title, and any partial payment gives type 3 with the
     * part-error title. With no retries left the dialog shows the tries-over text and drops the
     * title and retry label. The second listener resubmits through onRetryPaymentClicked.
     */
    public final void showVoucherResultDialog(boolean lineItemsPaid, boolean lineCdprice, boolean lineSucceed, boolean partSucess) {
        // 支付成功
        if (lineItemsPaid && lineCdprice) {
            resultType = 1;
            navigateAfterPayment(true);
            return;
        }

        String title;
        String content;
        String okay;
        String recheck;
        if (!partSucess && !lineSucceed) {
            // 全失败
            resultType = 2;
            title = getString(R.string.activity_checkout_allerrortitle);
            content = getString(R.string.activity_checkout_allerrorcontent);
            okay = getString(android.R.string.cancel);
            recheck = getString(R.string.activity_checkout_voucher_error_try);
        } else {
            resultType = 3;
            title = getString(R.string.activity_checkout_parterrorttile);
            content = getString(R.string.activity_checkout_allerrorcontent);
            okay = getString(android.R.string.cancel);
            recheck = getString(R.string.activity_checkout_voucher_error_try);
        }
        if (retryCount == 0) {
            content = getString(R.string.activity_checkout_trytimeover);
            okay = getString(R.string.activity_checkout_okay);
            recheck = "";
            title = "";
        }
        showConfirm(title, content, okay, recheck, (dialog, which) -> closeDialogOnPartialError(dialog, which), (dialog, which) -> onRetryPaymentClicked(dialog, which));
    }

    /**
     * A status 0 reply stores the returned cart in ShopSettingsCache, posts action_add_to_bag,
     * tracks it and closes the screen; other statuses are ignored.
     */
    public final void handleCartSyncResponse(String result) {
        ShoppingCartDataBean payResult;
        try {
            payResult = JsonUtils.fromJson(result, ShoppingCartDataBean.class);
        } catch (Exception e) {
            LogUtils.logException(e);
            payResult = null;
        }
        if (payResult != null && payResult.getStatus() != null) {
            if (!"0".equals(payResult.getStatus().getCode())) {
                return;
            }
            ShopSettingsCache.getInstance().setUserCart(payResult.getResult());
            EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
            trackAddToBag();
            finish();
        }
    }

    /**
     * Sends all line items with act add; reached from the second choice of the back confirmation.
     */
    public final void syncCart() {
        LoadingDialogs.show(currentActivity);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        paramsList.put("line_items", JsonUtils.toJson(lineItems));
        paramsList.put("act", "add");
        ApiRequestHelper.getInstance().postRequest(currentActivity, "commerce_cart_sync", paramsList, this);
    }

    /**
     * Reports only the first line item, with its whole JSON as product_name.
     */
    public final void trackAddToBag() {
        if (this.lineItems == null || this.lineItems.isEmpty() || lineItems.get(0) == null || lineItems.get(0).getDetails() == null) {
            return;
        }
        LineItems item = lineItems.get(0);
        LineItems.DetailsBean liineItem = item.getDetails();
        HashMap<String, Object> orderProperties = new HashMap<>();
        String uid = liineItem.getRestaurant_uid();
        if (!TextUtils.isEmpty(uid)) {
            orderProperties.put("restaurantuid", uid);
        }
        String vendor = liineItem.getVendor();
        if (!TextUtils.isEmpty(vendor)) {
            orderProperties.put("vendor_code", vendor);
        }
        String productId = liineItem.getProduct_id();
        if (!TextUtils.isEmpty(productId)) {
            orderProperties.put("product_id", productId);
        }
        orderProperties.put("price", liineItem.getPrice());
        orderProperties.put("quantity", item.getQuantity());
        orderProperties.put("product_name", JsonUtils.toJson(item));
        orderProperties.put("variant_id", item.getVariant_id());
        String subTitle = liineItem.getVariant_name();
        if (!TextUtils.isEmpty(subTitle)) {
            orderProperties.put("variant_name", subTitle);
        }
        orderProperties.put(TrackingEvents.AldanoEvents.addSourceParam, TrackingEvents.AldanoEvents.buyNowBackButtonEvent);
        AnalyticsTracker.trackEvent("Add_to_Bag", orderProperties);
    }

    /**
     * Status 0 with a result updates cartToken when one is present and launches Google Pay with
     * the client secret; status 101 shows a dialog that re-enables submit. The kept reply later
     * supplies charge_id to submitPayment.
     */
    public final void handlePaymentIntentResponse(String result) {
        try {
            paymentIntent = JsonUtils.fromJson(result, PaymentIntentBean.class);
            if (paymentIntent == null || paymentIntent.getStatus() == null) {
                return;
            }
            if ("0".equals(paymentIntent.getStatus().getCode())) {

                if (paymentIntent.getResult() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(paymentIntent.getResult().getCart_token())) {
                    cartToken = paymentIntent.getResult().getCart_token();
                }
                launchGooglePay(paymentIntent.getResult().getClient_secret());
            } else if ("101".equals(paymentIntent.getStatus().getCode())) {
                DialogUtils.showOkCancelDialog(currentActivity, paymentIntent.getStatus().getTitle(), paymentIntent.getStatus().getTitle()
                        , (dialog, which) -> onVoucherDialogDismiss(dialog, which), null);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    private void onVoucherDialogDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        submitButton.setEnabled(true);
    }

    /**
     * Without a ready launcher a toast is shown and submit is left as it was.
     */
    public final void launchGooglePay(String paymentClient) {
        if (googlePayLauncher != null && googlePayReady) {
            googlePayLauncher.presentForPaymentIntent(paymentClient);
        } else {
            ToastUtils.show(getString(R.string.bradetia_google_pay_not_ready));
        }
    }

    /**
     * Submit is re-enabled before submitPayment because that method returns at once while the
     * button is disabled. Cancel and failure only re-enable it.
     */
    public final void onGooglePayResult(@NotNull GooglePayLauncher.Result result) {
        if (result instanceof GooglePayLauncher.Result.Completed) {
            submitButton.setEnabled(true);
            submitPayment(false);
        } else if (result instanceof GooglePayLauncher.Result.Canceled) {
            submitButton.setEnabled(true);
        } else if (result instanceof GooglePayLauncher.Result.Failed) {
            submitButton.setEnabled(true);
        }
    }

    public final void setGooglePayReady(boolean ready) {
        googlePayReady = ready;
    }

    /**
     * Not cancelable. The first listener finishes the screen; the second resubmits with showPrice
     * true, which adds do_charge 1.
     */
    public final void showPriceChangedDialog(String title, String message) {
        DialogHelper.createMessageDialog(this, title, message, getString(R.string.cancel_order),
                getString(R.string.continue_with_original_price),
                (dialog, which) -> {
                    onExitDialogClicked(dialog, which);
                },
                (dialog, which) -> {
                    onRetryWithOriginalPrice(dialog, which);
                }, false, false);

    }

    private void onRetryWithOriginalPrice(DialogInterface dialog, int which) {
        submitPaymentByType(true);
        dialog.dismiss();
    }

    private void onExitDialogClicked(DialogInterface dialog, int which) {
        finish();
        dialog.dismiss();
    }

    /**
     * Returns at once while submit is disabled, which keeps a second tap from sending another
     * checkout, then disables it and shows the in-progress loader. The request carries the cart
     * token, discount, notes, payment method, email, googlepay charge id, gift recipient,
     * group-buy fields and, when showPrice is true, do_charge 1.
     */
    public final void submitPayment(boolean showPrice) {
        if (!submitButton.isEnabled()) {
            return;
        }
        submitButton.setEnabled(false);
        String paymentMethod = "payment_method";

        AldanoCreditCardBean selectedCard = AldanoSelectPaymentMethodActivity.findSelectedCard(userCards.getDATA());
        LoadingDialogs.showWithMessage(currentActivity, getString(R.string.activity_checkout_inprogress), false);
        HashMap<String, String> paramsList = RequestParams.getCommonParams(currentActivity);
        if (!TextUtils.isEmpty(cartToken)) {
            paramsList.put("cart_token", this.cartToken);
        }
        if (!TextUtils.isEmpty(discountCode)) {
            paramsList.put("discount", this.discountCode);
        }
        if (!TextUtils.isEmpty(note)) {
            paramsList.put("order_notes", this.note);
        }
        putPaymentMethod(selectedCard, paramsList, paymentMethod);
        if (!TextUtils.isEmpty(email)) {
            paramsList.put("email", this.email);
        }

        // For googlepay the charge id from the last payment intent is attached when present.
        if (selectedCard != null && "googlepay".equals(selectedCard.getBrand())) {
            if (paymentIntent != null && paymentIntent.getResult() != null && !TextUtils.isEmpty(paymentIntent.getResult().getCharge_id())) {
                paramsList.put("charge_id", paymentIntent.getResult().getCharge_id());
            }
        }

        // Gift orders send the recipient email kept by onEmailResult as gift_card_attribute JSON.
        if ("1".equalsIgnoreCase(giftVoucherType)) {
            AldanoProductShoppingCartParamBean.GiftCardAttribute giftCardAttribute = new AldanoProductShoppingCartParamBean.GiftCardAttribute();
            giftCardAttribute.setRecipient_email(recipientEmail);
            String giftCardJson = JsonUtils.toJson(giftCardAttribute);
            paramsList.put("gift_card_attribute", giftCardJson);
        }

        paramsList.put("sensitive", "1");
        if (showPrice) {
            paramsList.put("do_charge", "1");
        }
        if ("1".equals(isGroupBuy)) {
            paramsList.put("is_group_buy", "1");
            paramsList.put("group_buy_id", groupBuyId);
        }

        // Only a positive voucher total paid through a non-stripe method takes this branch. A zero
        // voucher total, a stripe card, or no selected method falls through to the logged-in or
        // logged-out checkout call below.
        if (totalPrice > 0 && paramsList.get(paymentMethod) != null
                && !TextUtils.equals(paramsList.get(paymentMethod), "stripe")) {
            // Orders that also contain other items cannot use a wallet method: a dialog names the
            // method, submit is re-enabled and the loader hidden.
            if (this.cdTotalPrice > 0) {
                String value = paramsList.get(paymentMethod);
                DialogUtils.showOkCancelDialog(currentActivity, null, getString(R.string.canot_containch_paylah, value)
                        , (dialog, which) -> closeDialogOnBalanceError(dialog, which), null);
                submitButton.setEnabled(true);
                LoadingDialogs.hide(currentActivity);
                return;
            }
            // paylah goes to its own checkout; jokul, siampay, googlepay and promptpay use
            // commerce_Checkout_v2; the alipay methods use commerce_checkout_v3.
            if (TextUtils.equals(paramsList.get(paymentMethod), "paylah")) {

                ApiRequestHelper.getInstance().postRequest(currentActivity, "commerce_Paylah_App_Checkout_Payment", paramsList, this);
            } else if (TextUtils.equals(paramsList.get(paymentMethod), "jokul")
                    || TextUtils.equals(paramsList.get(paymentMethod), "siampay")
                    || TextUtils.equals(paramsList.get(paymentMethod), "googlepay")
                    || TextUtils.equals(paramsList.get(paymentMethod), "promptpay")) {
                ApiRequestHelper.getInstance().postRequest(this, "commerce_Checkout_v2", paramsList, this);
            } else if (TextUtils.equals(paramsList.get(paymentMethod), "alipay_hk") || TextUtils.equals(paramsList.get(paymentMethod), "alipay_cn")) {
                LogUtils.debug("PAYMENTFLOW request commerce_checkout_v3", paramsList.toString());
                ApiRequestHelper.getInstance().postRequest(this, "commerce_checkout_v3", paramsList, this);
            } else if (TextUtils.equals(paramsList.get(paymentMethod), "nets")) {
                // nets sends the prepared payment id as charge_id and posts only when that id is
                // known.
                if (!TextUtils.isEmpty(paymentId)) {
                    paramsList.put("charge_id", paymentId);
                    ApiRequestHelper.getInstance().postRequest(this, "commerce_Checkout_v2", paramsList, this);
                }
            }
        } else {
            // Logged-in users use commerce_Checkout_v2 and logged-out users the legacy
            // commerce_Checkout, whose reply is judged item by item in onSuccess.
            if (getUserCache().isLoggedIn()) {
                ApiRequestHelper.getInstance().postRequest(this, "commerce_Checkout_v2", paramsList, this);
            } else {
                ApiRequestHelper.getInstance().postRequest(this, "commerce_Checkout", paramsList, this);
            }

        }
    }


    /**
     * These handlers only dismiss their dialog; each call site gets its own named one.
     */
    private static void closeDialogOnBalanceError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnCartError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnCheckoutCardError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnCheckoutFailed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnLegacyCheckoutError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnCheckoutError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnStripeError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnPaymentError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnPartialError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnTimeout(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    private static void closeDialogOnVoucherError(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Group-buy and gift orders return false so back proceeds normally. Others see a dialog whose
     * first choice finishes the screen and whose second adds the items to the bag through
     * syncCart; returning true tells onBackPressed the press was consumed.
     */
    public final boolean confirmBackNavigation() {
        if ("1".equals(isGroupBuy) || "1".equals(giftVoucherType)) {
            return false;
        }
        showConfirm("", getString(R.string.deals_add_to_cart_notice), getString(R.string.back), getString(R.string.activity_productdetail_add_to_bag), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncCart();
            }
        });
        return true;
    }

    /**
     * The confirmation applies only when the screen was opened from product_detail or orders_page.
     */
    @Override
    public void onBackPressed() {
        if ("product_detail".equals(source) || "orders_page".equals(source)) {
            if (confirmBackNavigation()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Inner adapter that reads currencyCode and currencySpacer from the activity at bind time, so
     * prices follow whatever buildLineItemLists last set.
     */
    public class CheckoutItemAdapter extends BaseAdapter {
        public NewCheckoutActivity activity;
        public List<LineItems> items;

        public CheckoutItemAdapter(NewCheckoutActivity activity, List<LineItems> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LineItems getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given but looks the child views up on every bind. The error row
         * shows only for a non-empty error. Prices are normalized, parsed and formatted with the
         * activity's currency, and any failure clears the price text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.bradetia_newcheckout_item, null);
            }
            TextView qtyView = convertView.findViewById(R.id.activity_checkout_item_qty);
            TextView venderNameView = convertView.findViewById(R.id.activity_checkout_item_res);
            TextView txtTitleView = convertView.findViewById(R.id.activity_checkout_item_name);
            TextView priceView = convertView.findViewById(R.id.activity_checkout_item_price);
            TextView stateView = convertView.findViewById(R.id.activity_checkout_item_error);


            LineItems item = getItem(position);

            // Quantity 2 renders as "2 x".
            qtyView.setText(String.format("%d x", item.getQuantity()));
            if (!TextUtils.isEmpty(item.getError())) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(item.getError());
            } else {
                stateView.setVisibility(View.GONE);
                venderNameView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoSteel));
            }

            LineItems.DetailsBean detail = item.getDetails();
            if (detail != null) {
                venderNameView.setText(detail.getRestaurant_name());
                txtTitleView.setText(detail.getVariant_name());
                String priceString = null;
                try {
                    priceString = detail.getPrice();
                    priceString = NumberUtils.normalizeAmount(priceString, currencyCode);
                    float price = NumberUtils.parseFloat(priceString);
                    priceString = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, currencyCode,
                            NumberUtils.valueToString(price));
                    priceView.setText(String.format("%s%s%s", currencyCode, currencySpacer, priceString));
                } catch (Exception e) {
                    LogUtils.logException(e);
                    priceString = null;
                    priceView.setText(priceString);
                }
            }
            return convertView;
        }


    }

    /**
     * Counts every line item, each priced with its own variant currency: 2 x 10 and 1 x 5 give
     * quantity 3 and value 25. The discount uses the same formula as updatePriceViews when a cart
     * result exists.
     */
    public final void trackCartSize() {
        if (this.lineItems == null || this.lineItems.isEmpty()) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("cart_size_product", lineItems.size());
        int totalQuantity = 0;
        float totalValue = 0.f;
        for (LineItems item : lineItems) {
            totalQuantity += item.getQuantity();
            String price = item.getDetails().getPrice();
            String variantCloc = item.getDetails().getVariant_currency();
            String priceString = NumberUtils.normalizeAmount(price, variantCloc);
            float itemTotal = item.getQuantity() * NumberUtils.parseFloat(priceString);
            totalValue += itemTotal;
        }
        properties.put("cart_size_quantity", totalQuantity);
        properties.put("cart_size_total_value", totalValue);

        if (cartAnalysis != null && cartAnalysis.getResult() != null) {
            AldanoShoppingCartAnalycisBean.Result result = cartAnalysis.getResult();
            String discountValue = AppUtils.defaultIfEmpty(result.getDiscount(), "0");
            float discountTotal = NumberUtils.parseFloat(discountValue);

            String subtotalPrice = AppUtils.defaultIfEmpty(result.getSubtotal(), "0");
            float subtotal_price = NumberUtils.parseFloat(subtotalPrice);

            float showDiscount = totalPrice - subtotal_price + discountTotal;
            String formatDicount = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, currencyCode,
                    NumberUtils.valueToString(showDiscount));
            properties.put("cart_size_total_discount", formatDicount);
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.cartCheckoutSizeEvent, properties);

    }

    /**
     * success and pending both count as paid: logged-out users get the plain dialog, logged-in
     * users move on through showVoucherResultDialog. fail or an empty status shows the failure
     * dialog; cancel and any other value do nothing.
     */
    public final void handlePaymentCallback(Bundle bundle) {
        String paymentStatus = bundle.getString("status");
        if ("success".equalsIgnoreCase(paymentStatus) || "pending".equalsIgnoreCase(paymentStatus)) {
            if (!getUserCache().isLoggedIn()) {
                showCheckoutResult(true, true);
            } else {
                showVoucherResultDialog(true, true, true, true);
            }
        } else if (!"cancel".equalsIgnoreCase(paymentStatus) && (TextUtils.isEmpty(paymentStatus) || "fail".equalsIgnoreCase(paymentStatus))) {
            String title = getString(R.string.activity_checkout_transactionfail);
            String message = getString(R.string.checkout_again_shoppingbag);
            DialogUtils.showOkCancelDialog(currentActivity, title, message, null
                    , (dialog, which) -> closeDialogOnCheckoutError(dialog, which));
        }
    }

    /**
     * Dialog retry path for alipay: enquires again and raises the shared count.
     */
    private void onAlipayEnquireRetry(DialogInterface dialog, int which) {
        enquireAlipayPayment();
        enquireRetryCount++;
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Same pattern as handlePaylahRetryStatus, driving enquireAlipayPayment with the shared
     * enquireRetryCount.
     */
    public final boolean handleAlipayRetryStatus(AldanoOpenAPIBaseResponseBean.Status status) {
        if (enquireRetryCount < 2) {
            enquireAlipayPayment();
            enquireRetryCount++;
            return true;
        } else if (enquireRetryCount < 3) {
            showConfirm(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay), null, (dialog, which) -> onAlipayEnquireRetry(dialog, which), null);
            submitButton.setEnabled(true);
            return true;
        }
        return false;
    }

}
