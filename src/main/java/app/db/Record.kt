package app.db

/**
 * One stored record, with the columns that RecordDao and RecordQueries read and write.
 */
data class Record(
    val id: String,
    val key: String,
    val type: Int,
    val status: Int,
    val timestamp: Long,
    val startTime: Long,
    val endTime: Long,
    val count: Int,
    val flag: Int,
    val payload: String?,
    val message: String?
)
