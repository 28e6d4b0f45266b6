// Stand-in for the mini-program container SDK (Griver); not served by any registry.
// The real container renders the mini program; this page shows which app it holds and makes the
// calls a mini program's getAuthCode / tradePay JS APIs make into the app's registered services.
package com.alibaba.griver.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.griver.base.common.bridge.GriverAppLanguageExtension;
import com.alibaba.griver.base.resource.appcenter.GriverAppCenter;
import com.alibaba.griver.core.Griver;
import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.Callback;
import com.alipay.iap.android.wallet.acl.base.MiniProgramMetaData;
import com.alipay.iap.android.wallet.acl.base.ResultError;
import com.alipay.iap.android.wallet.acl.oauth.OAuthResult;
import com.alipay.iap.android.wallet.acl.oauth.OAuthService;
import com.alipay.iap.android.wallet.acl.payment.PaymentRequest;
import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.alipay.iap.android.wallet.acl.payment.PaymentType;

import java.util.HashMap;
import java.util.Set;

public class GriverPageActivity extends Activity {

    public static final String EXTRA_APP_ID = "griver_app_id";
    public static final String EXTRA_URL = "griver_url";
    public static final String EXTRA_PARAMS = "griver_params";

    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        String title = appId;
        AppModel appModel = TextUtils.isEmpty(appId) ? null : GriverAppCenter.queryHighestAppInfo(appId);
        if (appModel != null && appModel.getAppInfoModel() != null && !TextUtils.isEmpty(appModel.getAppInfoModel().getName())) {
            title = appModel.getAppInfoModel().getName();
        }
        Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
        String page = params == null ? null : params.getString("page");
        GriverAppLanguageExtension language = Griver.getExtension(GriverAppLanguageExtension.class);
        TextView textView = new TextView(this);
        textView.setText("Mini program " + (TextUtils.isEmpty(title) ? getIntent().getStringExtra(EXTRA_URL) : title)
                + (TextUtils.isEmpty(page) ? "" : "\n" + page)
                + (language == null ? "" : "\n" + language.getAppLanguage()));
        setContentView(textView);
    }

    public String getAppId() {
        return appId;
    }

    private APIContext apiContext() {
        return new APIContext(new MiniProgramMetaData(appId));
    }

    /** my.getAuthCode: asks the app's OAuthService for a code for these scopes. */
    public void getAuthCode(Set<String> scopes, Callback<OAuthResult> callback) {
        OAuthService service = WalletServiceManager.getInstance().getService(OAuthService.class);
        if (service == null) {
            OAuthResult result = new OAuthResult();
            result.setResultError(new ResultError(1, "no OAuthService registered"));
            callback.result(result);
            return;
        }
        service.getAuthCode(appId, scopes, null, new HashMap<>(), apiContext(), callback);
    }

    /** my.tradePay: hands the order string to the app's PaymentService. */
    public void tradePay(String orderString, Callback<PaymentResult> callback) {
        PaymentService service = WalletServiceManager.getInstance().getService(PaymentService.class);
        if (service == null) {
            PaymentResult result = new PaymentResult();
            result.setResultCode("4000");
            result.setResultError(new ResultError(1, "no PaymentService registered"));
            callback.result(result);
            return;
        }
        service.pay(new PaymentRequest(PaymentType.ORDER_STRING, orderString), apiContext(), callback);
    }
}
