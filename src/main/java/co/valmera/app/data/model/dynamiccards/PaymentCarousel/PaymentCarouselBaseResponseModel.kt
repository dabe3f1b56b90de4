/*
 * Declares an empty class in the PaymentCarousel package holding no state.
 */
package co.valmera.app.data.model.dynamiccards.PaymentCarousel

class PaymentCarouselBaseResponseModel
