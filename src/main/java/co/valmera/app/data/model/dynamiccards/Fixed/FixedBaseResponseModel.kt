/*
 * An empty class in the Fixed package, with no members at all.
 */
package co.valmera.app.data.model.dynamiccards.Fixed

class FixedBaseResponseModel
