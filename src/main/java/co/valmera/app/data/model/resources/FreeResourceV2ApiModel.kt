/*
 * Declares an empty resources class with no fields or methods.
 */
package co.valmera.app.data.model.resources

class FreeResourceV2ApiModel
