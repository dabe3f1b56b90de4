/*
 * Declares an empty class that carries no fields or methods.
 */
package co.valmera.app.data.model.bundlerecommendation

class BaseBundleModel
