/*
 * Collects app, device, network and location details into ClientInfo and DeviceInfo models.
 * SettingsStore and LocationHelper are resolved from Koin at construction, and the Android ID and
 * system managers come from the Application. Location and IP address are read again on every call.
 * getClientInfo asks getLocalIpAddress for an address, and that method tries three sources in turn
 * before it falls back to the loopback string.
 */
package app.platform

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import app.location.LocationHelper
import settings.SettingsStore
import app.util.log
import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.DeviceInfo
import data.store.AppDataStore
import java.net.NetworkInterface
import java.util.Collections
import org.koin.android.ext.android.getKoin

class DeviceInfoProvider(
    app: Application,
    private val appName: String,
    private val appVersionCode: Int
) : ClientInfoSource {

    /**
     * Resolved once in the constructor, so Koin must already define both types when this class is
     * created.
     */
    private val configStore: SettingsStore = app.getKoin().get(SettingsStore::class, null, null)
    private val locationProvider: LocationHelper = app.getKoin().get(LocationHelper::class, null, null)

    @SuppressLint("HardwareIds")
    private val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
    private val wifiManager: WifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Computed on each access, with no space after the prefix, e.g. "Android13".
     */
    private val osVersion: String
        get() = "Android${Build.VERSION.RELEASE}"

    override fun getClientInfo(isLogin: Boolean): ClientInfo {
        val clientId = AppDataStore.getAppGenId(configStore)
        val deviceId = Build.DEVICE
        val osVersion = this.osVersion
        val ipAddress = getLocalIpAddress()
        // A missing address leaves an empty prefix, e.g. ",lat-1.0,long-2.0".
        val addressStr = "${locationProvider.address ?: ""},lat-${locationProvider.latitude},long-${locationProvider.longitude}"
        // Login requests send 0 and false for these two fields, and other requests send null for
        // both.
        val versionCode = if (isLogin) 0 else null
        val signal = if (isLogin) false else null
        return ClientInfo(
            clientId,
            appName,
            appVersionCode,
            androidId,
            deviceId,
            ipAddress,
            addressStr,
            osVersion,
            versionCode,
            signal
        )
    }

    override fun getDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            "${locationProvider.latitude},${locationProvider.longitude}",
            androidId,
            AppDataStore.getAppGenId(configStore).substring(0..8),
            osVersion,
            androidId,
            locationProvider.address ?: "",
            AppDataStore.getAppGenId(configStore).substring(0..8)
        )
    }

    /**
     * Prefers a site-local address on wlan0, then one on any non-tunnel interface,
     * then one from the active network's link addresses.
     */
    fun getLocalIpAddress(): String {
        // First pass: interfaces whose names start with "tun" in any case are skipped, and only
        // wlan0 with a non-loopback site-local address returns. The other interfaces are just
        // logged.
        NetworkInterface.getNetworkInterfaces().iterator().forEach { networkInterface ->
            networkInterface.name.takeIf { !it.startsWith("tun", ignoreCase = true) }?.apply {
                val inetAddress = Collections.list(networkInterface.inetAddresses)
                    .firstOrNull { !it.isLoopbackAddress && it.isSiteLocalAddress }
                log("ConnectivityManager", "networkInterfaceName:${networkInterface.name},inetAddresses:${inetAddress?.hostAddress}")
                if (networkInterface.name.equals("wlan0", ignoreCase = true) && inetAddress != null) {
                    return inetAddress.hostAddress
                }
            }
        }

        // Second pass: returns the first non-tun interface, in enumeration order, that has such an
        // address.
        NetworkInterface.getNetworkInterfaces().iterator().forEach { networkInterface ->
            networkInterface.name.takeIf { !it.startsWith("tun", ignoreCase = true) }?.apply {
                val inetAddress = Collections.list(networkInterface.inetAddresses)
                    .firstOrNull { !it.isLoopbackAddress && it.isSiteLocalAddress }
                log("ConnectivityManager", "networkInterfaceName:${networkInterface.name},inetAddresses:${inetAddress?.hostAddress}")
                if (inetAddress != null) {
                    return inetAddress.hostAddress
                }
            }
        }

        val activeNetwork = connectivityManager.activeNetwork
        // Third pass: reads the active network's link addresses. A null active network or null
        // link properties skips this pass.
        connectivityManager.getLinkProperties(activeNetwork)?.run {
            linkAddresses?.firstOrNull {
                it.address?.isLoopbackAddress == false && it.address?.isSiteLocalAddress == true
            }?.address?.hostAddress?.let {
                return it
            }
        }

        // Returned when no source yields a site-local address.
        return "127.0.0.1"
    }
}
