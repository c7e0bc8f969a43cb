package app.lazy.list;

import java.util.List;

/**
 * Lazy list layout information.
 */
public interface LazyListInfo {
    /**
     * EmptyLazyListInfo.EMPTY answers with an empty list and a count of zero.
     */
    List getVisibleItems();
    int getVisibleCount();
}
