package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/**
 * One item of a course's content: a video, a document or a test. It travels to the players as an
 * intent extra.
 */
class ContentBaseModel : Serializable {
    /**
     * Every field type must stay Serializable, or serializing this model for an intent extra
     * fails.
     */
    var id: Int = 0
    var courseId: Int = 0
    var name: String? = null
    var type: Int = 0
    var description: String? = null
    var url: String? = null
    /**
     * Defaults to "" rather than null, so it can be read without a null check.
     */
    var videoType: String = ""
    var vidKey: String? = null
    var thumbnailUrl: String? = null
    var watermarkUrl: String? = null
    // The video's length in seconds.
    var duration: Long = 0
    /**
     * Nullable, so null stays apart from a seek of 0.
     */
    var lastSeek: Long? = null
    var videoMaxCount: Int? = null
    var videoMaxDuration: Long? = null
    var videoDurationAvailable: Long? = null
    var isSamplingEnabled: Int = 0
    var samplingDuration: Long? = null
    var isTestNative: Int = 0
    var testId: Int? = null
    var cmsAccessToken: String? = null
    var testUrl: String? = null
    var totalAttempts: Int = 0
    var numberOfAttemptsRemaining: Int = 0
    var scoredMarks: Double? = null

    // The offline download status; -1 while none is known, 3 once the file is on the device.
    private var status: Int = -1

    /**
     * status is private with explicit accessors because a public property would also generate
     * getStatus and setStatus and clash with these.
     */
    fun getStatus(): Int = status

    fun setStatus(status: Int) {
        this.status = status
    }

    /**
     * Converts seconds to milliseconds: a duration of 90 gives 90000.
     */
    fun getDurationInMiliSecond(): Long = duration * 1000
}
