package net.ralmero

import java.lang.reflect.Method

/**
 * Wraps the platform CloseGuard through reflected methods. Every call turns into a no-op when the
 * class is unavailable.
 */
class CloseGuardHelper
constructor(private val getMethod: Method?, private val openMethod: Method?, private val warnIfOpenMethod: Method?) {

    /**
     * Obtains a CloseGuard instance and opens it with [closer].
     * @return the opened CloseGuard instance, or null if it is unavailable or opening failed.
     */
    fun open(closer: String): Any? {
        // Only getMethod is checked. create() sets all three methods or none, so a non-null
        // getMethod means openMethod was found too.
        if (getMethod != null) {
            try {
                val closeGuardInstance = getMethod.invoke(null)
                // Any failure here returns null instead of throwing, including a null openMethod
                // or an exception raised by the invoked method.
                openMethod!!.invoke(closeGuardInstance, closer)
                return closeGuardInstance
            } catch (e: Exception) {
                // Do nothing.
            }

        }
        return null
    }

    /**
     * Calls warnIfOpen() on [closeGuardInstance].
     * @return `true` if `closeGuardInstance.warnIfOpen()` succeeded.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        // A null instance, as returned by a failed open(), yields false without any reflective
        // call.
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                return true
            } catch (e: Exception) {
                // Do nothing.
            }

        }
        return false
    }

    companion object Factory {
        /** Looks up dalvik.system.CloseGuard by reflection; all methods are null when it is unavailable. */
        fun create(): CloseGuardHelper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null

            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (e: Exception) {
                // A lookup can fail after earlier methods were found. All three are reset so the
                // helper never holds get without open or warnIfOpen.
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
