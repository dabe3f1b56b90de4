/*
 * An empty class in the batch settings package, holding no state.
 */
package co.valmera.app.data.model.batch.settings

class BatchTabsOrderSettings
