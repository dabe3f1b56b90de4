/*
 * An empty class in the landing package that holds no state.
 */
package co.valmera.app.data.model.notifications.landing

class LandingScreenBaseResponseModel
