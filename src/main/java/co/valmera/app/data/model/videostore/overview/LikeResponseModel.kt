/*
 * Holds the like state returned in data, with isLiked starting at 0.
 */
package co.valmera.app.data.model.videostore.overview

class LikeResponseModel {
    var data: Data? = null

    class Data {
        var isLiked: Int = 0
    }
}
