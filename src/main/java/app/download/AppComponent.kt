package app.download

import app.utils.ExceptionLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches files over HTTP on OkHttp's background threads. A file is written beside its target and
 * renamed once complete, so a half-written file never carries the target's name.
 */
class AppComponent(private val client: OkHttpClient = OkHttpClient()) {

    /**
     * Keyed by URL: a second download of the same URL replaces the first call here, so cancel
     * reaches only the latest.
     */
    private val calls = ConcurrentHashMap<String, Call>()

    // done runs on a background thread with the saved file, or null when the download failed or
    // was cancelled.
    fun download(url: String, target: File, done: (File?) -> Unit) {
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            // An unparseable URL ends at once, on the caller's thread, with null.
            done(null)
            return
        }
        val call = client.newCall(Request.Builder().url(httpUrl).build())
        calls[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancelled call also ends here, so done gets null for it.
                calls.remove(url)
                ExceptionLogger.log(e)
                done(null)
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(url)
                val saved = try {
                    // use closes the response whether saving returns or throws.
                    response.use { save(it, target) }
                } catch (e: IOException) {
                    ExceptionLogger.log(e)
                    null
                }
                done(saved)
            }
        })
    }

    fun cancel(url: String) {
        calls.remove(url)?.cancel()
    }

    private fun save(response: Response, target: File): File? {
        // An HTTP error status saves nothing and yields null.
        if (!response.isSuccessful) return null
        target.parentFile?.mkdirs()
        // Example: target video.mp4 is first written as video.mp4.part.
        val part = File(target.path + ".part")
        part.outputStream().use { response.body!!.byteStream().copyTo(it) }
        // A failed rename leaves the .part file in place and yields null.
        return if (part.renameTo(target)) target else null
    }
}
