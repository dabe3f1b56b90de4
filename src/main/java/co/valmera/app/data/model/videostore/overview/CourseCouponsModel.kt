package co.valmera.app.data.model.videostore.overview

/**
 * A course's coupons as the graph API sends them: the label of the coupon shown on the page and
 * the list of coupons.
 */
class CourseCouponsModel {
    var data: Data? = null

    class Data {
        /**
         * Describes the coupon shown on the page, separate from the full list below.
         */
        var label: Label? = null
        var couponsList: List<CouponsModel>? = null
    }

    class Label {
        var text: String? = null
        var redeemId: String? = null
        var code: String? = null
        var image: String? = null
        var linkText: String? = null
        var linkTextColor: String? = null
        var secondaryText: String? = null
        var secondaryTextColor: String? = null
        var hyperLink: String? = null
        var hyperLinkColor: String? = null
        var couponAppliedText: String? = null
        var submitButton: SubmitButton? = null
    }

    /** value is the amount to pay, in hundredths of a rupee. */
    class SubmitButton {
        var text: String? = null
        /**
         * 19900 means 199.00 rupees.
         */
        var value: Long? = null
    }
}
