/*
 * Declares an empty counselling class with no fields or methods.
 */
package co.valmera.app.data.model.counselling

class CounsellingModel
