package app.platform

import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.DeviceInfo

/** The client and device details that requests carry (DeviceInfoProvider). */
interface ClientInfoSource {
    fun getClientInfo(regenerateSfp: Boolean): ClientInfo

    fun getDeviceInfo(): DeviceInfo
}
