/*
 * Declares an empty performance class with no fields or methods.
 */
package co.valmera.app.data.model.studentprofile.performance

class PerformanceResponseModel
