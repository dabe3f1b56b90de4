/*
 * Declares an empty class with no state and no methods.
 */
package co.valmera.app.data.model.batch.list

class TotalBatchesModel
