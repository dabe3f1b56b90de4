/*
 * Declares an empty offline class with no fields or methods.
 */
package co.valmera.app.data.model.offline

class OfflineActivityResponse
