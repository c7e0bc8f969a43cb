package settings

/** The app's key-value store (bound in di.AppModule to data.store.MmkvDataStore); AppDataStore reads and writes through it. */
interface SettingsStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String?)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)
}
