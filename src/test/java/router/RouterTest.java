package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import routing.BaseCompRouter;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    static class Table extends BaseCompRouter {
        Table(Class<?> target) {
            routeMapper.put("/Page", target);
        }

        @Override
        public String getHost() {
            return "sample";
        }
    }

    static class OtherActivity extends Activity {
    }

    @Test
    public void uriOfARegisteredTableOpensItsActivityWithBundleAndQuery() {
        Application app = RuntimeEnvironment.getApplication();
        Table table = new Table(Activity.class);
        Router.getInstance().registerUI(table);
        Bundle bundle = new Bundle();
        bundle.putString("from", "test");

        assertTrue(Router.getInstance().openUri(app, "DDComp://sample/Page?id=7", bundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("from"));
        assertEquals("7", started.getStringExtra("id"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().openUri(caller, "DDComp://sample/Page", null, 5));
        assertEquals(5, shadowOf(caller).getNextStartedActivityForResult().requestCode);

        Router.getInstance().unregisterUI(table);
        assertFalse(Router.getInstance().openUri(app, "DDComp://sample/Page", null));
    }

    @Test
    public void unknownUrisOpenNothingAndHigherPriorityWins() {
        Application app = RuntimeEnvironment.getApplication();
        Table low = new Table(Activity.class);
        Table high = new Table(OtherActivity.class);
        Router.getInstance().registerUI(low, Router.PRIORITY_LOW);
        Router.getInstance().registerUI(high, Router.PRIORITY_HIGH);

        assertFalse(Router.getInstance().openUri(app, "DDComp://sample/Missing", null));
        assertFalse(Router.getInstance().openUri(app, "DDComp://nohost/Page", null));
        assertFalse(Router.getInstance().openUri(app, "https://sample/Page", null));
        assertFalse(Router.getInstance().openUri(app, "", null));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(Router.getInstance().openUri(app, "DDComp://sample/Page", null));
        assertEquals(OtherActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Router.getInstance().unregisterUI(low);
        Router.getInstance().unregisterUI(high);
    }
}
