package com.aldano.component.tools.utils;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {

    @Test
    public void finishingAClassBeforeAnyPushFinishesNothing() {
        ActivityStack stack = new ActivityStack();
        stack.finishActivitiesOfClass(Activity.class);
        assertNull(stack.currentActivity());
    }
}
