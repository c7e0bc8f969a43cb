/*
 * Picks the enabled icon for a visible screen, otherwise the disabled icon.
 */
package app.status

import app.resources.ResourceIds
import screen.ComposeScreen

fun ComposeScreen.getStatusIcon(): Int {
    return when (this.isVisible()) {
        true -> ResourceIds.iconEnabled
        else -> ResourceIds.iconDisabled
    }
}
