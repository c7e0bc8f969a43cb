/*
 * Holds one shared SyncFontLoader and one AsyncFontLoader, both created when the class initializes
 * and returned by the static getters.
 */
package app.text.font;

public abstract class FontFamilyDefaults {
    private static final SyncFontLoader syncLoader = new SyncFontLoader();
    private static final AsyncFontLoader asyncLoader = new AsyncFontLoader();

    public static final AsyncFontLoader getAsyncLoader() {
        return asyncLoader;
    }

    public static final SyncFontLoader getSyncLoader() {
        return syncLoader;
    }
}
