package com.aldano.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.aldano.component.router.AldanoNotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.cache.CityCache;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Flutter's search with the current-location option (index 73) and no location permission: the
 * permission is asked for, and once given the results open with the location option replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNearbyTest {

    @Test
    public void theSearchWaitsForTheLocationPermission() {
        CityCache.getInstance().saveCityCode("SG");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AldanoNotificationModel.dispatchIndexWithContent(activity, "73", "{\"options\":[\"Current Location\",\"5\"],\"sort\":\"1\"}");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only the permission request has opened so far.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AldanoFlutterBoostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SearchResultOverview", opened.getStringExtra("url"));
        Map<?, ?> params = (Map<?, ?>) opened.getSerializableExtra("url_param");
        // In Singapore the location option is replaced by the island-wide one.
        assertEquals(Arrays.asList("5", "111"), params.get("options"));
        assertEquals(9, params.get("sort"));
    }
}
