/*
 * Fixes the region settings to India: the Asia/Kolkata time zone, the non-legacy format flag, and
 * Country.India.
 */
package app.navigation

import app.launch.TimeZoneProvider
import app.region.Country
import java.util.TimeZone

/**
 * [TimeZoneProvider] implementation for India.
 */
class IndiaTimeZoneProvider : TimeZoneProvider {
    override fun timeZone(): TimeZone = TimeZone.getTimeZone("Asia/Kolkata")

    override fun useLegacyFormat(): Boolean = false

    override fun getSettings(): Country {
        return Country.India
    }

}
