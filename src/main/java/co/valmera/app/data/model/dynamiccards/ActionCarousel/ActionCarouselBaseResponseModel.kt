/*
 * Declares an empty class in the ActionCarousel package with no members.
 */
package co.valmera.app.data.model.dynamiccards.ActionCarousel

class ActionCarouselBaseResponseModel
