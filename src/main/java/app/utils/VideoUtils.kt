package app.utils

object VideoUtils {

    /**
     * The id is what follows "?v=", "&v=", "youtu.be/" or "/embed/", up to the next &, ?, # or /.
     * "…watch?v=abc123&t=10" and "…youtu.be/abc123?t=5" both give "abc123". The earliest match in
     * the string wins.
     */
    private val VIDEO_ID = Regex("(?:[?&]v=|youtu\\.be/|/embed/)([^&?#/]+)")

    // The YouTube video id in a watch, short or embed link; null when the link has none.
    fun getVideoId(url: String?): String? = url?.let { VIDEO_ID.find(it)?.groupValues?.get(1) }
}
