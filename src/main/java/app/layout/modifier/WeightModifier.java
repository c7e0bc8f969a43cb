/*
 * Declares weight, horizontal alignment and offset operations on a Modifier, plus a static helper
 * that fills in the default for fill before forwarding to applyWeight. The helper rejects any
 * non-null superMarker with UnsupportedOperationException.
 */
package app.layout.modifier;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;

/**
 * Weight modifier.
 */
public interface WeightModifier {
    // Default-argument bridge: when bit 1 of the mask is set, fill defaults to true.
    static Modifier applyWeightWithDefaults(WeightModifier receiver, Modifier modifier, float weight, boolean fill, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: weight");
        }
        // Example: with mask 2 and fill false, applyWeight receives fill true; with mask 0 the
        // caller's fill passes through, and weight is always passed unchanged.
        return receiver.applyWeight(modifier, weight, (mask & 2) != 0 ? true : fill);
    }

    Modifier applyWeight(Modifier modifier, float weight, boolean fill);
    Modifier applyAlignment(Modifier modifier, Alignment.Horizontal align);
    Modifier applyOffset(Modifier modifier, Offset offset);
}
