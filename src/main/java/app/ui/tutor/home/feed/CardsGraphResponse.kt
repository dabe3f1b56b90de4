/*
 * Has no members at all; every instance holds no state.
 */
package app.ui.tutor.home.feed

class CardsGraphResponse
