package app.resources2;

/**
 * Holds one resource id in a static field that is not final, so any code can reassign it.
 */
public abstract class ResourceIds {
    // Android resource identifier
    static public int resourceId = 2131165317;
}
