package app.text.font;

import androidx.compose.ui.text.font.Font;
import kotlin.coroutines.Continuation;

/**
 * Font loading interface.
 */
public interface FontLoader {
    /**
     * Load font asynchronously.
     */
    Object loadAsync(Font font, Continuation continuation);
    
    /**
     * Load font synchronously.
     */
    Object loadSync(Font font);
    
    /**
     * Part of the cache key in FontListLoader, so different default typefaces never share cache
     * entries.
     */
    Object getDefaultTypeface();
}
