package com.aldano.biztools.activity;

import com.aldano.bradetia.activity.AldanoAddCreditCardActivity;
import com.aldano.router.facade.annotation.RouteNode;

/**
 * The card wallet's add-card screen under its biztools route: the shop's add-card screen, which
 * saves the card with the card processor and hands it back to the caller (result 108).
 */
@RouteNode(path = "/AldanoPaymentAddCardActivity", desc = "添加支付卡")
public class AldanoPaymentAddCardActivity extends AldanoAddCreditCardActivity {
}
