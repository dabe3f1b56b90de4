package app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import co.hodor.drzer.R

/**
 * Shares a course link: on WhatsApp with a line naming the course and the app, or as plain text
 * through the system chooser.
 */
object ShareHelper {

    private const val WHATSAPP = "com.whatsapp"

    /**
     * getInstance and instance both return this same object.
     */
    fun getInstance() = this

    fun instance() = this

    /**
     * This is the same as share, but the link cannot be null.
     */
    fun sendPreviewLinkWithAppString(isPurchased: Boolean, courseName: String?, link: String, context: Context) =
        share(isPurchased, courseName, link, context)

    // Without WhatsApp installed the same text goes to the chooser.
    fun share(isPurchased: Boolean, courseName: String?, link: String?, context: Context) {
        // The arguments go in as course name, app name, link, so both strings must take them in
        // that order. A null name or link becomes an empty string.
        val text = context.getString(
            if (isPurchased) R.string.share_course_joined else R.string.share_course_preview,
            courseName ?: "", context.getString(R.string.app_name), link ?: ""
        )
        try {
            // Sending straight to WhatsApp skips the chooser. When WhatsApp is not installed,
            // startActivity throws ActivityNotFoundException.
            context.startActivity(textIntent(text).setPackage(WHATSAPP))
        } catch (e: ActivityNotFoundException) {
            // This calls the String overload below, not this method again, so the text is not
            // rebuilt.
            share(text, context)
        }
    }

    /**
     * This always goes through the system chooser, so the user picks the app.
     */
    fun share(text: String, context: Context) {
        context.startActivity(Intent.createChooser(textIntent(text), context.getString(R.string.share_via)))
    }

    /**
     * A plain-text send intent with the text in EXTRA_TEXT; both share paths use it.
     */
    private fun textIntent(text: String) =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
}
