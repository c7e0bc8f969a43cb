/*
 * Exposes a name, and a weight that depends on a Density.
 */
package app.text.font;

import androidx.compose.ui.unit.Density;

public interface FontDescriptor {
    float getWeight(Density density);
    String getName();
}
