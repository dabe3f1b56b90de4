/*
 * An empty class in the tutordashboard package that holds no state.
 */
package co.valmera.app.data.model.tutordashboard

class AddFacultyContactsModel
