/*
 * An open base class with no members, which DownloadSocketEvent and DownloadUpdateSocketEvent
 * extend.
 */
package co.valmera.app.data.model.chatV2.events

open class BaseSocketEvent
