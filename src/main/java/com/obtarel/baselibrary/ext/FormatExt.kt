package com.obtarel.baselibrary.ext

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Seconds as "mm:ss", e.g. 90 gives "01:30". */
fun Int.minuteFormat(): String = toLong().minuteFormat()

fun Long.minuteFormat(): String = String.format(Locale.US, "%02d:%02d", this / 60, this % 60)

/** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
fun Int.hourFormat(): String = toLong().hourFormat()

fun Long.hourFormat(): String = String.format(Locale.US, "%02d:%02d:%02d", this / 3600, this / 60 % 60, this % 60)

/** A number with at most two decimals and no trailing zeros, e.g. 12.50 gives "12.5". */
fun Number.format(): String = DecimalFormat("0.##").format(this)

/** A time in ms in the given date pattern, e.g. "yyyy-MM-dd". */
fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

/** A time in ms as "yyyy-MM-dd". */
fun Long.date(): String = format(this, "yyyy-MM-dd")

/** A time in ms as "yyyy-MM-dd HH:mm:ss". */
fun datetime(time: Long): String = format(time, "yyyy-MM-dd HH:mm:ss")

/** A time in ms as "yyyy-MM-dd HH:mm". */
fun Long.datetimeWithoutSecond(): String = format(this, "yyyy-MM-dd HH:mm")

/**
 * A past time in ms as text relative to now: "刚刚", "5分钟前", "3小时前", "2天前", then the date.
 */
fun Long.toText(): String {
    val diff = (System.currentTimeMillis() - this) / 1000
    return when {
        diff < 60 -> "刚刚"
        diff < 3600 -> "${diff / 60}分钟前"
        diff < 24 * 3600 -> "${diff / 3600}小时前"
        diff < 7 * 24 * 3600 -> "${diff / (24 * 3600)}天前"
        else -> date()
    }
}

/** Division rounded up: a remainder counts as one more, e.g. 10 divWithRem 3 gives 4. */
fun Long.divWithRem(other: Long): Long = this / other + if (this % other != 0L) 1 else 0

fun Int.divWithRem(other: Int): Int = this / other + if (this % other != 0) 1 else 0

/** Today's day of the week, 0 for Monday to 6 for Sunday. */
fun getWeekOfDay(): Int = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7

/** A length in bytes as text, e.g. 1536 gives "1.5 KB". */
fun Int.formatFileLength(): String = when {
    this >= 1024 * 1024 -> (this / (1024.0 * 1024)).format() + " MB"
    this >= 1024 -> (this / 1024.0).format() + " KB"
    else -> "$this B"
}
