/*
 * Declares an event class with no fields, methods or constructor parameters.
 */
package app.utils.events

class CourseUpdatedEvent
