package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.aldano.biztools.activity.AldanoScannerActivity;
import com.aldano.biztools.service.QRCodeService;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.AldanoApplication;
import com.king.zxing.util.CodeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import res.R;

/** QRCodeService opens the scanner (request 2001); the code read from a photo comes back and is routed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theScannedLinkComesBackAndOpensInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "home").commitNow();
        QRCodeService service = new QRCodeService(host);
        service.openScanner(fragment);
        Intent started = shadowOf(app).getNextStartedActivity();
        AldanoScannerActivity scanner = Robolectric.buildActivity(AldanoScannerActivity.class, started).setup().get();

        String link = "https://menu.example.com/harbor-grill";
        File photo = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            CodeUtils.createQRCode(link, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.scanner_choose_photo_button).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        service.handleScanResult(shadowOf(scanner).getResultIntent());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(link, ((AldanoShareBean) web.getSerializableExtra("share_bean")).getShareURLString());
        assertTrue(host.isFinishing());
    }
}
