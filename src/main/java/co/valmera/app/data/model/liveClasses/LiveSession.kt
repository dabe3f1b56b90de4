/*
 * Holds mutable live session fields, where every string starts at null and every Int at 0. A value
 * of 0 can therefore mean either that the field was never set or that it was set to 0.
 */
package co.valmera.app.data.model.liveClasses

class LiveSession {
    var uid: Int = 0
    var channelName: String? = null
    var appId: String? = null
    var agoraId: String? = null
    var chatId: String? = null
    var title: String? = null
    var tutorName: String? = null
    var expectedDuration: Int = 0
    var liveSessionId: Int = 0
    var entityType: String? = null
    var entityId: Int = 0
    var cameraProfileMobile: String? = null
    var lowQuality: Int = 0
    var orientationMode: Int = 0
    var showVideo: Int = 0
}
