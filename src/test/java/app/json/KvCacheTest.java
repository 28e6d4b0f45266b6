package app.json;

import static org.junit.Assert.assertEquals;

import com.aldano.framework.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KvCacheTest {

    @Test
    public void timedValueIsDroppedOnceItsValidityHasPassed() {
        Utils.init(RuntimeEnvironment.getApplication());
        KvCache cache = KvCache.getNamed("kv_cache_test");
        cache.putStringWithTime("fresh", "a", 60000);
        assertEquals("a", cache.getStringSafe("fresh"));

        cache.putString("stale", "b");
        // Saved two seconds ago with a validity of one second.
        cache.putString("stale_save_time", (System.currentTimeMillis() - 2000L) + "-1000");
        assertEquals("", cache.getStringSafe("stale"));
        assertEquals("", cache.getStringRaw("stale"));

        cache.putLong("count", 3L);
        assertEquals(3L, cache.getLong("count"));
        assertEquals(0L, cache.getLong("missing"));
    }
}
