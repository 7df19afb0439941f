/*
 * Checks DateUtil's conversions between Dates or milliseconds and the app's date strings in the
 * local time zone. It also covers inclusive day counts, picking parts out of "yyyy-MM-dd HH:mm:ss"
 * strings, and coupon validity up to the end of the expiry day.
 */
package com.w.akvalley.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {

    @Test
    public void aPickedDayRoundTripsThroughTheRequestFormat() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 9, 0, 0, 0);
        // Calendar.set with fields leaves the current milliseconds in place. Without zeroing them,
        // getTimeInMillis would not equal the midnight value that the parser gives.
        day.set(Calendar.MILLISECOND, 0);
        assertEquals("2024-03-09", DateUtil.getDate(day.getTime()));
        assertEquals(day.getTimeInMillis(), DateUtil.getMillisecondsFromyyyyMMddString("2024-03-09"));
        assertEquals("2024-03-09", DateUtil.getStringDateyyyyMMddFromMilli(DateUtil.getTimeLong("2024-03-09")));
    }

    @Test
    public void campaignTimesRoundTrip() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 9, 14, 30, 0);
        time.set(Calendar.MILLISECOND, 0);
        String sent = DateUtil.getyyyyMMddHHmm(time.getTime());
        assertEquals("2024-03-09 14:30", sent);
        assertEquals(time.getTimeInMillis(), DateUtil.getMillisecondsFromyyyyMMddHHmmString(sent));
    }

    @Test
    public void payDaysCountBothEnds() {
        assertEquals(1, DateUtil.getPayDays("2024-03-09", "2024-03-09"));
        // Both end days count. A single day gives 1, and 2024 is a leap year, so Feb 28, Feb 29
        // and Mar 1 give 3.
        assertEquals(3, DateUtil.getPayDays("2024-02-28", "2024-03-01"));
    }

    @Test
    public void serverDatetimesGiveTheirParts() {
        assertEquals("09:15", DateUtil.getHHmmDate("2024-03-09 09:15:00"));
        assertEquals("09", DateUtil.getHHDate("2024-03-09 09:15:00"));
        assertEquals("03-09", DateUtil.getMM_ddDate("2024-03-09 09:15:00"));
        assertEquals("2024/03/09", DateUtil.getSlashyyyyMMddDate("2024-03-09 09:15:00"));
        // Adding 1000 ms to the parsed time moves it by one second: 09:15:00 becomes 09:15:01.
        String notify = DateUtil.getyyyy_MM_dd_HHmmssStringDateFromMilli(DateUtil.getMillisecondsFromString("2024-03-09 09:15:00") + 1000);
        assertEquals("2024-03-09 09:15:01", notify);
        // Input that does not parse gives an empty string instead of an exception.
        assertEquals("", DateUtil.getHHmmDate("not a date"));
    }

    @Test
    public void aCouponIsValidThroughItsLastDay() {
        // The first argument is the day being checked and the second is the expiry time. An expiry
        // at 00:00:00 on the same day still counts as valid, while a day after an expiry at
        // 23:59:59 does not.
        assertTrue(DateUtil.isInValidityPeriod("2024-03-09", "2024-03-09 00:00:00"));
        assertFalse(DateUtil.isInValidityPeriod("2024-03-10", "2024-03-09 23:59:59"));
        // The one-argument form checks against today. An expiry at midnight today is still valid,
        // and one in 2000 is not.
        assertTrue(DateUtil.isInValidityPeriod(DateUtil.getDate(System.currentTimeMillis()) + " 00:00:00"));
        assertFalse(DateUtil.isInValidityPeriod("2000-01-01 00:00:00"));
    }
}
