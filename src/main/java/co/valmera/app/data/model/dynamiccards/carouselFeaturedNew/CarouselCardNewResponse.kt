/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

class CarouselCardNewResponse
