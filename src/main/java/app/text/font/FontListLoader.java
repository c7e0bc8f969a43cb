/*
 * Picks the first usable typeface from an ordered font list, checking the AsyncFontLoader's caches
 * before any loading. Fonts are tried in order and handled by type: sync fonts are loaded on a
 * cache miss and must succeed, result-type fonts are loaded but may fail and be skipped, and async
 * fonts are only looked up in the cache and otherwise collected. The returned Pair holds the
 * collected uncached async fonts, or null if none were met, and either a FontResults value or the
 * fallback's result.
 */
package app.text.font;

import java.util.List;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Font list loading utilities.
 */
public abstract class FontListLoader {
    /**
     * Public entry point that forwards its arguments unchanged to loadFontsInternal.
     */
    public static final Pair loadFonts(List fonts, FontMatcher matcher, AsyncFontLoader asyncLoader, FontLoader fontLoader, Function1 fallback) {
        return loadFontsInternal(fonts, matcher, asyncLoader, fontLoader, fallback);
    }

    private static final Pair loadFontsInternal(List fonts, FontMatcher matcher, AsyncFontLoader asyncLoader, FontLoader fontLoader, Function1 fallback) {
        // Created lazily on the first async cache miss, so it stays null when no such miss happens
        // before a match, and callers must accept a null first element.
        List notCached = null;
        // Stops at the first font that produces a typeface, so later fonts, including uncached
        // async ones, are never inspected. Example: for [uncached async A, sync B] the result is
        // ([A], B's result); for [sync B, async A] it is (null, B's result).
        for (Object obj : fonts) {
            Font font = (Font) obj;
            
            int fontType = font.getType();
            if (FontTypeIds.matches(fontType, FontTypeIds.IDS.getSyncType())) {
                Object cacheResult = null;
                boolean cacheHit;
                // Both cache lookups happen under the loader's lock, but the loadSync call further
                // down runs outside it, so the lock is not held while loading.
                Object lock = AsyncFontLoader.getLock(asyncLoader);
                synchronized (lock) {
                    // The key pairs the font with the loader's default typeface.
                    AsyncFontLoader.CacheKey cacheKey = new AsyncFontLoader.CacheKey(
                        font, 
                        fontLoader.getDefaultTypeface()
                    );
                    AsyncFontLoader.CacheEntry cached = (AsyncFontLoader.CacheEntry) 
                        AsyncFontLoader.memoryCache(asyncLoader).get(cacheKey);
                    
                    // Falls back to the pending cache when the memory cache has no entry.
                    if (cached == null) {
                        cached = (AsyncFontLoader.CacheEntry) 
                            AsyncFontLoader.pendingCache(asyncLoader).take(cacheKey);
                    }
                    
                    // A hit depends only on the entry being present, so an entry whose value is
                    // null still counts as a hit and skips loading.
                    cacheHit = cached != null;
                    if (cacheHit) {
                        cacheResult = cached.getValue();
                    }
                }
                
                // On a miss, a sync font is loaded on the calling thread, and any exception
                // becomes an IllegalStateException naming the font, which ends the whole search
                // instead of trying the next font.
                if (!cacheHit) {
                    try {
                        cacheResult = fontLoader.loadSync(font);
                    } catch (Exception e) {
                        // Sync load failed
                        throw new IllegalStateException("Unable to load font " + font, e);
                    }
                    // The freshly loaded value is stored through storeResult before it is checked
                    // for null.
                    AsyncFontLoader.storeResult(
                        asyncLoader, 
                        font, 
                        fontLoader, 
                        cacheResult,
                        false,
                        8,
                        null
                    );
                }
                
                // A sync font that yields null, whether from the cache or from loading, is an
                // error rather than a reason to try the next font.
                if (cacheResult == null) {
                    throw new IllegalStateException("Unable to load font " + font);
                }
                
                return TuplesKt.to(
                    notCached,
                    FontResults.create(
                        matcher.getWeight(), 
                        cacheResult, 
                        font, 
                        matcher.getStyle(), 
                        matcher.getSynthesis()
                    )
                );
            }
            
            // Result-type fonts use the same cache lookup as sync fonts but tolerate load failure
            // instead of rethrowing it.
            if (FontTypeIds.matches(fontType, FontTypeIds.IDS.getResultType())) {
                Object cacheResult = null;
                boolean cacheHit;
                Object lock = AsyncFontLoader.getLock(asyncLoader);
                synchronized (lock) {
                    AsyncFontLoader.CacheKey cacheKey = new AsyncFontLoader.CacheKey(
                        font, 
                        fontLoader.getDefaultTypeface()
                    );
                    AsyncFontLoader.CacheEntry cached = (AsyncFontLoader.CacheEntry) 
                        AsyncFontLoader.memoryCache(asyncLoader).get(cacheKey);
                    
                    if (cached == null) {
                        cached = (AsyncFontLoader.CacheEntry) 
                            AsyncFontLoader.pendingCache(asyncLoader).take(cacheKey);
                    }
                    
                    cacheHit = cached != null;
                    if (cacheHit) {
                        cacheResult = cached.getValue();
                    }
                }
                
                if (!cacheHit) {
                    try {
                        // The loaded value is wrapped with m4.q_2.a, and any Throwable, not only
                        // Exception, is wrapped as a failure through ResultKt.createFailure.
                        cacheResult = m4.q_2.a(fontLoader.loadSync(font));
                    } catch (Throwable t) {
                        cacheResult = m4.q_2.a(
                            ResultKt.createFailure(t)
                        );
                    }
                    
                    // A failed load is cached as null
                    if (m4.q_2.c(cacheResult)) {
                        cacheResult = null;
                    }
                    // Because null is stored, a later call finds a cache hit with a null value and
                    // skips this font without trying the load again.
                    AsyncFontLoader.storeResult(
                        asyncLoader, 
                        font, 
                        fontLoader, 
                        cacheResult,
                        false,
                        8,
                        null
                    );
                }
                
                // A null value, fresh or cached, moves on to the next font instead of throwing.
                if (cacheResult == null) {
                    continue;
                }
                
                return TuplesKt.to(
                    notCached,
                    FontResults.create(
                        matcher.getWeight(), 
                        cacheResult, 
                        font, 
                        matcher.getStyle(), 
                        matcher.getSynthesis()
                    )
                );
            }
            
            // Any type other than sync, result or async aborts the search with
            // IllegalStateException.
            if (!FontTypeIds.matches(fontType, FontTypeIds.IDS.getAsyncType())) {
                throw new IllegalStateException("Unknown font type " + font);
            }
            
            // Async fonts are never loaded here; only the cache is consulted.
            AsyncFontLoader.CacheEntry cacheEntry = asyncLoader.loadFromCache(font, fontLoader);
            // A cache miss records the font and the search continues, so one call can both return
            // a match and report fonts that still need loading.
            if (cacheEntry == null) {
                if (notCached == null) {
                    notCached = CollectionsKt.mutableListOf(font);
                } else {
                    notCached.add(font);
                }
                continue;
            }
            
            Object entryValue = cacheEntry.getValue();
            // A cached entry marked unloadable, or one holding null, is skipped the same way as a
            // failed result-type font.
            boolean unloadable = AsyncFontLoader.CacheEntry.isUnloadable(entryValue);
            if (unloadable || entryValue == null) {
                continue;
            }
            
            return TuplesKt.to(
                notCached,
                FontResults.create(
                    matcher.getWeight(), 
                    cacheEntry.getValue(), 
                    font, 
                    matcher.getStyle(), 
                    matcher.getSynthesis()
                )
            );
        }
        
        // Reached only when no font produced a typeface, and an empty list gives (null, fallback
        // result); the fallback receives the matcher itself.
        return TuplesKt.to(
            notCached, 
            fallback.invoke(matcher)
        );
    }
}
