package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aldano.bizreservation.home.AldanoHomeFragment;
import com.aldano.bizreservation.home.HomeTabTest;
import com.aldano.biztools.activity.AldanoScannerActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.activity.MainActivity;
import com.king.zxing.util.CodeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import res.R;
import stubserver.StubServer;

/**
 * The home's scan icon opens the scanner through QRCodeService (request 2001); the code read from a
 * photo comes back to the home and is routed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    static StubServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void theHomesScanIconOpensTheScannerAndTheScannedLinkOpensInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = HomeTabTest.startInFirstCity(server);
        AldanoHomeFragment home = (AldanoHomeFragment) activity.homeFragment;
        home.qrScanIcon.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AldanoScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        AldanoScannerActivity scanner = Robolectric.buildActivity(AldanoScannerActivity.class, started.intent).setup().get();

        String link = "https://menu.example.com/harbor-grill";
        File photo = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            CodeUtils.createQRCode(link, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.scanner_choose_photo_button).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(link, ((AldanoShareBean) web.getSerializableExtra("share_bean")).getShareURLString());
    }
}
