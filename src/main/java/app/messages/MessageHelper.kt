package app.messages

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import app.download.AppComponent
import app.utils.rx.SocketEvents
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import timber.log.Timber
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks offline downloads: which content URLs are saved in the app's files and which are still
 * being fetched. Each URL is saved under a name made from its hash plus the given extension. The end
 * of each download is posted to the socket events as a DownloadUpdateSocketEvent.
 */
class MessageHelper(context: Context, private val events: SocketEvents) {

    private val directory = File(context.filesDir, "downloads")
    /**
     * Synchronized because download ends arrive on OkHttp threads while callers read from others.
     */
    private val inProgress: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val endListeners = ConcurrentHashMap<String, (Boolean) -> Unit>()

    /**
     * Any extension after the key matches, so the saved file is found without knowing its
     * extension; .part files count as not downloaded.
     */
    fun isDownloaded(uri: Uri): Boolean =
        directory.list()?.any { it.startsWith(key(uri) + ".") && !it.endsWith(".part") } == true

    fun isDownloading(uri: Uri): Boolean = inProgress.contains(uri.toString())

    // The listener hears, on a background thread, how the next download of the URL ends: true once
    // its file is saved, false when it failed or was cancelled.
    fun setOnDownloadEnd(uri: Uri, listener: (Boolean) -> Unit) {
        endListeners[uri.toString()] = listener
    }

    // A file already saved is fetched again only when replace is true. A URL already being
    // fetched is not started twice.
    fun startDownload(
        fragmentManager: FragmentManager,
        name: String?,
        uri: Uri,
        extension: String,
        component: AppComponent,
        replace: Boolean
    ) {
        if (!replace && isDownloaded(uri)) return
        // add returns false when the URL is already present, so the check and the claim are one
        // step.
        if (!inProgress.add(uri.toString())) return
        Timber.i("Downloading %s", name)
        component.download(uri.toString(), File(directory, key(uri) + extension)) { file ->
            inProgress.remove(uri.toString())
            // Removed before it is invoked, so the listener runs once, for this download only.
            endListeners.remove(uri.toString())?.invoke(file != null)
            // Posted with false after every download, whether it succeeded or not.
            events.post(DownloadUpdateSocketEvent(false))
        }
    }

    fun cancelDownload(uri: Uri, component: AppComponent) {
        // Cleared at once so isDownloading reads false immediately; the end callback removing it
        // again changes nothing.
        inProgress.remove(uri.toString())
        component.cancel(uri.toString())
    }

    /**
     * The hex of the URL's hashCode. A hash of -1 gives "ffffffff", so the name never holds a
     * minus sign or URL characters.
     */
    private fun key(uri: Uri) = Integer.toHexString(uri.toString().hashCode())
}
