package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuspiciousFileCheckerTest {

    @Test
    public void aConfiguredRootToolPackageGivesOneThreat() {
        Application app = RuntimeEnvironment.getApplication();
        ScanConfig config = new ScanConfig();
        config.suspiciousPackageNames = new String[] {"com.example.roottool"};
        assertEquals(0, new SuspiciousFileChecker(app, config).check().size());

        PackageInfo rootTool = new PackageInfo();
        rootTool.packageName = "com.example.roottool";
        shadowOf(app.getPackageManager()).installPackage(rootTool);
        assertEquals(1, new SuspiciousFileChecker(app, config).check().size());
    }
}
