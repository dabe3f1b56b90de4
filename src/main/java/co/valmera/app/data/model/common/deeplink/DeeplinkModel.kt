/*
 * Holds a screen and four parameter strings, each of them mutable and nullable.
 */
package co.valmera.app.data.model.common.deeplink

class DeeplinkModel {
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
    var paramThree: String? = null
    var paramSource: String? = null
}
