/*
 * An empty studentprofile class with no fields or methods.
 */
package co.valmera.app.data.model.studentprofile

class TabsResponseModel
