package app.status

import app.launch.LaunchState
import app.resources.ResourceIds

fun LaunchState.getStatusIcon(): Int {
    return when (this.isEnabled()) {
        true -> ResourceIds.iconEnabled
        else -> ResourceIds.iconDisabled
    }
}
