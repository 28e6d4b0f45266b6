/*
 * Shows the outcome of a successful redemption in a dialog that back press and outside touches
 * cannot cancel. onCreateDialog binds the views through initDialog before onCreateView runs.
 * onCreateView then reads the arguments the confirm dialog built ("data", "selectIndex", "count",
 * "resultData"). It fills the title and message from the redemption response and stores the
 * returned balance as the cached points. Only the cancel button closes the dialog; confirm shows a
 * toast.
 */
package com.aldano.gui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopProductDetailBean;
import com.aldano.gui.bean.response.RedemptionResponseBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.SpannableStringUtils;
import com.aldano.gui.utils.ToastUtils;

public class RedemptionVoucherSuccessDialog extends DialogFragment implements View.OnClickListener {
    private FragmentActivity mContext;
    private Dialog dialog;

    private ImageView avator;
    private TextView status;
    private TextView title;
    private TextView subtitle;
    private TextView currency;
    private Button confirm;
    private Button cancel;
    private AldanoShopProductDetailBean.Result result;
    /**
     * The redemption response from the "resultData" argument; when it is missing, onCreateView
     * disables confirm and returns early.
     */
    private RedemptionResponseBean redeemResponse;
    /**
     * Overwritten by the "count" argument, which gives 0 when the key is missing; it only decides
     * whether the title gets a quantity prefix.
     */
    private int buyCount = 1;
    private int index = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            // Without a context the host activity is used; a non-null context must be a
            // FragmentActivity or the cast throws.
            this.mContext = this.getActivity();
        } else {
            this.mContext = (FragmentActivity) context;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(mContext, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_specialproduct_redemption);
        // Both flags are off, so only the cancel button can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initDialog();
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        // Always returns null, since the content lives in the Dialog; the views here are already
        // bound because onCreateDialog ran first.
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = (AldanoShopProductDetailBean.Result) bundle.getSerializable("data");
            index = bundle.getInt("selectIndex", 0);
            buyCount = bundle.getInt("count", 0);
            redeemResponse = (RedemptionResponseBean) bundle.getSerializable("resultData");
        }
        if (redeemResponse == null || result == null || redeemResponse.getResult() == null) {
            confirm.setEnabled(false);
            return null;
        }
        String imgUrl = result.getLogo();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(mContext).load(imgUrl).placeholder(R.drawable.aldano_logo).into(avator);
        }
        RedemptionResponseBean.Result redeemResult = redeemResponse.getResult();
        String quantity = redeemResult.getItem_quantity();
        String itemTitle = redeemResult.getItem_title();
        // The prefix depends on buyCount, but its number comes from the response, so count 2 with
        // item_quantity "2" and title "Pizza" shows "2X Pizza".
        if (buyCount > 1) {
            SpannableStringBuilder titleSpan = SpannableStringUtils.getBuilder(quantity + "X ")
                    .seTypeFaceStringInAssert(R.font.opensans_regular)
                    .append(itemTitle)
                    .seTypeFaceStringInAssert(R.font.opensans_bold)
                    .create();
            title.setText(titleSpan);
        } else {
            title.setText(itemTitle);
        }
        subtitle.setText(redeemResult.getMessage());
        // Caching the new balance means later reads of the cached points, such as the confirm
        // dialog's point count, show the balance after the redemption.
        if (!AldanoUtils.isEmpty(redeemResult.getBalance())) {
            AldanoUserLoginCache.getInstance(mContext).setPoints(redeemResult.getBalance());
        }
        return null;
    }

    private void initDialog() {
        avator = (ImageView) dialog.findViewById(R.id.special_redeem_dialog_avator);
        status = (TextView) dialog.findViewById(R.id.special_redeem_dialog_status);
        title = (TextView) dialog.findViewById(R.id.special_redeem_dialog_name);
        subtitle = (TextView) dialog.findViewById(R.id.special_redeem_dialog_desp);
        currency = (TextView) dialog.findViewById(R.id.special_redeem_dialog_concery);
        confirm = (Button) dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);
        cancel = (Button) dialog.findViewById(R.id.special_redeem_dialog_cancel_btn);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, status, subtitle, currency);
        AldanoUtils.applyFont(mContext, R.font.opensans_bold, title);
        AldanoUtils.applyFont(mContext, R.font.montserrat_semibold, confirm, cancel);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_redeem_dialog_confirm_btn:
                // Confirm only shows a fixed toast and leaves the dialog open.
                ToastUtils.showToast("Book Now");
                break;
            case R.id.special_redeem_dialog_cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is logged and not rethrown, so a tap on cancel
        // cannot crash through it.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

}
