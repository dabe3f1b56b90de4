package app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import timber.log.Timber

/**
 * Opens the app's screen for a deeplink. The deeplink becomes a valmera://<screen>?params URI
 * that the screen's intent filter matches; a screen this build doesn't hold is only logged.
 */
object DeeplinkHandler {

    private const val SCHEME = "valmera"

    /**
     * launchIntent and handle behave exactly like open.
     */
    fun launchIntent(context: Context, deeplink: DeeplinkModel, extras: Bundle?) = open(context, deeplink, extras)

    fun handle(context: Context, deeplink: DeeplinkModel, extras: Bundle?) = open(context, deeplink, extras)

    fun open(context: Context, deeplink: DeeplinkModel, extras: Bundle?) {
        val builder = Uri.Builder().scheme(SCHEME).authority(deeplink.screen)
        // Null parameters are left out rather than sent empty, and the order is always One, Two,
        // Three, Source. Values are percent-encoded, so a space arrives as %20.
        listOf(
            "paramOne" to deeplink.paramOne,
            "paramTwo" to deeplink.paramTwo,
            "paramThree" to deeplink.paramThree,
            "paramSource" to deeplink.paramSource
        ).forEach { (key, value) -> value?.let { builder.appendQueryParameter(key, it) } }
        // setPackage limits the match to this app's own activities, so another app's filter for
        // the same scheme is never chosen.
        val intent = Intent(Intent.ACTION_VIEW, builder.build()).setPackage(context.packageName)
        // Extras travel on the intent beside the URI; the query parameters stay in the URI.
        extras?.let { intent.putExtras(it) }
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // activity matches.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Timber.w("No screen for deeplink %s", intent.data)
        }
    }
}
