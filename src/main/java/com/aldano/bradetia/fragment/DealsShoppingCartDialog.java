/*
 * Shows a bottom-sheet list of cart line items read from the "shopping_cart_products" JSON
 * argument. It lets the user check, re-quantify and delete items, and passes the checked ones on
 * to checkout. Quantity changes and deletions are debounced by two seconds on the host activity's
 * uiHandler, then posted to "commerce_Cart". The response either marks per-variant errors on the
 * listed items and disables proceeding, or re-evaluates the proceed button. Proceeding first shows
 * a terms sheet built from the checked items' option texts, or goes straight to checkout when
 * there are none. The lineItems field and the adapter's item list are both read, so they are
 * expected to hold the same items.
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
import android.view.WindowManager;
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
import com.aldano.bradetia.adapter.DealsShoppingCartDialogAdapter;
import com.aldano.bradetia.adapter.DealsTermsAdapter;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.bradetia.bean.DealsProductOptionsBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import resources.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * Implements the click listener for the close icon and the proceed button. Also implements the
 * HTTP listener that receives the cart-submit result.
 */
public class DealsShoppingCartDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Host activity. It supplies uiHandler, the confirm and error dialogs and the loading
     * indicator. It is either passed in the constructor or taken from the attaching context in
     * onAttach.
     */
    public AldanoBaseActivity activity;
    public Context context;
    public RecyclerView goodsRecycler;
    public TextView titleView;
    public Button proceedButton;
    public ImageView closeIcon;
    public DealsShoppingCartDialogAdapter adapter;
    /**
     * Items parsed from the arguments. hasCheckedItem, buildProtocolOptions, getCheckedItems and
     * hasGiftCardItem read this field, while the index-based edits go through adapter.getItems().
     */
    public List<LineItems> lineItems;
    /**
     * Dialog built in onCreateDialog; initViews and configureWindow look up views and the window
     * on it, so both need it to exist first.
     */
    public Dialog dialog;

    /**
     * One runnable instance, so that removeCallbacks in onDestroy can match exactly what
     * scheduleCartRefresh posted.
     */
    private final Runnable cartRefreshRunnable = this::submitCart;

    /**
     * No-argument form used when the fragment is recreated; onAttach then fills activity from the
     * context.
     */
    public DealsShoppingCartDialog() {
    }

    public DealsShoppingCartDialog(AldanoBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Drops a pending debounced submit so submitCart cannot run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        activity.uiHandler.removeCallbacks(cartRefreshRunnable);
        super.onDestroy();
    }

    /**
     * Cancelled requests are routed to the shared error notifier with this fragment as the target.
     */
    @Override
    public void onCancel(String taskName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this,taskName,error);

    }

    /**
     * Runs after onCreateDialog, so the dialog's views exist when initViews looks them up; items
     * are restored only after the adapter is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            restoreCartItems(bundle);
        }
    }


    /**
     * Parses the JSON list stored under "shopping_cart_products" into lineItems and hands the same
     * list to the adapter. It then sizes the window. A missing key yields whatever JsonUtils
     * returns for null input.
     */
    public final void restoreCartItems(Bundle bundle) {
        if (bundle == null) return;
        String shoppingCartProductsString = bundle.getString("shopping_cart_products");
        Type type = new TypeToken<List<LineItems>>(){}.getType();
        lineItems = JsonUtils.fromJsonByType(shoppingCartProductsString, type);
        adapter.setItems(lineItems);
        adapter.notifyDataSetChanged();
        configureWindow();
    }

    /**
     * Makes the dialog full width, content height and pinned to the bottom, with a 40% background
     * dim and the bottom-dialog animation.
     */
    public final void configureWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the dialog with the context saved in onAttach, which the fragment lifecycle calls
     * before this method.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(context, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_shopping_cart_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Keeps an activity that was passed to the constructor. Otherwise it adopts the context when
     * that is an AldanoBaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (activity == null && context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
        }
    }

    /**
     * Creates a fresh adapter bound to this fragment, so the adapter can call back into the public
     * item methods below.
     */
    public final void initViews() {
        closeIcon = dialog.findViewById(R.id.shopping_cart_dialog_close_icon);
        titleView = dialog.findViewById(R.id.shopping_cart_dialog_title);
        goodsRecycler = dialog.findViewById(R.id.shopping_cart_goods_recycler);
        proceedButton = dialog.findViewById(R.id.shopping_cart_proceed_button);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        goodsRecycler.setLayoutManager(manager);

        adapter = new DealsShoppingCartDialogAdapter(context, this);
        goodsRecycler.setAdapter(adapter);

        closeIcon.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    /**
     * Sets the check flag of the item at index (a value of "1" counts as checked elsewhere) and
     * re-evaluates the proceed button. A negative index is ignored.
     */
    public void setItemChecked(int index, String value) {
        if (index < 0) return;
        List<LineItems> items = adapter.getItems();
        if (items.get(index) != null) {
            items.get(index).setWhether_checked(value);
        }
        updateProceedButton();
    }

    /**
     * Proceed is enabled exactly when at least one item in lineItems carries the "1" check flag.
     */
    public final void updateProceedButton() {
        if (hasCheckedItem()) {
            proceedButton.setEnabled(true);
        } else {
            proceedButton.setEnabled(false);
        }

    }

    /**
     * Returns false for a null or empty list; otherwise true on the first item whose flag equals
     * "1".
     */
    public final boolean hasCheckedItem() {
        if (lineItems == null || lineItems.isEmpty()) return false;
        for (LineItems item : lineItems) {
            if ("1".equals(item.getWhether_checked())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation before removing the item at index; indexes outside the adapter list
     * are ignored without showing anything.
     */
    public void confirmDeleteItem(int index) {
        List<LineItems> items = adapter.getItems();
        if (index < 0 || index >= items.size()) return;

        DialogUtils.showCancelableDialog(
                activity,
                getString(R.string.activity_shoppingbag_delitem_dialog_title),
                getString(R.string.activity_shoppingbag_delitem_dialog_content),
                getString(R.string.activity_diner_details_positive_button_title),
                getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                (dialog, which) -> {
                    // Removal triggers the debounced submit through removeItem, and the button is
                    // refreshed because the removed item may have been the only checked one.
                    removeItem(index);
                    updateProceedButton();
                    DialogUtils.dismissDialog(dialog);
                },
                DealsShoppingCartDialog::onDeleteCancel
        );
    }

    /**
     * Cancel just closes the confirmation; the item list is untouched.
     */
    public static void onDeleteCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Removes by position and then calls updateItemQuantity with a negative index. That skips the
     * per-item update but still refreshes the button and schedules the cart submit.
     */
    public final void removeItem(int index) {
        List<LineItems> items = adapter.getItems();
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            updateItemQuantity(-2, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Proceed opens the terms sheet, or goes straight to checkout, and closes this cart dialog in
     * the same tap; the terms sheet is its own BottomSheetDialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shopping_cart_dialog_close_icon) {
            dismiss();
        } else if (id == R.id.shopping_cart_proceed_button) {
            showProtocolDialog();
            dismiss();
        }
    }


    /**
     * Sets the quantity of the item at index and marks it checked, since changing a quantity
     * selects the item. A negative index only refreshes the button and schedules the submit.
     */
    public void updateItemQuantity(int index, int quantity) {
        List<LineItems> items = adapter.getItems();
        if (index >= 0) {
            items.get(index).setQuantity(quantity);
            items.get(index).setWhether_checked("1");
        }
        updateProceedButton();
        scheduleCartRefresh();
    }


    /**
     * Debounces submits: every change restarts a 2000 ms timer, so three edits within two seconds
     * produce one request two seconds after the last edit. removeCallbacksAndMessages(null) clears
     * everything pending on the shared handler, not only this runnable.
     */
    public void scheduleCartRefresh() {
        activity.uiHandler.removeCallbacksAndMessages(null);
        activity.uiHandler.postDelayed(
                cartRefreshRunnable,
                2000
        );
    }

    /**
     * If the first dismiss throws, it is called once more; an exception from that second call
     * propagates.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
            super.dismiss();
        }
    }

    /**
     * With no option texts on any checked item, checkout starts immediately and no terms sheet is
     * shown.
     */
    public void showProtocolDialog() {
        List<DealsProductOptionsBean> options = buildProtocolOptions();
        if (options == null || options.isEmpty()) {
            goToCheckout();
            return;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bradetia_new_pdp_protcol);

        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        // Clears the sheet container's default background so the layout's own background shows.
        if (bottomSheet != null) {
            bottomSheet.setBackground(null);
        }

        RecyclerView termsContainer = dialog.findViewById(R.id.activity_shope_productdetail_protocal_container);
        CheckBox agreeCheck = dialog.findViewById(R.id.activity_shope_productdetail_protocalw_btn);
        TextView termsText = dialog.findViewById(R.id.activity_shope_productdetail_protocalw_textview);

        // Opens fully expanded and skips the collapsed state, so a downward drag hides the sheet
        // instead of half-collapsing it.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);

        termsContainer.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        termsContainer.setLayoutManager(layoutManager);

        CubeRecyclerViewAdapter<DealsProductOptionsBean> termsAdapter = new DealsTermsAdapter(context);
        termsContainer.setAdapter(termsAdapter);
        termsAdapter.setItems(options);

        TextView confirmText = dialog.findViewById(R.id.activity_shope_productdetail_protocaconfirm_textview);
        // Confirm stays disabled until the agreement box is checked, and it follows the box's
        // state after that.
        confirmText.setEnabled(false);
        agreeCheck.setChecked(false);

        agreeCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                confirmText.setEnabled(isChecked));

        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String part1 = getString(R.string.save_have_read);
        String part2 = getString(R.string.activity_termofuse);
        String part3 = getString(R.string.save_of_voucher);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.aldanoBlurPle));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Do nothing
            }
        };
        spannableString.append(part1).append(" ").append(part2).append(" ").append(part3);
        // The span starts after part1 and its space and ends two characters past the sum of the
        // lengths. For part1 of 5 chars and part2 of 8 it covers indexes 6 to 15, so part2 plus
        // the following space are colored.
        spannableString.setSpan(clickableSpan, part1.length() + 1,
                part1.length() + part2.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        termsText.setText(spannableString);

        // Tapping the terms text toggles the agreement box. The span's own onClick does nothing.
        termsText.setOnClickListener(v -> agreeCheck.setChecked(!agreeCheck.isChecked()));

        confirmText.setOnClickListener(v -> onProtocolConfirmed(dialog, v));

        // A failure to show the sheet is only logged. The cart dialog is dismissed by onClick
        // regardless.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Confirming the terms starts checkout with the checked items and then closes the sheet.
     */
    private void onProtocolConfirmed(BottomSheetDialog dialog, View v) {
        goToCheckout();
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Builds one entry per checked item that has non-empty option texts, titled with the product
     * title and holding one Options bean per text. An empty list means the terms step is skipped.
     */
    public final List<DealsProductOptionsBean> buildProtocolOptions() {
        List<DealsProductOptionsBean> list = new ArrayList<>();
        if (lineItems == null || lineItems.isEmpty()) {
            return list;
        }

        for (LineItems item : lineItems) {
            if (!"1".equals(item.getWhether_checked())) {
                continue;
            }

            List<String> options = item.getDetails().getOptions();
            if (options == null || options.isEmpty()) {
                continue;
            }

            DealsProductOptionsBean option = new DealsProductOptionsBean();
            option.setProduct_name(item.getDetails().getProduct_title());

            List<AldanoShopProductDetailBean.Options> optionsList = new ArrayList<>();
            for (String description : options) {
                AldanoShopProductDetailBean.Options opt = new AldanoShopProductDetailBean.Options();
                opt.setDescription(description);
                optionsList.add(opt);
            }

            if (optionsList.isEmpty()) {
                continue;
            }

            option.setOptions(optionsList);
            list.add(option);
        }

        return list;
    }

    /**
     * Posts only the checked items. This shows the loading dialog, which onSuccess and onFailure
     * dismiss.
     */
    public final void submitCart() {
        // Only checked items go into cart_details. The other fixed parameters are added on top of
        // the common request parameters.
        String cartJson = AldanoCommonUtils.buildCartParamJson(getCheckedItems(), "");
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("cart_details", cartJson);
        params.put("new_ui", "1");
        params.put("verify_payment", "0");
        params.put("purchase_flow", "buy_again");
        // The loading indicator shown here is dismissed in onSuccess for this task name and in
        // onFailure for any task.
        LoadingDialogs.showDefaultLoading(activity);
        ApiRequestHelper.getInstance().postRequest(activity, "commerce_Cart", params, this);
    }

    /**
     * Passes only checked items to checkout. The gift-voucher extras are added if any checked item
     * is a gift card.
     */
    public final void goToCheckout() {
        // The checked items are serialized again rather than forwarded from the arguments, so
        // quantity edits and removals made in this dialog reach checkout.
        Intent intent = new Intent(context, NewCheckoutActivity.class);
        intent.putExtra("shopping_cart_products", JsonUtils.toJson(getCheckedItems()));
        intent.putExtra("source", "orders_page");

        if (hasGiftCardItem()) {
            intent.putExtra("origin_src", "4");
            intent.putExtra("is_gift_voucher_type", true);
        }

        context.startActivity(intent);
    }

    /**
     * The null/empty guard matters because getCheckedItems iterates lineItems without checking it.
     * Only checked items are tested for the gift-card flag "1".
     */
    public final boolean hasGiftCardItem() {
        if (lineItems == null || lineItems.isEmpty()) return false;
        for (LineItems item : getCheckedItems()) {
            if ("1".equals(item.getDetails().getIs_gift_card())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Preserves list order and returns a new list, so callers may modify it without affecting
     * lineItems.
     */
    public final List<LineItems> getCheckedItems() {
        List<LineItems> result = new ArrayList<>();
        for (LineItems item : lineItems) {
            if ("1".equals(item.getWhether_checked())) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onSuccess(String taskName, String response) {
        // Responses for other task names are ignored, and their loading state is not touched here.
        if (taskName.equalsIgnoreCase("commerce_Cart")) {
            LoadingDialogs.dismissLoading(activity);
            handleCartResponse(response);
        }
    }

    /**
     * A parse failure is logged and leaves bean null, which isStatusError treats as an error, so
     * the method returns with the button unchanged.
     */
    public final void handleCartResponse(String response) {
        AldanoShoppingCartAnalycisBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoShoppingCartAnalycisBean.class);
        } catch (JsonParseException ex) {
            LogUtils.logError(response, ex);
        }

        if (isStatusError(bean)) {
            return;
        }

        // When any variant reports an error, the voucher error notice is shown and proceed is
        // forced off, even if other items are still checked.
        if (checkCartResult(bean.getResult())) {
            showVoucherErrorDialog();
            proceedButton.setEnabled(false);
            return;
        }

        updateProceedButton();
    }

    /**
     * Merges both error lists from the result into one list so they are applied in a single pass.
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

    /**
     * Copies each error onto every listed item with the same variant id, including empty errors,
     * which overwrite an earlier one. It returns true if any error text is non-empty, even when no
     * listed item matched it.
     */
    public final boolean applyVariantErrors(List<AldanoShoppingCartAnalycisBean.VariantError> errors) {
        List<LineItems> existingItems = adapter.getItems();
        if (errors.isEmpty() || existingItems.isEmpty()) {
            return false;
        }

        boolean hasError = false;
        for (AldanoShoppingCartAnalycisBean.VariantError error : errors) {
            for (LineItems existing : existingItems) {
                if (existing.getVariant_id().equals(error.getVariant_id())) {
                    existing.setError(error.getError());
                }
            }
            if (!TextUtils.isEmpty(error.getError())) {
                hasError = true;
            }
        }

        adapter.notifyDataSetChanged();
        return hasError;
    }

    /**
     * Returns false only for status code "0" with a non-null result. Code "101" shows the server's
     * own title and message, code "508" shows the payment error strings, and every other case
     * returns true without a dialog.
     */
    public final boolean isStatusError(AldanoShoppingCartAnalycisBean bean) {
        if (bean == null || bean.getStatus() == null) {
            return true;
        }

        AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();
        if (TextUtils.equals(status.getCode(), "101")) {
            activity.showConfirm(
                    status.getTitle(),
                    status.getMsg(),
                    getString(R.string.activity_checkout_okay),
                    null,
                    DealsShoppingCartDialog::onStatusCodeOkay,
                    null
            );
            return true;
        } else if (TextUtils.equals(status.getCode(), "508")) {
            activity.showConfirm(
                    getString(R.string.error),
                    getString(R.string.stripe_pay_error),
                    getString(R.string.activity_checkout_okay),
                    null,
                    DealsShoppingCartDialog::onStripeErrorOkay,
                    null
            );
            return true;
        }

        if (bean.getResult() != null && "0".equalsIgnoreCase(status.getCode())) {
            return false;
        }

        return true;
    }

    public static void onStatusCodeOkay(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void onStripeErrorOkay(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void onVoucherErrorOkay(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Static form of the agreement-box listener: enables confirmText to match isChecked.
     */
    public static void setConfirmEnabled(TextView confirmText, CompoundButton buttonView, boolean isChecked) {
        confirmText.setEnabled(isChecked);
    }

    /**
     * Static form of the terms-text tap handler: flips the agreement box.
     */
    public static void toggleProtocolCheck(CheckBox agreeCheck, View v) {
        agreeCheck.setChecked(!agreeCheck.isChecked());
    }

    public final void showVoucherErrorDialog() {
        DialogUtils.showMessageDialog(activity, null, getString(R.string.bradetia_voucher_error_notice),
                DealsShoppingCartDialog::onVoucherErrorOkay, null);
    }

    /**
     * Any failed request shows the activity's network error and clears the loading indicator.
     */
    @Override
    public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError) {
        activity.showNetworkError(aldanoNetworkError);
        LoadingDialogs.dismissLoading(activity);
    }
}
