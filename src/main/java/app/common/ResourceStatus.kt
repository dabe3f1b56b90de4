/*
 * States a Resource can report: finished with data, failed, or still loading.
 */
package app.common

enum class ResourceStatus {
    SUCCESS, ERROR, LOADING
}
