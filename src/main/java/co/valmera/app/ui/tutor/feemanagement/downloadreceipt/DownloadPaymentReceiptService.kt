package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import co.hodor.drzer.R
import co.valmera.app.ValmeraApplication
import java.io.File

/**
 * Downloads a payment receipt into the app's files (receipts/<last path segment of the URL>) and
 * tells the user where it was saved, or that it failed.
 */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The URL sits inside a bundle extra. A missing intent, bundle or URL stops the service at
        // once.
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        if (url == null) {
            // stopSelf(startId) stops the service only if no later start came, so other running
            // downloads go on.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // A URL ending in /r/abc.pdf saves to files/receipts/abc.pdf. A URL with no path segment
        // saves as "receipt".
        val target = File(File(filesDir, "receipts"), Uri.parse(url).lastPathSegment ?: "receipt")
        (application as ValmeraApplication).getAppComponent(false).download(url, target) { file ->
            Handler(Looper.getMainLooper()).post {
                // A null file means the download failed. Posting to the main looper keeps the
                // toast on the main thread whatever thread calls back.
                val message = if (file != null) getString(R.string.receipt_saved, file.path) else getString(R.string.receipt_failed)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                // Stopping only after the download ends keeps the service alive while it runs.
                stopSelf(startId)
            }
        }
        // A killed service is not restarted to retry the download.
        return START_NOT_STICKY
    }
}
