/*
 * An empty model class with no fields, properties or methods.
 */
package co.valmera.app.data.model.videostore.content

class GetBatchContentModel
