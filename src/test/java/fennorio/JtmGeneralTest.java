/*
 * Exercises the one shared JtmGeneral instance from getInst(), used by every test here, across
 * money text, number checks and rounding, day-of-week mappings, 12- and 24-hour times, dates and
 * timestamps, and the process id. Day-of-week values come in three forms: an SQL number where 1 is
 * Monday and 7 is Sunday, a lower-case three-letter dropdown name, and a full name. Bad input is
 * expected to yield 0, 0.0, an empty string or null, never an exception. One test drives the time
 * conversions from four threads at once.
 */
package fennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class JtmGeneralTest {

    private final JtmGeneral gen = JtmGeneral.getInst();

    @Test
    public void moneyConversions() {
        // Two decimals and thousands separators: 1234.5 becomes "$1,234.50".
        assertEquals("$1,234.50", gen.convert2Dollar(1234.5));
        assertEquals("", gen.convert2Dollar(null));
        assertEquals(1234.56, gen.convert2Double("$1,234.56"), 0.0);
        assertEquals(0.0, gen.convert2Double("twelve"), 0.0);
        assertTrue(gen.isDollar("$1,000.25"));
        assertFalse(gen.isDollar("12a"));
    }

    @Test
    public void numberChecksAndRounding() {
        assertTrue(gen.isInteger("-42"));
        // 9999999999 is above the int maximum of 2147483647, so it fails here yet passes isLong
        // below.
        assertFalse(gen.isInteger("9999999999"));
        // Zero counts as positive for this check.
        assertTrue(gen.isPositiveInteger("0"));
        assertFalse(gen.isPositiveInteger("-1"));
        assertTrue(gen.isLong("9999999999"));
        assertFalse(gen.isLong("1.5"));
        assertFalse(gen.isPositiveLong("-9999999999"));
        // Halves round up: 2.5 gives 3.
        assertEquals(3, gen.convertDouble2Int(2.5));
        assertEquals(13, gen.convertString2Int("12.5"));
        // With the dollar sign the commas are accepted, 1234.6 rounding to 1235; the plain "1,000"
        // below yields 0.
        assertEquals(1235, gen.convertString2Int("$1,234.6"));
        assertEquals(7, gen.convertString2Int("7"));
        assertEquals(0, gen.convertString2Int("1,000"));
    }

    @Test
    public void dayOfWeekConversions() {
        String[] shortNames = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        String[] names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        // Each day is checked in both directions between all three forms.
        for (int day = 1; day <= 7; day++) {
            String shortName = shortNames[day - 1], name = names[day - 1];
            assertEquals(day, gen.convertDropdown2SQL_dayOfWeek(shortName));
            assertEquals(day, gen.convertString2SQL_dayOfWeek(name));
            assertEquals(shortName, gen.convertSQL2Dropdown_dayOfWeek(day));
            assertEquals(name, gen.convertSQL2String_dayOfWeek(day));
            assertEquals(name, gen.convertDropdown2String_dayOfWeek(shortName));
            assertEquals(shortName, gen.convertString2Dropdown_dayOfWeek(name));
        }
        // Matching is case-sensitive and form-specific, so "Mon" and a short name given as a full
        // name both give 0.
        assertEquals(0, gen.convertDropdown2SQL_dayOfWeek("Mon"));
        assertEquals(0, gen.convertString2SQL_dayOfWeek("mon"));
        // Numbers outside 1 to 7 give an empty string.
        assertEquals("", gen.convertSQL2Dropdown_dayOfWeek(0));
        assertEquals("", gen.convertSQL2String_dayOfWeek(8));
        assertEquals("", gen.convertDropdown2String_dayOfWeek("xyz"));
        assertEquals("", gen.convertString2Dropdown_dayOfWeek("Funday"));
    }

    @Test
    public void twelveAndTwentyFourHourTimes() {
        String pm = gen.convertSqlTime2Am_Pm("15:30");
        // Only the leading "03:30 " is fixed; the suffix is passed back unchanged, so the round
        // trip on the next line checks it whatever its text.
        assertTrue(pm.startsWith("03:30 "));
        assertEquals("15:30", gen.convertTimeWithAm_Pm2SqlTime(pm));
        // A 24-hour time without the AM/PM suffix is rejected as input to this conversion.
        assertEquals("", gen.convertTimeWithAm_Pm2SqlTime("15:30"));
        assertEquals("", gen.convertSqlTime2Am_Pm("noon"));
        assertEquals(90.0, gen.timeDiffInMinutes("15:00", "16:30"), 0.0);
        // No wrap past midnight: an end before the start gives a negative span, 16:00 to 15:00
        // being -60.
        assertEquals(-60.0, gen.timeDiffInMinutes("16:00", "15:00"), 0.0);
        assertEquals(0.0, gen.timeDiffInMinutes("15:00", "later"), 0.0);
    }

    @Test
    public void timeConversionsFromSeveralThreadsAtOnce() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> results = new ArrayList<>();
        for (String time : new String[] {"09:05", "11:50", "14:25", "23:40"}) {
            results.add(threads.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    // Any round trip that differs, such as one thread's result leaking into
                    // another's through the shared instance, makes that task return false.
                    if (!time.equals(gen.convertTimeWithAm_Pm2SqlTime(gen.convertSqlTime2Am_Pm(time)))) return false;
                }
                return true;
            }));
        }
        // get() waits for each task and rethrows any exception it raised, which also fails the
        // test.
        for (Future<Boolean> result : results) assertTrue(result.get());
        threads.shutdown();
    }

    @Test
    public void datesAndTimestamps() {
        assertEquals("2016-08-13", gen.convertDate2String(java.sql.Date.valueOf("2016-08-13")));
        assertEquals("", gen.convertDate2String(null));
        // Empty input gives null here, unlike the empty strings that the formatting methods
        // return.
        assertNull(gen.convertString2Date(""));
        assertEquals("2016-08-13", gen.convertString2Date("2016-08-13"));
        // The fraction is kept as written: .5 stays ".5".
        assertEquals("2016-08-13 10:20:30.5", gen.convertSqlTimestamp2String(Timestamp.valueOf("2016-08-13 10:20:30.5")));
        assertEquals("", gen.convertSqlTimestamp2String(null));
        // Eastern time follows daylight saving: 16:00 UTC is noon in July and 11 AM in January.
        assertEquals("Fri, Jul 01 2016 12:00:00 PM",
                gen.convertSqlTS2StringWithTimezone(Timestamp.from(Instant.parse("2016-07-01T16:00:00Z"))));
        assertEquals("Fri, Jan 15 2016 11:00:00 AM",
                gen.convertSqlTS2StringWithTimezone(Timestamp.from(Instant.parse("2016-01-15T16:00:00Z"))));
        assertEquals("", gen.convertSqlTS2StringWithTimezone(null));
        // The timestamp holds the current instant whatever the default time zone.
        TimeZone defaultZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
            // Allows up to 5 seconds between the call and the clock read.
            assertTrue(Math.abs(gen.convertNow2SqlTimestamp().getTime() - System.currentTimeMillis()) < 5000);
        } finally {
            // Restores the zone so tests run after this one see the usual default.
            TimeZone.setDefault(defaultZone);
        }
    }

    @Test
    public void pidIsThisProcess() {
        assertEquals(String.valueOf(ProcessHandle.current().pid()), gen.getPID());
    }
}
