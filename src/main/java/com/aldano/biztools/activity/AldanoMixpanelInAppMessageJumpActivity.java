/*
 * Receives a view-intent deep link, copies its query parameters into a notification bean and hands
 * that bean to the shared notification dispatcher to open the matching screen, then closes itself.
 * Only intents whose action is ACTION_VIEW are processed and finished; any other action leaves
 * this empty activity open.
 */
package com.aldano.biztools.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aldano.component.router.AldanoNotificationModel;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.router.facade.annotation.RouteNode;

/**
 * mixpanel inAppMessage 中点击done后页面跳转后的处理类;
 * 用于接收跳转, 收到参数后打开对应的页面
 */

@RouteNode(desc = "mixpanel in app message 点击done后的处理界面", path = "/AldanoMixpanelInAppMessageJumpActivity")
public class AldanoMixpanelInAppMessageJumpActivity extends AldanoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            // A view intent without a data URI dispatches nothing but still finishes below.
            if(data != null) {
                // Each query parameter that is absent from the URI comes back as null and is
                // passed on unchanged.
                String index = data.getQueryParameter("index");
                String content = data.getQueryParameter("content");
                String promoCode = data.getQueryParameter("promo_code");
                String time = data.getQueryParameter("time");
                String pax = data.getQueryParameter("pax");
                String isWidget = data.getQueryParameter("isWidget");
                String offPeakDealId = data.getQueryParameter("offPeakDealId");
                String title = data.getQueryParameter("title");
                String type = data.getQueryParameter("type");

                SocialNotificationBean bean = new SocialNotificationBean(index, content);
                bean.setPromo_code(promoCode);
                bean.setTime(time);
                bean.setPax(pax);
                // Boolean.valueOf is true only for "true" in any letter case; a missing or other
                // value, such as "1", yields false.
                bean.setWidget(Boolean.valueOf(isWidget));
                bean.setOffPeakDealId(offPeakDealId);
                bean.setTitle(title);
                bean.setType(type);

                AldanoNotificationModel.dispatchBean(this, bean);
            }

            finish();
        }
    }

}
