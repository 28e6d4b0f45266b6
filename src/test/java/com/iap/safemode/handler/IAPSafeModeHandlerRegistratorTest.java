package com.iap.safemode.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.AssetManager;

import com.iap.safemode.api.IAPSafeHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Safe-mode recovery: the handlers that the assets' safemode files list recover in turn. */
@RunWith(RobolectricTestRunner.class)
public class IAPSafeModeHandlerRegistratorTest {

    static final List<String> recovered = new ArrayList<>();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    public static class FailingHandler extends IAPSafeHandler {
        @Override
        public void recover(Application application) {
            throw new IllegalStateException("cache unreadable");
        }
    }

    public static class ClearingHandler extends IAPSafeHandler {
        @Override
        public void recover(Application application) {
            recovered.add(getClass().getSimpleName());
        }
    }

    @Test
    public void aHandlerThatFailsOrIsMissingLeavesTheLaterOnesToRecover() throws Exception {
        File apk = folder.newFile("handlers.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/safemode/handlers"));
            zip.write(String.join("\n", FailingHandler.class.getName(), "com.iap.safemode.handler.GoneHandler",
                    ClearingHandler.class.getName()).getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Application app = new Application() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        new IAPSafeModeHandlerRegistrator(app).allHandlerDoRecover();

        assertEquals(Arrays.asList("ClearingHandler"), recovered);
    }
}
