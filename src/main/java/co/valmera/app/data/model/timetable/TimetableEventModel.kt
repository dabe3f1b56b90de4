/*
 * An empty timetable class with no fields or methods.
 */
package co.valmera.app.data.model.timetable

class TimetableEventModel
