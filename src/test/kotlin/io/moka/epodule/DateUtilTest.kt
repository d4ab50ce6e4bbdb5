/*
 * Each test runs in Seoul, which is UTC+9 with no daylight saving, and with US number and name
 * formats. The default zone and locale are saved when the instance is made and put back after the
 * test, since both are global to the JVM.
 */
package io.moka.epodule

import io.moka.epodule.util.DateUtil
import io.moka.epodule.util.DateUtil.formatIntDateToString_format
import io.moka.epodule.util.DateUtil.formatTimestampToString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The date rules the schedule screens rest on, in a zone with no daylight saving and one with it. */
class DateUtilTest {
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun seoul() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun intDatesCrossMonthYearAndLeapDay() {
        assertEquals(20190101, DateUtil.plusIntDate(20181231, 1))
        assertEquals(20200229, DateUtil.plusIntDate(20200228, 1))
        // A negative diff that crosses into a February of a non-leap year.
        assertEquals(20190228, DateUtil.getIntDateFromIntDate(20190301, -1))
        assertEquals("03. 01 (Thu)", 20180301.formatIntDateToString_format("MM. dd (E)"))
    }

    @Test
    fun timestampsAreSecondsOfLocalDays() {
        val start = DateUtil.getTimestampFromIntDate(20180301)
        // Seoul midnight on that date is 15:00 UTC on the day before, which is 1519830000 seconds.
        assertEquals(1519830000L, start)
        assertEquals(20180301, DateUtil.timestampToIntDate(start))
        // One second earlier still falls on the previous local day.
        assertEquals(20180228, DateUtil.timestampToIntDate(start - 1))
        assertEquals(start + 86400, DateUtil.getTimestampFromIntDateDiff(20180301, 1))
        // 21 hours after midnight; with the US locale, aa gives PM.
        assertEquals("PM 09:00", (start + 21 * 3600).formatTimestampToString("aa hh:mm"))
        // 12:00 UTC is 21:00 in Seoul.
        assertEquals("2018. 03. 01 21:00", DateUtil.formatStringToString("2018-03-01T12:00:00.000Z", "yyyy. MM. dd HH:mm"))
    }

    @Test
    fun weekIndexStartsOnMondayAndCountsWeeks() {
        // New York keeps daylight saving, and the three weeks from this Monday include its spring
        // change, so the walk crosses a 23-hour day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val day = Calendar.getInstance().apply { clear(); set(2018, Calendar.MARCH, 5) }
        // Day 0 is a Monday, so the first index must be one above this value.
        var previous = DateUtil.getWeekIndexFrom(day) - 1
        repeat(21) {
            val index = DateUtil.getWeekIndexFrom(day)
            val weekStart = DateUtil.getCalendarFromWeekIndex(index)
            assertEquals(Calendar.MONDAY, weekStart.get(Calendar.DAY_OF_WEEK))
            // Day number it of the walk lies it % 7 days after the Monday of its week.
            assertEquals(it % 7, DateUtil.getDiffDayCount(weekStart, day))
            assertEquals(if (it % 7 == 0) previous + 1 else previous, index)
            previous = index
            day.add(Calendar.DAY_OF_YEAR, 1)
        }
        // This bound holds from the epoch Monday for about 190 years.
        assertTrue(DateUtil.getWeekIndexFrom(Calendar.getInstance()) in 0 until 10000)
    }
}
