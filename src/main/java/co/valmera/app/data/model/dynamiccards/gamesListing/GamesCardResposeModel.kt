/*
 * An empty class in the gamesListing package, holding no state.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

class GamesCardResposeModel
