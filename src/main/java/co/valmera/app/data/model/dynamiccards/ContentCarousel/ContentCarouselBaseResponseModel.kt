/*
 * Declares an empty ContentCarousel class with no fields or methods.
 */
package co.valmera.app.data.model.dynamiccards.ContentCarousel

class ContentCarouselBaseResponseModel
