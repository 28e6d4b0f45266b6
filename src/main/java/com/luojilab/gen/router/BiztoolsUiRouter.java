/*
 * Maps eight path strings to payment, card, scanner, gesture-lock, web view and terms activities,
 * all reachable under the host returned by getHost.
 */
package com.luojilab.gen.router;

import com.aldano.biztools.activity.AldanoGesturesLockActivity;
import com.aldano.biztools.activity.AldanoMiniProgramPaymentActivity;
import com.aldano.biztools.activity.AldanoPayWebViewActivity;
import com.aldano.biztools.activity.AldanoPaymentAddCardActivity;
import com.aldano.biztools.activity.AldanoScannerActivity;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.gui.activity.AldanoPaymentInfoActivity;
import com.aldano.gui.activity.AldanoShopProductTermsActivity;

import routing.BaseCompRouter;

/**
 * Registers the biztools payment, scanner, gesture lock and web view activities under the host
 * "biztools".
 */
public class BiztoolsUiRouter extends BaseCompRouter {

  @Override
  public void initMap() {
    // Keeps the base class's initMap setup before these entries are added.
    super.initMap();
    routeMapper.put("/AldanoPaymentAddCardActivity",AldanoPaymentAddCardActivity.class);
    routeMapper.put("/AldanoPayWebViewActivity",AldanoPayWebViewActivity.class);
    routeMapper.put("/AldanoScannerActivity",AldanoScannerActivity.class);
    routeMapper.put("/AldanoMiniProgramPaymentActivity",AldanoMiniProgramPaymentActivity.class);
    routeMapper.put("/AldanoGesturesLockActivity",AldanoGesturesLockActivity.class);
    routeMapper.put("/AldanoWebViewActivity",AldanoWebViewActivity.class);
    // This class and AldanoPaymentInfoActivity come from com.aldano.gui.activity rather than the
    // biztools package, yet are registered here, so their paths sit under the "biztools" host.
    routeMapper.put("/AldanoShopProductTermsActivity",AldanoShopProductTermsActivity.class);
    routeMapper.put("/AldanoPaymentInfoActivity",AldanoPaymentInfoActivity.class);
  }

  @Override
  public String getHost() {
    // All eight paths above are reached under this host.
    return "biztools";
  }
}
