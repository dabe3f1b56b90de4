/*
 * Holds one coupon's offer text and code, which ResellerCouponAdapter displays.
 */
package app.course.overview

class ResellerCoupon(val offer: String, val code: String)
