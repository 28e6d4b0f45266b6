package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.aldano.biztools.activity.AldanoGesturesLockActivity;
import com.aldano.biztools.activity.AldanoLockSettingActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.andrognito.patternlockview.PatternLockView.Dot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.brarovio.BizToolsApplicationLike;
import app.cache.UserCache;
import com.aldano.component.basiclib.bean.UserLockDataBean;

import java.util.Arrays;
import java.util.List;

import res.R;

/** App lock: a pattern set in the lock settings is the one the lock screen asks for at the next start; another is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class AppLockTest {
    private static final List<Dot> L_SHAPE = Arrays.asList(new Dot(0, 0), new Dot(1, 0), new Dot(2, 0), new Dot(2, 1));
    private static final List<Dot> Z_SHAPE = Arrays.asList(new Dot(0, 0), new Dot(0, 1), new Dot(1, 1), new Dot(2, 2));

    @After
    public void removeTheLock() { // the user cache outlives the test: later starts must not be locked
        UserCache.getInstance().saveLockData(UserCache.getInstance().getUid(), new UserLockDataBean());
        AldanoBaseApplication.lockRequired = false;
    }

    @Test
    public void theLockAsksForThePatternSetBefore() {
        AldanoLockSettingActivity settings = Robolectric.buildActivity(AldanoLockSettingActivity.class).setup().get();
        // With no pattern yet the gestures row opens DDComp://biztools/AldanoGesturesLockActivity, type 1, for a result.
        Intent open = new Intent(settings, AldanoGesturesLockActivity.class).putExtra("type", 1);
        settings.startActivityForResult(open, 1);
        AldanoGesturesLockActivity setPattern = Robolectric.buildActivity(AldanoGesturesLockActivity.class, open).setup().get();
        setPattern.onComplete(L_SHAPE);
        setPattern.onComplete(L_SHAPE); // drawn again to confirm
        assertTrue(setPattern.isFinishing());
        assertEquals(102, shadowOf(setPattern).getResultCode());
        shadowOf(settings).receiveResult(open, 102, null);
        assertTrue(((Switch) settings.findViewById(R.id.activity_lock_setting_gestures_switch)).isChecked());

        // The next start asks for the lock: the module's start sets the flag and MainActivity hands its intent to the lock screen.
        new BizToolsApplicationLike().onCreate();
        assertTrue(AldanoBaseApplication.lockRequired);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        while (asked.getComponent() == null) { // the start's other intents (e.g. permission requests)
            asked = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(AldanoGesturesLockActivity.class.getName(), asked.getComponent().getClassName());
        AldanoGesturesLockActivity lock = Robolectric.buildActivity(AldanoGesturesLockActivity.class, asked).setup().get();
        lock.onComplete(Z_SHAPE);
        assertFalse(lock.isFinishing());
        TextView prompt = lock.findViewById(R.id.activity_gestures_lock_prompt_textview);
        assertEquals(lock.getString(R.string.wrong_gestures_password), prompt.getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // laid out: the prompt has room under the square pattern grid
        assertTrue(prompt.getHeight() > 0);
        lock.onComplete(L_SHAPE);
        assertTrue(lock.isFinishing());
        assertEquals(104, shadowOf(lock).getResultCode());
        assertFalse(AldanoBaseApplication.lockRequired);
    }
}
