package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilsTest {

    private static final String SG = "Asia/Singapore";

    @Test
    public void dayStartsAtMidnightOfTheGivenZone() {
        // 2024-03-01 01:30 in Singapore is still 2024-02-29 in UTC.
        long t = DateUtils.parse("2024/03/01 01:30AM", "yyyy/MM/dd hh:mmaa", SG);
        assertEquals(DateUtils.parse("2024/03/01 12:00AM", "yyyy/MM/dd hh:mmaa", SG), DateUtils.getStartOfDay(t, SG));
        assertEquals("2024-02-29", DateUtils.formatDate(t, "yyyy-MM-dd", "UTC"));
        assertEquals(1, DateUtils.getDayOfMonth(t, SG));
        assertEquals(2, DateUtils.getMonth(t, SG));
    }

    @Test
    public void pickerDateAndTimeParseTogetherAndBadTextGivesZero() {
        long t = DateUtils.parseDateTime("2024/05/10", "yyyy/MM/dd hh:mmaa", "07:30 PM", SG);
        assertEquals("2024-05-10 19:30", DateUtils.formatDate(t, "yyyy-MM-dd HH:mm", SG));
        assertEquals(0L, DateUtils.parse("not a date", "yyyy/MM/dd", SG));
        assertEquals(0L, DateUtils.parseDate("", "yyyy-MM-dd"));
    }

    @Test
    public void todayAndTomorrowFollowTheZone() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtils.isToday(now, SG));
        assertTrue(DateUtils.isTomorrow(now + DateUtils.DAY_MILLIS, SG));
        assertFalse(DateUtils.isToday(now + DateUtils.DAY_MILLIS, SG));
        assertEquals("Today", DateUtils.formatRelative(null, now, SG));
        assertEquals("02:05", DateUtils.formatCountdown(125));
        assertEquals("00:00", DateUtils.formatCountdown(-3));
    }
}
