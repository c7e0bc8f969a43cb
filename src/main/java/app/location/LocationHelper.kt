/*
 * Obtains the device position once location permission is granted, and keeps the latest latitude,
 * longitude and a comma-joined address string for callers to read. On Android 13 and later,
 * requestLocation registers a fused-provider update callback once and geocodes the cached last
 * location asynchronously. On older versions it registers a LocationManager listener once, then
 * reads the last known location and geocodes it synchronously. The listener argument runs after
 * new values are stored, so callers read the public properties inside it.
 */
package app.location

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.util.log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationHelper(app: Application){
    /**
     * Holds the application context rather than an Activity; the Activity is only needed by
     * requestLocation to create the fused client.
     */
    private val context = app.applicationContext

    /**
     * Each client is created on the first requestLocation call and reused; a non-null value means
     * updates are already registered, so later calls skip registration.
     */
    private var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private val geocoder by lazy { createGeocoder() }
    /**
     * Evaluated once on first access, so a permission granted later is not seen by this instance.
     */
    private val locationPermitted by lazy { checkLocationPermission() }
    private val locationRequest by lazy { createLocationRequest() }

    /**
     * All three stay null until a position or address has been obtained.
     */
    var address: String? = null; private set
    var latitude:Double?  = null; private set
    var longitude: Double?  = null; private set

    private fun createGeocoder(): Geocoder {

            return Geocoder(context)

    }

    fun requestLocation(activity: Activity,  listener: () -> Unit = {}) {
        // Does nothing unless both coarse and fine permission were granted.
        if (!locationPermitted) return
        // Android 13+ uses the fused provider and the asynchronous geocoder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (fusedLocationClient ==null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                // This callback only refreshes latitude and longitude; it neither geocodes nor
                // calls the listener, and the last location in a result wins.
                fusedLocationClient?.requestLocationUpdates(
                    locationRequest,
                    object : LocationCallback() {
                        override fun onLocationResult(result: LocationResult) {
                            try {
                                for (location in result.locations) {
                                    latitude = location?.latitude
                                    longitude = location?.longitude
                                    log("LocationHelper", "TIRAMISU callback lat: $latitude, lon: $longitude, add: $address")
                                }
                            } catch (ex: Exception) {
                            }
                        }
                    }, null
                )
            }
            // Runs on every call, so each request also tries the cached last location.
            fusedLocationClient?.lastLocation?.apply {
                addOnSuccessListener { location ->
                    try {
                        if (location != null) {
                            latitude = location.latitude
                            longitude = location.longitude
                            log("LocationHelper", "TIRAMISU lat: $latitude, lon: $longitude")
                            // Asynchronous overload asking for up to two results;
                            // applyGeocodedAddress keeps only the first and calls the listener
                            // from the geocoder callback.
                            geocoder.getFromLocation(location.latitude, location.longitude, 2) { applyGeocodedAddress(listener = listener , addresses = it) }

                        }
                    } catch (ex: Exception) {
                        log("LocationHelper", "geocoding failed: $ex")
                    }
                }
            }

        } else {
            if (locationManager == null) {
                locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With neither GPS nor network available, this returns with the manager already
                // set, so later calls skip registration.
                val provider = getBestProvider(locationManager ?: return) ?: return
                // Updates come at most every 300000 ms and only after 100 metres of movement; this
                // lambda keeps the listener from the first call for all later updates.
                locationManager?.requestLocationUpdates(provider, 300_000, 100f) { 
                    try {
                        latitude = it.latitude
                        longitude = it.longitude
                        // Called before geocoding, so address still holds the previous value at
                        // this point.
                        listener()
                        // Synchronous lookup; if it throws, the new coordinates stay stored but
                        // address is unchanged.
                        val addresses = geocoder.getFromLocation(it.latitude , it.longitude , 2)
                        address = formatAddress(addresses?.getOrNull(0))

                        log("LocationHelper", "locationListener lat: $latitude, lon: $longitude, add: $address")
                    }catch (ex: Exception){
                        log("LocationHelper", "geocoding failed: $ex")
                    }
                }
            }
            locationManager?.apply {
                val provider = getBestProvider(this) ?: return
                try {
                    val _lastKnownLocation =  getLastKnownLocation(provider)
                    latitude = _lastKnownLocation?.latitude
                    longitude = _lastKnownLocation?.longitude

                    // No last known location: return without calling the listener; registered
                    // updates may supply one later.
                    if (latitude ==null || longitude == null) return
                    val addresses = geocoder.getFromLocation(latitude!!, longitude!!,2)
                    address = formatAddress(addresses?.getOrNull(0))

                    listener()
                    log("LocationHelper", "lat: $latitude, lon: $longitude, add: $address")
                    return
                } catch (ex: Exception) {
                    log("LocationHelper", "last location lookup failed: $ex")
                }
            }
        }

    }

    /**
     * Joins seven fields with commas; null fields other than postalCode appear as the text "null",
     * e.g. a missing subThoroughfare gives "null,Main St,...".
     */
    private fun formatAddress(address: Address?): String? {
        if (address ==null) return null
        val aa = address!!
        return "${aa.subThoroughfare},${aa.thoroughfare},${aa.subLocality},${aa.locality},${aa.postalCode?: ""},${aa.adminArea},${aa.countryName}"
    }

    private fun applyGeocodedAddress(listener: () -> Unit, addresses: MutableList<Address>?) {
        // A null or empty result list leaves address unchanged and skips the listener.
        if ((addresses?.size ?: 0) >0) {
            address =formatAddress(addresses?.getOrNull(0))
            listener()
            log("LocationHelper", "TIRAMISU parse address: $address")
        }
    }

    private fun getBestProvider(locationManager: LocationManager): String? {
        val providers: List<String> = locationManager.allProviders
        // GPS is preferred whenever the device lists it.
        return if (providers.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else {
            null
        }
    }

    private fun checkLocationPermission(): Boolean {
        val permissionCoarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permissionFine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // Coarse permission alone counts as not permitted.
        return (permissionCoarse == PERMISSION_GRANTED && permissionFine == PERMISSION_GRANTED)
    }

    private fun createLocationRequest(): LocationRequest {
        return LocationRequest.Builder(300_000)
            .build()
    }
}
