package net.rallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.AldanoMiniProgramHelper;
import com.alibaba.griver.core.ui.GriverPageActivity;
import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.member.MemberInfoResult;
import com.alipay.iap.android.wallet.acl.member.MemberService;
import com.alipay.iap.android.wallet.acl.oauth.OAuthResult;
import com.aldano.gui.R;
import com.aldano.gui.initializer.AppInitTask;
import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.iap.ac.android.biz.IAPConnect;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyRequestInfo;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyResponseInfo;
import com.iap.ac.android.biz.common.proxy.common.ProxyScene;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.CityCache;
import app.cache.UserCache;
import stubserver.StubServer;

/** The app's side of the mini-program container, run through the container stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramContainerTest {

    private final StubServer server = StubServer.start();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The start's AppInitTask step that registers the services and inits the container; called
        // directly, as the Play services check before it may fail on a value cached by an earlier test.
        new AppInitTask().initPaymentServices();
        CityCache.getInstance().saveCityCode("SG");
        CityCache.getInstance().saveValue("SG", new JSONObject().put("api_list", new JSONObject()
                .put("oauth_platform_message_subscribe", server.apiUrl("oauth_platform_message_subscribe"))
                .put("api_Terms_Inquiry", server.apiUrl("api_Terms_Inquiry"))
                .put("oauth_Get_Auth_Code", server.apiUrl("oauth_Get_Auth_Code"))).toString());
        UserCache.getInstance().setUid("1001");
        UserCache.getInstance().setLoginToken(login());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl("api_User_Login")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("username=diner%40example.com&password=secret1".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONObject("DATA").getString("login_token");
    }

    private GriverPageActivity openPage(String appId) {
        Intent intent = new Intent(app, GriverPageActivity.class).putExtra(GriverPageActivity.EXTRA_APP_ID, appId);
        return Robolectric.buildActivity(GriverPageActivity.class, intent).setup().get();
    }

    @Test
    public void initRegistersTheServicesThatAnswerTheContainer() {
        WalletServiceManager manager = WalletServiceManager.getInstance();
        assertTrue(manager.getService(PaymentService.class) instanceof MiniProgramPayment);
        AtomicReference<MemberInfoResult> member = new AtomicReference<>();
        MemberService members = manager.getService(MemberService.class);
        members.getMemberInfo(MemberService.MemberInfoFetchStrategy.LOCAL_USER_ID_ONLY, null, null, member::set);
        assertEquals("1001", member.get().memberInfo.userId);
    }

    @Test
    public void openingAMiniProgramByIdReachesTheContainerPage() {
        String json = "{\"en-US\":\"{\\\"linkUrl\\\":\\\"https://m.example/?_ariver_appid=2102&_ariver_path=pages/menu\\\"}\"}";
        AldanoMiniProgramHelper.openMiniProgramFromJson(app, json, new Bundle(), "push", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GriverPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2102", started.getStringExtra(GriverPageActivity.EXTRA_APP_ID));
        assertEquals("pages/menu", started.getBundleExtra(GriverPageActivity.EXTRA_PARAMS).getString("page"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private OAuthResult answerConsent(GriverPageActivity page, int button) throws Exception {
        AtomicReference<OAuthResult> result = new AtomicReference<>();
        page.getAuthCode(Collections.singleton("PLAINTEXT_MOBILE_PHONE"), result::set);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView terms = consent.findViewById(R.id.mini_program_auth_dialog_terms_tv);
        assertTrue(terms.getText().toString().contains("2102"));
        consent.findViewById(button).performClick();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void authRequestShowsTheConsentDialogAndAnswersAllowOrDeny() throws Exception {
        GriverPageActivity page = openPage("2102");
        OAuthResult denied = answerConsent(page, R.id.mini_program_auth_dialog_do_not_allow_bt);
        assertTrue(denied.hasError);
        assertEquals("1001", denied.extendedInfo.get("errorCode"));

        ShadowDialog.reset();
        OAuthResult allowed = answerConsent(page, R.id.mini_program_auth_dialog_do_allow_bt);
        assertEquals(32, allowed.authCode.length());
    }

    @Test
    public void allowingWithAnExpiredLoginAnswersAnError() throws Exception {
        GriverPageActivity page = openPage("2102");
        UserCache.getInstance().setLoginToken("stale-token");
        assertTrue(answerConsent(page, R.id.mini_program_auth_dialog_do_allow_bt).hasError);
    }

    @Test
    public void paymentGoesOutOnEventBusAndComesBackWithItsResult() {
        GriverPageActivity page = openPage("2102");
        AtomicReference<PaymentResult> result = new AtomicReference<>();
        page.tradePay("order=42", result::set);
        assertNull(result.get());
        Bundle extra = new Bundle();
        extra.putBoolean("mini_program_payment_user_canceled_payment", true);
        EventBus.getDefault().post(new EventBusMessageEvent("mini_program_payment", extra));
        assertEquals("6001", result.get().resultCode);
        // A payment with no flag set is a failure.
        page.tradePay("order=43", result::set);
        EventBus.getDefault().post(new EventBusMessageEvent("mini_program_payment", new Bundle()));
        assertEquals("4000", result.get().resultCode);
    }

    @Test
    public void containerCallsGoThroughTheProxyAndItsResultCodeDecides() {
        HttpProxyResponseInfo ok = IAPConnect.sendHttpRequest(ProxyScene.PROXY_SCENE_MINI_PROGRAM,
                new HttpProxyRequestInfo("{\"h\":1}", "{\"templateId\":\"T1\"}"));
        assertTrue(ok.isSuccess);
        assertEquals("{\"subscriptions\":1}", ok.proxyResponseData);
        assertEquals("{\"h\":1}", ok.proxyResponseHeader);

        UserCache.getInstance().setLoginToken("stale-token");
        HttpProxyResponseInfo refused = IAPConnect.sendHttpRequest(ProxyScene.PROXY_SCENE_MINI_PROGRAM,
                new HttpProxyRequestInfo(null, "{\"templateId\":\"T1\"}"));
        assertFalse(refused.isSuccess);
        assertEquals("INVALID_LOGIN", refused.errorCode);
        assertEquals("Unknown login token", refused.errorMessage);
    }

    @Test
    public void aProxyAnswerThatIsNoJsonIsAFailure() {
        HttpProxyResponseInfo info = new HttpProxyResponseInfo();
        new HttpProxyImpl().parseProxyResponse("<html><body>Bad gateway</body></html>", info);
        assertFalse(info.isSuccess);
    }
}
