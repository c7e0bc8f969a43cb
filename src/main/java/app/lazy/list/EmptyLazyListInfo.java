/*
 * Shared empty LazyListInfo, reached only through the EMPTY singleton, whose visible count is zero
 * and whose visible items are Kotlin's emptyList.
 */
package app.lazy.list;

import app.layout.Axis;
import app.ui.unit.Spacing;
import java.util.List;
import kotlin.collections.CollectionsKt;

final class EmptyLazyListInfo implements LazyListInfo {
    public static final EmptyLazyListInfo EMPTY = new EmptyLazyListInfo();
    private static final int visibleCount = 0;
    private static final List visibleItems = CollectionsKt.emptyList();
    private static final long mainAxisSpacing = Spacing.Default.getSpacing();
    private static final Axis orientation = Axis.Vertical;

    /**
     * Private so that EMPTY stays the sole instance.
     */
    private EmptyLazyListInfo() {}

    @Override
    public int getVisibleCount() {
        return visibleCount;
    }

    @Override
    public List getVisibleItems() {
        return visibleItems;
    }
}
