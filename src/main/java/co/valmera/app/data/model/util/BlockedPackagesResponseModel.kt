/*
 * Wraps one Data object, which holds a non-null list of blocked package strings.
 */
package co.valmera.app.data.model.util

class BlockedPackagesResponseModel(val data: Data) {

    class Data(val blockedPackages: ArrayList<String>)
}
