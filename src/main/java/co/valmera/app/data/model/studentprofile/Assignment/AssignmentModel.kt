/*
 * Declares an empty class in the Assignment package holding no state.
 */
package co.valmera.app.data.model.studentprofile.Assignment

class AssignmentModel
