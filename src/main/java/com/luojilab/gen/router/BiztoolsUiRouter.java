package com.luojilab.gen.router;

import com.aldano.biztools.activity.AldanoGesturesLockActivity;
import com.aldano.biztools.activity.AldanoPayWebViewActivity;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.gui.activity.AldanoShopProductTermsActivity;

import routing.TimeslotViewHolder;

/**
 * Registers the biztools activities that DDComp://biztools/... URIs open: the pay web view, the
 * gesture lock and the web view. (Payment, scanner and terms screens named here before are not in
 * this module.)
 */
public class BiztoolsUiRouter extends TimeslotViewHolder {

  @Override
  public void initMap() {
    // The superclass entries are set up first, so a key below with the same name replaces them.
    super.initMap();
    routeMapper.put("/AldanoPayWebViewActivity",AldanoPayWebViewActivity.class);
    routeMapper.put("/AldanoGesturesLockActivity",AldanoGesturesLockActivity.class);
    routeMapper.put("/AldanoWebViewActivity",AldanoWebViewActivity.class);
    routeMapper.put("/AldanoShopProductTermsActivity",AldanoShopProductTermsActivity.class);
  }

  /**
   * Routes to these activities only resolve when they use the host "biztools".
   */
  @Override
  public String getHost() {
    return "biztools";
  }
}
