package co.valmera.app.data.model.videostore.overview

/**
 * One coupon and the price rows with it applied; the last row is the amount to pay.
 */
class CouponsModel {
    var coupon: Coupon? = null
    /**
     * Row order matters, because reordering or appending changes which row is the amount to pay.
     */
    var priceDetails: MutableList<CouponPriceDetail>? = null

    class Coupon {
        var code: String? = null
        var redeemId: String? = null
        var title: String? = null
    }
}
