/*
 * Single operation that returns a Modifier built from a base Modifier and an Alignment.
 */
package app.layout.modifier;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

/**
 * Layout-related modifiers.
 */
public interface LayoutModifier {
    Modifier applyLayout(Modifier modifier, Alignment alignment);
}
