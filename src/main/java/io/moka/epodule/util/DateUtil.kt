/*
 * Converts between Date, second timestamps, yyyyMMdd ints and week indexes. Day arithmetic goes
 * through epochDay, which copies a calendar's date fields into UTC midnight, so daylight-saving
 * days of 23 or 25 hours never shift a count. calendarOf builds local midnight from an int date.
 */
package io.moka.epodule.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Dates of the app: timestamps are in seconds, int dates are yyyyMMdd in the device's time zone,
 * and a week index counts the weeks (Monday first) since Monday 1970-01-05.
 */
object DateUtil {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    private const val FIRST_MONDAY_EPOCH_DAY = 4L

    fun formatDateToString(date: Date, format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(date)

    /** Formats an ISO 8601 UTC time such as YouTube's publishedAt ("2018-03-01T12:00:00.000Z"). */
    fun formatStringToString(isoDate: String, format: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // parse stops after the seconds and ignores the rest, so the fraction and the trailing Z
        // are dropped; the parser's UTC zone gives the time the meaning of the Z.
        return formatDateToString(parser.parse(isoDate), format)
    }

    fun formatTimestampToString(timestamp: Long, format: String): String = formatDateToString(Date(timestamp * 1000), format)

    @JvmName("formatTimestampToStringOf")
    fun Long.formatTimestampToString(format: String): String = formatTimestampToString(this, format)

    fun Int.formatIntDateToString_format(format: String): String = formatDateToString(calendarOf(this).time, format)

    fun getTimestampFromDate(date: Date): Long = date.time / 1000

    fun getTimestampFromIntDate(intDate: Int): Long = getTimestampFromDate(calendarOf(intDate).time)

    fun getTimestampFromIntDateDiff(intDate: Int, diff: Int): Long = getTimestampFromIntDate(plusIntDate(intDate, diff))

    /**
     * Formats in the default zone, so the result is the local day of that instant.
     */
    fun timestampToIntDate(timestamp: Long): Int = formatTimestampToString(timestamp, "yyyyMMdd").toInt()

    /**
     * Calendar carries overflowing fields, so adding past a month or year end rolls over: 20181231
     * plus 1 gives 20190101.
     */
    fun plusIntDate(intDate: Int, days: Int): Int =
        formatDateToString(calendarOf(intDate).apply { add(Calendar.DAY_OF_YEAR, days) }.time, "yyyyMMdd").toInt()

    fun getIntDateFromIntDate(intDate: Int, diff: Int): Int = plusIntDate(intDate, diff)

    val todayInt_byReal_yyyyMMdd: Int
        get() = formatDateToString(Date(), "yyyyMMdd").toInt()

    fun getTimestampInMillis(): Long = System.currentTimeMillis()

    /**
     * floorDiv puts dates before the first Monday into negative weeks; for example, March 5, 2018
     * is epoch day 17595, and (17595 - 4) / 7 = 2513.
     */
    fun getWeekIndexFrom(calendar: Calendar): Int = Math.floorDiv(epochDay(calendar) - FIRST_MONDAY_EPOCH_DAY, 7L).toInt()

    /** The first day (Monday, 00:00) of the week with this index. */
    fun getCalendarFromWeekIndex(weekIndex: Int): Calendar {
        // Midnight UTC of that Monday; its year, month and day are then copied into a local
        // calendar, which gives local midnight of the same date.
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = (FIRST_MONDAY_EPOCH_DAY + weekIndex * 7L) * DAY_MILLIS
        }
        return Calendar.getInstance().apply {
            clear()
            set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
        }
    }

    /** Whole days from [from]'s date to [to]'s date. */
    fun getDiffDayCount(from: Calendar, to: Calendar): Int = (epochDay(to) - epochDay(from)).toInt()

    private fun epochDay(calendar: Calendar): Long {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
        // Exact, because the UTC calendar was cleared to midnight and every UTC day is 86,400,000
        // ms.
        return utc.timeInMillis / DAY_MILLIS
    }

    /**
     * clear() zeroes the time fields; the month is zero-based, so 20180301 sets 2018, 2, 1.
     */
    private fun calendarOf(intDate: Int): Calendar = Calendar.getInstance().apply {
        clear()
        set(intDate / 10000, intDate / 100 % 100 - 1, intDate % 100)
    }
}
