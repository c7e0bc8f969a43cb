package app.layout.modifier;

import app.ui.core.Alignment;
import app.ui.core.Modifier;

/**
 * Layout-related modifiers.
 */
public interface LayoutModifier {
    /**
     * Takes the full two-axis Alignment, unlike the single-axis overloads in the weight
     * interfaces.
     */
    Modifier applyLayout(Modifier modifier, Alignment alignment);
}
