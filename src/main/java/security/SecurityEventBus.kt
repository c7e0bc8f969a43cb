package security

import app.launch.LaunchViewModel
import app.launch.ScanStatus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the Application posts the device-security scan's status: the launch view model's shared
 * scan flow, which the start-up screen shows.
 */
object SecurityEventBus {
    fun events(): MutableStateFlow<ScanStatus> = LaunchViewModel.defaultStateHolder()
}
