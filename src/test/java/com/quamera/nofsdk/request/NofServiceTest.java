package com.quamera.nofsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quamera.nofsdk.model.PublicKeyComponent;
import com.quamera.nofsdk.model.PublicKeySet;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSigningInfo;

import stubserver.NetsApis;
import stubserver.StubServer;

/**
 * The card-on-file SDK's public API against the NETS host/gateway stand-in: initialize, then
 * register, deregister and debit, each reaching its callback, declined and then approved.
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
    public void initializeThenRegisterDeregisterAndDebit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's signing certificate, which the SDK hashes at init.
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        Signature[] certificate = {new Signature(new byte[]{48, 3, 2, 1, 1})};
        ShadowSigningInfo signing = Shadow.extract(info.signingInfo);
        signing.setSignatures(certificate);
        signing.setPastSigningCertificates(certificate);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String nets = server.apiUrl("nets");
        String[] hostKey = NetsApis.hostPublicKey();
        PublicKeySet keys = new PublicKeySet(new PublicKeyComponent(hostKey[0], hostKey[1], hostKey[2]));
        // The device threat scan belongs to the protection SDK; it is taken as passed here.
        NofService.setVkeyInitialized(true);
        SyncBase.isVGuardScanRun = true;
        SyncBase.STAT = 1;

        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        NofService.initialize(app, nets, nets, "aldano-app", NetsApis.appSecretFor("aldano-app"), keys, 0, into(results));
        assertEquals("success:00", await(results));
        assertTrue(NofService.isInitialized());

        String registered = register(app, results);
        assertTrue(registered, registered.startsWith("failure:") && registered.contains("respCode='05'"));

        NOFCardData card = new NOFCardData();
        card.setIssuerID("NETS");
        card.setCardID("card-1");
        card.setNofCardID("nof-1");
        DB.getInstance().createNOFCard(card);
        new Debit("000000001250").invoke(into(results));
        assertEquals("failure:51", await(results));

        new Deregistration().invoke(into(results));
        assertEquals("failure:05", await(results));

        // Approved: the host registers its card (no PIN asked), the gateway debits it, and it is deregistered.
        StubServer.setPaymentsApproved(true);
        try {
            registered = register(app, results);
            assertTrue(registered, registered.startsWith("success:"));
            assertEquals("4321", DB.getInstance().getFirstNOFCard().getFpanLast4Digits());
            new Debit("000000001250").invoke(into(results));
            String debited = await(results);
            assertTrue(debited, debited.startsWith("success:") && debited.contains("\"response_code\":\"00\""));
            new Deregistration().invoke(into(results));
            assertEquals("success:00", await(results));
        } finally {
            StubServer.setPaymentsApproved(false);
        }
    }

    /** Registers a card: the SDK opens its registration screen, which sends the registration to the host. */
    private static String register(Application app, BlockingQueue<String> results) throws Exception {
        new Registration("11100000004", "muid-1").invoke(into(results));
        Intent registration = null;
        for (long end = System.currentTimeMillis() + 10000; registration == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            } else if ("com.aldano.gui.action.nofregistration".equals(started.getAction())) {
                registration = started;
            }
        }
        assertNotNull("registration screen opened", registration);
        Robolectric.buildActivity(NofRegistrationActivity.class, registration).setup();
        return await(results);
    }
}
