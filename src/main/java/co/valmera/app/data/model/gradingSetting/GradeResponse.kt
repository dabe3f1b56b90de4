/*
 * An empty class in the gradingSetting package that holds no state.
 */
package co.valmera.app.data.model.gradingSetting

class GradeResponse
