package app.lazy.list;

/**
 * A store of a lazy list's scroll position; ScrollPositionStore holds it in snapshot state.
 */
public interface LazyListPositions {
}
