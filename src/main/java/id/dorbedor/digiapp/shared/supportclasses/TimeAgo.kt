/*
 * Turns a timestamp into a relative phrase such as a number of minutes or days, using string
 * resources for every unit and for the surrounding words. The gap is measured as an absolute
 * value, so past and future times pick the same unit. The optional prefix and suffix resources are
 * wrapped around the unit text only when they are non-empty. The Date overload just forwards the
 * epoch milliseconds.
 */
package id.dorbedor.digiapp.shared.supportclasses

import android.annotation.SuppressLint
import android.content.Context
import id.dorbedor.digiresto.R
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToLong

class TimeAgo(private var context: Context) {

    @SuppressLint("StringFormatInvalid")
    fun timeAgo(millis: Long): String {
        val then: Long = millis
        val now: Long = Date().time
        val diff = now - then
        val res = context.resources

        val phraseAgo = res.getString(R.string.time_ago_prefix)
        val phraseLater = res.getString(R.string.time_ago_suffix)

        var result: String

        // Integer division drops sub-second milliseconds before the conversion. Each larger unit
        // is then a fractional value derived from seconds, so the thresholds below compare
        // unrounded amounts.
        val seconds = (abs(diff) / 1000).toDouble()
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val years = days / 365

        // Thresholds are checked in ascending order, and the first match wins. For a gap of 6000
        // s: 6000 is not under 90 s, 100 minutes is not under 90, and 1.67 hours is under 24, so
        // the hours string is used with 2. A 200-day gap reaches the months branch and shows
        // 200/30 rounded, which is 7.
        result = if (seconds < 45)
            res.getString(R.string.time_ago_seconds, seconds.roundToLong())
        else if (seconds < 90)
            res.getString(R.string.time_ago_minute, 1)
        else if (minutes < 45)
            res.getString(R.string.time_ago_minutes, minutes.roundToLong())
        else if (minutes < 90)
            res.getString(R.string.time_ago_hour, 1)
        else if (hours < 24)
            res.getString(R.string.time_ago_hours, hours.roundToLong())
        else if (hours < 42)
            res.getString(R.string.time_ago_day, 1)
        else if (days < 30)
            res.getString(R.string.time_ago_days, days.roundToLong())
        else if (days < 45)
            res.getString(R.string.time_ago_month, 1)
        else if (days < 365)
            res.getString(R.string.time_ago_months, (days / 30).roundToLong())
        else if (years < 1.5)
            res.getString(R.string.time_ago_year, 1)
        else
            res.getString(R.string.time_ago_years, years.roundToLong())


        val messageBuilder = StringBuilder()
        if(phraseAgo.isNotEmpty()) messageBuilder.append("$phraseAgo ")
        messageBuilder.append(result)
        if(phraseLater.isNotEmpty()) messageBuilder.append(" $phraseLater")
        // Trimming every character up to a space strips the leading or trailing space if either
        // phrase is empty after all.
        return messageBuilder.toString().trim { it <= ' ' }
    }

    fun timeAgo(date: Date): String{
        return timeAgo(date.time)
    }
}
