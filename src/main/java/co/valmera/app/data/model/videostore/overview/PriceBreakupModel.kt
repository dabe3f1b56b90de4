package co.valmera.app.data.model.videostore.overview

/**
 * Holds the price split as text; only handlingCharges is non-null, starting empty.
 */
class PriceBreakupModel {
    var sellingPrice: String? = null
    var yourShare: String? = null
    var ownerShare: String? = null
    var handlingCharges: String = ""
}
