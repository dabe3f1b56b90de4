package app.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object StringUtils {

    /**
     * Returns false for null and "", and true for " ", since whitespace counts as text.
     */
    fun isTextNotEmpty(text: String?): Boolean = !TextUtils.isEmpty(text)

    // The server's dates are in GMT; they are shown in the device's time zone. A date that does
    // not match the pattern is shown as it came.
    fun formatDate(date: String?, fromPattern: String, toPattern: String): CharSequence? {
        if (date == null) return null
        return try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps month names, AM/PM and digits in English.
            val parser = SimpleDateFormat(fromPattern, Locale.US)
            parser.timeZone = TimeZone.getTimeZone("GMT")
            // The output formatter has no time zone set, so it uses the device's. Going from
            // "HH:mm" to "hh:mm a", "18:30" on a device 5½ hours ahead of GMT gives "12:00 AM".
            // Parsing is lenient, so "25:10" reads as 01:10 the next day.
            SimpleDateFormat(toPattern, Locale.US).format(parser.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }
}
