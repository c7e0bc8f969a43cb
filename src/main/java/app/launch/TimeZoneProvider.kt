package app.launch

import app.region.Country
import java.util.TimeZone

/** The region the app is built for (bound in the Application's Koin module; IndiaTimeZoneProvider). */
interface TimeZoneProvider {
    fun timeZone(): TimeZone

    fun useLegacyFormat(): Boolean

    fun getSettings(): Country
}
