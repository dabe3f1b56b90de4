/*
 * Immutable holder pairing a load status with optional data and error; the factory functions fix
 * the status and leave error null except for ERROR.
 */
package app.common

class Resource<T>(val status: ResourceStatus, val data: T?, val error: Error?) {

    /**
     * Two resources are equal when status, data and error all match, whatever T is.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is Resource<*>
            && status == other.status
            && data == other.data
            && error == other.error
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Null data or error adds 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource(status=$status, data=$data, error=$error)"
    }

    companion object Factory {

        fun <T> loading(data: T?): Resource<T> {
            return Resource(ResourceStatus.LOADING, data, null)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(ResourceStatus.SUCCESS, data, null)
        }

        fun <T> error(appError: Error?, data: T?): Resource<T> {
            return Resource(ResourceStatus.ERROR, data, appError)
        }
    }
}
