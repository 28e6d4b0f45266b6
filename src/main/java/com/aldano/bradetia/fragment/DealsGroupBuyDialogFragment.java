/*
 * Shows a bottom-sheet dialog for a group-buy voucher, with a list of terms, a list of the user's
 * unfinished group orders loaded from the network, an acknowledgement line that opens the full
 * terms dialog, and a confirm button that reports to a callback. The dialog is built in
 * onCreateDialog, and onActivityCreated then looks up its views through initViews before
 * handleArguments fills them. That order matters because handleArguments uses the adapters and
 * containers that initViews creates. handleArguments also sends the unfinished-order request, and
 * onSuccess routes the reply by tag into the group-order adapter.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.adapter.DealsTermsConditionDialogAdapter;
import com.aldano.bradetia.adapter.GroupBuyAdapter;
import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.bradetia.callbacks.TermsConditionsCallBack;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.GroupBuyOrderBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import resources.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.network.ErrorNotifier;
import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.DialogUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

public class DealsGroupBuyDialogFragment extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Built in onCreateDialog; every view field below is found inside this dialog, so initViews
     * needs it to exist.
     */
    public Dialog dialog;
    public TextView titleView;
    public ImageView closeIcon;
    public TextView termsNoticeView;
    public TextView acknowledgeView;
    public View confirmButton; // 确认拼单按钮, 底部
    public RecyclerView dialogRecycler;
    public RecyclerView groupsRecycler;
    public View termsContainer;
    public DealsTermsConditionDialogAdapter termsAdapter;
    public GroupBuyAdapter groupBuyAdapter;
    /**
     * Set in onAttach and used as the context for the dialog, both adapters, the terms dialog's
     * fragment manager and network requests.
     */
    public BaseActivity activity;
    public DealsProductDetailBean.VoucherBean voucherBean;
    public TermsDetailsBean termsDetails;
    /**
     * Used by the confirm button and passed to GroupBuyAdapter, so it must be set before initViews
     * runs.
     */
    public TermsConditionsCallBack callback;

    /**
     * Used when the fragment manager recreates the dialog; the callback is then taken from the
     * host activity in onAttach.
     */
    public DealsGroupBuyDialogFragment() {
    }

    public DealsGroupBuyDialogFragment(TermsConditionsCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context == null) {
            activity = (BaseActivity)getActivity();
        } else {
            activity = (BaseActivity) context;
        }
        // A dialog restored by the fragment manager has no callback; its host activity is one.
        if (callback == null && activity instanceof TermsConditionsCallBack) {
            callback = (TermsConditionsCallBack) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before handleArguments, which writes into termsAdapter and termsContainer.
        initViews();
        Bundle bundle = getArguments();
        if(bundle != null) {
            handleArguments(bundle);
        }
    }

    public final void handleArguments(Bundle bundle) {
        // Holds the terms rows for the terms list; a missing key gives null, which hides the terms
        // section below.
        List termsBeans = (List) bundle.getSerializable("options_data");
        Object serializableObject = bundle.getSerializable("voucher_bean");
        if(serializableObject instanceof DealsProductDetailBean.VoucherBean) {
            voucherBean = (DealsProductDetailBean.VoucherBean) serializableObject;
            // The order request is sent only when a voucher bean was passed; otherwise the
            // group-order list is never filled.
            requestUnfinishedOrder(voucherBean.getProduct_id(), voucherBean.getVariant_id());
        }
        termsDetails = (TermsDetailsBean)bundle.getSerializable("terms_detail_data");
        // A null or empty terms list hides the whole terms container, not just the recycler.
        if(termsBeans != null && !termsBeans.isEmpty()) {
            termsAdapter.setItems(termsBeans);
            termsAdapter.notifyDataSetChanged();
        } else {
            termsContainer.setVisibility(View.GONE);
        }

    }

    public final void initViews() {
        titleView = dialog.findViewById(R.id.group_buy_dialog_title);
        closeIcon = dialog.findViewById(R.id.group_buy_dialog_close_icon);
        termsNoticeView = dialog.findViewById(R.id.group_buy_dialog_terms_content_notice);
        acknowledgeView = dialog.findViewById(R.id.group_buy_dialog_acknowledge);
        confirmButton = dialog.findViewById(R.id.group_buy_confirm_button);
        termsContainer = dialog.findViewById(R.id.group_buy_dialog_terms_container);
        dialogRecycler = dialog.findViewById(R.id.group_buy_dialog_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.VERTICAL);
        dialogRecycler.setLayoutManager(layoutManager);
        termsAdapter = new DealsTermsConditionDialogAdapter(activity);
        dialogRecycler.setAdapter(termsAdapter);

        groupsRecycler = dialog.findViewById(R.id.group_buy_dialog_groups_recycler);
        RecyclerView.LayoutManager groupsLayoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager)groupsLayoutManager).setOrientation(RecyclerView.VERTICAL);
        groupsRecycler.setLayoutManager(groupsLayoutManager);
        // The callback is captured here, after onAttach has had the chance to fall back to the
        // host activity.
        groupBuyAdapter = new GroupBuyAdapter(activity, callback);
        groupsRecycler.setAdapter(groupBuyAdapter);

        setupAcknowledgeText();
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public final void setupAcknowledgeText() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String greyString = getString(R.string.bradetia_i_acknow_the);
        String clickableString = getString(R.string.bradetia_tc_content);
        String forThisVoucher = getString(R.string.bradetia_for_this_voucher);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, R.color.aldanoDark2));
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        // Builds the text as grey part, space, link part, space, voucher part, so the span offsets
        // below depend on this exact order.
        stringBuilder.append(greyString).append(" ").append(clickableString).append(" ").append(forThisVoucher);
        // The start skips the grey text and its space, and the end is exclusive. For example, with
        // a 5-character grey part and a 3-character link, the link sits at 6–8 and the span covers
        // 6 to 10, which is the link plus the following space.
        stringBuilder.setSpan(clickableSpan, greyString.length() + 1, greyString.length() + clickableString.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        acknowledgeView.setText(stringBuilder);
        // Taps anywhere in the text reach this fragment's onClick, which opens the terms dialog;
        // the span only gives the link part its colour, underline and bold.
        acknowledgeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so it works only for the three views that register this
        // fragment as their listener.
        int id = v.getId();
        if(id == R.id.group_buy_dialog_close_icon) {
            DialogUtils.dismissDialog(dialog);
        } else if(id == R.id.group_buy_confirm_button) {
            // Reports the start-group-buy action to the callback without a payload.
            callback.onGroupBuyClick("click_start_group_buy", null);

        } else if(id == R.id.group_buy_dialog_acknowledge) {
            showTermsDialog();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_product_detail_group_buy_dialog_layout);
        // Taps outside the sheet do not close it; the close icon dismisses it through DialogUtils.
        dialog.setCanceledOnTouchOutside(false);


        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Full width and content height, pinned to the bottom with a slide animation, and the
            // screen behind dimmed to 40%.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setDimAmount(0.4f);
        }
        return dialog;
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // A cancelled request is reported through ErrorNotifier with its tag and error.
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onSuccess(String tag, String response) {
        // The tag must match the one used in requestUnfinishedOrder; the comparison ignores case.
        if("commerce_groupbuy_order_unfinished".equalsIgnoreCase(tag)) {
            queryUnfinishedOrders(response);
        }
    }

    public final void showTermsDialog() {
        // termsDetails comes only from the "terms_detail_data" argument; without it, tapping the
        // acknowledgement does nothing.
        if(termsDetails == null) {
            return;
        }
        DealsTermsConditionsDialog dialogFragment = new DealsTermsConditionsDialog();
        Bundle bundle = new Bundle();
        List<TermsDetailsBean.HighlightBean> highlightBeans = termsDetails.getHighlights();
        TermsDetailsBean.TermsBean termsBean = termsDetails.getTerms();
        // The highlights list is cast so that it can go into the bundle as a Serializable.
        bundle.putSerializable("highlight_data", (Serializable) highlightBeans);
        bundle.putSerializable("terms_bean", termsBean);
        dialogFragment.setArguments(bundle);
        // Any exception thrown by show is logged rather than propagated, so the group-buy dialog
        // stays open.
        try {
            dialogFragment.show(activity.obtainFragmentManager(), "reservationsFilter");
        } catch (Exception exception) {
            LogUtils.logThrowable(exception);
        }
    }

    public final void queryUnfinishedOrders(String responseString) {
        try{
            GroupBuyOrderBean groupBuyOrderBean = JsonUtils.fromJson(responseString, GroupBuyOrderBean.class);
            // A null result at any level, or an empty order list, hides the group-order list.
            if(groupBuyOrderBean == null || groupBuyOrderBean.getResult() == null || groupBuyOrderBean.getResult().getGroup_orders() == null|| groupBuyOrderBean.getResult().getGroup_orders().isEmpty()) {
                groupsRecycler.setVisibility(View.GONE);
                return;
            }
            groupBuyAdapter.setItems(groupBuyOrderBean.getResult().getGroup_orders());
            groupBuyAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
            LogUtils.logException(responseString, exception);
        }
    }

    public final void requestUnfinishedOrder(String product_id, String variantId) {
        // Starts from the shared request parameters without a country, then adds the product and
        // variant ids.
        HashMap<String, String> param = RequestParams.getParamsWithoutCountry(activity);
        param.put("product_id", product_id);
        param.put("variant_id", variantId);
        // The reply comes back to this fragment's listener methods under the
        // "commerce_groupbuy_order_unfinished" tag.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_groupbuy_order_unfinished", param, this);
    }
}
