/*
 * Bridges mini program payment requests to an in-app payment screen and reports the outcome back.
 * pay stores the callback, opens the payment activity with the order string and registers this
 * object on the default EventBus; onEventMessage later turns the result flags of the payment
 * screen's event into a result code, invokes the stored callback and unregisters. Only one
 * callback is held at a time, since each pay call overwrites it.
 */
package net.rallaro;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.griver.base.common.env.GriverEnv;
import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.Callback;
import com.alipay.iap.android.wallet.acl.payment.PaymentRequest;
import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.alipay.iap.android.wallet.acl.payment.PaymentType;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import router.Router;
import app.util.LogUtils;

public class MiniProgramPayment implements PaymentService
{

    /**
     * Set by every pay call, including ones that return early, so the latest caller receives the
     * next payment event.
     */
    public Callback<PaymentResult> callback;
    @Override
    public void pay(PaymentRequest paymentRequest, APIContext apiContext, Callback<PaymentResult> callback)
    {
        this.callback = callback;
        // Only order-string payments go on; other types and a null request return before
        // registering, so no event is awaited for them.
        if (paymentRequest == null || paymentRequest.type != PaymentType.ORDER_STRING)
        {
            return;
        }

        String paymentString = paymentRequest.paymentString;
        LogUtils.logDebugMessage("PAYMENTFLOW PaymentString = " + paymentString);

        Bundle bundle = new Bundle();
        bundle.putString("paymentString", paymentString);

        Activity activity = GriverEnv.getTopActivity().get();
        Router.getInstance()
                .openUri(activity,  "DDComp://biztools/AldanoMiniProgramPaymentActivity", bundle, 0);

        // Registered after the screen is opened; the subscriber stays registered until an event
        // with the payment action arrives.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent)
    {
        if ("mini_program_payment".equals(messageEvent.getMessageAction()))
        {

            PaymentResult paymentResult = new PaymentResult();
            Bundle bundle = messageEvent.getExtra();
            boolean isSuccess = bundle.getBoolean("mini_program_payment_success");
            boolean isCanceled = bundle.getBoolean("mini_program_payment_user_canceled_payment");
            boolean isPending = bundle.getBoolean("mini_program_payment_pending");

            // Flags are checked in order, so success wins over cancel and cancel over pending; for
            // example cancel and pending both set give 6001, and no flag set gives 4000.
            if (isSuccess)
            {
                paymentResult.setResultCode("9000");
            }
            else if (isCanceled)
            {
                paymentResult.setResultCode("6001");
            }
            else if (isPending)
            {
                paymentResult.setResultCode("8000");
            }
            else
            {
                paymentResult.setResultCode("4000");
            }

            String msg = bundle.getString("mini_program_payment_message");
            if (TextUtils.isEmpty(msg))
            {
                msg = "";
            }
            paymentResult.setResultMessage(msg);

            if (callback != null)
            {
                callback.result(paymentResult);
            }

            EventBus.getDefault().unregister(this);
        }
    }
}
