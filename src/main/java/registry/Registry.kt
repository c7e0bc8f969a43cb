package registry

/** Entries that the Application registers when it starts (BaseApplication.onCreate). */
object Registry {
    class Entry

    private val entries = mutableListOf<Entry>()

    @JvmStatic
    fun register(entry: Entry) {
        entries += entry
    }
}
