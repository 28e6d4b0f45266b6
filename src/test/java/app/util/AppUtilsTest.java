package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.crypto.Sha256Hasher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xxhdpi")
public class AppUtilsTest {

    @Test
    public void phoneAndEmailRules() {
        assertTrue(AppUtils.isValidNumberPair("+65", "91234567"));
        assertFalse(AppUtils.isValidNumberPair("65", "12ab"));
        assertFalse(AppUtils.isValidNumberPair("", "91234567"));
        assertTrue(AppUtils.isValidEmail(" diner@example.com "));
        assertFalse(AppUtils.isValidEmail("diner@"));
    }

    @Test
    public void numbersAndTextRules() {
        assertTrue(AppUtils.isNumeric("-4.5"));
        assertFalse(AppUtils.isNumeric("4."));
        assertFalse(AppUtils.isDigits("-4"));
        assertEquals("12,345", AppUtils.formatNumber("12345"));
        assertEquals("N/A", AppUtils.formatNumber("N/A"));
        assertEquals("{\"index\":\"19\"}", AppUtils.removeActionPrefix("action:{\"index\":\"19\"}"));
        assertEquals("#", AppUtils.getSectionLetter("1st"));
        assertEquals("B", AppUtils.getSectionLetter("bali"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", AppUtils.md5("hello"));
    }

    @Test
    public void bothResponseEnvelopesAreRead() {
        assertTrue(AppUtils.hasJsonStatusCode("0", "{\"status\":{\"code\":\"0\"},\"result\":{}}"));
        assertFalse(AppUtils.hasJsonStatusCode("0", "{\"status\":{\"code\":\"2\"}}"));
        assertTrue(AppUtils.hasJsonCode("A117", "{\"CODE\":\"A117\",\"MESSAGE\":\"\",\"DATA\":null}"));
        assertFalse(AppUtils.hasJsonCode("A117", "not json"));
    }

    @Test
    public void expiryCountsMinutesAndNeverSetIsExpired() {
        long now = System.currentTimeMillis();
        assertFalse(AppUtils.isExpired(now - 29 * 60000L, 30));
        assertTrue(AppUtils.isExpired(now - 31 * 60000L, 30));
        assertTrue(AppUtils.isExpired(0L, 30));
    }

    @Test
    public void dpConvertsWithTheScreenDensityRounded() {
        // xxhdpi is density 3: 10.5 dp is 31.5 px, rounded to 32.
        assertEquals(32, DisplayUtils.dpToPx(RuntimeEnvironment.getApplication(), 10.5f));
        assertEquals(-30, DisplayUtils.dpToPx(RuntimeEnvironment.getApplication(), -10f));
    }

    @Test
    public void sha256HashStringKeepsEveryDigestByte() {
        assertEquals("2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824",
                Sha256Hasher.INSTANCE.hashString("hello"));
    }

    @Test
    public void bahtAndRupiahAmountsKeepTheirValue() {
        assertEquals(12.5f, NumberUtils.parseFloat(NumberUtils.normalizeAmount("12.50", "฿")), 0f);
        assertEquals("50000", NumberUtils.normalizeAmount("50.000", "Rp"));
    }
}
