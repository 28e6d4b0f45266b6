/*
 * Bottom-sheet dialog that lists the user's saved payment cards and lets the user pick one, add a
 * new card or bind a NETS card, then reports the chosen card to the host activity. Cards come
 * either from the "cards" argument or from the user-cards request. Each path runs the list through
 * PaymentMethodHelper, then addPaymentOptions appends the NETS and add-card entries to that same
 * list before it reaches CardAdapter. Clicks mark one entry of the shared cardsBean list as
 * selected, and finishWithSelection stores it as the preferred method and calls the host's
 * onDialogActivityResult with codes 102. After adding or binding a card, the cards are fetched
 * again, and pendingCard and awaitingBindResult tell onSuccess what to select once the refreshed
 * list arrives.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.PaymentMethodHelper;
import app.booking.AldanoCommonUtils;
import app.cache.CityCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.analytics2.AnalyticsTracker;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import com.aldano.bradetia.activity.AldanoSelectPaymentMethodActivity;
import com.aldano.bradetia.adapter.CardAdapter;
import com.aldano.bradetia.payment_tools.AldanoNETSPaymentProvider;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.component.basiclib.interfaces.IActivityResult;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import res.R;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPaymentMethodDialog extends RxDialogFragment implements View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, AldanoHTTPRequestListener {
    public AldanoGetUserCardsBean cardsBean = new AldanoGetUserCardsBean();
    public IActivityResult activityResultListener;
    /**
     * Card returned by the add-card screen, held until the refreshed card list arrives so
     * applyPendingCard can find and select the matching entry; cleared once matched.
     */
    public AldanoCreditCardBean pendingCard = null;
    public AppCompatActivity activity;
    public BottomSheetDialog bottomSheetDialog;
    public CardAdapter cardAdapter;
    public RecyclerView recyclerView;
    /**
     * Set after a successful NETS bind so the next card-list reply selects the NETS card and
     * closes the dialog; onSuccess clears it.
     */
    public boolean awaitingBindResult = false;

    /**
     * Callback of the NETS bind. On success the cards are fetched again and onSuccess finishes the
     * selection. On failure a confirm dialog is posted to the UI thread, since the callback is not
     * assumed to run there.
     */
    private void onBindCardResult(AldanoBaseActivity base, boolean success, String errorMsg) {
        if (success) {
            fetchUserCards();
            awaitingBindResult = true;

        } else {
            String message = getString(R.string.chopepaywebview_paynow_qr_save_failure_message);
            String okText = getString(R.string.activity_checkout_okay);
            base.runOnUiThread(() -> showBindFailureDialog(base, message, okText));
        }
    }

    public static void showBindFailureDialog(AldanoBaseActivity base, String message, String okButton) {
        base.showConfirm("", message, okButton, null, SelectPaymentMethodDialog::dismissDialogClick, null);
    }

    public static void dismissDialogClick(DialogInterface dlgInfc, int i) {
        DialogUtils.dismissDialog(dlgInfc);
    }

    // Appends a NETS entry (type 2) and an add-card entry (type 1) when those methods are available
    public final void addPaymentOptions(List<AldanoCreditCardBean> cards) {
        // Returns early until setupBottomSheet has created the adapter. The list passed in is
        // changed in place, so the synthetic entries also end up in cardsBean's data.
        if (cardAdapter == null) {
            return;
        }

        if (cards == null) {
            cards = new ArrayList<>();
        }
        boolean userRegisteredNetsCard = UserCache.getInstance().isUserRegisteredNetsCard();
        // A NETS entry is offered only while the user has not registered a NETS card, and only one
        // is added because an existing type 2 item is searched for first.
        if (AldanoCommonUtils.isNetsAvailable() && !userRegisteredNetsCard) {
            boolean hasNetsItem = false;
            for (AldanoCreditCardBean item : cards) {
                if (item.getType() == 2) {
                    hasNetsItem = true;
                    break;
                }
            }

            if (!hasNetsItem) {
                AldanoCreditCardBean item = new AldanoCreditCardBean();
                item.setType(2);
                cards.add(item);
            }
        }

        // The add-card entry is only added to a list that is empty or whose last item is not
        // already type 1, so calling this again does not add a second one.
        if (AldanoCommonUtils.isStripeAvailable()) {
            AldanoCreditCardBean lastItem = cards.isEmpty() ? null : cards.get(cards.size() - 1);
            if (lastItem == null || lastItem.getType() != 1) {
                AldanoCreditCardBean item = new AldanoCreditCardBean();
                item.setType(1);
                cards.add(item);
            }
        }

        cardAdapter.setCards(cards);
    }

    /**
     * Marks every card whose brand is "nets" (ignoring case) as selected and clears the selection
     * on all others, so finishWithSelection picks the NETS card after a bind.
     */
    public final void selectNetsCards(List<AldanoCreditCardBean> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        for (AldanoCreditCardBean creditCardBean : cards) {
            if ("nets".equalsIgnoreCase(creditCardBean.getBrand())) {
                creditCardBean.setSelected(true);
            } else {
                creditCardBean.setSelected(false);
            }
        }
    }

    /**
     * Sends the brand of every entry in cardsBean, including any synthetic NETS and add-card
     * entries, under "current_payment_types".
     */
    public final void reportPaymentChange() {
        HashMap<String, Object> params = new HashMap<>();
        if (cardsBean != null && cardsBean.getDATA() != null) {
            List<AldanoCreditCardBean> list = cardsBean.getDATA();
            List<String> current_payment_types = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                current_payment_types.add(list.get(i).getBrand());
            }
            params.put("current_payment_types", current_payment_types);
        }

        AnalyticsTracker.trackEvent("Change_Payment ", params);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids the state-loss exception when the dialog is closed after
        // the host's state has been saved, for example from a late network reply; anything else
        // thrown is logged instead of crashing.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Selects the card whose last4 equals the pending card's and reports it without closing the
     * dialog; if no entry matches, pendingCard stays set for the next refresh.
     */
    public final void applyPendingCard() {
        if (cardsBean.getDATA() == null || pendingCard == null) {
            return;
        }

        for (AldanoCreditCardBean creditCardBean : cardsBean.getDATA()) {
            if (creditCardBean == null) {
                continue;
            }

            if (TextUtils.equals(pendingCard.getLast4(), creditCardBean.getLast4())) {
                creditCardBean.setSelected(true);
                pendingCard = null;
                finishWithSelection(false);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // openAddCard cleared the window animation so the sheet does not animate while the
        // add-card screen opens; it is restored 200 ms after returning.
        recyclerView.postDelayed(this::resetWindowAnimation, 200L);
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by openAddCard; result codes 108 and 109 both carry the new
        // card under "credit_card_bean", and the cards are fetched again before it is selected.
        if (requestCode == 101) {
            if (resultCode == 108 || resultCode == 109) {
                Serializable item = data.getSerializableExtra("credit_card_bean");
                if (item instanceof AldanoCreditCardBean) {
                    pendingCard = (AldanoCreditCardBean) item;
                    fetchUserCards();
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context == null) {
            // The host is kept as an AppCompatActivity. The NETS bind further down only runs when
            // it is an AldanoBaseActivity, and results are only reported when it implements
            // IActivityResult.
            this.activity = (AldanoBaseActivity) this.getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            this.activity = (AldanoBaseActivity) context;
        } else if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }

        if (activity instanceof IActivityResult) {
            activityResultListener = (IActivityResult) activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_select_payment_close_imageview) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The sheet starts expanded and skips the collapsed state, so swiping it down closes it
        // instead of leaving it half open.
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.phoneCcodeBottomDialog);
        bottomSheetDialog.setContentView(R.layout.bradetia_dialog_selectpayment);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        setWindowAnimation(R.style.BottomDialog_Animation);
        setupBottomSheet();

        return bottomSheetDialog;
    }

    private void resetWindowAnimation() {
        setWindowAnimation(R.style.BottomDialog_Animation);
    }

    public final void setWindowAnimation(int id) {
        Window window = bottomSheetDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.windowAnimations = id;
            window.setAttributes(attributes);
        }
    }

    public final void setupBottomSheet() {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // The sheet fills the screen height less 78 dp; for example a 2000 px screen on which 78
        // dp is 156 px gives a 1844 px sheet.
        int screenHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 78.0F);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenHeight;
        bottomSheet.setLayoutParams(layoutParams);

        TextView brandings = bottomSheetDialog.findViewById(R.id.fragment_select_payment_prompt_textview);
        View closeImageView = bottomSheetDialog.findViewById(R.id.fragment_select_payment_close_imageview);
        if (closeImageView != null) {
            closeImageView.setOnClickListener(this);
        }

        recyclerView = bottomSheetDialog.findViewById(R.id.fragment_select_payment_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter(activity);
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(this);

        // The prompt text depends on the cached city code; for any other city it is cleared and
        // hidden.
        String cityCode = CityCache.getInstance().getCityCode();
        if ("SG".equals(cityCode)) {
            brandings.setText(R.string.save_selectcard_terms_sg);
        } else if ("HK".equals(cityCode)) {
            brandings.setText(R.string.save_selectcard_terms_hk);
        } else if ("JAKARTA".equals(cityCode) || "BALI".equals(cityCode)) {
            brandings.setText(R.string.save_selectcard_terms_id);
        } else {
            brandings.setText(null);
            brandings.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog's content comes from the BottomSheetDialog built in onCreateDialog, so no view is
     * returned; this method only loads the card data into the adapter created there.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean shouldReport = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("cards");
            if (serializable instanceof AldanoGetUserCardsBean) {
                cardsBean = (AldanoGetUserCardsBean) serializable;
            }
        }

        // When the cards are fetched here, the report is left to onSuccess, which reports after
        // the reply, so it is not sent twice.
        if (cardsBean == null && UserCache.getInstance().isLoggedIn()) {
            shouldReport = false;
            fetchUserCards();
        }

        if (cardsBean == null) {
            cardsBean = new AldanoGetUserCardsBean();
        }

        List<AldanoCreditCardBean> data = PaymentMethodHelper.getInstance().loadCreditCards(cardsBean.getDATA());
        cardsBean.setDATA(data);
        addPaymentOptions(cardsBean.getDATA());


        if (shouldReport) {
            reportPaymentChange();
        }

        return null;
    }

    public final void openAddCard() {
        // Animation 0 stops the sheet from sliding while the add-card activity opens;
        // onActivityResult restores it.
        setWindowAnimation(0);
        Bundle bundle = new Bundle();
        Router.getInstance().openUri(this, "DDComp://bradetia/AldanoAddCreditCardActivity", bundle, 101);
    }

    @Override
    public void onSuccess(String tag, String responseString) {
        // Only a non-empty user-cards reply is handled. The loading dialog is dismissed for every
        // reply, because fetchUserCards showed it before each request.
        if ("api_Pay_stripe_User_cards".equals(tag) && !TextUtils.isEmpty(responseString)) {
            parseCards(responseString);
            // The pending card is matched against the freshly parsed list, before
            // PaymentMethodHelper and addPaymentOptions rebuild it.
            applyPendingCard();
            List<AldanoCreditCardBean> data = PaymentMethodHelper.getInstance().loadCreditCards(cardsBean.getDATA());
            cardsBean.setDATA(data);
            addPaymentOptions(cardsBean.getDATA());
            if (awaitingBindResult) {
                selectNetsCards(cardsBean.getDATA());
                finishWithSelection(true);
                awaitingBindResult = false;
            }
            reportPaymentChange();
        }
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        ErrorNotifier.handleThrowable(activity, error);
        LoadingDialogs.dismissLoading(activity);
    }

    /**
     * Any parse failure or missing data leaves cardsBean with an empty list, never null, so the
     * callers that follow can read getDATA directly.
     */
    public final void parseCards(String responseString) {
        try {
            cardsBean = JsonUtils.fromJson(responseString, AldanoGetUserCardsBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (cardsBean == null || cardsBean.getDATA() == null) {
            cardsBean = new AldanoGetUserCardsBean();
            cardsBean.setDATA(new ArrayList<>());
        }
    }

    public final void fetchUserCards() {
        LoadingDialogs.showDefaultLoading(activity);
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Pay_stripe_User_cards", params, this);
    }

    /**
     * Passes the whole card list back in "cardList" with one entry marked selected. If no entry is
     * selected, nothing is stored, reported or dismissed.
     */
    public final void finishWithSelection(boolean dismiss) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("cardList", cardsBean);
        AldanoCreditCardBean creditCardBean = AldanoSelectPaymentMethodActivity.findSelectedCard(cardsBean == null ? null : cardsBean.getDATA());
        if (creditCardBean == null) {
            return;
        }

        if ("DBS PayLah!".equals(creditCardBean.getLast4())) {
            ShopSettingsCache.getInstance().setPayLahUsed(true);
        }

        // The selected entry's last4 value is what gets saved as the preferred payment method.
        ShopSettingsCache.getInstance().setPreferPaymethod(creditCardBean.getLast4());
        if (activityResultListener != null) {
            activityResultListener.onDialogActivityResult(102, 102, resultIntent);
        }

        if (dismiss) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view, int position) {
        if (cardsBean == null || cardsBean.getDATA() == null) {
            return;
        }

        // Positions beyond the adapter's data are ignored.
        if (position >= cardAdapter.getDataCount()) {
            return;
        }

        // Type 1 is the add-card entry, type 2 the NETS entry
        if (cardAdapter.getItem(position).getType() == 1) {
            openAddCard();
        } else if (cardAdapter.getItem(position).getType() == 2) {
            if (activity instanceof AldanoBaseActivity) {
                AldanoBaseActivity aldanoActivity = (AldanoBaseActivity) activity;

                new AldanoNETSPaymentProvider().bindCard(aldanoActivity, (success, message) -> {
                    onBindCardResult(aldanoActivity, success, message);
                });
            }

        } else {
            AldanoCreditCardBean selected = cardAdapter.getItem(position);
            List<AldanoCreditCardBean> datas = cardsBean.getDATA();
            // Adapter positions are matched to list indexes, which works because the adapter was
            // given this same list by addPaymentOptions; exactly the clicked entry ends up
            // selected.
            for (int i = 0; i < datas.size(); i++) {
                AldanoCreditCardBean creditCardBean = datas.get(i);
                boolean isSelected = position == i;
                creditCardBean.setSelected(isSelected);
            }

            // The list is handed to the adapter again so the new selection is redrawn, and
            // confirmation is posted so the redraw is queued before the dialog closes.
            addPaymentOptions(datas);
            view.post(this::confirmSelection);
        }
    }

    private void confirmSelection() {
        finishWithSelection(true);
    }
}
