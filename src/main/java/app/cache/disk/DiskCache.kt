package app.cache.disk

import I4.G_2
import g5.S_2
import g5.f_2
import g5.i_2

/**
 * CacheApi over a DiskLruCache. Caller keys are hashed before use, and each entry holds two files:
 * metadata and data.
 */
class DiskCache(
    val maxSize: Long,
    val fileSystem: S_2,
    override val dispatcher: i_2,
    scope: G_2
) : CacheApi {
    companion object {
        /**
         * File indices within an entry. The metadata and data getters on both wrappers rely on
         * these staying 0 and 1.
         */
        const val ENTRY_METADATA: Int = 0
        const val ENTRY_DATA: Int = 1
    }
    private val diskLruCache: DiskLruCache = DiskLruCache(
        dispatcher,
        fileSystem,
        scope,
        maxSize,
        1,
        2
    )


    // Maps a key to the name used by the underlying cache.
    private fun hashKey(key: String):String{
        // edit and get both go through this, so the same caller key always reaches the same entry.
        return f_2.d.c(key).x().k()
    }


    /**
     * Opens an editor for the entry associated with [key].
     *
     * @return an editor, or null if the underlying cache does not provide one.
     */
    override fun edit(key: String): CacheApi.Editor? {
        // A null from the underlying cache is passed on as null, not wrapped.
        return diskLruCache.edit(hashKey(key))?.let(::EditorWrapper)
    }

    /**
     * Returns a snapshot of the entry associated with [key], or null if the underlying cache does not provide one.
     */
    override fun get(key: String): CacheApi.Snapshot? {
        return diskLruCache.get(hashKey(key))?.let(::SnapshotWrapper)
    }

    private class EditorWrapper(private val editor: DiskLruCache.Editor) : CacheApi.Editor {

        /**
         * Null when the editor yields no snapshot.
         */
        override fun snapshot(): SnapshotWrapper? {
            val snapshot = editor.openSnapshot()
            if (snapshot != null) {
                return SnapshotWrapper(snapshot)
            }
            return null
        }

        override val metadata: S_2
            get() = editor.file(ENTRY_METADATA)
        override val data: S_2
            get() = editor.file(ENTRY_DATA)
        override fun abort() {
            editor.abort()
        }

    }

    private class SnapshotWrapper(private val snapshot: DiskLruCache.Snapshot) : CacheApi.Snapshot {
        override fun edit(): EditorWrapper? {
            return snapshot.openEditor()?.let(::EditorWrapper)
        }

        /**
         * Releases the underlying snapshot.
         */
        override fun close() {
            snapshot.close()
        }

        override val metadata: S_2
            get() = snapshot.file(ENTRY_METADATA)

        override val data: S_2
            get() = snapshot.file(ENTRY_DATA)

    }

}
