package app.json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void secondClickOnTheSameViewWithinTheWindowIsARepeat() {
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        assertFalse(ClickGuard.isFastClick(view));
        assertTrue(ClickGuard.isFastClick(view));
        assertFalse(ClickGuard.isFastClick(other));
    }
}
