/*
 * An empty model class with no fields, properties or methods.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

class CouponRedemptionBaseModel
