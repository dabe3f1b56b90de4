/*
 * Declares no fields or methods, so every instance carries no data.
 */
package app.ui.base.store.filters

class CourseFiltersResponse
