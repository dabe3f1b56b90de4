/*
 * An empty class that carries no fields and defines no methods.
 */
package co.valmera.app.data.model.dynamiccards.ShareCard

class ShareCardBaseResponseModel
