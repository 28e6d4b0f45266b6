package com.quamera.nofsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quamera.nofsdk.core.ApplicationCryptogramHelper;
import com.quamera.nofsdk.core.CardDataManager;
import com.quamera.nofsdk.core.FlagCallback;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.model.PublicKeyComponent;
import com.quamera.nofsdk.model.PublicKeySet;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.NetsApis;
import stubserver.StubServer;

/**
 * The card-on-file SDK's public API as the app starts it: initialize waits on the protection SDK's
 * device check, which can't pass on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NofServiceTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The SDK puts a JCE provider first whose PKCS#12 reader cannot read the JVM's trust store.
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static StatusCallback<String, String> into(BlockingQueue<String> results) {
        return new StatusCallback<String, String>() {
            @Override
            public void success(String result) {
                results.add("success:" + result);
            }

            @Override
            public void failure(String error) {
                results.add("failure:" + error);
            }
        };
    }

    private static String await(BlockingQueue<String> results) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        fail("callback not reached");
        return null;
    }

    @Test
    public void initializeIsRefusedWhileTheProtectionRuntimeCannotStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String nets = server.apiUrl("nets");
        String[] hostKey = NetsApis.hostPublicKey();
        PublicKeySet keys = new PublicKeySet(new PublicKeyComponent(hostKey[0], hostKey[1], hostKey[2]));

        // The device check runs first, behind the protection SDK's licence check, which refuses on
        // this machine: the SDK reports a failure and does not initialize.
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        NofService.initialize(app, nets, nets, "aldano-app", NetsApis.appSecretFor("aldano-app"), keys, 0, into(results));
        String initialized = await(results);
        assertTrue(initialized, initialized.startsWith("failure:"));
        assertFalse(NofService.isInitialized());
        assertFalse(NofService.isVkeyInitialized());
    }

    @Test
    public void deregistrationRefusedBeforeInitializeIsRefusedAgain() {
        Deregistration deregistration = new Deregistration();
        StatusCallback<String, String> callback = into(new LinkedBlockingQueue<>());
        assertThrows(ServiceNotInitializedException.class, () -> deregistration.invoke(callback));
        assertThrows(ServiceNotInitializedException.class, () -> deregistration.invoke(callback));
    }

    @Test
    public void pinOverlayShowsForACardIssuerOutsideTheLogoList() {
        // The registration PIN flow passes no issuer id.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HCEConfiguration.init(activity);
        PinOverlayFragment pin = PinOverlayFragment.getInstance("key", "exponent", "modulus", "", "", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pin).commitNow();
        assertNotNull(pin.getView());
    }

    @Test
    public void eachCryptogramTakesTheNextTransactionCounter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.signingInfo = new SigningInfo();
        shadowOf(packageInfo.signingInfo).setSignatures(new Signature[] {new Signature("00")});
        String[] hostKey = NetsApis.hostPublicKey();
        NetspayService.initialize(app, server.apiUrl("nets"), "aldano-app", NetsApis.appSecretFor("aldano-app"),
                new com.zalnovex.nets.hcesdk.model.PublicKeySet(new com.zalnovex.nets.hcesdk.model.PublicKeyComponent(hostKey[0], hostKey[1], hostKey[2])),
                null, new FlagCallback(new boolean[1]), 0);
        NOFCardData card = new NOFCardData();
        card.setIssuerID("0001");
        card.setCardID("C1");
        card.setTokenDataEncryptedTlv(new ArrayList<>());
        card.setWbkEncryptedTlv(new ArrayList<>());
        DB.getInstance().createNOFCard(card);

        // The card's token: counter 0001, session key and derivation data.
        ApplicationCryptogramHelper helper = new ApplicationCryptogramHelper();
        CardDataManager.parseTlvs(helper.cryptogramData.tlvMap, "9F36020001C3100123456789ABCDEFFEDCBA9876543210C7021234");
        String first = helper.deriveCryptogram(0, "000000001000", "000000000000", "0702", "250101", "0702", "A0000000", "0000000000", "12345678", "00", "80");
        String second = helper.deriveCryptogram(0, "000000001000", "000000000000", "0702", "250101", "0702", "A0000000", "0000000000", "12345678", "00", "80");
        assertEquals("0003", helper.getCurrentAtc().valueHex());
        assertNotEquals(first, second);
    }
}
