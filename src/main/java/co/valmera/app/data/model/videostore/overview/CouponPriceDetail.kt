/*
 * One label and value row, the element type of CouponsModel's priceDetails.
 */
package co.valmera.app.data.model.videostore.overview

class CouponPriceDetail {
    var label: String? = null
    var value: String? = null
}
