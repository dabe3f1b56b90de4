/*
 * Declares an empty class in the CourseListingCard package holding no state.
 */
package co.valmera.app.data.model.dynamiccards.CourseListingCard

class CourseListingCardBaseResponseModel
