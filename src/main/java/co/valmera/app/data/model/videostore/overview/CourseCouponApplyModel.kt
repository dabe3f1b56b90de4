package co.valmera.app.data.model.videostore.overview

/**
 * The graph API's answer to applying or redeeming a coupon: its message, and the coupon with the
 * new price rows.
 */
class CourseCouponApplyModel {
    var message: String? = null
    /**
     * Has the same shape as one entry of a course's coupon list.
     */
    var data: CouponsModel? = null
}
