/*
 * Shows the outcome of a successful redemption from the arguments RedemptionConfirmDialog passes:
 * the product result, the count and the parsed response. onCreateDialog builds the dialog and
 * binds its views. onCreateView then fills in the item title and the server message, chooses which
 * button to show, and stores the returned points balance in UserCache. Book now dispatches with
 * the product's restaurant uid, and every button and the close icon end by dismissing.
 */
package com.aldano.bradetia.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.aldano.bradetia.bean.RedemptionResponseBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.router.AldanoNotificationModel;

import resources.R;

import app.cache.UserCache;

import app.util.SpannableBuilder;
import app.util.AppUtils;
import app.util.LogUtils;

public class RedemptionVoucherSuccessDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; the host must be a FragmentActivity, and it provides the dialog context.
     */
    public FragmentActivity activity;
    public Dialog dialog;

    public TextView nameView;
    public TextView despView;

    public Button bookNowButton;
    public Button confirmButton;

    public AldanoShopProductDetailBean.Result productResult;
    public RedemptionResponseBean resultBean;

    /**
     * Read from "count" with a default of 0; it only decides whether the quantity prefix is shown.
     */
    public int count = 1;

    /**
     * Exceptions from the framework dismiss are logged instead of thrown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Needs the dialog's content view already set; both buttons and the close icon report to
     * onClick.
     */
    public final void bindViews() {
        nameView = dialog.findViewById(R.id.special_redeem_dialog_name);
        despView = dialog.findViewById(R.id.special_redeem_dialog_desp);
        bookNowButton = dialog.findViewById(R.id.special_redeem_dialog_booknow);
        confirmButton = dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);

        bookNowButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dialog.findViewById(R.id.special_redeem_dialog_close).setOnClickListener(this);

        AppUtils.setBold(true, (TextView) dialog.findViewById(R.id.special_redeem_dialog_status), nameView, despView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context == null) {
            this.activity = this.getActivity();
        } else {
            this.activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.special_redeem_dialog_booknow) {
            // Dispatches "4" with the restaurant uid through AldanoNotificationModel, then
            // dismisses; with no product it only dismisses.
            if (productResult != null) {
                // get restaurant uid
                String uid = productResult.getRestaurant_uid();
                AldanoNotificationModel.dispatchIndexWithContent(activity, "4", uid);
            }
            dismiss();
        } else if (id == R.id.special_redeem_dialog_close) {
            dismiss();
        } else if (id == R.id.special_redeem_dialog_confirm_btn) {
                dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(R.layout.bradetia_dialog_specialproduct_redemption);
        // Back dismisses the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        bindViews();

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // parse data
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            productResult = (AldanoShopProductDetailBean.Result) bundle.getSerializable("data");
            count = bundle.getInt("count", 0);
            this.resultBean = (RedemptionResponseBean) bundle.getSerializable("resultData");
        }


        // Without the response, its result or the product, book now is disabled and confirm is
        // hidden.
        if (resultBean != null && productResult != null && resultBean.getResult() != null) {
            RedemptionResponseBean.Result item = resultBean.getResult();
            String itemCount = item.getItem_quantity();
            String itemTitle = item.getItem_title();
            // Whether the prefix appears depends on the local count, but its number comes from the
            // response, e.g. count 2 with item_quantity "2" gives "2X Title".
            if (count > 1) {
                SpannableStringBuilder ssb = SpannableBuilder.create(itemCount + "X ")
                        .typeface(AldanoConstant.opensansRegularFont)
                        .append(itemTitle).typeface(AldanoConstant.opensansBoldFont).build();
                nameView.setText(ssb);
            } else {
                nameView.setText(itemTitle);
            }
            String prompt = getString(R.string.redeem_voucher_success_prompt);
            // The server message and the success prompt are joined with nothing between them.
            despView.setText(String.format("%s%s", item.getMessage(), prompt));

            // Only one of the two buttons stays visible: confirm when there is no restaurant uid,
            // book now otherwise.
            if (TextUtils.isEmpty(productResult.getRestaurant_uid())) {
                bookNowButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }

            // update the balance
            if (!AppUtils.isEmptyOrNull(item.getBalance())) {
                // This replaces the cached points after the confirm dialog's success tracking has
                // already read the old value.
                UserCache.getInstance().setPoints(item.getBalance());
            }
        } else {
            bookNowButton.setEnabled(false);
            confirmButton.setVisibility(View.GONE);
        }

        // Returning null keeps the layout set in onCreateDialog.
        return null;
    }
}
