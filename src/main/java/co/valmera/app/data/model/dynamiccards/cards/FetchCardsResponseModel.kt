/*
 * An empty class in the cards package that holds no state.
 */
package co.valmera.app.data.model.dynamiccards.cards

class FetchCardsResponseModel
