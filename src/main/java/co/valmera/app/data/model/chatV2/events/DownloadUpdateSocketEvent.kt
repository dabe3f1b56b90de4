package co.valmera.app.data.model.chatV2.events

/** A download finished or was deleted. */
class DownloadUpdateSocketEvent(val isDeleted: Boolean) : BaseSocketEvent()
