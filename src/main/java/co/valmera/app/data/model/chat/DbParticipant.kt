/*
 * Keeps a name, a user id and an image URL in private fields that only the setters write. userId
 * starts at 0 and the strings start at null. Because the class is Serializable, the whole object
 * can be written out at once.
 */
package co.valmera.app.data.model.chat

import java.io.Serializable

/**
 * The person a chat is opened with.
 */
class DbParticipant : Serializable {
    private var name: String? = null
    private var userId: Int = 0
    private var imageUrl: String? = null

    fun setName(name: String?) {
        this.name = name
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }
}
