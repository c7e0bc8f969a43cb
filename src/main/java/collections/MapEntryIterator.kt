/*
 * Iterates a ModCountMap's entries and hands out entry views whose setValue writes through to the
 * map.
 */
package collections

import java.util.ConcurrentModificationException

internal class MapEntryIterator(
    map: ModCountMap,
    iterator: Iterator<*>
) : MapIteratorBase(map, iterator), MutableIterator<MutableMap.MutableEntry<Any?, Any?>> {
    override fun next(): MutableMap.MutableEntry<Any?, Any?> {
        checkModCount()
        if (currentEntry == null) throw IllegalStateException()
        return Entry()
    }

    /**
     * Key and value are copied from currentEntry when next() creates the entry, so later advances
     * of the iterator don't change what it reports.
     */
    private inner class Entry : MutableMap.MutableEntry<Any?, Any?> {
        override val key: Any? = currentEntry!!.key
        override var value: Any? = currentEntry!!.value

        override fun setValue(newValue: Any?): Any? {
            // Throws once the map's modCount differs from the iterator's expected count.
            if (map.modCount != expectedModCount) throw ConcurrentModificationException()
            val oldValue = value
            map.put(key, newValue)
            this.value = newValue
            return oldValue
        }
    }
}
