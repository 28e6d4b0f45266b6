package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The installed-package scan against the component configs (given here in place of the server's). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageThreatScannerTest {

    private static PackageInfo withService(String packageName, String service) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = packageName;
        serviceInfo.name = service;
        serviceInfo.applicationInfo = info.applicationInfo;
        info.services = new ServiceInfo[] {serviceInfo};
        return info;
    }

    @Test
    public void twoPackagesMatchingOneComponentConfigKeepTheirOwnNames() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(withService("com.example.spy.one", "com.example.SpyService"));
        shadowOf(app.getPackageManager()).installPackage(withService("com.example.spy.two", "com.example.SpyService"));
        PackageThreatScanner scanner = new PackageThreatScanner(app, new JSONObject());
        ThreatInfoWithSets config = new ThreatInfoWithSets("spy", "1", "sig", "detail",
                Arrays.asList("com.example.spy.one", "com.example.spy.two"), Arrays.asList("SpyService"), new ArrayList<>());
        ReflectionHelpers.setField(scanner, "configs", new ArrayList<>(Arrays.asList(config)));
        ReflectionHelpers.setField(scanner, "packageNames", new HashSet<>(config.packageNameSet));

        HashSet<String> names = new HashSet<>();
        for (ThreatInfo2 finding : (List<ThreatInfo2>) scanner.check()) {
            names.add(finding.extra);
        }
        assertEquals(new HashSet<>(config.packageNameSet), names);
    }
}
