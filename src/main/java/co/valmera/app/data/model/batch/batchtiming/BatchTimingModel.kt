/*
 * Declares an empty batch timing class with no fields or methods.
 */
package co.valmera.app.data.model.batch.batchtiming

class BatchTimingModel
