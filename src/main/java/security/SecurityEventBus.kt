package security

import app.launch.ScanStatus
import kotlinx.coroutines.flow.MutableStateFlow

/** Where the Application posts the device-security scan's status for the start-up screen. */
object SecurityEventBus {
    private val status = MutableStateFlow<ScanStatus>(ScanStatus.Default)

    fun events(): MutableStateFlow<ScanStatus> = status
}
