/*
 * Shows a bottom-sheet dialog with a voucher's terms, lets the user pick a quantity and reports a
 * buy-now or add-to-cart confirmation. onCreateDialog builds the Dialog first. onActivityCreated
 * then calls initViews to look up views on it, and handleArguments to read the argument Bundle,
 * fill the options list, set the labels and schedule a resize. The quantity buttons write into
 * voucherBean and recompute the total price. Confirm hands that same voucherBean to callBack and
 * dismisses. Tapping the acknowledge text opens a separate terms dialog built from termsDetails.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.DealsTermsConditionDialogAdapter;
import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.bradetia.callbacks.TermsConditionsCallBack;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import resources.R;

import java.io.Serializable;
import java.util.List;

import app.util.NumberUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

public class DealsProductTermsConditionsDialog extends RxDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the Context for the dialog, list, colours and drawables, and as
     * the source of the fragment manager for the nested terms dialog.
     */
    public RxAppCompatActivity activity;
    /**
     * Created in onCreateDialog; every view lookup goes through it, so initViews and
     * adjustDialogHeight need it to exist first.
     */
    public Dialog dialog;
    public TextView titleView;
    public ImageView closeIcon;
    public TextView termsContentNotice;
    public TextView acknowledgeView;
    public ImageView minusIcon;
    public ImageView plusIcon;
    public TextView quantityView;
    public ImageView confirmIcon;
    public LinearLayout confirmButton;
    public TextView confirmText;
    public View termsContainer;
    public RecyclerView termsRecyclerView;
    public DealsTermsConditionDialogAdapter termsAdapter;
    public View descriptionShadowView;
    /**
     * Holds the quantity state: the plus and minus handlers change its quantity, updatePrice reads
     * it, and createVoucherArguments sends it back on confirm.
     */
    public DealsProductDetailBean.VoucherBean voucherBean;
    public TermsConditionsCallBack callBack;
    /**
     * Chooses the title, confirm label, confirm icon and the action string passed to the callback.
     */
    public boolean buyNow;
    public TermsDetailsBean termsDetails;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Falls back to the host activity; otherwise only the two listed activity types are
        // stored, and any other host leaves activity unassigned.
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            if (context instanceof AldanoBaseActivity || context instanceof com.aldano.component.basiclib.BaseActivity) {
                activity = (RxAppCompatActivity) context;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before handleArguments, which writes into the adapter and views that initViews
        // looks up.
        initViews();

        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Runs before onActivityCreated, so the views exist when initViews searches this dialog;
        // the window starts at full width and wrapped height, pinned to the bottom with a 40% dim,
        // and outside taps do not cancel it.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_product_detail_terms_conditions_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);// 设置动画
            window.setDimAmount(0.4f);
        }

        return dialog;
    }

    public final void initViews() {
        titleView = dialog.findViewById(R.id.terms_conditions_dialog_title);
        closeIcon = dialog.findViewById(R.id.terms_conditions_dialog_close_icon);
        termsContentNotice = dialog.findViewById(R.id.terms_conditions_dialog_terms_content_notice);
        acknowledgeView = dialog.findViewById(R.id.terms_conditions_dialog_acknowledge);
        minusIcon = dialog.findViewById(R.id.terms_conditions_dialog_minus_icon);
        plusIcon = dialog.findViewById(R.id.terms_conditions_dialog_plus_icon);
        quantityView = dialog.findViewById(R.id.terms_conditions_dialog_quantity);
        confirmIcon = dialog.findViewById(R.id.terms_conditions_confirm_icon);
        confirmButton = dialog.findViewById(R.id.terms_conditions_confirm_button);
        confirmText = dialog.findViewById(R.id.terms_conditions_confirm_text);
        termsContainer = dialog.findViewById(R.id.terms_conditions_dialog_terms_container);
        termsRecyclerView = dialog.findViewById(R.id.terms_conditions_dialog_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        termsRecyclerView.setLayoutManager(layoutManager);
        // The options list from the arguments is loaded into this adapter later, in
        // handleArguments.
        termsAdapter = new DealsTermsConditionDialogAdapter(activity);
        termsRecyclerView.setAdapter(termsAdapter);
        descriptionShadowView = dialog.findViewById(R.id.description_shadow_view);

        // Needs acknowledgeView, so it runs after the lookups above.
        setupAcknowledgeText();

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        minusIcon.setOnClickListener(this);
        plusIcon.setOnClickListener(this);
    }

    public final void setupAcknowledgeText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String normalText1 = getString(R.string.bradetia_i_acknow_the);
        String highlightText = getString(R.string.bradetia_tc_content);
        String normalText2 = getString(R.string.bradetia_for_this_voucher);

        // Define the clickable span
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Clicks are handled by the acknowledge view's listener
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the highlighted part gets this colour, underline and fake bold; the rest of
                // the text keeps the view's own style.
                ds.setColor(ContextCompat.getColor(activity, R.color.aldanoDark2));
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };

        spannableStringBuilder.append(normalText1);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(highlightText);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(normalText2);

        // The span starts after normalText1 and its space and ends one character past
        // highlightText. For example, with 10 and 5 characters, the highlight sits at 11–15 and
        // the end index is 17 (exclusive), so the following space at 16 is styled too.
        spannableStringBuilder.setSpan(clickableSpan, normalText1.length() + 1, normalText1.length() + highlightText.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        acknowledgeView.setText(spannableStringBuilder);
        // The span's own onClick is empty, so this view-level listener is what opens the terms
        // dialog, whichever part of the text is tapped.
        acknowledgeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.terms_conditions_dialog_close_icon) {
            DialogUtils.dismissDialog(dialog);
        } else if (id == R.id.terms_conditions_confirm_button) {
            // callBack is used without a null check, so setCallBack must be called before the user
            // can confirm.
            if (buyNow) {
                callBack.onTermsConditionConfirmClick("buy_now", createVoucherArguments());
            } else {
                // 加入购物车
                callBack.onTermsConditionConfirmClick("add_to_cart", createVoucherArguments());
            }
            // Dismisses only after the callback has received the voucher.
            DialogUtils.dismissDialog(dialog);
        } else if (id == R.id.terms_conditions_dialog_minus_icon) {
            decreaseQuantity();
        } else if (id == R.id.terms_conditions_dialog_plus_icon) {
            increaseQuantity();
        } else if (id == R.id.terms_conditions_dialog_acknowledge) {
            showTermsDialog();
        }
    }

    /**
     * Wraps the current voucherBean, including any quantity changes, under the same "voucher_bean"
     * key that handleArguments reads.
     */
    public final Bundle createVoucherArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("voucher_bean", voucherBean);
        return bundle;
    }

    public final void handleArguments(Bundle bundle) {
        if (bundle != null) {
            buyNow = bundle.getBoolean("buy_now");
            // The raw list is passed to the adapter as is; its element type is not checked here.
            List optionsList = (List) bundle.getSerializable("options_data");
            Serializable serializable = bundle.getSerializable("voucher_bean");
            // The instanceof guard leaves voucherBean null when the key is missing or holds
            // another type.
            if (serializable instanceof DealsProductDetailBean.VoucherBean) {
                voucherBean = (DealsProductDetailBean.VoucherBean) serializable;
            }
            termsDetails = (TermsDetailsBean) bundle.getSerializable("terms_detail_data");

            // With no options, the terms list and its shadow are removed (GONE) and take no layout
            // space.
            if (optionsList != null && !optionsList.isEmpty()) {
                termsAdapter.setItems(optionsList);
                termsAdapter.notifyDataSetChanged();
            } else {
                termsContainer.setVisibility(View.GONE);
                descriptionShadowView.setVisibility(View.GONE);
            }

            refreshViews();
        }
        // Runs after the list is filled or hidden, so the posted measurement sees the final
        // content.
        adjustDialogHeight();
    }

    public final void decreaseQuantity() {
        // Stops at a quantity of 1, or when the minimum already equals or exceeds the quantity.
        // For example, with a minimum of 2 and a quantity of 3, it drops to 2 and the minus icon
        // turns to its unclickable image.
        if (voucherBean == null || voucherBean.getQuantity() <= 1) {
            return;
        }

        int minQuantity = voucherBean.getMin_quantity();
        if (minQuantity >= voucherBean.getQuantity()) {
            return;
        }

        voucherBean.setQuantity(voucherBean.getQuantity() - 1);

        if (voucherBean.getQuantity() == 1 || voucherBean.getQuantity() == minQuantity) {
            minusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.minus_unclick));
        } else {
            minusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.minus_clickable));
        }

        // Stepping down from the inventory limit makes plus clickable again.
        if (voucherBean.getQuantity() < voucherBean.getInventory_quantity()) {
            plusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.plus_clickable));
        }

        quantityView.setText(String.valueOf(voucherBean.getQuantity()));
        updatePrice();
    }

    public final void increaseQuantity() {
        if (voucherBean == null) {
            return;
        }

        // Stops once quantity reaches inventory. With an inventory of 5 and a quantity of 4, it
        // becomes 5 and plus turns unclickable.
        int inventoryQuantity = voucherBean.getInventory_quantity();
        if (inventoryQuantity <= voucherBean.getQuantity()) {
            return;
        }

        voucherBean.setQuantity(voucherBean.getQuantity() + 1);

        if (voucherBean.getQuantity() == inventoryQuantity) {
            plusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.plus_unclick));
        } else {
            plusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.plus_clickable));
        }

        // Re-enables minus as soon as the quantity rises above the minimum.
        if (voucherBean.getQuantity() > voucherBean.getMin_quantity()) {
            minusIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.minus_clickable));
        }

        quantityView.setText(String.valueOf(voucherBean.getQuantity()));
        updatePrice();
    }

    /**
     * 展示数量和价格信息
     */
    public final void updatePrice() {
        if (voucherBean == null) {
            return;
        }
        int quantity = voucherBean.getQuantity();
        // The unit price is normalised for the currency, parsed as a float and multiplied by the
        // quantity. For example, 12.5 × 3 gives 37.5 before formatting.
        float price = NumberUtils.parseFloat(NumberUtils.normalizeAmount(voucherBean.getPrice(), voucherBean.getCurrency()));
        price = price * quantity;
        String priceString = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, voucherBean.getCurrency(), NumberUtils.valueToString(price));
        // Produces the button label, then " (", then the currency followed by the formatted total,
        // then ")".
        confirmText.setText(String.format("%s%s%s%s", getConfirmButtonText(), " (", voucherBean.getCurrency() + priceString, ")"));
    }

    /**
     * 展示 terms 详情页
     */
    public final void showTermsDialog() {
        // Without terms_detail_data from the arguments, tapping the text does nothing.
        if (termsDetails == null) {
            return;
        }
        DealsTermsConditionsDialog termsConditionsDialog = new DealsTermsConditionsDialog();
        Bundle bundle = new Bundle();
        List<TermsDetailsBean.HighlightBean> highlightBeanList = termsDetails.getHighlights();
        TermsDetailsBean.TermsBean termsBean = termsDetails.getTerms();
        bundle.putSerializable("highlight_data", (Serializable) highlightBeanList);
        bundle.putSerializable("terms_bean", termsBean);
        termsConditionsDialog.setArguments(bundle);
        // Any exception from show is logged instead of being thrown.
        try {
            termsConditionsDialog.show(activity.getSupportFragmentManager(), "reservationsFilter");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 根据 terms 内容的高（不超过 terms 容器的高）、标题栏和底部按钮的高计算 dialog 的高
     */
    public final void adjustDialogHeight() {
        View titleLayout = dialog.findViewById(R.id.terms_conditions_dialog_title_layout);
        View bottomButtonLayout = dialog.findViewById(R.id.terms_conditions_dialog_bottom_layout);
        View termsContentLayout = dialog.findViewById(R.id.terms_conditions_dialog_terms_content);

        // Posting defers the measurement until after layout, when getHeight returns real sizes;
        // measured earlier, the heights would be zero.
        termsContainer.post(new Runnable() {
            @Override
            public void run() {
                int termsTextHeight = termsContentLayout.getHeight();
                int titleHeight = titleLayout.getHeight();
                int buttonHeight = bottomButtonLayout.getHeight();
                // Caps the terms part at the container's height. For example, with content 900,
                // container 600, title 120 and button 160, the dialog height is 600 + 120 + 160 =
                // 880.
                if (termsContentLayout.getHeight() > termsContainer.getHeight()) {
                    termsTextHeight = termsContainer.getHeight();
                }
                int dialogHeight = termsTextHeight + titleHeight + buttonHeight;

                Window window = dialog.getWindow();
                if (window != null) {
                    // Replaces the wrapped height set in onCreateDialog with the computed pixel
                    // height.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    window.setDimAmount(0.4f);
                }
            }
        });
    }

    /**
     * One label drives the title, the notice text and the confirm button, so all three match the
     * action.
     */
    public final String getConfirmButtonText() {
        if (buyNow) {
            return getString(R.string.deals_buy_now_text);
        } else {
            return getString(R.string.activity_productdetail_add_to_bag);
        }
    }

    public final void refreshViews() {
        String confirmButtonText = getConfirmButtonText();
        titleView.setText(confirmButtonText);
        termsContentNotice.setText(getString(R.string.bradetia_by_tapping_notice, confirmButtonText));

        updatePrice();
        // The quantity view and the quantity used in the price both come from voucherBean, so they
        // agree when first shown.
        quantityView.setText(String.valueOf(voucherBean.getQuantity()));
        if (buyNow) {
            confirmIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bag_icon));
        } else {
            confirmIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.cart_icon));
        }
    }

    public void setCallBack(TermsConditionsCallBack callBack) {
        this.callBack = callBack;
    }
}
