/*
 * Lets the user pick a payment method from saved cards plus wallet entries added on the device,
 * then returns the list with its selection to the caller. Cards come from the CARD_LIST_KEY intent
 * extra when logged in; without that extra, a logged-in user's cards are fetched and handled in
 * onSuccess. Both paths pass the list through buildCardList, which appends missing wallet entries
 * whose availability checks pass and sets one selection by priority. cardsBean is the shared
 * state: item clicks, added cards and the done button read and change its list, and the adapter is
 * refreshed after changes. Done stores the selected entry's last4 as the preferred method and
 * finishes with result 102.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics2.AnalyticsTracker;
import app.bradetia.adapter.PaymentCardAdapter;
import app.booking.AldanoCommonUtils;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteNode(desc = "select payment method.include paylah!", path = "/AldanoSelectPaymentMethodActivity")
public class AldanoSelectPaymentMethodActivity extends AldanoBaseActivity implements
        View.OnClickListener, AldanoHTTPRequestListener, AdapterView.OnItemClickListener {

    public static final String CARD_LIST_KEY = "cardList";
    public TextView doneView;
    /**
     * The list being shown. Each successful fetch replaces it, and the done button returns it to
     * the caller.
     */
    public AldanoGetUserCardsBean cardsBean = null;
    /**
     * Card returned with result 108 or 109. It is kept until a fetch finds an entry with the same
     * last4, and is then cleared in selectPendingCard.
     */
    public AldanoCreditCardBean pendingCard = null;
    public ListView cardListView;
    /***
     * card adapter
     */
    public PaymentCardAdapter cardAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bradetia_payment_selectlayout);

        TextView titleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ((ImageView) findViewById(R.id.app_bar_simple_navigation_imageview)).setOnClickListener(view -> onBackClicked(view));

        titleView.setText(R.string.select_payment);

        cardListView = (ListView) findViewById(R.id.paymentselect_listview);
        TextView addPaymentView = (TextView) findViewById(R.id.paymentselect_addmethod_textview);
        doneView = (TextView) findViewById(R.id.paymentselect_addmethod_donetextview);

        addPaymentView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        cardListView.setOnItemClickListener(this);

        loadCardsFromIntent();
    }

    /***
     * load card data and show the card list
     */
    public final void loadCardsFromIntent() {


        // Without extras this returns before the adapter is created, so nothing is listed.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Serializable serializable = getIntent().getExtras().getSerializable(CARD_LIST_KEY);
        // When logged out the intent list is ignored. The fetch below also requires login, so a
        // logged-out user starts with wallet entries only.
        if (!getUserCache().isLoggedIn()) {
            serializable = null;
        }
        if (serializable instanceof AldanoGetUserCardsBean) {
            cardsBean = (AldanoGetUserCardsBean) serializable;
        }
        boolean useIntentData = true;
        // A logged-in user with no card list in the intent gets a fetch. The code below still
        // shows a list built from an empty bean until onSuccess replaces it; useIntentData false
        // defers the payment-type report until then.
        if (cardsBean == null && getUserCache().isLoggedIn()) {
            useIntentData = false;
            LoadingDialogs.showDefaultLoading(currentActivity);
            fetchUserCards();
        }

        cardListView.setAdapter(cardAdapter = new PaymentCardAdapter(currentActivity));



        if (cardsBean == null) {

            cardsBean = new AldanoGetUserCardsBean();
            cardsBean.setDATA(new ArrayList<>());
        }
        // forIntentData is true here, so the stored preference does not force a selection on this
        // first build.
        cardsBean.setDATA(buildCardList(cardsBean.getDATA(), true));
        cardAdapter.setCards(cardsBean.getDATA());

        if (useIntentData) {
            reportPaymentTypes();
        }

    }

    /**
     * First pass records which brands are already present, whether a default card exists, whether
     * any last4 equals the stored preference, and whether anything is selected. The add methods
     * then append missing wallet entries, chaining a flag that turns true once any entry's last4
     * matches the preference. Selection then tries, in order, the default card, the lowercase
     * "paylah" brand, and "jokul"/"siampay"; for fetched data it finishes with the preference
     * override. The given list is mutated and returned, or a new one if null.
     */
    public static List<AldanoCreditCardBean> buildCardList(List<AldanoCreditCardBean> creditCardBeans, boolean forIntentData) {
        if (creditCardBeans == null) {
            creditCardBeans = new ArrayList<>();
        }

        String lastCachedPayment = ShopSettingsCache.getInstance().getPreferPaymethod();
        boolean hasPaylahCard = false;
        boolean hasJokulCard = false;
        boolean hasSiamPayCard = false;
        boolean hasPromptPayCard = false;
        boolean hasNetsCard = false;
        boolean hasMatchingLast4 = false;
        boolean hasGooglePayCard = false;
        boolean hasDefaultCard = false;
        boolean alreadySelected = false;

        for (AldanoCreditCardBean bean : creditCardBeans) {
            if (bean == null) {
                continue;
            }
            hasPaylahCard = matchesBrand(hasPaylahCard, bean, "DBS PayLah!");
            hasJokulCard = matchesBrand(hasJokulCard, bean, "jokul");
            hasGooglePayCard = matchesBrand(hasGooglePayCard, bean, "Google Pay");
            hasSiamPayCard = matchesBrand(hasSiamPayCard, bean, "SiamPay");
            hasPromptPayCard = matchesBrand(hasPromptPayCard, bean, "PromptPay");
            hasNetsCard = matchesBrand(hasNetsCard, bean, "NETS");
            boolean isDefault = "1".equals(bean.getIs_default());
            if (!hasDefaultCard && isDefault) {
                hasDefaultCard = true;
            }
            // Example: with a stored preference of "4242", a card whose last4 is "4242" sets this
            // flag.
            if (!hasMatchingLast4 && !TextUtils.isEmpty(bean.getLast4()) && bean.getLast4().equals(lastCachedPayment)) {
                hasMatchingLast4 = true;
            }
            if (!alreadySelected && bean.isSelected()) {
                alreadySelected = true;
            }
        }

        // Each add method returns the flag it received unchanged, unless it appends an entry whose
        // label equals the preference. So by includePromptPay the flag means that some entry,
        // saved or appended, matches the stored preference.
        boolean includeNets = addNetsOption(creditCardBeans, hasNetsCard, hasMatchingLast4, lastCachedPayment);
        boolean includePaylah = addDbsPayLahOption(creditCardBeans, hasPaylahCard, includeNets, lastCachedPayment);
        boolean includeJokul = addJokulOption(creditCardBeans, hasJokulCard, includePaylah, lastCachedPayment);
        boolean includeSiamPay = addSiamPayOption(creditCardBeans, hasSiamPayCard, includeJokul, lastCachedPayment);
        boolean includePromptPay = addPromptPayOption(creditCardBeans, hasPromptPayCard, includeSiamPay, lastCachedPayment);


        // This entry also reuses includePromptPay as the "preference matched" flag handed to
        // selectCardByLast4.
        if (!hasGooglePayCard && AldanoCommonUtils.isGooglePayAvailable()) {
            AldanoCreditCardBean googlePay = new AldanoCreditCardBean();
            googlePay.setBrand("Google Pay");
            googlePay.setLast4("Google Pay");
            creditCardBeans.add(googlePay);
            if (googlePay.getLast4().equals(lastCachedPayment)) {
                includePromptPay = true;
            }
        }

        // Each selection step is skipped once an earlier one has selected something, so only the
        // first applicable rule picks the entry.
        alreadySelected = selectDefaultCards(creditCardBeans, hasDefaultCard, alreadySelected);
        alreadySelected = selectPaylahCard(creditCardBeans, alreadySelected);
        selectJokulOrSiamPay(creditCardBeans, alreadySelected);
        // Skipped when forIntentData is set; otherwise clears every other selection so exactly the
        // entry whose last4 equals the stored preference is selected.
        selectCardByLast4(creditCardBeans, forIntentData, includePromptPay, lastCachedPayment);

        return creditCardBeans;
    }

    /**
     * Once the flag is true it stays true; otherwise it becomes true on an exact, case-sensitive
     * brand match.
     */
    public static boolean matchesBrand(boolean hasFlag, AldanoCreditCardBean bean, String brandName) {
        return !hasFlag && brandName.equals(bean.getBrand()) || hasFlag;
    }

    /**
     * Appends an entry only when none is present, the availability check passes, and UserCache
     * reports a registered card. The entry carries the cached card id, "last4 - bank" info, expiry
     * and type 3. The returned value is the "preference matched" flag, set when the entry's label
     * equals lastCachedPayment.
     */
    public static boolean addNetsOption(List<AldanoCreditCardBean> creditCardBeans, boolean netsAvailable,
                                        boolean alreadySelected, String lastCachedPayment) {
        boolean hasNetsRegistered = UserCache.getInstance().isUserRegisteredNetsCard();
        if (!netsAvailable && AldanoCommonUtils.isNetsAvailable() && hasNetsRegistered) {
            AldanoCreditCardBean nets = new AldanoCreditCardBean();
            nets.setBrand("NETS");
            nets.setLast4("NETS");
            nets.setCard_id(UserCache.getInstance().getNetsCardId());
            nets.setNETSCardInfo(UserCache.getInstance().getNetsCardLast4Digits() + " - " + UserCache.getInstance().getNetsCardBank());
            nets.setNETSCardExpireInfo(UserCache.getInstance().getNetsCardExpireDate());
            nets.setType(3);
            creditCardBeans.add(nets);
            if (nets.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same pattern as addNetsOption without the cached card details: appended once when absent and
     * available. The label is used as both brand and last4, so preference matching compares
     * labels.
     */
    public static boolean addDbsPayLahOption(List<AldanoCreditCardBean> creditCardBeans, boolean paylahAvailable,
                                             boolean alreadySelected, String lastCachedPayment) {
        if (!paylahAvailable && AldanoCommonUtils.isPaylahAvailable()) {
            AldanoCreditCardBean payLah = new AldanoCreditCardBean();
            payLah.setBrand("DBS PayLah!");
            payLah.setLast4("DBS PayLah!");
            creditCardBeans.add(payLah);
            if (payLah.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same append-once pattern as addDbsPayLahOption, with its own label and availability check.
     */
    public static boolean addJokulOption(List<AldanoCreditCardBean> creditCardBeans, boolean jokulAvailable,
                                         boolean alreadySelected, String lastCachedPayment) {
        if (!jokulAvailable && AldanoCommonUtils.isJokulAvailable()) {
            AldanoCreditCardBean jokul = new AldanoCreditCardBean();
            jokul.setBrand("jokul");
            jokul.setLast4("jokul");
            creditCardBeans.add(jokul);
            if (jokul.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same append-once pattern as addDbsPayLahOption, with its own label and availability check.
     */
    public static boolean addSiamPayOption(List<AldanoCreditCardBean> creditCardBeans, boolean siamPayAvailable,
                                           boolean alreadySelected, String lastCachedPayment) {
        if (!siamPayAvailable && AldanoCommonUtils.isSiamPayAvailable()) {
            AldanoCreditCardBean siamPay = new AldanoCreditCardBean();
            siamPay.setBrand("SiamPay");
            siamPay.setLast4("SiamPay");
            creditCardBeans.add(siamPay);
            if (siamPay.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same append-once pattern as addDbsPayLahOption, with its own label and availability check.
     */
    public static boolean addPromptPayOption(List<AldanoCreditCardBean> creditCardBeans, boolean promptPayAvailable,
                                             boolean alreadySelected, String lastCachedPayment) {
        if (!promptPayAvailable && AldanoCommonUtils.isPromptPayAvailable()) {
            AldanoCreditCardBean promptPay = new AldanoCreditCardBean();
            promptPay.setBrand("PromptPay");
            promptPay.setLast4("PromptPay");
            creditCardBeans.add(promptPay);
            if (promptPay.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same append-once pattern as addDbsPayLahOption, with its own label and availability check.
     */
    public static boolean addAliPayHkOption(List<AldanoCreditCardBean> creditCardBeans, boolean aliPayHkAvailable,
                                            boolean alreadySelected, String lastCachedPayment) {
        if (!aliPayHkAvailable && AldanoCommonUtils.isAlipayHkAvailable()) {
            AldanoCreditCardBean aliPayHk = new AldanoCreditCardBean();
            aliPayHk.setBrand("AliPayHK");
            aliPayHk.setLast4("AliPayHK");
            creditCardBeans.add(aliPayHk);
            if (aliPayHk.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Same append-once pattern as addDbsPayLahOption, with its own label and availability check.
     */
    public static boolean addAliPayChinaOption(List<AldanoCreditCardBean> creditCardBeans, boolean aliPayChinaAvailable,
                                               boolean alreadySelected, String lastCachedPayment) {
        if (!aliPayChinaAvailable && AldanoCommonUtils.isAlipayCnAvailable()) {
            AldanoCreditCardBean aliPayCn = new AldanoCreditCardBean();
            aliPayCn.setBrand("AliPay (China)");
            aliPayCn.setLast4("AliPay (China)");
            creditCardBeans.add(aliPayCn);
            if (aliPayCn.getLast4().equals(lastCachedPayment)) {
                alreadySelected = true;
            }
        }
        return alreadySelected;
    }

    /**
     * Walks the list in order, clearing each card until the first default, which it selects before
     * stopping; later entries are left untouched. Example: defaults [0, 1, 0] give A cleared, B
     * selected, C unchanged.
     */
    public static boolean selectDefaultCards(List<AldanoCreditCardBean> creditCardBeans, boolean hasDefaultCard,
                                             boolean alreadySelected) {
        if (alreadySelected || !hasDefaultCard) {
            return alreadySelected;
        }
        for (AldanoCreditCardBean bean : creditCardBeans) {
            boolean isDefault = "1".equals(bean.getIs_default());
            bean.setSelected(isDefault);
            if (isDefault) {
                alreadySelected = true;
                break;
            }
        }
        return alreadySelected;
    }

    /**
     * Selects the first entry whose brand is exactly "paylah", but only while the settings flag
     * set by the done button is on.
     */
    public static boolean selectPaylahCard(List<AldanoCreditCardBean> creditCardBeans, boolean alreadySelected) {
        if (alreadySelected) {
            return alreadySelected;
        }
        for (AldanoCreditCardBean bean : creditCardBeans) {
            if (bean == null) {
                continue;
            }
            if (ShopSettingsCache.getInstance().isPayLahUsed() && "paylah".equals(bean.getBrand())) {
                bean.setSelected(true);
                return true;
            }
        }
        return alreadySelected;
    }

    /**
     * For fetched data with a known match, every entry's selection is set to whether its last4
     * equals the preference, leaving exactly the matching entries selected. TextUtils.equals
     * tolerates a null last4.
     */
    public static void selectCardByLast4(List<AldanoCreditCardBean> creditCardBeans, boolean forIntentData,
                                         boolean hasMatchingLast4, String lastCachedPayment) {
        if (forIntentData) {
            return;
        }
        if (!hasMatchingLast4) {
            return;
        }
        if (lastCachedPayment == null) {
            return;
        }
        for (AldanoCreditCardBean bean : creditCardBeans) {
            bean.setSelected(TextUtils.equals(bean.getLast4(), lastCachedPayment));
        }
    }

    /**
     * Selects whichever "jokul" or "siampay" entry comes first in list order; both comparisons are
     * exact and case-sensitive.
     */
    public static void selectJokulOrSiamPay(List<AldanoCreditCardBean> creditCardBeans, boolean alreadySelected) {
        if (alreadySelected) {
            return;
        }
        for (AldanoCreditCardBean bean : creditCardBeans) {
            if (bean == null) {
                continue;
            }
            if ("jokul".equals(bean.getBrand())) {
                bean.setSelected(true);
                break;
            }
            if ("siampay".equals(bean.getBrand())) {
                bean.setSelected(true);
                break;
            }
        }
    }


    /**
     * The response comes back through this listener in onSuccess, onFailure or onCancel. Callers
     * show the loading dialog first, and onSuccess and onFailure dismiss it.
     */
    public final void fetchUserCards() {
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Pay_stripe_User_cards",
                params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used when opening the add-card route in onClick. Result 101 with
        // a token adds the card locally; results 108 and 109 store the returned card and refetch
        // the list.
        if (requestCode == 101) {

            if (resultCode == 101) {

                if (data != null && data.getStringExtra("stripeToken") != null) {
                    addCardFromResult(data);
                }
            } else if (resultCode == 108 || resultCode == 109) {

                Serializable card = data.getSerializableExtra("credit_card_bean");
                if (card instanceof AldanoCreditCardBean) {
                    pendingCard = (AldanoCreditCardBean) card;
                    LoadingDialogs.showDefaultLoading(currentActivity);
                    fetchUserCards();
                }
            }
        }
    }

    /**
     * The new card is the only selected one: all others are cleared first. When logged out it
     * clicks done at once, which runs onClick synchronously and finishes with this card, so the
     * adapter refresh below is skipped.
     */
    public final void addCardFromResult(Intent data) {

        String brand = data.getStringExtra("brand");
        String last4 = data.getStringExtra("last4");
        String cardId = data.getStringExtra("stripeToken");

        AldanoCreditCardBean card = new AldanoCreditCardBean();
        card.setBrand(brand);
        card.setLast4(last4);
        card.setId(cardId);
        card.setSelected(true);
        if (cardsBean == null) {
            cardsBean = new AldanoGetUserCardsBean();
        }
        if (cardsBean.getDATA() == null) {
            cardsBean.setDATA(new ArrayList<>());
        }
        List<AldanoCreditCardBean> cards = cardsBean.getDATA();
        for (AldanoCreditCardBean creditCardBean : cards) {
            creditCardBean.setSelected(false);
        }

        cards.add(card);
        if (!getUserCache().isLoggedIn()) {

            if (doneView != null) {
                doneView.performClick();
                return;
            }
        }

        cardAdapter.setCards(cards);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paymentselect_addmethod_textview) {

            //add payment
            Bundle add_bundle = new Bundle();

            Router.getInstance().openUri(currentActivity, "DDComp://bradetia/AldanoAddCreditCardActivity", add_bundle, 101);

        } else if (id == R.id.paymentselect_addmethod_donetextview) {

            // The result carries the whole cardsBean. If nothing is selected, the screen stays
            // open and sets no result.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(CARD_LIST_KEY, cardsBean);
            AldanoCreditCardBean selectedCard = findSelectedCard(cardsBean == null ? null : cardsBean.getDATA());

            if (selectedCard == null) {
                return;
            }

            // This flag is what selectPaylahCard checks on later builds.
            if ("DBS PayLah!".equals(selectedCard.getLast4())) {
                ShopSettingsCache.getInstance().setPayLahUsed(true);
            }
            // The stored last4 becomes lastCachedPayment the next time buildCardList runs.
            ShopSettingsCache.getInstance().setPreferPaymethod(selectedCard.getLast4());
            setResult(102, returnIntent);
            finish();
        }
    }

    /**
     * Returns the first non-null selected card, or null when the list is null or nothing is
     * selected.
     */
    public static AldanoCreditCardBean findSelectedCard(List<AldanoCreditCardBean> cards) {
        if (cards == null) {
            return null;
        }
        AldanoCreditCardBean selected = null;
        for (AldanoCreditCardBean card : cards) {
            if (card != null && card.isSelected()) {
                selected = card;
                break;
            }
        }
        return selected;
    }

    @Override
    public void onSuccess(String apiName, String json_string) {
        // Dismissed before parsing so the dialog closes even if the response is unusable.
        LoadingDialogs.dismissLoading(currentActivity);

        if (apiName.equalsIgnoreCase("api_Pay_stripe_User_cards")) {
            if (!TextUtils.isEmpty(json_string)) {

                try {
                    //格式化服务器返回的支付方式
                    cardsBean = JsonUtils.fromJson(json_string, AldanoGetUserCardsBean.class);
                } catch (Exception e) {

                    LogUtils.logThrowable(e);
                }

                // If parsing threw, cardsBean still holds its earlier value, so an earlier
                // non-empty list is rebuilt rather than cleared.
                if(cardsBean == null || cardsBean.getDATA() == null){
                    cardsBean = new AldanoGetUserCardsBean();
                    cardsBean.setDATA(new ArrayList<>());
                }

                // Marks the card returned by the add screen before buildCardList, so the selection
                // steps treat it as already chosen and the stored preference does not override it.
                boolean hadPendingCard = pendingCard != null;
                selectPendingCard();

                // Passes true only when a pending card existed and was matched, which clears
                // pendingCard, so the preference step is skipped. Example: pending card matched
                // gives true and the override is skipped. With no pending card the value is false
                // and the preference may reselect. An unmatched pending card is kept for the next
                // fetch.
                cardsBean.setDATA(buildCardList(cardsBean.getDATA(), hadPendingCard && pendingCard == null));
                cardAdapter.setCards(cardsBean.getDATA());
                reportPaymentTypes();
            }
        }
    }

    /**
     * Selects the first entry with the pending card's last4 without clearing other selections,
     * then clears pendingCard.
     */
    public final void selectPendingCard() {
        List<AldanoCreditCardBean>dataList = cardsBean.getDATA();
        if(dataList != null && pendingCard != null){

            for(AldanoCreditCardBean cardBean : dataList){
                if(cardBean != null && TextUtils.equals(pendingCard.getLast4(),cardBean.getLast4())){
                    cardBean.setSelected(true);
                    pendingCard = null;
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        showNetworkError(error);
        LoadingDialogs.dismissLoading(currentActivity);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }

    /***
     * 点击支付的方式
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clears every selection, then selects the tapped row if the position is in range. An
        // out-of-range position leaves nothing selected, so done does nothing.
        if (cardsBean == null || cardsBean.getDATA() == null) {
            return;
        }

        List<AldanoCreditCardBean> cards = cardsBean.getDATA();
        for (AldanoCreditCardBean cardBean : cards) {
            cardBean.setSelected(false);
        }

        if (position < cards.size() && position >= 0) {
            cards.get(position).setSelected(true);
        }

        cardAdapter.setCards(cards);
    }

    /**
     * Reports the brands in list order. Without a list, the event is sent with an empty map.
     */
    public final void reportPaymentTypes() {
        HashMap<String, Object> trackMap = new HashMap<>();
        if (cardsBean != null && cardsBean.getDATA() != null) {
            List<AldanoCreditCardBean> list = cardsBean.getDATA();
            List<String> listBrand = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                listBrand.add(list.get(i).getBrand());
            }
            trackMap.put("current_payment_types", listBrand);
        }
        AnalyticsTracker.trackEvent("Change_Payment ", trackMap);
    }
}
