/*
 * An empty class in the resources package that holds no state.
 */
package co.valmera.app.data.model.resources

class ResourceItemModel
