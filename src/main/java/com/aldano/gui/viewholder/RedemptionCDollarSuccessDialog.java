/*
 * Shows the result of a redemption in a dialog with the product logo, the variant title,
 * optionally prefixed by the quantity, and the response message. onCreateDialog builds the dialog
 * and finds its views. onCreateView, which DialogFragment runs after the dialog exists, reads the
 * arguments, fills those views and returns null so the dialog's own layout is used. A balance in
 * the response is also stored as the user's points in the login cache.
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

import java.util.List;

public class RedemptionCDollarSuccessDialog extends DialogFragment implements View.OnClickListener {

    private FragmentActivity mContext;
    private ImageView avator;
    private TextView status;
    private TextView title;
    private TextView subtitle;
    private Button confirm;
    private AldanoShopProductDetailBean.Result result;
    private Dialog dialog;

    /**
     * This is overwritten from the "count" argument, which defaults to 0, so the initial 1 holds
     * only when there are no arguments.
     */
    private int buyCount = 1;
    private RedemptionResponseBean redeemResponse;
    /**
     * This is the variant position whose title names the redeemed item, read from "selectIndex"
     * with a default of 0.
     */
    private int index =0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            mContext = getActivity();
        } else {
            mContext = (FragmentActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(mContext, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_specialproduct_redemptioncdollar);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initDialog();
        return dialog;
    }

    /**
     * The argument keys are "data" for the product result, "selectIndex", "count" and "resultData"
     * for the redemption response. The views exist here because initDialog ran when the dialog was
     * created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            result = (AldanoShopProductDetailBean.Result) bundle.getSerializable("data");
            index = bundle.getInt("selectIndex",0);
            buyCount = bundle.getInt("count", 0);
            redeemResponse = (RedemptionResponseBean) bundle.getSerializable("resultData");
        }
        // Without the product or a response result, nothing is filled in and the confirm button is
        // disabled.
        if (redeemResponse == null || result == null || redeemResponse.getResult() == null) {
            confirm.setEnabled(false);
            return null;
        }
        String tempV="";
        // Missing details, a null variant list or an index out of range is logged and leaves the
        // title empty.
        try {
            List<AldanoShopProductDetailBean.Variant> variants = result.getDetails().getVariants();
            tempV = variants.get(index).getTitle();
        }catch (Exception e){
            LogUtils.exception(e);
        }
        String imageUrl = result.getLogo();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(mContext).load(imageUrl).placeholder(R.drawable.aldano_logo).into(avator);
        }

        RedemptionResponseBean.Result temp = redeemResponse.getResult();
        // For example, count 3 and variant title T give "3X " in the regular font followed by T in
        // bold. A count of 0 or 1 shows just the title.
        if (buyCount > 1) {
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder(buyCount + "X ").seTypeFaceStringInAssert(R.font.opensans_regular)
                    .append(tempV).seTypeFaceStringInAssert(R.font.opensans_bold).create();
            title.setText(builder);
        } else {
            title.setText(tempV);
        }
        subtitle.setText(temp.getMessage());
        // Only a balance that AldanoUtils.isEmpty reports as non-empty overwrites the cached
        // points.
        if (!AldanoUtils.isEmpty(temp.getBalance())) {
            AldanoUserLoginCache.getInstance(mContext).setPoints(temp.getBalance());
        }
        return null;
    }

    private void initDialog() {
        avator = (ImageView) dialog.findViewById(R.id.special_redeem_dialog_avator);
        status = (TextView) dialog.findViewById(R.id.special_redeem_dialog_status);
        title = (TextView) dialog.findViewById(R.id.special_redeem_dialog_name);
        subtitle = (TextView) dialog.findViewById(R.id.special_redeem_dialog_desp);
        confirm = (Button) dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, status, subtitle);
        AldanoUtils.applyFont(mContext, R.font.opensans_bold, title);
        AldanoUtils.applyFont(mContext, R.font.montserrat_semibold, confirm);
        confirm.setOnClickListener(this);
    }

    /**
     * This listener is set only on the confirm button, in initDialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.special_redeem_dialog_confirm_btn) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();

        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }
}
