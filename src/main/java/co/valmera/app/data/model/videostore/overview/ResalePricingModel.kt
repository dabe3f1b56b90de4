package co.valmera.app.data.model.videostore.overview

/**
 * Holds three optional strings: minimum price, price share and description.
 */
class ResalePricingModel {
    var minPrice: String? = null
    var priceShare: String? = null
    var description: String? = null
}
