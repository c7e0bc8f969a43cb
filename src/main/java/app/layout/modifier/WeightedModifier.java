package app.layout.modifier;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

/**
 * Modifier for weighted layouts.
 */
public interface WeightedModifier {
    // Default-argument bridge: when bit 1 of the mask is set, fill defaults to true.
    static Modifier applyWeightWithDefaults(WeightedModifier receiver, Modifier modifier, float weight, boolean fill, int mask, Object superMarker) {
        // A non-null marker means a super call, which this bridge refuses because it cannot apply
        // defaults there.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: weight");
        }
        // Example: mask 2 passes fill as true; mask 0 keeps the caller's value.
        return receiver.applyWeight(modifier, weight, (mask & 2) != 0 ? true : fill);
    }

    /**
     * Apply weight modifier.
     * @param modifier Base modifier
     * @param weight Weight value
     * @param fill Fill flag
     * @return Modified specification
     */
    Modifier applyWeight(Modifier modifier, float weight, boolean fill);
    
    /**
     * Apply vertical alignment.
     * @param modifier Base modifier
     * @param alignment Alignment
     * @return Modified specification
     */
    Modifier applyAlignment(Modifier modifier, Alignment.Vertical alignment);
}
