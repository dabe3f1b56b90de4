/*
 * Handles the answer to the offline download confirmation. Confirming cancels the download through
 * the application's message helper when stopDownload is set and the content has a URL, and logs
 * the cancel. It then rebinds the fragment's content list so the labels re-read the download
 * state. Declining dismisses the dialog.
 */
package app.course.overview

import android.net.Uri
import app.dialogs.ConfirmationDialog
import app.download.AppComponent
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import timber.log.Timber

/**
 * The answer to "cancel this offline download?": YES stops the download and refreshes the content
 * list, NO closes the question.
 */
class DownloadDialogListener(
    private val dialog: ConfirmationDialog,
    private val contentId: Int,
    private val fragment: CourseOverviewFragment,
    private val stopDownload: Boolean,
    private val content: ContentBaseModel,
    private val component: AppComponent
) : ConfirmationDialog.ConfirmationListener {

    override fun onConfirmed() {
        val url = content.url
        // With stopDownload false, or with no URL, confirming only refreshes the list.
        if (stopDownload && url != null) {
            (fragment.requireContext().applicationContext as ValmeraApplication).getMessageHelper()
                .cancelDownload(Uri.parse(url), component)
            Timber.i("Download of content %d cancelled", contentId)
        }
        // When the fragment's adapter is null, nothing is refreshed.
        fragment.adapter?.notifyDataSetChanged()
    }

    override fun onCancelled() {
        dialog.dismiss()
    }
}
