/*
 * Extends n_2 and exposes the visible items, a ScrollPositionStore and a q_2.
 */
package app.lazy.list;

import androidx.compose.foundation.lazy.layout.n_2;
import androidx.compose.foundation.lazy.layout.q_2;
import java.util.List;

public interface LazyListLayoutInfo extends n_2 {
    List getVisibleItems();
    ScrollPositionStore getScrollState();
    q_2 getLayoutState();
}
