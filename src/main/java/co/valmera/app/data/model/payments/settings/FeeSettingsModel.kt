/*
 * Wraps one FeeSettings, which holds a single non-null Float tax value.
 */
package co.valmera.app.data.model.payments.settings

class FeeSettingsModel(val feeSettings: FeeSettings) {

    class FeeSettings(val tax: Float)
}
