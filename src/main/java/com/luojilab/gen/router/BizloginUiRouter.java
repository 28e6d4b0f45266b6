/*
 * Fills the inherited routeMapper with thirteen activity classes from the bizlogin activity
 * package, each keyed by a slash followed by that class's simple name, and reports "bizlogin" as
 * the host. initMap calls the superclass version first and only then adds its own entries, so
 * whatever the base initMap does is finished before these puts.
 */
package com.luojilab.gen.router;

import com.aldano.bizlogin.activity.AldanoAgreementOptionAActivity;
import com.aldano.bizlogin.activity.AldanoBookingVerifyPhoneActivity;
import com.aldano.bizlogin.activity.AldanoFaceBookAndWechatRegisterCompleteInfoActivity;
import com.aldano.bizlogin.activity.AldanoForgetPasswordActivity;
import com.aldano.bizlogin.activity.AldanoGeneralPDTActivity;
import com.aldano.bizlogin.activity.AldanoGeneralPDTFilterActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bizlogin.activity.AldanoRateActivity;
import com.aldano.bizlogin.activity.AldanoRegisterActivity;
import com.aldano.bizlogin.activity.AldanoSpecificPDTActivity;
import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.bizlogin.activity.AldanoZoomImageViewActivity;
import com.aldano.bizlogin.activity.DebugSafeModeTipActivity;

import routing.BaseCompRouter;

public class BizloginUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        // Keeping this call first preserves the base class's setup ahead of the puts below;
        // removing it would skip whatever the superclass's initMap does.
        super.initMap();
        routeMapper.put("/AldanoBookingVerifyPhoneActivity", AldanoBookingVerifyPhoneActivity.class);
        routeMapper.put("/AldanoRegisterActivity", AldanoRegisterActivity.class);
        routeMapper.put("/DebugSafeModeTipActivity", DebugSafeModeTipActivity.class);
        routeMapper.put("/AldanoGeneralPDTActivity", AldanoGeneralPDTActivity.class);
        routeMapper.put("/AldanoZoomImageViewActivity", AldanoZoomImageViewActivity.class);
        // The key repeats the class's simple name character for character, FaceBook and Wechat
        // casing included, as every other key here does.
        routeMapper.put("/AldanoFaceBookAndWechatRegisterCompleteInfoActivity", AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);
        routeMapper.put("/AldanoForgetPasswordActivity", AldanoForgetPasswordActivity.class);
        routeMapper.put("/AldanoGeneralPDTFilterActivity", AldanoGeneralPDTFilterActivity.class);
        routeMapper.put("/AldanoWebViewActivity", AldanoWebViewActivity.class);
        routeMapper.put("/AldanoSpecificPDTActivity", AldanoSpecificPDTActivity.class);
        routeMapper.put("/AldanoAgreementOptionAActivity", AldanoAgreementOptionAActivity.class);
        routeMapper.put("/AldanoRateActivity", AldanoRateActivity.class);
        routeMapper.put("/AldanoLoginActivity", AldanoLoginActivity.class);
    }

    @Override
    public String getHost() {
        // Returned as a plain constant with no slash, unlike the path keys above, which all start
        // with one.
        return "bizlogin";
    }
}
