/*
 * The display texts of one fixed coupon row in CouponListAdapter.
 */
package app.course.overview

data class CouponItem(
    val offValue: String,
    val discountName: String,
    val validTill: String,
    val code: String,
    val action: String
)
