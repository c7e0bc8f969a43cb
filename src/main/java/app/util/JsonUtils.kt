/*
 * Serializes any object to JSON, using a new default Gson for each call.
 */
package app.util

import com.google.gson.Gson

fun Any.toJson(): String {
    return Gson().toJson(this)
}
