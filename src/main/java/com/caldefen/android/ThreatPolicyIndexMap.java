/*
 * Builds a table indexed by VGThreatPolicy ordinal that maps four policies to case numbers, three
 * derived from keys and ALERT_USER set to 4 directly. Each assignment sits in its own try, so a
 * constant absent at run time leaves its slot at 0 without blocking the rest.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatPolicy;

final class ThreatPolicyIndexMap {
    private static long[] keys = new long[3];
    static final int[] $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy;

    static {
        keys[0] = 1322883743L;
        keys[1] = 2137110341L;
        keys[2] = 1089947913L;
        // Sized from values() so every ordinal has a slot, including policies given no case.
        $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy = new int[VGThreatPolicy.values().length];
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.QUIT_APP.ordinal()] = (int) keys[0]
                    ^ 0x4ed99a9e;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.DISABLE_APP.ordinal()] = (int) keys[1]
                    ^ 0x7f61b747;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.BLOCK_NETWORK.ordinal()] = (int) keys[2]
                    ^ 0x40f7490a;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.ALERT_USER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
