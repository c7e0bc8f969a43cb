/*
 * Defines a list whose subList returns a view that reads through to the original list instead of
 * copying elements. SubList keeps only the source, a start offset and a length, so get shifts each
 * index by the offset. Nested slices re-anchor on the root source, so a lookup never passes
 * through a chain of views.
 */
package app.list

import app.list.checks.ListIndexChecks

/**
 * A [List] whose [subList] returns a view of the same type over the source list.
 *
 * @param T Type of list elements.
 */
interface SliceableList<T> : List<T>, SliceableCollection<T> {
    override fun subList(fromIndex: Int, toIndex: Int): SliceableList<T> = SubList(this, fromIndex, toIndex)

    private class SubList<T>(
        private val source: SliceableList<T>,
        fromIndex: Int,
        toIndex: Int,
    ) : AbstractList<T>(), SliceableList<T> {
        private val offset: Int = fromIndex
        private val end: Int = toIndex
        private var length: Int

        init {
            // Bounds are checked against the source's size, so a view can never start or end past
            // it when it is created.
            ListIndexChecks.checkRangeIndexes(
                fromIndex = fromIndex,
                toIndex = toIndex,
                size = source.size,
            )
            length = toIndex - fromIndex
        }

        override val size: Int
            get() = length

        override fun get(index: Int): T {
            ListIndexChecks.checkElementIndex(
                index = index,
                size = length,
            )

            return source[offset + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): SliceableList<T> {
            ListIndexChecks.checkRangeIndexes(
                fromIndex = fromIndex,
                toIndex = toIndex,
                size = length,
            )

            // Example: slicing 2..5 of a view with offset 3 gives start 5 and toIndex 8 on the
            // root source, so the new view does not wrap this one.
            val start = offset + fromIndex
            val newLength = toIndex - fromIndex

            return SubList(
                source = source,
                fromIndex = start,
                toIndex = start + newLength,
            )
        }
    }
}
