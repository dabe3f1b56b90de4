/*
 * An empty class in the liveClasses package that holds no state.
 */
package co.valmera.app.data.model.liveClasses

class LiveStreamResponseModel
