package com.luojilab.gen.router;

import com.aldano.biztools.activity.AldanoMiniProgramPaymentActivity;
import com.aldano.biztools.activity.AldanoPayWebViewActivity;
import com.aldano.biztools.activity.AldanoPaymentAddCardActivity;
import com.aldano.biztools.activity.AldanoPaymentInfoActivity;
import com.aldano.biztools.activity.AldanoScannerActivity;
import com.aldano.biztools.activity.AldanoShopProductTermsActivity;

import routing.TimeslotViewHolder;

/**
 * Registers the biztools payment, scanner and terms activities under the host "biztools".
 */
public class BiztoolsUiRouter extends TimeslotViewHolder {

  @Override
  public void initMap() {
    // The superclass entries are set up first, so a key below with the same name replaces them.
    super.initMap();
    routeMapper.put("/AldanoPaymentAddCardActivity",AldanoPaymentAddCardActivity.class);
    routeMapper.put("/AldanoPayWebViewActivity",AldanoPayWebViewActivity.class);
    routeMapper.put("/AldanoScannerActivity",AldanoScannerActivity.class);
    routeMapper.put("/AldanoMiniProgramPaymentActivity",AldanoMiniProgramPaymentActivity.class);
    routeMapper.put("/AldanoShopProductTermsActivity",AldanoShopProductTermsActivity.class);
    routeMapper.put("/AldanoPaymentInfoActivity",AldanoPaymentInfoActivity.class);
  }

  /**
   * Routes to these activities only resolve when they use the host "biztools".
   */
  @Override
  public String getHost() {
    return "biztools";
  }
}
