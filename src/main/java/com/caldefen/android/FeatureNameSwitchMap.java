/*
 * Builds a lookup table indexed by FeatureName ordinal that gives OVERLAY_DETECTION a case number
 * derived from keys[0]; every other slot stays 0, and an absent constant is skipped through the
 * NoSuchFieldError catch.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.FeatureToggleManager;

public final class FeatureNameSwitchMap {
    private static long[] keys = new long[1];
    public static final int[] $SwitchMap$com$vkey$android$vguard$FeatureToggleManager$FeatureName;

    static {
        keys[0] = 1031683209L;
        $SwitchMap$com$vkey$android$vguard$FeatureToggleManager$FeatureName = new int[FeatureToggleManager.FeatureName.values().length];
        try {
            $SwitchMap$com$vkey$android$vguard$FeatureToggleManager$FeatureName[FeatureToggleManager.FeatureName.OVERLAY_DETECTION.ordinal()] = (int) keys[0]
                    ^ 0x3d7e3c88;
        } catch (NoSuchFieldError e) {}
    }
}
