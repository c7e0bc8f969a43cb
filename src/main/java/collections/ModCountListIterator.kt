/*
 * Walks a ModCountList in both directions, keeping the cursor as the index of the element just
 * before it. Every move checks that the list's modCount still equals the count last recorded and
 * throws ConcurrentModificationException otherwise. The iterator's own add, remove and set re-read
 * modCount afterward so they don't trip that check.
 */
package collections

import java.util.ConcurrentModificationException

internal class ModCountListIterator(
    private val list: ModCountList,
    index: Int
) : MutableListIterator<Any?> {
    /**
     * Stored one below the requested start, so a start of 0 gives -1: hasPrevious() is false and
     * nextIndex() is 0.
     */
    private var index: Int = index - 1
    /** Position of the element that remove() and set() act on. */
    private var lastIndex: Int = this.index
    private var expectedModCount: Int = list.modCount

    private fun checkModCount() {
        if (list.modCount != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }

    /**
     * Inserts right after the cursor element and moves the cursor onto it, so previous() would
     * return the new element and next() the one that followed it.
     */
    override fun add(element: Any?) {
        checkModCount()
        list.add(index + 1, element)
        index++
        lastIndex = index
        expectedModCount = list.modCount
    }

    override fun hasNext(): Boolean {
        return index < list.size - 1
    }

    override fun hasPrevious(): Boolean {
        return index >= 0
    }

    override fun next(): Any? {
        checkModCount()
        val next = index + 1
        ListChecks.checkElementIndex(next, list.size)
        return list[next].also { index = next; lastIndex = next }
    }

    override fun nextIndex(): Int {
        return index + 1
    }

    /**
     * Returns the element at the cursor, then decrements: from index 2 it returns list[2] and
     * leaves index 1, with lastIndex on the returned element.
     */
    override fun previous(): Any? {
        checkModCount()
        ListChecks.checkElementIndex(index, list.size)
        lastIndex = index
        return list[index--]
    }

    override fun previousIndex(): Int {
        return index
    }

    override fun remove() {
        checkModCount()
        // Removes the element last returned; stepping back when it lay before the cursor keeps the
        // cursor before the same following element.
        list.removeAt(lastIndex)
        if (lastIndex <= index) index--
        lastIndex = index
        expectedModCount = list.modCount
    }

    /**
     * Replaces the element last returned by next() or previous(), without moving the cursor.
     */
    override fun set(element: Any?) {
        checkModCount()
        list[lastIndex] = element
        expectedModCount = list.modCount
    }
}
