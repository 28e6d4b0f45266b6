/*
 * Shows a redemption success dialog. onCreateDialog builds a Dialog from a layout and binds its
 * views. onCreateView then reads the product, variant index, quantity and redemption response from
 * the fragment arguments, fills in the title and message, and stores any returned balance in
 * UserCache. onCreateView returns null, so the bound Dialog content is what appears. The close
 * icon and the confirm button both dismiss the dialog, and the confirm button is disabled when the
 * response, its result or the product is missing.
 */
package com.aldano.bradetia.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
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

import resources.R;

import app.cache.UserCache;

import app.util.SpannableBuilder;
import app.util.AppUtils;
import app.util.LogUtils;

/**
 * 优惠成功
 */
public class RedemptionCDollarSuccessDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the Dialog's context in onCreateDialog.
     */
    public FragmentActivity activity;
    public Dialog dialog;

    public TextView titleView, descriptionView;
    public Button confirmButton;

    public AldanoShopProductDetailBean.Result productResult;

    public RedemptionResponseBean redemptionResult;

    /**
     * These defaults apply only when there are no arguments; otherwise the bundle values replace
     * them.
     */
    public int count = 1;
    public int selectIndex = 0;

    /**
     * Any exception thrown while dismissing is logged instead of being passed on.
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
     * Looks up views inside the dialog, so it must run after setContentView. The status label,
     * title and description are all drawn bold.
     */
    public final void bindViews() {
        titleView = (TextView) dialog.findViewById(R.id.special_redeem_dialog_name);
        descriptionView = (TextView) dialog.findViewById(R.id.special_redeem_dialog_desp);

        confirmButton = (Button) dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);
        confirmButton.setOnClickListener(this);
        dialog.findViewById(R.id.special_redeem_dialog_close).setOnClickListener(this);

        AppUtils.setBold(true,
                (TextView) dialog.findViewById(R.id.special_redeem_dialog_status),
                titleView, descriptionView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = getActivity();
        } else {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.special_redeem_dialog_close
                || id == R.id.special_redeem_dialog_confirm_btn) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(R.layout.bradetia_dialog_specialproduct_redemptioncdollar);
        dialog.setCancelable(true);
        // The back key still cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        bindViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            productResult = (AldanoShopProductDetailBean.Result)
                    bundle.getSerializable("data");
            selectIndex = bundle.getInt("selectIndex", 0);
            // With no "count" key this reads 0, which takes the plain-title branch below.
            count = bundle.getInt("count", 0);
            redemptionResult = (RedemptionResponseBean) bundle.getSerializable("resultData");
        }

        if (redemptionResult != null && productResult != null && redemptionResult.getResult() != null) {
            RedemptionResponseBean.Result detail = redemptionResult.getResult();

            String detailName = "";
            // A missing level or an index outside the variant list throws. The exception is logged
            // and the title falls back to an empty string.
            try {
                detailName = productResult.getDetails()
                        .getVariants()
                        .get(selectIndex).getTitle();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }

            // For example, a count of 3 with variant "Large" shows a bold "3X " followed by a
            // regular "Large".
            if (count > 1) {
                SpannableStringBuilder builder = SpannableBuilder.of(count + "X ")
                        .font(AldanoConstant.opensansBoldFont)
                        .append(detailName)
                        .font(AldanoConstant.opensansRegularFont)
                        .build();
                titleView.setText(builder);
            } else {
                titleView.setText(detailName);
            }

            descriptionView.setText(detail.getMessage());

            // The stored points change only when the response carries a non-empty balance.
            if (!AppUtils.isEmptyOrNull(detail.getBalance())) {
                UserCache.getInstance().setPoints(detail.getBalance());
            }
        } else {
            confirmButton.setEnabled(false);
        }

        // The views filled in above belong to the Dialog from onCreateDialog, which DialogFragment
        // creates before it calls onCreateView.
        return null;
    }
}
