package com.aldano.biztools.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.AldanoMiniProgramPaymentMethodsResponseBean;
import com.aldano.biztools.bean.webentity.PaymentMethod;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;
import com.aldano.biztools.repository.ContextWrapper;
import com.aldano.biztools.viewmodel.PaymentMethodsViewModel;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.constant.BroadCastConstant;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.ToastUtils;
import res.R;

/**
 * Pays a mini program's order string (extra "paymentString", from net.rallaro.MiniProgramPayment):
 * lists the user's stored cards and the other methods the pay service offers, pays with the chosen
 * one and posts the outcome back as the "mini_program_payment" event.
 */
@RouteNode(path = "/AldanoMiniProgramPaymentActivity", desc = "小程序支付页面")
public class AldanoMiniProgramPaymentActivity extends AldanoBaseActivity {

    public PaymentMethodsViewModel viewModel;
    public String paymentString;
    public RadioGroup methodsGroup;
    /** The listed methods (StoredPaymentMethod or PaymentMethod), in the order of their buttons. */
    public final List<Object> methods = new ArrayList<>();
    public boolean resultSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biztools_mini_program_payment);
        paymentString = getIntent().getStringExtra("paymentString");
        methodsGroup = findViewById(R.id.mini_program_payment_methods_group);
        findViewById(R.id.mini_program_payment_pay_button).setOnClickListener(v -> pay());

        viewModel = new ViewModelProvider(this).get(PaymentMethodsViewModel.class);
        viewModel.bizContent.observe(this, this::showOrder);
        viewModel.methodsResponse.observe(this, this::showMethods);
        viewModel.payResult.observe(this, details -> sendResult(BroadCastConstant.MINI_PROGRAM_PAYMENT_SUCCESS,
                details == null ? "" : details.getResult_message()));
        viewModel.error.observe(this, message -> sendResult(null, message));
        viewModel.loadBizContent(paymentString);
        viewModel.fetchPaymentMethods(paymentString, new ContextWrapper(this), AppUtils.getVersionName(this));
    }

    public void showOrder(AldanoMiniProgramPaymentBizContentBean order) {
        if (order == null) return;
        ((TextView) findViewById(R.id.mini_program_payment_order_textview)).setText(order.getOrder_title());
        ((TextView) findViewById(R.id.mini_program_payment_amount_textview)).setText(order.getCurrency() + " " + order.getAmount());
    }

    public void showMethods(AldanoMiniProgramPaymentMethodsResponseBean response) {
        methodsGroup.removeAllViews();
        methods.clear();
        if (response == null || response.getDetails() == null) return;
        if (response.getDetails().getStoredPaymentMethods() != null) {
            for (StoredPaymentMethod card : response.getDetails().getStoredPaymentMethods()) {
                // Expired cards can't pay, so they are not offered.
                if (card.isExpired()) continue;
                addMethod(card, getString(R.string.mini_program_payment_card, card.getBrand(), card.getLastFour()));
            }
        }
        if (response.getDetails().getPaymentMethods() != null) {
            for (PaymentMethod method : response.getDetails().getPaymentMethods()) addMethod(method, method.getName());
        }
        if (methodsGroup.getChildCount() > 0) methodsGroup.check(methodsGroup.getChildAt(0).getId());
    }

    private void addMethod(Object method, String label) {
        RadioButton button = new RadioButton(this);
        button.setId(methods.size() + 1);
        button.setText(label);
        methods.add(method);
        methodsGroup.addView(button);
    }

    public void pay() {
        int checked = methodsGroup.getCheckedRadioButtonId();
        if (checked < 1 || checked > methods.size()) {
            ToastUtils.showShortToast(getString(R.string.mini_program_payment_choose_method));
            return;
        }
        Object method = methods.get(checked - 1);
        ContextWrapper wrapper = new ContextWrapper(this);
        if (method instanceof StoredPaymentMethod) {
            viewModel.requestPaymentWithStoredMethod(paymentString, wrapper, new HashMap<>(), null,
                    ((StoredPaymentMethod) method).getId(), AppUtils.getVersionName(this));
        } else {
            viewModel.requestSimplePayment(paymentString, wrapper, ((PaymentMethod) method).getType(), AppUtils.getVersionName(this));
        }
    }

    /** Posts the outcome once: flag is the result key set true (none for a failure). */
    public void sendResult(String flag, String message) {
        if (resultSent) return;
        resultSent = true;
        Bundle extra = new Bundle();
        if (flag != null) extra.putBoolean(flag, true);
        extra.putString(BroadCastConstant.MINI_PROGRAM_PAYMENT_MESSAGE, message);
        EventBus.getDefault().post(new EventBusMessageEvent(BroadCastConstant.MINI_PROGRAM_PAYMENT, extra));
        finish();
    }

    @Override
    public void onBackPressed() {
        sendResult(BroadCastConstant.MINI_PROGRAM_PAYMENT_USER_CANCELED_PAYMENT, "");
    }
}
