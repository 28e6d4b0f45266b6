/*
 * Pulls the biz_content JSON out of a payment query string and decodes it into a biz content bean.
 */
package app.payment3;

import android.net.Uri;
import android.text.TextUtils;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;

import app.util.LogUtils;

import app.json.JsonUtils;

public class PaymentParser {
    /**
     * Returns null for empty input and an empty bean when biz_content is absent or empty. The
     * fixed base url lets Uri read the string as a query, so "a=1&biz_content={...}" yields the
     * {...} value, decoded by Uri.
     */
    public AldanoMiniProgramPaymentBizContentBean parseBizContent(String paymentString) {
        if (!TextUtils.isEmpty(paymentString)) {
            Uri uri = Uri.parse("https://www.shop.example?" + paymentString);
            LogUtils.logDebugMessage("PAYMENTFLOW " + "paymentString = " + paymentString);
            String bizContent = uri.getQueryParameter("biz_content");
            if (!TextUtils.isEmpty(bizContent)) {
                return JsonUtils.parseJson(bizContent, AldanoMiniProgramPaymentBizContentBean.class);
            } else {
                return new AldanoMiniProgramPaymentBizContentBean();
            }
        }

        return null;
    }
}
