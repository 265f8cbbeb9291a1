package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.DayOfWeek
import java.util.Locale

/** A clock time of day. */
@Parcelize
data class Time(val hour: Int, val minute: Int, val second: Int) : Parcelable {
    /** Milliseconds since midnight. */
    val millisecond: Long
        get() = ((hour * 60L + minute) * 60L + second) * 1000L

    /** "HH:mm". */
    fun toShortString(): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    companion object {
        val ZERO = Time(0, 0, 0)
    }
}

/** A daily span from one clock time to another. */
@Parcelize
data class TimeRange(val from: Time, val to: Time) : Parcelable {
    /** "HH:mm-HH:mm". */
    fun toShortString(): String =
        String.format(Locale.US, "%02d:%02d-%02d:%02d", from.hour, from.minute, to.hour, to.minute)

    companion object {
        val ZERO = TimeRange(Time(0, 0, 0), Time(0, 0, 0))
    }
}

/** A daily span as the device keeps it: seconds since midnight at both ends. */
data class InstructTimeRange(val fromSecond: Int, val toSecond: Int)

fun TimeRange.toInstruct(): InstructTimeRange =
    InstructTimeRange((from.millisecond / 1000).toInt(), (to.millisecond / 1000).toInt())

fun InstructTimeRange.toExternal(): TimeRange =
    TimeRange(
        Time(fromSecond / 3600, fromSecond / 60 % 60, fromSecond % 60),
        Time(toSecond / 3600, toSecond / 60 % 60, toSecond % 60)
    )

/** Weekdays of a repeat mask: bit 0 is Sunday through bit 6 Saturday. */
fun Byte.toDayOfWeekList(): List<DayOfWeek> {
    val mask = toInt()
    return (0 until 7).filter { mask and (1 shl it) != 0 }.map { DayOfWeek.of(if (it == 0) 7 else it) }
}

/** The repeat mask of these weekdays (bit 0 Sunday through bit 6 Saturday). */
fun List<DayOfWeek>.toByteMask(): Byte =
    fold(0) { mask, day -> mask or (1 shl (day.value % 7)) }.toByte()
