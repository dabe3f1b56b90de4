/*
 * Declares an empty webview class with no fields or methods.
 */
package co.valmera.app.data.model.dynamiccards.webview

class WebViewBaseResponseModel
