/*
 * Declares no fields or methods, so instances carry no data.
 */
package app.ui.tutor.home.cards

class DynamicCardResponse
