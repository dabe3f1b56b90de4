/*
 * Declares a generic class with type parameter T and no members.
 */
package co.valmera.app.data.model.studentprofile

class TabListResponseDataModel<T>
