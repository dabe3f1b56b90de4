package co.valmera.app.data.model.chatV2.events

/** A download's progress changed; id is the content's. */
class DownloadSocketEvent(val id: String?) : BaseSocketEvent()
