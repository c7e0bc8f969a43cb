/*
 * Two select-mode choices, each carrying a resource id in labelRes.
 */
package app.items.action

import app.resources.ResourceIds

sealed class SelectMode(
    val labelRes: Int
) {
    data object SelectAll : SelectMode(ResourceIds.select_all)
    data object UnselectAll : SelectMode(ResourceIds.unselect_all)
}
