package app.lazy.list;

import H.M0_2;
import H.f0_2;

public final class ScrollPositionStore implements LazyListPositions {
    /**
     * Both start at Integer.MAX_VALUE until setPositions first runs; it sets index before offset.
     */
    private f0_2 firstIndexState = M0_2.a(Integer.MAX_VALUE);
    private f0_2 offsetState = M0_2.a(Integer.MAX_VALUE);

    public final void setPositions(int firstIndex, int offset) {
        firstIndexState.o(firstIndex);
        offsetState.o(offset);
    }
}
