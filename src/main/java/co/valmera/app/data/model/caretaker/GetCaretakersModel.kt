/*
 * Declares an empty caretaker package class with no members.
 */
package co.valmera.app.data.model.caretaker

class GetCaretakersModel
