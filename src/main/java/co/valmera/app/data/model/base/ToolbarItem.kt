/*
 * A data class with a single DeeplinkModel, which stays null unless one is given.
 */
package co.valmera.app.data.model.base

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

data class ToolbarItem(val deeplink: DeeplinkModel? = null)
