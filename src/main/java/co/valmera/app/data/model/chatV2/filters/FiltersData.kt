/*
 * Declares an empty filters class with no fields or methods.
 */
package co.valmera.app.data.model.chatV2.filters

class FiltersData
