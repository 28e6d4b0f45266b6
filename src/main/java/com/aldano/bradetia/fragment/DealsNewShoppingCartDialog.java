/*
 * Shows a bottom cart dialog built from line items passed as JSON in the arguments, where the user
 * checks items, changes quantities and deletes items, and the proceed button is enabled only while
 * some item is checked. Quantity changes start a delayed cart request to the server; its response
 * can mark variants with errors and disable proceeding. Proceeding opens a terms sheet when
 * checked items carry options, otherwise it opens checkout directly with only the checked items.
 * The call order matters: onAttach stores the context before onCreateDialog uses it, and
 * onActivityCreated runs initViews before readArguments because the adapter must exist before
 * items are set. Item state lives both in lineItems and in the adapter's list, and the dialog's
 * methods read from one or the other.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.adapter.DealsNewShoppingCartDialogAdapter;
import com.aldano.bradetia.adapter.DealsTermsAdapter;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.bradetia.bean.DealsProductOptionsBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * Listens to its own close and proceed clicks and receives the cart request's callbacks, so every
 * network result for this dialog comes back to the methods below.
 */
public class DealsNewShoppingCartDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

    public ImageView closeIcon;
    public TextView titleView;
    public RecyclerView goodsRecycler;
    public Button proceedButton;
    /**
     * Created in onCreateDialog; initViews and setupWindow look up views and the window on it, so
     * both need it to exist first.
     */
    public Dialog dialog;
    /**
     * Supplies mainHandler, loading, error handling and dialogs; set by the constructor or else
     * filled in by onAttach.
     */
    public BaseActivity activity;
    public Context context;
    public DealsNewShoppingCartDialogAdapter adapter;
    /**
     * Parsed from the arguments; hasCheckedItems, buildProductOptions, hasGiftCard and
     * getCheckedItems all read it.
     */
    public List<LineItems> lineItems;
    /**
     * Kept as one instance so removeCallbacks in onDestroyView can find the same runnable that
     * scheduleCartRefresh posted; a new method reference would not match.
     */
    private final Runnable cartRefreshRunnable = this::requestCart;

    /**
     * Used when the fragment is created without an activity; onAttach then takes the activity from
     * the context.
     */
    public DealsNewShoppingCartDialog() {
    }

    public DealsNewShoppingCartDialog(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only fills activity when the constructor did not, and only if the host is a
        // BaseActivity; otherwise activity stays null and every activity call below would fail.
        if (activity == null && context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Relies on context from onAttach, which runs before this.
        dialog = new Dialog(context, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_shopping_cart_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Content comes from the dialog's own layout set in onCreateDialog, so the super result is
        // simply passed through.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending cart refresh so requestCart does not run after the view has gone.
        activity.mainHandler.removeCallbacks(cartRefreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before readArguments, which calls setItems on the adapter created here.
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shopping_cart_dialog_close_icon) {
            dismiss();

        } else if (id == R.id.shopping_cart_proceed_button) {
            // The terms sheet or checkout is started before this dialog closes; the sheet is its
            // own dialog, so dismissing this one does not close it.
            showProtocolDialog();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // If the first dismiss throws, it is tried once more; a second failure propagates to the
        // caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    public void onSuccess(String tag, String message) {
        LoadingDialogs.dismissLoading(activity);
        // Only the cart tag is handled; any other tag just has its loading dismissed.
        if (tag.equalsIgnoreCase("commerce_Cart")) {
            handleCartResponse(message);
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // The loading shown by requestCart is dismissed here on failure. On success onSuccess
        // dismisses it.
        activity.handleNetworkError(error);
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // Cancellation is forwarded to ErrorNotifier and does not dismiss the loading here.
        ErrorNotifier.notifyError(this, tag, error);
    }

    public final void initViews() {
        closeIcon = dialog.findViewById(R.id.shopping_cart_dialog_close_icon);
        titleView = dialog.findViewById(R.id.shopping_cart_dialog_title);
        goodsRecycler = dialog.findViewById(R.id.shopping_cart_goods_recycler);
        proceedButton = dialog.findViewById(R.id.shopping_cart_proceed_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsRecycler.setLayoutManager(layoutManager);

        adapter = new DealsNewShoppingCartDialogAdapter(context, this);
        goodsRecycler.setAdapter(adapter);

        closeIcon.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    /**
     * The cast is unchecked because the parser takes a reflected Type and its result is cast to
     * the list type.
     */
    @SuppressWarnings("unchecked")
    public final void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Same key that goToCheckout uses when passing the checked items on to checkout.
        String shoppingCartProducts = bundle.getString("shopping_cart_products");
        TypeToken<List<LineItems>> typeToken = new TypeToken<List<LineItems>>() {
        };

        lineItems = (List<LineItems>) JsonUtils.fromJsonByType(shoppingCartProducts, typeToken.getType());

        adapter.setItems(lineItems);
        adapter.notifyDataSetChanged();

        // The window is laid out only when arguments were present, since onActivityCreated skips
        // this method otherwise.
        setupWindow();
    }

    public final void setupWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
    }

    /**
     * Asks before deleting; positions outside the adapter's list show nothing.
     */
    public void confirmDeleteItem(int position) {
        List<LineItems> list = adapter.getItems();
        if (position >= 0 && position < list.size()) {
            DialogUtils.showCancelableDialog(activity,
                    getString(R.string.activity_shoppingbag_delitem_dialog_title),
                    getString(R.string.activity_shoppingbag_delitem_dialog_content),
                    getString(R.string.activity_diner_details_positive_button_title),
                    getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                    (dialog, which) -> onDeleteItemConfirmed(position, dialog, which),
                    (dialog, which) -> onNegativeDismiss(dialog, which));
        }
    }

    private void onDeleteItemConfirmed(int position, DialogInterface dialog, int which) {
        // The item is removed before updateProceedButton so the enabled state reflects the shorter
        // list.
        removeItem(position);
        updateProceedButton();
        DialogUtils.dismissDialog(dialog);
    }

    public static void onNegativeDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public final void removeItem(int position) {
        List<LineItems> items = adapter.getItems();
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // A negative position makes updateQuantity skip the per-item update and only refresh
            // the button and schedule a cart request; for example, deleting index 1 of 3 items
            // leaves 2 and then schedules a refresh.
            updateQuantity(-2, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A negative position skips the item change; otherwise setting a quantity also marks that item
     * checked with "1", so changing the amount selects the item.
     */
    public void updateQuantity(int position, int quantity) {
        List<LineItems> items = adapter.getItems();
        if (position >= 0) {
            items.get(position).setQuantity(quantity);
            items.get(position).setWhether_checked("1");
        }
        updateProceedButton();
        // Every quantity change restarts the two-second timer, so rapid changes produce one
        // request.
        scheduleCartRefresh();
    }

    /**
     * Negative positions are ignored; unlike updateQuantity this does not schedule a cart request,
     * so the server is not asked again when only the selection changes.
     */
    public void setItemChecked(int position, String checked) {
        if (position < 0) {
            return;
        }

        List<LineItems> items = adapter.getItems();
        if (items.get(position) != null) {
            items.get(position).setWhether_checked(checked);
        }

        updateProceedButton();
    }

    public final void updateProceedButton() {
        // Enabled exactly when hasCheckedItems is true.
        if (hasCheckedItems()) {
            proceedButton.setEnabled(true);
        } else {
            proceedButton.setEnabled(false);
        }
    }

    /**
     * Only the exact string "1" counts as checked; null, "0" or any other value do not.
     */
    public final boolean hasCheckedItems() {
        if (lineItems == null || lineItems.isEmpty()) {
            return false;
        }

        for (LineItems lineItem : lineItems) {
            if ("1".equals(lineItem.getWhether_checked())) {
                return true;
            }
        }

        return false;
    }

    /**
     * When no checked item has options there is nothing to agree to, so checkout opens at once.
     */
    public void showProtocolDialog() {
        List<DealsProductOptionsBean> optionsBeans = buildProductOptions();
        if (optionsBeans == null || optionsBeans.isEmpty()) {
            goToCheckout();
            return;
        }

        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(R.layout.bradetia_new_pdp_protcol);

        View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Removes the default background of the sheet container so only the layout's own views
            // are drawn.
            bottomSheet.setBackground(null);
        }

        RecyclerView protocolContainer = sheetDialog.findViewById(R.id.activity_shope_productdetail_protocal_container);
        CheckBox protocolCheckBox = sheetDialog.findViewById(R.id.activity_shope_productdetail_protocalw_btn);
        TextView protocolText = sheetDialog.findViewById(R.id.activity_shope_productdetail_protocalw_textview);
        // 3: expanded state
        sheetDialog.getBehavior().setState(3);
        // With collapse skipped, dragging the sheet down hides it instead of stopping at a peek
        // height.
        sheetDialog.getBehavior().setSkipCollapsed(true);

        protocolContainer.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        protocolContainer.setLayoutManager(layoutManager);

        CubeRecyclerViewAdapter<DealsProductOptionsBean> termsAdapter = new DealsTermsAdapter(context);
        protocolContainer.setAdapter(termsAdapter);
        termsAdapter.setItems(optionsBeans);

        TextView confirmButton = sheetDialog.findViewById(R.id.activity_shope_productdetail_protocaconfirm_textview);
        // Confirm starts disabled and is enabled only by the checkbox listener, so checkout needs
        // the box ticked.
        confirmButton.setEnabled(false);
        protocolCheckBox.setChecked(false);
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setConfirmEnabled(confirmButton, buttonView, isChecked));

        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String protocolA = getString(R.string.save_have_read);
        String protocolB = getString(R.string.activity_termofuse);
        String save = getString(R.string.save_of_voucher);

        // Its click does nothing; the span only colors the terms text and removes the underline,
        // while taps on the text are handled by the TextView's click listener.
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.aldanoBlurPle));
                ds.setUnderlineText(false);
            }
        };

        // Text is A, space, B, space, save text; the span runs from A's length plus one to A plus
        // B lengths plus two.
        spannableStringBuilder.append(protocolA).append(" ").append(protocolB).append(" ").append(save);
        // Example: with A of length 10 and B of length 12 the span covers indexes 11 to 23, which
        // is B plus the space after it.
        spannableStringBuilder.setSpan(termsSpan, protocolA.length() + 1, protocolA.length() + protocolB.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(spannableStringBuilder);

        // A tap anywhere on the text flips the checkbox, which in turn updates the confirm button.
        protocolText.setOnClickListener(v -> toggleProtocolCheck(protocolCheckBox, v));
        confirmButton.setOnClickListener(v -> onProtocolConfirmed(sheetDialog, v));

        try {
            // A failure to show is only logged, leaving the user with no sheet and no checkout.
            sheetDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Builds one entry per checked item that has options, turning each option string into an
     * Options with that description; for example, two checked items where one has options "a" and
     * "b" yield one entry with two options.
     */
    public final List<DealsProductOptionsBean> buildProductOptions() {
        List<DealsProductOptionsBean> result = new ArrayList<>();
        if (lineItems == null || lineItems.isEmpty()) {
            return result;
        }

        for (LineItems lineItem : lineItems) {
            if (!"1".equals(lineItem.getWhether_checked())) {
                continue;
            }

            // Assumes every checked item has details; only the options list itself is
            // null-checked.
            List<String> options = lineItem.getDetails().getOptions();
            if (options == null || options.isEmpty()) {
                continue;
            }

            DealsProductOptionsBean bean = new DealsProductOptionsBean();
            bean.setProduct_name(lineItem.getDetails().getProduct_title());

            List<AldanoShopProductDetailBean.Options> optionList = new ArrayList<>();
            for (String option : options) {
                AldanoShopProductDetailBean.Options object = new AldanoShopProductDetailBean.Options();
                object.setDescription(option);
                optionList.add(object);
            }

            if (optionList.isEmpty()) {
                continue;
            }

            bean.setOptions(optionList);
            result.add(bean);
        }

        return result;
    }

    public static void setConfirmEnabled(TextView confirmButton, CompoundButton buttonView, boolean isChecked) {
        confirmButton.setEnabled(isChecked);
    }

    public static void toggleProtocolCheck(CheckBox protocolCheckBox, View v) {
        protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
    }

    private void onProtocolConfirmed(BottomSheetDialog sheetDialog, View v) {
        // Checkout starts before the sheet is dismissed.
        goToCheckout();
        DialogUtils.dismissDialog(sheetDialog);
    }

    public final void goToCheckout() {
        Intent intent = new Intent(context, NewCheckoutActivity.class);
        // Only checked items are passed on, serialized under the same key used by the arguments.
        intent.putExtra("shopping_cart_products", JsonUtils.toJson(getCheckedItems()));
        intent.putExtra("source", "orders_page");

        // A single checked gift-card item marks the whole checkout as a gift-voucher
        // flow. Unchecked items do not count.
        if (hasGiftCard()) {
            intent.putExtra("origin_src", "4");
            intent.putExtra("is_gift_voucher_type", true);
        }

        context.startActivity(intent);
    }

    /**
     * Scans getCheckedItems and returns on the first item whose gift-card flag is "1".
     */
    public final boolean hasGiftCard() {
        if (lineItems == null || lineItems.isEmpty()) {
            return false;
        }

        for (LineItems lineItem : getCheckedItems()) {
            if ("1".equals(lineItem.getDetails().getIs_gift_card())) {
                return true;
            }
        }

        return false;
    }

    public void scheduleCartRefresh() {
        // The null token clears every pending callback and message on the activity's shared
        // handler, not only this refresh, before posting again.
        activity.mainHandler.removeCallbacksAndMessages(null);
        // Example: quantity taps at 0 s, 1 s and 1.5 s leave one request at 3.5 s.
        activity.mainHandler.postDelayed(cartRefreshRunnable, 2000);
    }

    public final void requestCart() {
        // Only checked items are sent, so unchecked items are never validated by the server.
        String cartDetails = AldanoCommonUtils.buildCartParamJson(getCheckedItems(), "");
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("cart_details", cartDetails);
        params.put("new_ui", "1");
        params.put("verify_payment", "0");
        params.put("purchase_flow", "buy_again");

        // Dismissed again in onSuccess or onFailure.
        LoadingDialogs.showDefaultLoading(activity);
        ApiRequestHelper.getInstance().postRequest(activity, "commerce_Cart", params, this);
    }

    /**
     * Returns a new list each call, so adding to it does not change lineItems; lineItems must be
     * non-null here.
     */
    public final List<LineItems> getCheckedItems() {
        List<LineItems> checkedItems = new ArrayList<>();
        for (LineItems lineItem : lineItems) {
            if ("1".equals(lineItem.getWhether_checked())) {
                checkedItems.add(lineItem);
            }
        }
        return checkedItems;
    }

    /**
     * A parse failure leaves the bean null, which handleCartStatus treats as unusable, so the
     * method then returns without changing the button.
     */
    public final void handleCartResponse(String message) {
        AldanoShoppingCartAnalycisBean shoppingCartAnalycisBean = null;
        try {
            shoppingCartAnalycisBean = JsonUtils.fromJson(message, AldanoShoppingCartAnalycisBean.class);
        } catch (JsonParseException e) {
            LogUtils.logError(message, e);
        }

        if (handleCartStatus(shoppingCartAnalycisBean)) {
            return;
        }

        // Any variant error disables proceeding even when items are still checked; without errors
        // the button follows the checked state again.
        boolean hasError = checkCartResult(shoppingCartAnalycisBean.getResult());
        if (hasError) {
            showVoucherError();
            proceedButton.setEnabled(false);
        } else {
            updateProceedButton();
        }
    }

    // Returns true when the response can't be used (missing, error status or no result).
    public final boolean handleCartStatus(AldanoShoppingCartAnalycisBean shoppingCartAnalycisBean) {
        // Returns true when the response can't be used (missing, error status or no result).
        if (shoppingCartAnalycisBean == null || shoppingCartAnalycisBean.getStatus() == null) {
            return true;
        }

        AldanoOpenAPIBaseResponseBean.Status status = shoppingCartAnalycisBean.getStatus();

        // Code 101 shows the server's own title and message.
        if (TextUtils.equals(status.getCode(), "101")) {
            activity.showTwoButtonDialog(
                    status.getTitle(),
                    status.getMsg(),
                    getString(R.string.activity_checkout_okay),
                    null,
                    (dialog, which) -> onOkDismiss(dialog, which),
                    null
            );
            return true;
        }

        // Code 508 shows fixed payment error strings instead of the server text.
        if (TextUtils.equals(status.getCode(), "508")) {
            activity.showTwoButtonDialog(
                    getString(R.string.error),
                    getString(R.string.stripe_pay_error),
                    getString(R.string.activity_checkout_okay),
                    null,
                    (dialog, which) -> onStripeErrorDismiss(dialog, which),
                    null
            );
            return true;
        }

        // Usable only when a result is present and the code is "0"; every other code, including an
        // unknown one, is treated as unusable.
        if (shoppingCartAnalycisBean.getResult() != null && "0".equalsIgnoreCase(status.getCode())) {
            return false;
        }

        return true;
    }

    public static void onOkDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void onStripeErrorDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Both lists are merged into one so applyVariantErrors treats them the same way.
     */
    public final boolean checkCartResult(AldanoShoppingCartAnalycisBean.Result result) {
        List<AldanoShoppingCartAnalycisBean.VariantError> errors = new ArrayList<>();
        if (result.getLine_items() != null) {
            errors.addAll(result.getLine_items());
        }
        if (result.getCd_line_items() != null) {
            errors.addAll(result.getCd_line_items());
        }
        return applyVariantErrors(errors);
    }

    public final boolean applyVariantErrors(List<AldanoShoppingCartAnalycisBean.VariantError> variantErrors) {
        List<LineItems> localItems = adapter.getItems();
        // With no errors or no local items nothing is marked and false is returned.
        if (variantErrors.isEmpty() || localItems.isEmpty()) {
            return false;
        }

        boolean hasError = false;
        // Each server entry is matched by variant id against every local item, and matches get its
        // error, so an empty error clears an earlier one. The result is true if any entry carries
        // a non-empty error, even one matching no local item; for example, entries with errors ""
        // and "sold out" give true.
        for (AldanoShoppingCartAnalycisBean.VariantError variantError : variantErrors) {
            for (LineItems localItem : localItems) {
                // Calls equals on the local variant id, so each local item must have a non-null
                // id.
                if (localItem.getVariant_id().equals(variantError.getVariant_id())) {
                    localItem.setError(variantError.getError());
                }
            }

            if (!TextUtils.isEmpty(variantError.getError())) {
                hasError = true;
            }
        }

        // Redraws the list so the new per-item errors are shown.
        adapter.notifyDataSetChanged();
        return hasError;
    }

    public final void showVoucherError() {
        // Shows only the notice text with no title; OK just closes it.
        DialogUtils.showOkCancelDialog(activity,
                null,
                getString(R.string.bradetia_voucher_error_notice),
                (dialog, which) -> onVoucherErrorDismiss(dialog, which),
                null
        );
    }

    public static void onVoucherErrorDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }
}
