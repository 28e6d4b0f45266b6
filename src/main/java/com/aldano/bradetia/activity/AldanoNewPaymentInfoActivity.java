/*
 * Lists the user's saved payment cards and lets the user pick a default, delete cards, add cards
 * and clear expired ones. onCreate loads the cards through requestUserCards. Every network reply
 * arrives in onSuccess or onFailure and is routed by action name; the cards reply flows through
 * handleUserCardsResponse into showCards. showCards can open the expired-cards dialog, whose
 * buttons start a batch delete followed by a reload. A NETS card kept in UserCache is appended
 * locally and is removed through the NETS provider, not the delete API. selectedIndex and
 * defaultIndex track the selection between row taps, the save button and the set-default reply;
 * isAddCardPending opens the add-card screen after the next reload.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.PaymentInfoCardAdapter;
import com.aldano.bradetia.payment_tools.AldanoNETSPaymentProvider;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonObject;

import resources.R;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;

import app.network.ErrorNotifier;

import app.network.RequestParams;

import app.cache.UserCache;

import app.util.ToastUtils;

import app.util.DialogUtils;

import app.util.LoadingDialogs;

import app.util.LogUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoNewPaymentInfoActivity", desc = "new支付卡信息界面")
public class AldanoNewPaymentInfoActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * -1 means no card. defaultIndex is the card the save button sends as default; a row tap
     * leaves selectedIndex on the card that was selected before it.
     */
    public int selectedIndex = -1;
    public int defaultIndex = -1;
    public AldanoGetUserCardsBean userCards = null;
    public PaymentInfoCardAdapter cardAdapter;
    public AlertDialog alertDialog;
    public LinearLayout normalView;
    public LinearLayout emptyView;

    /**
     * Set by the rebind button of the expired-cards dialog. The next cards reply opens the
     * add-card screen and clears it.
     */
    public boolean isAddCardPending = false;

    public final void initViews() {
        ImageView addCardView = findViewById(R.id.app_bar_simple_navigation_imageview);
        RecyclerView recyclerView = findViewById(R.id.fragment_partysize_datetime_selector_time_morning_recyclerview);
        TextView addCardTextView = findViewById(R.id.view_dine_out_past_textview);
        Button saveChangesBtn = findViewById(R.id.restaurantdetail_viewmenu_textview);

        addCardView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        addCardTextView.setOnClickListener(this);
        saveChangesBtn.setOnClickListener(this);
        addCardTextView.setText(R.string.save_add_new_card);
        addCardTextView.setCompoundDrawables(null, null, null, null);
        // Only the last setVisibility call counts, so this text view ends up hidden whatever the
        // Stripe check returns.
        addCardTextView.setVisibility(AldanoCommonUtils.isStripeAvailable() ? View.VISIBLE : View.GONE);
        addCardTextView.setVisibility(View.GONE);

        normalView = findViewById(R.id.payment_info_normal_view);
        emptyView = findViewById(R.id.payment_info_empty_view);
        findViewById(R.id.payment_info_add_card_text).setOnClickListener(this);
        recyclerView.setAdapter(cardAdapter = new PaymentInfoCardAdapter(this));
        cardAdapter.setOnItemClickListener(this);
    }

    public final void openAddCard() {
        Bundle bundle = new Bundle();
        // Request code 101; onActivityResult acts on result code 108 only and does not check the
        // request code.
        Router.getInstance().openUri(this, "DDComp://bradetia/AldanoAddCreditCardActivity", bundle, Integer.valueOf(101));
    }

    /**
     * On success, only the first card whose brand matches "nets" (any case) is taken out of the
     * adapter's list, and the list is redrawn. On failure, a one-button notice is shown.
     */
    private void handleDeregistrationResult(boolean isSuccess, String errorMessage) {
        if (isSuccess) {
            UserCache.getInstance().clearNetsCard();
            final List<AldanoCreditCardBean> cards = cardAdapter.getCards();
            for (int i = 0; i < cards.size(); i++) {
                AldanoCreditCardBean card = cards.get(i);
                if (card.getBrand().equalsIgnoreCase("nets")) {
                    cards.remove(i);
                    cardAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            showConfirm("", getString(R.string.chopepaywebview_paynow_qr_save_failure_message), getString(R.string.activity_checkout_okay), null, (dialog, which) -> dismissSaveFailureDialog(dialog, which), null);
        }
    }

    public static void dismissSaveFailureDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Runs when the delete confirmation is accepted. Non-NETS cards are deleted through the API;
     * its reply comes back in onSuccess, which reloads the cards when CODE is A120.
     */
    private void deleteCard(AldanoCreditCardBean card, DialogInterface dialog, int which) {
        if ("nets".equalsIgnoreCase(card.getBrand())) {
            // The card-on-file SDK answers on its own thread.
            new AldanoNETSPaymentProvider().deregister(AldanoNewPaymentInfoActivity.this, (isSuccess, errorMessage) -> runOnUiThread(() -> handleDeregistrationResult(isSuccess, errorMessage)));
        } else {
            LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);
            HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
            params.put("customer_id", card.getCustomer_id());
            params.put("card_id", card.getId());
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Pay_stripe_Delete_card", params, this);
        }
    }

    public static void dismissDeleteDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Out-of-range indexes are ignored, including the -1 that onClick passes when the row tag
     * isn't an Integer. The confirmation message is filled with the card's last four digits.
     */
    public void deleteCardAt(int index) {
        if (!ActivityUtils.isActivityAlive(currentActivity)) return;
        if (index >= 0 && index < cardAdapter.getCards().size()) {
            final AldanoCreditCardBean card = cardAdapter.getCards().get(index);
            final String number = card.getLast4();
            showConfirm(
                    getString(R.string.payment_info_deletecard_title),
                    String.format(getString(R.string.payment_info_deletecard_message), number),
                    getString(R.string.payment_info_deletecard_yes),
                    getString(R.string.cancel),
                    (dialog, which) -> deleteCard(card, dialog, which),
                    (dialog, which) -> dismissDeleteDialog(dialog, which));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_newpaymentinfo);
        initViews();
        // A logged-out user gets a toast and leaves the screen without a request.
        if (getUserCache().isLoggedIn()) {
            requestUserCards(true);
        } else {
            ToastUtils.showShortToast("request login first.");
            onBackPressed();
        }
    }

    /**
     * Collects the customer ids of the expired cards held in userCards, for the batch delete.
     */
    public final List<String> getCustomerIds() {
        List<String> customerIds = new ArrayList<>();
        // Null cards and cards that are not expired (status "2") are skipped. Duplicate customer
        // ids are kept as they are.
        if (userCards != null && userCards.getDATA() != null && !userCards.getDATA().isEmpty()) {
            for (AldanoCreditCardBean card : userCards.getDATA()) {
                if (card == null || !"2".equals(card.getStatus())) continue;
                customerIds.add(card.getCustomer_id());
            }
        }
        return customerIds;
    }

    /**
     * The reply is handled by onSuccess under "api_Pay_stripe_User_cards". The loading dialog is
     * dismissed there, or in onFailure.
     */
    public final void requestUserCards(boolean shouldShowLoading) {
        if (shouldShowLoading) {
            LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("act", "1");
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Pay_stripe_User_cards", params, this);
    }

    public final void deleteCustomerCards() {
        List<String> customerIds = getCustomerIds();

        // With no expired cards, no loading dialog is shown and no request is sent.
        if (customerIds == null || customerIds.isEmpty()) return;

        LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put(
                "customer_ids",
                JsonUtils.toJson(customerIds)
        );
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_batch_delete_stripe_cards", params, this);
    }

    public final void setDefaultCard(int index) {
        if (index < 0 || index >= cardAdapter.getCards().size()) {
            ToastUtils.showShortToast(getString(R.string.parsedataerror));
            return;
        }

        // The loading dialog appears before the is-default check, so it also shows on the path
        // that leaves straight away.
        LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);

        AldanoCreditCardBean cardBean = cardAdapter.getCards().get(index);
        // If the chosen card is already the default, no request is sent and the screen closes.
        if ("1".equals(cardBean.getIs_default())) {
            onBackPressed();
            return;
        }

        String customerId = cardBean.getCustomer_id();
        HashMap<String, String> params = RequestParams.getCommonParams(this.currentActivity);
        params.put("customer_id", customerId);
        params.put("default", "1");
        params.put("login_token", getUserCache().getLoginToken());
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Pay_stripe_Set_default", params, this);
    }


    /**
     * Runs when setting the default fails. Each card still flagged selected moves both indices to
     * its position. A card that isn't flagged stays selected only if selectedIndex still points at
     * it when the loop reaches it. Nothing happens while selectedIndex is -1.
     */
    public final void updateSelectedCard() {
        if (selectedIndex >= 0) {
            List<AldanoCreditCardBean> mCards = cardAdapter.getCards();
            for (int i = 0; i < mCards.size(); i++) {
                AldanoCreditCardBean card = mCards.get(i);
                if (card != null) {
                    if (card.isSelected()) {
                        selectedIndex = defaultIndex = i;
                    }
                    card.setSelected(selectedIndex == i);
                }
            }
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty reply is ignored. Parse errors are logged, and the list shown stays unchanged.
     */
    public final void handleUserCardsResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            userCards = JsonUtils.parseJson(data, AldanoGetUserCardsBean.class);
            List<AldanoCreditCardBean> mCards = userCards.getDATA();
            if (mCards == null) {
                mCards = new ArrayList<>();
            }
            // A NETS card registered in UserCache is added at the end as a local entry with only
            // id, brand and last four digits. With no server cards, both indices are reset to -1
            // first.
            if (UserCache.getInstance().isUserRegisteredNetsCard() && !TextUtils.isEmpty(UserCache.getInstance().getNetsCardId())) {
                if (mCards.isEmpty()) {
                    selectedIndex = defaultIndex = -1;
                }
                AldanoCreditCardBean netsAldanoCreditCardBean = new AldanoCreditCardBean();
                netsAldanoCreditCardBean.setId(UserCache.getInstance().getNetsCardId());
                netsAldanoCreditCardBean.setBrand("NETS");
                netsAldanoCreditCardBean.setLast4(UserCache.getInstance().getNetsCardLast4Digits());
                mCards.add(netsAldanoCreditCardBean);
            }
            showCards(mCards);
            // The add-card screen opens only after the reload that follows a batch delete started
            // by the rebind button.
            if (isAddCardPending) {
                openAddCard();
                isAddCardPending = false;
            }

        } catch (Exception e) {
            LogUtils.logException(data, e);
        }
    }

    public final void handleBatchDeleteResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            final AldanoBaseCodeBean codeModel = JsonUtils.fromJson(data, AldanoBaseCodeBean.class);
            final String code = codeModel.getCODE();

            // Only CODE A120 reloads the cards. The loading dialog is skipped when the add-card
            // screen will open next, and the expired-cards dialog is dismissed.
            if ("A120".equalsIgnoreCase(code)) {
                requestUserCards(!isAddCardPending);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(data, e);
        }
    }

    public static void removeExpiredCards(AldanoNewPaymentInfoActivity activity) {
        activity.deleteCustomerCards();
    }

    /**
     * Both buttons delete all expired cards. The rebind button also sets the pending flag, which
     * is read when the batch-delete reply arrives, so the add-card screen opens after the reload.
     */
    public final void showExpiredCardsNotice(String cardNums) {
        if (TextUtils.isEmpty(cardNums)) return;
        getString(R.string.bradetia_cards_expired_notice, cardNums);
        alertDialog = DialogUtils.createDefaultDialog(
                this,
                "",
                getString(R.string.bradetia_cards_expired_notice, cardNums),
                getString(R.string.bradetia_remove_payment_method),
                getString(R.string.bradetia_rebind_card),
                (dialog, which) -> removeExpiredCards(AldanoNewPaymentInfoActivity.this),
                (dialog, which) -> {
                    removeExpiredCards(AldanoNewPaymentInfoActivity.this);
                    setAddCardPending(AldanoNewPaymentInfoActivity.this, true);
                }
        );
        alertDialog.show();
    }

    /**
     * Marks each card with is_default "1" as selected and sets both indices to it. It joins the
     * last four digits of cards with status "2" and drops the trailing comma. For example,
     * "1234,5678," becomes "1234,5678" in the dialog.
     */
    public final void showCards(List<AldanoCreditCardBean> mCards) {
        if (mCards != null && !mCards.isEmpty()) {
            // We set the default card selection if exists
            final StringBuilder expiredCardBuilder = new StringBuilder();
            for (int i = 0; i < mCards.size(); i++) {
                AldanoCreditCardBean card = mCards.get(i);
                if ("1".equals(card.getIs_default())) {
                    card.setSelected(true);
                    selectedIndex = defaultIndex = i;
                }

                if ("2".equals(card.getStatus())) {
                    expiredCardBuilder.append(card.getLast4()).append(",");
                }
            }

            if (!TextUtils.isEmpty(expiredCardBuilder.toString())) {
                showExpiredCardsNotice(expiredCardBuilder.substring(0, expiredCardBuilder.length() - 1));
            }
        }

        // Only null shows the empty view; an empty list keeps the normal view with no rows.
        if (mCards == null) {
            mCards = new ArrayList<>();
            emptyView.setVisibility(View.VISIBLE);
            normalView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            normalView.setVisibility(View.VISIBLE);
        }

        cardAdapter.setCards(mCards);
    }

    public static void setAddCardPending(AldanoNewPaymentInfoActivity activity, boolean addCardPending) {
        activity.isAddCardPending = addCardPending;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 108 carries the new card under "credit_card_bean". The card is shown at once and
        // made default if it is the first one. The cards are reloaded whether or not a card came
        // back.
        if (resultCode == 108) {
            Serializable value = data == null ? null : data.getSerializableExtra("credit_card_bean");
            if (value instanceof AldanoCreditCardBean) {
                final AldanoCreditCardBean cardBean = (AldanoCreditCardBean) value;

                if (cardAdapter.getCards().isEmpty()) {
                    cardBean.setIs_default("1");
                    cardBean.setSelected(true);
                    defaultIndex = 0;
                }
                emptyView.setVisibility(View.GONE);
                normalView.setVisibility(View.VISIBLE);
                cardAdapter.addCard(cardBean);
            }
            requestUserCards(true);
        }
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.view_dine_out_past_textview) {
            openAddCard();
        } else if (id == R.id.restaurantdetail_viewmenu_textview) {
            // Save sends defaultIndex as the new default; with no cards or no choice it just
            // leaves the screen.
            if (!cardAdapter.getCards().isEmpty() && defaultIndex != -1) {
                setDefaultCard(defaultIndex);
            } else {
                onBackPressed();
            }
        } else if (id == R.id.selectionpament_item_cardbrand_check) {
            // The delete icon's tag holds its row index.
            Object index = view.getTag();
            deleteCardAt(index instanceof Integer ? (Integer) index : -1);
        } else if (id == R.id.payment_info_add_card_text) {
            Bundle bundle = new Bundle();
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoAddCreditCardActivity", bundle, Integer.valueOf(101));
        }
    }

    @Override
    public void onFailure(String apiActionName, AldanoNetworkError networkError) {
        // A failed set-default call redraws the selection from the cards' flags before the error
        // is shown.
        if (apiActionName.equalsIgnoreCase("api_Pay_stripe_Set_default")) {
            updateSelectedCard();
        }
        LoadingDialogs.dismissLoading(this.currentActivity);
        showNetworkError(networkError);
    }

    @Override
    public void onCancel(String apiActionName, AldanoNetworkError networkError) {
        ErrorNotifier.notifyError(this, apiActionName, networkError);
    }

    @Override
    public void onSuccess(String apiActionName, String response) {
        LoadingDialogs.dismissLoading(this.currentActivity);
        if (apiActionName.equalsIgnoreCase("api_Pay_stripe_User_cards")) {
            handleUserCardsResponse(response);
        } else if (apiActionName.equalsIgnoreCase("api_Pay_stripe_Delete_card")) {
            JsonObject json = JsonUtils.fromJson(response, JsonObject.class);
            // CODE A120 counts as success for both the delete and the set-default replies.
            String code = json.get("CODE").getAsString();
            if ("A120".equalsIgnoreCase(code)) {
                requestUserCards(true);
            }
        } else if (apiActionName.equalsIgnoreCase("api_Pay_stripe_Set_default")) {
            JsonObject json = JsonUtils.fromJson(response, JsonObject.class);
            String code = json.get("CODE").getAsString();
            // A successful set-default closes the screen; any other code redraws the selection
            // through updateSelectedCard.
            if ("A120".equalsIgnoreCase(code)) {
                onBackPressed();
            } else {
                updateSelectedCard();
            }
        } else if (apiActionName.equalsIgnoreCase("api_batch_delete_stripe_cards")) {
            handleBatchDeleteResponse(response);
        }
    }

    public static void dismissDefaultWarningDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * A row tap only changes the selection; nothing is sent until save. A NETS card can't be the
     * default, so it only shows a notice. For example, tapping row 0 while row 2 was selected
     * leaves defaultIndex at 0 and selectedIndex at 2.
     */
    @Override
    public void onClick(View view, int position) {
        List<AldanoCreditCardBean> mCards = cardAdapter.getCards();
        if (position < 0 || position >= mCards.size()) {
            return;
        }

        AldanoCreditCardBean currentCard = mCards.get(position);
        if (currentCard != null && "nets".equalsIgnoreCase(currentCard.getBrand())) {
            showConfirm(
                    "",
                    getString(R.string.bradetia_new_payment_info_cant_set_nets_card_as_default_msg),
                    getString(R.string.activity_checkout_okay),
                    null, (dialog, which) -> dismissDefaultWarningDialog(dialog, which), null);
            return;
        }

        for (int i = 0; i < mCards.size(); i++) {
            AldanoCreditCardBean card = mCards.get(i);
            if (card != null) {
                if (card.isSelected()) {
                    selectedIndex = i;
                }

                if (position == i) {
                    card.setSelected(true);
                    defaultIndex = i;
                } else {
                    card.setSelected(false);
                }
            }
        }

        cardAdapter.notifyDataSetChanged();
    }
}
