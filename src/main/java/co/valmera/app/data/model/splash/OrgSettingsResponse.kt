/*
 * An empty class in the splash package that holds no state.
 */
package co.valmera.app.data.model.splash

class OrgSettingsResponse
