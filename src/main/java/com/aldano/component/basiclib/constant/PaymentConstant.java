/*
 * Declares nine lowercase String identifiers, one per payment name; alipay_hk and alipay_cn differ
 * only in their suffix, so they stay distinct keys.
 */
package com.aldano.component.basiclib.constant;

public interface PaymentConstant {
    String paylahType="paylah";
    String jokulType="jokul";
    String siampayType="siampay";
    String alipayHkType="alipay_hk";
    String alipayCnType="alipay_cn";
    String promptpayType="promptpay";
    String netsType="nets";
    String googlepayType="googlepay";
    String stripeType="stripe";
}
