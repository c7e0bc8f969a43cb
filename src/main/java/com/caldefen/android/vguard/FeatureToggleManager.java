/*
 * Names the SDK's switchable features. It holds no state and cannot be instantiated.
 */
package com.caldefen.android.vguard;

/** The SDK's switchable features. */
public final class FeatureToggleManager {
    public enum FeatureName {
        OVERLAY_DETECTION
    }

    private FeatureToggleManager() {
    }
}
