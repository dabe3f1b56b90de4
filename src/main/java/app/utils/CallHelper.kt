package app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object CallHelper {

    // Opens the dialer with the number filled in; the user places the call.
    fun call(context: Context, phoneNumber: String?) {
        if (phoneNumber.isNullOrEmpty()) return
        // ACTION_DIAL needs no call permission, because the user places the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    fun open(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        // Throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun log(exception: Exception) = ExceptionLogger.log(exception)
}
