/*
 * Implements SettingsStore on MMKV's default instance, storing strings and booleans under their
 * keys. A null string removes the key instead of storing anything.
 */
package data.store

import com.tencent.mmkv.MMKV
import settings.SettingsStore

/** SettingsStore on MMKV's default instance (MMKV.initialize runs in CommonBaseApplication.onCreate). */
class MmkvDataStore : SettingsStore {
    /**
     * A getter, so the default instance is looked up on each access, after MMKV is initialised.
     */
    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    override fun getString(key: String): String? = mmkv.decodeString(key)

    override fun putString(key: String, value: String?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.encode(key, value)
    }

    override fun getBoolean(key: String, default: Boolean): Boolean = mmkv.decodeBool(key, default)

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }
}
