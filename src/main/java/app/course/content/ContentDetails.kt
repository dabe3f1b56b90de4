/*
 * Adapter for a course's content list: each row shows the item's name, and a tap routes the item
 * to the listener by its content type. Rows with a parsable URL whose video type starts with the
 * hosted-video type also show a download label. At bind time that label reads the application's
 * message helper: cancel while downloading, downloaded once stored, download otherwise. Tapping
 * the label passes the item to onDownloadClicked, or asks for a purchase. The label changes only
 * when the list is rebound.
 */
package app.course.content

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.course.overview.ContentActionHandler
import app.utils.AppConstants.VideoType
import co.hodor.drzer.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * The course's content rows. A tap opens the item by its type; hosted videos also get a download
 * action, whose label follows the app's download tracker.
 */
class ContentDetails(
    private val context: Context,
    private val items: ArrayList<Any?>,
    private val listener: ContentDetailsListener,
    private val isPurchased: Boolean,
    private val isTutor: Boolean,
    metadataId: Int
) : RecyclerView.Adapter<ContentDetails.ViewHolder>() {

    interface ContentDetailsListener {
        fun openContent(contentBaseModel: ContentBaseModel)
        fun openDocument(contentBaseModel: ContentBaseModel)
        fun onVideoClicked(contentBaseModel: ContentBaseModel)
        fun onDownloadClicked(contentBaseModel: ContentBaseModel, stopDownload: Boolean)
        fun setupAttemptsAction(contentBaseModel: ContentBaseModel, showRetake: Boolean)
        fun openCourseContent()
        fun onPurchaseClicked()
        fun onEnquireClicked()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_content_name)
        val download: TextView = view.findViewById(R.id.tv_download)
    }

    private var actionHandler: ContentActionHandler? = null

    /**
     * The application's message helper, asked for each hosted video's download state by URI.
     */
    private val downloads = (context.applicationContext as ValmeraApplication).getMessageHelper()

    fun setActionHandler(handler: ContentActionHandler?) {
        actionHandler = handler
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_details, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding stops here for entries that are not ContentBaseModel, null included.
        val content = items[position] as? ContentBaseModel ?: return
        holder.name.text = content.name
        holder.itemView.setOnClickListener { open(content) }
        val uri = content.url?.let { Uri.parse(it) }
        // A download label needs both a URL and a videoType that begins with
        // VideoType.EXO_HOSTED.type. Because this is a prefix match, any videoType that extends
        // that string also qualifies.
        if (uri == null || !content.videoType.startsWith(VideoType.EXO_HOSTED.type)) {
            holder.download.visibility = View.GONE
            return
        }
        holder.download.visibility = View.VISIBLE
        holder.download.setText(
            when {
                // Downloading is checked first, so an item reported as both downloading and
                // downloaded shows the cancel label.
                downloads.isDownloading(uri) -> R.string.content_cancel_download
                downloads.isDownloaded(uri) -> R.string.content_downloaded
                else -> R.string.content_download
            }
        )
        // The downloading flag is read again at tap time, so onDownloadClicked gets the current
        // state rather than the one the label showed.
        holder.download.setOnClickListener {
            // Offline copies are for buyers and tutors; anyone else is offered the purchase.
            if (isPurchased || isTutor) listener.onDownloadClicked(content, downloads.isDownloading(uri))
            else listener.onPurchaseClicked()
        }
    }

    private fun open(content: ContentBaseModel) {
        when (content.type) {
            TYPE_VIDEO -> listener.onVideoClicked(content)
            TYPE_DOCUMENT -> listener.openDocument(content)
            // For a test, 1 or more remaining attempts offers a retake; 0 or fewer does not.
            TYPE_TEST -> listener.setupAttemptsAction(content, content.numberOfAttemptsRemaining > 0)
            else -> listener.openContent(content)
        }
    }

    /**
     * The content.type values that open routes; any other type goes to openContent.
     */
    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_DOCUMENT = 2
        const val TYPE_TEST = 3
    }
}
