package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Index 4 opens a restaurant's detail page, which shows what the backend stand-in holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MerchantDetailTest {

    @Test
    public void theDetailPageShowsTheRestaurant() throws Exception {
        Backend.enterCity();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "4", "R101"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoMerchantDetailActivity.class.getName(), intent.getComponent().getClassName());
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_merchant_name);
        waitFor(() -> name.length() > 0);
        assertEquals("Luce Trattoria", name.getText().toString());
    }
}
