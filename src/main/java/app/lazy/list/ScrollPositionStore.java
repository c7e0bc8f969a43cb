/*
 * Holds a first index and an offset as Compose snapshot int states, so readers observe changes.
 */
package app.lazy.list;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class ScrollPositionStore implements LazyListPositions {
    /**
     * Both states start at Integer.MAX_VALUE until setPositions writes real values.
     */
    private MutableIntState firstIndexState = SnapshotIntStateKt.mutableIntStateOf(Integer.MAX_VALUE);
    private MutableIntState offsetState = SnapshotIntStateKt.mutableIntStateOf(Integer.MAX_VALUE);

    public final void setPositions(int firstIndex, int offset) {
        firstIndexState.setIntValue(firstIndex);
        offsetState.setIntValue(offset);
    }
}
